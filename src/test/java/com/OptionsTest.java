/*
 * Tests the Options dialog and the password dialog against what is stored. Dialogs are opened by
 * posting the app's action and waiting for the window, because they are modal. The stored helper
 * builds a new PreferenceManager straight from the database, so each check sees what a restart
 * would see. The settings test puts imperial units and the shown columns and meal back in finally,
 * and the password test ends with the password removed.
 */
package com;

import static com.AppFixture.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zaldavik.PasswordMode;
import com.zaldavik.ZaldaVik;

/** The Options dialog and the password. */
public class OptionsTest {
    private static ZaldaVik app;

    @BeforeClass
    public static void startProgram() throws Exception {
        app = AppFixture.start();
    }

    private static <T extends java.awt.Window> T open(String action, Class<T> type) throws Exception {
        // The action is posted rather than run here, since the modal dialog it opens would block
        // this thread.
        later(() -> app.getAction(action).actionPerformed(null));
        return waitFor(type);
    }

    /** The settings as the next start reads them: straight from the database. */
    private static PreferenceManager stored() {
        return new PreferenceManager(new PreferenceStore2(ServiceLocator.getDatabase().getPreferences()));
    }

    private static JComboBox unitsBox(PreferencesDialog d) {
        // The units combo box is the first JComboBox inside the font settings panel.
        return find(find(d, FontSettingsPanel.class), JComboBox.class);
    }

    /** Sets the units, the last meal's and the Notes column's check marks, then presses OK. */
    private static void change(final UnitSystem units, final boolean shown) throws Exception {
        final PreferencesDialog d = open("Options", PreferencesDialog.class);
        onEdt(() -> {
            unitsBox(d).setSelectedItem(units);
            CheckBoxList meals = find(find(d, MealListPanel.class), CheckBoxList.class);
            // Only the last entry in the meal list is checked or unchecked.
            meals.setCheckedAt(meals.getModel().getSize() - 1, shown);
            find(find(d, LogColumnsPanel.class), CheckBoxList.class).setChecked(DiaryColumn.NOTES, shown);
            d.okButton.doClick();
            return null;
        });
    }

    @Test
    public void optionsAreStoredOnOkShownOnReopenAndLeftByCancel() throws Exception {
        change(UnitSystem.METRIC, false);
        try {
            PreferenceManager prefs = stored();
            assertEquals(UnitSystem.METRIC, prefs.getPreference(DefaultSettings.defaultWeightUnitType));
            assertFalse(Arrays.asList((String[]) prefs.getPreference(DefaultSettings.exerciseViewColumns)).contains("NOTES"));
            // The meal record with id 3 is read back as hidden after the change, and visible again
            // after the finally block.
            assertFalse(ServiceLocator.getDatabase().getMeal().findById(3).visible);
            // The header colour was not touched, so its stored value must equal the default, alpha
            // included.
            assertEquals("an unchanged colour keeps its alpha", DefaultSettings.viewHeaderColor.value,
                    prefs.getPreference(DefaultSettings.viewHeaderColor));

            final PreferencesDialog d = open("Options", PreferencesDialog.class);
            final JTextField font = find(find(d, FontSettingsPanel.class), JTextField.class);
            final String fontShown = onEdt(() -> font.getText());
            // Reopening the dialog shows the stored units, not the default.
            assertEquals(UnitSystem.METRIC, onEdt(() -> unitsBox(d).getSelectedItem()));
            // the lists show names, not the objects' debug text
            final String[] names = onEdt(() -> { JList l = find(find(d, FoodLogColumnsPanel.class), CheckBoxList.class);
                Object first = l.getModel().getElementAt(0);
                return new String[] { ((Nutrient) first).getDisplayName(),
                        ((JLabel) l.getCellRenderer().getListCellRendererComponent(l, first, 0, false, false)).getText() }; });
            assertEquals(names[0], names[1]);
            // a font picked and then cancelled in the font chooser is not taken
            later(() -> find(d, FontSettingsPanel.class).chooseFont());
            final FontChooserDialog chooser = waitFor(FontChooserDialog.class);
            // A family other than the current one is picked, so cancelling has a real change to
            // throw away.
            onEdt(() -> { JList families = find(chooser, JList.class); families.setSelectedIndex(families.getSelectedIndex() == 0 ? 1 : 0);
                chooser.cancelButton.doClick(); return null; });
            waitUntil(() -> !chooser.isShowing());
            assertEquals(fontShown, onEdt(() -> font.getText()));
            // Cancel after switching to imperial must leave the stored units metric.
            onEdt(() -> { unitsBox(d).setSelectedItem(UnitSystem.IMPERIAL); d.cancelButton.doClick(); return null; });
            assertEquals(UnitSystem.METRIC, stored().getPreference(DefaultSettings.defaultWeightUnitType));
        } finally {
            // Settings are put back so the shared database does not carry this test's changes into
            // the others.
            change(UnitSystem.IMPERIAL, true);
        }
        assertEquals(UnitSystem.IMPERIAL, stored().getPreference(DefaultSettings.defaultWeightUnitType));
        assertTrue(ServiceLocator.getDatabase().getMeal().findById(3).visible);
    }

