package com.elvator.common.owner;

/**
 * Whatever a list item was made for; items only keep it.
 */
public interface ItemOwner
{
}
