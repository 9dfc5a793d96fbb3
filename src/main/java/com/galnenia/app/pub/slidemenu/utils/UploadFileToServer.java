/*
 * Sends one file without blocking the main thread. doInBackground writes a single-part multipart
 * body, an "image" field carrying the file's bytes, and turns the HTTP status or the IOException
 * into a message. onPostExecute shows that message as a toast on the main thread. Both fields are
 * static, so every instance reads the same context and path.
 */
package com.galnenia.app.pub.slidemenu.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts the file at filePath to Config.FILE_UPLOAD_URL as multipart/form-data, then tells the
 * user the outcome in a toast. mContext and filePath are set before execute.
 */
public class UploadFileToServer extends AsyncTask<Void, Integer, String> {
	public static Context mContext;
	public static String filePath;

	@Override
	protected String doInBackground(Void... params) {
		// Putting the current time in the boundary makes it unlikely to occur inside the file; the
		// same string opens the part and, followed by "--", closes the body.
		String boundary = "*****" + System.currentTimeMillis() + "*****";
		File file = new File(filePath);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(Config.FILE_UPLOAD_URL).openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream os = conn.getOutputStream();
			os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\"" + file.getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream is = new FileInputStream(file);
			byte[] buffer = new byte[4096];
			// Copies in 4 KB chunks until read returns -1 at the end of the file.
			for (int n; (n = is.read(buffer)) > 0; ) os.write(buffer, 0, n);
			is.close();
			os.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			os.close();
			// getResponseCode sends the request and waits for the reply. Only 200 counts as
			// success; the body of any other reply is read from the error stream, and its status
			// code goes into the message.
			int statusCode = conn.getResponseCode();
			Log.d("Upload Response", JSONParser.readAll(statusCode == 200 ? conn.getInputStream() : conn.getErrorStream()));
			return statusCode == 200 ? "Photo envoyée avec succès" : "Erreur lors de l'envoi de la photo : " + statusCode;
		} catch (IOException e) {
			// Any I/O failure ends here, including a missing file at filePath, which raises
			// FileNotFoundException, so onPostExecute always has a text to show.
			return "Erreur lors de l'envoi de la photo : " + e.getMessage();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		AlertsUtils.showToast(result, mContext);
	}
}
