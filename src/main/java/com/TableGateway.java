/*
 * JDBC helper bound to one table: the constructor reads the table's column names from database
 * metadata, and the select, exists, insert, update and delete methods build SQL from those columns
 * and from where clauses supplied by the caller. Each prepared statement is cached in statements
 * under a key (the SQL text for queries, "insert", or "update" or "delete" joined with the where
 * clause) and reused on later calls, rebinding parameters each time. Subclasses supply a RowMapper
 * whose bindRow fills one parameter per column in metadata order. Any SQLException is logged and
 * rethrown wrapped in AppException.
 */
package com;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sourceforge.retroweaver.runtime.java.util.Arrays_;

public class TableGateway {

    private static Logger logger;
    /**
     * Shared zero-length argument array for queries that take no parameters.
     */
    public static Object[] emptyArgs;

    public Connection connection;
    public String tableName;
    public List<ColumnInfo> columns;
    /**
     * Entries are only ever added, so each distinct key is prepared once and then reused for the
     * gateway's lifetime.
     */
    public Map statements;

    static {
        Class class$gatewayClass;
        if ((class$gatewayClass = TableGateway.gatewayClass) == null) {
            TableGateway.gatewayClass = class$gatewayClass =
                new TableGateway[0].getClass().getComponentType();
        }
        logger = Logger.getLogger(class$gatewayClass.getName());
        emptyArgs = new Object[0];
    }

    /**
     * A failed metadata lookup throws AppException, so no gateway is built without its column
     * list. An unknown table gives an empty column list rather than an error.
     */
    public TableGateway(Connection connection, String tableName) {
        logger.log(Level.FINER, "Constructing: " + tableName);
        this.connection = connection;
        this.tableName = tableName;
        this.columns = new ArrayList<ColumnInfo>();
        statements = new HashMap();
        try {
            DatabaseMetaData md = connection.getMetaData();
            // The table name is upper-cased before matching, and any schema is accepted. JDBC
            // returns columns in ordinal position order, which fixes the column order used by
            // insert and update.
            ResultSet cols = md.getColumns(null, "%", tableName.toUpperCase(), "%");
            try {
                while (cols.next()) {
                   String columnName = cols.getString("COLUMN_NAME");
                   String typeName = cols.getString("TYPE_NAME");
                   this.columns.add(new TableGateway.ColumnInfo(columnName, typeName));
                }
            } finally {
                // Closed in finally so the result set is released even when reading a row fails.
                cols.close();
            }
        }
        catch (SQLException se) {
            String message = "Error loading table column metadata";
            logger.log(Level.WARNING, message, se);
            throw new AppException(message, se);
        }
    }

    /**
     * Keeps only the column name, which is all the generated SQL needs.
     */
    private static final class ColumnInfo {
        public String columnName;

        ColumnInfo(String name, String typeName) {
            columnName = name;
            typeName.toUpperCase();
        }
    }

    /**
     * Ends in a space so callers can append a clause directly, e.g. "select * from T " followed by
     * "where id = ?".
     */
    public final String selectAllQuery() {
        StringBuffer sb = new StringBuffer();
        sb.append("select * from ");
        sb.append(tableName);
        sb.append(" ");
        return sb.toString();
    }

    /**
     * Runs the query through selectList and keeps only the first mapped row. It returns null when
     * nothing matches, and when several rows match, all of them are still read and mapped.
     */
    public final Object selectOne(String sql, Object[] values, RowMapper mapper) {
        logger.log(Level.FINEST, "selectOne");
        int size;
        List list = selectList(sql, values, mapper);
        logger.log(Level.FINEST, "returned " + (size = list.size()));
        if (size > 0) {
            return list.get(0);
        }
        return null;
    }

    public final List selectList(String sql, Object[] values, RowMapper mapper) {
        List list;
        logger.log(Level.FINEST, sql + " " + Arrays_.toString(values));
        list = new ArrayList();
        PreparedStatement statement;

        try {
            // The SQL text itself is the cache key, so repeating a query reuses its statement and
            // only rebinds the parameters.
            if ((statement = (PreparedStatement) statements.get(sql)) == null) {
                statement = prepare(sql, sql);
            }
            // JDBC parameters are 1-based, so values[0] binds to the first ?.
            for (int i = 0; i < values.length; i++) {
                statement.setObject(i + 1, values[i]);
            }
            int size = 0;
            ResultSet rs = statement.executeQuery();
            while (rs.next()) {
                size++;
                // The mapper reads the current row while the result set is positioned on it; the
                // list keeps rows in result order.
                list.add(mapper.mapRow(rs));
            }
            rs.close();
            logger.log(Level.FINEST, "returned " + size);
        }
        catch (SQLException se) {
            String message1 = "Error selecting " + sql + " " + values.toString();
            logger.log(Level.WARNING, message1, se);
            throw new AppException(message1, se);
        }
        return list;
    }

