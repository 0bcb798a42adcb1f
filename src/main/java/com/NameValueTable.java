package com;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public final class NameValueTable extends TableGateway implements RowMapper {

    /**
     * Evaluates to NameValueTable.class; used only to name the logger.
     */
    private static final Class CLASS = new NameValueTable[0].getClass().getComponentType();

    private static final Logger log = Logger.getLogger(NameValueTable.CLASS.getName());

    public NameValueTable(final DatabaseManager database, final String tableName) {
        super(database.connection, tableName);
    }

    public String findValue(final String name) {
        // The table name is concatenated into the SQL, while the looked-up name is bound as a
        // parameter. Returns null when no row matches.
        final NameValue info = (NameValue)selectOne("select * from " + tableName + " where Name=?",
                new Object[] { name }, this);
        if (info == null) {
            return null;
        }
        else {
            return info.value;
        }
    }

    /**
     * Insert name value entry into table
     */
    public void insertEntry(final String name, final String value) {
        insert(new NameValue(this, name, value), this);
    }

    /**
     * Update name value entry in table
     */
    public void updateEntry(final String name, final String value) {
        update("where Name=?", new Object[] { name }, new NameValue(this, name, value), this);
    }

    /**
     * Delete name value entry from table
     */
    public void deleteEntry(final String name) {
        delete("where Name=?", new Object[] { name });
    }

    /**
     * Maps a row of the resultSet to a NameValue.
     * 
     * @param resultSet ResultSet to map to a NameValue
     * @return Object a NameValue holding the name and value of the row
     * @throws SQLException specifying the mapping errors
     */
    public Object mapRow(final ResultSet resultSet) throws SQLException {
        // Reads by position: the table's first column must be the name and the second the value.
        return new NameValue(NameValueTable.this, resultSet.getString(1), resultSet.getString(2));
    }

    /**
     * Binds a NameValue to a PreparedStatement for writing.
     * 
     * @param item Object the NameValue to be bound
     * @param statement PreparedStatement the statement to which the NameValue would be bound
     * @throws SQLException specifying the binding errors
     */
    public void bindRow(final Object item, final PreparedStatement statement) throws SQLException {
        final NameValue election = (NameValue)item;
        // Parameter 1 is the name and 2 the value, matching the column order mapRow expects.
        statement.setString(1, election.name);
        statement.setString(2, election.value);
    }

    public Map toMap() {
        final List info = selectList(selectAllQuery(), emptyArgs, this);
        final Map map = new HashMap();
        for (final Iterator iterator = info.iterator(); iterator.hasNext();) {
            final NameValue nv = (NameValue)iterator.next();
            // If names repeat, the row read last wins.
            map.put(nv.name, nv.value);
        }
        return map;
    }
}
