/*
 * Sends a procedure call as a form POST to the server URL from AppUtils and turns the JSON reply,
 * an array of arrays, into rows of strings. execute runs post on its own thread and waits for it,
 * so callers block until the reply or failure. Any exception inside post is logged and leaves the
 * caller an empty list.
 */
package smis.app.common;

import android.util.Log;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Runs a procedure on the station back-end: params[0] is STATION*procedure, the rest its
 * parameters. Answers the result rows, or an empty list for none or on any failure.
 */
public class WebService {

	/**
	 * rows is filled only by the worker thread and read after join, which makes the additions
	 * visible here; if this thread is interrupted while waiting, it restores the interrupt flag
	 * and returns what has been added so far.
	 */
	public ArrayList<ArrayList<String>> execute(final String[] params) {
		final ArrayList<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();
		// A phone refuses network on the main thread, so the call runs on its own and is awaited
		Thread call = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					rows.addAll(post(params));
				} catch (Exception e) {
					Log.e("WebService", "call failed: " + params[0], e);
				}
			}
		});
		call.start();
		try {
			call.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return rows;
	}

	private ArrayList<ArrayList<String>> post(String[] params) throws Exception {
		StringBuilder form = new StringBuilder();
		for (String p : params) {
			// Every value, params[0] too, is sent in order as a repeated p field, with null sent
			// as empty; e.g. {"SGN*sp_x", "a b"} becomes p=SGN*sp_x&p=a+b.
			form.append(form.length() > 0 ? "&" : "").append("p=")
					.append(URLEncoder.encode(p == null ? "" : p, "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(AppUtils.getServerUrl()).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Any status but 200 is thrown, so execute logs it and answers an empty list.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("status " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				body.write(buf, 0, n);
			}
			in.close();
			JSONArray table = new JSONArray(body.toString("UTF-8"));
			ArrayList<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();
			for (int i = 0; i < table.length(); i++) {
				JSONArray cells = table.getJSONArray(i);
				ArrayList<String> row = new ArrayList<String>();
				for (int j = 0; j < cells.length(); j++) {
					// JSON null becomes Java null rather than the text "null"; other values come
					// back in their string form.
					row.add(cells.isNull(j) ? null : cells.getString(j));
				}
				rows.add(row);
			}
			return rows;
		} finally {
			// Runs on both success and failure, so the connection is always released.
			conn.disconnect();
		}
	}
}
