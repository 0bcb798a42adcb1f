/*
 * Checks the help set, the Register, About and Support dialogs, and the trial period. The trial
 * test writes a start time into the Preferences user root by hand, builds TrialLicense objects
 * directly and removes that node afterwards. The other tests start the program and expect its
 * trial to read day 1 of 10.
 */
package com;

import static com.AppFixture.*;
import static org.junit.Assert.*;

import java.util.List;
import java.util.prefs.Preferences;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.Map.ID;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

import com.zaldavik.ZaldaVik;

/** Help pages, Register, About and Support; the trial stays in force. */
public class HelpAndLicenceTest {
    /** The help ids the code passes to enableHelp, showHelp2 and enableHelpOnButton, and the views' ids. */
    private static final String[] HELP_IDS = {"Introduction", "GettingStarted", "About", "BackupDialog", "ExerciseDialog", "ExportDialog",
        "FoodDialog", "ManageExerciseFavoritesDialog", "ManageFoodFavoritesDialog", "MenuDialog", "PasswordDialog",
        "PreferencesDialog", "RegistrationDialog", "RoutineDialog", "UserDialog", "CalendarView", "FoodView",
        "ExerciseView", "MeasureView", "JournalView", "ChartView", "ReportView"};

    @Test
    public void everyHelpIdHasAPageAndContextHelpShowsTheViewsPage() throws Exception {
        final ZaldaVik app = AppFixture.start();
        final HelpBroker broker = onEdt(() -> app.getHelpBroker());
        HelpSet set = broker.getHelpSet();
        for (String id : HELP_IDS) {
            assertTrue(id, set.getCombinedMap().isValidID(id, set));
            // Opening and closing a stream for each page throws if the page behind an id cannot be
            // read.
            set.getCombinedMap().getURLFromID(ID.create(id, set)).openStream().close();
        }
        showView(3);
        // Context help with view 3, the Measure view, showing must open that view's help id. The
        // help window is then hidden again.
        onEdt(() -> { app.getAction("ContextHelp").actionPerformed(null); return null; });
        assertEquals("MeasureView", onEdt(() -> broker.getCurrentID().id));
        onEdt(() -> { broker.setDisplayed(false); return null; });
    }

    @Test
    public void registerRefusesAMadeUpKeyAndTheTrialStays() throws Exception {
        final ZaldaVik app = AppFixture.start();
        // The action is started through later, and its dialog is then found with waitFor.
        later(() -> app.getAction("Register").actionPerformed(null));
        final RegistrationDialog dialog = waitFor(RegistrationDialog.class);
        onEdt(() -> {
            List<JTextField> fields = findAll(dialog.centerPanel, JTextField.class);
            fields.get(0).setText("Test Tester");
            fields.get(1).setText("ABCDEFGHIJ");
            return null;
        });
        later(() -> dialog.okButton.doClick());
        // Clicking OK with a made-up key must bring up an Invalid Registration message, which is
        // answered with OK.
        assertEquals("Invalid Registration", answer(JOptionPane.OK_OPTION));
        try {
            assertTrue(onEdt(() -> dialog.isShowing()));
            assertFalse(app.getLicense().registered);
            assertEquals("Trial day 1 of 10", app.getLicense().status);
            assertTrue(app.getAction("Register").isEnabled());
            // The program must not have stored any key under this Preferences node.
            assertNull(Preferences.userRoot().node("/com/mgd/dtctrl").get("key", null));
        } finally {
            onEdt(() -> { dialog.cancelButton.doClick(); return null; });
        }
    }

    @Test
    public void theTrialRunsTenDaysFromItsStartAndNotFromAClockSetBack() throws Exception {
        Preferences node = Preferences.userRoot().node("/com/h11/trial");
        // day is one day in milliseconds.
        long day = 24L * 60 * 60 * 1000, now = System.currentTimeMillis();
        try {
            // 9.5 days ago counts as day 10 of 10, and the trial is not yet expired.
            node.putLong("tmstmp", now - 9 * day - day / 2);
            TrialLicense last = new TrialLicense("/com/h11/trial", 10, 10, "0189ABCDEFGHIJKL234567MNOPQRSTUVWXYZ", "1");
            assertEquals("Trial day 10 of 10", last.status);
            assertFalse(last.trialExpired);
            // 10.5 days ago is past the ten days, so the trial is expired.
            node.putLong("tmstmp", now - 10 * day - day / 2);
            assertTrue(new TrialLicense("/com/h11/trial", 10, 10, "0189ABCDEFGHIJKL234567MNOPQRSTUVWXYZ", "1").trialExpired);
            // A start time a day in the future makes the status read Trial Expired.
            node.putLong("tmstmp", now + day);
            TrialLicense ahead = new TrialLicense("/com/h11/trial", 10, 10, "0189ABCDEFGHIJKL234567MNOPQRSTUVWXYZ", "1");
            assertEquals("Trial Expired", ahead.status);
        } finally {
            // The node is removed even if an assert fails.
            node.removeNode();
        }
    }

    @Test
    public void aboutAndSupportShowTheProductAndTrialStatus() throws Exception {
        final ZaldaVik app = AppFixture.start();
        for (final String action : new String[] {"About", "Support"}) {
            later(() -> app.getAction(action).actionPerformed(null));
            final CloseHelpDialog dialog = action.equals("About") ? waitFor(AboutDialog.class) : waitFor(SupportDialog.class);
            String texts = onEdt(() -> {
                String all = "";
                // Label texts are joined with | separators. The dialog is closed in the same call,
                // so a failed assert leaves no dialog open.
                for (JLabel label : findAll(dialog, JLabel.class)) all += label.getText() + "|";
                dialog.closeButton.doClick();
                return all;
            });
            assertTrue(texts, texts.contains(AppInfo.getProductName()));
            assertTrue(texts, texts.contains("Trial day 1 of 10"));
        }
    }
}
