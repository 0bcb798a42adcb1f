/*
 * Wraps one dockable component as a TabInfo for a DockView and keeps its dock side, split size,
 * visibility and selected tab index in the view's preferences. The constructor reads the stored
 * values into the TabInfo and the pane, and save() writes the TabInfo's current state back.
 */
package com.zaldavik.view;

import com.TypedValue;
import com.DefaultSettings;
import com.ServiceLocator;
import com.TabInfo;
import com.DockSide;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import net.sourceforge.retroweaver.runtime.java.lang.Boolean_;
import net.sourceforge.retroweaver.runtime.java.lang.Integer_;

// A docked tab whose location, size, visibility and selected tab are kept in the preferences.
public final class DockTab {
    public TabInfo tabInfo;
    public JTabbedPane pane;
    public String prefix;
    public TypedValue locationSetting;
    public TypedValue sizeSetting;
    public TypedValue visibleSetting;
    public TypedValue tabSetting;
    public final DockView view;

    public DockTab(DockView dockView, JComponent component, JTabbedPane pane, String title, String iconName, String key, DockSide position,
            int size, boolean visible, boolean closable) {
        this.view = dockView;
        this.pane = pane;
        // Keys are scoped by view name, e.g. view "ExerciseView" with key "finder" gives
        // "ExerciseView/finder/location", so the same key in two views names different settings.
        this.prefix = (dockView.viewName + "/" + key);
        this.locationSetting = new TypedValue(this.prefix + "/location", position, DockSide.class);
        this.sizeSetting = new TypedValue(this.prefix + "/size", Integer_.valueOf(size), Integer.class);
        this.visibleSetting = new TypedValue(this.prefix + "/visible", Boolean_.valueOf(visible), Boolean.class);
        this.tabSetting = new TypedValue(this.prefix + "/tab", Integer_.valueOf(0), Integer.class);

        // Location and size come from settings.getPreference on the TypedValues, not from the
        // position and size arguments directly.
        this.tabInfo = new TabInfo(title, component, ServiceLocator.getActionManager().getIcon(iconName), (DockSide)dockView.settings.getPreference(this.locationSetting),
                (Integer)dockView.settings.getPreference(this.sizeSetting), closable, true, true);
        this.tabInfo.visible = ((Boolean)dockView.settings.getPreference(this.visibleSetting)).booleanValue();
        // The header color follows the position argument's vertical flag, not the location read
        // back from the preferences.
        Color color = position.vertical ? (Color)dockView.settings.getPreference(DefaultSettings.summaryHeaderColor) : (Color)dockView.settings
                .getPreference(DefaultSettings.optionsHeaderColor);
        this.tabInfo.color = color;
        // Only tabs backed by a JTabbedPane restore and save a selected index; a null pane skips
        // both.
        if (this.pane != null)
            this.pane.setSelectedIndex(((Integer)dockView.settings.getPreference(this.tabSetting)).intValue());
    }

    public final void save() {
        this.view.settings.setPreference(this.visibleSetting, Boolean_.valueOf(this.tabInfo.visible));
        // Whatever splitPosition holds at save time becomes the size read by the next constructor
        // for this key.
        this.view.settings.setPreference(this.sizeSetting, Integer_.valueOf(this.tabInfo.splitPosition));
        this.view.settings.setPreference(this.locationSetting, this.tabInfo.location);
        if (this.pane != null)
            this.view.settings.setPreference(this.tabSetting, Integer_.valueOf(this.pane.getSelectedIndex()));
    }
}
