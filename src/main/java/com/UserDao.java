/*
 * Maps user profiles to and from rows of a table, with lookups by id and by name and a list sorted
 * by upper-cased name. Reading and writing use the same fixed column positions 1 to 25, followed
 * by nutrient goal floats from position 26, so mapRow and bindRow must change together. Units,
 * activity levels and diet types are resolved through other DAOs held by the database manager.
 */
package com;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.logging.Logger;

public final class UserDao extends TableGateway implements RowMapper {

    private DatabaseManager database;

    public UserDao(DatabaseManager dm, String tableName) {
        // Uses the writable connection, while StandardUnitDao reads through readOnlyConnection.
        super(dm.connection, tableName);
        database = dm;
    }

    public UserProfile findById(int id) {
        // The where clause is appended with no separator, relying on selectAllQuery ending in
        // whitespace.
        String sql = selectAllQuery() + "where id = ?";
        return (UserProfile)selectOne(sql, new Object[] {
            new Integer(id)
        }, this);
    }

    public boolean existsByName(String name) {
        String sql = selectAllQuery() + "where name = ?";
        return exists(sql, new Object[] { name });
    }

    public void insert(UserProfile an) {
        // A new id is taken from the database's USER sequence and stored on the profile before
        // writing, so the caller's object holds its new id afterwards.
        an.id = database.nextId("USER");
        insert(an, this);
    }

    public void update(UserProfile an) {
        // Update is a delete by id followed by a full insert, and the row keeps the same id.
        deleteById(an.id);
        insert(an, this);
    }

    public void deleteById(int id) {
        String where = "where id = ?";
        delete(where, new Object[] {new Integer(id)});
    }

    public List findAll() {
        String sql = selectAllQuery() + "order by Upper(name)";
        return selectList(sql , emptyArgs, this);
    }

    public Object mapRow(ResultSet rs) throws SQLException {
        StandardUnitDao portions = database.standardUnit;
        ActivityLevelDao foods = database.activityLevel;
        DietTypeDao nutrients = database.dietType;
        UserProfile user = new UserProfile();

        user.id = rs.getInt(1);
        user.name = rs.getString(2);
        user.age = rs.getInt(3);
        user.height = rs.getFloat(4);
        // Unit columns go through StandardUnitDao.getUnit, so an unknown unit name still gives a
        // portion unit instead of null.
        user.heightUnit = portions.getUnit(rs.getString(5));
        // Gender and plan type are stored as enum names; valueOf throws for text that does not
        // match a constant name.
        user.gender = Gender.valueOf(rs.getString(6));
        user.weight = rs.getFloat(7);
        user.weightUnit = portions.getUnit(rs.getString(8));
        user.metabolicRate = rs.getInt(9);
        user.activityLevel = foods.findById(rs.getInt(10));
        user.planType = GoalType.valueOf(rs.getString(11));
        user.startWeight = rs.getFloat(12);
        user.startWeightUnit = portions.getUnit(rs.getString(13));
        user.setStartDate(rs.getDate(14));
        user.endWeight = rs.getFloat(15);
        user.setEndDate(rs.getDate(16));
        user.losePerWeek = rs.getFloat(17);
        user.totalWeightLoss = rs.getFloat(18);
        user.saveCaloriePerDay = rs.getInt(19);
        user.dietType = nutrients.getRecord(rs.getInt(20));
        user.calorieGoal = rs.getInt(21);
        user.proteinGoal = rs.getInt(22);
        user.fatGoal = rs.getInt(23);
        user.carbGoal = rs.getInt(24);
        user.notes = rs.getString(25);
        // Nutrient goals are read from column 26 onward, the same position writeFloats uses in
        // bindRow.
        RecipeDao.readFloats(user.nutrientGoals, rs, 26);

        return user ;
    }

    public void bindRow(Object row, PreparedStatement s) throws SQLException {
        UserProfile user = (UserProfile)row ;

        s.setInt(1, user.id);
        s.setString(2, user.name);
        s.setInt(3, user.age);
        s.setFloat(4, user.height);
        // Units are stored by name, and activity level and diet type by id, matching the lookups
        // in mapRow.
        s.setString(5, user.heightUnit.name);
        s.setString(6, user.gender.toString());
        s.setFloat(7, user.weight);
        s.setString(8, user.weightUnit.name);
        s.setInt(9, user.metabolicRate);
        s.setInt(10, user.activityLevel.id);
        s.setString(11, user.planType.toString());
        s.setFloat(12, user.startWeight);
        s.setString(13, user.startWeightUnit.name);
        // Dates are written as java.sql.Date built from their millisecond times, so a null start
        // or end date throws here.
        s.setDate(14, new java.sql.Date(user.startDate.getTime()));
        s.setFloat(15, user.endWeight);
        s.setDate(16, new java.sql.Date(user.endDate.getTime()));
        s.setFloat(17, user.losePerWeek);
        s.setFloat(18, user.totalWeightLoss);
        s.setInt(19, user.saveCaloriePerDay);
        s.setInt(20, user.dietType.id);
        s.setInt(21, user.calorieGoal);
        s.setInt(22, user.proteinGoal);
        s.setInt(23, user.fatGoal);
        s.setInt(24, user.carbGoal);
        s.setString(25, user.notes);
        RecipeDao.writeFloats(user.nutrientGoals, s, 26);
    }

    private static final Logger logger = Logger.getLogger(
        UserDao.class.getName());

}
