/*
 * Abstract base for one recorded action in a script. Subclasses must supply enact, retract and
 * getSourceTilePt. The prepare hooks do nothing by default, isVisible reports false and play
 * reports true. drawHit plays the sound for a hit type and draws the matching hit image, centred
 * on a tile or unit point, into the map's foreground buffer.
 */
package com.nordeno.castellan;

import java.awt.Graphics;
import java.awt.Point;
import java.io.Serializable;

abstract class ScriptLine implements Serializable {
  static final long serialVersionUID = 6180014162085602313L;
  final static int kFillFrames = 4;
  final static int kHitTicks = 4;
  /**
   * Hit image size, used both to centre the image and as the copy size.
   */
  final static int kHitImgWidth = 32;
  final static int kHitImgHeight = 32;

  /****************************************** prepareEnact ******************************************/
  void prepareEnact(Board board) {
  };

  abstract void enact(Board board);

  /****************************************** prepareRetract ******************************************/
  void prepareRetract(Board board) {
  }; // Default - not needed

  abstract void retract(Board board);

  /****************************************** isVisible ******************************************/
  boolean isVisible() {
    return false;
  }; // Default - not needed

  /****************************************** play ******************************************/
  boolean play(int frame) {
    return true;
  } // Default - not needed

  /**
   * The scene-aware overload forwards to play(frame), so a subclass may override either one.
   */
  boolean play(int scene, int frame) {
    return play(frame);
  } // Default - not needed

  /****************************************** getSourceTilePt ******************************************/
  abstract Point getSourceTilePt();

  /****************************************** drawHit ******************************************/
  // isUnitType selects the unit base point rather than the tile base point
  final void drawHit(Point tilePt, int hitType, boolean isUnitType) {
    int snd = 0;
    // Arrow and quarrel share a sound, ignite and immolate share fire, stone and fist share the
    // wall sound. Any hit type not listed plays the blade sound.
    switch (hitType) {
    case Unit.kArrowHit:
    case Unit.kQuarrelHit:
      snd = SoundMgr.kArrowHit;
      break;
    case Unit.kScareHit:
      snd = SoundMgr.kScareHit;
      break;
    case Unit.kIgniteHit:
    case Unit.kImmolateHit:
      snd = SoundMgr.kFireHit;
      break;
    case Unit.kWaterHit:
      snd = SoundMgr.kWaterHit;
      break;
    case Unit.kOilHit:
      snd = SoundMgr.kOilHit;
      break;
    case Unit.kStoneHit:
    case Unit.kFistHit:
      snd = SoundMgr.kWallHit;
      break;
    case Unit.kRamHit:
      snd = SoundMgr.kRamHit;
      break;
    default:
      snd = SoundMgr.kBladeHit;
    }
    SoundMgr.inst().play(snd);
    Map map = Map.inst();
    Point pixelPt = new Point();
    if (isUnitType)
      MapUtils.getUnitBasePixPt(map, tilePt.x, tilePt.y, pixelPt);
    else MapUtils.getTileBasePixPt(map, tilePt.x, tilePt.y, pixelPt);

    int x = pixelPt.x;
    int y = pixelPt.y;

    // Worked example: a base point of (100,200) becomes x = 100+33-16 = 117 and y = 200+23-16-15 =
    // 192.
    x += 33;
    y += 23;

    // Make hit image be drawn centered
    x -= kHitImgWidth / 2;
    y -= kHitImgHeight / 2;
    // since unit height is lower, raise the projectile points up so they don't
    // just hit the ground.
    y -= 15;

    Graphics g = map.itsForeBuffer.getGraphics();
    // The image index is kHitBase plus the hit type, so each hit type is an offset into the
    // special images.
    g.drawImage(ImgBank.inst().getPict(ImgBank.kTypeSpecial, ImgBank.kHitBase + hitType, ImgBank.srcPt), x,
        y, x + kHitImgWidth, y + kHitImgHeight, ImgBank.srcPt.x, ImgBank.srcPt.y, ImgBank.srcPt.x + kHitImgWidth,
        ImgBank.srcPt.y + kHitImgHeight, App.gFrame);
    // Frees the Graphics obtained from the buffer, since it was created here.
    g.dispose();
  }

  /**
   * Defaults to the unit base point.
   */
  final void drawHit(Point tilePt, int hitType) {
    drawHit(tilePt, hitType, true);
  }

  // class ScriptLine
}
