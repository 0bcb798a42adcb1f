/*
 * Drives the Charts and Reports views and the date-range helpers through the running app. Most
 * tests log diary days with the `log` and `food` helpers, open a saved chart or report by its
 * REPORT id, set a custom range and click Apply. They then read the chart dataset, the HTML text
 * or the stored row. Swing work goes through `onEdt`. Clicks that open a dialog go through
 * `later`, and `answer` then handles that dialog. Each test starts the fixture and remembers the
 * diary date. `@After` returns to the food log and reloads that date.
 */
package com;

import static com.AppFixture.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.text.Document;

import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeriesCollection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.zaldavik.view.BaseReportView;
import com.zaldavik.view.ChartView;
import com.zaldavik.view.HTMLReportView;
import com.zaldavik.view.report.BaseReport;
import com.zaldavik.view.report.ReportOption;

/**
 * The Charts view (view list entry 5) and the Reports view (entry 6)
 * with the saved charts and reports seeded in table REPORT. Days of 2061 belong to this class.
 */
public class ChartsAndReportsTest {
    /**
     * Food ids and meal ids as the `food` helper stores them in `FoodEntry.foodId` and `mealId`.
     */
    private static final int APPLE = 1, OLIVE_OIL = 9, CHEESE = 10, BREAKFAST = 0, LUNCH = 1, DINNER = 2;
    /**
     * Ids of seeded rows in table REPORT, matched against `ReportTemplate.id` by `open`, `select`
     * and `stored`.
     */
    private static final int DAILY_REPORT = 1, FAT_CHART = 8, MEAL_CHART = 10, USER_CHART = 11;
    /**
     * Diary date when the test began, reloaded after the test so later tests find the diary where
     * it was.
     */
    private Date before;

    @Before
    public void start() throws Exception {
        AppFixture.start();
        before = onEdt(() -> ServiceLocator.getDayController().getDate());
    }

    @After
    public void backToTheFoodLogAndTheFormerDay() throws Exception {
        // View list entry 1 is the food log. Switching there first takes the test's chart or
        // report view off screen before the day changes.
        showView(1);
        onEdt(() -> { ServiceLocator.getDayController().loadDay(before); return null; });
    }

    @Test
    public void mealChartSharesEachDaysCaloriesOutAmongTheMeals() throws Exception {
        // Shares are each meal's calories over the day's total. On 6 March that is 104 / (104 +
        // 403) = 20.51 % for breakfast and 403 / 507 = 79.49 % for lunch. Dinner is the only meal
        // on 7 March, so it gets 100 %.
        log(day(2061, 3, 6), food(BREAKFAST, APPLE, 200));  // 104 kcal
        log(day(2061, 3, 6), food(LUNCH, CHEESE, 100));     // 403 kcal
        log(day(2061, 3, 7), food(DINNER, APPLE, 100));     // 52 kcal
        final ChartView view = (ChartView) open(5, MEAL_CHART);
        apply(view, day(2061, 3, 6), day(2061, 3, 7));
        TimeSeriesCollection data = onEdt(() -> (TimeSeriesCollection) view.chartPanel.getChart().getXYPlot().getDataset());
        assertEquals(20.51, data.getSeries("Breakfast").getValue(new Day(day(2061, 3, 6))).doubleValue(), 0.01);
        assertEquals(79.49, data.getSeries("Lunch").getValue(new Day(day(2061, 3, 6))).doubleValue(), 0.01);
        assertEquals(100, data.getSeries("Dinner").getValue(new Day(day(2061, 3, 7))).doubleValue(), 0.01);
        // A meal with no food that day has no point in its series, rather than a zero.
        assertNull(data.getSeries("Breakfast").getValue(new Day(day(2061, 3, 7))));
        assertNull(data.getSeries("Snacks").getValue(new Day(day(2061, 3, 6))));
    }

    @Test
    public void fatChartSummarizedWeeklyAveragesTheSharesOfEachDayOfTheWeek() throws Exception {
        // The weekly summary averages the daily shares. (14.2 + 67.2) / 2 is about 40.7 %
        // saturated fat, in a single point at 14 September, the range start.
        log(day(2061, 9, 14), food(LUNCH, OLIVE_OIL, 10));  // a Wednesday: 14.2 % saturated fat
        log(day(2061, 9, 15), food(LUNCH, CHEESE, 100));    // 67.2 % saturated fat
        final ChartView view = (ChartView) open(5, FAT_CHART);
        // The summary must be chosen before Apply, since Apply reads the combo into the chart.
        onEdt(() -> { view.report.summaryCombo.setSelectedItem(TimeScale.WEEKLY); return null; });
        apply(view, day(2061, 9, 14), day(2061, 9, 15));
        TimeSeriesCollection data = onEdt(() -> (TimeSeriesCollection) view.chartPanel.getChart().getXYPlot().getDataset());
        assertEquals(1, data.getSeries(0).getItemCount());
        assertEquals(40.69, data.getSeries("Saturated Fat").getValue(new Day(day(2061, 9, 14))).doubleValue(), 0.01);
        assertEquals(52.48, data.getSeries("Monounsaturated Fat").getValue(0).doubleValue(), 0.01);
    }

