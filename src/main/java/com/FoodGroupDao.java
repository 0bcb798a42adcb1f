/*
 * Loads an id/name table once, in id order, and keeps each row three ways: a list in load order
 * plus lookup maps by id and by name. loadAll() clears the three collections and hands itself to
 * selectList as the row mapper, so mapRow() fills all three for each row. Both lookups depend on
 * loadAll() having run first.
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

/**
 * Table of id/name entries that gets loaded all at once and
 * is indexed by id and by name.
 */
public final class FoodGroupDao extends TableGateway implements RowMapper {

    private List foods;
    private Map foodsById;
    private Map foodsByName;

    static {
        Logger.getLogger(FoodGroupDao.class.getName());
    }

    public FoodGroupDao(DatabaseManager manager, String tableName) {
        super(manager.readOnlyConnection, tableName);
    }

    public void loadAll() {
        // findById() and getFoodGroups() depend on loadAll() having run.
        foods = new ArrayList();
        // The maps are rebuilt together with the list, so a second loadAll() does not keep rows
        // from an earlier load.
        foodsById = new HashMap();
        foodsByName = new HashMap();

        // Ordering by Id makes getFoodGroups() return groups in id order, which is the order the
        // food dialog's group combo shows.
        String query = selectAllQuery() + "order by Id";
        selectList(query, emptyArgs, this);
    }

    // implement RowMapper
    public Object mapRow(ResultSet rs) throws SQLException {
        NamedEntity entry = new NamedEntity(rs.getInt(1), rs.getString(2));
        foods.add(entry);
        foodsById.put(new Integer(entry.id), entry);
        // If two rows share a name, the later row replaces the earlier one in this map, while the
        // list keeps both.
        foodsByName.put(entry.name, entry);
        return entry;
    }

    public void bindRow(Object object, PreparedStatement statement) throws SQLException {
    }

    public NamedEntity findById(int id) {
        // Gives null for an id that was not loaded.
        return (NamedEntity) foodsById.get(new Integer(id));
    }

    public List getFoodGroups() {
        return foods;
    }

}
