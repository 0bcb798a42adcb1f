/*
 * Shows the current profile's calorie balance as a summary of today's figures above a daily line
 * chart of metabolic rate plus exercise minus food energy. The chart covers a chosen number of
 * days ending on the day controller's date. The constructor builds the widgets, registers for
 * events and leaves the panel busy; each event and each range change only asks the inherited
 * helper for a load, and refresh then redraws the markers, the summary and the series. The range
 * is read from preferences at start and written back when the main frame notifies its change
 * listeners.
 */
package com.zaldavik.view.summarypanels;

import com.DayLoadedEvent;
import com.ChangeListener2;
import com.ChartType;
import com.Nutrient;
import com.UserSwitchedEvent;
import com.ExerciseLineUpdatedEvent;
import com.CalorieSummaryPanel;
import com.GridConstraints;
import com.UserEntry;
import com.FoodLineUpdatedEvent;
import com.BasePanel2;
import com.EventHandler;
import com.DefaultSettings;
import com.FoodLinesChangedEvent;
import com.DateUtils;
import com.ServiceLocator;
import com.TimeScale;
import com.ChartUtils;
import com.DailyJournal;
import com.AppUtils;
import com.DiaryDao;
import com.FormPanel;
import com.ObjectHolder2;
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
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.ui.Layer;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.TextAnchor;

/**
 * The summary view, combo, chart and chart panel are built once in the constructor; refresh only
 * swaps the dataset and markers on the same chart.
 */
public class CalorieEquationSummaryPanel extends BasePanel2 implements EventHandler, IDynamicallyLoaded {
	private CalorieSummaryPanel summaryView;
	private JComboBox daysCombo;
	private ChartPanel chartPanel;
	private JFreeChart chart;
	
