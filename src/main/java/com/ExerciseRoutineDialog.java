/*
 * Edits a working copy of an exercise routine in a modal OK/Cancel dialog. The constructor copies
 * the routine, adds a blank line when it has none, and stamps each line with an increasing
 * uniqueId before building the name field, exercise table panel and Insert/Delete buttons. The
 * table panel holds this dialog as its owner and calls back through the LogView methods to insert,
 * remove or replace lines in the copy. onOK2 validates the name, saves the copy through the
 * routine store, notifies listeners, and copies the result back into the caller's routine.
 */
package com;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

public final class ExerciseRoutineDialog extends OkCancelDialog implements LogView {

    private JTextField nameField;
    private Routine originalRoutine;
    /**
     * All edits go to this copy, so Cancel leaves originalRoutine untouched; it is copied back
     * only by a successful OK that found changes.
     */
    private Routine routineCopy;
    private RoutineDao routineStore;
    private ExerciseTablePanel exerciseTable;
    private JButton insertButton;
    private JButton deleteButton;

    static {
        Logger.getLogger(ExerciseRoutineDialog.class.getName());
    }

    /**
     * Counter for uniqueId values: it starts at 0 and only increases, so reinserted lines never
     * reuse an earlier id.
     */
    private int nextIndex;

    public ExerciseRoutineDialog(Frame frame, Routine exerciseRoutine) {
        super(frame, "Edit Exercise Routine");

        // -998 marks a routine that has not been stored yet
        if (exerciseRoutine.id == -998) {
            this.setTitle("New Exercise Routine");
        }

        originalRoutine = exerciseRoutine;

        routineCopy = new Routine(originalRoutine);

        routineStore = ServiceLocator.getDatabase().getExerciseRoutine();

        if (exerciseRoutine.exerciseLines.size() == 0) {
            ExerciseEntry2 exerciseLine = new ExerciseEntry2();
            routineCopy.exerciseLines.add(exerciseLine);
        }

        // For three lines this assigns uniqueId 0, 1 and 2 and leaves nextIndex at 3.
        Iterator i = routineCopy.exerciseLines.iterator();
        while (i.hasNext()) {
            ExerciseEntry2 exerciseLine = (ExerciseEntry2) i.next();
            exerciseLine.uniqueId = nextIndex++;
        }

        buildUi();
    }

    private void buildUi() {
        enableHelp("RoutineDialog", ServiceLocator.getMainFrame().getHelpBroker());
        createControls();
        fillName();
        layoutComponents();
        nameField.requestFocus();
    }

    private void createControls() {
        nameField = new JTextField(50);

        exerciseTable = new ExerciseTablePanel();
        exerciseTable.setPreferredSize(new Dimension(600, 400));
        // Setting the owner lets the table panel call this dialog's entry methods to change
        // routineCopy.
        exerciseTable.owner = this;
        // The buttons share the table's own actions, so clicking a button does the same as the
        // matching popup menu item.
        insertButton = new JButton(exerciseTable.getActionMap().get("Insert"));
        deleteButton = new JButton(exerciseTable.getActionMap().get("Delete"));
    }

    private void fillName() {
        nameField.setText(routineCopy.name);
    }

    private void layoutComponents() {
        FormPanel columnPanel = new FormPanel();

        columnPanel.addLabel("Name:");
        columnPanel.addComponent(
                nameField,
                new GridConstraints()
                .withFill(GridBagConstraints.HORIZONTAL));
        columnPanel.nextRow();

        columnPanel.addComponent(
                exerciseTable,
                new GridConstraints()
                .withGridWidth(2)
                .withFill(GridBagConstraints.BOTH)
                .withWeight(1, 1));
        columnPanel.nextRow();

        JPanel insDelButtonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
        insDelButtonPanel.add(insertButton);
        insDelButtonPanel.add(deleteButton);

        columnPanel.addComponent(
                insDelButtonPanel,
                new GridConstraints()
                .withGridWidth(2)
                .withAnchor(GridBagConstraints.CENTER));

        centerPanel.add(columnPanel);

        pack();
        // Set after pack(), so the packed preferred size is the one taken as the minimum.
        minimumIsPreferred = true;
    }

