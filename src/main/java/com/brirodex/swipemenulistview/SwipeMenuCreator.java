/*
 * Callback contract: an implementer fills the given SwipeMenu with its items.
 */
package com.brirodex.swipemenulistview;

public interface SwipeMenuCreator {
	public void create(SwipeMenu menu);
}
