package com;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import net.sourceforge.retroweaver.runtime.java.lang.Integer_;

/**
 * Nutrient rows loaded from the database, ordered by Id and indexed by id, code
 * and name.
 */
public final class ItemTable extends TableGateway implements RowMapper {
    private List rows;
    private Map byId;
    private Map byCode;
    private Map byName;
    private DatabaseManager database;
    private static Class ownClass;

    public ItemTable(DatabaseManager database, String table) {
        // All reads go through the read-only connection.
        super(database.readOnlyConnection, table);
        this.database = database;
    }

    /**
     * Load from database.
     */
    public final void load() {
        // The list and the indexes are rebuilt on each load, so reloading replaces the rows
        // instead of appending to them.
        rows = new ArrayList();
        byId = new HashMap();
        byCode = new HashMap();
        byName = new HashMap();
        selectList(selectAllQuery() + "order by Id", emptyArgs, this);
    }

    /**
     * Map one row to a Nutrient and add it to the list and the indexes.
     */
    public final Object mapRow(ResultSet rs) throws SQLException {
        Nutrient nutrient;
        StandardUnitDao unitDao;
        unitDao = database.standardUnit;
        // Result columns 1 to 8 must be in this constructor's parameter order.
        nutrient = new Nutrient(rs.getInt(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getInt(5),
                unitDao.getUnit(rs.getString(6)), rs.getFloat(7), rs.getFloat(8));
        // A duplicate id or key replaces the earlier entry in the maps, while both rows stay in
        // the list.
        rows.add(nutrient);
        byId.put(Integer_.valueOf(nutrient.nutrientId), nutrient);
        byCode.put(nutrient.name, nutrient);
        byName.put(nutrient.columnName, nutrient);
        return nutrient;
    }

    public final void bindRow(Object rs, PreparedStatement insert) throws SQLException {
        // do nothing
    }

    public final Nutrient findById(int id) {
        Nutrient rv;
        // Returns null for an unknown id; calling this before load() throws NullPointerException.
        rv = (Nutrient) byId.get(Integer_.valueOf(id));
        return rv;
    }

    /**
     * The list can be used by graphical components.
     */
    public final List getRows() {
        // Returns the internal list itself, which is null before load().
        return rows;
    }

    public final int count() {
        return rows.size();
    }

    static {
        String name;
        name = ownClass == null ? (ownClass = new ItemTable[0].getClass().getComponentType()).getName()
                : ownClass.getName();
        Logger.getLogger(name);
    }
}
