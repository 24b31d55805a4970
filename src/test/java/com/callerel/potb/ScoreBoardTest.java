/*
 * Checks ScoreBoard on a fixed score in the backend's JSON shape. Team letters are read regardless
 * of case, with a and b naming the two teams. The score line capitalises names, and each team's
 * span carries its colour.
 */
package com.callerel.potb;

import static org.junit.Assert.assertEquals;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScoreBoardTest
{
	ScoreBoard m_board = new ScoreBoard("{\"X\":{\"Color\":\"#1a2B3c\",\"Name\":\"blue\",\"Score\":3},"
			+ "\"Y\":{\"Color\":\"#000000\",\"Name\":\"green\",\"Score\":14}}");

	@Test
	public void teamKeysAreSwappedAndNamesCapitalised()
	{
		assertEquals("blue", m_board.getTeamName('a'));
		assertEquals(14, m_board.getTeamScore('B'));
		SpannableString score = m_board.getCurrentScore();
		assertEquals("Blue 3  Green 14", score.toString());
		ForegroundColorSpan[] colours = score.getSpans(0, score.length(), ForegroundColorSpan.class);
		assertEquals(0, score.getSpanStart(colours[0]));
		// "Blue 3" covers 0 to 6. The second span starts at 7, one of the two spaces, and ends at
		// 16 after "Green 14".
		assertEquals(6, score.getSpanEnd(colours[0]));
		assertEquals(7, score.getSpanStart(colours[1]));
		assertEquals(16, score.getSpanEnd(colours[1]));
	}

	@Test
	public void coloursHaveFullAlphaAndBlackShowsAsWhite()
	{
		// The colour string's hex is read in either case and given full alpha, while black becomes
		// white.
		assertEquals(0xFF1A2B3C, m_board.getColour('A'));
		assertEquals(0xFFFFFFFF, m_board.getColour('b'));
	}

	@Test
	public void otherLettersGivePlaceholders()
	{
		assertEquals("Invalid team. ('C')", m_board.getTeamName('C'));
		assertEquals(-1, m_board.getTeamScore('z'));
		assertEquals(0xFFFF00FF, m_board.getColour('?'));
	}
}
