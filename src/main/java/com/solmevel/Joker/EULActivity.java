/*
 * Shows the license screen and, when it is dismissed, records acceptance and seeds the app's
 * default preferences before opening the main Joker screen. setDefaultValues with false fills in
 * only keys that have never been set, and the editor then writes the starting font, text size and
 * theme.
 */
package com.solmevel.Joker;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class EULActivity extends Activity {

	private static final String TAG = "EULActivity";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		MLog.disable(TAG);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.license);

		TextView txt = (TextView)findViewById(R.id.titlebar);
		txt.setGravity(Gravity.CENTER_HORIZONTAL);
		txt.setTextSize(12.f);

		txt = (TextView)findViewById(R.id.eulabody);
		txt.setTextSize(12.f);
		txt.setVisibility(View.VISIBLE);
		txt.setGravity(Gravity.LEFT);
		
		Button btn = (Button)findViewById(R.id.dismiss);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				editor.putBoolean("license", true);
				PreferenceManager.setDefaultValues(getApplicationContext(), R.xml.prefs, false);
				editor.putString("fontString", "DroidSerif-BoldItalic.ttf");
				editor.putInt("txtSZ", android.R.style.TextAppearance_Medium);
				editor.putInt("themeno", R.color.background_dark);
				editor.commit();
				
				setResult(RESULT_OK);
				// CLEAR_TOP brings Joker to the front with any activities above it removed, and
				// finish() then closes this screen.
				Intent i = new Intent(getApplicationContext(), Joker.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
		});
	}
}
