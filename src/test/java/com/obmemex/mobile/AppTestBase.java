/*
 * Provides the shared Robolectric harness that every test class extends. Before each test class it
 * starts a StubServer and publishes its base URL in the system property obmemex.server. After each
 * test it drains the AsyncTask pool and the main looper, then nulls app singletons by reflection
 * so the next test's new application does not inherit old state. waitFor is the polling primitive
 * the test helpers build on. textList and texts turn the visible text of a view tree into lists or
 * strings that assertions can compare.
 */
package com.obmemex.mobile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.os.Looper;

import com.obmemex.mobile.account.SaveAccountHelper;
import com.obmemex.mobile.notification.NotificationHelper;
import com.obmemex.mobile.service.ClientFactory;
import com.obmemex.mobile.util.Utils;
import com.obmemex.stub.StubServer;

/** Starts the stand-in server for each test class, points the app at it and resets the app's singletons after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Each test class starts from the data file: a new server on the port the app was pointed at.
		int port = 0;
		// server is static, so it outlives a test class; a later class stops it and restarts on
		// the same port.
		if (server != null) {
			port = URI.create(server.baseUrl()).getPort();
			server.stop();
		}
		server = StubServer.start(port);
		System.setProperty("obmemex.server", server.baseUrl());
	}

	@After
	public void resetSingletons() throws Exception {
		// Tasks still running deliver their results now, while this test's application is there:
		// the client is shut down below, and a late error alert would otherwise meet no application.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Both checks are needed: a task still waiting in the queue is not counted as active.
		waitFor("background tasks", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		// Runs the results the finished tasks posted to the main thread before the singletons are
		// cleared.
		idle();
		// The next test has a new application; singletons would keep this test's context and session.
		setStatic(SaveAccountHelper.class, "saveAccountHelper", null);
		setStatic(NotificationHelper.class, "notificationHelper", null);
		setStatic(Utils.class, "dialog", null);
		ClientFactory.clear();
	}

	protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
		// getDeclaredField finds only fields declared in c itself, and a misspelt name throws
		// NoSuchFieldException, which fails the teardown.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Runs the main looper until the condition holds; background tasks run on their own threads meanwhile. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// A 20-second wall-clock limit per wait.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idling each round lets main-thread callbacks posted by background threads take
			// effect before the condition is checked.
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			// The condition is checked before the deadline, so one that turns true on the last
			// round still passes; fail throws and ends the loop.
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				// A short sleep gives background threads time to progress without spinning.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static Intent nextStarted(Activity activity) {
		// Takes the oldest intent the shadow has recorded; calling again yields the next one, so
		// tests read launches in order.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** What the system does when another window covers the screen for a moment: onPause, then onResume. */
	protected static void pauseAndResume(Activity activity) {
		// The instrumentation is read from the activity's private field so the real lifecycle
		// callbacks run.
		android.app.Instrumentation instrumentation = org.robolectric.util.ReflectionHelpers.getField(activity, "mInstrumentation");
		instrumentation.callActivityOnPause(activity);
		instrumentation.callActivityOnResume(activity);
	}

	protected static void idle() {
		// Runs only what is due on the main looper; unlike waitFor it neither waits for nor polls
		// background work.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts on show under root, in order, empty ones left out. */
	protected static List<String> textList(View v) {
		List<String> out = new ArrayList<>();
		// A view that is not VISIBLE hides its whole subtree.
		if (v.getVisibility() != View.VISIBLE)
			return out;
		// Buttons are TextViews, so their labels are included.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		// Depth-first in child index order, so texts follow the layout order, for example a list
		// of months reads newest to oldest as laid out.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(textList(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	/** The texts on show under root, one per line. */
	protected static String texts(View root) {
		StringBuilder sb = new StringBuilder();
		for (String text : textList(root)) {
			// Every text gets a trailing newline, so an empty tree gives "" and one text gives
			// "text\n".
			sb.append(text).append('\n');
		}
		return sb.toString();
	}
}
