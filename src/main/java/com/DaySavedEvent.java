/*
 * Event holding the Date of a saved day along with its source.
 */
package com;

import java.util.Date;

public final class DaySavedEvent
extends ObjectHolder2
{
	public Date date;
	
	public DaySavedEvent(Object source, int field, Date date)
	{
		super(source);
		this.date = date;
	}
}
