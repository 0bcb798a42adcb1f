/*
 * A combo input panel that formats values to one decimal and offers pound and kilogram units.
 */
package com;

/**
 * The 1 decimal item.
 * 
 */
public final class OneDecimalItem extends ComboInputPanel
{
	public OneDecimalItem(boolean labelVisible)
	{
		super(5, labelVisible, true, "%.1f");
		this.addItem(FoodUnit.pound);
		this.addItem(FoodUnit.kilogram);
	}
}
