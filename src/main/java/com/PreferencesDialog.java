/*
 * Shows the application's settings in a seven-tab dialog, with one settings panel per tab and each
 * panel built with this dialog. Construction runs in a fixed order: panels and tabs are created,
 * placed, wired to the Apply button, then reloaded. Apply and OK share one path: validate, call
 * buildUi to save each panel, then post a SimpleEdit through the listener registry. OK then also
 * calls the base OK handling, while Apply does nothing further. Validation depends only on
 * FontSettingsPanel.supportsFontChange.
 */
package com;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTabbedPane;

public final class PreferencesDialog extends OkCancelDialog {

   private JTabbedPane tabs;
   private FontSettingsPanel generalPanel;
   private ColorPrefsPanel colorsPanel;   
   private CalendarItemsPanel calendarPanel;
   private FoodLogColumnsPanel foodLogPanel;
   private LogColumnsPanel exercisePanel;
   private MealListPanel mealsPanel;
   private MeasurementPanel measurementPanel;
   private JButton applyButton;
   /**
    * Index of the tab selected at start. It is applied after all seven tabs exist, so 0 (General)
    * to 6 (Colors) are valid.
    */
   private int initialTab;
   
   public PreferencesDialog(Frame parent, int initialTab) {
      super(parent, "Preferences");
      this.initialTab = initialTab;
      init();
   }
   
   /**
    * Order matters: panels must exist before they are placed in the layout, and the Apply button
    * must exist before its listener is attached.
    */
   private void init() {   
      this.enableHelp("PreferencesDialog", ServiceLocator.getMainFrame().getHelpBroker());
      createPanels();
      addComponents();
      addListeners();
      initPanels();
   }
   
   private void createPanels() {
      this.generalPanel = new FontSettingsPanel(this);
      this.colorsPanel = new ColorPrefsPanel(this);
      this.calendarPanel = new CalendarItemsPanel(this);
      this.foodLogPanel = new FoodLogColumnsPanel(this);
      this.exercisePanel = new LogColumnsPanel(this);
      this.mealsPanel = new MealListPanel(this);
      this.measurementPanel = new MeasurementPanel(this);
      this.tabs = new JTabbedPane();
      this.tabs.addTab("General", generalPanel);
      this.tabs.addTab("Calendar", calendarPanel);
      this.tabs.addTab("Food Log", foodLogPanel);
      this.tabs.addTab("Exercise Log", exercisePanel);
      this.tabs.addTab("Measurement Log", measurementPanel);
      this.tabs.addTab("Meals", mealsPanel);
      this.tabs.addTab("Colors", colorsPanel);
      this.tabs.setSelectedIndex(initialTab);
      this.applyButton = new JButton("Apply");
   }
   
   private void addComponents() {
      this.centerPanel.add(this.tabs);
      this.westPanel.add(this.applyButton);
      // pack runs after the tabs and the button are in place, so the dialog sizes to them.
      this.pack();
   }
   
   private void addListeners() {
      applyButton.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent e) {
            // Same steps as OK minus the base OK call, so Apply saves and notifies without leaving
            // the dialog.
            if (canApply(PreferencesDialog.this)) {
               buildUi();
               // create a setting edit for this update
               SimpleEdit simpleEdit = new SimpleEdit(PreferencesDialog.this);
               ListenerRegistry preferences = ServiceLocator.getListenerRegistry();
               // post the edit to the model
               preferences.notifyListeners(simpleEdit);
            }
         }
      });      
   }
   
   @Override
   public final void onOK2() {
      // A failed check saves nothing and skips the base OK handling.
      if (isInputValid()) {
         buildUi();
         // create a setting edit for this update
         SimpleEdit simpleEdit = new SimpleEdit(this);
         ListenerRegistry preferences = ServiceLocator.getListenerRegistry();
         // post the edit to the model
         preferences.notifyListeners(simpleEdit);
         super.onOK2();
      }
   }
   
   /**
    * Loads the current settings into the panels once they are built and placed.
    */
   private void initPanels() {
      generalPanel.reload();
      foodLogPanel.reload();
      exercisePanel.refresh();
      calendarPanel.reload();
      mealsPanel.refresh();
      measurementPanel.reload();
   }
   
   private boolean isInputValid() {
      if (!FontSettingsPanel.supportsFontChange()) return false;
      return true;
   }   
   
   /**
    * Saves each panel's state in turn, then rebuilds the menus through the menu registry. Both
    * Apply and OK call this and post their SimpleEdit after it returns.
    */
   public final void buildUi() {
      generalPanel.save();
      colorsPanel.save();
      calendarPanel.saveItems();
      foodLogPanel.saveSettings();
      exercisePanel.saveColumns();
      mealsPanel.saveSelection();
      // The measurement panel saves, and posts its own ValueWrapper notice, only when its changed
      // flag is set. That notice goes out before the caller's SimpleEdit.
      if (measurementPanel.changed) {
         measurementPanel.save();
         // create a setting edit for this update
         ValueWrapper simpleEdit = new ValueWrapper(this);
         ListenerRegistry preferences = ServiceLocator.getListenerRegistry();
         // post the edit to the model
         preferences.notifyListeners(simpleEdit);
      }
      ServiceLocator.getMenuRegistry().rebuild();
   }   

   /**
    * Static wrapper used by the anonymous Apply listener; it gives the same answer as the check OK
    * uses.
    */
   public static boolean canApply(PreferencesDialog dialog) {
      return dialog.isInputValid();
   }
   
}
