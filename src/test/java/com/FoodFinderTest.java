/*
 * Exercises each Finder tab of the Food Log and the way its foods reach the log. finder selects a
 * tab of the tab pane that also holds Favorites and waits for the tab's ParameterPanel to report
 * loaded before it looks for the finder inside. Lines go to the meal chosen with selectMeal,
 * finder commands run through each component's ActionMap with act, and drop copies the selected
 * log rows through a private Clipboard into the target's TransferHandler. lines reads the day back
 * as name@meal. eat and uneat put and remove food on days before today for the History tests, and
 * @After reloads the day shown before each test.
 */
package com;

import static com.AppFixture.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.zaldavik.view.FoodView;
import com.zaldavik.view.foodview.finder.FoodCategoryTreeFinder;
import com.zaldavik.view.foodview.finder.FoodFavoriteFinder;
import com.zaldavik.view.foodview.finder.FoodHistoryFinder;
import com.zaldavik.view.foodview.finder.FoodMenuFinder;
import com.zaldavik.view.foodview.finder.FoodNameFinder;

/**
 * The Finder tabs of the Food Log, loaded as FoodView loads them, each
 * adding its foods to the log. Days of 2035 belong to this class; History needs days before today.
 */
public class FoodFinderTest {
    /**
     * Ids of stock foods, whose names the assertions spell out.
     */
    private static final int APPLE = 1, BANANA = 2, EGG = 5, CHEESE = 10, SALMON = 12;
    private FoodView view;
    private IngredientEditor log;
    private Date before;

    @Before
    public void showFoodLog() throws Exception {
        AppFixture.start();
        view = (FoodView) showView(1);
        log = onEdt(() -> find(view, IngredientEditor.class));
        // The day shown before the test, reloaded after it.
        before = onEdt(() -> days().getDate());
    }

    @After
    public void backToTheFormerDay() throws Exception {
        onEdt(() -> { days().loadDay(before); return null; });
    }

    @Test
    public void searchFindsAFoodByWordsOfItsNameAndEnterAddsItToTheLog() throws Exception {
        final FoodNameFinder search = finder("Search", FoodNameFinder.class);
        // The two words each match part of "Apple, raw" and are given in the opposite order.
        onEdt(() -> { days().loadDay(day(2035, 1, 10)); selectMeal("Lunch"); search.searchField.setText("ra app"); return null; });
        // Polled until the search has run; two marker rows come before the matching food.
        waitUntil(() -> "[Unlinked food, New food..., Apple, raw]".equals(names(search.resultList)));
        // Select adds the chosen result to the Lunch meal selected in the log.
        onEdt(() -> act(search.resultList, "Select"));
        assertEquals("Apple, raw@Lunch", lines());
    }

    @Test
    public void logLinesDroppedOnFavoritesBecomeFavoritesThatAddToTheLog() throws Exception {
        final FoodFavoriteFinder favorites = finder("Favorites", FoodFavoriteFinder.class);
        final JList list = onEdt(() -> find(favorites, ClickableList.class));
        onEdt(() -> {
            days().loadDay(day(2035, 1, 11));
            selectMeal("Breakfast");
            log.addItems(entries(CHEESE));
            // Drops the log's selected rows, here the cheddar just added, onto the favorites list.
            return drop(IngredientEditor.getTable(log), list);
        });
        try {
            assertEquals("[Cheddar cheese]", onEdt(() -> names(list)));
            onEdt(() -> { selectMeal("Dinner"); list.setSelectedIndex(0); return act(list, "Select"); });
            // The breakfast line from before and the dinner line from the favorite.
            assertEquals("Cheddar cheese@Breakfast Cheddar cheese@Dinner", lines());
        } finally {
            // The favorite is deleted even if a check fails, so later runs start without it.
            onEdt(() -> { list.setSelectedIndex(0); return act(list, "Delete"); });
        }
        assertEquals("[]", onEdt(() -> names(list)));
        // The deletion must reach the database, not only the list.
        assertFalse(ServiceLocator.getDatabase().getFoodFavorites().containsId(CHEESE));
    }