    public void onOK2() {

        // Commit a pending cell edit before reading the routine
        if (exerciseTable.table.isEditing()) {
            exerciseTable.table.getCellEditor().stopCellEditing();
        }

        routineCopy.name = nameField.getText().trim();

        // The check runs on the trimmed text, so "  ab  " has length 2 and is rejected.
        if (routineCopy.name.length() < 3) {
            ChartUtils.showMessage(this, "Name Error", "ExerciseRoutine name must be longer than 2 characters");
            nameField.requestFocus();
            return;
        }
        // Only a new routine or a renamed one is checked, so an existing routine saved under its
        // own name does not match itself.
        if (((routineCopy.id == -998)
                || !routineCopy.name.equals(originalRoutine.name))
                && routineStore.existsByName(routineCopy.name)) {
            ChartUtils.showMessage(this, "Already Exists", "Menu '" + nameField.getText() + "' already exists in database");
            nameField.requestFocus();
            return;
        }

        // An unchanged routine causes no store write and no listener notification, and the early
        // returns above skip super.onOK2 so the dialog stays open.
        if (!routineCopy.equals(originalRoutine)) {
            if (routineCopy.id == -998) {
                routineStore.insert(routineCopy);
                // The id is read after insert, so listeners receive whatever id the insert left on
                // routineCopy.
                ServiceLocator.getListenerRegistry().notifyListeners(new TaggedValue(this, routineCopy.id));
            } else {
                routineStore.update(routineCopy);
                ServiceLocator.getListenerRegistry().notifyListeners(new TaggedValue(this, routineCopy.id));
            }
            originalRoutine.copyFrom(routineCopy);
        }
        super.onOK2();
    }

    public Map getColumnWidths() {
        return ServiceLocator.getDatabase().getExercise().getItemMap();
    }

    public List getColumns() {
        return routineCopy.exerciseLines;
    }

    /**
     * Walks the list from last to first, inserting each line back at its recorded position with a
     * fresh uniqueId, then marks the table dirty.
     */
    public void setEntries(List entries) {
        List routineEntries = routineCopy.exerciseLines;
        for (int i = entries.size() - 1; i >= 0; i--) {
            ExerciseEntry exerciseEntry = (ExerciseEntry) entries.get(i);
            ExerciseEntry2 exerciseLine = exerciseEntry.exerciseLine;
            exerciseLine.uniqueId = nextIndex++;
            routineEntries.add(exerciseEntry.position, exerciseLine);
        }
        exerciseTable.setDirty(true);
    }

    /**
     * Removing from the last entry backward keeps earlier indexes valid when entries are in
     * ascending position order: positions 1 and 3 in [a,b,c,d] give [a,b,c], then [a,c].
     */
    public void addEntries(List entries) {
        for (int i = entries.size() - 1; i >= 0; i--) {
            ExerciseEntry entry = (ExerciseEntry) entries.get(i);
            routineCopy.exerciseLines.remove(entry.position);
        }
        exerciseTable.setDirty(true);
    }

    public void setEntries(List entries, boolean b) {
    }

    /**
     * Replaces the line at the given row in place and marks the table dirty.
     */
    public void setEntryAt(int row, ExerciseEntry2 entry) {
        routineCopy.exerciseLines.set(row, entry);
        exerciseTable.setDirty(true);
    }

    public List getEntries() {
        return ExerciseTablePanel.getSelectedLines();
    }

    /**
     * Builds a new menu on every call from the table's shared actions.
     */
    public JPopupMenu getPopupMenu() {
        JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.add(exerciseTable.getActionMap().get("Cut"));
        popupMenu.add(exerciseTable.getActionMap().get("Copy"));
        popupMenu.add(exerciseTable.getActionMap().get("Paste"));
        popupMenu.addSeparator();
        popupMenu.add(exerciseTable.getActionMap().get("Insert"));
        popupMenu.add(exerciseTable.getActionMap().get("Delete"));
        return popupMenu;
    }

    public void removeEntries(List entries) {
    }

    public void refresh() {
    }
}
