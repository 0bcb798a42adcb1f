/*
 * Two-valued enumeration built on the retroweaver Enum runtime class, with REPORT at ordinal 0 and
 * CHART at ordinal 1.
 */
package com;

import net.sourceforge.retroweaver.runtime.java.lang.Enum;

public final class ReportType extends Enum
{
	public final static ReportType REPORT = new ReportType("REPORT",0),
	CHART = new ReportType("CHART",1);   
	private static final ReportType[] VALUES = {REPORT, CHART};
	private ReportType(String name,int ordinal){super(name,ordinal);}

	private static ReportType[] copyValues()
	{
		   
		return (ReportType[])VALUES.clone();
	}
	static {
		
		// A copy of VALUES is registered with Enum so parse can look each constant up by name.
		ReportType[] vals = copyValues();
		Enum.setEnumValues(vals,ReportType.class);
	}

	public static ReportType parse(String literal)
	{
		
		return (ReportType)Enum.valueOf(ReportType.class,literal);
	}
};
