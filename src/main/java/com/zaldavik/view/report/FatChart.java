/*
 * Draws a JFreeChart time-series chart of the daily percentage share of three nutrients, fixed in
 * the constructor. createOptionsPanel builds the chart type combo, which save, loadFromXml and
 * writeXml all read or set, so it must run first. In save, dateRangeCalculator visits the days and
 * feeds a FatChartListener, which keeps one array of shares per date. The index order of that
 * array matches the nutrients list, which getNutrients shares with the listener. Each nutrient
 * becomes one TimeSeries, and -998.0f entries become gaps.
 */
package com.zaldavik.view.report;

import com.ChartType;
import com.ChartTypeRenderer;
import com.ChartUtils;
import com.FormPanel;
import com.ItemTable;
import com.Nutrient;
import com.ServiceLocator;
import com.TimeScale;
import com.zaldavik.view.ChartView;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JComboBox;

import org.dom4j.Element;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * Chart of the daily percentage share of the selected nutrients.
 */
public class FatChart extends BaseReport {
	private JFreeChart chart;
	private JComboBox chartTypeBox;
	
	/**
	 * The list order is the series order and the index into each of the listener's value arrays.
	 */
	private List nutrients = new ArrayList();
	
	public FatChart() {
		ItemTable db = ServiceLocator.getDatabase().getNutrient();
		nutrients.add(db.findById(Nutrient.ID_SATFAT));
		nutrients.add(db.findById(Nutrient.ID_MONOFAT));
		nutrients.add(db.findById(Nutrient.ID_POLYFAT));
	}
	
	List getNutrients() {
		return nutrients;
	}
	
	public final Component createOptionsPanel() {
		FormPanel panel = new FormPanel();
	
		chartTypeBox = new JComboBox(ChartType.values());
		chartTypeBox.setRenderer(new ChartTypeRenderer());
		
		panel.addLabel("Chart Type:");
		panel.add(chartTypeBox);
		panel.addFill(1.0, 0.0);
		panel.nextRow();
		panel.addFill(0.0, 1.0);
		
		chartTypeBox.setSelectedItem(ChartType.BAR);
		
		return panel;
	}
	
	public final void save(Object view) {
		super.save(view);
		
		// The chart starts with no dataset, and one is set after the listener has run.
		chart = ChartFactory.createTimeSeriesChart(
				"", 	
				null, // x-axis label
				null, // y-axis label
				null, // datasets absent for now
				true, 		// include legend
				true, 	// tooltips
				false);  // urls
	
		chart.setBackgroundPaint(Color.WHITE);
		chart.setBorderVisible(false);
		chart.setTitle(reportDefinition.name);
		XYPlot plot = chart.getXYPlot();

		plot.setOutlinePaint(null);
		// The range axis shows percent and always includes zero.
		NumberAxis percentAxis = new NumberAxis("%");
		percentAxis.setAutoRangeIncludesZero(true);
		plot.setRangeAxis(0, percentAxis);

		FatChartListener listener = new FatChartListener(this);
		dateRangeCalculator.visitDays(
				ServiceLocator.getDatabase(), 
				ServiceLocator.getDayController().getDay(),
				ServiceLocator.getDayController().getProfileId(),
				(TimeScale)summaryCombo.getSelectedItem(),
				listener);

		TimeSeriesCollection dataset = new TimeSeriesCollection();

		ChartType ct = (ChartType)chartTypeBox.getSelectedItem();

		plot.setRenderer(ChartUtils.configureRenderer(
				ct, (TimeScale)summaryCombo.getSelectedItem()));
	
		for (int i = 0; i < nutrients.size(); ++i) {
			Nutrient n = (Nutrient)nutrients.get(i);
			TimeSeries s = new TimeSeries(n.name, Day.class);
		
			dataset.addSeries(s);
			for (int j = 0; j < listener.getDayCount(); ++j) {
				Date curDate = listener.getDate(j);
				float value = listener.getValue(j, i);							
				// A value of -998.0f becomes a null point, so the series shows a gap on that day.
				if (value == -998.0f) {
					s.add(new Day(curDate), null);
				}
				else {
					s.add(new Day(curDate), value);	
				}
			}
		}

		// add this to the plot
		plot.setDataset(dataset);
	
		DateAxis xAxis = (DateAxis)plot.getDomainAxis();
		// Tick units follow summaryType.
		xAxis.setStandardTickUnits(summaryType.getTickUnitSource());
			
		ChartView chartView = (ChartView)view;
		chartView.showChart(chart);
	}
	
	public final void loadFromXml(Element root) throws Exception {
		super.loadFromXml(root);
		updating = true;
		
		Element options = root.element("Options");
		
		if (options != null) {
			Element node = options.element("ChartType");
			// Options must contain a ChartType element whose text is a ChartType constant name.
			// Otherwise getText or valueOf throws.
			ChartType chartType = ChartType.valueOf(node.getText());
			chartTypeBox.setSelectedItem(chartType);
		}
		
		updating = false;
	}
	
	public final void writeXml(Element parent) throws Exception {
		super.writeXml(parent);
		
		Element options = parent.addElement("Options");
		Element chartType = options.addElement("ChartType");
		chartType.setText(((ChartType)chartTypeBox.getSelectedItem()).toString());
	}
}
