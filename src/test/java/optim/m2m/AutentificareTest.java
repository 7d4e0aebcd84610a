/*
 * Drives the login screen against the local ServerRute and checks what each step leaves behind:
 * toasts, the route spinners, files in app storage, the activity started next and the records the
 * server kept. Every test starts with pornire, giving a code and a type index. It then clicks
 * through apasa and builds the started screen with deschisa. Names, ids and dates in the asserts
 * come from the server's data file.
 */
package optim.m2m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;

public class AutentificareTest extends Baza {

	@Test
	public void masinaPrimesteRuteleSiDescarcaRuta() throws Exception {
		autentificare a = pornire("1111", 0);
		apasa(a, R.id.button1);
		assertEquals("Datele au venit", toast());
		// ServerRute.rute answers with the name of each route owned by the car, each followed by
		// ';', and the spinner shows them.
		assertEquals(2, autentificare.spruta.getCount());
		assertTrue(fisier("config.txt").contains("car=B100ABC"));
		// Position 1 picks a route; button4 then loads it, writes the route files checked below,
		// and must start liste.
		alege(autentificare.spruta, 1);
		apasa(a, R.id.button4);
		deschisa(a, liste.class);
		assertTrue(fisier("ruta.txt").startsWith("id=102<d>"));
		assertEquals("102;2026-12-17\n", fisier("dategeneraleruta.txt"));
		assertEquals("Livrat\nClient absent\nRefuzat\n", fisier("rezolvari.txt"));
		assertEquals(3, liste.sp1.getCount());
		assertEquals("Piata Sud", liste.sp1.getItemAtPosition(1));
		// The closing point is the last entry of sp1, after the route's own points.
		assertEquals("Inchidere_Ruta", liste.sp1.getItemAtPosition(2));
	}

	@Test
	public void coduriSiRuteCuSemneSiRutaFaraPuncte() {
		// The test server decodes parameters with URLDecoder, which turns an unescaped '+' into a
		// space, so this login works only if the code reaches the server intact.
		autentificare a = pornire("55+55", 0);
		apasa(a, R.id.button1);
		assertEquals("Datele au venit", toast());
		// Pressing button4 before choosing a route still opens liste, here with 12 entries. After
		// position 1 is chosen, only the closing point follows the first entry.
		apasa(a, R.id.button4);
		deschisa(a, liste.class);
		assertEquals(12, liste.sp1.getCount());
		alege(autentificare.spruta, 1);
		apasa(a, R.id.button4);
		deschisa(a, liste.class);
		assertEquals(2, liste.sp1.getCount());
		assertEquals("Inchidere_Ruta", liste.sp1.getItemAtPosition(1));
	}

	@Test
	public void agentulPrimesteRutaSaSiDeschideLista() {
		// Type index 2 is the agent path: login alone sets idp to 5 and opens liste, with no route
		// to choose.
		autentificare a = pornire("3333", 2);
		apasa(a, R.id.button1);
		assertEquals("5", autentificare.idp);
		deschisa(a, liste.class);
		assertEquals(3, liste.sp1.getCount());
		assertEquals("Client Agent", liste.sp1.getItemAtPosition(1));
		// Switching back to code 1111 and type 0 on the same screen must only reload the routes,
		// so nothing is started.
		autentificare.codul.setText("1111");
		autentificare.sptip.setSelection(0);
		apasa(a, R.id.button1);
		assertEquals("Datele au venit", toast());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void coduriSiRuteLipsa() {
		autentificare a = pornire("9999", 0);
		apasa(a, R.id.button1);
		assertTrue(toast().startsWith("Eroare autentificare 2.3\nEroare"));
		apasa(a, R.id.button4);
		assertEquals("Nu ati ales nici o ruta!", toast());
		// This login succeeds but has no routes; ServerRute.rute then answers NOJOB.
		autentificare.codul.setText("4444");
		apasa(a, R.id.button1);
		assertEquals("Nu aveti nici o ruta programata.", toast());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test(timeout = 60000)
	public void faraServerSeDeschideRutaSalvata() throws Exception {
		autentificare a = pornire("1111", 0);
		rutaNord(a);
		// With the server stopped, the request fails to connect, and liste must still open from
		// the route that rutaNord saved to local files.
		server.opreste();
		apasa(a, R.id.button1);
		deschisa(a, liste.class);
		assertEquals("Magazin Unu", liste.sp1.getItemAtPosition(1));
		// Backlog 1 and no accept: the OS queues the connection but nothing ever answers, so only
		// the 10 s read timeout set in ProcessGetData.deschide ends the request.
		try (ServerSocket tacut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			autentificare.serverIpAddress = "127.0.0.1:" + tacut.getLocalPort();
			long inceput = System.currentTimeMillis();
			apasa(a, R.id.button1);
			assertTrue(System.currentTimeMillis() - inceput < 30000); // un server care tace nu tine ecranul la nesfarsit
			deschisa(a, liste.class);
		}
	}

	@Test
	public void alimentareaAjungeLaServer() {
		autentificare a = pornire("1111", 0);
		pozitie(a, 44.43, 26.1);
		apasa(a, R.id.button3);
		alimentari al = deschisa(a, alimentari.class);
		((EditText) al.findViewById(R.id.statfix)).setText("120500");
		alege(alimentari.spcomb, 1);
		apasa(al, R.id.button6);
		assertEquals("Datele au fost salvate.", toast());
		assertTrue(al.isFinishing());
		String inreg = server.inregistrari.get(0);
		// punekml is recorded with car, poz and kmlpcmb; poz starts with latitude and longitude
		// joined by '_', and more follows, so only the start is checked.
		assertTrue(inreg, inreg.startsWith("punekml car=B100ABC poz=44.43_26.1_"));
		// kmlpcmb ends with the odometer typed into statfix and the fuel chosen at position 1 of
		// spcomb, joined by '~'.
		assertTrue(inreg, inreg.endsWith(" kmlpcmb=120500~0~0~Motorina"));
	}

	@Test
	public void apelurilePublice() throws Exception {
		autentificare a = pornire("1111", 0);
		liste l = rutaNord(a);
		assertEquals("1", a.getJobs());
		// jobs.txt holds one job per line, with fields joined by <d>.
		assertTrue(fisier("jobs.txt").startsWith("1<d>name=Magazin%20Unu<d>lat=44.4300<d>lon=26.1000<d>rezolvat=0\n12<d>name=Comanda_101"));
		apasa(l, R.id.button3);
		detalii d = deschisa(l, detalii.class);
		// jobs.txt is deleted so that the check below shows getMotRez writing it again, now with
		// job 12 marked rezolvat=1.
		new File(autentificare.context.getFilesDir(), "jobs.txt").delete();
		assertEquals("1", d.getMotRez());
		assertTrue(fisier("jobs.txt").endsWith("12<d>name=Comanda_102<d>lat=44.4400<d>lon=26.1200<d>rezolvat=1\n"));
		d.autentificare();
		// The login answer: the host and port the request reached, then the car and the two ids
		// from the code's line in the data file.
		assertEquals("127.0.0.1:" + server.port() + ";B100ABC;7;21", toast());
	}
}