    @Test
    public void historyOffersTheFoodsOfAPreviousDayForAddDayAndGoToDay() throws Exception {
        final Date past = eat(9, BANANA);
        try {
            final FoodHistoryFinder history = finder("History", FoodHistoryFinder.class);
            final JTree tree = onEdt(() -> find(history, JTree.class));
            // Child 8 of the root is the node the test expects for the day eaten nine days back.
            final TreePath dayNode = new TreePath(new Object[] {tree.getModel().getRoot(), ((TreeNode) tree.getModel().getRoot()).getChildAt(8)});
            onEdt(() -> {
                days().loadDay(day(2035, 1, 12));
                tree.expandPath(dayNode);
                tree.setSelectionPath(dayNode);
                // addDay copies the selected past day's foods into 12 January 2035.
                history.addDay();
                return null;
            });
            assertEquals("Banana, raw@Dinner", lines());
            // Node 8 lists the meal header and then its food.
            assertEquals("[Dinner, Banana, raw]", onEdt(() -> children(tree, 8)));
            // Node 10 also shows the food, as it falls within its range of days.
            assertTrue(onEdt(() -> children(tree, 10)).contains("Banana, raw"));
            onEdt(() -> { history.gotoSelectedDay(); return null; });
            // gotoSelectedDay loads the past day, which equals the start-of-day date from eat.
            assertEquals(past, days().getDate());
        } finally {
            uneat(past);
        }
    }

    /** A day saved on the first day of "Last 10 Days" refreshes that node, as the other days do. */
    @Test
    public void lastTenDaysFollowsTheSaveOfItsFirstDay() throws Exception {
        final FoodHistoryFinder history = finder("History", FoodHistoryFinder.class);
        final JTree tree = onEdt(() -> find(history, JTree.class));
        // Ten days back is the first day of "Last 10 Days", node 10.
        final Date first = eat(10, SALMON);
        try {
            assertTrue(onEdt(() -> children(tree, 10)).contains("Salmon, baked"));
        } finally {
            uneat(first);
        }
    }

    @Test
    public void manageFavoritesLoadsTheFoodsEatenOftenLately() throws Exception {
        NamedItemDao stored = ServiceLocator.getDatabase().getFoodFavorites();
        final List<Object> favoritesBefore = new ArrayList<Object>();
        // Serial numbers of the favorites before the test, so the cleanup removes only those it
        // added.
        for (Object item : stored.listByName()) favoritesBefore.add(((SortableItem) item).serialNumber);
        List<Date> eaten = new ArrayList<Date>();
        // Egg on four days, two to five days back, to make it a food eaten often lately.
        for (int daysAgo = 2; daysAgo <= 5; daysAgo++) eaten.add(eat(daysAgo, EGG));
        final FoodFavoriteFinder favorites = finder("Favorites", FoodFavoriteFinder.class);
        final JList list = onEdt(() -> find(favorites, ClickableList.class));
        try {
            // The favorites' toolbar button opens the manage dialog.
            later(() -> find(favorites, ToolbarButton.class).doClick());
            final ManageFoodFavoritesDialog manage = waitFor(ManageFoodFavoritesDialog.class);
            onEdt(() -> {
                // Load fills the favorites from recent eating; the dialog is closed straight
                // afterwards.
                for (JButton b : findAll(manage, JButton.class)) if ("Load".equals(b.getText())) { b.doClick(); break; }
                manage.closeButton.doClick();
                return null;
            });
            assertTrue(onEdt(() -> names(list)).contains("Egg, whole, boiled"));
        } finally {
            // Removes only the new favorites and the days eaten here, even if a check fails.
            for (Object item : stored.listByName()) if (!favoritesBefore.contains(((SortableItem) item).serialNumber)) stored.removeById(((SortableItem) item).serialNumber);
            for (Date date : eaten) uneat(date);
        }
    }

    @Test
    public void cutAndPasteMovesAFoodToAnotherCategory() throws Exception {
        TreeNodeDao store = ServiceLocator.getDatabase().getFoodCategories();
        final MenuFolder from = new MenuFolder(0, 0, "Test from", true), to = new MenuFolder(0, 0, "Test to", true);
        store.insert(from);
        store.insert(to);
        // The apple starts in the "from" folder.
        store.addItem(from.folderId, APPLE);
        final FoodCategoryTreeFinder categories = finder("Categories", FoodCategoryTreeFinder.class);
        try {
            onEdt(() -> {
                // The folders were inserted behind the tree, so it is reloaded to show them.
                categories.reloadTree();
                // Expanding "Test from" puts the apple's row in the tree.
                categories.tree.expandRow(rowOf(categories.tree, "Test from"));
                categories.tree.setSelectionRow(rowOf(categories.tree, "Apple, raw"));
                act(categories.tree, "Cut");
                categories.tree.setSelectionRow(rowOf(categories.tree, "Test to"));
                return act(categories.tree, "Paste");
            });
            // The "from" folder is left empty and "to" holds id 1, the apple.
            assertEquals("[] [1]", store.findItemIds(from.folderId) + " " + store.findItemIds(to.folderId));
        } finally {
            // Both links are deleted, whichever folder the apple ended in.
            store.deleteItem(to.folderId, APPLE);
            store.deleteItem(from.folderId, APPLE);
            store.deleteById(from.folderId);
            store.deleteById(to.folderId);
            onEdt(() -> { categories.reloadTree(); return null; });
        }
    }

