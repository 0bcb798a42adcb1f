package com;

/**
 * One saved chart or report: a row of the Report table. templateId is the id of the
 * ResourceDescriptor whose class draws it, and params holds the report's options as XML.
 */
public final class ReportTemplate
{
    public int id;
    public String name;
    public ReportType type;
    public int templateId;
    public String params;

    public final String toString()
    {
        ToStringBuilder builder = new ToStringBuilder(this.getClass());
        builder.appendField("id", Integer.valueOf(this.id));
        builder.appendField("name", this.name);
        builder.appendField("type", this.type);
        builder.appendField("templateId", Integer.valueOf(this.templateId));
        builder.appendField("params", this.params);
        return builder.toString();
    }
}
