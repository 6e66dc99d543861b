/*
 * Shared constants and static helpers: request codes and the jokes file name, conversion of a
 * parsed XML tree into text/tag pairs, mapping of a theme drawable to a color, and common styling
 * for text views. The font and text appearance live in static fields that checkTypeface loads
 * lazily from shared preferences. Both prettyView overloads call it first, and once a font is
 * loaded it is kept for the rest of the process.
 */
package com.solmevel.Joker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.Html;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

public final class Workhorse {

	private static final String TAG = "Workhorse";
	
	static final String 	FILE  = "Jokes.xml";
	static final int 	EULA = 99;
	static final int 	JOKER = 100; 

	public static Typeface appFont = null;
	public static int appFontSz = android.R.style.TextAppearance_Medium;
	
	/**
	 * One joke: its text with HTML markup converted to plain text, and its tag string.
	 */
	public static final class TxtHolder{
		String txt;
		String tag;
	}
	
	/**
	 * Returns null for a null root. Otherwise it walks to the first child of the first child,
	 * collects that element's "item" children, and reads each item's second child as the text and
	 * third as the tag.
	 */
	public static final TxtHolder[] setGalleryArray (DO jRoot) {
        DO subRoot;
        		
		if (jRoot != null) {
			subRoot = jRoot.getElementAt(0).getElementAt(0);
			ArrayList<DO> jokes = subRoot.getElementsByName("item");

			
			
			jokes.trimToSize();
			final int size = jokes.size();		
			final TxtHolder[] listData = new TxtHolder[size];
            MLog.disable(TAG);
            for (int b=0; b<size; b++) {
            	listData[b] = new TxtHolder();
            	DO j = jokes.get(b);
                // Html.fromHtml turns markup and entities into plain text, e.g. "&amp;" becomes
                // "&".
                listData[b].txt = Html.fromHtml(j.getElementAt(1).getText()).toString();
                listData[b].tag = j.getElementAt(2).getText();
                
               MLog.i(TAG,"for loop value for b is " + b + " joke entry is: " + listData[b].txt);
			}
			jokes.clear();
			return listData;
		} else return null;
	}

	
	/**
	 * thm is a drawable resource id; any id other than the three gradients gives light gray.
	 */
	public static final int getViewColor(Context ctxt, int thm)
	{
		int g;
		switch (thm){
		case R.drawable.gradientred:
			g = ctxt.getResources().getColor(R.color.lt_red);
			break;
		case R.drawable.gradientgreen:
			g = ctxt.getResources().getColor(R.color.lt_green);
			break;
		case R.drawable.gradientblue:
			g = ctxt.getResources().getColor(R.color.lt_blue);
			break;
		default:
			g = Color.LTGRAY;
		}
		return g;
	}
	
	public static final void prettyView(TextView tv) {
		checkTypeface(tv.getContext());
		tv.setTextAppearance(tv.getContext(), appFontSz);
		tv.setTextColor(Color.WHITE);
		tv.setTypeface(appFont);
		return;
	}

	public static final void prettyView(EditText tv) {
		checkTypeface(tv.getContext());
		tv.setTextAppearance(tv.getContext(), appFontSz);
		tv.setTextColor(Color.WHITE);
		tv.setTypeface(appFont);
		
		return;
	}
	
	/**
	 * Loads only while no font is cached. An empty "fontString" leaves both fields unchanged, so
	 * the load is tried again on the next call. The stored size is a style resource id that
	 * defaults to TextAppearance_Medium.
	 */
	public static final void checkTypeface(Context ctxt) {
		
		if (Workhorse.appFont == null) {
			String s = PreferenceManager.getDefaultSharedPreferences(ctxt).getString("fontString", "");
			if (!s.equals("")){
				appFont = Typeface.createFromAsset(ctxt.getAssets(), s);
				appFontSz = PreferenceManager.getDefaultSharedPreferences(ctxt).getInt("txtSZ", android.R.style.TextAppearance_Medium);
			}
		}
	}
}
