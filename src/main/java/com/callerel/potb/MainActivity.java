/*
 * Hosts every screen in one fragment holder, with the main menu as the first back stack entry,
 * whose id is kept so any screen can return to it. The back button is routed by which tagged
 * fragment is visible: vote and loading screens get their own handling, the news and schedule
 * screens jump to the menu, and otherwise one entry is popped or the activity finishes.
 */
package com.callerel.potb;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class MainActivity extends FragmentActivity
{
	int m_mainMenuBackStackID;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_main );
		
		// A recreated activity gets its back stack back, the main menu entry first.
		if( savedInstanceState != null )
		{
			// Entry zero is the main menu entry from the first launch, so its id is recovered
			// instead of adding a second menu.
			m_mainMenuBackStackID = getFragmentManager().getBackStackEntryAt( 0 ).getId();
			return;
		}
		
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		
		transaction.replace( R.id.fragment_holder, new MainMenuFragment(), "MAIN_MENU" );
		transaction.addToBackStack( null );
		// commit returns a back stack id only because addToBackStack was called first.
		m_mainMenuBackStackID = transaction.commit();
	}
	
	void popBackStackToMainMenu()
	{
		// Flag zero pops every entry above the main menu entry but keeps that entry.
		getFragmentManager().popBackStack( m_mainMenuBackStackID, 0 );
	}

	@Override
	public void onBackPressed()
	{
		FragmentManager manager = getFragmentManager();
		
		VoteRedFragment redVote = ( VoteRedFragment )manager.findFragmentByTag("VOTE_RED" );
		VoteWhiteFragment whiteVote = ( VoteWhiteFragment )manager.findFragmentByTag("VOTE_WHITE" );
		ScheduleFragment schedule = ( ScheduleFragment )manager.findFragmentByTag( "SCHEDULE" );
		NewsFragment news = ( NewsFragment )manager.findFragmentByTag( "NEWS" );
		
		NewsLoadingFragment newsLoad = ( NewsLoadingFragment )manager.findFragmentByTag( "LOAD_NEWS" );
		ScheduleLoadingFragment scheduleLoad =
			( ScheduleLoadingFragment )manager.findFragmentByTag( "LOAD_SCHEDULE" );
		
		
		// The vote fragments decide for themselves what back does; nothing is popped here.
		if( redVote != null && redVote.isVisible() )
		{
			redVote.onBackPressed();
		}
		
		else if( whiteVote != null && whiteVote.isVisible() )
		{
			whiteVote.onBackPressed();
		}
		
		else if( (schedule != null && schedule.isVisible()) ||
				(news != null && news.isVisible()) )
		{
			// Returns straight to the menu, skipping the loading entry that sits below these
			// screens.
			popBackStackToMainMenu();
		}
				
		else if( newsLoad != null && newsLoad.isVisible() )
		{
			newsLoad.onBackPressed();
			super.onBackPressed();
		}
		
		else if( scheduleLoad != null && scheduleLoad.isVisible() )
		{
			scheduleLoad.onBackPressed();
			super.onBackPressed();
		}
		
		else
		{
			// With only the menu entry left, back closes the activity instead of popping the menu
			// and leaving an empty holder.
			if( getFragmentManager().getBackStackEntryCount() > 1 )
				getFragmentManager().popBackStack();
			else
				finish();
		}
	}
	
}
