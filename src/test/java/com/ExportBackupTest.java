/*
 * Drives the running program through File > Export and Backup and checks the files they write.
 * logDay fills days of May 2033 with one food and one exercise line, openExport sets the export
 * dialog's date range and target folder, and columns counts CSV fields so every row can be
 * compared with its header. The backup tests pick a file through the JFileChooser, dismiss each
 * option pane with answer, and search a zip's entries through contents. The restore test copies
 * the backup to restore.dbb, calls the private restoreBackup by reflection, then waits until the
 * program has consumed that file. All three tests share the one program started in startProgram.
 */
package com;

import static com.AppFixture.*;
import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.List;
import java.util.zip.ZipFile;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zaldavik.ZaldaVik;

/** File > Export to CSV, and Backup with restore at the next start. */
public class ExportBackupTest {
    /**
     * Started once for the class, so data saved by one test is still there in the next.
     */
    private static ZaldaVik app;

    @BeforeClass
    public static void startProgram() throws Exception {
        app = AppFixture.start();
    }

    /** Logs a food line and an exercise line on the day (the log keeps its empty last exercise line). */
    private static void logDay(final int dayOfMonth) throws Exception {
        // Loading, changing and saving the day happen in one onEdt call.
        onEdt(() -> {
            DayController days = ServiceLocator.getDayController();
            days.loadDay(day(2033, 5, dayOfMonth));
            DailyJournal day = days.getDay();
            FoodEntry food = new FoodEntry();
            food.uniqueId = day.nextLine();
            food.mealId = 1;
            food.name = "Test bread";
            // The quantity and the minutes equal the day of the month, so each CSV row can be told
            // apart: day 11 gives 11.0 g of bread.
            food.qty = dayOfMonth;
            food.unit = "g";
            day.foodLines.add(food);
            ExerciseEntry2 exercise = new ExerciseEntry2();
            exercise.uniqueId = day.nextLine();
            exercise.name = "Test rowing";
            exercise.minutes = dayOfMonth;
            // Inserted at index 0, so it sits ahead of the empty last exercise line the log keeps.
            day.exerciseLines.add(0, exercise);
            days.saveDay();
            return null;
        });
    }

    /** Fields in a CSV line: commas outside quotes, plus one. */
    private static int columns(String line) {
        // Example: for "a,b",c the first quote turns quoting on, the inner comma is skipped, the
        // second quote turns it off, and the last comma gives 2.
        int n = 1;
        boolean quoted = false;
        for (char c : line.toCharArray()) {
            // A doubled quote inside a field toggles twice, so it leaves the count unchanged.
            if (c == '"') quoted = !quoted;
            else if (c == ',' && !quoted) n++;
        }
        return n;
    }

    private static ExportDialog openExport(File folder) throws Exception {
        // Started with later, and the dialog is then awaited with waitFor.
        later(() -> app.getAction("Export").actionPerformed(null));
        final ExportDialog d = waitFor(ExportDialog.class);
        onEdt(() -> {
            // The first picker is the start and the second the end; all of May 2033 covers the
            // days 10 to 12 that the test logs.
            List<DatePicker> range = findAll(d, DatePicker.class);
            range.get(0).setSelectedDate(day(2033, 5, 1));
            range.get(1).setSelectedDate(day(2033, 5, 31));
            find(d, JTextField.class).setText(folder.getPath());
            return null;
        });
        return d;
    }

    @Test
    public void exportWritesACsvPerKindWithAHeaderAndARowPerDayOrLine() throws Exception {
        showView(0);
        for (int d = 10; d <= 12; d++) logDay(d);
        File folder = Files.createTempDirectory("export").toFile();
        final ExportDialog cancelled = openExport(folder);
        // Cancel must write nothing, so the fresh temporary folder stays empty.
        onEdt(() -> { cancelled.cancelButton.doClick(); return null; });
        assertEquals("cancel writes nothing", 0, folder.list().length);

        final ExportDialog d = openExport(folder);
        later(() -> d.okButton.doClick());
        // answer dismisses the message with OK and returns its text, which names the count and the
        // folder.
        assertEquals("3 file(s) exported to " + folder.getAbsolutePath(), answer(JOptionPane.OK_OPTION));
        assertEquals(3, folder.list().length);
        for (String name : new String[] { "DailyTotals.csv", "FoodLog.csv", "ExerciseLog.csv" }) {
            List<String> lines = Files.readAllLines(new File(folder, name).toPath());
            // A header plus one row for each of days 10, 11 and 12; this holds only while no other
            // day of May 2033 has data.
            assertEquals(name, 4, lines.size());
            for (String row : lines) assertEquals(name + ": " + row, columns(lines.get(0)), columns(row));
            // The last row is day 12, whose date is quoted in the default locale's medium format.
            assertTrue(name + ": " + lines.get(3), lines.get(3).contains("\"" + DateFormat.getDateInstance(DateFormat.MEDIUM).format(day(2033, 5, 12)) + "\""));
        }
        // Row 1 is day 10, whose 10 minutes are written as 10.0.
        assertTrue(Files.readAllLines(new File(folder, "ExerciseLog.csv").toPath()).get(1).contains("\"Test rowing\",10.0,"));
        // Row 2 is day 11: 11 of "Test bread" in "g".
        assertTrue(Files.readAllLines(new File(folder, "FoodLog.csv").toPath()).get(2).contains("\"Test bread\",11.0,\"g\""));
    }

