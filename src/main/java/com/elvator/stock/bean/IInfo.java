/*
 * Lets callers read an item's article id whatever its concrete type.
 */
package com.elvator.stock.bean;

public interface IInfo {

	String getArticle_public_id();
}