    @Test
    public void optionsAppliedAreStoredInTheReportRowAndComeBackWhenTheChartIsLoadedAgain() throws Exception {
        final ChartView view = (ChartView) open(5, USER_CHART);
        // Copy of the seeded row, written back in the `finally` block so other tests see the chart
        // unchanged.
        final ReportTemplate seeded = stored(USER_CHART);
        final MenuRegistry items = ServiceLocator.getMenuRegistry();
        try {
            onEdt(() -> {
                BaseReport report = view.report;
                report.nameField.setText("Test Fat and Exercise");
                report.rangeCombo.setSelectedItem(DateRange2.LASTN_WEEKS);
                report.nValueField.setText("3");
                report.summaryCombo.setSelectedItem(TimeScale.WEEKLY);
                // Clearing the list first leaves exactly the two items checked below.
                CheckBoxList list = find(report, MoveableListPanel2.class).list;
                list.clearChecked();
                list.setChecked(items.findByKey("EXCALS"), true);
                list.setChecked(items.findByKey("NUT:1"), true);
                goals(report).setSelected(true);
                view.actionButton.doClick();
                return null;
            });
            ReportTemplate row = stored(USER_CHART);
            assertEquals("Test Fat and Exercise", row.name);
            // Params is a string. The range preset, the time scale and each checked item key must
            // each appear in it.
            for (String option : new String[] {"LASTN_WEEKS", "WEEKLY", "EXCALS", "NUT:1"}) assertTrue(row.params, row.params.contains(option));
            final BaseReport shown = view.report;
            // Reloading the list and moving the selection away and back builds the chart options
            // anew from the stored row, which `assertNotSame` then proves.
            onEdt(() -> { view.selector.listModel.reload(); select(view, FAT_CHART); return select(view, USER_CHART); });
            onEdt(() -> {
                BaseReport report = view.report;
                assertNotSame(shown, report);
                assertEquals("Test Fat and Exercise", report.nameField.getText());
                assertEquals(DateRange2.LASTN_WEEKS, report.rangeCombo.getSelectedItem());
                assertEquals("3", report.nValueField.getText());
                assertEquals(TimeScale.WEEKLY, report.summaryCombo.getSelectedItem());
                // The items come back in the list's order, NUT:1 before EXCALS, not in the order
                // they were checked.
                assertEquals(Arrays.asList(items.findByKey("NUT:1"), items.findByKey("EXCALS")),
                        Arrays.asList(find(report, MoveableListPanel2.class).getValues()));
                assertTrue(goals(report).isSelected());
                return null;
            });
        } finally {
            // Writes the seeded row back, then reselects the chart so the open view shows the
            // restored options.
            onEdt(() -> {
                ServiceLocator.getDatabase().getReport().save(seeded);
                view.selector.listModel.reload();
                select(view, FAT_CHART);
                return select(view, USER_CHART);
            });
        }
    }

    @Test
    public void addOffersEachChartTypeAndDeleteRemovesTheChartOnlyWhenConfirmed() throws Exception {
        final ChartView view = (ChartView) showView(5);
        // The Add menu offers the five chart types. Picking one creates a chart named after the
        // type with the next free number.
        assertEquals(Arrays.asList("Calories from Carbohydrate, Protein and Fat", "Fat Chart", "Food Group Chart",
                "Meal Chart", "User Defined Chart"), add(view, "Fat Chart"));
        assertEquals("Fat Chart 1", onEdt(() -> view.selector.getSelectedReport().name));
        assertEquals("Fat Chart 1", onEdt(() -> view.chartPanel.getChart().getTitle().getText()));
        // A second chart of the same type takes number 2.
        add(view, "Fat Chart");
        assertEquals("Fat Chart 2", onEdt(() -> view.selector.getSelectedReport().name));
        // The click is queued with `later`, not run inside `onEdt`, because the confirmation it
        // opens is answered from this thread by `answer`.
        later(() -> view.selector.deleteButton.doClick());
        assertEquals("Delete Fat Chart 2", answer(JOptionPane.NO_OPTION));
        // Answering No leaves the row in the database.
        assertTrue(ServiceLocator.getDatabase().getReport().existsByTypeAndName(ReportType.CHART, "Fat Chart 2"));
        for (String name : new String[] {"Fat Chart 2", "Fat Chart 1"}) {
            onEdt(() -> { view.selector.list.setSelectedValue(name, false); return null; });
            later(() -> view.selector.deleteButton.doClick());
            answer(JOptionPane.YES_OPTION);
            // The delete is waited for, since the click was only queued.
            waitUntil(() -> !ServiceLocator.getDatabase().getReport().existsByTypeAndName(ReportType.CHART, name));
        }
        // With both added charts gone, the list is back to its five seeded charts.
        assertEquals(5, (int) onEdt(() -> view.selector.listModel.getSize()));
    }

