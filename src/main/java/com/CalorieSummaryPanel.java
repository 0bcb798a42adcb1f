/*
 * Paints a fixed eight-row calorie summary for one day: a header with the date string, then
 * metabolic rate, exercise, burned total, food, balance, diet plan and remaining total, separated
 * by one-pixel rules. The constructor reads colors from the preference manager and measures the
 * default font once, so sizes and column widths are fixed at creation. setValues stores the
 * figures and repaints, and paintComponent draws only the background until setValues has supplied
 * a non-null label. As a Scrollable it stretches to the viewport's width but keeps its own height,
 * scrolling one line per step.
 */
package com;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.UIManager;

public final class CalorieSummaryPanel extends JPanel implements Scrollable {
  private int labelWidth;
  private int valueWidth;
  private int lineHeight;
  private int ascent;
  private int totalWidth;
  private FontMetrics metrics;
  private Font boldFont;
  private Color headerColor;
  private Color positiveColor;
  private Color normalColor;
  private Color negativeColor;
  private Color warningColor;
  private float metabolicRate;
  private float exerciseCalories;
  private float foodCalories;
  private float dietCalories;
  private String label;
  private int scrollBarWidth;

  public CalorieSummaryPanel() {
    labelWidth = 0;
    valueWidth = 0;
    lineHeight = 0;
    ascent = 0;
    totalWidth = 0;
    metrics = null;
    boldFont = null;
    scrollBarWidth = 0;
    setBackground(Color.WHITE);
    setOpaque(true);
    headerColor = (Color) ServiceLocator.getPreferenceManager().getPreference(DefaultSettings.summaryTableHeaderColor);
    positiveColor = (Color) ServiceLocator.getPreferenceManager().getPreference(DefaultSettings.summaryTableDetailColor1);
    normalColor = (Color) ServiceLocator.getPreferenceManager().getPreference(DefaultSettings.summaryTableDetailColor2);
    negativeColor = (Color) ServiceLocator.getPreferenceManager().getPreference(DefaultSettings.summaryTableDetailColor3);
    warningColor = (Color) ServiceLocator.getPreferenceManager().getPreference(DefaultSettings.summaryTableDetailColor4);
    scrollBarWidth = UIManager.getInt("ScrollBar.width");
    Font font;
    metrics = getFontMetrics(font = getFont());
    // The label column fits the widest row label plus 5 px of padding, and the value column fits a
    // five-digit number, so values of up to five digits line up right-aligned.
    labelWidth = 5 + metrics.stringWidth("= Calories Remaining");
    valueWidth = 5 + metrics.stringWidth("99999");
    boldFont = font.deriveFont(1);
    lineHeight = metrics.getHeight();
    ascent = metrics.getAscent();
    // The total is a 5 px left margin, both columns and a 5 px right margin, so values end at
    // totalWidth - 5.
    totalWidth = labelWidth + valueWidth + 5 + 5;
  }

  public final void setValues(String dateString, float metabolicRate, float exerciseCals, float foodCals, float dietCals) {
    label = dateString;
    this.metabolicRate = metabolicRate;
    exerciseCalories = exerciseCals;
    foodCalories = foodCals;
    dietCalories = dietCals;
    repaint();
  }

  public final Dimension getPreferredSize() {
    // The height matches what paintComponent draws: 8 rows of lineHeight, three dividers advancing
    // 2 px each and two 5 px gaps. With a 16 px line that gives 128 + 6 + 10 = 144.
    return new Dimension(totalWidth, 8 * lineHeight + 6 + 10);
  }

  public final Dimension getMinimumSize() {
    return getPreferredSize();
  }

