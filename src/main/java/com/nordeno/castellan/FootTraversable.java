package com.nordeno.castellan;

/**
 * Decides whether a foot unit may step from region r into neighbour n.
 */
class FootTraversable extends Traversable {
	
	protected int itsTeam; //-1 to go anywhere
	protected boolean isMoving; //getting inflence from neighbor region instead of current region

	boolean traversable(Region r, Region n)
		{	if ( !FootUnit.footCanEnterRegion(n) )
				return false;
			//team rules
			int rTeam = (isMoving) ? n.getControlTeam() : r.getControlTeam();
			if (itsTeam != -1 && rTeam != -1 && itsTeam != rTeam)
				return false;
			//siege tower
			if (!r.isPlatform() && n instanceof WallRegion && !((WallRegion) n).isTall())
				{ Unit machine = MachineUnit.getMachine(r.itsUnits);
					if (machine instanceof SiegeTowerUnit)
						return true; }
			if (!n.isPlatform() && r instanceof WallRegion && !((WallRegion) r).isTall())
				{ Unit machine = MachineUnit.getMachine(n.itsUnits);
					if (machine instanceof SiegeTowerUnit)
						return true; }
			//regular attack
			if (!isGroundTraversable(r, n))
				return false;
			return true; }

	FootTraversable(int team, boolean isMoving)
		{ this.itsTeam = team;
			this.isMoving = isMoving; }
	
	FootTraversable() { //same as constructor with team == -1 && isMoving
		this(-1,true); }
			
	}