    /**
     * Joins the bytes of every entry as text, so a search finds a saved string whichever entry
     * holds it.
     */
    private static String contents(File zip) throws Exception {
        StringBuilder text = new StringBuilder();
        try (ZipFile z = new ZipFile(zip)) {
            // getInputStream throws checked exceptions, which the lambda cannot pass on, so they
            // are wrapped.
            z.stream().forEach(e -> { try { text.append(new String(z.getInputStream(e).readAllBytes())); } catch (Exception x) { throw new RuntimeException(x); } });
        }
        return text.toString();
    }

    @Test
    public void closingTheOverwriteQuestionKeepsTheExistingFile() throws Exception {
        final File backup = new File(Files.createTempDirectory("backup").toFile(), "old.dbb");
        Files.write(backup.toPath(), "old backup".getBytes());
        later(() -> app.getAction("Backup").actionPerformed(null));
        final BackupRestoreDialog d = waitFor(BackupRestoreDialog.class);
        // The Backup... button is found by its label among the dialog's buttons.
        later(() -> { for (JButton b : findAll(d, JButton.class)) if (b.getText().equals("Backup...")) b.doClick(); });
        // The chooser appears only after the click has been handled, so the test polls for it.
        waitUntil(() -> !findAll(null, JFileChooser.class).isEmpty());
        later(() -> { JFileChooser chooser = find(null, JFileChooser.class); chooser.setSelectedFile(backup); chooser.approveSelection(); });
        // Closing the overwrite question, rather than answering it, must count as no.
        assertEquals("File exists, overwrite?", answer(JOptionPane.CLOSED_OPTION));
        Thread.sleep(1000);
        // Any message still open after a second is dismissed with OK, so it cannot block the later
        // tests.
        if (onEdt(() -> !findAll(null, JOptionPane.class).isEmpty())) answer(JOptionPane.OK_OPTION);
        onEdt(() -> { d.setVisible(false); return null; });
        // The file must still hold the text written before the backup was tried.
        assertEquals("old backup", new String(Files.readAllBytes(backup.toPath())));
    }

    @Test
    public void backupThenRestoreAtTheNextStartBringsBackTheBackedUpData() throws Exception {
        final DayController days = ServiceLocator.getDayController();
        // Saves journal text on 1 June 2033 before the backup, so the backup must contain it.
        onEdt(() -> { days.loadDay(day(2033, 6, 1)); days.getDay().journalText = "Test before backup"; days.saveDay(); return null; });
        final File backup = new File(Files.createTempDirectory("backup").toFile(), "test.dbb");
        // The database's temporary folder holds a file of the same name as one beside it
        File appData = new File(app.getAppDataDirectory());
        // A file in dietdb.tmp with the same name as dietdb.properties beside that folder; the
        // final checks require the restore to bring it back.
        File tmpFile = new File(appData, "db100/userdb/dietdb.tmp/dietdb.properties");
        Files.write(tmpFile.toPath(), "Test temporary file".getBytes());
        later(() -> app.getAction("Backup").actionPerformed(null));
        final BackupRestoreDialog d = waitFor(BackupRestoreDialog.class);
        later(() -> { for (JButton b : findAll(d, JButton.class)) if (b.getText().equals("Backup...")) b.doClick(); });
        waitUntil(() -> !findAll(null, JFileChooser.class).isEmpty());
        later(() -> { JFileChooser chooser = find(null, JFileChooser.class); chooser.setSelectedFile(backup); chooser.approveSelection(); });
        assertEquals("Backup complete to: " + backup.getAbsolutePath(), answer(JOptionPane.OK_OPTION));
        // The dialog closes once the backup message is dismissed.
        waitUntil(() -> !d.isShowing());
        assertTrue(contents(backup).contains("Test before backup"));

        // Saved after the backup, so the restore has to undo it.
        onEdt(() -> { days.getDay().journalText = "Test after backup"; days.saveDay(); return null; });
        // The checkpoint puts the later text into the database files before the restore sets them
        // aside; the last assertion looks for it there.
        ServiceLocator.getDatabase().checkpoint();
        // Deleted so that finding the file again at the end shows the restore wrote it from the
        // backup.
        tmpFile.delete();
        // Restore leaves the chosen file as restore.dbb and closes the program; the next start restores it
        AppUtils.copyFile(backup.getPath(), new File(appData, "restore.dbb").getPath());
        // restoreBackup is private, so it is reached by reflection.
        final Method restore = ZaldaVik.class.getDeclaredMethod("restoreBackup");
        restore.setAccessible(true);
        later(() -> { try { restore.invoke(app); } catch (Exception e) { throw new RuntimeException(e); } });
        assertEquals("Restore database from backup?", answer(JOptionPane.YES_OPTION));
        assertTrue(answer(JOptionPane.OK_OPTION).startsWith("Database restore complete."));

        final File restoreFile = new File(appData, "restore.dbb");
        // The restore is finished once restore.dbb is gone.
        waitUntil(() -> !restoreFile.exists());
        String restored = new String(Files.readAllBytes(new File(appData, "db100/userdb/dietdb.script").toPath()));
        assertTrue(restored.contains("Test before backup"));
        assertFalse(restored.contains("Test after backup"));
        assertEquals("Test temporary file", new String(Files.readAllBytes(tmpFile.toPath())));
        // The replaced database is set aside as dietbackup- followed by six numeric groups, and
        // exactly one such file must exist.
        File[] aside = appData.listFiles((dir, name) -> name.matches("dietbackup-\\d{4}(-\\d\\d){5}\\.dbb"));
        assertEquals(1, aside.length);
        assertTrue(contents(aside[0]).contains("Test after backup"));
    }
}
