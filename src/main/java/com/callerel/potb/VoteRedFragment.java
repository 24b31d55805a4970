/*
 * Shows the screen after a red vote. When first built it sends the vote on a background thread;
 * when rebuilt from saved state it goes straight to fetching the score. The vote thread posts
 * UPDATE_SCORE to a main-looper handler, which starts another thread running the score downloader.
 * That downloader was built with STARTUP_SCREEN as its code, and the handler's STARTUP_SCREEN case
 * fills in and crossfades the score. Vote failures are ignored, so the score is fetched either
 * way.
 */
package com.callerel.potb;

import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class VoteRedFragment extends Fragment {
	View m_rootView;
	private ImageView m_button;
	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends the
	 * message.
	 */
	MessageHandler m_handler = new MessageHandler(Looper.getMainLooper());
	DelayedStringDownloader m_scoreBoardUpdateTask;
	boolean m_poppedToMainMenu;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		m_rootView = inflater.inflate(R.layout.fragment_vote_red, container,
				false);

		m_poppedToMainMenu = false;
		
		m_button = (ImageView) m_rootView.findViewById(R.id.vote_red_confirm);
		m_button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		m_scoreBoardUpdateTask = new DelayedStringDownloader(getString(R.string.get_score_url), m_handler, MessageHandler.STARTUP_SCREEN );
		
		VoteRed task = new VoteRed(m_handler);
		// A screen rebuilt from saved state, as after a rotation, has voted already and only
		// fetches the score.
		Thread thread = new Thread(savedInstanceState == null ? task : m_scoreBoardUpdateTask);
		
		m_scoreBoardUpdateTask.resetTimer();
		thread.start();
		
		return m_rootView;

	}

	class VoteRed implements Runnable {
		MessageHandler m_thisHandler;

		VoteRed(MessageHandler handler) {
			m_thisHandler = handler;
		}

		public void run() {
			try {
				URL url = new URL(getString(R.string.voting_url));
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setDoOutput(true);
				urlConnection.setRequestMethod("PUT");
				// A chunk length of 0 picks the default size, so the body streams without its
				// length being known first.
				urlConnection.setChunkedStreamingMode(0);
				urlConnection.setRequestProperty("Content-Type", "application/json");
				try {
					OutputStreamWriter out = new OutputStreamWriter(urlConnection.getOutputStream());
					out.write(getString(R.string.vote_red_body));
					out.flush();
					// Asking for the reply ends the chunked body and waits until the vote is in, before
					// the score is asked for.
					urlConnection.getResponseCode();
				} catch (Exception e1) {
				} finally {
					urlConnection.disconnect();
				}
			} catch (IOException e) {
			}

			// Sent even when the vote failed, so the score is still fetched. This message carries
			// no obj.
			m_thisHandler.obtainMessage(MessageHandler.UPDATE_SCORE).sendToTarget();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		
		m_handler.removeCallbacks(null);
	}
	
	void onBackPressed() {
		// Set before leaving, so a STARTUP_SCREEN reply that arrives afterwards skips the view
		// updates.
		m_poppedToMainMenu = true;
		MainActivity a = (MainActivity) getActivity();
		a.popBackStackToMainMenu();
	}

	private class MessageHandler extends Handler {

		static private final int STARTUP_SCREEN     = 0;
		static private final int UPDATE_SCORE       = 1;

		MessageHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			String jsonString = (String) msg.obj;

			switch (msg.what) {

			case STARTUP_SCREEN:
				// Skips the view updates once the user has left for the main menu, or once this
				// fragment has left its activity, as when a rotation rebuilds the screen.
				if (!m_poppedToMainMenu && isAdded()) {
					ScoreBoard sb = new ScoreBoard(jsonString);
					View fullScoreMessage = m_rootView.findViewById(R.id.thanks_message);
					TextView currentScore = (TextView) m_rootView.findViewById(R.id.score_board_vote);

					Resources resources = getResources();
					// getDimension returns pixels, while setTextSize reads its value as sp, so the
					// size is divided by density first. For example, 48 px at density 2.0 gives
					// 24, and the int cast drops any fraction.
					float textSize = resources.getDimension(R.dimen.score_text_size);
					textSize /= resources.getDisplayMetrics().density;
					currentScore.setTextSize((int) textSize);
					currentScore.setText(sb.getCurrentScore(), BufferType.SPANNABLE);

					int duration = resources.getInteger(R.integer.crossfade_time);
					Crossfader crossfader = new Crossfader(currentScore, fullScoreMessage, duration);
					crossfader.start();
				}
				break;

			case UPDATE_SCORE:
				// Starts a new thread per request, keeping the network call off the UI thread this
				// handler runs on.
				Thread t = new Thread(m_scoreBoardUpdateTask);
				t.start();
				break;

			default:
				break;
			}

		}
	}
}
