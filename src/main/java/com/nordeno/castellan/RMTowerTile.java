/*
 * Places and draws one footprint of a multi-tile round tower. make checks the footprint, debits
 * the builder account and swaps each footprint tile for an instance of this class. Only after that
 * does it run precalc on the new tiles, which fills the neighbour flags (fortNear, tNear,
 * stairNear) that drawing reads. draw layers the base, doors, collar with its battlements, top
 * battlement and front edges, choosing images by the sub-building index that getCurSubBld derives
 * from the map orientation. pixPtIn uses that same index for hit-testing.
 */
package com.nordeno.castellan;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

class RMTowerTile
	extends RTowerTile
{
	static final long serialVersionUID = 4588206347880289864L;

	/** Horizontal inset of midTower. */
	private static final int	kMTowerInset = 19;

	/** ASq of midTower ellipse. */
	private static final double	kMTowerASq = 2304.0;

	/** BSq of midTower ellipse. */
	private static final double	kMTowerBSq = 1089.0;

	/**
	 * When the shape check rejects the spot, make plays an error sound, sets a builder message and
	 * returns without charging. A failed debit also returns before any tile changes.
	 */
	static void make(Map map, int x, int y)
	{
		int n;
		Tile tile;
		Vector structPts = new Vector();

		if (!getStructShape(map, x, y, structPts, 2))
		{
			SoundMgr.inst().play(SoundMgr.kUserError);
			App.gBuilder.setMsg(TowerTile.bldErrStr);
			return;
		}

		if (!map.itsAccount.debitAcct(BuilderAccount.kRMTower))
			return;

		// Construct RMTowerTile objects.

		// Place new RMTowerTiles in the map quad array.

		Tile[] eTiles = new Tile[structPts.size()];
		int eT = 0;

		// Each new tile is built from the tile it replaces and gets its position in the shape list
		// as its part index, so eT always equals n.
		for (n = 0; n < structPts.size(); n++)
		{
			Point pt = (Point)structPts.elementAt(n);
			eTiles[eT] = map.itsTiles[pt.x][pt.y];
			RMTowerTile mTile = new RMTowerTile(eTiles[eT], pt.x, pt.y, eT);
			map.itsTiles[pt.x][pt.y] = mTile;
			eT++;
		}

		// Precalc the new midtower tiles.

		Rectangle rEffMap = null;

		// Precalc runs in a second pass so that every footprint tile already holds its new tile
		// when neighbours are examined. The null rectangle is passed straight through to
		// precalcNeighbors.
		for (n = 0; n < structPts.size(); n++)
		{
			Point pt = (Point)structPts.elementAt(n);
			tile = map.itsTiles[pt.x][pt.y];
			tile.precalc(map, pt.x, pt.y);
			tile.precalcNeighbors(map, pt.x, pt.y, false, rEffMap);
		}

		map.refresh();
	}
	int getAcctCode()
	{
		return BuilderAccount.kRMTower;
	}
	void draw(Graphics pane, int dx, int dy, Map map, int mx, int my)
	{
		if (map.getWireframe())
		{
			drawWireframe(pane, dx, dy, map, mx, my);
			return;
		}

		drawPlain(pane, dx, dy, map, mx, my);

		dy -= itsElev * kElevOffset;

		if (itsCliff > 0)
			drawCliff(pane, dx, dy, map, mx, my);

		// Draw the base shape.

		final int kTowerYOffset = -113;
		int yOff = kTowerYOffset;
		// By default the source strip runs from 113 px above dy to 47 px below it: 47 - (-113) =
		// 160 px tall.
		int iHeight = 47 - yOff;

		int idx = getCurSubBld(getDim(), map.itsOrient);
		int baseIdx = 0;

		// Sub-building 1 draws a 66 px strip. Sub-building 2 starts 17 px lower (yOff -96) and is
		// 17 px shorter (143), so its bottom edge stays the same.
		switch (idx)
		{
		case 0:	baseIdx = 0; break;
		case 1:	baseIdx = 8; iHeight = 66; break;
		case 2:	baseIdx = 4; yOff += 17; iHeight -= 17; break;
		case 3:	baseIdx = 1; break;
		}

		pane.drawImage(ImgBank.inst().getPict(ImgBank.kTypeRTower, baseIdx, ImgBank.srcPt),
			dx, dy + yOff,
			dx + 67, dy + yOff + iHeight,
			ImgBank.srcPt.x, ImgBank.srcPt.y,
			ImgBank.srcPt.x + 67, ImgBank.srcPt.y + iHeight,
			App.gFrame);

		// Later calls paint over earlier ones, so the front edges cover the doors, collar, unit
		// and battlement.
		drawDoors(pane, dx, dy, map, mx, my, idx);
		drawCollar(pane, dx, dy, map, mx, my, idx);
		drawBmt(pane, dx, dy, map, mx, my, idx);
		drawFrontEdges(pane, dx, dy, map);

		// Cracks are drawn only for sub-building 2. Light damage picks the first crack image and
		// any heavier level the second, placed 46 - 68 = -22 px from dy.
		if (itsDamage > kNoDamage && idx == 2)
		{
			final int kiDamageIdx = (itsDamage == kLightDamage) ? ImgBank.kWallCracks1 : ImgBank.kWallCracks2;
			final int kiDamageHeight = 68;
			final int kiDamageYOffset = 46 - kiDamageHeight;
			final int kiDamageWidth = 65;

			pane.drawImage(
				ImgBank.inst().getPict(ImgBank.kTypeFort, kiDamageIdx, ImgBank.srcPt),
				dx, dy + kiDamageYOffset,
				dx + kiDamageWidth, dy + kiDamageYOffset + kiDamageHeight,
				ImgBank.srcPt.x, ImgBank.srcPt.y,
				ImgBank.srcPt.x + kiDamageWidth, ImgBank.srcPt.y + kiDamageHeight,
				App.gFrame);
		}
	}
	/**
	 * Outside wireframe mode this draws a three-pixel-thick diagonal, 18 px across and 13 px up.
	 * It starts from the left base corner on sub-building 0 or the right corner on sub-building 3,
	 * and only when that side's edge flag is set.
	 */
	void drawBackEdgeLines(Graphics g, int dx, int dy, Map map, byte flags, Color clr)
	{
		if (map.getWireframe())
		{
			super.drawBackEdgeLines(g, dx, dy, map, flags, clr);
			return;
		}

		g.setColor(clr);

		final int kiBaseYOffset = 23;
		final int kiBaseWidth = 67;

		int orient0 = map.itsOrient % 4;
		int orient1 = (map.itsOrient + 1) % 4;

		int x1 = dx;
		int y1 = dy + kiBaseYOffset;
		int x2 = (dx + kiBaseWidth) - 1;
		int y2 = dy + kiBaseYOffset;

		final int kiDY = 13;
		final int kiDX = 18;

		int idx = getCurSubBld(getDim(), map.itsOrient);

		// An adjoining wall or stair lifts the edge start to the collar top: 51 px for a plain
		// collar, 66 px when getCollar reports a T-wall collar.
		if (fortNear[orient0])
			y1 -= (getCollar() == 2) ? 66 : 51;

		if (fortNear[orient1])
			y2 -= (getCollar() == 2) ? 66 : 51;

		if (idx == 0)
		{
			if (testEdgeFlag(orient0, flags))
			{
				g.drawLine(x1, y1 - 1, x1 + kiDX, y1 - kiDY - 1);
				g.drawLine(x1, y1, x1 + kiDX, y1 - kiDY);
				g.drawLine(x1 + 1, y1, x1 + kiDX, y1 - kiDY + 1);
			}
		}

		if (idx == 3)
		{
			if (testEdgeFlag(orient1, flags))
			{
				g.drawLine(x2, y2 - 1, x2 - kiDX, y2 - kiDY - 1);
				g.drawLine(x2, y2, x2 - kiDX, y2 - kiDY);
				g.drawLine(x2 - 1, y2, x2 - kiDX, y2 - kiDY + 1);
			}
		}

	}
	/**
	 * Any unit is drawn first so the battlement image covers it. Sub-building 1 draws the unit but
	 * no battlement.
	 */
	void drawBmt(Graphics pane, int dx, int dy, Map map, int mx, int my, int idx)
	{
		if (itsUnit != null)
		{
			itsUnit.draw(pane, dx, dy, map);
		}

		int iPict = 13;
		final int kbmtHeight = 40;
		int YOffset = -96;

		switch (idx) 
		{
		case 0: iPict = 13; YOffset += 6; break;
		case 1: return;
		case 2: iPict = 17; YOffset -= 7; break;
		case 3: iPict = 14; YOffset += 6; break;
		}

		pane.drawImage(ImgBank.inst().getPict(ImgBank.kTypeRTower, iPict, ImgBank.srcPt),
			dx, dy + YOffset,
			dx + 67, dy + YOffset + kbmtHeight,
			ImgBank.srcPt.x, ImgBank.srcPt.y,
			ImgBank.srcPt.x + 67, ImgBank.srcPt.y + kbmtHeight,
			App.gFrame);
	}
	/**
	 * Sub-building 1 gets no collar, back edges or collar battlements. The collar picture is 0, 1
	 * or 2 for sub-buildings 0, 2 and 3, plus 8 for the tall collar.
	 */
	void drawCollar(Graphics pane, int dx, int dy, Map map, int mx, int my, int idx)
	{

		int iPict;
		int iHeight;
		final int kiCollarWidth = 67;

		if (idx == 1)
			return;

		// Draw collar.

		int iCollarT = getCollar();

		if (iCollarT != 0) 
		{
			final int kiCollarBottom = 47;

			int top = iCollarT == 2 ? kTCollarYOffset : kSCollarYOffset;
			iPict = 0;

			if (idx == 2)
				iPict++;
			else if (idx == 3)
				iPict += 2;

			if (iCollarT == 2)
				iPict += 8;

			// The strip runs down to y 47: 47 - (-49) = 96 px for a short collar, 47 - (-64) = 111
			// px for a tall one.
			iHeight = kiCollarBottom - top;

			pane.drawImage(ImgBank.inst().getPict(ImgBank.kTypeCollar, iPict, ImgBank.srcPt),
				dx, dy + top,
				dx + kiCollarWidth, dy + top + iHeight,
				ImgBank.srcPt.x, ImgBank.srcPt.y,
				ImgBank.srcPt.x + kiCollarWidth, ImgBank.srcPt.y + iHeight,
				App.gFrame);
		}

		// Back edges and collar battlements are still drawn when getCollar returns 0.
		drawBackEdges(pane, dx, dy, map);
		drawCollarBmt(pane, dx, dy, map, idx);

	} // drawCollar

	/**
	 * Each piece needs a wall on its side that is not a stair, and no wall on the other side named
	 * in the same test, so walls on both sides give neither piece. A T-wall neighbour raises a
	 * piece by 15 px, or by 5 px for the second piece of sub-building 3.
	 */
	void drawCollarBmt(Graphics pane, int dx, int dy, Map map, int idx) {
		int orient0 = map.itsOrient % 4;
		int orient1 = (map.itsOrient + 1) % 4;
		int orient2 = (map.itsOrient + 2) % 4;
		int orient3 = (map.itsOrient + 3) % 4;

		final int kiBmtHeight = 49;
		int YOffset, XOffset;
		int iPict, iWidth;

		switch (idx)
		{
		case 0:

			if (fortNear[orient3] && !stairNear[orient3] && !fortNear[orient0]) {

				YOffset = tNear[orient3] == true ? -88 : -73;
				iWidth = 19;
				iPict = 0;

				pane.drawImage(ImgBank.inst().getPict(ImgBank.kTypeBmt, iPict, ImgBank.srcPt),
					dx, dy + YOffset,
					dx + iWidth, dy + YOffset + kiBmtHeight,
					ImgBank.srcPt.x, ImgBank.srcPt.y,
					ImgBank.srcPt.x + iWidth, ImgBank.srcPt.y + kiBmtHeight,
					App.gFrame);
			}

			if (fortNear[orient0] && !stairNear[orient0] && !fortNear[orient3]) {

				YOffset = tNear[orient0] == true ? -68 : -53;
				iWidth = 29;
				iPict = 3;

				pane.drawImage(ImgBank.inst().getPict(ImgBank.kTypeBmt, iPict, ImgBank.srcPt),
					dx, dy + YOffset,
					dx + iWidth, dy + YOffset + kiBmtHeight,
					ImgBank.srcPt.x, ImgBank.srcPt.y,
					ImgBank.srcPt.x + iWidth, ImgBank.srcPt.y + kiBmtHeight,
					App.gFrame);
			}

			break;

		case 1:
			return;

		case 2:

			if (fortNear[orient2] && !stairNear[orient2] && !fortNear[orient3]) {

				YOffset = tNear[orient2] == true ? -68 : -53;
				iWidth = 29;
				XOffset = 10;				// Notch from left edge.
				iWidth = 39 - XOffset;
				iPict = 3;

				// Source and destination both skip the left 10 px of picture 3, leaving a 29 px
				// strip drawn from x 10.
				pane.drawImage(ImgBank.inst().getPict(ImgBank.kTypeBmt, iPict, ImgBank.srcPt),
					dx + XOffset, dy + YOffset,
					dx + XOffset + iWidth, dy + YOffset + kiBmtHeight,
					ImgBank.srcPt.x + XOffset, ImgBank.srcPt.y,
					ImgBank.srcPt.x + XOffset + iWidth, ImgBank.srcPt.y + kiBmtHeight,
					App.gFrame);
			}

			if (fortNear[orient3] && !stairNear[orient3] && !fortNear[orient2]) {

				YOffset = tNear[orient3] == true ? -68 : -53;
				iWidth = 29;
				XOffset = 28;				// Offset from left edge.
				iPict = 2;

				pane.drawImage(ImgBank.inst().getPict(ImgBank.kTypeBmt, iPict, ImgBank.srcPt),
					dx + XOffset, dy + YOffset,
					dx + XOffset + iWidth, dy + YOffset + kiBmtHeight,
					ImgBank.srcPt.x, ImgBank.srcPt.y,
					ImgBank.srcPt.x + iWidth, ImgBank.srcPt.y + kiBmtHeight,
					App.gFrame);
			}

			break;

		case 3:

			if (fortNear[orient1] && !stairNear[orient1] && !fortNear[orient2]) {

				YOffset = tNear[orient1] == true ? -68 : -53;
				iWidth = 29;
				XOffset = 28;				// Offset from left edge.
				iWidth = 39 - 10;
				iPict = 2;

				pane.drawImage(ImgBank.inst().getPict(ImgBank.kTypeBmt, iPict, ImgBank.srcPt),
					dx + XOffset + 10, dy + YOffset,
					dx + XOffset + 10 + iWidth, dy + YOffset + kiBmtHeight,
					ImgBank.srcPt.x + 10, ImgBank.srcPt.y,
					ImgBank.srcPt.x+ 10 + iWidth, ImgBank.srcPt.y + kiBmtHeight,
					App.gFrame);
			}

			if (fortNear[orient2] && !stairNear[orient2] && !fortNear[orient1]) {

				YOffset = tNear[orient2] == true ? -79 : -74;		// Offset from top edge.
				XOffset = 28 + 20;
				iWidth = 19;
				iPict = 1;

				pane.drawImage(ImgBank.inst().getPict(ImgBank.kTypeBmt, iPict, ImgBank.srcPt),
					dx + XOffset, dy + YOffset,
					dx + XOffset + iWidth, dy + YOffset + kiBmtHeight,
					ImgBank.srcPt.x + 20, ImgBank.srcPt.y,
					ImgBank.srcPt.x + 20 + iWidth, ImgBank.srcPt.y + kiBmtHeight,
					App.gFrame);
			}

			break;
		}
		;

	} // drawCollarBmt

	/**
	 * Sub-building 0 shows only a door on side orient3, sub-building 3 only one on orient2, and
	 * sub-building 1 none. A tall door sits 15 px higher.
	 */
	void drawDoors(Graphics pane, int dx, int dy, Map map, int mx, int my, int idx) {
		int orient2 = (map.itsOrient + 2) % 4;
		int orient3 = (map.itsOrient + 3) % 4;
		int iPict;
		final int kiDoorWidth = 16;
		final int kiDoorHeight = 32;
		int yOffset, xOffset;

		switch (idx)
		{
		case 0:

			if (hasDoor[orient3])
			{
				yOffset = tallDoor[orient3] ? -62 : -47;
				xOffset = 18;
				iPict = 20;
				pane.drawImage(ImgBank.inst().getPict(ImgBank.kTypeSpecial, iPict, ImgBank.srcPt),
					dx + xOffset, dy + yOffset,
					dx + xOffset + kiDoorWidth, dy + yOffset + kiDoorHeight,
					ImgBank.srcPt.x, ImgBank.srcPt.y,
					ImgBank.srcPt.x + kiDoorWidth, ImgBank.srcPt.y + kiDoorHeight,
					App.gFrame);
			}

			break;

		case 2:

			// && binds tighter than ||, so picture 27 is used when both sides have doors or when
			// either side has a stair, even with no door.
			if (hasDoor[orient3] && hasDoor[orient2] || stairNear[orient3] || stairNear[orient2])
			{
				yOffset = tallDoor[orient3] ? -65 : -50;
				xOffset = 26;
				iPict = 27;
				pane.drawImage(ImgBank.inst().getPict(ImgBank.kTypeSpecial, iPict, ImgBank.srcPt),
					dx + xOffset, dy + yOffset,
					dx + xOffset + kiDoorWidth, dy + yOffset + kiDoorHeight,
					ImgBank.srcPt.x, ImgBank.srcPt.y,
					ImgBank.srcPt.x + kiDoorWidth, ImgBank.srcPt.y + kiDoorHeight,
					App.gFrame);
			}
			else if (hasDoor[orient3])
			{
				yOffset = tallDoor[orient3] ? -62 : -47;
				xOffset = 14;
				iPict = 21;
				pane.drawImage(ImgBank.inst().getPict(ImgBank.kTypeSpecial, iPict, ImgBank.srcPt),
					dx + xOffset, dy + yOffset,
					dx + xOffset + kiDoorWidth, dy + yOffset + kiDoorHeight,
					ImgBank.srcPt.x, ImgBank.srcPt.y,
					ImgBank.srcPt.x + kiDoorWidth, ImgBank.srcPt.y + kiDoorHeight,
					App.gFrame);
			}
			else if (hasDoor[orient2])
			{
				yOffset = tallDoor[orient2] ? -64 : -49;
				xOffset = 18 + 19;
				iPict = 21;
				pane.drawImage(ImgBank.inst().getPict(ImgBank.kTypeSpecial, iPict, ImgBank.srcPt),
					dx + xOffset, dy + yOffset,
					dx + xOffset + kiDoorWidth, dy + yOffset + kiDoorHeight,
					ImgBank.srcPt.x, ImgBank.srcPt.y,
					ImgBank.srcPt.x + kiDoorWidth, ImgBank.srcPt.y + kiDoorHeight,
					App.gFrame);
			}

			break;

		case 3:

			if (hasDoor[orient2])
			{
				yOffset = tallDoor[orient2] ? -58 : -43;
				xOffset = 40;
				iPict = 23;
				pane.drawImage(ImgBank.inst().getPict(ImgBank.kTypeSpecial, iPict, ImgBank.srcPt),
					dx + xOffset, dy + yOffset,
					dx + xOffset + kiDoorWidth, dy + yOffset + kiDoorHeight,
					ImgBank.srcPt.x, ImgBank.srcPt.y,
					ImgBank.srcPt.x + kiDoorWidth, ImgBank.srcPt.y + kiDoorHeight,
					App.gFrame);
			}

			break;
		}
	} // drawDoors

	/**
	 * This uses the stored sub-building index, not the view-rotated one, with two fixed sides for
	 * each index. It returns 0 when neither side has a wall, 2 when either side has a T-wall, and
	 * 1 otherwise. Any other index gives 0.
	 */
	int getCollar() {
		switch (itsSubBld)
		{
		case 0: if (!fortNear[0] && !fortNear[3]) return 0; return (!tNear[0] && !tNear[3]) ? 1 : 2;
		case 1: if (!fortNear[0] && !fortNear[1]) return 0; return (!tNear[0] && !tNear[1]) ? 1 : 2;
		case 2: if (!fortNear[2] && !fortNear[3]) return 0; return (!tNear[2] && !tNear[3]) ? 1 : 2;
		case 3: if (!fortNear[2] && !fortNear[1]) return 0; return (!tNear[2] && !tNear[1]) ? 1 : 2;
		}

		return 0;
	}
	/**
	 * The inherited unit position shifts 12 right and 9 up for sub-building 0, 9 up for 2, and 12
	 * left and 9 up for 3. Sub-building 1 keeps it.
	 */
	void getUnitOffset(int orient, Point off)
	{
		super.getUnitOffset(orient, off);

		switch (getCurSubBld(getDim(), orient))
		{
		case 0:
			off.x += 12;
			off.y -= 9;
			break;
		case 2:
			off.y -= 9;
			break;
		case 3:
			off.x -= 12;
			off.y -= 9;
			break;
		}
	}
	boolean pixPtIn(Point pt, Map map, int mx, int my)
	{
		// Check diamond.

		if (pt.x < 0 || pt.x > 67 - 1)
			return false;

		// The caller's point is changed in place: its y is shifted by the elevation before all
		// later tests.
		pt.y += itsElev * kElevOffset;

		// This is the slope of the diamond edges, 23/33. At x 33 the lower edges give y 46 and the
		// upper edges y 0, so (33, 23) lies inside.
		double m = 0.696969696969697;

		// Both lower edges move down by the cliff height, so points on the cliff face still count.
		if (pt.y > -m * pt.x + 69.0 + itsCliff * kElevOffset)
			return false;

		if (pt.y > m * pt.x + 23.0 + itsCliff * kElevOffset)
			return false;

		if (pt.y >= -m * pt.x + 23.0 &&
			pt.y >= m * pt.x - 23.0)
			return true;

		if (map.getWireframe())
			return false;

		// Check round parts.

		final int kMTowerYOffset = -92;

		// The rounded parts use an ellipse with half-axes 48 and 33 px (squares 2304 and 1089).
		switch (getCurSubBld(getDim(), map.itsOrient))
		{
		case 0:
			// For sub-building 0, anything right of the 19 px inset and below y -92 hits. Above
			// that, the test is the ellipse centred on the right edge at y -92.
			if (pt.x >= (kMTowerInset) && pt.y > kMTowerYOffset)
			{
				return true;
			}
			else
			{
				double aSq = kMTowerASq;
				double bSq = kMTowerBSq;
				double dX = 67 - pt.x;
				double dY = kMTowerYOffset - pt.y;

				return (dX * dX / aSq + dY * dY / bSq <= 1.0) ? true : false;
			}

		case 1:
			{
				double aSq = kMTowerASq;
				double bSq = kMTowerBSq;
				double dX = 34 - pt.x;
				double dY = -69 - pt.y;
				return (dX * dX / aSq + dY * dY / bSq <= 1.0) ? true : false;
			}

		case 2:
			// The two upper diamond edges are tested 96 px higher. The lower bounds already passed
			// earlier, so the hit area is the column between them.
			if (pt.y >= -m * pt.x + 23.0 - 96.0 && pt.y >= m * pt.x - 23.0 - 96.0)
				return true;
			break;

		case 3:

			// This mirrors case 0 with the ellipse centred at (0, -92). For example, (10, -100)
			// fails y > -92 but gives 100/2304 + 64/1089 ≈ 0.10 ≤ 1, so it is a hit.
			if (pt.x < 47 && pt.y > kMTowerYOffset)
			{
				return true;
			}
			else
			{
				double aSq = kMTowerASq;
				double bSq = kMTowerBSq;
				double dX = pt.x;
				double dY = pt.y - kMTowerYOffset;

				return (dX * dX / aSq + dY * dY / bSq <= 1.0) ? true : false;
			}
		}
		;

		return false;

	} // pixPtIn
	/**
	 * The kMTower type code and part index n, the position in make's shape list, are passed to the
	 * superclass.
	 */
	RMTowerTile(Tile src, int x, int y, int n)
	{
		super(src, x, y, kMTower, n);
	}
}
