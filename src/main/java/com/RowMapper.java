/*
 * Maps a JDBC ResultSet row to an object, and binds an object's fields into PreparedStatement
 * parameters.
 */
package com;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public interface RowMapper {
    public abstract Object mapRow(ResultSet resultset) throws SQLException;

    public abstract void bindRow(Object obj, PreparedStatement preparedstatement) throws SQLException;
}
