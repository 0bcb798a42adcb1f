/*
 * Exposes a caller-supplied List to Swing as a list model; size and element lookups read that same
 * list on each call, so the model holds no copy.
 */
package com;

import java.util.List;

import javax.swing.AbstractListModel;

public final class ItemListModel extends AbstractListModel {

	public final List items;

	/**
	 * This reuses an existing list.
	 */
	public ItemListModel(ResultsCallback owner, List items) {
		super();
		this.items = items;
	}

	public final int getSize() {
		return items.size();
	}

	public final Object getElementAt(int index) {
		return items.get(index);
	}
}
