/*
 * Declares two callbacks, one for a changed date and one for an accepted date.
 */
package com;

import java.util.EventListener;

public interface CalendarListener extends EventListener {
    public void onDateChanged();

    public void onDateAccepted();
}
