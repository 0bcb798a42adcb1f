/*
 * Shows the exercise category tree as a finder that passes selected exercises to an
 * ExerciseTablePanel. dispatch receives that panel and a mode flag, loads either the editable or
 * the read-only category set, wires the key and popup actions, and registers for category-change
 * events so the tree reloads. Double-click, the "Select" action and the popup's add item all go
 * through submitSelection to the panel's addEntries. The edit item opens a dialog on a copy of the
 * stored exercise and reloads the tree when the dialog reports a change.
 */
package com.zaldavik.view.exerciseview.finder;

import com.EventHandler;
import com.Callback;
import com.ExerciseCategoryTreePanel;
import com.ExerciseCategoriesChangedEvent;
import com.EditExerciseDialog;
import com.ExerciseTablePanel;
import com.Exercise;
import com.GridConstraints;
import com.LineKind;
import com.LocalizedAction;
import com.ExerciseCategoryTreePanel.SelectionState;
import com.ObjectHolder2;
import com.ServiceLocator;
import com.ToolbarButton;
import com.TreeClickEvent;
import com.Transformer;
import com.AppUtils;
import com.mulberrysoft.utils.IDynamicallyLoaded;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

public class ExerciseCategoryTreeFinder extends ExerciseCategoryTreePanel implements EventHandler, Transformer, Callback, IDynamicallyLoaded
{
	private ExerciseTablePanel listener;
	private Action addToLogAction;
	private Action editAction;
	private JButton addButton;
	
    private static final Logger log = Logger.getLogger(ExerciseCategoryTreeFinder.class.getName());

	/**
	 * parms[0] must be the ExerciseTablePanel and parms[1] a Boolean. True loads the editable
	 * categories and adds a new-category button; false loads the read-only set without one. The
	 * actions installed below come from createActions, so that must already have run.
	 */
	public final void dispatch(Object... parms) {
		this.listener = (ExerciseTablePanel)parms[0];
		boolean addMode = (Boolean)parms[1];
		
		if(addMode)setup("Category:", "Category", true, ServiceLocator.getDatabase().getExerciseCategories(), addMode);
		else setup("Browse:", "Browse", true, ServiceLocator.getDatabase().getReadOnlyExerciseCategories(), addMode);
			
		setBorder(new EmptyBorder(5, 5, 5, 5));

		// Maps the "Select" action name to add-to-log, so any input binding that names "Select"
		// adds the current selection.
		categoryTree.getActionMap().put("Select", addToLogAction);
		if(addMode)
		{
			addButton = new ToolbarButton(newCategoryAction);
			contentPanel.nextRow();
			contentPanel.addComponent(addButton, new GridConstraints().withFill(GridBagConstraints.BOTH).withWeightX(1).withGridWidth(GridBagConstraints.REMAINDER));
		}

        AppUtils.bindAction(categoryTree, addToLogAction);
        AppUtils.bindAction(categoryTree, editAction);

		ServiceLocator.getListenerRegistry().register(this, ExerciseCategoriesChangedEvent.class);
		ServiceLocator.getEventDispatcher().addNotifier(this, LineKind.STATUS_TEXT);
		ServiceLocator.getEventDispatcher().addNotifier(this, LineKind.EXERCISE_LINE);
        
        reloadTree();
        selectCategory(0);
	}
	
	public final void createActions()
	{
		super.createActions();

		addToLogAction = new LocalizedAction("AddToLog")
		{
			public final void actionPerformed(ActionEvent e)
			{
				handleAddToLog(ExerciseCategoryTreeFinder.this);
			}
		};
		
		editAction = new LocalizedAction("EditExercise")
		{
			public final void actionPerformed(ActionEvent e)
			{
				handleEditExercise(ExerciseCategoryTreeFinder.this);
			}
		};
	}

	public final void handleEvent(ObjectHolder2 evt)
	{
		if(evt instanceof ExerciseCategoriesChangedEvent)reloadTree();
	}

	/**
	 * Edit and add-to-log are offered only when the selection holds items and no folders. Each
	 * insert goes to index 0, so the final order is add-to-log, edit, then a separator when
	 * editable, above the menu from buildPopupMenu.
	 */
	public final void onPopup(TreeClickEvent e)
	{
		updateActionStates();
		
		ExerciseCategoryTreePanel.SelectionState tp = getSelectionState();
		JPopupMenu pop = buildPopupMenu();
		
		if(tp.folderCount == 0 && tp.itemCount > 0)
		{
			if(editable)pop.insert(new JSeparator(), 0);
			pop.insert(new JMenuItem(editAction), 0);
			pop.insert(new JMenuItem(addToLogAction), 0);
		}

		pop.show(categoryTree, e.x, e.y);
	}

	public final void onDoubleClick() {
		addToLogAction.actionPerformed(null);
	}

	/**
	 * Answers status-text queries with the selected exercise's name while the tree has focus. Any
	 * other key, including EXERCISE_LINE, or a tree without focus gives null.
	 */
	public final Object transform(Object key) {
		Object result = null;
		if(categoryTree.hasFocus()) {
			Exercise entry = (Exercise)getSelectedItem();
			if(entry != null && key == LineKind.STATUS_TEXT)result = entry.name;
		}
		return result;
	}

	private void submitSelection()
	{
		List items = getSelectedItems();
		if(items.size() > 0)listener.addEntries(items);
	}

	private void editSelectedExercise()
	{
		// Looks the exercise up again by the selected item's id and hands the dialog a copy. A
		// missing id returns without opening anything.
		Exercise exr = ServiceLocator.getDatabase().getExercise().findItem(((Exercise)getSelectedItem()).id);
		if(exr == null)return;
		Exercise copy = new Exercise(exr);
		EditExerciseDialog dialog = new EditExerciseDialog(ServiceLocator.getMainFrame().getFrame(), copy);
		dialog.setVisible(true);
		
		//If user changed exercise then reload the tree
		if(dialog.result == 0 || dialog.result == EditExerciseDialog.dialogResult)
		{
			// Result dialogResult always reloads. Result 0 reloads only when the edited name
			// differs from the selected item's name.
			if(dialog.result == EditExerciseDialog.dialogResult || !getSelectedItem().name.equals(copy.name))reloadTree();
		}
	}

	public static void handleAddToLog(ExerciseCategoryTreeFinder p)
    {
	    p.submitSelection();
    }

	
	public static void handleEditExercise(ExerciseCategoryTreeFinder p)
	{
		p.editSelectedExercise();
	}
}
