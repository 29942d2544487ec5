/*
 * Turns a square footprint of map tiles into building tiles, removes them again, and draws them.
 * make asks getStructShape for the footprint and charges the base payment plus a distance-based
 * extra cost from getExtraCost. It then replaces each footprint tile with a BldTile that carries
 * its part index. unmake walks back from that index to the footprint's corner, puts dirt back,
 * recalculates neighbours and refunds the extra cost. The part index, the size from getDim and the
 * map orientation together pick which slice of the building image, or which wireframe outline
 * edges, each tile draws.
 */
package com.nordeno.castellan;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

class BldTile extends Tile {
	/**
	 * Well extra cost: distances up to this are free, each tile beyond adds kWellIncrementCost,
	 * and the total is capped at kWellMaxCost.
	 */
	private static final int kWellCloseDistance = 10;
	private static final int kWellIncrementCost = 5;
	private static final int kWellMaxCost = 100;
	/**
	 * Types from barracks to blacksmith pay kLumberShipCost when distanceToType with true returns
	 * -1 or more than this.
	 */
	private static final int kLumberThreshold = 20;
	private static final int kLumberShipCost = 50;
	
	static final long  serialVersionUID = -3261493496898657363L;
	
	/**
	 * Building type codes; kBarracks through kBlacksmith must stay consecutive because
	 * getExtraCost tests that range.
	 */
	static final int 	kHall				= 0;
	static final int 	kChapel				= 1;
	static final int 	kBarracks			= 2;
	static final int 	kStables			= 3;
	static final int 	kFletcher			= 4;
	static final int 	kCarpenter			= 5;
	static final int 	kBlacksmith			= 6;
	static final int 	kWell				= 7;
	static final int 	kOilPot				= 8;
	static final int	kOilPotReserved		= 9;

	static final Color	kWireColor			= Color.blue;
	
	static 	final String kErrTooFar 		= "Too far from center of the map";
	/**
	 * Static, so it is shared by all maps; getStructShape sets it to the reason of the last
	 * failing tile and make shows it.
	 */
	static 	String	bldErrStr;	
	
	static final int	kNoDamage			= 0;
	static final int	kLightDamage		= 1;
	static final int 	kHeavyDamage		= 2;
	
	static final Color kBldColor = new Color(106, 106, 53);
	
	int		itsBldType;
	/**
	 * Row-major position of this tile in its building's footprint, counted from the upper-left;
	 * unmake and ptInSameBld use sub % dim and sub / dim to get back to the corner.
	 */
	int		itsSubBld;
	/**
	 * The extra cost charged when the building was made, copied to every tile so unmake can refund
	 * it from whichever part it is called on.
	 */
	int 	itsExtraCost;
	int		itsDamage;
	boolean	isBurning;
	
	/**
	 * The fields are assigned before calcHeight runs, so it can read them.
	 */
	BldTile(Tile t, int x, int y, int bldType, int subBld, int extraCost) {
		super(t, x, y);
		itsBldType = bldType;
		itsSubBld = subBld;
		itsExtraCost = extraCost;
		itsDamage = kNoDamage;
		
		calcHeight();
	}
	
	/**
	 * Nothing changes if the footprint is invalid or debitAcct refuses pmtCode plus the extra
	 * cost, so a failed payment leaves the map untouched. Part indices follow the order in which
	 * getStructShape added points, which is row by row from the upper-left.
	 */
	static void make(Map map, int x, int y, int type, int pmtCode, int dim) {
		Vector v = new Vector();
		if (!getStructShape(map, x, y, v, dim)) {
			SoundMgr.inst().play(SoundMgr.kUserError);
			App.gBuilder.setMsg(bldErrStr);
			return;
		}
		
		// The extra cost is worked out from the clicked point, not from the footprint corner.
		int extraCost = getExtraCost(type, x, y);
		if (!map.itsAccount.debitAcct(pmtCode, extraCost)) {
			return;
		}
		
		// Historical maps don't show the extra-cost message.
		if (!map.isHistorical() && extraCost > 0) {
			App.gBuilder.setMsg("Extra cost: " + extraCost);
		}

		int subBld = 0;
		for (int i = 0; i < v.size(); ++i) {
			Point pt2 = (Point)v.elementAt(i);
			Tile t = map.itsTiles[pt2.x][pt2.y];
			BldTile b = new BldTile(t, pt2.x, pt2.y, type, subBld++, extraCost);
			map.itsTiles[pt2.x][pt2.y] = b; 
			b.precalc(map, pt2.x, pt2.y);
		}
		
		map.refresh();
	}

