/*
 * Opens the food editor as the program does, either with the NewFood action or with the log's
 * EditFood after putting a line of the food on a day of January 2036, fills its tabs through
 * component lookups and checks what the database then holds. own adds a 100 g food straight
 * through the store and records its id in made. The @After method cancels any open editor, reloads
 * the day shown before the test and removes every food in made. stored reads through a fresh
 * RecipeDao, so the checks see the database rather than the store's cache. Tabs are reached by
 * position: 0 nutrients, 1 portions, 2 ingredients, 3 categories, 4 notes.
 */
package com;

import static com.AppFixture.*;
import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.zaldavik.ZaldaVik;
import com.zaldavik.view.FoodView;

/**
 * The food editor opened as the program opens it (Options > New Food, the log's
 * Edit Food), its tabs, and the trial's limit of 20 own foods. Days of 2036 belong to this class.
 * Own foods count against that limit in the whole test JVM, so each test removes what it made.
 */
public class FoodEditorTest {
    /**
     * KCAL is the nutrient index and also the row of the nutrient table; APPLE and BANANA are the
     * ids of stock foods that the tests read back as "Apple, raw" and banana.
     */
    private static final int KCAL = 0, APPLE = 1, BANANA = 2;
    private ZaldaVik app;
    private IngredientEditor log;
    private Date before;
    /**
     * Ids of own foods made by the running test, removed after it.
     */
    private final List<Integer> made = new ArrayList<Integer>();

    @Before
    public void showFoodLog() throws Exception {
        app = AppFixture.start();
        final FoodView view = (FoodView) showView(1);
        log = onEdt(() -> find(view, IngredientEditor.class));
        // The day shown before the test, reloaded afterwards so the next test starts on it.
        before = onEdt(() -> ServiceLocator.getDayController().getDate());
    }

    @After
    public void closeTheEditorAndRemoveOwnFoods() throws Exception {
        onEdt(() -> {
            // Cancels a dialog left open by a failed test, so the next test's waitFor does not
            // find it.
            for (FoodItemDialog dialog : findAll(null, FoodItemDialog.class)) dialog.cancelButton.doClick();
            ServiceLocator.getDayController().loadDay(before);
            return null;
        });
        // Removes the foods outside the event thread, once the dialogs are closed.
        for (int id : made) foods().removeItemById(id);
    }

    @Test
    public void newFoodWithPortionRecipeCategoryAndNotesIsSavedAndReadBack() throws Exception {
        // The folder's id is read from folderId after the insert, both to select it and to delete
        // it.
        final MenuFolder category = new MenuFolder(0, 0, "Test recipes", true);
        ServiceLocator.getDatabase().getFoodCategories().insert(category);
        final FoodItemDialog dialog = open(() -> app.getAction("NewFood").actionPerformed(null));
        try {
            onEdt(() -> {
                details(dialog, "Test apple toast", "150", "g");
                // Typed 999 kcal, which the recipe's ingredient totals must replace.
                edit(table(dialog, 0), KCAL, 1, "999");
                JTable portions = table(dialog, 1);
                edit(portions, 0, 0, "1");
                edit(portions, 0, 1, "slice");
                // Portion columns 0, 1, 3 and 4 take from-quantity, from-unit, to-quantity and
                // to-unit; column 2 is left alone.
                edit(portions, 0, 3, "40");
                edit(portions, 0, 4, "g");
                find(tab(dialog, 2), IngredientEditor.class).addItems(entries(APPLE));
                find(tab(dialog, 3), FoodCategoryTreePanel.class).selectCategory(category.folderId);
                // The button is matched by its text or its action command.
                button(tab(dialog, 3), "AddCategory").doClick();
                find(tab(dialog, 4), JTextComponent.class).setText("Test toast notes");
                dialog.okButton.doClick();
                return null;
            });
            // Recorded straight after OK, so @After removes the food even if an assertion below
            // fails.
            made.add(dialog.food.id);
            Food2 stored = stored(dialog.food.id);
            assertEquals("Test apple toast 150.0 g true Test toast notes", stored.name + " " + stored.qty + " " + stored.unit + " " + stored.added + " " + stored.notes);
            assertEquals("1.0 slice = 40.0 g", portion(stored));
            // The apple line was added with only an id and a name, and it is stored as 100 g.
            assertEquals("Apple, raw 100.0 g", ingredient(stored));
            // a recipe's nutrients are its ingredients' totals, not the values typed before
            assertEquals(52f, stored.nutrientValues.getValue(KCAL), 0.001f);
            assertEquals("[" + category.folderId + "]", ServiceLocator.getDatabase().getFoodCategories().findIdsByItem(stored.id).toString());
            assertTrue(foods().hasItem("Test apple toast"));
        } finally {
            // @After does not touch categories, so the links and the test folder are removed here.
            ServiceLocator.getDatabase().getFoodCategories().deleteByItemId(dialog.food.id);
            ServiceLocator.getDatabase().getFoodCategories().deleteById(category.folderId);
        }
    }

