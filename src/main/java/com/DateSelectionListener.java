/*
 * Callback interface for receiving a selected DailyJournal or a date.
 */
package com;

import java.util.Date;

//--- DateSelectionListener ---

public interface DateSelectionListener {

  //--- Operations ---

  public void onSelection(DailyJournal dailyTask);

  public void onDate(Date date);

}
