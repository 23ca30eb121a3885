/*
 * Registers shadows that keep the parent lookup and otherwise let the framework's own TabActivity,
 * TabHost, TabSpec and ActivityGroup code run, plus a hook that answers the SDK-sandbox check with
 * false.
 */
package com.obmemex.mobile;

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
import android.widget.TabHost;

/**
 * Robolectric's own shadows of TabActivity, TabHost, its TabSpec and ActivityGroup replace the framework's tabs with
 * records that show no indicators and start no tab content. These empty shadows (named in
 * robolectric.properties) put the framework's real code back, so the app's tab screens run as on a phone.
 */
public class RealTabShadows {
	/** Robolectric's ShadowActivity also answers getParent() from a field of its own that nothing sets. */
	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
		@RealObject
		private Activity real;

		@Implementation
		protected Activity getParent() {
			// Reads the activity's own mParent field by reflection, so an activity embedded in a
			// group reports that group as its parent.
			return ReflectionHelpers.getField(real, "mParent");
		}
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** A tab's screen starts through ActivityThread.startActivityNow, whose SDK-sandbox check needs a system context that Robolectric has not. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Returning false makes every intent count as an ordinary activity start, so
			// startActivityNow goes ahead.
			return false;
		}
	}
}
