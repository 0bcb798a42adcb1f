package com;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Logger;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * 
 * JTable that reports row clicks, double clicks and popups to its listeners
 */
public class ClickableTable extends JTable
{

	static final Logger log = Logger.getLogger(ClickableTable.class.getName());

	/**
	 * The constructor wires the mouse listeners at once, so the table reports clicks and popups as
	 * soon as it exists.
	 */
	public ClickableTable()
	{
		// This runs in the constructor, so it uses the header JTable creates by default. A header
		// set later with setTableHeader gets no popup listener.
		initMouse();
	}

	/**
	 * quick fix for the Problem with Macintosh
	 * @param e MouseEvent
	 */
	public void processMouseEvent(MouseEvent e)
	{
		// ignore ctrl+click releases on macintosh
		if(AppUtils.isMacOs())
		{
			// On macOS only MOUSE_RELEASED with ctrl held is swallowed. Presses, clicks and other
			// platforms go to JTable unchanged. The swallowed release also never reaches the
			// listeners added in initMouse.
			int id = e.getID();
			switch(id)
			{
				case MouseEvent.MOUSE_RELEASED:
					if(e.isControlDown())
					return;
					break;
			}
		}
		super.processMouseEvent(e);
	}


	/**
	 * Method editingStopped
	 *
	 * @param e ChangeEvent
	 * 
	 *
	 */
	public void editingStopped(ChangeEvent e)
	{
		super.editingStopped(e);
	}

	/**
	 * Method addCellListener
	 *
	 * @param l Persistable
	 */
	public final void addCellListener(Persistable l)
	{
		// Stored under the Persistable.class key, which is the key the fire methods look for.
		// EventListenerList ignores a null listener.
		listenerList.add(Persistable.class, l);
	}

	/**
	 * Method initMouse
	 */
	private void initMouse()
	{
		this.addMouseListener(new MouseAdapter(){
			public final void mouseClicked(MouseEvent e)
			{
				// Click events use the current selection, not the row under the pointer. With no
				// selection (-1) nothing is fired.
				int i = ClickableTable.this.getSelectedRow();
				if(i == -1)
				return; //nothing is selected
				// Only a click count of exactly 2 counts as a double click. The first click of a
				// pair has already fired fireRowClicked with count 1.
				if(e.getClickCount() == 2)
				{
					fireRowDoubleClicked(i, e);
					return;
				}
				fireRowClicked(i, e);
			}

			public final void mousePressed(MouseEvent e)
			{
				handlePopup(e);
			}

			public final void mouseReleased(MouseEvent e)
			{
				handlePopup(e);
			}

			private void handlePopup(MouseEvent e)
			{
				// Popups use the row under the pointer. Both press and release are checked because
				// the platform decides which one is the popup trigger.
				int rowNumber = ClickableTable.this.rowAtPoint(new Point(e.getX(), e.getY()));
				if(rowNumber != -1 && e.isPopupTrigger())
				{
					// An already selected row keeps a multi-row selection intact. A disabled table
					// keeps its selection but still fires the popup.
					if(!getSelectionModel().isSelectedIndex(rowNumber) && isEnabled())
					getSelectionModel().setSelectionInterval(rowNumber, rowNumber);
					fireRowPopup(rowNumber, e.getX(), e.getY(), e);
				}
			}
		});


		//listen on the header as well, so we can get popup events
		this.getTableHeader().addMouseListener(new MouseAdapter(){

			public final void mousePressed(MouseEvent e)
			{
				handlePopup(e);
			}

			public final void mouseReleased(MouseEvent e)
			{
				handlePopup(e);
			}

			private void handlePopup(MouseEvent e)
			{
				if(e.isPopupTrigger())
				{
					JTableHeader h = getTableHeader();
					TableColumnModel cm = h.getColumnModel();
					// This is a view index, -1 past the last column. It is turned into a model
					// index so reordered columns still report the same column.
					int index = cm.getColumnIndexAtX(e.getX());
					if(index == -1)
					return; //not over a column
					int modelIndex = cm.getColumn(index).getModelIndex();

					if(modelIndex != -1)
					{
						//index is the view index
						//modelIndex is the true model index
						fireHeaderPopup(modelIndex, e.getX(), e.getY(), e);
					}
				}
			}
		});
		//give it some buffer area
		FontMetrics fm = getFontMetrics(getTableHeader().getFont());
		// Header height is the font height plus 6 pixels; a 16 px font gives a 22 px header.
		int h = fm.getHeight();
		this.getTableHeader().setPreferredSize(new Dimension(9999, h + 6));
	}

	/**
	 * Method fireRowClicked
	 *
	 * @param selectedRow int
	 * @param e MouseEvent
	 */
	public final void fireRowClicked(int selectedRow, MouseEvent e)
	{
		// getListenerList holds pairs [class, listener, ...], so the loop starts at length - 2 and
		// steps by 2. The last added listener is notified first.
		Object[] l = listenerList.getListenerList();

		// Process the listeners last to first
		for(int i = l.length - 2; i >= 0; i -= 2)
		{
			if(l[i] == Persistable.class)
			{
				new CellClickEvent(this, selectedRow, e);
			}
		}
	}

	/**
	 * Method fireRowDoubleClicked
	 *
	 * @param selectedRow int
	 * @param e MouseEvent
	 */
	public final void fireRowDoubleClicked(int selectedRow, MouseEvent e)
	{
		Object[] l = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for(int i = l.length - 2; i >= 0; i -= 2)
		{
			if(l[i] == Persistable.class)
			{
				Persistable x = (Persistable)l[i + 1];
				// Each listener gets its own event object.
				x.onDoubleClick(new CellClickEvent(this, selectedRow, e));
			}
		}
	}

	/**
	 * Method fireRowPopup
	 *
	 * @param selectedRow int
	 * @param x int
	 * @param y int
	 * @param e MouseEvent
	 */
	public final void fireRowPopup(int selectedRow, int x, int y, MouseEvent e)
	{
		Object[] l = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for(int i = l.length - 2; i >= 0; i -= 2)
		{
			if(l[i] == Persistable.class)
			{
				Persistable a = (Persistable)l[i + 1];
				a.onPopup(new CellClickEvent(this, selectedRow, x, y, e));
			}
		}
	}

	/**
	 * Method fireHeaderPopup
	 *
	 * @param modelIndex The index into the model, not the 
	 *        view of which column was picked, this is different 
	 *        because the view index might be different if the 
	 *        columns have been rearranged by the user
	 * @param x int
	 * @param y int
	 * @param e MouseEvent
	 */
	public final void fireHeaderPopup(int modelIndex, int x, int y, MouseEvent e)
	{
		Object[] l = listenerList.getListenerList();
		// Process the listeners last to first
		for(int i = l.length - 2; i >= 0; i -= 2)
		{
			if(l[i] == Persistable.class)
			{
				new ClickEvent(this, modelIndex, x, y, e);
			}
		}
	}
}
