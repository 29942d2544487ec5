/*
 * Models one map cell holding a wall of either kind, where the kind is chosen by itsWallType, and
 * handles placing it, removing it, drawing it and hit-testing it. make checks the board and the
 * ground, charges the builder account and swaps the wall in for the dirt tile. It then runs
 * precalc on the wall and on its neighbors, which fill the per-direction hasFort and needStep
 * flags, and unions every redrawn tile into one screen refresh. The drawing methods read those
 * flags through the map orientation to decide which battlements, steps and edge lines to paint and
 * in what order. applyTop and performUndo switch between plain and loop tops, adjusting the
 * account and recording each change with UndoMgr.
 */
package com.nordeno.castellan;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Holds both wall kinds; any itsWallType other than kSWall is treated as kTWall by getAcctCode,
 * getExtraHeight and getUnitOffset. Implements UndoMgr.Undoer so that kUndoTop records can be
 * replayed through performUndo.
 */
class WallTile extends Tile implements UndoMgr.Undoer
{
	static final long serialVersionUID = -4174983538088677192L;
	static final int kSWall = 0;
	static final int kTWall = 1;
	// 13*3 pixels wide
	static final int kBmtDrawWidth = 39;
	/**
	 * kBmtDrawLHeight and kBmtDrawSHeight are the heights of the slanted battlement pieces used on
	 * sloped tiles; the flat pieces use 49 by 39, matching kBmtDrawHeight and kBmtDrawWidth.
	 */
	static final int kBmtDrawHeight = 49;
	static final int kBmtDrawLHeight = 63;
	static final int kBmtDrawSHeight = 35;
	/**
	 * Values for itsDamage; draw paints the first crack overlay for kLightDamage and the second
	 * for any higher value.
	 */
	static final int kNoDamage = 0;
	static final int kLightDamage = 1;
	static final int kHeavyDamage = 2;
	/**
	 * Pixel heights of the two wall kinds, used to lift a standing unit in getUnitOffset and as
	 * the hit thickness in pixPtIn.
	 */
	static final int kSWallHeight = 51;
	static final int kTWallHeight = 66;
	static final int kBmtWidth = 5;
	static final int kBmtHeight = 22;
	/**
	 * Values for itsTopType; moving to kLoopTop debits BuilderAccount.kLoop and leaving it credits
	 * that amount back.
	 */
	static final byte kPlainTop = 0;
	static final byte kLoopTop = 1;

	// a wall is a castle wall
	//
	// this class covers both castle wall and tall wall

	protected boolean hasFort [] = new boolean[4];	// outside builtup if true
	/**
	 * Both arrays are indexed by absolute direction, as given to MapUtils.movePointAbs in precalc;
	 * drawing maps a screen side n to index (n + itsOrient) % 4.
	 */
	protected boolean needStep [] = new boolean[4];
	int itsDamage = 0;				//   none, light or heavy
	private int itsWallType;		// castle wall or tall wall
	private byte itsTopType;		//   plain top, loop top

	/**
	 * Returns false for any tile that is not a WallTile, null included, since instanceof is false
	 * on null.
	 */
	static boolean isWallType(Tile theTile, int theType)
	{
		return (theTile instanceof WallTile
					&& ((WallTile) theTile).itsWallType == theType);
	}


	/**
	 * Checks run in this order: on the buildable board, then dirt with slope below 4, then the
	 * account debit. A rejected spot therefore never charges. fPop only controls the sound and
	 * message; a failed debit returns false without either here.
	 */
	static boolean make(Map theMap, int theXIndex, int theYIndex,
				int theWallType, boolean fPop)
	{
		Tile aDirt = theMap.itsTiles[theXIndex][theYIndex];

		if (!MapUtils.onBuildableBoard(theMap, theXIndex, theYIndex)) {
			if (fPop) {
				SoundMgr.inst().play(SoundMgr.kUserError);
				App.gBuilder.setMsg(BldTile.kErrTooFar);
			}
			return false;
		}
		// Slopes of 4 and up are refused here, and changeSlope removes a wall whose slope later
		// reaches 4 or more.
		if (!(aDirt instanceof DirtTile) || aDirt.itsSlope >= 4) {
			if (fPop) {
				SoundMgr.inst().play(SoundMgr.kUserError);
				App.gBuilder.setMsg("Wall can't go here");
			}
			return false;
		}
		if (!theMap.itsAccount.debitAcct(theWallType==kSWall ? BuilderAccount.kSWall : BuilderAccount.kTWall)) {
			return false;
		}
		WallTile theWall = new WallTile(aDirt, theXIndex, theYIndex, theWallType);
		// The wall must be in itsTiles before any precalc runs, because neighbors' precalc methods
		// read itsTiles to find it.
		theMap.itsTiles[theXIndex][theYIndex] = theWall;

		theWall.precalc(theMap, theXIndex, theYIndex);
		// The rectangle from redrawing this tile is passed into precalcNeighbors, which grows it
		// with each neighbor it redraws; refreshScreenTiles then updates the whole area once.
		MapDraw.refreshScreenTiles(theMap,
				// wall sticks up above the others, have to include in the update rect
				theWall.precalcNeighbors(theMap, theXIndex, theYIndex, true,
							MapDraw.redrawTileHoldRefresh(theMap, theXIndex,
										theYIndex, aDirt.itsHeight, null)));
		return true;
	}


