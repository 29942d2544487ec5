package com.nordeno.castellan;

// a unit and the order that will replace its own after a scare phase
class ReplacementOrder
{
	Unit itsUnit;
	Order itsOrder;

	/**
	 * Only retreat orders are taken as replacements.
	 */
	ReplacementOrder(Unit unit, RetreatOrder order)
	{
		itsUnit = unit;
		itsOrder = order;
	}
}
