/*
 * Holds two teams' names, scores and colours read from a score JSON response, and renders them as
 * a single coloured score line. The constructor hands the text to setScore, which renames the two
 * top-level keys to teamA and teamB, parses the result with Gson into a temporary ScoreBoard and
 * copies its teams in. The getters take a team letter, A or B in either case, and read those
 * copied teams.
 */
package com.callerel.potb;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.google.gson.Gson;

import java.util.Locale;

public class ScoreBoard
{
	public class TeamScore
	{
		/**
		 * The field names must match the JSON keys inside each team object.
		 */
		String Color;
		String Name;
		int Score;
	};
	
	public TeamScore teamA = null;
	public TeamScore teamB = null;

	ScoreBoard(String score) { setScore(score); }
	
	public String getTeamName(char team) {
		String result = String.format(Locale.JAPAN, "Invalid team. ('%c')", team);
		
		if ((team == 'A') || (team == 'a'))
		{
			result = teamA.Name;
		}
		
		if ((team == 'B') || (team == 'b'))
		{
			result = teamB.Name;
		}
		
		return result;
	}
	
	/**
	 * Returns -1 for any letter other than A or B.
	 */
	public int getTeamScore(char team)
	{
		int result = -1;
		
		if ((team == 'A') || (team == 'a'))
		{
			result = teamA.Score;
		}
		
		if ((team == 'B') || (team == 'b'))
		{
			result = teamB.Score;
		}
		
		return result;
	}
	
	public int getColour(char team)
	{
		String colour = "ffff00ff";
		
		if ((team == 'A') || (team == 'a'))
		{
			colour = teamA.Color;
		}
		
		if ((team == 'B') || (team == 'b'))
		{
			colour = teamB.Color;
		}
		
		// The first character is dropped before the hex parse, so "#3366cc" gives 0x3366cc. A
		// parsed zero (black) becomes white, and the OR forces full alpha.
		long hexColour = Long.parseLong(colour.substring(1),16);
		
		if (hexColour == 0)
		{
			hexColour = 0xFFFFFFFF;
		}
		
		return (int)(hexColour | 0xFF000000);
	}
	
	String capitalizeName(String input)
	{
		// Upper-cases only the first character. An empty name throws
		// StringIndexOutOfBoundsException.
		input = Character.toUpperCase(input.charAt(0)) + input.substring(1);
		
		return input;
	}
	
	void copyFrom(ScoreBoard input)
	{
		this.teamA = new TeamScore();
		this.teamA.Color = input.teamA.Color;
		this.teamA.Name = input.teamA.Name;
		this.teamA.Score = input.teamA.Score;

		this.teamB = new TeamScore();
		this.teamB.Color = input.teamB.Color;
		this.teamB.Name = input.teamB.Name;
		this.teamB.Score = input.teamB.Score;
	}
	
	// The score response uses the team names as the keys of its two objects, so the keys are
	//	swapped for teamA and teamB before handing the text to Gson
	void setScore(String input)
	{
		// Each key is taken to be one character long. For {"A":{...},"B":{...}}, the first
		// position points at A and the second at B, and the +1 in each substring skips that single
		// character as it is replaced.
		int teamAPosition = input.indexOf("{\"") + 2;
		int teamBPosition = input.indexOf("},\"") + 3;
		
		String firstPart = input.substring(0, teamAPosition);
		String middlePart = input.substring(teamAPosition + 1, teamBPosition );
		String lastPart = input.substring(teamBPosition + 1);
		
		// We have to substitute teamA and teamB in for whatever values the keys have
		String modifiedInput = firstPart + "teamA" + middlePart + "teamB" + lastPart;
		
		Gson gson = new Gson();
		ScoreBoard result = gson.fromJson(modifiedInput, ScoreBoard.class);
		
		copyFrom(result);
	}
	
	public SpannableString getCurrentScore()
	{
		String teamAScore = String.format(Locale.JAPAN, "%s %d", capitalizeName(teamA.Name), teamA.Score);
		String teamBScore = String.format(Locale.JAPAN, "%s %d", capitalizeName(teamB.Name), teamB.Score);
		
		String fullScore = String.format(Locale.JAPAN, "%s  %s", teamAScore, teamBScore);
		
		SpannableString score = new SpannableString(fullScore);
		
		ForegroundColorSpan teamAColour = new ForegroundColorSpan(getColour('A'));
		ForegroundColorSpan teamBColour = new ForegroundColorSpan(getColour('B'));

	    // The team B span starts one character after team A's text, so it also covers the second
	    // of the two separating spaces.
	    score.setSpan(teamAColour, 0, teamAScore.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    score.setSpan(teamBColour, teamAScore.length() + 1, fullScore.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return score;
	}
}
