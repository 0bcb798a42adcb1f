package com;

/**
 * Pairs a column with a requested width.
 */
public final class ColumnWidth {

    public DiaryColumn column;
    /** Requested width. */
    public int width;

    /**
     * Both values are stored as given; the width is not range-checked.
     */
    public ColumnWidth(DiaryColumn c, int w) {
        column = c;
        width = w;
    }

    public String toString() {
        ToStringBuilder b = new ToStringBuilder(getClass());
        b.appendField("Column", column);
        b.appendField("width", width);
        return b.toString();
    }
}
