/*
 * Chart time scales with display labels; DAILY and WEEKLY get day and week tick units, while
 * MONTHLY and ALL both fall through to month tick units.
 */
package com;

import org.jfree.chart.axis.TickUnitSource;

public enum TimeScale
{
	DAILY("Daily"),

	WEEKLY("Weekly"),

	MONTHLY("Monthly"),

	ALL("All");

	TimeScale(String label)
	{
		this.label = label;
	}

	public String label;

	public TickUnitSource getTickUnitSource()
	{
		if (this == DAILY)
		{
			return ChartUtils.createDayTickUnits();
		}
		else if (this == WEEKLY)
		{
			return ChartUtils.createWeekTickUnits();
		}
		else
		{
			return ChartUtils.createMonthTickUnits();
		}
	}
}
