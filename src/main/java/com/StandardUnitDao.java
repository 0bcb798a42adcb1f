/*
 * Reads every row of its table into FoodUnit objects, keeping them in a list and in a map keyed by
 * name, and answers lookups from that cache. load must run before getUnit or getUnits, since both
 * read collections that load creates.
 */
package com;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public final class StandardUnitDao extends TableGateway implements RowMapper {

    private List portions;
    private Map portionsByName;

    public StandardUnitDao(DatabaseManager database, String tableName) {
        super(database.readOnlyConnection, tableName);
    }

    public void load() {
        // New collections on each load mean reloading replaces the cache instead of appending
        // duplicates.
        portions = new ArrayList();
        portionsByName = new HashMap();
        selectList(selectAllQuery(), emptyArgs, this);
    }

    public Object mapRow(ResultSet rs) throws SQLException {
        FoodUnit u = new FoodUnit(rs.getString(1),
                                 MeasureType.fromName(rs.getString(2)),
                                 rs.getFloat(3),
                                 rs.getBoolean(4));
        // mapRow fills both caches as a side effect of building each unit.
        portions.add(u);
        portionsByName.put(u.name, u);
        return u;
    }

    /**
     * Intentionally empty; this table is only read.
     */
    public void bindRow(Object row, PreparedStatement s) throws SQLException {}

    public FoodUnit getUnit(String name) {
        FoodUnit result = (FoodUnit)portionsByName.get(name);
        // The fallback is not added to the map, so every lookup of an unknown name builds a new
        // object.
        if (result == null) {
        	// unknown names fall back to a plain portion unit
        	result = new FoodUnit(name, MeasureType.PORTION, 1, false);
        }
        return result;
    }

    public List getUnits() {
        return portions;
    }

    private static final Logger logger = Logger.getLogger(
        StandardUnitDao.class.getName());

}
