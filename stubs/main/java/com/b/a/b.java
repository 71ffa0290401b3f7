// Plain stand-in for the obfuscated analytics library: every call does nothing.
package com.b.a;

import android.content.Context;

public class b {
	public static void a(Context context) {
	}

	public static void b(Context context) {
	}

	public static void a(Context context, String eventKey) {
	}
}