    @Test
    public void editFoodFromTheLogRenamesItAndStoresTypedNutrients() throws Exception {
        final Food2 food = own("Test plain", 100);
        // Day 10 of January 2036; each editing test uses a day of its own.
        final FoodItemDialog dialog = editFromLog(food, 10);
        onEdt(() -> {
            details(dialog, "Test plain edited", "100", "g");
            edit(table(dialog, 0), KCAL, 1, "120");
            dialog.okButton.doClick();
            return null;
        });
        Food2 stored = stored(food.id);
        assertEquals("Test plain edited", stored.name);
        assertEquals(120f, stored.nutrientValues.getValue(KCAL), 0.001f);
        assertTrue(foods().hasItem("Test plain edited"));
        // The rename replaces the old name in the store, and does not add a second name.
        assertFalse(foods().hasItem("Test plain"));
    }

    @Test
    public void aRecipesNutrientsComeFromItsIngredientsAndCannotBeTyped() throws Exception {
        final Food2 food = own("Test recipe", 100);
        food.ingredients.addAll(entries(APPLE));
        // Storing the food with an ingredient makes it a recipe before the editor opens.
        foods().replaceItem(food);
        final FoodItemDialog dialog = editFromLog(food, 13);
        final JTable nutrients = onEdt(() -> table(dialog, 0));
        for (int row = 0; row < nutrients.getRowCount(); row++) {
            // Column 1 holds the amount and column 3 the %DV; neither may be edited in any row of
            // a recipe.
            assertFalse(nutrients.isCellEditable(row, 1));
            assertFalse("%DV of row " + row, nutrients.isCellEditable(row, 3));
        }
    }

    @Test
    public void copyFillsEverythingButTheNameFromAnotherFood() throws Exception {
        final Food2 food = own("Test copy target", 100);
        final FoodItemDialog dialog = editFromLog(food, 11);
        later(() -> button(dialog, "Copy...").doClick());
        final FoodFinderDialog finder = waitFor(FoodFinderDialog.class);
        final SearchPanel search = onEdt(() -> find(finder, SearchPanel.class));
        // a name that is no stored name selects the best match, the first row
        onEdt(() -> { search.searchField.setText("banana"); return null; });
        // Polled, because the selection reaches the banana id only after the search has run.
        waitUntil(() -> search.getSelectedId() == BANANA);
        onEdt(() -> { finder.okButton.doClick(); return null; });
        waitUntil(() -> !finder.isShowing());
        // Copy fills everything but the name, which keeps the target's own text.
        assertEquals("Test copy target", onEdt(() -> find(dialog, JTextField.class).getText()));
        assertEquals(89f, dialog.food.nutrientValues.getValue(KCAL), 0.001f);
        // The banana's single portion, 1 piece of 118 g, is copied as well.
        assertEquals("1.0 piece = 118.0 g", portion(dialog.food));
        onEdt(() -> { dialog.okButton.doClick(); return null; });
        // the copy keeps the food one's own, so it still counts against the trial's limit
        assertTrue(foods().getItems().contains(Integer.valueOf(food.id)));
        assertEquals(89f, stored(food.id).nutrientValues.getValue(KCAL), 0.001f);
    }

