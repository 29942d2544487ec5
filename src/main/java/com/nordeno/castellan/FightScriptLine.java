package com.nordeno.castellan;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

/**
 * One fight step in a script. enact removes and kills the victim, prepareRetract restores it, and
 * play animates the arrow frame by frame.
 */
class FightScriptLine extends ScriptLine {

	static final long serialVersionUID = -3595463464799591642L;

	static final float singleFillAmount = 0.0125f; //pct rise per beat

	protected static Point srcPt = new Point();
	protected static Point destPt = new Point();

	int					 itsFighterID; //attacker
	int					 itsVictimID; //defender
	int					 itsFighterRegionID;
	int					 itsVictimRegionID;
	int					 unitToHit;
	int					 regionModifier; //terrain and stationary special units
	int					 modToHit; //unit to hit + region modifier
	int					 rollVal;
	int					 subTrace;
	
	protected Point srcTilePt;
	protected Point destTilePt;
	protected Point victimTilePt;
	protected boolean missileAttack;
	
	Point getSourceTilePt() { return srcTilePt; }
	/**
	 * The victim is removed from its region before kill(). prepareRetract undoes this in reverse
	 * order: it re-adds the victim at victimTilePt, then calls resurrect().
	 */
	void enact(Board b)
		{ Unit fighterObj = (Unit) b.itsUnits.elementAt(itsFighterID);
			//hide order if regional attack by normal unit (not hidden order)
			if (missileAttack && fighterObj.itsStatus != Unit.kRunning)
				fighterObj.hideOrder(false); //don't show in log
			// A negative victim ID marks a miss, so there is no unit to remove.
			if (itsVictimID < 0) //miss
				return;
			Region victimReg = (Region) (b.itsRegions.elementAt(itsVictimRegionID));
			Unit vicObj = (Unit) b.itsUnits.elementAt(itsVictimID);
			victimReg.removeUnit(vicObj, false);
			vicObj.kill(); }
	void prepareRetract(Board b)
		{ if (itsVictimID < 0) //miss
				return;
			Region victimReg = (Region) (b.itsRegions.elementAt(itsVictimRegionID));
			Unit vicObj = (Unit) b.itsUnits.elementAt(itsVictimID);
			//it's still in its src region
			victimReg.addUnit(vicObj, victimTilePt, false); //remove highlight from src region
			vicObj.resurrect(); }
	void retract(Board b)
		{ Unit fighterObj = (Unit) b.itsUnits.elementAt(itsFighterID);
			fighterObj.showOrder(false); } //don't show in log
	boolean isVisible() { return (MapUtils.isVisible(Map.inst(), this.srcTilePt.x, this.srcTilePt.y)
															 || MapUtils.isVisible(Map.inst(), this.destTilePt.x, this.destTilePt.y)); }
	/**
	 * Returns true once the arrow should be hidden, and false while it should stay on screen.
	 */
	boolean play(int actionMode, int framesPtr)
		{ //0: nothing, 1: arrow appear, 5: hit, 9: hit remove
			// Each arrow step lasts four frames, and the beat is the first frame of each step.
			int arrowInd = framesPtr/4;
			boolean arrowBeat = (framesPtr%4 == 0); //arrows appear on beat
			Unit fighter = (Unit) Board.inst().itsUnits.elementAt(itsFighterID);
			ArrowTrace trace = (ArrowTrace) fighter.getTrace(subTrace);
			// Tail boxes to fill past the modified to-hit. Example: rollVal 14 and modToHit 12
			// give min(6, 8) = 6.
			int misCnt = Math.min(20-rollVal, 20-modToHit); //number of box between regions and arrow
			if (arrowInd < 1)
				{ if (arrowBeat)
						showStart(actionMode); }
			else if (arrowInd < 1+misCnt) //could miss because of terrain, walls, missile building, etc.
				{ Color c;
					if (modToHit+(arrowInd-1) < unitToHit)
						c = FightOrder.kFightBaseColor;
					else
						c = FightOrder.kFightColor;
					//draw base and modifier
					float rampStart = modToHit/20.0f + (framesPtr-4)*singleFillAmount;
					float rampEnd = rampStart + singleFillAmount;
					trace.fillTailSegment(rampStart,rampEnd,c); }
			else if (arrowInd < 1+misCnt+3 && rollVal > modToHit) //miss
				return false; //to show and not hide arrow
			else if (arrowInd < 1+misCnt+3 && rollVal <= modToHit) //hit... head should colored
				{ if (arrowInd == 1+misCnt && arrowBeat)
						trace.fillHead(FightOrder.kFightColor); }
			else if (arrowInd >= 1+misCnt+3+4 || itsVictimID < 0) //miss here with head colored
				return true; //hide arrow
			else
				{ if (arrowInd == 1+misCnt+3 && arrowBeat)
						drawHit(this.victimTilePt,fighter.getHitType()); }
			return false; }

