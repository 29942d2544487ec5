/*
 * Holds the game's sprite sheets and maps a (type, index) pair to a sheet and a top-left pixel
 * offset on it. The only instance is built when the class is first used, and its constructor
 * blocks until all sheets have loaded. getPict gives the base position, and getPartOffset can then
 * shift that point to one part of a larger image. Indexes have no bounds checks, so an index
 * outside a sheet's layout yields an offset off that sheet.
 */
package com.nordeno.castellan;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;

class ImgBank {
	final static int kTypeLand = 0;
	final static int kTypeElev = 1;
	final static int kTypeSpecial = 2;
	final static int kTypeRoad = 3;
	final static int kTypeSmallBld = 4;
	final static int kTypeMediumBld = 5;
	final static int kTypeBigBld = 6;
	final static int kTypeFort = 7;
	final static int kTypeBmt = 8;
	final static int kTypeUnit = 9;
	final static int kTypeRTower = 10;
	final static int kTypeCollar = 11;
	final static int kTypeGate = 12;
	final static int kTypeRubble = 13;
	/**
	 * Number of sheet types and the length of itsImgs, which is indexed by the kType constants
	 * above.
	 */
	final static int kImgCnt = 14;

	/**
	 * Size of one tile cell, used as the column width on most sheets.
	 */
	final static int kTileImgWidth = 67;
	final static int kTileImgHeight = 47;

	final static int kDirt = 0;
	final static int kForest = 2;
	final static int kMarsh = 3;
	final static int kWaterBase = 4;
	final static int kEvenSlopeBase = 0;
	final static int kEdgeSlopeBase = 4;
	final static int kCornerSlopeBase = 8;
	final static int kDoubleEdgeSlopeBase = 12;

	final static int kCliff = 0;
	final static int kFalls = 1;
	final static int kDownFalls = 2;
	final static int kLeftFalls = 3;

	final static int kStepBase = 4;
	final static int kStepSlantUpOffset = 4;
	final static int kStepSlantDownOffset = 8;

	final static int kSDoorBase = 16;
	final static int kRTurretDoorBase = 18;
	final static int kRTowerDoorBase = 20;
	final static int kRLTowerDoorBase = 24;

	final static int kForestTrees = 40;
	final static int kMarshWillows = 41;
	final static int kHitBase = 45;
	final static int kFlames1 = 100;
	final static int kFlames2 = 101;
	final static int kCracks1 = 102;
	final static int kCracks2 = 103;

	final static int kNtoSRd = 0;
	final static int kStoNRd = 1;
	final static int kCrossroad = 2;
	final static int kBridge = 3;
	final static int kTurnBase = 4;
	final static int kTBase = 8;
	final static int kRoadSlopeBase = 12;

	final static int kSWallBase = 0;
	final static int kTWallBase = 5;
	final static int kStairBase = 10;
	final static int kSTowerBase = 15;
	final static int kSTowerBmtBase = 19;
	final static int kWallCracks1 = 23;
	final static int kWallCracks2 = 24;

	final static int kCrenBase = 0;
	final static int kLoopOffset = 4;
	final static int kLongAngleBase = 8;
	final static int kShortAngleBase = 16;

	final static int kRTowerBase = 0;
	final static int kRTowerFloorBase = 8;
	final static int kRTowerBmtBase = 13;

	final static int kMTowerSCollar = 0;
	final static int kMTowerTCollar = 8;
	final static int kLTowerSCollar = 3;
	final static int kLTowerTCollar = 11;

	final static int kGMainBase = 0;
	final static int kGateStateOffset = 2;

	final static int kPlainRubble = 0;
	final static int kRubbleSlopeBase = 1;

	final static int kUnitColumns = 6;
	final static int kRam = 17;
	final static int kCatapult = 16;
	final static int kSiegeTower = 18;
	final static int kHorseman = 12;

