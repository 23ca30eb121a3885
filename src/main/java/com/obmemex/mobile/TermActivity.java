/*
 * Inflates the terms layout with a bold title and wires the accept and decline buttons. Both
 * buttons end by finishing this activity.
 */
package com.obmemex.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obmemex.mobile.global.App;
import com.obmemex.mobile.util.Utils;

import java.util.Locale;

/**
 * Terms and conditions shown by PreloadActivity on a first start or after an upgrade. Accepting
 * stores the version that PreloadActivity.checkFirstLaunch compares against and returns to it with
 * fromTerm "Y"; declining leaves the app.
 */
public class TermActivity extends Activity {

	private boolean debug = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		debug = getResources().getBoolean(R.bool.DEBUG);
		super.onCreate(savedInstanceState);
		// app_name is used as a format string, with the default locale's display language as its
		// argument. If the string has no placeholder, the argument is ignored.
		setTitle(getString(R.string.app_name, Locale.getDefault().getDisplayLanguage()));
		setContentView(R.layout.term);

		Utils.boldTextView((TextView) findViewById(R.id.term_title));

		((Button) findViewById(R.id.term_accept)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(debug) Log.d("TermActivity", "accept");
				// The same literal PreloadActivity.checkFirstLaunch expects, written to the same
				// preferences it reads.
				((App) getApplication()).getPrefs().edit().putString("version", "3.1.9").commit();
				Intent preloadIntent = new Intent(getApplication(), PreloadActivity.class);
				preloadIntent.putExtra("fromTerm", "Y");
				startActivity(preloadIntent);
				// Finished after PreloadActivity starts, so back from there cannot return to the
				// terms.
				finish();
			}
		});

		((Button) findViewById(R.id.term_decline)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(debug) Log.d("TermActivity", "decline");
				// Nothing is stored, so the version check shows the terms again on the next start.
				finish();
			}
		});
	}
}
