/*
 * Stores routines in two tables: a header table of id and name, and a line table named with a Line
 * suffix that holds each routine's exercise lines, keyed by routine id and line number.
 * getRoutine() reads the header and then attaches its lines in line order. insert() assigns a new
 * id, and update() deletes the routine and writes it again with the same id. getAll() keeps a
 * cached id-and-name list that each insert, update or delete through this class clears.
 */
package com;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

public final class RoutineDao extends TableGateway implements RowMapper {
    private List routineCache;
    private RoutineLineDao lineDao;
    private DatabaseManager database;

    static {
        Logger.getLogger(RoutineDao.class.getName());
    }

    public RoutineDao(DatabaseManager database, String tableName) {
        super(database.connection, tableName);
        this.database = database;
        lineDao = new RoutineLineDao(database.connection, tableName+"Line");
    }

    public final Routine getRoutine(int id) {
        Routine routine;
        // Returns null when no row has this id; otherwise the lines are added to the header object
        // that mapRow() built.
        if ((routine = (Routine)selectOne(selectAllQuery()+"where Id=?",
                new Object[] { net.sourceforge.retroweaver.runtime.java.lang.Integer_.valueOf(id) }
                , this)) != null) {
            Iterator iter;
            for (iter = lineDao.findLines(id).iterator(); iter.hasNext(); ) {
                ExerciseEntry2 line = (ExerciseEntry2)iter.next();
                routine.exerciseLines.add(line);
            }
        }
        return routine;
    }

    public final boolean existsByName(String name) {
        return exists(selectAllQuery()+"where Name=?", new Object[] { name });
    }

    public final void insert(Routine routine) {
        // Any id already on the routine is replaced by one from nextId before anything is
        // written.
        routine.id = database.nextId("EXERCISEROUTINE");
        saveLines(routine);
    }

    private void saveLines(Routine routine) {
        // Writes the header row through bindRow(), then each line numbered from 1 in list order,
        // and clears the cache so getAll() reads again.
        insert(routine, this);
        int lineNumber = 1;
        for (Iterator iter = routine.exerciseLines.iterator(); iter.hasNext(); ) {
            ExerciseEntry2 line = (ExerciseEntry2)iter.next();
            lineDao.insertLine(routine, line, lineNumber);
            lineNumber++;
        }
        routineCache = null;
    }

    public final void update(Routine routine) {
        // Replaces the routine rather than updating it in place: the header and all its lines are
        // deleted and then written again, so lines are renumbered from 1 and removed lines are
        // gone.
        delete(routine.id);
        saveLines(routine);
    }

    public final void delete(int id) {
        delete("where Id=?", new Object[] { net.sourceforge.retroweaver.runtime.java.lang.Integer_.valueOf(id) });
        routineCache = null;
        lineDao.deleteLines(id);
    }

    public final List getAll() {
        if (routineCache == null) {
            routineCache = new ArrayList();
            // The mapper fills routineCache as each row is read; the list returned by selectList
            // is not used. Sorting on Upper(Name) orders the names case-insensitively.
            selectList("select Id, Name from "+tableName+
                " order by Upper(Name)", emptyArgs,
                new RowMapper() {
                public final Object mapRow(ResultSet rs) throws SQLException {
                    int id = rs.getInt(1);
                    String name = rs.getString(2);
                    SortableItem SI = new SortableItem(id, name);
                    routineCache.add(SI);
                    return SI;
                }

                public final void bindRow(Object object, PreparedStatement ps)
                    throws SQLException {
                }
                });
        }
        return routineCache;
    }

    /**
     * Maps only the header's id and name; getRoutine() attaches the lines separately.
     */
    public final Object mapRow(ResultSet rs) throws SQLException {
        Routine routine = new Routine();
        routine.id = rs.getInt(1);
        routine.name = rs.getString(2);
        return routine;
    }

    public final void bindRow(Object object, PreparedStatement ps) throws SQLException {
        Routine routine = (Routine)object;
        ps.setInt(1, routine.id);
        ps.setString(2, routine.name);
    }

    public final class RoutineLineDao extends TableGateway implements RowMapper {
        /**
         * insertLine() stores the routine and line number here just before insert(), because
         * bindRow() receives only the line and reads the rest from these fields.
         */
        private Routine routine;
        private int lineNumber;

        public RoutineLineDao(Connection conn, String tableName) {
            super(conn, tableName);
        }

        public final void deleteLines(int routineId) {
            // In the line table the Id column holds the owning routine's id, so this removes every
            // line of that routine.
            delete("where Id=?", new Object[] { new Integer(routineId) });
        }

        public final List findLines(int routineId) {
            return lineDao.selectList(selectAllQuery()+"where Id=?"+
                " order by LineNumber", new Object[] { net.sourceforge.retroweaver.runtime.java.lang.Integer_.valueOf(routineId)}, this);
        }

        public final void insertLine(Routine routine, ExerciseEntry2 line, int lineNumber) {
            this.routine = routine;
            this.lineNumber = lineNumber;
            insert(line, this);
        }

        /**
         * Columns 1 and 2, the routine id and line number, are skipped; the unit columns hold
         * names that are turned back into unit objects.
         */
        public final Object mapRow(ResultSet rs) throws SQLException {
            ExerciseEntry2 line = new ExerciseEntry2();
            line.exerciseId = ChartUtils.getIntOrNull(rs, 3);
            line.name = rs.getString(4);
            line.minutes = ChartUtils.getFloatOrNull(rs, 5);
            line.calories = ChartUtils.getFloatOrNull(rs, 6);
            line.distance = ChartUtils.getFloatOrNull(rs, 7);
            String distUnitsName = rs.getString(8);
            line.distUnits = ServiceLocator.getDatabase().getStandardUnit().getUnit(distUnitsName);
            line.weight = ChartUtils.getFloatOrNull(rs, 9);
            String weightUnitsName = rs.getString(10);
            line.weightUnits = ServiceLocator.getDatabase().getStandardUnit().getUnit(weightUnitsName);
            line.reps = ChartUtils.getFloatOrNull(rs, 11);
            line.sets = ChartUtils.getFloatOrNull(rs, 12);
            line.notes = rs.getString(13);
            return line;
        }

        public final void bindRow(Object object, PreparedStatement ps) throws SQLException {
            ExerciseEntry2 line = (ExerciseEntry2)object;
            ps.setInt(1, routine.id);
            ps.setInt(2, lineNumber);
            ChartUtils.setIntOrNull(line.exerciseId, ps, 3);
            ps.setString(4, line.name);
            ChartUtils.setFloatOrNull(line.minutes, ps, 5);
            ChartUtils.setFloatOrNull(line.calories, ps, 6);
            ChartUtils.setFloatOrNull(line.distance, ps, 7);
            // distUnits and weightUnits must be set, since their names are written here.
            ps.setString(8, line.distUnits.name);
            ChartUtils.setFloatOrNull(line.weight, ps, 9);
            ps.setString(10, line.weightUnits.name);
            ChartUtils.setFloatOrNull(line.reps, ps, 11);
            ChartUtils.setFloatOrNull(line.sets, ps, 12);
            ps.setString(13, line.notes);
        }
    }
}
