package com;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * Base class for dialogs; closing the window hides and disposes the dialog.
 */
public class BaseDialog extends JDialog {
    public boolean centerOnShow;
    /**
     * When true, the preferred size is used as the minimum size.
     */
    public boolean minimumIsPreferred;

    public BaseDialog() throws HeadlessException {
        super();
    }

    public BaseDialog(Frame parent, String title, boolean modal) throws HeadlessException {
        super(parent, title, modal);
    }

    public BaseDialog(Dialog parent, String title, boolean modal) throws HeadlessException {
        super(parent, title, modal);
    }

    /**
     * Called by the JDialog constructors.
     */
    public void dialogInit() {
        super.dialogInit();
        addComponentListener(new ComponentAdapter() {
            public final void componentResized(ComponentEvent evt) {
            }
        });
        // Closing the window does nothing by itself; it goes through closeDialog so subclasses can
        // override what happens.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public final void windowClosing(WindowEvent evt) {
                closeDialog();
            }
        });
    }

    public Dimension getMinimumSize() {
        // When true, the dialog cannot be made smaller than its preferred size.
        if (minimumIsPreferred) {
            return getPreferredSize();
        }
        else {
            return super.getMinimumSize();
        }
    }

    /**
     * Make the given button the default button of the dialog.
     */
    public final void useAsDefaultButton(JButton fetchButton) {
        getRootPane().setDefaultButton(fetchButton);
    }

    /**
     * Center the dialog on the screen first if requested.
     */
    public void setVisible(boolean x) {
        // Centers on every call, including hiding. Centering uses the current size, so pack the
        // dialog before showing it.
        if (centerOnShow) {
            AppUtils.centerWindow(this);
        }
        super.setVisible(x);
    }

    /**
     * Tasks to run when closing the dialog.
     */
    public void closeDialog() {
        // Hides the dialog first, then releases its native resources.
        setVisible(false);
        dispose();
    }
}
