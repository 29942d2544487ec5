/*
 * Rules for whether a move from one region to another is allowed, chosen per unit kind.
 * isGroundTraversable allows a move between raised and non-raised regions only when the raised
 * region lists the other among its stair-connected regions. RamPathTraversable ignores the source
 * region. UpstairsTraversable lets foot units climb from a stair-connected region but never leave
 * raised regions.
 */
package com.nordeno.castellan;

abstract class Traversable
{
	abstract boolean traversable(Region fromReg, Region toReg);
	final boolean isGroundTraversable(Region fromReg, Region toReg)
	{
		if(fromReg instanceof RaisedRegion)	//	From upstairs
		{
			if(!(toReg instanceof RaisedRegion))
			{
				if(!((RaisedRegion)fromReg).getStairConnectRegions().contains(toReg))
					return(false);
			}
		}
		else
		if(toReg instanceof RaisedRegion)	//	To upstairs
		{
			if(!(fromReg instanceof RaisedRegion))
			{
				if(!((RaisedRegion)toReg).getStairConnectRegions().contains(fromReg))
					return(false);
			}
		}
		return(true);
	}
	public static class RamPathTraversable extends Traversable
	{
		boolean traversable(Region fromReg, Region toReg)
		{
			if(!MachineUnit.machineCanEnterRegion(toReg))
				return(false);
			if(toReg.itsType==Region.kRubbleRegion)
				return(false);
			return(true);
		}
    };
	public static class UpstairsTraversable extends Traversable
	{
		boolean traversable(Region fromReg, Region toReg)
		{
			if(!FootUnit.footCanEnterRegion(toReg))
				return(false);

			if(fromReg instanceof RaisedRegion)	//	From upstairs
			{
				if(!(toReg instanceof RaisedRegion))
					return(false);
			}
			else
			if(toReg instanceof RaisedRegion)	//	To upstairs
			{
				if(!(fromReg instanceof RaisedRegion))
				{
					if(!((RaisedRegion)toReg).getStairConnectRegions().contains(fromReg))
						return(false);
				}
			}
			return(true);
		}
	};
}
