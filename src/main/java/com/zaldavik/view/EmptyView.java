/*
 * Implements IView as a plain component whose lifecycle methods do nothing, with default tab 0 and
 * an empty view id.
 */
package com.zaldavik.view;

import javax.swing.JComponent;

public class EmptyView extends JComponent implements IView {
    public final JComponent asComponent() {
        return this;
    }

    public final void initialize() {
    }

    public final void onActivate() {
    }

    public final void flushChanges() {
    }

    public final void saveTabLayout() {
    }

    public final int getDefaultTab() {
        return 0;
    }

    public final String getViewId() {
        return "";
    }
}
