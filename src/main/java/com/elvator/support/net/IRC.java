package com.elvator.support.net;

/**
 * Marks the classes that report request result codes (200 is success, as in AsyncTaskDialog).
 */
public interface IRC {
}
