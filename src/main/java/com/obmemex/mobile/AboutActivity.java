/*
 * Activity whose onCreate calls only the platform onCreate and sets no layout of its own.
 */
package com.obmemex.mobile;

import android.app.Activity;
import android.os.Bundle;

public class AboutActivity extends Activity {

	public AboutActivity() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
