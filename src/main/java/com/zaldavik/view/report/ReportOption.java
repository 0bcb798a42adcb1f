/*
 * Lists the daily report's sections. optionId is the row index in the options checkbox list, and
 * toString gives the row's label.
 */
package com.zaldavik.view.report;

public enum ReportOption {
	FOOD_LOG("Food Log", 0),
	NUTRIENT_SUMMARY("Nutrient Summary", 1),
	EXERCISE_LOG("Exercise Log", 2),
	MEASUREMENTS("Measurements", 3),
	JOURNAL("Journal", 4);

	private String label;
	public int optionId;

	private ReportOption(String label, int id) {
		this.label = label;
		this.optionId = id;
	}
	
	public final String toString() {
		return label;
	}
}
