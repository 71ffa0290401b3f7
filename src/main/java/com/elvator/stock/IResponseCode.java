/*
 * Result codes marking a successful fetch (200) and a failure (201).
 */
package com.elvator.stock;

public interface IResponseCode {

	public final static int RP_OK_FETCH = 200;

	public final static int RP_FAILED = 201;

}
