/*
 * An undoable command that sets one measurement in the current day's journal and posts a
 * DatedEvent after each change. The constructor keeps the value passed in and the value the record
 * holds at that moment. perform writes the passed value, and undo writes back the held one; either
 * step removes the measurement when its value is null.
 */
package com;

import java.util.logging.Logger;

public final class UpdateMeasurementValueCommand extends StatefulTask {
	private int measurementId;
	private Quantity originalValue;
	private Quantity updatedValue;

	private final static Class logClass = (new UpdateMeasurementValueCommand[0]).getClass().getComponentType();

	static {
		Logger.getLogger(logClass.getName());
	}

	public UpdateMeasurementValueCommand(Object target, int measurementId, Quantity originalValue) {
		super(target);
		this.measurementId = measurementId;
		// A null argument stays null, which makes perform remove the measurement.
		if (originalValue != null) {
			this.originalValue = new Quantity(originalValue);
		}

		// get the value currently stored in the record
		DailyJournal record = ServiceLocator.getDayController().getDay();
		Quantity value = record.getMeasurement(measurementId);
		if (value != null) {
			updatedValue = new Quantity(value);
		}
	}

	public final String getDescription() {
		return ("Update MeasurementValue"); // $NON-NLS-1$
	}

	public final void perform() {
		DailyJournal record = ServiceLocator.getDayController().getDay();
		if (originalValue == null) {
			record.removeMeasurement(measurementId);
		} else {
			record.putMeasurement(this.originalValue);
		}
		// Listeners receive the id and the value just applied, which is null after a removal.
		ServiceLocator.getListenerRegistry().notifyListeners(new DatedEvent(this.target, this.savedUserId, this.savedDate, measurementId, this.originalValue));
	}

	public final void performUndo() {
		DailyJournal record = ServiceLocator.getDayController().getDay();
		if (updatedValue == null) {
			record.removeMeasurement(measurementId);
		} else {
			record.putMeasurement(this.updatedValue);
		}
		ServiceLocator.getListenerRegistry().notifyListeners(new DatedEvent(this.target, this.savedUserId, this.savedDate, measurementId, this.updatedValue));
	}
}
