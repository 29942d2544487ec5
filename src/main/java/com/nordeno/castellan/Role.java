/*
 * Gives each AI unit a role that decides its next action. Each subclass has a fixed priority and a
 * chooseAction that tries RoleAction steps in a set order, stopping at the first one that returns
 * true. Every subclass except VulnerableDefendRole first tries defaultActions and ends with
 * scramble toward its goal region. The constants name the role kinds, and the subclasses differ
 * only in which steps they try and in what order.
 */
package com.nordeno.castellan;

abstract class Role implements AIConstants
	{
	abstract int getPriority();

	abstract void chooseAction(InvCommander cmdr);



	/**
	 * Burning a hall is tried before putting out a machine; returns true as soon as either acts.
	 * Final, so every role handles these the same way.
	 */
	final boolean defaultActions()
	   {
		if (RoleAction.burnHall(iUnit))
		   return true;
		if (RoleAction.extinguishMachine(iUnit))
         return true;

		return false;
		}


	/**
	 * Role kind ids run from 0 to 13; kRoleCnt is their count, one past the last id.
	 */
	final static int kDefend			 = 0;
	final static int kVulnerableDefend = 1;
	final static int kRecover			 = 2;
	final static int kGuard				 = 3;
	final static int kCharge			 = 4;
	final static int kSmash				 = 5;
	final static int kLaunch			 = 6;
	static final int kHalt       		 = 7;
	static final int kFlank				 = 8;
   static final int kMove  			 = 9;
   static final int kFight           = 10;
   static final int kMaraud          = 11;
   static final int kRonin           = 12;
	static final int kClimb           = 13;

   static final int kRoleCnt         = 14;


	/**
	 * These are instance fields rather than static ones, so they are read through a role object.
	 * Several roles share a value: LaunchRole uses kSmashPriority, three roles use
	 * kDefendPriority, and four use kAdvancePriority.
	 */
	protected final int kChargePriority  =  10;
	protected final int kClimbPriority   =  20;
	protected final int kSmashPriority   =  30;
	protected final int kHaltPriority    =  35;
	protected final int kDefendPriority  =  38;
	protected final int kGuardPriority   =  40;
	protected final int kFlankPriority	 =	45;
	protected final int kAdvancePriority =	50;


	/**
	 * Set once by the constructor; every RoleAction call acts on this unit.
	 */
	Unit iUnit;


	static class ChargeRole extends Role
		{
		int iGoalRgnID;

		int getPriority()
		   { return kChargePriority; }

		/**
		 * Advances on the goal region, and scrambles toward it if that fails.
		 */
		void chooseAction(InvCommander cmdr)
		   {
		   if (defaultActions())
		      return;

			if (RoleAction.advance(iUnit, iGoalRgnID))
			   return;

			RoleAction.scramble(iUnit, iGoalRgnID, true);
			}


		ChargeRole(Unit unit, int goalRgnID)
			{
			super(unit);
			iGoalRgnID = goalRgnID;
			}
		}


	static class ClimbRole extends Role
		{
		int iGoalRgnID;
		int iClimbRgnID;

		int getPriority()
		   { return kClimbPriority; }

		void chooseAction(InvCommander cmdr)
		   {
		   if (defaultActions())
		      return;

			// Tries to climb at the climb region; the fallback scramble passes false, unlike
			// ChargeRole.
			if (RoleAction.climb(iUnit, iClimbRgnID))
			   return;

			RoleAction.scramble(iUnit, iGoalRgnID, false);
			}


		ClimbRole(Unit unit, int goalRgnID, int climbRgnID)
			{
			super(unit);
			iGoalRgnID = goalRgnID;
			iClimbRgnID = climbRgnID;
			}
		}




	static class SmashRole extends Role
		{
		private int iGoalRgnID;

		int getPriority()
		   { return kSmashPriority; }

		/**
		 * Attacks a gate before holding ground, then scrambles.
		 */
		void chooseAction(InvCommander cmdr)
		   {
			if (defaultActions())
			   return;

			if (RoleAction.smashGate(iUnit))
			   return;

			if (RoleAction.defend(iUnit))
				return;

	        RoleAction.scramble(iUnit, iGoalRgnID, true);
		    }


		SmashRole(Unit unit, int goalRgnID)
			{
			super(unit);
			iGoalRgnID = goalRgnID;
			}
		}



	static class HaltRole extends Role
		{
		int iGoalRgnID;

		int getPriority()
		   { return kHaltPriority; }

		void chooseAction(InvCommander cmdr)
		   {
		   if (defaultActions())
		      return;

			if (RoleAction.defend(iUnit))
			   return;

			RoleAction.scramble(iUnit, iGoalRgnID, true);
			}


		HaltRole(Unit unit, int goalRgnID)
			{
			super(unit);
			iGoalRgnID = goalRgnID;
			}
		}





	static class LaunchRole extends Role
		{
   	private int iGoalRgnID;
	   private int iTargetRgnID;

		/**
		 * Shares kSmashPriority with SmashRole.
		 */
		int getPriority()
		   { return kSmashPriority; }

		void chooseAction(InvCommander cmdr)
		   {
			if (defaultActions())
			   return;

			// Launching at the target region comes before defending.
			if (RoleAction.launch(iUnit, iTargetRgnID))
				return;

         if (RoleAction.defend(iUnit))
				return;

			RoleAction.scramble(iUnit, iGoalRgnID, true);
			}


		LaunchRole(Unit unit, int goalRgnID, int targetRgnID)
			{
			super(unit);
			iGoalRgnID = goalRgnID;
			iTargetRgnID = targetRgnID;
			}
		}




	static class DefendRole extends Role
		{
		int iGoalRgnID;
		int iKeyRgnID;

		int getPriority()
		   { return kDefendPriority; }

		void chooseAction(InvCommander cmdr)
		   {
		   if (defaultActions())
		      return;

         // Moving toward the key region comes before defending in place.
         if (RoleAction.advance(iUnit, iKeyRgnID))
            return;

			if (RoleAction.defend(iUnit))
			   return;

			RoleAction.scramble(iUnit, iGoalRgnID, true);
			}


		DefendRole(Unit unit, int goalRgnID, int keyRgnID)
			{
			super(unit);
			iGoalRgnID = goalRgnID;
			iKeyRgnID = keyRgnID;
			}
		}


	/**
	 * Holds no region ids, and its chooseAction takes no action at all, not even defaultActions.
	 */
	static class VulnerableDefendRole extends Role
		{
		int getPriority()
		   { return kDefendPriority; }

		void chooseAction(InvCommander cmdr)
		   {
			}


		VulnerableDefendRole(Unit unit)
			{
			super(unit);
			}
		}


	static class FlankRole extends Role
		{
		private int iGoalRgnID;
		private int iProtectRgnID;

		int getPriority()
		   { return kFlankPriority; }

		void chooseAction(InvCommander cmdrInf)
		   {
		   if (defaultActions())
		      return;

			// Fighting nearby comes first; flanking uses both the goal region and the protect
			// region.
			if (RoleAction.fight(iUnit,cmdrInf))
				return;

        	if (RoleAction.flank(iUnit, iGoalRgnID, iProtectRgnID))
				return;

         if (RoleAction.advance(iUnit, iGoalRgnID))
            return;

			RoleAction.scramble(iUnit, iGoalRgnID, true);
			}


		FlankRole(Unit unit, int goalRgnID, int protectRgnID)
			{
			super(unit);
			iGoalRgnID = goalRgnID;
			iProtectRgnID = protectRgnID;
			}
		}


	static class GuardRole extends Role
		{
		int iGoalRgnID;
		int iGuardRgnID;

		int getPriority()
		   { return kGuardPriority; }

		void chooseAction(InvCommander cmdrInf)
		   {
		   if (defaultActions())
		      return;

			// Guarding its region comes before advancing or burning anything.
			if (RoleAction.guard(iUnit, iGuardRgnID))
				return;

			if (RoleAction.advance(iUnit, iGoalRgnID))
			   return;

			if (RoleAction.burnAny(iUnit))
			   return;

			RoleAction.scramble(iUnit, iGoalRgnID, true);
			}


		GuardRole(Unit unit, int goalRgnID, int guardRgnID)
			{
			super(unit);
			iGoalRgnID = goalRgnID;
			iGuardRgnID = guardRgnID;
			}
		}




	static class MoveRole extends Role
		{
		int iGoalRgnID;

		int getPriority()
		   { return kAdvancePriority; }

		void chooseAction(InvCommander cmdrInf)
		   {
         if (defaultActions())
            return;

         // Advances before burning or fighting; the fallback scramble passes false.
         if (RoleAction.advance(iUnit, iGoalRgnID))
            return;

         if (RoleAction.burnAny(iUnit))
            return;

         if (RoleAction.fight(iUnit, cmdrInf))
            return;

         RoleAction.scramble(iUnit, iGoalRgnID, false);
         }


		MoveRole(Unit unit, int goalRgnID)
			{
			super(unit);
			iGoalRgnID = goalRgnID;
			}
		}




	static class FightRole extends Role
		{
		int iGoalRgnID;

		int getPriority()
		   { return kAdvancePriority; }

		void chooseAction(InvCommander cmdrInf)
		   {
			if (defaultActions())
			   return;

			// Same steps as MoveRole, but fighting comes before advancing.
			if (RoleAction.fight(iUnit, cmdrInf))
			   return;

			if (RoleAction.advance(iUnit, iGoalRgnID))
				return;

			if (RoleAction.burnAny(iUnit))
			   return;

			RoleAction.scramble(iUnit, iGoalRgnID, false);
			}


		FightRole(Unit unit, int goalRgnID)
			{
			super(unit);
			iGoalRgnID = goalRgnID;
			}
		}




	static class MaraudRole extends Role
		{
		int iGoalRgnID;

		int getPriority()
		   { return kAdvancePriority; }

		void chooseAction(InvCommander cmdrInf)
		   {
         if (defaultActions())
            return;

         if (RoleAction.fight(iUnit, cmdrInf))
            return;

         // Looks for an enemy only after a direct fight fails, and before advancing.
         if (RoleAction.seekEnemy(iUnit, cmdrInf))
            return;

         if (RoleAction.advance(iUnit, iGoalRgnID))
            return;

         if (RoleAction.burnAny(iUnit))
            return;

         RoleAction.scramble(iUnit, iGoalRgnID, true);
         }


		MaraudRole(Unit unit, int goalRgnID)
			{
			super(unit);
			iGoalRgnID = goalRgnID;
			}
		}




	static class RoninRole extends Role
		{
		int iGoalRgnID;

		int getPriority()
		   { return kAdvancePriority; }

		void chooseAction(InvCommander cmdrInf)
		   {
         if (defaultActions())
            return;

         // Burns before fighting. Smashing a gate is the last step tried before scrambling.
         if (RoleAction.burnAny(iUnit))
            return;

         if (RoleAction.fight(iUnit, cmdrInf))
            return;

         if (RoleAction.seekEnemy(iUnit, cmdrInf))
            return;

			if (RoleAction.advance(iUnit, iGoalRgnID))
			   return;

			if (RoleAction.smashGate(iUnit))
			   return;

			RoleAction.scramble(iUnit, iGoalRgnID, true);
			}


		RoninRole(Unit unit, int goalRgnID)
			{
			super(unit);
			iGoalRgnID = goalRgnID;
			}
		}


	static class RecoverRole extends Role
		{
		int iGoalRgnID;
		int iKeyRgnID;

		int getPriority()
		   { return kDefendPriority; }

		void chooseAction(InvCommander cmdrInf)
		   {
		   if (defaultActions())
		      return;
		    
         // Regaining the key region comes before fighting.
         if (RoleAction.advance(iUnit, iKeyRgnID))
            return;

			if (RoleAction.fight(iUnit, cmdrInf))
			   return;

			RoleAction.scramble(iUnit, iGoalRgnID, true);
			}


		RecoverRole(Unit unit, int goalRgnID, int keyRgnID)
			{
			super(unit);
			iGoalRgnID = goalRgnID;
			iKeyRgnID = keyRgnID;
			}
		}


	/**
	 * Every subclass passes its unit through here.
	 */
	Role(Unit unit)
		{ iUnit = unit; }
	}