	protected void showStart(int actionMode)
		{ Unit fighter = (Unit) Board.inst().itsUnits.elementAt(itsFighterID);
			ArrowTrace trace = (ArrowTrace) fighter.getTrace(subTrace);
			Graphics g = Map.inst().itsForeBuffer.getGraphics();
			trace.draw(Map.inst(), g);
			g.dispose();
			float unitFloat = (float) (unitToHit)/20.0f;
			float modFloat = (float) (modToHit)/20.0f;
			// The tail is split at unitToHit and modToHit, on the same 20-box scale that play()
			// continues.
			if (modToHit > unitToHit) { //red over unit OK arrow
				trace.fillTailSegment(0.0f,unitFloat,FightOrder.kFightBaseColor);
				trace.fillTailSegment(unitFloat,modFloat,FightOrder.kFightColor);
				trace.drawCrossLine(modFloat);
				trace.drawCrossLine(unitFloat); }
			else if (modToHit < unitToHit) { //swipe w/ lighter
				trace.fillTailSegment(0.0f,modFloat,FightOrder.kFightBaseColor);
				trace.drawCrossLine(modFloat);
				trace.drawCrossLine(unitFloat); }
			else
				trace.fillTailSegment(0.0f,modFloat,FightOrder.kFightBaseColor);
			if (actionMode == Script.kMissileScene)
				SoundMgr.inst().play(SoundMgr.kArrow);
			else
				SoundMgr.inst().play(SoundMgr.kUnsheath); }

	/**
	 * The fighter's order must be a FightOrder, or the cast fails. victimTilePt is set only when
	 * victimID >= 0, so on a miss it stays null.
	 */
	FightScriptLine(int fighterID, int victimID, int modifiedRoll, int tHit, int mToHit, int traceInd)
		{ this.itsFighterID = fighterID;
			this.itsVictimID = victimID;
			this.rollVal = modifiedRoll;
			this.unitToHit = tHit;
			this.modToHit = mToHit;
			this.subTrace = traceInd;
			Unit fighter = (Unit) Board.inst().itsUnits.elementAt(this.itsFighterID);
			missileAttack = (fighter.itsOrder instanceof MissileOrder);
			FightOrder ord = (FightOrder) fighter.itsOrder;
			this.itsFighterRegionID = ord.getSrcRegionID();
			this.itsVictimRegionID = ord.getDestRegionID();
			this.srcTilePt = new Point(fighter.itsTilePt);
			// isVisible() checks this point, the victim region's centre, together with srcTilePt.
			this.destTilePt = ((Region) Board.inst().itsRegions.elementAt(itsVictimRegionID)).getCenterPt();
			if (this.itsVictimID >= 0)
				{ Unit victim = (Unit) Board.inst().itsUnits.elementAt(this.itsVictimID);
					this.victimTilePt = new Point(victim.itsTilePt); } }
	}
