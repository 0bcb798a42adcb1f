/*
 * Calendar cell that shows a day number and up to four icon buttons, one each for the food,
 * exercise, measure and journal views. update shows a button only when the given day has data for
 * that view. Pressing a button selects this cell's date in the owner and asks the main frame to
 * show the matching view. The icons are loaded once, when the class is first used, so the
 * ServiceLocator's action manager must be available by then.
 */
package com;

import com.zaldavik.ZaldaVik;
import com.zaldavik.view.CalendarView;

import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JButton;

public final class ViewSwitchPanel extends CalendarCellPanel implements ActionListener {
	
	public static Icon foodIcon;
	public static Icon exerciseIcon;
	public static Icon measureIcon;
	public static Icon journalIcon;
	
	public JButton foodButton;
	public JButton exerciseButton;
	public JButton measureButton;
	public JButton journalButton;
	
	static {
		foodIcon = ServiceLocator.getActionManager().getIcon("ViewFoodSmall");
		exerciseIcon = ServiceLocator.getActionManager().getIcon("ViewExerciseSmall");
		measureIcon = ServiceLocator.getActionManager().getIcon("ViewMeasureSmall");
		journalIcon = ServiceLocator.getActionManager().getIcon("ViewJournalSmall");
	}
	
	public ViewSwitchPanel(CalendarView calendarView, CalendarGrid datePicker) {
		super(calendarView, datePicker);
		
		// The indexes 1 to 4 become the buttons' action commands and are passed unchanged to
		// showView.
		this.foodButton = this.createButton(foodIcon, 1);
		this.exerciseButton = this.createButton(exerciseIcon, 2);
		this.measureButton = this.createButton(measureIcon, 3);
		this.journalButton = this.createButton(journalIcon, 4);
		
		this.footerPanel.add(this.foodButton);
		this.footerPanel.add(exerciseButton);
		this.footerPanel.add(measureButton);
		this.footerPanel.add(journalButton);
	}
	
	private JButton createButton(Icon icon, int index) {
		JButton button;
		
		(button = new JButton(icon)).setMargin(new Insets(0, 0, 0, 0));
		button.setOpaque(false);
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		button.setFocusable(false);
		button.setActionCommand(String.valueOf(index));
		button.addActionListener(this);
		switch (index) {
			case 1: button.setToolTipText("goto food view"); break;
			case 2: button.setToolTipText("goto exercise view"); break;
			case 3: button.setToolTipText("goto measure view"); break;
			case 4: button.setToolTipText("goto journal view"); break;
		}
		return button;
	}
	
	public final void update(float[] values, DailyJournal dayEntry) {
		// All buttons are hidden first, so a null day or a day without data shows none.
		this.cellManager.setValues(values);
		
		this.foodButton.setVisible(false);
		this.exerciseButton.setVisible(false);
		this.measureButton.setVisible(false);
		this.journalButton.setVisible(false);
		
		if (dayEntry != null) {
			// The food and exercise buttons appear whenever the value differs from -998.0f, even
			// when it is 0.
			if (dayEntry.totalNutrients.getValue(Nutrient.ID_ENERGY) != -998.0f) {
				this.foodButton.setVisible(true);
			}
			if (dayEntry.exerciseCalories != -998.0f) {
				this.exerciseButton.setVisible(true);
			}
			// The measure and journal buttons need at least one measurement or non-empty journal
			// text.
			if (dayEntry.measurementMap.size() > 0) {
				this.measureButton.setVisible(true);
			}
			if (dayEntry.journalText.length() > 0) {
				this.journalButton.setVisible(true);
			}
		}
	}
	
	public final boolean isSelectedDay() {
		return DateUtils.isSameDay(this.calendar.getTime(), this.owner.getSelectedDate());
	}
	
	public final void setDate(Date date) {
		this.calendar.setTime(date);
		// Only the day of the month is displayed, for example 7 for the seventh.
		this.dayLabel.setText(String.valueOf(this.calendar.get(Calendar.DAY_OF_MONTH)));
	}
	
	public final void actionPerformed(ActionEvent actionEvent) {
		int viewIndex;
		JButton button;
		viewIndex = Integer.parseInt((button = (JButton) actionEvent.getSource()).getActionCommand());
		// The date is selected before the view switches, so the new view opens on this cell's day.
		this.owner.setSelectedDate(this.calendar.getTime());
		((ZaldaVik) ServiceLocator.getMainFrame()).showView(viewIndex);
	}
	
}