    @Test
    public void deleteFoodRemovesItAndItsCategoryLinks() throws Exception {
        final Food2 food = own("Test doomed", 100);
        // Links the food to folder 0, so the delete must also remove a category link.
        ServiceLocator.getDatabase().getFoodCategories().addItem(0, food.id);
        final FoodItemDialog dialog = editFromLog(food, 12);
        later(() -> button(dialog, "Delete Food...").doClick());
        assertEquals("Delete 'Test doomed' from database?", answer(JOptionPane.YES_OPTION));
        waitUntil(() -> !dialog.isShowing());
        // The dialog reports the deletion through its result code.
        assertEquals(FoodItemDialog.deleteResultCode, dialog.result);
        assertNull(stored(food.id));
        assertFalse(foods().hasItem("Test doomed"));
        assertTrue(ServiceLocator.getDatabase().getFoodCategories().findIdsByItem(food.id).isEmpty());
    }

    /** A short name, a name already stored and a zero quantity each keep the dialog open. */
    @Test
    public void invalidNameOrQuantityIsRefused() throws Exception {
        final FoodItemDialog dialog = open(() -> app.getAction("NewFood").actionPerformed(null));
        // Five characters with the spaces but only two letters, and refused, so the length is
        // judged without the spaces.
        assertEquals("Food name must be longer than 2 characters", ok(dialog, "  ab ", "100"));
        assertEquals("Food 'Apple, raw' already exists in database", ok(dialog, "Apple, raw", "100"));
        // Each refusal leaves the dialog open, so the same dialog is reused for the next try.
        assertEquals("Quantity must be greater than 0", ok(dialog, "Test nothing", "0"));
        assertTrue(onEdt(() -> dialog.isShowing()));
        assertFalse(foods().hasItem("Test nothing"));
    }

    @Test
    public void theTwentyFirstOwnFoodIsRefusedWhileUnregistered() throws Exception {
        // The limit applies only while the license is unregistered.
        assertFalse(app.getLicense().registered);
        while (foods().getItems().size() < 20) own("Test trial " + made.size(), 50);
        final FoodItemDialog dialog = open(() -> app.getAction("NewFood").actionPerformed(null));
        assertEquals("Can only create 20 new foods in trial version.", ok(dialog, "Test one too many", "100"));
        assertTrue(onEdt(() -> dialog.isShowing()));
        assertFalse(foods().hasItem("Test one too many"));
        // The refused food is not added, so the count stays at 20.
        assertEquals(20, foods().getItems().size());
    }

    // -- helpers

    private static ItemStore2 foods() {
        return ServiceLocator.getDatabase().getFood();
    }

    /** The food as the database holds it, read without the store's cache. */
    private static Food2 stored(int id) {
        // A new RecipeDao on the "Food" table and the database's own connection, so nothing comes
        // from the store's cache.
        return new RecipeDao(ServiceLocator.getDatabase(), ServiceLocator.getDatabase().connection, "Food").getItem(id);
    }

    /** An own food as the data layer stores one: 100 g with the given energy. */
    private Food2 own(String name, float kcal) {
        Food2 food = new Food2();
        food.name = name;
        food.qty = 100;
        food.unit = "g";
        food.nutrientValues.setValue(KCAL, kcal);
        // addItem gives the food its id, which is read straight afterwards.
        foods().addItem(food);
        made.add(food.id);
        return food;
    }

    private static FoodItemDialog open(Runnable opener) throws Exception {
        later(opener);
        return waitFor(FoodItemDialog.class);
    }

