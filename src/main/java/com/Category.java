/*
 * Holds a named category with a visibility flag, whose identity is its numeric id. The display
 * name is the name, and equality and hashing look only at itemId.
 */
package com;

public final class Category implements NamedItem2 {
    public String name;
    public boolean visible;
    public int itemId;

    public Category() {
    }

    public Category(final int id, final String name, final boolean visible) {
        this.itemId = id;
        this.name = name;
        this.visible = visible;
    }

    public String getDisplayName() {
        return name;
    }

    public String toString() {
        final ToStringBuilder builder = new ToStringBuilder(getClass());
        builder.appendField("id", Integer.valueOf(itemId));
        builder.appendField("name", name);
        builder.appendField("visible", Boolean.valueOf(visible));
        return builder.toString();
    }

    /**
     * Hashes only itemId, to match equals, so two categories with one id but different names or
     * visibility are equal. For example, id 5 gives 31*1+5 = 36.
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + itemId;
        return result;
    }

    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Demands the exact class rather than instanceof, so only Category instances can ever
        // compare equal.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Category other = (Category) obj;
        if (itemId != other.itemId) {
            return false;
        }
        return true;
    }
}
