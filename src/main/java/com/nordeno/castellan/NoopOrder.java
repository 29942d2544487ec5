package com.nordeno.castellan;

// does nothing; just hides the move pile
class NoopOrder extends Order
{
	static final long serialVersionUID = -3358316476580218842L;

	/**
	 * Writes nothing to the script in any phase.
	 */
	void writeAction(int phase, Script script, Unit unit) {}

	NoopOrder() {}
}
