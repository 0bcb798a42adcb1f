/*
 * Hands out sequential ids for each name from a table of name and counter rows. nextId reads the
 * named row through mapRow, raises its counter and writes it back through bindRow. Both use the
 * same column order, with name first and id second.
 */
package com;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Logger;

public final class NamedRecordDao extends TableGateway implements RowMapper
{
	private static final Class recordClass = NamedRecordDao.class;
	static
	{
		Logger.getLogger( recordClass.getName() );
	}
	
	private static final class NameRecord
	{
		public String name;
		public int id;
	}

	public NamedRecordDao( final DatabaseManager databaseManager, final String s ) {
		super( databaseManager.connection, s );
	}

	/**
	 * Returns the stored value and saves that value plus one, so a row holding 41 returns 41 and
	 * is left at 42.
	 */
	public final int nextId( final String name ) {
		NameRecord record = (NameRecord) selectOne( selectAllQuery() + "where name = ?", new Object[] { name }, this );
		int previous_id = record.id;
		record.id ++;
		update( "where name = ?",  new Object[] { name }, record, this );
		return previous_id;
	}

	public final Object mapRow( final ResultSet resultSet ) throws SQLException {
		NameRecord record = new NameRecord();
		record.name = resultSet.getString( 1 );
		record.id = resultSet.getInt( 2 );
		return record;
	}

	public final void bindRow(Object o, PreparedStatement preparedStatement) throws SQLException {
		NameRecord record = (NameRecord) o;
		preparedStatement.setString( 1, record.name );
		preparedStatement.setInt( 2, record.id );
	}
}
