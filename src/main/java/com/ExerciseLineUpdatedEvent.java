/*
 * An event whose constructor passes only the table id on to ObjectHolder2.
 */
package com;

import java.util.Date;

public final class ExerciseLineUpdatedEvent extends ObjectHolder2 {

  public ExerciseLineUpdatedEvent(Object tableId, int id, Date entryDate,
    int rowCount, ExerciseEntry2 exerciseEntry) {

    super(tableId);
  }
}
