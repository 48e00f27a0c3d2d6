/*
 * Downloads text over HTTP GET for the data providers. getHttpClient shares one lazily built
 * parameter set, holding the user agent and a 10-second connect timeout, and refuses to build a
 * client when no network is available. getResponseContent reads the whole body of a 200 response
 * into a string, and getUserAgent builds its string once from the package version.
 */
package com.melnotro.dictn;

import android.content.pm.PackageInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpUtil {
	
	private static HttpParams httpParams = null;
	private static String userAgent = null;
	
	public static HttpClient getHttpClient() throws GlosbeException {
		// The parameters are built on the first call and reused, but each call still gets a new
		// DefaultHttpClient.
		if (httpParams == null) {
			httpParams = new BasicHttpParams();
			
			httpParams.setParameter(CoreProtocolPNames.USER_AGENT, getUserAgent());
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		}
		
		// Checked on every call, so offline requests fail with GlosbeException before any
		// connection is attempted.
		if (!InfrastructureUtil.isNetworkAvailable()) 
			throw new GlosbeException("Internet connection isn't available");
				
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		
		return httpClient;
	}
	
	public static String getResponseContent(String requestUrl) throws GlosbeException {
		StringBuilder contents = new StringBuilder();
		
		try {
			HttpResponse response = getHttpClient().execute(new HttpGet(requestUrl));
			
			// Any other status is only logged, and the method returns an empty string instead of
			// throwing.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				BufferedReader r = new BufferedReader(new InputStreamReader(entity.getContent()));
				try {
					int w;
					char[] buf = new char[16 * 1024];
					// read returns -1 at end of stream; each chunk of up to 16K characters is
					// appended as it arrives.
					while ((w = r.read(buf)) >= 0) {
						contents.append(buf, 0, w);
					}
					
					// Consuming the entity releases the underlying connection once the body has
					// been read.
					entity.consumeContent();
				} finally {
					r.close();
				}
			} else
				Log.e(GlService.class.toString(), "Failed to download file");
			
		} catch (GlosbeException e) {
			// GlosbeException passes through, protocol and IO errors are wrapped in it, and any
			// other Throwable is printed while whatever was read so far is returned.
			throw e;
		} catch (ClientProtocolException e) {
			throw new GlosbeException(e);
		} catch (IOException e) {
			throw new GlosbeException(e);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return contents.toString();
	}
	
	public static String getUserAgent() {
		if (userAgent == null) {
			StringBuilder ua = new StringBuilder();
			ua.append("GlosbeMobile ");
			try {
				PackageInfo pInfo = InfrastructureUtil.getCurrentContext().getPackageManager().getPackageInfo(InfrastructureUtil.getCurrentContext().getPackageName(), 0);
				// For example, versionName 1.2 and versionCode 12 append "1.2 - 12" after the
				// prefix.
				ua.append(pInfo.versionName + " - " + pInfo.versionCode);			
			} catch (Throwable e) {
				// Any failure, such as a missing context, gives fallback text; the result is
				// cached either way, so the lookup is never retried.
				ua.append("unknown - version");
			}		
			userAgent = ua.toString();
		}
		return userAgent;
	}
	
}
