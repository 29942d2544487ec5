package com.nordeno.castellan;

import java.awt.Graphics;
import java.awt.Point;
import java.io.Serializable;

abstract class ScriptLine implements Serializable {
  static final long serialVersionUID = 6180014162085602313L;
  final static int kFillFrames = 4;
  final static int kHitTicks = 4;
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
  boolean play(int sound) {
    return true;
  } // Default - not needed

  boolean play(int zero, int sound) {
    return play(sound);
  } // Default - not needed

  /****************************************** getSourceTilePt ******************************************/
  abstract Point getSourceTilePt();

  /****************************************** drawHit ******************************************/
  // isUnitType selects the unit base point rather than the tile base point
  final void drawHit(Point tilePt, int hitType, boolean isUnitType) {
    int snd = 0;
    switch (hitType) {
    case 0:
    case 4:
      snd = 4;
      break;
    case 3:
      snd = 5;
      break;
    case 7:
    case 9:
      snd = 6;
      break;
    case 8:
      snd = 7;
      break;
    case 10:
      snd = 8;
      break;
    case 11:
    case 12:
      snd = 10;
      break;
    case 13:
      snd = 9;
      break;
    default:
      snd = 3;
    }
    SoundMgr.inst().play(snd);
    Map map = Map.inst();
    Point pixelPt = new Point();
    if (isUnitType)
      MapUtils.getUnitBasePixPt(map, tilePt.x, tilePt.y, pixelPt);
    else MapUtils.getTileBasePixPt(map, tilePt.x, tilePt.y, pixelPt);

    int x = pixelPt.x;
    int y = pixelPt.y;

    x += 33;
    y += 23;

    // Make hit image be drawn centered
    x -= kHitImgWidth / 2;
    y -= kHitImgHeight / 2;
    // since unit height is lower, raise the projectile points up so they don't
    // just hit the ground.
    y -= 15;

    Graphics g = map.itsForeBuffer.getGraphics();
    g.drawImage(ImgBank.inst().getPict(2, 45 + hitType, ImgBank.srcPt), x,
        y, x + kHitImgWidth, y + kHitImgHeight, ImgBank.srcPt.x, ImgBank.srcPt.y, ImgBank.srcPt.x + kHitImgWidth,
        ImgBank.srcPt.y + kHitImgHeight, App.gFrame);
    g.dispose();
  }

  final void drawHit(Point tilePt, int hitType) {
    drawHit(tilePt, hitType, true);
  }

  // class ScriptLine
}
