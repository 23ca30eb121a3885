/*
 * Launches the app from its launcher intent and follows up to five screens, each one started by
 * the previous. It then draws the last screen into target/start.png, using native graphics so the
 * bitmap holds real pixels.
 */
package com.obmemex.mobile;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * The README's start command: launches the app through its launcher intent, as a phone's launcher would,
 * follows the screens it starts until it waits for the user, and saves that screen as target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertNotNull("no launcher activity", launch);
		Activity activity = launch(launch);
		// Each of the at most five hops waits up to three seconds for the next started activity,
		// idling the main looper and sleeping 20 ms between polls.
		for (int i = 0; i < 5; i++) {
			long end = System.currentTimeMillis() + 3000;
			Intent next = null;
			while (next == null && System.currentTimeMillis() < end) {
				idle();
				next = shadowOf(activity).getNextStartedActivity();
				Thread.sleep(20);
			}
			// A null intent, or an implicit one with no component, ends the chain; the current
			// activity is the screen that waits for the user.
			if (next == null || next.getComponent() == null) {
				break;
			}
			activity = launch(next);
		}
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// mkdirs creates target when it is missing and its result is ignored; if the folder cannot
		// be made, the stream open below throws instead.
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("First screen: " + activity.getClass().getName() + ", saved as target/start.png");
	}

	private static Activity launch(Intent intent) throws Exception {
		// The class is resolved from the intent's component name, so only explicit intents can be
		// launched here.
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup();
		return controller.get();
	}
}
