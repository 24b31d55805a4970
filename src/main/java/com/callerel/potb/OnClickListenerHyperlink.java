/*
 * Turns a click on any view into a VIEW intent for the stored address, which the given fragment
 * starts, so the fragment must still be attached when the click comes.
 */
package com.callerel.potb;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens m_url in the browser, started from the fragment it was given.
 */
public class OnClickListenerHyperlink implements View.OnClickListener
{
	Fragment m_fragment;
	String m_url;
	
	OnClickListenerHyperlink( Fragment fragment, String url )
	{
		m_fragment = fragment;
		m_url = url;
	}
	
	public void onClick( View view )
	{
		m_fragment.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( m_url ) ) );
	}
}
