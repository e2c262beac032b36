/*
 * Top-level section list and the start of the navigation chain. onCreate parses the built-in
 * razdel XML and builds one Model per razditem tag from its first four attributes, then shows the
 * rows through the list adapter. A click routes by razd: an empty razd opens the greetings pager
 * with uri as the resource to load. Any other value opens the second-level list with razd as its
 * resource. Both targets receive name, razd and uri as the same three extras, and destroying this
 * activity ends the whole process.
 */
package belmeren.ru.pozdravleniya;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.net.Uri;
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

public class Razdel extends Activity {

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
	
	private Model makeItem(String name, String uri, String razd, String pic) 
	{
		return new Model(name, uri, razd,pic);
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
	
	//destroy аппки
	public void onDestroy() {

			// killProcess targets this app's own process, so the super call after it may never
			// run, and every activity of the app in this process ends with it.
			android.os.Process.killProcess(android.os.Process.myPid());
			
		super.onDestroy();
		}

	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.zastavka);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custome_title);
		
		final ListView listView = (ListView)findViewById(R.id.ListView1);
		TextView tv = (TextView) findViewById(R.id.textViewTitle);
		tv.setOnClickListener(new View.OnClickListener() 
        {
			  @Override
			  public void onClick(View v) 
			  {
				  GotoSiteDMTSoft();
			  }
        });
		
		TextView tv1 = (TextView) findViewById(R.id.textViewTitle1);
		tv1.setOnClickListener(new View.OnClickListener() 
        {
			  @Override
			  public void onClick(View v) 
			  {
				  GotoSiteDMTSoft();
			  }
        });
		
		cv = getBaseContext();
		
		// читаем xml разделов
		final List<Model> list = new ArrayList<Model>();
		
		// The root resource is fixed at compile time, unlike the deeper lists; a parse error ends
		// the loop early, shows a toast and keeps the rows read so far.
		try (XmlResourceParser parser = getResources().getXml(R.xml.razdel))
        {

			while( parser.getEventType() != XmlPullParser.END_DOCUMENT )
			{
				// Attributes are read by position, so each razditem must give name, uri, razd and
				// pic in that order. An index past the last attribute is out of range for the
				// parser and stops the parse.
				if( parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("razditem"))
				{
					//если совпал тэг
					list.add(makeItem(parser.getAttributeValue(0), parser.getAttributeValue(1), parser.getAttributeValue(2), parser.getAttributeValue(3)));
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
              
              // The cast relies on the adapter set above; getItem returns the Model at the clicked
              // row, in the same order as the list.
              Model item = ((InteractiveArrayAdapter)  parent.getAdapter()).getItem(position);

              String stringItem = item.getName();
              
              String razdel = item.getRazd();

              String uri = item.getUri();

              
              // An empty razd marks a leaf whose uri names the greetings XML for the pager to
              // decrypt and page through.
              if (razdel.equals(""))
              {
            	  //show next activity
            	  Intent myIntent = new Intent(Razdel.this, PozdravleniyaActivity.class);
            	  
            	  Bundle bundle=new Bundle();  
				  bundle.putString("defStrNm", stringItem);      
				  bundle.putString("defStrRzd", razdel);        
				  bundle.putString("defStrUri", uri);
				  myIntent.putExtras(bundle);
            	  
            	  startActivityForResult(myIntent, 0);
            	  
              } else
              {
            	  //show next activity
            	  Intent myIntent = new Intent(Razdel.this, Razdel2.class);
            	  // Razdel2 resolves defStrRzd as the name of its own XML resource, so razd must
            	  // match an xml resource name.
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
	
	

	public void GotoSiteDMTSoft()
	{
        
        openWebURL("http://greetings.example/");
        
        
    }
    /**
     * Both title views reach this through GotoSiteDMTSoft; it opens the address with ACTION_VIEW
     * in whatever app handles it.
     */
    public void openWebURL( String inURL ) {

        Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( inURL ) );

        startActivity( browse );

    }   
}
