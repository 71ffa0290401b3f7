/*
 * Supplies speech text on demand, and a Command with one set speaks that text instead.
 */
package com.elvator.common;

public interface InstantUpdater {
	String getSpeakText();
}
