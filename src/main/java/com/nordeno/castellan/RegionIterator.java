package com.nordeno.castellan;

/**
 * Cursor shared by the breadth-first region walks: advance with next, test isDone, and read
 * currentItem.
 */
interface RegionIterator {
	public void next();
	public boolean isDone();
	public Region currentItem();
}
