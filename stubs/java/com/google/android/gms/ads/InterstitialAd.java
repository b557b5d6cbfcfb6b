package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AdMob SDK (ads, which can't be had here): an interstitial that loads after a
 * post to the main looper and shows as a dialog; its listener hears of the load and the close.
 */
public class InterstitialAd
{
	private final Context mContext;
	private String mAdUnitId = null;
	private AdListener mListener = null;
	private boolean mLoaded = false;

	public InterstitialAd(Context context) { mContext = context; }

	public void setAdUnitId(String adUnitId) { mAdUnitId = adUnitId; }

	public void setAdListener(AdListener listener) { mListener = listener; }

	public void loadAd(AdRequest request)
	{
		// This always loads after one main-looper post; AdMob loads over the network and may call
		// onAdFailedToLoad instead.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mLoaded = true;
				if (mListener != null) mListener.onAdLoaded();
			}
		});
	}

	public boolean isLoaded() { return mLoaded; }

	public void show()
	{
		if (!mLoaded) return;
		mLoaded = false;
		AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("AdMob").setMessage("Interstitial " + mAdUnitId).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (mListener != null) mListener.onAdClosed();
			}
		});
		dialog.show();
	}
}
