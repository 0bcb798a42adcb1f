/*
 * Drives the Food Log and Exercise Log summary tabs of the running application, then polls until
 * the numbers each panel draws match hand-worked totals. Each test loads a fixed day through the
 * shared DayController, adds lines through onEdt, opens a summary tab and reads its table, pie or
 * time series out of the panel's components. Moving to the next day checks that a panel follows
 * the loaded day. The last test calls DataCollector and DateRange directly to check weekly
 * averaging. Setup opens the Food Log and remembers the day, and teardown reopens the Food Log and
 * reloads that day.
 */
package com;

import static com.AppFixture.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JTable;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.PieDataset;
import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.zaldavik.view.ExerciseView;
import com.zaldavik.view.FoodView;
import com.zaldavik.view.summarypanels.CalorieBreakdownSummaryPanel;
import com.zaldavik.view.summarypanels.CalorieEquationSummaryPanel;
import com.zaldavik.view.summarypanels.DataItemHistorySummaryPanel;
import com.zaldavik.view.summarypanels.FoodCalorieBreakdownSummaryPanel;
import com.zaldavik.view.summarypanels.FoodNutrientSummaryPanel;
import com.zaldavik.view.summarypanels.NutrientSourceSummaryPanel;
import com.zaldavik.view.summarypanels.NutrientSummaryPanel;

/**
 * The Day Summary panels of the Food Log and the Exercise Log, loaded as the
 * views load them, and the collector that history charts rest on. Days of 2057 belong to this
 * class.
 */
public class DaySummaryTest {
    /**
     * KCAL indexes the calorie value in NutrientValues; APPLE and CHEESE are food ids that eat
     * looks up by name in the food table.
     */
    private static final int KCAL = 0, APPLE = 1, CHEESE = 10;
    private FoodView food;
    private IngredientEditor editor;
    /**
     * The day shown before the test, reloaded in teardown because the application and its
     * DayController are shared by every test.
     */
    private Date before;

    @Before
    public void showFoodLog() throws Exception {
        AppFixture.start();
        // Entry 1 of the view list is the Food Log; the ingredient editor found in it is where eat
        // adds lines.
        food = (FoodView) showView(1);
        editor = onEdt(() -> find(food, IngredientEditor.class));
        before = onEdt(() -> days().getDate());
    }

    @After
    public void backToTheFoodLogAndTheFormerDay() throws Exception {
        // The Food Log is shown again first, so a test that switched to the Exercise Log leaves
        // the next test on the expected view.
        showView(1);
        onEdt(() -> { days().loadDay(before); return null; });
    }

    /** 200 g apple and 100 g cheddar: 507 kcal; fat 300.96, carbs 115.68, protein 101.68 kcal. */
    @Test
    public void dayNutrientsCaloriesAndSourcesComeFromTheLogAndFollowTheDay() throws Exception {
        // 200 g of apple is 104 kcal and 100 g of cheddar is 403 kcal, the two slices checked
        // below.
        eat(day(2057, 5, 10), APPLE, 200, CHEESE, 100);
        final NutrientSummaryPanel totals = loadTab(food, NutrientSummaryPanel.class);
        waitUntil(() -> table(totals).getValue(KCAL) == 507f);
        final CalorieBreakdownSummaryPanel calories = loadTab(food, CalorieBreakdownSummaryPanel.class);
        // The pie holds percentages: 300.96 of 518.32 kcal from fat, carbohydrate and protein is
        // 58.06 per cent fat.
        waitUntil(() -> Math.abs(pie(calories).getValue("Total Fat").floatValue() - 58.06f) < 0.01f);
        final NutrientSourceSummaryPanel sources = loadTab(food, NutrientSourceSummaryPanel.class);
        // Sources are keyed by food name, largest first, with a zero Other foods slice after them.
        waitUntil(() -> "[Cheddar cheese=403.0, Apple, raw=104.0, Other foods=0.0]".equals(slices(sources)));
        onEdt(() -> { days().nextDay(); return null; });
        // On the next, empty day only the zero Other foods slice is left, so the panel redrew for
        // the new day instead of keeping the old slices.
        waitUntil(() -> "[Other foods=0.0]".equals(slices(sources)));
        loadTab(food, NutrientSummaryPanel.class);
        // Once the totals tab is shown again for the empty day, its calorie value reads -998
        // instead of 507.
        waitUntil(() -> table(totals).getValue(KCAL) == -998f);
    }

