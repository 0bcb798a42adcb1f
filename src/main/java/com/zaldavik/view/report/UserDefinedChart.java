/*
 * Builds a time-series chart of the value sources the user picks in a movable list, optionally
 * with goal lines. save averages each selection per day over the chosen time scale and plots each
 * one as its own line dataset. Selections that share a unit name share one range axis. Goal
 * markers for nutrient columns are drawn against that shared axis, and every axis then gets a
 * margin. writeXml and loadFromXml persist the selections by key plus the goals flag.
 * createOptionsPanel must run first, because save, writeXml and loadFromXml all use the list and
 * checkbox it creates.
 */
package com.zaldavik.view.report;

import com.AggregateType;
import com.ServiceLocator;
import com.ChartType;
import com.ChartUtils;
import com.DataCollector;
import com.EntryPair;
import com.FormPanel;
import com.GridConstraints;
import com.MoveableListPanel2;
import com.Nutrient;
import com.NutrientColumn;
import com.TimeScale;
import com.UserProfile;
import com.ValueSource;
import com.zaldavik.view.ChartView;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;

import org.dom4j.Element;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.ui.Layer;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.TextAnchor;

public class UserDefinedChart extends BaseReport {

    private JFreeChart chart;
    private MoveableListPanel2 optionList;
    /**
     * Snapshot of every item in the menu registry; loadFromXml matches saved keys against it and
     * then replaces it with a fresh read.
     */
    private List foods;
    private List selectedFoods;
    private JCheckBox goalsCheckBox;

    public final Component createOptionsPanel() {
        goalsCheckBox = new JCheckBox();
        FormPanel optionPanel = new FormPanel();
        optionList = new MoveableListPanel2();
        foods = ServiceLocator.getMenuRegistry().getItems();
        optionList.setItems(new ArrayList(), foods);
        optionList.list.setVisibleRowCount(6);
        optionList.setChecked(0, true);
        optionPanel.addComponent(optionList,
                new GridConstraints().withFill(GridBagConstraints.BOTH).withWeight(1, 1));
        optionPanel.nextRow();
        optionPanel.beginColumn();
        optionPanel.addLabel("Show Goals:");
        optionPanel.add(goalsCheckBox);
        optionPanel.closeSection();
        return optionPanel;
    }

