/*
 * Three alignment constants on a runtime Enum base class, registered with it at class load;
 * MainFrame passes center to AppUtils.drawWrappedText.
 */
package com;

public final class TextAlignment extends net.sourceforge.retroweaver.runtime.java.lang.Enum
{
    public static final TextAlignment left = new TextAlignment("left", 0);
    public static final TextAlignment center = new TextAlignment("center", 1);
    public static final TextAlignment right = new TextAlignment("right", 2);
    /**
     * Follows the constants since static fields initialize in textual order.
     */
    private static final TextAlignment[] VALUES = { left, center, right };
    static {
        final TextAlignment[] constants = values();
        net.sourceforge.retroweaver.runtime.java.lang.Enum.setEnumValues(constants, TextAlignment.class);
    }

    /**
     * Returns a clone, so callers cannot alter VALUES.
     */
    public static final TextAlignment[] values() {
        return (TextAlignment[]) VALUES.clone();
    }
    
    private TextAlignment(final String s, final int n) {
        super(s, n);
    }
}
