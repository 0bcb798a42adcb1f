package com;

/**
 * Interface for named items with a value that can be read
 * from a day's journal.
 */
public interface ValueSource extends NamedItem2 {
    
    String getDisplayName();
    
    String getSubtitle();

    String getUnitName();
    
    /**
     * DataCollector treats a returned -998 as no value for that day.
     */
    float getAmount(DailyJournal day);
    
    String getKey();
}