	public CalorieEquationSummaryPanel() {

		if (!AppUtils.isMacOs()) {
			setBackground(java.awt.Color.WHITE);
			this.setOpaque(true);
		}
		
		// Seven event types are registered, and handleEvent treats them all alike, so any of them
		// leads to one load request.
		ServiceLocator.getListenerRegistry().register(this, FoodLinesChangedEvent.class);
		ServiceLocator.getListenerRegistry().register(this, FoodLineUpdatedEvent.class);
		ServiceLocator.getListenerRegistry().register(this, UserEntry.class);
		ServiceLocator.getListenerRegistry().register(this, ExerciseLineUpdatedEvent.class);
		ServiceLocator.getListenerRegistry().register(this, DayLoadedEvent.class);
		ServiceLocator.getListenerRegistry().register(this, UserSwitchedEvent.class);
		ServiceLocator.getListenerRegistry().register(this, DatedEvent.class);
		
		summaryView = new CalorieSummaryPanel();
		
		// Every item is an Integer, which refresh relies on when it casts the selection.
		daysCombo = new JComboBox(new Integer[]{ 2, 3, 4, 5, 6, 7, 10, 20, 30, 60});
		// The stored preference must equal one of these Integer items to be selected; otherwise
		// the combo keeps its first item, 2, because a non-editable JComboBox ignores values not
		// in its list.
		daysCombo.setSelectedItem(ServiceLocator.getPreferenceManager().getPreference(DefaultSettings.foodSummaryCalorieBalanceChartRange));
		ServiceLocator.getMainFrame().addChangeListener2(new ChangeListener2() {
			@Override
			public final void changed() {
				// Writes the current range back under the same preference key that was read above.
				ServiceLocator.getPreferenceManager().setPreference(DefaultSettings.foodSummaryCalorieBalanceChartRange, daysCombo.getSelectedItem());
			}
		});
		
		// A time series chart with no title, axis labels or legend, and with tooltips on; refresh
		// fills in the range axis label.
		chart = ChartFactory.createTimeSeriesChart(null, null, "", null, false, true, false);
		chartPanel = new ChartPanel(null);
		chartPanel.setMinimumDrawHeight(100);
		chartPanel.setChart(chart);
		chartPanel.setBackground(java.awt.Color.WHITE);
		
		chart.setBackgroundPaint(java.awt.Color.WHITE);
		chart.setBorderVisible(false);
		chart.getPlot().setOutlinePaint(null);
		
		final XYPlot plot = chart.getXYPlot();

		DateAxis a = (DateAxis) plot.getDomainAxis();
		// Day-sized tick units match the one point per day that refresh adds.
		a.setStandardTickUnits(ChartUtils.createDayTickUnits());
        
		plot.setRenderer(ChartUtils.configureRenderer(ChartType.LINE, TimeScale.DAILY));
		
		FormPanel form = new FormPanel();
		form.setBorder(new EmptyBorder(5, 5, 5, 5));
		form.setOpaque(false);
		
		JScrollPane summaryViewScrollPane = new JScrollPane(summaryView);
		summaryViewScrollPane.setMinimumSize(summaryViewScrollPane.getPreferredSize());
		summaryViewScrollPane.getViewport().setOpaque(false);
		summaryViewScrollPane.setOpaque(false);
		summaryViewScrollPane.setBorder(null);
		// The scrolled summary takes the first row and grows vertically; the nested section below
		// stacks the range selector over the chart, which takes the remaining space.
		form.addComponent(summaryViewScrollPane, new GridConstraints().withFill(GridBagConstraints.BOTH).withWeightY(1));
		
		form.openSection(new GridConstraints().withFill(GridBagConstraints.BOTH).withWeight(1, 1));
		form.openSection(new GridConstraints().withAnchor(GridBagConstraints.NORTH));
		form.addLabel("Calorie Balance for:");
		form.add(daysCombo);
		form.addLabel("days");
		form.closeSection();
		form.nextRow();
		form.addComponent(chartPanel, new GridConstraints().withFill(GridBagConstraints.BOTH).withWeight(1, 1).withGridWidth(0));
		form.closeSection();

		summaryViewScrollPane.setMinimumSize(summaryViewScrollPane.getPreferredSize());
		summaryViewScrollPane.getViewport().setOpaque(false);
		summaryViewScrollPane.setOpaque(false);
		summaryViewScrollPane.setBorder(null);
		
		this.setLayout(new BorderLayout());
		this.add(form, BorderLayout.CENTER);

		// A zero minimum size lets the enclosing layout shrink this panel below what the form asks
		// for.
		setMinimumSize(new Dimension(0, 0));
		
		registerListeners();
		
		// No data is loaded here; the summary and chart stay empty until refresh runs.
		setBusy(true);
	}
	
