package com.bigfishgames.bfglib;

import android.app.Activity;
import android.app.AlertDialog;

/** Stand-in for Big Fish's rating prompt (a publisher's SDK that can't be had here): asks as a dialog. */
public class bfgRating
{
	public static void mainMenuRateApp()
	{
		immediateTrigger(bfgManager.sActivity);
	}

	public static void immediateTrigger(Activity activity)
	{
		new AlertDialog.Builder(activity).setTitle("Rate this game")
			.setMessage("Enjoying the game? Please rate it.")
			.setPositiveButton("Rate", null)
			.setNegativeButton("Not now", null)
			.show();
	}
}
