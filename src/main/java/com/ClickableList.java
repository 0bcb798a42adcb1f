/*
 * Turns mouse activity on list rows into events for registered ItemSelectionListener objects. The
 * constructor installs a mouse adapter: a two-click event on the selected row goes to
 * fireDoubleClick and onDoubleClick, and a popup trigger over a row first selects that row if
 * needed, then goes to firePopup and onPopup with the pointer coordinates. Listeners live in the
 * inherited listenerList under a class key cached in a static field.
 */
package com;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Logger;

import javax.swing.JList;

/**
 * Represents a clickable list which notifies its click listeners of double
 * clicks and popup triggers on list elements.
 */
public class ClickableList extends JList {
    private static final Class ownClass = ClickableList.class;

    static {
        Logger.getLogger(ownClass.getName());
    }

	/**
	 * Cached key for ItemSelectionListener entries in listenerList. It is filled lazily by
	 * whichever method runs first and shared by every instance.
	 */
	private static Class listenerClass;

	/**
	 * Creates a new ClickableList object.
	 */
    public ClickableList() {
        this.addMouseListener(new MouseAdapter() {
			public final void mouseClicked(MouseEvent event) {
                int row;

                // Reads the current selection, not the pointer location, so a click that arrives
                // with nothing selected is ignored.
                if ((row = ClickableList.this.getSelectedIndex()) != -1) {
                    // Only a count of exactly two is a double click; a third rapid click (count 3)
                    // goes to fireSingleClick.
                    if (event.getClickCount() == 2) {
                        ClickableList.this.fireDoubleClick(row, event);
                    }
                    else {
                        ClickableList.this.fireSingleClick(row, event);
                    }
                }
            }

			// Both press and release are checked because platforms differ in which of the two
			// reports isPopupTrigger.
			public final void mousePressed(MouseEvent event) {
                this.handlePopup(event);
            }

			public final void mouseReleased(MouseEvent event) {
                this.handlePopup(event);
            }

			private void handlePopup(MouseEvent event) {
                int row;

                // locationToIndex returns the nearest row and gives -1 only for an empty list, so
                // a point below the last row still picks that row.
                if ((row = ClickableList.this.locationToIndex(new Point(event
                                .getX(), event.getY()))) == -1) {
                    return;
                }

                if (event.isPopupTrigger()) {
                    // Selection changes only when the row is not already selected, so a popup
                    // inside a multi-row selection keeps it; a disabled list never changes
                    // selection.
                    if (
                    	!ClickableList
                    	.this.getSelectionModel()
                    	.isSelectedIndex(row) && 
                    	ClickableList.this.isEnabled()
                    ) {
                        ClickableList.this.getSelectionModel().setSelectionInterval(
                            row, row);
                    }

                    ClickableList.this.firePopup(row, event.getX(),
                        event.getY(), event);
                }
            }
        });
    }

    /**
     * When running on the Mac OS X platform, mouse release events with the
     * control key held down are not processed by the list.
     * 
     * @param event
     *            The event to process.
     */
    public void processMouseEvent(MouseEvent event) {
        // On Mac OS, a control-held release is dropped here, so the adapter's release-time popup
        // check never sees it.
        if (AppUtils.isMacOs()) {
            boolean proceed = true;

            switch (event.getID()) {
            case MouseEvent.MOUSE_RELEASED:
                if (event.isControlDown()) {
                    proceed = false;
                }
                break;
            }

            if (true == proceed) {
                super.processMouseEvent(event);
            }
        }
        else {
            super.processMouseEvent(event);
        }
    }

	/**
	 * Adds a click listener to receive click events from the list.
	 */
    public final void addClickListener(ItemSelectionListener object) {
        // A listener added twice is stored and notified twice.
        this.listenerList.add(listenerClass != null
            ? listenerClass
            : (listenerClass = (new ItemSelectionListener[0]).getClass()
                .getComponentType()), object);
    }

    public final void fireSingleClick(int row, MouseEvent event) {
        Object[] listeners;
        int i;

        listeners = this.listenerList.getListenerList();
        // The array holds class/listener pairs, so stepping back by two from length-2 lands on
        // each class slot and notifies the newest listener first.
        for (i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == (listenerClass != null
                ? listenerClass
                : (listenerClass = (new ItemSelectionListener[0]).getClass()
                    .getComponentType()))) {
                new CellClickEvent(this, row, event);
            }
        }
    }

    public final void fireDoubleClick(int row, MouseEvent event) {
        Object[] listeners;
        int i;

        listeners = this.listenerList.getListenerList();

        for (i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == (listenerClass != null
                ? listenerClass
                : (listenerClass = (new ItemSelectionListener[0]).getClass()
                    .getComponentType()))) {
                ((ItemSelectionListener) listeners[i + 1])
                    .onDoubleClick(new CellClickEvent(this, row, event));
            }
        }
    }

    public final void firePopup(int row, int x, int y, MouseEvent event) {
        Object[] listeners;
        int i;

        listeners = this.listenerList.getListenerList();
        for (i = listeners.length - 2; i >= 0; i -= 2) {
            // Popups call onPopup and pass the click coordinates; double clicks call
            // onDoubleClick.
            if (listeners[i] == (listenerClass != null
                ? listenerClass
                : (listenerClass = (new ItemSelectionListener[0]).getClass()
                    .getComponentType()))) {
                ((ItemSelectionListener) listeners[i + 1])
                    .onPopup(new CellClickEvent(this, row, x, y, event));
            }
        }
    }
}
