package com.nordeno.castellan;

import java.awt.Graphics;

class PrinceUnit extends HorsemanUnit {
//	SERIALIZATION

	/** The unique serialization id for this version of the class. */
	static final long serialVersionUID = -7765160559762849060L;

//	PUBLIC METHODS

	String getName() { return "Prince"; }

	int getDeathRank() { return 230; }
	
	void draw(Graphics g, int x, int y, Map map, int butt) {
		int index = ImgBank.kPrince;
		// The attacker's image is two entries past the defender's.
		if (itsTeam == Game.kAttacker)
			index += 2;
		drawOversize(g, x, y, map, index, butt);
	}

//	PROTECTED METHODS

	PrinceUnit(int team) {
		super(team);
		itsType = kPrince;
	}

}
