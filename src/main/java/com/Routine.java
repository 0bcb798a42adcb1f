/*
 * Holds an exercise routine's id, name and list of exercise lines, with deep copying of the lines
 * and value equality over all three fields.
 */
package com;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

public final class Routine {

	private static final Logger logger = Logger.getLogger(Routine.class.getName());

	public int id=-998;

	public String name="";

	public List exerciseLines=new ArrayList();

	public Routine(Routine source) {
		this();
		copyFrom(source);
	}

	/**
	 * The id and name are taken over, while each line is rebuilt through the ExerciseEntry2 copy
	 * constructor, so the two routines share no line objects; every element of
	 * source.exerciseLines must be an ExerciseEntry2.
	 */
	public void copyFrom(Routine source) {
		this.id=source.id;
		this.name=source.name;
		// source must be another object: copying from itself clears the list before the loop reads
		// it, leaving no lines.
		exerciseLines.clear();
		for (Iterator it=source.exerciseLines.iterator(); it.hasNext();)
		{
			ExerciseEntry2 sl = (ExerciseEntry2) it.next();
			exerciseLines.add(new ExerciseEntry2(sl));
		}
	}

	public Routine() {
    }

	/**
	 * The hash is built from the same three fields that equals compares, so equal routines get
	 * equal hashes.
	 */
	public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + id;
        result = prime * result + ((exerciseLines == null) ? 0 : exerciseLines.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Routine other = (Routine) obj;
        if (id != other.id) {
            return false;
        }
        if (exerciseLines == null) {
            if (other.exerciseLines != null) {
                return false;
            }
        } else if (!exerciseLines.equals(other.exerciseLines)) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        return true;
    }

    public String toString() {
		ToStringBuilder tsb=new ToStringBuilder(getClass());
		tsb.appendField("id", Integer.valueOf(id));
		tsb.appendField("name", name);
		tsb.appendField("exerciseLines", exerciseLines);
		return tsb.toString();
	}
}
