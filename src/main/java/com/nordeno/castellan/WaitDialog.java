/*
 * Shows a modal dialog over the main frame that holds a text message and, when asked for, a Cancel
 * button. Pressing Cancel closes the dialog and sets the flag that wasCancelled() reports. Closing
 * the window frame does nothing, so the dialog closes only through Cancel or code that disposes
 * it.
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

class WaitDialog extends JDialog implements ActionListener {
    
    JLabel itsLabel;
    JButton cancelButton;
    boolean wasCancelled;
    
    public void actionPerformed(ActionEvent evt) {
        if (evt.getActionCommand().equals("Cancel")) {
            dispose();
            wasCancelled = true;
        }
    }
    
    boolean wasCancelled() {
        return wasCancelled;
    }
    
    WaitDialog(String text, boolean isCancellable) {
        super(App.gFrame, true);
        setSize(300, 140);
        // The window's close box is ignored, so Cancel, when present, is the user's only way out.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout(15, 15));
        // The anonymous panel overrides getInsets to keep a fixed 20-pixel margin around the
        // message.
        JPanel saveCenter = new JPanel() {
            public Insets getInsets() {
                return new Insets(20, 20, 20, 20);
            }
        };
        saveCenter.setLayout(new BoxLayout(saveCenter, BoxLayout.Y_AXIS));
        getContentPane().add(saveCenter, BorderLayout.CENTER);
        itsLabel = new JLabel(text);
        saveCenter.add(itsLabel);
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 25, 15));
        getContentPane().add(BorderLayout.SOUTH, buttonPanel);
        // Without isCancellable the button panel stays empty and cancelButton stays null.
        if (isCancellable) {
            cancelButton = new JButton("Cancel");
            cancelButton.addActionListener(this);
            buttonPanel.add(cancelButton);
        }
        wasCancelled = false;
        MyUtil.centerWindow(this);
    }
    
    WaitDialog(String text) {
        this(text, false);
    }
}
