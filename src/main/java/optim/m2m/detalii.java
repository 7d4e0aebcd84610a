/*
 * Shows the details of one route point picked on the liste screen, and lets the user resolve it,
 * navigate to it or switch to a nearby point. On creation it parses the intent string, fills the
 * text area from the matching line in jobs.txt, builds a distance-sorted list of nearby unresolved
 * points from liste's coordinate and colour arrays, and loads resolution reasons from
 * rezolvari.txt. Buttons start navigation or map intents from the point's lat/lon, open server
 * pages in a browser, or post a resolution that is subject to distance checks against the current
 * position. Network calls run through ProcessPostData or ProcessGetData, but each caller waits on
 * get() for the reply. Several fields are public static, and liste's static arrays are both read
 * and written here.
 */
package optim.m2m;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class detalii extends Activity {
	Button button;
	/**
	 * Static, so the click handlers and liste-facing code reach the same details view. Its text is
	 * also the input that detcomanda, alteactiuni and button 7 split into lines.
	 */
	public static TextView textdetalii;
	File rezolvari;
	File jobsfile;
	File logfile;
	File logfiletemp;	
	public static Context context;
	/**
	 * sp1 lists resolution reasons from rezolvari.txt. sp2 lists neighbouring points sorted by
	 * distance.
	 */
	private Spinner sp1,sp2;
	String spineri = "";
	String cul = "";	
	/**
	 * Parallel arrays built by putvecini, one slot per neighbour in sp2 order. numev holds the
	 * name, pozv the index into liste's arrays, and distv the rounded distance in metres.
	 */
	public static String[] numev = null;
	public static int[] pozv = null;
	public static double[] distv = null;	
	public static String[] vecv = null;
	/**
	 * Name and position index of the point being shown, taken from the intent string. posp is
	 * later parsed as an int to index liste.cullist.
	 */
	public static String numep = "";
	public static String posp = "";  		
	
	DecimalFormat formatter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detalii);
		textdetalii = (TextView) findViewById(R.id.txtName);
		sp1 = (Spinner) findViewById(R.id.spinner1);
		sp2 = (Spinner) findViewById(R.id.spinner2);		
		// Set before putdetalii/putvecini attaches the adapter, so the first selection of sp2
		// already goes through myListener.
		sp2.setOnItemSelectedListener(myListener);		
		
		// Expected layout is a 10-character prefix followed by fields separated by ';'. For
		// example "Spinner 1:Foo;3;green" gives numep "Foo", posp "3" and colour "green".
		spineri = getIntent().getStringExtra("detalii");		
		numep = spineri.substring(10).split(";")[0]; 
		posp = spineri.substring(10).split(";")[1];
		// Colour defaults to red. A third field is read only when the prefix is exactly "Spinner
		// 1:", which is 10 characters long, matching substring(10).
		cul = "red";
		if(spineri.substring(0,10).equals("Spinner 1:"))
			cul = spineri.substring(10).split(";")[2];
		
		// Context must be set before the File objects are built, because they are resolved against
		// its private files directory.
		context = getApplicationContext();		
		rezolvari = new File( context.getFilesDir(), "rezolvari.txt");
		jobsfile = new File( context.getFilesDir(), "jobs.txt");
		logfile = new File( context.getFilesDir(), "logic.txt");
		logfiletemp = new File( context.getFilesDir(), "logictemp.txt");
			
		addListenerOnButton1();
		addListenerOnButton2();
		addListenerOnButton3();
		addListenerOnButton4();
		addListenerOnButton5();
		addListenerOnButton6();
		addListenerOnButton7();
		addListenerOnButton8();
		addListenerOnButton9();
		
		// putdetalii also triggers putvecini, so the details text and the neighbour spinner are
		// both filled before the reason spinner.
		putdetalii(spineri);
		putrezolvari();
		
		formatter = new DecimalFormat("0");
		
    	// Any colour other than these five leaves the layout's default background.
    	if( cul.equals("green") ) {
    		textdetalii.setBackgroundResource(R.drawable.zonatext_green);
    	} else if( cul.equals("red") ) {
    		textdetalii.setBackgroundResource(R.drawable.zonatext_red);
    	} else if( cul.equals("blue") ) {
    		textdetalii.setBackgroundResource(R.drawable.zonatext_blue);
    	} else if( cul.equals("vernil") ) {
    		textdetalii.setBackgroundResource(R.drawable.zonatext_vernil);
    	} else if( cul.equals("orange") ) {
    		textdetalii.setBackgroundResource(R.drawable.zonatext_orange);
    	}						
	}

	
	/**
	 * Each line of rezolvari.txt becomes one reason in sp1. Reading stops at end of file or at the
	 * first empty line, so anything after a blank line is ignored.
	 */
	public void putrezolvari() {
		// The adapter is cleared first. If the file yields no lines, sp1 stays empty, and
		// rezolvare then refuses to submit because sp1.getCount() is 0.
		sp1.setAdapter(null);
		int amitemi = 0;
		List<String> list = new ArrayList<String>();
		try {		
        	FileInputStream f_rezv =  new FileInputStream(rezolvari);  
            InputStreamReader inputStreamReader_rezv = new InputStreamReader(f_rezv);  
            BufferedReader bufferedReader_rezv = new BufferedReader(inputStreamReader_rezv);
            String line_rezv = null;    
            while ( ( line_rezv = bufferedReader_rezv.readLine() ) != null && line_rezv.length() > 0 ) {
            	list.add(line_rezv);
            	amitemi = 1;
            } 
            f_rezv.close();
            inputStreamReader_rezv.close(); 
            bufferedReader_rezv.close();	  		        	      
    		if( amitemi == 1) {	// Daca exista date in sp
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,list);   //  spinner_item
				dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);  // spinner_dropdown_item
				sp1.setAdapter(dataAdapter);
    		}
        	
		}  catch (FileNotFoundException ex1) {  
    		Toast.makeText(getApplicationContext(), "Eroare 2.1\n" + ex1.getMessage(),Toast.LENGTH_LONG).show();
        } catch (IOException ex2) {  
    		Toast.makeText(getApplicationContext(), "Eroare 2.2\n" + ex2.getMessage(), Toast.LENGTH_LONG).show();
        } 
	}
	
	/**
	 * Converts degrees to radians. For example, 180 gives PI.
	 */
	public double grad_rad(double unghi) { 
		return unghi * Math.PI / 180d;  
   	}
	
   	/**
   	 * Great-circle distance in metres using the spherical law of cosines with a radius of
   	 * 6,366,000 m. For example, (0,0) to (1,0) gives acos(cos 1°) = 0.017453 rad, which is about
   	 * 111,107 m.
   	 */
   	public double dis_2p(double latitudine1, double longitudine1, double latitudine2, double longitudine2) { 
   		double cog;
   		// Identical points short-circuit to 0, because rounding can push the acos argument
   		// slightly above 1, and Math.acos then returns NaN.
   		if( latitudine1 == latitudine2 && longitudine1 == longitudine2 )
   			cog = 0.0d;
   		else 
   			cog =  Math.acos( Math.cos(grad_rad(latitudine1)) * Math.cos(grad_rad(latitudine2)) * 
   			    Math.cos(grad_rad(longitudine2) - grad_rad(longitudine1)) + Math.sin(grad_rad(latitudine1)) * Math.sin(grad_rad(latitudine2)) ); 
   		return cog * 6366000;
   	}	
   	
	/**
	 * Fills sp2 with every other point that is not green and not named "Inchidere_Ruta", ordered
	 * nearest first from the point currently selected in liste.sp1.
	 */
	public void putvecini(){		
		int amitemi = 0;
		List<String> list = new ArrayList<String>();
		String vecini = "";
		// Coordinates are stored as "lat~lon". If the selected point lacks exactly two parts, sp2
		// is left as it was.
		String[] temp2 = liste.coordp[liste.sp1.getSelectedItemPosition()].split("~");
		if(temp2.length != 2)
			return;
		for( int i=0; i< liste.numep.length; i++ ) {
			if( liste.cullist[i].equals("green") || i == liste.sp1.getSelectedItemPosition() || liste.numep[i].equals("Inchidere_Ruta") ) continue;  
			String[] temp1 = liste.coordp[i].split("~");
			if(temp1.length != 2) continue;
			double p1,p2,p3,p4;
			try {
				p1 = Double.parseDouble(temp2[0]);
				p2 = Double.parseDouble(temp2[1]);
				p3 = Double.parseDouble(temp1[0]);
				p4 = Double.parseDouble(temp1[1]);
				double dd = dis_2p(p1, p2, p3, p4);
				// Each neighbour is first encoded as "name<>index<>metres", and records are joined
				// with "<d>". They are split back into the parallel arrays below.
				vecini = vecini + (vecini.length() > 0 ? "<d>":"") + liste.numep[i] + "<>" + String.valueOf(i) + "<>" + String.valueOf(Math.round(dd));
				amitemi = 1;
			} catch ( Exception ex ) {}
		}
		// If no neighbour qualifies, sp2 gets no adapter and the static arrays keep whatever they
		// held before.
		if( amitemi == 1) {	
			vecv = vecini.split("<d>");
			numev = new String[vecv.length];
			pozv = new int[vecv.length];
			distv = new double[vecv.length];
			for( int i=0; i< vecv.length; i++ ) { 
				String[] detv = vecv[i].split("<>");
				numev[i] = detv[0];
				pozv[i] = Integer.parseInt(detv[1]);
				distv[i] = Double.parseDouble(detv[2]);
			}
			// Exchange sort ascending by distance. The three arrays are swapped together so that
			// name, index and distance stay aligned. For example, distances 500, 120, 300 end as
			// 120, 300, 500.
			for( int i=0; i< vecv.length-1; i++ ) {	
				for( int j=i+1; j< vecv.length; j++ ) {
					if( distv[j]< distv[i] ) {
						double dd = distv[i]; distv[i] = distv[j]; distv[j] = dd;
						String tt = numev[i]; numev[i] = numev[j]; numev[j] = tt;
						int ii = pozv[i]; pozv[i] = pozv[j]; pozv[j] = ii;
					}
				}
			}

			for( int i=0; i< vecv.length; i++ ) {	
				list.add(liste.decodarehtml(numev[i]));
			}			
			
			// Drop-down rows are coloured by the point's current colour in liste.cullist, reached
			// through pozv, because list positions no longer match liste indices after sorting.
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,list) { // spinner_item
				
		            @Override 
		            public View getDropDownView(int position, View convertView, ViewGroup parent) { 
		                View view = super.getDropDownView(position, convertView, parent); 
		                TextView tv = (TextView) view; 
				      	if( liste.cullist[pozv[position]].equals("green") )
				      		tv.setBackgroundResource(R.drawable.zonatext_green); 
				      	else if( liste.cullist[pozv[position]].equals("red") )
				      		tv.setBackgroundResource(R.drawable.zonatext_red);
				      	else if( liste.cullist[pozv[position]].equals("blue") )
				      		tv.setBackgroundResource(R.drawable.zonatext_blue);
				      	else if( liste.cullist[pozv[position]].equals("vernil") )
				      		tv.setBackgroundResource(R.drawable.zonatext_vernil);
				      	else if( liste.cullist[pozv[position]].equals("orange") )
				      		tv.setBackgroundResource(R.drawable.zonatext_orange); 		                
		                return view; 
		            } 
			};			
			
			dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);  // spinner_dropdown_item
			sp2.setAdapter(dataAdapter);
			sp2.setSelection(0);
		}    
			
	}	
	/**
	 * Scans jobs.txt for a line that starts with "1<d>" and contains both "name=" followed by the
	 * selected point's name and "pos=<index><d>". If several lines match, the last one wins.
	 */
	public void putdetalii(String lst) {
    	try {
        	FileInputStream f_jobs =  new FileInputStream(jobsfile);   
            InputStreamReader inputStreamReader_jobs = new InputStreamReader(f_jobs);  
            BufferedReader bufferedReader_jobs = new BufferedReader(inputStreamReader_jobs);
            String line_jobs = null;    
            // Reading stops at end of file or at the first line of 5 characters or fewer.
            while ( ( line_jobs = bufferedReader_jobs.readLine() ) != null && line_jobs.length() > 5 ) {
            	if (line_jobs.indexOf("1<d>") == 0) {
            		if (line_jobs.indexOf("name=" + liste.numep[liste.sp1.getSelectedItemPosition()]) > 0 &&
            			line_jobs.indexOf("pos=" + liste.sp1.getSelectedItemPosition() + "<d>") > 0) { 
		        		textdetalii.setText(line_jobs.substring(4).replace("<d>", "\n"));           							        			            
            		}
            	} 
            } 

            f_jobs.close();
            inputStreamReader_jobs.close(); 
            bufferedReader_jobs.close();	  		        
            
            // The neighbour list is built only after jobs.txt was read without an I/O error.
            putvecini();
            	
		}  catch (FileNotFoundException ex1) {  
    		Toast.makeText(getApplicationContext(), "Eroare 2.1\n" + ex1.getMessage(),Toast.LENGTH_LONG).show();
        } catch (IOException ex2) {  
    		Toast.makeText(getApplicationContext(), "Eroare 2.2\n" + ex2.getMessage(), Toast.LENGTH_LONG).show();
        }		
	}	
	/**
	 * Posts the entered code to aut_post.php and returns "1" only when the reply does not start
	 * with "Eroare" and contains ';' after its first character. Otherwise it returns "0" and shows
	 * a toast.
	 */
	public String autentificare() {
		String okeiu = "0";
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);   	    
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
	    if (networkInfo != null && networkInfo.isConnected()) {  
    		ProcessPostData task = new ProcessPostData();
    		String[] params = new String[3];
    		params[0] = "http://" + autentificare.serverIpAddress + "/demo/route/aut_post.php";    	
    		params[1] = "cod=" + URLEncoder.encode(autentificare.codul.getText().toString());
    		// The millisecond timestamp makes every request distinct.
    		params[2] = "rand=" + System.currentTimeMillis();
    		task.execute(params);  
    		String result = "";
    		try { 
    			// get() blocks until the background task finishes.
    			result = task.get();
       			if( result.indexOf("Eroare") == 0 ) {
       				Toast.makeText(getApplicationContext(), "Eroare 1.3\n" + result,Toast.LENGTH_SHORT).show();    			
       			} else {
        			Toast.makeText(getApplicationContext(), result,Toast.LENGTH_LONG).show();
        			if( result.indexOf(";") > 0 ) okeiu = "1";
       			}   
	    	} catch (InterruptedException e) {
    			Toast.makeText(getApplicationContext(), "Eroare 1.1\n" + e.getMessage(),Toast.LENGTH_SHORT).show();
    		}  catch (ExecutionException e) {
    			Toast.makeText(getApplicationContext(), "Eroare 1.2\n" + e.getMessage(),Toast.LENGTH_SHORT).show();
    		}  	 
	    } else { 
        	Toast.makeText(getApplicationContext(), "Nu aveti connexiune la internet", Toast.LENGTH_SHORT).show();
    	}
		return okeiu;
	}
		
	/**
	 * Downloads the job list for the entered code and rewrites jobs.txt with it. Returns "1" only
	 * after the file is written.
	 */
	public String getMotRez() {
		String okeiu = "0";
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);   	    
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
	    if (networkInfo != null && networkInfo.isConnected()) {  
    		ProcessGetData task = new ProcessGetData();
    		String[] params = new String[2];
    		params[0] = "http://" + autentificare.serverIpAddress + "/demo/dajobs.php?cod=" + URLEncoder.encode(autentificare.codul.getText().toString()) + 
    			    "&rand=" + System.currentTimeMillis();    	
    		params[1] = "";
    		task.execute(params);  
    		String result = "";
    		try { 
    			result = task.get();
       			if( result.indexOf("Eroare") == 0 ) {
       				Toast.makeText(getApplicationContext(), "Eroare 1.3\n" + result,Toast.LENGTH_SHORT).show();    			
       			} else if( result.indexOf("1<d>") != 0) {
       				Toast.makeText(getApplicationContext(), "Eroare 1.4\n" +  result,Toast.LENGTH_SHORT).show();    			
       			} else {       						
       		    	try { 	        			
       		    		// The old file is removed first, so the append-mode stream below starts
       		    		// from an empty file.
       		    		if( jobsfile.exists() ) jobsfile.delete();  
       		    		jobsfile.createNewFile();
    		       		FileOutputStream ftempjobs = new FileOutputStream(jobsfile, true);  
    		       		PrintStream pwtempjobs = new PrintStream(ftempjobs); 
       					// Records in the reply are separated by "<l>". Each non-empty record
       					// becomes one line of jobs.txt.
       					String[] rezt = result.split("<l>");
       					for( int i = 0; i < rezt.length; i++ ) {
       						if( rezt[i].length() > 0 ) {
       							pwtempjobs.println(rezt[i]);
       							pwtempjobs.flush();
       						}
       					}
       		       	    pwtempjobs.close();
    		       	    okeiu = "1";
       		    	} catch(FileNotFoundException e) { 
       		    		Toast.makeText(getApplicationContext(), "Eroare 1.6\n" + result,Toast.LENGTH_SHORT).show();    			
       		    	} catch(IOException e){ 
       		    		Toast.makeText(getApplicationContext(), "Eroare 1.7\n" + result,Toast.LENGTH_SHORT).show();    			
       		    	} catch (Exception e){ 
       		    		Toast.makeText(getApplicationContext(), "Eroare 1.8\n" + result,Toast.LENGTH_SHORT).show();
       		    	}
       			}   
	    	} catch (InterruptedException e) {
    			Toast.makeText(getApplicationContext(), "Eroare 1.1\n" + e.getMessage(),Toast.LENGTH_SHORT).show();
    		}  catch (ExecutionException e) {
    			Toast.makeText(getApplicationContext(), "Eroare 1.2\n" + e.getMessage(),Toast.LENGTH_SHORT).show();
    		}   	 
	    } else { 
        	Toast.makeText(getApplicationContext(), "Nu aveti connexiune la internet", Toast.LENGTH_SHORT).show();
    	}
		return okeiu;
	}
	
	/**
	 * Returns {lat, lon} taken from the "lat=" and "lon=" fields of the jobs.txt line whose name
	 * matches the item selected in liste.sp1, run through liste.codarehtml. Both values stay empty
	 * strings if no line matches or the file cannot be read.
	 */
	public String[] getlatlon() {
		
		String[] rezul = new String[2];
		rezul[0] = "";
		rezul[1] = "";
		try {		
        	FileInputStream f_jobs =  new FileInputStream(jobsfile);   
            InputStreamReader inputStreamReader_jobs = new InputStreamReader(f_jobs);  
            BufferedReader bufferedReader_jobs = new BufferedReader(inputStreamReader_jobs);
            String line_jobs = null;    
            while ( ( line_jobs = bufferedReader_jobs.readLine() ) != null && line_jobs.length() > 5 ) {
            	if (line_jobs.indexOf("1<d>") == 0) {
            		// The trailing "<d>" stops a name that is only a prefix of another name from
            		// matching.
            		if (line_jobs.indexOf("name=" + liste.codarehtml(liste.sp1.getSelectedItem().toString()) + "<d>") > 0) {
        				String[] s = line_jobs.split("<d>");
        				for( int j=0; j< s.length; j++ ){ 
        		    		if (s[j].indexOf("lat=") == 0)
        		    			rezul[0] = s[j].substring(4);	
        		    		else if (s[j].indexOf("lon=") == 0)
        		    			rezul[1] = s[j].substring(4);	
        				}            			
            		}
            	}
            }         
            f_jobs.close();
            inputStreamReader_jobs.close(); 
            bufferedReader_jobs.close();
		}  catch (FileNotFoundException ex1) {  
    		Toast.makeText(getApplicationContext(), "Eroare getlanlon 2.1\n" + ex1.getMessage(),Toast.LENGTH_LONG).show();
        } catch (IOException ex2) {  
    		Toast.makeText(getApplicationContext(), "Eroare getlanlon 2.2\n" + ex2.getMessage(), Toast.LENGTH_LONG).show();
        }
		return rezul;
        
	}
	
	public void addListenerOnButton1() {
		// The same button field is reused for every listener setup. Only the listener attached to
		// each view matters afterwards.
		button = (Button) findViewById(R.id.button1);
		button.setOnClickListener(new View.OnClickListener() {
    	    public void onClick(View arg0) {
    		
    			String[] ll = getlatlon();
    			
	    	    // Uses the google.navigation URI scheme to start turn-by-turn navigation. Button 2
	    	    // uses a geo: URI to show a map instead.
	    	    String uri = "google.navigation:q=" + ll[0] + "," + ll[1];
    	    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));	    	    	  
   		 }
      	});
	}
	public void addListenerOnButton2() {
		button = (Button) findViewById(R.id.button2);
		button.setOnClickListener(new View.OnClickListener() {
    	    public void onClick(View arg0) {
   				String[] ll = getlatlon();
   			
	    	    String uri = "geo:" + ll[0] + "," + ll[1];
	    	    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));	
   		 }
      	});
	}
	public void addListenerOnButton3() {
		button = (Button) findViewById(R.id.button3);
		button.setOnClickListener(new View.OnClickListener() {
    	    public void onClick(View v) {
    	    	detalii.this.finish();  	    
   		 }
      	});
	}
	
	public void addListenerOnButton6() {
    	button = (Button) findViewById(R.id.button6);  
        // attach an OnClickListener
        button.setOnClickListener(new View.OnClickListener() {
        // onClick provides the View that was clicked
        public void onClick(View v) { 
        	// Moves the selection in liste.sp1 to the chosen neighbour's original index, through
        	// pozv, before closing this screen.
        	if( sp2.getCount() > 0 && sp2.getSelectedItemPosition() >= 0 )          		
        		liste.sp1.setSelection(pozv[sp2.getSelectedItemPosition()]); // pozitie  
        	detalii.this.finish();
   	 	}
      });
	}	
	
	public void addListenerOnButton7() {
    	button = (Button) findViewById(R.id.button7);  
        // attach an OnClickListener
        button.setOnClickListener(new View.OnClickListener() {
        // onClick provides the View that was clicked
        public void onClick(View v) {  
        	// Editing is allowed only when the details text has at least 10 lines.
        	if( detalii.textdetalii.getText().toString().split("\n").length < 10 ) return;
   		 	Intent edp = new Intent(v.getContext(), editpoint.class);
   		 	edp.putExtra("detalii", detalii.textdetalii.getText());
			startActivity(edp);
   	 	}
      });
	}		
	
	/**
	 * Formats a millisecond time as "yyyy-MM-dd HH:mm:ss" in the device time zone. Calendar.MONTH
	 * is zero-based, hence the +1. For example, March 5, 09:07:03 gives "...-03-05 09:07:03".
	 */
	public String getmysqldate(long unixtime) {	    
	    Calendar mydate = Calendar.getInstance();        // the time you need to convert
	    mydate.setTimeInMillis(unixtime);  
	    int tmp =  mydate.get(Calendar.MONTH) + 1;
	    String luna = (tmp < 10 ? "0":"") + tmp;	    
	    return mydate.get(Calendar.YEAR) + "-" + luna +	"-" + 
	           (mydate.get(Calendar.DAY_OF_MONTH)<10 ? "0":"") + 
	           mydate.get(Calendar.DAY_OF_MONTH) + " " +
	           (mydate.get(Calendar.HOUR_OF_DAY)<10 ? "0":"") + 
	           mydate.get(Calendar.HOUR_OF_DAY) +	":" + 
	           (mydate.get(Calendar.MINUTE)<10 ? "0":"") + 
	           mydate.get(Calendar.MINUTE) + ":" +
	           (mydate.get(Calendar.SECOND)<10 ? "0":"") + 
	           mydate.get(Calendar.SECOND);
	}	
	
	/**
	 * Distance in metres from the selected point to the position stored in autentificare. lat and
	 * lon are divided by 3600 before being used as degrees. Returns -2 when the point's
	 * coordinates do not have two parts, and -1 when parsing fails.
	 */
	public double distclie() {
		double dd = -1.0d;
		String[] temp2 = liste.coordp[liste.sp1.getSelectedItemPosition()].split("~");
		if(temp2.length != 2)
			return -2.0d;
		try {
			dd = dis_2p(Double.parseDouble(temp2[0]), Double.parseDouble(temp2[1]), 
					autentificare.lat / 3600d, autentificare.lon / 3600d);
        } catch ( Exception ex ) {}
		return dd;
	}
	
	/**
	 * Submits the reason selected in sp1 for this point, after checks that run in order: valid
	 * coordinates, distance not over 1,000,000 m, within 100 m unless the name starts with "CLIENT
	 * NOU", and at least one reason available.
	 */
	public void rezolvare() { 
		double dcli = distclie();
		// The "Inchidere_Ruta" point has its distance forced to 0, so it always passes the
		// distance checks.
		if( numep.equals("Inchidere_Ruta"))
			dcli = 0;
		Toast.makeText(getApplicationContext(), "dcli=" + Double.toString(dcli), Toast.LENGTH_LONG).show();
		if( dcli < 0 ) {
			Toast.makeText(getApplicationContext(), "Coordonate client incorecte." , Toast.LENGTH_LONG).show();
   			return;
		}
		if( dcli > 1000000 ) {
			Toast.makeText(getApplicationContext(), "Nu aveti pozitii de la gps!" , Toast.LENGTH_LONG).show();
   			return;
		}
		if( Html.escapeHtml(liste.decodarehtml(numep)).indexOf("CLIENT NOU") != 0 && dcli > 100 ) {
			Toast.makeText(getApplicationContext(), "Clientul e mai departe de 100 de metri de locatia dumneavoastra (" + Double.toString(dcli) + ")" , Toast.LENGTH_LONG).show();
   			return;
		}
		if( sp1.getCount() == 0 ) {
			Toast.makeText(getApplicationContext(), "Nu ati ales nici un motiv al rezolvarii", Toast.LENGTH_LONG).show();
   			return;
		}
		// Builds the location field as lat_lon_datetime_speed_direction_precision, joined with
		// underscores.
		String poz = Double.toString(autentificare.lat / 3600d) + "_" + Double.toString(autentificare.lon / 3600d) + "_" + getmysqldate(autentificare.moment);
		poz = poz + "_" + String.valueOf(autentificare.viteza) + "_" + String.valueOf(autentificare.directie) + "_" + String.valueOf(autentificare.precizie);		
		
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);   	    
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
	    if (networkInfo != null && networkInfo.isConnected()) { 
    		ProcessPostData task = new ProcessPostData();
    		String[] params = new String[9];
    		
    		params[0] = "http://" + autentificare.server + "/gps/rutare/rezpointculoc.php";    	
    		params[1] = "car=" + autentificare.car;  
            params[2] = "poz=" + posp;
            params[3] = "pp=" + Html.escapeHtml(numep);
            params[4] = "mtv=" + sp1.getSelectedItem().toString();
            params[5] = "loco=" + poz;
            params[6] = "idr=" + autentificare.dgr[0];
            params[7] = "agent=" + autentificare.agent;      
            params[8] = "rnd=" + System.currentTimeMillis();
    		task.execute(params);  
    		String result = "";
    		try { 
    			// If get() throws, result stays "", so execution falls through to the "Raspuns"
    			// toast below.
    			result = task.get();
        	} catch (InterruptedException e) {
        		Toast.makeText(getApplicationContext(), "Eroare rezolvare 1.1\n" + e.getMessage(),Toast.LENGTH_SHORT).show();
        	}  catch (ExecutionException e) {
        		Toast.makeText(getApplicationContext(), "Eroare rezolvare 1.2\n" + e.getMessage(),Toast.LENGTH_SHORT).show();
        	}     	    
   			// Success requires ";OK" after the first character of the reply. The point then turns
   			// green both here and in liste.cullist, which also keeps it out of later neighbour
   			// lists.
   			if( result.indexOf(";OK") > 0 ) {      						
       			textdetalii.setBackgroundResource(R.drawable.zonatext_green);
       			cul = "green";
       			liste.cullist[Integer.parseInt(posp)] = "green"; // Nu mai ii 'rosu'
       			
       			if( numep.equals("Inchidere_Ruta") ) { // Avem inchidere
           			Toast.makeText(getApplicationContext(), "Inchidere aplicatie", Toast.LENGTH_SHORT).show();
           			// After closing the route, the whole process is terminated rather than just
           			// this activity.
           			android.os.Process.killProcess(android.os.Process.myPid());
       			}  		       
   			}   else {
   				Toast.makeText(getApplicationContext(), "Raspuns\n" + result, Toast.LENGTH_SHORT).show();
   			}       	 
   	    } else {
   	    	Toast.makeText(getApplicationContext(), "Nu aveti connexiune la internet", Toast.LENGTH_SHORT).show();
	    }	      	
	}
	
	public void addListenerOnButton4() {
		button = (Button) findViewById(R.id.button4);  
        // attach an OnClickListener
        button.setOnClickListener(new View.OnClickListener() {
        // onClick provides the View that was clicked
        public void onClick(View v) {
        	rezolvare();            	
   	 	}
      });
	}	
	
	/**
	 * Opens the order page in the browser, identified only by autentificare.idu and idf.
	 */
	public void comanda() {
		Intent browserIntent = new Intent(
			Intent.ACTION_VIEW, 
			Uri.parse("http://" + autentificare.server + "/gps/rutare/comandamobile.php?idu=" + autentificare.idu + "&idf=" + autentificare.idf)
		  );
		 startActivity(browserIntent);
	}
	
	public void addListenerOnButton5() {
    	button = (Button) findViewById(R.id.button5);  
        // attach an OnClickListener 
        button.setOnClickListener(new View.OnClickListener() {
        // onClick provides the View that was clicked
        public void onClick(View v) {
        	comanda();
   	 	}
      });
	}
	
	public void detcomanda() {
    	String[] detp = textdetalii.getText().toString().split("\n");
    	if(detp.length < 5) return;
    	String[] nnm = detp[1].split("=");
    	String[] tipcmd = detp[4].split("=");
    	String ccm = "";
    	String[] cmz = tipcmd[1].split("~");
    	if(cmz.length > 1) ccm = cmz[1];
		Intent browserIntent = new Intent(
			Intent.ACTION_VIEW, 
			Uri.parse("http://" + autentificare.server + "/gps/rutare/detalii_comandamobile.php?idu=" + autentificare.idu + "&idf=" + autentificare.idf + "&client=" + nnm[1] + "&comenzi=" + ccm )
		  );
		 startActivity(browserIntent);
	}
	public void addListenerOnButton8() {
    	button = (Button) findViewById(R.id.button8);  
        // attach an OnClickListener 
        button.setOnClickListener(new View.OnClickListener() {
        // onClick provides the View that was clicked
        public void onClick(View v) {
        	detcomanda();
   	 	}
      });
	}
	/**
	 * Rounds to the given number of decimal places by scaling. For example, 45.1234567 with places
	 * 6 becomes 45123456.7, which rounds to 45123457 and gives 45.123457.
	 */
	public static double roundAvoid(double value, int places) {
	    double scale = Math.pow(10, places);
	    return Math.round(value * scale) / scale;
	}	
	/**
	 * Parses the client and order ids from the details text the same way as detcomanda, then also
	 * sends car, route id, agent, and the current position rounded to 6 decimals.
	 */
	public void alteactiuni() {
    	String[] detp = textdetalii.getText().toString().split("\n");
    	if(detp.length < 5) return;
    	String[] nnm = detp[1].split("=");
    	String[] tipcmd = detp[4].split("=");
    	String ccm = "";
    	String[] cmz = tipcmd[1].split("~");
    	if(cmz.length > 1) ccm = cmz[1];
		Intent browserIntent = new Intent(
			Intent.ACTION_VIEW, 
			Uri.parse("http://" + autentificare.server + "/gps/rutare/alte_actiuni.php?idu=" + autentificare.idu + "&idf=" + autentificare.idf + 
				      "&client=" + nnm[1] + "&comenzi=" + ccm + "&car=" + autentificare.car + "&idr=" + autentificare.dgr[0] + "&agent=" + autentificare.agent + 
				      "&ll=" + Double.toString(roundAvoid(autentificare.lat / 3600d, 6)) + "_" + Double.toString(roundAvoid(autentificare.lon / 3600d, 6))
				      )
		  );
		 startActivity(browserIntent);
	}	
	public void addListenerOnButton9() {
    	button = (Button) findViewById(R.id.button9);  
        // attach an OnClickListener 
        button.setOnClickListener(new View.OnClickListener() {
        // onClick provides the View that was clicked
        public void onClick(View v) {
        	alteactiuni();
   	 	}
      });
	}	
	/**
	 * For sp2 only, it colours the selected view using the colour of the neighbour's original
	 * point in liste.cullist, the same mapping the drop-down rows use.
	 */
	AdapterView.OnItemSelectedListener myListener = new AdapterView.OnItemSelectedListener() {
        @Override
	    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id1) {
        	int idul = parent.getId();
        	if( idul == R.id.spinner2 ) {
        		sp2 = (Spinner) findViewById(R.id.spinner2);
    	      	if( liste.cullist[pozv[pos]].equals("green") )
    	      		((TextView) view).setBackgroundResource(R.drawable.zonatext_green); 
    	      	else if( liste.cullist[pozv[pos]].equals("red") )
    	      		((TextView) view).setBackgroundResource(R.drawable.zonatext_red);
    	      	else if( liste.cullist[pozv[pos]].equals("blue") )
    	      		((TextView) view).setBackgroundResource(R.drawable.zonatext_blue);
    	      	else if( liste.cullist[pozv[pos]].equals("vernil") )
    	      		((TextView) view).setBackgroundResource(R.drawable.zonatext_vernil);
    	      	else if( liste.cullist[pozv[pos]].equals("orange") )
    	      		((TextView) view).setBackgroundResource(R.drawable.zonatext_orange);        	      	
        	}
        }
		// No action is needed when the selection is cleared.
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {}
	};
	
}
