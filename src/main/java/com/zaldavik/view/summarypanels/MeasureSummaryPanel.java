/*
 * Draws a daily line chart of the selected measurement's totals over the last N days, ending at
 * the date held by the day controller, where N comes from a range combo box. The constructor
 * builds the chart and layout and registers for day-loaded, data-changed and dated events.
 * dispatch must run before refresh, because refresh reads the MeasureView that dispatch stores.
 * Changing the combo, any registered event and any view change all call setBusy; the combo's value
 * is written back to preferences only when the main frame reports a change.
 */
package com.zaldavik.view.summarypanels;

import com.DayLoadedEvent;
import com.ChangeListener2;
import com.DateRange;
import com.ChartType;
import com.Callback;
import com.MeasureReference;
import com.DataChangedEvent;
import com.AggregateType;
import com.zaldavik.view.MeasureView;
import com.GridConstraints;
import com.MeasurementUnit;
import com.BasePanel2;
import com.EntryPair;
import com.EventHandler;
import com.DefaultSettings;
import com.ServiceLocator;
import com.Quantity;
import com.TimeScale;
import com.ChartUtils;
import com.AppUtils;
import com.FormPanel;
import com.ObjectHolder2;
import com.DataCollector;
import com.DatedEvent;
import com.mulberrysoft.utils.IDynamicallyLoaded;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

public class MeasureSummaryPanel extends BasePanel2 implements EventHandler, IDynamicallyLoaded, Callback, ChangeListener {

    private ChartPanel chartPanel;
    private JComboBox rangeCombo;
    private JFreeChart chart;
    private MeasureView view;
    private MeasureReference seriesSource;
    private DataCollector measureData;

    public MeasureSummaryPanel() {
        // Set the appearance.
        if (!AppUtils.isMacOs()) {
            this.setBackground(Color.WHITE);
            this.setOpaque(true);
        }

        // Create UI controls and add them to panel.
        this.chartPanel = new ChartPanel(null);
        // Choices are numbers of days to look back from the current date.
        Integer[] rangeOptions = new Integer[] {10, 20, 30, 60};
        this.rangeCombo = new JComboBox(rangeOptions);
        // On a non-editable JComboBox, a stored value that is not one of these Integers leaves the
        // selection unchanged, so the first option, 10, stays selected.
        this.rangeCombo.setSelectedItem(ServiceLocator.getPreferenceManager().getPreference(DefaultSettings.measurementViewSummaryChartRange));
        ServiceLocator.getListenerRegistry().register(this, DayLoadedEvent.class);
        ServiceLocator.getListenerRegistry().register(this, DataChangedEvent.class);
        ServiceLocator.getListenerRegistry().register(this, DatedEvent.class);
        // The range is saved only when the main frame reports a change, not on every combo
        // selection.
        ServiceLocator.getMainFrame().addChangeListener2(new ChangeListener2() {
            public final void changed() {
                // Store the combo setting.
                ServiceLocator.getPreferenceManager().setPreference(DefaultSettings.measurementViewSummaryChartRange,
                        MeasureSummaryPanel.this.rangeCombo.getSelectedItem());
            }
        });


        // Set up chart defaults.
        this.chart = ChartFactory.createTimeSeriesChart("", null, "", null, true,
                true, false);
        // ChartPanel draws at this minimum height and scales the result down when the panel is
        // shorter, so the chart stays readable in a small summary area.
        this.chartPanel.setMinimumDrawHeight(100);
        this.chartPanel.setChart(this.chart);
        this.chartPanel.setBackground(Color.WHITE);
        this.chart.setBackgroundPaint(Color.WHITE);
        this.chart.setBorderVisible(false);
        // A null outline paint removes the border around the plot area.
        this.chart.getPlot().setOutlinePaint(null);

        // Set up graph appearance.
        XYPlot plot = (XYPlot) this.chart.getXYPlot();
        plot.setRenderer(ChartUtils.configureRenderer(ChartType.LINE, TimeScale.DAILY));
        // The cast holds because createTimeSeriesChart always builds a DateAxis for the domain.
        DateAxis domainAxis = (DateAxis) plot.getDomainAxis();
        domainAxis.setStandardTickUnits(ChartUtils.createDayTickUnits());

        // Form the layout
        FormPanel panel = new FormPanel();
        panel.setBorder(new EmptyBorder(5, 5, 5, 5));
        panel.setOpaque(false);
        panel.openSection(new GridConstraints().withFill(3));
        panel.addLabel("Range:");
        panel.nextRow();
        panel.add(this.rangeCombo);
        panel.addLabel("days");
        panel.nextRow();
        panel.addFill(0.0, 1.0);
        panel.closeSection();
        panel.addComponent(this.chartPanel, new GridConstraints().withFill(1)
                .withWeight(1, 1));
        // A zero preferred size stops the form from forcing its container to grow;
        // BorderLayout.CENTER still stretches it to the space available.
        panel.setPreferredSize(new Dimension(0, 0));
        this.setLayout(new BorderLayout());
        this.add(panel, BorderLayout.CENTER);

        addComboListener();
        this.setBusy(false);
    }

