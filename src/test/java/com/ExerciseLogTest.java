/*
 * Drives the Exercise Log's table panel as a user would: lines are added as a finder hands them
 * over, cells are edited through the table's editors, and named actions from the panel's action
 * map move, copy, delete and undo lines, each through onEdt. After each step the loaded day's
 * exercise lines are read back through the shared DayController and compared with expected
 * strings. ExerciseEditorTest imports the static helpers and ids from here. Setup shows the log
 * and records the day and view, which teardown restores.
 */
package com;

import static com.AppFixture.*;
import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.zaldavik.ZaldaVik;
import com.zaldavik.view.ExerciseView;
import com.zaldavik.view.exerciseview.finder.ExerciseNameFinder;

/**
 * The Exercise Log (view list entry 2) driven through the ExerciseTablePanel that
 * ExerciseView built, its action map and cell editors, and the Search finder. Days of April 2039.
 */
public class ExerciseLogTest {
    /**
     * Stored exercise ids shared with ExerciseEditorTest; lines(int...) reads their names from the
     * database.
     */
    static final int WALKING = 1, HIKING = 10, YOGA = 7;
    private ExerciseView view;
    private ExerciseTablePanel panel;
    private Date before;
    private int viewBefore;

    @Before
    public void showExerciseLog() throws Exception {
        final ZaldaVik app = AppFixture.start();
        before = onEdt(() -> days().getDate());
        viewBefore = onEdt(() -> ZaldaVik.getViewList(app).getSelectedIndex());
        view = (ExerciseView) showView(2);
        panel = onEdt(() -> find(view, ExerciseTablePanel.class));
    }

    @After
    public void backToTheFormerDayAndView() throws Exception {
        onEdt(() -> { days().loadDay(before); return null; });
        if (viewBefore >= 0) showView(viewBefore);
    }

    @Test
    public void searchAddsAnExerciseTheFreeTextRowAnUnlinkedLineAndTheDayKeepsThem() throws Exception {
        final ExerciseNameFinder search = loadTab(view, ExerciseNameFinder.class);
        onEdt(() -> { days().loadDay(day(2039, 4, 4)); search.searchField.setText("walk"); return null; });
        // Picking adds Walking as a line linked to its exercise.
        pick(search.itemList, "Walking, 3 mph");
        // appended to the text, so the one search left is for "walk Test"
        onEdt(() -> { search.searchField.getDocument().insertString(4, " Test", null); return null; });
        // Two entries: the matching exercise and the free-text marker row; picking the marker adds
        // a line named after the search text, with no exercise link.
        waitUntil(() -> search.itemList.getModel().getSize() == 2);
        pick(search.itemList, ExerciseTablePanel.FREE_TEXT_ITEM);
        assertEquals("Walking, 3 mph=1/walk Test=-998/=-998", lines(false));
        // Leaving the day and coming back reloads it, showing both lines were kept with the day.
        onEdt(() -> { days().nextDay(); days().previousDay(); return null; });
        assertEquals("Walking, 3 mph=1/walk Test=-998/=-998", lines(false));
        assertEquals("walk Test", onEdt(() -> panel.table.getValueAt(1, column(DiaryColumn.NAME))));
    }

    /** Walking burns 224 kcal in 60 min at 150 lb; a user without a weight counts as 150 lb. */
    @Test
    public void minutesOfALinkedLineSetItsCaloriesAtTheUsersWeightAndDistanceTakesAUnit() throws Exception {
        final UserProfile user = days().getProfile();
        // The profile is shared, so its weight and unit are kept here and put back in finally.
        final float weight = user.weight;
        final FoodUnit unit = user.weightUnit;
        try {
            onEdt(() -> {
                days().loadDay(day(2039, 4, 5));
                panel.addEntries(lines(WALKING));
                user.weight = 90;
                user.weightUnit = FoodUnit.kilogram;
                // At 90 kg, about 198.4 lb, 30 minutes gives 224 × 30/60 × 198.4/150 = 148.15
                // kcal, and the day's exercise total follows.
                edit(0, DiaryColumn.MINUTES, "30");
                return null;
            });
            assertEquals(148.15f, days().getDay().exerciseLines.get(0).calories, 0.01f);
            assertEquals(148.15f, days().getDay().exerciseCalories, 0.01f);
            onEdt(() -> {
                user.weight = 0;
                // With weight 0 the minutes are entered again so the calories are worked out at
                // 150 lb: 224 × 30/60 = 112.
                edit(0, DiaryColumn.MINUTES, "30.0");
                // The distance edit stays open so the unit combo in the same editor can be set to
                // kilometres before stopCellEditing commits both.
                edit(0, DiaryColumn.DISTANCE, "2.5");
                find(panel.table.getEditorComponent(), JComboBox.class).setSelectedItem(FoodUnit.kilometer.name);
                return panel.table.getCellEditor().stopCellEditing();
            });
            ExerciseEntry2 line = days().getDay().exerciseLines.get(0);
            assertEquals(112f, line.calories, 0.01f);
            assertEquals("2.5 km", line.distance + " " + line.distUnits.name);
            assertEquals("2.5 km", onEdt(() -> panel.table.getValueAt(0, column(DiaryColumn.DISTANCE))));
        } finally {
            user.weight = weight;
            user.weightUnit = unit;
        }
    }

