package com.nordeno.castellan;

//-----------------------------------------------------------------------------

class HillPhase {

//-----------------------------------------------------------------------------


static boolean make (Map map, int smoothness, int waterCoverage) {
boolean waterPlaced = false;

  // rNum is 0..99: under 2 gives a volcano, 2..19 big mountains, 20..34 a range, 35..49 a river,
  // and the rest scattered hills. Raising rNumMod moves every threshold together.
  int rNum = MyUtil.nonNegRandInt() % 100;
	//Start trying to place hills at 0% map coverage
	int rNumMod = 0;
  if(rNum < (2+rNumMod))
  {
	  waterPlaced = planVolcano(map, smoothness, waterCoverage);
  } else if(rNum < (20+rNumMod))
  {
	  waterPlaced = planBigMountains(map, smoothness, waterCoverage);
  } else if(rNum < (35+rNumMod))
  {
	  waterPlaced = planRange(map, smoothness, waterCoverage);
  } else if(rNum < (50+rNumMod))
  {
	  waterPlaced = planRiver(map, smoothness, waterCoverage);
  } else
  {
	  scatterHills(map, smoothness);
  }

// True only when the chosen plan placed water.
return waterPlaced;
}

//-----------------------------------------------------------------------------

private static boolean planRiver (Map map, int smoothness, int waterCoverage)
{
	// Width is 2 at 0% coverage, 3 at 50% (2 + round(0.9)) and 4 at 100%.
	int riverWidth = (int)(2 + Math.round(((double)waterCoverage/100) * 1.8));
	// The river starts at 3/8 or 5/8 of the length; with a length of 64 that is tile 24 or 40.
	int riverStart = 3*map.getLen()/8;
	//there is an even chance that it starts a quarter of the map further along
	if (MyUtil.evenChance()) {
		riverStart += map.getLen()/4;
	}
	
	// 50% chance of horizontal river
	if(MyUtil.evenChance()) {
		WaterPhase.makeRiver(map, 0, riverStart, riverWidth, true, 1);
	}
	else {
		WaterPhase.makeRiver(map, riverStart, 0, riverWidth, false, 1);
	}
	
	
	// Place a bunch of hills
	int minNumHills = map.getLen()/7;
	int maxNumHills = map.getLen()/5;
	
	// The count falls between minNumHills and maxNumHills - 1, or is exactly minNumHills if that
	// is larger. A length of 64 gives 9..11.
	int numHills = Math.max(Math.min(MyUtil.nonNegRandInt()%maxNumHills,maxNumHills),minNumHills);
	
	for (int i=0; i<numHills; i++){
		int xPos = MyUtil.nonNegRandInt() % map.getLen();
		int yPos = MyUtil.nonNegRandInt() % map.getLen();
		
		if (MapUtils.onBoard(map, xPos, yPos)) {
			//Calc max height of the hill by its place in the sequence,
			//relative to the maximum number of hills:
			//the first 20% get a height of 1
			//the next 40% get a height of 2
			//the next 20% get a height of 3
			//the next 15% get a height of 4
			//the rest get a height of 5
			int maxHeight = 0;
			int spread = 100;
			// Tiers are measured against maxNumHills, not numHills, so short runs skip the top
			// tiers. With max 12 and 9 hills, i 0..2 get height 1, 3..7 height 2, 8 height 3, and
			// heights 4 and 5 never occur.
			if(i < (maxNumHills * 0.2)) 
			{
				maxHeight = 1;
				spread = 80;
			} else if(i < (maxNumHills * 0.6))
			{
				maxHeight = 2;
				spread = 90;
			} else if(i < (maxNumHills * 0.8))
			{
				maxHeight = 3;
				spread = 93;
			} else if(i < (maxNumHills * 0.95))
			{
				maxHeight = 4;
				spread = 95;
			} else
			{
				maxHeight = 5;
				spread = 97;
			}
			makeHill(map, xPos, yPos, maxHeight, spread);
		}
	}
	return true;
}

//-----------------------------------------------------------------------------

private static boolean planRange (Map map, int smoothness, int waterCoverage)
{
	//Starting limit of the range, incrementor, decrementor
	int startX = 0, startY = 0, xDec = 1, yDec = 1;
	// The range runs diagonally from the top-left corner, or half the time from the bottom-left
	// going up.
	if(!MyUtil.evenChance())
	{
		startY = map.getLen()-1;
		yDec = -1;
	}
	
	//Construct the hills on the map to become mountains
	makeRange(map, startX, startY, xDec, yDec, smoothness);

	return false;
}

//-----------------------------------------------------------------------------

private static boolean planDoubleRange (Map map, int smoothness, int waterCoverage)
{
	//Starting limit of the range, incrementor, decrementor
	if(MyUtil.evenChance())
	{
		makeRange(map, 0, 0, 1, 1, smoothness);
		makeRange(map, 0, map.getLen()-1, 1, -1, smoothness);
	} else if(MyUtil.evenChance())
	{
		makeRange(map, map.getLen()/4, 0, 1, 1, smoothness);
		makeRange(map, 0, map.getLen()/4, 1, 1, smoothness);
	}
	else
	{
		makeRange(map, map.getLen()*3/4, 0, -1, 1, smoothness);
		makeRange(map, map.getLen()-1, map.getLen()/4, -1, 1, smoothness);
	}
	return false;
}

//-----------------------------------------------------------------------------

private static boolean planBigMountains (Map map, int smoothness, int waterCoverage)
{
	boolean containsRiver = false;
	// Between one and two big hills
	int numHills = Math.max(MyUtil.nonNegRandInt() % 3, 1);
	
	// The count is 1 or 2; rolls of 0 and 1 both give 1, so a single mountain is twice as likely.
	for(int i=0;i<numHills;i++)
	{
		// Parsed as (rand % len) / 2 + len / 4, which keeps the peak in the middle half. A length
		// of 64 gives 16..47.
		int xPos = MyUtil.nonNegRandInt() % map.getLen()/2+map.getLen()/4;
		int yPos = MyUtil.nonNegRandInt() % map.getLen()/2+map.getLen()/4;
		
		//50% chance of a height of 4, otherwise 5
		int hillHeight = 5;
		if(MyUtil.evenChance())
			hillHeight = 4;

		makeHill(map, xPos, yPos, hillHeight, 96);
		
		// A lone mountain may start a river, with a chance given by the water coverage
		if(numHills == 1 && (MyUtil.nonNegRandInt() % 100) < waterCoverage)
		{
			// Only a single mountain can start a river. It begins one tile off the peak, and dir
			// is the sign of travel along the chosen axis.
			int riverPos[] = {xPos, yPos};
			boolean horizontal = false;
			int dir = 0;
			// Get the direction of travel for the river
			switch (MyUtil.nonNegRandInt()%4)
			{
				case 0: //Headed north
					riverPos[1] += -1;
					horizontal = false;
					dir = -1;
					break;
				case 1: //Headed east
					riverPos[0] += 1;
					horizontal = true;
					dir = 1;
					break;
				case 2: //Headed south
					riverPos[1] += 1;
					horizontal = false;
					dir = 1;
					break;
				case 3: //Headed west
					riverPos[0] += -1;
					horizontal = true;
					dir = -1;
					break;
			}
			WaterPhase.makeRiver(map, riverPos[0], riverPos[1], 2, horizontal, dir);
			containsRiver = true;
		}
	}

	
	scatterHills(map, smoothness);

	return containsRiver;
}

//-----------------------------------------------------------------------------

private static boolean planDownslope (Map map, int smoothness, int waterCoverage)
{
	int numBigHills = (int)(3 + Math.round(((double)smoothness/100) * 2.0));
	int numTiles = map.getLen()/numBigHills;
	int riverWidth = (int)(2 + Math.round(((double)waterCoverage/100) * 1.8));
	int riverStart = map.getLen()/2+map.getLen()/10;
	if(!MyUtil.evenChance())
		riverStart = map.getLen()/2-map.getLen()/10;
	
	// 50% chance of horizontal range
	if(MyUtil.evenChance())
	{
		for(int i=0;i<numBigHills-1;i++)
		{
			int yPos = numTiles * i + numTiles/2;
			int xPos = map.getLen()/2;
			makePlain(map, xPos, yPos, numBigHills-i-1, map.getLen(), numTiles+1);
		}
		WaterPhase.makeRiver(map, riverStart, 0, riverWidth, false, 1);
	}
	else
	{
		for(int i=0;i<numBigHills-1;i++)
		{
			int xPos = numTiles * i + numTiles/2;
			int yPos = map.getLen()/2;
			makePlain(map, xPos, yPos, numBigHills-i-1, numTiles+1, map.getLen());
		}
		WaterPhase.makeRiver(map, 0, riverStart, riverWidth, true, 1);
		
	}
	
	return true;
}

//-----------------------------------------------------------------------------

private static boolean planVolcano (Map map, int smoothness, int waterCoverage)
{
	// always place a hill in the middle 1/3 of the map
	int xPos = MyUtil.nonNegRandInt() % map.getLen()/3+map.getLen()/3;
	// Parsed as (rand % len) / 3 + len / 3, so the centre lies in the middle third.
	int yPos = MyUtil.nonNegRandInt() % map.getLen()/3+map.getLen()/3;
	// Eight peaks ring the centre at distance 2. The centre is never raised directly; it gets only
	// what the surrounding hills spread into it.
	int mountainHeight = 5;
	
	// build up a hill around the center rise with the summit height
	makeHill(map, xPos, yPos-2, mountainHeight, 99);
	makeHill(map, xPos+2, yPos-2, mountainHeight, 99);
	makeHill(map, xPos+2, yPos, mountainHeight, 99);
	makeHill(map, xPos+2, yPos+2, mountainHeight, 99);
	makeHill(map, xPos, yPos+2, mountainHeight, 99);
	makeHill(map, xPos-2, yPos+2, mountainHeight, 99);
	makeHill(map, xPos-2, yPos, mountainHeight, 99);
	makeHill(map, xPos-2, yPos-2, mountainHeight, 99);
	
	scatterHills(map, smoothness);
	
	return false;
}

//-----------------------------------------------------------------------------
private static void scatterHills(Map map, int smoothness)
{
	// Place a bunch of hills
	int minNumHills = map.getLen()/6;
	int maxNumHills = map.getLen()/5;
	
	// The guard avoids a zero modulus on maps shorter than 5.
	int randHills = maxNumHills > 0 ? MyUtil.nonNegRandInt()%maxNumHills : 0;
	// A length of 60 gives 10 or 11 hills.
	int numHills = Math.max(Math.min(randHills,maxNumHills),minNumHills);
	
	for (int i=0; i<numHills; i++){
		int xPos = MyUtil.nonNegRandInt() % map.getLen();
		int yPos = MyUtil.nonNegRandInt() % map.getLen();
		
		// Each plain is 1 or 2 high and 10..21 tiles wide on each axis.
		makePlain(map, xPos, yPos, MyUtil.nonNegRandInt() % 2+1, 
				10+MyUtil.nonNegRandInt() % 12, 10+MyUtil.nonNegRandInt() % 12);
	}
}

//-----------------------------------------------------------------------------
private static void makePlain(Map map, int centX, int centY, int height, 
		int xSize, int ySize)
{
	// just go through the entire map
	for (int x=0; x < map.getLen(); x++){
		// A tile qualifies when its offset is under half the size. A size of 11 gives offsets up
		// to 4, so 9 tiles.
		for (int y=0; y < map.getLen(); y++) {
			if (MapUtils.onBoard(map, x, y) && 
					Math.abs(x - centX) < xSize/2 &&
					Math.abs(y - centY) < ySize/2)	{
				makeHill(map, x, y, height, 94);
			}
		}
	}
}

//-----------------------------------------------------------------------------
private static void makeRange(Map map, int startX, int startY, int xDec, int yDec,
		int smoothness)
{
	int changeXYProb = 40;
	int rNum; 
	int xPos;
	int yPos;
	int hillHeight;
	int len = map.getLen();
	
	xPos = startX; 
	yPos = startY;
	
	//The step multipliers must be +1 or -1
	Assert.a((xDec == 1 || xDec == -1) && (yDec == 1 || yDec == -1), "Range mulipliers wrong.");
	
	// The position can leave the board mid-step, so each iteration rechecks onBoard before
	// raising. The loop ends once a step lands off the board.
	while (xPos >= 0 && xPos < len && yPos >= 0 && yPos < len) {
		xPos += 1*xDec;
		yPos += 1*yDec;
		
		rNum = MyUtil.nonNegRandInt() % 100;
		// 40% of steps jog 3 extra tiles along one axis, which makes the line wander.
		if (rNum < changeXYProb) {
			// Determine which direction the Range will next extend
			if (MyUtil.evenChance()) {
				xPos += 3*xDec;
			} else {
				yPos += 3*yDec;
			}
		}
		
		if (MapUtils.onBoard(map, xPos, yPos)) 
		{
			// A smoothness of 0 gives 1, 50 gives 3 (2.5 rounds up), and 100 gives 5. Each tile on
			// the range gets a random height from 0 to this value.
			int maxHillHeight = Math.max((int)Math.round(5.0*((double)smoothness/100)), 1);
			
			// To make the range look a little more jagged randomly make the 
			// tile along the range anywhere from elevation 0 to the maxHillHeight for
			// the range.
			hillHeight = MyUtil.nonNegRandInt() % (maxHillHeight+1);
			makeHill(map, xPos, yPos, hillHeight, 95);
		}
	}
}

//-----------------------------------------------------------------------------

private static void makeHill (Map map, int centX, int centY, int height, int spread)
{
	// centX and centY are indexed without a bounds check, so callers pass on-board points.
	int xPos = centX;
	int yPos = centY;
	int heightToMake = height;
	
	//Hills are never raised out of water
	if (map.itsTiles[centX][centY] instanceof WaterTile) {
		return;
	}

	//Raises the tile being checked to the appropriate height
	//If the raising height has been blocked, stop the process
	if (!raiseTile(map, centX, centY, height)) {
		// This is what ends the recursion: a tile already at or above this height is left alone,
		// so each tile is raised at most once per height value.
		return;
	}

	// dir 8 keeps the centre point; that call returns at once because the centre already holds
	// this height.
	for (int dir = 0; dir < 9; dir++) {
		xPos = centX;
		yPos = centY;
		switch (dir) {
			case 0 :
				xPos--;
				yPos--;
				break;
			case 1 :
				yPos--;
				break;
			case 2 :
				xPos++;
				yPos--;
				break;
			case 3 :
				xPos++;
				break;
			case 4 :
				xPos++;
				yPos++;
				break;
			case 5 :
				yPos++;
				break;
			case 6 :
				xPos--;
				yPos++;
				break;
			case 7 :
				xPos--;
				break;
			default:
		}
		if (MapUtils.onBoard(map, xPos, yPos)) {
			// spread is the percent chance that a neighbour drops one level. At 80, one neighbour
			// in five keeps the full height and widens the plateau.
			if (MyUtil.nonNegRandInt() % 100 < spread) {
				// Makes it so the heights fade away
				heightToMake = height-1;
			} else {
				heightToMake = height;
			}
			makeHill(map, xPos, yPos, heightToMake, spread);
		}
	}
}

//-----------------------------------------------------------------------------
/* If the height to be raised to (itsElev) is higher than the tile's current height (tile.itsElev)
 * then the tile's height is raised to the new height and it is more elevated.
 * If the height is raised the method returns true, otherwise false
 */
private static boolean raiseTile(Map map, int x, int y, int itsElev) {
	boolean heightRaised = false;
	Tile tile = map.itsTiles[x][y];
	// Tiles are only ever raised here, never lowered.
	if (tile.itsElev < itsElev) {
		tile.itsElev = itsElev;
		heightRaised = true;
	}
	return heightRaised;
}

}
