/*
 * Models a castle gate as a three-tile region that opens, closes and can be smashed. make collects
 * the gate tile and its two neighbours along the gate's alignment; prepare then sets hit points,
 * finds the gate tile and records the two tiles the gate links, and getConnectRegion uses those
 * points to hand a region the one on the other side. Open state drives the tile picture, passage
 * and whether smashing is allowed, and damage past zero forces the gate open.
 */
package com.nordeno.castellan;

import java.awt.Point;

class GateRegion extends RaisedRegion implements Shutable, Smashable
	{
	static void make(Map map, int i, int j)
		{
		GateRegion $gate;
		GateTile $tile = (GateTile) map.itsTiles[i][j];
		
		$gate = new GateRegion();
		
		Board.inst().itsRegions.addElement($gate);
		
		RegionUtils.getTile(map, i, j, $gate);
		
		// A north-south gate takes its neighbours along the first index, otherwise along the
		// second.
		if ($tile.getAlignNS())
			{
			RegionUtils.getTile(map, i - 1, j, $gate);
			RegionUtils.getTile(map, i + 1, j, $gate);
			}
			
		else
			{
			RegionUtils.getTile(map, i, j - 1, $gate);
			RegionUtils.getTile(map, i, j + 1, $gate);
			}
		}
		
	void prepare()
		{
		super.prepare();
		
		itsHitPoints = kInitGateHP;

		Map $map = Map.inst();
		Point $pt = null;
		int i;
		
		// Relies on the gate tile added by make; the loop stops there, so $pt is that tile's point
		// when the connect points are copied from it.
		for (i = 0; i < itsTilePts.size(); ++i)
			{
			$pt = (Point) itsTilePts.elementAt(i);
			
			if ($map.itsTiles[$pt.x][$pt.y] instanceof GateTile)
				{
				itsGateTile = (GateTile) $map.itsTiles[$pt.x][$pt.y];
				break;
				}
			}
			
		connectPt1 = new Point($pt);
		connectPt2 = new Point($pt);
		
		if (itsGateTile.alignNS)
			{
			MapUtils.movePointAbs(connectPt1, 0);
			MapUtils.movePointAbs(connectPt2, 2);
			}
			
		else
			{
			MapUtils.movePointAbs(connectPt1, 1);
			MapUtils.movePointAbs(connectPt2, 3);
			}
			
		// Every gate starts unreserved and open.
		itsReserved = false;
		isOpen = true;
		itsGateTile.setState(GateTile.kOpen);
		
		setTowerConnected();
		}
			
	GateRegion()
		{
		super(kGateRegion);
		}
		
	public boolean canBeToggled() { return !isDestroyed(); }
	
	public void toggleDoor()
		{
		Assert.a(canBeToggled(), "Door illegally toggled.");
		
		isOpen = !isOpen;
		
		itsGateTile.setState(isOpen ? GateTile.kOpen : GateTile.kClosed);
		}
		
	public boolean isOpen() { return isOpen; }
	public String getDoorName() { return "Gate"; }
	
	public void reserve(boolean value)
		{
		itsReserved = value;
		}
		
	public boolean isReserved() { return itsReserved; }
	
	public int getShutSound() { return SoundMgr.kGate; }
	
	Region getConnectRegion(Region region)
		{
		if (region.isPlatform()) return this;
		
		// && binds first, so pretendAllClosed blocks every gate while pretendAllOpen only lets a
		// closed one through.
		if (!isOpen() && !pretendAllOpen
				|| pretendAllClosed)
			return null;
		
		Map $map = Map.inst();
		
		if (region.itsTilePts.contains(connectPt1))
			return $map.itsTiles[connectPt2.x][connectPt2.y].itsRegion;
			
		if (region.itsTilePts.contains(connectPt2))
			return $map.itsTiles[connectPt1.x][connectPt1.y].itsRegion;
		
		return null;
		}
		
	int getLevel() { return 3; }
	
	protected int getSourceHitModifier(Region sourceRegion)
		{
		return (sourceRegion.isPlatform() ? kFromGateToWallMod : kFromGateToGroundMod);
		}
		
	protected int getDestHitModifier(Region sourceRegion)
		{		
		int $mod = (sourceRegion.isPlatform() ? kFromWallToGateMod : kFromGroundToGateMod);
		
		// From the ground a gate gives kFromGroundToGateMod, -1, and a loop on the tile lowers it
		// to -2; from a platform it stays 0.
		if (itsGateTile.hasLoop() && !sourceRegion.isPlatform()) $mod--;
					
		return $mod;
		}
	
	boolean gateConnect(Region region)
		{
		if (!isOpen()) return false;
		
		return (region.itsTilePts.contains(connectPt1) ||
			region.itsTilePts.contains(connectPt2));
		}
			
	// <Smashable>
	
	public boolean canBeSmashed() { return !isOpen() && !isDestroyed(); }
	
	boolean isFort() { return true; }
	
	public void takeDamage(int amt)
		{
		int $toGo;
		
		$toGo = itsHitPoints - amt;

		// Only crossing zero changes the tile: 100 points taking 120 leaves -20, destroyed and
		// open, and a later -30 raises it to 10, closed again.
		if (itsHitPoints > 0 && $toGo <= 0)
			{
			itsGateTile.setState(GateTile.kDestroyed);
			isOpen = true;
			}
			
		else if (itsHitPoints <= 0 && $toGo > 0)
			{
			itsGateTile.setState(GateTile.kClosed);
			isOpen = false;
			}
			
		itsHitPoints = $toGo;
		}
	
	public int getCurrentPoints() { return itsHitPoints; }
	public boolean isDestroyed()
			{
			return itsHitPoints <= 0;
			}
		
	// </Smashable>
	
	static boolean pretendAllOpen = false, pretendAllClosed = false;
	
	GateTile itsGateTile;
	Point connectPt1, connectPt2;
	
	private boolean isOpen, itsReserved;
	private int itsHitPoints;
	}
