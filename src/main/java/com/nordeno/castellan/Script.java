/*
 * Records the events of a turn as lines grouped into ten scenes, along with each unit's order, a
 * card and a winner. enactAll plays scenes in ascending order, calling prepareEnact on every line
 * of a scene before any enact. retractAll walks scenes and lines in reverse and calls
 * prepareRetract before retract, so undoing mirrors playing.
 */
package com.nordeno.castellan;

import java.io.Serializable;
import java.util.Vector;

class Script implements Serializable {
  static final long serialVersionUID = -1609341747280817052L;
  final static int kPlaceScene = 0;
  final static int kMissileScene = 1;
  final static int kDefendScene = 2;
  final static int kAttackScene = 3;
  final static int kBurnScene = 4;
  final static int kExtinguishScene = 5;
  final static int kDumpScene = 6;
  final static int kMoveScene = 7;
  final static int kGateChangeScene = 8;
  final static int kStructureDamageScene = 9;
  final static int kSceneCnt = 10;
  /**
   * Indexed by the scene constants above, so the two must stay in the same order.
   */
  static final String kSceneNames[] = { "New Units", "Missile", "Defend", "Attack", "Burn", "Extinguish", "Pour Oil",
      "Move", "Gate Move", "Smash" };

  /**
   * Each scene's list is created on its first addLine, so a null entry means the scene has no
   * lines.
   */
  private Vector itsScenes[] = new Vector[kSceneCnt];
  Vector itsOrderList; /* one order for every unit. */
  Card itsCard;
  int itsWinner;

  /****************************************** addLine ******************************************/
  void addLine(ScriptLine line, int scene) {
    if (itsScenes[scene] == null) {
      itsScenes[scene] = new Vector();
    }
    itsScenes[scene].addElement(line);
  }

  /****************************************** getSceneLines ******************************************/
  Vector getSceneLines(int scene) {
    // Returns null for a scene that has no lines.
    return itsScenes[scene];
  }

  /****************************************** enactAll ******************************************/
  void enactAll() {
    for (int i = 0; i < kSceneCnt; i++) {
      enactScene(i);
    }
  }

  /****************************************** enactScene ******************************************/
  void enactScene(int scene) {
    Vector v = getSceneLines(scene);
    if (v == null) return;
    for (int j = 0; j < v.size(); j++) {
      ((ScriptLine) v.elementAt(j)).prepareEnact(Board.inst());
    }
    for (int j = 0; j < v.size(); j++) {
      ((ScriptLine) v.elementAt(j)).enact(Board.inst());
    }
  }

  /****************************************** retractAll ******************************************/
  void retractAll() {
    // Reverse order, so later scenes are undone before the earlier ones they built on.
    for (int scene = kSceneCnt - 1; scene >= 0; scene--) {
      retractScene(scene);
    }
  }

  /****************************************** retractScene ******************************************/
  void retractScene(int scene) {
    Vector v = getSceneLines(scene);
    if (v == null) return;
    for (int j = v.size() - 1; j >= 0; j--) {
      ((ScriptLine) v.elementAt(j)).prepareRetract(Board.inst());
    }
    for (int j = v.size() - 1; j >= 0; j--) {
      ((ScriptLine) v.elementAt(j)).retract(Board.inst());
    }
  }

  /****************************************** setAllUnitOrders ******************************************/
  void setAllUnitOrders() {
    // Orders are matched to board units by position, so itsOrderList must hold at least as many
    // entries as itsUnits.
    for (int i = 0; i < Board.inst().itsUnits.size(); i++) {
      ((Unit) Board.inst().itsUnits.elementAt(i)).setOrder((Order) itsOrderList.elementAt(i));
    }
  }

  /****************************************** Script ******************************************/
  Script() {
  }

  // class Script
}
