/*
 * Lists clients from jobs.txt in a chain of up to six spinners, where picking an entry at one
 * level loads its sub-entries from the same file into the next spinner. It also records arrival at
 * and departure from the client picked in the first spinner. onCreate finds the views and reads
 * the route header through getDategenerale. It then fills the first spinner through getClients and
 * addItemsOnSpinner1, and replays the local route file in putsosplecul to recolour clients already
 * visited. Five static arrays, all indexed by the first spinner's position, hold each client's
 * encoded name, coordinates and colour states, and sosire and plecare read and update them. A
 * timer refreshes the GPS precision label every three seconds.
 */
package optim.m2m;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

public class liste extends Activity  {
	public static Spinner sp1;
	public static Spinner sp2;
	public static Spinner sp3;
	public static Spinner sp4;
	public static Spinner sp5;
	public static Spinner sp6;
	Button button;
	/**
	 * Parallel arrays with one slot per first-level client, in sp1 order. cullist is the row
	 * colour, culsos the arrival state and culple the departure state, all first copied from
	 * jobs.txt ("green", "red" or "blue"). numep holds the still-encoded name and coordp holds
	 * "lat~lon".
	 */
	public static String[] cullist = null;
	public static String[] culsos = null;
	public static String[] culple = null;
	public static String[] numep = null;
	public static String[] coordp = null;
	/**
	 * Screen width in pixels, used to set the height of the arrival and departure buttons.
	 */
	public static int bwidth = 0;
	TextView textprecizie;
	/**
	 * Runs timerTask every three seconds after a one-second delay; onDestroy cancels it.
	 */
	private Timer timer2 = new Timer();
	/**
	 * Created on the UI thread, so messages sent from the timer's own thread are handled here and
	 * may touch textprecizie. Every message rewrites the label from autentificare.precizie,
	 * whatever the message holds.
	 */
	final Handler hlst = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			textprecizie.setText("Precizie: "+autentificare.precizie);
			return false;
		}
	});
	
	CheckedTextView combo;
	/**
	 * Application context set in onCreate; the file paths and getDategenerale are built from it,
	 * so none of them can run before onCreate assigns it.
	 */
	public static Context context;
	File jobsfile;
	File logfile;
	File logfiletemp;
	File dategeneraleruta;
	/**
	 * Per-route log of arrivals and departures named ruta<dgr[0]>.txt; it is assigned only in
	 * getDategenerale, which must run before putsosplecul, sosire or plecare touch it.
	 */
	File idruta;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.liste);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Read before the button listeners are attached because they size buttons 1 and 2 from it.
		bwidth = metrics.widthPixels;
		
		textprecizie = (TextView) findViewById(R.id.txtPrecizie);
		
		sp1 = (Spinner) findViewById(R.id.spinner1);
		sp2 = (Spinner) findViewById(R.id.spinner2);
		sp3 = (Spinner) findViewById(R.id.spinner3);
		sp4 = (Spinner) findViewById(R.id.spinner4);
		sp5 = (Spinner) findViewById(R.id.spinner5);
		sp6 = (Spinner) findViewById(R.id.spinner6);
		// Only the first level is visible at start; deeper spinners appear once a selection gives
		// them entries.
		sp2.setVisibility(View.GONE);
		sp3.setVisibility(View.GONE);
		sp4.setVisibility(View.GONE);
		sp5.setVisibility(View.GONE);
		sp6.setVisibility(View.GONE);
		// One listener serves all six spinners and tells them apart by view id.
		sp1.setOnItemSelectedListener(myListener);
		sp2.setOnItemSelectedListener(myListener);
		sp3.setOnItemSelectedListener(myListener);
		sp4.setOnItemSelectedListener(myListener);
		sp5.setOnItemSelectedListener(myListener);
		sp6.setOnItemSelectedListener(myListener);
		
		context = getApplicationContext();
		
		jobsfile = new File(context.getFilesDir(),"jobs.txt");
		logfile = new File(context.getFilesDir(),"logic.txt");
		logfiletemp = new File(context.getFilesDir(),"logictemp.txt");
		dategeneraleruta = new File(context.getFilesDir(),"dategeneraleruta.txt");
	
		addListenerOnButton1();
		addListenerOnButton2();
		addListenerOnButton3();
		addListenerOnButton4();
		addListenerOnButton5();
		// Sets autentificare.dgr and idruta, which putsosplecul uses two calls later, so this call
		// must stay before it.
		getDategenerale();
		
		// Level 1 needs no parent name; the result carries names, colours and coordinates as
		// "<d>"-delimited strings.
		String[] rez2 = getClients(1,"");
		addItemsOnSpinner1(rez2);
		
		
		// Runs after the first spinner is filled because it matches log lines against numep and
		// skips all work while sp1 is empty.
		putsosplecul();
		timer2.schedule(new timerTask(),1000, 3000);
	}

	@Override
	protected void onDestroy() {
		// Stops the timer thread so it no longer posts to the handler of a destroyed activity.
		timer2.cancel();
		super.onDestroy();
	}
	
	/**
	 * Replaces the space and twelve punctuation characters with percent codes, e.g. "A B;C"
	 * becomes "A%20B%3BC". The percent sign itself is left as is, so decodarehtml restores the
	 * input exactly only when the input held no such codes already.
	 */
	public static String codarehtml (String sursa) {
		
		String rez = sursa;
		rez = rez.replace(";", "%3B");
		rez = rez.replace(" ", "%20");
		rez = rez.replace("\\", "%5C");
		rez = rez.replace("&", "%26");
		rez = rez.replace("'", "%27");
		rez = rez.replace("\"", "%22");
		rez = rez.replace(",", "%2C");
		rez = rez.replace("=", "%3D");
		rez = rez.replace("?", "%3F");
		rez = rez.replace("/", "%2F");
		rez = rez.replace("(", "%28");
		rez = rez.replace(")", "%29");
		rez = rez.replace("+","%2B");

		return rez;
	}
	/**
	 * Reverses codarehtml and also turns %60 into a backquote, e.g. "A%20B%3BC" back to "A B;C".
	 * numep keeps names encoded, and this produces the text shown in sp1.
	 */
	public static String decodarehtml (String sursa) {
		
		String rez = sursa;
		rez = rez.replace("%3B", ";");
		rez = rez.replace("%20", " ");
		rez = rez.replace("%22", "\"");
		rez = rez.replace("%5C", "\\");
		rez = rez.replace("%26", "&");
		rez = rez.replace("%60", "`");
		rez = rez.replace("%27", "'");
		rez = rez.replace("%2C", ",");
		rez = rez.replace("%3D", "=");
		rez = rez.replace("%3F", "?");
		rez = rez.replace("%2F", "/");
		rez = rez.replace("%28", "(");
		rez = rez.replace("%29", ")");
		rez = rez.replace("%2B","+");

		return rez;
	}
	/**
	 * Degrees to radians, e.g. 180 gives pi.
	 */
	public double grad_rad(double unghi) {
		return Math.PI * unghi / 180;
	}
	/**
	 * Great-circle distance in metres by the spherical law of cosines on a sphere of radius
	 * 6,366,000 m. Both branches apply the same formula; together they leave 0.0 for identical
	 * points without calling acos. Example: one degree of latitude on the same meridian gives
	 * about 0.017453 rad times R, roughly 111,100 m.
	 */
	public double dis_2p (double latitudine1, double longitudine1, double latitudine2, double longitudine2) {
		double rezult = 0.0;
		double R = 6366000; //m 
		if (latitudine1 != latitudine2) {
		rezult = Math.cos(grad_rad(latitudine1))*Math.cos(grad_rad(latitudine2))*Math.cos(grad_rad(longitudine2)-grad_rad(longitudine1)) + Math.sin(grad_rad(latitudine1))*Math.sin(grad_rad(latitudine2));
		rezult = (Math.acos(rezult))*R;
		}
		else if (longitudine1 != longitudine2) {
			rezult = Math.cos(grad_rad(latitudine1))*Math.cos(grad_rad(latitudine2))*Math.cos(grad_rad(longitudine2)-grad_rad(longitudine1)) + Math.sin(grad_rad(latitudine1))*Math.sin(grad_rad(latitudine2));
			rezult = (Math.acos(rezult))*R;
		}
		return rezult;
	}
	/**
	 * Distance from the selected first-level client to the current position, taking
	 * autentificare.lat and lon each divided by 3600. Returns -2 when the client's coordp entry
	 * does not split into exactly two parts on "~", -1 when either part fails to parse (the
	 * exception is swallowed), and otherwise the metres from dis_2p.
	 */
	public double distclie() {
		double dd = -1;
		String[] temp2 = coordp[sp1.getSelectedItemPosition()].split("~");
		if (temp2.length == 2) {
			try {
				dd = dis_2p(Double.parseDouble(temp2[0]),Double.parseDouble(temp2[1]),(autentificare.lat/3600.0),(autentificare.lon/3600.0));
				
			} catch (Exception e) {
			}
		}
		else 
			return -2;
		return dd;
	}
	public void getDategenerale() {
		
		// The header is loaded from disk only when this check on dgr[0] passes; a first line of
		// one character or less leaves dgr as it was.
		if (autentificare.dgr[0] == "0") {
		try {
			 
			FileInputStream f_dgr = new FileInputStream(dategeneraleruta);
            InputStreamReader inputStreamReader_dgr = new InputStreamReader(f_dgr);
            BufferedReader bufferedReader_dgr = new BufferedReader(inputStreamReader_dgr);
            
            String line_dgr;
            
            if((line_dgr = bufferedReader_dgr.readLine()) != null) {
            	
            	if (line_dgr.length() > 1) {
            		// Header fields are separated by ";" and the first one names the route file
            		// below.
            		autentificare.dgr = line_dgr.split(";");
            	}
            } 
            
            f_dgr.close();
            inputStreamReader_dgr.close();
            bufferedReader_dgr.close();
		} catch( FileNotFoundException ex1 ) {
			Toast.makeText(getApplicationContext(),"Eroare dategeneraleruta 2.1\n"+ex1.getMessage(),Toast.LENGTH_LONG).show();
		} catch( IOException ex2 ) {
			Toast.makeText(getApplicationContext(),"Eroare dategeneraleruta 2.2\n"+ex2.getMessage(),Toast.LENGTH_LONG).show();
		}}

        try {
			// The route file name comes from the first header field, e.g. dgr[0] "17" gives
			// ruta17.txt. An empty file is created when missing, so later reads and appends find
			// it.
			idruta = new File(context.getFilesDir(),"ruta"+autentificare.dgr[0]+".txt");
			if (!idruta.exists()) {
					idruta.createNewFile();
			}
        } catch( FileNotFoundException ex1 ) {
			Toast.makeText(getApplicationContext(),"Eroare dategeneraleruta 2.1\n"+ex1.getMessage(),Toast.LENGTH_LONG).show();
		} catch( IOException ex2 ) {
			Toast.makeText(getApplicationContext(),"Eroare dategeneraleruta 2.2\n"+ex2.getMessage(),Toast.LENGTH_LONG).show();
		}
		
	}
	
	/**
	 * Reads jobs.txt and returns three strings: names, colours and coordinates, each starting with
	 * "<d>" and with "<d>" after every value. A line's level is its prefix, from "1<d>" up to
	 * "123456<d>". For pos 1 every first-level line is taken. For pos 2 to 6 only the level-pos
	 * lines are taken that follow the level pos-1 line whose name equals name, up to the next line
	 * of that parent level. Reading stops at end of file or at the first line of five characters
	 * or less. On a read error all three strings are empty.
	 */
	public String[] getClients(int pos, String name) {
		String[] coord = null;
		String rezul = "";
		String coorduri = "";
		String culori = "";
		
		try {
			 
			FileInputStream f_jobs = new FileInputStream(jobsfile);
            InputStreamReader inputStreamReader_jobs = new InputStreamReader(f_jobs);
            BufferedReader bufferedReader_jobs = new BufferedReader(inputStreamReader_jobs);
            
            String line_jobs;
            // Each accumulator starts with the delimiter, so splitting on "<d>" later yields an
            // empty first element that the spinner fillers skip.
            String rez1 = "<d>";
            String coo1 = "<d>";
            String cul1 = "<d>";
            
            if(pos != 1) {
            	// start: 0 = parent not found yet, 1 = inside the parent, 2 = past the parent
            	int start = 0;
            	if (pos == 2) {
            		// Children must sit right after their parent: once start is 2 no branch
            		// matches again, so a later block under the same parent name is ignored.
            		while((line_jobs = bufferedReader_jobs.readLine()) != null && line_jobs.length() > 5){
               	     // The prefix test with indexOf == 0 keeps "12<d>" lines out, since they do
               	     // not begin with "1<d>".
               	     if (start == 0 && line_jobs.indexOf("1<d>") == 0) {
               	    	 String[] s = line_jobs.split("<d>");
               	    	 for (int i = 0; i < s.length; i++) {
               	    		 if (s[i].indexOf("name=") == 0) {
               	    			 // Compared against the raw, still-encoded field text, which is
               	    			 // why the first-level caller passes numep rather than the decoded
               	    			 // display name.
               	    			 if (s[i].substring(5).equals(name)) {
               	    				 start = 1;
               	    			 }
               	    		 }
               	    	 }
               	    	 continue;
               	     }
               	     if (start == 1 && line_jobs.indexOf("12<d>") == 0) {
                    	 String s[] = line_jobs.split("<d>");
	               	     for (int i = 0; i < s.length; i++) {
	               	    	if (s[i].indexOf("name=") == 0) {
	               	    		rez1 += s[i].substring(5)+"<d>";
               				}
	               	    	else if (s[i].indexOf("rezolvat=1") == 0) {
    							cul1 += ("green"+"<d>");
    						}
    						else if (s[i].indexOf("rezolvat=0") == 0) {
    							cul1 += ("red"+"<d>");
    						}	
    						else if (s[i].indexOf("rezolvat=2") == 0) {
    							cul1 += ("blue"+"<d>");
    						}
	               	     }
	               	     continue;
               	     }
               	     // The next first-level line closes the parent's block.
               	     if (start == 1 && line_jobs.indexOf("1<d>") == 0) {
               	    	 start = 2;
               	     }
       	     	}
	         }
	         else 
            		if (pos == 3) {
            		// Same scan one level down: the parent is a "12<d>" line, the children are
            		// "123<d>" lines, and the block ends at the next "12<d>" line. First-level
            		// lines in between neither close it nor add to it.
            		while((line_jobs = bufferedReader_jobs.readLine()) != null && line_jobs.length() > 5){
               	     if (start == 0 && line_jobs.indexOf("12<d>") == 0) {
               	    	 String[] s = line_jobs.split("<d>");
	               	     for (int i = 0; i < s.length; i++) {
	               	    	if (s[i].indexOf("name=") == 0) {
	               	    		if (s[i].substring(5).equals(name)) {
	               				    start = 1;
	               	    		}
               				}
	               	     }
	               	     continue;
               	     }
               	     if (start == 1 && line_jobs.indexOf("123<d>") == 0) {
                    	 String s[] = line_jobs.split("<d>");
                    	 for (int i = 0; i < s.length; i++) {
               	    		if (s[i].indexOf("name=") == 0) {
               	    			rez1 += s[i].substring(5)+"<d>";
            				}
               	    		else if (s[i].indexOf("rezolvat=1") == 0) {
    							cul1 += ("green"+"<d>");
    						}
    						else if (s[i].indexOf("rezolvat=0") == 0) {
    							cul1 += ("red"+"<d>");
    						}	
    						else if (s[i].indexOf("rezolvat=2") == 0) {
    							cul1 += ("blue"+"<d>");
    						}
               	    	}
                    	 continue;
               	     }
               	     if (start == 1 && line_jobs.indexOf("12<d>") == 0) {
               	    	 start = 2;
               	     }
       	     	}
	         }
	         else 
            		if (pos == 4) {
            		// Same scan for level 4 under a "123<d>" parent, ending at the next "123<d>"
            		// line.
            		while((line_jobs = bufferedReader_jobs.readLine()) != null && line_jobs.length() > 5){
               	     if (start == 0 && line_jobs.indexOf("123<d>") == 0) {
	               	   	String[] s = line_jobs.split("<d>");
		               	for (int i = 0; i < s.length; i++) {
		               	    if (s[i].indexOf("name=") == 0) {
		               	    	if (s[i].substring(5).equals(name)) {
		               	    		start = 1;
		               	    	}
	               			}
		               	}
		               	continue;
               	     }
               	     if (start == 1 && line_jobs.indexOf("1234<d>") == 0) {
                    	 String s[] = line_jobs.split("<d>");
                    	 for (int i = 0; i < s.length; i++) {
               	    		if (s[i].indexOf("name=") == 0) {
               	    			rez1 += s[i].substring(5)+"<d>";
            				}
               	    		else if (s[i].indexOf("rezolvat=1") == 0) {
    							cul1 += ("green"+"<d>");
    						}
    						else if (s[i].indexOf("rezolvat=0") == 0) {
    							cul1 += ("red"+"<d>");
    						}	
    						else if (s[i].indexOf("rezolvat=2") == 0) {
    							cul1 += ("blue"+"<d>");
    						}
               	    	}
                    	 continue;
               	     }
               	     if (start == 1 && line_jobs.indexOf("123<d>") == 0) {
               	    	 start = 2;
               	     }
       	     	}
	         }
	         else 
	        		if (pos == 5) {
	        		// Same scan for level 5 under a "1234<d>" parent, ending at the next "1234<d>"
	        		// line.
	        		while((line_jobs = bufferedReader_jobs.readLine()) != null && line_jobs.length() > 5){
	           	     if (start == 0 && line_jobs.indexOf("1234<d>") == 0) {
		               	   	String[] s = line_jobs.split("<d>");
			               	for (int i = 0; i < s.length; i++) {
			               	    if(s[i].indexOf("name=") == 0) {
			               	    	if (s[i].substring(5).equals(name)) {
			               	    		start = 1;
			               	    	}
		               			}	
			               	}
			               	continue;
	           	     }
	           	     if (start == 1 && line_jobs.indexOf("12345<d>") == 0) {
                    	 String s[] = line_jobs.split("<d>");
                    	 for (int i = 0; i < s.length; i++) {
               	    		if (s[i].indexOf("name=") == 0) {
               	    			rez1 += s[i].substring(5)+"<d>";
            				}
               	    		else if (s[i].indexOf("rezolvat=1") == 0) {
    							cul1 += ("green"+"<d>");
    						}
    						else if (s[i].indexOf("rezolvat=0") == 0) {
    							cul1 += ("red"+"<d>");
    						}	
    						else if (s[i].indexOf("rezolvat=2") == 0) {
    							cul1 += ("blue"+"<d>");
    						}
               	    	}
                    	 continue;
	           	     }
	           	     if (start == 1 && line_jobs.indexOf("1234<d>") == 0) {
	           	    	 start = 2;
	           	     }
        	     	}
          } else
	        	if (pos == 6) {
		        		// Same scan for level 6 under a "12345<d>" parent, ending at the next
		        		// "12345<d>" line. Any other pos value runs no scan and returns three bare
		        		// "<d>" strings.
		        		while((line_jobs = bufferedReader_jobs.readLine()) != null && line_jobs.length() > 5){
		           	     if (start == 0 && line_jobs.indexOf("12345<d>") == 0) {
			               	   	String[] s = line_jobs.split("<d>");
				               	for (int i = 0; i < s.length; i++) {
				               	    if(s[i].indexOf("name=") == 0) {
				               	    	if (s[i].substring(5).equals(name)) {
				               	    		start = 1;
				               	    	}
			               			}	
				               	}
				               	continue;
		           	     }
		           	     if (start == 1 && line_jobs.indexOf("123456<d>") == 0) {
	                    	 String s[] = line_jobs.split("<d>");
	                    	 for (int i = 0; i < s.length; i++) {
	               	    		if (s[i].indexOf("name=") == 0) {
	               	    			rez1 += s[i].substring(5)+"<d>";
                				}
	               	    		else if (s[i].indexOf("rezolvat=1") == 0) {
	    							cul1 += ("green"+"<d>");
	    						}
	    						else if (s[i].indexOf("rezolvat=0") == 0) {
	    							cul1 += ("red"+"<d>");
	    						}	
	    						else if (s[i].indexOf("rezolvat=2") == 0) {
	    							cul1 += ("blue"+"<d>");
	    						}
	               	    	}
	                    	 continue;
		           	     }
		           	     if (start == 1 && line_jobs.indexOf("12345<d>") == 0) {
		           	    	 start = 2;
		           	     }
	        	     	}
		    }
            }	
            else {
            	// First level: every "1<d>" line adds its name, its colour and a "lat~lon" entry,
            	// so coordinates are collected only here.
            	while((line_jobs = bufferedReader_jobs.readLine()) != null && line_jobs.length() > 5){
            		if (line_jobs.indexOf("1<d>") == 0) {
            			String[] s = line_jobs.split("<d>");
            			for (int i = 0; i < s.length; i++) {
            				if (s[i].indexOf("name=") == 0) {
		               	    	rez1 += s[i].substring(5)+"<d>";
	        				}
            				else if (s[i].indexOf("lat=") == 0) {
	    						coo1 += (s[i].substring(4) + "~");
	    					}
	    					else if (s[i].indexOf("lon=") == 0) {
	    						coo1 += (s[i].substring(4) + "<d>");
	    					}
            				else if (s[i].indexOf("rezolvat=1") == 0) {
		    					cul1 += ("green"+"<d>");
		    				}
		    				else if (s[i].indexOf("rezolvat=0") == 0) {
		    					cul1 += ("red"+"<d>");
		    				}	
		    				else if (s[i].indexOf("rezolvat=2") == 0) {
		    					cul1 += ("blue"+"<d>");
		    				}
            			}
            		}
        	}
            }
            f_jobs.close();
            inputStreamReader_jobs.close();
            bufferedReader_jobs.close();	
            // Results are copied only after the whole read succeeded, so an exception leaves all
            // three empty.
            rezul = rez1;
            culori = cul1;
            coorduri = coo1;
			
		} catch( FileNotFoundException ex1 ) {
			Toast.makeText(getApplicationContext(),"Eroare getClients 2.1\n"+ex1.getMessage(),Toast.LENGTH_LONG).show();
		} catch( IOException ex2 ) {
			Toast.makeText(getApplicationContext(),"Eroare getClients 2.2\n"+ex2.getMessage(),Toast.LENGTH_LONG).show();
		}
		
		// Index 0 holds names, 1 colours and 2 coordinates; coordinates are filled only for pos 1.
		coord = new String[3];
		coord[0] = rezul;
		coord[1] = culori;
		coord[2] = coorduri;
		return coord;
		
	}
	
	/**
	 * Fills the first spinner and rebuilds the parallel per-client arrays. It clears and hides the
	 * five deeper spinners, since their contents belonged to the previous selection. The array
	 * sizes come from the number of colours, so each name line is expected to carry exactly one
	 * rezolvat field.
	 */
	public void addItemsOnSpinner1(String[] itemi) {
		boolean amitemi = false;
		int i;
		int j = 0;
		// Names and coordinates both begin with an empty element, so li[i] and co[i] line up:
		// "<d>A<d>B<d>" and "<d>1~2<d>3~4<d>" pair A with 1~2 and B with 3~4.
		String li[] = itemi[0].split("<d>");
		// Delimiters become spaces before the split, so "<d>green<d>red<d>" gives [green, red]
		// with no empty first element. With no colours at all the result is one empty string.
		String c[] = itemi[1].replace("<d>", " ").trim().split(" ");
		String co[] = itemi[2].split("<d>");
		
		cullist = new String[c.length];
		culsos = new String[c.length];
		culple = new String[c.length];
		numep = new String[c.length];
		coordp = new String[c.length];
		
		// All three colour arrays start from the jobs.txt state; putsosplecul, sosire and plecare
		// then change them independently.
		for (i = 0; i < c.length; i++) {
			cullist[i] = c[i];
			culsos[i] = c[i];
			culple[i] = c[i];
		}
		
		sp1.setAdapter(null);
		sp2.setAdapter(null);
		sp3.setAdapter(null);
		sp4.setAdapter(null);
		sp5.setAdapter(null);
		sp6.setAdapter(null);
		sp2.setVisibility(View.GONE);
		sp3.setVisibility(View.GONE);
		sp4.setVisibility(View.GONE);
		sp5.setVisibility(View.GONE);
		sp6.setVisibility(View.GONE);
		
		List<String> list = new ArrayList<String>();
		
		// j counts only non-empty names, so numep, coordp and the adapter list share one index
		// that equals the sp1 position.
		for (i = 0; i < li.length; i++) {
			if (li[i].length() > 0) {
				numep[j] = li[i];
				coordp[j] = co[i];
				j++;
				// The shown text is decoded, while numep keeps the encoded form for getClients
				// lookups.
				list.add(decodarehtml(li[i]));
				amitemi = true;
			}
		}
		
		// With no names sp1 gets no adapter, its count stays 0, and the button handlers do
		// nothing.
		if (amitemi) {
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, 
				R.layout.spinner_item, list) {

			 // Colours each drop-down row from cullist at the moment the row is built, so later
			 // changes to cullist show the next time the list opens. Values other than the five
			 // listed leave the row's background unchanged.
			 @Override
			    public View getDropDownView(int position, View convertView,
						ViewGroup parent) {
						   View view = super.getDropDownView(position, convertView, parent);

						    TextView tv = (TextView) view;
						    
							if (cullist[position].equals("green")) {
								tv.setBackgroundResource(R.drawable.zonatext_green);
							}
							else if (cullist[position].equals("red")) {
									tv.setBackgroundResource(R.drawable.zonatext_red);	
							}
							else if (cullist[position].equals("blue")) {
								tv.setBackgroundResource(R.drawable.zonatext_blue);	
							}
							else if (cullist[position].equals("vernil")) {
								tv.setBackgroundResource(R.drawable.zonatext_vernil);	
							}
							else if (cullist[position].equals("orange")) {
								tv.setBackgroundResource(R.drawable.zonatext_orange);
							}
							
						   return view;
				 	}
			 };
		// drop-down layout style
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		// attaching data adapter to spinner
		sp1.setAdapter(dataAdapter);
		}
	}
	
	/**
	 * Replays the route file to mark clients already reached or left. Lines written by sosire and
	 * plecare read car,name,sss,position or car,name,ppp,position. The text before the last marker
	 * is split once on ",", so "B1,Client A,ppp,45_26" yields "Client A", and names may contain
	 * commas. The name is compared with the decoded numep entry, matching the display text that
	 * sosire and plecare write.
	 */
	public void putsosplecul() {
			// Skipped when sp1 is empty, because numep then holds no real names.
			if(idruta.exists() && sp1.getCount() > 0) {
				try {
					FileInputStream f_idr = new FileInputStream(idruta);
		            InputStreamReader inputStreamReader_idr = new InputStreamReader(f_idr);
		            BufferedReader bufferedReader_idr  = new BufferedReader(inputStreamReader_idr);
		            String line_idr;
		            String[] idr;
		            int i;
		            // Stops at end of file or at the first line of five characters or less.
		            while((line_idr  = bufferedReader_idr.readLine()) != null && line_idr.length() > 5) {
		            	// "> 0" needs the marker after the first character; a line holding both
		            	// markers is treated as an arrival.
		            	if (line_idr.indexOf(",sss,") > 0) {
		            		idr = line_idr.substring(0, line_idr.lastIndexOf(",sss,")).split(",", 2);
		            		for (i = 0; i < numep.length; i++) {
		            			if (decodarehtml(numep[i]).equals(idr[1])) {
		            				// An arrival turns the row blue unless it is already green or
		            				// vernil, giving the precedence green, then vernil, then blue,
		            				// then red.
		            				culsos[i] = "green";
		            				if (!cullist[i].equals("green") && !cullist[i].equals("vernil")) {
		            					cullist[i] = "blue";
		            				}
		            			}
		            		}
		            	}
		            	else if (line_idr.indexOf(",ppp,") > 0) {
		            		idr = line_idr.substring(0, line_idr.lastIndexOf(",ppp,")).split(",", 2);
		            		for (i = 0; i < numep.length; i++) {
		            			if (decodarehtml(numep[i]).equals(idr[1])) {
		            				culple[i] = "green";
		            				// A departure outranks an arrival: any row that is not green
		            				// becomes vernil.
		            				if (!cullist[i].equals("green")) {
		            					cullist[i] = "vernil";
		            				}
		            			}
		            		}
		            	}
		            }
		            bufferedReader_idr.close();
		            inputStreamReader_idr.close();
		            f_idr.close();
				} catch( FileNotFoundException ex1 ) {
					Toast.makeText(getApplicationContext(),"Eroare getClients 2.1\n"+ex1.getMessage(),Toast.LENGTH_LONG).show();
				} catch( IOException ex2 ) {
					Toast.makeText(getApplicationContext(),"Eroare getClients 2.2\n"+ex2.getMessage(),Toast.LENGTH_LONG).show();
				}
			}	
	}
	
	/**
	 * Shows the second level for the chosen client and clears every deeper level. Names are shown
	 * raw rather than decoded, so a selection's text can go straight back to getClients as a
	 * parent name. With no names the spinner stays hidden.
	 */
	public void addItemsOnSpinner2(String[] itemi) {
		boolean amitemi = false;
		int i;
		String li[] = itemi[0].split("<d>");
		sp2.setAdapter(null);
		sp3.setAdapter(null);
		sp4.setAdapter(null);
		sp5.setAdapter(null);
		sp6.setAdapter(null);
		sp2.setVisibility(View.GONE);
		sp3.setVisibility(View.GONE);
		sp4.setVisibility(View.GONE);
		sp5.setVisibility(View.GONE);
		sp6.setVisibility(View.GONE);
		List<String> list = new ArrayList<String>();
		for (i = 0; i < li.length; i++) {
			if (li[i].length() > 0) {
				list.add(li[i]);
				amitemi = true;
			}
		}
		if (amitemi) {
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,list);
			// drop-down layout style
			dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			sp2.setAdapter(dataAdapter);
			sp2.setVisibility(View.VISIBLE);	
		}
	}
	
	/**
	 * As addItemsOnSpinner2 one level down: clears levels 3 to 6 and shows level 3 only when it
	 * has names.
	 */
	public void addItemsOnSpinner3(String[] itemi) {
		boolean amitemi = false;
		int i;
		String li[] = itemi[0].split("<d>");
		sp3.setAdapter(null);
		sp4.setAdapter(null);
		sp5.setAdapter(null);
		sp6.setAdapter(null);
		sp3.setVisibility(View.GONE);
		sp4.setVisibility(View.GONE);
		sp5.setVisibility(View.GONE);
		sp6.setVisibility(View.GONE);
		List<String> list = new ArrayList<String>();
		for (i = 0; i < li.length; i++) {
			if (li[i].length() > 0) {
				list.add(li[i]);
				amitemi = true;
			}
		}
		if (amitemi) {
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,list);
			// drop-down layout style
			dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			sp3.setAdapter(dataAdapter);
			sp3.setVisibility(View.VISIBLE);	
		}
	}
	
	/**
	 * Clears levels 4 to 6 and shows level 4 only when it has names.
	 */
	public void addItemsOnSpinner4(String[] itemi) {
		boolean amitemi = false;
		int i;
		String li[] = itemi[0].split("<d>");
		sp4.setAdapter(null);
		sp5.setAdapter(null);
		sp6.setAdapter(null);
		sp4.setVisibility(View.GONE);
		sp5.setVisibility(View.GONE);
		sp6.setVisibility(View.GONE);
		List<String> list = new ArrayList<String>();
		for (i = 0; i < li.length; i++) {
			if (li[i].length() > 0) {
				list.add(li[i]);
				amitemi = true;
			}
		}
		if (amitemi) {
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,list);
			// drop-down layout style
			dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			sp4.setAdapter(dataAdapter);
			sp4.setVisibility(View.VISIBLE);	
		}
	}
	
	/**
	 * Clears levels 5 and 6 and shows level 5 only when it has names.
	 */
	public void addItemsOnSpinner5(String[] itemi) {
		boolean amitemi = false;
		int i;
		String li[] = itemi[0].split("<d>");
		sp5.setAdapter(null);
		sp6.setAdapter(null);
		sp5.setVisibility(View.GONE);
		sp6.setVisibility(View.GONE);
		List<String> list = new ArrayList<String>();
		for (i = 0; i < li.length; i++) {
			if (li[i].length() > 0) {
				list.add(li[i]);
				amitemi = true;
			}
		}
		if (amitemi) {
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,list);
			// drop-down layout style
			dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			sp5.setAdapter(dataAdapter);
			sp5.setVisibility(View.VISIBLE);	
		}
	}
	
	/**
	 * Last level: nothing deeper to clear, and it is shown only when it has names.
	 */
	public void addItemsOnSpinner6(String[] itemi) {
		boolean amitemi = false;
		int i;
		String li[] = itemi[0].split("<d>");
		sp6.setAdapter(null);
		sp6.setVisibility(View.GONE);
		List<String> list = new ArrayList<String>();
		for (i = 0; i < li.length; i++) {
			if (li[i].length() > 0) {
				list.add(li[i]);
				amitemi = true;
			}
		}
		if (amitemi) {
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,list);
					// drop-down layout style
			dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
					// attaching data adapter to spinner
			sp6.setAdapter(dataAdapter);
			sp6.setVisibility(View.VISIBLE);			
		}
	}	
	
	/**
	 * Runs on the Timer's own thread, so it only posts an empty message; hlst updates the view on
	 * the UI thread.
	 */
	class timerTask extends TimerTask {
		 
        @Override
        public void run() { 
        	hlst.sendEmptyMessage(0);
        }
	}
			
	/**
	 * Selecting an entry at level k loads level k+1 under it. A spinner given a new adapter
	 * reports its first item as selected, so one pick in sp1 fills the chain down as far as
	 * entries exist.
	 */
	AdapterView.OnItemSelectedListener myListener = new AdapterView.OnItemSelectedListener() {
		
		// Holds the last getClients result; it is read only right after being set.
		String rez[];
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
	        // on selecting a spinner item
			int idul = parent.getId();
			 
			// The first level also recolours the selected view from cullist, and buttons 1 and 2
			// from culsos and culple; pos indexes the parallel arrays directly.
			if (idul == R.id.spinner1) {
				
					sp2 = (Spinner) findViewById(R.id.spinner2);
					if (cullist[pos].equals("green")) {
						TextView tv = (TextView)view;
						tv.setBackgroundResource(R.drawable.zonatext_green);
					}
					else if (cullist[pos].equals("red")) {
						TextView tv = (TextView)view;
						tv.setBackgroundResource(R.drawable.zonatext_red);
					}
					else if (cullist[pos].equals("blue")) {
						TextView tv = (TextView)view;
						tv.setBackgroundResource(R.drawable.zonatext_blue);
					}
					else if (cullist[pos].equals("vernil")) {
						TextView tv = (TextView)view;
						tv.setBackgroundResource(R.drawable.zonatext_vernil);
					}
					else if (cullist[pos].equals("orange")) {
						TextView tv = (TextView)view;
						tv.setBackgroundResource(R.drawable.zonatext_orange);
					}
					// Only green and red change a button, so a blue state leaves the background
					// set for the previously selected client.
					if (culsos[pos].equals("green")) {
						button = (Button) findViewById(R.id.button1);
						button.setBackgroundResource(R.drawable.button_green);
					}
					else if (culsos[pos].equals("red")) {
						button = (Button) findViewById(R.id.button1);
						button.setBackgroundResource(R.drawable.button);	
					}
					if (culple[pos].equals("green")) {
						button = (Button) findViewById(R.id.button2);
						button.setBackgroundResource(R.drawable.button_green);
					}
					else if (culple[pos].equals("red")) {
						button = (Button) findViewById(R.id.button2);
						button.setBackgroundResource(R.drawable.button);	
					}
					// Passes the encoded name because getClients compares against the raw file
					// text.
					rez = getClients(2,numep[pos]);
					addItemsOnSpinner2(rez);
			}
				
			else if (idul == R.id.spinner2) {
				sp3 = (Spinner) findViewById(R.id.spinner3);
				// Item text at levels 2 to 6 is already raw file text, so it is passed unchanged.
				rez = getClients(3,parent.getItemAtPosition(pos).toString());
				addItemsOnSpinner3(rez);
			}
			else if (idul == R.id.spinner3) {
				sp4 = (Spinner) findViewById(R.id.spinner4);
				rez = getClients(4,parent.getItemAtPosition(pos).toString());
				addItemsOnSpinner4(rez);
			}
			else if (idul == R.id.spinner4) {
				sp5 = (Spinner) findViewById(R.id.spinner5);
				rez = getClients(5,parent.getItemAtPosition(pos).toString());
				addItemsOnSpinner5(rez);
			}
			else if (idul == R.id.spinner5) {
				sp6 = (Spinner) findViewById(R.id.spinner6);
					rez = getClients(6,parent.getItemAtPosition(pos).toString());
					addItemsOnSpinner6(rez);
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};
	
	/**
	 * Formats epoch milliseconds as "yyyy-MM-dd HH:mm:ss" in the device's default time zone,
	 * zero-padding fields below 10. Calendar.MONTH counts from 0, hence the +1: a MONTH of 2
	 * becomes "03".
	 */
	public String getmysqldate (long unixtime) {
	
		Calendar mydate = Calendar.getInstance();
		mydate.setTimeInMillis(unixtime);
		int tmp = mydate.get(Calendar.MONTH) + 1;
		String luna = (tmp<10?"0":"")+tmp;
		return mydate.get(Calendar.YEAR)+"-"+luna+"-"+(mydate.get(Calendar.DATE)<10?"0":"")+mydate.get(Calendar.DATE)+" "+(mydate.get(Calendar.HOUR_OF_DAY)<10?"0":"")+mydate.get(Calendar.HOUR_OF_DAY)+":"+(mydate.get(Calendar.MINUTE)<10?"0":"")+mydate.get(Calendar.MINUTE)+":"+(mydate.get(Calendar.SECOND)<10?"0":"")+mydate.get(Calendar.SECOND);
	}
	
	/**
	 * Records departure from the client selected in sp1. It goes ahead only when distclie is
	 * between 0 and 1,000,000 m and the client is within 100 m or its name starts with "CLIENT
	 * NOU"; e.g. 250 m for an ordinary client only shows the distance. The route-file line is
	 * appended before any network check, so putsosplecul shows the departure on the next start
	 * even if the post fails.
	 */
	public void plecare() {
		
		double dcli = distclie();
		
		// Negative values are distclie's -1 and -2 error codes.
		if (dcli < 0) {
			Toast.makeText(getApplicationContext(),"Coordonate client incorecte.", Toast.LENGTH_LONG).show();
		} else if (dcli > 1000000) {
			Toast.makeText(getApplicationContext(),"Nu aveti pozitii de la gps!", Toast.LENGTH_LONG).show();
		} else if (Html.escapeHtml(sp1.getSelectedItem().toString()).indexOf("CLIENT NOU") == 0 || dcli <= 100) {
				
		// Position record joined with "_": lat and lon divided by 3600, fix time, speed, direction
		// and precision from autentificare. It is stored in the route file and sent as loco.
		String poz = Double.toString(autentificare.lat/3600.0)+"_"+Double.toString(autentificare.lon/3600.0)+"_"+getmysqldate(autentificare.moment)+"_"+String.valueOf(autentificare.viteza)+"_"+String.valueOf(autentificare.directie)+"_"+String.valueOf(autentificare.precizie);
		
		 try {
			 if (idruta.exists()) {
				 FileOutputStream fosidr = new FileOutputStream(idruta, true);
				 PrintStream pwidr = new PrintStream(fosidr);
				 // The name written here is the decoded display text that putsosplecul matches.
				 pwidr.println(autentificare.car+","+sp1.getSelectedItem().toString()+",ppp,"+poz);
				 pwidr.flush();
				 fosidr.close();
				 pwidr.close();
			 }
		 } catch( FileNotFoundException ex1 ) {
				Toast.makeText(getApplicationContext(),"Eroare plecare 2.1\n"+ex1.getMessage(),Toast.LENGTH_LONG).show();
		 } catch( IOException ex2 ) {
				Toast.makeText(getApplicationContext(),"Eroare plecare 2.2\n"+ex2.getMessage(),Toast.LENGTH_LONG).show();
		 }
		 ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	     NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
	     if (networkInfo != null && networkInfo.isConnected()) {
	    	 // ProcessPostData receives the URL first and then key=value pairs; pp is the
	    	 // HTML-escaped display name and rnd the current time in milliseconds.
	    	 ProcessPostData task = new ProcessPostData();
	    	 String[] params = { "http://"+autentificare.server+"/gps/rutare/rezpointculoc.php", "car="+autentificare.car, "poz="+sp1.getSelectedItemPosition(), "pp="+Html.escapeHtml(sp1.getSelectedItem().toString()), "mtv=ppp", "loco="+poz, "idr="+autentificare.dgr[0], "agent="+autentificare.agent, "rnd="+System.currentTimeMillis()};

	  	     task.execute(params);
	  	    
	  	     String result = "";
	  	     try {
	  	    	// get() waits here for the task's result; if it throws, result stays empty and the
	  	    	// reply toast below shows no text.
	  	    	result = task.get();
		     } catch (InterruptedException e) {
		    	Toast.makeText(getApplicationContext(),"Eroare plecare 1.1\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
		     } catch (ExecutionException e) {
		     	Toast.makeText(getApplicationContext(),"Eroare plecare 1.2\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
		     }

		     // Success needs ";OK" after the first character of the reply. The departure button
		     // and state then turn green, and a red or blue row becomes vernil.
		     if (result.indexOf(";OK") > 0) {
		    	button = (Button) findViewById(R.id.button2);
		    	button.setBackgroundResource(R.drawable.button_green);
		    	culple[sp1.getSelectedItemPosition()] = "green";
				if (cullist[sp1.getSelectedItemPosition()].equals("red") || cullist[sp1.getSelectedItemPosition()].equals("blue")) {
					cullist[sp1.getSelectedItemPosition()] = "vernil";
				}
		    	
		     } else {
		    	Toast.makeText(getApplicationContext(),"Raspuns\n"+result, Toast.LENGTH_SHORT).show();
		     }
	     }
	     else {
	    	Toast.makeText(getApplicationContext(),"Nu aveti connexiune la internet", Toast.LENGTH_SHORT).show();
	     }	
		} else
			Toast.makeText(getApplicationContext(),"Clientul e mai departe de 100 de metri de locatia dumneavoastra ("+Double.toString(dcli)+")", Toast.LENGTH_LONG).show();
}

	/**
	 * Records arrival at the selected client under the same distance rules and file-then-post
	 * order as plecare, with the "sss" marker instead of "ppp".
	 */
	public void sosire() {
		
		double dcli = distclie();
		
		if (dcli < 0) {
			Toast.makeText(getApplicationContext(),"Coordonate client incorecte.", Toast.LENGTH_LONG).show();
		}
		else if (dcli > 1000000) {
			Toast.makeText(getApplicationContext(),"Nu aveti pozitii de la gps!", Toast.LENGTH_LONG).show();	
		}
		else if (Html.escapeHtml(sp1.getSelectedItem().toString()).indexOf("CLIENT NOU") == 0 || dcli <= 100) {
			
		String poz = Double.toString(autentificare.lat/3600.0)+"_"+Double.toString(autentificare.lon/3600.0)+"_"+getmysqldate(autentificare.moment)+"_"+String.valueOf(autentificare.viteza)+"_"+String.valueOf(autentificare.directie)+"_"+String.valueOf(autentificare.precizie);
		
		 try {
			 if (idruta.exists()) {
				 FileOutputStream fosidr = new FileOutputStream(idruta, true);
				 PrintStream pwidr = new PrintStream(fosidr);
				 pwidr.println(autentificare.car+","+sp1.getSelectedItem().toString()+",sss,"+poz);
				 pwidr.flush();
				 fosidr.close();
				 pwidr.close();
			 }
		 } catch( FileNotFoundException ex1 ) {
				Toast.makeText(getApplicationContext(),"Eroare sosire 2.1\n"+ex1.getMessage(),Toast.LENGTH_LONG).show();
		 } catch( IOException ex2 ) {
				Toast.makeText(getApplicationContext(),"Eroare sosire 2.2\n"+ex2.getMessage(),Toast.LENGTH_LONG).show();
		 }
		 ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	     NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
	     if (networkInfo != null && networkInfo.isConnected()) {
	    	 ProcessPostData task = new ProcessPostData();
	    	 String[] params = { "http://"+autentificare.server+"/gps/rutare/rezpointculoc.php", "car="+autentificare.car, "poz="+sp1.getSelectedItemPosition(), "pp="+Html.escapeHtml(sp1.getSelectedItem().toString()), "mtv=sss", "loco="+poz, "idr="+autentificare.dgr[0], "agent="+autentificare.agent, "rnd="+System.currentTimeMillis()};

	  	     task.execute(params);
	  	    
	  	     String result = "";
	  	     try {
		    	result = task.get();
		     } catch (InterruptedException e) {
		    	Toast.makeText(getApplicationContext(),"Eroare sosire 1.1\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
		     } catch (ExecutionException e) {
		     	Toast.makeText(getApplicationContext(),"Eroare sosire 1.2\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
		     }

		     // On success the arrival state turns green, and only a red row becomes blue; green
		     // and vernil rows keep their colour.
		     if (result.indexOf(";OK") > 0) {
		    	button = (Button) findViewById(R.id.button1);
		    	button.setBackgroundResource(R.drawable.button_green);
		    	culsos[sp1.getSelectedItemPosition()] = "green";
				if (cullist[sp1.getSelectedItemPosition()].equals("red")) {
					cullist[sp1.getSelectedItemPosition()] = "blue";
				}
		    	
		     } else {
		    	Toast.makeText(getApplicationContext(),"Raspuns\n"+result, Toast.LENGTH_SHORT).show();
		     }
	     }
	     else {
	    	Toast.makeText(getApplicationContext(),"Nu aveti connexiune la internet", Toast.LENGTH_SHORT).show();
	     }	
		} else
			Toast.makeText(getApplicationContext(),"Clientul e mai departe de 100 de metri de locatia dumneavoastra ("+Double.toString(dcli)+")", Toast.LENGTH_LONG).show();
}
	
	
	/**
	 * Sets the height to 48% of the screen width with integer division, e.g. 1080 px gives 518. A
	 * tap runs sosire only while the selected client's arrival state is red, so a recorded arrival
	 * cannot be sent twice. The count check keeps an empty sp1 from indexing the arrays.
	 */
	public void addListenerOnButton1() {
		
		button = (Button) findViewById(R.id.button1);
		ViewGroup.LayoutParams params = button.getLayoutParams();
		params.height = bwidth*48/100;
		button.setLayoutParams(params);
		button.setOnClickListener(new View.OnClickListener() {
 
			@Override
			public void onClick(View arg0) {
				if (sp1.getCount() > 0 && culsos[sp1.getSelectedItemPosition()].equals("red")) {
					sosire();
				}
			}
 
		});
	}
	
	/**
	 * Same sizing for button2; a tap runs plecare only while the selected client's departure state
	 * is red.
	 */
	public void addListenerOnButton2() {
		
		button = (Button) findViewById(R.id.button2);
		ViewGroup.LayoutParams params = button.getLayoutParams();
		params.height = bwidth*48/100;
		button.setLayoutParams(params);
		button.setOnClickListener(new View.OnClickListener() {
 
			@Override
			public void onClick(View arg0) {
				if (sp1.getCount() > 0 && culple[sp1.getSelectedItemPosition()].equals("red")) {
					plecare();
				}
			}
 
		});
	}
	
	
	/**
	 * Opens detalii for the deepest level that is both visible and non-empty, passing "Spinner
	 * N:name;position". For level 1 the name is the encoded numep entry and its cullist colour is
	 * appended. If no level qualifies, nothing starts.
	 */
	public void addListenerOnButton3() {
		button = (Button) findViewById(R.id.button3);
		button.setOnClickListener(new View.OnClickListener() {
 
			@Override
			public void onClick(View arg0) {
			 
				Intent det=new Intent(arg0.getContext(),detalii.class);
				
				if (sp6.getVisibility() == View.VISIBLE && sp6.getCount() > 0) {
					det.putExtra("detalii", "Spinner 6:"+sp6.getSelectedItem().toString()+";"+sp6.getSelectedItemPosition());
				}
				else if (sp5.getVisibility() == View.VISIBLE && sp5.getCount() > 0) {
					det.putExtra("detalii", "Spinner 5:"+sp5.getSelectedItem().toString()+";"+sp5.getSelectedItemPosition());
				}
				else if (sp4.getVisibility() == View.VISIBLE && sp4.getCount() > 0) {
					det.putExtra("detalii", "Spinner 4:"+sp4.getSelectedItem().toString()+";"+sp4.getSelectedItemPosition());
				}
				
				else if (sp3.getVisibility() == View.VISIBLE && sp3.getCount() > 0) {
					det.putExtra("detalii", "Spinner 3:"+sp3.getSelectedItem().toString()+";"+sp3.getSelectedItemPosition());
				}
				else if (sp2.getVisibility() == View.VISIBLE && sp2.getCount() > 0) {
					det.putExtra("detalii", "Spinner 2:"+sp2.getSelectedItem().toString()+";"+sp2.getSelectedItemPosition());
				}
				else if (sp1.getVisibility() == View.VISIBLE && sp1.getCount() > 0) {
					det.putExtra("detalii", "Spinner 1:"+numep[sp1.getSelectedItemPosition()]+";"+sp1.getSelectedItemPosition()+";"+cullist[sp1.getSelectedItemPosition()]);
				}
				
				if (det.hasExtra("detalii")) startActivity(det);
				
			}
		});
	}
	
	/**
	 * Closes this screen; onDestroy then cancels the timer.
	 */
	public void addListenerOnButton4() {
		button = (Button) findViewById(R.id.button4);
		button.setOnClickListener(new View.OnClickListener() {
 
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	/**
	 * Opens a page on autentificare.server in a browser, passing idu, idf and the car as query
	 * parameters.
	 */
	public void alimentare() {
		 
		Intent browserIntent = new
		Intent(Intent.ACTION_VIEW, Uri.parse("http://"+autentificare.server+"/gps/rutare/alimentare.php?idu="+autentificare.idu+"&idf="+autentificare.idf+"&masina="+autentificare.car));
		 startActivity(browserIntent);
		 
	}
	
	/**
	 * A tap on button5 calls alimentare.
	 */
	public void addListenerOnButton5() {
		button = (Button) findViewById(R.id.button5);
		button.setOnClickListener(new View.OnClickListener() {
	 
				@Override
				public void onClick(View arg0) {
					alimentare();
				}
			});
		}
	
	
	
}
