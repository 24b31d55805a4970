/*
 * Tests the screens' parsing rules by handing each fragment its data in arguments, so nothing is
 * downloaded. show puts the fragment in fragment_holder in place of whatever was there, then
 * settles the looper so the views are built before a test reads them through text or
 * JobsTest.texts. news assembles the four news sections under the keys the news screen reads. Two
 * sections come from the stubs/data files and two from the caller. The last test drives
 * NewsLoadingFragment's handler by hand to check that it waits for every section.
 */
package com.callerel.potb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Bundle;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** The rules under the schedule and news screens, on fragments given their data directly. */
@RunWith(RobolectricTestRunner.class)
public class FragmentRulesTest
{
	/**
	 * JUnit makes a new instance for each test, so every test starts on its own freshly set-up
	 * activity.
	 */
	MainActivity m_activity = Robolectric.setupActivity(MainActivity.class);

	<T extends Fragment> T show(T fragment, String tag, Bundle arguments) throws InterruptedException
	{
		// Android refuses setArguments once a fragment is active, so the arguments are set before
		// the transaction.
		fragment.setArguments(arguments);
		m_activity.getFragmentManager().beginTransaction().replace(R.id.fragment_holder, fragment, tag).commit();
		// commit only schedules the transaction, so the looper must run before the fragment's
		// views exist.
		Launch.settle();
		return fragment;
	}

	static String data(String file) throws Exception
	{
		// The path is relative to the working directory, so the tests must run from the project
		// root.
		return new String(Files.readAllBytes(new File("stubs/data", file).toPath()), "UTF-8");
	}

	static Bundle news(String programDate, String performers) throws Exception
	{
		Bundle sections = new Bundle();
		// The date is wrapped in the program date section's JSON shape, so each test chooses only
		// the date string.
		sections.putString("program date", "{\"data\":{\"ProgramDate\":\"" + programDate + "\"}}");
		sections.putString("game list", data("games.json"));
		// The section keys; the last test indexes them 0 to 3 in the order of keys, and uses those
		// indexes as the handler's message codes.
		sections.putString("performer list", performers);
		sections.putString("extra news", data("extra_news.json"));
		return sections;
	}

	String text(int id)
	{
		return ((TextView) m_activity.findViewById(id)).getText().toString();
	}

	@Test
	public void scheduleItemsAreCutFromTheirDescriptions() throws Exception
	{
		// Each event hits one rule: the text above a separator line ("- - -" or "---") is the
		// description, a venueName: line names the venue, and the last line's letter picks the
		// show type (J gives Japanese Show, X gives none). The third uses a space in place of T in
		// its start time.
		String events = "{\"data\":["
				+ "{\"description\":\"Text one\\n- - -\\nvenueName:Hall A\\nJ\",\"start_time\":\"2031-01-01T12:05:00\",\"venue\":{}},"
				+ "{\"description\":\"Text two\\n---\\nvenueName:Hall B\\nX\",\"start_time\":\"2031-01-02T00:00:00\",\"venue\":{}},"
				+ "{\"description\":\"Text three\\n---\\nvenueName:Hall C\\nE\",\"start_time\":\"2031-01-03 19:00\",\"venue\":{}},"
				+ "{\"description\":\"No venue\\n- - -\\nvenueName:Hall A\\nJ\",\"start_time\":\"2031-01-04T12:05:00\"},"
				+ "{\"description\":\"No separator\\nvenueName:Hall B\\nE\",\"start_time\":\"2031-01-05T12:05:00\",\"venue\":{}},"
				+ "{\"description\":\"Text\\n---\\nB\",\"start_time\":\"2031-01-06T12:05:00\",\"venue\":{}},"
				+ "{\"description\":\"\",\"start_time\":\"2031-01-07T12:05:00\",\"venue\":{}}]}";
		Bundle arguments = new Bundle();
		arguments.putString("jsonData", events);
		show(new ScheduleFragment(), "SCHEDULE", arguments);

		// Each shown event makes three children: header, more/less line and description. So the
		// six events that parse give 18 children, and the nth shown event's header is child 3n.
		LinearLayout list = (LinearLayout) m_activity.findViewById(R.id.schedule_list);
		// the third start time doesn't parse, so that event is left out
		assertEquals(18, list.getChildCount());
		// 12:05 at noon shows as 午後12:05, with the afternoon mark ahead of the time.
		assertEquals("Japanese Show / 日本語公演\n1月1日(水)午後12:05\n_________________\nVenue/会場: Hall A\n",
				JobsTest.texts(list.getChildAt(0)));
		assertEquals("Text one", ((TextView) list.getChildAt(2)).getText().toString());
		// another letter: no show type; midnight is 12 in the morning
		assertEquals("\n1月2日(木)午前12:00\n_________________\nVenue/会場: Hall B\n", JobsTest.texts(list.getChildAt(3)));
		assertEquals("Text two", ((TextView) list.getChildAt(5)).getText().toString());
		// no venue: no map link; no separator: the whole description; no venue line: no venue name
		assertTrue(JobsTest.texts(list.getChildAt(6)).startsWith("Japanese Show"));
		// Child 11 is the fifth event's description, because the skipped third event moves the
		// later events down by one slot.
		assertEquals("No separator\nvenueName:Hall B\nE", ((TextView) list.getChildAt(11)).getText().toString());
		assertTrue(JobsTest.texts(list.getChildAt(12)).endsWith("Venue/会場: \n"));
		assertEquals("Text", ((TextView) list.getChildAt(14)).getText().toString());
		// an empty description: no show type
		assertTrue(JobsTest.texts(list.getChildAt(15)).startsWith("\n1月7日"));
	}

