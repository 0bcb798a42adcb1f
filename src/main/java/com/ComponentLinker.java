package com;

import java.awt.Component;

/**
 * Service class that binds two components
 */
public final class ComponentLinker {

    /**
     * Starts binding the follower component to the leader component.
     */
    public final WindowPopupTracker startBinding(Component leader, Component follower, int xOffset, int yOffset) {
        // Shows the tracker at once; the caller keeps it and passes it to stopBinding to hide it.
        WindowPopupTracker tracker = new WindowPopupTracker(leader, follower, xOffset, yOffset);
        tracker.show();
        return tracker;
    }

    public final void stopBinding(WindowPopupTracker tracker) {
        tracker.hide();
    }
}
