package com.nordeno.castellan;

// Figures the computer Invader (InvCommander and its squads) plays by.
interface AIConstants {
	// Force one defender adds to the force arrays; mounted units count more.
	static final int kUnitForce = 100;
	/**
	 * At 150 against 100, a mounted defender weighs as much as one and a half foot units.
	 */
	static final int kMountedForce = 150;
	// Force at which an area counts as fully held (see ratePortal).
	static final int kMaxAreaForce = 2000;
}
