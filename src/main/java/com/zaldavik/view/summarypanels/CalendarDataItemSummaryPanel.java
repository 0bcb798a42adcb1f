/*
 * Charts one chosen value source day by day across the month of the calendar's selected date, with
 * a goal line for nutrient columns. The constructor builds the chart and selector, restores the
 * last choice from preferences, and registers a main-frame change listener that saves the choice
 * back. dispatch must supply the CalendarView before refresh runs, because refresh reads its
 * selected date. A combo selection calls setBusy(true), a calendar change calls setBusy(false),
 * and handleEvent requests a load through helper.
 */
package com.zaldavik.view.summarypanels;

import com.ServiceLocator;
import com.AppUtils;
import com.BasePanel2;
import com.Callback;
import com.ChangeListener2;
import com.ChartType;
import com.ChartTypeRenderer;
import com.ChartUtils;
import com.DailyJournal;
import com.DefaultSettings;
import com.DiaryDao;
import com.EventHandler;
import com.FormPanel;
import com.GridConstraints;
import com.Nutrient;
import com.NutrientColumn;
import com.ObjectHolder2;
import com.TimeScale;
import com.UserProfile;
import com.ValueSource;
import com.zaldavik.view.CalendarView;
import com.mulberrysoft.utils.IDynamicallyLoaded;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.ui.RectangleAnchor;

/**
 * A summary panel which displays a data item over the time of a month,
 * updating when the user selects a different calendar day.
 */
public class CalendarDataItemSummaryPanel extends BasePanel2 implements EventHandler, IDynamicallyLoaded, Callback, ChangeListener {

	private JComboBox foodSelector;
	private ChartPanel chartPanel;
	private JFreeChart chart;
	private CalendarView calendarView;

	public CalendarDataItemSummaryPanel() {
		if (!AppUtils.isMacOs()) {
			setBackground(Color.WHITE);
			setOpaque(true);
		}
        chartPanel = new ChartPanel(null);
        List foods = ServiceLocator.getMenuRegistry().getItems();
        foodSelector = new JComboBox(foods.toArray());
        foodSelector.setRenderer(new ChartTypeRenderer());
        // The last chosen item is stored by key and resolved back through the menu registry.
        String foodId = (String) ServiceLocator.getPreferenceManager().getPreference(DefaultSettings.calendarSummaryDataItem);
        ValueSource valueSource = ServiceLocator.getMenuRegistry().findByKey(foodId);
        foodSelector.setSelectedItem(valueSource);
        // The preference is written whenever the main frame reports a change, not at the moment
        // the selection changes.
        ServiceLocator.getMainFrame().addChangeListener2(new ChangeListener2() {
            public void changed() {
                ServiceLocator.getPreferenceManager().setPreference(
                    DefaultSettings.calendarSummaryDataItem,
                    ((ValueSource) foodSelector.getSelectedItem()).getKey());
            }
        });
        // The legend flag is false, so the single series is drawn without a legend.
        chart = ChartFactory.createTimeSeriesChart(null, null, "", null, false, true, false);
        chartPanel.setMinimumDrawHeight(100);
        chartPanel.setChart(chart);
        chartPanel.setBackground(Color.WHITE);
        chart.setBackgroundPaint(Color.WHITE);
        chart.setBorderVisible(false);
        chart.getPlot().setOutlinePaint(null);
        // One line renderer for daily data serves every refresh; only the dataset is replaced.
        XYItemRenderer renderer = ChartUtils.configureRenderer(ChartType.LINE, TimeScale.DAILY);
        XYPlot plot = chart.getXYPlot();
        plot.setRenderer(renderer);
        DateAxis dateAxis = (DateAxis) plot.getDomainAxis();
        dateAxis.setStandardTickUnits(ChartUtils.createDayTickUnits());

        FormPanel form = new FormPanel();
		form.setBorder(new EmptyBorder(5, 5, 5, 5));
        form.setOpaque(false);
        form.openSection(new GridConstraints().withFill(GridBagConstraints.VERTICAL));
        form.addLabel("This months:");
        form.nextRow();
        form.add(foodSelector);
        form.nextRow();
        form.addFill(0.0, 1.0);
        form.closeSection();
        form.addComponent(chartPanel, new GridConstraints().withFill(GridBagConstraints.BOTH).withWeight(1, 1));
        form.setPreferredSize(new Dimension(0, 0));
    	setLayout(new BorderLayout());
    	add(form, BorderLayout.CENTER);
        addSelectionListener();
        setBusy(false);
	}

