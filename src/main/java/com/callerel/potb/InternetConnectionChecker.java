package com.callerel.potb;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

public class InternetConnectionChecker
{
	/** Under the few seconds after which Android reports a frozen app. */
	static final int TIMEOUT_MILLISECONDS = 3000;

	/**
	 * Blocks the caller until the check ends. Any failure, including interruption, returns false.
	 */
	public static boolean isConnected( String urlString )
	{
		ConnectionTask task = new ConnectionTask();
		task.execute( urlString );
		
		Boolean connected = false;
	
		// A host that doesn't answer within the timeout counts as not connected.
		try{ connected = task.get( TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS ); }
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
				connection.setConnectTimeout( TIMEOUT_MILLISECONDS );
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
