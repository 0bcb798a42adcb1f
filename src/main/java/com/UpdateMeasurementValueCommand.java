package com;

import java.util.logging.Logger;

/**
 * perform writes originalValue, or removes the measurement when it is null. Undo restores the
 * value the record held when the command was built.
 */
public final class UpdateMeasurementValueCommand extends StatefulTask {
	private int measurementId;
	private MeasurementLine originalValue;
	private MeasurementLine updatedValue;

	private final static Class logClass = (new UpdateMeasurementValueCommand[0]).getClass().getComponentType();

	static {
		Logger.getLogger(logClass.getName());
	}

	public UpdateMeasurementValueCommand(Object target, int measurementId, MeasurementLine originalValue) {
		super(target);
		this.measurementId = measurementId;
		if (originalValue != null) {
			this.originalValue = new MeasurementLine(originalValue);
		}

		// get the value currently stored in the record
		DayRecord record = AppContext.getRegistry().getDayRecord();
		// Snapshot of the record's current value. A null snapshot makes undo remove the
		// measurement.
		MeasurementLine value = record.getMeasurement(measurementId);
		if (value != null) {
			updatedValue = new MeasurementLine(value);
		}
	}

	public final String getDescription() {
		return ("Update MeasurementValue"); // $NON-NLS-1$
	}

	public final void perform() {
		DayRecord record = AppContext.getRegistry().getDayRecord();
		if (originalValue == null) {
			record.removeMeasurement(measurementId);
		} else {
			record.putMeasurement(this.originalValue);
		}
		// Posted after the record changes and carries the value now stored, or null when it was
		// removed.
		AppContext.getPreferences().post(new DatedEvent(this.target, this.savedIndex, this.savedDate, measurementId, this.originalValue));
	}

	public final void performUndo() {
		DayRecord record = AppContext.getRegistry().getDayRecord();
		if (updatedValue == null) {
			record.removeMeasurement(measurementId);
		} else {
			record.putMeasurement(this.updatedValue);
		}
		AppContext.getPreferences().post(new DatedEvent(this.target, this.savedIndex, this.savedDate, measurementId, this.updatedValue));
	}
}