    @Test
    public void foodNutrientsAndFoodCaloriesFollowTheSelectedLine() throws Exception {
        eat(day(2057, 5, 12), APPLE, 200, CHEESE, 100);
        final FoodNutrientSummaryPanel nutrients = loadTab(food, FoodNutrientSummaryPanel.class);
        // Selecting the cheddar row narrows the food tab to that line: 403 kcal, not the day's
        // 507.
        onEdt(() -> select("Cheddar cheese"));
        waitUntil(() -> table(nutrients).getValue(KCAL) == 403f);
        final FoodCalorieBreakdownSummaryPanel calories = loadTab(food, FoodCalorieBreakdownSummaryPanel.class);
        // The selection changes after this tab is loaded, so the pie has to follow a selection
        // change and not only a tab load.
        onEdt(() -> select("Apple, raw"));
        // fat 0.34 g * 9 of 115.62 kcal from fat, carbohydrate and protein
        waitUntil(() -> Math.abs(pie(calories).getValue("Total Fat").floatValue() - 2.65f) < 0.01f);
    }

    /** Metabolic rate 2000 + exercise 300 - food 403 gives a balance of 1897. */
    @Test
    public void exerciseCalorieBalanceAndHistoryComeFromTheLogAndFollowTheDay() throws Exception {
        final Date date = day(2057, 5, 14);
        eat(date, CHEESE, 100);
        // Entry 2 of the view list is the Exercise Log, opened on the same loaded day.
        final ExerciseView exercise = (ExerciseView) showView(2);
        onEdt(() -> {
            // The 2000 kcal measurement put on the day is the metabolic rate term of the balance.
            days().getDay().putMeasurement(new Quantity(2, 2000, "kcal"));
            ExerciseEntry2 walk = new ExerciseEntry2();
            walk.name = "Test walk";
            walk.minutes = 45;
            walk.calories = 300;
            // The walk carries its own 300 kcal, the value the history chart must plot for the
            // day.
            find(exercise, ExerciseTablePanel.class).addEntries(Arrays.asList(walk));
            return null;
        });
        final CalorieEquationSummaryPanel balance = loadTab(exercise, CalorieEquationSummaryPanel.class);
        waitUntil(() -> Float.valueOf(1897f).equals(value(balance, date)));
        final DataItemHistorySummaryPanel history = loadTab(exercise, DataItemHistorySummaryPanel.class);
        waitUntil(() -> Float.valueOf(300f).equals(value(history, date)));
        onEdt(() -> { days().nextDay(); return null; });
        // The series must come to end on the following day, showing the chart followed the day
        // change.
        waitUntil(() -> series(history).getTimePeriod(series(history).getItemCount() - 1).equals(new Day(day(2057, 5, 15))));
        // The earlier day's 300 stays on the chart after the move.
        assertEquals(Float.valueOf(300f), onEdt(() -> value(history, date)));
    }

    /**
     * The collector behind the history and summary charts: per week, an average over the days with
     * a value (a day with only exercise has no calories), a total, then a fresh start.
     */
    @Test
    public void collectorAveragesOnlyDaysWithAValueAndStartsAfreshEachWeek() throws Exception {
        Calendar c = Calendar.getInstance();
        c.setTime(day(2057, 6, 10));
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        // The week starts on the locale's first day of the week, so offsets 0 to 6 are this week
        // and 7 onward the next.
        final Date week = c.getTime();
        eat(plus(week, 1), APPLE, 200);
        eat(plus(week, 3), CHEESE, 100);
        onEdt(() -> {
            // Day 4 gets exercise calories but no food: its first exercise line is set to 100 kcal
            // and the totals recomputed.
            days().loadDay(plus(week, 4));
            days().getDay().exerciseLines.get(0).calories = 100;
            days().getDay().recalculateTotals();
            return null;
        });
        eat(plus(week, 8), APPLE, 100);
        ValueSource kcal = ServiceLocator.getMenuRegistry().findByKey("NUT:0");
        // Both entries aggregate the same value source, once as an average and once as a total.
        final DataCollector data = new DataCollector(Arrays.asList(new EntryPair(kcal, AggregateType.AVERAGE), new EntryPair(kcal, AggregateType.TOTAL)));
        final DateRange range = new DateRange();
        range.setStart(plus(week, 1));
        range.setEnd(plus(week, 9));
        // The visit yields 2, one per weekly snapshot the range touches.
        assertEquals(2, onEdt(() -> range.visitDays(ServiceLocator.getDatabase(), days().getDay(), days().getProfileId(), TimeScale.WEEKLY, data)).intValue());
        // Snapshot values are indexed entry first, snapshot second. First week: 104 + 403 = 507 in
        // total over two days with food, average 253.5; counting the exercise-only day would give
        // 169. That snapshot is dated at the range start. Second week: 100 g of apple, 52 both
        // ways, dated on the week's first day.
        assertEquals(Arrays.asList(plus(week, 1), 253.5f, 507f, plus(week, 7), 52f, 52f), Arrays.asList(data.getSnapshotDate(0),
                data.getSnapshotValue(0, 0), data.getSnapshotValue(1, 0), data.getSnapshotDate(1), data.getSnapshotValue(0, 1), data.getSnapshotValue(1, 1)));
    }

