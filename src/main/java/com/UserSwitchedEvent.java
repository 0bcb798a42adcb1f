/*
 * Posted when the user changes; FoodView then reloads its lines. The profile is not kept.
 */
package com;

public final class UserSwitchedEvent extends ObjectHolder2
{
	public UserSwitchedEvent(Object o,UserProfile data)
	{
		super(o);
	}
}
