/*
 * A tree that turns raw mouse input into click, double-click and popup notifications for
 * registered TreeClickListener objects. An inner mouse adapter decides which gesture occurred and
 * calls the matching fire method, which then walks the Swing listener list. When
 * AppUtils.isMacOs() is true, releases with control held are discarded before they reach the
 * adapter. The TreeClickListener class object is looked up once and cached in a static field that
 * all fire methods share.
 */
package com;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Logger;

import javax.swing.JTree;
import javax.swing.event.EventListenerList;
import javax.swing.tree.TreePath;

public final class CategoryTree extends JTree {

	private static Class ownClass;
	/**
	 * Lazily cached Class of TreeClickListener, used as the listener-list key both when adding and
	 * when matching listeners.
	 */
	private static Class clickListenerClass;
	
	static {
		if (ownClass == null) { ownClass = (new CategoryTree[0]).getClass().getComponentType(); }
		
		Logger.getLogger(ownClass.getName());
	}
	
	public CategoryTree() {
		this.addMouseListener(new MouseAdapter() {
			
			public final void mouseClicked(MouseEvent mouseEvent) {
				TreePath path;
				// Clicks act on the current selection rather than on the row under the pointer,
				// and clicks made while nothing is selected are ignored.
				if ((path = CategoryTree.this.getSelectionPath()) != null) {
					// Only a click count of exactly 2 counts as a double click; counts of 1, 3 or
					// more go to fireClick.
					if (mouseEvent.getClickCount() == 2) {
						CategoryTree.this.fireDoubleClick(path, mouseEvent);
					} else {
						CategoryTree.this.fireClick(path, mouseEvent);
					}
				}
			}
			
			// Popups are checked on both press and release because AWT reports isPopupTrigger on
			// press on some platforms and on release on others.
			public final void mousePressed(MouseEvent mouseEvent) {
				this.handlePopup(mouseEvent);
			}
			
			public final void mouseReleased(MouseEvent mouseEvent) {
				this.handlePopup(mouseEvent);
			}
			
			private void handlePopup(MouseEvent mouseEvent) {
				TreePath path;
				if ((path = CategoryTree.this.getPathForLocation(mouseEvent.getX(), mouseEvent.getY())) != null) {
					if (mouseEvent.isPopupTrigger()) {
						// A popup on an unselected row selects that row first, so the popup acts
						// on it. A disabled tree keeps its selection unchanged, but the popup
						// still fires.
						if (!CategoryTree.this.getSelectionModel().isPathSelected(path) && CategoryTree.this.isEnabled()) {
							CategoryTree.this.getSelectionModel().setSelectionPath(path);
						}
						CategoryTree.this.firePopup(path, mouseEvent.getX(), mouseEvent.getY(), mouseEvent);
					}
				}
			}
		});
	}
	
	/**
	 * When isMacOs is true, a release with control held is dropped here, so neither the adapter
	 * nor any other mouse listener sees it. Every other event passes through unchanged.
	 */
	public final void processMouseEvent(MouseEvent mouseEvent) {
		if (AppUtils.isMacOs()) {
			switch (mouseEvent.getID()) {
				case MouseEvent.MOUSE_RELEASED:
					if (mouseEvent.isControlDown()) {
						return;
					}
					break;
			}
		}
		super.processMouseEvent(mouseEvent);
	}
	
	public final void addTreeListener(TreeClickListener treeClickListener) {
		EventListenerList list;
		Class c;
		// EventListenerList stores listeners keyed by class; the key is resolved on first use and
		// then reused.
		if ((c = clickListenerClass) == null) {
			clickListenerClass = c = (new TreeClickListener[0]).getClass().getComponentType();
		}
		(list = this.listenerList).add(c, treeClickListener);
	}
	
	public final void fireClick(TreePath path, MouseEvent mouseEvent) {
		Object[] array;
		int n;
		// The listener array holds class/listener pairs, so stepping back by 2 from the end visits
		// each pair, newest registration first.
		for (array = this.listenerList.getListenerList(), n = array.length - 2; n >= 0; n -= 2) {
			Class c;
			if ((c = clickListenerClass) == null) {
				clickListenerClass = c = (new TreeClickListener[0]).getClass().getComponentType();
			}
			if (array[n] == c) {
				new TreeClickEvent(this, path, mouseEvent);
			}
		}
	}
	
	public final void fireDoubleClick(TreePath path, MouseEvent mouseEvent) {
		Object[] array;
		int n;
		for (array = this.listenerList.getListenerList(), n = array.length - 2; n >= 0; n -= 2) {
			Object listener;
			Class c;
			if ((c = clickListenerClass) == null) {
				clickListenerClass = c = (new TreeClickListener[0]).getClass().getComponentType();
			}
			if (array[n] == c) {
				listener = array[n + 1];
				new TreeClickEvent(this, path, mouseEvent);
				((TreeClickListener) listener).onDoubleClick();
			}
		}
	}
	
	/**
	 * Popup listeners get onPopup along with the pointer coordinates.
	 */
	public final void firePopup(TreePath path, int x, int y, MouseEvent mouseEvent) {
		Object[] array;
		int n;
		for (array = this.listenerList.getListenerList(), n = array.length - 2; n >= 0; n -= 2) {
			Class c;
			if ((c = clickListenerClass) == null) {
				clickListenerClass = c = (new TreeClickListener[0]).getClass().getComponentType();
			}
			// Only entries registered under the TreeClickListener key receive the event. x and y
			// are the pointer coordinates within the tree.
			if (array[n] == c) {
				((TreeClickListener) array[n + 1]).onPopup(new TreeClickEvent(this, path, x, y, mouseEvent));
			}
		}
	}
	
}
