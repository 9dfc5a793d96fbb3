package com.galnenia.app.pub.slidemenu.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

	/**
	 * Sends the params form-encoded, as the POST body or as the GET query string, and parses the
	 * answer. On a network failure or an answer that is not JSON it returns an empty JSONObject, so
	 * the caller's getInt("success") throws JSONException.
	 */
	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		try {
			StringBuilder query = new StringBuilder();
			for (NameValuePair param : params) {
				if (query.length() > 0) query.append('&');
				query.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=');
				// A null value is sent empty, not as the text "null".
				query.append(param.getValue() == null ? "" : URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			HttpURLConnection conn;
			if (method.equals("POST")) {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream os = conn.getOutputStream();
				os.write(query.toString().getBytes("UTF-8"));
				os.close();
			} else {
				conn = (HttpURLConnection) new URL(query.length() > 0 ? url + "?" + query : url).openConnection();
			}
			return new JSONObject(readAll(conn.getInputStream()));
		} catch (IOException | JSONException e) {
			Log.e("JSON Parser", "Error " + url + ": " + e);
			return new JSONObject();
		}
	}

	static String readAll(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = is.read(buffer)) > 0; ) out.write(buffer, 0, n);
		is.close();
		return out.toString("UTF-8");
	}
}
