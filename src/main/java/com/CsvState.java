package com;

import net.sourceforge.retroweaver.runtime.java.lang.Enum;

/**
 * States associated with parser that reads comma-separated line to identify
 * individual elements.
 */
public final class CsvState extends Enum {
    public static final CsvState SPACE;
    public static final CsvState WORD;
    public static final CsvState STRING;
    private static final CsvState[] VALUES;
    private static Class ownClass;
    static {
        SPACE = new CsvState("SPACE", 0);
        WORD = new CsvState("WORD", 1);
        STRING = new CsvState("STRING", 2);
        VALUES = new CsvState[] { SPACE, WORD, STRING };
        // register the constants with the runtime enum support
        Enum.setEnumValues(values(),
                ownClass == null ? (ownClass = new CsvState[0].getClass().getComponentType()) : ownClass);
    }

    private static CsvState[] values() {
        // Returns a copy, so callers cannot reorder the shared array.
        return (CsvState[]) VALUES.clone();
    }

    /**
     * Don't let anyone else instantiate this class.
     */
    private CsvState(String name, int ordinal) {
        super(name, ordinal);
    }
}
