package com;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;

/** Manages lifecycle of a popup window, hiding and showing it as the primary
 *  window is deactivated and activated.
 */
public final class WindowPopupTracker implements WindowListener {
    private Component owner;
    private Component content;

    private int x;
    private int y;

    private Popup popup;
    private Window window;

    public WindowPopupTracker(Component owner, Component content, int x, int y) {
        this.owner = owner;
        this.content = content;
        this.x = x;
        this.y = y;

        // The owner's root must be a Window, otherwise the cast throws.
        window = (Window) SwingUtilities.getRoot(owner);
    }

    /**
     * Show the popup and start listening to our window's activation state.
     */
    public final void show() {
        // The window must be showing, or getLocationOnScreen throws.
        Point origin = window.getLocationOnScreen();

        // At the first show, x and y are screen coordinates.
        popup = PopupFactory.getSharedInstance().getPopup(owner, content, x, y);
        popup.show();
        // keep coordinates relative to the window

        x -= origin.x;
        y -= origin.y;

        // Listening starts only after the first show; hide removes the listener.
        window.addWindowListener(this);
    }

    /**
     * Hide the popup and stop listening to the window.
     */
    public final void hide() {
        // Must follow show, since popup and the listener are set up there.
        popup.hide();
        window.removeWindowListener(this);
    }

    /* (non-Javadoc)
     @see java.awt.event.WindowListener#windowActivated(java.awt.event.WindowEvent)
     */
    public final void windowActivated(WindowEvent e) {
        // A new Popup is obtained on each activation rather than showing the hidden one again.
        Point origin = window.getLocationOnScreen();

        popup = PopupFactory.getSharedInstance().getPopup(owner, content,
                origin.x + x, origin.y + y);
        popup.show();
    }

    /* (non-Javadoc)
     @see java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent)
     */
    public final void windowClosed(WindowEvent e) {
    }

    /* (non-Javadoc)
     @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
     */
    public final void windowClosing(WindowEvent e) {
    }

    /* (non-Javadoc)
     @see java.awt.event.WindowListener#windowDeactivated(java.awt.event.WindowEvent)
     */
    public final void windowDeactivated(WindowEvent e) {
        // Hidden while the window is inactive; windowActivated shows it again.
        popup.hide();
    }

    /* (non-Javadoc)
     @see java.awt.event.WindowListener#windowDeiconified(java.awt.event.WindowEvent)
     */
    public final void windowDeiconified(WindowEvent e) {
    }

    /* (non-Javadoc)
     @see java.awt.event.WindowListener#windowIconified(java.awt.event.WindowEvent)
     */
    public final void windowIconified(WindowEvent e) {
    }

    /* (non-Javadoc)
     @see java.awt.event.WindowListener#windowOpened(java.awt.event.WindowEvent)
     */
    public final void windowOpened(WindowEvent e) {
    }
}
