package com.nordeno.castellan;

import java.awt.Color;
import java.awt.Point;
import java.io.Serializable;

// base of every order a unit can carry out during a turn
abstract class Order implements Serializable
{
	static final long serialVersionUID = 2750231865302119513L;

	// hooks for orders that reserve something (oil pots, gates)
	void activate() {}
	void deactivate() {}

	// units act within a phase in the order of the scenes their orders act in
	int compareTo(Order other)
	{
		// Ranks run 0 to 7, so the subtraction cannot overflow; orders of other kinds rank 0 and
		// come first.
		return getRank() - other.getRank();
	}

	private int getRank()
	{
		// First match wins; RetreatOrder extends MoveOrder and so ranks 2 with moves.
		if (this instanceof MissileOrder) return 1;
		if (this instanceof MoveOrder) return 2;
		if (this instanceof IgniteOrder) return 3;
		if (this instanceof ExtinguishOrder) return 4;
		if (this instanceof DumpOilOrder) return 5;
		if (this instanceof MoveDoorOrder) return 6;
		if (this instanceof SmashOrder) return 7;
		return 0;
	}

	// no trace by default (hold, noop)
	Trace getTrace(Color color, Point srcTilePt) { return null; }

	abstract void writeAction(int phase, Script script, Unit unit);

	static void setAllOrdersVisible(boolean visible)
	{
		for (int i = 0; i < Board.inst().itsUnits.size(); ++i)
			{
			Unit unit = (Unit) Board.inst().itsUnits.elementAt(i);
			if (visible) unit.showOrder(false);
			else unit.hideOrder(false);
			}
	}
}
