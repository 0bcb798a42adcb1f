/*
 * A search panel over food names whose result list feeds the ingredient editor set by dispatch.
 * Enter, double-click and the popup's add item send the selected foods to that editor. Two marker
 * values in the list change the behaviour: TYPED_TEXT_ITEM adds an entry named by the search text,
 * and NEW_FOOD_ITEM opens new-food creation. The search reruns whenever an IndexedEdit2 event
 * arrives.
 */
package com.zaldavik.view.foodview.finder;

import com.Transformer;
import com.Callback;
import com.EventHandler;
import com.IndexedEdit2;
import com.ObjectHolder2;
import com.ClickableList;
import com.SearchPanel;
import com.ServiceLocator;
import com.FoodEntry;
import com.CellClickEvent;
import com.LineKind;
import com.LocalizedAction;
import com.mulberrysoft.utils.IDynamicallyLoaded;
import com.SortableItem;
import com.IngredientEditor;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

public class FoodNameFinder extends SearchPanel implements Callback, Transformer, EventHandler, IDynamicallyLoaded {
//
// private variables
//

	private Action addAction;
	private Action editFoodAction;
	private Action newFoodAction;
	private static final Logger logger = Logger.getLogger(FoodNameFinder.class.getName());

//
// constructors
//

	public FoodNameFinder() {
		super(true, true);

		createActions();

		setBorder(new EmptyBorder(5, 5, 5, 5));
		// Enter runs the add action, which also covers the new-food marker.
		resultList.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "Select");
		resultList.getActionMap().put("Select", addAction);

		ServiceLocator.getEventDispatcher().addNotifier(this, LineKind.STATUS_TEXT);
		ServiceLocator.getEventDispatcher().addNotifier(this, LineKind.FOOD_LINE);
		// a food saved or deleted in the food editor is searched for again
		ServiceLocator.getListenerRegistry().register(this, IndexedEdit2.class);
	}

	/**
	 * The event content is ignored; the current search is simply run again.
	 */
	public final void handleEvent(ObjectHolder2 event) {
		refresh(this);
	}

//
// private methods
//

	private void createActions() {
		addAction = new LocalizedAction("AddToLog") {
			public final void actionPerformed(ActionEvent e) {
				// The marker is compared by identity, so only that exact object starts food
				// creation.
				if (resultListOf(FoodNameFinder.this).getSelectedValue() == IngredientEditor.NEW_FOOD_ITEM)
					createNewFrom(FoodNameFinder.this);
				else
					addSelected(FoodNameFinder.this);
			}
		};

		editFoodAction = new LocalizedAction("EditFood") {
			public final void actionPerformed(ActionEvent e) {
				editSelected(FoodNameFinder.this);
			}
		};

		newFoodAction = new LocalizedAction("NewFood") {
			public final void actionPerformed(ActionEvent e) {
				createNewEntry(FoodNameFinder.this);
			}
		};
	}

	public final void dispatch(Object... params) {
		// Assigns the inherited editor field; the first argument must be an IngredientEditor.
		itemTable = (IngredientEditor) params[0];
	}

	/**
	 * Add is offered for any real selection and Edit only for exactly one; the markers give add
	 * alone or add plus new-food, and with nothing matching an empty popup is shown.
	 */
	public final void onPopup(CellClickEvent e) {
		Object obj = resultList.getSelectedValue();
		List items = getSelectedItems();
		JPopupMenu popup = new JPopupMenu();

		if (items.size() >= 1) {
			popup.add(new JMenuItem(addAction));

			if (items.size() == 1) {
				popup.add(new JSeparator());
				popup.add(new JMenuItem(editFoodAction));
			}
		} else if (obj == IngredientEditor.TYPED_TEXT_ITEM) {
			popup.add(new JMenuItem(addAction));
		} else if (obj == IngredientEditor.NEW_FOOD_ITEM) {
			popup.add(new JMenuItem(addAction));
			popup.add(new JMenuItem(newFoodAction));
		}
		popup.show(resultList, e.x, e.y);
	}

	public final void onDoubleClick(CellClickEvent e) {
		Object obj;

		// A typed-text entry carries only a name and no food id.
		if ((obj = resultList.getSelectedValue()) == IngredientEditor.TYPED_TEXT_ITEM) {
			FoodEntry ingredient = new FoodEntry();
			ingredient.name = searchField.getText();
			ArrayList list = new ArrayList();
			list.add(ingredient);
			itemTable.addItems(list);
		} else if (obj == IngredientEditor.NEW_FOOD_ITEM)
			createNew();
		else {
			SortableItem item;
			// A result item maps its serialNumber to foodId, e.g. serialNumber 42 named "Rice"
			// becomes an entry with foodId 42 and name "Rice".
			if ((obj instanceof SortableItem) && ((item = (SortableItem) obj) != null)) {
				List list = new ArrayList();
				FoodEntry ingredient = new FoodEntry();
				ingredient.foodId = item.serialNumber;
				ingredient.name = item.name;
				list.add(ingredient);
				itemTable.addItems(list);
			}
		}
	}

	public final Object transform(Object param) {
		Object selValue;

		// Returns the food name only while the list or the search field has focus and a real
		// result is selected; otherwise null.
		if ((resultList.hasFocus() || searchField.hasFocus()) && (selValue = resultList.getSelectedValue()) instanceof SortableItem)
			if (param == LineKind.STATUS_TEXT)
				return ((SortableItem) selValue).name;
		return null;
	}

//
// handler implementation
//

	private void addSelectedToLog() {
		Object obj;

		// Callers reach this only after the add action has already diverted the new-food marker.
		if ((obj = resultList.getSelectedValue()) == IngredientEditor.TYPED_TEXT_ITEM) {
			FoodEntry ingredient = new FoodEntry();
			ingredient.name = searchField.getText();
			ArrayList list = new ArrayList();
			list.add(ingredient);
			itemTable.addItems(list);
		} else {
			List items = getSelectedItems();
			itemTable.addItems(items);
		}
	}

	/**
	 * Static accessors let the anonymous actions reach members of this panel.
	 */
	public static ClickableList resultListOf(FoodNameFinder e) {
		return e.resultList;
	}

	public static void createNewFrom(FoodNameFinder e) {
		e.createNew();
	}

	public static void addSelected(FoodNameFinder e) {
		e.addSelectedToLog();
	}

	public static void editSelected(FoodNameFinder e) {
		e.editSelected();
	}

	public static void createNewEntry(FoodNameFinder e) {
		e.createNew();
	}
}
