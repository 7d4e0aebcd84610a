/*
 * Edits the durations and quantities of one route point. onCreate reads the multi-line "detalii"
 * intent extra, fills the fields from its sixth and seventh lines, and wires button6 (clean, then
 * save) and button8 (close). While a network is connected, a save posts the point's position and
 * name from static fields of detalii, the first entry of autentificare.dgr, the five numeric
 * fields joined by "~" and the aviz text, then waits on ProcessPostData. When the reply contains
 * ";OK" after its first character, it rewrites detalii.textdetalii in the same ten-line layout,
 * replacing only the durations and quantities lines.
 */
package optim.m2m;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.concurrent.ExecutionException;

public class editpoint extends Activity
{
	Button button;
	String txtdet="";
	EditText sfix, svar, greutate, volum, bucati, aviz;
	DecimalFormat formatter;
	/**
	 * Static copy of the application context, set in onCreate.
	 */
	public static Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editpoint);
		
		sfix=(EditText) findViewById(R.id.statfix);
		svar=(EditText) findViewById(R.id.statvar);
		greutate=(EditText) findViewById(R.id.greutate);
		volum=(EditText) findViewById(R.id.volum);
		bucati=(EditText) findViewById(R.id.bucati);
		aviz=(EditText) findViewById(R.id.aviz);
		
		// The extra is kept as it arrives; putdetalii and the success path of salvare both split
		// it into lines.
		txtdet=getIntent().getStringExtra("detalii");
		context=getApplicationContext();
		addListenerOnButton6();
		addListenerOnButton8();
		putdetalii(txtdet);
		formatter = new DecimalFormat("0");
	}
	/**
	 * Expects at least seven lines of the form key=value. Entry 5 holds two ~-separated values for
	 * sfix and svar, and entry 6 holds three for greutate, volum and bucati; any missing part
	 * becomes "0".
	 */
	public void putdetalii(String lst)
	{
		String[] detp=lst.split("\n");
		// "durate=15~30" gives sfix 15 and svar 30. "durate=15~" splits to one element because
		// trailing empty strings are dropped, so svar gets "0". "durate=" has no second part, so
		// both become "0".
		String[] timpi0=detp[5].split("=");
		if(timpi0.length>1)
		{
			String[] timpi=timpi0[1].split("~");
			if(timpi.length>0){sfix.setText(timpi[0]);}else{sfix.setText("0");}
			if(timpi.length>1){svar.setText(timpi[1]);}else{svar.setText("0");}
		}else
		{
			sfix.setText("0");			
			svar.setText("0");
		}
		String[] canti0=detp[6].split("=");
		if(canti0.length>1)
		{
			String[] canti=canti0[1].split("~");
			if(canti.length>0){greutate.setText(canti[0]);}else{greutate.setText("0");}
			if(canti.length>1){volum.setText(canti[1]);}else{volum.setText("0");}
			if(canti.length>2){bucati.setText(canti[2]);}else{bucati.setText("0");}
		}else
		{
			greutate.setText("0");			
			volum.setText("0");
			bucati.setText("0");
		}
	}
	public void salvare()
	{
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) 
		{
			ProcessPostData task=new ProcessPostData();
			String[] params=new String[9];
			params[0]="http://"+autentificare.server+"/gps/rutare/edpointruta.php";
			params[1]="car="+autentificare.car;
			params[2]="poz="+detalii.posp;
			// The point name is HTML-escaped, so characters such as < and & are sent as entities.
			params[3]="pp="+Html.escapeHtml(detalii.numep);
			params[4]="idr="+autentificare.dgr[0];
			params[5]="sfvklb="+sfix.getText()+"~"+svar.getText()+"~"+greutate.getText()+"~"+volum.getText()+"~"+bucati.getText();
			params[6]="agent="+autentificare.agent;
			// aviz is normalized here rather than in curatare: spaces are removed, and an empty
			// field becomes "-", not "0".
			String textul=aviz.getText().toString().replace(" ", "");
			if(textul.length()==0)
			{
				aviz.setText("-");
			}else	
			{
				aviz.setText(textul);
			}			
			params[7]="aviz="+aviz.getText();	
			params[8]="rnd="+System.currentTimeMillis();
			task.execute(params);
			String result="";
			try 
			{
				result=task.get();
			} catch (InterruptedException e) {
				Toast.makeText(getApplicationContext(),"Eroare rezolvare 1.1" +"\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
			} catch (ExecutionException e) {
				Toast.makeText(getApplicationContext(),"Eroare rezolvare 1.2" +"\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
			}
			// ";OK" must appear after the reply's first character; an exception from get leaves
			// result empty and lands in the else branch.
			if(result.indexOf(";OK")>0)
			{
				// Rebuilding needs txtdet to have at least ten lines. Entries 0 to 4 and 7 to 9
				// are copied unchanged, and entries 5 and 6 are replaced with the values just
				// sent, so the detalii view matches the saved data.
				String[] detp=txtdet.split("\n");
				detalii.textdetalii.setText(detp[0]+"\n"+detp[1]+"\n"+detp[2]+"\n"+detp[3]+
					"\n"+detp[4]+"\ndurate="+sfix.getText()+"~"+svar.getText()+"\n"+
					"cantitati="+greutate.getText()+"~"+volum.getText()+"~"+bucati.getText()+"\n"+
					detp[7]+"\n"+detp[8]+"\n"+detp[9]);
					// Unlike alimentari, a successful save keeps this activity open.
					Toast.makeText(getApplicationContext(),"Datele au fost salvate.", Toast.LENGTH_SHORT).show();
			}else
			{
				Toast.makeText(getApplicationContext(),"Raspuns" +"\n"+result, Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			Toast.makeText(getApplicationContext(),"Nu aveti connexiune la internet", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Removes spaces from the five numeric fields and turns an empty one into "0", so the ~-joined
	 * sfvklb value never has an empty slot.
	 */
	public void curatare()
	{
		String textul=sfix.getText().toString().replace(" ", "");
		if(textul.length()==0)
		{
			sfix.setText("0");
		}else
		{
			sfix.setText(textul);
		}
		textul=svar.getText().toString().replace(" ", "");
		if(textul.length()==0)
		{
			svar.setText("0");
		}else
		{
			svar.setText(textul);
		}
		textul=greutate.getText().toString().replace(" ", "");
		if(textul.length()==0)
		{
			greutate.setText("0");
		}else
		{
			greutate.setText(textul);
		}
		textul=volum.getText().toString().replace(" ", "");
		if(textul.length()==0)
		{
			volum.setText("0");
		}else
		{
			volum.setText(textul);
		}
		textul=bucati.getText().toString().replace(" ", "");
		if(textul.length()==0)
		{
			bucati.setText("0");
		}else
		{
			bucati.setText(textul);
		}
	}	
	public void addListenerOnButton6() 
	{
		button = (Button) findViewById(R.id.button6);
		button.setOnClickListener(new View.OnClickListener() 
		{
		public void onClick(View view) 
		{
			// curatare must come before salvare, which reads the fields when it builds sfvklb and
			// the rewritten detail lines.
			curatare();	
			salvare();
		}
		});
	}
	public void addListenerOnButton8() 
	{
		button = (Button) findViewById(R.id.button8);
		button.setOnClickListener(new View.OnClickListener() 
		{
		public void onClick(View view) 
		{
			finish();
		}
		});
	}
	
}
