package com;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * Table gateway for MeasurementUnit rows. Columns 1 to 6 are id, position, name, short name,
 * unit and system flag, and mapRow and bindRow must keep this order.
 */
public final class UnitDao extends TableGateway implements RowMapper
{
    private DatabaseManager database;
    private static Class loggerClass;
    
    static {
        Class cls;
        if ((cls = UnitDao.loggerClass) == null) {
            cls = (loggerClass = new UnitDao[0].getClass().getComponentType());
        }
        Logger.getLogger(cls.getName());
    }
    
    public UnitDao(final DatabaseManager dbm, final String s) {
        super(dbm.connection, s);
        this.database = dbm;
    }
    
    @Override
    public Object mapRow(final ResultSet set) throws SQLException {
        return new MeasurementUnit(set.getInt(1), set.getInt(2), set.getString(3), set.getString(4), set.getString(5), set.getBoolean(6));
    }
    
    @Override
    public void bindRow(final Object o, final PreparedStatement preparedStatement) throws SQLException {
        final MeasurementUnit measurementUnit = (MeasurementUnit) o;
        preparedStatement.setInt(1, measurementUnit.id);
        preparedStatement.setInt(2, measurementUnit.position);
        preparedStatement.setString(3, measurementUnit.name);
        preparedStatement.setString(4, measurementUnit.shortName);
        preparedStatement.setString(5, measurementUnit.unit);
        preparedStatement.setBoolean(6, measurementUnit.system);
    }
    
    public MeasurementUnit findById(final int i) {
        return (MeasurementUnit)this.selectOne(String.valueOf(this.selectAllQuery()) + "where id = ?", (Object[])new Object[] { new Integer(i) }, (RowMapper)this);
    }
    
    public List findAll() {
        return this.selectList(String.valueOf(this.selectAllQuery()) + " order by pos,id", TableGateway.emptyArgs, this);
    }
    
    private void deleteById(final int i) {
        this.delete("where id = ?", (Object[])new Object[] { new Integer(i) });
    }
    
    /**
     * All non-system rows are deleted first, then the list is written with positions 1, 2, 3 and
     * so on in list order. Every saved unit is stored as non-system. A unit with id -998 gets a
     * new id from nextId before it is inserted.
     */
    public void saveAll(final List list) {
        this.delete("where system = false", (Object[])new Object[0]);
        int n = 1;
        final Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            final MeasurementUnit measurementUnit;
            (measurementUnit = (MeasurementUnit) iterator.next()).position = n;
            measurementUnit.system = false;
            if (measurementUnit.id == -998) {
                measurementUnit.id = this.database.nextId("MEASUREMENT");
                this.insert(measurementUnit);
            }
            else {
                this.update(measurementUnit);
            }
            ++n;
        }
    }
    
    private void insert(final MeasurementUnit measurementUnit) {
        this.insert((Object)measurementUnit, (RowMapper)this);
    }
    
    /**
     * An update is a delete followed by an insert, so the unit keeps its id but is stored as a
     * fresh row.
     */
    private void update(final MeasurementUnit measurementUnit) {
        this.deleteById(measurementUnit.id);
        this.insert(measurementUnit);
    }
}
