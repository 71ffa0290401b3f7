package com.elvator.common;

/**
 * A piece of work that reports whether it handled the request.
 */
public interface IRunnable {
	boolean run();
}