  public final void paintComponent(Graphics g) {
    int y = 0;
    super.paintComponent(g);
    if(label != null) {
      drawHeaderRow(g, label, headerColor, y);
      y += lineHeight;
      float calorieBalance;
      // For example, if each nullToZero call returns its input, a rate of 2000 and exercise of 300
      // give 2300 burned. Food of 1800 then leaves a balance of 500, and a diet plan of 600 leaves
      // a final -100.
      float caloriesRemaining = (calorieBalance = metabolicRate + ChartUtils.nullToZero(exerciseCalories)) - ChartUtils.nullToZero(foodCalories);
      float finalBalance = caloriesRemaining - ChartUtils.nullToZero(dietCalories);
      int x = 5;
      // A non-positive rate is shown as N/A in negativeColor instead of a number, although the
      // totals below are still computed from the raw rate.
      if(metabolicRate <= 0.0F) {
        drawRow(g, negativeColor, x, y, "Metabolic Rate", false, "N/A");
      } else {
        drawRow(g, normalColor, x, y, "Metabolic Rate", false, AppUtils.formatNumber("%.0f", metabolicRate));
      }
      y += lineHeight;
      drawRow(g, normalColor, x, y, "+ Exercise", false, ChartUtils.formatValueOrDefault(exerciseCalories, "%.0f"));
      y += lineHeight;
      drawDivider(g, Color.BLACK, y);
      // Dividers are 1 px tall, so advancing by 2 leaves a 1 px gap before the next row.
      y += 2;
      drawRow(g, positiveColor, x, y, "= Calories Burned", false, AppUtils.formatNumber("%.0f", calorieBalance));
      y += lineHeight;
      y += 5;
      drawRow(g, normalColor, x, y, "- Food Intake", false, ChartUtils.formatValueOrDefault(foodCalories, "%.0f"));
      y += lineHeight;
      drawDivider(g, Color.BLACK, y);
      y += 2;
      drawRow(g, caloriesRemaining >= 0.0F ? positiveColor : negativeColor, x, y, "= Calorie Balance", false, AppUtils.formatNumber("%.0f", caloriesRemaining));
      y += lineHeight;
      y += 5;
      drawRow(g, normalColor, x, y, "- Diet Plan", false, ChartUtils.formatValueOrDefault(dietCalories, "%.0f"));
      y += lineHeight;
      drawDivider(g, Color.BLACK, y);
      y += 2;
      // A negative balance takes negativeColor first. A non-negative balance with a negative final
      // total gets warningColor, as in the 500 / -100 example, and anything else gets
      // positiveColor.
      drawRow(g, caloriesRemaining >= 0.0F ? ((finalBalance >= 0.0F) ? positiveColor : warningColor) : negativeColor, x, y, "= Calories Remaining", false, AppUtils.formatNumber("%.0f", finalBalance));
    }
  }

  private void drawHeaderRow(Graphics g, String label, Color color, int startY) {
    g.setColor(color);
    g.fillRect(0, startY, getWidth(), lineHeight);
    g.setFont(boldFont);
    g.setColor(Color.BLACK);
    // The text is centered on the panel's current width and drawn on the baseline at startY +
    // ascent.
    g.drawString(label, (getWidth() - metrics.stringWidth(label)) / 2, startY + ascent);
  }

  private void drawDivider(Graphics g, Color color, int startY) {
    g.setColor(color);
    g.fillRect(0, startY, getWidth(), 1);
  }

  private void drawRow(Graphics g, Color color, int labelX, int startY, String label, boolean bold, String value) {
    // The font is reset for every row because drawHeaderRow leaves the Graphics set to boldFont.
    g.setFont(getFont());
    g.setColor(color);
    g.fillRect(0, startY, getWidth(), lineHeight);
    g.setColor(Color.BLACK);
    if(bold) {
      g.setFont(boldFont);
    }
    g.drawString(label, labelX, startY + ascent);
    // The value field starts where the label column ends, so every value shares the same right
    // edge.
    drawRightAligned(g, labelX + labelWidth, startY + ascent, valueWidth, value);
  }

  private void drawRightAligned(Graphics g, int right, int baseline, int fieldWidth, String text) {
    // The right edge of the text falls at right + fieldWidth, and wider text extends to the left.
    g.drawString(text, right + fieldWidth - metrics.stringWidth(text), baseline);
  }

  public final Dimension getPreferredScrollableViewportSize() {
    Dimension d;
    // The scroll bar width is added so that a vertical bar in the viewport does not cover the
    // value column.
    return new Dimension((d = getPreferredSize()).width + scrollBarWidth, d.height);
  }

  public final int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
    return lineHeight;
  }

  /**
   * The height stays at the preferred size so a short viewport scrolls, while the width follows
   * the viewport, letting the rows and header fill any extra width.
   */
  public final boolean getScrollableTracksViewportHeight() {
    return false;
  }

  public final boolean getScrollableTracksViewportWidth() {
    return true;
  }

  public final int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
    return lineHeight;
  }
}
