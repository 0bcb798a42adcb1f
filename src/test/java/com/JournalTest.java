/*
 * Checks that the journal text typed for a day stays with that day. It moves to the next day and
 * back through the app's Next and Prev actions, then saves and reads the row back through a fresh
 * DiaryDao on the database.
 */
package com;

import static com.AppFixture.*;
import static org.junit.Assert.*;

import org.junit.Test;

import com.zaldavik.ZaldaVik;
import com.zaldavik.view.IView;

/** The Journal view keeps each day's text. */
public class JournalTest {

    @Test
    public void textWrittenForADayComesBackAfterADayChangeAndFromTheDatabase() throws Exception {
        final ZaldaVik app = AppFixture.start();
        final IView journal = showView(4);
        final WrapTextArea text = find(journal.asComponent(), WrapTextArea.class);
        final DayController days = ServiceLocator.getDayController();
        // The day is loaded before typing so the text belongs to that day rather than to whatever
        // day was current.
        onEdt(() -> { days.loadDay(day(2042, 6, 1)); text.setText("Test ran 5 km"); return null; });
        onEdt(() -> { app.getAction("Next").actionPerformed(null); return null; });
        // An empty string means the next day has no text, so the typed text did not follow the day
        // change.
        assertEquals("another day shows its own text", "", onEdt(() -> text.getText()));
        onEdt(() -> { app.getAction("Prev").actionPerformed(null); return null; });
        assertEquals("Test ran 5 km", onEdt(() -> text.getText()));
        // text typed is in the day at once: the save that File > Backup and Exit make holds it
        onEdt(() -> { text.setText("Test ran 6 km"); days.saveDay(); return null; });
        // A new DAO reads the stored row itself, not the controller's in-memory day.
        DiaryDao stored = new DiaryDao(ServiceLocator.getDatabase(), "Day");
        assertEquals("Test ran 6 km", stored.getDay(days.getProfileId(), day(2042, 6, 1)).journalText);
    }
}
