/*
 * Plays a turn's Script scene by scene. setScript rewinds to scene 0, and moveTo enacts or
 * retracts whole scenes without animation to reach a given scene. showScene animates one scene's
 * visible lines frame by frame and then enacts it, and enactRemaining finishes the rest without
 * animation. itsPos is the shared cursor: every scene below it is enacted on the board.
 */
package com.nordeno.castellan;

import java.awt.Rectangle;
import java.util.Vector;

// plays a turn's script on the map, scene by scene
class Cinemat {
  private final static int kFrameMillis = 35;

  private Script itsScript;  // ref
  private int itsPos;         // scenes before this one are enacted

  //--------------------------------------------------------------------------
  void setScript(Script script) {
    itsScript = script;
    itsPos = 0;
  }

  //--------------------------------------------------------------------------
  // brings the board, without animation, to just before the scene
  void moveTo(int scene) {
    for (; itsPos < scene; ++itsPos)
      itsScript.enactScene(itsPos);
    // Steps back one scene at a time, undoing scene itsPos-1 on each pass, so that itsPos ends
    // equal to scene.
    for (; itsPos > scene; --itsPos)
      itsScript.retractScene(itsPos - 1);
    Map.inst().refresh();
  }

  //--------------------------------------------------------------------------
  void showScene(int scene) {
    moveTo(scene);
    Map map = Map.inst();
    map.refreshImmediate();

    Vector lines = itsScript.getSceneLines(scene);
    if (lines != null) {
      Vector playing = new Vector();
      for (int i = 0; i < lines.size(); ++i)
        if (((ScriptLine) lines.elementAt(i)).isVisible())
          playing.addElement(lines.elementAt(i));

      Rectangle all = new Rectangle(0, 0, map.getWidth(), map.getHeight());
      // Each frame plays every line still running, and a line that returns true is finished and
      // dropped. Walking the vector backwards lets an element be removed without skipping the next
      // one. The loop ends when all lines are done or the sleep is interrupted.
      for (int frame = 0; playing.size() > 0; ++frame) {
        for (int i = playing.size() - 1; i >= 0; --i)
          if (((ScriptLine) playing.elementAt(i)).play(scene, frame))
            playing.removeElementAt(i);
        map.paintImmediately(all);
        try {
          Thread.sleep(kFrameMillis);
        }
        catch (InterruptedException e) {
          break;
        }
      }
    }

    // The scene is enacted after the animation even if it was cut short, leaving the board as
    // moveTo(scene + 1) would.
    itsScript.enactScene(scene);
    itsPos = scene + 1;
    map.refresh();
  }

  //--------------------------------------------------------------------------
  void enactRemaining() {
    for (; itsPos < Script.kSceneCnt; ++itsPos)
      itsScript.enactScene(itsPos);
    Map.inst().refresh();
  }
} //////////////////////////////////////////////////////////////////////////
