/*
 * Drives the Food Log view through the table, cell editors and named actions of the
 * IngredientEditor inside it, and checks each change against the day the DayController has loaded:
 * its lines, their meals and its nutrient totals. Each UI step runs on the event thread through
 * edt or onEdt. The waits for the name completion in chooseFromList are called from the test
 * method itself. Each test first loads its own day of the month. The @After step commits any open
 * edit, expands every meal and reloads the day that was showing before, so no test leaves a
 * collapsed meal or another day behind.
 */
package com;

import static com.AppFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.zaldavik.view.FoodView;

/**
 * The Food Log as the program shows it (view list entry 1), driven through the
 * IngredientEditor that FoodView built: its table, cell editors and action map. Days of March 2031
 * belong to this class. In name order the first name typed into the log's table is in foodTyped...
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FoodLogTest {
    /**
     * KCAL is a nutrient id, used with getValue and as a column id in editCell; APPLE, BREAD and
     * CHEESE are food ids passed to entries and linked.
     */
    private static final int KCAL = 0, APPLE = 1, BREAD = 3, CHEESE = 10;
    private FoodView view;
    private IngredientEditor editor;
    private JTable table;
    private Date before;

    @Before
    public void showFoodLog() throws Exception {
        start();
        view = (FoodView) showView(1);
        edt(() -> {
            before = days().getDate();
            editor = find(view, IngredientEditor.class);
            table = IngredientEditor.getTable(editor);
        });
    }

    @After
    public void backToTheFormerDay() throws Exception {
        edt(() -> {
            // An edit a failed assert left open is committed first. ExpandAll then undoes any
            // collapse a test made, so the next test can still find lines by name through row.
            editor.commitEdit();
            act("ExpandAll");
            days().loadDay(before);
        });
    }

    @Test
    public void foodTypedIntoAMealWithAmountAndUnitChangesTheDayTotalsAndIsSavedWithTheDay() throws Exception {
        edt(() -> {
            days().loadDay(date(10));
            select("Breakfast");
            // A key press on the selected meal row starts an edit the way typing does. The
            // editor's text is then replaced so the name completion searches for appl.
            table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a'));
            ((JTextComponent) table.getEditorComponent()).setText("appl");
        });
        chooseFromList("Apple, raw");
        edt(() -> {
            table.getCellEditor().stopCellEditing();
            // Column id -1 is the quantity column; the amount typed there is 2.
            editCell("Apple, raw", -1, "2");
            // With the quantity cell in edit, selecting piece in the list getMealList returns is
            // what the assert below reads back as the line's unit.
            IngredientEditor.getMealList(editor).setSelectedValue("piece", false);
            table.getCellEditor().stopCellEditing();
        });
        FoodEntry line = day().foodLines.get(0);
        // Meal, name, food id, amount and unit are joined into one string, so a failure shows all
        // of them at once.
        assertEquals("Breakfast Apple, raw=1 2.0 piece", meal(line.mealId) + " " + line.name + "=" + line.foodId + " " + line.qty + " " + line.unit);
        // 2 pieces of 182 g at 52 kcal per 100 g, in the day and in the view's total row
        assertEquals(189.28f, day().totalNutrients.getValue(KCAL), 0.01f);
        assertEquals(189.28f, editor.totals.getValue(KCAL), 0.01f);
        // Stepping one day forward and back makes the view load day 10 again. The line read after
        // that must equal the one captured above, and it must be the only one.
        edt(() -> {
            days().nextDay();
            days().previousDay();
        });
        assertEquals(line, day().foodLines.get(0));
        assertEquals(1, day().foodLines.size());
    }

    @Test
    public void cutPasteMoveDeleteClearAndExpandARecipeEditTheDay() throws Exception {
        // A recipe of 100 g made of 50 g bread and 50 g cheese, holding 325 kcal.
        final Food2 recipe = new Food2();
        recipe.name = "Test cheese toast";
        recipe.qty = 100;
        recipe.unit = "g";
        recipe.ingredients.add(linked(BREAD, 50));
        recipe.ingredients.add(linked(CHEESE, 50));
        recipe.nutrientValues.setValue(KCAL, 325);
        // The recipe is added to the food database so it can be linked, and the finally block
        // removes it again so it does not stay for other tests.
        edt(() -> ServiceLocator.getDatabase().getFood().addItem(recipe));
        try {
            edt(() -> {
                days().loadDay(date(11));
                select("Breakfast");
                // addItems puts the foods into the meal that is selected, here Breakfast.
                editor.addItems(entries(APPLE, BREAD));
                // Cut and then Paste with Lunch selected moves the bread line from Breakfast to
                // Lunch.
                select("Bread, whole-wheat");
                act("Cut");
                select("Lunch");
                act("Paste");
            });
            assertEquals("Apple, raw@Breakfast Bread, whole-wheat@Lunch", lines());
            // MoveUp acts on the selection the paste leaves. The assert shows the bread line moved
            // up into Breakfast.
            edt(() -> act("MoveUp"));
            assertEquals("Apple, raw@Breakfast Bread, whole-wheat@Breakfast", lines());
            edt(() -> {
                // Delete removes the bread line. ClearLines on the apple line leaves one line in
                // Breakfast with an empty name, as the next assert expects.
                act("Delete");
                select("Apple, raw");
                act("ClearLines");
            });
            assertEquals("@Breakfast", lines());
            // The match is exact: with no named line left, the day's kcal total reads -998.
            assertEquals(-998f, day().totalNutrients.getValue(KCAL), 0f);
            edt(() -> {
                select("Dinner");
                // 200 g of the recipe is twice its own 100 g.
                editor.addItems(List.of(linked(recipe.id, 200)));
                act("ExpandIngredients");
            });
            // 200 g of the recipe become its ingredients at twice their amounts, in its meal
            assertEquals("@Breakfast Bread, whole-wheat@Dinner Cheddar cheese@Dinner", lines());
            // Index 1 is the bread line, after the nameless Breakfast line: 50 g × 2 = 100 g.
            assertEquals(100f, day().foodLines.get(1).qty, 0f);
            // 325 kcal per 100 g of recipe × 2 = 650, the same as the recipe line held before it
            // was expanded.
            assertEquals(650f, day().totalNutrients.getValue(KCAL), 0.01f);
        } finally {
            edt(() -> ServiceLocator.getDatabase().getFood().removeItemById(recipe.id));
        }
    }

    @Test
    public void undoAndRedoRestoreTheDay() throws Exception {
        edt(() -> {
            days().loadDay(date(12));
            select("Lunch");
            editor.addItems(entries(APPLE, BREAD));
            select("Apple, raw");
            act("Delete");
        });
        assertEquals("Bread, whole-wheat@Lunch", lines());
        // The first undo reverses only the Delete.
        edt(() -> view.undoItem.actionPerformed(null));
        assertEquals("Apple, raw@Lunch Bread, whole-wheat@Lunch", lines());
        // 299 is 52 for the apple plus 247 for the bread, each added without an amount. After the
        // redos below, the bread's 247 is left.
        assertEquals(299f, day().totalNutrients.getValue(KCAL), 0.01f);
        // The second undo takes back the addItems call as one step, with both lines at once.
        edt(() -> view.undoItem.actionPerformed(null));
        assertEquals("", lines());
        edt(() -> {
            // Two redos replay the add and then the delete.
            view.redoItem.actionPerformed(null);
            view.redoItem.actionPerformed(null);
        });
        assertEquals("Bread, whole-wheat@Lunch", lines());
        assertEquals(247f, day().totalNutrients.getValue(KCAL), 0.01f);
        // undo on another day goes back to the day of the edit first
        edt(() -> {
            days().nextDay();
            view.undoItem.actionPerformed(null);
        });
        assertEquals(date(12), days().getDate());
        assertEquals("Apple, raw@Lunch Bread, whole-wheat@Lunch", lines());
    }

    /** A name picked as typed text unlinks the line; its nutrients are then typed in and saved. */
    @Test
    public void freeTextLineDropsTheFoodAndTakesTypedNutrients() throws Exception {
        edt(() -> {
            days().loadDay(date(13));
            select("Snacks");
            editor.addItems(entries(APPLE));
            // Column id -2 is the name column; free text replaces the linked food's name.
            editCell("Apple, raw", -2, "Test grandma's pie");
        });
        // TYPED_TEXT_ITEM is matched by identity in chooseFromList, not by name.
        chooseFromList(IngredientEditor.TYPED_TEXT_ITEM);
        edt(() -> table.getCellEditor().stopCellEditing());
        assertEquals(-998, day().foodLines.get(0).foodId);
        assertTrue(day().foodLines.get(0).nutrients.isEmpty());
        assertEquals(-998f, day().totalNutrients.getValue(KCAL), 0f);
        // Typing 310 into the kcal column of the same row gives the line its own value. As the
        // only line, that value becomes the day's total.
        edt(() -> {
            editCell("Test grandma's pie", KCAL, "310");
            table.getCellEditor().stopCellEditing();
        });
        FoodEntry line = day().foodLines.get(0);
        assertEquals(310f, line.nutrients.getValue(KCAL), 0f);
        assertEquals(310f, day().totalNutrients.getValue(KCAL), 0f);
        // Reloading the day checks that the typed value was kept with the line.
        edt(() -> {
            days().nextDay();
            days().previousDay();
        });
        assertEquals(line, day().foodLines.get(0));
    }

    /** With Show Nutrient Popup on, the highlighted food's nutrients show beside the name list. */
    @Test
    public void nutrientPopupShowsTheHighlightedFoodOnlyWhileTheSettingIsOn() throws Exception {
        try {
            // Both passes run the same steps, so only the setting differs between them.
            for (final boolean on : new boolean[] {true, false}) {
                edt(() -> {
                    ServiceLocator.getPreferenceManager().setPreference(DefaultSettings.showNutrientPopups, Boolean.valueOf(on));
                    days().loadDay(date(16));
                    select("Breakfast");
                    table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a'));
                    ((JTextComponent) table.getEditorComponent()).setText("appl");
                });
                chooseFromList("Apple, raw");
                NutrientValues shown = onEdt(() -> nutrientPopup());
                // Apple, raw: its own portion of 100 g holds 52 kcal
                assertEquals(on ? Float.valueOf(52f) : null, shown == null ? null : Float.valueOf(shown.getValue(KCAL)));
                // Cancelling the edit closes the completion list, and the popup must go with it.
                edt(() -> table.getCellEditor().cancelCellEditing());
                assertEquals("the popup closes with the list", null, onEdt(() -> nutrientPopup()));
            }
        } finally {
            // The setting ends on, whatever the loop left it at.
            edt(() -> ServiceLocator.getPreferenceManager().setPreference(DefaultSettings.showNutrientPopups, Boolean.TRUE));
        }
    }

    /** Another amount and unit recompute a linked line; a cleared amount drops its nutrients. */
    @Test
    public void amountAndUnitChangesRecomputeTheLine() throws Exception {
        edt(() -> {
            days().loadDay(date(14));
            select("Dinner");
            editor.addItems(entries(BREAD));
            // Three slices of bread.
            editCell("Bread, whole-wheat", -1, "3");
            IngredientEditor.getMealList(editor).setSelectedValue("slice", false);
            table.getCellEditor().stopCellEditing();
        });
        // 3 slices × 28 g × 2.47 kcal per g = 207.48. The 2.47 is the bread's 247 kcal per 100 g.
        assertEquals(3 * 28 * 2.47f, day().totalNutrients.getValue(KCAL), 0.01f);
        edt(() -> {
            // An empty quantity leaves the line linked but without nutrients.
            editCell("Bread, whole-wheat", -1, "");
            table.getCellEditor().stopCellEditing();
        });
        assertTrue(day().foodLines.get(0).nutrients.isEmpty());
        assertEquals(-998f, day().totalNutrients.getValue(KCAL), 0f);
    }

    /** A press on a meal's arrow collapses it to one row that stands for all its lines. */
    @Test
    public void collapsedMealHidesItsLinesAndActsOnAllOfThem() throws Exception {
        edt(() -> {
            days().loadDay(date(15));
            select("Lunch");
            editor.addItems(entries(APPLE, BREAD, CHEESE));
            // The press lands 5 pixels inside column 0 of the Lunch row, where the meal's arrow is
            // drawn.
            Rectangle cell = table.getCellRect(row("Lunch"), 0, true);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, cell.x + 5, cell.y + 5, 1, false));
        });
        // -1 means no visible row carries the name, so the collapsed meal's lines are hidden.
        assertEquals(-1, onEdt(() -> row("Apple, raw")).intValue());
        edt(() -> {
            // A collapsed meal's row is named with its line count, here 3. Copy on it takes all
            // three lines.
            select("Lunch (3)");
            act("Copy");
            select("Dinner");
            act("Paste");
        });
        assertEquals("Apple, raw@Lunch Bread, whole-wheat@Lunch Cheddar cheese@Lunch Apple, raw@Dinner Bread, whole-wheat@Dinner Cheddar cheese@Dinner", lines());
        edt(() -> {
            select("Lunch (3)");
            // Delete on the collapsed row removes all three Lunch lines. Ctrl+Left then collapses
            // Dinner, the same as the arrow press.
            act("Delete");
            select("Dinner");
            ctrlKey(KeyEvent.VK_LEFT);
        });
        assertEquals("Apple, raw@Dinner Bread, whole-wheat@Dinner Cheddar cheese@Dinner", lines());
        assertEquals(-1, onEdt(() -> row("Apple, raw")).intValue());
        edt(() -> {
            select("Dinner (3)");
            // Ctrl+Right expands the meal again.
            ctrlKey(KeyEvent.VK_RIGHT);
        });
        // After expanding, the apple row must appear below the Dinner header.
        assertTrue(onEdt(() -> row("Apple, raw") > row("Dinner")));
    }

    // -- helpers

    interface Step {
        void run() throws Exception;
    }

    /**
     * Wraps a Step as a call that returns null, so it can run through onEdt.
     */
    private static void edt(Step step) throws Exception {
        onEdt(() -> {
            step.run();
            return null;
        });
    }

    private static DayController days() {
        return ServiceLocator.getDayController();
    }

    private static DailyJournal day() {
        return days().getDay();
    }

    private static Date date(int dayOfMonth) {
        // The month and year are fixed for this class, so each test picks only the day of the
        // month.
        return AppFixture.day(2031, 3, dayOfMonth);
    }

    /** The foods as a finder hands them to the table: id and name, no amount. */
    private static List entries(int... foodIds) {
        // The list is raw, as addItems receives it. Each entry has no qty or unit set.
        List foods = new ArrayList();
        for (int id : foodIds) {
            FoodEntry entry = new FoodEntry();
            entry.foodId = id;
            entry.name = ServiceLocator.getDatabase().getFood().getItem(id).name;
            foods.add(entry);
        }
        return foods;
    }

    private static FoodEntry linked(int foodId, float grams) {
        // applyNutrients is called after qty and unit are set, so it works from the grams given.
        FoodEntry entry = (FoodEntry) entries(foodId).get(0);
        entry.qty = grams;
        entry.unit = "g";
        entry.applyNutrients();
        return entry;
    }

    /** The day's lines as "name@meal" in list order. */
    private static String lines() throws Exception {
        return onEdt(() -> {
            StringBuilder s = new StringBuilder();
            // Entries are separated by single spaces, and a day with no lines gives "". A line
            // with an empty name shows as @Meal.
            for (FoodEntry line : day().foodLines) s.append(s.length() > 0 ? " " : "").append(line.name + "@" + meal(line.mealId));
            return s.toString();
        });
    }

    private static String meal(int mealId) {
        for (Object m : ServiceLocator.getDatabase().getMeal().findAll()) if (((Category) m).itemId == mealId) return ((Category) m).name;
        // An id with no matching meal shows as ? and the id, instead of failing.
        return "?" + mealId;
    }

    /** The view column of a foodViewColumns entry (-2 name, -1 quantity, else a nutrient id). */
    private static int column(int columnId) {
        // The view column is one past the id's index in the setting. For example, with ids {-2,
        // -1, 0}, the name is in view column 1, the quantity in 2 and kcal in 3.
        int[] ids = (int[]) ServiceLocator.getPreferenceManager().getPreference(DefaultSettings.foodViewColumns);
        for (int i = 0; i < ids.length; i++) if (ids[i] == columnId) return i + 1;
        throw new AssertionError("no column " + columnId);
    }

    private int row(String name) {
        // Only the name column is compared, and the first match wins; -1 if no row has the name.
        for (int r = 0; r < table.getRowCount(); r++) if (name.equals(table.getValueAt(r, column(-2)))) return r;
        return -1;
    }

    private void select(String name) {
        // For a name with no row, row gives -1, and JTable rejects that index with an
        // IllegalArgumentException.
        table.setRowSelectionInterval(row(name), row(name));
    }

    private void act(String name) {
        // Calls the editor's action of that name directly, with the name as the command string.
        editor.getActionMap().get(name).actionPerformed(new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, name));
    }

    private void ctrlKey(int keyCode) {
        // A key press with Ctrl held and no character, sent to the table's own key bindings.
        table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, keyCode, KeyEvent.CHAR_UNDEFINED));
    }

    private void editCell(String name, int columnId, String text) {
        // editCellAt opens the cell editor. Its component is then a text component whose text
        // stands in for typing.
        table.editCellAt(row(name), column(columnId));
        ((JTextComponent) table.getEditorComponent()).setText(text);
    }

    /** The values of the nutrient table showing outside the Day Summary panels, or null. */
    private static NutrientValues nutrientPopup() throws Exception {
        // Any NutrientTablePanel that is showing counts, except those inside a
        // ScrollableValuesPanel. The first such panel is the one read.
        for (NutrientTablePanel panel : findAll(null, NutrientTablePanel.class)) {
            if (panel.isShowing() && SwingUtilities.getAncestorOfClass(ScrollableValuesPanel.class, panel) == null) {
                // The values field is read through reflection; setAccessible lets this work
                // whatever its access modifier.
                Field values = NutrientTablePanel.class.getDeclaredField("values");
                values.setAccessible(true);
                return (NutrientValues) values.get(panel);
            }
        }
        return null;
    }

    /** Waits for the name completion to offer the item, then picks it. */
    private void chooseFromList(final Object item) throws Exception {
        // The list getMealList returns is the same one the name completion fills.
        final JList list = IngredientEditor.getMealList(editor);
        waitUntil(() -> {
            for (int i = 0; i < list.getModel().getSize(); i++) {
                Object o = list.getModel().getElementAt(i);
                // A string item matches a SortableItem by name; any other item must be the very
                // object in the list.
                if (o == item || o instanceof SortableItem && ((SortableItem) o).name.equals(item)) {
                    list.setSelectedIndex(i);
                    return true;
                }
            }
            return false;
        });
    }
}
