/*
 * Dialog that edits a working copy of an Exercise, with a name field above General, Categories and
 * Notes tabs. Building it makes the copy, fills the widgets from it, lays them out and wires the
 * listeners, in that order. The selected tab gets onStart when shown and onStop when left, so
 * every tab panel must implement RefreshableView. On OK each part is validated and saved in turn,
 * and only if all succeed is the copy written to the exercise store and the original updated.
 * Delete and copy run through static helpers that reach the dialog's private members.
 */
package com;

import com.zaldavik.ZaldaVik;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class EditExerciseDialog
extends OkCancelDialog
{
	/**
	 * Taken once from the shared nextResultId counter; deleteExercise sets result to it so the
	 * caller can tell that the exercise was deleted.
	 */
	public static final int dialogResult = nextResultId++;
	
	private JTextField nameField;
	private JTabbedPane tabs;
	private JButton deleteButton;
	/**
	 * The exercise as passed in; it changes only on a successful OK, when the edited copy is
	 * copied back into it.
	 */
	private Exercise original;
	public Exercise exercise;
	private ExerciseEditPanel generalPanel;
	private ExerciseCategoryPanel categoriesPanel;
	private NotesPanel3 notesPanel;
	/**
	 * The tab that was last started, kept so it can get onStop before the next tab starts.
	 */
	private Component activePanel;
	
	private JButton copyButton;
	private ItemStore database;
	
	static
	{
		Logger.getLogger(EditExerciseDialog.class.getName());
	}
	
	public EditExerciseDialog(Frame owner, Exercise exercise)
	{
		super(owner, "Edit Exercise");
        original = exercise;
        buildUi();
	}
	
	
	private void buildUi()
	{
        enableHelp("ExerciseDialog", ServiceLocator.getMainFrame().getHelpBroker());
        
        // -998 marks an exercise that is not stored yet
        if (original.id == -998)
        	setTitle("New Exercise");
        	
		// The copy must exist before createWidgets, which reads its added and modified flags to
		// enable the delete button.
		exercise = new Exercise(original);
		
        database = ServiceLocator.getDatabase().getExercise();
        createWidgets();
        loadFields();
        layoutComponents();
        addListeners();
	}
	
	private void createWidgets()
	{
		nameField = new JTextField(50);
		tabs = new JTabbedPane();
		deleteButton = new JButton("Delete Exercise...");
        deleteButton.setEnabled(exercise.added || exercise.modified);
        copyButton = new JButton("Copy...");
        copyButton.setToolTipText("Copy details from another exercise");
        
        generalPanel = new ExerciseEditPanel(this);
        categoriesPanel = new ExerciseCategoryPanel(this);
        notesPanel = new NotesPanel3(this);

        tabs.addTab("General", generalPanel);
        tabs.addTab("Categories", categoriesPanel);
        tabs.addTab("Notes", notesPanel);
	}
	
	private void layoutComponents()
	{
		FormPanel form = new FormPanel();

        form.addLabel("Name:");
        form.addComponent(nameField, new GridConstraints()
	            .withGridWidth(GridBagConstraints.REMAINDER)
	            .withFill(GridBagConstraints.HORIZONTAL));
        form.nextRow();

        form.addComponent(tabs, new GridConstraints()
                .withGridWidth(GridBagConstraints.REMAINDER)
                .withFill(GridBagConstraints.BOTH)
                .withWeight(1, 1));
 
        centerPanel.add(form);
        westPanel.add(deleteButton);
        westPanel.add(copyButton);
        
        // An unsaved exercise cannot be deleted, even if its flags enabled the button.
        if (exercise.id == -998)
        	deleteButton.setEnabled(false);
        
        pack();
        
        // The first visible tab is started here because the change listener only fires on later
        // tab switches.
        activePanel = tabs.getSelectedComponent();
        ((RefreshableView)activePanel).onStart();
        
        centerOnShow = true;
	}
	
	private void loadFields()
	{
		nameField.setText(exercise.name);
		
        generalPanel.refresh();
        categoriesPanel.reload();
        notesPanel.refresh();
	}
	
	
	private void addListeners()
	{
		deleteButton.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e)
        	{
        		handleDelete(EditExerciseDialog.this);        		
        	}
        });

		copyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				handleCopy(EditExerciseDialog.this);
			}
		});
		
		tabs.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e) {
				((RefreshableView)getActivePanel(EditExerciseDialog.this)).onStop();
				setActivePanel(EditExerciseDialog.this, getTabs(EditExerciseDialog.this).getSelectedComponent());
				((RefreshableView)getActivePanel(EditExerciseDialog.this)).onStart();
			}
		});
	}
	

    private void copyFromExercise()
    {
        ExerciseFinderDialog dialog = new ExerciseFinderDialog(this);
        dialog.setVisible(true);

        // Only a finder result of 0 goes on; any other value leaves the exercise unchanged.
        if (dialog.result == 0)
        {
            int id = dialog.getSelectedId();
            Exercise food = ServiceLocator.getDatabase().getExercise().findItem(id);
            if (food != null)
            {
                // keep this exercise's own id and the name typed so far
                String app = nameField.getText();
                int foodId = exercise.id;
                exercise.copyFrom(food);

                exercise.id = foodId;
                
                // loadFields rewrites the name field from the copied exercise, so the typed name
                // is put back afterwards. For example, typing "Morning Run" and then copying
                // "Cycling" keeps "Morning Run" with Cycling's other details.
                loadFields();
                
                exercise.name = app;
                nameField.setText(app);

            }
        }
    }


    private void deleteExercise()
    {
    	// Only stored exercises can be deleted; for a new one the method does nothing.
    	if (exercise.id != -998)    	
    	{
    		int result = JOptionPane.showConfirmDialog(this, "Delete '" +
    				exercise.name + "' from database?", "Delete Exercise", 
    				JOptionPane.YES_NO_OPTION);
    		
    		if (result == JOptionPane.YES_OPTION)
    		{
    			database.removeItemById(exercise.id);
    			// The exercise's category links are deleted along with it.
    			ServiceLocator.getDatabase().getExerciseCategories().deleteByItemId(exercise.id);
    			ZaldaVik diary = (ZaldaVik)ServiceLocator.getMainFrame();
    			// The undo history that the main frame returns for "ExerciseView" is cleared when
    			// one exists.
    			UndoManager history = diary.loadHelp("ExerciseView");
    			if (history != null)
    				history.clear();

    			// Closes with dialogResult without going through onOK2, so no save step runs.
    			this.result = dialogResult;
    			setVisible(false);
    			dispose();
    		}
    	}   	
    }

    private boolean validateName()
    {
        boolean success = true;

        // The trimmed name is stored on the copy even when validation fails.
        exercise.name = nameField.getText().trim();
        // For example, "ab" has length 2 and is rejected, while "abc" passes.
        if (exercise.name.length() < 3)
        {
            ChartUtils.showMessage(this, "Name Error",
                    "Exercise name must be longer than 2 characters");
            nameField.requestFocus();
            success = false;
        }

        // a new or renamed exercise must not reuse a name already in the database
        if ((exercise.id == -998 || !exercise.name.equals(original.name)) 
        		&& database.containsName(exercise.name))
        {
            ChartUtils.showMessage(this, "Already Exists",
                    "Exercise '" + nameField.getText() + "' already exists in database");
            nameField.requestFocus();
            success = false;
        }

        // Both checks always run, so a short name that also exists shows two messages.
        return success;
    }

	
	/**
	 * Each step runs only if all earlier ones succeeded; a failure skips every later step,
	 * including the store writes and the base class OK handling.
	 */
	public void onOK2()
	{
		boolean success;
		
		success = validateName();
        if (success)
        {
        	success = generalPanel.save();            
        }
        
        if (success)
        {
            // The static ExerciseCategoryPanel.isAvailable alone decides this step.
            if (ExerciseCategoryPanel.isAvailable())
            {
                success = true;
            }
            else
            {
                success = false;
            }
        }
        
        if (success)
        {
        	success = notesPanel.save();
        }
        
        if (success)
        {

            // A stored exercise that is unchanged skips the store write, but category changes
            // below are still saved.
            if (!exercise.equals(original) || exercise.id == -998)
            {
                if (exercise.id == -998)
                {
                    database.addItem(exercise);
                    // A new exercise is added and announced with an IndexedEdit for its id.
                    ServiceLocator.getListenerRegistry().notifyListeners(new IndexedEdit(this, exercise.id));
                }
                else
                {
                    database.replaceItem(exercise);

                    // If the exercise is a favorite, its favorites entry is replaced with the
                    // current name, and that change is announced separately with a SimpleEntry.
                    if (ServiceLocator.getDatabase().getExerciseFavorites()
                            .containsId(exercise.id))
                    {
                        ServiceLocator.getDatabase().getExerciseFavorites()
                                .replaceItem(new SortableItem(exercise.id, exercise.name));
                        
                        ServiceLocator.getListenerRegistry().notifyListeners(new SimpleEntry(this));
                    }

                    ServiceLocator.getListenerRegistry().notifyListeners(new IndexedEdit(this, exercise.id));
                }

                // Copying back makes original match what was saved, so the name check on a later
                // OK compares against the saved name.
                original.copyFrom(exercise);
            }

            if (categoriesPanel.modified)
                categoriesPanel.save();

        	super.onOK2();	
        }
        

	}
	/**
	 * These static helpers give the anonymous listeners access to private methods and fields
	 * through a dialog reference.
	 */
	public static void handleDelete(EditExerciseDialog dialog)
	{
		dialog.deleteExercise();
	}
	public static void handleCopy(EditExerciseDialog dialog)
	{
		dialog.copyFromExercise();
	}
	
	public static Component getActivePanel(EditExerciseDialog dialog)
	{
		return dialog.activePanel;
	}
	public static Component setActivePanel(EditExerciseDialog dialog, Component panel)
	{
		dialog.activePanel = panel;
		return panel;
	}
	
	public static JTabbedPane getTabs(EditExerciseDialog dialog)
	{
		return dialog.tabs;
	}
}