    @Test
    public void dailyReportShowsTheCheckedSectionsOfEachLoggedDay() throws Exception {
        // The edit reuses the day's first exercise line rather than adding one.
        log(day(2061, 5, 9), food(LUNCH, CHEESE, 50).andThen(day -> {
            ExerciseEntry2 rowing = day.exerciseLines.get(0);
            rowing.name = "Test rowing";
            rowing.minutes = 30;
            rowing.calories = 250;
            day.journalText = "Test felt strong";
        }));
        final HTMLReportView view = (HTMLReportView) open(6, DAILY_REPORT);
        onEdt(() -> {
            CheckBoxList sections = find(view.report, CheckBoxList.class);
            // Every section is checked except the nutrient summary, whose absence is then shown by
            // the missing "% Goal" text.
            for (ReportOption o : ReportOption.values()) sections.setCheckedAt(o.optionId, o != ReportOption.NUTRIENT_SUMMARY);
            return null;
        });
        apply(view, day(2061, 5, 8), day(2061, 5, 10));
        String text = onEdt(() -> { Document d = view.htmlPane.getDocument(); return d.getText(0, d.getLength()); });
        // 50 g of cheese at 403 kcal per 100 g gives the 201.5 looked for here.
        assertTrue(text, text.contains("Cheddar cheese") && text.contains("201.5") && text.contains("Test rowing")
                && text.contains("250.0") && text.contains("Test felt strong"));
        assertFalse(text, text.contains("% Goal"));
        // one day header: days without a diary record are left out
        assertEquals(text, 1, text.split(BaseReport.displayDateFormat.format(day(2061, 5, 9))).length - 1);
    }

    @Test
    public void applyRefusesANameShorterThanTwoLettersOrTakenAndKeepsTheStoredOne() throws Exception {
        final ChartView view = (ChartView) open(5, FAT_CHART);
        // " a " is one letter after trimming, and "Meal Chart" is the name of another seeded
        // chart. Each case expects its message and the stored name unchanged.
        String[][] cases = {{" a ", "Name must be 2 or more characters"}, {"Meal Chart", "Cannot Apply, name 'Meal Chart' already exists"}};
        for (final String[] c : cases) {
            onEdt(() -> { view.report.nameField.setText(c[0]); return null; });
            later(() -> view.actionButton.doClick());
            assertEquals(c[1], answer(JOptionPane.OK_OPTION));
            assertEquals("Fat Chart", stored(FAT_CHART).name);
        }
        // Setting the chart's own stored name back passes, so Apply opens no dialog.
        onEdt(() -> { view.report.nameField.setText("Fat Chart"); view.actionButton.doClick(); return null; });
        assertTrue(onEdt(() -> findAll(null, JOptionPane.class).isEmpty()));
    }

