package optim.m2m;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/**
 * Cere prin GET adresa params[0]; get() da raspunsul serverului ca text.
 * Daca cererea esueaza sau serverul tace mai mult de 10 s, get() da un text care spune ce a esuat.
 */
public class ProcessGetData extends AsyncTask<String, Void, String> {

	@Override
	protected String doInBackground(String... params) {
		try {
			return raspuns(deschide(params[0]));
		} catch (IOException e) {
			return esec(params[0], e);
		}
	}

	/** conexiunea la adresa, cu 10 s de asteptare la conectare si la fiecare citire */
	static URLConnection deschide(String adresa) throws IOException {
		URLConnection con = new URL(adresa).openConnection();
		con.setConnectTimeout(10000);
		con.setReadTimeout(10000);
		return con;
	}

	static String raspuns(URLConnection con) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
		StringBuilder rez = new StringBuilder();
		String linie;
		while ((linie = in.readLine()) != null) {
			rez.append(rez.length() > 0 ? "\n" : "").append(linie);
		}
		in.close();
		return rez.toString();
	}

	/** nu incepe cu "Eroare": acela e raspunsul serverului care refuza, iar aici serverul n-a raspuns */
	static String esec(String adresa, IOException e) {
		return "Fara raspuns de la " + adresa + ": " + e;
	}
}
