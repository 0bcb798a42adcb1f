/*
 * Draws a pie chart showing how much each food eaten on the current day contributes to a nutrient
 * chosen in a combo box. The combo is filled from the database's nutrient rows, and its selection
 * is restored from preferences and saved back only when the main frame reports a change. refresh
 * merges food lines that share a name, sorts the totals from largest to smallest, and keeps the
 * top six as slices with the rest summed into one slice. Food-line, day-loaded and data-changed
 * events, along with combo selections, trigger calls into the inherited busy and load machinery
 * rather than a direct redraw.
 */
package com.zaldavik.view.summarypanels;

import com.DayLoadedEvent;
import com.ChangeListener2;
import com.Nutrient;
import com.DataChangedEvent;
import com.GridConstraints;
import com.FoodLineUpdatedEvent;
import com.BasePanel2;
import com.EventHandler;
import com.DefaultSettings;
import com.FoodLinesChangedEvent;
import com.ServiceLocator;
import com.ChartTypeRenderer;
import com.FoodEntry;
import com.DailyJournal;
import com.AppUtils;
import com.FormPanel;
import com.ObjectHolder2;
import com.mulberrysoft.utils.IDynamicallyLoaded;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.border.EmptyBorder;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.block.BlockBorder;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.ui.RectangleEdge;

