/*
 * Server de proba (stand-in) pentru serverul de rute al aplicatiei, care nu se poate avea aici.
 * Raspunde apelurilor facute de aplicatie (autentificare, rute, lucrari, rezolvari, editari, alimentari)
 * din datele din stubs/date.txt si din ce i s-a trimis. Pornire: java stubs/ServerRute.java [port] [fisier date]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerRute {
	static class Punct {
		String[] campuri; // nume, lat, lon, tippunct, durate, cantitati
		String rezolvare = null; // motiv,moment
	}
	static class Ruta {
		String proprietar, nume, id, datain;
		List<Punct> puncte = new ArrayList<Punct>(); // plecarea, punctele, inchiderea
	}

	final Map<String, String[]> coduri = new HashMap<String, String[]>();
	final List<Ruta> rute = new ArrayList<Ruta>();
	final List<String[]> lucrari = new ArrayList<String[]>();
	String motive = "";
	/** ce au trimis rezpointculoc.php, edpointruta.php si punekml.php, in ordine */
	public final List<String> inregistrari = Collections.synchronizedList(new ArrayList<String>());
	final HttpServer server;

	public ServerRute(int port, String fisierDate) throws IOException {
		for (String linie : Files.readAllLines(Paths.get(fisierDate), StandardCharsets.UTF_8)) {
			String[] c = linie.split("\t");
			if (c[0].equals("cod")) coduri.put(c[1], c);
			else if (c[0].equals("motive")) motive = c[1];
			else if (c[0].equals("lucrare")) lucrari.add(c);
			else if (c[0].equals("ruta")) {
				Ruta r = new Ruta();
				r.proprietar = c[1]; r.nume = c[2]; r.id = c[3]; r.datain = c[4];
				r.puncte.add(punct(c[5]));
				for (int i = 7; i < c.length; i++) r.puncte.add(punct(c[i]));
				r.puncte.add(punct(c[6]));
				rute.add(r);
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::raspunde);
		server.start();
	}

	static Punct punct(String text) {
		Punct p = new Punct();
		p.campuri = text.split(",");
		return p;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void opreste() {
		server.stop(0);
	}

	static Map<String, String> parametri(String text) {
		Map<String, String> p = new HashMap<String, String>();
		if (text == null) return p;
		for (String per : text.split("&")) {
			int eg = per.indexOf('=');
			if (eg > 0) p.put(per.substring(0, eg), URLDecoder.decode(per.substring(eg + 1), StandardCharsets.UTF_8));
		}
		return p;
	}

	void raspunde(HttpExchange ex) throws IOException {
		String cale = ex.getRequestURI().getPath();
		Map<String, String> p = parametri(ex.getRequestURI().getRawQuery());
		p.putAll(parametri(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String raspuns;
		synchronized (this) {
			raspuns = cale.endsWith("/aut_post.php") ? autentificare(ex, p)
				: cale.endsWith("/incarca_minirute_android.php") ? rute(p)
				: cale.endsWith("/incarca_miniruta_android.php") ? ruta(p)
				: cale.endsWith("/dajobs.php") ? lucrari(p)
				: cale.endsWith("/rezpointculoc.php") ? rezolvare(p)
				: cale.endsWith("/edpointruta.php") ? editare(p)
				: cale.endsWith("/punekml.php") ? inregistreaza("punekml car=" + p.get("car") + " poz=" + p.get("poz") + " kmlpcmb=" + p.get("kmlpcmb"))
				: "Eroare: apel necunoscut " + cale;
		}
		byte[] b = raspuns.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, b.length);
		OutputStream out = ex.getResponseBody();
		out.write(b);
		out.close();
	}

	String autentificare(HttpExchange ex, Map<String, String> p) {
		String[] c = coduri.get(p.get("cod"));
		if (c == null || (p.get("tip") != null && !p.get("tip").equals(c[2]))) return "Eroare: cod sau tip necunoscut";
		InetSocketAddress adr = ex.getLocalAddress();
		return adr.getAddress().getHostAddress() + ":" + adr.getPort() + ";" + c[3] + ";" + c[4] + ";" + c[5] + (c.length > 6 ? ";" + c[6] : "");
	}

	String rute(Map<String, String> p) {
		String rez = "";
		for (Ruta r : rute) if (r.proprietar.equals(p.get("car"))) rez += r.nume + ";";
		return rez.length() > 0 ? rez : "NOJOB";
	}

	Ruta gaseste(Map<String, String> p) {
		String agent = p.get("agent");
		for (Ruta r : rute) {
			if (agent != null && !agent.equals("-") ? r.proprietar.equals("agent:" + p.get("idp"))
				: r.proprietar.equals(p.get("car")) && r.nume.equals(p.get("ruta"))) return r;
		}
		return null;
	}

	static String rezolvare(Punct pt) {
		return pt.rezolvare == null ? "-,-" : pt.rezolvare;
	}

	String ruta(Map<String, String> p) {
		Ruta r = gaseste(p);
		if (r == null) return "NOJOB";
		int n = r.puncte.size();
		String puncte = "", vizitate = "", rezolvari = "";
		for (int i = 1; i < n - 1; i++) {
			Punct pt = r.puncte.get(i);
			puncte += (i > 1 ? ";" : "") + String.join(",", pt.campuri);
			vizitate += pt.rezolvare == null ? "0" : "1";
			rezolvari += (i > 1 ? ";" : "") + rezolvare(pt);
		}
		Punct pp = r.puncte.get(0), po = r.puncte.get(n - 1);
		return "id=" + r.id + "<d>tiprez=" + motive + "<d>datain=" + r.datain + "<d>devizitat=" + puncte + "<d>rutaopt=" + puncte
			+ "<d>pp=" + String.join(",", pp.campuri) + "<d>po=" + String.join(",", po.campuri)
			+ "<d>vizitate=" + vizitate + "<d>rezolvari=" + rezolvari
			+ "<d>vizitate_fixe=" + (pp.rezolvare == null ? "0" : "1") + (po.rezolvare == null ? "0" : "1")
			+ "<d>rezolvari_fixe=" + rezolvare(pp) + ";" + rezolvare(po);
	}

	String lucrari(Map<String, String> p) {
		if (!coduri.containsKey(p.get("cod"))) return "Eroare: cod necunoscut";
		String rez = "";
		for (String[] l : lucrari)
			rez += (rez.length() > 0 ? "<l>" : "") + l[1] + "<d>name=" + l[2] + "<d>lat=" + l[3] + "<d>lon=" + l[4] + "<d>rezolvat=" + l[5];
		return rez;
	}

	/** punctul de pe pozitia poz din ruta idr */
	Punct punctul(Map<String, String> p) {
		for (Ruta r : rute) {
			if (r.id.equals(p.get("idr"))) {
				int poz = Integer.parseInt(p.get("poz"));
				return poz >= 0 && poz < r.puncte.size() ? r.puncte.get(poz) : null;
			}
		}
		return null;
	}

	String inregistreaza(String text) {
		inregistrari.add(text);
		return inregistrari.size() + ";OK";
	}

	String rezolvare(Map<String, String> p) {
		Punct pt = punctul(p);
		if (pt == null) return "Eroare: punct necunoscut";
		String mtv = p.get("mtv");
		if (!mtv.equals("sss") && !mtv.equals("ppp")) {
			String[] loco = p.get("loco").split("_");
			pt.rezolvare = mtv + "," + (loco.length > 2 ? loco[2] : "-");
		}
		return inregistreaza("rezpointculoc car=" + p.get("car") + " idr=" + p.get("idr") + " poz=" + p.get("poz") + " pp=" + p.get("pp") + " mtv=" + mtv + " loco=" + p.get("loco") + " agent=" + p.get("agent"));
	}

	String editare(Map<String, String> p) {
		Punct pt = punctul(p);
		String[] v = p.get("sfvklb").split("~");
		if (pt == null || v.length != 5) return "Eroare: punct sau date necunoscute";
		pt.campuri[4] = v[0] + "~" + v[1];
		pt.campuri[5] = v[2] + "~" + v[3] + "~" + v[4];
		return inregistreaza("edpointruta car=" + p.get("car") + " idr=" + p.get("idr") + " poz=" + p.get("poz") + " pp=" + p.get("pp") + " sfvklb=" + p.get("sfvklb") + " aviz=" + p.get("aviz"));
	}

	public static void main(String[] args) throws IOException {
		ServerRute s = new ServerRute(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : "stubs/date.txt");
		System.out.println("Serverul de proba asculta pe 127.0.0.1:" + s.port());
	}
}
