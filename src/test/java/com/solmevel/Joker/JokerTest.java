/*
 * Drives the Joker activity under Robolectric against a local HTTP server bound to the app's own
 * URL resource. The tests cover the splash, the first joke, saving and reusing the downloaded
 * feed, fallbacks when the network or the file fails, navigation, the menu and the ad banner.
 * start() builds the activity and advances the main looper. waitForAsyncTasks() lets a test read
 * the saved file only after the background write has finished.
 */
package com.solmevel.Joker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
public class JokerTest {
	static final String FIRST = "Knock knock. Who's there? Lettuce. Lettuce who? Lettuce in, it's cold out here!";
	static final Path FEED = Paths.get("stubs/feed.xml");
	HttpServer server;

	@Before
	public void setUp() {
		// Both fields are static in Joker, so they could carry one test's jokes and position into
		// the next; resetting them by reflection makes each test load afresh.
		ReflectionHelpers.setStaticField(Joker.class, "mJokes", null);
		ReflectionHelpers.setStaticField(Joker.class, "mJkIndex", 0);
		// Mounted external storage lets the app write and read Workhorse.FILE, which several tests
		// inspect or plant beforehand.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() throws Exception {
		// Waiting first keeps a queued fetch or file write from running on after the test and its
		// server are gone.
		waitForAsyncTasks();
		if (server != null) server.stop(0);
	}

	/** serves the stand-in feed, stubs/feed.xml, at the address that the string URL names */
	void serveFeed() throws Exception {
		serveFeed(Integer.MAX_VALUE);
	}

	/** as serveFeed(), but the connection drops after that many bytes */
	void serveFeed(int dropAfter) throws Exception {
		// Binding to the host, port and path parsed from R.string.URL lets the app fetch from this
		// server with its URL unchanged.
		URL url = new URL(context().getString(R.string.URL));
		server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
		server.createContext(url.getPath(), x -> {
			byte[] feed = Files.readAllBytes(FEED);
			// The header announces the full length, while the write below may send fewer bytes;
			// with dropAfter 500 the client gets a body cut off after 500 bytes when the exchange
			// closes.
			x.sendResponseHeaders(200, feed.length);
			x.getResponseBody().write(feed, 0, Math.min(dropAfter, feed.length));
			x.close();
		});
		server.start();
	}

