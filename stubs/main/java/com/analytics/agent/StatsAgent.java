// Plain stand-in for the analytics agent: every call does nothing.
package com.analytics.agent;

import android.content.Context;

public class StatsAgent {
	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
