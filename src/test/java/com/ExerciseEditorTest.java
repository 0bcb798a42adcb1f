/*
 * Drives the exercise editor dialog and the routine dialogs of the running application as a user
 * does: menu items, buttons and actions are fired, the dialogs that open are awaited, and results
 * are read back from the database and the Routines finder tree. Actions that open a dialog are
 * fired through later so the test thread can go on to waitFor the dialog, while field edits run
 * through onEdt. Exercises, categories, favourites and routines a test stores are removed in
 * finally blocks or by the test's own delete steps. Setup and teardown put the day and the
 * selected view back as they were.
 */
package com;

import static com.AppFixture.*;
import static com.ExerciseLogTest.*;
import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.zaldavik.ZaldaVik;
import com.zaldavik.view.ExerciseView;
import com.zaldavik.view.exerciseview.finder.ExerciseNameFinder;
import com.zaldavik.view.exerciseview.finder.ExerciseRoutineFinder;

/**
 * New, edit, copy and delete an exercise (EditExerciseDialog), and routines through the
 * Routines finder and the log's MakeRoutineFromSelected. Days of May 2038, names "Test ...".
 */
public class ExerciseEditorTest {
    private ZaldaVik app;
    private ExerciseView view;
    private ExerciseTablePanel panel;
    /**
     * Day and view index shown before the test, restored in teardown.
     */
    private Date before;
    private int viewBefore;

    @Before
    public void showExerciseLog() throws Exception {
        app = AppFixture.start();
        before = onEdt(() -> days().getDate());
        // The selected view index is taken before the Exercise Log, entry 2, is shown.
        viewBefore = onEdt(() -> ZaldaVik.getViewList(app).getSelectedIndex());
        view = (ExerciseView) showView(2);
        panel = onEdt(() -> find(view, ExerciseTablePanel.class));
    }

    @After
    public void backToTheFormerDayAndView() throws Exception {
        onEdt(() -> { days().loadDay(before); return null; });
        // A negative index means no view was selected, so there is none to reselect.
        if (viewBefore >= 0) showView(viewBefore);
    }

