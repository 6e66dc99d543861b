/*
 * Walks the app's start-up chain under Robolectric and prints the text of the screen it ends on,
 * for reading rather than asserting.
 */
package com.solmevel.Joker;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Starts the app as Android would: Starter, then each screen that the one on top starts; prints the last one. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		Activity top = Robolectric.buildActivity(Starter.class).setup().get();
		// Each started intent is built into its activity together with that intent, so its extras
		// arrive; the loop stops at the first activity that starts nothing.
		for (Intent next; (next = shadowOf(top).getNextStartedActivity()) != null; )
			top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		System.out.println("== " + top.getClass().getSimpleName());
		print(top.getWindow().getDecorView());
	}

	static void print(View v) {
		// A visible TextView, EditText or Button included, is printed and not descended into; only
		// the view's own visibility is checked, so visible children of a hidden group still print.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE)
			System.out.println(v.getClass().getSimpleName() + ": " + ((TextView)v).getText());
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup)v).getChildCount(); i++) print(((ViewGroup)v).getChildAt(i));
	}
}
