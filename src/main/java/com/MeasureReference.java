/*
 * Exposes a MeasurementUnit as a ValueSource: the key, names and default unit all come from the
 * shared definition, and getAmount reads the day's recorded measurement for that definition and
 * converts it when the recorded unit differs.
 */
package com;

/** Food entry backed by a MeasurementUnit */
public final class MeasureReference implements ValueSource {
    public String customName; // optional override of the unit name

    private MeasurementUnit definition; // static definition

    public MeasureReference(MeasurementUnit definition) {
        this.definition = definition;
    }

    /* 
     (non-Javadoc)
     @see Food#getKey()
     */
    public final String getKey() {
        // The key is the definition id with a fixed prefix, so an id of 7 gives "MSR:7".
        return "MSR:" + definition.id;
    }

    /*
     * (non-Javadoc)
     * 
     * @see Food#getDisplayName()
     */
    public final String getDisplayName() {
        return definition.name;
    }

    public final String toString() {
        return definition.name;
    }

    /*
     * (non-Javadoc)
     * 
     * @see Food#getSubtitle()
     */
    public final String getSubtitle() {
        return definition.shortName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see Food#getUnitName()
     */
    public final String getUnitName() {
        // A non-null customName replaces the definition's display unit in everything that calls
        // getUnitName, including the unit check in getAmount.
        if (customName == null) {
            return definition.getDisplayUnit();
        } else {
            return customName;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see Food#getAmount(com.DayRecord)
     */
    public final float getAmount(DailyJournal day) {
        // Returned unchanged when the day holds no measurement for this definition id.
        float result = -998.0F;
        Quantity ml;

        if ((ml = day.getMeasurement(definition.id)) != null) {
            result = ml.value;

            // Conversion runs only when the recorded unit differs from getUnitName, which may be
            // customName; the target unit given to ChartUtils.calcPair is always the definition's
            // display unit.
            if (!getUnitName().equals(ml.unit)) {
                result = ChartUtils.calcPair(result, ml.unit, definition
                        .getDisplayUnit());
            }
        }
        return result;
    }
}
