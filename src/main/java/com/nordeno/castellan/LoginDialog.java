/*
 * Shows a modal login dialog. The constructor builds the dialog and then blocks in show() until
 * OK, Cancel or the window's close button ends it. After that the caller reads the entered name
 * and password with getResults. If the remember box is ticked when accepted, both values are
 * written to Prefs before the dialog is disposed.
 */
package com.nordeno.castellan;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 *      Asks for the username and password used with the game server.
 *      When the name is not editable, only the password can be given
 *      (the login must be for that user).
 */
class LoginDialog extends JDialog implements ActionListener
{
    private JTextField itsNameField;
    private JPasswordField itsPasswordField;
    private JCheckBox itsRememberBox;
    private boolean wasAccepted = false;

    /**
     * The OK button, the Cancel button and Enter in the password field all reach this method. Any
     * command other than "Cancel" counts as acceptance.
     */
    public void actionPerformed(ActionEvent ev)
    {
        if (ev.getActionCommand().equals("Cancel"))
            wasAccepted = false;
        else
        {
            wasAccepted = true;
            if (itsRememberBox.isSelected())
                Prefs.inst().setLogin(itsNameField.getText(),
                        new String(itsPasswordField.getPassword()));
        }
        setVisible(false);
        dispose();
    }

    /**
     * results needs room for two entries: the name and then the password. Nothing is written, and
     * false is returned, after Cancel or after the window is closed, because closing fires no
     * action and wasAccepted stays false.
     */
    boolean getResults(String[] results)
    {
        if (!wasAccepted)
            return false;
        results[0] = itsNameField.getText();
        results[1] = new String(itsPasswordField.getPassword());
        return true;
    }

    LoginDialog(String message, String username, boolean editableName)
    {
        // The dialog is modal, so the show() call at the end of the constructor blocks until
        // setVisible(false) or dispose.
        super(App.gFrame, "Login", true);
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

        if (message != null && message.length() > 0)
            panel.add(new JLabel(message));

        JPanel fields = new JPanel(new GridLayout(2, 2, 10, 5));
        panel.add(fields);
        fields.add(new JLabel("Username:"));
        // A null username gives an empty field. An empty field also makes the open handler put
        // focus on the name instead of the password.
        itsNameField = new JTextField((username == null) ? "" : username, 15);
        itsNameField.setEditable(editableName);
        fields.add(itsNameField);
        fields.add(new JLabel("Password:"));
        itsPasswordField = new JPasswordField(15);
        // Pressing Enter in the password field submits as "OK".
        itsPasswordField.setActionCommand("OK");
        itsPasswordField.addActionListener(this);
        fields.add(itsPasswordField);

        itsRememberBox = new JCheckBox("Remember username and password");
        panel.add(itsRememberBox);

        JPanel p = new JPanel();
        p.setLayout(new FlowLayout(FlowLayout.CENTER, 25, 15));
        getContentPane().add(p, BorderLayout.SOUTH);

        JButton b = new JButton("OK");
        b.addActionListener(this);
        p.add(b);
        // As the default button, OK also fires when Enter is pressed in the name field.
        getRootPane().setDefaultButton(b);

        b = new JButton("Cancel");
        b.addActionListener(this);
        p.add(b);

        pack();
        MyUtil.centerWindow(this);
        addWindowListener(new WindowAdapter()
        {
            public void windowOpened(WindowEvent ev)
            {
                // Focus goes to the first field that still needs typing: the name when it is
                // empty, otherwise the password.
                if (itsNameField.getText().length() == 0)
                    itsNameField.requestFocusInWindow();
                else
                    itsPasswordField.requestFocusInWindow();
            }
        });
        show();
    }
}
