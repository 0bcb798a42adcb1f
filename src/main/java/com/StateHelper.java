/*
 * Coalesces refresh requests for a panel and defers them until the panel is on screen. A
 * non-immediate request while showing restarts a single-shot 500 ms Swing timer, so a burst of
 * requests yields one refresh half a second after the last. While hidden, such a request only sets
 * a pending flag, which a hierarchy listener turns into a scheduled refresh once the component
 * becomes showing. Immediate requests refresh at once whatever the visibility, and refresh
 * exceptions are logged at FINE instead of propagated.
 */
package com;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.Timer;

public final class StateHelper implements ActionListener {
    private JComponent component;
    private Timer timer;
    private boolean showing;
    /**
     * Set by hidden non-immediate requests and cleared only when a load is scheduled; an immediate
     * load leaves it set.
     */
    private boolean pending;
    private BasePanel2 loader;
    private static Logger logger;

    public StateHelper(final BasePanel2 loader) {
        component = loader.asComponent();
        this.loader = loader;
        timer = new Timer(500, this);
        timer.setRepeats(false);
        component.addHierarchyListener(new HierarchyListener() {
            public void hierarchyChanged(final HierarchyEvent e) {
                if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
                    // Only a hidden-to-shown transition with work pending schedules a load, so
                    // repeated showing events do nothing extra.
                    final boolean old = showing;
                    showing = component.isShowing();
                    if (!old && showing && pending) {
                        StateHelper.this.scheduleLoad();
                    }
                }
            }
        });
    }

    public void requestLoad(final boolean immediate) {
        if (component.isShowing()) {
            if (immediate) {
                actionPerformed(null);
            } else {
                scheduleLoad();
            }
        } else if (immediate) {
            actionPerformed(null);
        } else {
            pending = true;
        }
    }

    private void scheduleLoad() {
        logger.log(Level.FINEST, ""); //$NON-NLS-1$
        pending = false;
        timer.restart();
    }

    /**
     * Runs on the event thread when the timer fires, and on the caller's thread with a null event
     * for immediate requests.
     */
    public void actionPerformed(final ActionEvent event) {
        logger.log(Level.FINEST, ""); //$NON-NLS-1$
        try {
            loader.refresh();
        } catch (final Exception e) {
            logger.log(Level.FINE, "Error calling backgroundLoad()", e);
        }
    }

    // -- Static initialisers --
    static {
        Class cls;
        if ((cls = StateHelper.loggerClass) == null) {
            StateHelper.loggerClass = cls = new StateHelper[0].getClass().getComponentType();
        }
        StateHelper.logger = Logger.getLogger(cls.getName());
    }
    private static Class loggerClass;
}
