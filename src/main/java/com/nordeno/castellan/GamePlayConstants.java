/*
 * Holds the tuning numbers for units, buildings and movement that implementing classes read by
 * simple name. Game reads kDQuota and kAQuota, twelve-entry arrays indexed by the Unit kind
 * constants. GateRegion takes kInitGateHP and the gate modifiers, so an attacker on the ground
 * facing a gate gets -1, or -2 when the gate tile has a loop.
 */
package com.nordeno.castellan;

interface GamePlayConstants
	{
	// <Basic Units>
	
	static int[] kDQuota = new int[] { 12, 4, 4,  2, 0, 0,  4, 2, 0,  0, 0, 0 },
			kAQuota = new int[] { 40, 10, 10, 6, 0, 0,  12, 6, 0,  2, 1, 2 };
	
	/**
	 * Four entries, the same shape as the category totals that Game.getTeamCategoryQuota builds.
	 */
	static int[] kACategoryQuota = new int[] { 50, 16, 18, 5 };
	
	static int kWeakToHit = 3, 
			kFootToHit = 6,
			kArcherToHit = 5, 
			kCrossbowToHit = 8, 
			kHorsemanToHit = 12, 
			kPikeToHit = 3, 
			kKnightToHit = 12, 
			kDaughterToHit = 10,
			kHorsemanDefendToHit = 8, 
			kPikeDefendToHit = 6, 
			kPikeHorseDefendToHit = 10, 
			kKnightDefendToHit = 8;

	static int kDefaultScare = 1,
			kFootScare = 2,
			kArcherScare = 2,
			kArcherLimitedScare = 1,
			kHorsemanScare = 2,
			kPikeScare = 2,
			kPikeHorseScare = 4,
			kKnightScare = 3;

	static int kDefaultRange = 1,
			kHorseRange = 2,
			kArcherMissileRange = 10,
			kCrossbowMissileRange = 8,
			kCatapultMissileRange = 16,
			kDaughterMissileRange = 12;	

	static int kMachineBurnDamage = 8, kMachineBurnDamageVariance = 2; 
	
	static int kCatapultHP = 16, 
			kRamHP = 24, 
			kSiegeTowerHP = 32;
			
	static int kOilHitPct = 60;			

	// </Basic Units>
			
	// <Buildings>
	
	static int kDefaultSmash = 5,
			kCatapultSmash = 50, kCatapultElevMod = 10,
			kRamSmash = 140;
			
	static int kBldBurnDamageBase = 50, kBldBurnDamageVariance = 7;

	static int kHallHP = 145,	kChapelHP = 120,	kOtherHP = 120,
			kBaseTallHP = 250,	kBaseShortHP = 200,	kExposedEdgePenalty = 150;
			
	static double kThicknessMultiplier = 1.5,
			kNearTowerPct = 0.1,
			kWallHitTransmission = .6, kTowerHitTransmission = .4,
			kSmashVariancePct = 0.15;

	/**
	 * Tower points fall in steps of 50 from 650 to 500; kInitGateHP is what GateRegion.prepare
	 * gives each gate, which counts as destroyed once its points reach 0.
	 */
	static int kRLTowerHP = 650, kSLTowerHP = 600, kRMTowerHP = 550, kSMTowerHP = 500,
			kInitGateHP = 100;		
	
	static double kElevModifyMultiplier = .5;
	
	// </Buildings>
	
	// <Transition Costs>
			
	static int kForestDestMod = -2,	
			kFromGateToWallMod = 0,		kFromGateToGroundMod = 0,
			kFromWallToGateMod = 0,		kFromGroundToGateMod = -1,
	
			kMarshSrcMod = -2,
			kRubbleSrcMod = -1,
	
			kFromTowerToWallMod = 0,	kFromTowerToGroundMod = 1,
	
			kRoundSrcBonus = 1,			kFromWallToTowerMod = 0,
			kFromGroundToTowerMod = -1,	kFromWallToGroundMod = 1,
			kFromGroundToWallMod = -1,
	
			kLoopBonus = -2,			kGateLoopBonus = -1,
	
			kWaterSrcMod = -3,			kWaterDestMod = 0,

			kSiegeTowerProtection = -1,
			kPrinceSrcMod = 3,

			kNeutralZoneSize = 3,
			kNearCastleDistance = 2;
	
	// </Transition Costs>
	
	// <Other>
	
	static float kPikeTransformPct = 0.4f,
			kArcherTransformPct = 0.33f,
			kCrossbowTransformPct = 0.33f,
			kKnightTransformPct = 0.75f;

	static int kArcherBonus = 2, 
			kPikeBonus = 2, 
			kCrossbowBonus = 1, 
			kKnightBonus = 1; 

	static int kBldEdgeLimit = 5;
	static int kBldPortalLimit = 20;
	
	// </Other>
		
	}
