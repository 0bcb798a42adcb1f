/*
 * Modal base dialog with a center panel for subclass content and a bottom row. The bottom row has
 * westPanel on the left for extra buttons and eastPanel on the right holding OK and Cancel, plus
 * Help once enableHelp() runs. OK calls onOK2() and Cancel calls closeDialog(); both set result,
 * hide and dispose. Subclasses override onOK2() to check their input and call the base version
 * only on success.
 */
package com;

import java.awt.BorderLayout;
import java.awt.Dialog;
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
 * Parent class for dialogs with "OK" and "Cancel" buttons and an optional
 * "Help" button
 */
public class OkCancelDialog extends BaseDialog {

    /**
     * Shared across all dialogs: subclasses claim a custom result code with nextResultId++, so
     * codes don't clash with 0, 1 or each other.
     */
    public static int nextResultId = 2; // 0 = OK, 1 = Cancel

    private static Logger logger = Logger.getLogger(OkCancelDialog.class
            .getName());

    /**
     * Result code of dialog - set by onOK2() and closeDialog()
     */
    public int result;

    /**
     * Set by subclasses once their packed size has been adjusted.
     */
    public boolean resizable;

    public OkCancelDialog(Frame parent, String title) {
        super(parent, title, true);
        buildUi();
    }

    public OkCancelDialog(Dialog parent, String title) {
        super(parent, title, true);
        buildUi();
    }

    // constructed components
    public JPanel southPanel;
    public JPanel centerPanel;
    public JPanel eastPanel;
    public JPanel buttonPanel;
    public JPanel westPanel;

    public JButton okButton;
    public JButton cancelButton;
    public JButton helpButton;

    private void buildUi() {

        // Until OK is pressed, the dialog reports Cancel.
        result = 1;
        centerPanel = new JPanel();
        southPanel = new JPanel();
        buttonPanel = new JPanel();
        eastPanel = new JPanel();
        westPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        helpButton = new JButton();

        // Layout setup
        southPanel.setLayout(new BorderLayout());
        centerPanel.setLayout(new BorderLayout());
        // A default GridLayout lays the buttons in one row at equal widths, 5 pixels apart.
        GridLayout buttonLayout = new GridLayout();
        buttonLayout.setHgap(5);
        buttonPanel.setLayout(buttonLayout);
        westPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        eastPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        setModal(true);
        getContentPane().add(centerPanel, BorderLayout.CENTER);
        // Small screens get a thinner center border and no south border.
        if (AppUtils.isSmallScreen()) {
            centerPanel.setBorder(new EmptyBorder(new Insets(5, 5, 0, 5)));
        } else {
            southPanel.setBorder(new EmptyBorder(new Insets(0, 5, 5, 5)));
            centerPanel.setBorder(new EmptyBorder(new Insets(10, 10, 5, 10)));
        }
        // buttons
        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onOK2();
            }
        });

        cancelButton.setMnemonic('c');
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeDialog();
            }
        });

        helpButton.setMnemonic('h');
        helpButton.setText("Help");

        eastPanel.add(buttonPanel);
        // Mac and Linux place Cancel left of OK; other systems put OK first.
        if (AppUtils.isMacOs() || AppUtils.isLinux()) {
            if (AppUtils.isMacOs() && isResizable() && AppUtils.isSmallScreen()) {
                eastPanel.setBorder(new EmptyBorder(0, 0, 0, 15));
            }

            buttonPanel.add(cancelButton);
            buttonPanel.add(okButton);
        } else { // Windows
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);
        }
        southPanel.add(eastPanel, BorderLayout.EAST);
        southPanel.add(westPanel, BorderLayout.WEST);

        getContentPane().add(southPanel, BorderLayout.SOUTH);

        // Makes Enter press OK; FoodItemDialog passes null afterwards to turn this off.
        useAsDefaultButton(okButton);
    }


    /**
     * The extra right border depends on resizability, so it is recomputed here. Every other case
     * resets it to zero.
     */
    public void setResizable(boolean resizable) {
        super.setResizable(resizable);

        // fix border for small screen
        if (AppUtils.isMacOs() && isResizable() && AppUtils.isSmallScreen()) {
            eastPanel.setBorder(new EmptyBorder(0, 0, 0, 15));
        } else {
            eastPanel.setBorder(new EmptyBorder(0, 0, 0, 0));            
        }
    }

    public void closeDialog() {
        // 1 is the Cancel code.
        result = 1;
        setVisible(false);
        dispose();
        logger.log(Level.FINE, "onCancel()");
    }

    /**
     * Sets the result to OK and closes the dialog.
     */
    public void onOK2() {
        // 0 is the OK code, the value callers test for a confirmed dialog.
        result = 0;
        setVisible(false);
        dispose();
        logger.log(Level.FINE, "onOK()");
    }

    /**
     * Add a button that displays the html manual.
     *
     * @param helpId    the name of a help section
     * @param helpBroker the broker that shows the help
     */
    public final void enableHelp(String helpId, HelpBroker helpBroker) {
        // Clears the panel and re-adds the buttons with Help included, in the same platform order.
        // revalidate() is needed because the children changed.
        buttonPanel.removeAll();
        if (AppUtils.isMacOs() || AppUtils.isLinux()) {
            if (AppUtils.isMacOs() && isResizable() && AppUtils.isSmallScreen()) {
                eastPanel.setBorder(new EmptyBorder(0, 0, 0, 15));
            }
            // Cancel left of OK on alt layout
            buttonPanel.add(helpButton);
            buttonPanel.add(cancelButton);
            buttonPanel.add(okButton);
        } else {
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);
            buttonPanel.add(helpButton);
        }

        buttonPanel.revalidate();
        // The broker opens the help section named helpId when the Help button is pressed.
        helpBroker.enableHelpOnButton(helpButton, helpId, null);
    }
    
    public void setVisible(boolean visible) {
        // Centers on every call, including when the dialog is hidden.
        AppUtils.centerWindow(this);
        super.setVisible(visible);
    }
}