	/**
	 * Mirrors the checks in make without charging anything. The point is added to aShape whenever
	 * the current tile allows drag display, even when the result is false, so the drag outline can
	 * include spots that cannot be built.
	 */
	static boolean getStructShape(Map theMap, int theXIndex, int theYIndex,
				Vector aShape)
	{
		Tile aTile = theMap.itsTiles[theXIndex][theYIndex];

		if (aTile.canShowDrag()) {
			aShape.addElement(new Point(theXIndex, theYIndex));
		}
		if (!MapUtils.onBuildableBoard(theMap, theXIndex, theYIndex)) {
			return false;
		}
		return (aTile instanceof DirtTile && aTile.itsSlope < 4);
	}


	/**
	 * Puts dirt back through DirtTile.make, then refunds the wall's cost and the loop top if there
	 * is one. The refunds read this object's fields, which still hold their values after the tile
	 * is replaced. Always returns true.
	 */
	boolean unmake(Map theMap, int theXIndex, int theYIndex, boolean fPop)
	{
		DirtTile.make(theMap, theXIndex, theYIndex, fPop, true);
		theMap.itsAccount.creditAcct(getAcctCode());
		if (hasLoop()) {
			theMap.itsAccount.creditAcct(BuilderAccount.kLoop);
		}
		return true;
	}


	void restore()
	{
		setDamage(kNoDamage);
	}


	void setDamage(int theDamage)
	{
		itsDamage = theDamage;
	}


	int getAcctCode()
	{
		return (itsWallType==kSWall ? BuilderAccount.kSWall : BuilderAccount.kTWall);
	}


	boolean canShowDrag()
	{
		return false;
	}


	boolean hasLoop()
	{
		return (itsTopType == kLoopTop);
	}


	/**
	 * Before restoring the top stored in info, it records the current top as a new kUndoTop item
	 * so the undo can itself be reversed. Other undo types go to Tile.
	 */
	public boolean performUndo(Map theMap, int theType, Object info)
	{
		if (theType == kUndoTop) {
			UndoMgr.inst().addItem(this, kUndoTop, new Byte(itsTopType));
			itsTopType = ((Byte) info).byteValue();
			return true;
		}
		return super.performUndo(theMap, theType, info);
	}


	/**
	 * Lifts yc by the tile's elevation, draws any cliff, then the wall sprite, the battlements and
	 * steps, and the crack overlay last. yOff equals minus the wall height: 73 - 22 = 51 for
	 * kSWall and 88 - 22 = 66 for kTWall.
	 */
	void draw(Graphics g, int xc, int yc, Map theMap, int xView, int yView)
	{
		if (theMap.getWireframe()) {
			drawWireframe(g, xc, yc, theMap, xView, yView);
			return;
		}
		yc = yc - itsElev * kElevOffset;

		//if something at this elevation
		if (itsCliff > 0) {
			drawCliff(g, xc, yc, theMap, xView, yView);
		}

		// adjust for the wall height
		int yOff = -(getExtraHeight() - 22);

		// pick a sprite, plain top first
		int aPict = (itsWallType==kSWall ? ImgBank.kSWallBase : ImgBank.kTWallBase);

		if (itsSlope >= 0) {
			yOff -= kElevOffset;
			// Picks one of four sloped sprites by slope direction relative to the view; for
			// example, slope 1 at orient 3 gives (1 + 4 - 3) % 4 = 2, so the base picture plus 3.
			aPict += 1 + (itsSlope + 4 - theMap.itsOrient) % 4;
		}

	   // Copies a strip 67 pixels wide whose height runs from the wall top down to the tile's
	   // bottom point; for kSWall that is 46 + 51 + 1 = 98 rows.
	   g.drawImage(ImgBank.inst().getPict(ImgBank.kTypeFort, aPict, ImgBank.srcPt),
			 xc, yc+yOff, xc+67, yc + yOff + (46-yOff+1),
			 ImgBank.srcPt.x, ImgBank.srcPt.y,
			 ImgBank.srcPt.x + 67, ImgBank.srcPt.y + (46-yOff+1),
			 App.gFrame);

		drawWallExtra(g, xc, yc, theMap, xView, yView);

		// The cracks are a 65 by 68 picture placed from yc - 22 down to yc + 46.
		if (itsDamage > kNoDamage) {
			aPict = (itsDamage == kLightDamage ? ImgBank.kWallCracks1 : ImgBank.kWallCracks2);
			yOff = 68;
			int aXOff = 65;
			g.drawImage(ImgBank.inst().getPict(ImgBank.kTypeFort, aPict, ImgBank.srcPt),
				 xc, yc + (46 - yOff), xc+aXOff,
				 yc + (46 - yOff) + yOff,
				 ImgBank.srcPt.x, ImgBank.srcPt.y,
				 ImgBank.srcPt.x + aXOff, ImgBank.srcPt.y + yOff, App.gFrame);
		}
	}

