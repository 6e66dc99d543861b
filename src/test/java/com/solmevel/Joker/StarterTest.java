/*
 * Follows first launch: Starter asks for the licence through EULActivity and quits if it is
 * refused. Once the licence is accepted, a later launch starts Joker directly.
 */
package com.solmevel.Joker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class StarterTest {

	@Test
	public void theLicenceComesFirstThenJoker() {
		Starter s = Robolectric.buildActivity(Starter.class).setup().get();
		// With no licence stored yet, Starter starts EULActivity for a result under request code
		// Workhorse.EULA.
		IntentForResult eula = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(EULActivity.class.getName(), eula.intent.getComponent().getClassName());
		assertEquals(Workhorse.EULA, eula.requestCode);
		// A cancelled result finishes Starter.
		shadowOf(s).receiveResult(eula.intent, Activity.RESULT_CANCELED, null);
		assertTrue(s.isFinishing());

		// Dismissing the licence screen sets RESULT_OK, starts Joker, and stores license true with
		// the default background, font, text size and theme.
		EULActivity e = Robolectric.buildActivity(EULActivity.class).setup().get();
		e.findViewById(R.id.dismiss).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
		assertEquals(Joker.class.getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		assertTrue(prefs.getBoolean("license", false));
		assertEquals("Dark", prefs.getString("pkeyBG", null));
		assertEquals("DroidSerif-BoldItalic.ttf", prefs.getString("fontString", null));
		assertEquals(android.R.style.TextAppearance_Medium, prefs.getInt("txtSZ", 0));
		assertEquals(R.color.background_dark, prefs.getInt("themeno", 0));

		// With license now stored, a second Starter skips the licence screen and starts Joker for
		// a result under Workhorse.JOKER.
		IntentForResult joker = shadowOf(Robolectric.buildActivity(Starter.class).setup().get()).getNextStartedActivityForResult();
		assertEquals(Joker.class.getName(), joker.intent.getComponent().getClassName());
		assertEquals(Workhorse.JOKER, joker.requestCode);
	}
}
