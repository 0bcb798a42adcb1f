/*
 * Gathers export choices, then on OK loads the current profile's days in the chosen range once and
 * writes one CSV file for each checked kind into the chosen folder. Each file is made of a header
 * CsvRowBuilder plus one builder per row, and writeFile turns them into comma-separated lines. If
 * a write fails, writeFile deletes that file and throws, the error is logged and shown, and the
 * dialog stays open. The food list does not depend on the dates.
 */
package com;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

/**
 * File > Export: writes the chosen kinds of data of the current user, for a range of days, as
 * CSV files (one per kind) into a chosen folder.
 */
public final class ExportDialog extends OkCancelDialog {
   private static final Logger logger = Logger.getLogger(ExportDialog.class.getName());

   private JCheckBox dailyTotals = new JCheckBox("Daily totals", true);
   private JCheckBox foodLog = new JCheckBox("Food log", true);
   private JCheckBox exerciseLog = new JCheckBox("Exercise log", true);
   private JCheckBox userFoods = new JCheckBox("My foods", false);
   private DatePicker fromDate = new DatePicker();
   private DatePicker toDate = new DatePicker();
   private JTextField folderField = new JTextField(25);
   private JButton browseButton = new JButton("Browse...");

   public ExportDialog(Frame parent) {
      super(parent, "Export");
      // The default range ends on the controller's current day and starts one month earlier;
      // Calendar.add clamps the day of the month, so an end on the 31st gives a start on the last
      // day of a shorter month.
      Calendar cal = Calendar.getInstance();
      cal.setTime(ServiceLocator.getDayController().getDate());
      toDate.setSelectedDate(cal.getTime());
      cal.add(Calendar.MONTH, -1);
      fromDate.setSelectedDate(cal.getTime());
      // The folder starts as the file system's default directory.
      folderField.setText(new JFileChooser().getFileSystemView().getDefaultDirectory().getAbsolutePath());
      browseButton.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent e) {
            JFileChooser chooser = new JFileChooser(folderField.getText());
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            if (chooser.showDialog(ExportDialog.this, "Select") == JFileChooser.APPROVE_OPTION) {
               folderField.setText(chooser.getSelectedFile().getAbsolutePath());
            }
         }
      });
      FormPanel form = new FormPanel();
      form.addLabel("Export:");
      form.add(dailyTotals);
      form.nextRow();
      form.addLabel("");
      form.add(foodLog);
      form.nextRow();
      form.addLabel("");
      form.add(exerciseLog);
      form.nextRow();
      form.addLabel("");
      form.add(userFoods);
      form.nextRow();
      form.addLabel("From:");
      form.add(fromDate);
      form.nextRow();
      form.addLabel("To:");
      form.add(toDate);
      form.nextRow();
      form.addLabel("Folder:");
      form.add(folderField);
      form.add(browseButton);
      centerPanel.add(form);
      enableHelp("ExportDialog", ServiceLocator.getMainFrame().getHelpBroker());
      pack();
      AppUtils.centerWindow(this);
   }

   @Override
   public final void onOK2() {
      // The folder must already exist; it is never created.
      File folder = new File(folderField.getText());
      if (!folder.isDirectory()) {
         ChartUtils.showWarning(this, "Please choose an existing folder");
         return;
      }
      try {
         // The days are loaded once and shared by the daily totals, food log and exercise log,
         // even when only My foods is checked.
         List days = loadDays(fromDate.selectedDate, toDate.selectedDate);
         int files = 0;
         if (dailyTotals.isSelected()) {
            CsvRowBuilder header = new CsvRowBuilder();
            DailyJournal.writeHeader(header);
            List rows = new ArrayList();
            for (Iterator i = days.iterator(); i.hasNext(); ) {
               CsvRowBuilder row = new CsvRowBuilder();
               ((DailyJournal) i.next()).write(row);
               rows.add(row);
            }
            writeFile(new File(folder, "DailyTotals.csv"), header, rows);
            files++;
         }
         if (foodLog.isSelected()) {
            CsvRowBuilder header = new CsvRowBuilder();
            // The date column comes first, and each row below begins with its day's date to match.
            header.addValue("date");
            FoodEntry.writeHeaders(header);
            List rows = new ArrayList();
            for (Iterator i = days.iterator(); i.hasNext(); ) {
               DailyJournal day = (DailyJournal) i.next();
               for (Iterator j = day.foodLines.iterator(); j.hasNext(); ) {
                  CsvRowBuilder row = new CsvRowBuilder();
                  row.addDate(day.date);
                  ((FoodEntry) j.next()).write(row);
                  rows.add(row);
               }
            }
            writeFile(new File(folder, "FoodLog.csv"), header, rows);
            files++;
         }
         if (exerciseLog.isSelected()) {
            CsvRowBuilder header = new CsvRowBuilder();
            header.addValue("date");
            ExerciseEntry2.declareFields(header);
            List rows = new ArrayList();
            for (Iterator i = days.iterator(); i.hasNext(); ) {
               DailyJournal day = (DailyJournal) i.next();
               for (Iterator j = day.exerciseLines.iterator(); j.hasNext(); ) {
                  ExerciseEntry2 line = (ExerciseEntry2) j.next();
                  // the log keeps an empty line at its end for typing a new entry
                  if (line.isEmpty()) continue;
                  CsvRowBuilder row = new CsvRowBuilder();
                  row.addDate(day.date);
                  line.writeFields(row);
                  rows.add(row);
               }
            }
            writeFile(new File(folder, "ExerciseLog.csv"), header, rows);
            files++;
         }
         if (userFoods.isSelected()) {
            CsvRowBuilder header = new CsvRowBuilder();
            Food2.writeColumnHeaders(header);
            List rows = new ArrayList();
            // Foods come from the database as a whole, regardless of the date range; getItems
            // gives Integer ids, and each one is looked up with getItem.
            ItemStore2 foods = ServiceLocator.getDatabase().getFood();
            for (Iterator i = foods.getItems().iterator(); i.hasNext(); ) {
               CsvRowBuilder row = new CsvRowBuilder();
               foods.getItem(((Integer) i.next()).intValue()).writeTo(row);
               rows.add(row);
            }
            writeFile(new File(folder, "Foods.csv"), header, rows);
            files++;
         }
         // The count may be 0 when nothing was checked, and the message is still shown.
         ChartUtils.showInfo(this, files + " file(s) exported to " + folder.getAbsolutePath());
         // Reached only when every file was written without error.
         super.onOK2();
      } catch (IOException e) {
         logger.log(Level.SEVERE, "Export failed", e);
         ChartUtils.showError(this, "Export failed: " + e.getMessage());
      }
   }

   /**
    * The current user's non-empty days from start to end, the day on screen as it is now.
    */
   private static List loadDays(Date start, Date end) {
      final List days = new ArrayList();
      DateRange range = new DateRange();
      // Both ends are cut to the start of their day before the range is visited.
      range.start = DateUtils.startOfDay(start);
      range.end = DateUtils.startOfDay(end);
      DayController registry = ServiceLocator.getDayController();
      range.visitDays(ServiceLocator.getDatabase(), registry.getDay(), registry.getProfileId(), TimeScale.DAILY, new DateSelectionListener() {
         public void onSelection(DailyJournal day) {
            days.add(day);
         }

         // Dates without a day are ignored; only days passed to onSelection are collected.
         public void onDate(Date date) {
         }
      });
      return days;
   }

   private static void writeFile(File file, CsvRowBuilder header, List rows) throws IOException {
      // PrintWriter does not throw on write errors, so they are detected through checkError after
      // close.
      PrintWriter out = new PrintWriter(new FileWriter(file));
      try {
         out.println(header.toCsvLine(","));
         for (Iterator i = rows.iterator(); i.hasNext(); ) {
            out.println(((CsvRowBuilder) i.next()).toCsvLine(","));
         }
      } finally {
         out.close();
      }
      // A failed write leaves no partial file behind, and the IOException names the file.
      if (out.checkError()) {
         file.delete();
         throw new IOException("Could not write " + file.getAbsolutePath());
      }
   }
}