    // -- helpers

    private static DayController days() {
        return ServiceLocator.getDayController();
    }

    /** Opens the day in the Food Log and adds grams of foods (id, grams, ...) as a finder does. */
    private void eat(final Date date, final int... foodGrams) throws Exception {
        onEdt(() -> {
            days().loadDay(date);
            List lines = new ArrayList();
            for (int i = 0; i < foodGrams.length; i += 2) {
                FoodEntry line = new FoodEntry();
                line.foodId = foodGrams[i];
                line.name = ServiceLocator.getDatabase().getFood().getItem(line.foodId).name;
                line.qty = foodGrams[i + 1];
                line.unit = "g";
                lines.add(line);
            }
            editor.addItems(lines);
            return null;
        });
    }

    /**
     * Every row whose food line has the name is selected in turn, so the last match stays
     * selected; rows without a food line are skipped. The null return lets it serve as an onEdt
     * body.
     */
    private Object select(String name) {
        List rows = IngredientEditor.getRows(editor);
        JTable table = IngredientEditor.getTable(editor);
        for (int r = 0; r < rows.size(); r++) {
            FoodEntry line = ((MealLine) rows.get(r)).foodLine;
            if (line != null && name.equals(line.name)) table.setRowSelectionInterval(r, r);
        }
        return null;
    }

    /** The nutrient values a summary table draws. */
    private static NutrientValues table(Component panel) throws Exception {
        // The drawn values sit in a private field of NutrientTablePanel, read by reflection.
        Field values = NutrientTablePanel.class.getDeclaredField("values");
        values.setAccessible(true);
        NutrientValues shown = (NutrientValues) values.get(find(panel, NutrientTablePanel.class));
        // Before anything is drawn the field is null; an empty NutrientValues is returned so
        // polling conditions can still call getValue.
        return shown == null ? new NutrientValues() : shown;
    }

    private static PieDataset pie(Component panel) {
        return ((PiePlot) find(panel, ChartPanel.class).getChart().getPlot()).getDataset();
    }

    private static String slices(Component panel) {
        PieDataset pie = pie(panel);
        List s = new ArrayList();
        // Gives "[]" while the pie has no dataset; values print as floats so they match strings
        // such as 403.0.
        for (int i = 0; pie != null && i < pie.getItemCount(); i++) s.add(pie.getKey(i) + "=" + pie.getValue(i).floatValue());
        return s.toString();
    }

    private static TimeSeries series(Component panel) {
        TimeSeriesCollection data = (TimeSeriesCollection) find(panel, ChartPanel.class).getChart().getXYPlot().getDataset();
        // With no dataset yet an empty series is returned, so value gives null and waits keep
        // polling.
        return data == null ? new TimeSeries("none") : data.getSeries(0);
    }

    private static Float value(Component panel, Date date) {
        Number n = series(panel).getValue(new Day(date));
        return n == null ? null : n.floatValue();
    }

    private static Date plus(Date date, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Adding to the day of the year rolls months and years over, so offsets past a month's end
        // land on the right date.
        c.add(Calendar.DAY_OF_YEAR, days);
        return c.getTime();
    }
}
