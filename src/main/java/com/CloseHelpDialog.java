/*
 * Builds a dialog with a center panel for content and a bottom strip that has an empty
 * left-aligned panel on the left and a Close button on the right. The constructor calls
 * buildLayout once. enableHelp can later rebuild the button row so it also holds a Help button, in
 * a platform-dependent order, wired to a help broker. Border padding depends on screen size and,
 * on macOS, on whether the dialog is resizable; setResizable reapplies that rule. Closing hides
 * and disposes the dialog, and each call to setVisible recenters it first.
 */
package com;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.help.HelpBroker;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Dialog class with close button.
 */
public class CloseHelpDialog extends BaseDialog {

    public JButton closeButton;
    public JButton helpButton;

    public JPanel southPanel;
    public JPanel contentPanel;
    public JPanel buttonsPanel;
    public JPanel buttonHolder;
    public JPanel leftPanel;

    /**
     * Set to 1 when the layout is built and again in closeDialog.
     */
    public int state;

    /**
     * Creates a new CloseHelpDialog object.
     *
     * @param parent parent frame.
     * @param title dialog title.
     * @param modal true for modal.
     */
    public CloseHelpDialog(Frame parent, String title, boolean modal) {
        super(parent, title, modal);
        buildLayout();
    }

    /**
     * Set up dialog layout.
     */
    private void buildLayout() {
        state = 1;
        contentPanel = new JPanel();
        southPanel = new JPanel();
        buttonHolder = new JPanel();
        buttonsPanel = new JPanel();
        leftPanel = new JPanel();
        closeButton = new JButton();
        // The Help button is created here but is placed into the button row only by enableHelp.
        helpButton = new JButton();

        // Puts a 5-pixel horizontal gap between the buttons that sit side by side in buttonHolder.
        GridLayout g = new GridLayout();
        g.setHgap(5);
        southPanel.setLayout(new BorderLayout());
        contentPanel.setLayout(new BorderLayout());

        buttonHolder.setLayout(g);
        leftPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        buttonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        this.getContentPane().add(contentPanel, BorderLayout.CENTER);
        // Small screens get tighter padding around the content and no border on the south panel.
        if (AppUtils.isSmallScreen()) {
            contentPanel.setBorder(new EmptyBorder(new Insets(5, 5, 0, 5)));
        }
        else {
            southPanel.setBorder(new EmptyBorder(0, 5, 5, 5));
            contentPanel.setBorder(new EmptyBorder(new Insets(10, 10, 5, 10)));
        }

        closeButton.setMnemonic('c');
        closeButton.setText("Close");
        closeButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    closeDialog();
                }
            });
        helpButton.setMnemonic('h');
        helpButton.setText("Help");

        buttonHolder.add(closeButton);

        buttonsPanel.add(buttonHolder);

        if (AppUtils.isMacOs() || AppUtils.isLinux()) {
            // On macOS, a resizable dialog on a small screen gets 15 pixels of right padding on
            // the button row.
            if (AppUtils.isMacOs() && this.isResizable() && AppUtils.isSmallScreen()) {
                buttonsPanel.setBorder(new EmptyBorder(0, 0, 0, 15));
            }
            buttonHolder.add(closeButton);
        }
        else {
            buttonHolder.add(closeButton);
        }
        southPanel.add(buttonsPanel, BorderLayout.EAST);
        southPanel.add(leftPanel, BorderLayout.WEST);
        this.getContentPane().add(southPanel, BorderLayout.SOUTH);
        // Pressing Enter activates Close.
        getRootPane().setDefaultButton(closeButton);
    }

    /**
     * Runs the macOS small-screen padding check again after the resizable flag changes, and resets
     * the padding to zero otherwise, so the border always matches the current flag.
     */
    public void setResizable(boolean value) {
        super.setResizable(value);
        if (AppUtils.isMacOs() && this.isResizable() && AppUtils.isSmallScreen()) {
            buttonsPanel.setBorder(new EmptyBorder(0, 0, 0, 15));
        }
        else {
            buttonsPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
        }
    }

    public void closeDialog() {
        state = 1;
        setVisible(false);
        dispose();
        logger.log(Level.FINER, "onClose()");
    }

    public final void enableHelp(String helpId, HelpBroker hb) {
        // Clearing the row first means a repeated call does not pile up buttons. On macOS and
        // Linux Help comes before Close; elsewhere it comes after.
        buttonHolder.removeAll();
        if (AppUtils.isMacOs() || AppUtils.isLinux()) {
            if (AppUtils.isMacOs() && this.isResizable() && AppUtils.isSmallScreen()) {
                buttonsPanel.setBorder(new EmptyBorder(0, 0, 0, 15));
            }
            buttonHolder.add(helpButton);
            buttonHolder.add(closeButton);
        }
        else {
            buttonHolder.add(closeButton);
            buttonHolder.add(helpButton);
        }
        // Lays the row out again, because the buttons may change after the dialog has been packed
        // or shown.
        buttonHolder.revalidate();
        hb.enableHelpOnButton(helpButton, helpId, null);
    }

    public void setVisible(boolean visible) {
        // Centering happens on every call, including the setVisible(false) made by closeDialog.
        AppUtils.centerWindow(this);
        super.setVisible(visible);
    }
    private static Logger logger = Logger.getLogger(
            CloseHelpDialog.class.getName());
}
