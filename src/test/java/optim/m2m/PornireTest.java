/*
 * Checks screens that need no server answer: the exit button, refuelling refused for a type that
 * is not a car, the toast shown with no network, and the refuelling screen's four fuel choices.
 */
package optim.m2m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PornireTest extends Baza {

	@Test
	public void butonul2InchideAplicatia() {
		autentificare a = pornire("1111", 0);
		apasa(a, R.id.button2);
		assertTrue(a.isFinishing());
	}

	@Test
	public void alimentareDoarLaMasini() {
		// Type index 1 is not a car, so button3 only shows a toast and starts nothing.
		autentificare a = pornire("2222", 1);
		apasa(a, R.id.button3);
		assertEquals("Alimentarile se introduc doar la masini!", toast());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void faraRetea() {
		autentificare a = pornire("1111", 0);
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, login must stop at the toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		apasa(a, R.id.button1);
		assertEquals("Nu aveti connexiune la internet", toast());
	}

	@Test
	public void alimentariAratePatruCombustibili() {
		// Built directly from an explicit intent, bypassing the login flow.
		alimentari al = Robolectric.buildActivity(alimentari.class, new Intent(RuntimeEnvironment.getApplication(), alimentari.class)).setup().get();
		Spinner s = al.findViewById(R.id.spinner1);
		assertEquals(4, s.getCount());
		assertEquals("Benzina", s.getItemAtPosition(0));
		assertEquals("KW", s.getItemAtPosition(3));
		apasa(al, R.id.button8);
		assertTrue(al.isFinishing());
	}
}
