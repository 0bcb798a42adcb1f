/*
 * Mutable value holder describing a resource by id, type, name, class name and description.
 * toString, equals and hashCode are all built from these five fields. Because the fields are
 * public, changing one after storing an instance in a hash-based collection changes its hash code.
 */
package com;

public final class ResourceDescriptor
{
    public int id;
    public ReportType type;
    public String name;
    public String className;
    public String description;
    
    public final String toString()
    {
        ToStringBuilder builder;
        
        (builder = new ToStringBuilder(
                this.getClass()
        )).appendField("id", Integer
           .valueOf(this.id));

        builder.appendField("type", this.type);
        builder.appendField("name", this.name);
        builder.appendField("className", this.className);
        builder.appendField("description", this.description);
        return builder.toString();
    }

    public final int hashCode()
    {
        // Folds className, description, id, name and type in that order with multiplier 31,
        // starting from 1, and null fields add 0. With all fields null and id 0 the result is 31^5
        // = 28629151; larger values wrap silently in int arithmetic.
        return (
                (
                (
                (31 + (this.className == null ? 0 : this.className.hashCode())) * 
                     31 + (this.description == null ? 0 : this.description.hashCode())) * 
                31 + this.id)                                            *
             31 + (this.name == null    ? 0 : this.name.hashCode()))         *
        31 + (this.type == null    ? 0 : this.type.hashCode());
    }

    public final boolean equals(Object object)
    {
        if (this == object)
        {
            return true;
        }

        if (object == null)
        {
            return false;
        }

        // Compares exact runtime classes rather than using instanceof.
        if (this.getClass() != object.getClass())
        {
            return false;
        }

        ResourceDescriptor other = (com.ResourceDescriptor) object;

        // Each reference field matches when both sides are null or equals holds; these are the
        // same fields hashCode uses, so equal objects hash alike.
        if (this.className == null)
        {
            if (other.className != null)
            {
                return false;
            }
        }
        else if (!this.className.equals(other.className))
        {
            return false;
        }

        if (this.description == null)
        {
            if (other.description != null)
            {
                return false;
            }
        }
        else if (!this.description.equals(other.description))
        {
            return false;
        }

        if (this.id != other.id)
        {
            return false;
        }

        if (this.name == null)
        {
            if (other.name != null)
            {
                return false;
            }
        }
        else if (!this.name.equals(other.name))
        {
            return false;
        }

        if (this.type == null)
        {
            if (other.type != null)
            {
                return false;
            }
        }
        else if (!this.type.equals(other.type))
        {
            return false;
        }

        return true;
    }
}
