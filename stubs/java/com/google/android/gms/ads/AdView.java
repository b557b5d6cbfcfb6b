package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/** Stand-in for the AdMob SDK (ads, which can't be had here): a banner view that shows its unit. */
public class AdView extends TextView
{
	private String mAdUnitId = null;

	public AdView(Context context)
	{
		super(context);
		setBackgroundColor(Color.DKGRAY);
		setTextColor(Color.WHITE);
	}

	public void setAdUnitId(String adUnitId) { mAdUnitId = adUnitId; }

	/**
	 * Only shows the unit ID as text; AdMob loads over the network and throws unless the ad size
	 * and unit ID are set.
	 */
	public void loadAd(AdRequest request) { setText("Ad " + mAdUnitId); }
}
