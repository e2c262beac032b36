/*
 * Second-level section list: it loads the XML resource named by the defStrRzd extra and shows one
 * row per razditem, with the screen title taken from defStrNm. Unlike the root list it reads only
 * three attributes by position, so each row's pic stays empty. A click opens the greetings pager
 * when razd is empty, or otherwise the third-level list. Either way it passes name, razd and uri
 * as the same three extras the parent used.
 */
package belmeren.ru.pozdravleniya;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class Razdel2 extends Activity {

		public Context cv; 
	
	private Model get(String name) 
	{
		return new Model(name);
	}
	
	private Model getWrazd(String name, String razd) 
	{
		return new Model(name, razd);
	}
	
	private Model getUri(String name, String uri, String razd) 
	{
		return new Model(name, uri, razd);
	}



	
	private String extract(Model nm) 
	{
		return nm.getName();
	}
	
	private String extractRazd(Model nm) 
	{
		return nm.getRazd();
	}
	
	private String extractUri(Model nm) 
	{
		return nm.getUri();
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.zastavka);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custome_title);
		
		final ListView listView = (ListView)findViewById(R.id.ListView1);
		
		cv = getBaseContext();
		
		// читаем xml подраздела
		
		Bundle extras	=	getIntent().getExtras();
		String razd	=	extras.getString("defStrRzd");
		final TextView textView1 = (TextView) findViewById(R.id.textViewTitle1);
		String namesec	=	extras.getString("defStrNm");
		textView1.setText(namesec);
		
		// razd is the resource name sent by the parent list's row. getIdentifier gives 0 if no xml
		// resource has that name, getXml then throws, and the catch leaves an empty list with a
		// toast.
		int res_xml = getResources().getIdentifier(razd, "xml", getPackageName());
		final List<Model> list = new ArrayList<Model>();
		
		try (XmlResourceParser parser = getResources().getXml(res_xml))
        {
			
			while( parser.getEventType() != XmlPullParser.END_DOCUMENT )
			{
				// Positions 0, 1 and 2 map to name, uri and razd; any further attribute on the tag
				// is ignored here.
				if( parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("razditem"))
				{
					//если совпал тэг
					list.add(getUri(parser.getAttributeValue(0), parser.getAttributeValue(1), parser.getAttributeValue(2)));
				}
				parser.next();
			}
        }
        catch(Throwable t)
        {
            Toast.makeText(this,"Ошибка при загрузке XML-документа: "+ t.toString(), Toast.LENGTH_LONG).show();
        }
		
		InteractiveArrayAdapter adapter = new InteractiveArrayAdapter(this,list);
		
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener
        (
          new AdapterView.OnItemClickListener () 
          {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              
              // Position indexes the adapter, which wraps the list in the order the tags appeared
              // in the XML.
              Model item = ((InteractiveArrayAdapter)  parent.getAdapter()).getItem(position);

              String stringItem = item.getName();
              
              String razdel = item.getRazd();

              String uri = item.getUri();

              
              // Same routing rule as the root list, one level deeper: a leaf passes uri for the
              // pager to load.
              if (razdel.equals(""))
              {
            	  //show next activity
            	  Intent myIntent = new Intent(Razdel2.this, PozdravleniyaActivity.class);
            	  
            	  Bundle bundle=new Bundle();  
				  bundle.putString("defStrNm", stringItem);      
				  bundle.putString("defStrRzd", razdel);        
				  bundle.putString("defStrUri", uri);
				  myIntent.putExtras(bundle);
            	  
            	  startActivityForResult(myIntent, 0);
            	  
              } else
              {
            	  //show next activity
            	  Intent myIntent = new Intent(Razdel2.this, Razdel3.class);
            	  // Razdel3 treats defStrRzd as its resource name, and every row there opens the
            	  // pager, so the chain goes at most one level further.
            	  Bundle bundle=new Bundle();  
				  bundle.putString("defStrNm", stringItem);      
				  bundle.putString("defStrRzd", razdel);
				  bundle.putString("defStrUri", uri);
				  
				  myIntent.putExtras(bundle);
            	  
            	  startActivityForResult(myIntent, 0);
            	  
              }
              
             
              
            }
          }
        );
		
	}
	
	
}
