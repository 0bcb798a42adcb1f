/*
 * Builds the catalogue of selectable value sources: one column per nutrient row, eight calorie
 * columns for fixed macronutrients, one reference per measurement unit, and two exercise metrics,
 * in that order. Each source is appended to items and stored in itemsByKey under its getKey().
 * Nutrient columns are also indexed by nutrient id in itemsById, and unit references by unit id in
 * columnsById. The constructor calls rebuild, and later calls repeat the whole build from the
 * database.
 */
package com;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sourceforge.retroweaver.runtime.java.lang.Integer_;

public final class MenuRegistry {

    private List items;
    private Map itemsById;
    private Map columnsById;
    private Map itemsByKey;

    public MenuRegistry() { rebuild(); }

    /**
     * Builds fresh collections instead of clearing the old ones, so a list returned earlier by
     * getItems stays unchanged. A later source with the same key overwrites the earlier one in
     * itemsByKey, but both remain in items.
     */
    public final void rebuild() {
        items = new ArrayList();
        itemsByKey = new HashMap();
        itemsById = new HashMap();
        columnsById = new HashMap();
        ValueSource item = null;
        ItemTable nutrients;
        for (
            Iterator it = (nutrients = ServiceLocator.getDatabase().getNutrient()).getRows().iterator();
            it.hasNext();)
        {
            Nutrient nutrient = (Nutrient) it.next();
            item = new NutrientColumn(nutrient);
            itemsById.put(Integer_.valueOf(nutrient.nutrientId), item);
            itemsByKey.put(item.getKey(), item);
            items.add(item);
        }
        // Calorie columns come after every nutrient column in items and are reachable only by key,
        // not by id.
        itemsByKey.put((item = new CaloriesColumn(Nutrient.CARB)).getKey(), item);
        items.add(item);
        itemsByKey.put((item = new CaloriesColumn(Nutrient.SUGAR)).getKey(), item);
        items.add(item);
        itemsByKey.put((item = new CaloriesColumn(Nutrient.PROTEIN)).getKey(), item);
        items.add(item);
        itemsByKey.put((item = new CaloriesColumn(Nutrient.FAT)).getKey(), item);
        items.add(item);
        itemsByKey.put((item = new CaloriesColumn(Nutrient.SATFAT)).getKey(), item);
        items.add(item);
        itemsByKey.put((item = new CaloriesColumn(Nutrient.MONOFAT)).getKey(), item);
        items.add(item);
        itemsByKey.put((item = new CaloriesColumn(Nutrient.POLYFAT)).getKey(), item);
        items.add(item);
        itemsByKey.put((item = new CaloriesColumn(Nutrient.ALCOHOL)).getKey(), item);
        items.add(item);
        UnitDao measurements;
        for (
            Iterator it1 = (measurements = ServiceLocator.getDatabase().getMeasurement()).findAll().iterator();
            it1.hasNext();)
        {
            MeasurementUnit unit = (MeasurementUnit) it1.next();
            item = new MeasureReference(unit);
            // Unit references go into columnsById rather than itemsById, so findById never returns
            // them.
            columnsById.put(Integer_.valueOf(unit.id), item);
            itemsByKey.put(item.getKey(), item);
            items.add(item);
        }
        itemsByKey.put((item = new ExerciseCaloriesMetric()).getKey(), item);
        items.add(item);
        itemsByKey.put((item = new ExerciseMinutesNutrient()).getKey(), item);
        items.add(item);
    }

    public final List getItems() {
        return items;
    }

    /**
     * Returns null for an unknown key.
     */
    public final ValueSource findByKey(String key) {
        return (ValueSource) itemsByKey.get(key);
    }

    /**
     * Only nutrient columns can be found this way; an unknown id returns null.
     */
    public final ValueSource findById(int id) {
        return (ValueSource) itemsById.get(Integer_.valueOf(id));
    }
}
