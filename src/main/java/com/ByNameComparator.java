package com;

import java.util.Comparator;

/**
 * Comparator that simply sorts by String comparison of display names.
 * Objects must implement NamedItem2.
 */
public final class ByNameComparator implements Comparator {
    
    public int compare(Object o1, Object o2) {
        NamedItem2 e1 = (NamedItem2) o1;
        NamedItem2 e2 = (NamedItem2) o2;
        // Case-sensitive: uppercase names sort before lowercase ones; a null display name throws.
        return e1.getDisplayName().compareTo(e2.getDisplayName());
    }
}
