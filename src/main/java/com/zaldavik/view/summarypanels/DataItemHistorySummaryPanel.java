/*
 * Charts one chosen value per day over the last 10 to 60 days, with a goal line when the value is
 * a nutrient column that has a goal. The constructor only registers for events; dispatch builds
 * all the widgets from two preference keys in its arguments, so dispatch must run before refresh,
 * which reads both combos. A combo change sets the panel busy, stateChanged clears busy, and
 * events ask the inherited helper for a load. refresh rebuilds the series from the day controller
 * and the diary database. The selection and the range are saved under the same keys when the main
 * frame notifies its change listeners.
 */
package com.zaldavik.view.summarypanels;

import com.DayLoadedEvent;
import com.ChangeListener2;
import com.ChartType;
import com.Callback;
import com.Nutrient;
import com.UserSwitchedEvent;
import com.TypedValue;
import com.ExerciseLineUpdatedEvent;
import com.GridConstraints;
import com.NutrientColumn;
import com.UserEntry;
import com.FoodLineUpdatedEvent;
import com.BasePanel2;
import com.EventHandler;
import com.FoodLinesChangedEvent;
import com.DateUtils;
import com.ServiceLocator;
import com.ChartTypeRenderer;
import com.TimeScale;
import com.ChartUtils;
import com.DailyJournal;
import com.AppUtils;
import com.DiaryDao;
import com.FormPanel;
import com.ObjectHolder2;
import com.ValueSource;
import com.UserProfile;
import com.mulberrysoft.utils.IDynamicallyLoaded;
import com.DatedEvent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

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
import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.ui.RectangleAnchor;

public class DataItemHistorySummaryPanel extends BasePanel2 implements EventHandler, IDynamicallyLoaded, Callback, ChangeListener {
	private ChartPanel chartPanel;
	private JComboBox selectorCombo;
	private JComboBox daysCombo;
	private JFreeChart chart;
	
	/**
	 * The combos and the chart stay null until dispatch builds them.
	 */
	public DataItemHistorySummaryPanel() {
		ServiceLocator.getListenerRegistry().register(this, FoodLinesChangedEvent.class);
		ServiceLocator.getListenerRegistry().register(this, FoodLineUpdatedEvent.class);
		ServiceLocator.getListenerRegistry().register(this, UserEntry.class);
		ServiceLocator.getListenerRegistry().register(this, ExerciseLineUpdatedEvent.class);
		ServiceLocator.getListenerRegistry().register(this, DatedEvent.class);
		ServiceLocator.getListenerRegistry().register(this, DayLoadedEvent.class);
		ServiceLocator.getListenerRegistry().register(this, UserSwitchedEvent.class);
	}

