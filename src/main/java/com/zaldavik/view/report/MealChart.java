/*
 * Charts, for each date period, what percentage of one chosen nutrient each meal supplied.
 * createOptionsPanel builds the nutrient and chart-type combo boxes, and it must run before save,
 * loadFromXml or writeXml, since all three read those boxes. save hands a NutrientCollector to
 * dateRangeCalculator.visitDays. The collector sums food lines per meal and turns each finished
 * period into percentages, and save then turns each meal's column into one time series. Meals are
 * addressed by their position in items, so meal ids must run from 0 to items.size() - 1.
 */
package com.zaldavik.view.report;

import com.ServiceLocator;
import com.ChartType;
import com.ChartTypeRenderer;
import com.DailyJournal;
import com.DateSelectionListener;
import com.ChartUtils;
import com.ExerciseTable;
import com.FoodEntry;
import com.FormPanel;
import com.ValueSource;
import com.NutrientColumn;
import com.TimeScale;
import com.zaldavik.view.ChartView;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * Time series chart showing, for each date period, the share (in percent)
 * of the selected nutrient contributed by each meal.
 */
public class MealChart extends BaseReport {
    private JFreeChart chart;
    private JComboBox nutrientBox;
    private JComboBox chartTypeBox;
    /**
     * Loaded once when the report object is built. Its size fixes the length of every per-period
     * array and the number of series.
     */
    private List items = ServiceLocator.getDatabase().getMeal().findAll();

    /**
     * Collects one float array per period, with one slot per meal; onSelection calls fill the
     * current array and each onDate call closes it.
     */
    private class NutrientCollector implements DateSelectionListener {
        /**
         * Holds the finished per-period float arrays, read by valueAt.
         */
        private List dates;
		/**
		 * Holds the period dates in the same order as the arrays in dates, read by dateAt.
		 */
		private List values;        
        private NutrientColumn nutrient;
        /**
         * Array for the period being built, replaced with a fresh one after each onDate.
         */
        private float[] dayValues;
    
        NutrientCollector(NutrientColumn nutrient) {
            this.nutrient = nutrient;
            this.dates = new ArrayList();
            this.dayValues = new float[items.size()];
            // -998 marks a value that has not been set
            Arrays.fill(dayValues, -998f);
            values = new ArrayList();
        }
        
        public Date dateAt(int dateIndex) {
            return (Date)values.get(dateIndex);
        }
        
        public int size2() {
            return dates.size();
        }
        
        /**
         * The first index picks the period and the second picks the meal slot; the result is a
         * percentage or the unset marker.
         */
        public float valueAt(int dateIndex, int exerciseId) {
            return ((float[])dates.get(dateIndex))[exerciseId];
        }
        
		/**
		 * Closes the current period by totalling the set slots and rescaling each to a percent of
		 * that total. For slots 200, 300 and unset, the sum is 500, so the slots become 40 and 60
		 * and the unset one stays unset. If the sum is zero the raw values are kept, which avoids
		 * dividing by zero.
		 */
		public void onDate(Date date) {
		    float sum = 0f;
		    
		    // build running sum
		    for (int i = 0; i < dayValues.length; ++i) {
		        if (dayValues[i] != -998f) {
		            sum += dayValues[i];
		        }
		    }
		    
		    if (sum != 0f) {
		        for (int i = 0; i < dayValues.length; ++i) {
			        if (dayValues[i] != -998f) {
			            dayValues[i] = 100f * dayValues[i] / sum;
			        }
			    }
		    }
		    
		    // The array itself is stored, so a new one must be allocated before the next period or
		    // later sums would land in stored data.
		    dates.add(dayValues);
		    dayValues = new float[items.size()];
            Arrays.fill(dayValues, -998f);
            values.add(date);
		}
    
		/**
		 * Adds the selected nutrient of each food line to the total
		 * of the meal the line belongs to.
		 */
		public void onSelection(DailyJournal day) {
		    float sum;
		    float val;

			for (Iterator i = day.foodLines.iterator(); i.hasNext(); ) {
			    FoodEntry entry = (FoodEntry)i.next();
			    
			    // mealId is used directly as an index, so an id outside 0..items.size()-1 throws
			    // ArrayIndexOutOfBoundsException.
			    sum = dayValues[entry.mealId];
			    val = entry.nutrients.getValue(nutrient.nutrient.nutrientId);

		        sum = ChartUtils.sumIgnoringNull(sum, val);
		        dayValues[entry.mealId] = sum;
			}
		}
    }
    
