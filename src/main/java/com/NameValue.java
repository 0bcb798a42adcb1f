/*
 * Holds one name and value string pair, the row type NameValueTable reads and writes.
 */
package com;

/**
 * Represents a name value pair
 */
public final class NameValue {

    public String name;
    public String value;

    public NameValue(final NameValueTable owner, final String name, final String value) {
        this.name = name;
        this.value = value;
    }

}