    @Test
    public void aNewMenuIsSavedAndAddedToTheLog() throws Exception {
        final FoodMenuFinder menus = finder("Menus", FoodMenuFinder.class);
        final JTree tree = onEdt(() -> find(menus, JTree.class));
        // The menu dialog is opened with later and then awaited with waitFor.
        later(() -> FoodMenuFinder.handleNewMenu(menus));
        final FoodMenuDialog dialog = waitFor(FoodMenuDialog.class);
        onEdt(() -> {
            find(dialog, JTextField.class).setText("Test fruit plate");
            IngredientEditor lines = find(dialog, IngredientEditor.class);
            // Row 0 of the new menu is deleted first, so the menu ends with just the apple and the
            // banana.
            IngredientEditor.getTable(lines).setRowSelectionInterval(0, 0);
            act(lines, "Delete");
            lines.addItems(entries(APPLE, BANANA));
            dialog.okButton.doClick();
            return null;
        });
        try {
            onEdt(() -> {
                days().loadDay(day(2035, 1, 13));
                selectMeal("Snacks");
                tree.setSelectionRow(rowOf(tree, "Test fruit plate"));
                // Selecting the menu in the tree adds all its lines to the Snacks meal.
                return act(tree, "Select");
            });
            assertEquals("Apple, raw@Snacks Banana, raw@Snacks", lines());
        } finally {
            // The menu is selected again before it is deleted.
            onEdt(() -> { tree.setSelectionRow(rowOf(tree, "Test fruit plate")); FoodMenuFinder.handleDeleteMenu(menus); return null; });
        }
        assertFalse(ServiceLocator.getDatabase().getFoodMenu().existsByName("Test fruit plate"));
    }

    @Test
    public void aNewCategoryTakesDroppedLogFoodsThatAddToTheLog() throws Exception {
        final FoodCategoryTreeFinder categories = finder("Categories", FoodCategoryTreeFinder.class);
        // Row 0 is selected as the parent, and New opens a name dialog.
        later(() -> { categories.tree.setSelectionRow(0); act(categories.tree, "New"); });
        final NameEntryDialog name = waitFor(NameEntryDialog.class);
        onEdt(() -> { find(name, JTextField.class).setText("Test snacks"); name.okButton.doClick(); return null; });
        onEdt(() -> {
            days().loadDay(day(2035, 1, 14));
            selectMeal("Lunch");
            log.addItems(entries(BANANA));
            categories.tree.setSelectionRow(rowOf(categories.tree, "Test snacks"));
            // Drops the banana line onto the new category, which is selected.
            return drop(IngredientEditor.getTable(log), categories.tree);
        });
        try {
            onEdt(() -> {
                categories.tree.expandRow(rowOf(categories.tree, "Test snacks"));
                categories.tree.setSelectionRow(rowOf(categories.tree, "Banana, raw"));
                selectMeal("Dinner");
                // The banana, now shown under the category, is added again at dinner.
                return act(categories.tree, "Select");
            });
            assertEquals("Banana, raw@Lunch Banana, raw@Dinner", lines());
        } finally {
            onEdt(() -> {
                categories.tree.setSelectionRow(rowOf(categories.tree, "Banana, raw"));
                // Removes the banana's link first and the empty category after it.
                categories.deleteSelected();
                categories.tree.setSelectionRow(rowOf(categories.tree, "Test snacks"));
                categories.deleteSelected();
                return null;
            });
        }
        // rowOf gives -1 once the category no longer shows.
        assertEquals(-1, (int) onEdt(() -> rowOf(categories.tree, "Test snacks")));
    }

    // -- helpers

    private static DayController days() {
        return ServiceLocator.getDayController();
    }

    /** Shows the Finder tab and waits for its ParameterPanel to load the finder on first paint. */
    private <T extends Component> T finder(final String tab, final Class<T> type) throws Exception {
        final ParameterPanel panel = onEdt(() -> {
            for (JTabbedPane tabs : findAll(view, JTabbedPane.class)) {
                int i = tabs.indexOfTab(tab);
                // A tab is taken only from the pane that also has Favorites, so a like-named tab
                // in any other pane is skipped.
                if (i >= 0 && tabs.indexOfTab("Favorites") >= 0) {
                    tabs.setSelectedIndex(i);
                    return (ParameterPanel) tabs.getComponentAt(i);
                }
            }
            throw new AssertionError("no finder tab " + tab);
        });
        // panel.loaded becomes true once the finder is loaded on the tab's first paint.
        waitUntil(() -> panel.loaded);
        return onEdt(() -> find(panel, type));
    }

