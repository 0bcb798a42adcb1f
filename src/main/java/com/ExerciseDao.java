/*
 * Reads and writes the exercise rows of one table through TableGateway, acting as its own row
 * mapper and keeping a cache of Exercise objects keyed by id. findItem checks the cache before it
 * queries, and each write path updates the cache after it touches the table. mapRow and bindRow
 * share one column order: id, name, calories, minutes, weight, unit name, added, modified and
 * notes.
 */
package com;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

// exercise data access object
public final class ExerciseDao extends TableGateway implements ItemStore, RowMapper
{
	private SimpleMap foodCache;
	private DatabaseManager databaseManager;
	private static final Class exerciseClass = ExerciseDao.class;
	static
	{
		Logger.getLogger( exerciseClass.getName() );
	}

	public ExerciseDao( final DatabaseManager databaseManager, final Connection connection, final String s ) {
		super( connection, s );
		this.databaseManager = databaseManager;
		foodCache = new SimpleMap( 100 ); 
	}

	public final Exercise findItem( final int n ) {
		Object item = null;
		// A cache hit skips the query, and a miss queries by Id and caches whatever selectOne
		// returns.
		if ( foodCache.containsKey( Integer.valueOf( n ) ) ) {
			item = (Exercise) foodCache.get( Integer.valueOf( n ) );
		} else {
			item = selectOne( selectAllQuery() + "where Id=?", new Object[] { Integer.valueOf( n ) }, this );
			foodCache.put( Integer.valueOf( n ), item );
		}
		return (Exercise)item;
	}
	
	public final boolean containsName( final String name ) {
		return exists( selectAllQuery() + "where Name=?", new Object[]{ name } );
	}
	
	public final void addItem( final Exercise food ) {
		// The id is taken from the EXERCISE counter before the insert, so any id the caller set is
		// overwritten.
		food.id = databaseManager.nextId("EXERCISE");
		food.added = true;
		store( food );
	}
	
	private void store( final Exercise food ) {
		insert( food, this );
		foodCache.put( Integer.valueOf( food.id ), new Exercise( food ) );
	}

	public final void replaceItem( final Exercise food  ) {
		food.modified = true;
		// A replace is a delete followed by an insert under the same id, and modified is set first
		// so the new row records it.
		removeItemById( food.id );
		store( food );
	}
	
	public final void removeItemById( final int id ) {
		int n = id;
		delete( "where Id=?", new Object[] { Integer.valueOf(n) } );
		// Evicting the id makes the next findItem go back to the table.
		foodCache.remove( Integer.valueOf( n ) );
	}
	// get the item mapping
	public final Map getItemMap() {
		try {
			final Map itemMap = new HashMap();
			// itemMap is filled inside mapRow, keyed by id, with SortableItem(id, name) values.
			selectList( "select Id, Name from " + tableName, emptyArgs, new RowMapper() {
				public final Object mapRow( final ResultSet resultSet ) throws SQLException {
					int id = resultSet.getInt( 1 );
					String name = resultSet.getString( 2 );
					SortableItem objectHolder = new SortableItem( id, name );
					itemMap.put( Integer.valueOf( id ), objectHolder );
					return objectHolder;
				}
				public final void bindRow( final Object o, final PreparedStatement preparedStatement ) throws SQLException {}
			});
			return itemMap;
		} catch ( Throwable thrown ) {
			throw rethrow( thrown );
		}
	}
	
	public final List getItems() {
		try {
			final List set2 = new ArrayList();
			// Returns the ids of rows flagged added, in the order the query yields them.
			selectList( "select Id from " + tableName + " where added=true", emptyArgs, new RowMapper() {
				public final Object mapRow( final ResultSet resultSet ) throws SQLException {
					int id = resultSet.getInt( 1 );
					set2.add( Integer.valueOf( id ) );
					return Integer.valueOf( id );
				}
				public final void bindRow( final Object o, final PreparedStatement preparedStatement ) throws SQLException { }
			});
			return set2;
		} catch ( Throwable thrown ) {
			throw rethrow( thrown );
		}
	}
	
	public final Object mapRow( ResultSet resultSet ) throws SQLException {
		Exercise food;
		(food = new Exercise()).id = resultSet.getInt( 1 );
		food.name = resultSet.getString( 2 );
		food.calories = resultSet.getFloat( 3 );
		food.minutes = resultSet.getFloat( 4 );
		food.weight = resultSet.getFloat( 5 );
		String unitName = resultSet.getString( 6 );
		// The stored unit name is turned back into a unit object through the standard unit table.
		food.weightUnit = ServiceLocator.getDatabase().getStandardUnit().getUnit( unitName );
		food.added = resultSet.getBoolean( 7 );
		food.modified = resultSet.getBoolean( 8 );
		food.notes = ChartUtils.getStringOrEmpty( resultSet, 9 );
		return food;
	}

	public final void bindRow( final Object o, PreparedStatement preparedStatement ) throws SQLException {
		Exercise food = (Exercise) o;
		preparedStatement.setInt(1, food.id);
		preparedStatement.setString(2, food.name);
		preparedStatement.setFloat(3, food.calories);
		preparedStatement.setFloat(4, food.minutes);
		preparedStatement.setFloat(5, food.weight);
		// Only the unit's name is stored, which matches how mapRow looks it up.
		preparedStatement.setString(6, food.weightUnit.name);
		preparedStatement.setBoolean(7, food.added);
		preparedStatement.setBoolean(8, food.modified);
		ChartUtils.setStringOrNull( food.notes, preparedStatement, 9 );
	}

	// rethrows any throwable unchanged without declaring it
	private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T {
		throw (T) thrown;
	}
}