	/**
	 * Draws the tile as a box of lines. x0 to x3 are the left, top, right and bottom corners of
	 * the ground diamond. On a slope, the two corners on the raised side move up 14 pixels:
	 * relative direction 0 lifts left and top, 1 lifts top and right, and so on around.
	 */
	void drawWireframe(Graphics g, int xc, int yc, Map theMap, int xView, int yView)
	{
		drawPlain(g, xc, yc, theMap, xView, yView);
		yc = yc - itsElev * kElevOffset;
		int x0 = xc + 1;
		int y0 = yc + 23;
		int x1 = xc + 33;
		int y1 = yc + 1;
		int x2 = xc + 66 - 1;
		int y2 = yc + 23;
		int x3 = xc + 33;
		int y3 = yc + 46 - 1;

		//fix for slope
		if (itsSlope >= 0) {
			int aDir = (itsSlope + 4 - theMap.itsOrient) % 4;
			if (aDir==0 || aDir==3) {
				y0 -= 14;
			}
			if (aDir==0 || aDir==1) {
				y1 -= 14;
			}
			if (aDir==1 || aDir==2) {
				y2 -= 14;
			}
			if (aDir==2 || aDir==3) {
				y3 -= 14;
			}
		}

		g.setColor(BldTile.kWireColor);
		// Negative, so adding it moves each corner up by the wall height, 51 or 66, to form the
		// top outline.
		int aWallHeight = -(getExtraHeight() - 22);
		//bottom edges
		g.drawLine(x0, y0, x1, y1);
		g.drawLine(x1, y1, x2, y2);
		g.drawLine(x2, y2, x3, y3);
		g.drawLine(x3, y3, x0, y0);
		//top edges
		g.drawLine(x0, y0 + aWallHeight, x1, y1 + aWallHeight);
		g.drawLine(x1, y1 + aWallHeight, x2, y2 + aWallHeight);
		g.drawLine(x2, y2 + aWallHeight, x3, y3 + aWallHeight);
		g.drawLine(x3, y3 + aWallHeight, x0, y0 + aWallHeight);
		//vert edges
		g.drawLine(x0, y0, x0, y0 + aWallHeight);
		g.drawLine(x1, y1, x1, y1 + aWallHeight);
		g.drawLine(x2, y2, x2, y2 + aWallHeight);
		g.drawLine(x3, y3, x3, y3 + aWallHeight);

		drawBackEdges(g, xc, yc, theMap);
		if (itsUnit != null) {
			itsUnit.draw(g, xc, yc, theMap);
		}
		drawFrontEdges(g, xc, yc, theMap);
	}

