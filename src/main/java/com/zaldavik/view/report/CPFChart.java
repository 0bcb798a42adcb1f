/*
 * Plots calorie columns for carbohydrate, protein and fat over the report's dates on a percent
 * axis. The constructor builds one calorie column per nutrient. save first stores the definition
 * through the base class, then averages each column per summary period with a DataCollector while
 * the range calculator visits the days, fills one daily time series per column and hands the chart
 * to a ChartView. The chart type lives in an options panel and is stored under an Options element
 * beside the base XML.
 */
package com.zaldavik.view.report;

import com.ChartType;
import com.Nutrient;
import com.AggregateType;
import com.zaldavik.view.ChartView;
import com.CaloriesColumn;
import com.EntryPair;
import com.ServiceLocator;
import com.ChartTypeRenderer;
import com.TimeScale;
import com.ChartUtils;
import com.ItemTable;
import com.FormPanel;
import com.ValueSource;
import com.DataCollector;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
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

public class CPFChart extends BaseReport
{
    private JFreeChart chart;

    /**
     * Order matters: list index i is the value index read back from the collector, because the
     * entry pairs are built in the same order.
     */
    private List dataSources  = new ArrayList();

    private JComboBox chartTypeCombo;

    public CPFChart()
    {
        ItemTable items = ServiceLocator.getDatabase().getNutrient();
        dataSources.add(new CaloriesColumn(items.findById(Nutrient.ID_CARB)));
        dataSources.add(new CaloriesColumn(items.findById(Nutrient.ID_PROTEIN)));
        dataSources.add(new CaloriesColumn(items.findById(Nutrient.ID_FAT)));
    }

    /**
     * Runs from the base constructor, before this class's constructor body, so it creates the
     * chart type combo itself; BAR is the default choice.
     */
    public final Component createOptionsPanel()
    {
        FormPanel fp = new FormPanel();

        chartTypeCombo = new JComboBox(ChartType.values());
        chartTypeCombo.setRenderer(new ChartTypeRenderer());

        fp.addLabel("Chart Type:"); //$NON-NLS-1$
        fp.add(chartTypeCombo);

        fp.addFill(1, 0);
        fp.nextRow();
        fp.addFill(0, 1);

        chartTypeCombo.setSelectedItem(ChartType.BAR);

        return fp;
    }

    /**
     * super.save applies the controls and stores the definition first, so the title uses the
     * just-applied name. A fresh chart is built on every call.
     */
    public final void save(Object view)
    {
        super.save(view);

        chart = ChartFactory.createTimeSeriesChart("", null, null, null, //$NON-NLS-1$
            true, // legend
            true, // tooltips
            false);
        chart.setBackgroundPaint(Color.white);
        chart.setBorderVisible(false);
        chart.setTitle(reportDefinition.name);

        XYPlot plot = chart.getXYPlot();
        plot.setOutlinePaint(null);

        // Collect the series
        List entryPairs = new ArrayList();
        Iterator iter = dataSources.iterator();
        while (iter.hasNext())
        {
            ValueSource entry = (ValueSource) iter.next();
            // Each source is averaged within its summary period.
            entryPairs.add(new EntryPair(entry, AggregateType.AVERAGE));
        }

        DataCollector collector = new DataCollector(entryPairs);
        // Walks the calculator's resolved range for the current day and profile, feeding each
        // visited day to the collector at the selected summary scale.
        dateRangeCalculator.visitDays(ServiceLocator.getDatabase(),
            ServiceLocator.getDayController().getDay(),
            ServiceLocator.getDayController().getProfileId(),
            (TimeScale) summaryCombo.getSelectedItem(),
            collector);

        // Now generate the dataset
        TimeSeriesCollection dataset = new TimeSeriesCollection();

        // Configure the chart type
        ChartType chartType = (ChartType) chartTypeCombo.getSelectedItem();
        TimeScale summary = (TimeScale) summaryCombo.getSelectedItem();
        XYItemRenderer renderer = ChartUtils.configureRenderer(chartType,
            summary);
        plot.setRenderer(renderer);

        NumberAxis rangeAxis = new NumberAxis("%"); //$NON-NLS-1$
        rangeAxis.setAutoRangeIncludesZero(true);
        plot.setRangeAxis(0, rangeAxis);

        // The dataset is attached while still empty; series added to it below show up in the plot.
        plot.setDataset(dataset);
        plot.setRenderer(renderer);

        // i runs over sources and j over collected snapshots, and each snapshot date becomes a Day
        // point in source i's series.
        for (int i = 0; i < dataSources.size(); i++)
        {
            String name = ((ValueSource) dataSources.get(i)).getDisplayName();

            TimeSeries data = new TimeSeries(name, Day.class);
            dataset.addSeries(data);

            for (int j = 0; j < collector.getSnapshotCount(); j++)
            {
                Date date = (Date) collector.getSnapshotDate(j);
                float value = collector.getSnapshotValue(i, j);

                // -998 marks a day without data
                if (value == -998.0F)
                {
                    data.add(new Day(date), null);
                }
                else
                {
                    data.add(new Day(date), value);
                }
            }
        }

        DateAxis axis = (DateAxis) plot.getDomainAxis();

        // Tick spacing follows the summary scale.
        axis.setStandardTickUnits(summaryType.getTickUnitSource());

        ((ChartView) view).showChart(chart);
    }


    /**
     * updating is set again because the base loader clears it on return; when Options is present
     * its ChartType child is read and selected.
     */
    public final void loadFromXml(Element rootElement) throws Exception
    {
        Element optionsElement;

        super.loadFromXml(rootElement);

        updating = true;

        if ((optionsElement = (Element) rootElement.element("Options")) != null) {
            Element itemElement = (Element) optionsElement.element("ChartType");
            ChartType chartType = ChartType.valueOf(itemElement.getText());
            chartTypeCombo.setSelectedItem(chartType);
        }

        updating = false;
    }

    /**
     * Stores the combo's current chart type, which has no field of its own, under Options after
     * the base elements.
     */
    public final void writeXml(Element rootElement) throws Exception
    {
        super.writeXml(rootElement);

        Element optionsElement = rootElement.addElement("Options"); //$NON-NLS-1$
        optionsElement.addElement("ChartType").setText(((ChartType) chartTypeCombo.getSelectedItem()).toString()); //$NON-NLS-1$
    }
}
