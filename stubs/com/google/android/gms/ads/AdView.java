/* Stand-in for the Google Mobile Ads SDK: only what Joker calls. There is no ad server
 * here, so every request ends in ERROR_CODE_NO_FILL and the banner, holding no ad, takes no room. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private AdListener mListener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public void loadAd(AdRequest request) {
		// Fails at once on the calling thread and ignores the request; the SDK loads over the
		// network and reports later.
		if (mListener != null) mListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
	}

	public void resume() { }

	public void pause() { }

	public void destroy() { }
}
