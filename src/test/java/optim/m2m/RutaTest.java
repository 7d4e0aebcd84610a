/*
 * Follows the screens that come after login. It covers the location and accelerometer listeners of
 * autentificare, the coloured point list in liste, and arriving at and leaving a point. It also
 * covers the details screen with its buttons, resolving a point, and editing a point's times and
 * quantities. Most tests log in with code 1111 through rutaNord, then check spinner contents,
 * background drawables, the URIs of started intents, files in app storage and the last text the
 * server recorded.
 */
package optim.m2m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.nio.file.Files;

public class RutaTest extends Baza {

	/**
	 * Gives the resource id the background drawable came from, so colours are compared as drawable
	 * ids.
	 */
	static int fundal(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	static String deschis(Activity a) {
		// Each call consumes the next started intent, so successive clicks are read in order.
		return shadowOf(a).getNextStartedActivity().getData().toString();
	}

	static detalii detaliiPunct(liste l, int poz) {
		alege(liste.sp1, poz);
		apasa(l, R.id.button3);
		return deschisa(l, detalii.class);
	}

	/**
	 * Each rezolvare, editare or punekml call on the server appends one text; this is the newest.
	 */
	String ultima() {
		return server.inregistrari.get(server.inregistrari.size() - 1);
	}

	@Test
	public void pozitiaDinGpsSiScuturarea() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(acc);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false); // cu GPS-ul oprit, timerul reporneste localizarea la fiecare pas
		// This first screen runs its timer handler once and is destroyed; its listeners are later
		// checked to be gone from both managers.
		ActivityController<autentificare> inchisa = Robolectric.buildActivity(autentificare.class).setup();
		autentificare b = inchisa.get();
		b.h.sendEmptyMessage(0);
		asteapta();
		inchisa.destroy();
		autentificare a = pornire("1111", 0);
		Thread.sleep(5500); // timerul porneste localizarea dupa 5 s
		asteapta();
		assertFalse(shadowOf(lm).getRequestLocationUpdateListeners().contains(b.locationListenerNetwork));
		assertFalse(shadowOf(sm).hasListener(b.AccListener));
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(44.5);
		l.setLongitude(-26.25);
		l.setAccuracy(30);
		shadowOf(lm).simulateLocation(l);
		asteapta();
		// Latitude is kept in arc seconds: 44.5 × 3600 = 160200.
		assertEquals(44.5 * 3600, autentificare.lat, 1e-6);
		// The negative longitude -26.25 must give the letter W.
		assertEquals("W", autentificare.ev);
		rutaNord(a);
		// A second liste is built only to read txtPrecizie; after 1.2 s it shows the accuracy 30
		// of the simulated location.
		ActivityController<liste> lista = Robolectric.buildActivity(liste.class).setup();
		TextView precizie = lista.get().findViewById(R.id.txtPrecizie);
		Thread.sleep(1200);
		asteapta();
		assertEquals("Precizie: 30.0", precizie.getText().toString());
		lista.destroy();
		// After that screen is destroyed, its view must still show 30.0 even though precizie
		// changed to 5.
		autentificare.precizie = 5;
		Thread.sleep(3100);
		asteapta();
		assertEquals("Precizie: 30.0", precizie.getText().toString());
		float g = SensorManager.GRAVITY_EARTH;
		// For a reading of 6 g on the y axis, the expected text is 36.0, which is 6 squared, not
		// 6.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] {0, 6 * g, 0}).build());
		assertEquals("Acceleration:36.0", toast());
	}

	@Test
	public void listaColorataSiSubpunctele() {
		autentificare a = pornire("1111", 0);
		rutaNord(a);
		// liste is built here without an intent, after getJobs has refreshed the job list.
		a.getJobs();
		liste l = Robolectric.buildActivity(liste.class).setup().get();
		asteapta();
		assertEquals(2, liste.sp1.getCount());
		// cullist holds a colour per entry; entry 1's drop-down row uses the green background.
		assertEquals("red", liste.cullist[0]);
		assertEquals(R.drawable.zonatext_green, fundal(liste.sp1.getAdapter().getDropDownView(1, null, liste.sp1)));
		assertEquals("Comanda_104", liste.sp2.getItemAtPosition(1));
		assertEquals("Colet_A", liste.sp3.getSelectedItem());
		assertEquals("Cutie_A1", liste.sp4.getSelectedItem());
		assertEquals("Produs_A1x", liste.sp5.getSelectedItem());
		assertEquals("Bucata_A1x1", liste.sp6.getSelectedItem());
		// Choosing entry 1 narrows sp2 to its single order and hides sp3.
		alege(liste.sp1, 1);
		assertEquals(1, liste.sp2.getCount());
		assertEquals("Comanda_102", liste.sp2.getSelectedItem());
		assertEquals(View.GONE, liste.sp3.getVisibility());
		detalii d = detaliiPunct(l, 1);
		// This entry has an empty details text, and buttons 8, 9 and 7 of detalii must then start
		// nothing.
		assertEquals("", detalii.textdetalii.getText().toString());
		apasa(d, R.id.button8);
		apasa(d, R.id.button9);
		apasa(d, R.id.button7);
		assertEquals(null, shadowOf(d).getNextStartedActivity());
	}

	@Test
	public void sosireaSiPlecarea() throws Exception {
		autentificare a = pornire("1111", 0);
		liste l = rutaNord(a);
		alege(liste.sp1, 1);
		// 44.43135 is 0.00135° north of the client at 44.4300, about 150 m, so arrival is refused.
		// 44.4301 is about 11 m away and is accepted.
		pozitie(a, 44.43135, 26.1);
		apasa(l, R.id.button1);
		assertTrue(toast().startsWith("Clientul e mai departe de 100 de metri"));
		pozitie(a, 44.4301, 26.1);
		apasa(l, R.id.button1);
		assertEquals(R.drawable.button_green, fundal(l.findViewById(R.id.button1)));
		assertEquals("blue", liste.cullist[1]);
		// Arrival goes out as mtv=sss, which ServerRute.rezolvare records but does not store as
		// the point's resolution.
		assertTrue(ultima().startsWith("rezpointculoc car=B100ABC idr=101 poz=1 pp=Magazin Unu mtv=sss loco=44.4301_26.1_"));
		// button2 sends mtv=ppp and turns the entry from blue to vernil.
		apasa(l, R.id.button2);
		assertEquals("vernil", liste.cullist[1]);
		assertTrue(ultima().contains(" mtv=ppp "));
		// A fresh liste reloads from local files, and cullist, culsos and culple must keep their
		// values.
		Robolectric.buildActivity(liste.class).setup();
		asteapta();
		assertEquals("vernil", liste.cullist[1]);
		assertEquals("green", liste.culsos[1]);
		assertEquals("green", liste.culple[1]);
		assertEquals("red", liste.culsos[2]);
		// With an empty jobs.txt, buttons 1 to 3 of a rebuilt list must start nothing.
		Files.write(new File(autentificare.context.getFilesDir(), "jobs.txt").toPath(), new byte[0]);
		l = Robolectric.buildActivity(liste.class).setup().get();
		apasa(l, R.id.button1);
		apasa(l, R.id.button2);
		apasa(l, R.id.button3);
		assertEquals(null, shadowOf(l).getNextStartedActivity());
	}

	@Test
	public void detaliilePunctuluiDinRutaLunga() {
		autentificare a = pornire("55+55", 0);
		apasa(a, R.id.button1);
		apasa(a, R.id.button4);
		liste l = deschisa(a, liste.class);
		detalii d = detaliiPunct(l, 1);
		// The details text lists the point's fields one per line; button2 opens a geo: URI with
		// the coordinates to four decimals.
		assertTrue(detalii.textdetalii.getText().toString().startsWith("pos=1\nname=Magazin%20Unu\n"));
		apasa(d, R.id.button2);
		assertEquals("geo:44.4300,26.1000", deschis(d));
	}

	@Test
	public void detaliileSiRezolvarea() throws Exception {
		autentificare a = pornire("1111", 0);
		liste l = rutaNord(a);
		pozitie(a, 44.4301, 26.1);
		detalii d = detaliiPunct(l, 1);
		assertTrue(detalii.textdetalii.getText().toString().startsWith("pos=1\nname=Magazin%20Unu\nlat=44.4300"));
		Spinner motive = d.findViewById(R.id.spinner1), vecini = d.findViewById(R.id.spinner2);
		// Three reasons come from the server's motive field; vecini lists the other points by
		// name.
		assertEquals(3, motive.getCount());
		assertEquals("Depozit", vecini.getItemAtPosition(0));
		assertEquals("Magazin Doi", vecini.getItemAtPosition(1));
		assertEquals("CLIENT NOU Vest", vecini.getItemAtPosition(2));
		alege(motive, 1);
		// Reason 1, 'Client absent', goes to the server, which stores it with the third '_' field
		// of loco as the point's resolution.
		apasa(d, R.id.button4);
		assertEquals(R.drawable.zonatext_green, fundal(detalii.textdetalii));
		assertEquals("green", liste.cullist[1]);
		assertTrue(ultima().contains(" poz=1 pp=Magazin Unu mtv=Client absent "));
		apasa(a, R.id.button4);
		deschisa(a, liste.class);
		assertEquals("green", liste.cullist[1]);
		String jobs = fisier("jobs.txt");
		// The stored line must carry rezolvat=1, the reason, and the moment formatted by
		// getmysqldate from autentificare.moment.
		assertTrue(jobs.contains("name=Magazin%20Unu<d>lat=44.4300<d>lon=26.1000<d>tippunct=1~C101<d>durate=10~5<d>cantitati=120~1.5~4<d>rezolvat=1<d>motivrez=Client absent<d>momentrez=" + l.getmysqldate(autentificare.moment)));
	}

	@Test
	public void clientNouSiInchidereaRutei() {
		autentificare a = pornire("1111", 0);
		liste l = rutaNord(a);
		pozitie(a, 44.4301, 26.1);
		// Entry 3 is the new client; entry 4 is Inchidere_Ruta, and resolving it shows the closing
		// toast.
		detalii d = detaliiPunct(l, 3);
		apasa(d, R.id.button4);
		assertEquals("green", liste.cullist[3]);
		assertTrue(ultima().contains(" poz=3 pp=CLIENT NOU Vest mtv=Livrat "));
		d = detaliiPunct(l, 4);
		apasa(d, R.id.button4);
		assertEquals("Inchidere aplicatie", toast());
		assertTrue(ultima().contains(" poz=4 pp=Inchidere_Ruta mtv=Livrat "));
	}

	@Test
	public void butoaneleDetaliilor() {
		autentificare a = pornire("1111", 0);
		liste l = rutaNord(a);
		pozitie(a, 44.4301, 26.1);
		apasa(l, R.id.button5);
		// idf=7 and idu=21 are the last two fields of the login answer, and masina is the car.
		assertEquals("http://127.0.0.1:" + server.port() + "/gps/rutare/alimentare.php?idu=21&idf=7&masina=B100ABC", deschis(l));
		detalii d = detaliiPunct(l, 1);
		String srv = "http://127.0.0.1:" + server.port() + "/gps/rutare/";
		apasa(d, R.id.button1);
		assertEquals("google.navigation:q=44.4300,26.1000", deschis(d));
		apasa(d, R.id.button2);
		assertEquals("geo:44.4300,26.1000", deschis(d));
		apasa(d, R.id.button5);
		assertEquals(srv + "comandamobile.php?idu=21&idf=7", deschis(d));
		apasa(d, R.id.button8);
		assertEquals(srv + "detalii_comandamobile.php?idu=21&idf=7&client=Magazin%20Unu&comenzi=C101", deschis(d));
		apasa(d, R.id.button9);
		// ll is the position set by pozitie joined with '_'; agent '-' is the value Baza resets
		// for a login that is not an agent's.
		assertEquals(srv + "alte_actiuni.php?idu=21&idf=7&client=Magazin%20Unu&comenzi=C101&car=B100ABC&idr=101&agent=-&ll=44.4301_26.1", deschis(d));
		alege((Spinner) d.findViewById(R.id.spinner2), 1);
		// button6 jumps to the point chosen in spinner2: its position 1, Magazin Doi, is entry 2
		// of sp1, and detalii closes.
		apasa(d, R.id.button6);
		assertEquals(2, liste.sp1.getSelectedItemPosition());
		assertTrue(d.isFinishing());
		d = detaliiPunct(l, 1);
		// button3 closes detalii; button4 then closes liste.
		apasa(d, R.id.button3);
		assertTrue(d.isFinishing());
		apasa(l, R.id.button4);
		assertTrue(l.isFinishing());
	}

	@Test
	public void editareaPunctului() throws Exception {
		autentificare a = pornire("1111", 0);
		liste l = rutaNord(a);
		detalii d = detaliiPunct(l, 2);
		apasa(d, R.id.button7);
		editpoint e = deschisa(d, editpoint.class);
		EditText fix = e.findViewById(R.id.statfix), buc = e.findViewById(R.id.bucati);
		assertEquals("15", fix.getText().toString());
		assertEquals("2", buc.getText().toString());
		assertEquals("80", ((EditText) e.findViewById(R.id.greutate)).getText().toString());
		// The server splits sfvklb on '~' and needs exactly five values: 25~5 become durate and
		// 80~1~0 cantitati, which the details text and jobs.txt must then show.
		fix.setText("25");
		buc.setText("");
		apasa(e, R.id.button6);
		assertEquals("Datele au fost salvate.", toast());
		assertEquals("edpointruta car=B100ABC idr=101 poz=2 pp=Magazin Doi sfvklb=25~5~80~1~0 aviz=-", ultima());
		assertTrue(detalii.textdetalii.getText().toString().contains("\ndurate=25~5\ncantitati=80~1~0\n"));
		apasa(e, R.id.button8);
		assertTrue(e.isFinishing());
		// button4 on the login screen reloads the route and rewrites jobs.txt, which must hold the
		// edited values.
		apasa(a, R.id.button4);
		String jobs = fisier("jobs.txt");
		assertTrue(jobs.contains("name=Magazin%20Doi<d>lat=44.4400<d>lon=26.1200<d>tippunct=1~C102<d>durate=25~5<d>cantitati=80~1~0<d>"));
	}
}
