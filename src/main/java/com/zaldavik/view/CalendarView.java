/*
 * Month calendar whose day cells show values from a list of value sources named in preferences,
 * with a summary column that gets each week's totals and counts. The month combo, year spinner and
 * previous/next actions move the grid's selected date through one shared Calendar. The grid's
 * date-changed callback then updates the combo and spinner and refills the cells, but only when
 * the month or year differs from the last one synced. Accepting a date loads that day and switches
 * the main frame to view 1. bindControls and loadSettings need the grid, combo and spinner that
 * createCenterPanel builds.
 */
package com.zaldavik.view;

import com.ServiceLocator;
import com.ChartUtils;
import com.DockSide;
import com.CalendarListener;
import com.CalendarGrid;
import com.DiaryDao;
import com.DailyJournal;
import com.DefaultSettings;
import com.EventHandler;
import com.InsertPosition;
import com.UserSwitchedEvent;
import com.LocalizedAction;
import com.ObjectHolder2;
import com.ParameterPanel;
import com.ThinBevelBorder;
import com.ValueSource;
import com.ViewSwitchPanel;
import com.WeekRowView;
import com.zaldavik.ZaldaVik;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CalendarView extends DockView implements EventHandler {

	private static Logger logger = Logger.getLogger(CalendarView.class.getName());

	private CalendarGrid calendar;

	/**
	 * Year*100 plus zero-based month of the last month synced. With month index at most 11,
	 * distinct months always get distinct keys.
	 */
	private int lastMonthKey;

	private LocalizedAction prevMonthButton;

	private LocalizedAction nextMonthButton;

	/**
	 * Value sources in preference order. Their positions set the index of each value in the
	 * per-day and per-week arrays.
	 */
	private List summaryItems;

	private JComboBox monthCombo;

	private JSpinner yearSpinner;

	/**
	 * Shared scratch calendar. Each control resets it to the grid's selected date before shifting
	 * it.
	 */
	private Calendar displayCalendar;

	private String[] monthNames;

	public CalendarView() {
		super("CalendarView");
	}

	public final void initialize() {
		super.initialize();
		bindControls();
		loadSettings();
		ServiceLocator.getListenerRegistry().register(this, UserSwitchedEvent.class);
	}

	public final void loadSettings() {
		super.loadSettings();
		// load summary items
		String[] summaryItemIds = (String[]) ServiceLocator.getPreferenceManager()
			.getPreference(DefaultSettings.calendarDataItems);
		this.summaryItems = new ArrayList();
		// The order of ids in the preference becomes the order of values in every cell.
		for (String sid : summaryItemIds) {
			ValueSource item = ServiceLocator.getMenuRegistry().findByKey(sid);
			this.summaryItems.add(item);
		}
		// applySettings also refills the cells with the new items, so changed preferences show at
		// once.
		this.calendar.applySettings();
		this.calendar.repaint();
	}

	public final void createCenterPanel() {

		this.displayCalendar = Calendar.getInstance();
		DateFormatSymbols dfs = new DateFormatSymbols();
		String szMonthes[] = dfs.getMonths();
		// getMonths can return a thirteenth entry, so only the first 12 are copied, and combo
		// index then equals Calendar.MONTH.
		this.monthNames = new String[12];
		System.arraycopy(szMonthes, 0, this.monthNames, 0, 12);
		this.monthCombo = new JComboBox(this.monthNames);
		this.monthCombo.setMaximumSize(this.monthCombo.getPreferredSize());

		this.yearSpinner = new JSpinner();
		this.yearSpinner
			.setEditor(new JSpinner.NumberEditor(this.yearSpinner,
					"####"));
		// This starting value is replaced on the first syncFromCalendar, which always runs because
		// lastMonthKey starts at 0.
		this.yearSpinner.setValue(new Integer(2007));
		this.yearSpinner.setMaximumSize(this.yearSpinner.getPreferredSize());

		// Grid subclass that reads its colours from preferences and fills every cell from the
		// view's summary items.
		this.calendar = new CalendarGrid() {
			private CalendarView owner;

			{
				// owner lets the grid read the view's summary items through the static accessor.
				this.owner = CalendarView.this;
				setWeekNumbersVisible(true);
				setComponentsEnabled(true);
			}

			public final void applySettings() {
				headerBackground = (Color) ServiceLocator.getPreferenceManager()
					.getPreference(DefaultSettings.calendarHeaderBackgroundColor);
				background = (Color) ServiceLocator.getPreferenceManager()
					.getPreference(DefaultSettings.calendarBodyBackgroundColor);
				dayBackground = (Color) ServiceLocator.getPreferenceManager()
					.getPreference(DefaultSettings.calendarOtherMonthBackgroundColor);
				extraColumnBackground = (Color) ServiceLocator.getPreferenceManager()
					.getPreference(DefaultSettings.calendarSummaryBackgroundColor);
				fillCells(CalendarView.getSummaryItems(this.owner));
			}

			public final void refreshData() {
				fillCells(CalendarView.getSummaryItems(this.owner));
			}

			public final void paintDay(Graphics g, FontMetrics fm,
					Calendar date, Rectangle rect, boolean firstCol,
					boolean lastCol, boolean isCurrentMonth) {
				super
					.paintDay(g, fm, date, rect, firstCol, lastCol,
							isCurrentMonth);
			}

			// Paints nothing for week numbers.
			public final void paintWeekNumber(Graphics g, FontMetrics fm,
					Calendar weekStart, Rectangle rect) {
			}

			public final void paintWeekdayName(Graphics g, FontMetrics fm,
					Rectangle rect, int weekdayNum) {
				drawCenteredText(g, fm, this.weekdayNames[weekdayNum], rect);
				// Draws a divider at the right edge of each weekday header: a darker line one
				// pixel left of a lighter one, inset 2 pixels from the top and 4 from the bottom.
				int x = rect.x + rect.width;
				g.setColor(SystemColor.controlLtHighlight.darker());
				g.drawLine(x - 1, rect.y + 2, x - 1,
						rect.y + rect.height - 4);
				g.setColor(SystemColor.controlLtHighlight);
				g.drawLine(x, rect.y + 2, x, rect.y + rect.height - 4);
			}

			public final JComponent createDayCell() {
				return new ViewSwitchPanel(CalendarView.this, this);
			}

			public final JComponent createWeekNumberCell() {

				return new WeekRowView(CalendarView.this, this);
			}

			// Day cells and week cells take the date. Any other component is left unchanged.
			public final void setCellDate(JComponent cell, Date date) {
				if (cell instanceof ViewSwitchPanel)
					((ViewSwitchPanel) cell).setDate(date);
				if (cell instanceof WeekRowView)
					((WeekRowView) cell).setDate(date);
			}

			public final void fillCells(
					List weekLinksList) {
				DiaryDao daySource = ServiceLocator.getDatabase().getDay();
				Calendar myCalendar = Calendar.getInstance();
				// Walks forward one day at a time from gridStart. The date moves only on day
				// columns, so each row covers consecutive days.
				myCalendar.setTime(this.gridStart);
				// Running totals and counts across the whole grid, created at the first day that
				// has a record.
				float[] allWeekTotals = null;
				int[] totalWeekCount = null;
				for (int rowIndex = 0; rowIndex < this.rowCount; rowIndex++) {
					// Per-row totals and counts, reset for each row. They stay null for a row in
					// which no day has a record.
					float[] trendAmounts = null;
					int[] trendCounts = null;
					for (int colIndex = 0; colIndex < this.columnCount; colIndex++) {
						// Column index 7 is the week summary cell. Every other column is a day and
						// moves the date on by one.
						if (colIndex != 7) {
							Date rowDate = myCalendar.getTime();
							DailyJournal trendRecord = daySource
								.getDay(
										ServiceLocator.getDayController()
											.getProfileId(), rowDate);
							float[] amounts = null;
							if (trendRecord != null) {
								amounts = new float[weekLinksList.size()];
								// Each slot starts at -998, the same value the count check below
								// treats as no amount.
								Arrays.fill(amounts, -998.0F);
								if (trendAmounts == null) {
									trendAmounts = new float[weekLinksList
										.size()];
									trendCounts = new int[weekLinksList
										.size()];
									Arrays.fill(trendAmounts, -998.0F);
								}
								if (allWeekTotals == null) {
									allWeekTotals = new float[weekLinksList
										.size()];
									totalWeekCount = new int[weekLinksList
										.size()];
									Arrays.fill(allWeekTotals, -998.0F);
								}
								int i = 0;
								// i gives the same position in all four arrays, matching the order
								// of weekLinksList.
								for (Iterator iterator = weekLinksList.iterator();iterator.hasNext(); i++) {
									ValueSource s;
									s = (ValueSource) iterator.next();
									amounts[i] = s
										.getAmount(trendRecord);
									trendAmounts[i] = ChartUtils
										.sumIgnoringNull(
												trendAmounts[i],
												amounts[i]);
									allWeekTotals[i] = ChartUtils
										.sumIgnoringNull(
												allWeekTotals[i],
												amounts[i]);
									// Only amounts other than -998 raise the counts. A week with
									// four recorded days, one of them giving -998, ends with a
									// count of 3.
									if (amounts[i] != -998.0F) {
										trendCounts[i]++;
										totalWeekCount[i]++;
									}
								}

							}
							// A day without a record passes null amounts along with a null record.
							ViewSwitchPanel dateLink = (ViewSwitchPanel) this.cellComponents[rowIndex][colIndex];
							dateLink.setEvents(weekLinksList);
							dateLink.update(amounts, trendRecord);
							myCalendar.add(Calendar.DAY_OF_YEAR, 1);
						}
						else
						{
							WeekRowView summaryPanel = (WeekRowView) this.cellComponents[rowIndex][colIndex];
							summaryPanel.setEvents(weekLinksList);
							// For a row without records both arrays are null.
							summaryPanel.showAverage(trendAmounts,
									trendCounts);
						}
					}

				}

			}

		};
		this.calendar.setBorder(new ThinBevelBorder(1, UIManager
			.getColor("Button.highlight"), UIManager
				.getColor("Button.shadow")));
		// No real month gives key 0, so the first sync always refills the cells.
		this.lastMonthKey = 0;

		// Changing the date keeps the toolbar controls in step, and accepting a date opens that
		// day.
		this.calendar.addCalendarListener(new CalendarListener() {
			public final void onDateChanged() {
				CalendarView.this.syncFromCalendar();
			}

			public final void onDateAccepted() {
				CalendarView.this.selectDate();
			}
		});

		JComponent summaryTabs = createSummaryTabs();
		// The grid becomes the dock's central content, and the summary tabs dock below it at size
		// 150.
		this.dockPanelManager.content = this.calendar;
		addDockTab(summaryTabs, (JTabbedPane) summaryTabs, "Summary",
				"ChartIcon", "summary", DockSide.SOUTH, 150,
				true, true);
	}

	public final void selectDate() {
		ServiceLocator.getDayController().loadDay(
				this.calendar.getSelectedDate());
		ZaldaVik dd = (ZaldaVik) ServiceLocator.getMainFrame();
		// The selected day is loaded into the day controller before the main frame switches to
		// view 1.
		dd.showView(1);
	}

	public final void syncFromCalendar() {
		Calendar c = Calendar.getInstance();
		c.setTime(this.calendar.getSelectedDate());
		int month = c.get(Calendar.MONTH);
		int year = c.get(Calendar.YEAR);

		// Calendar.MONTH is zero-based, so month index 2 of year Y gives Y*100+2.
		int key = year * 100 + month;
		if (key != this.lastMonthKey) {
			// The combo index equals Calendar.MONTH because exactly 12 month names were loaded.
			this.monthCombo.setSelectedIndex(month);
			this.yearSpinner
				.setValue(Integer.valueOf(year));
			this.calendar.fillCells(this.summaryItems);
			this.lastMonthKey = key;
			fireChangeEvent();
		}
	}

	public final Date getSelectedDate() {
		return this.calendar.getSelectedDate();
	}

	public final void bindControls() {
		this.monthCombo.addActionListener(new ActionListener() {
			public final void actionPerformed(
					ActionEvent e) {
				// Copies the selected date, replaces only the month and pushes it back. add pins
				// the day to the month's length, so the 31st moved to April becomes 30 April.
				CalendarView.getCursor(CalendarView.this).setTime(
						CalendarView.getCalendar(CalendarView.this)
								.getSelectedDate());
				CalendarView.getCursor(CalendarView.this)
						.add(
								Calendar.MONTH,
								CalendarView.getMonthCombo(CalendarView.this)
										.getSelectedIndex()
										- CalendarView.getCursor(CalendarView.this).get(Calendar.MONTH));
				CalendarView.getCalendar(CalendarView.this).setSelectedDate(
						CalendarView.getCursor(CalendarView.this).getTime());
			}
		});
		this.yearSpinner.addChangeListener(new ChangeListener() {
			public final void stateChanged(
					ChangeEvent e) {
				CalendarView.getCursor(CalendarView.this).setTime(
						CalendarView.getCalendar(CalendarView.this)
								.getSelectedDate());
				// The same applies to the year: 29 February moved to a non-leap year becomes 28
				// February.
				CalendarView.getCursor(CalendarView.this).add(Calendar.YEAR,
						((Integer) CalendarView.getYearSpinner(CalendarView.this)
								.getValue()).intValue()
								- CalendarView.getCursor(CalendarView.this).get(Calendar.YEAR));
				CalendarView.getCalendar(CalendarView.this).setSelectedDate(
						CalendarView.getCursor(CalendarView.this).getTime());
			}
		});
	}

	public final void createUndoRedoItems() {
		this.prevMonthButton = new LocalizedAction("PrevMonth") {
			public final void actionPerformed(ActionEvent ae) {
				CalendarView.getCursor(CalendarView.this).setTime(
						CalendarView.getCalendar(CalendarView.this)
								.getSelectedDate());
				// Calendar.add rolls the year over, so going back from January gives December of
				// the year before, with the day kept within the month's length.
				CalendarView.getCursor(CalendarView.this).add(Calendar.MONTH,
						-1);
				CalendarView.getCalendar(CalendarView.this).setSelectedDate(
						CalendarView.getCursor(CalendarView.this).getTime());
			}
		};
		this.nextMonthButton = new LocalizedAction("NextMonth") {
			public final void actionPerformed(ActionEvent ae) {
				CalendarView.getCursor(CalendarView.this).setTime(
						CalendarView.getCalendar(CalendarView.this)
								.getSelectedDate());
				// Going forward from December likewise gives January of the next year.
				CalendarView.getCursor(CalendarView.this).add(Calendar.MONTH,
						1);
				CalendarView.getCalendar(CalendarView.this).setSelectedDate(
						CalendarView.getCursor(CalendarView.this).getTime());
			}
		};
	}

	public final void handleEvent(ObjectHolder2 eventSender) {
		super.handleEvent(eventSender);

		if ((eventSender instanceof UserSwitchedEvent))
			this.calendar.refreshData();
	}

	public final int getDefaultTab() {
		return 1;
	}

	public final void onActivate() {
		// Selects the day controller's current date, then refills the cells and fires a change
		// event after the menus and toolbar are set up.
		this.calendar.requestFocusInWindow();
		super.onActivate();
		this.editMenu = new JMenu("Edit");
		this.editMenu.setActionCommand("Edit");
		ServiceLocator.getMainFrame().addMenu("File",
				InsertPosition.AFTER, this.editMenu);
		ServiceLocator.getMainFrame().addMenuItems("Edit", "",
				InsertPosition.AFTER, new Object[] {this.prevMonthButton,
						this.nextMonthButton });
		ServiceLocator.getMainFrame().addToolBarItems("",
				InsertPosition.AFTER, false, new Object[] {Box.createHorizontalGlue(),
						this.prevMonthButton, Box.createRigidArea(new Dimension(5, 5)), this.monthCombo,
						Box.createRigidArea(new Dimension(5, 5)), this.yearSpinner,
						Box.createRigidArea(new Dimension(5, 5)), this.nextMonthButton,
						Box.createRigidArea(new Dimension(5, 5)) });

		this.calendar.setSelectedDate(ServiceLocator.getDayController().getDate());

		this.calendar.fillCells(this.summaryItems);
		fireChangeEvent();
	}

	public final void flushChanges() {
		// Loads the grid's selected day into the day controller, as selectDate does, but without
		// switching views.
		ServiceLocator.getDayController().loadDay(
				this.calendar.getSelectedDate());
	}

	public final JComponent createSummaryTabs() {
		JTabbedPane montyPanel = new JTabbedPane();
		// Placement 1 is SwingConstants.TOP, so the tabs sit above their content.
		montyPanel.setTabPlacement(1);
		montyPanel.addTab("History", new ParameterPanel(
				"com.zaldavik.view.summarypanels.CalendarDataItemSummaryPanel", this));
		return montyPanel;
	}

	public final String getViewId() {
		return "CalendarView";
	}

	/**
	 * Static accessors through which the anonymous listeners and the grid subclass reach the
	 * view's private fields.
	 */
	public static CalendarGrid getCalendar(CalendarView view) {
		return view.calendar;
	}

	public static Calendar getCursor(CalendarView view) {
		return view.displayCalendar;
	}

	public static JComboBox getMonthCombo(CalendarView view) {
		return view.monthCombo;
	}

	public static JSpinner getYearSpinner(CalendarView view) {
		return view.yearSpinner;
	}

	public static List getSummaryItems(CalendarView view) {
		return view.summaryItems;
	}
}
