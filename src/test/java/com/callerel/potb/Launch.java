/*
 * Shared helpers for driving the app under Robolectric. tap picks a view by id name or shown text,
 * settle lets background work finish and advances the main looper, and shownTexts walks the
 * visible view tree. run chains them: set up, settle, then for each tap it taps, settles, drains
 * the started intents and prints the screen.
 */
package com.callerel.potb;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The start. Android creates MainActivity; here Robolectric is that host, and this class does the
 * host's part and no more: it builds MainActivity, performs the taps in -Dtaps in order (view id
 * names such as main_news, else a text that a shown view holds, such as map; "back" presses
 * Back), lets the network results arrive after each, prints each page that the app asked the
 * host to open and the visible texts of each screen, and saves a PNG of the last one (-Dpicture,
 * default target/screen.png). The backend stand-in in stubs/ must be running (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch
{
	@Test
	public void run() throws Exception
	{
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		settle();
		print(activity, "start");

		// An empty or blank taps property gives no taps, so only the start screen is printed and
		// drawn.
		for (String tap : System.getProperty("taps", "").split(","))
		{
			if (tap.trim().isEmpty())
				continue;
			tap(activity, tap.trim());
			settle();
			// The loop empties the queue of started intents, so each page is printed once, after
			// the tap that opened it.
			for (Intent opened; (opened = shadowOf(activity).getNextStartedActivity()) != null; )
				System.out.println("opens: " + opened.getAction() + " " + opened.getDataString());
			print(activity, tap.trim());
		}

		View screen = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// NATIVE graphics mode makes this draw real pixels at the decor view's laid-out size.
		screen.draw(new Canvas(picture));
		String path = System.getProperty("picture", "target/screen.png");
		try (OutputStream out = new FileOutputStream(path))
		{
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: " + path);
	}

	/** Presses Back, or clicks the view with that id name, else the first shown view with that text. */
	static void tap(MainActivity activity, String name)
	{
		if (name.equals("back"))
		{
			activity.onBackPressed();
			return;
		}
		// getIdentifier gives 0 for an unknown name, and an id that is not on the current screen
		// finds no view; in both cases the search falls back to text.
		int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
		View view = id == 0 ? null : activity.findViewById(id);
		// The match is a substring match and only the first shown view in layout order is kept, so
		// "map" finds "   map".
		if (view == null)
			for (TextView text : shownTexts(activity.getWindow().getDecorView(), new ArrayList<>()))
				if (view == null && text.getText().toString().contains(name))
					view = text;
		if (view == null)
			throw new IllegalArgumentException("no view " + name + " on this screen, by id or text");
		view.performClick();
	}

	/**
	 * Lets the app's background threads post their results and the main looper run them and the
	 * animations: at least a second of looper time, and until no thread runs the app's code.
	 */
	static void settle() throws InterruptedException
	{
		int quiet = 0;
		// There are at least 20 rounds, which is one second of looper time at 50 ms each. After
		// that the loop stops once two rounds in a row find no app thread. The cap is 500 rounds,
		// about 10 s of sleep.
		for (int i = 0; i < 500 && (i < 20 || quiet < 2); ++i)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			quiet = appThreadRunning() ? 0 : quiet + 1;
		}
	}

	static boolean appThreadRunning()
	{
		// Any thread with a frame in the app package counts as busy. The current thread is skipped
		// because the tests and Launch themselves live in that package.
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement frame : thread.getValue())
				if (thread.getKey() != Thread.currentThread() && frame.getClassName().startsWith("com.callerel.potb."))
					return true;
		return false;
	}

	static void print(MainActivity activity, String after)
	{
		System.out.println("== screen after " + after + " ==");
		for (TextView text : shownTexts(activity.getWindow().getDecorView(), new ArrayList<>()))
			if (text.getText().length() > 0)
				System.out.println(text.getText());
	}

	/** The text views that are on screen, in the order they are laid out. */
	static List<TextView> shownTexts(View view, List<TextView> texts)
	{
		// A view at alpha 0 counts as hidden, so faded-out text is neither tapped nor printed.
		if (!view.isShown() || view.getAlpha() == 0)
			return texts;
		if (view instanceof TextView)
			texts.add((TextView) view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i)
				shownTexts(((ViewGroup) view).getChildAt(i), texts);
		return texts;
	}
}
