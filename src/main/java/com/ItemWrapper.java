package com;

public final class ItemWrapper extends ObjectHolder2
{
	public ItemWrapper(Object o,UserProfile data)
	{
		// Only o is passed on to ObjectHolder2.
		super(o);
	}
}
