/*
 * Reads and writes saved chart and report rows as ReportTemplate objects, and reads their
 * descriptors through a nested gateway on the read-only connection. The outer class is its own
 * RowMapper, so mapRow and bindRow fix the column order for every query and write: id, type, name,
 * templateId, params. Types are stored as ReportType.toString text and read back with
 * ReportType.parse. All descriptor lookups go through the DescriptorDao that the constructor
 * builds for the ReportDefinition table.
 */
package com;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * The saved charts and reports (this table) and the report descriptors they are made from, one
 * descriptor row per chart or report class.
 */
public final class ReportTemplateDao extends TableGateway implements RowMapper {

    private DatabaseManager database;
    private DescriptorDao descriptors;

    public ReportTemplateDao(DatabaseManager dm, String tableName) {
        super(dm.connection, tableName);
        database = dm;
        // Descriptors always come from the ReportDefinition table, whatever tableName is passed
        // for the templates.
        descriptors = new DescriptorDao(dm, "ReportDefinition");
    }

    public List findReportsByType(ReportType type) {
        String sql = selectAllQuery() + "where type = ? order by id";
        return selectList(sql, new Object[] { type.toString() }, this);
    }

    public boolean existsByTypeAndName(ReportType type, String name) {
        String sql = selectAllQuery() + "where type = ? and name = ?";
        return exists(sql, new Object[] { type.toString(), name });
    }

    /**
     * True when a report other than the one now named currentName is already called name.
     */
    public boolean nameExists(String currentName, String name) {
        // When name equals currentName the two conditions exclude each other, so keeping a
        // report's own name gives false. Renaming "A" to "B" gives true only if some row is
        // already named "B".
        String sql = selectAllQuery() + "where name = ? and name <> ?";
        return exists(sql, new Object[] { name, currentName });
    }

    public void insert(ReportTemplate template) {
        // The id is taken before the insert, so the caller's template carries its new id
        // afterwards.
        template.id = database.nextId("REPORT");
        // Passing this makes bindRow fill the insert statement from the template, including the id
        // just assigned.
        insert(template, this);
    }

    public void save(ReportTemplate template) {
        // The row is matched on the template's id, while bindRow rewrites all five columns, id
        // included.
        update("where id = ?", new Object[] { new Integer(template.id) }, template, this);
    }

    public void deleteById(int id) {
        delete("where id = ?", new Object[] { new Integer(id) });
    }

    public List<ResourceDescriptor> findDescriptorsByType(ReportType type) {
        String sql = descriptors.selectAllQuery() + "where type = ? order by id";
        // The descriptor gateway is passed as the mapper, so these rows become ResourceDescriptor
        // objects rather than templates.
        return descriptors.selectList(sql, new Object[] { type.toString() }, descriptors);
    }

    public ResourceDescriptor findDescriptorById(int id) {
        String sql = descriptors.selectAllQuery() + "where id = ?";
        return (ResourceDescriptor) descriptors.selectOne(sql, new Object[] { new Integer(id) }, descriptors);
    }

    public Object mapRow(ResultSet rs) throws SQLException {
        ReportTemplate template = new ReportTemplate();
        // These positions must match bindRow's order. Swapping name and type here would feed the
        // name text to ReportType.parse.
        template.id = rs.getInt(1);
        template.type = ReportType.parse(rs.getString(2));
        template.name = rs.getString(3);
        template.templateId = rs.getInt(4);
        template.params = rs.getString(5);
        return template;
    }

    public void bindRow(Object row, PreparedStatement s) throws SQLException {
        ReportTemplate template = (ReportTemplate) row;
        s.setInt(1, template.id);
        // The enum is written as text, the form that ReportType.parse reads back in mapRow.
        s.setString(2, template.type.toString());
        s.setString(3, template.name);
        s.setInt(4, template.templateId);
        s.setString(5, template.params);
    }

    /**
     * The descriptor rows ship with the program and are only read.
     */
    public static final class DescriptorDao extends TableGateway implements RowMapper {

        public DescriptorDao(DatabaseManager dm, String tableName) {
            super(dm.readOnlyConnection, tableName);
        }

        public Object mapRow(ResultSet rs) throws SQLException {
            ResourceDescriptor descriptor = new ResourceDescriptor();
            descriptor.id = rs.getInt(1);
            descriptor.type = ReportType.parse(rs.getString(2));
            descriptor.name = rs.getString(3);
            descriptor.className = rs.getString(4);
            descriptor.description = rs.getString(5);
            return descriptor;
        }

        public void bindRow(Object row, PreparedStatement s) throws SQLException {
            ResourceDescriptor descriptor = (ResourceDescriptor) row;
            s.setInt(1, descriptor.id);
            s.setString(2, descriptor.type.toString());
            s.setString(3, descriptor.name);
            s.setString(4, descriptor.className);
            s.setString(5, descriptor.description);
        }
    }
}
