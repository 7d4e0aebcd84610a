/*
 * Activity for a login screen with a type spinner, a code field and a route spinner, which also
 * keeps the device position current in static fields. A Timer posts to the handler h every 11
 * seconds after a 5 second delay. Each tick calls startLocator for whichever of the GPS and
 * network providers is not yet flagged enabled, and every fix then reaches GetLastLocation, which
 * stores the newest last-known location. The buttons chain autentificare with getRute or getRuta:
 * each sends a request to the server, waits for the reply and writes it into files in the app
 * files directory before the next screen opens. The server, car and user identifiers stored at
 * login are read by the later requests, so autentificare has to succeed first. Methods report
 * their outcome to each other as the strings "0", "1", "2" and "3".
 */
package optim.m2m;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

public class autentificare extends Activity {
	 private SensorManager sensorManager; 
	  /**
	   * Application context, set in onCreate; the handler passes it to startLocator for system
	   * services and for opening the location settings.
	   */
	  public static Context context;
	Button button;
	public static TextView codul;
	 /**
	  * tip is "g" or "n" for the provider of the stored fix, latitudine and longitudine hold the
	  * packed strings from secd2gps, and ns and ev hold the hemisphere letters.
	  */
	 public static  String tip,latitudine,longitudine,ns,ev;
		/**
		 * Signed coordinates in seconds of arc (degrees times 3600) of the stored fix.
		 */
		public static double lon,lat;
	public static Spinner spruta,sptip;
	File jobsfile,ruta,dategeneraleruta,rezolvari,configfile,logfiletemp;
	/**
	 * Altitude, speed, accuracy and bearing of the stored fix, each rounded to a whole number in
	 * the units Location reports.
	 */
	public static double inaltime,viteza,directie,precizie;
	/**
	 * Time of the stored fix in milliseconds as returned by Location.getTime; stays 0 until the
	 * first fix.
	 */
	public static long moment=0;
	
	 public static String serverIpAddress = "203.0.113.25";
 /**
  * Filled from the login reply and sent back as query parameters by getRute and getRuta; agent
  * stays "-" unless the type is Agent.
  */
 public static String server="",car="",idf="",idu="",idp="",agent="-";
 /**
  * Index 0 holds the route id and index 1 the datain value taken from the getRuta reply; index 0
  * starts as "0" in onCreate.
  */
 public static String [] dgr=new String[2];
	/**
	 * Number of decimals kept by getDecimalAccurated; at its default 0 coordinates are not
	 * truncated.
	 */
	public int decimalAccuracy;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The views are looked up before the button listeners and puneitemitip run, because both
		// read sptip and spruta.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.autentificare);
		 codul=(TextView)findViewById(R.id.cod_input);	
		 sptip=(Spinner)findViewById(R.id.spinner_tip);
			spruta=(Spinner)findViewById(R.id.spinner_rute);
		addListenerOnButton1();
		addListenerOnButton2();
		addListenerOnButton3();
		addListenerOnButton4();
		puneitemitip();
		context=getApplicationContext();
		dgr[0]="0";
			// All six files sit in the app's private files directory and are replaced whole each
			// time they are written.
			jobsfile = new File(context.getFilesDir(), "jobs.txt");
			 ruta = new File(context.getFilesDir(), "ruta.txt");
			 dategeneraleruta = new File(context.getFilesDir(), "dategeneraleruta.txt");
			 rezolvari = new File(context.getFilesDir(), "rezolvari.txt");
			 configfile = new File(context.getFilesDir(), "config.txt");
			 logfiletemp = new File(context.getFilesDir(), "logictemp.txt");
					
		 
		 starttime=System.currentTimeMillis();
		 // java.util.Timer runs firstTask on its own thread, so the task only posts to h and the
		 // location work runs on the thread that owns h.
		 timer.schedule(new firstTask(), 5000, 11000);
	
