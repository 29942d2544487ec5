package com.nordeno.castellan;

/**
 * On the defender's turn, places the card's force as defender units in a
 * randomly chosen empty region outside the castle.
 */
class PreplaceForceCard extends ForceCard {
	// SERIALIZATION

	/** The unique serialization id for this version of the class. */
	static final long serialVersionUID = 1934126655712531973L;

	/**
	 * The random values are drawn once in the constructor, so every execution tries the same
	 * candidate regions.
	 */
	private static final int kPlacementTries = 10;

	// FIELDS

	private int[] regionFinders = new int[kPlacementTries];

	private boolean locationFound;

	// PUBLIC METHODS

	void execute() {
		if (Game.getCurTeam() != Game.kDefender)
			return;
		locationFound = false;

		for (int i = 0; i < kPlacementTries && !locationFound; i++) {
			// For example, a value of 23 with 10 regions picks region 3. Tries may hit the same
			// region, and if all miss, nothing is placed.
			int x = regionFinders[i] % Board.inst().itsRegions.size();
			Region r = (Region) Board.inst().itsRegions.elementAt(x);

			// The region must be empty and hold its full count of unit points.
			if (r.isOutsideCastle && !r.isPortal && !r.isNeutralZone
					&& r.itsUnits.size() == 0 && r.itsUnitPts.size() == Region.kMaxRegionUnitCnt
					&& !(r instanceof WaterRegion)) {
				r.isDefenderPlaceable = true;
				// Placement stops once the region is full, and the rest of the force is dropped.
				for (int j = 0; j < force.size() && !r.isFull(); j++) {
					Unit u = Unit.make(((Integer) force.elementAt(j))
							.intValue(), Game.kDefender);
					u.speciallyPlaced = true;
					r.placeUnit(u, true);
				}
				r.isDefenderPlaceable = false;
				locationFound = true;
			}
		}
	}

	// PROTECTED METHODS

	protected void showDefender() {
		if (locationFound)
			showDialog(Game.kDefender, "Friendly forces have come to "
					+ "your aid.");
		else
			super.showDefender();
	}

	PreplaceForceCard(boolean isDefCard) {
		super(isDefCard);
		
		for (int i = 0; i < kPlacementTries; i++)
			regionFinders[i] = MyUtil.nonNegRandInt();
	}
}
