/*
 * Fetches a text response in the background, decodes it on the main thread with a character
 * substitution, and stores the decoded text in MainActivity.settingsCsv. fetchText buffers the
 * whole body in memory, turns it into a UTF-8 string, and sets MainActivity.refreshServers to
 * false on success or true on any exception. Several instances can run at once, and each
 * onPostExecute overwrites settingsCsv, so the last one to finish decides its value.
 */
package com.melnotro.internet;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public final class TextFetchTask extends AsyncTask
{
	public long elapsedTime = 0;
	public boolean success= false;
	public String urlString = "";
	public String extra = "";
	public long startTime = 0;
	@Override
	protected final void onProgressUpdate(Object... values)
	{
	}


	@Override
	protected final void onPreExecute()
	{
	}

	private String responseTxt = "";
	@Override
	protected final void onPostExecute(Object result)
	{
		// Here update main thread
		result = result.toString();
		String subStr = "";
		String scrambledStr = "";
		int start = 0, end = ((String)result).length();
		// Decode the response character by character with the substitution table
		for (int i = start; i< end; i++)
		{
			scrambledStr = ((String)result).substring(i,i+1);
			String str = scrambledStr;
			// A character found at position j in the first table becomes the character at the same
			// j in the second table. The loop does not stop at a match, so a later match
			// overwrites an earlier one, and characters absent from the table pass through
			// unchanged.
			for (int j = 0; j< "Q#)[W}m VlFaboB,yzHn&x:pvNMieESK<LYJ$?;'tUgsZ.X(D/Ofd%A^I>rC@Pk{Guh!cRwq]*jT".length(); j++)
			{
				String sub = "Q#)[W}m VlFaboB,yzHn&x:pvNMieESK<LYJ$?;'tUgsZ.X(D/Ofd%A^I>rC@Pk{Guh!cRwq]*jT".substring(j,j+1);

				if (scrambledStr.equals(sub))
				{
					str = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz!@#$%^&*(){}[]:;',./?<> ".substring(j,j+1);
				}
			}
			subStr += str;
		}
		result = subStr;
		 MainActivity.settingsCsv = (String) result;
	}


	public long bytesRead = 0;
	private String fetchText(String... sUrl)
	{
		InputStream input = null;

		try
		{
			Environment.getExternalStorageDirectory().toString();
			urlString= sUrl[0];
			java.net.URL url = new java.net.URL(""+sUrl[0]);
			URLConnection connection = url.openConnection();
			connection.connect();
			// download the file
			input = new BufferedInputStream(url.openStream(), 8192);
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

			byte[] data = new byte[1024];

			int nRead;

			while ((nRead = input.read(data )) != -1) {
				if (isCancelled()) {
					input.close();
					return sUrl[1];
				}
				bytesRead += nRead;
				byteArrayOutputStream.write(data, 0, nRead);

			}

			byteArrayOutputStream.flush();
			responseTxt = new String(byteArrayOutputStream.toByteArray(), "UTF-8");

			MainActivity.refreshServers = false;
		} 
		catch (Exception ex) {
			MainActivity.refreshServers = true;
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
				}
			}
			// On failure responseTxt has not been assigned yet, so the result is an empty string,
			// and onPostExecute still stores it in settingsCsv.
			return responseTxt;
		}
		try {
			input.close();
		} catch (Exception e) {
		}
		return responseTxt;

	}

	@Override
	protected final Object doInBackground(Object[] p1)
	{
		return fetchText(java.util.Arrays.copyOf(p1, p1.length, java.lang.String[].class));
	}

}
