/*
 * Event for a change to one user's food lines on a date: it passes the source to ObjectHolder2 and
 * keeps the user id, date, affected list and NodeChange kind in private fields.
 */
package com;

import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

public final class FoodLinesChangedEvent extends ObjectHolder2
{
  public FoodLinesChangedEvent(Object source, int userId, Date date, List list, NodeChange type)
  {
    super(source);
    this.userId = userId;
    this.date = date;
    this.list = list;
    this.type = type;
  }

  /**
   * Builds a string with the class name and all four fields, boxing userId for the builder.
   */
  public final String toString()
  {
    ToStringBuilder toStringBuilder = new ToStringBuilder(getClass());
    toStringBuilder.appendField("userId", net.sourceforge.retroweaver.runtime.java.lang.Integer_.valueOf(userId));
    toStringBuilder.appendField("date", date);
    toStringBuilder.appendField("list", list);
    toStringBuilder.appendField("type", type);
    return toStringBuilder.toString();
  }

  private int userId;

  private Date date;

  private List list;

  private NodeChange type;

  private static final Logger logger = Logger.getLogger(FoodLinesChangedEvent.class.getName());

}