	//(x, y) is at the upper-left.  orient governs how this point gets rotated to the front. 
	static boolean getStructShape(Map map, int x, int y, Vector v, int dim) {		
		//turn x and y into the upper-left point of the building
		if (map.itsOrient == Map.kEast) {
			// East moves x back by dim-1 so the square still covers the clicked tile; e.g. with
			// dim 2 and x 10 the columns are 9 and 10.
			x = x - (dim - 1);
		} else if (map.itsOrient == Map.kSouth) {
			y = y - (dim - 1);
			x = x - (dim - 1);
		} else if (map.itsOrient == Map.kWest) {
			y = y - (dim - 1);
		} 

		Point pt = new Point();
		//special case a 3x3 structure
		if (dim == 3) {
			// A 3x3 anchor is moved one more tile up and one tile left, as seen in the current
			// orientation.
			pt.x = x;
			pt.y = y;
			MapUtils.movePoint(map.itsOrient, pt, Map.kUp); 
			MapUtils.movePoint(map.itsOrient, pt, Map.kLeft); 
			x = pt.x;
			y = pt.y;
		}
		
		// Only the corner is checked here; every other cell is checked in the loop below.
		if (!MapUtils.onBoard(map, x, y))
			return false;
		
		// Every footprint tile must match the corner's elevation.
		int elev = map.itsTiles[x][y].itsElev;
		boolean validSpot = true;
		// The loops don't stop at the first failure, so v gets every drag-showable tile and
		// bldErrStr ends up with the message of the last bad tile in row order.
		for (int dy = 0; dy < dim; ++dy) {
			for (int dx = 0; dx < dim; ++dx) {
				Tile t = MapUtils.onBoard(map, x + dx, y + dy) ? map.itsTiles[x + dx][y + dy] : null;
				if (t != null) {
					// Tiles whose canShowDrag is false, such as existing building tiles, are left
					// out of v.
					if (t.canShowDrag()) {
						v.addElement(new Point(x + dx, y + dy));
					}
				}
				if (!MapUtils.onBuildableBoard(map, x + dx, y + dy)) { 
					validSpot = false;	
					bldErrStr = kErrTooFar;
				} else if (!t.isEmpty() || t.itsElev != elev) {
					validSpot = false;	
					bldErrStr = "Building doesn't fit here";
				}
			}
		}
		
		return validSpot;
	}
	
	/**
	 * Worked examples: a well at distance 18 costs (18-10)*5 = 40, and one at 35 gives 125, which
	 * is capped to 100. A distance of -1 costs the full 100. Hall, chapel and oil-pot types cost
	 * nothing extra.
	 */
	static int getExtraCost(int bldType, int x, int y) {
		int cost = 0;
		if (bldType == BldTile.kWell) {
			int dist = MapUtils.distanceToType(x, y, false);
			if (dist == -1) {
				cost = kWellMaxCost;
			} else if (dist > kWellCloseDistance) {
				cost = (dist - kWellCloseDistance) * kWellIncrementCost;
			}
			
			cost = Math.min(kWellMaxCost, cost);
		} else if (bldType >= BldTile.kBarracks && bldType <= BldTile.kBlacksmith) {
			int dist = MapUtils.distanceToType(x, y, true);
			if (dist == -1 || dist > kLumberThreshold) {
				cost = kLumberShipCost;
			}
		}
		
		return cost;
	}
	
	//(x, y) identifies any part of the structure.
	boolean unmake(Map map, int x, int y, boolean precalc) {
		int dim = getDim();
		Point pt = new Point(x, y);
		int xx = pt.x - itsSubBld % dim;
		int yy = pt.y - itsSubBld / dim;
		
		// The old building tiles are kept so their neighbours can be recalculated after dirt has
		// replaced them all.
		Tile[] aTiles = new Tile[dim * dim]; 
		
		int cur = 0;
		for (int dy = 0; dy < dim; ++dy) {
			for (int dx = 0; dx < dim; ++dx) {
				aTiles[cur++] = map.itsTiles[xx + dx][yy + dy];
				DirtTile.make(map, xx + dx, yy + dy, false, false);
			}
		}
	
		// The second pass starts only after every tile is dirt, so no new tile's precalc sees a
		// leftover building part.
		cur = 0;
		Rectangle dirty = null;
		for (int dy = 0; dy < dim; ++dy) {
			for (int dx = 0; dx < dim; ++dx) {
				map.itsTiles[xx + dx][yy + dy].precalc(map, xx + dx, yy + dy);
				// precalcNeighbors runs on the removed tile; it skips neighbours that are still
				// buildings.
				aTiles[cur++].
					precalcNeighbors(map, xx + dx, yy + dy, precalc, dirty);
			}
		}
		
		// With precalc false, as when called from changeSlope, no refresh happens here.
		if (precalc) {
			map.refresh();
		}

		// Only the extra cost is refunded, to the account code for this building type.
		map.itsAccount.creditAcct(getAcctCode(), itsExtraCost);
		
		return true;
	}
	
