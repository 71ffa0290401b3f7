/*
 * Lets callers get any item's full multi-line text through getDetail.
 */
package com.elvator.stock.bean;

public interface IDetail {

	String getDetail();
}
