package com.nordeno.castellan;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

class MapDraw
{
	// cached objects
	private static Point scratchPt = new Point();			// reused by eraseAtEdges to avoid allocations

	private static final Color kMapBackColor = Color.black;

	//------------------------------------------------------------
	// redrawAll
	//------------------------------------------------------------
	static void redrawAll(Map theMap)
	{
		if (theMap.itsBackBuffer == null) return;

		// get a Graphics object that draws into the back buffer image
		// then draw the tiles into it
		Graphics gMap = theMap.itsBackBuffer.getGraphics();
		gMap.setColor(theMap.getBackgroundColor());
		gMap.fillRect(0, 0, theMap.getBounds().width, theMap.getBounds().height);

		// Non-zero only when the visible area starts inside the border. For example, a border of 3
		// units with itsVisUnitRect.x = 1 starts drawing 2 tile widths in.
		int gHorizStart = Math.max(0, Map.kBorderWidthUnits - theMap.itsVisUnitRect.x) * Tile.kWidth;
		int gVertStart = Math.max(0, Map.kBorderHeightUnits - theMap.itsVisUnitRect.y) * Tile.kHeight;
		// shift by half a tile
		gHorizStart -= 33;
		gVertStart -= 23;

		Point place = new Point(theMap.itsVisTop.x, theMap.itsVisTop.y);
		Point tilePlace = new Point(place);
		int gHoriz = gHorizStart;
		int gVert = gVertStart;
		int itsVisUnitCols = theMap.itsVisCols;
		// Even rows draw itsVisCols tiles and odd rows one fewer, shifted 33 to the right. Each
		// row walks the map one kRight and one kDown per column.
		for (int row=0; row<theMap.itsVisRows; row++)
		{
			for (int col=0; col<itsVisUnitCols; col++)
			{
				// Off-board positions are skipped but the screen and map positions still advance,
				// so later tiles in the row stay aligned.
				if (MapUtils.onBoard(theMap, tilePlace.x, tilePlace.y))
				{
					Tile tile = theMap.itsTiles[tilePlace.x][tilePlace.y];
					tile.draw(gMap, gHoriz, gVert, theMap, tilePlace.x, tilePlace.y);
				}
				gHoriz += Tile.kWidth;
				MapUtils.movePoint(theMap.itsOrient, tilePlace, Map.kRight);
				MapUtils.movePoint(theMap.itsOrient, tilePlace, Map.kDown);
			}
			// alternate rows are staggered by half a tile
			if (row % 2 == 0)
			{
				gHoriz = gHorizStart + 33;
				MapUtils.movePoint(theMap.itsOrient, place, Map.kDown);
				itsVisUnitCols--;
			}
			else
			{
				gHoriz = gHorizStart;
				MapUtils.movePoint(theMap.itsOrient, place, Map.kLeft);
				itsVisUnitCols++;
			}
			gVert += 23;
			// tilePlace was moved along the row, so restart it from the row start that place now
			// holds.
			tilePlace.x = place.x;
			tilePlace.y = place.y;
		}
		gMap.dispose();

		if (theMap.isDblBuffered() && theMap.itsForeBuffer != null)
		{
			gMap = theMap.itsForeBuffer.getGraphics();
			gMap.drawImage(theMap.itsBackBuffer, 0, 0, theMap);
			gMap.dispose();
			// Drawn after the copy, otherwise the copied image would cover the traces.
			TraceMgr.inst().drawTraces();	// if necessary, draw traces over underlying map & infrastructure
		}
	}

	//------------------------------------------------------------
	// redrawTile
	//------------------------------------------------------------
	static void redrawTile(Map theMap, int x, int y, int index)
	{
		Rectangle paintRect = redrawTileHoldRefresh(theMap, x, y, index, null);
		if (paintRect != null)
			refreshScreenTiles(theMap, paintRect);
	}

	//------------------------------------------------------------
	// redrawTileHoldRefresh
	// returns the area on the screen to update
	//------------------------------------------------------------
	static Rectangle redrawTileHoldRefresh(Map theMap, int x, int y, int index, Rectangle paintRect, boolean sendEvent)
	{
		// find any tiles that might need to be redrawn when this tile's image changes
		Vector updateQueue = new Vector();
		// Both walks share updateQueue, and findOverlapTiles skips points already queued, so a
		// tile reached by both is drawn once.
		findOverlapTiles(theMap, updateQueue, x, y);		// tiles in front that may overlap this one
		findUnderlapTiles(theMap, updateQueue, x, y, index);// tiles behind that this one may cover

		// redraw the tiles
		paintRect = repaintTiles(theMap, updateQueue, paintRect);

		// The five-argument overload always sends the event. Pass false to redraw without
		// announcing it.
		if (sendEvent)
			theMap.sendEvent("Redraw one", new Point(x, y));

		return paintRect;
	}

