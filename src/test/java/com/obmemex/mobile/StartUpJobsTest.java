/*
 * Tests the start-up path. PreloadActivity checks the app version against the test server, then
 * starts TermActivity on a first start or MainActivity once the terms are accepted. The static
 * helpers launch, launcherIntent, waitStarted and acceptTerms are shared with other test classes;
 * each builds an activity from its recorded start intent, since a recorded start creates nothing
 * by itself. Server versions changed by a test are restored in finally, so other tests see the
 * default pair.
 */
package com.obmemex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import com.obmemex.mobile.global.App;

/** J1-J2: the splash with its version check and the terms on a first start. */
public class StartUpJobsTest extends AppTestBase {

	@Test
	public void firstStartShowsTermsAndAcceptingOpensMainFromThenOn() {
		Activity preload = launch(launcherIntent());
		Intent next = waitStarted(preload);
		assertEquals(TermActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(preload.isFinishing());
		assertNull("N answer shows no dialog", ShadowAlertDialog.getLatestAlertDialog());
		SharedPreferences prefs = prefs();
		// The check stores the recommended version and a 14-digit timestamp; the update test
		// relies on these being sent back on a later start.
		assertEquals("3.1.9", prefs.getString("lastRecommendedVersion", null));
		assertTrue(prefs.getString("lastUpdatePromptDateTime", "").matches("\\d{14}"));
		assertEquals("91234567", ((App) preload.getApplication()).getMobileNumber());

		Activity term = launch(next);
		term.findViewById(R.id.term_accept).performClick();
		assertTrue(term.isFinishing());
		// The screen started by accepting goes on to MainActivity.
		Activity back = launch(nextStarted(term));
		assertEquals(MainActivity.class.getName(), nextStarted(back).getComponent().getClassName());

		// A second launcher start skips the terms because the acceptance is now stored.
		Intent again = waitStarted(launch(launcherIntent()));
		assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
	}

	@Test
	public void decliningTheTermsClosesTheApp() {
		Activity term = launch(waitStarted(launch(launcherIntent())));
		term.findViewById(R.id.term_decline).performClick();
		assertTrue(term.isFinishing());
		assertNull(nextStarted(term));
		// Declining leaves the version preference unset.
		assertNull(prefs().getString("version", null));
	}

	@Test
	public void recommendedUpdateCanWaitButForcedUpdateOnlyLeaves() {
		try {
			// The second value becomes lastRecommendedVersion, so 3.2.0 against the first value
			// 3.0.0 gives a recommended prompt; raising both to 3.2.0 below makes the prompt
			// forced.
			server.setAppVersions("3.0.0", "3.2.0");
			Activity preload = launch(launcherIntent());
			AlertDialog recommended = waitDialog(null);
			assertEquals(str(R.string.update_header), title(recommended));
			assertEquals(str(R.string.btn_update_later), recommended.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
			assertEquals("3.2.0", prefs().getString("lastRecommendedVersion", null));
			// A tap beside the dialog must not dismiss either kind of prompt.
			assertStaysOnTapBeside(recommended);
			recommended.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			assertEquals(TermActivity.class.getName(), waitStarted(preload).getComponent().getClassName());

			// Offered lately: the server answers N from the stored version and time.
			assertNotNull(waitStarted(launch(launcherIntent())));
			// The latest dialog is still the first one, so the relaunch showed no new prompt.
			assertEquals(recommended, ShadowAlertDialog.getLatestAlertDialog());

			server.setAppVersions("3.2.0", "3.2.0");
			preload = launch(launcherIntent());
			// Passing the earlier dialog makes waitDialog skip it and wait for a new one.
			AlertDialog forced = waitDialog(recommended);
			assertEquals(str(R.string.btn_update), forced.getButton(DialogInterface.BUTTON_POSITIVE).getText());
			assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
			assertStaysOnTapBeside(forced);
			// Back on the forced dialog finishes the splash without starting another screen.
			forced.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			idle();
			assertTrue(preload.isFinishing());
			assertNull(nextStarted(preload));
		} finally {
			// Restores the default pair that the other tests expect (recommended 3.1.9).
			server.setAppVersions("3.0.0", "3.1.9");
		}
	}

	@Test
	public void startWithoutPhoneStatePermissionStillReachesTheTerms() {
		Context app = RuntimeEnvironment.getApplication();
		// The telephony shadow now refuses phone-state reads, and the start must still reach the
		// terms.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		Intent next = waitStarted(launch(launcherIntent()));
		assertEquals(TermActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void mainShowsFourTabsAboutInADialogAndBackAsksToQuit() {
		MainActivity main = (MainActivity) launch(acceptTerms());
		TabWidget tabs = main.getTabHost().getTabWidget();
		assertEquals(4, tabs.getTabCount());
		String[] labels = { str(R.string.myaccount_account), str(R.string.support_support), str(R.string.setting_setting), str(R.string.more_more) };
		for (int i = 0; i < 4; i++) {
			// Each tab indicator's second child is its label, and the tabs run in the order
			// account, support, setting, more.
			assertEquals(labels[i], ((TextView) ((ViewGroup) tabs.getChildTabViewAt(i)).getChildAt(1)).getText());
		}
		assertTrue(main.getCurrentActivity() instanceof MyAccountActivity);
		tabs.getChildTabViewAt(1).performClick();
		assertTrue(main.getCurrentActivity() instanceof ContactUsActivity);
		tabs.getChildTabViewAt(2).performClick();
		assertTrue(main.getCurrentActivity() instanceof SettingActivity);

		// The More tab opens the about dialog instead of a screen, so the current tab stays on
		// setting.
		tabs.getChildTabViewAt(3).performClick();
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(str(R.string.about_about), title(about));
		assertEquals(str(R.string.about_content), shadowOf(about).getMessage().toString());
		assertEquals("setting", main.getTabHost().getCurrentTabTag());

		tabs.getChildTabViewAt(0).performClick(); // from another tab, Account reloads the whole screen
		assertTrue(main.isFinishing());
		main = (MainActivity) launch(nextStarted(main));
		assertTrue(main.getCurrentActivity() instanceof MyAccountActivity);

		// Back asks first; the negative button keeps main open, and on the second press the
		// positive button finishes it.
		main.onBackPressed();
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(str(R.string.quit_msg), shadowOf(quit).getMessage().toString());
		quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
	}

	/** First start with the terms accepted, up to the start of MainActivity (started activities are one queue). */
	static Intent acceptTerms() {
		// Started activities form one queue, so each step reads the intent started by the screen
		// built from the previous one.
		Activity term = launch(waitStarted(launch(launcherIntent())));
		term.findViewById(R.id.term_accept).performClick();
		return nextStarted(launch(nextStarted(term)));
	}

	static Intent launcherIntent() {
		Context app = RuntimeEnvironment.getApplication();
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	static Activity launch(Intent intent) {
		try {
			// Only explicit intents can be launched; a missing class fails the test as an
			// AssertionError.
			Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static Intent waitStarted(Activity activity) {
		Intent[] next = new Intent[1];
		// The array carries the polled intent out of the lambda, and each poll takes one intent
		// off the activity's queue.
		waitFor("the next screen after " + activity.getClass().getSimpleName(),
				() -> (next[0] = nextStarted(activity)) != null);
		return next[0];
	}

	private static AlertDialog waitDialog(AlertDialog previous) {
		// Comparing against the previous dialog by identity skips a dialog left over from an
		// earlier step.
		waitFor("a new dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog() != previous);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void assertStaysOnTapBeside(AlertDialog dialog) {
		// ACTION_OUTSIDE at 0,0 acts as a tap beside the dialog; idle lets any resulting dismissal
		// run before isShowing is read.
		dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
		idle();
		assertTrue("a tap beside the update dialog leaves it open", dialog.isShowing());
	}

	private static String title(AlertDialog dialog) {
		return shadowOf(dialog).getTitle().toString();
	}

	private static SharedPreferences prefs() {
		return ((App) RuntimeEnvironment.getApplication()).getPrefs();
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