	/**
	 * Paints in back-to-front order so nearer parts overlap farther ones: back edges, back
	 * battlements (screen east, north), back steps, the unit, front steps, front battlements
	 * (west, south), front edges. A battlement is drawn only on a side with no fort neighbor. yOff
	 * sits 22 pixels higher than in draw, and the steps add those 22 back.
	 */
	void drawWallExtra(Graphics g, int xc, int yc, Map theMap, int xView, int yView)
	{
		// adjust for the wall height
		int yOff = -getExtraHeight();

		// same tweak as above for slope
		if (itsSlope >= 0) {
			yOff -= kElevOffset;
		}

		// figure the abs orientation numbers
		int aNorthNum = theMap.itsOrient % 4;
		int anEastNum = (1 + theMap.itsOrient) % 4;
		int aSouthNum = (2 + theMap.itsOrient) % 4;
		int aWestNum = (3 + theMap.itsOrient) % 4;

		// first the back edges of the mountain
		drawBackEdges(g, xc, yc, theMap);

		// then back parts of the battlement
		if (!hasFort[anEastNum]) {
			drawBattlementSection(g, xc, yc + yOff, theMap, xView, yView,
					1);
		}
		if (!hasFort[aNorthNum]) {
			drawBattlementSection(g, xc, yc + yOff, theMap, xView, yView,
										0);
		}

		// steps on back facing walls
		if (needStep[aNorthNum]) {
			drawStep(g, xc, yc + yOff + 22, theMap, xView, yView,
					0);
		}
		if (needStep[anEastNum]) {
			drawStep(g, xc, yc + yOff + 22, theMap, xView, yView,
					1);
		}

		// unit appears, it's behind the front wall steps
		// be sure that drawing this unit precedes drawing the front
		// walls etc that will overlap it
		if (itsUnit != null) {
			itsUnit.draw(g, xc, yc, theMap);
		}

		// steps on front facing walls
		if (needStep[aSouthNum]) {
			drawStep(g, xc, yc + yOff+22, theMap, xView, yView, 2);
		}
		if (needStep[aWestNum]) {
			drawStep(g, xc, yc + yOff+22, theMap, xView, yView, 3);
		}

		// now the front parts of the battlement
		if (!hasFort[aWestNum]) {
			drawBattlementSection(g, xc, yc + yOff, theMap, xView, yView,
										3);
		}
		if (!hasFort[aSouthNum]) {
			drawBattlementSection(g, xc, yc + yOff, theMap, xView, yView,
										2);
		}

		drawFrontEdges(g, xc, yc, theMap);
	}

	/**
	 * Outside wireframe mode it draws a three-pixel-thick line along the top of the back north and
	 * east sides. This happens only where testEdgeFlag accepts the side for theDir and that side
	 * joins a fort, and the line is raised 15 pixels where a step sits there.
	 */
	void drawBackEdgeLines(Graphics g, int theXScrCoord, int theYScrCoord,
			Map theMap, byte theDir, Color theColor)
	{
		if (theMap.getWireframe()) {
			super.drawBackEdgeLines(g, theXScrCoord, theYScrCoord, theMap,
					theDir, theColor);
			return;
		 }
		g.setColor(theColor);

		int yOff = -(getExtraHeight() - 22);

		int aNorthNum = theMap.itsOrient % 4;
		int anEastNum = (1 + theMap.itsOrient) % 4;

		int x0 = theXScrCoord;
		int y0 = theYScrCoord + yOff + 23;
		int x1 = theXScrCoord + 33;
		int y1 = theYScrCoord + yOff;
		int x2 = theXScrCoord + 66;
		int y2 = theYScrCoord + yOff + 23;

		//fix for slope
		if (itsSlope >= 0) {
			int aDir = (itsSlope + 4 - theMap.itsOrient) % 4;
			if (aDir==0 || aDir==3) {
				y0 -= 14;
			}
			if (aDir==0 || aDir==1) {
				y1 -= 14;
			}
			if (aDir==1 || aDir==2) {
				y2 -= 14;
			}
		}

		if (testEdgeFlag(aNorthNum, theDir)) {
			if (hasFort[aNorthNum]) {
				int y0tweak = y0;
				int y1tweak = y1;
				if (needStep[aNorthNum]) {
					y0tweak -= 15;
					y1tweak -= 15;
				}
				g.drawLine(x0, y0tweak - 1, x1 - 1, y1tweak);
				g.drawLine(x0, y0tweak, x1, y1tweak);
				g.drawLine(x0 + 1, y0tweak, x1, y1tweak + 1);
			}
		}
		if (testEdgeFlag(anEastNum,theDir)) {
			if (hasFort[anEastNum]) {
				int y1tweak = y1;
				int y2tweak = y2;
				if (needStep[anEastNum]) {
					y1tweak -= 15;
					y2tweak -= 15;
				}
				g.drawLine(x1 + 1, y1tweak, x2, y2tweak - 1);
				g.drawLine(x1, y1tweak, x2, y2tweak);
				g.drawLine(x1, y1tweak + 1, x2 - 1, y2tweak);
			}
		}
	}

