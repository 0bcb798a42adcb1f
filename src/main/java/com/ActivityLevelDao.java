/*
 * Reads every activity level once through the read-only connection and keeps it in memory. load
 * runs the select with this object as row mapper, so each mapRow call adds the row to both the
 * list and the id map. load must run before findById or getAll.
 */
package com;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity levels, read once from the read-only database and kept in memory.
 */
public final class ActivityLevelDao extends TableGateway implements RowMapper {

	private List levels;

	private Map levelsById;

	public ActivityLevelDao(DatabaseManager database, String tableName) {
		super(database.readOnlyConnection, tableName);
	}

	public final void load() {
		levels = new ArrayList();
		levelsById = new HashMap();
		// Sorting by id keeps getAll in id order.
		selectList(selectAllQuery() + "order by Id", emptyArgs, this);
	}

	public final Object mapRow(ResultSet rs) throws SQLException {
		ActivityLevel level = new ActivityLevel(rs.getInt(1), rs.getString(2), rs.getFloat(3));
		levels.add(level);
		// With a duplicate id, the map keeps the later row while the list keeps both.
		levelsById.put(Integer.valueOf(level.id), level);
		return level;
	}

	public final void bindRow(Object row, PreparedStatement ps) throws SQLException {
	}

	public final ActivityLevel findById(int id) {
		// An unknown id returns null.
		return (ActivityLevel) levelsById.get(Integer.valueOf(id));
	}

	public final List getAll() {
		return levels;
	}
}