	/**
	 * This keeps building tiles out of any new footprint that getStructShape collects.
	 */
	boolean canShowDrag() {
		return false;
	}
	
	void restore() {
		setBurning(false);
		setDamage(kNoDamage);
	}
	
	void setBurning(boolean isBurning) {
		this.isBurning = isBurning;
	}
	
	void setDamage(int damage) {
		itsDamage = damage;
	}
	
	void draw(Graphics g, int xCenter, int yCenter, Map map, int x, int y) {
		if (map.getWireframe()) {
			drawWireframe(g, xCenter, yCenter, map, x, y);
			return;
		}
		
		drawPlain(g, xCenter, yCenter, map, x, y);
		
		// Everything above the base is drawn at this elevation-adjusted y.
		int yAdj = yCenter - itsElev * kElevOffset;

		if (itsCliff > 0) {
			drawCliff(g, xCenter, yAdj, map, x, y);
		}

		drawBackEdges(g, xCenter, yAdj, map);
		
		// The slice is 67 px wide and 47 plus the extra height tall, and it starts extra-height px
		// above the tile; a hall gets 67x135 starting 88 px up.
		int yOffset = -getExtraHeight();
		Dimension dim = new Dimension(67, 47 - yOffset);
		
		int width = getDim();
		// Picks which part of the building image this tile shows after rotation.
		int offset = getCurSubBld(width, map.itsOrient);
		
		int imgSet = itsBldType;
		int sizeType = ImgBank.kTypeBigBld;
		if (width == 1) {
			sizeType = ImgBank.kTypeSmallBld;
		} else if (width == 2) {
			sizeType = ImgBank.kTypeMediumBld;
		}
		
		// getPict fills the shared srcPt and getPartOffset then adjusts it for this part, so these
		// two calls must stay in this order.
		Image img = ImgBank.inst().getPict(sizeType, imgSet, ImgBank.srcPt);
		ImgBank.getPartOffset(width, offset, ImgBank.srcPt);
		
		g.drawImage(img, xCenter, yAdj + yOffset, 
				xCenter + dim.width, yAdj + yOffset + dim.height,
				ImgBank.srcPt.x, ImgBank.srcPt.y, 
				ImgBank.srcPt.x + dim.width, ImgBank.srcPt.y + dim.height, 
				App.gFrame);
		
		// The crack overlay is 65x68 and starts 22 px above the tile top (46 - 68).
		if (itsDamage > kNoDamage) {
			int damageOffsets = itsDamage == kLightDamage ? ImgBank.kCracks1 : ImgBank.kCracks2;
			width = 65;
			int height = 68;
			int yDamageOffset = 46 - height;
			
			img = ImgBank.inst().getPict(ImgBank.kTypeSpecial, damageOffsets, ImgBank.srcPt);
			g.drawImage(img, xCenter, 
					yAdj + yDamageOffset, 
					xCenter + width, 
					yAdj + yDamageOffset + height,
					ImgBank.srcPt.x, ImgBank.srcPt.y, 
					ImgBank.srcPt.x + width, ImgBank.srcPt.y + height, 
					App.gFrame);
		}
		
		if (isBurning) {
			// Parts alternate between two flame images by the parity of their part index.
			int burningOffset = itsSubBld % 2 == 0 ? ImgBank.kFlames1 : ImgBank.kFlames2;
			width = 67;
			int height = 75;
			int yBurningOffset = 46 - height;
			
			img = ImgBank.inst().getPict(ImgBank.kTypeSpecial, burningOffset, ImgBank.srcPt);
			g.drawImage(img, xCenter, 
					yAdj + yBurningOffset, 
					xCenter + width, 
					yAdj + yBurningOffset + height,
					ImgBank.srcPt.x, ImgBank.srcPt.y, 
					ImgBank.srcPt.x + width, ImgBank.srcPt.y + height, 
					App.gFrame);		
		}
		
		drawFrontEdges(g, xCenter, yAdj, map);
	}
	
