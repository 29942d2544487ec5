/*
 * Shows a turn's script as a list of scene labels and steps the shared Cinemat through those
 * scenes. shoot loads a script, builds one hidden SceneLabel for each scene that has lines, and
 * may start a one-second countdown. The Action button, label clicks and clock ticks all arrive
 * through actionPerformed. curLabel indexes the next scene to play, and newCurScene sets labels,
 * button text and overview blinkers from it. Exiting, by button or when the countdown reaches
 * zero, runs strike, which plays out the rest of the script and clears the labels before the
 * callback is told.
 */
package com.nordeno.castellan;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

// plays per-unit scripts in synch
class Director extends JComponent implements ActionListener {
  static final String kTabName = "Actions";
  /**
   * Countdown length for a believable run; at one tick a second the timer label shows 90 down to
   * 0.
   */
  private final static int kMovieSecs = 90;
  
  private Cinemat itsCinemat;  // ref  
  private Callback itsCallback; // ref
  private Timer itsClock; 
  private Script itsScript;   // ref
  /**
   * Seconds left on the countdown; each tick shows it and then decrements it, so it ends at -1
   * after the exit fires.
   */
  private int timer;
  /**
   * True only while freeze(true) has stopped a running clock; freeze(false) restarts the clock
   * only in that state.
   */
  private boolean itsFrozen;
  /**
   * Labels for the scenes that have script lines, in scene-number order; indexOf on this vector
   * maps a clicked label back to curLabel.
   */
  private Vector sceneLabels = new Vector();
  /**
   * Index into sceneLabels of the next scene to play; equals sceneLabels.size() once every scene
   * has played.
   */
  private int curLabel;
  private JPanel labelPanel;        
  /**
   * exitBtn is labelled "Turn" but carries the "Exit" command.
   */
  private JButton actionBtn, exitBtn; // Exit = TURN! 

  //--------------------------------------------------------------------------       
  void shoot(Script script, boolean believable, boolean enableFreeze, 
             Callback callback) {
    // Labels are appended to sceneLabels and labelPanel without clearing them here, so strike must
    // have run for any earlier script.
    itsScript = script;
    itsCinemat.setScript(script);

    exitBtn.setEnabled(enableFreeze);

    itsCallback = callback;
    // Unit orders are refreshed from the script before all traces are drawn.
    itsScript.setAllUnitOrders();  // refresh
    Order.setAllOrdersVisible(true);
    Map.inst().refreshImmediate(); // draw all traces

    // Only scenes with lines get a label; labels start hidden and newCurScene reveals each one as
    // curLabel reaches it.
    for (int i = 0; i < Script.kSceneCnt; i++)
      if (itsScript.getSceneLines(i) != null) {
        SceneLabel sceneLabel = 
          new SceneLabel(Script.kSceneNames[i], i); 
        sceneLabels.add(sceneLabel);
        sceneLabel.setVisible(false);
        sceneLabel.addActionListener(this);
        labelPanel.add(sceneLabel);
      }
    // With no scenes the placeholder text stands alone and newCurScene disables the action button.
    if (sceneLabels.size() == 0) {
      JLabel label = new JLabel("(No actions this turn.)");
      labelPanel.add(label);
    }

    curLabel = 0;
    // Starting at 0 selects the first label, blinks its source tiles and sets the button to
    // "Begin".
    newCurScene();    

    // Without believable the clock never starts, so only the exit button ends the run.
    if (believable) {
      timer = kMovieSecs;
      itsClock.start();
    }

    repaint();
  }

  //--------------------------------------------------------------------------   
  void strike() {
    // Stopping the clock first means no later tick can fire the exit again.
    cleanup();
    // Plays out any scenes not yet shown, so the board reaches the end state even when the user
    // exits early.
    itsCinemat.enactRemaining(); 
    sceneLabels.removeAllElements();
    labelPanel.removeAll();
  }

  //--------------------------------------------------------------------------       
  void cleanup() {
    itsClock.stop();
    Overview.inst().setBlinkers(null);
  }

  //--------------------------------------------------------------------------       
  void freeze(boolean freezeIt) {
    // Freezing needs a running clock and unfreezing needs an earlier freeze; any other call
    // returns, so freeze(false) never starts an untimed run.
    if (freezeIt ? !itsClock.isRunning() : !itsFrozen)
      return;
    itsFrozen = freezeIt;
    if (freezeIt)
      itsClock.stop();
    else itsClock.start();
  }