    public Component createOptionsPanel() {
        FormPanel panel = new FormPanel();
        
        nutrientBox = new JComboBox();
        chartTypeBox = new JComboBox(ChartType.values());
        
        for (Iterator i = ServiceLocator.getMenuRegistry().getItems().iterator(); i.hasNext(); ) {
        	ValueSource c = (ValueSource)i.next();
        	
            if (c instanceof NutrientColumn) {
	            nutrientBox.addItem(c);                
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
        
        // BAR is preselected; the nutrient box keeps the first item added, as JComboBox selects it
        // by default.
        chartTypeBox.setSelectedItem(ChartType.BAR);
        
        return panel;
    }
    
    public void save(Object output) {
        super.save(output);
        
        float value;
        NutrientColumn nutrient = (NutrientColumn)nutrientBox.getSelectedItem();
        
        chart = ChartFactory.createTimeSeriesChart(
                "",
                null, null, null, true, true, false);
        chart.setBackgroundPaint(Color.WHITE);
        chart.setBorderVisible(false);
        chart.setTitle(reportDefinition.name);
        
        XYPlot plot = chart.getXYPlot();
        plot.setOutlinePaint(null);
        
        String label = nutrient.getDisplayName() + "(" + nutrient.getUnitName() + ") %";
        NumberAxis rangeAxis = new NumberAxis(label);
        rangeAxis.setAutoRangeIncludesZero(true);
        plot.setRangeAxis(0, rangeAxis);

        // After visitDays returns, the collector holds one array per visited period, aligned with
        // its dates.
        NutrientCollector collector = new NutrientCollector(nutrient);
        this.dateRangeCalculator.visitDays(ServiceLocator.getDatabase(), 
                ServiceLocator.getDayController().getDay(), 
                ServiceLocator.getDayController().getProfileId(),
                (TimeScale)summaryCombo.getSelectedItem(), 
                collector);
        
        ExerciseTable exerciseTable = ServiceLocator.getDatabase().getMeal();
        
        TimeSeriesCollection dataset = new TimeSeriesCollection();
        ChartType type = (ChartType)chartTypeBox.getSelectedItem();
        TimeScale ts = (TimeScale)summaryCombo.getSelectedItem();
        
        // The renderer depends on both the chosen chart type and the chosen time scale.
        plot.setRenderer(ChartUtils.configureRenderer(type, ts));
        
        // i serves both as the meal id passed to findById and as the slot read from each period,
        // so series order follows meal ids.
        for (int i = 0; i < items.size(); ++i) {
        	String name = exerciseTable.findById(i).name;
            
            TimeSeries series = new TimeSeries(name, Day.class);
            dataset.addSeries(series);
        	
	        for (int j = 0; j < collector.size2(); ++j) {
	            Date date = collector.dateAt(j);
	            
	            value = collector.valueAt(j, i);
	            // Unset slots become null items, so the marker value never reaches the chart as a
	            // number.
	            if (value == -998f) {
	                series.add(new Day(date), null);
	            } else {
	                series.add(new Day(date), value);
	            }
	        }
        }
        
        plot.setDataset(dataset);
        DateAxis axis = (DateAxis)plot.getDomainAxis();
        axis.setStandardTickUnits(summaryType.getTickUnitSource());
        
        ((ChartView)output).showChart(chart);
    }
    
    public void loadFromXml(Element item) throws Exception {
        super.loadFromXml(item);

        updating = true;
        
        Element aper;
        Element element = item.element("Options");
        
        if (element != null) {
            // A missing Nutrient or ChartType child throws NullPointerException here or below, and
            // unknown chart type text makes ChartType.valueOf throw IllegalArgumentException.
            aper = element.element("Nutrient");
            
            ValueSource c = ServiceLocator.getMenuRegistry().findByKey(aper.getText());
            nutrientBox.setSelectedItem(c);

            aper = element.element("ChartType");
            ChartType type = ChartType.valueOf(aper.getText());

            chartTypeBox.setSelectedItem(type);
        }
        
        updating = false;
    }
    
    public void writeXml(Element item) throws Exception {
        super.writeXml(item);
        
        Element subNode = item.addElement("Options");
        
        // loadFromXml reads these two children back: the nutrient by key through the menu
        // registry, and the chart type through ChartType.valueOf.
        subNode.addElement("Nutrient").setText(((ValueSource)nutrientBox.getSelectedItem()).getKey());
        subNode.addElement("ChartType").setText(((ChartType)chartTypeBox.getSelectedItem()).toString());
    }
}
