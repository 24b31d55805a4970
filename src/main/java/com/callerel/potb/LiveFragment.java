/*
 * Offers two vote images, each of which opens that team's vote screen, or a no-internet screen
 * when a connectivity check fails. Each click commits a back-stacked transaction that replaces the
 * shared fragment holder with slide animations. The tags used here are what MainActivity looks up
 * to route the back button. Vote sends a team name as a JSON PUT request to the voting URL.
 */
package com.callerel.potb;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class LiveFragment extends Fragment
{
	ImageView m_voteRed;
	ImageView m_voteWhite;
	
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		View layout = inflater.inflate( R.layout.fragment_live, container, false );

		m_voteRed 	= ( ImageView )layout.findViewById( R.id.vote_red );
		m_voteWhite = ( ImageView )layout.findViewById( R.id.vote_white );
		
		// Listeners are inner classes so they can reach the fragment's manager and string
		// resources.
		m_voteRed.setOnClickListener( new voteRedOnClickListener() );
		m_voteWhite.setOnClickListener( new voteWhiteOnClickListener() );
		
		return layout;
	}
	
	private class voteRedOnClickListener implements View.OnClickListener
	{		
		public void onClick( View view )
		{
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			
			// The four animators are enter, exit, pop enter and pop exit, so going back plays the
			// mirrored slide.
			transaction.setCustomAnimations( R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit,
									R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit );

			// isConnected waits on the click thread for up to its three-second timeout before
			// either branch runs.
			if( InternetConnectionChecker.isConnected( getString(R.string.connection_test_URL) ) )
			{
				transaction.replace( R.id.fragment_holder, new VoteRedFragment(), "VOTE_RED" );
			}
			
			else
			{
				Fragment noInternet = new NoInternetFragment();
				
				Bundle args = new Bundle();
				// The no-internet screen shows the live header, passed under the "header" argument
				// key.
				args.putString( "header", getString(R.string.live_header_text) );
				noInternet.setArguments(args);
				
				transaction.replace( R.id.fragment_holder, noInternet, "NO_INTERNET" );
			}
			
			// Back-stacking lets the back button return to this screen from either the vote or the
			// no-internet screen.
			transaction.addToBackStack( null );
			transaction.commit();
		}
	}
	
	/**
	 * Same flow as the red listener, differing only in the fragment created and its "VOTE_WHITE"
	 * tag.
	 */
	private class voteWhiteOnClickListener implements View.OnClickListener
	{		
		public void onClick( View view )
		{
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			
			transaction.setCustomAnimations( R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit,
									R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit );

			if( InternetConnectionChecker.isConnected( getString(R.string.connection_test_URL) ) )
			{
				transaction.replace( R.id.fragment_holder, new VoteWhiteFragment(), "VOTE_WHITE" );
			}
			
			else
			{
				Fragment noInternet = new NoInternetFragment();
				
				Bundle args = new Bundle();
				args.putString( "header", getString(R.string.live_header_text) );
				noInternet.setArguments(args);
				
				transaction.replace( R.id.fragment_holder, noInternet, "NO_INTERNET" );
			}
			
			transaction.addToBackStack( null );
			transaction.commit();
		}
	}
	
	/**
	 * run performs network I/O, which Android forbids on the main thread, so it has to be run from
	 * a background thread.
	 */
	class Vote implements Runnable
	{
		/**
		 * Resolved when a Vote is constructed, so the fragment must be attached to its activity at
		 * that point.
		 */
		final String URL_STRING = getString(R.string.voting_url);
		String m_body;
		
		Vote( String team )
		{ 
			// For a team of red the body is {"name":"red"}.
			m_body = String.format( "{\"name\":\"%s\"}", team );
		}
		
		public void run()
		{
			URL url;
			HttpURLConnection connection;
			
			try
			{
				url = new URL( URL_STRING );
				connection = ( HttpURLConnection )url.openConnection();
				
				connection.setDoOutput( true );
				connection.setRequestMethod( "PUT" );
				// A chunk length of zero uses the default, so the body is streamed without a known
				// content length.
				connection.setChunkedStreamingMode( 0 );
				connection.setRequestProperty( "Content-Type", "application/json" );
				
				OutputStreamWriter outputStream = null;
						
				try
				{
					outputStream = new OutputStreamWriter( connection.getOutputStream() );
				
					outputStream.write( m_body );
					outputStream.flush();
					
					// Reading the response code makes the request complete; its value is not
					// checked.
					connection.getResponseCode();
				}
				
				catch( Exception e ){}
				
				finally
				{
					// Runs whether or not writing failed, releasing the connection in both cases.
					connection.disconnect();
				}
			}
			
			catch( IOException e ){}
		}
	}
}
