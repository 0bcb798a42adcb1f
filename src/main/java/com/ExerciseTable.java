/*
 * Reads and writes Category rows of one table through the generic TableGateway helpers, acting as
 * its own RowMapper. mapRow builds a Category from columns 1 to 3, and bindRow writes the same
 * three fields back as statement parameters. Lookups append a where or order clause to the
 * select-all query, and replace deletes any row with the item's id before inserting the new one.
 */
package com;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.logging.Logger;

public final class ExerciseTable extends TableGateway implements RowMapper {

    public ExerciseTable(DatabaseManager dbm, String name) {
        super(dbm.connection, name);
    }

    /**
     * Returns null when no row has this id, because selectOne yields null for an empty result; the
     * select-all text already ends in a space, so the clause can be appended directly.
     */
    public final Category findById(int exerciseId) { return (Category) selectOne(new StringBuffer().append(selectAllQuery()).append("where id = ?").toString(), new Object[] { Integer.valueOf(exerciseId) }, this); }

    private void deleteById(int exerciseId) { delete("where id = ?", new Object[] { Integer.valueOf(exerciseId) }); }

    private void insertRecord(Category exercise) { insert(exercise,  this); }

    /**
     * Deleting first lets this work both for a new id, where the delete matches nothing, and for
     * an existing one, so repeated calls with the same id leave a single row.
     */
    public final void replace(Category exercise) {
        deleteById(exercise.itemId);
        insertRecord(exercise);
    }

    public final List findAll() { return selectList(new StringBuffer().append(selectAllQuery()).append(" order by id").toString(), emptyArgs, this); }

    /**
     * Columns are read by position (id, name, visible), so they must be in the table's column
     * order.
     */
    public final Object mapRow(ResultSet rs) throws SQLException {
        return new Category(rs.getInt(1), rs.getString(2), rs.getBoolean(3));
    }

    /**
     * Parameter positions 1 to 3 must follow the column order of the insert statement TableGateway
     * builds from metadata, so this order must match the table's columns.
     */
    public final void bindRow(Object row, PreparedStatement statement) throws SQLException {
        Category exercise = (Category) row;
        statement.setInt(1, exercise.itemId);
        statement.setString(2, exercise.name);
        statement.setBoolean(3, exercise.visible);
    }

    private static Class exerciseTableClass;

    static {
        Class class$exerciseTableClass;
        if ((class$exerciseTableClass = ExerciseTable.exerciseTableClass) == null) {
            ExerciseTable.exerciseTableClass = class$exerciseTableClass =
                new ExerciseTable[0].getClass().getComponentType();
        }
        Logger.getLogger(class$exerciseTableClass.getName());
    }

}
