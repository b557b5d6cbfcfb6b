/*
 * Checks how UnityPlayerNativeActivity hosts UnityPlayer. The player's view becomes the first
 * content child, pause and resume flip its paused flag, and destroy sets quit. SetActivityListener
 * accepts any object and calls its lifecycle methods by name. Two string flags choose whether
 * onCreate and onStart are called at once, and methods the object lacks are skipped.
 */
package com.unity3d.player;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UnityPlayerNativeActivityTest extends Host
{
	/**
	 * Records each call in order and implements no interface. onActivityResult takes its codes as
	 * strings, so 5 and -1 arrive as "5" and "-1".
	 */
	public static class Recorder
	{
		final List<String> calls = new ArrayList<String>();
		public void onCreate(Bundle savedInstanceState) { calls.add("onCreate"); }
		public void onStart() { calls.add("onStart"); }
		public void onStop() { calls.add("onStop"); }
		public void onPause() { calls.add("onPause"); }
		public void onResume() { calls.add("onResume"); }
		public void onDestroy() { calls.add("onDestroy"); }
		public void onActivityResult(String requestCode, String resultCode, Intent data) { calls.add("onActivityResult " + requestCode + " " + resultCode + " " + (data != null)); }
	}

	@Test
	public void launchMakesThePlayerTheContentAndPassesTheLifecycleOn()
	{
		UnityPlayer player = activity.mUnityPlayer;
		assertSame(activity, UnityPlayer.currentActivity);
		assertEquals(1, player.glesMode);
		assertFalse(player.trueColor8888);
		assertSame(player.getView(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		controller.pause();
		assertTrue(player.paused);
		controller.resume();
		assertFalse(player.paused);
		controller.pause().stop().destroy();
		assertTrue(player.quit);
	}

	@Test
	public void listenerHearsCreateAndStartAtOnceThenTheLifecycle()
	{
		Recorder recorder = new Recorder();
		// With both flags "true", onCreate and onStart are called at once, before any later
		// lifecycle step.
		activity.SetActivityListener(recorder, "true", "true");
		controller.pause().resume();
		shadowOf(activity).callOnActivityResult(5, -1, new Intent());
		controller.pause().stop().destroy();
		// onActivityResult arrives between the resume and the last pause, with both codes as text
		// and a non-null intent.
		assertEquals(List.of("onCreate", "onStart", "onPause", "onResume", "onActivityResult 5 -1 true", "onPause", "onStop", "onDestroy"), recorder.calls);
	}

	@Test
	public void listenerIsNotCalledAtOnceUnlessAskedAndMissingMethodsAreSkipped()
	{
		Recorder recorder = new Recorder();
		// "false" skips the immediate onCreate, and "TRUE" still counts as true, so the flag is
		// read without regard to case.
		activity.SetActivityListener(recorder, "false", "TRUE");
		assertEquals(List.of("onStart"), recorder.calls);
		// A listener without any of these methods must not break pause and resume, and the player
		// still resumes.
		activity.SetActivityListener(new Object(), "true", "true");
		controller.pause().resume();
		assertFalse(activity.mUnityPlayer.paused);
	}
}