    @Test
    public void presetsRunFromTheReferenceDayOverWholeDaysWeeksMonthsAndYears() {
        // w is how many days 1 March 2061 lies after the locale's first day of the week. With
        // Sunday first it is 2, so that week runs 27 February to 5 March.
        int w = (Calendar.TUESDAY - Calendar.getInstance().getFirstDayOfWeek() + 7) % 7; // 1 March 2061 is a Tuesday
        // Expected bounds for a reference day of 1 March 2061 with n = 2. LASTN_DAYS gives three
        // days ending on the reference day. LASTN_WEEKS starts two whole weeks before this week's
        // start. LASTN_MONTHS starts on the first of the month two months back. CUSTOM keeps the
        // range it was given.
        Object[][] cases = {
            {DateRange2.TODAY, day(2061, 3, 1), day(2061, 3, 1)},
            {DateRange2.YESTERDAY, day(2061, 2, 28), day(2061, 2, 28)},
            {DateRange2.THIS_WEEK, day(2061, 3, 1 - w), day(2061, 3, 7 - w)},
            {DateRange2.THIS_MONTH, day(2061, 3, 1), day(2061, 3, 31)},
            {DateRange2.THIS_YEAR, day(2061, 1, 1), day(2061, 12, 31)},
            {DateRange2.LAST_WEEK, day(2061, 3, -6 - w), day(2061, 3, -w)},
            {DateRange2.LAST_MONTH, day(2061, 2, 1), day(2061, 2, 28)},
            {DateRange2.LAST_YEAR, day(2060, 1, 1), day(2060, 12, 31)},
            {DateRange2.LASTN_DAYS, day(2061, 2, 27), day(2061, 3, 1)},
            {DateRange2.LASTN_WEEKS, day(2061, 3, -13 - w), day(2061, 3, 1)},
            {DateRange2.LASTN_MONTHS, day(2061, 1, 1), day(2061, 3, 1)},
            {DateRange2.CUSTOM, day(2061, 6, 1), day(2061, 6, 2)}};
        DateRange range = new DateRange();
        for (Object[] c : cases) {
            // The range is reset on each pass, because the range a preset leaves would otherwise
            // be the input to the next case.
            range.setStart(day(2061, 6, 1));
            range.setEnd(day(2061, 6, 2));
            // The reference time is 15.5 hours into 1 March. The midnight bounds expected below
            // show that presets drop the time of day.
            range.applyPreset(new Date(day(2061, 3, 1).getTime() + 55800000L), (DateRange2) c[0], 2);
            assertEquals(c[0] + " start", c[1], range.start);
            assertEquals(c[0] + " end", c[2], range.end);
        }
    }

    @Test
    public void rangeWalkClosesAnIntervalAtEachMonthStartAndReadsTheDiarysUnsavedDay() throws Exception {
        // 30 July is saved to the database. 2 August gets food only in the diary's loaded day,
        // which is never saved.
        log(day(2061, 7, 30), food(DINNER, APPLE, 100));
        final List<Date> days = new ArrayList<Date>(), intervals = new ArrayList<Date>();
        int count = onEdt(() -> {
            DayController diary = ServiceLocator.getDayController();
            diary.loadDay(day(2061, 8, 2));
            food(LUNCH, CHEESE, 10).accept(diary.getDay());
            DateRange range = new DateRange();
            range.setStart(day(2061, 7, 29));
            range.setEnd(day(2061, 8, 3));
            try {
                // With a monthly scale, `onDate` fires at the range start and at each first of a
                // month. `onSelection` fires for each day that has data, and the call returns how
                // many such days it found.
                return range.visitDays(ServiceLocator.getDatabase(), diary.getDay(), diary.getProfileId(), TimeScale.MONTHLY,
                        new DateSelectionListener() {
                            public void onSelection(DailyJournal day) { days.add(day.date); }
                            public void onDate(Date date) { intervals.add(date); }
                        });
            } finally {
                // Clears the unsaved edit so that leaving the day in `@After` does not store it.
                diary.getDay().foodLines.clear();
            }
        });
        assertEquals(2, count);
        assertEquals(Arrays.asList(day(2061, 7, 29), day(2061, 8, 1)), intervals);
        assertEquals(Arrays.asList(day(2061, 7, 30), day(2061, 8, 2)), days);
    }

    // -- helpers
    @Test
    public void applyWithAnEmptyNStoresTheOptions() throws Exception {
        final ChartView view = (ChartView) open(5, FAT_CHART);
        final ReportTemplate seeded = stored(FAT_CHART);
        try {
            onEdt(() -> {
                // LASTN_DAYS with an empty n is applied, and the preset must still reach the
                // stored params.
                view.report.rangeCombo.setSelectedItem(DateRange2.LASTN_DAYS);
                view.report.nValueField.setText("");
                view.actionButton.doClick();
                return null;
            });
            assertTrue(String.valueOf(stored(FAT_CHART).params), String.valueOf(stored(FAT_CHART).params).contains("LASTN_DAYS"));
        } finally {
            // Writes the seeded row back so FAT_CHART keeps its stored options for the other
            // tests.
            onEdt(() -> { ServiceLocator.getDatabase().getReport().save(seeded); return null; });
        }
    }

