/*
 * Checks that MLog.disable silences i() but not e() for a tag, that enable() restores i(), and
 * that each message is its arguments' string forms run together.
 */
package com.solmevel.Joker;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

import android.util.Log;

@RunWith(RobolectricTestRunner.class)
public class MLogTest {

	@Test
	public void aDisabledTagLogsOnlyErrorsUntilEnabled() {
		MLog.disable("t");
		MLog.i("t", "off ", 1);
		MLog.e("t", "error ", 2L, null);
		MLog.enable("t");
		MLog.i("t", "on ", 3);
		List<LogItem> logs = ShadowLog.getLogsForTag("t");
		assertEquals(2, logs.size());
		assertEquals(Log.ERROR, logs.get(0).type);
		// The arguments "error ", 2L and null append as "error ", "2" and "null".
		assertEquals("error 2null", logs.get(0).msg);
		assertEquals(Log.INFO, logs.get(1).type);
		assertEquals("on 3", logs.get(1).msg);
	}
}
