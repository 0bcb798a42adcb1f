/*
 * Map key pairing a user id with a calendar day. The date is cut to the start of its day on
 * construction, so any two times on the same day give equal keys and equal hashes.
 */
package com;

import java.util.Date;

public final class DayKey {
    private int userId;
    private Date date;

    public DayKey(final int userId, final Date date) {
        this.userId = userId;
        // This normalisation lets equals and hashCode compare Date objects directly.
        this.date = DateUtils.startOfDay(date);
    }

    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null date contributes 0 to the hash, matching equals, which treats two null dates as
        // equal.
        result = prime * result + ((date == null) ? 0 : date.hashCode());
        result = prime * result + userId;
        return result;
    }

    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DayKey other = (DayKey) obj;
        if (date == null) {
            if (other.date != null) {
                return false;
            }
        } else if (!date.equals(other.date)) {
            return false;
        }
        // Keys match only when both the day and the user agree.
        if (userId != other.userId) {
            return false;
        }
        return true;
    }
}
