/*
 * Checks the data layer against the bundled databases. One test saves a full diary day and reads
 * it back. Another shows that only a changed day is written. A third has user foods overlay master
 * foods by id, and a fourth shows that custom measurement types keep their units and order when
 * saved. Diary reads go through a fresh `DiaryDao`, which bypasses the day controller's cache.
 * Each diary test loads today again when it ends.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/** The bundled databases and the data layer. Days of 2033 belong to this class. */
public class DataLayerTest {

    /**
     * The month is a 0-based `Calendar` constant such as `Calendar.MARCH`, in 2033.
     */
    private static Date day(int month, int dayOfMonth) {
        return new GregorianCalendar(2033, month, dayOfMonth).getTime();
    }

    /** Reads a day straight from the database, past the program's day cache. */
    private static DailyJournal stored(Date date) {
        // The profile of the diary's current day picks the row. The result is null when the day
        // was never stored.
        return new DiaryDao(ServiceLocator.getDatabase(), "Day").getDay(ServiceLocator.getDayController().getProfileId(), date);
    }

    @Test
    public void aDayWithFoodExerciseMeasurementsAndJournalComesBackEqualFromTheDatabase() throws Exception {
        AppFixture.start();
        final DayController days = ServiceLocator.getDayController();
        final Date date = day(Calendar.MARCH, 14);
        DailyJournal saved = AppFixture.onEdt(() -> {
            days.loadDay(date);
            DailyJournal d = days.getDay();
            FoodEntry apple = new FoodEntry();
            apple.uniqueId = d.nextLine();
            apple.mealId = 1;
            apple.foodId = 1;
            apple.name = "Apple, raw";
            apple.qty = 150;
            apple.unit = "g";
            apple.applyNutrients();
            d.foodLines.add(apple);
            ExerciseEntry2 walk = d.exerciseLines.get(0);
            walk.exerciseId = 1;
            walk.name = "Walking, 3 mph";
            walk.minutes = 30;
            walk.calories = 112;
            walk.distance = 1.5f;
            walk.notes = "brisk";
            ExerciseEntry2 lift = new ExerciseEntry2();
            lift.uniqueId = d.nextLine();
            lift.name = "Bench press";
            lift.weight = 40;
            lift.reps = 10;
            lift.sets = 3;
            d.exerciseLines.add(lift);
            d.putMeasurement(new Quantity(1, 70.5f, "kg"));
            d.putMeasurement(new Quantity(5, 81, "cm"));
            d.journalText = "A good day";
            d.recalculateTotals();
            // Saving happens when another day is loaded, so the day returned here has already been
            // written.
            days.loadDay(day(Calendar.MARCH, 15)); // leaving the day saves it
            return d;
        });
        try {
            DailyJournal reloaded = stored(date);
            // Equality covers the food, exercise and measurement lines and the journal text.
            assertEquals(saved, reloaded);
            // Apple at 52 per 100 g, scaled to 150 g, gives a total of 78.
            assertEquals(52 * 1.5f, reloaded.totalNutrients.values[0], 0.01f);
        } finally {
            // Loads today so the next test does not start on a 2033 day.
            AppFixture.onEdt(() -> { days.loadDay(new Date()); return null; });
        }
    }

    /** DayController.saveDay writes only when the day differs, which rests on ExerciseEntry2 value equality. */
    @Test
    public void onlyAChangedDayIsWritten() throws Exception {
        AppFixture.start();
        final DayController days = ServiceLocator.getDayController();
        final Date date = day(Calendar.APRIL, 2);
        try {
            AppFixture.onEdt(() -> {
                days.loadDay(date);
                // Leaving a day that was only loaded must not create a row.
                days.loadDay(day(Calendar.APRIL, 3));
                return null;
            });
            assertNull("an untouched day is not stored", stored(date));
            // The second value differs from the stored one, so the second save is a change that
            // must be written too.
            for (final float minutes : new float[] { 20, 25 }) {
                AppFixture.onEdt(() -> {
                    days.loadDay(date);
                    ExerciseEntry2 line = days.getDay().exerciseLines.get(0);
                    line.name = "Yoga";
                    line.minutes = minutes;
                    days.saveDay();
                    return null;
                });
                assertEquals(minutes, stored(date).exerciseLines.get(0).minutes, 0);
            }
        } finally {
            AppFixture.onEdt(() -> { days.loadDay(new Date()); return null; });
        }
    }

    /** User foods overlay the master foods by id: new ids stay clear of them, an edit hides the base until removed. */
    @Test
    public void userFoodsOverlayTheMasterFoods() throws Exception {
        AppFixture.start();
        ItemStore2 foods = ServiceLocator.getDatabase().getFood();
        // Size before the overlay, so the user food's effect on the map can be counted.
        int before = foods.getItemMap().size();
        Food2 mine = new Food2();
        mine.name = "DataLayerTest soup";
        foods.addItem(mine);
        Food2 apple = new Food2(foods.getItem(1));
        apple.name = "Apple, DataLayerTest";
        try {
            // The new food gets an id that no master food uses, so the map grows by exactly one.
            assertEquals("a new food shadows no master food", before + 1, foods.getItemMap().size());
            foods.replaceItem(apple);
            // A second store read anew from the database shows that the overlay is stored, not
            // only held in memory.
            MergedLineStore reopened = new MergedLineStore(ServiceLocator.getDatabase(), "Food");
            reopened.reload();
            for (ItemStore2 store : new ItemStore2[] { foods, reopened }) {
                assertEquals(apple.name, store.getItem(1).name);
                assertFalse(store.hasItem("Apple, raw"));
                assertTrue(store.hasItem(mine.name));
            }
        } finally {
            // Removing the user row for id 1 uncovers the master apple again, as the checks after
            // `finally` show.
            foods.removeItemById(1);
            foods.removeItemById(mine.id);
        }
        assertEquals("Apple, raw", foods.getItem(1).name);
        assertTrue(foods.hasItem("Apple, raw"));
        assertFalse(foods.hasItem(mine.name));
    }

    /** Options > Measurement Log saves the custom types: their units and the list order must survive. */
    @Test
    public void savingTheCustomMeasurementTypesKeepsTheirUnitsAndOrder() throws Exception {
        AppFixture.start();
        UnitDao dao = ServiceLocator.getDatabase().getMeasurement();
        List all = dao.findAll();
        List custom = new ArrayList();
        for (Iterator i = all.iterator(); i.hasNext();) {
            MeasurementUnit u = (MeasurementUnit) i.next();
            // Only non-system types are saved, matching what the options dialog stores.
            if (!u.system) custom.add(u);
            if (u.name.equals("Hips")) assertEquals("a custom type with two units", "cm/inches", u.unit);
        }
        dao.saveAll(custom);
        // Comparing the `toString` of the whole list checks both the units and the order against
        // the list read before the save.
        assertEquals(all.toString(), dao.findAll().toString());
    }
}