			 sensorManager=(SensorManager)getSystemService(SENSOR_SERVICE);
		
		  
			    // SENSOR_DELAY_NORMAL is the slowest standard rate, enough for the shock check in
			    // AccListener.
			    sensorManager.registerListener(AccListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL); 
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling the timer stops further ticks, so startLocator is not started again once the
		// activity is gone.
		timer.cancel();
		sensorManager.unregisterListener(AccListener);
		// lm is null until the first timer tick has run startLocator, so there is nothing to
		// remove before that.
		if (lm != null) {
			lm.removeUpdates(locationListenerGps);
			lm.removeUpdates(locationListenerNetwork);
		}
		super.onDestroy();
	}

	 /**
	  * Fills the type spinner with three fixed entries; button 3 compares the selection with
	  * "Masina", and autentificare compares it with "Agent" and sends it to the server.
	  */
	 public void puneitemitip() {
			
			// Spinner Drop down elements
			List<String> list = new ArrayList<String>();
			list.add("Masina");
			list.add("Sofer");
			list.add("Agent");
			ArrayAdapter<String> dataAdapter= new ArrayAdapter<String>(this,R.layout.spinner_item,list) {
			
			
			// Gives every dropdown row the green background; the cast requires the dropdown
			// layout's root view to be a TextView.
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
			View view = super.getDropDownView(position, convertView, parent);
			TextView tv = (TextView) view;
			
				
				tv.setBackgroundResource(R.drawable.zonatext_green);
			return view;
			}

			};
			// Drop down layout style
			dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);		
			// attaching data adapter to spinner
			sptip.setAdapter(dataAdapter);
		}

	  /** Call back method that is called when accelerometer events are fired
	   * 
	   */
	  SensorEventListener AccListener = new SensorEventListener() {
		  
	    // The three axis values are in m/s², so dividing their sum of squares by g squared gives
	    // the squared magnitude in units of g: a device lying still gives about 1.
	    @Override
	    public void onSensorChanged(SensorEvent event) { 
	      float x, y, z;
	      float accelationSquareRoot;
	      
	      x = event.values[0];
	      y = event.values[1];
	      z = event.values[2];
	      
	      accelationSquareRoot = (x * x + y * y + z * z)
	          / (SensorManager.GRAVITY_EARTH * SensorManager.GRAVITY_EARTH);
	      
	      // A squared value above 25 means more than 5 g, for example x=50, y=0, z=0 gives
	      // 2500/96.2, about 26, which shows the toast.
	      if (accelationSquareRoot > 25) {
	        Toast.makeText(
	           getApplicationContext(),
	            "Acceleration:"+accelationSquareRoot,Toast.LENGTH_LONG)
	            .show();
	      }
	    } 

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		} 
	  }; 
	  
	public LocationManager lm;
	public boolean gps_enabled = false;
	public boolean network_enabled = false;

	// set the defaults
	public boolean mContinuesUpdates = true;
	/**
	 * Last value returned by startLocator, stored by the handler.
	 */
	public int prov=0;
    public  String notificare = "";
    public  String deafisat_mic = "";
    public  String deafisat_mare = "";
    public  String deafisat_detalii = "";
    public long lastmoment=0;
	public long starttime=0;
	 /**
	  * Cancelled in onDestroy, after which this Timer cannot schedule again.
	  */
	 private Timer timer = new Timer();

	/** Determine the current location of the device and register the location listeners
	 * @param context
	 * @param cine = 1 only Gps, 2 only Net, 3 try the both
	 * @param continuesUpdates - false = stop in the moment when location fix
	 * @return
	 *     0 - no listener started
	 *    -5 - error gps provider
	 *    -6 - error net provider
	 *    10 - gps & net providers unenable
	 *     2 - gps listener started, plus 1 when the net listener started too
	 */
	
	
	public int startLocator(Context context, int cine, boolean continuesUpdates) {

		// set the value for the userSelected
		mContinuesUpdates = continuesUpdates;
		// Error codes set here can later be replaced (p=2 when GPS registers) or added to (++p
		// when network registers), so -5 followed by only the network listener returns -4.
		int p=0;

		// initialize the LocationManager
		try{

			// lm is kept between calls, so only the first timer tick fetches the LocationManager.
			if (lm == null) {
				lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			} 
		
		}catch(Exception ex) 
		{
			// p is overwritten further down if any provider check or registration succeeds.
			p=-5; 
		}

		// check if the GPS service is enabled
		
		if (cine==1 || cine==3) { 
			  // On failure the GPS check is retried once, fetching the manager again if it is
			  // still null.
			  try{
			if (lm != null) {
				

				gps_enabled=lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
						
			}}catch(Exception ex) 
			{p=-5;}
			// if not then try again to see if there is a result
			if (!gps_enabled || p==-5) {
				
				if (lm == null) {
					try{
					lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
					}catch(Exception ex) 
					{p=-5;}
				}
				try{
				if (lm != null) {
					gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
					
				}
				}catch(Exception ex) 
				{p=-5;}
			} 
		}

		// If lm is null here the call throws and the catch sets -6, leaving network_enabled as it
		// was.
		if (cine==2 || cine==3) {
			try{
			network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			
			}catch(Exception ex) 
			{p=-6;}
		}

		// don't start listeners if no provider is enabled
		if (!gps_enabled && !network_enabled) {
			// open the location settings
			p = 10;
			// With both providers off the settings screen opens, and because the handler keeps
			// calling with cine 3 it opens again on every tick until a provider is enabled.
			try{
		context.startActivity(new Intent(
					android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}catch(Exception ex) {
				}
		}

		// The gps_enabled field is tested even when cine is 2, so a GPS listener already flagged
		// as enabled is registered again with the same listener object.
		if (gps_enabled) {
			  try{
			// Zero minimum time and distance ask for every update the provider produces.
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
					locationListenerGps);
			p=2;
			  }
			  catch (NullPointerException ex) {  } 
		}

		if (network_enabled) {
			try{
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,
					locationListenerNetwork);
			// Incrementing makes 3 when both listeners start and 1 when only the network listener
			// starts.
			++p;  
			
			}
			catch (NullPointerException ex) {  }
		}
		
		  return p; 
	}
	/**
	 * converts seconds of arc to degrees, minutes and four decimals of minute packed in one number
	 */
	 public String secd2gps(double secdar){
		    // Input is an unsigned value in seconds of arc; for 44.12345 degrees it is 158844.42,
		    // giving grade 44.
		    double grade=Math.floor(secdar/3600);
		    
		     // Continuing the example, the remainder 444.42 gives min 7 and sec 24.42.
		     double min=Math.floor((secdar-grade*3600)/60);
		    double sec=secdar-grade*3600-min*60;
		    // The result is DDDMM followed by four digits of fractional minute: (4407)*10000 +
		    // floor(10000*24.42/60) = 44074070. Even at 180 degrees and 59 minutes it stays below
		    // the int range at 180590000.
		    return Integer.toString((int)(grade*100+min)*10000+(int) Math.floor(10000*sec/60));
		   
		}
	/** Get the last location
	 * 
	 */

	public void GetLastLocation() {
		// Reads the providers' cached last-known locations instead of the Location passed to the
		// listener, so both providers can be compared.
		Location net_loc = null, gps_loc = null;
		// stop updates after the first location fix
		if (mContinuesUpdates == false) {
			// The handler always passes true for continuous updates, so this removal happens only
			// when startLocator is called with false.
			lm.removeUpdates(locationListenerGps);
			lm.removeUpdates(locationListenerNetwork);
		}
		if (gps_enabled) {
			gps_loc = lm
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		if (network_enabled) {
			net_loc = lm
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}

		// When both fixes exist the newer one by getTime wins; on equal times the network fix is
		// used.
		if (gps_loc != null && net_loc != null) {

			// use the most recent fix
			if (gps_loc.getTime() > net_loc.getTime()) {
				 // Degrees are multiplied by 3600 to give seconds of arc, the unit secd2gps
				 // expects.
				 lat=getDecimalAccurated(gps_loc).getLatitude()* 3600.0;
				// A value of exactly 0 is labelled S (and W for longitude); the sign is dropped by
				// Math.abs before packing.
				if(lat>0) {ns="N";} else {ns="S";}
				latitudine=secd2gps(Math.abs(lat));
				 lon = getDecimalAccurated(gps_loc).getLongitude() * 3600.0;
				if(lon>0) {ev="E";} else {ev="W";}
				longitudine=secd2gps(Math.abs(lon));
				 // getDecimalAccurated changes the Location in place and returns the same object,
				 // so each repeated call here reads the already truncated values.
				 inaltime=Math.round(getDecimalAccurated(gps_loc).getAltitude());
				 viteza=Math.round(getDecimalAccurated(gps_loc).getSpeed());
				 moment=getDecimalAccurated(gps_loc).getTime();
				 precizie=Math.round(getDecimalAccurated(gps_loc).getAccuracy());
				 directie=Math.round(getDecimalAccurated(gps_loc).getBearing());
				 tip="g";
				 
			} else {  lat=getDecimalAccurated(net_loc).getLatitude()* 3600.0; if(lat>0) {ns="N";} else {ns="S";}
			latitudine=secd2gps(Math.abs(lat));
			 lon = getDecimalAccurated(net_loc).getLongitude() * 3600.0;
			if(lon>0) {ev="E";} else {ev="W";}
			longitudine=secd2gps(Math.abs(lon));
			 inaltime=Math.round(getDecimalAccurated(net_loc).getAltitude());
			 viteza=Math.round(getDecimalAccurated(net_loc).getSpeed());
			 moment=getDecimalAccurated(net_loc).getTime();
			 precizie=Math.round(getDecimalAccurated(net_loc).getAccuracy());
			 directie=Math.round(getDecimalAccurated(net_loc).getBearing());
			 tip="n";
				
			}
			
		} else {
			// With only one fix available it is used whatever its age; with none, the stored
			// values stay as before.
			if (gps_loc != null) {
				
				 lat=getDecimalAccurated(gps_loc).getLatitude()* 3600.0;
				  if(lat>0) {ns="N";} else {ns="S";}
				 latitudine=secd2gps(Math.abs(lat));
				  lon = getDecimalAccurated(gps_loc).getLongitude() * 3600.0;
				 if(lon>0) {ev="E";} else {ev="W";}
				 longitudine=secd2gps(Math.abs(lon));
				  inaltime=Math.round(getDecimalAccurated(gps_loc).getAltitude());
				  viteza=Math.round(getDecimalAccurated(gps_loc).getSpeed());
				  moment=getDecimalAccurated( gps_loc).getTime();
				  precizie=Math.round(getDecimalAccurated( gps_loc).getAccuracy());
				  directie=Math.round(getDecimalAccurated( gps_loc).getBearing());
				  tip="g";
				} else if (net_loc != null) {
					 
					 lat=getDecimalAccurated(net_loc).getLatitude()* 3600.0;
					  if(lat>0) {ns="N";} else {ns="S";}
					 latitudine=secd2gps(Math.abs(lat));
					  lon = getDecimalAccurated(net_loc).getLongitude() * 3600.0;
					 if(lon>0) {ev="E";} else {ev="W";}
					 longitudine=secd2gps(Math.abs(lon));
					  inaltime=Math.round(getDecimalAccurated(net_loc).getAltitude());
					  viteza=Math.round(getDecimalAccurated(net_loc).getSpeed());
					  moment=getDecimalAccurated( net_loc).getTime();
					  precizie=Math.round(getDecimalAccurated( net_loc).getAccuracy());
					  directie=Math.round(getDecimalAccurated( net_loc).getBearing());
					  tip="n";
				}
		}

	}

	// Declare the LocationListeners
	LocationListener locationListenerGps = new LocationListener() {
		/**
		 * if gps detect a location fix
		 */
		public void onLocationChanged(Location location) {
			// The incoming location is not used directly; GetLastLocation reads both providers'
			// cached fixes and keeps the newest.
			GetLastLocation();
			// remove gps and nw updates now we have the location fix
			if (mContinuesUpdates == false) {
					lm.removeUpdates(this);

					lm.removeUpdates(locationListenerNetwork);
			}
				}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		 Toast.makeText(getApplicationContext(), "GpsProviderEnabled",Toast.LENGTH_LONG).show();
	  }

		public void onProviderDisabled(String provider) {
			Toast.makeText(getApplicationContext(), "GpsProviderDisabled",Toast.LENGTH_LONG).show();
			// Clearing the flag makes the next timer tick call startLocator again for GPS.
			gps_enabled=false;
			
		}

	};

	LocationListener locationListenerNetwork = new LocationListener() {
		/**
		 * if network detect a location fix
		 */
		public void onLocationChanged(Location location) {
			// Same handling as the GPS listener, so a fix from either provider refreshes the
			// stored position.
			GetLastLocation();
			// remove gps and nw updates now we have the location fix
			if (mContinuesUpdates == false) {
				lm.removeUpdates(this);

				lm.removeUpdates(locationListenerGps);
			}
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
			
			Toast.makeText(getApplicationContext(), "NetProviderEnabled",Toast.LENGTH_LONG).show();
		}

		public void onProviderDisabled(String provider) {
			Toast.makeText(getApplicationContext(), "NetProviderDisabled",Toast.LENGTH_LONG).show();
			 // Clearing the flag makes the next timer tick call startLocator again for the network
			 // provider.
			 network_enabled=false;
		
			
			}
	};

	class firstTask extends TimerTask {
		  public void run() {
			// Only posts; the location calls run when h handles the message.
			h.sendEmptyMessage(0);
		  }
		}
	
	// starts the locator for the providers that are not enabled yet
	final Handler h = new Handler(new Handler.Callback() {

		// Starts both providers when neither is flagged, only GPS when network is already running,
		// only network when GPS is running, and nothing when both are flagged.
		@Override
		public boolean handleMessage(Message msg) { 
			if(gps_enabled ==false){if (network_enabled==false) {
				prov= startLocator(context, 3, true);} else { prov= startLocator(context, 1, true); }} else
				{ if (network_enabled==false) {
					prov= startLocator(context, 2, true); } }
			// Returning false reports the message as not handled; nothing else acts on it here.
			return false;
		}
	 });
	
	public void setDecimalAccuracy(int decimalAccuracy) {
	this.decimalAccuracy = decimalAccuracy;
	}
	/**
	 * round the coordinates with a certain accuracy
	 * @param location
	 * @return
	 */

	private Location getDecimalAccurated(Location location) {
		//Do the rounding according to the value of decimalAccuracy and return the location passed as argument
		if(decimalAccuracy > 0){
			// The cast truncates toward zero: with decimalAccuracy 2, 45.678 becomes 4567.8, then
			// 4567, then 45.67, and -45.678 becomes -45.67.
			double x = Math.pow(10,decimalAccuracy);
			location.setLatitude((int)(location.getLatitude() * x)/x);
			location.setLongitude((int)(location.getLongitude() * x)/x); 
		}
		return location;
	}


	/**
	 * Returns "1" on login success, "2" when the reply starts with "Eroare", and "0" for no
	 * network, an exception, or a reply with no ';' after the first character (the last case shows
	 * no toast).
	 */
	public String  autentificare() {
		
		String okeiu="0",rezultat="";
		ConnectivityManager connMgr = (ConnectivityManager)
				getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
		ProcessPostData taskpd=new ProcessPostData();
		// The first array element is the URL and the rest are key=value fields; only the code is
		// URL-encoded, and the time value makes every request different.
		String[] postarray={"http://"+serverIpAddress+"/demo/route/aut_post.php","cod="+URLEncoder.encode(codul.getText().toString()),"tip="+sptip.getSelectedItem().toString(),"rand="+System.currentTimeMillis()};
		taskpd.execute(postarray);
		try{ 
			 // Waits for the reply through get(), so the following steps see the complete
			 // response.
			 rezultat=taskpd.get();
			 if(rezultat.indexOf("Eroare")==0){okeiu="2";Toast.makeText(getApplicationContext(), "Eroare autentificare 2.3\n"+rezultat, Toast.LENGTH_SHORT).show();}
			 else  {  if(rezultat.indexOf(";")>0) {
				 try {
					 
						// The config file is deleted and recreated so the file opened in append
						// mode starts empty.
						if (configfile.exists()) {
							configfile.delete();
						}
						configfile.createNewFile();
						FileOutputStream ftempjobs = new FileOutputStream(configfile,true);
						PrintStream pwtempjobs = new PrintStream(ftempjobs);
							// Expected reply is server;car;idf;idu and, for the Agent type, idp as
							// a fifth field.
							String rezt[]=rezultat.split(";");
							// With fewer than four fields the file is left empty and the static
							// fields keep their old values, yet the method still returns "1".
							if(rezt.length>=4) {
						pwtempjobs.println("server="+rezt[0]); pwtempjobs.flush();server=rezt[0];
						pwtempjobs.println("car="+rezt[1]); pwtempjobs.flush();car=rezt[1];
						pwtempjobs.println("idf="+rezt[2]); pwtempjobs.flush();idf=rezt[2];
						pwtempjobs.println("idu="+rezt[3]); pwtempjobs.flush();idu=rezt[3];
							// For Agent the typed code becomes agent and idp is taken from the
							// fifth field; a reply with only four fields throws inside this try
							// and ends in the 1.8 toast with "0".
							if(sptip.getSelectedItem().toString()=="Agent") 	
				 			{	
						pwtempjobs.println("idp="+rezt[4]); pwtempjobs.flush();idp=rezt[4];
						pwtempjobs.println("agent="+codul.getText()); pwtempjobs.flush();agent=codul.getText().toString();
				 			} else { idp=""; agent="-"; }
								
							}
				 	okeiu="1";
				 	
				 	pwtempjobs.close();
				 	}//try trysa deschid fisieru de config
				 catch (FileNotFoundException ex) {okeiu="0";Toast.makeText(getApplicationContext(), "Eroare autentificare 1.6\n"+rezultat, Toast.LENGTH_SHORT).show();}//catch deschide fis
				 catch (IOException ex) {okeiu="0";Toast.makeText(getApplicationContext(), "Eroare autentificare 1.7\n"+rezultat, Toast.LENGTH_SHORT).show();}
				 catch (Exception ex) {okeiu="0";Toast.makeText(getApplicationContext(), "Eroare autentificare 1.8\n"+rezultat, Toast.LENGTH_SHORT).show();}
				 }
			   }
			
		}catch (InterruptedException e) {okeiu="0";Toast.makeText(getApplicationContext(), "Eroare autentificare 1.1\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (ExecutionException e) {okeiu="0";Toast.makeText(getApplicationContext(), "Eroare autentificare 1.2\n"+e.getMessage(), Toast.LENGTH_SHORT).show();}
		
		
		
		} else { Toast.makeText(getApplicationContext(), "Nu aveti connexiune la internet", Toast.LENGTH_SHORT).show();}

		 return okeiu;
	}
	/**
	 * Fetches the route names for the logged-in car and user and loads them into spruta; returns
	 * "1" on success, "3" when a reply without ';' contains NOJOB, and "0" otherwise.
	 */
	public String  getRute() {
		
		String okeiu="0",rezultat="";
		ConnectivityManager connMgr = (ConnectivityManager)
				getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
		ProcessGetData taskgd=new ProcessGetData();
		// Uses the server, car, idu and idf stored by autentificare, so it needs a prior
		// successful login.
		String[] preluare={"http://"+server+"/gps/rutare/incarca_minirute_android.php?car="+car+"&idu="+idu+"&idf="+idf+"&rnd="+System.currentTimeMillis(),""};
		taskgd.execute(preluare);
		
		try{ 
			 rezultat=taskgd.get();
			 if(rezultat.indexOf("Eroare")==0){okeiu="0";Toast.makeText(getApplicationContext(), "Eroare getruta 1.3\n"+rezultat, Toast.LENGTH_SHORT).show();
			 }
			 else  {  if(rezultat.indexOf(";")<0) {okeiu="0";if(rezultat.indexOf("NOJOB")>=0) okeiu="3";Toast.makeText(getApplicationContext(), "Eroare getruta 1.4\n"+rezultat, Toast.LENGTH_SHORT).show();}
			 else{
				 try {
					 	
					 	String rezt[]=rezultat.split(";");
					// The adapter is cleared first, so a reply made only of separators leaves the
					// spinner empty while the method still returns "1".
					int amitemi=0; spruta.setAdapter(null);
					 List<String> list = new ArrayList<String>();
						    for(int i=0;i<rezt.length;i++){
						    // Empty pieces such as those from a trailing ';' are dropped; for
						    // "R1;;R2;" the list is R1 and R2.
						    if(rezt[i].length()>0) {list.add(rezt[i]); amitemi=1;}
						    }
						    if(amitemi==1){
						    ArrayAdapter<String> dataAdapter;
						 dataAdapter = new ArrayAdapter<String>(this,R.layout.spinner_item, list);		
							 dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
							 // attaching data adapter to spinner
						  spruta.setAdapter(dataAdapter);
						    }
						    okeiu="1";
					 	}
					
				 catch (Exception ex) {okeiu="0";Toast.makeText(getApplicationContext(), "Eroare getrute 1.8\n"+rezultat, Toast.LENGTH_SHORT).show();}
				 }
			   }
			
		}catch (InterruptedException e) {okeiu="0";Toast.makeText(getApplicationContext(), "Eroare getruta 1.1\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
	
		} catch (ExecutionException e) {okeiu="0";Toast.makeText(getApplicationContext(), "Eroare getruta 1.2\n"+e.getMessage(), Toast.LENGTH_SHORT).show();}
		
		
		
		} else { Toast.makeText(getApplicationContext(), "Getruta: Nu aveti connexiune la internet", Toast.LENGTH_SHORT).show();}

		 return okeiu;
	}
	
	/**
	 * Downloads one route and rewrites ruta.txt, dategeneraleruta.txt, rezolvari.txt and jobs.txt
	 * from it; returns "1" on success, "3" when a reply without "<d>" contains NOJOB, and "0"
	 * otherwise.
	 */
	public String  getRuta() {
		
		String okeiu="0",rezultat="";
		ConnectivityManager connMgr = (ConnectivityManager)
				getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
		String rutt="";
			 // With an empty spinner the route parameter is sent as an empty string.
			 if(spruta.getCount()>0) {
				 rutt=spruta.getSelectedItem().toString();
				 }
			 
			 
		ProcessGetData taskgd=new ProcessGetData();
		
		String[] preluare={"http://"+server+"/gps/rutare/incarca_miniruta_android.php?car="+car+"&idu="+idu+"&idf="+idf+"&idp="+idp+"&agent="+URLEncoder.encode(agent)+"&ruta="+URLEncoder.encode(rutt)+"&rnd="+System.currentTimeMillis(),""};
		taskgd.execute(preluare);
		
		
		try{ 
			 rezultat=taskgd.get();
			 if(rezultat.indexOf("Eroare")==0) {okeiu="0";Toast.makeText(getApplicationContext(), "Eroare getruta 1.3\n"+rezultat, Toast.LENGTH_SHORT).show();
			 }
			 else  {  if(rezultat.indexOf("<d>")<0) {okeiu="0";if(rezultat.indexOf("NOJOB")>=0) okeiu="3";Toast.makeText(getApplicationContext(), "Eroare getruta 1.4\n"+rezultat, Toast.LENGTH_SHORT).show();}
			 else{
				 try {
					 	// ruta.txt keeps the raw reply; button 1 and button 4 open the list screen
					 	// from it when a later fetch fails.
					 	if (ruta.exists()) { ruta.delete();}
					 	
					 	ruta.createNewFile();
					 	FileOutputStream fosruta = new FileOutputStream(ruta, true);
					
					 	PrintStream pwruta = new PrintStream(fosruta);
						pwruta.println(rezultat);
						pwruta.flush();
						pwruta.close();
					 	// The reply fields split by "<d>" are read by index: 0 id, 1 tiprez, 2
					 	// datain, 3 devizitat, 4 rutaopt, 5 pp, 6 po, 7 vizitate, 8 rezolvari, 9
					 	// vizitate_fixe, 10 rezolvari_fixe; any missing index throws and ends in
					 	// the 1.8 toast.
					 	String rezt[]=rezultat.split("<d>");
					 	dgr[0]=rezt[0].replace("id=", "");
					 	dgr[1]=rezt[2].replace("datain=", "");
					 	
					 	if (dategeneraleruta.exists()) { dategeneraleruta.delete();}
					 	dategeneraleruta.createNewFile();
					 	FileOutputStream fosdgr = new FileOutputStream(dategeneraleruta, true);
					
					 	PrintStream pwdgr = new PrintStream(fosdgr);
						// Stored as one line "id;datain".
						pwdgr.println(dgr[0]+";"+dgr[1]);
						pwdgr.flush();
						pwdgr.close();fosdgr.close();
						// Each ';'-separated tiprez entry becomes one line of rezolvari.txt.
						String rezt1[]=rezt[1].replace("tiprez=", "").split(";");
						
					 	if (rezolvari.exists()) { rezolvari.delete();}
					 	rezolvari.createNewFile();
					 	FileOutputStream fosrezv = new FileOutputStream(rezolvari, true);
					 	PrintStream pwrezv = new PrintStream(fosrezv);
					 	for(int i=0;i<rezt1.length;i++) {
					 		pwrezv.println(rezt1[i]);
							pwrezv.flush();
					 	}
					 	pwrezv.close();
					 	// rezolvari holds one "motiv,moment" entry per route point, matched by
					 	// index; rezolvari_fixe holds entries for the pp and po points at indexes
					 	// 0 and 1.
					 	String rezt2[]=rezt[8].replace("rezolvari=", "").split(";");
					 	String rezt3[]=rezt[10].replace("rezolvari_fixe=", "").split(";");
					 	// pos numbers the jobs lines from 0 in the order they are written.
					 	String detpuncte[];int pos=0;
					 	String puncte[]={};
						if (jobsfile.exists()) {jobsfile.delete();}
						jobsfile.createNewFile();
						FileOutputStream fosjobs = new FileOutputStream(jobsfile, true);
						PrintStream pwjobs = new PrintStream(fosjobs);
						// The pp point, when present, is written first as
						// name,lat,lon,tippunct,durate and an optional cantitati; the first
						// character of vizitate_fixe marks it solved.
						if(rezt[5].replace("pp=", "").length()>0) {
						detpuncte=rezt[5].replace("pp=", "").split(",");
						 if(rezt[9].replace("vizitate_fixe=", "").substring(0,1).equals("1")) {
							 String solutie[]=rezt3[0].split(",");
							 pwjobs.println("1<d>pos="+pos+"<d>name="+detpuncte[0]+"<d>lat="+detpuncte[1]+"<d>lon="+detpuncte[2]+"<d>tippunct="+detpuncte[3]+"<d>durate="+detpuncte[4]+"<d>cantitati="+(detpuncte.length>5?detpuncte[5]:"")+"<d>rezolvat=1<d>motivrez="+solutie[0]+"<d>momentrez="+solutie[1]);pwjobs.flush();pos++;
						 } else  { pwjobs.println("1<d>pos="+pos+"<d>name="+detpuncte[0]+"<d>lat="+detpuncte[1]+"<d>lon="+detpuncte[2]+"<d>tippunct="+detpuncte[3]+"<d>durate="+detpuncte[4]+"<d>cantitati="+(detpuncte.length>5?detpuncte[5]:"")+"<d>rezolvat=0<d>motivrez=-<d>momentrez=-");pwjobs.flush();pos++;}}
						
							// The optimised order rutaopt is preferred; devizitat is used only
							// when rutaopt is empty, and with both empty no route points are
							// written.
							if(rezt[4].replace("rutaopt=", "").length()>0) { puncte=rezt[4].replace("rutaopt=", "").split(";"); } else { if(rezt[3].replace("devizitat=", "").length()>0) { puncte=rezt[3].replace("devizitat=", "").split(";");}}
							 for(int i=0;i<puncte.length;i++) {
								 
								String sol[]=puncte[i].split(",");
								// Character i of vizitate flags point i, so vizitate "101" over
								// three points marks points 0 and 2 as solved with rezolvari
								// entries 0 and 2.
								if(rezt[7].replace("vizitate=", "").substring(i,(i+1)).equals("1")) { 
									String solutie[]=rezt2[i].split(",");
									pwjobs.println("1<d>pos="+pos+"<d>name="+sol[0]+"<d>lat="+sol[1]+"<d>lon="+sol[2]+"<d>tippunct="+sol[3]+"<d>durate="+sol[4]+"<d>cantitati="+sol[5]+"<d>rezolvat=1<d>motivrez="+solutie[0]+"<d>momentrez="+solutie[1]);pwjobs.flush();pos++;
								} else {
								 pwjobs.println("1<d>pos="+pos+"<d>name="+sol[0]+"<d>lat="+sol[1]+"<d>lon="+sol[2]+"<d>tippunct="+sol[3]+"<d>durate="+sol[4]+"<d>cantitati="+sol[5]+"<d>rezolvat=0<d>motivrez=-<d>momentrez=-");
								pwjobs.flush();pos++;
								}
							 }
						
					 	// The po point, when present, is written last and uses the second
					 	// character of vizitate_fixe; pos is not advanced after it.
					 	if(rezt[6].replace("po=", "").length()>0) {
					 		
							detpuncte=rezt[6].replace("po=", "").split(",");
					 		
							 if(rezt[9].replace("vizitate_fixe=", "").substring(1,2).equals("1")) {
								 String solutie[]=rezt3[1].split(",");
								 pwjobs.println("1<d>pos="+pos+"<d>name="+detpuncte[0]+"<d>lat="+detpuncte[1]+"<d>lon="+detpuncte[2]+"<d>tippunct="+detpuncte[3]+"<d>durate="+detpuncte[4]+"<d>cantitati="+(detpuncte.length>5?detpuncte[5]:"")+"<d>rezolvat=1<d>motivrez="+solutie[0]+"<d>momentrez="+solutie[1]);pwjobs.flush();
							 } else  { pwjobs.println("1<d>pos="+pos+"<d>name="+detpuncte[0]+"<d>lat="+detpuncte[1]+"<d>lon="+detpuncte[2]+"<d>tippunct="+detpuncte[3]+"<d>durate="+detpuncte[4]+"<d>cantitati="+(detpuncte.length>5?detpuncte[5]:"")+"<d>rezolvat=0<d>motivrez=-<d>momentrez=-");pwjobs.flush();
							 }
					 	}
					 	pwjobs.close();
					 	// Every jobs line begins "1<d>", the same start getJobs requires of its
					 	// reply.
					 	okeiu="1";	
				 	}
					
				 catch (FileNotFoundException ex) {okeiu="0";Toast.makeText(getApplicationContext(), "Eroare getruta 1.6\n"+rezultat, Toast.LENGTH_SHORT).show();}//catch deschide fis
				 catch (IOException ex) {okeiu="0";Toast.makeText(getApplicationContext(), "Eroare getruta 1.7\n"+rezultat, Toast.LENGTH_SHORT).show();}
				 catch (Exception ex) {okeiu="0";Toast.makeText(getApplicationContext(), "Eroare getruta 1.8\n"+rezultat, Toast.LENGTH_SHORT).show();}
				 }
			   }
			
		}catch (InterruptedException e) {okeiu="0";Toast.makeText(getApplicationContext(), "Eroare getruta 1.1\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
	
		} catch (ExecutionException e) {okeiu="0";Toast.makeText(getApplicationContext(), "Eroare getruta 1.2\n"+e.getMessage(), Toast.LENGTH_SHORT).show();}
		
		
		
		} else { Toast.makeText(getApplicationContext(), "Getruta: Nu aveti connexiune la internet", Toast.LENGTH_SHORT).show();}

		 return okeiu;
	}
	
	/**
	 * Fetches the job list for the typed code and writes it to jobs.txt; returns "1" on success
	 * and "0" otherwise.
	 */
	public String  getJobs() {
		
		
		String okeiu="0",rezultat="";
		ConnectivityManager connMgr = (ConnectivityManager)
				getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
		ProcessGetData taskgd=new ProcessGetData();
		String[] preluare={"http://"+server+"/demo/dajobs.php?cod="+URLEncoder.encode(codul.getText().toString())+"&rand="+System.currentTimeMillis(),""};
		
		taskgd.execute(preluare);
		try{ 
			 rezultat=taskgd.get();
			 if(rezultat.indexOf("Eroare")==0) {okeiu="0";Toast.makeText(getApplicationContext(), "Eroare getjobs 3.3\n"+rezultat, Toast.LENGTH_SHORT).show();
			 }
			 else  {  if(rezultat.indexOf("1<d>")!=0) {okeiu="0";
			 Toast.makeText(getApplicationContext(), "Eroare getjobs 1.4\n"+rezultat, Toast.LENGTH_SHORT).show();}
			 else{
				 try {
					 	if (jobsfile.exists()) { jobsfile.delete();}
					 	jobsfile.createNewFile();
					 	FileOutputStream ftempjobs = new FileOutputStream(jobsfile, true);
					 	PrintStream pwtempjobs = new PrintStream(ftempjobs);
					 	// Records are separated by "<l>" and each non-empty one becomes one line
					 	// of jobs.txt.
					 	String rezt[]=rezultat.split("<l>");
						for(int i=0;i<rezt.length;i++){
						    if(rezt[i].length()>0) {pwtempjobs.println(rezt[i]); pwtempjobs.flush();}
						    }
					okeiu="1";
					 	pwtempjobs.close();
					 	}
				 	catch (FileNotFoundException ex) {okeiu="0";Toast.makeText(getApplicationContext(), "Eroare getjobs 1.6\n"+rezultat, Toast.LENGTH_SHORT).show();}//catch deschide fis
				 catch (IOException ex) {okeiu="0";Toast.makeText(getApplicationContext(), "Eroare getjobs 1.7\n"+rezultat, Toast.LENGTH_SHORT).show();}
				 catch (Exception ex) {okeiu="0";Toast.makeText(getApplicationContext(), "Eroare getjobs 1.8\n"+rezultat, Toast.LENGTH_SHORT).show();}
			   }
		}	
		}catch (InterruptedException e) {okeiu="0";Toast.makeText(getApplicationContext(), "Eroare getjobs 1.1\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (ExecutionException e) {okeiu="0";Toast.makeText(getApplicationContext(), "Eroare getjobs 1.2\n"+e.getMessage(), Toast.LENGTH_SHORT).show();}
		} else { Toast.makeText(getApplicationContext(), "GetJobs: Nu aveti connexiune la internet", Toast.LENGTH_SHORT).show();}

		 return okeiu;
	}
	
	public void addListenerOnButton1() {
		 
		button = (Button) findViewById(R.id.button1);
 
		button.setOnClickListener(new View.OnClickListener() {
 
			@Override
			public void onClick(View view) {
				// faranet is 1 when login returned "0", 2 when the route fetch failed without
				// NOJOB, and 0 otherwise.
				int faranet=0;
				String rezaut=autentificare();
				if(rezaut=="1") { 
							// idp is non-empty only after an Agent login, so Agent users get their
							// route directly and the other types only get the route list.
							if(idp.length()>0 && agent.length()>0 ) { String rezjobs=getRuta();
						if(rezjobs=="1") {
							Intent lst = new Intent(view.getContext(), liste.class);
							startActivity(lst);}
							else {
								if(rezjobs=="3") { Toast.makeText(getApplicationContext(), "Nu aveti nici o ruta programata.", Toast.LENGTH_SHORT).show();} else faranet=2;
								}
							} else {
										String rezjobs=getRute();
										if(rezjobs=="1") {
															Toast.makeText(getApplicationContext(), "Datele au venit", Toast.LENGTH_SHORT).show();
										} else {
											if(rezjobs=="3") { Toast.makeText(getApplicationContext(), "Nu aveti nici o ruta programata.", Toast.LENGTH_SHORT).show();} else faranet=2;
										}
							}
					} else {
						// A "2" reply is a server refusal, so it does not fall back to stored
						// data.
						if(rezaut!="2")faranet=1; }
				// without fresh data, open the route saved earlier
				if(faranet>0 && ruta.exists()) {
					// Opens the list screen from the ruta.txt saved by an earlier getRuta.
					Intent lst = new Intent(view.getContext(), liste.class);
					startActivity(lst);
					}
			}
		});
		
	}
	
/**
 * Loads the route chosen in spruta using the identifiers from the last login, with the same
 * fallback to ruta.txt as button 1.
 */
public void addListenerOnButton4() {
		 
		button = (Button) findViewById(R.id.button4);
 
		button.setOnClickListener(new View.OnClickListener() {
 
			@Override
			public void onClick(View view) {
				// Stops early when getRute has not filled the spinner.
				if(spruta.getCount()==0)  {Toast.makeText(getApplicationContext(), "Nu ati ales nici o ruta!", Toast.LENGTH_LONG).show(); return;}
				int faranet=0;
				
						String rezjobs=getRuta();
						if(rezjobs=="1") {
							Intent lst = new Intent(view.getContext(), liste.class);
							startActivity(lst);}
							else {
								if(rezjobs=="3") { Toast.makeText(getApplicationContext(), "Nu aveti nici o ruta programata.", Toast.LENGTH_SHORT).show();} else faranet=2;
								}
							if(faranet>0 && ruta.exists()) {
								Intent lst = new Intent(view.getContext(), liste.class);
								startActivity(lst);
								}
							} 
			
		});
		
	}
	
/**
 * Closes this screen.
 */
public void addListenerOnButton2() {
	 
	 button = (Button) findViewById(R.id.button2);

	 button.setOnClickListener(new View.OnClickListener() {

		 @Override
		 public void onClick(View view) {
			 finish();
		 }
	 });

}
/**
 * Opens the alimentari screen after a successful login, only for the Masina type.
 */
public void addListenerOnButton3() {
	 
	 button = (Button) findViewById(R.id.button3);

	 button.setOnClickListener(new View.OnClickListener() {

		 @Override
		 public void onClick(View view) {
			 // The check runs before autentificare, so other types send no request.
			 if(!sptip.getSelectedItem().toString().equals("Masina")) {
				 Toast.makeText(getApplicationContext(), "Alimentarile se introduc doar la masini!", Toast.LENGTH_SHORT).show();
				 return;
			 }
			// Any result other than "1" leaves the user on this screen; the toasts inside
			// autentificare report the reason.
			String rezaut=autentificare();
		
			 if(rezaut=="1") { 
					Intent lst = new Intent(view.getContext(), alimentari.class);
					startActivity(lst);}
		 }
	 });

}
}