  //--------------------------------------------------------------------------       
  private void playNextScene() {
    // Past the last scene the press rewinds the cinemat to scene 0 and resets curLabel without
    // playing a scene.
    if (curLabel >= sceneLabels.size()) {
      itsCinemat.moveTo(0);  // replay
      curLabel = 0;
    }
    else {
      SceneLabel sceneLabel = (SceneLabel) sceneLabels.elementAt(curLabel);
      // E.g. with 3 labels, presses move curLabel 0 to 1 to 2 to 3, and the fourth press rewinds.
      itsCinemat.showScene(sceneLabel.getScene());
      ++curLabel;
    }
    newCurScene();
  }

  //--------------------------------------------------------------------------   
  private void newCurScene() {
    // Blinkers mark the source tile of each line in the scene about to play; past the end they are
    // cleared.
    if (curLabel < sceneLabels.size()) {
      SceneLabel sceneLabel = (SceneLabel) sceneLabels.elementAt(curLabel);
      int sceneNo = sceneLabel.getScene();
  
      // blinkers
      Vector scriptLines = itsScript.getSceneLines(sceneNo);
      Vector blinkers = new Vector();
      for (int i = 0; i < scriptLines.size(); ++i) {
        ScriptLine scriptLine = (ScriptLine) scriptLines.elementAt(i);
        blinkers.addElement(scriptLine.getSourceTilePt());
      }
      Overview.inst().setBlinkers(blinkers);      
    }
    else Overview.inst().setBlinkers(null);

    actionBtn.setEnabled(sceneLabels.size() > 0);

    // labels
    for (int i = 0; i < sceneLabels.size(); ++i) {
      SceneLabel sceneLabel = (SceneLabel) sceneLabels.elementAt(i);
      // Labels before curLabel show as enacted and the one at curLabel as selected; labels after
      // it stay hidden until reached, and once shown they stay visible.
      sceneLabel.setEnacted(i < curLabel);
      sceneLabel.setSelected(i == curLabel);
      if (i <= curLabel) 
        sceneLabel.setVisible(true);
      sceneLabel.repaint();
    }

    // "Begin" at 0, "Replay" after the last scene, "Next" in between.
    if (curLabel == 0) 
      actionBtn.setText("Begin");
    else
      if (curLabel >= sceneLabels.size())
        actionBtn.setText("Replay");
      else actionBtn.setText("Next");
  }
  
  //--------------------------------------------------------------------------         
  public void actionPerformed(ActionEvent e) {   
    // At 0 the exit is clicked, then the countdown drops to -1 and later ticks change nothing.
    if (e.getSource() == itsClock) { 
      if (timer >= 0) {
        String timeVal = MyUtil.secsToString(timer);
        App.gPlayer.itsTimerLabel.setText(timeVal);
        if (timer == 0)
          exitBtn.doClick();
        --timer;
      }
    }
    else if (e.getActionCommand().equals("Exit")) {
      strike();
      // The callback gets the script's card only after strike has finished the script.
      itsCallback.callback("Director Exited", itsScript.itsCard);
    }
    else if (e.getActionCommand().equals("Action")) {      
      playNextScene();
    } 
    else if (e.getSource() instanceof SceneLabel) {
      // Jumps the cinemat to the clicked scene and makes it current, so the next Action press
      // plays it.
      SceneLabel sceneLabel = (SceneLabel) e.getSource();  
      itsCinemat.moveTo(sceneLabel.getScene());
      curLabel = sceneLabels.indexOf(sceneLabel);
      newCurScene();     
    } 
  }

  //--------------------------------------------------------------------------   
  public Insets getInsets() {
    return new Insets(2, 2, 2, 2);
  }
  
  //--------------------------------------------------------------------------   
  Director() {
    itsCinemat = new Cinemat();
    // One-second tick, told apart from button events in actionPerformed by its source.
    itsClock = new Timer(1000, this);

    setLayout(new BorderLayout());
  
    labelPanel = new JPanel();
    labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.Y_AXIS));  
    add(labelPanel, BorderLayout.CENTER);
    JPanel buttonPanel = new JPanel();
    add(buttonPanel, BorderLayout.SOUTH); 
   
    actionBtn = new JButton("Begin");
    // The two buttons are told apart by action command rather than by source.
    actionBtn.setActionCommand("Action");
    actionBtn.addActionListener(this);
    buttonPanel.add(actionBtn); 

    exitBtn = new JButton("Turn");
    exitBtn.setActionCommand("Exit");
    exitBtn.addActionListener(this);
    buttonPanel.add(exitBtn); 
  }

} //////////////////////////////////////////////////////////////////////////