    /** Types into the dialog's password fields in order and presses OK; returns the message shown, or null. */
    private static String submit(final OkCancelDialog d, final String... texts) throws Exception {
        // The texts fill the dialog's password fields in the order findAll returns them.
        onEdt(() -> { int i = 0; for (JPasswordField f : findAll(d, JPasswordField.class)) f.setText(texts[i++]); return null; });
        later(() -> d.okButton.doClick());
        String message = null;
        // The loop checks every 50 ms for up to 5 s and stops on a message box, on the dialog
        // closing, or on timeout; a dialog that closes silently gives null.
        long end = System.currentTimeMillis() + 5000;
        while (message == null && onEdt(() -> d.isShowing()) && System.currentTimeMillis() < end) {
            if (!onEdt(() -> findAll(null, JOptionPane.class).isEmpty())) message = answer(JOptionPane.OK_OPTION);
            Thread.sleep(50);
        }
        return message;
    }

    private static String hash() {
        // An empty stored hash means no password is set.
        return (String) stored().getPreference(DefaultSettings.hashSetting);
    }

    @Test
    public void passwordIsSetAskedForAndChangedOrRemovedOnlyWithTheOldOne() throws Exception {
        PasswordDialog d = open("SetPassword", PasswordDialog.class);
        assertEquals("Password and Repeat password are not the same", submit(d, "abc", "abd"));
        assertEquals("Password cannot be blank", submit(d, "", ""));
        assertEquals("", hash());
        assertEquals("Password set", submit(d, "abc", "abc"));
        assertFalse(onEdt(() -> d.isShowing()));
        // The stored value is the result of AppUtils.deriveCode on the password, not the password
        // itself.
        assertEquals(AppUtils.deriveCode("abc", 20, "0189ABCDTUVWXYZEFGHIJKL234567MNOPQRS", "3812904567"), hash());

        // the prompt the next start shows
        final PasswordDialog prompt = onEdt(() -> new PasswordDialog(app, PasswordMode.Enter));
        later(() -> prompt.setVisible(true));
        waitUntil(() -> prompt.isShowing());
        // A wrong password keeps the prompt open; the right one closes it with no message and a
        // result of 0.
        assertEquals("Incorrect Password", submit(prompt, "abd"));
        assertTrue(onEdt(() -> prompt.isShowing()));
        assertNull(submit(prompt, "abc"));
        assertEquals(0, prompt.result);

        PasswordDialog change = open("SetPassword", PasswordDialog.class);
        // With a password set the dialog takes the old one first; a wrong old password leaves the
        // hash in place.
        assertEquals("Incorrect Password", submit(change, "abd", "", ""));
        assertFalse(hash().equals(""));
        // The right old password with both new fields blank removes the password.
        assertEquals("Password removed", submit(change, "abc", "", ""));
        assertEquals("", hash());
    }
}
