/*
 * Stores meals and their ordered ingredient lines in two tables: the main table holds id and name,
 * and the inner gateway holds one row per ingredient keyed by the meal id and a line number.
 * Saving inserts the meal row and then its lines numbered from 1, updating deletes both and saves
 * again, and loading reads the meal row and then appends its lines in line-number order. A cached
 * name list is set to null on every add, update and delete.
 */
package com;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

public final class MealDao extends TableGateway implements RowMapper {

	private List cache;
	private IngredientDao ingredientDao;
	private DatabaseManager database;

	private static final Logger logger = Logger.getLogger(MealDao.class.getName());

	public MealDao(DatabaseManager database, String tablePrefix) {
		super(database.connection, tablePrefix);
		this.database = database;
		ingredientDao = new IngredientDao(database.connection, tablePrefix + "Ingredient");
	}

	/**
	 * Load Meal from database.
	 */
	public final Recipe loadMeal(int id) {
		// selectOne maps the row through this class's mapRow, so only id and name are filled here;
		// a null result skips loading lines.
		Recipe meal = (Recipe)selectOne(selectAllQuery() + "where Id=?", new Object[] {
				Integer.valueOf(id)
		}, this);
		if (meal != null) {
			List lines = ingredientDao.loadLines(id);
			for (Iterator i = lines.iterator(); i.hasNext();) {
				FoodEntry line = (FoodEntry)i.next();
				meal.ingredients.add(line);
			}
		}
		return meal;
	}

	/**
	 * Check if a meal exists by name.
	 */
	public final boolean existsByName(String name) {
		return exists(selectAllQuery() + "where Name=?", new Object[] {
				name
		});
	}

	/**
	 * Add New Meal.
	 */
	public final void add(Recipe meal) {
		// A new meal gets its id from nextId("FOODMENU") before the row is inserted.
		meal.id = database.nextId("FOODMENU");
		// add and update share this path, so both number lines and reset the cache the same way.
		saveLines(meal);
	}

	private void saveLines(Recipe meal) {
		// The meal row goes first, bound by bindRow as id then name.
		insert(meal, this);
		// Line numbers start at 1 and follow the ingredient list order, so three ingredients get
		// 1, 2 and 3; loadLines sorts by these to restore the order.
		int l = 1;
		for (Iterator i = meal.ingredients.iterator(); i.hasNext();) {
			FoodEntry line = (FoodEntry)i.next();
			ingredientDao.saveLine(meal, line, l++);
		}
		cache = null;
	}

	/**
	 * Update Meal.
	 */
	public final void update(Recipe meal) {
		// Update is delete plus re-insert under the unchanged id: delete removes the meal row and
		// every ingredient row, and saveLines writes them all again.
		delete(meal.id);
		saveLines(meal);
	}

	/**
	 * Delete Meal by Id.
	 */
	public final void delete(int id) {
		delete("where Id=?", new Object[] {
				Integer.valueOf(id)
		});
		cache = null;
		// Ingredient rows carry the meal's id in their Id column, so this removes every line of
		// that meal.
		ingredientDao.deleteByMealId(id);
	}

	/**
	 * Get meal names list.
	 */
	public final List listAll() {
		// Built once and reused; any write sets it back to null so the next call queries again.
		if (cache == null) {
			cache = new ArrayList();
			// Names come back sorted case-insensitively through Upper(Name); the mapper fills the
			// cache as it maps each row, and bindRow is empty because the query binds no
			// arguments.
			selectList("select Id, Name from " + tableName + " order by Upper(Name)", emptyArgs, new RowMapper() {
				public final Object mapRow(ResultSet rs) throws SQLException {
					int id = rs.getInt(1);
					String name = rs.getString(2);
					SortableItem si = new SortableItem(id, name);
					cache.add(si);
					return si;
				}

				public final void bindRow(Object source, PreparedStatement ps) throws SQLException {
				}
			});
		}
		return cache;
	}

	/**
	 * Expects the id in column 1 and the name in column 2.
	 */
	public final Object mapRow(ResultSet rs) throws SQLException {
		Recipe meal = new Recipe();
		meal.id = rs.getInt(1);
		meal.name = rs.getString(2);
		return meal;
	}

	/**
	 * Binds id then name, in the same order mapRow reads them.
	 */
	public final void bindRow(Object source, PreparedStatement ps) throws SQLException {
		Recipe meal = (Recipe)source;
		ps.setInt(1, meal.id);
		ps.setString(2, meal.name);
	}

	// *************************************************************************
	// *** Recipe Item Ingredients.
	// *************************************************************************

	public final class IngredientDao extends TableGateway implements RowMapper {
		/**
		 * lineNumber and meal are set by saveLine just before insert calls bindRow, so inserts
		 * must go through saveLine and calls must not overlap.
		 */
		private int lineNumber;
		private Recipe meal;

		public IngredientDao(Connection connection, String tableName) {
			super(connection, tableName);
		}

		public final void deleteByMealId(int id) {
			delete("where Id=?", new Object[] {
					new Integer(id)
			});
		}

		public final List loadLines(int mealId) {
			// Rows are ordered by LineNumber, so lines come back in the order they were saved.
			return ingredientDao.selectList(selectAllQuery() + "where Id=?" + " order by LineNumber", new Object[] {
					Integer.valueOf(mealId)
			}, this);
		}

		public final void saveLine(Recipe data, FoodEntry line, int lineNumber) {
			meal = data;
			this.lineNumber = lineNumber;
			insert(line, this);
		}

		/**
		 * @see RowMapper#mapRow
		 */
		public final Object mapRow(ResultSet rs) throws SQLException {
			FoodEntry line = new FoodEntry();
			// Columns 1 and 2 hold the meal id and the line number and are not read back; foodId
			// is read with getIntOrNull.
			line.foodId = ChartUtils.getIntOrNull(rs, 3);
			line.name = rs.getString(4);
			line.qty = rs.getFloat(5);
			line.unit = rs.getString(6);
			// Nutrient values start at column 7, the same position bindRow writes them from, so
			// the two must stay aligned.
			RecipeDao.readFloats(line.nutrients, rs, 7);
			return line;
		}

		/**
		 * @see RowMapper#bindRow
		 */
		public final void bindRow(Object source, PreparedStatement ps) throws SQLException {
			FoodEntry line = (FoodEntry)source;
			// Parameters 1 and 2 come from the fields saveLine set, not from the line itself.
			ps.setInt(1, meal.id);
			ps.setInt(2, lineNumber);
			ChartUtils.setIntOrNull(line.foodId, ps, 3);
			ps.setString(4, line.name);
			ps.setFloat(5, line.qty);
			ps.setString(6, line.unit);
			RecipeDao.writeFloats(line.nutrients, ps, 7);
		}
	}
}
