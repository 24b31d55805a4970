/*
 * Fetches the text at a URL on whatever thread runs it and posts the result to a Handler as one
 * Message. The message's what is the code given at construction, or ERROR after a bad URL, an I/O
 * failure or a read timeout. The body's lines are joined with their line breaks dropped. The
 * message is sent after failures as well, holding whatever text was read before them.
 */
package com.callerel.potb;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class StringDownloader implements Runnable {
	public static final int ERROR = -1;
	Handler m_handler;
	String m_url;
	int m_what;
	int m_timeout;

	protected StringDownloader() {
	}

	StringDownloader(String url, Handler handler) {
		m_url = url;
		m_handler = handler;
		m_what = 0;
		m_timeout = 0;
	}

	StringDownloader(String url, Handler handler, int what) {
		m_url = url;
		m_handler = handler;
		m_what = what;
		m_timeout = 0;
	}

	@Override
	public void run() {
		StringBuffer response = new StringBuffer();

		try {
			URL url = new URL(m_url);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			// A timeout of 0, which both constructors set, lets reads wait without limit.
			urlConnection.setReadTimeout(m_timeout);
			try {
				InputStream in = urlConnection.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));

				String responseLine = reader.readLine();
				while (responseLine != null) {
					response.append(responseLine);
					responseLine = reader.readLine(); 
				}
			} catch (SocketTimeoutException ste) {
				m_what = ERROR;
			} finally {
				// Runs whether reading succeeded or failed. It then blocks this thread for about
				// 100 ms before the message goes out.
				urlConnection.disconnect();
				long now = System.currentTimeMillis();
				while (System.currentTimeMillis() - now < 100) {
					// spin for 100msec
				}
			}
		} catch (MalformedURLException e) {
			m_what = ERROR;
		} catch (IOException e) {
			m_what = ERROR;
		}
		
		dispatchMessage(new String(response));
	}
	
	void setTimeout(int msec) {
		m_timeout = msec;
	}
	
	void dispatchMessage(String string) {
		m_handler.obtainMessage(m_what, string).sendToTarget();
	}
}