    public final void save(Object view) {
        super.save(view);
        chart = ChartFactory.createTimeSeriesChart("",
                null, null, null, true, true, false);
        chart.setBackgroundPaint(Color.WHITE);
        chart.setBorderVisible(false);
        chart.setTitle(reportDefinition.name);
        XYPlot plot = chart.getXYPlot();
        plot.setOutlinePaint(null);
        // The order of selected fixes the dataset index, and the collector entries below are built
        // in the same order, so getSnapshotValue(i, j) belongs to selected[i].
        Object[] selected = optionList.getValues();
    	List entries = new ArrayList();
    	for (Object value : selected) {
            ValueSource food = (ValueSource) value;
    		entries.add(new EntryPair(food, AggregateType.AVERAGE));
    	}
    	DataCollector data = new DataCollector(entries);
        // The collector is handed to the date-range walk for the chosen time scale; the plotting
        // loop below only reads it back through the snapshot count, date and value getters.
        dateRangeCalculator.visitDays(ServiceLocator.getDatabase(),
                ServiceLocator.getDayController().getDay(),
                ServiceLocator.getDayController().getProfileId(),
                (TimeScale) summaryCombo.getSelectedItem(), data);
        // Keyed by unit name, so each distinct unit gets one axis. For selections in g, mg and g,
        // g becomes axis 0 on the left, mg becomes axis 1 on the right, and the third series
        // reuses axis 0.
        Map axes = new HashMap();
        Map axisIndexes = new HashMap();
        int axisIndex = 0;
        for (int i = 0; i < selected.length; i++) {
            ValueSource food = (ValueSource) selected[i];
            String name = food.getUnitName();
            if (!axes.containsKey(name)) {
                NumberAxis axis = new NumberAxis(food.getUnitName());
                // Even axis indexes go on the left and odd ones on the right, so axes alternate
                // sides as units are added.
                plot.setRangeAxisLocation(axisIndex,  axisIndex % 2 == 0 ? AxisLocation.BOTTOM_OR_LEFT : AxisLocation.BOTTOM_OR_RIGHT);
                // Zero is not forced into the range, so values that vary within a narrow band
                // still fill the axis.
                axis.setAutoRangeIncludesZero(false);
                axes.put(name, axis);
                axisIndexes.put(name, axisIndex);
                // After the post-increment, axisIndex equals the number of distinct units, which
                // the margin loop uses as its bound.
                plot.setRangeAxis(axisIndex++, (ValueAxis) axes.get(food.getUnitName()));
            }
        }
        for (int i = 0; i < selected.length; i++) {
            ValueSource food = (ValueSource) selected[i];
            String legendText = food.getDisplayName() + "(" + food.getUnitName() + ")";
            // One series per selection, keyed by Day, each in its own collection so it can have
            // its own renderer and axis mapping.
            TimeSeries timeSeries = new TimeSeries(legendText, Day.class);
            TimeSeriesCollection dataset = new TimeSeriesCollection(timeSeries);
            plot.setDataset(i, dataset);
            // A separate renderer per dataset index; the goal loop later reads its series paint to
            // colour the matching marker.
            XYItemRenderer renderer = ChartUtils.configureRenderer(ChartType.LINE, (TimeScale) summaryCombo.getSelectedItem());
            plot.setRenderer(i, renderer);

            // Map to axis
            plot.mapDatasetToRangeAxis(i, (Integer) axisIndexes.get(food.getUnitName()));

            // Add values
            for (int j = 0; j < data.getSnapshotCount(); j++) {
            	Date date = (Date) data.getSnapshotDate(j);
                float value = data.getSnapshotValue(i, j);
                // -998 marks a missing value
                if (value == -998.0f) {
                    // A null value leaves a gap for that day instead of plotting the marker value.
                    timeSeries.add(new Day(date), null);
                } else {
                    timeSeries.add(new Day(date), value);
                }
            }
        }

        // Add goals
        for (int i = 0; i < selected.length; i++) {
            ValueSource food = (ValueSource) selected[i];
            // Goals apply only to nutrient columns, and only while the checkbox is ticked.
            if (food instanceof NutrientColumn && goalsCheckBox.isSelected()) {
                NutrientColumn c = (NutrientColumn) food;
                int axisIndex2 = (Integer) axisIndexes.get(food.getUnitName());
                Nutrient nutrient = c.nutrient;
                UserProfile profile = ServiceLocator.getDayController().getProfile();
                // The same missing marker means no goal is set, in which case no line is drawn.
                float value = profile.nutrientGoals.getValue(nutrient.nutrientId);
                if (value != -998.0f) {
                    ValueMarker marker = new ValueMarker(value);
                    // Takes the colour of series 0 from this selection's renderer so the goal line
                    // matches its data line.
                    marker.setPaint(plot.getRenderer(i).getSeriesPaint(0));
                    marker.setLabel(c.getDisplayName() + " goal");
                    marker.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f, new float[] {6.0f, 6.0f}, 0.0f));
                    marker.setLabelAnchor(RectangleAnchor.LEFT);
                    marker.setLabelTextAnchor(TextAnchor.BASELINE_LEFT);
                    plot.addRangeMarker(axisIndex2, marker, Layer.BACKGROUND);
                    // Widens the axis so the goal stays visible when it lies outside the data. For
                    // example, with data up to 80 and a goal of 100, the upper bound becomes 100;
                    // a goal of 30 under data starting at 40 lowers the bound to 30.
                    plot.getRangeAxis(axisIndex2).setUpperBound(Math.max(value, plot.getRangeAxis(axisIndex2).getUpperBound()));
                    plot.getRangeAxis(axisIndex2).setLowerBound(Math.min(value, plot.getRangeAxis(axisIndex2).getLowerBound()));
                }
            }
        }

        // Add a margin around each range axis
        for (int i = 0; i < axisIndex; i++) {
            // Scales each bound by 5%, so a range of 40..100 becomes 38..105. This runs after the
            // goal adjustments, so the margin also surrounds the goal lines.
            plot.getRangeAxis(i).setUpperBound(plot.getRangeAxis(i).getUpperBound() * 1.05f);
            plot.getRangeAxis(i).setLowerBound(plot.getRangeAxis(i).getLowerBound() * 0.95f);
        }

        DateAxis dateAxis = (DateAxis) plot.getDomainAxis();
        // Tick units come from the report's summary type, so date ticks follow the chosen
        // granularity.
        dateAxis.setStandardTickUnits(summaryType.getTickUnitSource());
        
        ((ChartView) view).showChart(chart);
    }

    /**
     * Selections are stored by key, in list order. ShowGoals is written as "true" or
     * "false".
     */
    public final void writeXml(Element el) throws Exception {
        super.writeXml(el);
        // One Option element per selection, then ShowGoals, all inside Options; loadFromXml reads
        // back these same element names.
        Element childElement = el.addElement("Options");
        Object[] listValues = optionList.getValues();
        for (Object listValue : listValues) {
            Element optionElement = childElement.addElement("Option");
            optionElement.setText(((ValueSource) listValue).getKey());
        }
        Element showGoals = childElement.addElement("ShowGoals");
        showGoals.setText(new Boolean(goalsCheckBox.isSelected()).toString());
    }

    /**
     * Each saved key is matched against the food list captured before reloading; the keys are
     * unique, so each adds one item.
     */
    public final void loadFromXml(Element el) throws Exception {
        super.loadFromXml(el);
        updating = true;
        selectedFoods = new ArrayList();
        Element childEl = el.element("Options");
        if (childEl != null) {
            // Selections are restored in Option element order; keys with no matching item are
            // dropped without notice.
            List options = childEl.elements("Option");
            for (Object option : options) {
                String categoryName = ((Element) option).getText();
                for (int i = 0; i < foods.size(); i++) {
                    ValueSource food = (ValueSource) foods.get(i);
                    if (food.getKey().equals(categoryName)) {
                        selectedFoods.add(food);
                    }
                }
            }
            // Goals default to off when Options exists but has no ShowGoals element; when Options
            // is missing, the checkbox keeps its previous state.
            goalsCheckBox.setSelected(false);
            Element showGoals = childEl.element("ShowGoals");
            if (showGoals != null) {
                String value = showGoals.getText();
                goalsCheckBox.setSelected(Boolean.parseBoolean(value));
            }
        }
        // Matching used the earlier snapshot, so the selected items come from it, while the list's
        // full item set is re-read here.
        foods = ServiceLocator.getMenuRegistry().getItems();
        optionList.setItems(selectedFoods, foods);
        updating = false;
    }
}