	private void registerListeners() {
		
		selectorCombo.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
				// Both combos only mark the panel busy; neither reloads the chart directly.
				setBusy(true);
			}
		});
		
		daysCombo.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
				setBusy(true);
			}
		});
	}
	
	@Override
	public final void refresh() {

		ValueSource selectedItem = (ValueSource) selectorCombo.getSelectedItem();
		
		// The range axis label follows the unit of the chosen item.
		this.chart.getXYPlot().getRangeAxis().setLabel(selectedItem.getUnitName());
	
		int days = ((Integer) this.daysCombo.getSelectedItem()).intValue();
		Date ceiling = ServiceLocator.getDayController().getDate();
		Calendar day = Calendar.getInstance();
		day.setTime(ceiling);
		// As in the calorie panel, 30 days with a ceiling on the 30th gives the 1st through the
		// 30th.
		day.add(Calendar.DAY_OF_YEAR, -days+1);
		
		// data
		TimeSeries ts = new TimeSeries(selectedItem.getDisplayName(), Day.class);
		
		int userId = ServiceLocator.getDayController().getProfileId();

		DiaryDao dao = ServiceLocator.getDatabase().getDay();
		try {
			Date currentDay;
			DailyJournal d = null;
			float amount = 0;
			for (int i = 0; i < days; i++) {
				// get current day
				currentDay = day.getTime();
				// The day matching the ceiling's calendar day is taken from the day controller
				// instead of the database.
				if (DateUtils.isSameDay(currentDay, ceiling)) {
					d = ServiceLocator.getDayController().getDay();
				} else {
					d = dao.getDay(userId, currentDay);
				}
				
				// -998 marks a day without data
				if (d != null) {
					// The chosen ValueSource reads its own figure from the day's journal.
					amount = selectedItem.getAmount(d);
				} else {
					amount = -998;
				}

				if (amount == -998) {
					ts.add(new Day(currentDay), null);
				} else {
					ts.add(new Day(currentDay), amount);
				}
	
				day.add(Calendar.DAY_OF_YEAR, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.chart.getXYPlot().setDataset(null);
			this.chart.getXYPlot().clearRangeMarkers();
			return;
		}
		
		TimeSeriesCollection series = new TimeSeriesCollection(ts);
		this.chart.getXYPlot().setDataset(series);

		this.chart.getXYPlot().getRangeAxis().setAutoRange(true);
		// Auto-range is switched on, then the lower bound is pinned at 0, so the axis starts at
		// zero even when every value is higher.
		this.chart.getXYPlot().getRangeAxis().setLowerBound(0);
		
		// Markers are cleared on each successful refresh, so items that are not nutrient columns
		// show no goal line.
		this.chart.getXYPlot().clearRangeMarkers();
		if (selectedItem instanceof NutrientColumn) {
			Nutrient nutrient = ((NutrientColumn) selectedItem).nutrient;

			UserProfile profile = ServiceLocator.getDayController().getProfile();
			
			float goal = profile.nutrientGoals.getValue(nutrient.nutrientId);
			
			// A goal of -998 gets no marker and leaves the axis unchanged.
			if (goal != -998) {
				ValueMarker marker = new ValueMarker(goal);
				marker.setLabel("Goal");
				marker.setLabelAnchor(RectangleAnchor.CENTER);
				this.chart.getXYPlot().addRangeMarker(marker);
		
				// Raises the top of the axis so that the goal line stays in view with headroom: a
				// goal of 50 with an auto upper bound of 40 gives 55, while an upper bound of 80
				// stays 80.
				this.chart.getXYPlot().getRangeAxis().setUpperBound(Math.max(goal * 1.1f, this.chart.getXYPlot().getRangeAxis().getUpperBound()));
			}
		}
	}

	@Override
	public final void handleEvent(ObjectHolder2 event) {
		// The event's content is ignored; every registered type leads to the same load request.
		helper.requestLoad(false);
	}

	/**
	 * Builds the whole panel. args[1] and args[2] must be TypedValue preference keys for the
	 * chosen item and the range; args[0] is not read. An exception is printed and can leave the
	 * panel partly built.
	 */
	@Override
	public final void dispatch(Object... args) {
		
		final TypedValue selectorKey = (TypedValue) args[1];
		final TypedValue daysKey = (TypedValue) args[2];
		
		try {
		
			if (!AppUtils.isMacOs()) {
				setBackground(java.awt.Color.WHITE);
				this.setOpaque(true);
			}
			
			this.chartPanel = new ChartPanel(null);
			
			selectorCombo = new JComboBox(ServiceLocator.getMenuRegistry().getItems().toArray());
			selectorCombo.setRenderer(new ChartTypeRenderer());
			// The item is restored by looking up, in the menu registry, the string key stored
			// under selectorKey.
			ValueSource initSelectedItem = ServiceLocator.getMenuRegistry().findByKey((String) ServiceLocator.getPreferenceManager().getPreference(selectorKey));
			selectorCombo.setSelectedItem(initSelectedItem);
			ServiceLocator.getMainFrame().addChangeListener2(new ChangeListener2() {
				@Override
				public final void changed() {
					// The item's key is stored rather than the item, so that findByKey can restore
					// the selection next time.
					ServiceLocator.getPreferenceManager().setPreference(selectorKey, ((ValueSource) selectorCombo.getSelectedItem()).getKey());
					ServiceLocator.getPreferenceManager().setPreference(daysKey, (Integer) daysCombo.getSelectedItem());
				}
			});
			
			// A stored range that is not one of these Integers leaves the first item, 10,
			// selected.
			daysCombo = new JComboBox(new Integer[]{ 10, 20, 30, 60});
			daysCombo.setSelectedItem(ServiceLocator.getPreferenceManager().getPreference(daysKey));
			
			chart = ChartFactory.createTimeSeriesChart(null, null, "", null, false, true, false);
			final XYPlot plot = chart.getXYPlot();

			chartPanel.setMinimumDrawHeight(100);
			chartPanel.setChart(chart);
			chartPanel.setBackground(java.awt.Color.WHITE);
			
			chart.setBackgroundPaint(java.awt.Color.WHITE);
			chart.setBorderVisible(false);
			chart.getPlot().setOutlinePaint(null);
			
			plot.setRenderer(ChartUtils.configureRenderer(ChartType.LINE, TimeScale.DAILY));
			
			DateAxis a = (DateAxis) plot.getDomainAxis();
			a.setStandardTickUnits(ChartUtils.createDayTickUnits());
	        
			FormPanel form = new FormPanel();
			form.setBorder(new EmptyBorder(5, 5, 5, 5));
			form.setOpaque(false);
			// The left section stacks the labels and combos, the fill pushes them to the top, and
			// the chart to its right takes all the extra space.
			form.openSection(new GridConstraints().withFill(GridBagConstraints.VERTICAL));
			form.addLabel("Show:");
			form.nextRow();
			form.add(selectorCombo);
			form.nextRow();
			form.addLabel("Range:");
			form.nextRow();
			form.beginColumn();
			form.add(daysCombo);
			form.addLabel("days");
			form.closeSection();
			form.nextRow();
			form.addFill(0.0, 1.0);
			form.closeSection();
			form.addComponent(chartPanel, new GridConstraints().withFill(GridBagConstraints.BOTH).withWeight(1, 1));
			
			// A zero preferred size lets the container shrink the form freely; the chart still
			// fills whatever space BorderLayout gives it.
			form.setPreferredSize(new Dimension(0, 0));
			
			this.setLayout(new BorderLayout());
			this.add(form, BorderLayout.CENTER);
			
			registerListeners();
			// The panel leaves the busy state once the widgets exist.
			setBusy(false);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Apart from dispatch, this is the only place that sets busy to false.
		setBusy(false);
	}

}