	/**
	 * Tile's front edges are always drawn first; in wireframe mode nothing more is added.
	 * Otherwise the wall adds thick lines along the top of the south and west sides that join a
	 * fort. For kSWall the left and right corners sit at theYScrCoord - 73 + 22 + 23 = -28
	 * relative to the base.
	 */
	void drawFrontEdgeLines(Graphics g, int theXScrCoord, int theYScrCoord,
			Map theMap, byte theDir, Color theColor)
	{
		super.drawFrontEdgeLines(g, theXScrCoord, theYScrCoord, theMap,
				theDir, theColor);
		if (theMap.getWireframe()) {
			return;
		 }
		g.setColor(theColor);
		int yOff = -getExtraHeight();
		int yMid_bldTile = 23;// the offset of the top for a bldtile
		int aNorthNum = theMap.itsOrient % 4;
		int anEastNum = (1 + theMap.itsOrient) % 4;
		int aSouthNum = (2 + theMap.itsOrient) % 4;
		int aWestNum = (3 + theMap.itsOrient) % 4;

		int x0 = theXScrCoord;
		int y0 = theYScrCoord + yOff + 22 + yMid_bldTile;
		int x1 = theXScrCoord + 66;
		int y1 = theYScrCoord + yOff + 22 + yMid_bldTile;
		//yMax included because above has put us at yMid so can add half height for yMax
		int x2 = theXScrCoord + 33;
		int y2 = theYScrCoord + yOff + 22 + yMid_bldTile + 23;

		//fix for slope
		if (itsSlope >= 0) {
			int aDir = (itsSlope + 4 - theMap.itsOrient) % 4;
			if (aDir==0 || aDir==3) {
				y0 -= 14;
			}
			if (aDir==1 || aDir==2) {
				y1 -= 14;
			}
			if (aDir==2 || aDir==3) {
				y2 -= 14;
			}
		}

		if (testEdgeFlag(aSouthNum, theDir)) {
			if (hasFort[aSouthNum]) {
				g.drawLine(x1 - 1, y1, x2, y2 - 1);
				g.drawLine(x1, y1, x2, y2);
				g.drawLine(x1, y1 + 1, x2 + 1, y2);
			}
		}
		if (testEdgeFlag(aWestNum, theDir)) {
			if (hasFort[aWestNum]) {
				g.drawLine(x2, y2 - 1, x0 + 1, y0);
				g.drawLine(x2, y2, x0, y0);
				g.drawLine(x2 - 1, y2, x0, y0 + 1);
			}
		}
	}




	/**
	 * theDir is a screen side, 0 to 3. The offsets put the section in its quadrant: east moves 28
	 * right, west 20 down, south both. On a slope, the two sides running along it swap to slanted
	 * pieces, 63 or 35 high depending on the slope direction, and some sections move down 14 to
	 * sit on the lower ground.
	 */
	private void drawBattlementSection(Graphics g, int xc, int yc,
			Map theMap, int theXMarker, int theYMarker, int theDir)
	{
		switch (theDir) {
			case 0:
				;
				break;	// no deltas
			case 1:
				xc += 28;		// East
				break;
			case 2:
				xc += 28; yc += 20; // South
				break;
			case 3:
				yc += 20;	// West
				break;
		}
		int aBmtNum = theDir, aYSize = 49, aXSize = 39;
		if (itsSlope >= 0) {
			switch ((itsSlope + 4 - theMap.itsOrient) % 4) {
				case 0:
					if (theDir==1) {
						aBmtNum = 11;
						aYSize = kBmtDrawLHeight;
					} else if (theDir==3) {
						aBmtNum = 10;
						aYSize = kBmtDrawLHeight;
					}
					if (theDir==2) {
						yc += 14;
					}
					break;
				case 1:
					if (theDir==0) {
						aBmtNum = 8;
						aYSize = kBmtDrawLHeight;
					} else if (theDir==2) {
						aBmtNum = 9;
						aYSize = kBmtDrawLHeight;
					}
					if (theDir==3) {
						yc += 14;
					}
					break;
				case 2:
					if (theDir==1) {
						aBmtNum = 19;
						aYSize = kBmtDrawSHeight;
					} else if (theDir==3) {
						aBmtNum = 18;
						aYSize = kBmtDrawSHeight;
					}
					if (theDir!=2) {
						yc += 14;
					}
					break;
				case 3:
					if (theDir==0) {
						aBmtNum = 16;
						aYSize = kBmtDrawSHeight;
					} else if (theDir==2) {
						aBmtNum = 17;
						aYSize = kBmtDrawSHeight;
					}
					if (theDir!=3) {
						yc += 14;
					}
					break;
			}
		}
		// Loop tops use the same layout, shifted by kLoopOffset within the battlement pictures.
		if (itsTopType == kLoopTop) {
			aBmtNum += ImgBank.kLoopOffset;
		}
		// pull the battlement section off the battlement pic
		// each one is 13*3 pixels wide
	   g.drawImage(ImgBank.inst().getPict(ImgBank.kTypeBmt, aBmtNum, ImgBank.srcPt),
			 xc, yc, xc + aXSize, yc + aYSize,
			 ImgBank.srcPt.x, ImgBank.srcPt.y,
			 ImgBank.srcPt.x + aXSize, ImgBank.srcPt.y + aYSize, App.gFrame);
	}




