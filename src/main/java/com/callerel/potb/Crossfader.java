/*
 * Fades one view in and another out over the same duration with each view's property animator,
 * using the views and duration given at construction.
 */
package com.callerel.potb;

import android.view.View;

public class Crossfader
{
	View m_fadeInView 	= null;
	View m_fadeOutView 	= null;
	int m_duration		= 0;
	
	Crossfader()
	{}
	
	Crossfader( View fadeInView, View fadeOutView, int duration )
	{
		m_fadeInView = fadeInView;
		m_fadeOutView = fadeOutView;
		m_duration = duration;
	}
	
	public void start()
	{
		// The no-argument constructor leaves both views null, so start does nothing unless the
		// full constructor was used.
		if( m_fadeInView == null || m_fadeOutView == null || m_duration == 0 )
		{
			return;
		}
		
		m_fadeInView.setVisibility( View.VISIBLE );
		m_fadeInView.animate().alpha( 1.0f ).setDuration( m_duration ).setListener( null );
		
		m_fadeOutView.animate().alpha( 0.0f ).setDuration( m_duration ).setListener( null );
	}
}
