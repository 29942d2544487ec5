/*
 * Grows forest on a map using one of four randomly chosen layouts. Each layout stamps elliptical
 * patches through makeForest and then adds a scatter of patches. forestDensity is scaled against
 * kStdForestDensity of 100, so 100 gives the full size growth on every patch. Tiles are replaced
 * in m.itsTiles in place, so later patches add onto earlier ones.
 */
package com.nordeno.castellan;

class ForestPhase {

	private final static int kStdForestDensity = 100;
	
	static void make(Map m, int forestDensity) {
		// A roll of 0-99 gives a 10% chance of lines and 30% each for hillside, lakeside and
		// mirkwood.
		int val = MyUtil.nonNegRandInt()%100;
		if (val < 10)
			planLines(m, forestDensity);
		else if (val < 40)
			planHillside(m, forestDensity);
		else if (val < 70)
			planLakeside(m, forestDensity);
		else
			planMirkwood(m, forestDensity); }

	private static void planLines(Map m, int forestDensity) {
		//long curves
		int fCnt = (int) (2 + ((double) forestDensity)/kStdForestDensity*4); //50-100%: 4-6 lines
		for (int i = 0; i < fCnt; i++) {	
			// This parses as (rand % len)/2 + len/4, which keeps centers in the middle half: on a
			// 24-long map, 6 to 17.
			int cx = MyUtil.nonNegRandInt()%m.getLen()/2 + m.getLen()/4;
			int cy = MyUtil.nonNegRandInt()%m.getLen()/2 + m.getLen()/4;
			int dimX;
			int dimY;
			// A coin flip picks a wide or a tall ellipse. At density 100 the semi-axes are 10 by 5
			// or 6 by 11.
			if (MyUtil.evenChance())
				{ dimX = 7 + (int ) Math.round(((double) forestDensity)/kStdForestDensity*3);
					dimY = 3 + (int ) Math.round(((double) forestDensity)/kStdForestDensity*2); }
			else
				{ dimX = 4 + (int ) Math.round(((double) forestDensity)/kStdForestDensity*2);
					dimY = 8 + (int ) Math.round(((double) forestDensity)/kStdForestDensity*3); }
			makeForest(m, cx, cy, dimX, dimY, kStdForestDensity); }
		//general scatter
		scatterForest(m, forestDensity); }

	private static void planHillside(Map m, int forestDensity) {
		int rCnt = 4;
		int mapLen = m.getLen();
		for (int r = 0; r < mapLen; r++)
			for (int c = 0; c < mapLen; c++)
				if (MapUtils.onBoard(m, r, c) && m.itsTiles[r][c].itsSlope >= 0) //location OK
					{	if (MyUtil.nonNegRandInt()%100 < rCnt)
							{ int cx = r;
								int cy = c;
								int dimX = 3 + (int ) Math.round(((double) forestDensity)/kStdForestDensity*2);
								int dimY = 2 + (int ) Math.round(((double) forestDensity)/kStdForestDensity*3);
								makeForest(m, cx, cy, dimX, dimY, kStdForestDensity); } }
		//general scatter
		scatterForest(m, forestDensity); }

	private static void planLakeside(Map m, int forestDensity) {
		int rCnt = 10;
		int mapLen = m.getLen();
		for (int r = 0; r < mapLen; r++)
			for (int c = 0; c < mapLen; c++)
				if (MapUtils.onBoard(m, r, c) && m.itsTiles[r][c] instanceof WaterTile) //location OK
					{	if (MyUtil.nonNegRandInt()%100 < rCnt)
							{ int cx = r;
								int cy = c;
								int dimX = 3 + (int ) Math.round(((double) forestDensity)/kStdForestDensity*2);
								int dimY = 2 + (int ) Math.round(((double) forestDensity)/kStdForestDensity*3);
								makeForest(m, cx, cy, dimX, dimY, kStdForestDensity); } }
		//general scatter
		scatterForest(m, forestDensity); }

	private static void planMirkwood(Map m, int forestDensity) {
		// One center in the middle third of the map gets three overlapping large patches. At
		// density 100 each semi-axis is 11 to 13.
		int cx = MyUtil.nonNegRandInt()%m.getLen()/3 + m.getLen()/3;
		int cy = MyUtil.nonNegRandInt()%m.getLen()/3 + m.getLen()/3;
		for (int i = 0; i < 3; i++)
			{ int dimX = 5 + (int ) Math.round(((double) forestDensity)/kStdForestDensity*6) + MyUtil.nonNegRandInt()%3;
				int dimY = 4 + (int ) Math.round(((double) forestDensity)/kStdForestDensity*7) + MyUtil.nonNegRandInt()%3;
				makeForest(m, cx + MyUtil.randInt()%4, cy + MyUtil.randInt()%4, dimX, dimY, kStdForestDensity); }
		//general scatter
		scatterForest(m, forestDensity); }

	private static void scatterForest(Map m, int forestDensity) {
		int floorCnt = m.getLen()/6; //4 on 24x24
		int ceilingCnt = m.getLen()/4; //6 on 24x24
		// A density-scaled ceilingCnt, clamped between floorCnt and ceilingCnt. On a 24x24 map at
		// density 50, 6*0.5 = 3 is raised to the floor of 4.
		int rCnt = Math.max( Math.min( (int) (ceilingCnt*(forestDensity/(double) kStdForestDensity) ), ceilingCnt), floorCnt);
		for (int i = 0; i < rCnt; i++)
			{ int cx = MyUtil.nonNegRandInt()%m.getLen();
				int cy = MyUtil.nonNegRandInt()%m.getLen();
				// Off-board centers are dropped, so fewer than rCnt patches can result.
				if (MapUtils.onBoard(m, cx, cy))
					{ int dimX = 4 + (int ) Math.round(((double) forestDensity)/kStdForestDensity*4) + MyUtil.nonNegRandInt()%2;
						int dimY = 4 + (int ) Math.round(((double) forestDensity)/kStdForestDensity*4) + MyUtil.nonNegRandInt()%3;
						makeForest(m, cx, cy, dimX, dimY, kStdForestDensity); } } }
	
	/**
	 * A tile qualifies if it lies strictly inside the ellipse (cx-r)^2/dimX^2 + (cy-c)^2/dimY^2 <
	 * 1, is not water or marsh, and has negative slope. It then converts with chance pct%. Every
	 * caller passes 100, so every qualifying tile becomes forest.
	 */
	private static void makeForest(Map m, int cx, int cy, int dimX, int dimY, int pct)
		{	double r2 = dimX*dimX; //a^2
			double r3 = dimY*dimY; //b^2
			int mapLen = m.getLen();
			for (int r = 0; r < mapLen; r++)
				for (int c = 0; c < mapLen; c++)
					if (MapUtils.onBoard(m, r, c)
							//distance equation
							&& (cx-r)*(cx-r)/r2 + (cy-c)*(cy-c)/r3 < 1
							//correct tile type
							&& !(m.itsTiles[r][c] instanceof WaterTile) 
							&& !(m.itsTiles[r][c] instanceof MarshTile)
							&& m.itsTiles[r][c].itsSlope < 0
							//density
							&& MyUtil.nonNegRandInt()%100 < pct)
						{ Tile t = m.itsTiles[r][c];
							Tile t2 = new ForestTile(t, r, c);
							m.itsTiles[r][c] = t2; } } 
	}