	final static int kPrince = 19;
	private final static int kLandColumns = 4;
	private final static int kRdColumns = 4;
	private final static int kFortColumns = 5;
	private final static int kRTowerColumns = 4;
	private final static int kElevColumns = 4;
	private final static int kSpecialColumns = 4;
	private final static int kBmtColumns = 8;
	private final static int kBmtOffsetX = 39;
	private final static int kBmtYOffset1 = 49;
	private final static int kBmtYOffset2 = 112;
	private final static int kElevOffsetY = 61;
	private final static int kUnitOffsetX = 46;
	private final static int kUnitOffsetY = 57;
	private final static int kTowerYOffset = 143;
	private final static int kTWallOffsetY = 112;
	private final static int kStairOffsetY = 382;
	private final static int kSTowerOffsetY = 239;
	private final static int kRBmtOffsetY1 = 160;
	private final static int kRBmtOffsetY2 = 348;
	private final static int kRTowerOffsetY1 = 200;
	private final static int kCollarColumns = 8;
	private final static int kCollarOffsetY1 = 96;
	private final static int kHitColumns = 10;

	static Point srcPt = new Point();

	private static ImgBank itsInst = new ImgBank();
	private Image[] itsImgs = new Image[kImgCnt];

	public static ImgBank inst() {
		return(itsInst);
	}

