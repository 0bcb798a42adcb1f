/*
 * Each test drives the running program that AppFixture starts: log writes food and exercise into
 * given days and saves them, openCalendar switches to the Calendar view, and the checks read the
 * grid's cells, week column, month list, year field and History chart. All Swing access goes
 * through onEdt. Before each test the food log is shown and the diary's date is kept, and
 * afterwards that date is loaded again, so every test leaves the diary on the day it found.
 */
package com;

import static com.AppFixture.*;
import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

import org.jfree.chart.ChartPanel;
import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.zaldavik.ZaldaVik;
import com.zaldavik.view.CalendarView;
import com.zaldavik.view.ExerciseView;
import com.zaldavik.view.FoodView;
import com.zaldavik.view.summarypanels.CalendarDataItemSummaryPanel;

/**
 * The Calendar view (view list entry 0) and the grid it builds. Days of 2053 belong
 * to this class. Cells show the preference CalandarDataItems, by default Calories and Total Fat.
 */
public class CalendarTest {
    /**
     * Food ids for log; 0 in their place logs no food line.
     */
    private static final int APPLE = 1, CHEESE = 10;
    private ZaldaVik app;
    /**
     * Set by openCalendar, so helpers that read view or grid need that call first.
     */
    private CalendarView view;
    private CalendarGrid grid;
    private Date before;

    @Before
    public void startOnTheFoodLog() throws Exception {
        app = AppFixture.start();
        showView(1);
        before = onEdt(() -> ServiceLocator.getDayController().getDate());
    }

    @After
    public void backToTheFoodLogAndTheFormerDay() throws Exception {
        showView(1);
        onEdt(() -> { ServiceLocator.getDayController().loadDay(before); return null; });
    }

    @Test
    public void cellsShowTheDaysItemsAndTheWeekColumnAveragesDaysWithAValue() throws Exception {
        log(day(2053, 3, 11), APPLE, 200, 0);   // 104 kcal, 0.34 g fat
        log(day(2053, 3, 13), 0, 0, 250);       // exercise only: no calories to average
        log(day(2053, 3, 12), CHEESE, 100, 0);  // 403 kcal, 33.1 g fat
        openCalendar();
        assertArrayEquals(new float[] {104f, 0.34f}, shown(cell(day(2053, 3, 11))), 0.01f);
        assertArrayEquals(new float[] {403f, 33.1f}, shown(cell(day(2053, 3, 12))), 0.01f);
        // Only days with a value count in the week average: calories (104 + 403) / 2 = 253.5 and
        // fat (0.34 + 33.1) / 2 = 16.72; the exercise-only 13th is left out.
        assertArrayEquals(new float[] {253.5f, 16.72f}, shown(week(day(2053, 3, 11))), 0.01f);
        assertNull(shown(cell(day(2053, 3, 14))));
        ViewSwitchPanel exerciseOnly = cell(day(2053, 3, 13));
        assertTrue(exerciseOnly.exerciseButton.isVisible() && !exerciseOnly.foodButton.isVisible());
        // Hiding and showing the week column builds the cells anew, in place of the old ones
        onEdt(() -> { grid.setWeekNumbersVisible(false); grid.setWeekNumbersVisible(true); return null; });
        // Six week rows of seven day cells plus the week column make 48, so none of the earlier
        // cells remain beside the rebuilt ones.
        assertEquals(6 * 8, (int) onEdt(() -> grid.getComponentCount()));
    }