public class NutrientSourceSummaryPanel extends BasePanel2 implements EventHandler,
        IDynamicallyLoaded {

    private ChartPanel chartPanel;
    private JComboBox nutrientCombo;
    private JFreeChart chart;

    public NutrientSourceSummaryPanel() {
        // Set the appearance.
        if (!AppUtils.isMacOs()) {
            this.setBackground(Color.WHITE);
            this.setOpaque(true);
        }

        // Register for events.
        ServiceLocator.getListenerRegistry().register(this, FoodLinesChangedEvent.class);
        ServiceLocator.getListenerRegistry().register(this, FoodLineUpdatedEvent.class);
        ServiceLocator.getListenerRegistry().register(this, DayLoadedEvent.class);
        ServiceLocator.getListenerRegistry().register(this, DataChangedEvent.class);

        // Create the UI controls and add them to the panel.
        this.chartPanel = new ChartPanel(null);
        List nutrientList = ServiceLocator.getDatabase().getNutrient().getRows();
        this.nutrientCombo = new JComboBox(nutrientList.toArray());
        this.nutrientCombo.setRenderer(new ChartTypeRenderer());
        Nutrient currentNutrient = ServiceLocator.getDatabase().getNutrient().findById(
                ((Integer) ServiceLocator.getPreferenceManager().getPreference(DefaultSettings.foodSummarySourceNutrient)).intValue());
        this.nutrientCombo.setSelectedItem(currentNutrient);
        ServiceLocator.getMainFrame().addChangeListener2(new ChangeListener2() {
            // The nutrientId is saved boxed as an Integer so the cast in the constructor reads it
            // back correctly.
            public final void changed() {
                // Store the combo setting.
                ServiceLocator.getPreferenceManager().setPreference(DefaultSettings.foodSummarySourceNutrient,
                        Integer.valueOf(((Nutrient) NutrientSourceSummaryPanel.this.nutrientCombo.
                                getSelectedItem()).nutrientId));
            }
        });

        // Set up chart defaults.
        this.chart = ChartFactory.createPieChart(null, null, true, true, false);
        this.chart.getLegend().setPosition(RectangleEdge.RIGHT);
        // An all-zero BlockBorder removes the frame drawn around the legend.
        this.chart.getLegend().setBorder(new BlockBorder(0, 0, 0, 0));
        this.chartPanel.setMinimumDrawHeight(50);
        this.chartPanel.setChart(this.chart);
        this.chartPanel.setBackground(Color.WHITE);
        this.chart.setBackgroundPaint(Color.WHITE);
        this.chart.setBorderVisible(false);

        // Set up graph appearance.
        PiePlot plot = (PiePlot) this.chart.getPlot();
        plot.setOutlinePaint(null);
        plot.setLabelLinksVisible(false);
        // A null label generator removes slice labels; the legend on the right identifies the
        // slices instead.
        plot.setLabelGenerator(null);

        // Form the layout
        FormPanel panel = new FormPanel();
        panel.setBorder(new EmptyBorder(5, 5, 5, 5));
        panel.setOpaque(false);
        panel.openSection(new GridConstraints().withFill(3));
        panel.addLabel("Breakdown of nutrient:");
        panel.nextRow();
        panel.add(this.nutrientCombo);
        panel.nextRow();
        panel.addLabel("by food");
        panel.nextRow();
        panel.addFill(0.0, 1.0);
        panel.closeSection();
        panel.addComponent(this.chartPanel, new GridConstraints().withFill(1)
                .withWeight(1, 1));
        panel.setPreferredSize(new Dimension(0, 0));
        this.setLayout(new BorderLayout());
        this.add(panel, BorderLayout.CENTER);

        addComboListener();
        this.setBusy(true);
    }

    private void addComboListener() {
        // A new nutrient choice does not redraw here; it only marks the panel busy.
        this.nutrientCombo.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
                NutrientSourceSummaryPanel.this.setBusy(true);
            }

        });
    }

    /**
     * Any exception inside the try is printed and swallowed, so the plot still receives whatever
     * pieData held when the exception occurred, possibly an empty dataset.
     */
    public final void refresh() {
        Nutrient nutrient = (Nutrient) this.nutrientCombo.getSelectedItem();
        DefaultPieDataset pieData = new DefaultPieDataset();

        // Sum readings for each food over the whole day (so each food is a
        // single slice - it could be consumed several times).
        final class SliceEntry {
            /**
             * Pairs a food name with its summed value so the entries can be sorted by value.
             */
            public String label;
            public float value;

            public SliceEntry(String inLabel, float inValue) {
                this.label = inLabel;
                this.value = inValue;
            }
        }
        // Totals are keyed by food name, so two lines named Apple worth 10 and 5 become one slice
        // of 15.
        Map<String, Float> mapData = new HashMap<String, Float>();
        try {
            DailyJournal record = ServiceLocator.getDayController().getDay();
            for (FoodEntry ln : record.foodLines) {
                FoodEntry line = ln;
                float value = line.nutrients.getValue(nutrient.nutrientId);
                // -998 marks a missing value.
                if (value != -998.0F) {
                    Float current = mapData.get(line.name);
                    if (current != null) value += current.floatValue();
                    mapData.put(line.name, Float.valueOf(value));
                }
            }
            List<SliceEntry> sortedData = new ArrayList<SliceEntry>();
            Iterator<String> i = mapData.keySet().iterator();
            while (i.hasNext()) {
                String key = (String) i.next();
                sortedData.add(new SliceEntry(key, mapData.get(key).floatValue()));
            }
            // Orders entries from largest to smallest value; entries with equal values keep the
            // order they had in the list, which comes from HashMap iteration and has no defined
            // order.
            Collections.sort(sortedData, new Comparator() {
                public final int compare(Object entry1, Object entry2) {
                    SliceEntry se1 = (SliceEntry) entry1;
                    SliceEntry se2 = (SliceEntry) entry2;
                    if (se1.value > se2.value) return -1;
                    else if (se1.value < se2.value) return 1;
                    else return 0;
                }

            });

            float other = 0.0f;
            for (int p = 0; p < sortedData.size(); p++) {
                SliceEntry se = (SliceEntry) sortedData.get(p);
                // Indices 0 to 5 give the six largest foods their own slices; with nine foods, the
                // last three are added into Other.
                if (p <= 5) {
                    String label = se.label;
                    // Names longer than 30 characters are cut to 30 and followed by "...", giving
                    // labels of at most 33 characters.
                    if (label.length() > 30) label = label.substring(0, 30) + "...";
                    pieData.setValue(label, se.value);
                } else {
                    other += se.value;
                }
            }
            // Added even when there are six foods or fewer, in which case its value is 0.
            pieData.setValue("Other foods", other);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Update the graph.
        ((PiePlot) this.chart.getPlot()).setDataset(pieData);
    }

    /**
     * All registered event types ask the inherited helper for a load with the same false argument.
     */
    public final void handleEvent(ObjectHolder2 event) {
        this.helper.requestLoad(false);
    }
}
