/*
 * Builds an HTML report that walks each day from fromDate to toDate and appends template fragments
 * for every section ticked in a checkbox list. Each day's journal comes from the diary DAO, except
 * that the day controller's current day is used for its own date. The checkbox list made by
 * createOptionsPanel is shared state: renderDay reads it, and loadFromXml and writeXml restore and
 * store it, so the panel must be created before any of these run. Fragments accumulate in output,
 * and the finished text is wrapped in the "REPORT" message and shown in the view.
 */
package com.zaldavik.view.report;

import com.Category;
import com.CheckBoxList;
import com.ChartUtils;
import com.DailyJournal;
import com.DateUtils;
import com.DefaultSettings;
import com.DiaryColumn;
import com.DiaryDao;
import com.ExerciseEntry2;
import com.FoodEntry;
import com.ItemTable;
import com.MeasurementUnit;
import com.Nutrient;
import com.NutrientValues;
import com.PreferenceManager;
import com.DatedValue;
import com.Quantity;
import com.ServiceLocator;
import com.UnitDao;
import com.zaldavik.view.HTMLReportView;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import org.dom4j.Element;

/**
 * HTML report of each day's food, nutrient, exercise, measurement and journal entries.
 */
public class DailyReport extends HTMLReport {
	/**
	 * Short date style, used only for the date of the previous measurement. Day headers use
	 * displayDateFormat instead.
	 */
	private static final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
	
	/**
	 * Row index equals ReportOption.optionId, because the model is filled in values() order and
	 * the ids run 0 to 4 in that same order.
	 */
	private CheckBoxList options;

	public final Component createOptionsPanel() {
		options = new CheckBoxList();
		// This local model shadows the field, so the lines below reach the list through
		// this.options.
		DefaultListModel options = new DefaultListModel();
		for (ReportOption o: ReportOption.values()) {
			options.addElement(o);
		}
		
		this.options.setModel(options);
		// Index 0 is the Food Log row.
		this.options.setSelectedIndex(0);
		this.options.setBorder(new EmptyBorder(2, 2, 2, 2));
		
		// This report walks single days and never reads the time scale combo, so the combo is
		// disabled.
		summaryCombo.setEnabled(false);
		
		return new JScrollPane(this.options);
	}
	
