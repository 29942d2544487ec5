/*
 * Operations for a target that can be set burning, damaged and destroyed.
 */
package com.nordeno.castellan;

interface Igniteable {
	boolean canIgnite();
	void setBurning(boolean state);
	boolean isBurning();
	void takeDamage(int damage);
	int getCurrentPoints();
	boolean isDestroyed();
}
