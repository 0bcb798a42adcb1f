/*
 * Drives the Measurements view through its table, its calculation buttons, the Edit menu and the
 * Options dialog, and checks the BodyMetrics formulas directly. One static app, view and table are
 * set up once for all tests, and most tests show the view again rather than rely on test order.
 * The private helpers act on the table's cell editors and renderers on the event thread, so
 * assertions compare what the user sees. Day changes go through the shared DayController, and
 * stored values are checked by reading the database through DiaryDao.
 */
package com;

import static com.AppFixture.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zaldavik.ZaldaVik;
import com.zaldavik.view.MeasureTable;
import com.zaldavik.view.MeasureView;

/** The Measurements view, its two calculations and custom measurement types. */
public class MeasurementTest {
    /**
     * Shared by every test in the class and opened once in openTheView.
     */
    private static ZaldaVik app;
    private static MeasureView view;
    private static MeasureTable table;

    @BeforeClass
    public static void openTheView() throws Exception {
        app = AppFixture.start();
        view = (MeasureView) showView(3);
        // The table is looked up on the event thread because it reads Swing component state.
        table = onEdt(() -> find(view, MeasureTable.class));
    }

    @Test
    public void aReadingShowsThePreviousValueItsDateAndTheDifferenceAndIsStored() throws Exception {
        showView(3);
        // Rows are found by their name in column 0, so the test does not depend on row order.
        int weight = row("Weight");
        go(day(2043, 4, 1));
        enter(weight, 1, "80");
        go(day(2043, 4, 8));
        // Column 3 shows the previous reading, 80, and column 4 the short-format date of the day
        // it was entered.
        assertEquals(format(80), cell(weight, 3));
        assertEquals(DateFormat.getDateInstance(DateFormat.SHORT).format(day(2043, 4, 1)), cell(weight, 4));
        enter(weight, 1, "78");
        // The second entry on the same day replaces the first; the difference in column 5 is 78.5
        // - 80 = -1.5.
        enter(weight, 1, "78.5");
        assertEquals(format(78.5f), cell(weight, 1));
        assertEquals(format(-1.5f), cell(weight, 5));
        // Moving on to another day comes before reading the database, and measurement 1 is where
        // the weight entered in the view is read back.
        go(day(2043, 4, 9));
        DiaryDao stored = new DiaryDao(ServiceLocator.getDatabase(), "Day");
        assertEquals(78.5f, stored.getDay(ServiceLocator.getDayController().getProfileId(), day(2043, 4, 8)).getMeasurement(1).value, 0.001f);
    }

    @Test
    public void aUnitChangeAndADeleteCanBeUndoneAndRedoneAfterADayChange() throws Exception {
        showView(3);
        final int waist = row("Waist");
        go(day(2043, 5, 1));
        enter(waist, 1, "90");
        enter(waist, 2, "cm");
        enter(waist, 2, "inches");
        assertEquals("inches", cell(waist, 2));
        // The row must be selected before Edit > Delete, which clears its value in column 1.
        onEdt(() -> { table.getSelectionModel().setSelectionInterval(waist, waist); menuItem(app, "Edit", "Delete").doClick(); return null; });
        assertEquals("", cell(waist, 1));
        go(day(2043, 5, 2));
        // The undo item is polled until it is enabled instead of being clicked at once.
        waitUntil(() -> view.undoItem.isEnabled());
        onEdt(() -> { menuItem(app, "Edit", "Undo").doClick(); return null; });
        // Undo loads the day the edit was made on again, then restores both the value and the
        // unit.
        assertEquals("undo goes back to the day of the edit", day(2043, 5, 1), ServiceLocator.getDayController().getDate());
        assertEquals(format(90), cell(waist, 1));
        assertEquals("inches", cell(waist, 2));
        waitUntil(() -> view.redoItem.isEnabled());
        onEdt(() -> { menuItem(app, "Edit", "Redo").doClick(); return null; });
        assertEquals("", cell(waist, 1));
    }

