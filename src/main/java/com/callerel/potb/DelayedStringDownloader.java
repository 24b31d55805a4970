/*
 * Makes each result of the base downloader wait before dispatch until a set delay has passed since
 * the last resetTimer call.
 */
package com.callerel.potb;

import android.os.Handler;

public class DelayedStringDownloader extends StringDownloader
{
	long m_delay 		= 0;
	long m_timekeeper 	= 0;
	
	DelayedStringDownloader( String urlString, Handler uiHandler, int what )
	{
		super( urlString, uiHandler, what );
	}
	
	void setDelay( long milliseconds )
	{
		m_delay = milliseconds;
		// While the timekeeper is zero, elapsed time equals the whole clock value and exceeds any
		// delay, so there is no wait until resetTimer is called.
		m_timekeeper = 0;
	}
	
	void resetTimer()
	{
		m_timekeeper = System.currentTimeMillis();
	}
	
	public void run()
	{
		super.run();
	}
	
	protected void dispatchMessage( String data )
	{
		// busy-wait until the delay since the last timer reset has passed
		while( System.currentTimeMillis() - m_timekeeper < m_delay );
		super.dispatchMessage( data );
	}
}
