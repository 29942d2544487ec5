package com.nordeno.castellan;

// nothing can be traversed; for iterators that only return their start
class NullTraversable extends Traversable
{
	boolean traversable(Region fromReg, Region toReg)
	{
		// Refuses every step, so an iterator never leaves its start region.
		return(false);
	}
}
