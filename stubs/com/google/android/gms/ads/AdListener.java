/* Stand-in for the Google Mobile Ads SDK: only what Joker calls. */
package com.google.android.gms.ads;

public abstract class AdListener {
	/**
	 * Abstract here, so every listener must override it; the SDK's method has an empty default.
	 */
	public abstract void onAdFailedToLoad(int errorCode);
}
