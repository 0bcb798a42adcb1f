/*
 * Pairs an exercise line with an integer position and prints both fields through ToStringBuilder.
 */
package com;

import java.util.logging.Logger;

import net.sourceforge.retroweaver.runtime.java.lang.Integer_;

public final class ExerciseEntry {
    public ExerciseEntry2 exerciseLine;
    public int position;

    static {
        Logger.getLogger(ExerciseEntry.class.getName());
    }


    public ExerciseEntry(ExerciseEntry2 line, int pos) {
        // Builds its own ExerciseEntry2 from the argument instead of keeping the caller's object.
        this.exerciseLine = new ExerciseEntry2(line);
        this.position = pos;
    }


    public final String toString() {
        ToStringBuilder b = new ToStringBuilder(getClass());
        b.appendField("pos", Integer_.valueOf(position));
        b.appendField("exerciseLine", exerciseLine);
        return b.toString();
    }
}
