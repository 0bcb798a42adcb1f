/*
 * Shows a JFreeChart pie of the share of carbohydrate, protein, fat and alcohol in a set of
 * nutrient values. The constructor builds the chart once around a dataset. updateData then writes
 * new values into that dataset, and the chart redraws from it.
 */
package com;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.block.BlockBorder;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.ui.RectangleEdge;

public final class PieChartPanel extends JPanel {

    private ChartPanel chartPanel;

    private JFreeChart chart;

    private DefaultPieDataset dataset;

    public boolean altLabels = false;
    
    private PiePlot piePlot;

    public PieChartPanel() {
        dataset = new DefaultPieDataset();
        chartPanel = new ChartPanel(null);
        // No title, with a legend and tooltips and no URLs. The dataset is still empty at this
        // point.
        chart = ChartFactory.createPieChart(null, dataset, true, true, false);
        chartPanel.setChart(chart);
        chartPanel.setBackground(Color.white);
        chart.setBackgroundPaint(Color.white);
        chart.setBorderVisible(false);
        chartPanel.setMinimumDrawHeight(50);
        chart.getPlot().setOutlinePaint(null);
        chart.getLegend().setPosition(RectangleEdge.RIGHT);
        final BlockBorder tb = new BlockBorder(0.0, 0.0, 0.0, 0.0);
        chart.getLegend().setBorder(tb);
        piePlot = (PiePlot)chart.getPlot();
        piePlot.setOutlinePaint(null);
        piePlot.setLabelLinksVisible(false);
        // With no label generator the slices carry no text, so the legend on the right is the only
        // key.
        piePlot.setLabelGenerator(null);
        // make content pane
        setLayout(new java.awt.BorderLayout());
        add(chartPanel, "Center");
    }
    
    /**
     * Each slice is keyed by a nutrient name, so later calls using the same names replace the four
     * values instead of adding slices. With altLabels set, the short names are used and the legend
     * moves below the pie. The other branch leaves the legend wherever it is.
     */
    public final void updateData(NutrientValues values) {
        if (altLabels) {
            dataset.setValue(Nutrient.CARB.shortName,
                    values.getPercentOfTotal(Nutrient.CARB));
            dataset.setValue(Nutrient.PROTEIN.shortName,
                    values.getPercentOfTotal(Nutrient.PROTEIN));
            dataset.setValue(Nutrient.FAT.shortName,
                    values.getPercentOfTotal(Nutrient.FAT));
            dataset.setValue(Nutrient.ALCOHOL.shortName,
                    values.getPercentOfTotal(Nutrient.ALCOHOL));
            chart.getLegend().setPosition(RectangleEdge.BOTTOM);
        } else {
            dataset.setValue(Nutrient.CARB.name,
                    values.getPercentOfTotal(Nutrient.CARB));
            dataset.setValue(Nutrient.PROTEIN.name,
                    values.getPercentOfTotal(Nutrient.PROTEIN));
            dataset.setValue(Nutrient.FAT.name,
                    values.getPercentOfTotal(Nutrient.FAT));
            dataset.setValue(Nutrient.ALCOHOL.name,
                    values.getPercentOfTotal(Nutrient.ALCOHOL));
        }
    }

}
