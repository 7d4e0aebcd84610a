package optim.m2m;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Trimite prin POST la adresa params[0] campurile params[1..] (fiecare nume=valoare), unite prin &;
 * get() da raspunsul serverului ca text,
 * iar daca cererea esueaza sau serverul tace mai mult de 10 s, un text care spune ce a esuat.
 */
public class ProcessPostData extends AsyncTask<String, Void, String> {

	@Override
	protected String doInBackground(String... params) {
		StringBuilder corp = new StringBuilder();
		for (int i = 1; i < params.length; i++) {
			corp.append(i > 1 ? "&" : "").append(params[i]);
		}
		try {
			HttpURLConnection con = (HttpURLConnection) ProcessGetData.deschide(params[0]);
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = con.getOutputStream();
			out.write(corp.toString().getBytes("UTF-8"));
			out.close();
			return ProcessGetData.raspuns(con);
		} catch (IOException e) {
			return ProcessGetData.esec(params[0], e);
		}
	}
}
