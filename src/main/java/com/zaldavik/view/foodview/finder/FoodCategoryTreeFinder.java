/*
 * Shows the food category tree from the superclass as a finder whose selected foods go to an
 * ingredient editor's log. dispatch must be called first: it stores the editor, picks writable or
 * read-only categories, wires keys, menus and listener registrations, then loads the tree. The
 * tree's Enter key, popup menu and double-click all run the add and edit actions from
 * createActions, which reach addSelectedToLog and editSelectedFood through the static handle
 * methods. RecordWrapper and IndexedEdit2 events reload the tree, and transform gives the selected
 * food's name to the status line.
 */
package com.zaldavik.view.foodview.finder;

import com.Callback;
import com.EventHandler;
import com.FoodCategoryTreePanel;
import com.FoodItemDialog;
import com.Food2;
import com.GridConstraints;
import com.IndexedEdit2;
import com.IngredientEditor;
import com.LocalizedAction;
import com.ObjectHolder2;
import com.OkCancelDialog;
import com.RecordWrapper;
import com.ServiceLocator;
import com.LineKind;
import com.ToolbarButton;
import com.TreeClickEvent;
import com.FoodCategoryTreePanel.SelectionState;
import com.Transformer;
import com.AppUtils;
import com.mulberrysoft.utils.IDynamicallyLoaded;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

/**
 * Provides a UI for the user to add a food ingredient using a tree.
 */
public class FoodCategoryTreeFinder extends FoodCategoryTreePanel implements EventHandler,
													       			            	Transformer, Callback, IDynamicallyLoaded
{
	/**
	 * Target for added foods; null until dispatch runs.
	 */
	private IngredientEditor logSink;
	private Action addAction;
	private Action editAction;
	
	private JButton addButton;
		
	static
	{
		Logger.getLogger(FoodCategoryTreeFinder.class.getName());
	}

	public FoodCategoryTreeFinder()
	{			
	}
	
	public void dispatch(Object ... args)
	{
		// args[0] must be an IngredientEditor and args[1] a non-null Boolean, or these casts and
		// the unboxing throw.
		logSink = (IngredientEditor) args[0];
		boolean enableCategory = (Boolean) args[1];
	
		// true builds the editable Category view over all food categories; false builds the Browse
		// view over the read-only set.
		if (enableCategory)
		{
			init("Category:","Category",true,ServiceLocator.getDatabase().getFoodCategories(), enableCategory);
		}
		else
		{
			init("Browse:","Browse",true,ServiceLocator.getDatabase().getReadOnlyFoodCategories(), enableCategory);
		}
        setBorder(new EmptyBorder(5,5,5,5));

        // Needs createActions to have run already, otherwise Select is mapped to null.
        tree.getActionMap().put("Select", addAction);

	        // Only the editable view gets a full-width button for the superclass's new-category
	        // action, on its own toolbar row.
	        if (enableCategory)
	        {
	            addButton = new ToolbarButton(newCategoryAction);
	            toolbar.nextRow();
	            toolbar.addComponent(addButton,new GridConstraints().withFill(1).withWeightX(1).withGridWidth(0));
	  
	        }

        // make log and edit occur when the respective menu action is
        // selected
        AppUtils.bindAction(tree, addAction);
        AppUtils.bindAction(tree, editAction);

        ServiceLocator.getListenerRegistry().register(this,RecordWrapper.class);
        ServiceLocator.getListenerRegistry().register(this,IndexedEdit2.class);

        ServiceLocator.getEventDispatcher().addNotifier(this,LineKind.STATUS_TEXT);
        ServiceLocator.getEventDispatcher().addNotifier(this,LineKind.FOOD_LINE);

        reloadTree();
        selectCategory(0);
	}
	
	public void createActions()
	{
		super.createActions();
        addAction = new LocalizedAction("AddToLog") {
            public void actionPerformed(ActionEvent e)
            {
                FoodCategoryTreeFinder.handleAddToLog(FoodCategoryTreeFinder.this);
            }
        };
        
        editAction = new LocalizedAction("EditFood") {
            public void actionPerformed(ActionEvent e)
            {
                FoodCategoryTreeFinder.handleEditFood(FoodCategoryTreeFinder.this);
            }
        };
	}
	
	/** callback for the listener registry */
	public void handleEvent(ObjectHolder2 theobj)
	{
		if (theobj instanceof RecordWrapper || theobj instanceof IndexedEdit2)
		{
			reloadTree();	
	}
	}
	
	/** TreeClickListener implementation */
	public void onPopup(TreeClickEvent theevt)
	{
		updateActionStates();
		
		FoodCategoryTreePanel.SelectionState state = getSelectionState();
			
		JPopupMenu menu = buildPopupMenu();
		
		// Food actions are offered only when the selection holds foods and no categories. Each
		// insert goes to index 0, so the top of the menu reads Add, Edit, then the separator when
		// writable, then the base menu's items.
		if (state.categoryCount == 0 && state.foodCount > 0)
		{
			if (writable) menu.insert(new JSeparator(),0);
			menu.insert(new JMenuItem(editAction),0);
			menu.insert(new JMenuItem(addAction),0);
		}
		
		menu.show(tree,theevt.x,theevt.y);
	}
	
	public void onDoubleClick()
	{
		// Double-click reuses the add action with a null event, adding every selected food.
		addAction.actionPerformed(null);
	}
	
	/** adds a selected food object to the log */
	public static void handleAddToLog(FoodCategoryTreeFinder theobj)
	{
		theobj.addSelectedToLog();
	}
	
	/** edits a food object within the food database */
	public static void handleEditFood(FoodCategoryTreeFinder theobj)
	{
		theobj.editSelectedFood();
	}
	
	/** Transformer implementation (status line) */
	public Object transform(Object theobj)
	{
		// Answers only while the tree has focus and a food is selected, and only for STATUS_TEXT;
		// FOOD_LINE and any other request yield null.
		if (tree.hasFocus())
		{
			Food2 food = getSelectedFoodItem();
			
			if (food != null)
			{
				if (theobj == LineKind.STATUS_TEXT)
				{
					return food.name;
				}
			}
		}
		
		return null;
	}
	
	/** adds all selected foods within the tree to the log */
	private void addSelectedToLog()
	{
		List entries = getSelectedFoods();
							  
		if (entries.size() > 0)
		{
			logSink.addItems(entries);
		}
	}
	
	
	/** brings up the food item dialog box to edit the selected food */
	private void editSelectedFood()
	{
		// Looks the record up again by the selected food's id, and the dialog edits a new Food2
		// built from it rather than the tree's object.
		Food2 foodrec = ServiceLocator.getDatabase().getFood().getItem(getSelectedFoodItem().id);
		
		if (foodrec != null)
		{
			Food2 editrec = new Food2(foodrec);
			
			OkCancelDialog dialog = new FoodItemDialog(ServiceLocator.getMainFrame().getFrame(),editrec);
			dialog.setVisible(true);
			
			// result is read after setVisible returns. The tree reloads when the food was deleted,
			// or when result 0 came with a changed name: renaming Apple to Green apple reloads,
			// while an edit that keeps the name does not.
			if ((dialog.result == 0) ||
			    (dialog.result == FoodItemDialog.deleteResultCode))
			{
				/** check to make sure that the entry was edited */
				if (dialog.result == FoodItemDialog.deleteResultCode || !getSelectedFoodItem().name.equals(editrec.name))
				{
					reloadTree();	
				}		
			}
		}	
	} 
		
}
