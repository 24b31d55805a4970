/*
 * Builds the social links screen: after inflating the layout, each of six icon views gets a click
 * listener built from its URL string resource.
 */
package com.callerel.potb;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SocialFragment extends Fragment
{
	/**
	 * Passes the fragment along with the link to OnClickListenerHyperlink, which handles the tap.
	 */
	void attachLinkToView(View view, String link)
	{
		view.setOnClickListener(new OnClickListenerHyperlink(this, link));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_social, container, false);

		attachLinkToView(rootView.findViewById(R.id.social_twitter), getString(R.string.twitter_url));
		attachLinkToView(rootView.findViewById(R.id.social_instagram), getString(R.string.instagram_url));
		attachLinkToView(rootView.findViewById(R.id.social_linkedin), getString(R.string.linkedin_url));
		attachLinkToView(rootView.findViewById(R.id.social_facebook), getString(R.string.facebook_url));
		attachLinkToView(rootView.findViewById(R.id.social_youtube), getString(R.string.youtube_url));
		attachLinkToView(rootView.findViewById(R.id.social_potb), getString(R.string.potb_url));
		
		return rootView;
	}
}
