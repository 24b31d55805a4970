/*
 * Turns the schedule JSON handed over in the "jsonData" argument into a scrolling list of upcoming
 * events. Gson reads the text into ScheduleJSONData, and each entry becomes a ScheduleItem, which
 * splits the free-text description into display text, venue name and a trailing show-type letter
 * and parses the start time. Only events that start after the moment the view is built are shown,
 * in JSON order. Each one adds three views: a summary cell, a collapsible button and the hidden
 * detail text that the button shows and hides. The sizes and colours set at the start of
 * onCreateView are read by every cell builder, so they must be set before any cell is made.
 */
package com.callerel.potb;

import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class ScheduleFragment extends Fragment
{
	/**
	 * Matches the JSON shape Gson reads: a top-level "data" array of event objects whose field
	 * names match the keys.
	 */
	private class ScheduleJSONData
	{
		class ScheduleStructure
		{
			String description;
			String id;
			String location;
			String name;
			String start_time;
			VenueLocation venue;
		}
		
		ScheduleStructure[] data;
	}
	
	/**
	 * All fields stay as the JSON strings; latitude and longitude only become numbers when the map
	 * link is built.
	 */
	private class VenueLocation
	{
		String city;
		String country;
		String latitude;
		String longitude;
		String state;
		String street;
		String zip;
		
		VenueLocation()
		{
		}
		
		/**
		 * Null fields become empty strings, so the later Float.valueOf on a missing coordinate
		 * throws NumberFormatException, which createSummaryCell catches, instead of
		 * NullPointerException, which it does not.
		 */
		VenueLocation copy()
		{
			VenueLocation result = new VenueLocation();
			
			result.city = checkIfNotNullThenCopyString(city);
			result.country = checkIfNotNullThenCopyString(country);
			result.latitude = checkIfNotNullThenCopyString(latitude);
			result.longitude = checkIfNotNullThenCopyString(longitude);
			result.state = checkIfNotNullThenCopyString(state);
			result.street = checkIfNotNullThenCopyString(street);
			result.zip = checkIfNotNullThenCopyString(zip);
			
			return result;
		}
		
		private String checkIfNotNullThenCopyString(String s)
		{
			return (s != null) ? new String(s) : "";
		}
	}
	
	/**
	 * The button view owns a second TextView holding the details, but does not add it to any
	 * layout. The caller must add getExpanded() to the same parent directly after the button so
	 * that expand() and collapse() line the two up.
	 */
	private class CollapsableTextView extends android.support.v7.widget.AppCompatTextView
	{
		private boolean m_collapsed			= true;
		private SpannableString m_collapsedButtonText;
		private SpannableString m_expandedButtonText;
		
		private TextView m_expanded;
		
		TextView getExpanded() {
			return m_expanded;
		}
		
		CollapsableTextView(Context context) {
			super(context);
			
			// getDimension returns pixels, and setTextSize(float) takes scaled units, so dividing
			// by the density converts the size back.
			this.setTextSize(NORMAL_TEXT_SIZE / SCREEN_DENSITY);
			this.setGravity(Gravity.CENTER);
			this.setPadding(0, 20, 0, 20);
			this.setTextColor(ORANGE);
			this.setBackgroundColor(DARK_GREY);
			
			LinearLayout.LayoutParams	params	= new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			params.setMargins(MARGIN_SIZE, 0, MARGIN_SIZE, MARGIN_SIZE);

			this.setLayoutParams(params);
			
			this.m_expanded = new TextView(context);

			this.m_expanded.setTextSize(NORMAL_TEXT_SIZE / SCREEN_DENSITY);
			this.m_expanded.setGravity(Gravity.START);
			this.m_expanded.setPadding(40, 20, 40, 20);
			this.m_expanded.setTextColor(WHITE);
			this.m_expanded.setBackgroundColor(DARK_GREY);
			
			LinearLayout.LayoutParams	expandedParams	= new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			expandedParams.setMargins(MARGIN_SIZE, 0, MARGIN_SIZE, MARGIN_SIZE);

			this.m_expanded.setLayoutParams(expandedParams);
		}
		
		void setCollapsedButtonText(String text) {
			this.m_collapsedButtonText = new SpannableString(text);
		}
		
		void setExpandedButtonText(String text) {
			this.m_expandedButtonText = new SpannableString(text);
		}
		
		/**
		 * These overloads keep the spans already on the text, such as the arrow image set by
		 * createDetailedCell.
		 */
		void setCollapsedButtonText(SpannableString text) {
			this.m_collapsedButtonText = text;
		}
		
		void setExpandedButtonText(SpannableString text) {
			this.m_expandedButtonText = text;
		}
		
		void setExpandedText(String text) {
			m_expanded.setText(text);
		}
		
		/**
		 * The button keeps a bottom margin only while collapsed, which leaves a gap before the
		 * next event's summary cell.
		 */
		void collapse() {
			m_collapsed = true;
			this.setText(m_collapsedButtonText, TextView.BufferType.SPANNABLE);
			
			m_expanded.setVisibility(View.GONE);
			
			LinearLayout.LayoutParams	params	= new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			params.setMargins(MARGIN_SIZE, 0, MARGIN_SIZE, MARGIN_SIZE);

			this.setLayoutParams(params);
			this.requestLayout();
		}
		
		void expand() {
			m_collapsed = false;
			this.setText(m_expandedButtonText, TextView.BufferType.SPANNABLE);

			m_expanded.setVisibility(View.VISIBLE);

			LinearLayout.LayoutParams	params	= new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			// With no bottom margin the button sits flush against the detail text that is now
			// shown below it.
			params.setMargins(MARGIN_SIZE, 0, MARGIN_SIZE, 0);

			this.setLayoutParams(params);
			this.requestLayout();
		}
		
		void toggle() {
			if (m_collapsed) {
				this.expand();
			}
			else {
				this.collapse();
			}
		}
	}
	
	class ScheduleItem
	{
		Date m_startDate;
		char m_showType;
		String m_startTime;
		String m_venueName;
		String m_description;
		VenueLocation m_venue;
		
		ScheduleItem()
		{
		}
		
		/**
		 * Parses one event at construction, so m_startDate is null whenever start_time did not
		 * match the pattern.
		 */
		ScheduleItem(ScheduleJSONData.ScheduleStructure input)
		{
			getInto(input);
		}
		
		/**
		 * Without a "venueName:" line the venue name is empty. Without a newline after it, the
		 * venue name runs to the end of the description.
		 */
		void getInto(ScheduleJSONData.ScheduleStructure input)
		{
			// The event description is expected to contain:
			//	- the text shown in the expandable cell, up to the line before "- - -" (or "---")
			//	- a line "venueName:VENUE_NAME_HERE\n"
			//	- the show type letter as the very last character
			
			String description = new String(input.description);
			// Worked example: for "Show\n- - -\nvenueName:Hall\nJ" the start is just after the
			// colon and the search below stops at the next newline, giving the venue "Hall". When
			// the marker is missing, indexOf returns -1 and this start would be 9, which the check
			// below overrides.
			int startOfVenueNameSearchString = description.indexOf("venueName:")
													+ ("venueName:").length();
			int endOfVenueNameSearchString = description.indexOf("\n",
													startOfVenueNameSearchString);
			if (endOfVenueNameSearchString < 0)
			{
				endOfVenueNameSearchString = description.length();
			}
			if (description.indexOf("venueName:") < 0)
			{
				startOfVenueNameSearchString = endOfVenueNameSearchString;
			}
			
			int startOfDescription = 0;
			// The -1 drops the character just before the separator, normally its newline. For
			// example, "Show\n- - -" gives 5 - 1 = 4, so the description is "Show". If neither
			// separator is found, the whole description is shown.
			int endOfDescription = description.indexOf("- - -") - 1;
			
			// We can safely assume if this is negative to just look for ---	
			if (endOfDescription < 0)
			{
				endOfDescription = description.indexOf("---") - 1;
			}
			if (endOfDescription < 0)
			{
				endOfDescription = description.length();
			}

			// This must be exactly O, J, E or B with no trailing whitespace. Any other letter, or an
			// empty description, gets the default styling in createSummaryCell.
			m_showType = description.isEmpty() ? ' ' : description.charAt(description.length() - 1);
			// description and start_time must both be present in the JSON, because new String on a
			// null String throws NullPointerException.
			m_startTime = new String(input.start_time);
			m_venueName = description.substring(startOfVenueNameSearchString,
													endOfVenueNameSearchString);
			m_description = description.substring(startOfDescription, endOfDescription);
			// An event without a venue gets an empty one, so it has no map link.
			m_venue = (input.venue != null ? input.venue : new VenueLocation()).copy();
			
			// The pattern has no zone, so the time is read in the device's default zone.
			// DateFormat.parse(String) ignores text after the match, so a trailing offset in
			// start_time is skipped rather than applied.
			SimpleDateFormat transformer = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",
																	Locale.JAPANESE);
			try
			{
				m_startDate = transformer.parse(m_startTime);
			}
			catch (ParseException e)
			{
				// m_startDate stays null
			}
		}
	}
		
	private String m_scheduleJSONdata = null;
	
	/**
	 * Pixel sizes and ARGB colours, filled in onCreateView and read by the cell builders and the
	 * CollapsableTextView constructor.
	 */
	float NORMAL_TEXT_SIZE;
	float TITLE_TEXT_SIZE;
	float HEADER_TEXT_SIZE;
	float SCREEN_DENSITY;
	int MARGIN_SIZE;
	int GREY;
	int DARK_GREY;
	int PURPLE;
	int ORANGE;
	int WHITE;
	int SPECIAL_AQUA;
	int JAPANESE_RED;
	int ENGLISH_BLUE;
	int DARK_RED;

	private String createDateString(GregorianCalendar input)
	{
		int dayOfMonth = input.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH counts from 0, so January is 0 and prints as 1.
		int month = input.get(Calendar.MONTH) + 1;

		String dayOfWeek;
		
		switch(input.get(Calendar.DAY_OF_WEEK))
		{
			case Calendar.MONDAY        : dayOfWeek = "月"; break;
			case Calendar.TUESDAY       : dayOfWeek = "火"; break;
			case Calendar.WEDNESDAY     : dayOfWeek = "水"; break;
			case Calendar.THURSDAY      : dayOfWeek = "木"; break;
			case Calendar.FRIDAY        : dayOfWeek = "金"; break;
			case Calendar.SATURDAY      : dayOfWeek = "土"; break;
			case Calendar.SUNDAY        : dayOfWeek = "日"; break;
			default                     : dayOfWeek = "?"; break;
		}
		
		String amOrPm;
		switch(input.get(Calendar.AM_PM))
		{
			case Calendar.AM : amOrPm = "午前"; break;
			case Calendar.PM : amOrPm = "午後"; break;
			default          : amOrPm = "?";    break;
		}
		
		// HOUR runs from 0 to 11, so noon and midnight both read 0 and are shown as 12.
		int hour = input.get(Calendar.HOUR);
		if (hour == 0)
		{
			hour = 12;
		}
		
		// Adding 100 and dropping the first digit pads the minute to two digits: 5 gives "105" and
		// then "05", and 42 gives "142" and then "42".
		int minute = input.get(Calendar.MINUTE);
		
		// Zero-pad the minutes to two digits
		
		return String.format(Locale.JAPAN, "%d月%d日(%s)%s%d:%s",
				month, dayOfMonth, dayOfWeek, amOrPm, hour, Integer.toString(minute + 100).substring(1));
	}
	
	/**
	 * Returns null if the start time does not parse. onCreateView only passes items whose
	 * m_startDate parsed with this same pattern and locale, so that path is not reached from
	 * there.
	 */
	private LinearLayout createSummaryCell(ScheduleItem item)
	{
		ImageView dateImage = new android.widget.ImageView(getActivity());
		int imageAsset;
		
		String description;
		int textColor;
		
		// Only an exact trailing O, J, E or B chooses a label, image and colour. Any other
		// character gets no label text, the special-event image and white text.
		switch (item.m_showType)
		{
			case 'O':
				description = getResources().getString(R.string.special_event);
				imageAsset = R.drawable.schedule_special;
				textColor = SPECIAL_AQUA;
				break;
				
			case 'J':
				description = getResources().getString(R.string.japanese_show);
				imageAsset = R.drawable.schedule_japanese;
				textColor = JAPANESE_RED;
				break;
				
			case 'E':
				description = getResources().getString(R.string.english_show);
				imageAsset = R.drawable.schedule_english;
				textColor = ENGLISH_BLUE;
				break;
				
			case 'B':
				description = getResources().getString(R.string.bilingual_show);
				imageAsset = R.drawable.schedule_bilingual;
				textColor = WHITE;
				break;
				
			default:
				description = "";
				imageAsset = R.drawable.schedule_special;
				textColor = WHITE;
		}
		
		SimpleDateFormat transformer = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",
																Locale.JAPANESE);

		Date startDate;
		
		try
		{
			startDate = transformer.parse(item.m_startTime);
		}
		catch (java.text.ParseException e)
		{
			return null;
		}
		
		// Uses the same default zone as the parse above, so the shown clock time matches the time
		// in the JSON string.
		GregorianCalendar myCalendar = new GregorianCalendar(TimeZone.getDefault(), Locale.JAPAN);
		
		myCalendar.setTime(startDate);
		
		dateImage.setImageResource(imageAsset);
		dateImage.setScaleType(ImageView.ScaleType.FIT_XY);
		dateImage.setAdjustViewBounds(true);
		
		// The image is 28% of the screen width and 1.12 times as tall. On a 1080-pixel-wide screen
		// that gives 302.4 by 338.688, which the int casts truncate to 302 by 338.
		float dateImageWidth = getResources().getDisplayMetrics().widthPixels * 0.28f;
		float dateImageHeight = dateImageWidth * 1.12f;
		
		dateImage.setLayoutParams(new LinearLayout.LayoutParams(
												(int)dateImageWidth,
												(int)dateImageHeight));

		TextView mapsLink = new TextView(getActivity());
		
		float lat = 0.0f;
		float lon = 0.0f;
		
		// If either coordinate is empty or not a number, the map link is dropped and the date area
		// shows only the image.
		try
		{
			lat = Float.valueOf(item.m_venue.latitude);
			lon = Float.valueOf(item.m_venue.longitude);
		}
		catch(NumberFormatException e)
		{
			mapsLink = null;
		}
		
		if (mapsLink != null)
		{
			mapsLink.setTextSize(TITLE_TEXT_SIZE / SCREEN_DENSITY);
			mapsLink.setGravity(Gravity.CENTER);
			mapsLink.setTextColor(ORANGE);
			
			// The two leading spaces are covered by the pin image span, which leaves one space
			// before "map".
			SpannableString mapLinkText = new SpannableString("   map");

		    Drawable d = ContextCompat.getDrawable(getActivity(), R.drawable.schedule_map_pin);
			d.setBounds(0, 0, (int)TITLE_TEXT_SIZE, (int)TITLE_TEXT_SIZE);
			ImageSpan span = new ImageSpan(d);
			
			mapLinkText.setSpan(span, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mapsLink.setText(mapLinkText, TextView.BufferType.SPANNABLE);

			// Locale.JAPAN formats %f with a '.' decimal point and six decimals, so 35.5 becomes
			// "35.500000".
			String hyperlink = String.format(Locale.JAPAN,
					"https://maps.google.com/?q=%f,%f", lat, lon);

			mapsLink.setOnClickListener(new OnClickListenerHyperlink(this, hyperlink));
		}
				
		LinearLayout dateArea = new LinearLayout(getActivity());
		
		dateArea.setOrientation(LinearLayout.VERTICAL);
		dateArea.setPadding(20, 20, 20, 20);
		dateArea.setBackgroundColor(GREY);
		dateArea.addView(dateImage);
		
		if (mapsLink != null)
		{
			dateArea.addView(mapsLink);
		}
		
		String dateString = createDateString(myCalendar);
		
		// The text has four lines: the show label, the date, a rule line and the venue line. The
		// span offsets below depend on this exact format string.
		SpannableString dateDescriptionSpan = new SpannableString(
				String.format(Locale.JAPAN, "%s\n%s\n_________________\nVenue/会場: %s",
						description, dateString, item.m_venueName));
		
		// The label span covers this many characters starting just after the date's newline, and
		// the venue span runs from there to the end. Changing the rule line or the "Venue/会場: "
		// text means this length must change with it.
		final int venueLabelLength = 17;
		
		final int descriptionStart = 0;
		final int descriptionEnd = description.length();
		
		// The +1 steps over the newline. Worked numbers: with a 5-character label and a
		// 12-character date, the date spans 6–18, the label spans 19–36, and the venue runs from
		// 36 to the end.
		final int dateStringStart = descriptionEnd + 1;
		final int dateStringEnd = dateStringStart + dateString.length();
		
		final int venueStart = dateStringEnd + 1 + venueLabelLength;
		final int venueEnd = dateDescriptionSpan.length();
		
		final int venueLabelStart = dateStringEnd + 1;
		final int venueLabelEnd = venueLabelStart + venueLabelLength;
		
		ForegroundColorSpan descriptionColour = new ForegroundColorSpan(textColor);
		ForegroundColorSpan dateStringColour = new ForegroundColorSpan(WHITE);
		ForegroundColorSpan venueLabelColour = new ForegroundColorSpan(DARK_RED);
		ForegroundColorSpan venueColour = new ForegroundColorSpan(WHITE);
		
		dateDescriptionSpan.setSpan(descriptionColour, descriptionStart, descriptionEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		dateDescriptionSpan.setSpan(dateStringColour, dateStringStart, dateStringEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		dateDescriptionSpan.setSpan(venueLabelColour, venueLabelStart, venueLabelEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		dateDescriptionSpan.setSpan(venueColour, venueStart, venueEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		TextView dateDescription = new TextView(getActivity());
		
		dateDescription.setTextSize(TITLE_TEXT_SIZE / SCREEN_DENSITY);
		dateDescription.setText(dateDescriptionSpan, TextView.BufferType.SPANNABLE);
		
		LinearLayout date = new LinearLayout(getActivity());
		date.setOrientation(LinearLayout.HORIZONTAL);
		date.setBackgroundColor(GREY);
		date.addView(dateArea);
		date.addView(dateDescription);

		LinearLayout.LayoutParams	params	= new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// There is a top margin but no bottom margin, so the summary sits directly on the button
		// below it, whose top margin is 0.
		params.setMargins(MARGIN_SIZE, MARGIN_SIZE, MARGIN_SIZE, 0);

		date.setLayoutParams(params);

		date.requestLayout();

		return date;
	}
	
	/**
	 * Both button texts must be set before collapse() is called, because collapse() displays the
	 * collapsed text straight away. The caller still has to add getExpanded() to the layout.
	 */
	CollapsableTextView createDetailedCell(String description)
	{
		final CollapsableTextView detailedTextBox = new CollapsableTextView(getActivity());
		
		SpannableString buttonText = new SpannableString("* more / 詳細");

	    Drawable arrow = ContextCompat.getDrawable(getActivity(), R.drawable.down_arrow);
		arrow.setBounds(0, 0, (int)TITLE_TEXT_SIZE, (int)TITLE_TEXT_SIZE);
		ImageSpan span = new ImageSpan(arrow);

		// The ImageSpan replaces the leading "*" with the arrow image, so the star never shows.
		buttonText.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		detailedTextBox.setCollapsedButtonText(buttonText);
		
		buttonText = new SpannableString("* less / 詳細");
	    arrow = ContextCompat.getDrawable(getActivity(), R.drawable.up_arrow);
		arrow.setBounds(0, 0, (int)TITLE_TEXT_SIZE, (int)TITLE_TEXT_SIZE);
		span = new ImageSpan(arrow);

		buttonText.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		detailedTextBox.setExpandedButtonText(buttonText);

		detailedTextBox.collapse();
		// collapse() has already hidden the detail view, so this text stays hidden until the first
		// tap.
		detailedTextBox.setExpandedText(description);

		// v is the button itself, so the cast reaches the toggle of the tapped cell.
		detailedTextBox.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((CollapsableTextView)v).toggle();
				}
			}
		);
		
		return detailedTextBox;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_schedule, container, false);
		
		NORMAL_TEXT_SIZE = getResources().getDimension(R.dimen.normal_text_size);
		TITLE_TEXT_SIZE = getResources().getDimension(R.dimen.title_text_size);
		HEADER_TEXT_SIZE = getResources().getDimension(R.dimen.header_text_size);
		SCREEN_DENSITY  = getResources().getDisplayMetrics().density;
		// Used as a raw pixel margin by every setMargins call.
		MARGIN_SIZE = getResources().getInteger(R.integer.margin_size);
		
		// ARGB values with full alpha, so every colour is opaque.
		GREY = 0xFF333333;
		DARK_GREY = 0xFF0E0E0E;
		
		PURPLE = 0xFF6F437E;
		ORANGE = 0xFFF8A01E;
		WHITE = 0xFFFFFFFF;
		
		SPECIAL_AQUA = 0xFF66C4A4;
		ENGLISH_BLUE = 0xFF58CCF2;
		JAPANESE_RED = 0xFFE74C43;

		DARK_RED =  0xFF8B3F3C;
		
		LinearLayout scheduleList = (LinearLayout)rootView.findViewById(R.id.schedule_list);
		
		Bundle bundle = getArguments();
		// Set by the loading fragment's handler after a non-empty download. A fragment created
		// without these arguments would fail here on the null bundle.
		m_scheduleJSONdata = bundle.getString("jsonData");
		
		Gson gson = new Gson();
		// When Gson returns null the list is left empty. Otherwise the "data" array must be
		// present, because its length is read directly.
		ScheduleJSONData result = gson.fromJson(m_scheduleJSONdata, ScheduleJSONData.class);
			
		if (result != null)
		{
			final int numberOfEntries = result.data.length;
			
			// Captured once, so every event is compared against the same moment.
			Date today = new Date();

			for(int i = 0; i < numberOfEntries; ++i)
			{
				ScheduleItem item = new ScheduleItem(result.data[i]);
				
				// Skip events whose start time could not be parsed
				if (item.m_startDate != null && item.m_startDate.after(today))
				{
					// The order matters: summary, then button, then detail text, so each event's
					// detail text appears directly under its button.
					scheduleList.addView(createSummaryCell(item));
					CollapsableTextView detailedCell = createDetailedCell(item.m_description);
					scheduleList.addView(detailedCell);
					scheduleList.addView(detailedCell.getExpanded());
				}
			}
		}
		
		return rootView;
	}
}
