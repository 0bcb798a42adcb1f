/*
 * Draws a compact text list inside a calendar cell, one line per value source, each made of a
 * number, a unit, a subtitle and a shared suffix. setItems measures the subtitles to fix the
 * preferred width. setValues supplies the numbers, matched to the items by position.
 * paintComponent draws only once both are present. Nutrient rows are colored against the profile's
 * nutrient goals, except when the owning day is selected, when every row uses the list selection
 * foreground.
 */
package com;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;

public final class CategoryValuesPanel extends JPanel {
  private List items;
  private float[] values;
  private int maxLabelWidth = 0;
  private int valueWidth = 0;
  private int lineHeight = 0;
  private int ascent = 0;    
  private int preferredWidth = 0;
  private CalendarCellPanel owner;
  private FontMetrics metrics = null;
  private String suffix;

  public CategoryValuesPanel(CalendarCellPanel owner) {
    this.owner = owner;
    setOpaque(false);
    Color[] colors = new Color[] {
      (Color) ServiceLocator.getPreferenceManager().getPreference(DefaultSettings.summaryTableDetailColor1),
      (Color) ServiceLocator.getPreferenceManager().getPreference(DefaultSettings.summaryTableDetailColor2) };
    // Metrics are taken once, from the font at construction time, so later font changes don't
    // alter the line height or the measured widths.
    metrics = getFontMetrics(getFont());
    lineHeight = metrics.getHeight();
    ascent = metrics.getAscent();
    this.suffix = "";
  }
  
  public final void setSuffix(String suffix) {
    this.suffix = suffix;
  }
  
  public final void setItems(List items)
  {
    this.items = items;
    maxLabelWidth = 0;
    Iterator it = items.iterator();
    while (it.hasNext()) {
      ValueSource item = (ValueSource) it.next();
      int width = metrics.stringWidth(item.getSubtitle());
      maxLabelWidth = Math.max(maxLabelWidth, width);
    }
    // The value column is always sized for a five-digit number plus 5 px. For example, a widest
    // label of 60 px and "99999" at 35 px give valueWidth 40 and preferredWidth 60+5+40+10 = 115.
    valueWidth = (5 + metrics.stringWidth("99999"));
    preferredWidth = (maxLabelWidth + 5 + valueWidth + 10);
    repaint();
  }
  
  public final Dimension getPreferredSize() {
    // The height allows one line for every item, including items whose value is skipped when
    // painting.
    return new Dimension(preferredWidth, lineHeight * items.size());
  }
  
  public final void paintComponent(Graphics g) {
    super.paintComponent(g);
    if ((items != null) && (items.size() > 0)) {
      if (values != null) {
        Color color = UIManager.getColor("List.foreground");
        if (owner.isSelectedDay()) {
          color = UIManager.getColor("List.selectionForeground");
        }
        int x = 5;
        int y = 5;
        int i = 0;
        NutrientValues nutrients = ServiceLocator.getDayController().getProfile().nutrientGoals;
        Iterator it = items.iterator();
        while (it.hasNext()) {
          ValueSource item = (ValueSource) it.next();
          // A value equal to -998 draws no line, so later rows move up. i still advances so values
          // stay aligned with items by index.
          if (values[i] != -998.0F) {
            Color c = color;
            if (((item instanceof NutrientColumn)) && (!owner.isSelectedDay())) {
              Nutrient nutrient = ((NutrientColumn)item).nutrient;
              c = ChartUtils.colorFor(values[i], nutrients.getValue(nutrient.nutrientId));
            }
            item.getSubtitle();

            drawItem(g, c, x, y, ChartUtils.formatValueOrDefault(values[i], "%.0f")+item.getUnitName()+" "+item.getSubtitle());
            y += lineHeight;
          }
          i++;
        }
      }
    }
  }
  
  private void drawItem(Graphics g, Color color, int x, int y, String string) {
    g.setFont(getFont());
    g.setColor(color);
    string = string+" "+suffix;
    // y is the top of the line, so the font ascent is added to reach the text baseline.
    g.drawString(string, x, y + ascent);
  }
  
  public final JComponent asComponent()
  {
    return this;
  }
  
  public final void addClickListener(MouseListener listener) {
    addMouseListener(listener);
  }
  
  public final void setValues(float[] values) {
    this.values = values;
  }
}