    @Test
    public void bodyFatComesFromTheDaysWeightAndWaistAndNeedsBoth() throws Exception {
        showView(3);
        go(day(2043, 6, 1));
        enter(row("Weight"), 1, "200");
        enter(row("Weight"), 2, "lb");
        enter(row("Waist"), 1, "40");
        enter(row("Waist"), 2, "inches");
        onEdt(() -> { button("BodyFat").doClick(); return null; });
        // YMCA: (4.15 * 40 in - 0.082 * 200 lb - 98.42 men / 76.76 women) / 200 lb
        boolean male = ServiceLocator.getDayController().getProfile().gender == Gender.MALE;
        // Measurement 15 is the slot this test reads the body-fat result from.
        Quantity fat = ServiceLocator.getDayController().getDay().getMeasurement(15);
        assertEquals(male ? 25.59f : 36.42f, fat.value, 0.01f);
        assertEquals("%", fat.unit);
        go(day(2043, 6, 2));
        enter(row("Weight"), 1, "200");
        // The click goes through later so this thread is free to answer the message box it raises.
        later(() -> button("BodyFat").doClick());
        assertEquals("Please enter a waist measurement for this day first", answer(JOptionPane.OK_OPTION));
        // With no waist reading, no body-fat value is stored for the day.
        assertNull(onEdt(() -> ServiceLocator.getDayController().getDay().getMeasurement(15)));
    }

    @Test
    public void theMetabolicRateEstimateIsStoredAndNeedsAWeight() throws Exception {
        showView(3);
        final UserProfile user = ServiceLocator.getDayController().getProfile();
        final float height = user.height;
        final FoodUnit heightUnit = user.heightUnit;
        final int age = user.age;
        go(day(2043, 7, 1));
        later(() -> button("MetabolicRate").doClick());
        assertEquals("Please enter a weight first", answer(JOptionPane.OK_OPTION));
        assertNull(onEdt(() -> ServiceLocator.getDayController().getDay().getMeasurement(2)));
        enter(row("Weight"), 1, "200");
        enter(row("Weight"), 2, "lb");
        // The profile is shared by the whole run, so its height, unit and age are put back in
        // finally even if an assertion fails.
        try {
            user.height = 170;
            user.heightUnit = FoodUnit.centimeter;
            user.age = 40;
            later(() -> button("MetabolicRate").doClick());
            final MetabolicRateDialog dialog = waitFor(MetabolicRateDialog.class);
            onEdt(() -> { dialog.okButton.doClick(); return null; });
            // Harris-Benedict for 90.72 kg, 170 cm, 40 years, times the activity factor
            float basal = user.gender == Gender.MALE ? 1894.2f : 1650.1f;
            Quantity rate = onEdt(() -> ServiceLocator.getDayController().getDay().getMeasurement(2));
            // The stored value equals the estimate the dialog computed, so OK stores exactly what
            // was shown.
            assertEquals(dialog.estimate, rate.value, 0.001f);
            assertEquals(basal * user.activityLevel.factor, rate.value, 2f);
            assertEquals("kcal", rate.unit);
        } finally {
            user.height = height;
            user.heightUnit = heightUnit;
            user.age = age;
        }
    }

    @Test
    public void metabolicRateAndBodyFatRules() throws Exception {
        ActivityLevel sedentary = ActivityLevel.DEFAULT;
        float man = BodyMetrics.calculateMetabolicRate(true, 80, FoodUnit.kilogram, 180, FoodUnit.centimeter, 30, sedentary, null, false);
        assertEquals((66.5f + 13.75f * 80 + 5.003f * 180 - 6.755f * 30) * sedentary.factor, man, 0.5f);
        // 176.37 lb is about 80 kg and 70.866 in about 180 cm, so the result must match the metric
        // one.
        float samePounds = BodyMetrics.calculateMetabolicRate(true, 176.37f, FoodUnit.pound, 70.866f, FoodUnit.inch, 30, sedentary, null, false);
        assertEquals(man, samePounds, 0.5f);
        assertEquals((655.1f + 9.563f * 80 + 1.85f * 180 - 4.676f * 30) * sedentary.factor,
            BodyMetrics.calculateMetabolicRate(false, 80, FoodUnit.kilogram, 180, FoodUnit.centimeter, 30, sedentary, null, false), 0.5f);
        // A zero height or zero age fails validation.
        assertFalse(BodyMetrics.validateMetabolicInputs(80, 0, 30, null, false));
        assertFalse(BodyMetrics.validateMetabolicInputs(80, 180, 0, null, false));
        // A zero weight gives 0 instead of a rate, and a zero waist does the same for body fat.
        assertEquals(0f, BodyMetrics.calculateMetabolicRate(true, 0, FoodUnit.kilogram, 180, FoodUnit.centimeter, 30, sedentary, null, false), 0f);
        assertEquals(0f, BodyMetrics.calculateBodyFat(30, 200, FoodUnit.pound, 0, FoodUnit.inch, true, null, false), 0f);
        // With a 20 in waist the sum is 83 - 16.4 less either constant, below zero, so 0 is
        // returned.
        assertEquals("a result outside 0-100 is refused", 0f,
            BodyMetrics.calculateBodyFat(30, 200, FoodUnit.pound, 20, FoodUnit.inch, true, null, false), 0f);
        // 90.718 kg is 200 lb and 101.6 cm is 40 in, so both unit sets must give the same
        // percentage.
        assertEquals(BodyMetrics.calculateBodyFat(30, 200, FoodUnit.pound, 40, FoodUnit.inch, true, null, false),
            BodyMetrics.calculateBodyFat(30, 90.718f, FoodUnit.kilogram, 101.6f, FoodUnit.centimeter, true, null, false), 0.01f);
    }

