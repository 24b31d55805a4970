/*
 * Shows a full-screen connection message that closes on tap. The header is the connection_lost
 * string unless the arguments carry a non-null 'header' string, and a click anywhere on the
 * background pops the back stack.
 */
package com.callerel.potb;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NoInternetFragment extends Fragment{

	@Override
	public void onCreate(Bundle in_savedInstanceState)
	{
		super.onCreate(in_savedInstanceState);

		// Keeps this instance across configuration changes such as rotation.
		setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle in_savedInstanceState)
	{
		View		noInternetView	=	layoutInflater.inflate(R.layout.fragment_no_internet, viewGroup, false);
		TextView	noInternetHeader = (TextView)noInternetView.findViewById(R.id.no_internet_header);

		Bundle	fragArgs = getArguments();
		String	connectionLost = getString(R.string.connection_lost);
		String passedHeader;

		if(fragArgs != null)
		{
			passedHeader = fragArgs.getString("header");

			if(passedHeader != null)
			{
				connectionLost = passedHeader;
			}
		}

		noInternetHeader.setText(connectionLost);

		FrameLayout	noInternetBackground = (FrameLayout)noInternetView.findViewById(R.id.no_internet_background);

		noInternetBackground.setOnClickListener(new FrameLayout.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Pops the top back stack entry, closing this screen when it was added with one.
				getFragmentManager().popBackStack();
			}
		});
		
		return noInternetView;			
	}
	

}
