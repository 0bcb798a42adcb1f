/*
 * Collects a user name and an unlock key, passes them to the license object's register method, and
 * then checks its registered flag. A failed attempt pauses for two seconds, shows a warning and
 * keeps the dialog open with focus on the name. A successful one shows a thank-you message and
 * closes through the parent's OK handling.
 */
package com;

import java.awt.Frame;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public final class RegistrationDialog extends OkCancelDialog {

    private JTextField keyField;
    private JTextField nameField;
    private TrialLicense registration;

    public RegistrationDialog(Frame frame, TrialLicense license) {
        super(frame, "Register " + AppInfo.getProductName());
        enableHelp("RegistrationDialog",
            ServiceLocator.getMainFrame().getHelpBroker());
        registration = license;
        setResizable(false);
        nameField = new JTextField(30);
        keyField = new JTextField(10);

        FormPanel p = new FormPanel();

        JTextArea infoArea = new JTextArea();
        JLabel tmpLabel = new JLabel();
        // Gives the text area a label's font and makes it transparent and read-only, so it reads
        // as static text.
        infoArea.setFont(tmpLabel.getFont());
        infoArea.setOpaque(false);
        infoArea.setEditable(false);
        infoArea.setText("To purchase a registration code please visit our website at"
                + "\n" + AppInfo.getWebsite()
                + " and follow the instructions."
                + "\n\nOnce you have purchased and received your registration details enter your "
                + "\nname and the unlock key exactly as shown on the registration details.\n");

        p.addComponent(infoArea, new GridConstraints().withGridWidth(2));
        p.nextRow();
        p.addLabel("User Name:");
        p.add(nameField);
        p.nextRow();
        p.addLabel("Unlock Key:");
        p.add(keyField);
        p.nextRow();
        p.addLabelWith("(Note: the unlock key is linked to every character of the user name)",
            new GridConstraints().withGridWidth(2));

        centerPanel.add(p);
    }

    /**
     * Focus is requested after addNotify, once the dialog has its native peer, so the name field
     * has focus when the dialog opens.
     */
    public void addNotify() {
        super.addNotify();
        nameField.requestFocus();
    }

    public void onOK2() {
        registration.register(nameField.getText(),
            keyField.getText());
        if (!registration.registered) {
            // An interruption cuts the pause short and is otherwise ignored.
            try {
                Thread.sleep(2000);
            }
            catch (InterruptedException evt) {
            }
            JOptionPane.showMessageDialog(this, "Invalid Registration",
                AppInfo.getProductName(), JOptionPane.WARNING_MESSAGE);
            nameField.requestFocus();
            return;
        }
        else {
            JOptionPane.showMessageDialog(this, "Thank you for Registering",
                AppInfo.getProductName(), JOptionPane.INFORMATION_MESSAGE);
        }
        // Reached only after a successful registration, so a failed key never closes the dialog.
        super.onOK2();
    }

    private static final Logger logger = Logger.getLogger(
        RegistrationDialog.class.getName());

}