	void drawWireframe(Graphics g, int xCenter, int yCenter, Map map, int x, int y) {
		drawPlain(g, xCenter, yCenter, map, x, y);
		
		int yAdj = yCenter - itsElev * kElevOffset;

		// The flags pick which diamond edges get a base line and a raised line, and which corners
		// get a vertical post, so that only the building's outer outline is drawn.
		boolean left = false;
		boolean left3D = false;
		boolean right = false;
		boolean right3D = false;
		boolean front = false;
		boolean front3D = false;
		boolean back = false;
		boolean back3D = false;
		
		// A single tile draws every edge; for larger buildings the rotated part index decides
		// which edges lie on the outside, and the 3x3 centre part (4) draws none.
		switch (getDim()) {
			case 1:
				left = right = back = front = true;
				left3D = right3D = back3D = front3D = true;
				break;
			case 2:
				switch (getCurSubBld(2, map.itsOrient)) {
					case 0: 
						right = left = left3D = true;
						break;
					case 1: 
						right = front = right3D = true;
						break;
					case 2: 
						back = left = back3D = true;
						break;
					case 3: 
						front = back = front3D = true;
						break;
					default:
						break;
				}
				break;
			case 3:
				switch (getCurSubBld(3, map.itsOrient)) {
					case 2: 
						right = front = right3D = true;
						break;
					case 5: 
						front = true;
						break;
					case 8: 
						front = back = front3D = true;
						break;
					case 0: 
						right = left = left3D = true;
						break;
					case 6: 
						back = left = back3D = true;
						break;
					case 3: 
						left = true;
						break;
					case 1: 
						right = true;
						break;
					case 7: 
						back = true;
						break;
					case 4:
					default:
						break;
				}
				break;
		}
		
		// Corners of the 66x46 diamond, each inset by a pixel: (x1,y1) and (x2,y2) are the side
		// points, (x3,y3) the top and (x4,y4) the bottom.
		int x1 = xCenter + 1;
		int y1 = yAdj + 23;
		int x2 = xCenter + 66 - 1;
		int y2 = yAdj + 23;
		int x3 = xCenter + 33;
		int y3 = yAdj + 1;
		int x4 = xCenter + 33;
		int y4 = yAdj + 46 - 1;
		
		g.setColor(kWireColor);
		// Negative, so the second line of each edge sits getWireframeHeight px higher.
		int yDiff = -getWireframeHeight();
		if (right) {
			g.drawLine(x1, y1, x3, y3);
			g.drawLine(x1, y1 + yDiff, x3, y3 + yDiff);
		}
		
		if (front) {
			g.drawLine(x3, y3, x2, y2);
			g.drawLine(x3, y3 + yDiff, x2, y2 + yDiff);
		}
		
		if (back) {
			g.drawLine(x2, y2, x4, y4);
			g.drawLine(x2, y2 + yDiff, x4, y4 + yDiff);
		}
		
		if (left) {
			g.drawLine(x4, y4, x1, y1);
			g.drawLine(x4, y4 + yDiff, x1, y1 + yDiff);
		}
		
		if (left3D) {
			g.drawLine(x1, y1, x1, y1 + yDiff);
		}

		if (right3D) {
			g.drawLine(x3, y3, x3, y3 + yDiff);
		}

		if (front3D) {
			g.drawLine(x2, y2, x2, y2 + yDiff);
		}

		if (back3D) {
			g.drawLine(x4, y4, x4, y4 + yDiff);
		}
		
		drawBackEdges(g, xCenter, yAdj, map);
		
		if (itsUnit != null) {
			itsUnit.draw(g, xCenter, yAdj, map);
		}
		
		drawFrontEdges(g, xCenter, yAdj, map);
	}

	int getWireframeHeight() {
		return getExtraHeight();
	}
	
	/**
	 * Any non-negative slope change removes the building, except while undo is playing back, and
	 * it does so without a refresh.
	 */
	void changeSlope(Map map, int x, int y, int slope) {
		super.changeSlope(map, x, y, slope);
		if (slope >= 0 && !UndoMgr.inst().inPlayback()) {
			unmake(map, x, y, false);
		}
	}
	
	/**
	 * Recalculates the four orientation-relative neighbours of (x, y). When precalc is set, it
	 * grows rect to cover those that changed. The returned rect is the one passed in if nothing
	 * changed.
	 */
	Rectangle precalcNeighbors(Map map, int x, int y, boolean precalc, Rectangle rect) {
		Point pt = new Point();
		for (int dir = 0; dir <= 3; ++dir) {
			pt.setLocation(x, y);
			MapUtils.movePoint(map.itsOrient, pt, dir);
			if (MapUtils.onBoard(map, pt.x, pt.y)) {
				Tile t = map.itsTiles[pt.x][pt.y];
				//buildings recalculate themselves
				if (t instanceof BldTile) {
					continue;
				}
				if (t.precalc(map, pt.x, pt.y) && precalc) {
					rect = MapDraw.redrawTileHoldRefresh(map, pt.x, pt.y, 
							map.itsTiles[pt.x][pt.y].itsHeight, rect);
				}			
			}
		}
		
		return rect;
	}
	
