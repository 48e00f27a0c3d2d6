/*
 * Downloads a URL on a background thread only to count its bytes, then marks a slot in
 * MyView.taskStatus as done. The caller passes strings: index 0 is the URL, index 1 is the slot
 * number returned as the result, and an optional index 2 is kept in extra. onPreExecute stamps
 * startTime, the stream is read up to 1024 bytes at a time into bytesRead, and onPostExecute
 * records elapsedMs and sets success.
 */
package com.melnotro.internet;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public final class DownloadTask extends AsyncTask
{
	public long elapsedMs = 0;
	public String urlString = "";
	public String extra = "";
	public boolean success = false;
	public long startTime = 0;
	@Override
	protected final void onProgressUpdate(Object... values)
	{
	}


	@Override
	protected final void onPreExecute()
	{
		success = false;
		startTime = System.currentTimeMillis();
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		// Here update main thread
		elapsedMs = System.currentTimeMillis() - startTime;

		success = true; 
		// result is sUrl[1] on every path, so it must parse as an int inside taskStatus's bounds;
		// a failed download still marks its slot and sets success.
		MyView.taskStatus[Integer.parseInt(result.toString())] = 1;
	}

	public long bytesRead = 0;
	private String downloadFile(String... sUrl)
	{
		InputStream input = null;
		int count;
		if (sUrl.length >= 3) extra = sUrl[2]; 
		try
		{
			Environment.getExternalStorageDirectory().toString();
			urlString= sUrl[0];
			java.net.URL url = new java.net.URL(""+sUrl[0]);
			URLConnection connection = url.openConnection();
			connection.connect();
			int bufLen = 1024;
			// download the file
			input = new BufferedInputStream(url.openStream(), 8192);
			byte data[] = new byte[bufLen];
			while ((count = input.read(data)) != -1) {
				if (isCancelled()) {
					input.close();
					return sUrl[1];
				}
				bytesRead += count;
			}
			input.close();
		} 
		catch (Exception ex) {
			if (input != null) {
				try { input.close(); } catch (Exception e) { }
			}
			return sUrl[1];
		}
		return sUrl[1];

	}

	@Override
	protected final Object doInBackground(Object[] p1)
	{
		return downloadFile(java.util.Arrays.copyOf(p1, p1.length, java.lang.String[].class));
	}
}
