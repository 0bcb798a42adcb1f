package com;

/**
 * An enumeration of the kinds of structural change made to a tree node.
 */
public enum NodeChange {
    ADDED,

    REMOVED,

    MOVEUP,

    MOVEDOWN
}
