/*
 * Holds a named value together with its Class; toString prints the name followed by the class
 * name, so type must be non-null or toString throws NullPointerException.
 */
package com;

import java.util.logging.Logger;

public final class TypedValue {

    public String name;
    public Object value;
    public Class type;

    public TypedValue(String name, Object value, Class type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }

    public final String toString() { return this.name + " " + this.type.getName(); }

    private static Class typedValueClass;

    static {
        Class class$typedValueClass;
        if ((class$typedValueClass = TypedValue.typedValueClass) == null) {
            TypedValue.typedValueClass = class$typedValueClass =
                new TypedValue[0].getClass().getComponentType();
        }
        Logger.getLogger(class$typedValueClass.getName());
    }
}