    @Test
    public void actionsMonthListYearFieldAndKeysMoveTheGrid() throws Exception {
        openCalendar();
        // 2053 is not a leap year, so moving a month on from 31 January lands on 28 February.
        onEdt(() -> { grid.setSelectedDate(day(2053, 1, 31)); return click("NextMonth"); });
        assertShows(day(2053, 2, 28));
        onEdt(() -> { CalendarView.getYearSpinner(view).setValue(2054); return null; });
        assertShows(day(2054, 2, 28));
        onEdt(() -> { CalendarView.getMonthCombo(view).setSelectedIndex(5); return null; });
        assertShows(day(2054, 6, 28));
        // Ctrl+Page Up steps back a year (June 2054 to June 2053); plain Page Down steps forward a
        // month.
        onEdt(() -> key(KeyEvent.VK_PAGE_UP, InputEvent.CTRL_DOWN_MASK));
        assertShows(day(2053, 6, 28));
        onEdt(() -> key(KeyEvent.VK_PAGE_DOWN, 0));
        assertShows(day(2053, 7, 28));
        onEdt(() -> click("PrevMonth"));
        assertShows(day(2053, 6, 28));
        // a day that the chosen month or year lacks becomes that month's last day
        onEdt(() -> { grid.setSelectedDate(day(2053, 1, 31)); CalendarView.getMonthCombo(view).setSelectedIndex(3); return null; });
        assertShows(day(2053, 4, 30));
        // 2052 is a leap year and 2053 is not, so 29 February becomes 28 February.
        onEdt(() -> { grid.setSelectedDate(day(2052, 2, 29)); CalendarView.getYearSpinner(view).setValue(2053); return null; });
        assertShows(day(2053, 2, 28));
    }

    @Test
    public void enterOpensTheDayInTheFoodLogAndACellButtonInItsOwnView() throws Exception {
        log(day(2053, 5, 6), APPLE, 100, 150);
        openCalendar();
        // Nothing is logged on the 5th; Enter opens the selected day in the food log either way.
        onEdt(() -> { grid.setSelectedDate(day(2053, 5, 5)); return key(KeyEvent.VK_ENTER, 0); });
        assertTrue(onEdt(() -> find(app, FoodView.class).isShowing()));
        assertEquals(day(2053, 5, 5), ServiceLocator.getDayController().getDate());
        openCalendar();
        onEdt(() -> { cell(day(2053, 5, 6)).exerciseButton.doClick(); return null; });
        assertTrue(onEdt(() -> find(app, ExerciseView.class).isShowing()));
        assertEquals(day(2053, 5, 6), ServiceLocator.getDayController().getDate());
    }

    @Test
    public void historyTabChartsTheItemOverTheShownMonth() throws Exception {
        log(day(2053, 4, 8), CHEESE, 50, 0);
        openCalendar();
        TimeSeries april = series(30);
        // 50 g of cheese charts 201.5 kcal, half of the 403 logged for 100 g in the first test.
        assertEquals(201.5, april.getValue(new Day(day(2053, 4, 8))).doubleValue(), 0.01);
        // A day without a logged value has no point in the series rather than a zero.
        assertNull(april.getValue(new Day(day(2053, 4, 9))));
        onEdt(() -> click("NextMonth"));
        // After moving to May the series holds 31 days and starts on the 1st.
        assertEquals(new Day(day(2053, 5, 1)), series(31).getTimePeriod(0));
    }

    @Test
    public void itemsChosenUnderOptionsCalendarAppearInTheCells() throws Exception {
        final PreferenceManager prefs = ServiceLocator.getPreferenceManager();
        final Object chosen = prefs.getPreference(DefaultSettings.calendarDataItems);
        log(day(2053, 6, 17), APPLE, 100, 180);
        openCalendar();
        later(() -> app.getAction("Options").actionPerformed(null));
        final PreferencesDialog dialog = waitFor(PreferencesDialog.class);
        try {
            onEdt(() -> {
                CheckBoxList items = find(find(dialog, CalendarItemsPanel.class), CheckBoxList.class);
                items.setChecked(ServiceLocator.getMenuRegistry().findByKey("NUT:1"), false);
                items.setChecked(ServiceLocator.getMenuRegistry().findByKey("EXCALS"), true);
                dialog.okButton.doClick();
                return null;
            });
            // 100 g of apple gives 52 kcal, half of the 104 for 200 g, and 180 is the exercise's
            // calories.
            assertArrayEquals(new float[] {52f, 180f}, shown(cell(day(2053, 6, 17))), 0.01f);
        } finally {
            // Runs even when the assertion fails, putting the chosen items back and notifying
            // listeners so the calendar shows them again.
            onEdt(() -> {
                prefs.setPreference(DefaultSettings.calendarDataItems, chosen);
                ServiceLocator.getListenerRegistry().notifyListeners(new SimpleEdit(this));
                return null;
            });
        }
    }

    // -- helpers

