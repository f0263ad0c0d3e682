/*
 * Declares queries reporting whether an implementer is currently expanded or collapsed.
 */
package com.ralralio.wanwo.view;

public interface ExpandState {
	boolean isExpanded();
	boolean isCollapsed();
}