	/** AsyncTasks run one after the other: once this one has run, WriteFileTask has too */
	static void waitForAsyncTasks() throws Exception {
		FutureTask<Void> done = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(done);
		done.get();
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static Joker start() {
		Joker j = Robolectric.buildActivity(Joker.class).setup().get();
		// Advancing the main looper's clock by 350 ms runs the delayed main-thread work due by
		// then, which the first test shows takes the screen from the splash to the first joke.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
		return j;
	}

	static EditText jokeView(Activity a) {
		return (EditText)a.findViewById(R.id.jkvw);
	}

	@Test
	public void showsTheSplashThenTheFeedsFirstJoke() throws Exception {
		serveFeed();
		Joker j = Robolectric.buildActivity(Joker.class).setup().get();
		TextView top = (TextView)j.findViewById(R.id.topper);
		// Index 3 of getCompoundDrawables() is the bottom drawable; it is set before the looper is
		// advanced and null afterwards.
		assertNotNull(top.getCompoundDrawables()[3]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
		assertEquals(FIRST, jokeView(j).getText().toString());
		assertEquals(FIRST, jokeView(j).getTag());
		assertTrue(j.findViewById(R.id.sv).getHeight() > 0);
		assertEquals(j.getString(R.string.head), top.getText().toString());
		assertNull(top.getCompoundDrawables()[3]);
	}

	@Test
	public void anUnreachableFeedWithNoSavedFileToastsAndFinishes() {
		// No server is started and nothing was saved beforehand, so there is nothing to fall back
		// on.
		Joker j = start();
		assertEquals("Network error, exiting", ShadowToast.getTextOfLatestToast());
		assertEquals(j.getString(R.string.iStreamError), jokeView(j).getText().toString());
		assertTrue(j.isFinishing());
	}

	@Test
	public void aFetchIsSavedAndServesTheJokesForFourHours() throws Exception {
		serveFeed();
		start();
		waitForAsyncTasks();
		File saved = new File(Environment.getExternalStorageDirectory(), Workhorse.FILE);
		assertEquals(new String(Files.readAllBytes(FEED)), new String(Files.readAllBytes(saved.toPath())));
		long tStamp = PreferenceManager.getDefaultSharedPreferences(context()).getLong("tStamp", 0);
		// The stored tStamp must lie within the last 60000 ms, so it was set during this test.
		assertTrue(System.currentTimeMillis() - tStamp < 60000);
		server.stop(0);
		server = null;
		// With the server stopped and Joker's static state cleared, the first joke can only come
		// from the saved file, whose stamp is recent.
		setUp();
		assertEquals(FIRST, jokeView(start()).getText().toString());
	}

	@Test
	public void aDroppedDownloadKeepsTheSavedCopy() throws Exception {
		File saved = new File(Environment.getExternalStorageDirectory(), Workhorse.FILE);
		Files.copy(FEED, saved.toPath());
		// Only 500 bytes arrive, so the download fails; no tStamp is stored, and the planted file
		// does not keep the app off the web.
		serveFeed(500);
		start();
		assertEquals("Network error, exiting", ShadowToast.getTextOfLatestToast());
		waitForAsyncTasks();
		// Once the write task has had its chance, the planted file still matches the full feed, so
		// the failed download did not replace it.
		assertEquals(new String(Files.readAllBytes(FEED)), new String(Files.readAllBytes(saved.toPath())));
	}

	@Test
	public void anUnreadableSavedFileToastsAndFallsBackToTheWeb() throws Exception {
		// A directory at the file's path cannot be read as the feed, and the fresh tStamp makes
		// the app try it first; that failure toasts iStreamError and the joke then comes from the
		// server.
		new File(Environment.getExternalStorageDirectory(), Workhorse.FILE).mkdir();
		PreferenceManager.getDefaultSharedPreferences(context()).edit().putLong("tStamp", System.currentTimeMillis()).commit();
		serveFeed();
		Joker j = start();
		assertEquals(FIRST, jokeView(j).getText().toString());
		assertEquals(j.getString(R.string.iStreamError), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nextAndPreviousWalkTheJokes() throws Exception {
		serveFeed();
		Joker j = start();
		View prev = j.findViewById(R.id.pButton), next = j.findViewById(R.id.nButton);
		// This feed gives three jokes: Previous is off at the first and Next at the last.
		assertFalse(prev.isEnabled());
		next.performClick();
		assertTrue(prev.isEnabled());
		assertTrue(jokeView(j).getText().toString().startsWith("Why didn't the skeleton"));
		next.performClick();
		assertFalse(next.isEnabled());
		assertTrue(jokeView(j).getText().toString().startsWith("Never trust an atom"));
		prev.performClick();
		prev.performClick();
		assertFalse(prev.isEnabled());
		assertTrue(next.isEnabled());
		assertEquals(FIRST, jokeView(j).getText().toString());

		next.performClick();
		next.performClick();
		// Waiting lets the app's own save finish, so it cannot overwrite the edited file written
		// next.
		waitForAsyncTasks();
		Files.write(new File(Environment.getExternalStorageDirectory(), Workhorse.FILE).toPath(),
				new String(Files.readAllBytes(FEED)).replaceFirst("(?s)</item>.*</item>", "</item>").getBytes());
		shadowOf(j).clickMenuItem(R.id.refreshmenu);
		assertEquals(FIRST, jokeView(j).getText().toString());
	}

	@Test
	public void theMenuSharesRefreshesOpensPreferencesAndQuits() throws Exception {
		serveFeed();
		Joker j = start();
		shadowOf(j).clickMenuItem(R.id.sharemenu);
		// Share opens a chooser wrapping an ACTION_SEND intent with the shown joke as EXTRA_TEXT.
		Intent chooser = shadowOf(j).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(FIRST, send.getStringExtra(Intent.EXTRA_TEXT));

		// With both the text and the tag cleared there is nothing to share, so a shareError toast
		// appears instead.
		jokeView(j).setText("");
		jokeView(j).setTag(null);
		shadowOf(j).clickMenuItem(R.id.sharemenu);
		assertEquals(j.getString(R.string.shareError), ShadowToast.getTextOfLatestToast());

		shadowOf(j).clickMenuItem(R.id.refreshmenu);
		assertEquals(FIRST, jokeView(j).getText().toString());

		shadowOf(j).clickMenuItem(R.id.prefmenu);
		assertEquals(PrefsActivity.class.getName(), shadowOf(j).getNextStartedActivity().getComponent().getClassName());

		shadowOf(j).clickMenuItem(R.id.quit);
		assertTrue(j.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(j).getResultCode());
	}

	@Test
	public void theAdBannerLogsWhyItFailedAndHidesWithNoNetwork() throws Exception {
		Files.copy(FEED, new File(Environment.getExternalStorageDirectory(), Workhorse.FILE).toPath());
		shadowOf((ConnectivityManager)context().getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		Joker j = start();
		// The AdView class in the ads package reports ERROR_CODE_NO_FILL on every loadAd; Joker
		// logs it under the tag Joker as this message, and the banner ends up GONE.
		assertTrue(ShadowLog.getLogsForTag("Joker").stream().anyMatch(l -> l.msg.equals("onAdFailedToLoad(No fill)")));
		assertEquals(FIRST, jokeView(j).getText().toString());
		assertEquals(View.GONE, j.findViewById(R.id.adView).getVisibility());
	}
}
