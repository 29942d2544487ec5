/*
 * A modal dialog that asks for the description a game is listed under. The constructor builds the
 * layout and then blocks in show() until the user answers. Afterwards getResults hands back the
 * typed text, but only if the user accepted.
 */
package com.nordeno.castellan;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *      Asks for the description under which a game is listed
 *      on the game server.
 */
class AdDialog extends JDialog implements ActionListener
{
    private JTextField itsDescField;
    private boolean wasAccepted = false;

    public void actionPerformed(ActionEvent ev)
    {
        // Any command other than "Cancel" counts as acceptance, so both Enter in the text field
        // (its command is set to "OK") and the OK button accept. Closing the window never reaches
        // here, so wasAccepted stays false.
        wasAccepted = !ev.getActionCommand().equals("Cancel");
        setVisible(false);
        dispose();
    }

    /**
     * The caller passes an array with at least one element. results[0] is written only on
     * acceptance; otherwise the array is left untouched and false is returned.
     */
    boolean getResults(String[] results)
    {
        if (!wasAccepted)
            return false;
        results[0] = itsDescField.getText();
        return true;
    }

    AdDialog()
    {
        super(App.gFrame, "List Game", true);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout(15, 10));

        JPanel panel = new JPanel()
        {
            public Insets getInsets()
            {
                return new Insets(20, 20, 0, 20);
            }
        };
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        getContentPane().add(panel, BorderLayout.CENTER);

        panel.add(new JLabel("Description of your game (30 characters):"));
        itsDescField = new JTextField(30);
        itsDescField.setActionCommand("OK");
        itsDescField.addActionListener(this);
        panel.add(itsDescField);

        JPanel p = new JPanel();
        p.setLayout(new FlowLayout(FlowLayout.CENTER, 25, 15));
        getContentPane().add(p, BorderLayout.SOUTH);

        JButton b = new JButton("OK");
        b.addActionListener(this);
        p.add(b);

        b = new JButton("Cancel");
        b.addActionListener(this);
        p.add(b);

        pack();
        MyUtil.centerWindow(this);
        // The dialog is modal, so show() returns only after actionPerformed hides it or the window
        // is closed. Callers can therefore call getResults right after construction.
        show();
    }
}
