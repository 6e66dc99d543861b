/*
 * The main screen shows one joke at a time from an array fetched through getContentTask, with next
 * and previous buttons, a share menu item and a banner ad. onResume applies the theme saved in
 * preferences and then either shows the cached jokes or, after a 350 ms splash, fetches a new set.
 * The joke array and the current index are static, and the array is also handed over across
 * configuration changes, so both outlive a single activity instance. loadJoke sets the button
 * enabled states at the ends of the array, and onClick relies on them to keep the index in range.
 */
package com.solmevel.Joker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Joker extends Activity implements View.OnClickListener {
	private  static final String TAG = "Joker";
	/**
	 * Static so that the jokes and the position survive when the activity is recreated.
	 */
	private static Workhorse.TxtHolder[] mJokes = null;
	private static int mJkIndex = 0;
	
	private int mTheme;
	private AdView mAdView;
	
	/**
	 * Runs the fetch from a posted message, so the splash image set in onResume is shown before
	 * the fetch begins.
	 */
	private Handler splashHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			fetchJokes();
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Takes back the array returned by onRetainNonConfigurationInstance; it is null on a fresh
		// start.
		mJokes = (Workhorse.TxtHolder[]) getLastNonConfigurationInstance();
		if (mJokes != null) MLog.i(TAG, "set mJokes in OnCreate, size is "+mJokes.length);
		
		setContentView(R.layout.joker);
		findViewById(R.id.nButton).setOnClickListener(this);
		findViewById(R.id.pButton).setOnClickListener(this);
		
	    // Look up the adView
	    mAdView = (AdView)findViewById(R.id.adView);
	    
	    // Set the adListener. Printing logcat here only works when the ad fails
	    // to load. You can use the full statusCode of ERROR_CODE_NO_FILL, ERROR_CODE_INTERNAL_ERROR
	    // ERROR_CODE_INVALID_REQUEST, and ERROR_CODE_NETWORK_ERROR.
	    mAdView.setAdListener(new AdListener() {
	        @Override
	        public void onAdFailedToLoad(int errorCode) {
	            String errorReason = "";
	            switch (errorCode) {
	                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
	                    errorReason = "Internal error";
	                    break;
	                case AdRequest.ERROR_CODE_INVALID_REQUEST:
	                    errorReason = "Invalid request";
	                    break;
	                case AdRequest.ERROR_CODE_NETWORK_ERROR:
	                    errorReason = "Network Error";
	                    break;
	                case AdRequest.ERROR_CODE_NO_FILL:
	                    errorReason = "No fill";
	                    break;
	            }
	            Log.e(TAG, String.format("onAdFailedToLoad(%s)", errorReason));
	        }
	    });

	}
	
	@Override
	public void onResume() {
		super.onResume();
		
        mAdView.resume();
        
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		mTheme = prefs.getInt("themeno", R.color.background_dark);
		getWindow().setBackgroundDrawableResource(mTheme);
		setButtonColors(mTheme);
		findViewById(R.id.ln2).setBackgroundColor(Workhorse.getViewColor(this, mTheme));
		findViewById(R.id.ln).setBackgroundColor(Workhorse.getViewColor(this, mTheme));
		
		EditText jkv = (EditText)findViewById(R.id.jkvw);
		Workhorse.prettyView(jkv);
		jkv.setBackgroundResource(mTheme);
		
		TextView tv = (TextView)findViewById(R.id.topper);
		Workhorse.prettyView(tv);

		MLog.i(TAG, "on Resume, four hours is 14400000 diff is "+(System.currentTimeMillis() -
				PreferenceManager.getDefaultSharedPreferences(this).getLong("tStamp", 0)));

		// The cached jokes are shown directly only when they exist and at least 14400000 ms (four
		// hours) have passed since the stored tStamp; a missing tStamp reads as 0, so the
		// difference is then the whole current time. In every other case the splash is shown and a
		// new fetch runs.
		if (mJokes != null && (System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(this).getLong("tStamp", 0)) >= 14400000) {
			loadJoke();
			tv.setTextColor(Color.LTGRAY);
			MLog.i(TAG, "resumed where mJokes not null");
		}
		else {
			tv.setTextColor(Color.WHITE);
			// sizeImg sets the drawable bounds, which setCompoundDrawables needs in order to draw
			// it.
			tv.setCompoundDrawables(null, null, null, sizeImg(this, getWindowManager()));
			MLog.i(TAG, "diff is "+(System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(this).getLong("tStamp", 0)));

			splashHandler.sendMessageDelayed(new Message(), 350);
		}
        // call AdView.loadAd to create a new AdRequest and load it into the AdView.
        mAdView.loadAd(new AdRequest.Builder().build());


		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
    @Override
    protected void onPause() {
        mAdView.pause();
        super.onPause();
    }

    /** Called before the activity is destroyed. */
    @Override
    protected void onDestroy() {
        // Destroy the AdView.
        mAdView.destroy();
        super.onDestroy();
    }
	
	/**
	 * Maps the saved theme resource to a matching button selector; any other value, including
	 * background_dark, falls back to the gray selector.
	 */
	void setButtonColors(int thm) {
		Log.d(TAG, "int for resources? 2130837506 2130837505 2130837504");
		switch(thm) {
			case R.drawable.gradientblue:
				findViewById(R.id.nButton).setBackgroundResource(R.drawable.blueselector);
				findViewById(R.id.pButton).setBackgroundResource(R.drawable.blueselector);				
				break;
			case R.drawable.gradientgreen:
				findViewById(R.id.nButton).setBackgroundResource(R.drawable.greenselector);
				findViewById(R.id.pButton).setBackgroundResource(R.drawable.greenselector);
				break;
			case R.drawable.gradientred:
				findViewById(R.id.nButton).setBackgroundResource(R.drawable.redselector);
				findViewById(R.id.pButton).setBackgroundResource(R.drawable.redselector);
				break;
			default:
				findViewById(R.id.nButton).setBackgroundResource(R.drawable.grayselector);
				findViewById(R.id.pButton).setBackgroundResource(R.drawable.grayselector);
				break;
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		return(mJokes);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu m) {
		super.onCreateOptionsMenu(m);
		getMenuInflater().inflate(R.menu.options_menu, m);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		boolean done = true;
		super.onOptionsItemSelected(item);
		
		switch(item.getItemId()) {
			case R.id.quit:
				setResult(Activity.RESULT_CANCELED);
				finish();
				break;
			case R.id.sharemenu:
				// The joke view's tag holds the text to share, and a null tag or a single space
				// counts as nothing to share.
				String jks = (String)findViewById(R.id.jkvw).getTag();
				if (jks != null && !jks.equals(" ")) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.putExtra(Intent.EXTRA_TEXT, jks);
					intent.setType("text/*");
					startActivity(Intent.createChooser(intent, getString(R.string.shareTitle)));
				} else 
					Toast.makeText(this, getString(R.string.shareError), Toast.LENGTH_SHORT).show();
				break;
			case R.id.prefmenu:
				startActivity(new Intent(this, PrefsActivity.class));
				break;
			case R.id.refreshmenu:
				fetchJokes();
				break;
			default:
				// Returning false lets unhandled items reach other handlers.
				done = false;
				break;
		}
		return(done);
	}
	
	/**
	 * Scales the joker image to the screen size less 120 px of width and 200 px of height; on a
	 * 480x800 display that gives 360x600.
	 */
	public static BitmapDrawable sizeImg(Context ctxt, WindowManager wmgr) {
		BitmapDrawable tmp;
		
		DisplayMetrics dm = new DisplayMetrics();
		wmgr.getDefaultDisplay().getMetrics(dm);
		tmp = new BitmapDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(ctxt.getResources(), 
				R.drawable.joker), dm.widthPixels - 120, dm.heightPixels - 200, true));
		tmp.setBounds(0, 0, tmp.getIntrinsicWidth(), tmp.getIntrinsicHeight());
		
		return(tmp);
	}
	

	/**
	 * Calls execute and then get on the task, so the fetch result is in hand before the code goes
	 * on. On an exception or an empty result it shows a toast and calls finish(). finish() does
	 * not return from this method, so loadJoke still runs and, with mJokes null, shows the
	 * stream-error text.
	 */
	private final void fetchJokes() {
		Workhorse.TxtHolder[] localArray = null;
		try {
			localArray = new getContentTask().execute(this).get();
		} catch (Exception e) {
			e.printStackTrace();
			MLog.e(TAG, e.getLocalizedMessage());
			Toast.makeText(this, "Network error, exiting", Toast.LENGTH_LONG).show();
			finish();
		}
		if (localArray != null && localArray.length > 0) {
			mJokes = localArray;
			// A new list may be shorter than the old one; for example, index 7 with 5 new jokes
			// resets to 0 so the index stays valid.
			if (mJkIndex >= mJokes.length) mJkIndex = 0;
		}
		else {
			Toast.makeText(this, "Network error, exiting", Toast.LENGTH_LONG).show();
			finish();
		}		
		loadJoke();
	}

	private final void loadJoke() {
		EditText tv = (EditText)findViewById(R.id.jkvw);
		if (mJokes != null) {
			// The ad and header are shown only when a network is available; otherwise both are
			// removed from the layout.
			if (getContentTask.networkAvailable(this)) {
				mAdView.setVisibility(View.VISIBLE);
				TextView tv2 = (TextView)findViewById(R.id.topper);
				tv2.setText(R.string.head);
				tv2.setTextColor(Color.LTGRAY);
				tv2.setCompoundDrawables(null, null, null, null);
				tv2.setVisibility(View.VISIBLE);
			}
			else {
				mAdView.setVisibility(View.GONE);
				findViewById(R.id.topper).setVisibility(View.GONE);
			}
			findViewById(R.id.ln).setVisibility(View.VISIBLE);
			findViewById(R.id.ln2).setVisibility(View.VISIBLE);
			findViewById(R.id.sv).setVisibility(View.VISIBLE);
			findViewById(R.id.linlay).setVisibility(View.VISIBLE);
			
			tv.setText(mJokes[mJkIndex].txt);
			tv.setTag(mJokes[mJkIndex].tag);
			tv.setVisibility(View.VISIBLE);
				
			// Disables previous on the first joke and next on the last; with 5 jokes, index 4
			// disables next. onClick depends on these states, because it does not check the bounds
			// itself.
			if (mJkIndex == 0) {
				ImageButton btn = (ImageButton)findViewById(R.id.pButton);
				btn.setEnabled(false);
			} else {
				ImageButton btn = (ImageButton)findViewById(R.id.pButton);
				btn.setEnabled(true);
			}

			if (mJkIndex == mJokes.length - 1) {
				ImageButton btn = (ImageButton)findViewById(R.id.nButton);
				btn.setEnabled(false);
			}
			else {
				ImageButton btn = (ImageButton)findViewById(R.id.nButton);
				btn.setEnabled(true);
			}
		}
		else {
			findViewById(R.id.topper).setVisibility(View.GONE);
			tv.setText(getString(R.string.iStreamError));
			tv.setTag(null);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.pButton:
				// Moving back always leaves the last joke, so next is enabled again; reaching
				// index 0 disables this button.
				mJkIndex--;
				if (mJkIndex == 0) {
					v.setEnabled(false);
				}

				((EditText)findViewById(R.id.jkvw)).setText(mJokes[mJkIndex].txt);
				findViewById(R.id.jkvw).setTag(mJokes[mJkIndex].tag);
				{
					ImageButton btn = (ImageButton)findViewById(R.id.nButton);
					if (btn.isEnabled() == false) btn.setEnabled(true);
				}
				break;
			case R.id.nButton:
				mJkIndex++;

				// With 5 jokes, moving from index 3 to 4 disables next, and previous is enabled
				// again because the index is now above 0.
				if (mJkIndex == mJokes.length - 1) {
					v.setEnabled(false);
				}
				((EditText)findViewById(R.id.jkvw)).setText(mJokes[mJkIndex].txt);
				findViewById(R.id.jkvw).setTag(mJokes[mJkIndex].tag);
				{
					ImageButton btn = (ImageButton)findViewById(R.id.pButton);
					if (btn.isEnabled() == false) btn.setEnabled(true);
				}
				break;
			default:
				break;
		}
	}
}