	/**
	 * Steps use pictures 4 to 7, one per screen side. On a sloped tile, the side on the low edge
	 * is dropped 14 pixels. The side facing up the slope uses the slant-up picture and the side
	 * facing down uses the slant-down one; for example, relative slope 0 makes side 0 slant up,
	 * and side 2 slant down and drop. Any other theDir draws picture 0.
	 */
	private void drawStep(Graphics g, int xc, int yc, Map theMap, int theXMarker,
			int theYMarker, int theDir)
	{
		int aStepNum, aYOff = 0;
		int aXSize = 29, aYSize = 38;
		switch (theDir) {
			case 0:
				aStepNum = 4;
				xc += 7;
				yc -= 10;	break;
			case 1:
				aStepNum = 5;
				xc += 31;
				yc -= 10;	break;
			case 2:
				aStepNum = 6;
				xc += 31;
				yc += 11;	break;
			case 3:
				aStepNum = 7;
				xc += 7;
				yc += 11;	break;
			default:
				aStepNum = 0; 		break;
		}

		// if this crenel is in a sloped tile, then may have to jump it
		if (itsSlope >= 0) {
			int aSlope = (itsSlope + 4 - theMap.itsOrient) % 4;
			switch (aSlope) {
				case 0:
					if (theDir == 2) {
						aYOff = 14;
					}
					break;
				case 1:
					if (theDir == 3) {
						aYOff = 14;
					}
					break;
				case 2:
					if (theDir == 0) {
						aYOff = 14;
					}
					break;
				case 3:
					if (theDir == 1) {
						aYOff = 14;
					}
					break;
			}
			if ((theDir == 0 && aSlope == 0)		// side is angled up
			 || (theDir == 1 && aSlope == 1)
			 || (theDir == 2 && aSlope == 2)
			 || (theDir == 3 && aSlope == 3)) {
				aStepNum += ImgBank.kStepSlantUpOffset;
			}
			else if ((theDir == 0 && aSlope == 2)	// side is angled down
			 || (theDir == 1 && aSlope == 3)
			 || (theDir == 2 && aSlope == 0)
			 || (theDir == 3 && aSlope == 1)) {
				aStepNum += ImgBank.kStepSlantDownOffset;
			}
		}

	   g.drawImage(ImgBank.inst().getPict(ImgBank.kTypeSpecial, aStepNum, ImgBank.srcPt),
			 xc, yc + aYOff, xc + aXSize, yc + aYOff + aYSize,
			 ImgBank.srcPt.x, ImgBank.srcPt.y,
			 ImgBank.srcPt.x + aXSize, ImgBank.srcPt.y + aYSize, App.gFrame);
	}


	/**
	 * For each absolute direction it first clears both flags, so off-board neighbors leave them
	 * false. Next to stairs, a castle wall counts a fort only when the stairs lean back toward it:
	 * the neighbor in direction 1 must lean toward 3. Otherwise any wall or tower counts. A castle
	 * wall needs a step toward a tall wall or a kTCollar tower, except on the two sides running
	 * along its slope. Always returns true.
	 */
	boolean precalc(Map theMap, int theXIndex, int theYIndex)
	{
		Point aPt = new Point();

		// figure which neighbors have forts and how high
		for (int i = 0; i <= 3; ++i) {
			aPt.setLocation(theXIndex, theYIndex);
			MapUtils.movePointAbs(aPt, i);

			hasFort[i] = false;
			needStep[i] = false;
			if (MapUtils.onBoard(theMap, aPt.x, aPt.y)) {
				Tile aTile = theMap.itsTiles[aPt.x][aPt.y];
				// castle wall next to stairs: fort only where the stairs lean toward it
				if (itsWallType==kSWall && aTile instanceof StairTile) {
					hasFort[i] = ((StairTile) aTile).getLeanDir() == (i+2) % 4;
				}
				else {
					hasFort[i] = aTile instanceof WallTile
								|| aTile instanceof TowerTile;
				}

				// if abutting tall wall and i am short
				// also if this is a tower with collar and i am short
				needStep[i] = itsWallType==kSWall && aTile instanceof WallTile
								&& ((WallTile)aTile).itsWallType==kTWall;
				if (itsWallType==kSWall && aTile instanceof TowerTile
									&& ((TowerTile)aTile).getCollar() == TowerTile.kTCollar) {
					needStep[i] = true;
				}

				// no steps on the sides that run along the slope
				if ((itsSlope == 0 || itsSlope == 2) && (i==1 || i==3)) {
					needStep[i] = false;
				}
				else if ((itsSlope == 1 || itsSlope == 3) && (i==0 || i==2)) {
					needStep[i] = false;
				}
			}
		}
		return true;
	}