	@Test
	public void programDateAndPerformerCount() throws Exception
	{
		// A single performer checks the singular wording "1 performer".
		String onePerformer = "{\"data\":[{\"english_name\":\"Taro\",\"japanese_name\":\"太郎\"}]}";
		show(new NewsFragment(), "NEWS", news("2027-01-21T00-05-00", onePerformer));
		// The time 00-05-00 becomes 12:05午前: midnight counts as 12, and on this screen the morning
		// mark follows the time.
		assertTrue(text(R.id.news_programs_info).endsWith("お知らせ\n\n1月21日(木)12:05午前"));
		assertTrue(text(R.id.news_performers).contains("We have 1 performer in the show."));

		// a time with colons doesn't parse: no date
		show(new NewsFragment(), "NEWS", news("2027-01-21T00:05:00", onePerformer));
		assertTrue(text(R.id.news_programs_info).endsWith("お知らせ\n\n"));
	}

	@Test
	public void performerPicturesByNameThenSuffix() throws Exception
	{
		// Pictures are chosen by the exact name first, then by a suffix after a space or
		// underscore. f gives female and nb gives guest, while "Sam NB" gets male, so the suffix
		// match follows letter case. A name with no suffix also gets male.
		String[] names = { "ALEX RIVERS", "Mia_f", "Kai f", "Sam nb", "Bo_nb", "Sam NB", "Taro" };
		int[] pictures = { R.drawable.performer_amol, R.drawable.performer_female, R.drawable.performer_female,
				R.drawable.performer_guest, R.drawable.performer_guest, R.drawable.performer_male,
				R.drawable.performer_male };
		StringBuilder performers = new StringBuilder("{\"data\":[");
		for (String name : names)
			performers.append("{\"english_name\":\"").append(name).append("\",\"japanese_name\":\"\"},");
		// The trailing comma becomes the closing bracket, and the brace is added at the call.
		performers.setCharAt(performers.length() - 1, ']');
		show(new NewsFragment(), "NEWS", news("2027-01-20T19-30-00", performers + "}"));

		GridLayout grid = (GridLayout) m_activity.findViewById(R.id.news_performer_list);
		// The grid alternates picture and name, so the ith performer's picture is child 2i.
		for (int i = 0; i < names.length; ++i)
			assertEquals(names[i], pictures[i],
					shadowOf(((ImageView) grid.getChildAt(2 * i)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void newsOpensOnlyAfterAllFourSectionsInAnyOrder() throws Exception
	{
		// No server runs here: the failed downloads come back as ERROR and are not counted.
		NewsLoadingFragment loading = show(new NewsLoadingFragment(), "LOAD_NEWS", null);
		Bundle sections = news("2027-01-20T19-30-00", data("performers.json"));
		String[] keys = { "program date", "game list", "performer list", "extra news" };
		// Sections 3, 1 and 0 arrive out of order and section 2 is held back, so the news screen
		// must not open yet.
		for (int section : new int[] { 3, 1, 0 })
			loading.m_handler.obtainMessage(section, sections.getString(keys[section])).sendToTarget();
		Launch.settle();
		assertNull(m_activity.getFragmentManager().findFragmentByTag("NEWS"));

		// The fourth section completes the set, and only then does NEWS appear.
		loading.m_handler.obtainMessage(2, sections.getString(keys[2])).sendToTarget();
		Launch.settle();
		assertNotNull(m_activity.getFragmentManager().findFragmentByTag("NEWS"));

		// A fresh loading screen gets Back before any section arrives.
		loading = show(new NewsLoadingFragment(), "LOAD_NEWS", null);
		loading.onBackPressed();
		for (int section = 0; section < 4; ++section)
			loading.m_handler.obtainMessage(section, sections.getString(keys[section])).sendToTarget();
		Launch.settle();
		// The fragment's own onBackPressed leaves it in fragment_holder, but after it even all
		// four sections no longer open the news screen.
		assertTrue(m_activity.getFragmentManager().findFragmentById(R.id.fragment_holder) instanceof NewsLoadingFragment);
	}
}
