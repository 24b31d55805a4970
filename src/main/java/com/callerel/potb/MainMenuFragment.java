/*
 * Builds the main menu, linking each button to a click listener that shows another screen in the
 * fragment holder or hands a URL to OnClickListenerHyperlink. Fragment links commit a back-stacked
 * transaction with slide animations. The news and schedule links first check connectivity and show
 * a no-internet screen with their own header when it fails. Each commit's back stack id is stored
 * in Global.s_firstBackStackID, a static shared by all instances.
 */
package com.callerel.potb;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;

public class MainMenuFragment extends Fragment
{	
	private ImageButton m_liveButton;
	private ImageButton m_newsButton;
	private ImageButton m_scheduleButton;
	private ImageButton m_socialButton;
	private ImageButton m_lineButton;
	
	private Animation m_slideInFromRight;
	
	void addListenerToView( View view, View.OnClickListener listener )
	{
		view.setOnClickListener( listener );
	}
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		View layout = inflater.inflate( R.layout.fragment_main_menu, container, false );

		// Each target fragment is created once when the menu view is built and reused by every
		// click on that button until the view is rebuilt.
		addListenerToView( layout.findViewById( R.id.main_live ),
						   new OnClickListenerFragmentLink( new LiveFragment(), "LIVE" ) );
		
		
		// The three-argument form turns on the connection check and supplies the header for the
		// no-internet screen.
		addListenerToView( layout.findViewById( R.id.main_news ), new OnClickListenerFragmentLink
				( new NewsLoadingFragment(), "LOAD_NEWS", getString(R.string.news_header_text) ) );
		
		addListenerToView( layout.findViewById( R.id.main_schedule ), new OnClickListenerFragmentLink
				( new ScheduleLoadingFragment(), "LOAD_SCHEDULE", getString(R.string.schedule_header_text) ) );
		
		addListenerToView( layout.findViewById( R.id.main_social ),
				   		   new OnClickListenerFragmentLink( new SocialFragment(), "SOCIAL" ) );
		
		addListenerToView( layout.findViewById( R.id.main_line ),
				   		   new OnClickListenerHyperlink( this, getString(R.string.line_url) ) );
		
		// Raising the translation Z draws the menu above sibling views with lower Z; ViewCompat
		// makes this a no-op on versions without elevation.
		ViewCompat.setTranslationZ( layout, 100.0f );
		
		return layout;
	}
	
	private class OnClickListenerFragmentLink implements View.OnClickListener
	{
		Fragment m_fragment;
		String m_tag;
		boolean m_checkConnection;
		String m_headerText;
		
		OnClickListenerFragmentLink( Fragment fragment )
		{
			m_fragment = fragment;
			m_tag = "";
			m_checkConnection = false;
		}
		
		OnClickListenerFragmentLink( Fragment fragment, String tag )
		{
			m_fragment = fragment;
			m_tag = tag;
			m_checkConnection = false;
		}
		
		/**
		 * Only this constructor enables the check, so m_headerText stays null elsewhere but is
		 * read only when the check is on.
		 */
		OnClickListenerFragmentLink( Fragment fragment, String tag, String headerText )
		{
			m_fragment = fragment;
			m_tag = tag;
			m_checkConnection = true;
			m_headerText = headerText;
		}
		
		public void onClick( View view )
		{
			FragmentTransaction transaction = getFragmentManager().beginTransaction();

			transaction.setCustomAnimations( R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit,
											R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit );
			
			if( !m_checkConnection )
				transaction.replace( R.id.fragment_holder, m_fragment, m_tag );
			
			else
			{
				// Blocks the click for up to the checker's timeout while the request runs.
				if( InternetConnectionChecker.isConnected( getString(R.string.connection_test_URL) ) )
				{	
					transaction.replace( R.id.fragment_holder, m_fragment, m_tag );
				
				}
				else
				{
					Fragment noInternet = new NoInternetFragment();
					
					Bundle args = new Bundle();
					args.putString( "header", m_headerText );
					noInternet.setArguments(args);
					
					transaction.replace( R.id.fragment_holder, noInternet, "NO_INTERNET" );
				}
			}
			
			transaction.addToBackStack( null );
			// Each menu click overwrites the stored id, so it always holds the latest transaction
			// from the menu.
			Global.s_firstBackStackID = transaction.commit();
		}
	}
}
