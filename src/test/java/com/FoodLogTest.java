package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.zaldavik.ZaldaVik;
import com.zaldavik.view.FoodView;

/**
 * The Food Log as the program shows it (view list entry 1), driven through the IngredientEditor
 * that FoodView built: its table, cell editors and action map. Each test works on its own day of
 * 2031. By name order, the first name typed into the log's table is in foodTypedIntoAMeal...
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FoodLogTest {
    private static final int KCAL = 0, APPLE = 1, BREAD = 3, CHEESE = 10;
    private FoodView view;
    private IngredientEditor editor;
    private JTable table;
    private Date before;

    @Before
    public void showFoodLog() throws Exception {
        final ZaldaVik app = AppFixture.start();
        AppFixture.onEdt(() -> {
            before = registry().getDate();
            ZaldaVik.getViewList(app).setSelectedIndex(1);
            view = find(app, FoodView.class);
            editor = find(view, IngredientEditor.class);
            table = IngredientEditor.getTable(editor);
            return null;
        });
    }

    @After
    public void backToTheFormerDay() throws Exception {
        AppFixture.onEdt(() -> {
            editor.commitEdit();
            act("ExpandAll");
            registry().loadDay(before);
            return null;
        });
    }

    @Test
    public void foodTypedIntoAMealWithAmountAndUnitChangesTheDayTotalsAndIsSavedWithTheDay() throws Exception {
        AppFixture.onEdt(() -> {
            registry().loadDay(date(10));
            typeIntoMeal("Breakfast", "appl");
            return null;
        });
        chooseFromList("Apple, raw");
        AppFixture.onEdt(() -> {
            table.getCellEditor().stopCellEditing();
            editCell("Apple, raw", -1, "2");
            IngredientEditor.getMealList(editor).setSelectedValue("piece", false);
            return table.getCellEditor().stopCellEditing();
        });
        FoodEntry line = day().foodLines.get(0);
        assertEquals("Breakfast Apple, raw=1 2.0 piece", meal(line.mealId) + " " + line.name + "=" + line.foodId + " " + line.qty + " " + line.unit);
        // 2 pieces of 182 g at 52 kcal per 100 g, in the day and in the view's total row
        assertEquals(189.28f, day().totalNutrients.getValue(KCAL), 0.01f);
        assertEquals(189.28f, editor.totals.getValue(KCAL), 0.01f);
        AppFixture.onEdt(() -> {
            registry().nextDay();
            registry().previousDay();
            return null;
        });
        assertEquals(line, day().foodLines.get(0));
        assertEquals(1, day().foodLines.size());
    }

    @Test
    public void cutPasteMoveDeleteClearAndExpandARecipeEditTheDay() throws Exception {
        final Food2 recipe = new Food2();
        recipe.name = "H12 cheese toast";
        recipe.qty = 100;
        recipe.unit = "g";
        recipe.ingredients.add(linked(BREAD, 50));
        recipe.ingredients.add(linked(CHEESE, 50));
        recipe.nutrientValues.setValue(KCAL, 325);
        AppFixture.onEdt(() -> {
            ServiceLocator.getDatabase().getFood().addItem(recipe);
            return null;
        });
        try {
            AppFixture.onEdt(() -> {
                registry().loadDay(date(11));
                select("Breakfast");
                editor.addItems(entries(APPLE, BREAD));
                select("Bread, whole-wheat");
                act("Cut");
                select("Lunch");
                act("Paste");
                return null;
            });
            assertEquals("Apple, raw@Breakfast Bread, whole-wheat@Lunch", lines());
            AppFixture.onEdt(() -> act("MoveUp"));
            assertEquals("Apple, raw@Breakfast Bread, whole-wheat@Breakfast", lines());
            AppFixture.onEdt(() -> {
                act("Delete");
                select("Apple, raw");
                return act("ClearLines");
            });
            assertEquals("@Breakfast", lines());
            assertEquals(-998f, day().totalNutrients.getValue(KCAL), 0f);
            AppFixture.onEdt(() -> {
                select("Dinner");
                List foods = entries(recipe.id);
                ((FoodEntry) foods.get(0)).qty = 200;
                ((FoodEntry) foods.get(0)).unit = "g";
                editor.addItems(foods);
                return act("ExpandIngredients");
            });
            // 200 g of the recipe become its ingredients at twice their amounts, in its meal
            assertEquals("@Breakfast Bread, whole-wheat@Dinner Cheddar cheese@Dinner", lines());
            assertEquals(100f, day().foodLines.get(1).qty, 0f);
            assertEquals(650f, day().totalNutrients.getValue(KCAL), 0.01f);
        } finally {
            AppFixture.onEdt(() -> {
                ServiceLocator.getDatabase().getFood().removeItemAt(recipe.id);
                return null;
            });
        }
    }

    @Test
    public void undoAndRedoRestoreTheDay() throws Exception {
        AppFixture.onEdt(() -> {
            registry().loadDay(date(12));
            select("Lunch");
            editor.addItems(entries(APPLE, BREAD));
            select("Apple, raw");
            return act("Delete");
        });
        assertEquals("Bread, whole-wheat@Lunch", lines());
        AppFixture.onEdt(() -> {
            view.undoItem.actionPerformed(null);
            return null;
        });
        assertEquals("Apple, raw@Lunch Bread, whole-wheat@Lunch", lines());
        assertEquals(299f, day().totalNutrients.getValue(KCAL), 0.01f);
        AppFixture.onEdt(() -> {
            view.undoItem.actionPerformed(null);
            return null;
        });
        assertEquals("", lines());
        AppFixture.onEdt(() -> {
            view.redoItem.actionPerformed(null);
            view.redoItem.actionPerformed(null);
            return null;
        });
        assertEquals("Bread, whole-wheat@Lunch", lines());
        assertEquals(247f, day().totalNutrients.getValue(KCAL), 0.01f);
        // undo on another day goes back to the day of the edit first
        AppFixture.onEdt(() -> {
            registry().nextDay();
            view.undoItem.actionPerformed(null);
            return null;
        });
        assertEquals(date(12), registry().getDate());
        assertEquals("Apple, raw@Lunch Bread, whole-wheat@Lunch", lines());
    }

    /** A name the database lacks makes a free-text line whose nutrients are typed in. */
    @Test
    public void freeTextLineDropsTheFoodAndTakesTypedNutrients() throws Exception {
        AppFixture.onEdt(() -> {
            registry().loadDay(date(13));
            select("Snacks");
            editor.addItems(entries(APPLE));
            editCell("Apple, raw", -2, "H12 grandma's pie");
            return null;
        });
        chooseFromList(IngredientEditor.TYPED_TEXT_ITEM);
        AppFixture.onEdt(() -> table.getCellEditor().stopCellEditing());
        FoodEntry line = day().foodLines.get(0);
        assertEquals(-998, line.foodId);
        assertTrue(line.nutrients.isEmpty());
        assertEquals(-998f, day().totalNutrients.getValue(KCAL), 0f);
        AppFixture.onEdt(() -> {
            editCell("H12 grandma's pie", KCAL, "310");
            return table.getCellEditor().stopCellEditing();
        });
        line = day().foodLines.get(0);
        assertEquals(310f, line.nutrients.getValue(KCAL), 0f);
        assertEquals(310f, day().totalNutrients.getValue(KCAL), 0f);
        AppFixture.onEdt(() -> {
            registry().nextDay();
            registry().previousDay();
            return null;
        });
        assertEquals(line, day().foodLines.get(0));
    }

    /** Another amount and unit recompute a linked line; a cleared amount drops its nutrients. */
    @Test
    public void amountAndUnitChangesRecomputeTheLine() throws Exception {
        AppFixture.onEdt(() -> {
            registry().loadDay(date(14));
            select("Dinner");
            editor.addItems(entries(BREAD));
            editCell("Bread, whole-wheat", -1, "3");
            IngredientEditor.getMealList(editor).setSelectedValue("slice", false);
            return table.getCellEditor().stopCellEditing();
        });
        assertEquals(3 * 28 * 2.47f, day().totalNutrients.getValue(KCAL), 0.01f);
        AppFixture.onEdt(() -> {
            editCell("Bread, whole-wheat", -1, "");
            return table.getCellEditor().stopCellEditing();
        });
        assertTrue(day().foodLines.get(0).nutrients.isEmpty());
        assertEquals(-998f, day().totalNutrients.getValue(KCAL), 0f);
    }

    /**
     * A press on the arrow of a meal collapses it to one row that stands for its lines; Ctrl+Right
     * on it expands it again.
     */
    @Test
    public void collapsedMealHidesItsLinesAndActsOnAllOfThem() throws Exception {
        AppFixture.onEdt(() -> {
            registry().loadDay(date(15));
            select("Lunch");
            editor.addItems(entries(APPLE, BREAD, CHEESE));
            Rectangle cell = table.getCellRect(row("Lunch"), 0, true);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, cell.x + 5, cell.y + 5, 1, false));
            return null;
        });
        assertEquals(-1, AppFixture.onEdt(() -> row("Apple, raw")).intValue());
        AppFixture.onEdt(() -> {
            select("Lunch (3)");
            act("Copy");
            select("Dinner");
            return act("Paste");
        });
        assertEquals("Apple, raw@Lunch Bread, whole-wheat@Lunch Cheddar cheese@Lunch Apple, raw@Dinner Bread, whole-wheat@Dinner Cheddar cheese@Dinner", lines());
        AppFixture.onEdt(() -> {
            select("Lunch (3)");
            act("Delete");
            select("Dinner");
            table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
        assertEquals("Apple, raw@Dinner Bread, whole-wheat@Dinner Cheddar cheese@Dinner", lines());
        assertEquals(-1, AppFixture.onEdt(() -> row("Apple, raw")).intValue());
        AppFixture.onEdt(() -> {
            select("Dinner (3)");
            table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
        assertTrue(AppFixture.onEdt(() -> row("Apple, raw") > row("Dinner")));
    }

    // -- helpers

    private static DayController registry() {
        return ServiceLocator.getRegistry();
    }

    private static DailyJournal day() {
        return registry().getDay();
    }

    private static Date date(int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2031, Calendar.MARCH, dayOfMonth);
        return c.getTime();
    }

    private static <T> T find(Container parent, Class<T> type) {
        for (Component c : parent.getComponents()) {
            if (type.isInstance(c)) return type.cast(c);
            T found = c instanceof Container ? find((Container) c, type) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** The foods as a finder hands them to the table: id and name, no amount. */
    private static List entries(int... foodIds) {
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
        FoodEntry entry = (FoodEntry) entries(foodId).get(0);
        entry.qty = grams;
        entry.unit = "g";
        entry.applyNutrients();
        return entry;
    }

    /** The day's lines as "name@meal" in list order. */
    private static String lines() throws Exception {
        return AppFixture.onEdt(() -> {
            StringBuilder s = new StringBuilder();
            for (FoodEntry line : day().foodLines) s.append(s.length() > 0 ? " " : "").append(line.name + "@" + meal(line.mealId));
            return s.toString();
        });
    }

    private static String meal(int mealId) {
        for (Object m : ServiceLocator.getDatabase().getMeal().findAll()) {
            if (((Category) m).itemId == mealId) return ((Category) m).name;
        }
        return "?" + mealId;
    }

    /** The view column showing the foodViewColumns entry (-2 name, -1 quantity, else a nutrient). */
    private static int column(int columnId) {
        int[] ids = (int[]) ServiceLocator.getNutrientSet().getPreference(DefaultSettings.foodViewColumns);
        for (int i = 0; i < ids.length; i++) if (ids[i] == columnId) return i + 1;
        throw new AssertionError("no column " + columnId);
    }

    private int row(String name) {
        for (int r = 0; r < table.getRowCount(); r++) if (name.equals(table.getValueAt(r, column(-2)))) return r;
        return -1;
    }

    private void select(String name) {
        int r = row(name);
        table.setRowSelectionInterval(r, r);
    }

    private Object act(String name) {
        editor.getActionMap().get(name).actionPerformed(new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, name));
        return null;
    }

    /** A letter typed on a meal row starts a new line there, with its name in edit. */
    private void typeIntoMeal(String meal, String text) {
        select(meal);
        table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a'));
        ((JTextComponent) table.getEditorComponent()).setText(text);
    }

    private void editCell(String name, int columnId, String text) {
        table.editCellAt(row(name), column(columnId));
        ((JTextComponent) table.getEditorComponent()).setText(text);
    }

    /** Waits for the name completion to offer the item, then picks it. */
    private void chooseFromList(final Object item) throws Exception {
        final JList list = IngredientEditor.getMealList(editor);
        AppFixture.waitUntil(() -> {
            for (int i = 0; i < list.getModel().getSize(); i++) {
                Object o = list.getModel().getElementAt(i);
                if (o == item || o instanceof SortableItem && ((SortableItem) o).name.equals(item)) {
                    list.setSelectedIndex(i);
                    return true;
                }
            }
            return false;
        });
    }
}
