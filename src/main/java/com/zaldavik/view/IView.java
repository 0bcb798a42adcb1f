package com.zaldavik.view;

import javax.swing.JComponent;

/**
 * A view the main frame loads by class name and shows in its centre.
 */
public interface IView {
    JComponent asComponent();

    void initialize();

    void onActivate();

    void flushChanges();

    void saveTabLayout();

    int getDefaultTab();

    String getViewId();
}