    /** The last chart of a list cannot be deleted: Delete is off from the start. */
    @Test
    public void deleteIsOffWhenTheListOpensWithOneChart() throws Exception {
        final ReportTemplateDao dao = ServiceLocator.getDatabase().getReport();
        final List<ReportTemplate> removed = new ArrayList<ReportTemplate>();
        try {
            assertFalse(onEdt(() -> {
                // Deletes every chart but FAT_CHART, keeping the rows to insert again in
                // `finally`.
                for (Object row : dao.findReportsByType(ReportType.CHART))
                    if (((ReportTemplate) row).id != FAT_CHART) { removed.add((ReportTemplate) row); dao.deleteById(((ReportTemplate) row).id); }
                // A fresh panel is built so Delete is judged from a list that opens with one
                // chart.
                return new ReportListPanel(ReportType.CHART).deleteButton.isEnabled();
            }));
        } finally {
            onEdt(() -> { for (ReportTemplate row : removed) dao.insert(row, dao); return null; });
        }
    }

    /** Loads the day in the diary, lets the edit change it, then totals and saves it. */
    private static void log(final Date date, final Consumer<DailyJournal> edit) throws Exception {
        // Runs on the event thread like the views that read the diary. Totals are worked out
        // before the save so charts and reports see them.
        onEdt(() -> {
            DayController days = ServiceLocator.getDayController();
            days.loadDay(date);
            edit.accept(days.getDay());
            days.getDay().recalculateTotals();
            days.saveDay();
            return null;
        });
    }

    private static Consumer<DailyJournal> food(final int meal, final int foodId, final float grams) {
        return day -> {
            FoodEntry line = new FoodEntry();
            // `nextLine` gives the line id within the day. Nutrients are applied from the food and
            // quantity before the line joins the day.
            line.uniqueId = day.nextLine();
            line.mealId = meal;
            line.foodId = foodId;
            line.name = ServiceLocator.getDatabase().getFood().getItem(foodId).name;
            line.qty = grams;
            line.unit = "g";
            line.applyNutrients();
            day.foodLines.add(line);
        };
    }

    /** Shows the view of the view list and selects the saved chart or report with the id in its list. */
    private static BaseReportView open(int viewIndex, final int id) throws Exception {
        final BaseReportView view = (BaseReportView) showView(viewIndex);
        // The view is shown first so its selector list is filled before the id is looked up.
        onEdt(() -> select(view, id));
        return view;
    }

    /**
     * Returns null so it can serve as an `onEdt` body. If no template has the id, the selection
     * stays as it was.
     */
    private static Object select(BaseReportView view, int id) {
        for (int i = 0; i < view.selector.listModel.getSize(); i++)
            if (view.selector.listModel.getTemplate(i).id == id) view.selector.list.setSelectedIndex(i);
        return null;
    }

    /** Sets a custom range through the date pickers' calendars and clicks Apply. */
    private static void apply(final BaseReportView view, final Date from, final Date to) throws Exception {
        onEdt(() -> {
            // CUSTOM must be chosen before the pickers are set, so the range comes from their
            // dates.
            view.report.rangeCombo.setSelectedItem(DateRange2.CUSTOM);
            pick(view.report.fromDatePicker, from);
            pick(view.report.toDatePicker, to);
            view.actionButton.doClick();
            return null;
        });
    }

    /** Accepts the date in the picker's popup calendar, as a click on the day does. */
    private static void pick(DatePicker picker, Date date) throws Exception {
        ((MonthCalendarPanel) field(picker, "calendarPanel")).calendar.setSelectedDate(date);
        // Setting the calendar alone does not change the picker. `onDateAccepted` copies the date
        // across.
        picker.onDateAccepted();
    }

    private static JCheckBox goals(BaseReport chart) throws Exception {
        return (JCheckBox) field(chart, "goalsCheckBox");
    }

    /**
     * Reflection reaches private fields. `getDeclaredField` looks only at the owner's own class,
     * so the field must be declared there, not in a superclass.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * Reads the current row from the database on each call, or null when no chart has the id.
     */
    private static ReportTemplate stored(int id) {
        for (Object row : ServiceLocator.getDatabase().getReport().findReportsByType(ReportType.CHART))
            if (((ReportTemplate) row).id == id) return (ReportTemplate) row;
        return null;
    }

    /** Clicks Add, then the item of the chart type in the menu it opens; returns the menu's items. */
    private static List<String> add(final ChartView view, final String type) throws Exception {
        return onEdt(() -> {
            view.selector.addButton.doClick();
            // The popup opened by Add is found among the open windows, and every item's text is
            // collected while the matching one is clicked.
            JPopupMenu menu = find(null, JPopupMenu.class);
            List<String> names = new ArrayList<String>();
            for (JMenuItem item : findAll(menu, JMenuItem.class)) {
                names.add(item.getText());
                if (item.getText().equals(type)) item.doClick();
            }
            // Hides the popup so later lookups do not find it again.
            menu.setVisible(false);
            return names;
        });
    }
}
