package com;

import com.zaldavik.view.IView;

import javax.swing.Icon;

/**
 * Holds a view's key, label, tooltip and normal and selected icons, with both icons resolved from
 * their keys at construction; the view field is left for callers to set.
 */
public final class ViewInfo {
  public String key;
  public IView view;

  public Icon icon;
  public Icon selectedIcon;
  public String label;
  public String tooltip;

  public ViewInfo(String key, String label, String tooltip,
    String normalIconKey, String selectedIconKey) {

    this.key = key;
    this.label = label;
    this.tooltip = tooltip;
    this.icon = ServiceLocator.getActionManager().getIcon(normalIconKey);
    this.selectedIcon = ServiceLocator.getActionManager().getIcon(selectedIconKey);
  }
}
