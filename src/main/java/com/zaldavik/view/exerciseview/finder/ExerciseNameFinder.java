/*
 * Shows a searchable exercise list and turns the chosen rows into ExerciseEntry2 lists for the log
 * panel that dispatch stores in selectionListener. Enter, double-click and popup menu items all
 * lead to the static run helpers, which call instance methods on the finder they are given. Two
 * selected rows are compared by identity with constants of ExerciseTablePanel and handled apart
 * from normal SortableItem rows. The finder also registers with the event dispatcher, and
 * transform supplies the selected name as status text.
 */
package com.zaldavik.view.exerciseview.finder;

import com.Callback;
import com.CellClickEvent;
import com.ExerciseEntry2;
import com.ExerciseTable2;
import com.ExerciseTablePanel;
import com.LineKind;
import com.LocalizedAction;
import com.ServiceLocator;
import com.SortableItem;
import com.Transformer;
import com.mulberrysoft.utils.IDynamicallyLoaded;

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

public class ExerciseNameFinder extends ExerciseTable2
        implements Callback, Transformer, IDynamicallyLoaded
{

    /**
     * The three actions are built once in initActions and reused by the Enter binding and by every
     * popup menu, so each menu wraps the same Action instances.
     */
    private Action addToLogAction;
    private Action editExerciseAction;
    private Action newExerciseAction;
    
    private static final Logger LOGGER = Logger.getLogger(
               ExerciseNameFinder.class.getName());
    
    public ExerciseNameFinder()
    {
        super(true, true);
        // Must run before the ActionMap binding below, which stores the addToLogAction reference;
        // run after it, the binding would hold null.
        initActions();
        
        setBorder(new EmptyBorder(5, 5, 5, 5));
        
        // Enter in the list maps to the "Select" key, which fires addToLogAction just as the popup
        // item does.
        itemList.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "Select");
        itemList.getActionMap().put("Select", addToLogAction);
        
        // transform answers only STATUS_TEXT; for EXERCISE_LINE it returns null.
        ServiceLocator.getEventDispatcher().addNotifier(this, LineKind.STATUS_TEXT);
        ServiceLocator.getEventDispatcher().addNotifier(this, LineKind.EXERCISE_LINE);
    }
    
    private void initActions()
    {
        addToLogAction = new LocalizedAction("AddToLog")
        {
            public final void actionPerformed(ActionEvent e)
            {
                ExerciseNameFinder.runAddToLog(ExerciseNameFinder.this);
            }
        };

        editExerciseAction = new LocalizedAction("EditExercise")
        {
            public final void actionPerformed(ActionEvent e)
            {
                ExerciseNameFinder.runEditExercise(ExerciseNameFinder.this);
            }
        };

        newExerciseAction = new LocalizedAction("NewExercise")
        {
            public final void actionPerformed(ActionEvent e)
            {
                ExerciseNameFinder.runNewExercise(ExerciseNameFinder.this);
            }
        };
    }
    
    /**
     * Only args[0] is read, cast to ExerciseTablePanel; an empty array or another type throws
     * instead of setting the listener.
     */
    public final void dispatch(Object... args)
    {
        selectionListener = (ExerciseTablePanel)args[0];
    }
    
    /**
     * The menu depends on how many items getSelectedItems returns: one or more adds Add to Log,
     * and exactly one also adds a separator and Edit Exercise. With none, it falls back to the two
     * special rows; any other row gives an empty menu that is still shown.
     */
    @Override
    public final void onPopup(CellClickEvent event)
    {
        Object sel = itemList.getSelectedValue();
        List indexes = getSelectedItems();
        JPopupMenu popMenu = new JPopupMenu();

        
        if (indexes.size() >= 1)
        {
            popMenu.add(new JMenuItem(addToLogAction));
            if (indexes.size() == 1)
            {
                popMenu.add(new JSeparator());
                popMenu.add(new JMenuItem(editExerciseAction));
            }
        }
        else
        {
            // Reference equality with the shared constants, not equals, picks out the special
            // rows.
            if (sel == ExerciseTablePanel.FREE_TEXT_ITEM)
            {
                popMenu.add(new JMenuItem(addToLogAction));
            }
            else
            if (sel == ExerciseTablePanel.NEW_EXERCISE_ITEM)
            {
                popMenu.add(new JMenuItem(addToLogAction));
                popMenu.add(new JMenuItem(newExerciseAction));
            }
        }

        popMenu.show(itemList, event.x, event.y);
    }
    
    @Override
    public final void onDoubleClick(CellClickEvent event)
    {
        Object sel = itemList.getSelectedValue();
        
        // The free-text row logs an entry whose only field set here is the name, taken from the
        // search field text.
        if (sel == ExerciseTablePanel.FREE_TEXT_ITEM)
        {
            ExerciseEntry2 exercise = new ExerciseEntry2();
            exercise.name = searchField.getText();
            List list = new ArrayList();
            list.add(exercise);
            selectionListener.addEntries(list);
        }
        else
        if (sel == ExerciseTablePanel.NEW_EXERCISE_ITEM)
            newExercise();
        else
        if (sel instanceof SortableItem)
        {
            SortableItem item = (SortableItem)sel;
            if (item != null)
            {
                List list = new ArrayList();
                
                ExerciseEntry2 exercise = new ExerciseEntry2();
                exercise.exerciseId = item.serialNumber;
                exercise.name = item.name;
                
                list.add(exercise);
                selectionListener.addEntries(list);
            }
        }
    }
    
    /**
     * Returns the selected row's name only when the list or search field has focus, the selection
     * is a SortableItem and key is STATUS_TEXT; every other case gives null.
     */
    public final Object transform(Object key)
    {
        if (itemList.hasFocus() || searchField.hasFocus())
        {
            Object sel = itemList.getSelectedValue();
            if (sel instanceof SortableItem)
            {
                if (key == LineKind.STATUS_TEXT)
                    return ((SortableItem)sel).name;
            }
        }
        return null;
    }
    
    private void addSelectionToLog()
    {
        //
        // Need to check for an arbitrary keyboard selection: if
        // anything was arbitrary, then pick that up and add it
        // to the log.
        Object sel = itemList.getSelectedValue();
        if (sel == ExerciseTablePanel.FREE_TEXT_ITEM)
        {
            ExerciseEntry2 ent = new ExerciseEntry2();
            ent.name = searchField.getText();
            List list = new ArrayList();
            list.add(ent);
            selectionListener.addEntries(list);
        }
        else
        {
            List list = getSelectedItems();
            selectionListener.addEntries(list);
        }
    }
    
    /**
     * These static helpers are what the anonymous actions call, each forwarding to the matching
     * instance method of the finder passed in.
     */
    public static void runAddToLog(ExerciseNameFinder finder)
    {
        finder.addSelectionToLog();
    }
    
    public static void runEditExercise(ExerciseNameFinder finder)
    {
        finder.editExercise();
    }
    
    public static void runNewExercise(ExerciseNameFinder finder)
    {
        finder.newExercise();
    }
}
