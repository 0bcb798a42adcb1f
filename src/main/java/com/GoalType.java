/*
 * Enumeration of the eight ways a weight goal can be set, each naming exactly two of five
 * quantities: end date, end weight, weekly change, total change and calories saved per day. Each
 * constant carries a display name and one boolean flag per quantity, true for the two it uses. The
 * type is built as a class over the Enum base. The constants are created first, then listed in
 * $VALUES, and the static block registers that list so valueOf can find constants by name.
 */
package com;

public final class GoalType
extends net.sourceforge.retroweaver.runtime.java.lang.Enum implements NamedItem2
{
	/**
	 * The flags are in the order endDate, endWeight, changePerWeek, changeTotal,
	 * saveCaloriesPerDay; this constant sets end date and end weight.
	 */
	public static final GoalType ENDDATE_AND_ENDWEIGHT =
		new GoalType("ENDDATE_AND_ENDWEIGHT", 0,
				"End Date and End Weight",
				true, true, false, false, false);

	public static final GoalType ENDDATE_AND_CHANGEPERWEEK =
		new GoalType("ENDDATE_AND_CHANGEPERWEEK", 1,
				"End Date and Weight Loss per Week",
				true, false, true, false, false);

	public static final GoalType ENDDATE_AND_CHANGETOTAL =
		new GoalType("ENDDATE_AND_CHANGETOTAL", 2,
				"End Date and Total Weight Loss",
				true, false, false, true, false);
	
	public static final GoalType ENDDATE_AND_SAVECALORIESPERDAY =
		new GoalType("ENDDATE_AND_SAVECALORIESPERDAY", 3,
				"End Date and Calories to Save each Day",
				true, false, false, false, true);
	
	public static final GoalType ENDWEIGHT_AND_CHANGEPERWEEK =
		new GoalType("ENDWEIGHT_AND_CHANGEPERWEEK", 4,
				"End Weight and Weight Loss per Week",
				false, true, true, false, false);
	
	public static final GoalType ENDWEIGHT_AND_SAVECALORIESPERDAY =
		new GoalType("ENDWEIGHT_AND_SAVECALORIESPERDAY", 5,
				"End Weight and Calories to Save each Day",
				false, true, false, false, true);
	
	public static final GoalType CHANGEPERWEEK_AND_CHANGETOTAL =
		new GoalType("CHANGEPERWEEK_AND_CHANGETOTAL", 6,
				"Weight Loss per Week and Total Weight Loss",
				false, false, true, true, false);
	
	public static final GoalType CHANGETOTAL_AND_SAVECALORIESPERDAY =
		new GoalType("CHANGETOTAL_AND_SAVECALORIESPERDAY", 7,
				"Total Weight Loss and Calories to Save each Day",
				false, false, false, true, true);
	
	public String displayName;
	public boolean endDate;
	public boolean endWeight;
	public boolean changePerWeek;
	public boolean changeTotal;
	public boolean saveCaloriesPerDay;

	/**
	 * The order here matches the index passed to each constructor, 0 to 7.
	 */
	private static final GoalType[] $VALUES = {
		ENDDATE_AND_ENDWEIGHT, ENDDATE_AND_CHANGEPERWEEK,
		ENDDATE_AND_CHANGETOTAL, ENDDATE_AND_SAVECALORIESPERDAY,
		ENDWEIGHT_AND_CHANGEPERWEEK, ENDWEIGHT_AND_SAVECALORIESPERDAY,
		CHANGEPERWEEK_AND_CHANGETOTAL, CHANGETOTAL_AND_SAVECALORIESPERDAY
	};

	public static final GoalType[] values()
	{
		// Returns a clone so callers cannot change the shared array.
		return (GoalType[])$VALUES.clone();
	}

	public static GoalType valueOf(String name)
	{
		// Looks a constant up by its declared name, such as "ENDWEIGHT_AND_CHANGEPERWEEK"; this
		// relies on the registration in the static block.
		return (GoalType)net.sourceforge.retroweaver.runtime.java.lang.Enum.valueOf(GoalType.class, name);
	}
	
	private GoalType(String name, int index, String displayName,
			boolean endDate, boolean endWeight, boolean changePerWeek,
            boolean changeTotal, boolean saveCaloriesPerDay)
	{				
		super(name, index);
		this.displayName = displayName;
		this.endDate = endDate;
		this.endWeight = endWeight;
		this.changePerWeek = changePerWeek;
		this.changeTotal = changeTotal;
		this.saveCaloriesPerDay = saveCaloriesPerDay;
	}
	
	public String getDisplayName()
	{
		return displayName;
	}
	/**
	 * This block comes after $VALUES in the source, so values() sees a filled array when the block
	 * runs.
	 */
	static
	{
		net.sourceforge.retroweaver.runtime.java.lang.Enum.setEnumValues(values(), GoalType.class);
	}
	
}