    public final boolean exists(String sql, Object[] args) {
        logger.log(Level.FINEST, sql + " " + Arrays_.toString(args));
        boolean exists;
        exists = false;
        PreparedStatement statement;

        try {
            if ((statement = (PreparedStatement) statements.get(sql)) == null) {
                statement = prepare(sql, sql);
            }
            for (int i = 0; i < args.length; i++) {
                statement.setObject(i + 1, (Object) args[i]);
            }
            ResultSet rs = statement.executeQuery();
            // Only the first row is examined; any matching row counts as existing.
            if (rs.next()) {
                exists = true;
            }
            rs.close();
        }
        catch (SQLException ex) {
            String message = "Error checking existence " + sql + " " + args.toString();
            logger.log(Level.WARNING, message, ex);
            throw new AppException(message, ex);
        }
        return exists;
    }

    public final void insert(Object row, RowMapper mapper) {
        logger.log(Level.FINER, "insert into " + tableName + " " + row.toString());
        // All inserts share the fixed key "insert", since the statement text depends only on the
        // columns.
        String sql = "insert";
        PreparedStatement statement;

        try {
            if ((statement = (PreparedStatement) statements.get(sql)) == null) {
                // For example, columns ID, NAME and VISIBLE give "insert into T (ID,NAME,VISIBLE)
                // values(?,?,?)".
                StringBuffer buffer = new StringBuffer();
                TableGateway.ColumnInfo column;
                buffer.append("insert into ");
                buffer.append(tableName);
                buffer.append(" (");
                int i = 0;
                for (Iterator it = columns.iterator(); it.hasNext(); i++) {
                    column = (TableGateway.ColumnInfo) it.next();
                    if (i != 0) {  buffer.append(",");  }
                    buffer.append(column.columnName);
                }
                buffer.append(") values(");
                i = 0;
                for (Iterator it1 = columns.iterator(); it1.hasNext(); i++) {
                    column = (TableGateway.ColumnInfo) it1.next();
                    if (i != 0) {  buffer.append(",");  }
                    buffer.append("?");
                }
                buffer.append(")");
                statement = prepare(sql, buffer.toString());
            }
            // The mapper must set exactly one parameter per column, in the same order as columns.
            mapper.bindRow(row, statement);
            statement.executeUpdate();
        } catch (SQLException ex) {
            String message = "Error inserting " + row.toString();
            logger.log(Level.SEVERE, message, ex);
            throw new AppException(message, ex);
        }
    }

    public final void update(String where, Object[] values, Object row, RowMapper mapper) {
        logger.log(
            Level.FINER,
            "update " + tableName + " " + where + " " + Arrays_.toString(values) +
                " " + row.toString());
        // The key joins "update" with the where text, so each distinct where clause gets its own
        // cached statement.
        String sql = new StringBuffer().append("update").append(where).toString();
        PreparedStatement statement;
        try {
            if ((statement = (PreparedStatement) statements.get(sql)) == null) {
                StringBuffer buffer = new StringBuffer();
                TableGateway.ColumnInfo column;
                buffer.append("update ");
                buffer.append(tableName);
                buffer.append(" set ");
                int i = 0;
                // Every column, including any key column, gets a "name=?" assignment, so the row's
                // full set of fields is written.
                for (Iterator it1 = columns.iterator(); it1.hasNext(); i++) {
                    column = (TableGateway.ColumnInfo) it1.next();
                    if (i != 0) {  buffer.append(" ,");  }
                    buffer.append(column.columnName);
                    buffer.append("=?");
                }
                buffer.append(" ");
                buffer.append(where);
                statement = prepare(sql, buffer.toString());
            }
            mapper.bindRow(row, statement);
            // Where-clause parameters follow the column parameters; with 3 columns, values[0]
            // binds to position 4.
            int pos = columns.size();
            for (int i = 0; i < values.length; i++) {
                statement.setObject(pos + i + 1, (values[i]));
            }
            statement.executeUpdate();
        } catch (SQLException ex) {
            String message = "Error updating " + where + " " + values.toString() +
                " " + row.toString();
            logger.log(Level.SEVERE, message, ex);
            throw new AppException(message, ex);
        }
    }

    public final void delete(String where, Object[] values) {
        logger.log(
            Level.FINER,
            "delete " + tableName + " " + where + " " + Arrays_.toString(values));
        // Keyed by "delete" plus the where text, which keeps these keys apart from the update
        // keys.
        String sql = new StringBuffer().append("delete").append(where).toString();
        PreparedStatement statement;

        try {
            if ((statement = (PreparedStatement) statements.get(sql)) == null) {
                StringBuffer buffer = new StringBuffer();
                buffer.append("delete from ");
                buffer.append(tableName);
                buffer.append(" ");
                buffer.append(where);
                statement = prepare(sql, buffer.toString());
            }
            for (int i = 0; i < values.length; i++) {
                statement.setObject(i + 1, (Object) values[i]);
            }
            statement.executeUpdate();

        } catch (SQLException ex) {
            String message = "Error deleting " + where + " " + values.toString();
            logger.log(Level.SEVERE, message, ex);
            throw new AppException(message, ex);
        }
    }

    /**
     * Prepares sql on the shared connection and stores it under key, replacing any earlier
     * statement for that key.
     */
    public final PreparedStatement prepare(String key, String sql) throws SQLException {
        logger.log(Level.FINEST, "creating prepared statement: " + sql);
        PreparedStatement statement = connection.prepareStatement(sql);
        statements.put(key, statement);
        return statement;
    }

    private static Class gatewayClass;
}
