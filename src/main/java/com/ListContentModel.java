/*
 * Swing list model that reads size and elements straight from the List it was given, without
 * copying it.
 */
package com;

import java.util.List;

import javax.swing.AbstractListModel;

public final class ListContentModel extends AbstractListModel {

    public final List items;

    public ListContentModel(ExerciseSortCallback callback, List list) {
        super();
        items = list;
    }

    public final int getSize() { return items.size(); }
    public final Object getElementAt(int idx) { return items.get(idx); }
}