	// Returns the sheet for the image type and stores the image's position on it in offset.
	Image getPict(int type, int index, Point offset) {
		// Each case turns the index into a column and row, or into a fixed spot, on that type's
		// sheet.
		switch (type) {
			case kTypeLand:
				// With 4 columns, index 6 gives x = 2*67 = 134 and y = 1*47 = 47.
				offset.x = (index%kLandColumns)*kTileImgWidth;
				offset.y = (index/kLandColumns)*kTileImgHeight;
				return(itsImgs[kTypeLand]);

			case kTypeElev:
				offset.x = (index%kElevColumns)*kTileImgWidth;
				// The height terms cancel, so rows are kElevOffsetY (61) pixels apart.
				offset.y = (index/kElevColumns)*(kTileImgHeight+
					kElevOffsetY-kTileImgHeight);
				return(itsImgs[kTypeElev]);

			case kTypeSpecial :
				// Ranges are tested from highest to lowest, so each index falls into the first
				// band whose base it reaches.
				if (index >= kFlames1) {
					offset.x = (index-kFlames1)*kTileImgWidth;
					offset.y = 218;
				} else if (index >= kHitBase) {
					// Hit cells are 32 pixels square, 10 per row from y 155. Index 57 is hit 12,
					// which gives x = 2*32 = 64 and y = 155+32 = 187.
					offset.x = ((index-kHitBase)%kHitColumns)*32;
					offset.y = 155+
						((index-kHitBase)/kHitColumns)*32;
				} else if (index >= kForestTrees) {
					offset.y = 108;
					offset.x = (index-kForestTrees)*kTileImgWidth;
				} else if (index >= 16) {
					// Indices 16 to 39 are 16-pixel-wide cells in the row at y 76. Indices 4 to 15
					// are 29-pixel cells at y 38.
					offset.y = 76;
					offset.x = (index-16)*16;
				} else if (index >= 4) {
					offset.y = 38;
					offset.x = (index-4)*29;
				} else {
					offset.y = 0;
					offset.x = (index%kSpecialColumns)*kTileImgWidth;
				}
				return(itsImgs[kTypeSpecial]);

			case kTypeRoad:
				offset.x = (index%kRdColumns)*kTileImgWidth;
				offset.y = (index/kRdColumns)*kTileImgHeight;
				return(itsImgs[kTypeRoad]);

			case kTypeSmallBld:
				// Small buildings start at index 7, so index 7 is at x 0. Medium buildings start
				// at 2 with 133-pixel cells, and big ones at 0 with 199-pixel cells.
				offset.x = (index-7)*kTileImgWidth;
				offset.y = 0;
				return(itsImgs[kTypeSmallBld]);

			case kTypeMediumBld:
				offset.x = (index-2)*133;
				offset.y = 0;
				return(itsImgs[kTypeMediumBld]);

			case kTypeBigBld:
				offset.x = index*199;
				offset.y = 0;
				return(itsImgs[kTypeBigBld]);

			case kTypeFort:
				// The crack indices 23 and 24 are tested first. Otherwise they would fall into the
				// door branch and match none of its cases, which would leave offset unchanged.
				if (index == kWallCracks1) {
					offset.x = 134*2;
					offset.y = 324;
				} else if (index == kWallCracks2) {
					offset.x = 134*2;
					offset.y = 399;
				} else if (index >= kSDoorBase+3) {
					// Indices 19 to 22 are 33x42 quarter cells to the right of the 5 fort columns.
					// For example, 20 gives (301, 239) and 21 gives (268, 281).
					switch (index-kSDoorBase-3) {
						case 0:
							offset.x = kElevColumns*kTileImgWidth;
							offset.y = kSTowerOffsetY;
							break;
						case 1:
							offset.x = kElevColumns*kTileImgWidth+33;
							offset.y = kSTowerOffsetY;
							break;
						case 2:
							offset.x = kElevColumns*kTileImgWidth;
							offset.y = kSTowerOffsetY+42;
							break;
						case 3:
							offset.x = kElevColumns*kTileImgWidth+33;
							offset.y = kSTowerOffsetY+42;
							break;
					}
				} else {
					// Fort pieces use 5 columns, with a row band chosen by index range. Index 7
					// gives x = 2*67 = 134 in the T-wall band at y 112. Indices 16 to 18 land in
					// the tower band, so 16 gives (67, 239).
					offset.x = (index%kFortColumns)*kTileImgWidth;
					offset.y = 0;
					if (index >= kSTowerBase) {
						offset.y += kSTowerOffsetY;
					} else if (index >= kStairBase) {
						offset.y += kStairOffsetY;
					} else if (index >= kTWallBase) {
						offset.y += kTWallOffsetY;
					} 
					// Only the first straight-wall and first T-wall images sit 14 pixels lower in
					// their cells.
					if ((index == kSWallBase) ||
						(index == kTWallBase))
					{
						offset.y += 14;
					}
				}
				return(itsImgs[kTypeFort]);

			case kTypeBmt:
				// Battlements use 8 columns 39 pixels wide, in rows at y 0, 49 and 112. Index 10
				// gives (78, 49).
				offset.x = (index%kBmtColumns)*kBmtOffsetX;
				offset.y = 0;
				if (index >= kBmtColumns*2) {
					offset.y = kBmtYOffset2;
				} else if (index >= kBmtColumns) {
					offset.y = kBmtYOffset1;
				}
				return(itsImgs[kTypeBmt]);

			case kTypeUnit:
				// Indices 18 and 19 have fixed spots. Indices 12 to 17 sit in a third row of
				// 63-pixel cells at y 114, so the catapult (16) is at x 252 and the ram (17) at x
				// 315.
				if (index == kSiegeTower) {
					offset.x = 310;
					offset.y = 0;
				} else if (index == kSiegeTower+1) {
					offset.x = 249;
					offset.y = 56;
				} else if (index >= 2*kUnitColumns) {
					offset.x = (index-2*kUnitColumns)*63;
					offset.y = kUnitOffsetY*2;
				} else {
					// The first two rows hold 6 units each, in 46x57 cells.
					offset.x = (index%kUnitColumns)*kUnitOffsetX;
					offset.y = (index/kUnitColumns)*kUnitOffsetY;
				}
				return(itsImgs[kTypeUnit]);

			case kTypeRTower:
				// Round-tower battlements start at 13, four per row: indices 13 to 16 at y 160 and
				// 17 and up at y 348. Index 18 gives (67, 348).
				if (index >= kRTowerBmtBase) {
					if ((index-kRTowerBmtBase) >= 4) {
						offset.y = kRBmtOffsetY2;
					} else {
						offset.y = kRBmtOffsetY1;
					}
					offset.x = ((index-kRTowerBmtBase)%4)*kTileImgWidth;
				} else if (index >= kRTowerFloorBase) {
					// Floor images are stacked 64 pixels apart in a single column to the right of
					// the 4 tower columns.
					offset.x = kTileImgWidth*kRTowerColumns;
					offset.y = (index-kRTowerFloorBase)*64;
				} else {
					// Tower bodies use 4 columns, with rows 200 pixels apart.
					offset.x = (index%kRTowerColumns)*kTileImgWidth;
					offset.y = (index/kRTowerColumns)*kRTowerOffsetY1;
				}
				return(itsImgs[kTypeRTower]);

			case kTypeCollar:
				// Collars use 8 columns, with rows 96 pixels apart.
				offset.x = (index%kCollarColumns)*kTileImgWidth;
				offset.y = (index/kCollarColumns)*kCollarOffsetY1;
				return(itsImgs[kTypeCollar]);

			case kTypeGate:
				offset.x = index*kTileImgWidth;
				offset.y = 0;
				return(itsImgs[kTypeGate]);

			case kTypeRubble:
				offset.x = index*kTileImgWidth;
				// Gates and rubble sit in a single row, and only the plain rubble image is drawn
				// 14 pixels lower.
				offset.y = index == 0 ? 14 : 0;
				return(itsImgs[kTypeRubble]);

			default:
				// An unknown type fails the assertion and returns null with offset unchanged.
				Assert.a(false, "Unknown image type");
				return(null);
		}
	}