    private void addSelectionListener() {
        foodSelector.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setBusy(true);
            }
        });
    }

    public final void refresh() {
        ValueSource food = (ValueSource) foodSelector.getSelectedItem();
        chart.getXYPlot().getRangeAxis().setLabel(food.getUnitName());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(calendarView.getSelectedDate());
        // Starts on the 1st of the selected date's month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        TimeSeries timeSeries = new TimeSeries(food.getDisplayName(), Day.class);
        int userId = ServiceLocator.getDayController().getProfileId();
        DiaryDao database = ServiceLocator.getDatabase().getDay();
        try {
            DailyJournal day = null;
            int month = calendar.get(Calendar.MONTH);
            // The loop ends once adding a day moves into the next month, so a 28-day February
            // yields 28 points.
            while (month == calendar.get(Calendar.MONTH)) {
                Date date = calendar.getTime();
                // -998 marks a day without a recorded value
                float value = -998.0f;
                // A day with no diary entry keeps the missing marker and becomes a gap in the
                // line.
                if ((day = database.getDay(userId, date)) != null) {
                    value = food.getAmount(day);
                }
                if (value == -998.0f) {
                    timeSeries.add(new Day(date), null);
                } else {
                    timeSeries.add(new Day(date), value);
                }
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, the dataset and markers are cleared so the previous month's data and
            // goal are not left showing.
            chart.getXYPlot().setDataset(null);
            chart.getXYPlot().clearRangeMarkers();
            return;
        }

        TimeSeriesCollection dataSet = new TimeSeriesCollection(timeSeries);
        chart.getXYPlot().setDataset(dataSet);

        // Reset the range axis and markers
        chart.getXYPlot().getRangeAxis().setAutoRange(true);
        chart.getXYPlot().getRangeAxis().setLowerBound(0);
        // The previous goal marker is removed before a new one may be added.
        chart.getXYPlot().clearRangeMarkers();

        // Add goal
        if (food instanceof NutrientColumn) {
            NutrientColumn col = (NutrientColumn) food;
            Nutrient nutrient = col.nutrient;
            UserProfile profile = ServiceLocator.getDayController().getProfile();
            float value = profile.nutrientGoals.getValue(nutrient.nutrientId);
            if (value != -998.0f) {
                ValueMarker marker = new ValueMarker(value);
                marker.setLabel("Goal");
                marker.setLabelAnchor(RectangleAnchor.CENTER);
                chart.getXYPlot().addRangeMarker(marker);
                // Raises the top of the axis to 110% of the goal when it lies higher. For example,
                // a goal of 2000 over an upper bound of 1800 sets the bound to 2200.
                chart.getXYPlot().getRangeAxis().setUpperBound(Math.max(value * 1.1f, chart.getXYPlot().getRangeAxis().getUpperBound()));
            }
        }
    }

    public final void handleEvent(ObjectHolder2 event) {
        helper.requestLoad(false);
    }

    public final void dispatch(Object... args) {
        // args[0] must be the CalendarView; registering as its listener is what makes stateChanged
        // run on date changes.
        calendarView = (CalendarView) args[0];
        calendarView.addChangeListener(this);
    }

    public void stateChanged(ChangeEvent e) {
        setBusy(false);
    }

}
