/*
 * Base class for event objects such as DaySavedEvent, built from a source object.
 */
package com;

public class ObjectHolder2 {
    public ObjectHolder2(Object source)
    {
    }

}
