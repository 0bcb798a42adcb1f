/*
 * Loads every row of a diet-type table through the read-only connection into a list plus maps by
 * id and by name. All three are rebuilt by loadRecords and filled as mapRow sees each row.
 * loadRecords must run before getRecord or getRecords.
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

public final class DietTypeDao extends TableGateway implements RowMapper {

	private List records;

	private Map recordsById;

	private Map recordsByKey;

	public DietTypeDao(DatabaseManager database, String tableName) {
		super(database.readOnlyConnection, tableName);

		Logger.getLogger(DietTypeDao.class.getName());
	}

	public final void loadRecords() {
		records = new ArrayList();
		recordsById = new HashMap();
		recordsByKey = new HashMap();
		String query;
		// Ordering by Id keeps records in ascending id order.
		query = selectAllQuery() + "order by Id";
		selectList(query, emptyArgs, this);

	}

	public final Object mapRow(ResultSet rs) throws SQLException {
		// Reads six columns by position and indexes the record; a later row with the same name
		// replaces the earlier one in recordsByKey.
		EnergyFactor record = new EnergyFactor(rs.getInt(1), rs.getString(2),
				rs.getInt(3), rs.getInt(4), rs.getInt(5), rs.getInt(6));

		records.add(record);
		recordsById.put(Integer.valueOf(record.id), record);
		recordsByKey.put(record.name, record);

		return record;
	}

	/**
	 * Does nothing, so this mapper supplies no values for inserts or updates.
	 */
	public final void bindRow(Object row, PreparedStatement ps) throws SQLException {
	}

	public final EnergyFactor getRecord(int id) {
		return (EnergyFactor) recordsById.get(Integer.valueOf(id));
	}

	public final List getRecords() {
		// Returns the live list, not a copy.
		return records;
	}
}
