/*
 * Preference screen for the background theme, text size and font. Each list change is turned into
 * a derived value (a theme resource, a text style or a font asset name), which is written to
 * preferences beside the chosen list value. The font and size are also pushed straight into
 * Workhorse's static fields, and the list titles are rebuilt from the stored choices.
 * onPreferenceChange writes everything itself and returns false, so the framework does not save
 * the value a second time.
 */
package com.solmevel.Joker;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Window;

public class PrefsActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
	private static final String TAG ="PrefsActivity";

	/**
	 * Indexed by the position of the chosen entry in the text-size list, so the order must match
	 * that list's entries.
	 */
	static final int[] textStyles = {
		android.R.style.TextAppearance_Small, 
		android.R.style.TextAppearance_Medium,
		android.R.style.TextAppearance_Large
	};
	
	/**
	 * Indexed by the position of the chosen entry in the background list; the order must match
	 * that list's entries, and the values are the same resources Joker.setButtonColors switches
	 * on.
	 */
	static final int[] colorvals = {
		R.color.background_dark,
		R.drawable.gradientred,
		R.drawable.gradientblue,
		R.drawable.gradientgreen
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		MLog.disable(TAG);
		setTheme(android.R.style.Theme);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
		
		getListView().setCacheColorHint(0);
		findPreference("pkeyBG").setOnPreferenceChangeListener(this);
		findPreference("pkeyTSize").setOnPreferenceChangeListener(this);
		findPreference("pkeyFont").setOnPreferenceChangeListener(this);
		
		MLog.i(TAG, "complete onCreate");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getWindow().setBackgroundDrawableResource(PreferenceManager.getDefaultSharedPreferences(this).getInt("themeno", R.color.background_dark));
		setLPTitle((ListPreference)findPreference("pkeyBG"), R.array.bgcolors, getString(R.string.bgTitle));
		setLPTitle((ListPreference)findPreference("pkeyTSize"), R.array.txtsize, getString(R.string.setTxtTitle));		
		setLPTitle((ListPreference)findPreference("pkeyFont"), R.array.fontchoices, getString(R.string.setFontTitle));		
		MLog.i(TAG, "end resume method");
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		SharedPreferences.Editor ed = preference.getEditor();

		String key = preference.getKey();
		// newValue must be one of the list's entry values; otherwise the index is -1 and the array
		// lookups below throw.
		int index = ((ListPreference)preference).findIndexOfValue((String)newValue);
		MLog.i(TAG, "onPreferenceChange index value is "+index);
		if (key.equals("pkeyBG")) {
			ed.putInt("themeno", colorvals[index]);
			ed.putString("pkeyBG", (String)newValue);
			ed.commit();
			MLog.i(TAG, "background value is "+newValue);
			Window w = getWindow();
			// Applies the new background right away instead of waiting for the next onResume.
			w.setBackgroundDrawableResource(colorvals[index]);

			setLPTitle((ListPreference)preference, R.array.bgcolors, getString(R.string.bgTitle));
		}
		else if (key.equals("pkeyFont")) {
			ed.putString("pkeyFont", (String)newValue);

			// The font file name is taken from the fontstrings array at the same position as the
			// chosen entry, so that array must run parallel to the font choices.
			String fontName = getResources().getStringArray(R.array.fontstrings)[index];
			ed.putString("fontString", fontName);
			Workhorse.appFont = Typeface.createFromAsset(getAssets(), fontName);
			ed.commit();
			setLPTitle((ListPreference)preference, R.array.fontchoices, getString(R.string.setFontTitle));
		}
		else if (key.equals("pkeyTSize")) {
			ed.putString("pkeyTSize", (String)newValue);
			ed.putInt("txtSZ", textStyles[index]);
			ed.commit();
			Workhorse.appFontSz = textStyles[index];
			setLPTitle((ListPreference)preference, R.array.txtsize, getString(R.string.setTxtTitle));
			MLog.i(TAG, "pref change method");
		}
		onContentChanged();

		// false stops the framework from storing newValue, since the editor calls above have
		// already committed it.
		return(false);
	}

	/**
	 * Looks up the stored value for the preference's key, finds its position in the list, and sets
	 * the title to the label from arrayId at that position followed by a space and ending. For
	 * example, position 1 with label "Medium" gives "Medium Text Size" if ending is "Text Size". A
	 * missing or unknown value gives -1, and the title is then left as it was.
	 */
	protected void setLPTitle(ListPreference lp, int arrayId, String ending) {
		if (lp == null) {
			MLog.e(TAG, "preference is null");
		} else {
			String keyVal = lp.getKey();
			int indx = lp.findIndexOfValue(lp.getSharedPreferences().getString(keyVal, ""));
			MLog.i(TAG, "index of value = "+ indx);
			MLog.i(TAG, "alt index value ? "+lp.findIndexOfValue(lp.getValue())+" and value is "+lp.getValue());
			if (indx >= 0 ) {
				StringBuilder builder = new StringBuilder(getResources().getStringArray(arrayId)[indx])
				.append(" ").append(ending);
				lp.setTitle(builder.toString());
				builder.setLength(0);
			}
		}
	}
}
