package com;

import java.util.Date;

public final class DatedItem
extends ObjectHolder2
{
	public Date date;
	
	/**
	 * The field argument is ignored. Only the date is kept.
	 */
	public DatedItem(Object source, int field, Date date)
	{
		super(source);
		this.date = date;
	}
}
