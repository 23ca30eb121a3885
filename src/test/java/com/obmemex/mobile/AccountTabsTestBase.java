package com.obmemex.mobile;

import java.io.File;
import java.io.FileOutputStream;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.obmemex.mobile.account.SaveAccountHelper;
import com.obmemex.mobile.global.App;

/**
 * Reaches the logged-in account tabs as a user does: saved accounts (stored as the add-account dialog
 * stores them), MainActivity, a tap on an account row, then a tap on a tab of MyAccountActivity.
 * The shadows below let the framework's own TabHost/LocalActivityManager code run in Robolectric.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { AccountTabsTestBase.Host.class, AccountTabsTestBase.Spec.class, AccountTabsTestBase.Tabs.class,
		AccountTabsTestBase.Group.class, 		AccountTabsTestBase.Sandbox.class })
public abstract class AccountTabsTestBase extends AppTestBase {
	protected static final int USAGE = 0, SUMMARY = 1, BILLS = 2;
	protected App app;
	private TimeZone zone;

	@Before
	public void hongKongPhone() {
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Hong_Kong"));
		app = (App) RuntimeEnvironment.getApplication();
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** Saves the accounts with their passwords, opens the main screen and taps the first one. */
	protected void logOn(String... msisdnAndPwd) {
		for (int i = 0; i < msisdnAndPwd.length; i += 2) {
			SaveAccountHelper.getInstance(app).insert("PCCW mobile", msisdnAndPwd[i], null, msisdnAndPwd[i + 1], null, "Y", "");
		}
		app.getCustomListAdapter().refreshList();
		Robolectric.buildActivity(MainActivity.class).setup();
		tapAccount(0);
	}

	/** Taps a row of the account list and waits until the usage tab, shown first, has loaded. */
	protected void tapAccount(int position) {
		ListView list = (ListView) app.getMyAccountActivity().findViewById(R.id.myaccount_acct_list_view);
		list.performItemClick(list.getChildAt(position), position, position);
		waitFor("log on", () -> app.isAcctLogin() && app.isUsageDataAvailable());
	}

	protected void tapTab(int index) {
		app.getMyAccountActivity().getTabHost().getTabWidget().getChildTabViewAt(index).performClick();
	}

	/** The back key as the tab's activity group receives it. */
	protected static void pressBack(Activity group) {
		group.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static boolean shown(View root, int id) {
		return root.findViewById(id).isShown();
	}

	/** All texts on show under root, one per line. */
	protected static String texts(View root) {
		StringBuilder sb = new StringBuilder();
		collect(root, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** Saves what the user sees in target/NAME.png. */
	protected static void shot(View root, String name) throws Exception {
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
			root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		}
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	/** Robolectric's ShadowActivity answers getParent() from a field of its own that nothing sets. */
	public static class RealParent extends ShadowActivity {
		@RealObject
		private Activity real;

		@Implementation
		protected Activity getParent() {
			return ReflectionHelpers.getField(real, "mParent");
		}
	}

	@Implements(TabActivity.class)
	public static class Tabs extends RealParent {
	}

	@Implements(ActivityGroup.class)
	public static class Group extends RealParent {
	}

	/** LocalActivityManager launches through ActivityThread, whose SDK-sandbox check needs services Robolectric lacks. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class Sandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
