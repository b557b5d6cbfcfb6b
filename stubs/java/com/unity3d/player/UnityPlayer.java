package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player, which can't be had here: it keeps the state that the
 * activity hands it and prints every message sent to the game's scripts.
 */
public class UnityPlayer
{
	/** The activity that hosts the player; Unity's scripts read it here. */
	public static Activity currentActivity = null;
	/** Every UnitySendMessage so far, as "object method message". */
	public static final List<String> messages = new ArrayList<String>();

	private final Bundle mSettings = new Bundle();
	/**
	 * Unity's UnityPlayer is itself a FrameLayout whose getView returns it; here the view is a
	 * separate View.
	 */
	private final View mView;
	public int glesMode = -1;
	public boolean trueColor8888;
	public boolean paused = false;
	public boolean quit = false;
	public boolean hasFocus = false;

	public UnityPlayer(Activity activity)
	{
		currentActivity = activity;
		mView = new View(activity);
		mView.setFocusable(true);
		System.out.println("UnityPlayer created for " + activity + " settings " + mSettings);
	}

	public Bundle getSettings() { return mSettings; }

	public void init(int glesMode, boolean trueColor8888)
	{
		this.glesMode = glesMode;
		this.trueColor8888 = trueColor8888;
		System.out.println("UnityPlayer init gles_mode=" + glesMode + " trueColor8888=" + trueColor8888 + " view " + mView);
	}

	public View getView() { return mView; }

	public void quit() { quit = true; System.out.println("UnityPlayer quit"); }

	public void pause() { paused = true; System.out.println("UnityPlayer pause"); }

	public void resume() { paused = false; System.out.println("UnityPlayer resume"); }

	public void configurationChanged(Configuration newConfig) { }

	public void windowFocusChanged(boolean hasFocus) { this.hasFocus = hasFocus; }

	public boolean onKeyMultiple(int keyCode, int count, KeyEvent event) { return false; }

	public static void UnitySendMessage(String gameObject, String methodName, String message)
	{
		// The message is only recorded and printed; Unity delivers it to the named GameObject's
		// script method.
		String line = gameObject + " " + methodName + " " + message;
		synchronized (messages) {
			messages.add(line);
		}
		System.out.println("UnitySendMessage " + line);
	}
}
