/*
 * Declares no methods, so it serves only as a marker type.
 */
package com.elvator.common;

public interface DownloadListener {
}
