/*
 * Runs each job through MainActivity as a user would, tapping by view id name or shown text
 * through Launch.tap and letting results arrive with Launch.settle. Before each test the
 * stubs/data files are copied into a temporary folder served by a BackendServer on the default
 * port. A test can therefore delete or empty a file, stop the server, or pile up votes without
 * touching the shared files or other tests. shown, text, texts and openedUrl read the screen or
 * the page the app asked the host to open; FragmentRulesTest reuses texts.
 */
package com.callerel.potb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import stubs.BackendServer;

/** Each job of the app, from MainActivity, against the backend stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest
{
	/**
	 * JUnit deletes this folder after each test, so the copied data files and the vote counts
	 * start over every time.
	 */
	@Rule
	public TemporaryFolder m_data = new TemporaryFolder();
	BackendServer m_server;
	ActivityController<MainActivity> m_controller;
	MainActivity m_activity;

	@Before
	public void start() throws Exception
	{
		for (File file : new File("stubs/data").listFiles())
			Files.copy(file.toPath(), new File(m_data.getRoot(), file.getName()).toPath());
		// The port is fixed, so a test that stops this server must start another before it ends.
		m_server = new BackendServer(BackendServer.DEFAULT_PORT, m_data.getRoot());
		// The controller is kept so that tests can recreate, pause, stop and restart the activity.
		m_controller = Robolectric.buildActivity(MainActivity.class).setup();
		m_activity = m_controller.get();
		Launch.settle();
	}

	@After
	public void stop()
	{
		m_server.stop();
	}

	void tap(String name) throws InterruptedException
	{
		Launch.tap(m_activity, name);
		Launch.settle();
	}

	/** The fragment with this tag when it is on screen, else null. */
	Fragment shown(String tag)
	{
		Fragment fragment = m_activity.getFragmentManager().findFragmentByTag(tag);
		// A fragment that is still added but not on screen, such as the menu under another screen,
		// counts as not shown.
		return fragment != null && fragment.isVisible() ? fragment : null;
	}

	String text(int id)
	{
		return ((TextView) m_activity.findViewById(id)).getText().toString();
	}

	/** The shown texts in this view, a line each. */
	static String texts(View view)
	{
		StringBuilder texts = new StringBuilder();
		// shownTexts skips hidden views and views at alpha 0, so faded-out messages are left out.
		for (TextView text : Launch.shownTexts(view, new ArrayList<>()))
			texts.append(text.getText()).append('\n');
		return texts.toString();
	}

	String openedUrl()
	{
		// Each call takes the next started intent off Robolectric's queue, so repeated calls read
		// the pages in the order they were opened.
		Intent intent = shadowOf(m_activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	@Test
	public void startsOnTheMainMenu()
	{
		Fragment menu = m_activity.getFragmentManager().findFragmentById(R.id.fragment_holder);
		assertTrue(menu instanceof MainMenuFragment);
		assertEquals("MAIN_MENU", menu.getTag());
	}

	@Test
	public void liveShowsTheVoteButtons() throws Exception
	{
		tap("main_live");
		assertTrue(shown("LIVE") instanceof LiveFragment);
		assertTrue(m_activity.findViewById(R.id.vote_red).isShown());
		assertTrue(m_activity.findViewById(R.id.vote_white).isShown());
	}

	@Test
	public void voteRedIsCountedAndTheScoreShown() throws Exception
	{
		tap("main_live");
		// The server's counts are new for this test, so the first red vote gives Red 1 and White
		// 0.
		tap("vote_red");
		assertTrue(shown("VOTE_RED") instanceof VoteRedFragment);
		TextView score = (TextView) m_activity.findViewById(R.id.score_board_vote);
		assertEquals("Red 1  White 0", score.getText().toString());
		assertEquals(1, score.getAlpha(), 0);
		assertEquals(0, m_activity.findViewById(R.id.thanks_message).getAlpha(), 0);
		// The first span takes the red colour the server sends, and the second takes white.
		ForegroundColorSpan[] colours = ((Spanned) score.getText()).getSpans(0, score.length(), ForegroundColorSpan.class);
		assertEquals(0xFFE74C43, colours[0].getForegroundColor());
		assertEquals(0xFFFFFFFF, colours[1].getForegroundColor());

		// The server keeps its count across screens, so a second vote after confirming gives Red
		// 2.
		tap("vote_red_confirm");
		assertNotNull(shown("MAIN_MENU"));
		tap("main_live");
		tap("vote_red");
		assertEquals("Red 2  White 0", text(R.id.score_board_vote));
	}

	@Test
	public void voteWhiteIsCountedAndBackReturnsToTheMenu() throws Exception
	{
		tap("main_live");
		tap("vote_white");
		assertTrue(shown("VOTE_WHITE") instanceof VoteWhiteFragment);
		assertEquals("Red 0  White 1", text(R.id.score_board_vote));
		tap("back");
		assertNotNull(shown("MAIN_MENU"));
	}

	@Test
	public void newsShowsAllFourSections() throws Exception
	{
		tap("main_news");
		assertTrue(shown("NEWS") instanceof NewsFragment);
		// The hour is padded to two places with a space, so 7:30 shows as " 7:30" after the
		// weekday.
		assertTrue(text(R.id.news_programs_info).endsWith("\n\n1月20日(水) 7:30午後"));
		assertTrue(text(R.id.news_performers).contains("We have 6 performers in the show."));
		GridLayout performers = (GridLayout) m_activity.findViewById(R.id.news_performer_list);
		// The six performers each add a picture and a name. Child 11 is the last name, with the
		// English and Japanese names joined by a space.
		assertEquals(12, performers.getChildCount());
		assertEquals(R.drawable.performer_amol,
				shadowOf(((ImageView) performers.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertEquals("Taro 太郎", ((TextView) performers.getChildAt(11)).getText().toString());
		assertTrue(text(R.id.news_games).contains("Two Languages / 二か国語\nOne player speaks only English, "
				+ "the other only Japanese.\n一人は英語だけ、もう一人は日本語だけで話します。"));
		assertEquals("New venue\n____________________________\nFrom March the bilingual shows move to a bigger hall.",
				text(R.id.news_extra));
	}

	@Test
	public void scheduleShowsTheComingEvents() throws Exception
	{
		tap("main_schedule");
		assertTrue(shown("SCHEDULE") instanceof ScheduleFragment);
		LinearLayout list = (LinearLayout) m_activity.findViewById(R.id.schedule_list);
		// four coming events of three views each; the past one is left out
		assertEquals(12, list.getChildCount());
		// Only an event with a venue gets the "   map" link, so it is the first text in this
		// header.
		assertEquals("   map\nSpecial Event / 特別イベント\n1月8日(土)午後6:00\n_________________\nVenue/会場: Harbour Hall\n",
				texts(list.getChildAt(0)));
		assertTrue(texts(list.getChildAt(3)).contains("Japanese Show / 日本語公演"));
		assertEquals("English Show / 英語公演\n3月10日(土)午後12:05\n_________________\nVenue/会場: Cafe Upstairs\n",
				texts(list.getChildAt(6)));
		assertTrue(texts(list.getChildAt(9)).contains("Bilingual Show / バイリンガル公演"));

		// Children 1 and 2 are the first event's toggle and description. The description starts
		// hidden, and each click on the toggle flips it.
		TextView more = (TextView) list.getChildAt(1);
		TextView description = (TextView) list.getChildAt(2);
		assertEquals(View.GONE, description.getVisibility());
		assertTrue(more.getText().toString().contains("more"));
		more.performClick();
		assertEquals(View.VISIBLE, description.getVisibility());
		assertEquals("New Year special with guests.", description.getText().toString());
		assertTrue(more.getText().toString().contains("less"));
		more.performClick();
		assertEquals(View.GONE, description.getVisibility());
	}

	@Test
	public void scheduleFailureShowsUnavailableAndATapGoesBack() throws Exception
	{
		File schedule = new File(m_data.getRoot(), "schedule.json");
		// Both failures must show the notice: a missing file, which the server answers with 404,
		// and an empty file, which gives 200 with no body.
		for (boolean missing : new boolean[] { true, false })
		{
			if (missing)
				assertTrue(schedule.delete());
			else
				assertTrue(schedule.createNewFile());
			tap("main_schedule");
			assertNotNull(shown("LOAD_SCHEDULE"));
			View unavailable = m_activity.findViewById(R.id.schedule_unavailable);
			assertTrue(unavailable.isShown());
			assertEquals(1, unavailable.getAlpha(), 0);
			tap("schedule_loader_screen");
			assertNotNull(shown("MAIN_MENU"));
		}
	}

	@Test
	public void mapLinkOpensTheVenueOnAMap() throws Exception
	{
		tap("main_schedule");
		// The map link is the second child of the first group in the event's header.
		ViewGroup firstEvent = (ViewGroup) ((ViewGroup) m_activity.findViewById(R.id.schedule_list)).getChildAt(0);
		((ViewGroup) firstEvent.getChildAt(0)).getChildAt(1).performClick();
		// The venue's coordinates are written with six decimals into a Google Maps query.
		assertEquals("https://maps.google.com/?q=35.500000,139.750000", openedUrl());
	}

	@Test
	public void socialIconsOpenTheirPages() throws Exception
	{
		tap("main_social");
		// Pairs of view id and the string resource whose address that icon must open.
		int[][] links = { { R.id.social_twitter, R.string.twitter_url }, { R.id.social_instagram, R.string.instagram_url },
				{ R.id.social_linkedin, R.string.linkedin_url }, { R.id.social_facebook, R.string.facebook_url },
				{ R.id.social_youtube, R.string.youtube_url }, { R.id.social_potb, R.string.potb_url } };
		for (int[] link : links)
		{
			m_activity.findViewById(link[0]).performClick();
			assertEquals(m_activity.getString(link[1]), openedUrl());
		}
	}

	@Test
	public void lineOpensTheLinePage() throws Exception
	{
		tap("main_line");
		assertEquals(m_activity.getString(R.string.line_url), openedUrl());
	}

	@Test
	public void withoutAConnectionEachScreenShowsItsHeader() throws Exception
	{
		// With no server the connection check fails, so each job shows NoInternetFragment with its
		// own header.
		m_server.stop();
		String[][] cases = { { "main_news", "News / ニュース" }, { "main_schedule", "Schedule / スケジュール" },
				{ "vote_red", "Live / ライブ" }, { "vote_white", "Live / ライブ" } };
		for (String[] entry : cases)
		{
			// The vote buttons are only on the Live screen, so it is opened first, and tapping the
			// background returns there rather than to the menu.
			if (entry[0].startsWith("vote"))
				tap("main_live");
			tap(entry[0]);
			assertTrue(shown("NO_INTERNET") instanceof NoInternetFragment);
			assertEquals(entry[1], text(R.id.no_internet_header));
			tap("no_internet_background");
			if (entry[0].startsWith("vote"))
			{
				assertNotNull(shown("LIVE"));
				tap("back");
			}
			assertNotNull(shown("MAIN_MENU"));
		}
		// Started again so that stop() after the test closes a running server.
		m_server = new BackendServer(BackendServer.DEFAULT_PORT, m_data.getRoot());
	}

	@Test
	public void backReturnsToTheMenuAndFinishesThere() throws Exception
	{
		for (String entry : new String[] { "main_news", "main_schedule", "main_social" })
		{
			tap(entry);
			tap("back");
			assertNotNull(entry, shown("MAIN_MENU"));
			// The count stays at 1 after each round, so going to a screen and back leaves no extra
			// entries.
			assertEquals(1, m_activity.getFragmentManager().getBackStackEntryCount());
		}

		// Back on a loading screen: its late results are ignored
		Launch.tap(m_activity, "main_news");
		// Only the looper runs here, without waiting for the download threads, so the loading
		// screen is up while its downloads are still pending.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(shown("LOAD_NEWS"));
		tap("back");
		assertNotNull(shown("MAIN_MENU"));
		assertNull(m_activity.getFragmentManager().findFragmentByTag("NEWS"));

		assertFalse(m_activity.isFinishing());
		// Back on the menu, the last screen, finishes the activity.
		tap("back");
		assertTrue(m_activity.isFinishing());
	}

	/** A rotation rebuilds the activity from its saved state. */
	@Test
	public void recreatingKeepsTheBackStackAndVotesOnce() throws Exception
	{
		// A rebuild with only the menu must leave one back stack entry, not add a second.
		m_activity = m_controller.recreate().get();
		Launch.settle();
		assertEquals(1, m_activity.getFragmentManager().getBackStackEntryCount());
		tap("main_news");
		m_activity = m_controller.recreate().get();
		Launch.settle();
		assertNotNull(shown("NEWS"));
		tap("back");
		assertNotNull(shown("MAIN_MENU"));
		assertEquals(1, m_activity.getFragmentManager().getBackStackEntryCount());

		// rebuilt while the vote is under way: the old screen's late score is dropped
		tap("main_live");
		Launch.tap(m_activity, "vote_red");
		shadowOf(Looper.getMainLooper()).idle();
		m_activity = m_controller.recreate().get();
		Launch.settle();
		// The vote from the rebuilt screen is counted once, so red shows 1 and not 2.
		assertTrue(text(R.id.score_board_vote).startsWith("Red 1"));
		tap("back");
		tap("main_live");
		tap("vote_white");
		assertEquals("Red 1  White 1", text(R.id.score_board_vote));
	}

	@Test
	public void aLoadingScreenLeftAndReturnedToOpensItsScreen() throws Exception
	{
		for (String[] entry : new String[][] { { "main_news", "NEWS" }, { "main_schedule", "SCHEDULE" } })
		{
			// Saving the state runs the pending tap, so the downloads start just before it and end after it.
			Launch.tap(m_activity, entry[0]);
			// Once the state is saved, the results that come in must not open a screen while the
			// activity is stopped.
			m_controller.pause().saveInstanceState(new Bundle()).stop();
			Launch.settle();
			assertNull(m_activity.getFragmentManager().findFragmentByTag(entry[1]));
			// On return the results kept while stopped open the screen without a new tap.
			m_controller.restart().resume();
			Launch.settle();
			assertNotNull(entry[1], shown(entry[1]));
			tap("back");
		}
	}
}