	static Rectangle redrawTileHoldRefresh(Map theMap, int x, int y, int index, Rectangle paintRect) {
		return redrawTileHoldRefresh(theMap, x, y, index, paintRect, true);
	}

	//------------------------------------------------------------
	// findOverlapTiles
	//------------------------------------------------------------
	// given a tile location, recursively collect it and all tiles in front of it whose height
	// may visually overlap it from the current orientation; tiles are added after the tiles
	// that overlap them
	private static void findOverlapTiles(Map theMap, Vector modifiedTiles, int x, int y)
	{
		Point theTile = new Point(x, y);
		// Vector.indexOf compares with Point.equals, so this matches by coordinates. It stops
		// revisits, which would otherwise recurse without end between tiles that overlap each
		// other.
		if (modifiedTiles.indexOf(theTile) >= 0)
			return;		// already added

		Point neighbor = new Point();
		Point target = new Point();

		Tile theTileStack = theMap.itsTiles[x][y];
		// Reference height for overlap tests, the elevation offset less any cliff. For example,
		// itsElev 3 and itsCliff 1 give 2*Tile.kElevOffset.
		int baseHeight = (theTileStack.itsElev * Tile.kElevOffset) - (theTileStack.itsCliff * Tile.kElevOffset);
		for (int level=0; level<Map.kMaxOverlapChev; level++)
		{
			target.x = x;
			target.y = y;
			// vertical screen offset of this row of tiles
			int elevFactor = level * Tile.kHeight;

			// find the target for this list of neighbors
			for (int i=0; i<(level+1); i++)
			{
				MapUtils.movePoint(theMap.itsOrient, target, Map.kLeft);
				MapUtils.movePoint(theMap.itsOrient, target, Map.kDown);
			}

			// check the first neighbor of the target
			neighbor.x = target.x;
			neighbor.y = target.y;
			MapUtils.movePoint(theMap.itsOrient, neighbor, Map.kUp);
			if (MapUtils.onBoard(theMap, neighbor.x, neighbor.y))
			{
				// A tile level+1 rows in front only counts if its height still clears baseHeight
				// after dropping level*Tile.kHeight. The farther away it is, the taller it must
				// be.
				if (theMap.itsTiles[neighbor.x][neighbor.y].itsHeight-elevFactor > baseHeight)
					findOverlapTiles(theMap, modifiedTiles, neighbor.x, neighbor.y);
			}

			// check the second neighbor of the target
			neighbor.x = target.x;
			neighbor.y = target.y;
			MapUtils.movePoint(theMap.itsOrient, neighbor, Map.kRight);
			if (MapUtils.onBoard(theMap, neighbor.x, neighbor.y))
			{
				if (theMap.itsTiles[neighbor.x][neighbor.y].itsHeight-elevFactor > baseHeight)
					findOverlapTiles(theMap, modifiedTiles, neighbor.x, neighbor.y);
			}

			// check the target itself
			neighbor.x = target.x;
			neighbor.y = target.y;
			// Checked after the two side neighbours, so the sides of the last visible row are
			// still collected.
			if (!MapUtils.isVisible(theMap, neighbor.x, neighbor.y))
				break;
			if (MapUtils.onBoard(theMap, neighbor.x, neighbor.y))
			{
				if (theMap.itsTiles[neighbor.x][neighbor.y].itsHeight-elevFactor > baseHeight)
					findOverlapTiles(theMap, modifiedTiles, neighbor.x, neighbor.y);
			}
		}

		// add this tile to the list of tiles to be drawn
		modifiedTiles.addElement(theTile);
	}

	//------------------------------------------------------------
	// findUnderlapTiles
	//------------------------------------------------------------
	// given target location, find tiles behind that tile that might need to be redrawn due to
	// changes in target tile -- e.g., when a level is added to target tile, a greater height may
	// cover previously uncovered tiles behind it
	private static void findUnderlapTiles(Map theMap, Vector modifiedTiles, int x, int y, int index)
	{
		Point theTile = new Point(x, y);
		Point neighbor = new Point();

		// levelTotal is index divided by Tile.kHeight, rounded up: index = kHeight+1 gives 2 rows.
		// An index of 0 gives 0 rows, so this walk adds nothing.
		for ( int level=0, levelTotal=((index-1) + Tile.kHeight) / Tile.kHeight;
			  level<levelTotal && level<Map.kMaxOverlapChev;
			  level++ )
		{
			// step one row back
			MapUtils.movePoint(theMap.itsOrient, theTile, Map.kUp);
			MapUtils.movePoint(theMap.itsOrient, theTile, Map.kRight);

			// add first side neighbor
			neighbor.x = theTile.x;
			neighbor.y = theTile.y;
			MapUtils.movePoint(theMap.itsOrient, neighbor, Map.kLeft);
			if (MapUtils.onBoard(theMap, neighbor.x, neighbor.y))
				findOverlapTiles(theMap, modifiedTiles, neighbor.x, neighbor.y);

			// add second side neighbor
			neighbor.x = theTile.x;
			neighbor.y = theTile.y;
			MapUtils.movePoint(theMap.itsOrient, neighbor, Map.kDown);
			if (MapUtils.onBoard(theMap, neighbor.x, neighbor.y))
				findOverlapTiles(theMap, modifiedTiles, neighbor.x, neighbor.y);

			// stop once the row is off the visible area
			if (!MapUtils.isVisible(theMap, theTile.x, theTile.y))
				break;

			// add center rear tile
			neighbor.x = theTile.x;
			neighbor.y = theTile.y;
			if (MapUtils.onBoard(theMap, neighbor.x, neighbor.y))
				findOverlapTiles(theMap, modifiedTiles, neighbor.x, neighbor.y);
		}
	}