	// Shifts offset to the position of a part within a multi-tile image.
	static void getPartOffset(int type, int index, Point offset) {
		// Special images have four parts in a diamond, at (0,23), (33,0), (33,46) and (66,23), a
		// half tile apart. Parts are added to the offset already there, so call this after
		// getPict.
		if (type == kTypeSpecial) {
			switch (index) {
				case 0:
					offset.y += 23;
					break;

				case 1:
					offset.x += 33;
					break;

				case 2:
					offset.x += 33;
					offset.y += 46;
					break;

				case 3:
					offset.x += 66;
					offset.y += 23;
					break;
			}
		} else if (type == kTypeRoad) {
			// Road images have nine parts in a 3x3 diamond. Within a group of three, each step
			// moves (+33, -23), and each group starts (+33, +23) from the last. Any other index or
			// type leaves offset unchanged.
			switch (index) {
				case 0:
					offset.y += 46;
					break;

				case 1:
					offset.x += 33;
					offset.y += 23;
					break;

				case 2:
					offset.x += 66;
					break;

				case 3:
					offset.x += 33;
					offset.y += 69;
					break;

				case 4:
					offset.x += 66;
					offset.y += 46;
					break;

				case 5:
					offset.x += 99;
					offset.y += 23;
					break;

				case 6:
					offset.x += 66;
					offset.y += 92;
					break;

				case 7:
					offset.x += 99;
					offset.y += 69;
					break;

				case 8:
					offset.x += 132;
					offset.y += 46;
					break;
			}
		}
	}

	private ImgBank() {
		MediaTracker tracker;

		// The tracker needs a component, so the application frame must exist before this singleton
		// is first used.
		tracker = new MediaTracker(App.gFrame);
		itsImgs[kTypeLand] = MyUtil.inst().getLocalImage("Land.gif");
		itsImgs[kTypeElev] = MyUtil.inst().getLocalImage("Elev.gif");
		itsImgs[kTypeSpecial] = MyUtil.inst().getLocalImage("Special.gif");
		itsImgs[kTypeRoad] = MyUtil.inst().getLocalImage("Road.gif");
		itsImgs[kTypeSmallBld] = MyUtil.inst().getLocalImage("SmallBld.gif");
		itsImgs[kTypeMediumBld] = MyUtil.inst().getLocalImage("MediumBld.gif");
		itsImgs[kTypeBigBld] = MyUtil.inst().getLocalImage("BigBld.gif");
		itsImgs[kTypeFort] = MyUtil.inst().getLocalImage("Fort.gif");
		itsImgs[kTypeBmt] = MyUtil.inst().getLocalImage("Bmt.gif");
		itsImgs[kTypeUnit] = MyUtil.inst().getLocalImage("Unit.gif");
		itsImgs[kTypeRTower] = MyUtil.inst().getLocalImage("RTower.gif");
		itsImgs[kTypeCollar] = MyUtil.inst().getLocalImage("Collar.gif");
		itsImgs[kTypeGate] = MyUtil.inst().getLocalImage("Gate.gif");
		itsImgs[kTypeRubble] = MyUtil.inst().getLocalImage("Rubble.gif");
		// All sheets share tracker ID 0, so one wait covers every load.
		for (int i = 0; i < kImgCnt; i++)
			tracker.addImage(itsImgs[i], 0);
		try {
			// If the wait is interrupted, the exception is ignored and the constructor returns
			// with sheets that may still be loading.
			tracker.waitForAll();
		} catch (InterruptedException e) {
		}
	}
}
