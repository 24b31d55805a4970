/*
 * The test host's Back, which pops the fragment back stack at once so that a test sees the earlier
 * screen right after the press.
 */
package com.callerel.potb;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * The host's Back, as Android does it: Activity.onBackPressed pops the activity's fragment back
 * stack and finishes only when it is empty. Robolectric's own shadow only finishes.
 */
@Implements(Activity.class)
public class ShadowBackPressActivity extends ShadowActivity
{
	@RealObject
	Activity m_activity;

	@Implementation
	protected void onBackPressed()
	{
		// popBackStackImmediate is false when there is nothing to pop, and only then does the
		// activity finish.
		if (!m_activity.getFragmentManager().popBackStackImmediate())
			m_activity.finish();
	}
}