    /** Logs grams of a food and an exercise's calories (0: none) on the day, then saves the day. */
    private static void log(final Date date, final int foodId, final float grams, final float exerciseCalories) throws Exception {
        // Loads the day first, so the diary is left on that date until the @After method reloads
        // the earlier one.
        onEdt(() -> {
            DayController days = ServiceLocator.getDayController();
            days.loadDay(date);
            DailyJournal day = days.getDay();
            if (foodId > 0) {
                FoodEntry line = new FoodEntry();
                line.uniqueId = day.nextLine();
                line.foodId = foodId;
                line.qty = grams;
                line.unit = "g";
                line.applyNutrients();
                day.foodLines.add(line);
            }
            // Needs the day to already hold at least one exercise line; an empty list would throw
            // here.
            if (exerciseCalories > 0) day.exerciseLines.get(0).calories = exerciseCalories;
            day.recalculateTotals();
            days.saveDay();
            return null;
        });
    }

    /** Shows the Calendar view; it opens on the diary's current day. */
    private void openCalendar() throws Exception {
        view = (CalendarView) showView(0);
        grid = CalendarView.getCalendar(view);
    }

    private Object click(String command) {
        // menuItem returns null for a missing command, so a wrong name fails here with a
        // NullPointerException; the null return lets the call end an onEdt lambda.
        menuItem(app, "Edit", command).doClick();
        return null;
    }

    private Object key(int code, int modifiers) {
        // The key event is sent straight to the grid, so it works without keyboard focus.
        grid.dispatchEvent(new KeyEvent(grid, KeyEvent.KEY_PRESSED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED));
        return null;
    }

    /** The grid, its month list and year field show the date, and its first cell the week of the 1st. */
    private void assertShows(final Date date) throws Exception {
        onEdt(() -> {
            assertEquals(date, grid.getSelectedDate());
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            assertEquals(c.get(Calendar.MONTH), CalendarView.getMonthCombo(view).getSelectedIndex());
            assertEquals(c.get(Calendar.YEAR), CalendarView.getYearSpinner(view).getValue());
            assertEquals(CalendarPanel.getWeekStart(date), ((ViewSwitchPanel) grid.cellComponents[0][0]).calendar.getTime());
            return null;
        });
    }

    private ViewSwitchPanel cell(Date date) {
        // Rows are weeks and columns weekdays: a date 10 days after gridStart is row 1, column 3.
        return (ViewSwitchPanel) grid.cellComponents[days(date) / 7][days(date) % 7];
    }

    private WeekRowView week(Date date) {
        // Column 7 of each row holds that week's summary.
        return (WeekRowView) grid.cellComponents[days(date) / 7][7];
    }

    /** Days from the grid's first cell (half a day added for daylight saving). */
    private int days(Date date) {
        // With the half day added, a span one hour short of two days (47 h) still gives (47 + 12)
        // / 24 = 2.
        return (int) ((date.getTime() - grid.gridStart.getTime() + 43200000L) / 86400000L);
    }

    /** The values the cell draws, one per calendar item (-998: none). */
    private static float[] shown(final CalendarCellPanel cell) throws Exception {
        return onEdt(() -> {
            // values is private to CategoryValuesPanel, so it is read by reflection from the
            // cell's cellManager.
            Field values = CategoryValuesPanel.class.getDeclaredField("values");
            values.setAccessible(true);
            return (float[]) values.get(cell.cellManager);
        });
    }

    /** Waits for the History tab to chart a month of the given length and returns its series. */
    private TimeSeries series(final int days) throws Exception {
        final CalendarDataItemSummaryPanel history = loadTab(view, CalendarDataItemSummaryPanel.class);
        // The chart fills in after the tab loads, so the test polls until it holds one point per
        // day of the month.
        waitUntil(() -> data(history).getItemCount() == days);
        return onEdt(() -> data(history));
    }

    private static TimeSeries data(CalendarDataItemSummaryPanel history) {
        TimeSeriesCollection data = (TimeSeriesCollection) find(history, ChartPanel.class).getChart().getXYPlot().getDataset();
        // A chart without a dataset yields an empty series, so the polling above keeps waiting
        // instead of failing.
        return data == null ? new TimeSeries("none") : data.getSeries(0);
    }
}