    @Test
    public void moveCopyCutPasteDeleteAndClearEditTheDayAndItsUsageCounts() throws Exception {
        final RefCountCache usage = ServiceLocator.getDatabase().getExerciseUsage();
        // Usage counts before the test; only the net change is checked.
        final int walking = usage.getCount(WALKING), yoga = usage.getCount(YOGA);
        onEdt(() -> {
            days().loadDay(day(2039, 4, 6));
            panel.addEntries(lines(WALKING, YOGA, HIKING));
            select(2);
            // Moving Hiking up from row 2 swaps it with Yoga.
            return act("MoveUp");
        });
        assertEquals("Walking, 3 mph/Hiking/Yoga/", lines(true));
        // Walking is copied from row 0 and pasted under row 2, after Yoga.
        onEdt(() -> { select(0); act("Copy"); select(2); return act("Paste"); });
        assertEquals("Walking, 3 mph/Hiking/Yoga/Walking, 3 mph/", lines(true));
        // Cutting Hiking and pasting it under row 0 gives back the same order.
        onEdt(() -> { select(1); act("Cut"); select(0); return act("Paste"); });
        assertEquals("Walking, 3 mph/Hiking/Yoga/Walking, 3 mph/", lines(true));
        // Delete removes the first Walking; ClearLines on Yoga keeps its row with an empty name.
        onEdt(() -> { select(0); act("Delete"); select(1); return act("ClearLines"); });
        assertEquals("Hiking//Walking, 3 mph/", lines(true));
        // Walking was added twice and deleted once, a net of one use; Yoga was added and then
        // cleared, back to its starting count.
        assertEquals(walking + 1, usage.getCount(WALKING));
        assertEquals(yoga, usage.getCount(YOGA));
    }

    @Test
    public void undoAndRedoReplayAddEditAndDelete() throws Exception {
        onEdt(() -> {
            days().loadDay(day(2039, 4, 7));
            panel.addEntries(lines(WALKING, YOGA));
            edit(1, DiaryColumn.MINUTES, "20");
            select(0);
            return act("Delete");
        });
        // States from newest to oldest: after the delete, before it, before the 20-minute edit,
        // and before the two lines were added, with only the blank line left.
        final String[] states = { "Yoga 20.0/ -998.0", "Walking, 3 mph -998.0/Yoga 20.0/ -998.0",
                "Walking, 3 mph -998.0/Yoga -998.0/ -998.0", " -998.0" };
        assertEquals(states[0], minutes());
        for (int i = 1; i < states.length; i++) {
            onEdt(() -> { view.undoItem.actionPerformed(null); return null; });
            assertEquals(states[i], minutes());
        }
        // Redo walks from the second-oldest state back to the newest, replaying add, edit and
        // delete in order.
        for (int i = states.length - 2; i >= 0; i--) {
            onEdt(() -> { view.redoItem.actionPerformed(null); return null; });
            assertEquals(states[i], minutes());
        }
    }

    // -- helpers

    static DayController days() {
        return ServiceLocator.getDayController();
    }

    /** The exercises as a finder hands them to the log: id and name only. */
    static List lines(int... ids) {
        List lines = new ArrayList();
        for (int id : ids) {
            ExerciseEntry2 line = new ExerciseEntry2();
            line.exerciseId = id;
            line.name = ServiceLocator.getDatabase().getExercise().findItem(id).name;
            lines.add(line);
        }
        return lines;
    }

    /** The day's lines as "name" or "name=exerciseId", in order. */
    static String lines(final boolean namesOnly) throws Exception {
        return onEdt(() -> {
            StringBuilder s = new StringBuilder();
            // Lines are joined with "/", so a blank line shows as an empty segment, such as a
            // trailing "/".
            for (ExerciseEntry2 l : days().getDay().exerciseLines) s.append(s.length() > 0 ? "/" : "").append(namesOnly ? l.name : l.name + "=" + l.exerciseId);
            return s.toString();
        });
    }

    private static String minutes() throws Exception {
        return onEdt(() -> {
            StringBuilder s = new StringBuilder();
            for (ExerciseEntry2 l : days().getDay().exerciseLines) s.append(s.length() > 0 ? "/" : "").append(l.name + " " + l.minutes);
            return s.toString();
        });
    }

    /** Waits for the search results to offer the item (a name or a marker row), then adds it to the log as Enter does. */
    static void pick(final JList list, final Object item) throws Exception {
        // A marker row is matched by identity and an exercise by its SortableItem name; the Select
        // action then adds it, and the wait ends once an item is added.
        waitUntil(() -> {
            for (int i = 0; i < list.getModel().getSize(); i++) {
                Object o = list.getModel().getElementAt(i);
                if (o == item || o instanceof SortableItem && ((SortableItem) o).name.equals(item)) {
                    list.setSelectedIndex(i);
                    list.getActionMap().get("Select").actionPerformed(null);
                    return true;
                }
            }
            return false;
        });
    }

    private int column(DiaryColumn c) {
        // Columns are found by header text, so the lookup holds whatever order the columns are in.
        for (int i = 0; i < panel.table.getColumnCount(); i++)
            if (c.getDisplayName().equals(panel.table.getColumnModel().getColumn(i).getHeaderValue())) return i;
        throw new AssertionError("no column " + c);
    }

    private void select(int row) {
        panel.table.setRowSelectionInterval(row, row);
    }

    private Object act(String name) {
        // The action command carries the action's name.
        panel.getActionMap().get(name).actionPerformed(new ActionEvent(panel, ActionEvent.ACTION_PERFORMED, name));
        return null;
    }

    /** Starts an edit of the cell and types the text; a number cell commits at once. */
    private void edit(int row, DiaryColumn c, String text) {
        // Other columns stay in edit, so the caller can set more of the editor, such as the
        // distance unit, before committing.
        panel.table.editCellAt(row, column(c));
        JTextComponent field = find(panel.table.getEditorComponent(), JTextComponent.class);
        field.setText(text);
        if (c == DiaryColumn.MINUTES) panel.table.getCellEditor().stopCellEditing();
    }
}
