package com;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Collects aggregate values of a list of items for each journal day
 * passed to onSelection(). On onDate(Date) a snapshot of the values
 * is taken and collecting starts over.
 */
public final class DataCollector implements DateSelectionListener {

    /**
     * Each entry's first element supplies the value and its second the AggregateType.
     */
    private List items;             // EntryPair
    private int itemCount;
    private List snapshots;

    private float[] sums;           // for accumulating - reinitialize
    private int[] counts;           // for counting; used if AVERAGE

    public DataCollector(List entries) {
        this.items = entries;
        // Fixed at construction; later changes to the list's size are not reflected.
        itemCount = entries.size();
        snapshots = new ArrayList();
        // create cache for sums and counts
        sums = new float[itemCount];
        counts = new int[itemCount];
        // indicate no values added since last snapshot
        Arrays.fill(sums, -998.0F);
    }


    /**
     * Take snapshot of the collected values
     */
    public void onDate(Date date) {
        // finish averaging values
        for (int i = 0; i < itemCount; i++) {
            EntryPair entry = (EntryPair) items.get(i);
            // Only AVERAGE items with counted values are divided: a sum of 30 over 3 days becomes
            // 10. Items with no values keep -998.
            if (entry.getSecond() == AggregateType.AVERAGE && counts[i] > 0) {
                sums[i] = sums[i] / counts[i];
            }
        }
        // The snapshot keeps this array itself, so fresh arrays are allocated below rather than
        // clearing these.
        snapshots.add(new Snapshot(this, date, sums));
        // reinitialize sums
        sums = new float[itemCount];
        counts = new int[itemCount];
        Arrays.fill(sums, -998.0F);
    }

    /**
     * Collect the values of a day.
     */
    public void onSelection(DailyJournal day) {
        for (int i = 0; i < itemCount; i++) {
            EntryPair pair = (EntryPair) items.get(i);
            float itemValue = pair.getFirst().getAmount(day);

            sums[i] = ChartUtils.sumIgnoringNull(sums[i], itemValue);
            if (itemValue != -998.0F) {
                // Only days with a value count toward the average.
                counts[i]++;
            }
        }
    }

    public int getSnapshotCount() {
        return snapshots.size();
    }

    public Object getSnapshotDate(int index) {
        Snapshot snapshot = (Snapshot) snapshots.get(index);
        return snapshot.domainValue;
    }

    /**
     * Item index first, snapshot index second.
     */
    public float getSnapshotValue(int itemIndex, int returnIndex) {
        Snapshot snapshot = (Snapshot) snapshots.get(returnIndex);
        return snapshot.values[itemIndex];
    }


    public String toString() {
        ToStringBuilder builder = new ToStringBuilder("data collector");
        builder.appendField("itemCount", new Integer(itemCount));
        builder.appendField("values", snapshots);
        return builder.toString();
    }
}
