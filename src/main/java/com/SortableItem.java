package com;

import java.util.logging.Logger;

public final class SortableItem implements Comparable, Marker2 {

    public int serialNumber;
    public String name;
    public int count;
    public int sortKey;

    static {
        Logger.getLogger(SortableItem.class.getName());
    }

    public SortableItem(int value, String label) {
        serialNumber = value;
        name = label;
    }

    public String getDisplayName() {
        return name;
    }

    public String toString() {
        return name;
    }

    /**
     * Orders only by sortKey. Name, serialNumber and count are ignored, so equal keys give 0.
     * Comparing instead of subtracting avoids int overflow.
     */
    public int compareTo(Object o) {
        SortableItem item = (SortableItem) o;
        if (sortKey > item.sortKey) {
            return 1;
        }
        if (sortKey < item.sortKey) {
            return -1;
        }
        return 0;
    }
}