	//------------------------------------------------------------
	// repaintTiles
	//------------------------------------------------------------
	// given a list of tiles, redraw the tiles into the back-buffer; return the rectangle
	// of the area changed
	private static Rectangle repaintTiles(Map theMap, Vector modifiedTiles, Rectangle paintRect)
	{
		// If no Graphics is available this returns null, which drops any paintRect passed in, and
		// callers then skip the screen refresh.
		Graphics g = theMap.itsBackBuffer.getGraphics();
		if (g == null) return null;

		Rectangle tmpRect = new Rectangle();
		int startHoriz = Math.max(0, Map.kBorderWidthUnits - theMap.itsVisUnitRect.x) * Tile.kWidth;
		int startVert = Math.max(0, Map.kBorderHeightUnits - theMap.itsVisUnitRect.y) * Tile.kHeight;
		// Walk backwards so tiles behind are drawn first and tiles in front are painted over them.
		for (int i=modifiedTiles.size()-1; i>=0; i--)
		{
			Point mapPoint = (Point)modifiedTiles.elementAt(i);
			int dx = mapPoint.x - theMap.itsAnchor.x;
			int dy = mapPoint.y - theMap.itsAnchor.y;

			int gHoriz = startHoriz;
			int gVert = startVert;

			// convert map offsets to screen offsets for the current orientation
			switch (theMap.itsOrient)
			{
				case Map.kNorth:
					// Screen offset from the anchor. For example, with dx=1 and dy=0, the tile
					// lands half a tile width right and half a tile height up.
					gHoriz += (((dx+dy) * Tile.kWidth) / 2);
					gVert += (((dy-dx) * Tile.kHeight) / 2);
					break;
				case Map.kEast:
					gHoriz += (((dy-dx) * Tile.kWidth) / 2);
					gVert += (((-dx-dy) * Tile.kHeight) / 2);
					break;
				case Map.kSouth:
					gHoriz += (((-dy-dx) * Tile.kWidth) / 2);
					gVert += (((dx-dy) * Tile.kHeight) / 2);
					break;
				case Map.kWest:
					gHoriz += (((dx-dy) * Tile.kWidth) / 2);
					gVert += (((dx+dy) * Tile.kHeight) / 2);
					break;
			}

			Tile tileStack = theMap.itsTiles[mapPoint.x][mapPoint.y];
			// The edge background is cleared first so the tile is drawn over it.
			int eraseTop = eraseAtEdges(g, gHoriz, gVert, theMap, mapPoint.x, mapPoint.y);
			tileStack.draw(g, gHoriz, gVert, theMap, mapPoint.x, mapPoint.y);
			// add the rectangle to the image area to update
			tmpRect.x = gHoriz;
			// The refresh area extends above the tile by its height plus any area eraseAtEdges
			// cleared above it.
			tmpRect.y = gVert - tileStack.itsHeight - eraseTop;
			tmpRect.width = ImgBank.kTileImgWidth;
			tmpRect.height = tileStack.itsHeight + ImgBank.kTileImgHeight - (tileStack.itsElev*Tile.kElevOffset) + (tileStack.itsCliff*Tile.kElevOffset) + eraseTop;
			if (paintRect == null)
				paintRect = new Rectangle(tmpRect);
			else
				paintRect = paintRect.union(tmpRect);
		}
		g.dispose();
		return paintRect;
	}

