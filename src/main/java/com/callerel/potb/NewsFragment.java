/*
 * Builds the news screen from four JSON strings passed as fragment arguments under the keys
 * program date, game list, performer list and extra news. onCreateView first reads colors, text
 * sizes and cell size from resources into fields. It then parses each string with Gson into a
 * private holder class and fills each view with a generate method. The title, headers, game list
 * and extra news are single TextViews styled with spans over index ranges recorded while the text
 * is appended. The performer section is a two-column GridLayout with one picture and one name per
 * row; pictures are looked up by lowercase English name, with a fallback chosen by name suffix.
 */
package com.callerel.potb;

import android.app.Fragment;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class NewsFragment extends Fragment {
	private final int NUM_NEWS_SECTIONS = 4;
    /**
     * Drawable whose intrinsic size sets the grid cell size; it is also the picture for unknown
     * names ending in '_nb' or ' nb'.
     */
    final int GUEST_ID = R.drawable.performer_guest;

	PerformerInfoList m_performerInfoList;

    /**
     * Color ints and pixel sizes below are zero until initializeConvenienceConstants fills them
     * from resources, so it must run before any generate method.
     */
    int NORMAL_RED;
	int DARK_RED;
    int DARK_DARK_RED;
    int LIGHT_RED;
    int WHITE;

	/**
	 * Half the guest drawable's intrinsic width and height in pixels; every image cell and name
	 * row in the performer grid uses them.
	 */
	int CELL_WIDTH;
	int CELL_HEIGHT;

    float SCREEN_DENSITY;

	/**
	 * Text sizes in pixels as returned by getDimension. Spans made with the dip flag and
	 * TextView.setTextSize divide them by SCREEN_DENSITY, while an AbsoluteSizeSpan without the
	 * flag uses them as raw pixels.
	 */
	float NORMAL_TEXT_SIZE;
	float TITLE_TEXT_SIZE;
	float HEADER_TEXT_SIZE;
    float SMALL_TEXT_SIZE;
	
	/**
	 * Image cell in column 0 of row in_row, with a fixed size and a 10 px margin on each
	 * side. The margins are raw pixels and are not scaled by density.
	 */
	GridLayout.LayoutParams  getImageViewParametersForGrid(int in_row)
    {
        GridLayout.LayoutParams  gridParameters;
        gridParameters    = new GridLayout.LayoutParams();
        gridParameters.rowSpec    = GridLayout.spec(in_row);
        gridParameters.columnSpec = GridLayout.spec(0);
        gridParameters.width      = CELL_WIDTH;
        gridParameters.height     = CELL_HEIGHT;
        gridParameters.topMargin      = 10;
        gridParameters.bottomMargin   = 10;
        gridParameters.leftMargin     = 10;
        gridParameters.rightMargin    = 10;

        return gridParameters;
    }

    /**
     * Name cell in column 1 of the same row, with the same height as the image cell so both cells
     * of a row share one height. Its width wraps the text and it has no margins.
     */
    GridLayout.LayoutParams  getTextViewParametersForGrid(int in_row)
    {
        GridLayout.LayoutParams  gridParameters;
        gridParameters    = new GridLayout.LayoutParams();
        gridParameters.rowSpec    = GridLayout.spec(in_row);
        gridParameters.columnSpec = GridLayout.spec(1);
        gridParameters.width      = GridLayout.LayoutParams.WRAP_CONTENT;
        gridParameters.height     = CELL_HEIGHT;

        return gridParameters;
    }

    /**
     * Needs an attached activity for getActivity and getResources, so it is called from
     * onCreateView. Example: a guest drawable of 240 by 300 intrinsic pixels gives CELL_WIDTH 120
     * and CELL_HEIGHT 150.
     */
    void initializeConvenienceConstants()
    {
        NORMAL_RED = ContextCompat.getColor(getActivity(),R.color.normalRed);
        DARK_RED = ContextCompat.getColor(getActivity(),R.color.darkRed);
        DARK_DARK_RED = ContextCompat.getColor(getActivity(),R.color.darkDarkRed);
        LIGHT_RED = ContextCompat.getColor(getActivity(),R.color.lightRed);
        WHITE = ContextCompat.getColor(getActivity(),R.color.colourWhite);

        CELL_WIDTH = ContextCompat.getDrawable(getActivity(), GUEST_ID).getIntrinsicWidth()/2;
        CELL_HEIGHT = ContextCompat.getDrawable(getActivity(), GUEST_ID).getIntrinsicHeight()/2;

        NORMAL_TEXT_SIZE = getResources().getDimension(R.dimen.normal_text_size);
        TITLE_TEXT_SIZE = getResources().getDimension(R.dimen.title_text_size);
        HEADER_TEXT_SIZE = getResources().getDimension(R.dimen.header_text_size);
        SMALL_TEXT_SIZE = getResources().getDimension(R.dimen.small_text_size);

        // Pixels per density-independent pixel, e.g. 2.0 on an xhdpi screen.
        SCREEN_DENSITY = getResources().getDisplayMetrics().density;
    }

    /**
     * Shows a fixed two-language heading and a blank line, then the formatted show date in red at
     * the normal text size.
     */
    void generateTitleContents (
            TextView               in_titleView,
            ProgramDateJSON        in_programDate)
    {
        String bilingualHeader = "SHOW PROGRAMS & INFO\n公演プログラム＆お知らせ\n\n";
        // Spans start after the heading, so the heading keeps the TextView's own color and size.
        int startIndex = bilingualHeader.length();

        // If the date fails to parse, getDateString returns an empty string and both spans cover
        // an empty range at the end of the text.
        String dateHeader =   bilingualHeader + in_programDate.getDateString();

        ForegroundColorSpan red = new ForegroundColorSpan(NORMAL_RED);

        SpannableStringBuilder contents = new SpannableStringBuilder(dateHeader);

        // With the dip flag the span takes density-independent units, so dividing the pixel size
        // by density gives back the same on-screen size. The int cast truncates, e.g. 50 px at
        // density 3.0 becomes 16 dip.
        contents.setSpan(new AbsoluteSizeSpan((int)(NORMAL_TEXT_SIZE/SCREEN_DENSITY), true), startIndex, contents.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contents.setSpan(red, startIndex, contents.length(),SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        in_titleView.setText(contents, TextView.BufferType.SPANNABLE);
    }

    /**
     * Builds the performer heading from three appended parts: a white title at title size, a red
     * rule, and a light red count line.
     */
    void generatePerformerHeader (
            TextView               in_performerHeader,
            PerformerListJSON      in_performers )
    {
        int numPerformers = in_performers.data.length;
        // Example: a count of 1 gives 'We have 1 performer in the show.', a count of 5 gives 'We
        // have 5 performers in the show.'. The Japanese line uses the same count with no suffix.
        String pluralSuffix =(numPerformers==1)?"":"s";
        String contentHeader[]
                =
                {
                        "Performers / パフォーマー" ,
                        "\n____________________________\n\n",
                        String.format(Locale.JAPAN, "We have %d performer%s in the show.\n出演パフォーマーは%d人！ ", numPerformers, pluralSuffix, numPerformers)
                };

        int headerIndices[];
        int     headerEnds[];
        int     partIx;

        int headerLength = 3;
        headerIndices   = new int[headerLength+1];
        headerEnds      = new int[headerLength+1];

        SpannableStringBuilder titleContents = new SpannableStringBuilder();

        // Each pass records where a part starts and the index of its last character; the setSpan
        // calls below pass these pairs as start and end.
        for(partIx=0;partIx<headerLength;++partIx)
        {
            headerIndices[partIx] = titleContents.length();
            titleContents.append(contentHeader[partIx]);
            headerEnds[partIx] = titleContents.length()-1;
        }

        ForegroundColorSpan white = new ForegroundColorSpan(WHITE);
        ForegroundColorSpan lightRed = new ForegroundColorSpan(LIGHT_RED);
        ForegroundColorSpan red = new ForegroundColorSpan(NORMAL_RED);

        // No dip flag, so TITLE_TEXT_SIZE is applied as raw pixels, the unit getDimension
        // returned.
        AbsoluteSizeSpan titleSize = new AbsoluteSizeSpan((int)(TITLE_TEXT_SIZE));

        titleContents.setSpan(white,headerIndices[0], headerEnds[0],SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleContents.setSpan(titleSize,headerIndices[0], headerEnds[0],SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleContents.setSpan(red,headerIndices[1], headerEnds[1],SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleContents.setSpan(lightRed,headerIndices[2], headerEnds[2],SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        in_performerHeader.setText(titleContents,TextView.BufferType.SPANNABLE);
    }

    /**
     * Fills a two-column grid with one row per performer, in data order: column 0 holds the
     * picture chosen by m_performerInfoList, column 1 the English and Japanese names.
     */
    void generatePerformerGrid(
            GridLayout          in_performerGrid,
            PerformerListJSON   in_performers)
    {
        int rowIx;
        int imageID;

        int numRows = in_performers.data.length;

        in_performerGrid.setColumnCount(2);
        in_performerGrid.setRowCount(numRows);

        ImageView imageView[] = new ImageView[numRows];
        TextView nameView[] = new TextView[numRows];

        for (rowIx = 0; rowIx < numRows; ++rowIx){

            PerformerListJSON.PerformerStructure performer= in_performers.data[rowIx];

            // Names missing from the map still get a picture, because getID falls back by suffix
            // and returns a drawable ID on every path.
            imageID = m_performerInfoList.getID(performer.english_name);

            StringBuilder   fullName;
            int             space_index;

            fullName = new StringBuilder(performer.english_name);
            // Read before the space is appended, so space_index is the index of the separating
            // space; e.g. an English name 'abc' gives 3.
            space_index = fullName.length();
            fullName.append(" ");
            fullName.append(performer.japanese_name);

            Paint   namePaint   = new Paint();
            Rect    boundsRect  = new Rect();

            // Paint measures in pixels, so it gets the raw pixel size; the 765 pixel limit below
            // is compared with the width of the whole name drawn on one line.
            namePaint.setTextSize(NORMAL_TEXT_SIZE);
            namePaint.getTextBounds(fullName.toString(), 0, fullName.length(), boundsRect);

            // Too wide for one line: put the Japanese name on its own line
            if(boundsRect.width()>765)
            {
                // Swapping the space for a newline keeps the string length, so only the line break
                // changes.
                fullName.setCharAt(space_index,'\n');
            }

            GridLayout.LayoutParams imageViewParameters = getImageViewParametersForGrid(rowIx);

            imageView[rowIx] = new ImageView(getActivity());
            imageView[rowIx].setLayoutParams(imageViewParameters);
            imageView[rowIx].setImageResource(imageID);
            // Views are added row by row, picture then name; placement comes from the row and
            // column specs in their layout params.
            in_performerGrid.addView(imageView[rowIx]);

            GridLayout.LayoutParams textViewParameters = getTextViewParametersForGrid(rowIx);

            nameView[rowIx] = new TextView(getActivity());
            nameView[rowIx].setLayoutParams(textViewParameters);
            // setTextSize takes scaled pixels, so the pixel dimension is divided by density first.
            nameView[rowIx].setTextSize(NORMAL_TEXT_SIZE/SCREEN_DENSITY);
            nameView[rowIx].setTextColor(WHITE);
            nameView[rowIx].setText(fullName);
            nameView[rowIx].setGravity(Gravity.CENTER_VERTICAL);
            in_performerGrid.addView(nameView[rowIx]);
        }
    }

    /**
     * Two-part games heading: the leading newline and title with its trailing newline in white at
     * title size, then the whole rule in red.
     */
    void generateGameHeader (
            TextView  in_gamesHeader)
    {
        SpannableStringBuilder  header   = new SpannableStringBuilder();
        String headerText[] = {"\nGames / ゲーム\n","____________________________"};

        ForegroundColorSpan white = new ForegroundColorSpan(WHITE);
        ForegroundColorSpan red = new ForegroundColorSpan(NORMAL_RED);
        AbsoluteSizeSpan titleSize = new AbsoluteSizeSpan((int)(TITLE_TEXT_SIZE));

        header.append(headerText[0]).append(headerText[1]);
        header.setSpan(white, 0, headerText[0].length(),SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        header.setSpan(titleSize, 0, headerText[0].length(),SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        header.setSpan(red, headerText[0].length(), headerText[0].length() + headerText[1].length(),SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        in_gamesHeader.setText(header, TextView.BufferType.SPANNABLE);
    }
    
    
    /**
     * Lists every game in one TextView as an 'English / Japanese' name line, then the English and
     * Japanese description lines and a blank line. The first loop appends text and records each
     * game's ranges; the second loop adds the spans over those ranges.
     */
    void generateGameDescriptions(
            TextView            in_gameDescription,
            GameListJSON        in_games)
    {
        // An empty data array skips both loops and leaves the view with empty text.
        int numGames = in_games.data.length;
        int[]   nameStartIx     = new int[numGames];
        int[]   nameEndIx       = new int[numGames];
        int[]   descStartIx  = new int[numGames];
        int[]   descEndIx    =new int[numGames];

        String  gameName;

        SpannableStringBuilder  gameSection   = new SpannableStringBuilder();

        int ix;

        for(ix=0;ix<numGames;++ix)  {
            GameListJSON.GameInfo gameInfo = in_games.data[ix];

            gameName        = new String(gameInfo.English_name + " / " + gameInfo.Japanese_name+"\n");

            nameStartIx[ix] = gameSection.length();
            // Index of the name line's newline; e.g. a game starting at 40 with the name line 'A /
            // B\n' (6 characters) gives 45, so the title span covers 40 to 44, the name without
            // its newline.
            nameEndIx[ix] = nameStartIx[ix] + gameName.length() - 1;

            gameSection.append(gameName);
            gameSection.append(gameInfo.English_description).append("\n");
            gameSection.append(gameInfo.Japanese_description).append("\n\n");

            // Starts at the name line's newline and ends at the last character, the final newline,
            // which the span end leaves out.
            descStartIx[ix] = nameEndIx[ix] + 1;
            descEndIx[ix] = gameSection.length()-1;
        }

        for(ix=0;ix<numGames;++ix)  {
            // Fresh span objects for each game: setting the same span object again on one
            // Spannable moves it instead of adding a copy, so a shared span would style only the
            // last game.
            ForegroundColorSpan white = new ForegroundColorSpan(WHITE);
            ForegroundColorSpan lightRed = new ForegroundColorSpan(LIGHT_RED);
            AbsoluteSizeSpan    titleSize = new AbsoluteSizeSpan((int)(TITLE_TEXT_SIZE));
            AbsoluteSizeSpan    smallSize = new AbsoluteSizeSpan((int)(SMALL_TEXT_SIZE));

            gameSection.setSpan(titleSize, nameStartIx[ix], nameEndIx[ix],SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            gameSection.setSpan(white, nameStartIx[ix], nameEndIx[ix],SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            gameSection.setSpan(smallSize, descStartIx[ix], descEndIx[ix],SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            gameSection.setSpan(lightRed, descStartIx[ix], descEndIx[ix],SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        in_gameDescription.setText(gameSection,TextView.BufferType.SPANNABLE);
    }

    /**
     * Shows only the first news entry: its Name in white, a red rule, and its Description in light
     * red. The data array needs at least one entry, otherwise indexing data[0] throws.
     */
    void generateExtraNews(
            TextView        in_extraNews,
            ExtraNewsJSON   in_news
    )
    {
        String  divider = "\n____________________________\n";

        ForegroundColorSpan  red     = new ForegroundColorSpan(NORMAL_RED);
        ForegroundColorSpan  white   = new ForegroundColorSpan(WHITE);
        ForegroundColorSpan  lightRed= new ForegroundColorSpan(LIGHT_RED);
        AbsoluteSizeSpan    titleSize = new AbsoluteSizeSpan((int)(TITLE_TEXT_SIZE) );

        int startNameIx = 0;
        int endNameIx = 0;
        int startDividerIx = 0;
        int endDividerIx = 0;
        int startTextIx = 0;
        int endTextIx = 0;

        String name = in_news.data[0].Name;
        String news = in_news.data[0].Description;

        SpannableStringBuilder  extraNews = new SpannableStringBuilder();

        // The ranges below are computed from the string lengths in this append order, so changing
        // the order means changing the index arithmetic too.
        extraNews.append(name).append(divider).append(news);

        startNameIx = 0;
        endNameIx = startNameIx + name.length()-1;

        startDividerIx = endNameIx+1;
        endDividerIx = startDividerIx + divider.length()-1;

        startTextIx = endDividerIx+1;
        endTextIx = startTextIx + news.length()-1;

        extraNews.setSpan(white,startNameIx,endNameIx,SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        extraNews.setSpan(red,startDividerIx,endDividerIx,SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        extraNews.setSpan(lightRed,startTextIx,endTextIx,SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        in_extraNews.setText(extraNews,TextView.BufferType.SPANNABLE);
    }

    /**
     * Resources are read first because every generate method uses the color and size fields. The
     * argument keys read below must match the ones NewsLoadingFragment puts in its Bundle.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
		View view =
				layoutInflater.inflate(R.layout.fragment_news, container, false);

        initializeConvenienceConstants();

        m_performerInfoList = new PerformerInfoList();

        ProgramDateJSON     programDate;
        GameListJSON        gameList;
        PerformerListJSON   performerList;
        ExtraNewsJSON       extraNews;

        String newsString;

        // getArguments returns null when none were set, and the getString calls below would then
        // throw.
        Bundle arguments = getArguments();

        newsString = arguments.getString("program date");
        programDate = new Gson().fromJson(newsString, ProgramDateJSON.class);
        newsString = arguments.getString("game list");
        gameList = new Gson().fromJson(newsString, GameListJSON.class);
        newsString = arguments.getString("performer list");
        performerList = new Gson().fromJson(newsString, PerformerListJSON.class);
        newsString = arguments.getString("extra news");
        extraNews = new Gson().fromJson(newsString, ExtraNewsJSON.class);

        // Each section fills one view of fragment_news; the performer list feeds both the header
        // count and the grid.
        generateTitleContents((TextView)view.findViewById(R.id.news_programs_info), programDate);
        generatePerformerHeader((TextView)view.findViewById(R.id.news_performers), performerList);
        generatePerformerGrid((GridLayout)view.findViewById(R.id.news_performer_list), performerList);
        generateGameHeader((TextView)view.findViewById(R.id.news_games_header));
        generateGameDescriptions((TextView)view.findViewById(R.id.news_games), gameList);
        generateExtraNews((TextView)view.findViewById(R.id.news_extra),extraNews);

        return view;
    }

    /**
     * Maps lowercase English performer names to picture drawables; several names can share one
     * picture.
     */
    private class PerformerInfoList
    {
        Map<String,Integer> m_performers = new HashMap<>();

        PerformerInfoList()
        {
            m_performers.put("alex rivers",R.drawable.performer_amol);
            m_performers.put("bella",R.drawable.performer_annika);
            m_performers.put("cara fenwick",R.drawable.performer_aya);
            m_performers.put("dan holt",R.drawable.performer_ben);
            m_performers.put("ed marsh",R.drawable.performer_bob);
            m_performers.put("felix stone",R.drawable.performer_carlos);
            m_performers.put("gina",R.drawable.performer_chizue);
            m_performers.put("gina g",R.drawable.performer_chizue);
            m_performers.put("hal brooks",R.drawable.performer_chris);
            m_performers.put("iris vale",R.drawable.performer_christiane);
            m_performers.put("jack fenwick",R.drawable.performer_david);
            m_performers.put("kyle north",R.drawable.performer_elliot);
            m_performers.put("ken",R.drawable.performer_hitoshi);
            m_performers.put("leo frost",R.drawable.performer_jeremy);
            m_performers.put("max dunn",R.drawable.performer_jim);
            m_performers.put("nate cole",R.drawable.performer_kwame);
            m_performers.put("olga park",R.drawable.performer_lisa);
            m_performers.put("pete lane",R.drawable.performer_masa);
            m_performers.put("quinn reed",R.drawable.performer_matt);
            m_performers.put("rina hale",R.drawable.performer_miho);
            m_performers.put("sam wade",R.drawable.performer_mike);
            m_performers.put("tina moss",R.drawable.performer_qyoko);
            m_performers.put("umar price",R.drawable.performer_rodger);
            m_performers.put("vera knox",R.drawable.performer_roza);
            m_performers.put("wes",R.drawable.performer_satofumi);
            m_performers.put("xena lowe",R.drawable.performer_tamaki);
            m_performers.put("yumi grant",R.drawable.performer_tomoko);
            m_performers.put("zack yamada",R.drawable.performer_tomoyoshi);
            m_performers.put("zed yamada",R.drawable.performer_tomoyoshi);
            m_performers.put("abe fisher",R.drawable.performer_trey);
            m_performers.put("beth cross",R.drawable.performer_yuriko);
        }

        /**
         * The map lookup ignores case because keys are lowercase and the name is lowercased; the
         * suffix checks after it use the name as given, so they are case-sensitive. Example: an
         * unmapped name ending in ' f' gets the female picture, one ending in '_nb' the guest
         * picture, any other unmapped name the male picture.
         */
        int getID(String in_name)
        {
            if(m_performers.containsKey(in_name.toLowerCase()))
            {
                return m_performers.get(in_name.toLowerCase());
            }

            if(       in_name.endsWith("_f") || in_name.endsWith(" f") )
            {
                return R.drawable.performer_female;
            }

            if (in_name.endsWith("_nb") || in_name.endsWith(" nb")) {
                return  R.drawable.performer_guest;
            }

            return R.drawable.performer_male;
        }
    }

    /**
     * Pairs a drawable ID with a performer name.
     */
    private class PerformerNameAndID
    {
        String m_name;
        int    m_ID;

        PerformerNameAndID(int in_ID, String in_name)
        {
            m_name = in_name;
            m_ID   = in_ID;
        }
    }

	/**
	 * Holder classes filled by Gson: field names must match the JSON keys exactly, including case,
	 * and each class wraps its content in a field named data.
	 */
	private class ExtraNewsJSON
	{
		private class NewsInfo
		{
			int ID;
			String Name;
			String Description;
			String Created;
		}

		NewsInfo[] data;
	}

	private class GameListJSON
	{
		private class GameInfo
		{
			int ID;
			String English_name;
			String Japanese_name;
			String English_description;
			String Japanese_description;
			String Created;
		}

		GameInfo[] data;
	}

	private class PerformerListJSON
	{
		private class PerformerStructure
		{
			int ID;
			String english_name;
			String japanese_name;
			String Created;
		}

		PerformerStructure[] data;
	}

	/**
	 * Unlike the other holders, data here is a single object, not an array.
	 */
	private class ProgramDateJSON
	{
		private class DateInfo
		{
			int ID;
			String ProgramDate;
			String Created;
		}
		
		DateInfo data;

        /**
         * Formats ProgramDate for the title as month, day, weekday kanji, 12-hour time and a 午前/午後
         * marker, read in the device's default time zone. Example: a time of 19-05-00 gives HOUR 7
         * with PM, printed as ' 7:05午後'; 00-30-00 gives HOUR 0, shown as 12 with AM, printed as
         * '12:30午前'. A string that does not match the pattern returns an empty string.
         */
        String getDateString()
        {
            String sourceProgramDate = data.ProgramDate;
            // The time part uses hyphens, not colons, e.g. 'T19-05-00'.
            SimpleDateFormat datePattern = new SimpleDateFormat("yyyy-MM-dd'T'HH-mm-ss", Locale.JAPANESE);
            String dayOfWeek, AMPM;
            Date date;
            GregorianCalendar showDate;
            int m,d,min,h,ampm;

            try
            {
                date = datePattern.parse(sourceProgramDate);
            }

            catch (ParseException p_ex)
            {
                return "";
            }

            showDate = new GregorianCalendar(TimeZone.getDefault(), Locale.JAPAN);
            showDate.setTime(date);

            // Calendar months start at 0, so 1 is added.
            m   =   showDate.get(Calendar.MONTH)+1;
            d   =   showDate.get(Calendar.DAY_OF_MONTH);

            // The kanji for the day of the week, printed inside the parentheses.
            switch( showDate.get(Calendar.DAY_OF_WEEK))
            {
                case Calendar.SUNDAY:
                    dayOfWeek   =   "日";
                    break;

                case Calendar.MONDAY:
                    dayOfWeek   =   "月";
                    break;

                case Calendar.TUESDAY:
                    dayOfWeek   =   "火";
                    break;

                case Calendar.WEDNESDAY:
                    dayOfWeek   =   "水";
                    break;

                case Calendar.THURSDAY:
                    dayOfWeek   =   "木";
                    break;

                case Calendar.FRIDAY:
                    dayOfWeek   =   "金";
                    break;

                case Calendar.SATURDAY:
                    dayOfWeek   =   "土";
                    break;

                default:
                    dayOfWeek   =   "";
                    break;
            }

            h   =   showDate.get(Calendar.HOUR);
            // HOUR runs from 0 to 11, so midnight and noon are shown as 12.
            if(h==0) h = 12;

            min =   showDate.get(Calendar.MINUTE);
            ampm=  showDate.get(Calendar.AM_PM);

            if(ampm==Calendar.AM)
            {
                AMPM = "午前";
            }

            else
            {
                AMPM = "午後";
            }

            // %2d pads a one-digit hour with a space and %02d pads minutes to two digits.
            return String.format(Locale.JAPAN, "%d月%d日(%s)%2d:%02d%s",m,d,dayOfWeek,h,min,AMPM);
        }
	}
}