    @Test
    public void aCustomMeasurementTypeAddedInOptionsAppearsInTheView() throws Exception {
        showView(3);
        later(() -> app.getAction("Options").actionPerformed(null));
        final PreferencesDialog options = waitFor(PreferencesDialog.class);
        final MeasurementPanel panel = onEdt(() -> find(options, MeasurementPanel.class));
        // Add... opens a modal UnitDialog, so the click is posted and the dialog awaited.
        later(() -> labelled(panel, "Add...").doClick());
        final UnitDialog unit = waitFor(UnitDialog.class);
        // The fields are taken in component order: name, then short name, then unit, as filled
        // below.
        final List<JTextField> fields = onEdt(() -> findAll(unit.centerPanel, JTextField.class));
        onEdt(() -> { fields.get(0).setText("ab"); return null; });
        later(() -> unit.okButton.doClick());
        // A two-letter name is refused with this message and the dialog stays open for the next
        // attempt.
        assertEquals("Name must be longer than 2 characters", answer(JOptionPane.OK_OPTION));
        onEdt(() -> {
            fields.get(0).setText("Test Neck");
            fields.get(1).setText("Neck");
            fields.get(2).setText("cm");
            unit.okButton.doClick();
            return null;
        });
        // The unit dialog must be closed before Options is confirmed, or the new type would not
        // yet be in the panel.
        waitUntil(() -> !unit.isShowing());
        onEdt(() -> { options.okButton.doClick(); return null; });
        // The new type shows up as a row of its own, with its unit in column 2.
        assertEquals("cm", cell(row("Test Neck"), 2));
    }

    private static void go(final Date date) throws Exception {
        onEdt(() -> { ServiceLocator.getDayController().loadDay(date); return null; });
    }

    private static String format(float value) {
        // The view's own decimal format is used so expected text matches the rendered cells
        // exactly.
        return ChartUtils.formatValue(value, view.decimalFormat);
    }

    /** Types a value (column 1) or picks a unit (column 2) in the table's editor and ends the edit. */
    private static void enter(final int row, final int column, final String value) throws Exception {
        onEdt(() -> {
            table.editCellAt(row, column);
            Component editor = table.getEditorComponent();
            if (editor instanceof JComboBox) ((JComboBox) editor).setSelectedItem(value);
            else ((JTextField) editor).setText(value);
            // A combo box editor may end the edit itself once an item is picked, so
            // stopCellEditing, which commits the value to the table, is only called if an edit is
            // still open.
            if (table.isEditing()) table.getCellEditor().stopCellEditing();
            return null;
        });
    }

    /** The text the table shows in a cell. */
    private static String cell(final int row, final int column) throws Exception {
        // The cell is rendered just as the table would paint it, and the label text is read from
        // that.
        return onEdt(() -> ((JLabel) table.prepareRenderer(table.getCellRenderer(row, column), row, column)).getText());
    }

    private static int row(String name) throws Exception {
        // The search is linear over column 0; a missing name fails the test with an AssertionError
        // naming the row.
        for (int i = 0; i < table.getRowCount(); i++) if (cell(i, 0).equals(name)) return i;
        throw new AssertionError("no row " + name);
    }

    private static AbstractButton button(String command) {
        // Buttons are matched on their action command, not on their label.
        for (AbstractButton b : findAll(view, AbstractButton.class)) if (command.equals(b.getActionCommand())) return b;
        throw new AssertionError("no button " + command);
    }

    private static AbstractButton labelled(Component root, String text) {
        for (AbstractButton b : findAll(root, AbstractButton.class)) if (text.equals(b.getText())) return b;
        throw new AssertionError("no button " + text);
    }
}