    /** Puts a line of the food on a day of January 2036 and opens it with the log's Edit Food. */
    private FoodItemDialog editFromLog(final Food2 food, final int dayOfMonth) throws Exception {
        onEdt(() -> {
            ServiceLocator.getDayController().loadDay(day(2036, 1, dayOfMonth));
            // Adds the food as a line of the log on that day.
            log.addItems(entries(food.id));
            return null;
        });
        // The event's source is the log, as it is when the log's own Edit Food is used.
        return open(() -> log.getActionMap().get("EditFood").actionPerformed(new ActionEvent(log, 0, "EditFood")));
    }

    private static void details(FoodItemDialog dialog, String name, String qty, String unit) {
        // The first text field is the name and the second the quantity; the only combo box is the
        // unit.
        List<JTextField> fields = findAll(dialog, JTextField.class);
        fields.get(0).setText(name);
        fields.get(1).setText(qty);
        find(dialog, JComboBox.class).setSelectedItem(unit);
    }

    /** Presses OK with the name and quantity and returns the message that refuses them. */
    private static String ok(final FoodItemDialog dialog, final String name, final String qty) throws Exception {
        onEdt(() -> { details(dialog, name, qty, "g"); return null; });
        later(() -> dialog.okButton.doClick());
        // The refusal is shown in a message, which answer closes with OK and returns.
        return answer(JOptionPane.OK_OPTION);
    }

    /** Shows the editor's tab, as a click on it does, and returns it. */
    private static Container tab(FoodItemDialog dialog, int index) {
        JTabbedPane tabs = find(dialog, JTabbedPane.class);
        // Selecting the tab shows it, so its content can be found inside the selected component.
        tabs.setSelectedIndex(index);
        return (Container) tabs.getSelectedComponent();
    }

    private static JTable table(FoodItemDialog dialog, int tabIndex) {
        return find(tab(dialog, tabIndex), JTable.class);
    }

    /** Types the text into the cell's editor (or picks it in its unit list) and ends the edit. */
    private static void edit(JTable table, int row, int column, String text) {
        // Starts the edit so the table creates the cell's editor component.
        table.editCellAt(row, column);
        if (table.getEditorComponent() instanceof JComboBox) {
            JComboBox combo = (JComboBox) table.getEditorComponent();
            // An editable combo box takes the text in its editor; a fixed one selects the matching
            // item.
            if (combo.isEditable()) combo.getEditor().setItem(text);
            else combo.setSelectedItem(text);
        } else {
            ((JTextComponent) table.getEditorComponent()).setText(text);
        }
        // Stopping the edit commits the value to the table model.
        if (table.isEditing()) table.getCellEditor().stopCellEditing();
    }

    private static AbstractButton button(Container c, String textOrCommand) {
        for (AbstractButton b : findAll(c, AbstractButton.class)) if (textOrCommand.equals(b.getText()) || textOrCommand.equals(b.getActionCommand())) return b;
        // Fails the test when no button matches.
        throw new AssertionError("no button " + textOrCommand);
    }

    /**
     * Each line carries only the food's id and its stored name; the log or editor fills in the
     * rest.
     */
    private static List entries(int... foodIds) {
        List lines = new ArrayList();
        for (int id : foodIds) {
            FoodEntry entry = new FoodEntry();
            entry.foodId = id;
            entry.name = foods().getItem(id).name;
            lines.add(entry);
        }
        return lines;
    }

    private static String portion(Food2 food) {
        UnitConversion p = (UnitConversion) food.portions.get(0);
        // A single portion is written as "from = to"; any other count prints the whole list so a
        // failing check shows it.
        return food.portions.size() == 1 ? p.fromQty + " " + p.fromUnit + " = " + p.toQty + " " + p.toUnit : food.portions.toString();
    }

    private static String ingredient(Food2 food) {
        FoodEntry line = (FoodEntry) food.ingredients.get(0);
        // A single ingredient is written as name, quantity and unit; any other count prints the
        // whole list.
        return food.ingredients.size() == 1 ? line.name + " " + line.qty + " " + line.unit : food.ingredients.toString();
    }
}
