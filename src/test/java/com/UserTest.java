/*
 * Tests the Users dialog, editing a user, switching users from the view header and deleting a
 * user, plus one weight-goal rule. Extra users are inserted straight through the data layer by
 * addUser, because the program refuses to create them itself in trial mode. Modal dialogs are
 * opened by posting the app's action or button click and then waiting for the window; message
 * boxes are answered through the fixture. Results are checked in the database. The switching test
 * restores the first profile in finally, so later tests keep the original current user.
 */
package com;

import static com.AppFixture.*;
import static org.junit.Assert.*;

import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zaldavik.ZaldaVik;

/** The Users dialog, editing a user, switching users. */
public class UserTest {
    private static ZaldaVik app;

    @BeforeClass
    public static void startProgram() throws Exception {
        app = AppFixture.start();
    }

    @Test
    public void aSecondUserIsRefusedWhileUnregistered() throws Exception {
        final UserDialog users = openUsers();
        // The user count is taken first so the refusal can be shown to add no row.
        int before = ServiceLocator.getDatabase().getUser().findAll().size();
        later(() -> button(users, "New...").doClick());
        final EditUserDialog newUser = waitFor(EditUserDialog.class);
        onEdt(() -> { find(newUser.centerPanel, JTextField.class).setText("Test Second"); return null; });
        later(() -> newUser.okButton.doClick());
        // The refusal comes as a message box; the edit dialog stays open and is cancelled
        // afterwards.
        assertEquals("Cannot create extra users in trial version.", answer(JOptionPane.OK_OPTION));
        onEdt(() -> { newUser.cancelButton.doClick(); users.closeButton.doClick(); return null; });
        assertEquals(before, ServiceLocator.getDatabase().getUser().findAll().size());
        assertFalse(ServiceLocator.getDatabase().getUser().existsByName("Test Second"));
    }

    @Test
    public void editingAUserStoresTheDetailsAndTodaysWeight() throws Exception {
        // Inserted directly, since the program's own New... is refused in trial mode.
        final UserProfile user = addUser("Test Edit");
        final UserDialog users = openUsers();
        select(users, "Test Edit");
        later(() -> button(users, "Edit...").doClick());
        final EditUserDialog edit = waitFor(EditUserDialog.class);
        onEdt(() -> {
            // The first NumericField2 in the details panel is the value read back below as age.
            find(edit.detailsPanel, NumericField2.class).setValue(37);
            OneDecimalItem weight = find(edit.detailsPanel, OneDecimalItem.class);
            weight.setValue(70);
            weight.setSelected(FoodUnit.kilogram);
            edit.okButton.doClick();
            users.closeButton.doClick();
            return null;
        });
        UserProfile stored = ServiceLocator.getDatabase().getUser().findById(user.id);
        assertEquals(37, stored.age);
        assertEquals(70f, stored.weight, 0.001f);
        assertEquals(FoodUnit.kilogram, stored.weightUnit);
        // Saving the user also records the weight as measurement 1 on the start of today's date,
        // with the unit shown as "kg".
        Quantity today = new DiaryDao(ServiceLocator.getDatabase(), "Day").getDay(user.id, DateUtils.startOfDay(new Date())).getMeasurement(1);
        assertEquals(70f, today.value, 0.001f);
        assertEquals("kg", today.unit);
    }

    /** A diet plan that ends on its start day cannot reach a new weight: it is refused, not solved to infinite calories. */
    @Test(expected = DataAccessException.class)
    public void aPlanToChangeWeightWithinNoDaysIsRefused() throws Exception {
        WeightGoal goal = new WeightGoal(FoodUnit.pound);
        goal.startWeight = 200;
        goal.endWeight = 190;
        // An end date equal to the start date gives zero days for the weight change, and solve
        // throws DataAccessException instead.
        goal.endDate = goal.startDate;
        goal.solve(GoalType.ENDDATE_AND_ENDWEIGHT);
    }