    @Test
    public void newExerciseIsRefusedWithoutANameAndSavedWithItsRateCategoryAndNote() throws Exception {
        final TreeNodeDao categories = ServiceLocator.getDatabase().getExerciseCategories();
        final MenuFolder water = new MenuFolder(0, 0, "Test Water", true);
        // A category folder of the test's own is stored; its folderId is what the tree row and the
        // stored link are matched against.
        categories.insert(water);
        later(() -> menuItem(app, "Options", "NewExercise").doClick());
        final EditExerciseDialog d = waitFor(EditExerciseDialog.class);
        // OK with the name field still empty is refused with the message checked below, and
        // nothing is saved.
        later(() -> d.okButton.doClick());
        assertEquals("Exercise name must be longer than 2 characters", answer(JOptionPane.OK_OPTION));
        onEdt(() -> {
            find(d.centerPanel, JTextField.class).setText("Test Rowing");
            // The first three text fields of the rate panel take calories, minutes and weight, in
            // that order, as the stored 420.0/60.0 at 70.0 check confirms.
            List<JTextField> rate = findAll(find(d, ExerciseEditPanel.class), JTextField.class);
            rate.get(0).setText("420");
            rate.get(1).setText("60");
            rate.get(2).setText("70");
            find(find(d, ExerciseEditPanel.class), JComboBox.class).setSelectedItem(FoodUnit.kilogram.name);
            ExerciseCategoryTreePanel tree = find(d, ExerciseCategoryTreePanel.class);
            // Only the root's child with the new folder's id is selected, so AddCategory links the
            // exercise to that one folder.
            for (int i = 0; i < tree.rootNode.getChildCount(); i++)
                if (((FolderNode) tree.rootNode.getChildAt(i)).category.folderId == water.folderId)
                    tree.categoryTree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) tree.rootNode.getChildAt(i)).getPath()));
            button(d, "AddCategory").doClick();
            find(find(d, NotesPanel3.class), WrapTextArea.class).setText("Test note");
            d.okButton.doClick();
            return null;
        });
        // The id is read once OK has saved the exercise; finally uses it to delete the links, the
        // folder and the exercise even when an assertion fails.
        int id = d.exercise.id;
        try {
            // Read back through its own ExerciseDao on the shared connection to see what was
            // stored.
            Exercise stored = new ExerciseDao(ServiceLocator.getDatabase(), ServiceLocator.getDatabase().connection, "Exercise").findItem(id);
            assertEquals("Test Rowing 420.0/60.0 at 70.0 kg Test note", stored.name + " " + stored.calories + "/" + stored.minutes + " at " + stored.weight + " " + stored.weightUnit.name + " " + stored.notes);
            assertEquals("[" + water.folderId + "]", categories.findIdsByItem(id).toString());
            assertTrue(ServiceLocator.getDatabase().getExercise().containsName("Test Rowing"));
            final ExerciseNameFinder search = loadTab(view, ExerciseNameFinder.class);
            // Searching part of the name in the log's Search tab shows the new exercise is found
            // and adds as a linked line, with the blank line after it.
            onEdt(() -> { days().loadDay(day(2038, 5, 1)); search.searchField.setText("Test row"); return null; });
            pick(search.itemList, "Test Rowing");
            assertEquals("Test Rowing=" + id + "/=-998", lines(false));
        } finally {
            // Category links are deleted before the folder they point to and before the exercise.
            categories.deleteByItemId(id);
            categories.deleteById(water.folderId);
            ServiceLocator.getDatabase().getExercise().removeItemById(id);
        }
    }

    /** Copy... takes another exercise's rate but keeps the name typed; the favourite follows the rename. */
    @Test
    public void anExerciseIsEditedByCopyingAnotherAndDeleted() throws Exception {
        final Exercise mine = new Exercise();
        mine.name = "Test Paddling";
        mine.calories = 300;
        mine.minutes = 60;
        mine.weight = 150;
        // The exercise and a favourite with the same id and name are stored directly, without the
        // dialog.
        ServiceLocator.getDatabase().getExercise().addItem(mine);
        ServiceLocator.getDatabase().getExerciseFavorites().addItem(new SortableItem(mine.id, mine.name));
        try {
            final EditExerciseDialog d = editFromTheLog(mine.id);
            // The name is changed before Copy..., so the copy can be shown to leave the typed name
            // alone.
            onEdt(() -> { find(d.centerPanel, JTextField.class).setText("Test Kayaking"); return null; });
            later(() -> button(d, "Copy...").doClick());
            final ExerciseFinderDialog finder = waitFor(ExerciseFinderDialog.class);
            onEdt(() -> { find(finder, ExerciseTable2.class).searchField.setText("running"); return null; });
            final ExerciseTable2 list = onEdt(() -> find(finder, ExerciseTable2.class));
            // Only one exercise matches the search, and the list is polled until it shows it.
            waitUntil(() -> list.itemList.getModel().getSize() == 1);
            // a name that is no stored name selects the best match, the first row
            assertEquals(0, (int) onEdt(() -> list.itemList.getSelectedIndex()));
            onEdt(() -> { finder.okButton.doClick(); return null; });
            assertEquals("Test Kayaking", onEdt(() -> find(d.centerPanel, JTextField.class).getText()));
            onEdt(() -> { d.okButton.doClick(); return null; });
            Exercise stored = ServiceLocator.getDatabase().getExercise().findItem(mine.id);
            // Calories come from the copied exercise, 667 for 60 minutes, while the name stays the
            // one typed.
            assertEquals("Test Kayaking 667.0/60.0", stored.name + " " + stored.calories + "/" + stored.minutes);
            String favourite = null;
            // The favourite is found by id, so a rename must have updated its name.
            for (Object o : ServiceLocator.getDatabase().getExerciseFavorites().listByName())
                if (((SortableItem) o).serialNumber == mine.id) favourite = ((SortableItem) o).name;
            assertEquals("Test Kayaking", favourite);

            final EditExerciseDialog again = editFromTheLog(mine.id);
            later(() -> button(again, "Delete Exercise...").doClick());
            assertEquals("Delete 'Test Kayaking' from database?", answer(JOptionPane.YES_OPTION));
            // The database is checked only after the dialog has closed.
            waitUntil(() -> !again.isShowing());
            assertNull(ServiceLocator.getDatabase().getExercise().findItem(mine.id));
            assertFalse(ServiceLocator.getDatabase().getExercise().containsName("Test Kayaking"));
            assertFalse("the log's undo history is cleared", view.undoManager.canUndo());
        } finally {
            // Cleanup runs whether or not the test's own delete step was reached.
            ServiceLocator.getDatabase().getExerciseFavorites().removeById(mine.id);
            ServiceLocator.getDatabase().getExercise().removeItemById(mine.id);
        }
    }

    /** A new routine keeps the dialog's blank line, which reads back unlinked and is not listed. */
    @Test
    public void routineIsMadeEditedAndDeletedInTheRoutinesFinder() throws Exception {
        final ExerciseRoutineFinder finder = loadTab(view, ExerciseRoutineFinder.class);
        final JTree tree = onEdt(() -> find(finder, JTree.class));
        later(() -> button(finder, "NewRoutine").doClick());
        final ExerciseRoutineDialog d = waitFor(ExerciseRoutineDialog.class);
        onEdt(() -> {
            find(d.centerPanel, JTextField.class).setText("Test Morning");
            // as a drop from the search list does
            find(d, ExerciseTablePanel.class).addEntries(lines(WALKING, YOGA));
            d.okButton.doClick();
            return null;
        });
        // The routine's id is found by name among all stored routines.
        final int id = onEdt(() -> routineId("Test Morning"));
        // Three lines are stored, while the tree below lists only the two exercises under the
        // routine.
        assertEquals("Walking, 3 mph=1/Yoga=7/=-998", routine(id));
        // The routine row has to be expanded for its lines to become tree rows that shown can
        // read.
        assertEquals("Test Morning: Walking, 3 mph, Yoga", onEdt(() -> { select(tree, "Test Morning"); tree.expandPath(tree.getSelectionPath()); return shown(tree, "Test Morning"); }));

        onEdt(() -> select(tree, "Test Morning"));
        // Edit Routine acts on the tree's selected routine, hence the selection first; later
        // leaves the test free to wait for the dialog.
        later(() -> ExerciseRoutineFinder.runEditRoutine(finder));
        final ExerciseRoutineDialog edit = waitFor(ExerciseRoutineDialog.class);
        onEdt(() -> {
            find(edit.centerPanel, JTextField.class).setText("Test Morning walk");
            ExerciseTablePanel lines = find(edit, ExerciseTablePanel.class);
            // Row 1 is Yoga; the table's Delete action removes the selected row before OK saves
            // the new name and lines.
            lines.table.setRowSelectionInterval(1, 1);
            lines.getActionMap().get("Delete").actionPerformed(null);
            edit.okButton.doClick();
            return null;
        });
        waitUntil(() -> !edit.isShowing());
        // The id does not change with the edit, so the same stored routine now holds Walking and
        // the blank line only.
        assertEquals("Walking, 3 mph=1/=-998", routine(id));
        // the user's next click on the routine's row, then Delete Routine
        onEdt(() -> { select(tree, "Test Morning walk"); ExerciseRoutineFinder.runDeleteRoutine(finder); return null; });
        assertNull(ServiceLocator.getDatabase().getExerciseRoutine().getRoutine(id));
        // No tree row carries the name once the routine is deleted.
        assertNull(onEdt(() -> shown(tree, "Test Morning walk")));
    }

    @Test
    public void routineMadeFromSelectedLinesIsAddedToTheLogWholeAndLineByLine() throws Exception {
        final ExerciseRoutineFinder finder = loadTab(view, ExerciseRoutineFinder.class);
        final JTree tree = onEdt(() -> find(finder, JTree.class));
        onEdt(() -> {
            days().loadDay(day(2038, 5, 3));
            panel.addEntries(lines(WALKING, YOGA));
            // Both lines are selected and the blank row after them is not, so the routine gets
            // exactly two lines.
            panel.table.setRowSelectionInterval(0, 1);
            return null;
        });
        // Fired through later with an ActionEvent whose source is the panel, so the test can wait
        // for the routine dialog.
        later(() -> panel.getActionMap().get("MakeRoutineFromSelected").actionPerformed(new ActionEvent(panel, 0, null)));
        final ExerciseRoutineDialog d = waitFor(ExerciseRoutineDialog.class);
        onEdt(() -> { find(d.centerPanel, JTextField.class).setText("Test Evening"); d.okButton.doClick(); return null; });
        final int id = onEdt(() -> routineId("Test Evening"));
        try {
            // Unlike a routine made in the empty dialog, no blank line is stored.
            assertEquals("Walking, 3 mph=1/Yoga=7", routine(id));
            onEdt(() -> {
                // On another day, Select on the routine row adds all its lines, and Select on one
                // of its expanded child rows adds just that exercise.
                days().loadDay(day(2038, 5, 4));
                select(tree, "Test Evening");
                tree.getActionMap().get("Select").actionPerformed(null);
                tree.expandPath(tree.getSelectionPath());
                select(tree, "Yoga");
                tree.getActionMap().get("Select").actionPerformed(null);
                return null;
            });
            // Walking and Yoga from the routine, then Yoga alone, then the log's blank line.
            assertEquals("Walking, 3 mph=1/Yoga=7/Yoga=7/=-998", lines(false));
        } finally {
            // The routine is deleted and the finder refreshed so its tree stops showing it to
            // later tests.
            ServiceLocator.getDatabase().getExerciseRoutine().delete(id);
            onEdt(() -> { finder.refresh(); return null; });
        }
    }

    // -- helpers

    /** Puts the exercise on a day of the log and opens its editor from the table's EditExercise action. */
    private EditExerciseDialog editFromTheLog(final int exerciseId) throws Exception {
        onEdt(() -> {
            days().loadDay(day(2038, 5, 2));
            panel.addEntries(lines(exerciseId));
            panel.table.setRowSelectionInterval(0, 0);
            return null;
        });
        // Fired through later so this thread is free to wait for the editor the action opens.
        later(() -> panel.getActionMap().get("EditExercise").actionPerformed(null));
        return waitFor(EditExerciseDialog.class);
    }

    /** The button with the action command (or text) under the container. */
    private static AbstractButton button(Container c, String command) {
        // The first match in findAll's order wins; if none matches the test fails.
        for (AbstractButton b : findAll(c, AbstractButton.class)) if (command.equals(b.getActionCommand())) return b;
        throw new AssertionError("no button " + command);
    }

    /**
     * The first stored routine with exactly this name gives the id; if none has it the test fails.
     */
    private static int routineId(String name) {
        for (Object o : ServiceLocator.getDatabase().getExerciseRoutine().getAll())
            if (((SortableItem) o).name.equals(name)) return ((SortableItem) o).serialNumber;
        throw new AssertionError("no routine " + name);
    }

    /** The stored routine's lines as "name=exerciseId", read back from the database. */
    private static String routine(int id) {
        StringBuilder s = new StringBuilder();
        // getRoutine gives null for a deleted id, as the delete check shows, so this must be
        // called only for a stored routine.
        for (Object o : new RoutineDao(ServiceLocator.getDatabase(), "ExerciseRoutine").getRoutine(id).exerciseLines)
            s.append(s.length() > 0 ? "/" : "").append(((ExerciseEntry2) o).name + "=" + ((ExerciseEntry2) o).exerciseId);
        return s.toString();
    }

    private static String label(Object node) {
        // Filter rows answer with their label, item rows with their item's name; any other node
        // gives null, which never equals a searched label.
        return node instanceof FilterNode ? ((FilterNode) node).getLabel() : node instanceof ObjectTreeNode ? ((ObjectTreeNode) node).item.name : null;
    }

    /** Selects the shown row with the label, as a click on it does. */
    private static Object select(JTree tree, String label) {
        // Only shown rows count, so a line inside a collapsed routine can't be selected until the
        // routine is expanded. The null return lets it serve as an onEdt body.
        for (int r = 0; r < tree.getRowCount(); r++)
            if (label.equals(label(tree.getPathForRow(r).getLastPathComponent()))) {
                tree.setSelectionRow(r);
                return null;
            }
        throw new AssertionError("no row " + label);
    }

    /** "routine: line, line" as the tree shows the routine's row and the rows below it, or null. */
    private static String shown(JTree tree, String routine) {
        for (int r = 0; r < tree.getRowCount(); r++) {
            if (!routine.equals(label(tree.getPathForRow(r).getLastPathComponent()))) continue;
            StringBuilder s = new StringBuilder(routine + ":");
            // Rows straight after the routine row whose path is three nodes long are its lines;
            // the first row at another depth ends the list.
            for (int l = r + 1; l < tree.getRowCount() && tree.getPathForRow(l).getPathCount() == 3; l++)
                s.append(l > r + 1 ? ", " : " ").append(label(tree.getPathForRow(l).getLastPathComponent()));
            return s.toString();
        }
        // null when no shown row has the name, which is how deletion is checked.
        return null;
    }
}
