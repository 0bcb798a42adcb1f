package com;

import java.util.List;
import java.util.Map;

import javax.swing.JPopupMenu;

/**
 * Interface for list views that can have items modified within them.
 */
public interface ItemListView {

    public Map getDataMap();

    public List getSelectedItems();

    /**
     * @param items    set of the kind of items the view holds
     */
    public void setItems(List items);

    public void removeItems(List items);

    public void replaceItems(List items, List replacements);

    public void applyItems(List items, boolean rollToAll);    
    
    /** Insert an item at the given row. */
    public void insertItem(int rowIndex, FoodEntry item);

    public void deleteItems(List items);

    /** Get the contents of the view. */
    public List getAllItems();

    public JPopupMenu getPopupMenu();

    public void refresh();
}