    private void addComboListener() {
        // Picking a new range does not redraw the chart here; it only marks the panel busy.
        this.rangeCombo.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
                MeasureSummaryPanel.this.setBusy(true);
            }

        });
    }

    /**
     * Rebuilds the dataset from scratch: reads the view's selected measurement, collects one TOTAL
     * column per day over the range, and replaces the plot's dataset. If no measurement is
     * selected it returns and leaves the previous chart in place.
     */
    public final void refresh() {
        // Get the currently selected measurment from the view.
        MeasurementUnit unit = view.getSelectedMeasurement();
        if (unit == null) return;
        this.seriesSource = new MeasureReference(view.getSelectedMeasurement());
        Quantity line = ServiceLocator.getDayController().getDay().getMeasurement(view
                .getSelectedMeasurement().id);
        // When the current day holds a Quantity for this measurement, that Quantity's unit field
        // becomes the series' custom name.
        if (line != null)
            this.seriesSource.customName = line.unit;
        int dayRange = ((Integer) this.rangeCombo.getSelectedItem()).intValue();

        // Plot the last 'n' days of data.
        Calendar cal = Calendar.getInstance();
        Date lastDate = ServiceLocator.getDayController().getDate();
        cal.setTime(lastDate);
        // The start date is the current date minus the range, so a range of 10 with a current date
        // of the 31st gives a start on the 21st.
        cal.add(Calendar.DAY_OF_YEAR, -dayRange);
        Date firstDate = cal.getTime();
        DateRange dr = new DateRange();
        dr.setStart(firstDate);
        dr.setEnd(lastDate);
        List<EntryPair> columns = new ArrayList<EntryPair>();
        columns.add(new EntryPair(this.seriesSource, AggregateType.TOTAL));
        // The collector is kept in a field so later code can read the same snapshots; its single
        // column matches the one EntryPair above.
        this.measureData = new DataCollector(columns);
        dr.visitDays(ServiceLocator.getDatabase(), ServiceLocator.getDayController().getDay(), ServiceLocator
                .getDayController().getProfileId(), TimeScale.DAILY, this.measureData);

        // Update the y-axis.
        this.chart.getXYPlot().getRangeAxis().setLabel(this.seriesSource.getUnitName());

        // Plot a series with all the data.
        TimeSeries series = new TimeSeries(this.seriesSource.getDisplayName(), Day.class);
        for (int i = 0; i < this.measureData.getSnapshotCount(); i++) {
            Date date = (Date) this.measureData.getSnapshotDate(i);
            // Column index 0 refers to the only EntryPair added to the collector.
            float value = this.measureData.getSnapshotValue(0, i);
            // -998 marks a day without an entry.
            if (value == -998.0F) {
                // A null value keeps the day on the time axis without plotting a point, so a
                // missing day is not drawn as zero.
                series.add(new Day(date), (Number) null);
            } else {
                series.add(new Day(date), value);
            }
            cal.add(Calendar.DAY_OF_YEAR, 1);
        }

        // Assign a new dataset with the updated data to the graph.
        TimeSeriesCollection seriesCollection = new TimeSeriesCollection(series);
        // A new collection replaces the old one, so no series from earlier refreshes remain.
        this.chart.getXYPlot().setDataset(seriesCollection);
    }

    /**
     * Reacts the same way to all three registered event types and does not inspect the event.
     */
    public final void handleEvent(ObjectHolder2 event) {
        this.setBusy(false);
    }

    /**
     * params[0] must be a MeasureView; registering as its change listener routes later selection
     * changes to stateChanged.
     */
    public final void dispatch(Object... params) {
        this.view = (MeasureView) params[0];
        this.view.addChangeListener(this);
    }

    public void stateChanged(ChangeEvent change) {
        this.setBusy(false);
    }
}
