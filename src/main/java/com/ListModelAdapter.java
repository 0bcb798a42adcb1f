/*
 * Presents a java.util.List to Swing as a read-only ListModel: size and elements come straight
 * from the list, and no change events are fired.
 */
package com;

import java.util.List;

import javax.swing.AbstractListModel;

public final class ListModelAdapter extends AbstractListModel
{
    public final List items;


    public ListModelAdapter(ListUpdateHandler handler, List items)
    {
        super();
        this.items = items;
    }

    public final int getSize()
    {
        return items.size();
    }

    public final Object getElementAt(int index)
    {
        return items.get(index);
    }
}
