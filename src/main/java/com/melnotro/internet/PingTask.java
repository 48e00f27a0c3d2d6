/*
 * Opens a TCP socket to MainActivity.serverUrl on MainActivity.uploadPort, writes all of
 * MyView.buffer once, and closes the socket in a finally block. Arguments use the same string
 * layout as the other tasks: index 1 is returned and an optional index 2 goes to extra. Every
 * exception is swallowed, so onPostExecute sets success even when the connect or the write failed.
 */
package com.melnotro.internet;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;

public final class PingTask extends AsyncTask
{
	public HttpURLConnection conn = null;
	public String extra = "";
	public String urlValue = "";
	public long ttMs = 0;
	public boolean success = false;
	@Override
	protected final void onProgressUpdate(Object... values)
	{
	}
	public OutputStream outputStream = null;
	public BufferedReader r = null;
	public Socket sock = null;
	public BufferedWriter writer = null;
	@Override
	protected final void onPreExecute()
	{
		success = false;
		
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		// Here update main thread
		success = true; 
	}	
				  
	private String run(String... sUrl)
	{
		
		 if (sUrl.length >= 3) extra = sUrl[2]; 
		try {
			 sock = new Socket(MainActivity.serverUrl, MainActivity.uploadPort); 
			  
			 dataInputStream = new DataInputStream(sock.getInputStream());
			    dataOutputStream = new DataOutputStream(sock.getOutputStream());
			    dataOutputStream.write(MyView.buffer);
			    
			    
	} catch (Exception ex) {
		} finally {
			if (sock != null) try { sock.close(); } catch (java.io.IOException e) {}
		}
		
		return sUrl[1];

    
	}

	@Override
	protected final Object doInBackground(Object[] p1)
	{
		// Arrays.copyOf into String[] throws ArrayStoreException if any argument is not a String.
		return run(java.util.Arrays.copyOf(p1, p1.length, java.lang.String[].class));
	}
	DataInputStream dataInputStream;
	DataOutputStream dataOutputStream;
}
