/*
 * Event-style holder carrying a source object plus a user id, date, list and NodeChange value. It
 * only stores them and renders them in toString, and its static block looks up a logger by class
 * name without keeping it.
 */
package com;

import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

public final class UserEntry extends ObjectHolder2 {
    private int userId;
    private Date date;
    private List list;
    private NodeChange type;

    // -- Constructors --

    public UserEntry(final Object source, final int userId, final Date date, final List list, final NodeChange type) {
        // The list and date references are stored as given, so later changes the caller makes to
        // them show up here.
        super(source);
        this.userId = userId;
        this.date = date;
        this.list = list;
        this.type = type;
    }

    // -- Instance methods --

    public String toString() {
        final ToStringBuilder builder = new ToStringBuilder(getClass());
        builder.appendField("userId", Integer.valueOf(userId));
        builder.appendField("date", date);
        builder.appendField("list", list);
        builder.appendField("type", type);
        return builder.toString();
    }

    // -- Static initialisers --
    static {
        Class cls;
        if ((cls = UserEntry.loggerClass) == null) {
            UserEntry.loggerClass = cls = new UserEntry[0].getClass().getComponentType();
        }
        Logger.getLogger(cls.getName());
    }
    private static Class loggerClass;
}
