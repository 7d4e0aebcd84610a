/*
 * Shared JUnit setup for the Robolectric tests. Before each test it starts a ServerRute on a free
 * loopback port, points the app's static fields at it, and stops the server afterwards. The
 * helpers click views or pick spinner entries and then drain the main looper, so queued work and
 * toasts are done before the next assert. deschisa turns the intent the last screen started into a
 * built activity of the expected class.
 */
package optim.m2m;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Spinner;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.ServerRute;

/** Baza testelor: serverul de proba pornit pe un port liber, aplicatia pornita din autentificare. */
@RunWith(RobolectricTestRunner.class)
public abstract class Baza {
	ServerRute server;

	@Before
	public void pornesteServerul() throws Exception {
		// Port 0 lets the OS pick a free port, read back with port(), so runs don't clash on a
		// fixed one.
		server = new ServerRute(0, "stubs/date.txt");
		autentificare.serverIpAddress = "127.0.0.1:" + server.port();
		// These fields are static on autentificare and outlive a test, so they are reset here;
		// otherwise one test's login would carry into the next.
		autentificare.server = "";
		autentificare.idp = "";
		autentificare.agent = "-";
	}

	@After
	public void opresteServerul() {
		server.opreste();
	}

	static void asteapta() {
		// Runs the tasks already queued on the main looper; clicks and spinner selections are
		// checked only after this.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String fisier(String nume) throws Exception {
		return new String(Files.readAllBytes(new File(autentificare.context.getFilesDir(), nume).toPath()), "UTF-8");
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** porneste aplicatia si completeaza codul si tipul */
	static autentificare pornire(String cod, int tip) {
		autentificare a = Robolectric.buildActivity(autentificare.class).setup().get();
		autentificare.codul.setText(cod);
		autentificare.sptip.setSelection(tip);
		return a;
	}

	static void apasa(Activity a, int id) {
		a.findViewById(id).performClick();
		asteapta();
	}

	/** activitatea pornita de a, construita din intentia ei */
	static <T extends Activity> T deschisa(Activity a, Class<T> cls) {
		// If a started no activity, i is null and the next line throws.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// The screen is built from the captured intent, so the extras the app put in it reach the
		// new activity.
		T t = Robolectric.buildActivity(cls, i).setup().get();
		asteapta();
		return t;
	}

	/** Masina 1111 se autentifica si incarca ruta aleasa; se deschide liste */
	static liste rutaNord(autentificare a) {
		apasa(a, R.id.button1);
		apasa(a, R.id.button4);
		return deschisa(a, liste.class);
	}

	static void alege(Spinner s, int poz) {
		s.setSelection(poz);
		asteapta();
	}

	/** pozitia vine prin LocationManager la ascultatorii porniti de handlerul timerului */
	static void pozitie(autentificare a, double lat, double lon) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// GPS is enabled before the handler message, so the listeners it starts are on an enabled
		// provider when the location is simulated.
		a.h.sendEmptyMessage(0);
		asteapta();
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(12);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(l);
		asteapta();
	}
}
