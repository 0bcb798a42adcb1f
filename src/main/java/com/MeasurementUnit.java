/*
 * Describes one measurement with id, ordering position, names, a unit string and a system flag,
 * and maps two special unit strings to display choices. A unit of "cm/inches" displays as inch or
 * centimeter, and "kg/lb" as pound or kilogram, chosen by the stored weight-unit-system
 * preference. Any other unit string is shown unchanged. Equality and hashing use only the id.
 */
package com;

import java.util.logging.Logger;

public final class MeasurementUnit {
    public int id;
    public int position;
    public String name;
    public String shortName;
    public String unit;
    public boolean system;

    public MeasurementUnit(final int id, final int pos, final String name, final String shortName, final String unit,
            final boolean system) {
        this.id = id;
        this.position = pos;
        this.name = name;
        this.shortName = shortName;
        this.unit = unit;
        this.system = system;
    }

    /**
     * Reads the preference on every call through ServiceLocator. For example, unit "kg/lb" with
     * IMPERIAL gives pound's name, while any other preference value, null included, gives
     * kilogram's. The same weight preference also decides the length unit for "cm/inches".
     */
    public String getDisplayUnit() {
        final PreferenceManager nutrientSet = ServiceLocator.getPreferenceManager();
        final UnitSystem firstUnits = (UnitSystem) nutrientSet.getPreference(DefaultSettings.defaultWeightUnitType);
        String result = unit;
        if (isMetric()) {
            if (firstUnits == UnitSystem.IMPERIAL) {
                result = FoodUnit.inch.name;
            } else {
                result = FoodUnit.centimeter.name;
            }
        } else if (isWeightUnit()) {
            if (firstUnits == UnitSystem.IMPERIAL) {
                result = FoodUnit.pound.name;
            } else {
                result = FoodUnit.kilogram.name;
            }
        }
        return result;
    }

    /**
     * For the two dual units, lists the metric option first, then the imperial one. Any other unit
     * gets a one-element array holding the stored string.
     */
    public String[] getUnitOptions() {
        if (isMetric()) {
            return new String[] { FoodUnit.centimeter.name, FoodUnit.inch.name };
        }

        if (isWeightUnit()) {
            return new String[] { FoodUnit.kilogram.name, FoodUnit.pound.name };
        }
        return new String[] { unit };
    }

    /**
     * An exact string match; a null unit makes this throw, and getDisplayUnit and getUnitOptions
     * call it first.
     */
    private boolean isMetric() {
        return unit.equals("cm/inches");
    }

    private boolean isWeightUnit() {
        return unit.equals("kg/lb");
    }

    public String toString() {
        final ToStringBuilder builder = new ToStringBuilder(getClass());
        builder.appendField("id", Integer.valueOf(id));
        builder.appendField("pos", Integer.valueOf(position));
        builder.appendField("name", name);
        builder.appendField("shortName", shortName);
        builder.appendField("unit", unit);
        builder.appendField("system", Boolean.valueOf(system));
        return builder.toString();
    }

    /**
     * Only id takes part, consistent with equals. For example, id 3 hashes to 34.
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + id;
        return result;
    }

    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final MeasurementUnit other = (MeasurementUnit) obj;
        if (id != other.id) {
            return false;
        }
        return true;
    }
    // -- Static initialisers --
    static {
        // Looks up a logger by this class's name without keeping the result.
        Class cls;
        if ((cls = MeasurementUnit.loggerClass) == null) {
            MeasurementUnit.loggerClass = cls = new MeasurementUnit[0].getClass().getComponentType();
        }
        Logger.getLogger(cls.getName());
    }
    private static Class loggerClass;
}
