/*
 * Stores one diary day per user and date in a main table, plus three child tables named after it
 * with "FoodLine", "ExerciseLine" and "Measurement" appended. getDay reads the day row, then its
 * food lines, exercise lines and measurements, and caches the assembled DailyJournal by user and
 * date. save replaces a day as a whole: it deletes that user's rows for the date in all four
 * tables and drops the cache entry, then inserts everything again. The inner gateways share the
 * outer connection and pass the current day to bindRow through fields set just before each insert.
 */
package com;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class DiaryDao extends TableGateway implements RowMapper {

	/**
	 * Gateway for food lines. Columns run user id, date, unique id, meal id, line number, food id,
	 * name, quantity, unit, then nutrient values from column 10 on.
	 */
	public final class FoodLineDao extends TableGateway implements RowMapper {

		/**
		 * Set by saveLine right before insert so that bindRow can fill the user, date and
		 * line-number columns, which FoodEntry does not carry; they keep the values of the last
		 * saved line.
		 */
		private DailyJournal day;

		private int lineNumber;

		public FoodLineDao(Connection connection, String tableName) {
			super(connection, tableName);
		}

		public final void deleteForDay(int userId, Date date) {
			delete("where userid = ? and Date = ?", new Object[] { new Integer(userId), new java.sql.Date(date.getTime()) });
		}

		public final void deleteForUser(int userId) {
			delete("where userid = ?", new Object[] { new Integer(userId) });
		}

		public final List loadLines(int userId, Date date) {
			String sql = selectAllQuery() + "where userid = ? and Date = ?" + " order by LineNumber";
			// Runs through the outer foodLines gateway, which is this instance when the DiaryDao
			// constructor built it; rows come back in stored line order.
			return foodLines.selectList(sql, new Object[] { new Integer(userId), new java.sql.Date(date.getTime()) }, this);
		}

		public final void saveLine(DailyJournal day, FoodEntry recipe, int lineNumber) {
			this.day = day;
			this.lineNumber = lineNumber;
			insert(recipe, this);
		}

		public final Object mapRow(ResultSet r) throws SQLException {
			FoodEntry e = new FoodEntry();

			// Columns 1, 2 and 5 (user, date, line number) are not read back; the line's position
			// comes from the query's ordering.
			e.uniqueId = r.getInt(3);
			e.mealId = r.getInt(4);
			e.foodId = ChartUtils.getIntOrNull(r, 6);
			e.name = r.getString(7);
			e.qty = ChartUtils.getFloatOrNull(r, 8);
			e.unit = r.getString(9);
			RecipeDao.readFloats(e.nutrients, r, 10);

			return e;
		}

		public final void bindRow(Object o, PreparedStatement s) throws SQLException {
			FoodEntry e = (FoodEntry) o;
			s.setInt(1, day.userId);
			s.setDate(2, new java.sql.Date(day.date.getTime()));
			s.setInt(3, e.uniqueId);
			s.setInt(4, e.mealId);
			s.setInt(5, lineNumber);
			// Food id and quantity go through the ChartUtils null-aware setters, while the other
			// columns are set directly.
			ChartUtils.setIntOrNull(e.foodId, s, 6);
			s.setString(7, e.name);
			ChartUtils.setFloatOrNull(e.qty, s, 8);
			s.setString(9, e.unit);
			RecipeDao.writeFloats(e.nutrients, s, 10);
		}
	}

	/**
	 * Gateway for exercise lines, laid out like food lines except that there is no meal column, so
	 * the line number sits at column 4.
	 */
	public final class ExerciseLineDao extends TableGateway implements RowMapper {

		/**
		 * Like the food gateway, these hold the day and line number of the line being inserted
		 * until bindRow reads them.
		 */
		private DailyJournal day;

		private int lineNumber;

		public ExerciseLineDao(Connection connection, String tableName) {
			super(connection, tableName);
		}

		public final void deleteForDay(int userId, Date date) {
			delete("where userid = ? and Date = ?", new Object[] { new Integer(userId), new java.sql.Date(date.getTime()) });
		}

		public final void deleteForUser(int userId) {
			delete("where userid = ?", new Object[] { new Integer(userId) });
		}

		public final List loadLines(int userId, Date date) {
			String sql = selectAllQuery() + "where userid = ? and Date = ?" + " order by LineNumber";
			return exerciseLines.selectList(sql, new Object[] { new Integer(userId), new java.sql.Date(date.getTime()) }, this);
		}

		public final void saveLine(DailyJournal day, ExerciseEntry2 recipe, int lineNumber) {
			this.day = day;
			this.lineNumber = lineNumber;
			insert(recipe, this);
		}

		/**
		 * Column 4 is the line number and is not read back; units are stored as their unit string
		 * and turned back into objects through getUnit.
		 */
		public final Object mapRow(ResultSet r) throws SQLException {
			ExerciseEntry2 e = new ExerciseEntry2();

			e.uniqueId = r.getInt(3);
			e.exerciseId = ChartUtils.getIntOrNull(r, 5);
			e.name = r.getString(6);
			e.minutes = ChartUtils.getFloatOrNull(r, 7);
			e.calories = ChartUtils.getFloatOrNull(r, 8);
			e.distance = ChartUtils.getFloatOrNull(r, 9);
			String s = r.getString(10);
			e.distUnits = ServiceLocator.getDatabase().getStandardUnit().getUnit(s);
			e.weight = ChartUtils.getFloatOrNull(r, 11);
			s = r.getString(12);
			e.weightUnits = ServiceLocator.getDatabase().getStandardUnit().getUnit(s);
			e.reps = ChartUtils.getFloatOrNull(r, 13);
			e.sets = ChartUtils.getFloatOrNull(r, 14);
			e.notes = r.getString(15);

			return e;
		}

		public final void bindRow(Object o, PreparedStatement s) throws SQLException {
			ExerciseEntry2 e = (ExerciseEntry2) o;
			s.setInt(1, day.userId);
			s.setDate(2, new java.sql.Date(day.date.getTime()));
			s.setInt(3, e.uniqueId);
			s.setInt(4, lineNumber);
			ChartUtils.setIntOrNull(e.exerciseId, s, 5);
			s.setString(6, e.name);
			ChartUtils.setFloatOrNull(e.minutes, s, 7);
			ChartUtils.setFloatOrNull(e.calories, s, 8);
			ChartUtils.setFloatOrNull(e.distance, s, 9);
			// Units are written as their name and turned back into unit objects in mapRow, so both
			// unit fields must be set before a line is saved.
			s.setString(10, e.distUnits.name);
			ChartUtils.setFloatOrNull(e.weight, s, 11);
			s.setString(12, e.weightUnits.name);
			ChartUtils.setFloatOrNull(e.reps, s, 13);
			ChartUtils.setFloatOrNull(e.sets, s, 14);
			s.setString(15, e.notes);
		}
	}

	/**
	 * Gateway for measurement values: one row per user, date and measurement id, holding a value
	 * and a unit string.
	 */
	public final class MeasurementDao extends TableGateway implements RowMapper {

		/**
		 * Set by saveMeasurement so that bindRow can write the user and date columns.
		 */
		private DailyJournal day;

		public MeasurementDao(Connection connection, String tableName) {
			super(connection, tableName);
		}

		public final void deleteForDay(int userId, Date date) {
			delete("where userid = ? and Date = ?", new Object[] { new Integer(userId), new java.sql.Date(date.getTime()) });
		}

		public final void deleteForUser(int userId) {
			delete("where userid = ?", new Object[] { new Integer(userId) });
		}

		public final List loadMeasurements(int userId, Date date) {
			// Rows come back ordered by measurement id, not in insertion order.
			String sql = selectAllQuery() + "where userid = ? and Date = ?" + " order by MEASUREMENTID";
			return measurements.selectList(sql, new Object[] { new Integer(userId), new java.sql.Date(date.getTime()) }, this);
		}

		public final void saveMeasurement(DailyJournal day, Quantity measurement) {
			this.day = day;
			insert(measurement, this);
		}

		/**
		 * For every id in the Measurement table, looks up that user's most recent value dated
		 * strictly before date and returns them keyed by id. Ids with no earlier value are left
		 * out. On an SQLException the warning is logged and whatever was collected so far is
		 * returned. Example: values on the 1st and the 5th, asked with the 5th, give the 1st.
		 */
		public final Map previousMeasurements(int userId, Date date) {
			Map m = new HashMap();
			try {
				String sql = "select Id from Measurement";
				// Prepared statements are cached by their SQL text, so each query is prepared only
				// once per gateway.
				PreparedStatement p = (PreparedStatement) statements.get(sql);
				if (p == null) {
					p = prepare(sql, sql);
				}
				ResultSet r = p.executeQuery();
				while (r.next()) {
					int id = r.getInt(1);

					// The text differs from the one in previousMeasurement only in spacing, so the
					// two are cached as separate statements.
					sql = "select TOP 1 DATE, VALUE,UNIT from " + tableName + " where MEASUREMENTID=? and userid=? and date<? order by date desc";
					p = (PreparedStatement) statements.get(sql);
					if (p == null) {
						p = prepare(sql, sql);
					}
					p.setInt(1, id);
					p.setInt(2, userId);
					p.setDate(3, new java.sql.Date(date.getTime()));
					ResultSet r2 = p.executeQuery();
					if (r2.next()) {
						java.sql.Date d = r2.getDate(1);
						float n = r2.getFloat(2);
						String s = r2.getString(3);

						DatedValue dv = new DatedValue(d, id, n, s);
						m.put(Integer.valueOf(id), dv);
					}
					r2.close();
				}
				r.close();
			} catch (SQLException exc) {
				logger.log(Level.WARNING, "Error getting previous measurement values " + tableName, exc);
			}
			return m;
		}

		/**
		 * Returns the latest value for one measurement before date, or null when there is none or
		 * the query fails.
		 */
		public final DatedValue previousMeasurement(int measurementId, int userId, Date date) {
			DatedValue dv = null;
			try {
				String sql = "select Top 1 DATE, VALUE,UNIT from " + tableName + " where MEASUREMENTID = ? and userid=? and date<? order by date desc";
				PreparedStatement p = (PreparedStatement) statements.get(sql);
				if (p == null) {
					p = prepare(sql, sql);
				}
				p.setInt(1, measurementId);
				p.setInt(2, userId);
				p.setDate(3, new java.sql.Date(date.getTime()));
				ResultSet r2 = p.executeQuery();
				if (r2.next()) {
					java.sql.Date d = r2.getDate(1);
					float n = r2.getFloat(2);
					String s = r2.getString(3);

					dv = new DatedValue(d, measurementId, n, s);
				}
				r2.close();
			} catch (SQLException exc) {
				logger.log(Level.WARNING, "Error getting previous measurement value " + tableName, exc);
			}
			return dv;
		}

		public final Object mapRow(ResultSet r) throws SQLException {
			// Starts at column 3 because columns 1 and 2 hold the user and date, which the
			// DailyJournal already has.
			int colIndex = 3;
			Quantity e = new Quantity();

			e.id = r.getInt(colIndex++);
			e.value = r.getFloat(colIndex++);
			e.unit = r.getString(colIndex++);

			return e;
		}

		public final void bindRow(Object o, PreparedStatement p) throws SQLException {
			Quantity e = (Quantity) o;
			int col = 1;
			p.setInt(col++, day.userId);
			p.setDate(col++, new java.sql.Date(day.date.getTime()));
			p.setInt(col++, e.id);
			p.setFloat(col++, e.value);
			p.setString(col++, e.unit);
		}
	}

	/**
	 * Shared with the inner gateways, which log their lookup failures through it.
	 */
	private static Logger logger = Logger.getLogger(DiaryDao.class.getName());

	private FoodLineDao foodLines;

	private ExerciseLineDao exerciseLines;

	private MeasurementDao measurements;

	/**
	 * Assembled days by DayKey; save stores a new copy here and each delete removes entries.
	 */
	private SimpleMap cache;

	public DiaryDao(DatabaseManager db, String tableName) {
		super(db.connection, tableName);

		foodLines = new FoodLineDao(db.connection, tableName + "FoodLine");
		exerciseLines = new ExerciseLineDao(db.connection, tableName + "ExerciseLine");
		measurements = new MeasurementDao(db.connection, tableName + "Measurement");
		cache = new SimpleMap(100);
	}

	/**
	 * Get lines for a day. All lines get loaded into memory and the day is
	 * cached.
	 */
	public final DailyJournal getDay(int userId, Date date) {
		DailyJournal day = null;
		// The key combines user and date, so each user's days are cached separately.
		DayKey key = new DayKey(userId, date);
		if (cache.containsKey(key)) {
			day = (DailyJournal) cache.get(key);
		} else {
			// The day row is read first; child lines are loaded only when it exists.
			String sql = selectAllQuery() + "where userid = ? and Date = ?";
			day = (DailyJournal) selectOne(sql, new Object[] { new Integer(userId), new java.sql.Date(date.getTime()) }, this);
			if (day != null) {
				List e = foodLines.loadLines(userId, date);
				for (Iterator i = e.iterator(); i.hasNext();) {
					FoodEntry line = (FoodEntry) i.next();
					day.foodLines.add(line);
				}
				List c = exerciseLines.loadLines(userId, date);
				// A day with no stored exercise lines gets one blank entry, whose id comes from
				// the day's line counter, so the journal always has at least one exercise line;
				// saveChildren does not write such a lone line when its name is empty.
				if (c.size() == 0) {
					ExerciseEntry2 e0 = new ExerciseEntry2();
					e0.uniqueId = day.nextLine();
					day.exerciseLines.add(e0);
				} else {
					for (Iterator i = c.iterator(); i.hasNext();) {
						ExerciseEntry2 line = (ExerciseEntry2) i.next();
						day.exerciseLines.add(line);
					}
				}
				List m = measurements.loadMeasurements(userId, date);
				for (Iterator i = m.iterator(); i.hasNext();) {
					Quantity q = (Quantity) i.next();
					day.putMeasurement(q);
				}
			}
			// Cached even when no day row was found, so a null is stored under the key and
			// returned by later calls through containsKey.
			cache.put(key, day);
		}
		return day;
	}

	/**
	 * Inserts the day row, then food lines numbered from 1 in list order, then exercise lines,
	 * then every measurement. It assumes deleteDay has already removed the old rows.
	 */
	private void saveChildren(DailyJournal day) {
		insert(day, this);

		int index = 1;
		for (Iterator i = day.foodLines.iterator(); i.hasNext();) {
			FoodEntry e = (FoodEntry) i.next();
			foodLines.saveLine(day, e, index++);
		}

		List c = day.exerciseLines;
		// A single exercise line with an empty name is the placeholder added by getDay, so nothing
		// is written and reloading adds it again.
		if (c.size() == 1 && ((ExerciseEntry2) c.get(0)).name.length() == 0) {
			// do not save an empty line
		} else {
			index = 1;
			for (Iterator i = day.exerciseLines.iterator(); i.hasNext();) {
				ExerciseEntry2 e = (ExerciseEntry2) i.next();
				exerciseLines.saveLine(day, e, index++);
			}
		}

		for (Iterator i = day.measurementMap.values().iterator(); i.hasNext();) {
			Quantity m = (Quantity) i.next();
			measurements.saveMeasurement(day, m);
		}

		// The cache gets a new DailyJournal built from day rather than day itself, so the caller's
		// object is not the cached one.
		cache.put(new DayKey(day.userId, day.date), new DailyJournal(day));
	}

	public final void save(DailyJournal day) {
		// Deleting first keeps a re-save from leaving duplicate child rows and also clears the
		// cache entry before saveChildren puts the new one in.
		deleteDay(day.userId, day.date);
		saveChildren(day);
	}

	private void deleteDay(int userId, Date date) {
		delete("where userid = ? and Date = ?", new Object[] { new Integer(userId), new java.sql.Date(date.getTime()) });
		foodLines.deleteForDay(userId, date);
		exerciseLines.deleteForDay(userId, date);
		measurements.deleteForDay(userId, date);
		cache.remove(new DayKey(userId, date));
	}

	/**
	 * Removes all of a user's rows in all four tables and empties the whole cache, including
	 * entries for other users.
	 */
	public final void deleteForUser(int userId) {
		delete("where userid = ?", new Object[] { new Integer(userId) });
		foodLines.deleteForUser(userId);
		exerciseLines.deleteForUser(userId);
		measurements.deleteForUser(userId);
		cache.clear();
	}

	public final Object mapRow(ResultSet r) throws SQLException {
		int colIndex = 1;
		// Column order here matches bindRow: user, date, next line id, exercise minutes and
		// calories, text, then nutrient totals.
		DailyJournal day = new DailyJournal(r.getInt(colIndex++), r.getDate(colIndex++));
		day.nextLineId = r.getInt(colIndex++);
		day.exerciseMinutes = ChartUtils.getFloatOrNull(r, colIndex++);
		day.exerciseCalories = ChartUtils.getFloatOrNull(r, colIndex++);
		day.journalText = r.getString(colIndex++);
		RecipeDao.readFloats(day.totalNutrients, r, colIndex++);

		return day;
	}

	public final void bindRow(Object o, PreparedStatement p) throws SQLException {
		DailyJournal day = (DailyJournal) o;
		int col = 1;
		p.setInt(col++, day.userId);
		p.setDate(col++, new java.sql.Date(day.date.getTime()));
		p.setInt(col++, day.nextLineId);
		ChartUtils.setFloatOrNull(day.exerciseMinutes, p, col++);
		ChartUtils.setFloatOrNull(day.exerciseCalories, p, col++);
		p.setString(col++, day.journalText);
		RecipeDao.writeFloats(day.totalNutrients, p, col++);
	}

	/**
	 * Counts how many food lines in the date range use each food id and returns a SortableItem per
	 * id, named after the first row seen. Ids 0 and -998 are left out. The mapper returns null, so
	 * counting happens as a side effect and the list selectList builds is thrown away. Example:
	 * three lines with food id 12 give one item with count 3.
	 */
	public final Map foodCounts(Date startRange, Date endRange) {
		final HashMap counts = new HashMap();
		String sql = "select foodid, foodname from " + foodLines.tableName + " where date between ? and ?";
		foodLines.selectList(sql, new Object[] { startRange, endRange }, new RowMapper() {

			public final Object mapRow(ResultSet r) throws SQLException {
				int foodId = r.getInt(1);
				if (foodId != 0 && foodId != -998) {
					String foodName = r.getString(2);
					SortableItem i = (SortableItem) counts.get(Integer.valueOf(foodId));
					if (i == null) {
						i = new SortableItem(foodId, foodName);
						counts.put(Integer.valueOf(foodId), i);
					}
					i.count++;
				}
				return null;
			}

			// Left empty because the query parameters are passed as the object array, not bound
			// from a row.
			public final void bindRow(Object row, PreparedStatement statement) throws SQLException {
			}
		});
		return counts;
	}

	/**
	 * Same counting as foodCounts, applied to exercise ids and names in the exercise-line table.
	 */
	public final Map exerciseCounts(Date startRange, Date endRange) {
		final HashMap counts = new HashMap();
		String sql = "select exerciseid, exercisename from " + exerciseLines.tableName + " where date between ? and ?";
		exerciseLines.selectList(sql, new Object[] { startRange, endRange }, new RowMapper() {

			public final Object mapRow(ResultSet r) throws SQLException {
				int exerciseId = r.getInt(1);
				if (exerciseId != 0 && exerciseId != -998) {
					String exerciseName = r.getString(2);
					SortableItem i = (SortableItem) counts.get(Integer.valueOf(exerciseId));
					if (i == null) {
						i = new SortableItem(exerciseId, exerciseName);
						counts.put(Integer.valueOf(exerciseId), i);
					}
					i.count++;
				}
				return null;
			}

			public final void bindRow(Object row, PreparedStatement statement) throws SQLException {
			}
		});
		return counts;
	}

	public final Map getPreviousMeasurements(int userId, Date date) {
		return measurements.previousMeasurements(userId, date);
	}

	public final DatedValue getPreviousMeasurement(int measurementId, int userId, Date date) {
		return measurements.previousMeasurement(measurementId, userId, date);
	}
}
