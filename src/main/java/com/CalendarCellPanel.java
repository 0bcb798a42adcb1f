package com;

import com.zaldavik.view.CalendarView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Calendar;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * One day cell of the calendar. Subclasses decide whether the day lies in the displayed month.
 */
public abstract class CalendarCellPanel extends JPanel {
	public CalendarView calendarView;
	public CalendarPanel owner;

	public Calendar calendar;
	public MouseListener mouseHandler;
	public JPanel footerPanel;
	public AntialiasedLabel dayLabel;
	public CategoryValuesPanel cellManager;

	public CalendarCellPanel(CalendarView calendarView, CalendarPanel owner) {
		this.calendarView = calendarView;
		this.owner = owner;

		// get the date label color
		Color fontColor = (Color) ServiceLocator.getPreferenceManager().getPreference(DefaultSettings.calendarDateLabelColor);

		// retrieve the instance of the Calendar for the panel
		this.calendar = Calendar.getInstance();
		setOpaque(false);
		final Font pnlFont = UIManager.getFont("List.font"); //$NON-NLS-1$
		// The day number is drawn at 1.5 times the list font size, e.g. 12 becomes 18.
		Font font = new Font("Arial", Font.BOLD, (pnlFont.getSize() * 3) / 2); //$NON-NLS-1$

		// create the top-level layout for the cell
		setLayout(null);

		// create the panel that displays the day-of-month
		this.dayLabel = new AntialiasedLabel();
		this.dayLabel.setFont(font);
		this.dayLabel.setForeground(fontColor);
		this.add(dayLabel);

		// create the mouse listener to process clicks
		this.mouseHandler = new MouseListener() {
			// A press selects this cell's date. The same handler is also given to cellManager, so
			// clicks on the content area behave the same way.
			public final void mousePressed(MouseEvent arg0) {
				CalendarCellPanel.this.owner.setSelectedDate(CalendarCellPanel.this.calendar.getTime());
				CalendarCellPanel.this.owner.requestFocus();
			}

			public final void mouseReleased(MouseEvent arg0) {
			}

			public final void mouseClicked(MouseEvent e) {
				// Only an exact double click opens the date; a third click in a row is ignored.
				if (e.getClickCount() == 2) {
					CalendarCellPanel.this.calendarView.selectDate();
				}
			}

			public final void mouseEntered(MouseEvent e) {
			}

			public final void mouseExited(MouseEvent arg0) {
			}
		};
		this.addMouseListener(mouseHandler);

		// create the panel to manage the drawing of the cells
		cellManager = new CategoryValuesPanel(this);
		cellManager.addClickListener(mouseHandler);
		add(cellManager.asComponent());

		// set up the border for the cell
		EdgeBorder grid = new EdgeBorder();
		grid.addEdge(3, Color.WHITE);
		grid.addEdge(4, Color.WHITE);

		// create the footer panel
		footerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		footerPanel.setOpaque(false);
		add(footerPanel);

		this.setBorder(grid);
	}

	@Override
	public void doLayout() {
		Dimension size = dayLabel.getPreferredSize();
		// The day label is aligned to the right with a 5-pixel inset from the top and the right
		// edge.
		dayLabel.setBounds(new Rectangle(getWidth() - size.width - 5, 5, size.width, size.height));

		// layout the footer
		size = footerPanel.getPreferredSize();
		footerPanel.setBounds(new Rectangle(0, getHeight() - size.height, getWidth(), size.height));

		// layout the cell manager above the footer
		cellManager.asComponent().setBounds(new Rectangle(0, 0, getWidth(), getHeight() - size.height));
	}

	abstract public boolean isSelectedDay();

	public final void setEvents(List lines) {
		cellManager.setItems(lines);
	}
}
