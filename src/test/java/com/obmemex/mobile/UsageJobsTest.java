package com.obmemex.mobile;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obmemex.mobile.account.SaveAccountHelper;
import com.obmemex.mobile.global.App;

/** J21-J23: the usage tab, its second page and a quota's detail, reached by logging on to a saved account. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { UsageJobsTest.RealTabHost.class, UsageJobsTest.RealTabSpec.class, UsageJobsTest.RealTabActivity.class, UsageJobsTest.NoSandbox.class })
public class UsageJobsTest extends AppTestBase {
	private App app;

	/** Robolectric's legacy TabHost/TabActivity shadows add no tab views and start no tab activities; these let the real code run. */
	@Implements(android.widget.TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(android.widget.TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(android.app.TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	/** LocalActivityManager launches through ActivityThread, whose SDK-sandbox check needs services Robolectric lacks. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSandbox {
		@org.robolectric.annotation.Implementation
		protected static boolean isSdkSandboxActivityIntent(android.content.Context context, android.content.Intent intent) {
			return false;
		}
	}

	@Test
	public void usageOfIndividualAccount() throws Exception {
		UsageActivity usage = logOn("91234567", "Abcd1234");
		snap(usage, "usage");
		for (String s : texts(usage.getWindow().getDecorView())) System.out.println("T: " + s);
	}

	/** Saves the account as the add dialog does, starts the app and taps the account in the account tab. */
	private UsageActivity logOn(String msisdn, String pwd) {
		Activity term = launch(waitStarted(launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()))));
		term.findViewById(R.id.term_accept).performClick();
		MainActivity main = (MainActivity) launch(waitStarted(launch(nextStarted(term))));
		app = (App) main.getApplication();
		SaveAccountHelper.getInstance(app).insert("PCCW mobile", msisdn, null, pwd, null, "Y", "");
		app.getCustomListAdapter().refreshList();
		MyAccountActivity acct = app.getMyAccountActivity();
		ListView list = (ListView) acct.findViewById(R.id.myaccount_acct_list_view);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		waitFor("usage page", () -> app.getUsageActivity() != null && app.isUsageDataAvailable()
				&& app.isOtherUsageInfoAvailable() && app.isNextBillDateInfoAvailable());
		return app.getUsageActivity();
	}

	private static android.content.Context app() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}

	private static Activity launch(android.content.Intent intent) {
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static android.content.Intent waitStarted(Activity a) {
		android.content.Intent[] next = new android.content.Intent[1];
		waitFor("next screen after " + a.getClass().getSimpleName(), () -> (next[0] = nextStarted(a)) != null);
		return next[0];
	}

	static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		if (v.getVisibility() != View.VISIBLE) return out;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	static void snap(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		while (root.getRootView() != root) root = root.getRootView();
		Activity top = a;
		while (top.getParent() != null) top = top.getParent();
		root = top.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
