package com.elvator.common;

import com.elvator.stock.R;

/**
 * Raw resources of the common library (aliases of R.raw).
 */
public final class RawIds {

	/**
	 * The id of a file under res/raw, not the gesture data itself.
	 */
	public static final int gestures = R.raw.gestures;
}
