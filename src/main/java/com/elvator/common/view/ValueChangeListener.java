package com.elvator.common.view;

/**
 * Change hook of CommonPicker.
 */
public interface ValueChangeListener
{
}