    private static int mealId(String name) {
        // Finds the meal's id by its name among the stored meals.
        for (Object m : ServiceLocator.getDatabase().getMeal().findAll()) if (((Category) m).name.equals(name)) return ((Category) m).itemId;
        throw new AssertionError("no meal " + name);
    }

    private void selectMeal(String name) {
        List rows = IngredientEditor.getRows(log);
        for (int r = 0; r < rows.size(); r++) {
            MealLine line = (MealLine) rows.get(r);
            // Selects the header row of that meal, which is where addItems then puts lines.
            if (line.lineType == LineType.MEAL && line.mealId == mealId(name)) IngredientEditor.getTable(log).setRowSelectionInterval(r, r);
        }
    }

    private static Object act(JComponent c, String name) {
        // Fires the named action as an ACTION_PERFORMED event coming from the component itself.
        c.getActionMap().get(name).actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, name));
        return null;
    }

    /** Drags the selected log lines onto the target, as Swing's drop does: canImport, then importData. */
    private static Object drop(JComponent source, JComponent target) {
        Clipboard clipboard = new Clipboard("Test");
        // Exported as a copy, so the source rows stay in the log.
        source.getTransferHandler().exportToClipboard(source, clipboard, TransferHandler.COPY);
        TransferHandler.TransferSupport support = new TransferHandler.TransferSupport(target, clipboard.getContents(null));
        // Fails the test if the target would refuse the drop.
        assertTrue(target.getTransferHandler().canImport(support));
        target.getTransferHandler().importData(support);
        return null;
    }

    /** Puts the food's own amount at dinner on the day daysAgo before today, as the log does, and returns that day. */
    private Date eat(int daysAgo, final int food) throws Exception {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysAgo);
        // Cut to the start of the day, so it equals the date DayController reports after
        // gotoSelectedDay.
        final Date date = DateUtils.startOfDay(c.getTime());
        onEdt(() -> {
            days().loadDay(date);
            selectMeal("Dinner");
            log.addItems(entries(food));
            // Then moves to 31 January 2035, a day of this class, away from the past day.
            days().loadDay(day(2035, 1, 31));
            return null;
        });
        return date;
    }

    private void uneat(final Date date) throws Exception {
        onEdt(() -> {
            days().loadDay(date);
            // Deletes every line of that day.
            act(log, "SelectAll");
            act(log, "Delete");
            days().loadDay(before);
            return null;
        });
    }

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

    /** The day's lines as "name@meal" in list order. */
    private static String lines() throws Exception {
        return onEdt(() -> {
            StringBuilder s = new StringBuilder();
            for (Object o : days().getDay().foodLines) {
                FoodEntry line = (FoodEntry) o;
                for (Object m : ServiceLocator.getDatabase().getMeal().findAll())
                    if (((Category) m).itemId == line.mealId) s.append(s.length() > 0 ? " " : "").append(line.name + "@" + ((Category) m).name);
            }
            return s.toString();
        });
    }

    /** The list's rows: food names and marker rows. */
    private static String names(JList list) {
        List<Object> names = new ArrayList<Object>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            Object o = list.getModel().getElementAt(i);
            // Rows that are not SortableItem, such as markers, print as themselves.
            names.add(o instanceof SortableItem ? ((SortableItem) o).name : o);
        }
        return names.toString();
    }

    private static int rowOf(JTree tree, String label) {
        for (int r = 0; r < tree.getRowCount(); r++) {
            Object node = tree.getPathForRow(r).getLastPathComponent();
            // Filter nodes and data nodes show their own labels; other nodes show their string
            // form.
            String text = node instanceof FilterNode ? ((FilterNode) node).getLabel() : node instanceof DataTreeNode ? ((DataTreeNode) node).data.name : String.valueOf(node);
            if (label.equals(text)) return r;
        }
        // -1 when no row shows the label.
        return -1;
    }

    /** The labels of the children of the root's child at index, as the tree shows them. */
    private static String children(JTree tree, int index) {
        TreeNode node = ((TreeNode) tree.getModel().getRoot()).getChildAt(index);
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < node.getChildCount(); i++) {
            Object child = node.getChildAt(i);
            // Food nodes show the ingredient's name, header nodes their label, and any others
            // their string form.
            labels.add(child instanceof FoodItemNode ? ((FoodItemNode) child).ingredient.name : child instanceof CategoryHeaderNode ? ((CategoryHeaderNode) child).getLabel() : String.valueOf(child));
        }
        return labels.toString();
    }
}
