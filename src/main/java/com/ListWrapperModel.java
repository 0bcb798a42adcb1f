/*
 * Read-only Swing list model whose size and elements come straight from the List it was given.
 */
package com;

import java.util.List;

import javax.swing.AbstractListModel;

public final class ListWrapperModel extends AbstractListModel
{
	public final List wrappedList;

    public ListWrapperModel(final ResultsCallback listSourceHolder, final List wrappedList ) {
    	this.wrappedList = wrappedList;
    }

    public final int getSize() {
        return wrappedList.size();
    }

    public final Object getElementAt( final int n ) {
        return wrappedList.get( n );
    }
}
