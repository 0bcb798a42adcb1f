/*
 * Static helpers shared by charts, forms and data access, built around the float and int value
 * -998 used as a "no value" marker. Formatting methods turn the marker (and in some cases zero)
 * into empty text, and parsers turn blank or unreadable text back into it. The ResultSet and
 * PreparedStatement helpers map the marker to and from SQL NULL, so it round-trips through the
 * database. Chart helpers build tooltips, period labels, range-axis widening and date tick-unit
 * ladders for JFreeChart. The only shared state is the pair of static fields that cache the weight
 * unit system for isMetric.
 */
package com;

import java.awt.Color;
import java.awt.Component;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JOptionPane;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateTickUnit;
import org.jfree.chart.axis.TickUnitSource;
import org.jfree.chart.axis.TickUnits;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;

/**
 * Collection of miscellaneous static methods for working with database values
 * and user feedback.
 */
public final class ChartUtils {

	/**
	 * Holds the preference set count seen when cachedUnitSystem was last read; starting at -1
	 * makes the first isMetric call read the preference unless the manager's count is itself -1.
	 */
	private static int cachedDecimals = -1;

	/**
	 * Unit system read from preferences; it is current only while cachedDecimals equals the
	 * manager's set count.
	 */
	private static UnitSystem cachedUnitSystem;

	/**
	 * Indexed by levelFor's result of 0, 1 or 2, so it needs an entry for every level levelFor can
	 * return.
	 */
	private static Color[] CHART_COLORS = new Color[] { Color.GREEN.darker(), Color.ORANGE, Color.RED };

	/**
	 * Creates the chart-type renderer, then attaches a tooltip whose pattern puts the series key
	 * at {0}, the x value formatted as a date at {1} and the y value at {2}. Daily and weekly
	 * tooltips show the full date and monthly ones show month and year. The ALL pattern leaves out
	 * {1}, so the point's date never appears.
	 */
	public static XYItemRenderer configureRenderer(ChartType chartType, TimeScale timeScale) {
		XYItemRenderer renderer;
		renderer = chartType.createRenderer();

		switch (timeScale) {
		case DAILY:
			renderer.setToolTipGenerator(new StandardXYToolTipGenerator("{0} = {2} on {1}", DateFormat.getDateInstance(),
					NumberFormat.getInstance()));
			break;
		case WEEKLY:
			renderer.setToolTipGenerator(new StandardXYToolTipGenerator("{0} average = {2} for week starting {1}",
					DateFormat.getDateInstance(), NumberFormat.getInstance()));
			break;
		case MONTHLY:
			renderer.setToolTipGenerator(new StandardXYToolTipGenerator("{0} average = {2} for {1}",
					new SimpleDateFormat("MMMM yyyy"), NumberFormat.getInstance()));
			break;
		case ALL:
			renderer.setToolTipGenerator(new StandardXYToolTipGenerator("{0} average = {2} for selected date range",
					new SimpleDateFormat("MMMM"), NumberFormat.getInstance()));
			break;
		}

		return renderer;
	}

	/**
	 * Builds the heading for one period starting at startDate, for example "Week Starting " plus
	 * the localized date for WEEKLY, or a month-and-year name for MONTHLY; ALL ignores the date
	 * and returns the fixed text "Average".
	 */
	public static String formatPeriodLabel(TimeScale timeScale, Date startDate) {
		// Stays empty when no case matches.
		String label = "";

		switch (timeScale) {
		case DAILY:
			label = DateFormat.getDateInstance().format(startDate);
			break;
		case WEEKLY:
			label = new StringBuffer().append("Week Starting ")
					.append(DateFormat.getDateInstance().format(startDate)).toString();
			break;
		case MONTHLY:
			label = new SimpleDateFormat("MMMM yyyy").format(startDate);
			break;
		case ALL:
			label = "Average";
			break;
		}
		return label;
	}

	/**
	 * Formats the null marker (-998) and 0 (zero) as the empty string. Appends
	 * unit to formatted value, separated by a space.
	 */
	public static String formatWithUnit(float value, String unit, String displayDecimals) {
		String result = "";
		// Both the marker and zero yield "", so a real zero is shown blank too; a value such as
		// 2.5 with unit "kg" becomes the formatted number, a space and "kg".
		if (value != -998.0F && value != 0) {
			result = AppUtils.formatNumber(displayDecimals, value) + " " + unit;
		}
		return result;
	}