	private void registerListeners() {

		daysCombo.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
				// A range change asks for a load with true, while handleEvent passes false.
				helper.requestLoad(true);
			}
		});
	}
	
	@Override
	public final void refresh() {
		
		DailyJournal day = ServiceLocator.getDayController().getDay();

		// clear old markers
		chart.getXYPlot().clearRangeMarkers();
		
		UserProfile profile = ServiceLocator.getDayController().getProfile();
		// With a planned value of 0 no bands and no plan line are drawn, and the markers cleared
		// above stay cleared.
		if (profile.saveCaloriePerDay != 0) {
			
			float caloriePerDay = profile.saveCaloriePerDay;
			
			// The orange band spans from 0 to the planned value, whatever its sign: a plan of -500
			// gives -500 to 0, and a plan of 300 gives 0 to 300.
			IntervalMarker m = new IntervalMarker(Math.min(caloriePerDay, 0), Math.max(caloriePerDay, 0));
			m.setLabelFont(new java.awt.Font("SansSerif", java.awt.Font.ITALIC, 11));
			m.setLabelAnchor(RectangleAnchor.LEFT);
			m.setLabelTextAnchor(TextAnchor.CENTER_LEFT);
			m.setPaint(new java.awt.Color(255, 128, 0, 50));
			((XYPlot) chart.getPlot()).addRangeMarker(m, Layer.BACKGROUND);

			// The red band covers everything below the orange one, down to -100000: -100000 to
			// -500 for a plan of -500, and -100000 to 0 for a plan of 300.
			m = new IntervalMarker(-100000, Math.min(caloriePerDay, 0));
			m.setLabelFont(new java.awt.Font("SansSerif", java.awt.Font.ITALIC, 11));
			m.setLabelAnchor(RectangleAnchor.LEFT);
			m.setLabelTextAnchor(TextAnchor.CENTER_LEFT);
			m.setPaint(new java.awt.Color(255, 0, 0, 50));
			((XYPlot) chart.getPlot()).addRangeMarker(m, Layer.BACKGROUND);
			
			// This line at the exact planned value goes into the default foreground layer, so it
			// draws over both background bands.
			ValueMarker marker = new ValueMarker(caloriePerDay);
			marker.setLabel("Diet Plan");
			marker.setLabelAnchor(RectangleAnchor.CENTER);
			chart.getXYPlot().addRangeMarker(marker);

		}
		
		// The summary uses the day in memory, with missing food energy counted as 0, and compares
		// it with the planned value.
		summaryView.setValues("Todays Calories", day.getMetabolicRate(), day.exerciseCalories, ChartUtils.nullToZero(day.totalNutrients.getValue(Nutrient.ENERGY.nutrientId)), ServiceLocator.getDayController().getProfile().saveCaloriePerDay);
		
		int days = (Integer) daysCombo.getSelectedItem();
		
		chart.getXYPlot().getRangeAxis().setLabel(Nutrient.ENERGY.unit.name);
	
		Date ceiling = ServiceLocator.getDayController().getDate();
		Calendar day_ = Calendar.getInstance();
		day_.setTime(ceiling);
		// The start is days-1 before the ceiling so that the loop covers exactly that many dates,
		// ending on the ceiling: 7 days with a ceiling on the 10th gives the 4th through the 10th.
		day_.add(Calendar.DAY_OF_YEAR, -days+1);
		
		// data
		TimeSeries ts = new TimeSeries("Calorie Balance", Day.class);
		
		int userId = ServiceLocator.getDayController().getProfileId();

		DiaryDao dao = ServiceLocator.getDatabase().getDay();
		try {
			Date currentDay;
			DailyJournal d = null;
			float balance = 0;
			for (int i = 0; i < days; i++) {
				// get current day
				currentDay = day_.getTime();
				// For the ceiling date the controller's day is used instead of the database; the
				// match compares the exact milliseconds of the start of currentDay with the
				// ceiling date.
				if (DateUtils.startOfDay(currentDay).getTime() == ceiling.getTime()) {
					d = day;
				} else {
					d = dao.getDay(userId, currentDay);
				}
				
				// -998 marks a day without data
				if (d != null) {
					// Missing exercise or energy values count as 0: 1800 + 300 - 2400 gives a
					// balance of -300.
					balance = d.getMetabolicRate() + ChartUtils.nullToZero(d.exerciseCalories) - ChartUtils.nullToZero(d.totalNutrients.getValue(Nutrient.ENERGY.nutrientId));
				} else {
					balance = -998;
				}

				if (balance == -998) {
					// A null value leaves a gap in the line for that day.
					ts.add(new Day(currentDay), null);
				} else {
					ts.add(new Day(currentDay), balance);
				}
	
				// The calendar advances one day per point, and new Day(currentDay) puts each point
				// into its calendar day.
				day_.add(Calendar.DAY_OF_YEAR, 1);
			}
			
			TimeSeriesCollection series = new TimeSeriesCollection(ts);
			this.chart.getXYPlot().setDataset(series);
	
			ValueAxis r = this.chart.getXYPlot().getRangeAxis();
			r.setAutoRange(true);
			// Auto-range is switched on first, then ChartUtils.expandRangeAxis is given 0 and 110%
			// of the profile's metabolic rate, so 2000 gives 2200.
			ChartUtils.expandRangeAxis(this.chart, 0, profile.metabolicRate * 1.1f);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public final void handleEvent(ObjectHolder2 event) {
		// The event's content is ignored; every registered event type leads to the same load
		// request.
		helper.requestLoad(false);
	}
}
