/*
 * An abstract panel that shows one set of nutrient values two ways: as a scrollable table sized to
 * its preferred width, and as a pie chart filling the remaining space. Subclasses supply the data
 * through createModel. refresh builds one model and hands that same instance to both views, so
 * they stay in step. Nothing is loaded until refresh is first called.
 */
package com;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public abstract class CategoryListPanel
  extends BasePanel2
{
  private NutrientTablePanel2 list;
  private PieChartPanel detailPanel;
  
  public CategoryListPanel()
  {
    super();
    if (!AppUtils.isMacOs()) {
      setBackground(Color.WHITE);
      setOpaque(true);
    }
    list = new NutrientTablePanel2();
    detailPanel = new PieChartPanel();
    // With a zero preferred size, the chart's weighted grid cell decides its size instead of the
    // chart's own preference.
    detailPanel.setPreferredSize(new Dimension(0, 0));
    
    FormPanel panel = new FormPanel();
    panel.setBorder(new EmptyBorder(5, 5, 5, 5));
    panel.setOpaque(false);
    
    JScrollPane scrollPane = new JScrollPane(list);
    // The height is zero so the grid weight, not the table length, decides how tall the scroll
    // pane is.
    scrollPane.setPreferredSize(new Dimension(list.getPreferredSize().width, 0));
    scrollPane.getViewport().setOpaque(false);
    scrollPane.setOpaque(false);
    scrollPane.setBorder(new EmptyBorder(0, 0, 0, 5));
    panel.addComponent(scrollPane, new GridConstraints().
      withFill(GridBagConstraints.BOTH).withWeightY(1));
    panel.addComponent(detailPanel, new GridConstraints().
      withFill(GridBagConstraints.BOTH).withWeight(1, 1));
    setLayout(new BorderLayout());
    add(panel);
  }
  
  public abstract NutrientValues createModel();
  
  public final void refresh() {
    NutrientValues model = createModel();
    list.setValues(model);
    detailPanel.updateData(model);
  }
}