	/**
	 * Formats the null marker (-998) as the empty string.
	 */
	public static String formatValue(float value, String decimalFormat) {
		String result = "";
		// Zero is still formatted here, unlike in formatValueOrZero.
		if (value != -998.0F) {
			result = AppUtils.formatNumber(decimalFormat, value);
		}
		return result;
	}

	/**
	 * Formats the null marker (-998) as the empty string.
	 */
	public static String formatNumber(float value) {
		String result = "";
		if (value != -998.0F) {
			// Uses the default-locale number format rather than a preference-driven pattern, so
			// digits and separators follow the locale.
			result = DecimalFormat.getInstance().format(value);
		}
		return result;
	}

	/**
	 * Formats 0 (zero) as the empty string.
	 */
	public static String formatValueOrZero(float value, String decimalFormat) {
		String result = "";
		// The marker -998 is not checked here and is formatted like any other number.
		if (value != 0) {
			result = AppUtils.formatNumber(decimalFormat, value);
		}
		return result;
	}

	/**
	 * Integer counterpart of formatValueOrZero: zero becomes "" and every other value, including
	 * -998, is formatted with the given pattern.
	 */
	public static String formatInt(int value, String decimalFormat) {
		String result = "";
		if (value != 0) {
			result = AppUtils.formatNumber(decimalFormat, value);
		}
		return result;
	}

	/**
	 * Same as formatValue, unless value is the null marker (-998). Returns 0 in
	 * this case.
	 */
	public static String formatValueOrDefault(float value, String decimalFormat) {
		// The fallback is the literal "0", not run through decimalFormat, so with a two-decimal
		// pattern the marker shows as "0" while a real zero shows in the pattern's form.
		String result = "0";
		if (value != -998.0F) {
			result = AppUtils.formatNumber(decimalFormat, value);
		}
		return result;
	}

	/**
	 * Converts the given value to 0 if currently the null marker (-998).
	 */
	public static float nullToZero(float value) {
		float result;
		result = value;
		// Only the exact marker is replaced; other negative values pass through unchanged.
		if (value == -998.0F) {
			result = 0;
		}
		return result;
	}

	/**
	 * Parses displayed floating point numbers into floats. Returns the null
	 * marker (-998) if result cannot be parsed.
	 */
	public static float parseFloat(String value) {
		// Starting at the marker makes blank input and parse failures both return -998 without
		// extra branches.
		float result = -998.0F;
		// value must not be null: trim runs outside the try, so null throws instead of yielding
		// the marker.
		if (value.trim().length() != 0) {
			try {
				// DecimalFormat.parse reads the leading number and ignores the rest, so "12abc"
				// gives 12 while "abc" throws and leaves the marker; the text "-998" parses to the
				// marker itself.
				result = DecimalFormat.getInstance().parse(value).floatValue();
			} catch (Exception ignore) {
			}
		}
		return result;
	}

	/**
	 * Parses displayed floating point numbers into floats. Returns 0 if result
	 * cannot be parsed.
	 */
	public static float parseFloatOrZero(String value) {
		// Same as parseFloat, except blank or unparsable text gives 0, so callers can't tell empty
		// input from a typed zero.
		float result = 0;
		if (value.trim().length() != 0) {
			try {
				result = DecimalFormat.getInstance().parse(value).floatValue();
			} catch (Exception ignore) {
			}
		}
		return result;
	}

	public static void showMessage(final Component dialogParent, final String title, final String message) {
		// Shows the caller's title but always with the error icon, whatever the message says.
		JOptionPane.showMessageDialog(dialogParent, message, title, JOptionPane.ERROR_MESSAGE);
	}

	public static void showError(final Component dialogParent, final String message) {
		// The dialog title is the product name for showError, showWarning and showInfo; only the
		// icon type differs.
		JOptionPane.showMessageDialog(dialogParent, message, AppInfo.getProductName(),
				JOptionPane.ERROR_MESSAGE);
	}

	public static void showWarning(final Component dialogParent, final String message) {
		JOptionPane.showMessageDialog(dialogParent, message, AppInfo.getProductName(),
				JOptionPane.WARNING_MESSAGE);
	}

	public static void showInfo(final Component dialogParent, final String message) {
		JOptionPane.showMessageDialog(dialogParent, message, AppInfo.getProductName(),
				JOptionPane.INFORMATION_MESSAGE);
	}

