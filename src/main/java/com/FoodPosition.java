/*
 * Pairs a position with a FoodEntry built from the given one through FoodEntry's one-argument
 * constructor; toString reports both as the pos and foodLine fields.
 */
package com;

import lombok.extern.java.Log;

@Log
public final class FoodPosition {
  public FoodEntry foodLine;
  public int position;

  public FoodPosition(FoodEntry foodLine, int position) {
    this.foodLine = new FoodEntry(foodLine);
    this.position = position;
  }

  public final String toString() {
    ToStringBuilder builder = new ToStringBuilder(getClass());
    builder.appendField("pos", Integer.valueOf(position));
    builder.appendField("foodLine", foodLine);
    return builder.toString();
  }

}
