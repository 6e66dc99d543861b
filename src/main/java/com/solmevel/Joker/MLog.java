package com.solmevel.Joker;

import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** the app's logging switch: a tag logs until it is disabled, and again once enabled
 *
 */
public final class MLog {
	/**
	 * A synchronized set, since enable, disable and the check in i() may run on different threads.
	 */
	private static final Set<String> disabled = Collections.synchronizedSet(new HashSet<String>());

	public static void enable(String tag) {
		disabled.remove(tag);
	}

	public static void disable(String tag) {
		disabled.add(tag);
	}

	public static void i(String tag, Object... msg) {
		if (!disabled.contains(tag)) Log.i(tag, join(msg));
	}

	/**
	 * Errors skip the disabled check, so a disabled tag still logs them.
	 */
	public static void e(String tag, Object... msg) {
		Log.e(tag, join(msg));
	}

	/**
	 * Parts join with no separator, and a null part appends as "null".
	 */
	private static String join(Object... msg) {
		StringBuilder sb = new StringBuilder();
		for (Object o : msg) sb.append(o);
		return(sb.toString());
	}
}
