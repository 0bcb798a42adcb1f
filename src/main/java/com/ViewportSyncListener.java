/*
 * Keeps a second viewport scrolled sideways in step with the owner's scroll pane, ignoring
 * vertical scrolling.
 */
package com;

import java.awt.Point;

import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class ViewportSyncListener implements ChangeListener
{

	public ViewportSyncListener(IngredientEditor itemTable, JViewport viewport)
	{
		this.owner=itemTable;
		this.viewport=viewport;
	}

	public void stateChanged(ChangeEvent e)
	{
		// x is copied while y stays 0: a main view position of (120, 300) puts this viewport at
		// (120, 0).
		viewport.setViewPosition(new Point(IngredientEditor.getScrollPane(owner).getViewport().getViewPosition().x, 0));
	}

	public final IngredientEditor owner;
	
	public final JViewport viewport;
}