    @Test
    public void switchingUsersFromTheViewHeaderLoadsTheirDay() throws Exception {
        final UserProfile user = addUser("Test Switch");
        final DayController days = ServiceLocator.getDayController();
        final int first = days.getProfileId();
        showView(0);
        try {
            // A day is loaded first so the test can show the date survives the switch; firing the
            // switcher's button opens a popup of check-box menu items, one per user.
            onEdt(() -> { days.loadDay(day(2044, 2, 3)); UserSwitcher.getButtonPanel(find(app, UserSwitcher.class)).fireAction(); return null; });
            onEdt(() -> {
                for (JCheckBoxMenuItem item : findAll(null, JCheckBoxMenuItem.class)) if (item.getText().equals("Test Switch")) item.doClick();
                // Clearing the selected path closes the popup menu left open by the click.
                MenuSelectionManager.defaultManager().clearSelectedPath();
                return null;
            });
            assertEquals(user.id, days.getProfileId());
            // Both the controller's profile and the loaded day's owner change, while the date
            // stays the same.
            assertEquals(user.id, days.getDay().userId);
            assertEquals(day(2044, 2, 3), days.getDate());
            assertTrue(onEdt(() -> {
                for (JLabel label : findAll(find(app, UserSwitcher.class), JLabel.class)) if ("Test Switch".equals(label.getText())) return true;
                return false;
            }));
        } finally {
            // The first profile is restored even on failure, because the controller is shared by
            // every test.
            onEdt(() -> { days.setProfileId(first); return null; });
        }
    }

    @Test
    public void deletingAUserRemovesTheirDaysButTheCurrentUserStays() throws Exception {
        UserProfile user = addUser("Test Delete");
        // A stored day for the user lets the test show that deleting the user removes that user's
        // days too.
        DailyJournal day = new DailyJournal(user.id, day(2044, 3, 1));
        day.journalText = "Test gone";
        ServiceLocator.getDatabase().getDay().save(day);
        final UserDialog users = openUsers();
        later(() -> button(users, "Delete...").doClick());
        // The first Delete, made before Test Delete is selected, is refused with this message.
        assertEquals("The current user cannot be deleted. Select another user first.", answer(JOptionPane.OK_OPTION));
        select(users, "Test Delete");
        later(() -> button(users, "Delete...").doClick());
        // YES confirms the deletion; the confirmation text begins with the user's name.
        assertTrue(answer(JOptionPane.YES_OPTION).startsWith("Delete user 'Test Delete'"));
        onEdt(() -> { users.closeButton.doClick(); return null; });
        assertNull(ServiceLocator.getDatabase().getUser().findById(user.id));
        assertNull(new DiaryDao(ServiceLocator.getDatabase(), "Day").getDay(user.id, day(2044, 3, 1)));
        // The current profile is still in the user table after the delete.
        assertNotNull(ServiceLocator.getDatabase().getUser().findById(ServiceLocator.getDayController().getProfileId()));
    }

    /** A second user as the data layer stores one; the trial lets the program itself make none. */
    private static UserProfile addUser(String name) {
        UserProfile user = new UserProfile();
        user.name = name;
        ServiceLocator.getDatabase().getUser().insert(user);
        return user;
    }

    private static UserDialog openUsers() throws Exception {
        later(() -> app.getAction("Users").actionPerformed(null));
        return waitFor(UserDialog.class);
    }

    private static void select(final UserDialog users, final String name) throws Exception {
        onEdt(() -> {
            // The list is scanned to the end without stopping, so if two users share a name the
            // last one is selected.
            ClickableList list = find(users, ClickableList.class);
            for (int i = 0; i < list.getModel().getSize(); i++)
                if (((UserProfile) list.getModel().getElementAt(i)).name.equals(name)) list.setSelectedIndex(i);
            return null;
        });
    }

    private static AbstractButton button(UserDialog users, String text) {
        // Matched on the button's visible text; a missing button fails the test with its name.
        for (AbstractButton b : findAll(users, AbstractButton.class)) if (text.equals(b.getText())) return b;
        throw new AssertionError("no button " + text);
    }
}
