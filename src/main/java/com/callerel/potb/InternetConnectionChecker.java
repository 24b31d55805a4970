package com.callerel.potb;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

public class InternetConnectionChecker
{
	/**
	 * Blocks the caller until the check ends. Any failure, including interruption, returns false.
	 */
	public static boolean isConnected( String urlString )
	{
		ConnectionTask task = new ConnectionTask();
		task.execute( urlString );
		
		Boolean connected = false;
	
		// get() has no timeout, so a slow host stalls the caller.
		try{ connected = task.get(); }
		catch( Exception e )
		{}
		
		return connected;
	}

	static class ConnectionTask extends AsyncTask<String, Void, Boolean>
	{

		@Override
		protected Boolean doInBackground( String... params )
		{
			boolean connected = false;

			try
			{
				// A successful connect() counts as connected. The response code is never read.
				HttpURLConnection connection = ( HttpURLConnection )new URL( params[0] ).openConnection();
				connection.connect();
				connection.disconnect();
				connected = true;
			}

			catch( Exception e )
			{}

			return connected;
		}

	}
}
