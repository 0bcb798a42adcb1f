/*
 * Four insert-position constants on a runtime Enum base class, registered with it at class load;
 * MainFrame compares them by identity.
 */
package com;

public final class InsertPosition extends net.sourceforge.retroweaver.runtime.java.lang.Enum
{
    public static final InsertPosition BEFORE = new InsertPosition("BEFORE", 0);
    public static final InsertPosition AFTER = new InsertPosition("AFTER", 1);
    public static final InsertPosition FIRST = new InsertPosition("FIRST", 2);
    public static final InsertPosition LAST = new InsertPosition("LAST", 3);
    /**
     * Declared after the constants because static fields initialize in textual order; placed
     * earlier, it would hold nulls.
     */
    private static final InsertPosition[] VALUES = { BEFORE, AFTER, FIRST, LAST };
    static {
        final InsertPosition[] constants = values();
        net.sourceforge.retroweaver.runtime.java.lang.Enum.setEnumValues(constants, InsertPosition.class);
    }

    /**
     * Returns a clone so callers cannot alter VALUES.
     */
    private static InsertPosition[] values() {
        return (InsertPosition[]) VALUES.clone();
    }
    
    private InsertPosition(final String s, final int n) {
        super(s, n);
    }
}
