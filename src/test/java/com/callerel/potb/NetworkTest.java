/*
 * Checks StringDownloader, DelayedStringDownloader and InternetConnectionChecker against a
 * BackendServer on the default port that serves only the games.json written in start(). download
 * calls run on the test thread, which makes the request there, then idles the main looper so the
 * posted message reaches m_handler. It returns the last message received.
 */
package com.callerel.potb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.BackendServer;

/** The downloads and the connection check that every network job rests on. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest
{
	static final String URL = "http://localhost:" + BackendServer.DEFAULT_PORT;

	@Rule
	public TemporaryFolder m_data = new TemporaryFolder();
	BackendServer m_server;
	List<Message> m_received = new ArrayList<>();
	Handler m_handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message message)
		{
			// The looper recycles a message after handling it, so a copy is kept.
			m_received.add(Message.obtain(message));
		}
	};

	@Before
	public void start() throws Exception
	{
		// The body spans several lines, and the download returns it with the line breaks removed,
		// as {"data":[1,2]}.
		Files.write(new File(m_data.getRoot(), "games.json").toPath(), "{\"data\":\n[1,\n2]}\n".getBytes("UTF-8"));
		m_server = new BackendServer(BackendServer.DEFAULT_PORT, m_data.getRoot());
	}

	@After
	public void stop()
	{
		m_server.stop();
	}

	Message download(StringDownloader downloader)
	{
		downloader.run();
		shadowOf(Looper.getMainLooper()).idle();
		return m_received.get(m_received.size() - 1);
	}

	@Test
	public void bodyLinesAreJoinedAndFailuresGiveError()
	{
		Message message = download(new StringDownloader(URL + "/news/games", m_handler, 7));
		assertEquals(7, message.what);
		assertEquals("{\"data\":[1,2]}", message.obj);

		// /news/extra has no file in this folder, so the server answers 404 and the download
		// reports ERROR.
		assertEquals(StringDownloader.ERROR, download(new StringDownloader(URL + "/news/extra", m_handler, 7)).what);
	}

	@Test
	public void delayedDownloaderWaitsItsDelayAfterAReset()
	{
		DelayedStringDownloader downloader = new DelayedStringDownloader(URL + "/news/games", m_handler, 3);
		downloader.setDelay(1000);
		long start = System.currentTimeMillis();
		// The first run does not wait its delay.
		assertEquals(3, download(downloader).what);
		assertTrue(System.currentTimeMillis() - start < 1000);

		downloader.resetTimer();
		start = System.currentTimeMillis();
		download(downloader);
		// After resetTimer the run waits out the 1000 ms delay. The bound is 990 to allow for
		// clock granularity.
		assertTrue(System.currentTimeMillis() - start >= 990);
	}

	@Test
	public void connectionCheckNeedsAListeningServer() throws Exception
	{
		assertTrue(InternetConnectionChecker.isConnected(URL + "/"));
		m_server.stop();
		assertFalse(InternetConnectionChecker.isConnected(URL + "/"));

		// A host that doesn't answer: its connection queue is full, so a new connection gets no reply.
		try (ServerSocket host = new ServerSocket(BackendServer.DEFAULT_PORT, 1, InetAddress.getLoopbackAddress());
				Socket first = new Socket(InetAddress.getLoopbackAddress(), BackendServer.DEFAULT_PORT);
				Socket second = new Socket(InetAddress.getLoopbackAddress(), BackendServer.DEFAULT_PORT))
		{
			long start = System.currentTimeMillis();
			assertFalse(InternetConnectionChecker.isConnected(URL + "/"));
			// The check gives up within 5 s instead of hanging on a host that never replies.
			assertTrue(System.currentTimeMillis() - start < 5000);
		}
		// Started again so that stop() after the test closes a running server.
		m_server = new BackendServer(BackendServer.DEFAULT_PORT, m_data.getRoot());
	}
}