	/**
	 * Tells whether (x, y) falls inside the footprint of the building at (ptX, ptY); e.g. a 2x2
	 * part 3 at (5, 5) has corner (4, 4), so (4, 5) is inside and (6, 5) is not.
	 */
	protected static boolean ptInSameBld(Map map, int ptX, int ptY, 
			int x, int y) {
		if (!(map.itsTiles[ptX][ptY] instanceof BldTile)) {
			return false;
		}
		
		BldTile b = (BldTile)map.itsTiles[ptX][ptY];
		
		int dim = b.getDim();		

		//get the upper left point of the building
		Point pt = new Point(ptX, ptY);
		int xx = pt.x - b.itsSubBld % dim;
		int yy = pt.y - b.itsSubBld / dim;

		if (x - xx < 0 || x - xx >= dim || y - yy < 0 || y - yy >= dim) {
			return false;
		}
		
		return true;
	}
	
	boolean getOverviewColor(Color[] aColors) {
		aColors[0] = kBldColor;
		return true;
	}
	
	//maps the stored part index to the image part for the current orientation
	int getCurSubBld(int dim, int orient) {
		int imgSubBld = itsSubBld;
		if (dim == 1 || orient == 0) {
			return imgSubBld;
		}
		
		if (dim == 2) {
			switch (itsSubBld) {
				case 0: //upper left
					return orient == 1 ? 2 : 
						orient == 2 ? 3 : 1;
				case 1: //upper right
					return orient == 1 ? 0 :
						orient == 2 ? 2 : 3;
				case 2: //lower left
					return orient == 1 ? 3 :
						orient == 2 ? 1 : 0;
				case 3: //lower right
					return orient == 1 ? 1 :
						orient == 2 ? 0 : 2;
				default:
					return 0;
			}
		} else {
			switch (itsSubBld) {
				case 0: //upper left
					return orient == 1 ? 6 :
						orient == 2 ? 8 : 2;
				case 1: //top center
					return orient == 1 ? 3 :
						orient == 2 ? 7 : 5;
				case 2: //upper right
					return orient == 1 ? 0 :
						orient == 2 ? 6 : 8;
				case 3: //left center
					return orient == 1 ? 7 :
						orient == 2 ? 5 : 1;
				case 4: //center
					return itsSubBld;
				case 5: //right center
					return orient == 1 ? 1 :
						orient == 2 ? 3 : 7;
				case 6: //lower left
					return orient == 1 ? 8 :
						orient == 2 ? 2 : 0;
				case 7: //bottom center
					return orient == 1 ? 5 :
						orient == 2 ? 1 : 3;
				case 8: //lower right
					return orient == 1 ? 2 :
						orient == 2 ? 0 : 6;
				//isn't possible
				default:
					return 0;
			}
		}
	}
	
	//height in px drawn above the tile
	int getExtraHeight() {
		switch (itsBldType) {
			case kHall:
			case kChapel:
				return 88;
			case kFletcher:
			case kCarpenter:
			case kBlacksmith:
			case kStables:
			case kBarracks:
				return 54;
			default:
				return 34;
		}
	}
	
	/**
	 * Footprint side in tiles; make, unmake and the drawing code all rely on this value for a
	 * given type.
	 */
	int getDim() {
		switch (itsBldType) {
			case kHall:
				return 3;
			case kChapel:
				return 3;
			case kFletcher:
				return 2;
			case kCarpenter:
				return 2;
			case kBlacksmith:
				return 2;
			case kStables:
				return 2;
			case kBarracks:
				return 2;
			case kWell:
			case kOilPot:
			case kOilPotReserved:
			default:
				return 1;
		}
	}

	/**
	 * The account that unmake refunds; kOilPotReserved and unknown types give -1.
	 */
	int getAcctCode() {
		switch (itsBldType) {
			case kHall:
				return BuilderAccount.kHall;
			case kChapel:
				return BuilderAccount.kChapel;
			case kFletcher:
				return BuilderAccount.kFletcher;
			case kCarpenter:
				return BuilderAccount.kCarpenter;
			case kBlacksmith:
				return BuilderAccount.kBlacksmith;
			case kStables:
				return BuilderAccount.kStables;
			case kBarracks:
				return BuilderAccount.kBarracks;
			case kWell:
				return BuilderAccount.kWell;
			case kOilPot:
				return BuilderAccount.kOilPot;
			default:
				return -1;
		}
	}
}
