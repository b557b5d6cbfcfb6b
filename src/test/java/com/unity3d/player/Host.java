/*
 * Sets up every Robolectric test here. Before each test it empties UnityPlayer's static message
 * list, runs async tasks inline on the calling thread, and takes the activity through create,
 * start and resume with setup(). The helpers drain the main looper, read the messages, and fetch
 * the latest alert dialog and its title.
 */
package com.unity3d.player;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Launches UnityPlayerNativeActivity as Android would, for every test. */
@RunWith(RobolectricTestRunner.class)
public abstract class Host
{
	protected ActivityController<UnityPlayerNativeActivity> controller;
	protected UnityPlayerNativeActivity activity;

	@Before
	public void launch()
	{
		UnityPlayer.messages.clear();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		controller = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
		activity = controller.get();
	}

	protected static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	protected static List<String> messages() { return UnityPlayer.messages; }

	protected static AlertDialog latestAlert() { return ShadowAlertDialog.getLatestAlertDialog(); }

	protected static String title(AlertDialog dialog) { return shadowOf(dialog).getTitle().toString(); }
}
