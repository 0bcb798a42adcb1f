/*
 * Charts each food group's share of one chosen nutrient as a percentage per day over the chosen
 * date range. The constructor loads the food group list, and createOptionsPanel offers nutrient
 * columns and chart types. save drives a NutrientSeriesCollector through
 * dateRangeCalculator.visitDays, then turns its per-day arrays into one time series per food
 * group. The collector sizes its arrays from the same list through getFoodList, so group indexes
 * agree in both places.
 */
package com.zaldavik.view.report;

import com.ChartType;
import com.ChartTypeRenderer;
import com.ChartUtils;
import com.ValueSource;
import com.FoodGroupDao;
import com.FormPanel;
import com.NutrientColumn;
import com.ServiceLocator;
import com.TimeScale;
import com.zaldavik.view.ChartView;

import java.awt.Color;
import java.awt.Component;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;

import org.dom4j.Element;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

public class FoodGroupChart extends BaseReport {
	
	private JFreeChart chart;
	private JComboBox nutrientBox;
	private JComboBox chartTypeBox;
	/**
	 * Food groups read once at construction; the list size sets how many series save draws and how
	 * long each collector array is.
	 */
	private List foodList;

	public FoodGroupChart() {
		super();
		foodList = ServiceLocator.getDatabase().getFoodGroup().getFoodGroups();
	}

	public final Component createOptionsPanel() {
		FormPanel panel = new FormPanel();
		nutrientBox = new JComboBox();
		chartTypeBox = new JComboBox(ChartType.values());
		// Only NutrientColumn entries from the menu registry are offered, which save relies on
		// when it casts the selection.
		List nutrients = ServiceLocator.getMenuRegistry().getItems();
		for (Iterator i = nutrients.iterator(); i.hasNext();) {
			ValueSource f = (ValueSource)i.next();
			if (f instanceof NutrientColumn) {
				nutrientBox.addItem(f);
			}
		}
		nutrientBox.setRenderer(new ChartTypeRenderer());
		chartTypeBox.setRenderer(new ChartTypeRenderer());
		
		panel.addLabel("Nutrient:");
		panel.add(nutrientBox);
		panel.addFill(1.0, 0.0);
		panel.nextRow();
		
		panel.addLabel("Chart Type:");
		panel.add(chartTypeBox);
		panel.addFill(1.0, 0.0);
		panel.nextRow();
		
		panel.addFill(0.0, 1.0);
		
		// BAR is preselected so save finds a chart type even if the user never picks one.
		chartTypeBox.setSelectedItem(ChartType.BAR);
		return panel;
	}
	
	public final void save(Object host) {
		super.save(host);
		
		NutrientColumn nutrient = (NutrientColumn) nutrientBox.getSelectedItem();
		chart = ChartFactory.createTimeSeriesChart("", null, null, null, true, true, false);
		chart.setBackgroundPaint(Color.WHITE);
		chart.setBorderVisible(false);
		chart.setTitle(reportDefinition.name);
		
		XYPlot plot = chart.getXYPlot();
		plot.setOutlinePaint(null);
		// The axis label ends in %, matching the collector's per-day percentage shares, and the
		// range always includes zero.
		NumberAxis numbers = new NumberAxis(nutrient.getDisplayName() + "(" + nutrient.getUnitName() + ") %");
		numbers.setAutoRangeIncludesZero(true);
		plot.setRangeAxis(0, numbers);
		
		NutrientSeriesCollector collector = new NutrientSeriesCollector(this, nutrient);
		// visitDays feeds the collector days and date boundaries for the selected time scale;
		// afterwards the collector holds one array of shares per visited date.
		dateRangeCalculator.visitDays(ServiceLocator.getDatabase(), ServiceLocator.getDayController().getDay(), ServiceLocator.getDayController().getProfileId(), (TimeScale)summaryCombo.getSelectedItem(), collector);
		
		FoodGroupDao table = ServiceLocator.getDatabase().getFoodGroup();
		TimeSeriesCollection foodCollection = new TimeSeriesCollection();
		ChartType type = (ChartType)chartTypeBox.getSelectedItem();
		XYItemRenderer renderer = ChartUtils.configureRenderer(type, (TimeScale)summaryCombo.getSelectedItem());
		plot.setRenderer(renderer);
		
		// Series i takes the name of food group id i and slot i of every collector array, so group
		// ids are treated as running from 0 to size-1 in list order.
		for(int i=0; i<foodList.size(); i++) {
			String foodName = table.findById(i).name;
			TimeSeries series = new TimeSeries(foodName, Day.class);
			foodCollection.addSeries(series);
			for(int date=0; date<collector.size(); date++) {
				Date test = collector.getDate(date);
				float value = collector.getValue(date, i);
				// A -998 share is added as a null point, so that day has no value for that group
				// instead of zero.
				if (value == -998) {
					series.add(new Day(test), null);
				}
				else {
					series.add(new Day(test), value);
				}
			}
		}
		plot.setDataset(foodCollection);
		
		DateAxis axis = (DateAxis) plot.getDomainAxis();
		// Tick units come from summaryType, so date labels follow the chosen scale.
		axis.setStandardTickUnits(summaryType.getTickUnitSource());

		((ChartView)host).showChart(chart);
	}

	public final void loadFromXml(Element root) throws Exception {
		super.loadFromXml(root);
		
		updating = true;
		Element optionRoot = root.element("Options");
		if (optionRoot != null) {
			Element nutrientElement = optionRoot.element("Nutrient");
			// When Options exists, both the Nutrient and ChartType elements are read without null
			// checks; the nutrient is found by its key and the chart type by enum name.
			ValueSource nutrient = ServiceLocator.getMenuRegistry().findByKey(nutrientElement.getText());
			nutrientBox.setSelectedItem(nutrient);
			
			Element chartElement = optionRoot.element("ChartType");
			ChartType type = ChartType.valueOf(chartElement.getText());
			chartTypeBox.setSelectedItem(type);
		}
		updating = false;
	}
	
	public final void writeXml(Element root) throws Exception {
		super.writeXml(root);
		
		Element optionsRoot = root.addElement("Options");
		Element nutrient = optionsRoot.addElement("Nutrient");
		ValueSource selected = (ValueSource)nutrientBox.getSelectedItem();
		// The nutrient is stored by key, which loadFromXml resolves back through findByKey.
		nutrient.setText(selected.getKey());
		
		Element chartType = optionsRoot.addElement("ChartType");
		ChartType type = (ChartType)chartTypeBox.getSelectedItem();
		chartType.setText(type.toString());
	}

	/**
	 * Static accessor through which NutrientSeriesCollector sizes its arrays to the food group
	 * count.
	 */
	public static List getFoodList(FoodGroupChart chart) {
		return chart.foodList;
	}
}
