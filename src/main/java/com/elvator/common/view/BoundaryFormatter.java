/*
 * Supplies the text a picker speaks when a move goes past its upper or lower bound.
 */
package com.elvator.common.view;

public interface BoundaryFormatter {

	String format(boolean upBound, boolean wrapAround);

}
