/*
 * Changes each of the three list preferences through PrefsActivity.onPreferenceChange. For each it
 * checks the new title, the stored value and the live effect. It then checks that a Joker built
 * afterwards uses the red theme.
 */
package com.solmevel.Joker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class PrefsActivityTest {

	@Test
	public void eachChoiceIsStoredTitledAndUsed() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// Loading the defaults from R.xml.prefs first means the preferences hold values before the
		// screen opens.
		PreferenceManager.setDefaultValues(RuntimeEnvironment.getApplication(), R.xml.prefs, false);
		PrefsActivity p = Robolectric.buildActivity(PrefsActivity.class).setup().get();
		ListPreference bg = (ListPreference)p.findPreference("pkeyBG");
		assertEquals("Dark Background", bg.getTitle());
		// Called directly rather than through the dialog; Red retitles the entry, stores
		// R.drawable.gradientred as themeno and sets it as the window background.
		p.onPreferenceChange(bg, "Red");
		assertEquals("Red Background", bg.getTitle());
		assertEquals(R.drawable.gradientred, prefs.getInt("themeno", 0));
		assertEquals(R.drawable.gradientred, shadowOf(shadowOf(p.getWindow()).getBackgroundDrawable()).getCreatedFromResId());

		ListPreference size = (ListPreference)p.findPreference("pkeyTSize");
		p.onPreferenceChange(size, "Large");
		assertEquals("Large Text Size", size.getTitle());
		assertEquals(android.R.style.TextAppearance_Large, prefs.getInt("txtSZ", 0));
		assertEquals(android.R.style.TextAppearance_Large, Workhorse.appFontSz);

		// Clearing appFont first means the non-null check below proves that the font change set
		// it.
		Workhorse.appFont = null;
		ListPreference font = (ListPreference)p.findPreference("pkeyFont");
		p.onPreferenceChange(font, "Sans Mono");
		assertEquals("Sans Mono Font", font.getTitle());
		assertEquals("DroidSansMono.ttf", prefs.getString("fontString", null));
		assertNotNull(Workhorse.appFont);

		Joker j = Robolectric.buildActivity(Joker.class).setup().get();
		// The new Joker reads the stored red theme for its Next button selector and the ln view's
		// colour.
		assertEquals(R.drawable.redselector, shadowOf(j.findViewById(R.id.nButton).getBackground()).getCreatedFromResId());
		assertEquals(j.getResources().getColor(R.color.lt_red), ((ColorDrawable)j.findViewById(R.id.ln).getBackground()).getColor());
	}
}
