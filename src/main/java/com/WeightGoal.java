/*
 * Holds a weight plan made of start and end dates and weights, weekly and total change, and daily
 * calorie change, with each weight in its own FoodUnit. solve takes a GoalType naming two known
 * values, converts the weights into one internal unit by multiplying by each factor, derives the
 * rest, and divides back into each field's unit. It then recomputes days and weeks from the dates
 * and throws DataAccessException on unsolvable input or an end date before the start. describe
 * summarises the solved fields, so solve should run first.
 */
package com;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public final class WeightGoal
{

	/**
	 * Multiplies a weekly change in internal weight units to give weekly calories; dividing by 7
	 * then gives the daily figure.
	 */
	private static float caloriesPerPound = 7.716049F;

	public WeightGoal(FoodUnit unit)
	{
		startUnit = unit;
		endUnit = unit;
		changePerWeekUnit = unit;
		changeTotalUnit = unit;
   	}

	public Date startDate = new Date();
	/**
	 * The weight at the start date in unit given by 'startUnit'
	 */
	public float startWeight;
	public FoodUnit startUnit;
	public Date endDate = new Date();
	/**
	 * The weight at the end date in unit given by 'endUnit'
	 */
	public float endWeight;
	public FoodUnit endUnit;

	public float changePerWeek;
	public FoodUnit changePerWeekUnit;
	
	public float changeTotal;
	public FoodUnit changeTotalUnit;
	/**
	 * Save calories per day
	 * (must always be in calories)
	 */
	public float saveCaloriesPerDay;

	/**
	 * Set by solve from the final dates and read by describe and toString; both stay 0 until solve
	 * runs.
	 */
	private int days;
	private float weeks;
	
	/**
	 * Solves all the values given 2 other values
	 * @param type 
	 * @throws DataAccessException, this is thrown if not enough values were given to solve all the variables
	 */
	public final void solve(GoalType type)throws DataAccessException{
		days = DateUtils.daysBetween(startDate,endDate);
		weeks = days/7f;
		float sW = startWeight * startUnit.factor; //items in internal weight unit (to avoid conversions each time)
		float eW = endWeight * endUnit.factor;
		float pW = changePerWeek * changePerWeekUnit.factor;
		float tW = changeTotal * changeTotalUnit.factor;
		float saveC;
		// The branch is picked by the GoalType's name string; an unmatched name falls to default,
		// which leaves the values as given but still converts back and checks the dates.
		switch(type.name()){
			
		case "ENDDATE_AND_ENDWEIGHT":
			if(isZero(eW)||eW==sW||days==0) //no weight change, zero weight or zero days not allowed!
			throw new DataAccessException(type.displayName);
			// With 14 days (2 weeks), sW 100 and eW 96, pW is -2 and tW is -4, giving -2 *
			// 7.716049 = -15.432 calories a week, about -2.205 a day.
			pW = (eW-sW)/weeks;
			tW = eW-sW;
			saveC = pW * caloriesPerPound;
			saveCaloriesPerDay = saveC/7f;
			break;
		case "ENDDATE_AND_CHANGEPERWEEK":
			if(days==0 && !isZero(pW)) throw new DataAccessException(type.displayName);
			eW = sW + (pW * weeks);
			tW = eW - sW;
			saveC = (pW * caloriesPerPound);
			saveCaloriesPerDay = saveC/7f;
			break;
		case "ENDDATE_AND_CHANGETOTAL":
			if(days==0) throw new DataAccessException(type.displayName);
			eW = sW + tW;
			pW = tW/ weeks;
			saveC = (pW * caloriesPerPound);
			saveCaloriesPerDay = saveC/7f;
			break;
		case "ENDDATE_AND_SAVECALORIESPERDAY":
			if(days==0 && !isZero(saveCaloriesPerDay)) throw new DataAccessException(type.displayName);
			saveC = saveCaloriesPerDay*7f;
			pW = (saveC/caloriesPerPound); //pounds per week
			eW = sW + (pW * weeks);
			tW = eW-sW;

			break;
		case "ENDWEIGHT_AND_CHANGEPERWEEK":
			// Throws when the weights differ but the rate is near zero, or when they match but the
			// rate isn't, since weeks = difference / rate needs the two to agree.
			if((eW!= sW)&&isZero(pW)||(eW==sW)&&!isZero(pW))
			throw new DataAccessException(type.displayName);
			weeks = (eW-sW)/pW;
			Calendar ca = Calendar.getInstance();
			ca.setTime(startDate);
			// The cast truncates toward zero, so 2.5 weeks adds 17 days, not 17.5; a negative week
			// count moves the end date before the start and trips the check at the end.
			ca.add(Calendar.DAY_OF_YEAR,(int)(weeks*7f));
			endDate = ca.getTime();
			saveC = pW * caloriesPerPound;
			saveCaloriesPerDay = saveC/7f;
			tW = eW-sW;
			break;
		case "ENDWEIGHT_AND_SAVECALORIESPERDAY":
			if((eW != sW)&&isZero(saveCaloriesPerDay)||(eW==sW)&&!isZero(saveCaloriesPerDay))
			throw new DataAccessException(type.displayName);
			saveC = saveCaloriesPerDay*7f;
			pW = (saveC/caloriesPerPound); //pounds per week
			weeks = (eW-sW)/pW;
			ca = Calendar.getInstance();			
			ca.setTime(startDate);
			ca.add(Calendar.DAY_OF_YEAR,(int)(weeks*7f));
			endDate = ca.getTime();
			tW = eW-sW;
			break;
		case "CHANGEPERWEEK_AND_CHANGETOTAL":
			// Requires a nonzero rate and total; weeks is total over rate, so both must share a
			// sign for the end date to land after the start.
			if(isZero(pW)||(!isZero(pW) && isZero(tW)))
			throw new DataAccessException(type.displayName);
			weeks = tW / pW;
			ca = Calendar.getInstance();
			ca.setTime(startDate);
			ca.add(Calendar.DAY_OF_YEAR,(int)(weeks*7f));
			endDate = ca.getTime();
			eW = sW + (pW * weeks);
			saveC = pW * caloriesPerPound;
			saveCaloriesPerDay = saveC/7f;
			break;
		case "CHANGETOTAL_AND_SAVECALORIESPERDAY":
			if((isZero(saveCaloriesPerDay) && !isZero(tW))||(!isZero(saveCaloriesPerDay) && isZero(tW)))
			throw new DataAccessException(type.displayName);
			saveC = saveCaloriesPerDay*7f;
			pW = saveC/caloriesPerPound; //pounds per week
			weeks = tW/pW;
			ca = Calendar.getInstance();
			ca.setTime(startDate);
			ca.add(Calendar.DAY_OF_YEAR,(int)(weeks*7f));
			endDate = ca.getTime();
			eW = sW + (pW * weeks);
			break;
		default:
			
		}
		//convert back into requested units
		startWeight = sW / startUnit.factor;
		endWeight = eW / endUnit.factor;
		changePerWeek = pW / changePerWeekUnit.factor;
		changeTotal = tW / changeTotalUnit.factor;

		// Recomputed because several branches move endDate; this also replaces any weeks value set
		// from a ratio with the whole-day count over 7.
		days = DateUtils.daysBetween(startDate,endDate);
		weeks = days/7f;
		if(days<0)
		throw new DataAccessException(type.displayName+" (end date would be in the past!)");
	}

	private static boolean isZero(float f)
	{
		// Values within 0.01 of zero count as zero, e.g. 0.005 does and 0.02 doesn't.
		return (Math.abs(f)<0.01f);
	}

	public final void setEndDate(Date d)
	{
		endDate = DateUtils.startOfDay(d);
	}

	public final void setStartDate(Date d)
	{
		startDate = DateUtils.startOfDay(d);
	}

	public final String describe()
	{
		DateFormat dmy = DateFormat.getDateInstance(DateFormat.LONG);
		StringBuffer b = new StringBuffer();
		// The warning fires when the daily change exceeds 1000 either way; the wording then reads
		// lose for negative values and gain for positive ones.
		if(Math.abs(saveCaloriesPerDay)>1000)
		{
			b.append("WARNING you have set your goal to ");
			b.append((saveCaloriesPerDay<1000)?"lose":"gain");
			b.append(" more than 1000 calories per day, in general this is outside the range of healthy weight ");
			b.append((saveCaloriesPerDay<1000)?"lose":"gain");
			b.append(", please check with your doctor before proceeding with this plan.\n\n");
		}
		// Magnitudes are printed and the sign chooses the wording instead, e.g. -250 reads as
		// decreasing intake by 250.
		if(saveCaloriesPerDay<0)
		b.append("By decreasing calorie intake by ");
		else
		b.append("By increasing calorie intake by ");
		b.append(AppUtils.formatNumber("%.0f",Math.abs(saveCaloriesPerDay)));
		b.append(" calories each day (equivalent to ");
		b.append(AppUtils.formatNumber("%.1f",Math.abs(changePerWeek)));
		b.append(" ");
		b.append(changePerWeekUnit.name);
		if(changePerWeek <0)
		b.append(" weight loss per week)");
		else
		b.append(" weight gain per week)");
		b.append(" you should reach a weight of ");
		b.append(AppUtils.formatNumber("%.1f",endWeight));
		b.append(" ");
		b.append(endUnit.name);
		b.append(" by ");
		b.append(dmy.format(endDate));
		b.append(" (");
		b.append(AppUtils.formatNumber("%d",days));
		b.append(" days, ");
		b.append(AppUtils.formatNumber("%.1f",weeks));
		b.append(" weeks)");
		if(changeTotal<0)
		b.append(", this is a total weight loss of ");
		else
		b.append(", this is a total weight gain of ");
		b.append(AppUtils.formatNumber("%.1f",Math.abs(changeTotal)));
		b.append(" ");
		b.append(changeTotalUnit.name);
		b.append(".");
		return b.toString();
   	}

	public final String toString()
	{
		ToStringBuilder b = new ToStringBuilder(getClass());
		b.appendField("startDate",startDate);
		b.appendField("startWeight",Float.valueOf(startWeight));
		b.appendField("startWeight",startUnit.name);
		b.appendField("endDate",endDate);
		b.appendField("endWeight",Float.valueOf(endWeight));
		b.appendField("Days",Integer.valueOf(days));
		b.appendField("Weeks",Float.valueOf(weeks));
		b.appendField("endWeight",endUnit.name);
		b.appendField("weightChangePerWeek",Float.valueOf(changePerWeek));
		b.appendField("weightChangePerWeekUnit",changePerWeekUnit.name);
		b.appendField("weightChangeTotal",Float.valueOf(changeTotal));
		b.appendField("weightChangeTotalUnit",changeTotalUnit.name);
		b.appendField("saveCaloriesPerDay",Float.valueOf(saveCaloriesPerDay));
		return b.toString();
	}
}
