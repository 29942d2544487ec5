package com.nordeno.castellan;

import java.awt.Point;
import java.util.Vector;

class TowerRegion extends RaisedRegion implements Smashable
	{
	void prepare ()
		{
		super.prepare();
		
		// Get the tile that holds the "big" info.
		
		Point p = (Point) itsTilePts.firstElement();
		
		// The first tile point must hold a TowerTile, or this cast throws.
		TowerTile t = (TowerTile) Map.inst().itsTiles[p.x][p.y];
		
		// Save the 'bigness' and 'shapiness' of this Region.

		isBig = t.itsBldType == TowerTile.kLTower;
		isRound = t instanceof RTowerTile;
		
		if (isBig && isRound)
			itsInitHitPoints = kRLTowerHP;
		else if (isBig)
			itsInitHitPoints = kSLTowerHP;
		else if (isRound)
			itsInitHitPoints = kRMTowerHP;
		else
			itsInitHitPoints = kSMTowerHP;
			
		itsHitPoints = itsInitHitPoints;
		
		setTowerConnected();
		}
		
	int getLevel ()
		{
		return 3;
		}
		
	boolean noUnitsAllowed ()
		{
		return false;
		}
		
	boolean canHoldBigUnit ()
		{
		return false;
		}
		
	boolean isFort ()
		{
		return true;
		}
	
	/** 
	 Calculates whether the aSrcRgn may attack this region and returns an integer
	 indicating the ease of the attack.
	*/ 
	
	protected int getSourceHitModifier (Region aSrcRgn)
		{
		// A non-platform attacker gets kFromTowerToGroundMod, and a round tower adds 1.
		int mod = aSrcRgn.isPlatform() ? 0 : kFromTowerToGroundMod;
		
		if (isRound)
			mod++;

		return mod;
		}
		
	/** 
	 Calculates whether the aSrcRgn may attack this region and returns an integer
	 indicating the ease of the attack -- includes modifications for the destination
	 terrain.
	*/ 
	
	protected int getDestHitModifier (Region aSrcRgn)
		{
		return aSrcRgn.isPlatform() ? 0 : kFromGroundToTowerMod;
		}
		
	//=======================
	// Smashable Interface
	//=======================

    public boolean canBeSmashed ()
		{
		return !isDestroyed();
		}
		
	public void takeDamage (int aDmg)
		{
		// Take the local damage and / or increase damage level.
		
		int hp = itsHitPoints - aDmg;
		
		// Only crossing zero changes state: positive to zero or below makes rubble, and zero or
		// below back to positive rebuilds from rubble. A negative aDmg heals.
		if (itsHitPoints > 0 && hp <= 0)
			{
			// Convert to rubble.
			
			// Kill the units.
			
			saveUnits = (Vector) itsUnits.clone();
			
			while (itsUnits.size() > 0)
				{
				Unit u = (Unit) itsUnits.firstElement();
				removeUnit(u, false);
				u.kill();
				}
				
			RubbleRegion.make(itsID);
			}
		else if (itsHitPoints <= 0 && hp > 0)
			{
			// Resurrect -- recreate from rubble.
			
			RubbleRegion r = (RubbleRegion) Board.inst().itsRegions.elementAt(itsID);
			
			// Resurrection expects the rubble region made from this itsID to be stored at that
			// index.
			r.unmake(this);
			
			for (int i=0; i<saveUnits.size(); i++)	
				{
				Unit u = (Unit) saveUnits.elementAt(i);
				u.resurrect();
				addUnit(u, u.itsTilePt, false);
				}
				
			saveUnits = null;
			}
		else if (itsHitPoints > 0)
			{
			// Increase damage level.
			
			float percHP = (float) hp / (float) itsInitHitPoints;
			
			int dam = 0;
			// Example: with 100 initial points, 20 left is heavy damage, 50 is light damage, and
			// 70 is none.
			if (percHP < 0.33)
				dam = TowerTile.kHeavyDamage;
			else if (percHP < 0.66)
				dam = TowerTile.kLightDamage;
				
			for (int i=0; i<itsTilePts.size(); i++)
				{
				Point p = (Point) itsTilePts.elementAt(i);
					
				if (Map.inst().itsTiles[p.x][p.y] instanceof TowerTile)	
					((TowerTile) Map.inst().itsTiles[p.x][p.y]).setDamage(dam);
				}
			}

		/* Take local damage if adjoining wall(s). */
		
		Vector rs = getAdjRegions();
		
		// Adjoining walls take a share of every hit, truncated to an int, including the hit that
		// destroys or rebuilds the tower.
		for (int i=0; i<rs.size(); i++)
			if (rs.elementAt(i) instanceof WallRegion)
				((WallRegion) rs.elementAt(i)).takeLocalDamage((int) (aDmg * kTowerHitTransmission), false);
		
		// Store last, because the branches above compare the old and new values.
		itsHitPoints = hp;
		}
	
	public int getCurrentPoints ()
		{
		return itsHitPoints;
		}
		
	public boolean isDestroyed ()
		{
		return itsHitPoints <= 0;
		}
		
	// End Smashable
	
	boolean isCastleConnected ()
		{
		// Are we connected to the real part of a castle?
		
		RegionIterator iter = new RegionCntTravIterator(this, new FootTraversable(), 1, false);

		Region r;
		
		for (;;)
			{
			if (iter.isDone())
				return false;
	
			iter.next();

			r = iter.currentItem();

			// Stop at the first region reachable on foot that is inside the castle, portal
			// connected, and dirt or road.
			if	(!r.isOutsideCastle &&
				 r.isPortalConnected &&
				 (r.itsType == kDirtRegion || r.itsType == kRoadRegion))
				break;
			}

		return true;
		}

	TowerRegion ()
		{
		super(kTowerRegion);
		}
		
	private int itsHitPoints;
	private int itsInitHitPoints;
	private boolean itsReserved;
	private boolean isBig;
	private boolean isRound;
	private Vector 	saveUnits;
	private Vector 	saveWalls;
	}