	public final void save(Object view) {
		super.save(view);
		
		// The string stays empty unless every step succeeds, so any exception leaves a blank page
		// in the view.
		String html = "";
		try {
			// The template is loaded before anything is appended or formatted.
			helper.loadResource("/resources/DailyReport.html");

			updateEnabledState();

			DiaryDao dao = ServiceLocator.getDatabase().getDay();

			int userId = ServiceLocator.getDayController().getProfileId();
			
			Calendar cal = Calendar.getInstance();
			// The loop variable is set from cal after each one-day step, so it keeps fromDate's
			// time of day. With fromDate on Monday at 10:00 and toDate on Wednesday at 09:00,
			// Wednesday 10:00 is later than toDate and Wednesday is skipped.
			cal.setTime(fromDate);
			
			int reportCount = 0;
			
			for (Date d = fromDate; d.getTime() <= toDate.getTime(); d = cal.getTime()) {
				DailyJournal dj = dao.getDay(userId, d);
				// For the controller's current date, its in-memory day replaces the DAO result,
				// even when the DAO returned null.
				if (DateUtils.isSameDay(d, ServiceLocator.getDayController().getDate())) {
					dj = ServiceLocator.getDayController().getDay();
				}
				// Days without a journal add no header and are not counted.
				if (dj != null) {
					renderDay(dj);
					++reportCount;
				}
				cal.add(Calendar.DAY_OF_YEAR, 1);
			}

			// No rendered day in the range gives the single NOREPORT fragment.
			if (reportCount == 0) {
				append2("NOREPORT");
			}
			
			html = template.getMessage(
					"REPORT", 
					style, 
					reportDefinition.name, 
					description,
					output.toString());
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// The view must be an HTMLReportView, or the cast throws ClassCastException.
		HTMLReportView htmlReportView = (HTMLReportView)view;
		htmlReportView.showHtml(html);
	}

	/**
	 * The header always names the controller's current profile. Sections follow a fixed order:
	 * food, nutrients, exercise, measurements, journal.
	 */
	private void renderDay(DailyJournal day) {
		append2("DAYHEADER", 
				ServiceLocator.getDayController().getProfile().name, 
				reportDefinition.name, 
				displayDateFormat.format(day.date));
		
		if (options.isCheckedAt(ReportOption.FOOD_LOG.optionId)) { 
			renderFoods(day); 
		}
		if (options.isCheckedAt(ReportOption.NUTRIENT_SUMMARY.optionId)) { 
			renderNutrients(day); 
		}
		if (options.isCheckedAt(ReportOption.EXERCISE_LOG.optionId)) {
			renderExercises(day); 
		}
		if (options.isCheckedAt(ReportOption.MEASUREMENTS.optionId)) { 
			renderMeasurements(day); 
		}
		if (options.isCheckedAt(ReportOption.JOURNAL.optionId)) {
			renderJournal(day); 
		}
	}
	
	/**
	 * Emits one row for every measurement unit the DAO returns. A row with neither a value for
	 * this day nor a previous value still appears, with empty cells.
	 */
	private void renderMeasurements(DailyJournal day) {
		UnitDao dao = ServiceLocator.getDatabase().getMeasurement();
		DiaryDao diaryDao = ServiceLocator.getDatabase().getDay();
		
		// The map is keyed by Integer unit id and holds each unit's previous value for this
		// profile and date.
		Map measurements = diaryDao.getPreviousMeasurements(ServiceLocator.getDayController().getProfile().id, day.date);
		
		append2("MEASUREMENTSTART");
		
		List unitList = dao.findAll();

		for (Iterator i = unitList.iterator(); i.hasNext();) {
			MeasurementUnit unit = (MeasurementUnit)i.next();
			
			Quantity cm = day.getMeasurement(unit.id);
			DatedValue previous = (DatedValue)measurements.get(new Integer(unit.id));
		
			String value = "";
			String last = "";
			String date = "";
			String units = "";
			String delta = "";
			
			if (cm != null) {
				value = ChartUtils.formatValue(cm.value, ChartUtils.currentDecimalFormat());
				units = cm.unit;
			}
			
			// With no value for this day, the previous value keeps its own unit. Otherwise it is
			// passed through calcPair with its unit and the current unit, and shown in the current
			// unit.
			if (previous != null) {
				float pval = previous.value;
				
				if (cm != null) {
					pval = ChartUtils.calcPair(previous.value, previous.unit, cm.unit);
				}
				else {
					units = previous.unit;
				}
				
				last = ChartUtils.formatValue(pval, ChartUtils.currentDecimalFormat());
				
				if (previous.date != null) {
					date = dateFormat.format(previous.date);
				}
			}
			
			// The delta is the current value minus the calcPair result. With 80 now and a
			// converted previous value of 81, it prints -1.
			if (cm != null && previous != null) {
				float dlt = cm.value - ChartUtils.calcPair(previous.value, previous.unit, cm.unit);
				delta = ChartUtils.formatValue(dlt, ChartUtils.currentDecimalFormat());
			}
			

			append2("MEASUREMENTDATA", unit.name, value, units, last, date, delta);
		}
		
		append2("MEASUREMENTEND");
	}

	/**
	 * An empty journal emits nothing. Newlines become <br> so line breaks show in the HTML.
	 */
	private void renderJournal(DailyJournal day) {
		if (day.journalText.length() > 0) {
			String text = day.journalText.replace("\n", "<br>");
			
			append2("JOURNAL", text);
		}
	}
	
	private void renderNutrients(DailyJournal day) {			
		append2("NUTRIENTSTART");	
	
		NutrientValues todaysValues = day.totalNutrients;
		
		// Goals come from the controller's current profile, not from the day being rendered.
		NutrientValues goals = ServiceLocator.getDayController().getProfile().nutrientGoals;
			
		// divide the full list of nutrients into 3 columns of subtables
		int nutrientsPerSubtable = (NutrientValues.getSize() / 3) 
			+ ((NutrientValues.getSize() % 3) == 0 ? 0 : 1);	
		
		// Nutrient ids are taken to run from 0 to getSize()-1. The same index serves findById, the
		// day's values and the goals.
		int nutrientIndex = 0;
		
		ItemTable nutrientTable = ServiceLocator.getDatabase().getNutrient();
		
		for (int subtableIndex = 0; subtableIndex < 3; ++subtableIndex) {
			append2("NUTRIENTSUBTABLE");

			// Rows per subtable are the ceiling of size/3. With 40 nutrients that is 13 + 1 = 14,
			// giving subtables of 14, 14 and 12. Later subtables may be empty, but their start and
			// end fragments are still emitted.
			for (int rowIndex = 0; rowIndex < nutrientsPerSubtable && nutrientIndex < NutrientValues.getSize(); ++rowIndex) {
				Nutrient n = (Nutrient)nutrientTable.findById(nutrientIndex);
				
				float actual = todaysValues.getValue(nutrientIndex);
				float goal = goals.getValue(nutrientIndex);
				// The actual value as a percentage of the goal. formatValueOrZero prints the
				// result.
				float p = ChartUtils.ratio(actual, goal) * 100;
											
				// Parity restarts in each subtable, and rowIndex 0 uses the ODD fragment.
				if ((rowIndex % 2) == 0) {
					append2(
							"TODAYSNUTRIENTSDATAODD",
							n.name,
							ChartUtils.formatValue(actual, "%.1f"),
							n.unit.name,
							ChartUtils.formatValue(goal, "%.1f"),
							ChartUtils.formatValueOrZero(p, "%.1f"));
				}
				else {
					append2(
							"TODAYSNUTRIENTSDATAEVEN",
							n.name,
							ChartUtils.formatValue(actual, "%.1f"),
							n.unit.name,
							ChartUtils.formatValue(goal, "%.1f"),
							ChartUtils.formatValueOrZero(p, "%.1f"));
				}
				
				++nutrientIndex;
			}

			append2("NUTRIENTSUBTABLEEND");
		}
		
		append2("NUTRIENTEND");
	}

	private void renderExercises(DailyJournal day) {
		PreferenceManager set = ServiceLocator.getPreferenceManager();
		
		// Column names are stored as DiaryColumn constant names. An unknown name makes valueOf
		// throw, and save catches the exception, leaving an empty page.
		String[] configuredColumnNames = (String[])set.getPreference(DefaultSettings.exerciseViewColumns);
		
		DiaryColumn[] columns = new DiaryColumn[configuredColumnNames.length];
		
		for (int i = 0; i < configuredColumnNames.length; ++i) {
			columns[i] = DiaryColumn.valueOf(configuredColumnNames[i]);
		}

		append2("EXERCISELISTSTART");
		append2("EXERCISELISTHEADERSTART");
	
		for (DiaryColumn ct: columns) {
			switch (ct) {
			// Only NAME uses the COL1 header fragment. All other columns share COL2.
			case NAME: 
				append2("EXERCISELISTHEADERCOL1", "Exercise"); 
				break;
			case MINUTES: 
				append2("EXERCISELISTHEADERCOL2", "Minutes"); 
				break;
			case CALORIES: 
				append2("EXERCISELISTHEADERCOL2", "Calories (Kcal)"); 
				break;
			case DISTANCE:
				append2("EXERCISELISTHEADERCOL2", "Distance"); 
				break;
			case WEIGHTS: 
				append2("EXERCISELISTHEADERCOL2", "Weights"); 
				break;
			case REPS: 
				append2("EXERCISELISTHEADERCOL2", "Reps"); 
				break;
			case SETS: 
				append2("EXERCISELISTHEADERCOL2", "Sets"); 
				break;
			case NOTES: 
				append2("EXERCISELISTHEADERCOL2", "Notes"); 
				break;						
			}
		}
		
		append2("EXERCISELISTHEADEREND");
	
		for (ExerciseEntry2 line: day.exerciseLines) {
			append2("EXERCISELISTDETAILSTART");
			
			for (DiaryColumn ct: columns) {
				switch (ct) {
				// Detail fragments are chosen per column: NAME uses COL1, MINUTES uses COL2,
				// CALORIES through SETS use COL3 and NOTES uses COL4.
				case NAME:
					append2("EXERCISELISTDETAILCOL1", line.name);
					break;
				case MINUTES: 
					append2("EXERCISELISTDETAILCOL2", ChartUtils.formatValue(line.minutes, "%.1f"));
					break;
				case CALORIES:
					append2("EXERCISELISTDETAILCOL3", ChartUtils.formatValue(line.calories, "%.1f"));
					break;
				case DISTANCE:
					append2("EXERCISELISTDETAILCOL3", 
							ChartUtils.formatWithUnit(line.distance, line.distUnits.name, "%.1f"));
					break;
				case WEIGHTS:
					append2("EXERCISELISTDETAILCOL3", 
							ChartUtils.formatWithUnit(line.weight, line.weightUnits.name, "%.1f"));
					break;
				case REPS:
					append2("EXERCISELISTDETAILCOL3", ChartUtils.formatValue(line.reps, "%.1f"));
					break;
				case SETS:
					append2("EXERCISELISTDETAILCOL3", ChartUtils.formatValue(line.sets, "%.1f"));
					break;
				case NOTES:
					append2("EXERCISELISTDETAILCOL4", line.notes);
					break;						
				}
			}
			
			append2("EXERCISELISTDETAILEND");
		}
		
		// Only minutes and calories have totals.
		append2("EXERCISELISTTOTAL1", ChartUtils.formatValue(day.exerciseMinutes, "%.1f"));
		append2("EXERCISELISTTOTAL2", ChartUtils.formatValue(day.exerciseCalories, "%.1f"));
		
		// One empty total cell is added for each column beyond four. Six columns give 2 cells, and
		// four or fewer give none.
		for (int i = 0; i < columns.length - 4; ++i) {
			append2("EXERCISELISTTOTAL3");
		}

		append2("EXERCISELISTTOTALEND");
		append2("EXERCISELISTEND");
	}
	
	private void renderFoods(DailyJournal day) {
		PreferenceManager set = ServiceLocator.getPreferenceManager();
		// Entries 0 and 1 of cols are skipped everywhere. Nutrient ids start at index 2, and the
		// first two header cells are a blank and "Quantity".
		int[] cols = (int[])set.getPreference(DefaultSettings.foodViewColumns);
		Nutrient n = null;
		
		append2("FOODLISTSTART");
		append2("FOODLISTHEADERSTART");
		append2("FOODLISTHEADERCOL1", "");
		append2("FOODLISTHEADERCOL1", "Quantity");
		
		for (int i = 2; i < cols.length; ++i) {
			int nutrientId = cols[i];
			n = (Nutrient)ServiceLocator.getDatabase().getNutrient().findById(nutrientId);
			append2("FOODLISTHEADERCOL2", n.name + "<br>(" + n.unit.name + ")");
		}

		append2("FOODLISTHEADEREND");
		
		// First pass: consecutive lines with the same mealId form one run, and their nutrients are
		// merged into a total stored under that meal id. This relies on foodLines being grouped by
		// meal.
		Map totalsForMeals = new HashMap();
		NutrientValues currentMealTotal = null;
		int currentMealId = -1;
		
		for (FoodEntry line : day.foodLines) {
			if (line.mealId != currentMealId) {
				currentMealId = line.mealId;
				currentMealTotal = new NutrientValues();
				totalsForMeals.put(new Integer(currentMealId), currentMealTotal);
			}

			currentMealTotal.merge(line.nutrients);
		}
		
		// Reset so that the second pass writes a meal heading at the first line and at each change
		// of mealId.
		currentMealId = -1;
		
		for (FoodEntry row : day.foodLines) {
			if (row.mealId != currentMealId) {
				currentMealId = row.mealId;
				
				NutrientValues mealTotals = (NutrientValues)totalsForMeals.get(new Integer(currentMealId));
				
				Category c = (Category)ServiceLocator.getDatabase().getMeal().findById(currentMealId);

				append2("FOODLISTMEALSTART", new Integer(2), c.name);
				
				for (int i = 2; i < cols.length; ++i) {
					float val = mealTotals.getValue(cols[i]);
					append2("FOODLISTMEALCOL", ChartUtils.formatValue(val, "%.1f"));
				}
				
				append2("FOODLISTMEALEND");
			}

			FoodEntry line = row;
					
			append2("FOODLISTDETAILSTART");
			// The three non-breaking spaces indent food lines under their meal heading.
			append2("FOODLISTDETAILCOL1", "&nbsp;&nbsp;&nbsp;" + line.name);
			
			// A quantity equal to -998.0f prints a blank cell instead of a number and unit.
			if (line.qty != -998.0f) {
				append2("FOODLISTDETAILCOL2", 
						ChartUtils.formatValue(line.qty, "%s") + " " + line.unit);
			}
			else {
				append2("FOODLISTDETAILCOL2", "&nbsp;");
			}
					
			for (int i = 2; i < cols.length; ++i) {
				int nutrientId = cols[i];
				float val = line.nutrients.getValue(nutrientId);
				append2("FOODLISTDETAILCOL3", ChartUtils.formatValue(val, "%.1f"));
			}
				
			append2("FOODLISTDETAILEND");
		}
			
		// The grand totals come from day.totalNutrients, not from adding up the meal totals.
		NutrientValues totalNutrients = day.totalNutrients;

		append2("FOODLISTTOTALSTART");
			
		for (int i = 2; i < cols.length; ++i) {
			float val = totalNutrients.getValue(cols[i]);
			append2("FOODLISTTOTALCOL", ChartUtils.formatValue(val, "%.1f"));
		}
			
		append2("FOODLISTTOTALEND");
		append2("FOODLISTEND");
	}

	public final void loadFromXml(Element root) throws Exception {
		super.loadFromXml(root);
		
		// updating stays true while the checkboxes are set from XML.
		updating = true;
		
		Element options = root.element("Options");
		
		if (options != null) {
			List optionList = options.elements("Option");
			for (Iterator i = optionList.iterator(); i.hasNext();) {
				Element opt = (Element)i.next();
				String o = opt.getText();
				// Stored names are matched against enum names and unknown names are ignored. Boxes
				// are only ever checked here, never cleared, so rows already checked stay checked.
				for (ReportOption ro: ReportOption.values()) {
					if (ro.name().equals(o)) {
						this.options.setCheckedAt(ro.optionId, true);
					}
				}
			}
		}
		
		updating = false;
	}
		
	public final void writeXml(Element parent) throws Exception {
		super.writeXml(parent);
		
		Element options = parent.addElement("Options");
		
		// Each checked row writes its enum name, not its label, which is the form loadFromXml
		// matches.
		for (ReportOption ro: ReportOption.values()) {
			if (this.options.isCheckedAt(ro.optionId)) {
				Element opt = options.addElement("Option");
				opt.setText(ro.name());
			}
		}
	}
}
