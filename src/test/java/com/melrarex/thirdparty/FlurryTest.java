/*
 * Starts a Flurry session through Wrapper and records an event. The check reads the second line
 * logged under the "Flurry" tag, which is expected to be the event's.
 */
package com.melrarex.thirdparty;

import com.flurry.android.FlurryAgent;
import com.melrarex.unity3d.Wrapper;
import com.unity3d.player.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FlurryTest extends Host
{
	@Test
	public void startFlurryStartsASessionThatRecordsEvents()
	{
		Wrapper.InitializeWrapper(activity);
		Wrapper.StartFlurry("KEY");
		assertTrue(FlurryAgent.isSessionActive());
		Wrapper.LogFlurryEvent("msg", "key");
		ShadowLog.LogItem last = ShadowLog.getLogsForTag("Flurry").get(1);
		assertEquals("Flurry event msg: kFlurryEventRecorded", last.msg);
	}
}