	public static boolean confirm(final Component dialogParent, final String message) {
		int answer = JOptionPane.showConfirmDialog(dialogParent, message, AppInfo.getProductName(),
				JOptionPane.YES_NO_OPTION);
		// Any answer other than YES, including closing the dialog, counts as no.
		if (answer == JOptionPane.YES_OPTION) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * For each update line, finds the index in base where it would be inserted to keep ordering by
	 * mealId; both lists must hold FoodEntry objects sorted ascending by mealId. Example: base
	 * mealIds [1, 2, 4] and update [3, 5] give position 2 for meal 3 and position 3 for meal 5.
	 * Each position counts only base lines, not update lines placed before it.
	 */
	public static List mergeSortedLines(List base, List update) {
		List result = new ArrayList();
		int baseIndex = 0;
		int updateIndex = 0;

		while (baseIndex < base.size() && updateIndex < update.size()) {
			FoodEntry baseLine = (FoodEntry) base.get(baseIndex);
			FoodEntry updateLine = (FoodEntry) update.get(updateIndex);

			// A base line with an equal mealId is stepped past, so an update line lands after
			// every base line of its own meal.
			if (baseLine.mealId > updateLine.mealId) {
				result.add(new FoodPosition(updateLine, baseIndex));
				updateIndex++;
			} else {
				baseIndex++;
			}
		}

		// Update lines left after base is exhausted all go at position base.size().
		while (updateIndex < update.size()) {
			FoodEntry updateline = (FoodEntry) update.get(updateIndex);
			result.add(new FoodPosition(updateline, baseIndex));
			updateIndex++;
		}
		return result;
	}

	/**
	 * Adds two values while treating the marker as absent: (-998, 5) gives 5, (3, 4) gives 7, and
	 * only two markers give -998.
	 */
	public static float sumIgnoringNull(float value1, float value2) {
		float result;
		if (value1 == -998.0F) {
			if (value2 == -998.0F) {
				result = -998.0F;
			} else {
				result = value2;
			}
		} else {
			result = value1;
			if (value2 != -998.0F) {
				result += value2;
			}
		}
		return result;
	}

	public static Color colorFor(float currentGoal, float estimate) {
		int level = levelFor(currentGoal, estimate);
		return CHART_COLORS[level];
	}

	/**
	 * Grades estimate against goal using the ratio goal/estimate: up to 1 is level 0, above 1 up
	 * to 1.1 is level 1, and above 1.1 is level 2. Example: goal 2100 and estimate 2000 give 1.05,
	 * which is level 1; goal 2400 gives 1.2, which is level 2. A zero or missing estimate makes
	 * the ratio 0, which is level 0.
	 */
	public static int levelFor(float currentGoal, float estimate) {
		int level = 0;
		float ratio = ratio(currentGoal, estimate);

		if (ratio > 1 && ratio <= 1.1) {
			level = 1;
		} else if (ratio > 1.1) {
			level = 2;
		}
		return level;
	}

	/**
	 * Both values pass through nullToZero first, so a missing numerator counts as 0; a zero or
	 * missing denominator returns 0 rather than dividing. Example: ratio(50, -998) and ratio(-998,
	 * 4) are both 0.
	 */
	public static float ratio(float numerator, float denominator) {
		float numeratorZero = nullToZero(numerator);
		float denominatorZero = nullToZero(denominator);
		float result = 0;
		if (denominatorZero != 0 && numeratorZero != -998.0F) {
			result = numeratorZero / denominatorZero;
		}
		return result;
	}

	/**
	 * Looks up both unit names in the standard unit table; null names or names with no record give
	 * false, otherwise FoodUnit.isCompatible decides.
	 */
	public static boolean isEqualPair(String fromUnit, String toUnit) {
		if (fromUnit == null || toUnit == null) {
			return false;
		}
		StandardUnitDao dao = ServiceLocator.getDatabase().getStandardUnit();
		FoodUnit fromValue = dao.getUnit(fromUnit);
		FoodUnit toValue = dao.getUnit(toUnit);
		if (fromValue == null || toValue == null) {
			return false;
		}
		return FoodUnit.isCompatible(fromValue, toValue);
	}

	/**
	 * Converts oldValue between two named units; a null name, or one missing from the standard
	 * unit table, returns the marker -998 instead of a number.
	 */
	public static float calcPair(float oldValue, String fromUnit, String toUnit) {
		if (fromUnit == null || toUnit == null) {
			return -998.0F;
		}

		StandardUnitDao dao = ServiceLocator.getDatabase().getStandardUnit();
		FoodUnit fromUnitValue = dao.getUnit(fromUnit);
		FoodUnit toUnitValue = dao.getUnit(toUnit);

		if (fromUnitValue == null || toUnitValue == null) {
			return -998.0F;
		}
		return FoodUnit.convert(oldValue, fromUnitValue, toUnitValue);
	}

	// ResultSet helper

	public static float getFloatOrNull(ResultSet rs, int index) throws SQLException {
		// getFloat returns 0 for SQL NULL, so wasNull must be checked right after the read to tell
		// a stored 0 from NULL; NULL becomes the marker.
		float value = rs.getFloat(index);
		if (rs.wasNull()) {
			value = -998.0F;
		}
		return value;
	}

	public static void setFloatOrNull(float value, PreparedStatement ps, int index) throws SQLException {
		// Inverse of getFloatOrNull: the marker is written as SQL NULL, so it reads back as -998.
		if (value == -998.0F) {
			ps.setNull(index, Types.FLOAT);
		} else {
			ps.setFloat(index, value);
		}
	}

	public static int getIntOrNull(ResultSet rs, int index) throws SQLException {
		// Same NULL-to-marker mapping as getFloatOrNull, for integer columns.
		int value = rs.getInt(index);
		if (rs.wasNull()) {
			value = -998;
		}
		return value;
	}

	public static void setIntOrNull(int value, PreparedStatement ps, int index) throws SQLException {
		// The int marker -998 is stored as NULL, matching getIntOrNull.
		if (value == -998) {
			ps.setNull(index, Types.INTEGER);
		} else {
			ps.setInt(index, value);
		}
	}

	public static String getStringOrEmpty(ResultSet rs, int index) throws SQLException {
		// SQL NULL becomes "", so callers never get null from this method.
		String value = rs.getString(index);
		if (rs.wasNull()) {
			value = "";
		}
		return value;
	}

	public static void setStringOrNull(String value, PreparedStatement ps, int index) throws SQLException {
		// Empty text is stored as NULL too; read back through getStringOrEmpty both cases return
		// "", so empty and NULL are not told apart.
		if (value == null || value.length() == 0) {
			ps.setNull(index, Types.VARCHAR);
		} else {
			ps.setString(index, value);
		}
	}

	/**
	 * Widens the range axis just enough to include both values and never narrows it; with the axis
	 * at 10 to 50, values 60 and 5 give 5 to 60, and values inside the range leave it as is.
	 */
	public static void expandRangeAxis(JFreeChart chart, float valueA, float valueB) {
		float lower = Math.min(valueA, valueB);
		float upper = Math.max(valueA, valueB);

		XYPlot plot = chart.getXYPlot();
		ValueAxis axis = plot.getRangeAxis();

		axis.setLowerBound(Math.min(lower, axis.getLowerBound()));
		axis.setUpperBound(Math.max(upper, axis.getUpperBound()));
	}

	public static String decimalFormat(int decimals) {
		// Builds a printf-style pattern; for example, 2 gives "%.2f".
		return "%." + decimals + "f";
	}

	public static String currentDecimalFormat() {
		PreferenceManager prefs = ServiceLocator.getPreferenceManager();
		// The decimalPlaces preference must hold an Integer; any other type fails the cast.
		int decimals = ((Integer) prefs.getPreference(DefaultSettings.decimalPlaces)).intValue();
		return decimalFormat(decimals);
	}

	public static boolean isMetric() {
		PreferenceManager prefs = ServiceLocator.getPreferenceManager();
		// Re-reads the unit system only when the preference manager's set count has changed since
		// the last read, so repeated calls skip the lookup until a preference is set.
		if (cachedDecimals != prefs.getSetCount()) {
			cachedUnitSystem = (UnitSystem) prefs.getPreference(DefaultSettings.defaultWeightUnitType);
			cachedDecimals = prefs.getSetCount();
		}
		if (cachedUnitSystem == UnitSystem.METRIC) {
			return true;
		}
		return false;
	}

	/**
	 * Tick-unit ladder for daily charts, from 1 day up to 100 years, smallest first; JFreeChart
	 * picks the smallest unit whose labels fit the axis. Day-sized units are labelled with day and
	 * month, month-sized units with month and year, and year-sized units with the year only.
	 */
	public static TickUnitSource createDayTickUnits() {
		// custom tick label
		TimeZone timeZone = TimeZone.getDefault();
		TickUnits customDateTickUnits = new TickUnits();
		DateFormat monthDayFormat = new SimpleDateFormat("d-MMM");
		DateFormat monthYearFormat = new SimpleDateFormat("MMM-yyyy");
		DateFormat yearFormat = new SimpleDateFormat("yyyy");
		// Each formatter is set to the JVM default time zone, so labels are rendered in local
		// time.
		monthDayFormat.setTimeZone(timeZone);
		monthYearFormat.setTimeZone(timeZone);
		yearFormat.setTimeZone(timeZone);
		customDateTickUnits.add(new DateTickUnit(DateTickUnit.DAY, 1, DateTickUnit.HOUR, 1, monthDayFormat));
		customDateTickUnits.add(new DateTickUnit(DateTickUnit.DAY, 2, DateTickUnit.HOUR, 1, monthDayFormat));
		customDateTickUnits.add(new DateTickUnit(DateTickUnit.DAY, 7, DateTickUnit.DAY, 1, monthDayFormat));
		customDateTickUnits.add(new DateTickUnit(DateTickUnit.DAY, 15, DateTickUnit.DAY, 1, monthDayFormat));
		customDateTickUnits.add(new DateTickUnit(DateTickUnit.MONTH, 1, DateTickUnit.DAY, 1, monthYearFormat));
		customDateTickUnits.add(new DateTickUnit(DateTickUnit.MONTH, 2, DateTickUnit.DAY, 1, monthYearFormat));
		customDateTickUnits.add(new DateTickUnit(DateTickUnit.MONTH, 3, DateTickUnit.MONTH, 1, monthYearFormat));
		customDateTickUnits.add(new DateTickUnit(DateTickUnit.MONTH, 4, DateTickUnit.MONTH, 1, monthYearFormat));
		customDateTickUnits.add(new DateTickUnit(DateTickUnit.MONTH, 6, DateTickUnit.MONTH, 1, monthYearFormat));
		customDateTickUnits.add(new DateTickUnit(DateTickUnit.YEAR, 1, DateTickUnit.MONTH, 1, yearFormat));
		customDateTickUnits.add(new DateTickUnit(DateTickUnit.YEAR, 2, DateTickUnit.MONTH, 3, yearFormat));
		customDateTickUnits.add(new DateTickUnit(DateTickUnit.YEAR, 5, DateTickUnit.YEAR, 1, yearFormat));
		customDateTickUnits.add(new DateTickUnit(DateTickUnit.YEAR, 10, DateTickUnit.YEAR, 1, yearFormat));
		customDateTickUnits.add(new DateTickUnit(DateTickUnit.YEAR, 25, DateTickUnit.YEAR, 5, yearFormat));
		customDateTickUnits.add(new DateTickUnit(DateTickUnit.YEAR, 50, DateTickUnit.YEAR, 10, yearFormat));
		customDateTickUnits.add(new DateTickUnit(DateTickUnit.YEAR, 100, DateTickUnit.YEAR, 20, yearFormat));

		return customDateTickUnits;
	}

	/**
	 * Same ladder as createDayTickUnits but starting at one month, so monthly charts never get
	 * ticks closer than a month apart.
	 */
	public static TickUnitSource createMonthTickUnits() {
		// custom tick label
		TimeZone timeZone = TimeZone.getDefault();
		TickUnits customDateTickUnits = new TickUnits();
		DateFormat monthYearFormat = new SimpleDateFormat("MMM-yyyy");
		DateFormat yearFormat = new SimpleDateFormat("yyyy");
		monthYearFormat.setTimeZone(timeZone);
		yearFormat.setTimeZone(timeZone);
		customDateTickUnits.add(new DateTickUnit(DateTickUnit.MONTH, 1, DateTickUnit.DAY, 1, monthYearFormat));
		customDateTickUnits.add(new DateTickUnit(DateTickUnit.MONTH, 2, DateTickUnit.DAY, 1, monthYearFormat));
		customDateTickUnits.add(new DateTickUnit(DateTickUnit.MONTH, 3, DateTickUnit.MONTH, 1, monthYearFormat));
		customDateTickUnits.add(new DateTickUnit(DateTickUnit.MONTH, 4, DateTickUnit.MONTH, 1, monthYearFormat));
		customDateTickUnits.add(new DateTickUnit(DateTickUnit.MONTH, 6, DateTickUnit.MONTH, 1, monthYearFormat));
		customDateTickUnits.add(new DateTickUnit(DateTickUnit.YEAR, 1, DateTickUnit.MONTH, 1, yearFormat));
		customDateTickUnits.add(new DateTickUnit(DateTickUnit.YEAR, 2, DateTickUnit.MONTH, 3, yearFormat));
		customDateTickUnits.add(new DateTickUnit(DateTickUnit.YEAR, 5, DateTickUnit.YEAR, 1, yearFormat));
		customDateTickUnits.add(new DateTickUnit(DateTickUnit.YEAR, 10, DateTickUnit.YEAR, 1, yearFormat));
		customDateTickUnits.add(new DateTickUnit(DateTickUnit.YEAR, 25, DateTickUnit.YEAR, 5, yearFormat));
		customDateTickUnits.add(new DateTickUnit(DateTickUnit.YEAR, 50, DateTickUnit.YEAR, 10, yearFormat));
		customDateTickUnits.add(new DateTickUnit(DateTickUnit.YEAR, 100, DateTickUnit.YEAR, 20, yearFormat));

		return customDateTickUnits;
	}

	public static TickUnitSource createWeekTickUnits() {
		// custom tick label
		TimeZone timeZone = TimeZone.getDefault();
		TickUnits customDateTickUnits = new TickUnits();
		DateFormat monthDayFormat = new SimpleDateFormat("d-MMM");
		DateFormat monthYearFormat = new SimpleDateFormat("MMM-yyyy");
		DateFormat yearFormat = new SimpleDateFormat("yyyy");
		monthDayFormat.setTimeZone(timeZone);
		monthYearFormat.setTimeZone(timeZone);
		yearFormat.setTimeZone(timeZone);

		// Starts at 7 days and adds 14- and 21-day steps, so weekly charts never tick more often
		// than once a week; from one month upward it matches the other ladders.
		customDateTickUnits.add(new DateTickUnit(DateTickUnit.DAY, 7, DateTickUnit.DAY, 1, monthDayFormat));
		customDateTickUnits.add(new DateTickUnit(DateTickUnit.DAY, 14, DateTickUnit.DAY, 1, monthDayFormat));
		customDateTickUnits.add(new DateTickUnit(DateTickUnit.DAY, 21, DateTickUnit.DAY, 1, monthDayFormat));
		customDateTickUnits.add(new DateTickUnit(DateTickUnit.MONTH, 1, DateTickUnit.DAY, 1, monthYearFormat));
		customDateTickUnits.add(new DateTickUnit(DateTickUnit.MONTH, 2, DateTickUnit.DAY, 1, monthYearFormat));
		customDateTickUnits.add(new DateTickUnit(DateTickUnit.MONTH, 3, DateTickUnit.MONTH, 1, monthYearFormat));
		customDateTickUnits.add(new DateTickUnit(DateTickUnit.MONTH, 4, DateTickUnit.MONTH, 1, monthYearFormat));
		customDateTickUnits.add(new DateTickUnit(DateTickUnit.MONTH, 6, DateTickUnit.MONTH, 1, monthYearFormat));
		customDateTickUnits.add(new DateTickUnit(DateTickUnit.YEAR, 1, DateTickUnit.MONTH, 1, yearFormat));
		customDateTickUnits.add(new DateTickUnit(DateTickUnit.YEAR, 2, DateTickUnit.MONTH, 3, yearFormat));
		customDateTickUnits.add(new DateTickUnit(DateTickUnit.YEAR, 5, DateTickUnit.YEAR, 1, yearFormat));
		customDateTickUnits.add(new DateTickUnit(DateTickUnit.YEAR, 10, DateTickUnit.YEAR, 1, yearFormat));
		customDateTickUnits.add(new DateTickUnit(DateTickUnit.YEAR, 25, DateTickUnit.YEAR, 5, yearFormat));
		customDateTickUnits.add(new DateTickUnit(DateTickUnit.YEAR, 50, DateTickUnit.YEAR, 10, yearFormat));
		customDateTickUnits.add(new DateTickUnit(DateTickUnit.YEAR, 100, DateTickUnit.YEAR, 20, yearFormat));

		return customDateTickUnits;
	}
}
