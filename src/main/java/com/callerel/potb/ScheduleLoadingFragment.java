package com.callerel.potb;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Shows an animation while the schedule downloads. On success it replaces itself with
 * ScheduleFragment. On failure it shows a message, and a tap on the screen pops back.
 */
public class ScheduleLoadingFragment extends Fragment
{
	/**
	 * The main looper makes handleMessage run on the UI thread, where views and fragment
	 * transactions are touched.
	 */
	ScheduleDownloadHandler m_handler = new ScheduleDownloadHandler(Looper.getMainLooper());
	View m_rootView;
	/**
	 * Once this is false, every later message is ignored. This stops a late download from opening
	 * the schedule after back, failure or dismissal.
	 */
	boolean m_handlerActive = true;
	/**
	 * Between onStop and onStart messages are dropped, as no screen may change then; onStart
	 * downloads again.
	 */
	boolean m_stopped = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		m_rootView = inflater.inflate(R.layout.fragment_schedule_loading, container, false); 
		ImageView loadingImage = (ImageView)m_rootView.findViewById(R.id.loading_skull_animated_view);
		
		AnimationDrawable loadingAnim = (AnimationDrawable)loadingImage.getDrawable();
		loadingAnim.start();

		return m_rootView;
	}
	
	/**
	 * Each onStart starts a new download thread.
	 */
	@Override
	public void onStart() {
		super.onStart();
		m_stopped = false;
		
		StringDownloader downloader = new StringDownloader(
												getResources().getString(R.string.get_schedule_url),
												m_handler,
												10);
		
		downloader.setTimeout(getResources().getInteger(R.integer.schedule_timeout));
		
		Thread downloadThread = new Thread(downloader);
		downloadThread.start();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		m_stopped = true;
		m_handler.removeCallbacksAndMessages(null);
	}
	
	public void onBackPressed()
	{
		m_handlerActive = false;
	}
	
	void displayScheduleDownMessageAndSetClickListener()
	{
		View errorMessage = m_rootView.findViewById(R.id.schedule_unavailable);
		View loadingImage = m_rootView.findViewById(R.id.loading_skull_animated_view);
		int transitionDuration = getResources().getInteger(R.integer.crossfade_time);
		Crossfader crossfade = new Crossfader(errorMessage,loadingImage,transitionDuration);
		crossfade.start();
		m_rootView.findViewById(R.id.schedule_loader_screen).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					m_handlerActive = false;
					ScheduleLoadingFragment.this.getFragmentManager().popBackStack();
				}
			});
	}
	
	class ScheduleDownloadHandler extends Handler
	{
		ScheduleDownloadHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			// If we're not active, don't do anything with these messages
			//	For instance, if the user hits back
			if (!m_handlerActive || m_stopped) {
				return;
			}
			
			// A failure is signalled either by what == ERROR or by an empty string.
			if (msg.what == StringDownloader.ERROR) {
				// Show message on schedule page.  Add action on button click
				m_handlerActive = false;
				displayScheduleDownMessageAndSetClickListener();
			}
			else
			{
				String jsonData = (String)msg.obj;
				
				if (jsonData.equals("")) {
					// failed 
					// Show message on schedule page.  Add action on button click
					m_handlerActive = false;
					displayScheduleDownMessageAndSetClickListener();
				}
				// Load schedule
				else
				{
					ScheduleFragment scheduleFragment = new ScheduleFragment();
					Bundle bundle = new Bundle();
					
					bundle.putString("jsonData", jsonData);
					scheduleFragment.setArguments(bundle);
					
					// Use replace so we clear out this schedule loader fragment
					//	This will prevent it from hanging around in the back of the fragment
					//	stack and letting you go back to it even though you loaded the schedule
					FragmentManager fm = getFragmentManager();
					
					// getFragmentManager is null when the fragment is detached, in which case the
					// downloaded data is dropped.
					if (fm != null) {
						FragmentTransaction ft = fm.beginTransaction();
						
				        ft.setCustomAnimations(
				            R.animator.fragment_slide_left_enter,
				            R.animator.fragment_slide_left_exit,
				            R.animator.fragment_slide_right_enter,
				            R.animator.fragment_slide_right_exit);
				        
						ft.replace(R.id.fragment_holder, scheduleFragment, "SCHEDULE");
						ft.addToBackStack(null);
						ft.commit();
					}
				}
			}
		}
	}
}