	/**
	 * After Tile updates the slope, a wall left on slope 4 or more is replaced by dirt with a
	 * refund and no sound or message. This is skipped while UndoMgr is playing back, so replayed
	 * changes do not remove the wall again.
	 */
	void changeSlope(Map theMap, int theXIndex, int theYIndex, int theSlope)
	{
		super.changeSlope(theMap, theXIndex, theYIndex, theSlope);

		// a wall can't stay on a slope it couldn't be built on
		if (itsSlope >= 4 && !UndoMgr.inst().inPlayback()) {
			unmake(theMap, theXIndex, theYIndex, false);
		}
	}

	/**
	 * 73 for kSWall, 88 otherwise; callers subtract 22 to get the drawn wall height of 51 or 66.
	 */
	int getExtraHeight()
	{
		return (itsWallType==kSWall ? 73 : 88);
	}

	/**
	 * Raises a standing unit by the wall's height so it is drawn on top of the wall.
	 */
	void getUnitOffset(int theAbsOrient, Point theOffset)
	{
		super.getUnitOffset(theAbsOrient, theOffset);
		theOffset.y -= (itsWallType==kSWall ? kSWallHeight : kTWallHeight);
	}

	/**
	 * Uses the unit's color when getUnitColor supplies one, otherwise black; always returns true.
	 */
	boolean getOverviewColor(Color[] theColor)
	{
		 if (getUnitColor(theColor)) {
		 	return true;
		 }
		 theColor[0] = Color.black;
		 return true;
	}

	/**
	 * The old top is recorded for undo before anything else, even when nothing changes or the
	 * debit fails. Asking for a loop on a plain top charges kLoop and stays plain if the account
	 * refuses. Asking for a loop on a loop top turns it back to plain with a refund, so that
	 * request acts as a toggle.
	 */
	void applyTop(Map theMap, int theXIndex, int theYIndex,
					byte theNewTop, boolean fDraw)
	{
		UndoMgr.inst().addItem(this, kUndoTop, new Byte(itsTopType));

		if (theNewTop == kPlainTop) {
			if (itsTopType == kLoopTop) {
				theMap.itsAccount.creditAcct(BuilderAccount.kLoop);
			}
			itsTopType = kPlainTop;
		}

		else if (theNewTop == kLoopTop) {
			if (itsTopType == kPlainTop) {
				if (theMap.itsAccount.debitAcct(BuilderAccount.kLoop)) {
					itsTopType = kLoopTop;
				}
			}
			else if (itsTopType == kLoopTop) {
				theMap.itsAccount.creditAcct(BuilderAccount.kLoop);
				itsTopType = kPlainTop;
			}
		}
		if (fDraw) {
			MapDraw.redrawTile(theMap, theXIndex, theYIndex, itsHeight);
		}
	}


