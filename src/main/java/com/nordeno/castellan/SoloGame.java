/*
 * Adds a difficulty level to single-player games. setDifficulty shows an OK/Cancel dialog with
 * three radio buttons and preselects the level stored in Prefs. On OK it saves the choice both in
 * the game and back to Prefs. getLevel and getStatsInfo report the level.
 */
package com.nordeno.castellan;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

abstract class SoloGame extends Game
{
    static final long serialVersionUID = 7349582934800433132L;

    public static final int kEasy = 0;
    public static final int kNormal = 1;
    public static final int kDifficult = 2;

    /**
     * Indexed by kEasy, kNormal and kDifficult, which must stay 0, 1 and 2 in this order.
     */
    protected static final String[] kDifficultyStr = {"Easy", "Normal", "Difficult"};

    protected int difficulty;

    int getLevel()
    {
        return difficulty;
    }

    protected boolean setDifficulty()
    {
        ButtonGroup group = new ButtonGroup();

        // Slot 0 holds the prompt, so the button for level n sits at index n+1.
        Object[] message = new Object[4];

        message[0] = "Choose difficulty level:";

        JRadioButton easyRadio = new JRadioButton(kDifficultyStr[kEasy]);
        message[1] = easyRadio;
        group.add(easyRadio);

        JRadioButton normRadio = new JRadioButton(kDifficultyStr[kNormal]);
        message[2] = normRadio;
        group.add(normRadio);

        JRadioButton diffRadio = new JRadioButton(kDifficultyStr[kDifficult]);
        message[3] = diffRadio;
        group.add(diffRadio);

        ((JRadioButton)message[Prefs.inst().getDifficulty() + 1]).setSelected(true);

        // Cancel or closing the dialog returns false and leaves both difficulty and Prefs
        // unchanged.
        if (JOptionPane.showConfirmDialog(App.gFrame, message, "", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
            return false;

        // The group lets only one button be selected, and any case not Easy or Normal is taken as
        // Difficult.
        if (easyRadio.isSelected())
            difficulty = kEasy;
        else if (normRadio.isSelected())
            difficulty = kNormal;
        else
            difficulty = kDifficult;

        // persist selection
        Prefs.inst().setDifficulty(difficulty);

        return true;
    }

    String getStatsInfo()
    {
        return "Level: " + kDifficultyStr[difficulty];
    }
}
