/*
 * Records a fuel entry. The user picks one of Benzina, Motorina, Gaz or KW and fills in two
 * amounts and a price, then presses button6, which normalizes those fields and posts them with the
 * position held in static fields of autentificare. onCreate binds the views, wires button6 and
 * button8 and fills the spinner, so spcomb has an adapter before any save reads its selection. A
 * save posts only while a network is connected, waits for the ProcessPostData result and closes
 * the screen on success. button8 closes it without saving.
 */
package optim.m2m;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class alimentari extends Activity
 {
	Button button;
	String txtdet="";
	EditText sfix, svar, pret;
	DecimalFormat formatter;
	
	/**
	 * Set in onCreate to the application context and held statically, so it outlives this activity
	 * instance.
	 */
	public static Context context;
	/**
	 * Static and assigned in onCreate; its selected item becomes the last ~-separated part of
	 * kmlpcmb.
	 */
	public static Spinner spcomb;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alimentari);
		spcomb=(Spinner) findViewById(R.id.spinner1);
		sfix=(EditText) findViewById(R.id.statfix);
		svar=(EditText) findViewById(R.id.statvar);
		pret=(EditText) findViewById(R.id.statpt);
		
		getIntent();
		context=getApplicationContext();
		addListenerOnButton6();
		addListenerOnButton8();
		puneitemicomb();
		formatter = new DecimalFormat("0");
	}
	
	public void puneitemicomb()
	{
		// Four fixed options; a Spinner selects the first one by default, so salvare always finds
		// a selected item.
		List<String> list = new ArrayList<String>();
		list.add("Benzina");
		list.add("Motorina");
		list.add("Gaz");
		list.add("KW");
		// Anonymous adapter subclass that gives every dropdown row the green text background, on
		// top of the dropdown layout set below.
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
			R.layout.spinner_item,list)
		{ @Override
		    public View getDropDownView(int position, View convertView, ViewGroup parent) 
		    {
		        View view =super.getDropDownView(position, convertView, parent);
		        TextView tv = (TextView) view;
		            tv.setBackgroundResource(R.drawable.zonatext_green);
		    return view;
		    }
		};
		dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spcomb.setAdapter(dataAdapter);
	}
	
	/**
	 * Formats a millisecond timestamp as year-month-day hour:minute:second in the device's default
	 * time zone, padding each part below 10 with a leading zero. Calendar.MONTH counts from 0,
	 * hence the +1: month index 2 becomes 3 and is written as "03".
	 */
	public String getmysqldate(long unixtime)
	{
		Calendar mydate =Calendar.getInstance();
		mydate.setTimeInMillis(unixtime);
		int tmp=mydate.get(Calendar.MONTH)+1;
		String luna=(tmp<10?"0":"")+tmp;
		return mydate.get(Calendar.YEAR) +"-" +
			luna +"-"+
			(mydate.get(Calendar.DATE)<10?"0":"")+mydate.get(Calendar.DATE) +" "+		
			(mydate.get(Calendar.HOUR_OF_DAY)<10?"0":"")+mydate.get(Calendar.HOUR_OF_DAY) +":"+	
			(mydate.get(Calendar.MINUTE)<10?"0":"")+mydate.get(Calendar.MINUTE) +":"+		
			(mydate.get(Calendar.SECOND)<10?"0":"")+mydate.get(Calendar.SECOND)
			;
	}
	
	public void salvare()
	{
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) 
		{
			// Six parts joined by underscores; lat and lon are divided by 3600.0, so a stored
			// 162000 becomes 45.0.
			String poz=Double.toString(autentificare.lat/3600.0)+"_"+Double.toString(autentificare.lon/3600.0)+"_"+
			getmysqldate(autentificare.moment)+"_"+String.valueOf(autentificare.viteza)+"_"+
			String.valueOf(autentificare.directie)+"_"+String.valueOf(autentificare.precizie)
			; 
			ProcessPostData task=new ProcessPostData();
			String[] params=new String[5];
			// The five form pieces go to ProcessPostData in this order; rnd carries the current
			// time in milliseconds, so its value changes on every save.
			params[0]="http://"+autentificare.server+"/gps/rutare/punekml.php";
			params[1]="car="+autentificare.car;
			params[2]="poz="+poz;
			params[3]="kmlpcmb="+sfix.getText()+"~"+svar.getText()+"~"+pret.getText()+"~"+spcomb.getSelectedItem().toString();
			params[4]="rnd="+System.currentTimeMillis();
			task.execute(params);
			String result="";
			try 
			{
				// If get throws, a toast reports it and result stays empty, so the Raspuns branch
				// below also runs.
				result=task.get();
			} catch (InterruptedException e) {
				Toast.makeText(getApplicationContext(),"Eroare adaugare 1.1" +"\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
			} catch (ExecutionException e) {
				Toast.makeText(getApplicationContext(),"Eroare adaugare 1.2" +"\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
			}
			// Success needs ";OK" at index 1 or later: a reply of "12;OK" passes, while one that
			// starts with ";OK" or lacks it shows the raw reply instead.
			if(result.indexOf(";OK")>0)
			{
				Toast.makeText(getApplicationContext(),"Datele au fost salvate.", Toast.LENGTH_SHORT).show();
				finish();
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
	 * Strips every space from the three inputs and writes "0" into an empty one, so " 1 2 "
	 * becomes "12" and "   " becomes "0".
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
		textul=pret.getText().toString().replace(" ", "");
		if(textul.length()==0)
		{
			pret.setText("0");
		}else
		{
			pret.setText(textul);
		}
	}	
	public void addListenerOnButton6() 
	{
		button = (Button) findViewById(R.id.button6);
		button.setOnClickListener(new View.OnClickListener() 
		{
		public void onClick(View view) 
		{
			// Cleaning runs first because salvare reads the field texts directly when it builds
			// kmlpcmb.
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
