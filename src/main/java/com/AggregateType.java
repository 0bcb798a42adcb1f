/*
 * Defines two fixed aggregate kinds, TOTAL and AVERAGE, as instances of a retroweaver Enum
 * subclass with ordinals 0 and 1. The static initializer passes both to Enum.setEnumValues
 * together with this class, cached in enumClass on first use.
 */
package com;

import net.sourceforge.retroweaver.runtime.java.lang.Enum;

public final class AggregateType extends Enum {

    public static final AggregateType TOTAL = new AggregateType("TOTAL", 0);
    public static final AggregateType AVERAGE = new AggregateType("AVERAGE", 1);

    private static AggregateType[] cloneValues() { return new AggregateType[] { TOTAL, AVERAGE }; }

    private AggregateType(String name, int ordinal) {
        super(name, ordinal);
    }

    private static Class enumClass;

    static { Class aggregateClass; Enum.setEnumValues(cloneValues(), (aggregateClass = AggregateType.enumClass) == null ? AggregateType.enumClass = new AggregateType[0].getClass().getComponentType() : aggregateClass); }
}
