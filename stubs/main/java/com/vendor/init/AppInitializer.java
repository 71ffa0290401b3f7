// Plain stand-in: it does nothing. It takes the place of an outside SDK's start-up call that this build lacks.
package com.vendor.init;

import android.content.Context;

public class AppInitializer {
	public static void initialize(Context context) {
	}
}
