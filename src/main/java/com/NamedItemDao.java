/*
 * Gives access to any Id/Name table as SortableItem rows, and keeps a set of the ids it has read
 * or inserted. Through that set, addItem skips ids already present. mapRow() records every id it
 * reads, so loadAll() and listByName() both feed the set. loadAll() must run first because it
 * creates the set.
 */
package com;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Access class for all plain name tables (with Id and Name fields). Plain
 * names can be sorted by name case-insensitively.
 */
public final class NamedItemDao extends TableGateway implements RowMapper {

    private Set loadedIds;

    static {
        Logger.getLogger(NamedItemDao.class.getName());
    }

    public NamedItemDao(DatabaseManager manager, String tableName) {
        super(manager.connection, tableName);
    }

    public void loadAll() {
        // Creates the id set; containsId, addItem, removeById and clearAll all need it, so they
        // depend on this call.
        loadedIds = new HashSet();
        selectList(selectAllQuery(), emptyArgs, this);
    }


    public void clearAll() {
        loadedIds.clear();
        delete("", emptyArgs);
    }

    public void removeById(int id) {
        delete("where Id=?", new Object[]{new Integer(id)});
        loadedIds.remove(new Integer(id));
    }

    public boolean containsId(int id) {
        return loadedIds.contains(new Integer(id));
    }

    /** Add item to underlying database only if not already added. */
    public void addItem(SortableItem item) {
        // An id already in the set makes this a no-op, even if the name differs. Changing a name
        // needs replaceItem.
        if (!loadedIds.contains(new Integer(item.serialNumber))) {
            insert(item, this);
            loadedIds.add(new Integer(item.serialNumber));
        }
    }

    public List listByName() {
        return selectList(selectAllQuery() + " order by Upper(Name)", emptyArgs, this);
    }

    // implement RowMapper
    public Object mapRow(ResultSet rs) throws SQLException {
        int id = rs.getInt(1);
        SortableItem item = new SortableItem(id, rs.getString(2));
        // Every row read, by either query, marks its id as present.
        loadedIds.add(new Integer(item.serialNumber));
        return item;
    }


    public void bindRow(Object object, PreparedStatement statement) throws SQLException {
        SortableItem item = (SortableItem) object;
        // Binds Id to parameter 1 and Name to parameter 2, matching the column order the insert
        // uses.
        statement.setInt(1, item.serialNumber);
        statement.setString(2, item.name);
    }

    public void replaceItem(SortableItem item) {
        // Deleting first clears the id from the set, so the following addItem does insert the new
        // name.
        removeById(item.serialNumber);
        addItem(item);
    }

}
