/*
 * Declares the program's default settings as public static TypedValue fields, each pairing a
 * string key with a default value and the class that value must have. The fields are built in
 * textual order during class initialization, so a default may use a static declared above it but
 * not one declared below it. Some defaults depend on the platform or on Swing state at load time.
 * Three more TypedValues are built in static blocks and kept in no field.
 */
package com;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;
import java.util.Date;

import javax.swing.UIManager;

public final class DefaultSettings
{
  static
  {
    // No field holds this directory setting, so other code cannot reach it through
    // DefaultSettings.
    new TypedValue("DatabaseDirectory", ".caloriepro/db", String.class);
  }
  /**
   * On macOS the default header is a mid grey with alpha 0.4. Elsewhere it takes the red, green
   * and blue of SystemColor.activeCaption, each read from a fresh getRGBComponents array, and sets
   * alpha to 0.5. It must stay above viewHeaderColor, which reads it during initialization and
   * would otherwise get null.
   */
  public static Color defaultHeaderColor = AppUtils.isMacOs() ? new Color(0.5F, 0.5F, 0.5F, 0.4F) : new Color(SystemColor.activeCaption.getRGBComponents((float[]) null)[0], SystemColor.activeCaption.getRGBComponents((float[]) null)[1], SystemColor.activeCaption.getRGBComponents((float[]) null)[2], 0.5F);
  public static TypedValue hashSetting = new TypedValue("Hash", "", String.class);
  public static TypedValue viewHeaderColor = new TypedValue("ViewHeaderColor", DefaultSettings.defaultHeaderColor, Color.class);
  public static TypedValue viewBackgroundColor = new TypedValue("ViewBackgroundColor", Color.WHITE, Color.class);
  static
  {
    // The int Color constructor treats its argument as packed RGB and makes an opaque color. Like
    // the directory entry above, this setting is kept in no field.
    new TypedValue("FinderHeaderColor", new Color(16755803), Color.class);
  }
  public static TypedValue optionsHeaderColor = new TypedValue("OptionsHeaderColor", new Color(16755803), Color.class);
  public static TypedValue summaryHeaderColor = new TypedValue("SummaryHeaderColor", new Color(9286117), Color.class);
  public static TypedValue summaryTableHeaderColor = new TypedValue("SummaryTableHeaderColor", new Color(12648384), Color.class);
  public static TypedValue summaryTableDetailColor1 = new TypedValue("SummaryTableDetailColor1", new Color(16777152), Color.class);
  public static TypedValue summaryTableDetailColor2 = new TypedValue("SummaryTableDetailColor2", Color.WHITE, Color.class);
  public static TypedValue summaryTableDetailColor3 = new TypedValue("SummaryTableDetailColor3", new Color(16763080), Color.class);
  public static TypedValue summaryTableDetailColor4 = new TypedValue("SummaryTableDetailColor4", new Color(16702908), Color.class);
  /**
   * Plain style (0) Arial at 13 points. If that family is not installed, the Font constructor
   * falls back to the Dialog logical font.
   */
  public static TypedValue textFont = new TypedValue("TextFont", new Font("Arial", 0, 13), Font.class);
  public static TypedValue defaultWeightUnitType = new TypedValue("DefaultWeightUnitType", UnitSystem.IMPERIAL, UnitSystem.class);
  public static TypedValue decimalPlaces = new TypedValue("DecimalPlaces", new Integer(0), Integer.class);
  public static TypedValue showNutrientPopups = new TypedValue("ShowNutrientPopups", Boolean.TRUE, Boolean.class);
  public static TypedValue textBackgroundColor = new TypedValue("TextBackgroundColor", Color.WHITE, Color.class);
  public static TypedValue textColor = new TypedValue("TextColor", Color.BLACK, Color.class);
  public static TypedValue mealColor = new TypedValue("MealColor", new Color(12574719), Color.class);
  public static TypedValue editColor = new TypedValue("EditColor", new Color(16777195), Color.class);
  public static TypedValue dataColor = new TypedValue("DataColor", new Color(15466495), Color.class);
  public static TypedValue totalColor = new TypedValue("TotalColor", new Color(14548957), Color.class);
  public static TypedValue currentUserId = new TypedValue("CurrentUserId", net.sourceforge.retroweaver.runtime.java.lang.Integer_.valueOf(-1), Integer.class);
  /**
   * new Date() runs once, when the class loads, so this default is the moment DefaultSettings was
   * initialized, not the time it is later read.
   */
  public static TypedValue currentDate = new TypedValue("CurrentDate", new Date(), Date.class);
  public static TypedValue currentView = new TypedValue("CurrentView", new Integer(1), Integer.class);
  public static TypedValue foodViewShowAllMeals = new TypedValue("FoodViewShowAllMeals", net.sourceforge.retroweaver.runtime.java.lang.Boolean_.valueOf(false), Boolean.class);
  public static TypedValue foodViewInformationShown = new TypedValue("FoodViewInformationShown", net.sourceforge.retroweaver.runtime.java.lang.Boolean_.valueOf(false), Boolean.class);
  static
  {
    new TypedValue("UserDialogInformationShown", net.sourceforge.retroweaver.runtime.java.lang.Boolean_.valueOf(false), Boolean.class);
  }
  /**
   * Six entries: two negative ids that are not taken from Nutrient, then the nutrientId of
   * Nutrient.ENERGY, CARB, FAT and PROTEIN.
   */
  public static TypedValue foodViewColumns = new TypedValue("FoodViewColumns", new int[]{-2, -1, Nutrient.ENERGY.nutrientId, Nutrient.CARB.nutrientId, Nutrient.FAT.nutrientId, Nutrient.PROTEIN.nutrientId}, int[].class);
  /**
   * Six widths, the same count as the foodViewColumns default: 300 for the first entry and 100 for
   * each of the other five.
   */
  public static TypedValue foodViewColumnWidths = new TypedValue("FoodViewColumnWidths", new int[]{300, 100, 100, 100, 100, 100}, int[].class);
  /**
   * Columns are stored as the toString form of nine DiaryColumn constants, rather than as int ids
   * the way foodViewColumns is.
   */
  public static TypedValue exerciseViewColumns = new TypedValue("ExerciseViewColumns", new String[]{DiaryColumn.ICON.toString(), DiaryColumn.NAME.toString(), DiaryColumn.MINUTES.toString(), DiaryColumn.CALORIES.toString(), DiaryColumn.DISTANCE.toString(), DiaryColumn.WEIGHTS.toString(), DiaryColumn.REPS.toString(), DiaryColumn.SETS.toString(), DiaryColumn.NOTES.toString()}, String[].class);
  /**
   * Nine widths, one for each of the nine exercise columns: 20 first, 200 last and 100 for the
   * seven between.
   */
  public static TypedValue exerciseViewColumnWidths = new TypedValue("ExerciseViewColumnWidths", new int[]{20, 300, 100, 100, 100, 100, 100, 100, 200}, int[].class);
  public static TypedValue viewPanelDock = new TypedValue("ViewPanelDock", DockSide.WEST, DockSide.class);
  public static TypedValue foodSummaryCalorieBalanceChartRange = new TypedValue("FoodSummaryCalorieBalanceChartRange", new Integer(10), Integer.class);
  public static TypedValue foodSummarySourceNutrient = new TypedValue("FoodSummarySourceNutrient", new Integer(0), Integer.class);
  public static TypedValue foodHistoryDataItem = new TypedValue("FoodHistoryDataItem", "NUT:0", String.class);
  public static TypedValue foodHistoryRange = new TypedValue("FoodHistoryRange", new Integer(10), Integer.class);
  public static TypedValue exerciseHistoryDataItem = new TypedValue("ExerciseHistoryDataItem", "EXCALS", String.class);
  public static TypedValue exerciseHistoryRange = new TypedValue("ExerciseHistoryRange", new Integer(10), Integer.class);
  /**
   * The key is spelled "CalandarDataItems", unlike the field name, so a lookup by key must use
   * this exact string.
   */
  public static TypedValue calendarDataItems = new TypedValue("CalandarDataItems", new String[]{"NUT:0", "NUT:1"}, String[].class);
  public static TypedValue calendarDateLabelColor = new TypedValue("CalendarDateLabelColor", new Color(9286117), Color.class);
  public static TypedValue calendarSummaryDataItem = new TypedValue("CalandarSummaryDataItem", "NUT:0", String.class);
  /**
   * UIManager.getColor runs at class load, so this default follows whichever look and feel is
   * installed then. It is null if the defaults have no TableHeader.background entry.
   */
  public static TypedValue calendarHeaderBackgroundColor = new TypedValue("CalendarHeaderBackgroundColor", UIManager.getColor("TableHeader" + ".background"), Color.class);
  public static TypedValue calendarBodyBackgroundColor = new TypedValue("CalendarBodyBackgroundColor", new Color(255, 255, 213), Color.class);
  public static TypedValue calendarOtherMonthBackgroundColor = new TypedValue("CalendarOtherMonthBackgroundColor", new Color(255, 244, 188), Color.class);
  public static TypedValue calendarSummaryBackgroundColor = new TypedValue("CalendarSummaryBackgroundColor", new Color(251, 230, 148), Color.class);
  public static TypedValue reportSelectedReport = new TypedValue("ReportSelectedReport", net.sourceforge.retroweaver.runtime.java.lang.Integer_.valueOf(1), Integer.class);
  public static TypedValue reportSelectedChart = new TypedValue("ReportSelectedChart", net.sourceforge.retroweaver.runtime.java.lang.Integer_.valueOf(1), Integer.class);
  public static TypedValue measurementViewSummaryChartRange = new TypedValue("MeasurementViewSummaryChartRange", new Integer(10), Integer.class);

}
