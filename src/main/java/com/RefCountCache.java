/*
 * Keeps a count for each id in a database table and mirrors the counts in an in-memory map, so
 * reads come from the map and each change is written to both. loadAll creates the map and fills it
 * through mapRow, and the other methods use that map, so loadAll must run before any of them.
 * setCount, increment and decrement ignore an id of -998. The class is its own RowMapper, pairing
 * column 1 with id and column 2 with count in both directions.
 */
package com;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sourceforge.retroweaver.runtime.java.lang.Integer_;

public final class RefCountCache extends TableGateway implements RowMapper {
    private static Logger logger = Logger.getLogger(RefCountCache.class.getName());
    /**
     * Null until loadAll runs; keys and values are boxed ids and counts.
     */
    private Map counts;


    public RefCountCache(DatabaseManager db, String name) {
        super(db.connection, name);
    }


    public final void loadAll() {
        counts = new HashMap();
        String query = selectAllQuery();
        Object[] args = emptyArgs;
        RowMapper mapper = this;
        // Rows reach the map as a side effect of mapRow, which is called for each selected row.
        selectList(query, args, mapper);
    }


    public final void setCount(int id, int n) {
        if (id != -998) {
            logger.log(Level.FINE, new StringBuffer().append("id=").append(id).toString());
            String whereStr;
            Object[] args;
            RefCountCache.CountEntry entry;
            Integer count = (Integer) counts.get(Integer_.valueOf(id));
            // A missing map entry means no row exists yet, so the method inserts one; otherwise it
            // updates the row with that id. A count of zero is still stored.
            if (count == null) {
                counts.put(Integer_.valueOf(id), Integer_.valueOf(n));
                entry = new RefCountCache.CountEntry(this, id, n);
                insert(entry, this);
            } else {
                counts.put(Integer_.valueOf(id), Integer_.valueOf(n));
                whereStr = (new StringBuilder("where Id = ?")).toString();
                args = new Object[] {new Integer(id)};
                entry = new RefCountCache.CountEntry(this, id, n);
                update(whereStr, args, entry, this);
            }
        }
    }


    public final void increment(int id) {
        if (id != -998) {
            logger.log(Level.FINER, new StringBuffer().append("id=").append(id).toString());
            Object[] args;
            int n = 1;
            Integer count = (Integer) counts.get(Integer_.valueOf(id));
            // The first reference inserts a row with count 1; later ones write count + 1, so a
            // stored 3 becomes 4 in both the map and the table.
            if (count == null) {
                counts.put(Integer_.valueOf(id), Integer_.valueOf(1));
                RefCountCache.CountEntry entry = new RefCountCache.CountEntry(this, id, 1);
                RowMapper mapper = this;
                insert(entry, mapper);
            } else {
                counts.put(Integer_.valueOf(id), Integer_.valueOf(count.intValue() + 1));
                n = count.intValue();
                String whereStr = (new StringBuilder("where Id = ?")).toString();
                args = new Object[] {new Integer(id)};
                RefCountCache.CountEntry entry = new RefCountCache.CountEntry(this, id, n + 1);
                update(whereStr, args, entry, this);
            }
        }
    }


    public final void decrement(int id) {
        if (id != -998) {
            logger.log(Level.FINER, new StringBuffer().append("id=").append(id).toString());
            // An unknown id is ignored. A count of 1 deletes both the row and the map entry rather
            // than storing 0, and a higher count is written back one lower.
            Integer count = (Integer) counts.get(Integer_.valueOf(id));
            if (count == null) {
                // nothing to do
            } else if (count.intValue() == 1) {
                // just delete row
                counts.remove(Integer_.valueOf(id));
                String whereStr = (new StringBuilder("where Id = ?")).toString();
                Object[] args = new Object[] {new Integer(id)};
                delete(whereStr, args);
            } else {
                // make change
                counts.put(Integer_.valueOf(id), Integer_.valueOf(count.intValue() - 1));

                // write back to table
                String whereStr = (new StringBuilder("where Id = ?")).toString();
                Object[] args = new Object[] {new Integer(id)};
                RefCountCache.CountEntry entry = new RefCountCache.CountEntry(this, id, count.intValue() - 1);
                update(whereStr, args, entry, this);
            }
        }
    }


    public final int getCount(int id) {
        Integer n = (Integer) counts.get(Integer_.valueOf(id));
        // Ids never seen, or removed by decrement, read as 0.
        return n == null ? 0 : n.intValue();
    }


    public final void clearAll() {
        // Empties the map, then calls delete with an empty where clause and no arguments.
        counts.clear();
        String whereStr = (new StringBuilder("")).toString();
        Object[] args = emptyArgs;
        delete(whereStr, args);
    }


    /**
     * Reads id from column 1 and count from column 2, and records the pair in counts as a side
     * effect; this is how loadAll fills the cache.
     */
    public final Object mapRow(ResultSet rs) throws SQLException {
        RefCountCache.CountEntry entry = new CountEntry(this,
            rs.getInt(1), rs.getInt(2));
        counts.put(Integer_.valueOf(entry.id), Integer_.valueOf(entry.count));
        return entry;
    }


    /**
     * Binds id to parameter 1 and count to parameter 2, the same order in which mapRow reads the
     * columns.
     */
    public final void bindRow(Object obj, PreparedStatement ps) throws SQLException {
        RefCountCache.CountEntry entry = (RefCountCache.CountEntry) obj;
        ps.setInt(1, entry.id);
        ps.setInt(2, entry.count);
    }


    /**
     * An id and count pair passed between the map, mapRow and bindRow.
     */
    public final class CountEntry {
        public int id;

        public int count;


        public CountEntry(RefCountCache owner, int id, int count) {
            this.id = id;
            this.count = count;
        }
    }
}
