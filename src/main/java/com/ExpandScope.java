package com;

/**
 * An enumeration of the values that can be returned by {@link CellHandler#getRenderer},
 * telling the table how the cell being painted is handled.
 */
public enum ExpandScope {
    /**
     * NutritionTablePanel always returns NONE after styling the label itself.
     */
    NONE,

    AFTER,

    ALL
}
