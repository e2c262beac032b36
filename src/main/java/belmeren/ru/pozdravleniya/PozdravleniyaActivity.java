/*
 * Shows the greetings of one leaf section as swipeable pages. onCreate reads a resource name from
 * the defStrUri extra and walks that XML for item tags. For each tag it Base64-decodes and
 * AES-decrypts the first attribute, turns line-break tags into newlines and inflates one page, and
 * the page list feeds the pager adapter. The share button also reads that list, so it relies on
 * page and pager indices matching. Arrow images step the pager, a counter view tracks the
 * position, and both title views open the site in a browser.
 */
package belmeren.ru.pozdravleniya;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.xmlpull.v1.XmlPullParser;

public class PozdravleniyaActivity extends Activity {
	private int focusedPage = 0;
	public Context ct;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom title must be requested before setContentView and its layout supplied after
		// it, because Android rejects window feature requests once content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.main);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custome_title);

		TextView tv = (TextView) findViewById(R.id.textViewTitle);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GotoSiteDMTSoft();
			}
		});

		TextView tv1 = (TextView) findViewById(R.id.textViewTitle1);
		tv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GotoSiteDMTSoft();
			}
		});

		ct = getWindow().getContext();

		// The section lists put these extras; defStrUri holds the name of an XML resource rather
		// than an address, and defStrNm is the title shown.
		Bundle bundle = this.getIntent().getExtras();

		String subrazdxml = bundle.getString("defStrUri");

		TextView textView1 = (TextView) findViewById(R.id.textViewTitle1);

		String subrazdname = bundle.getString("defStrNm");

		textView1.setText(subrazdname);

		LayoutInflater inflater = LayoutInflater.from(this);

		// страницы с поздравлениями
		final List<View> pages = new ArrayList<View>();

		// Resolves the resource by name at run time: getIdentifier returns 0 when no xml resource
		// has that name, getXml then throws, and the catch below shows a toast and leaves the
		// pager empty.
		int res_xml = getResources().getIdentifier(subrazdxml, "xml",getPackageName());
		
		try (XmlResourceParser parser = getResources().getXml(res_xml))
		{
			// Pull loop: check the current event, then advance with next() at the bottom, so every
			// event, including the initial START_DOCUMENT, is examined once.
			while (parser.getEventType() != XmlPullParser.END_DOCUMENT) 
			{
				if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("item")) 
				{
					// если совпал тэг

					View page = inflater.inflate(R.layout.pozdrav_page, null);
					TextView textView = (TextView) page.findViewById(R.id.textView1);

					// The encoded greeting is taken by position as the first attribute, so
					// attribute order in the XML matters.
					String encoded = parser.getAttributeValue(0);
					byte[] myrandomkey = "RAZDEL_MAIN56789".getBytes();
					final byte[] myIV = "2234527890223452".getBytes();
					byte[] encrypted = null;
					try {
						encrypted = Base64.decode(encoded.getBytes("UTF-8"));
					} catch (IOException e) {
						e.printStackTrace();
					}

					// If decryption throws, text1 stays empty and the page is still added, so a
					// bad entry gives a blank page instead of ending the loop.
					String text1 = "";
					try {
						text1 = new String(decrypt(myrandomkey, myIV, encrypted));
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// Stored text marks line breaks with a tag; each one becomes a newline for the
					// TextView.
					text1 = text1.replaceAll("<br>", "\n");
					
					textView.setText(text1);
					
					pages.add(page);
					
				}
				parser.next();
			}

		} catch (Throwable t) {
			Toast.makeText(this,"Ошибка при загрузке XML-документа: "+ t.toString(), Toast.LENGTH_LONG).show();
		}

		
		
		
		// Built after parsing, so the adapter sees the finished list; if parsing failed partway,
		// it holds the pages added before the failure.
		final PagerAdapter pagerAdapter = new SamplePagerAdapter(pages);

		final ViewPager viewPager = (ViewPager)findViewById(R.id.view_pager);
		viewPager.setAdapter(pagerAdapter);
		// Rewrites the counter on every page change as position+1 over the total, e.g. the third
		// of 12 pages shows 3/12. The initial label set below also carries a word prefix.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
	        public void onPageSelected(int position) {
	        	
	        	TextView textView3 = (TextView) findViewById(R.id.textView2);
	    		textView3.setText((position+1)+"/"+pagerAdapter.getCount());
	    		
	        }
	    });

		viewPager.setCurrentItem(0); // вызываемая страница
		
		TextView textView2 = (TextView) findViewById(R.id.textView2);
		textView2.setText("Поздравление 1/"+pagerAdapter.getCount());
		
		
		
		ImageView imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView1.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				
					//show previous page
					int cp = viewPager.getCurrentItem();
					
					// Stops at the first page so the pager is never asked for index -1.
					if (cp>0)
					{
						viewPager.setCurrentItem(cp-1);
						
					}
					
				
				}
		});
		
		ImageView imageView2 = (ImageView) findViewById(R.id.imageView2);
		imageView2.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				
					//show next page
					int cp = viewPager.getCurrentItem();
					
					if (cp<pagerAdapter.getCount())
					{
						viewPager.setCurrentItem(cp+1);
						
					}
					
			
			}
		});
		
		ImageView imageView3 = (ImageView) findViewById(R.id.imageView3);
		imageView3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");

				int cp = viewPager.getCurrentItem();
				
				// Pages and pager positions share indices because the adapter was built from this
				// same list. With no pages there is nothing to share.
				if (pages.isEmpty()) return;
				View v1 = pages.get(cp);
				TextView textof = (TextView) v1.findViewById(R.id.textView1);
				// Appends the site address after the greeting text before handing it to the system
				// chooser.
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, textof.getText().toString()+ " www.greetings.example");
				startActivity(Intent.createChooser(sharingIntent, "Share using"));
				
			}
		});

		
	}

	private class MyPageChangeListener extends
			ViewPager.SimpleOnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			focusedPage = position;
		}
	}

	
	private String alldec(String decrypted)
	{
		byte[] myrandomkey = "razdel".getBytes();
		final byte[] myIV = "item name android paddingLeft 30px".getBytes();
		byte[] encrypted = null;
		try {
			encrypted = Base64.decode(decrypted.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}

		String text1 = "";
		try {
			text1 = new String(decrypt(myrandomkey, myIV, encrypted));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return text1;
		
	}
	
	/**
	 * Decrypts with AES in CBC mode using the given key and IV bytes and strips PKCS5 padding. A
	 * wrong key, a wrong IV or corrupt input surfaces as an exception, which the callers catch and
	 * log.
	 */
	private byte[] decrypt(byte[] raw, byte[] iv, byte[] encrypted) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		IvParameterSpec ivspec = new IvParameterSpec(iv);
		cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivspec);
		byte[] decrypted = cipher.doFinal(encrypted);
		return decrypted;
	}

	
	/**
	 * Encodes by XORing each character with a key that starts at 0xFF and drops by one per
	 * character, wrapping from 1 back to 0xFF. For example, characters 0, 1 and 255 use keys 0xFF,
	 * 0xFE and 0xFF again. Because XOR undoes itself, running the result through again restores
	 * the input.
	 */
	public String Cryptor_Code_String(String stringToCode) {

		// шифровальщик строки
		// вход: строка для инкрипта

		String retVal = "";
		int cryptChar = 0xFF;

		int len = stringToCode.length();

		for (int position = 0; position < len; position++) {
			retVal = retVal
					+ Cryptor_XOR_Char(stringToCode.charAt(position),
							(char) cryptChar);

			cryptChar = cryptChar - 1;
			if (cryptChar == 0) {
				cryptChar = 0xFF;

			}

		}
		return retVal;
	}

	
	/**
	 * XOR of the two 16-bit char values; with keys up to 0xFF only the low byte changes.
	 */
	public char Cryptor_XOR_Char(char charToCode, char keyChar) {

		// криптор чара
		// вход - что инкриптим и символ-ключ

		return (char) (charToCode ^ keyChar);

	}

	public void GotoSiteDMTSoft() {
		openWebURL("http://greetings.example/");

	}

	/**
	 * Hands the address to whatever app handles ACTION_VIEW; startActivity throws if no app
	 * handles it.
	 */
	public void openWebURL(String inURL) {

		Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(inURL));

		startActivity(browse);

	}
}