	//------------------------------------------------------------
	// eraseAtEdges
	//------------------------------------------------------------
	// clears the background around tiles at the map's edges; returns how far above
	// the tile the area was erased
	static int eraseAtEdges(Graphics g, int x, int y, Map theMap, int posX, int posY)
	{
		// scratchPt is shared static state, so calls must not run concurrently.
		scratchPt.x = posX;
		scratchPt.y = posY;
		MapUtils.movePoint(theMap.itsOrient, scratchPt, Map.kUp);
		boolean noNorth = !MapUtils.onBoard(theMap, scratchPt.x, scratchPt.y);
		scratchPt.x = posX;
		scratchPt.y = posY;
		MapUtils.movePoint(theMap.itsOrient, scratchPt, Map.kRight);
		boolean noEast = !MapUtils.onBoard(theMap, scratchPt.x, scratchPt.y);
		scratchPt.x = posX;
		scratchPt.y = posY;
		MapUtils.movePoint(theMap.itsOrient, scratchPt, Map.kLeft);
		boolean noWest = !MapUtils.onBoard(theMap, scratchPt.x, scratchPt.y);
		scratchPt.x = posX;
		scratchPt.y = posY;
		MapUtils.movePoint(theMap.itsOrient, scratchPt, Map.kDown);
		boolean noSouth = !MapUtils.onBoard(theMap, scratchPt.x, scratchPt.y);

		g.setColor(theMap.getBackgroundColor());
		int eraseTop = 0;
		// Only this case erases above the tile. The returned 184 widens the caller's refresh
		// rectangle, and the other two cases stay within the tile row.
		if (noNorth && noEast)
		{
			eraseTop = 184;
			g.fillRect(x, y-eraseTop, Tile.kWidth, eraseTop+23);
		}
		if (noNorth && noWest)
			g.fillRect(x, y, 33, Tile.kHeight);
		if (noEast && noSouth)
			g.fillRect(x+33, y, 33, Tile.kHeight);

		return eraseTop;
	}

	/**
	 * refreshScreenTiles
	 * Since the map back buffer can be drawn into piecemeal, painting can be more
	 * efficient by painting only those rectangles that have changed, instead of the
	 * entire image.
	 */
	static void refreshScreenTiles(Map theMap, Rectangle refreshRect)
	{
		MyUtil.shrinkRectToPositive(refreshRect);
		Image offScreenImg = theMap.itsBackBuffer;
		if (theMap.isDblBuffered())
		{
			Graphics fg = theMap.itsForeBuffer.getGraphics();
			// Source and destination rectangles are identical, so the region is copied 1:1.
			fg.drawImage(theMap.itsBackBuffer,
														 refreshRect.x,
														 refreshRect.y,
														 refreshRect.x+refreshRect.width,
														 refreshRect.y+refreshRect.height,
														 refreshRect.x,
														 refreshRect.y,
														 refreshRect.x+refreshRect.width,
														 refreshRect.y+refreshRect.height, theMap);
			fg.dispose();
			TraceMgr.inst().drawTraces();	// if necessary, draw traces over underlying map & infrastructure
			offScreenImg = theMap.itsForeBuffer;
		}

		// draw results in the window
		Graphics g = theMap.getGraphics();
		g.drawImage(offScreenImg,
									   refreshRect.x,
									   refreshRect.y,
									   refreshRect.x+refreshRect.width,
									   refreshRect.y+refreshRect.height,
									   refreshRect.x,
									   refreshRect.y,
									   refreshRect.x+refreshRect.width,
									   refreshRect.y+refreshRect.height, theMap);
		g.dispose();
	}

	/**
	 * redrawMultiple
	 * given a list of tile locations that have determined to be changed and affect each
	 * other's draw results, refresh all the tiles affected by any single tile, and remove
	 * from the list of all tiles any additional redraw requests already handled
	 */
	static void redrawMultiple(Map theMap, Vector locs, boolean bSendNetworkCommand)
	{
		Vector overlaps = new Vector();
		Rectangle paintRect = null;

		// size() is re-read on each pass because the inner loop removes entries from the caller's
		// vector.
		for (int i=0; i<locs.size(); i++)
		{
			Point tilePt = (Point)locs.elementAt(i);

			// get all tiles affected by this tile and redraw them
			overlaps.removeAllElements();
			findOverlapTiles(theMap, overlaps, tilePt.x, tilePt.y);
			// An index of 0 makes the underlap walk examine no rows.
			findUnderlapTiles(theMap, overlaps, tilePt.x, tilePt.y, 0);
			paintRect = repaintTiles(theMap, overlaps, paintRect);

			if (bSendNetworkCommand)
				theMap.sendEvent("Redraw one", tilePt);

			// remove any tiles on the rest of the list also affected (redrawn) by this one
			for (int j=i+1; j<locs.size(); j++)
			{
				// Matches by Point.equals, so any later entry already redrawn as part of this
				// tile's set is dropped.
				if (overlaps.indexOf(locs.elementAt(j)) != -1)
				{
					locs.removeElementAt(j);	// j index now points to the next item
					j--;
				}
			}
		}

		// redraw the affected tiles in the screen
		if (paintRect != null)
			refreshScreenTiles(theMap, paintRect);
	}

}
