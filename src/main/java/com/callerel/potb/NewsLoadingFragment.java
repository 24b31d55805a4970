/*
 * Shows a loading animation while four news sections are fetched on background threads, then swaps
 * itself for a NewsFragment. onStart starts one StringDownloader per section with the shared
 * handler and a section index from 0 to 3. The handler, bound to the main looper, stores each
 * string in m_arguments under the key NewsFragment reads and marks that section done. When all
 * four flags are set it replaces the fragment in fragment_holder and adds the change to the back
 * stack; onStop and onBackPressed set flags that make the handler ignore later results.
 */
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

public class NewsLoadingFragment extends Fragment {
    /**
     * Built on the main looper, so handleMessage runs on the UI thread alongside the lifecycle
     * callbacks that touch the same flags and bundle.
     */
    class NewsDownloadHandler extends Handler {

        NewsDownloadHandler(Looper in_looper)
        {
            super(in_looper);
        }

        @Override
        public void handleMessage(Message in_msg) {
            // After a back press, late results are ignored so no NewsFragment replaces the current
            // screen. While stopped they are dropped too, and onStart downloads them again.
            if(m_activateHandler && !m_stopped) {
                String downloadMessage = (String) in_msg.obj;

                // The what codes 0 to 3 match the indices passed to the four downloaders in
                // onStart, and obj carries the section's text. Unknown codes store nothing but
                // still reach the check below.
                switch (in_msg.what) {
                    case 0:
                        m_arguments.putString("program date", downloadMessage);
                        m_newsSectionDownloaded[0] = true;
                        break;

                    case 1:
                        m_arguments.putString("game list", downloadMessage);
                        m_newsSectionDownloaded[1] = true;
                        break;

                    case 2:
                        m_arguments.putString("performer list", downloadMessage);
                        m_newsSectionDownloaded[2] = true;
                        break;

                    case 3:
                        m_arguments.putString("extra news", downloadMessage);
                        m_newsSectionDownloaded[3] = true;
                        break;

                    default:
                        break;
                }

                // Checked after every accepted message, so the transaction fires on whichever
                // message completes the set, in any arrival order.
                if (m_newsSectionDownloaded[0] && m_newsSectionDownloaded[1] && m_newsSectionDownloaded[2] && m_newsSectionDownloaded[3]) {
                    FragmentManager fm = getFragmentManager();

                    // getFragmentManager returns null once the fragment is detached; the results
                    // are then kept but no screen change happens.
                    if (fm != null) {
                        FragmentTransaction newFragTrans = fm.beginTransaction();

                        NewsFragment newsFragment = new NewsFragment();
                        newsFragment.setArguments(m_arguments);

                        newFragTrans.setCustomAnimations(
                                R.animator.fragment_slide_left_enter,
                                R.animator.fragment_slide_left_exit,
                                R.animator.fragment_slide_right_enter,
                                R.animator.fragment_slide_right_exit);

                        newFragTrans.replace(R.id.fragment_holder, newsFragment, "NEWS");
                        newFragTrans.addToBackStack(null);
                        newFragTrans.commit();
                    }
                }
            }
        }
    }

    NewsDownloadHandler m_handler      = new NewsDownloadHandler(Looper.getMainLooper());
	boolean[] m_newsSectionDownloaded  = new boolean[4];
    boolean   m_activateHandler        = true;
    boolean   m_stopped                = false;
	Bundle    m_arguments;
	
	public NewsLoadingFragment()
	{
		m_newsSectionDownloaded[0] = m_newsSectionDownloaded[1] = false;
		m_newsSectionDownloaded[3] = m_newsSectionDownloaded[2] = false;
		m_arguments = new Bundle();
	}


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState)
	{
		View newsLoadingView =   layoutInflater.inflate(R.layout.fragment_news_loading, container, false);
		ImageView animatedImage = (ImageView)newsLoadingView.findViewById(R.id.loading_skull_animated_view);
			
		((AnimationDrawable)animatedImage.getDrawable()).start();
			
		return newsLoadingView;
	}

	@Override
		
	public void onStart()
	{
		super.onStart();
		m_stopped = false;
			
		// Each onStart starts four new threads, one per section URL from string resources; the
		// last argument is the index the handler receives as what.
		StringDownloader programDate		= new StringDownloader(getResources().getString(R.string.get_program_date_url), m_handler, 0);
		StringDownloader gameList         	= new StringDownloader(getResources().getString(R.string.get_game_list_url), m_handler, 1);
		StringDownloader performerList	= new StringDownloader(getResources().getString(R.string.get_performer_list_url), m_handler, 2);
		StringDownloader extraNews			= new StringDownloader(getResources().getString(R.string.get_extra_news_url), m_handler, 3);
			
		Thread newsThread[] = {new Thread(programDate), new Thread(gameList), new Thread(performerList), new Thread(extraNews)};
			
		newsThread[0].start();
		newsThread[1].start();
		newsThread[2].start();
		newsThread[3].start();
	}

    @Override
    public void onStop()
    {
        super.onStop();
        m_stopped = true;
        // Removes messages already queued so none is handled after stopping; with m_stopped true,
        // any that arrive later are ignored too.
        m_handler.removeCallbacksAndMessages(null);
    }

    /**
     * Once called, the handler ignores every further result for the life of this instance, so no
     * news screen is shown from it.
     */
    public void onBackPressed() {
        m_activateHandler = false;
    }
}
