/*
 * Stores recipes in a main table plus two child tables, named by appending "Ingredient" and
 * "Portion" to the main table name, and caches loaded recipes by id. Reads fetch the recipe row,
 * then its ingredient lines and portion conversions in LineNumber order. Writes insert the main
 * row, then each child line numbered from 1. Replacing deletes all rows for the id and writes
 * again, and every write or delete updates the cache. Nutrient values fill a run of consecutive
 * columns after the fixed ones, handled by the shared static helpers.
 */
package com;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public final class RecipeDao extends TableGateway implements ItemStore2, RowMapper {
    private DatabaseManager database;
    private IngredientDao ingredients;
    private PortionDao portions;

    /**
     * Id-keyed cache of recipes, which also records null for ids that had no row.
     */
    private SimpleMap cache;

    public RecipeDao(final DatabaseManager database, final Connection connection, final String tableName) {
        super(connection, tableName);
        this.database = database;
        portions = new PortionDao(connection, tableName + "Portion");
        ingredients = new IngredientDao(connection, tableName + "Ingredient");
        cache = new SimpleMap(100);
    }

    /**
     * On a hit, returns the cached object itself, so callers share one instance per id until the
     * entry is replaced.
     */
    public Food2 getItem(final int id) {
        Food2 value = null;
        if (cache.containsKey(Integer.valueOf(id))) {
            value = (Food2) cache.get(Integer.valueOf(id));
        } else {
            value = (Food2) selectOne(selectAllQuery() + "where Id=?", new Object[] { Integer.valueOf(id) }, this);
            if (value != null) {
                // Children are attached only when the main row exists; a missing row caches and
                // returns null.
                final List ingredientList = ingredients.findByRecipe(id);
                for (final Object element : ingredientList) {
                    final FoodEntry line = (FoodEntry) element;
                    value.ingredients.add(line);
                }
                final List portionList = portions.findByRecipe(id);
                for (final Object element : portionList) {
                    final UnitConversion line = (UnitConversion) element;
                    value.portions.add(line);
                }
            }
            // Null results are cached too, until writeRecipe or removeItemById replaces or evicts
            // them.
            cache.put(Integer.valueOf(id), value);
        }
        return value;

    }

    /**
     * Tests for an exact Name match using the same base select.
     */
    public boolean hasItem(final String name) {
        return exists(selectAllQuery() + "where Name=?", new Object[] { name });
    }

    /**
     * Mutates the caller's object: a fresh id from database.nextId("FOOD") and the added flag are
     * set before the rows are written.
     */
    public void addItem(final Food2 value) {
        value.id = database.nextId("FOOD");
        value.added = true;
        writeRecipe(value);
    }

    private void writeRecipe(final Food2 value) {
        insert(value, this);
        int index = 1;
        for (final FoodEntry line : (List<FoodEntry>) value.ingredients) {
            ingredients.saveLine(value, line, index++);
        }
        index = 1;
        for (final UnitConversion conversion : (List<UnitConversion>) value.portions) {
            portions.saveLine(value, conversion, index++);
        }

        // Caches a new Food2 built from value rather than the caller's object.
        cache.put(Integer.valueOf(value.id), new Food2(value));
    }

    /**
     * The modified flag is set before writing so that it is stored. The delete also evicts the
     * cache entry, which writeRecipe then refills.
     */
    public void replaceItem(final Food2 value) {
        value.modified = true;
        removeItemById(value.id);
        writeRecipe(value);
    }

    /**
     * Each of the three tables is cleared by its Id column, so child rows for the recipe go too.
     */
    public void removeItemById(final int id) {
        delete("where Id=?", new Object[] { Integer.valueOf(id) });
        ingredients.deleteForRecipe(id);
        portions.deleteForRecipe(id);

        cache.remove(Integer.valueOf(id));
    }

    /**
     * The anonymous mapper fills the map as a side effect while rows are read. It binds nothing
     * because the query takes no arguments.
     */
    public Map getItemMap() {
        final Map itemMap = new HashMap();
        selectList("select Id, Name from " + tableName, emptyArgs, new RowMapper() {
            public Object mapRow(final ResultSet rs) throws SQLException {
                final int id = rs.getInt(1);
                final String name = rs.getString(2);
                final SortableItem item = new SortableItem(id, name);
                itemMap.put(Integer.valueOf(id), item);
                return item;
            }

            public void bindRow(final Object value, final PreparedStatement stmt) throws SQLException {
            }
        });
        return itemMap;
    }

    /**
     * Returns only the ids of rows flagged added, ordered by name; each recipe must then be loaded
     * through getItem.
     */
    public List getItems() {
        final List items = new ArrayList();
        selectList("select Id from " + tableName + " where added=true order by name", emptyArgs, new RowMapper() {
            public Object mapRow(final ResultSet rs) throws SQLException {
                final int id = rs.getInt(1);
                items.add(Integer.valueOf(id));
                return Integer.valueOf(id);
            }

            public void bindRow(final Object value, final PreparedStatement stmt) throws SQLException {
            }
        });
        return items;
    }

    /**
     * Fills NutrientValues.getSize() consecutive columns into the existing array in place. For
     * example, firstColumn 9 with size n reads columns 9 through 8+n.
     */
    public static void readFloats(final NutrientValues nutrients, final ResultSet rs, final int firstColumn)
            throws SQLException {
        final float[] values = nutrients.values;
        for (int i = 0; i < NutrientValues.getSize(); i++) {
            values[i] = ChartUtils.getFloatOrNull(rs, firstColumn + i);
        }
    }

    /**
     * Mirrors readFloats, so parameter positions line up with the columns it reads.
     */
    public static void writeFloats(final NutrientValues nutrients, final PreparedStatement stmt, final int firstParam)
            throws SQLException {
        final float[] values = nutrients.values;
        for (int i = 0; i < NutrientValues.getSize(); i++) {
            ChartUtils.setFloatOrNull(values[i], stmt, firstParam + i);
        }
    }

    // -- Implementation of RowMapper --

    /*
     * Columns: Id, Name, Qty, Unit, FoodGroup, Added, Modified, Notes,
     * then the nutrient values.
     */

    public Object mapRow(final ResultSet rs) throws SQLException {
        final Food2 value = new Food2();
        value.id = rs.getInt(1);
        value.name = rs.getString(2);
        value.qty = ChartUtils.getFloatOrNull(rs, 3);
        value.unit = rs.getString(4);
        value.foodGroup = rs.getInt(5);
        value.added = rs.getBoolean(6);
        value.modified = rs.getBoolean(7);
        value.notes = ChartUtils.getStringOrEmpty(rs, 8);
        readFloats(value.nutrientValues, rs, 9);
        return value;
    }

    /**
     * Binds parameters in the same positions that mapRow reads, so the two methods must change
     * together.
     */
    public void bindRow(final Object value, final PreparedStatement stmt) throws SQLException {
        final Food2 recipe = (Food2) value;
        stmt.setInt(1, recipe.id);
        stmt.setString(2, recipe.name);
        ChartUtils.setFloatOrNull(recipe.qty, stmt, 3);
        stmt.setString(4, recipe.unit);
        stmt.setInt(5, recipe.foodGroup);
        stmt.setBoolean(6, recipe.added);
        stmt.setBoolean(7, recipe.modified);
        ChartUtils.setStringOrNull(recipe.notes, stmt, 8);
        writeFloats(recipe.nutrientValues, stmt, 9);
    }

    // -- Static initialisers --
    static {
        Class cls;
        if ((cls = RecipeDao.loggerClass) == null) {
            RecipeDao.loggerClass = cls = new RecipeDao[0].getClass().getComponentType();
        }
        Logger.getLogger(cls.getName());
    }
    private static Class loggerClass;

    // -- Inner classes --

    public final class IngredientDao extends TableGateway implements RowMapper {
        // -- Instance variables --
        private Food2 recipe;
        /**
         * Both fields are set by saveLine just before insert, because bindRow reads them to fill
         * the recipe id and line number.
         */
        private int index;

        // -- Constructors --
        public IngredientDao(final Connection connection, final String tableName) {
            super(connection, tableName);
        }

        // -- Public methods --

        public void deleteForRecipe(final int id) {
            delete("where Id=?", new Object[] { Integer.valueOf(id) });
        }

        public List findByRecipe(final int id) {
            // Reaches this same instance through the outer class's ingredients field.
            return RecipeDao.this.ingredients.selectList(selectAllQuery() + "where Id=?" + " order by LineNumber",
                    new Object[] { Integer.valueOf(id) }, this);
        }

        public void saveLine(final Food2 recipe, final FoodEntry line, final int index) {
            this.recipe = recipe;
            this.index = index;
            insert(line, this);
        }

        // -- Implementation of RowMapper --

        public Object mapRow(final ResultSet rs) throws SQLException {
            // Skips columns 1 and 2, which hold the recipe id and line number, and reads the food
            // fields and the nutrient run starting at column 7.
            final FoodEntry value = new FoodEntry();
            value.foodId = rs.getInt(3);
            value.name = rs.getString(4);
            value.qty = ChartUtils.getFloatOrNull(rs, 5);
            value.unit = rs.getString(6);
            readFloats(value.nutrients, rs, 7);
            return value;
        }

        public void bindRow(final Object value, final PreparedStatement stmt) throws SQLException {
            final FoodEntry line = (FoodEntry) value;
            // Column 1 is the owning recipe's id and column 2 the line number, both from the
            // latest saveLine call.
            stmt.setInt(1, recipe.id);
            stmt.setInt(2, index);
            stmt.setInt(3, line.foodId);
            stmt.setString(4, line.name);
            ChartUtils.setFloatOrNull(line.qty, stmt, 5);
            stmt.setString(6, line.unit);
            writeFloats(line.nutrients, stmt, 7);
        }
    }

    /**
     * Follows the same pattern as IngredientDao, for unit conversions: rows keyed by recipe id and
     * line number, with from and to quantity and unit in columns 3 to 6.
     */
    public final class PortionDao extends TableGateway implements RowMapper {
        // -- Instance variables --
        private Food2 recipe;
        private int index;

        public PortionDao(final Connection connection, final String tableName) {
            super(connection, tableName);
        }

        public void deleteForRecipe(final int id) {
            delete("where Id=?", new Object[] { Integer.valueOf(id) });
        }

        public List findByRecipe(final int id) {
            return RecipeDao.this.portions.selectList(selectAllQuery() + "where Id=?" + " order by LineNumber",
                    new Object[] { Integer.valueOf(id) }, this);
        }

        public void saveLine(final Food2 recipe, final UnitConversion conversion, final int index) {
            this.recipe = recipe;
            this.index = index;
            insert(conversion, this);
        }

        public Object mapRow(final ResultSet rs) throws SQLException {
            // Reads only the conversion fields; the recipe id and line number in columns 1 and 2
            // are not kept.
            final UnitConversion value = new UnitConversion();
            value.fromQty = ChartUtils.getFloatOrNull(rs, 3);
            value.fromUnit = rs.getString(4);
            value.toQty = ChartUtils.getFloatOrNull(rs, 5);
            value.toUnit = rs.getString(6);
            return value;
        }

        public void bindRow(final Object value, final PreparedStatement stmt) throws SQLException {
            final UnitConversion conversion = (UnitConversion) value;
            stmt.setInt(1, recipe.id);
            stmt.setInt(2, index);
            ChartUtils.setFloatOrNull(conversion.fromQty, stmt, 3);
            stmt.setString(4, conversion.fromUnit);
            ChartUtils.setFloatOrNull(conversion.toQty, stmt, 5);
            stmt.setString(6, conversion.toUnit);
        }
    }
}