	/**
	 * Changes the caller's thePt.y by adding the elevation offset. The point must lie inside x 0
	 * to 66 and above the two lower edges of the diamond, which are raised by any cliff. It must
	 * also lie below the top edges, which are raised by yThick. In wireframe mode yThick is 0;
	 * otherwise it is the wall height plus 22 when neither back side joins a fort, for example 51
	 * + 22 = 73 for a castle wall.
	 */
	boolean pixPtIn(Point thePt, Map theMap, int theXIndex, int theYIndex)
	{
		if (thePt.x < 0 || thePt.x > 66) {
			return false;
		}

		// don't use simple height ref here, use profile of mountain
		thePt.y += itsElev * kElevOffset;
		double aFactor0 = 0.696969696969697;
		if (thePt.y > ((-aFactor0 * thePt.x)
							+ 69 + itsCliff*kElevOffset)) {
			return false;
		}
		if (thePt.y > ((aFactor0 * thePt.x)
							+ 23 + itsCliff*kElevOffset)) {
			return false;
		}

		int yThick = 0;
		if (!theMap.getWireframe()) {
			yThick = (itsWallType == kSWall) ? kSWallHeight : kTWallHeight;
			int aNorthNum = theMap.itsOrient % 4;
			int anEastNum = (1 + theMap.itsOrient) % 4;
			if (!hasFort[aNorthNum] && !hasFort[anEastNum]) {
				yThick += 22;
			}
		}

		if (itsSlope < 0) {
			if (thePt.y < ((-aFactor0 * thePt.x)
							+ 23) - yThick) {
				return false;
			}
			if (thePt.y < ((aFactor0 * thePt.x)
							- 23) - yThick) {
				return false;
			}
		}
		else {
			double aFactor1 = 1.121212121212121;
			double aFactor2 = 0.2727272727272727;
			// For slopes 0 to 3 this is the slope direction relative to the view; for example,
			// slope 2 at orient 1 gives 0 + (2 + 4 - 1) % 4 = 1. Slopes of 4 and up give 4 or
			// more, which match no case, so only the lower-edge checks apply.
			int aRemainingSlope = (itsSlope/4 * 4) + (itsSlope + 4 - theMap.itsOrient) % 4;
			switch (aRemainingSlope) {
				case 0:
					if (thePt.y < ((-aFactor0 * thePt.x)
							+ 23 - 14) - yThick) {
						return false;
					}
					if (thePt.y < ((aFactor1 * thePt.x)
							- 28 - 23) - yThick) {
						return false;
					}
					break;
				case 1:
					if (thePt.y < ((-aFactor1 * thePt.x)
							+ 23) - yThick) {
						return false;
					}
					if (thePt.y < ((aFactor0 * thePt.x)
							- 23 - 14) - yThick) {
						return false;
					}
					break;
				case 2:
					if (thePt.y < ((-aFactor0 * thePt.x)
							+ 23) - yThick) {
						return false;
					}
					if (thePt.y < ((aFactor2 * thePt.x)
							+ 14 - 23) - yThick) {
						return false;
					}
					break;
				case 3:
					if (thePt.y < ((-aFactor2 * thePt.x)
							+ 23 - 14) - yThick) {
						return false;
					}
					if (thePt.y < ((aFactor0 * thePt.x)
							- 23) - yThick) {
						return false;
					}
					break;
			}
			return true;
		}
		return true;
	}


	//	walls can impact fort, step configs on neighbors
	Rectangle precalcNeighbors(Map theMap, int theXIndex, int theYIndex,
			boolean fDraw, Rectangle theDirtyArea)
	{
		// Re-runs precalc on the tiles one and two steps away in each of the four directions, then
		// on the four diagonal corners, using view-relative moves. When fDraw is set, each
		// neighbor whose precalc returns true is redrawn and its area is merged into theDirtyArea,
		// which is returned.
		Point aPt = new Point();
		// need a third ring of tiles for walls....
		// scan ring direct orth
		for (int j = 0; j <= 3; ++j) {
			aPt.setLocation(theXIndex, theYIndex);
			for (int i = 0; i < 2; ++i) {
				MapUtils.movePoint(theMap.itsOrient, aPt, j);
				if (MapUtils.onBoard(theMap, aPt.x, aPt.y)
						&& theMap.itsTiles[aPt.x][aPt.y].precalc(theMap, aPt.x, aPt.y)
						&& fDraw) {
					theDirtyArea = MapDraw.redrawTileHoldRefresh(theMap,
							aPt.x, aPt.y,
							theMap.itsTiles[aPt.x][aPt.y].itsHeight, theDirtyArea);
				}
			}
		}

		// and now ring of corners
		for (int j = 0; j <= 3; ++j) {
			aPt.setLocation(theXIndex, theYIndex);
			MapUtils.movePoint(theMap.itsOrient, aPt, j);
			// Wraps direction 3 to 0 so the four corners come from the direction pairs 0+1, 1+2,
			// 2+3 and 3+0.
			int jj = (j+1 <= 3) ? j+1 : 0;
			MapUtils.movePoint(theMap.itsOrient, aPt, jj);

			if (MapUtils.onBoard(theMap, aPt.x, aPt.y)
					&& theMap.itsTiles[aPt.x][aPt.y].precalc(theMap, aPt.x, aPt.y)
					&& fDraw) {
				theDirtyArea = MapDraw.redrawTileHoldRefresh(theMap, aPt.x, aPt.y,
							theMap.itsTiles[aPt.x][aPt.y].itsHeight, theDirtyArea);
			}
		}

		return theDirtyArea;
	}


	/**
	 * itsWallType is set before calcHeight runs because the height depends on it, and the top
	 * starts plain so a new wall carries no loop charge.
	 */
	WallTile(Tile theReplacedTile, int theXIndex, int theYIndex,
			int theWallType)
	{
		super(theReplacedTile, theXIndex, theYIndex);
		itsWallType = theWallType;
		itsTopType = kPlainTop;

		// height depends on the wall type
		calcHeight();
	}
}
