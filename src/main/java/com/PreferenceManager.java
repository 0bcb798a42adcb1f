/*
 * Converts typed preference values to and from strings kept in a PropertyStore under each
 * TypedValue's name. getPreference reads the raw string and parses it according to the
 * TypedValue's type. It falls back to the TypedValue's default when the key is missing or parsing
 * fails. setPreference reads the old value, formats the new one, writes it and counts the write.
 * Built-in types are handled by a chain of Class identity checks, and any other type is looked up
 * in the serializers map.
 */
package com;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sourceforge.retroweaver.runtime.java.lang.Boolean_;
import net.sourceforge.retroweaver.runtime.java.lang.Double_;
import net.sourceforge.retroweaver.runtime.java.lang.Enum;
import net.sourceforge.retroweaver.runtime.java.lang.Float_;
import net.sourceforge.retroweaver.runtime.java.lang.Integer_;
import net.sourceforge.retroweaver.runtime.java.lang.Long_;

/**
 *  Manages saving and loading preference values (e.g. sorting for lists,
 *  fonts for controls, etc) from/to a property store.
 */
public final class PreferenceManager {

    private static Logger logger = Logger.getLogger(PreferenceManager.class.getName());

    /**
     * Used by both parse and format, so a stored date keeps only year, month and day and reads
     * back at the start of that day.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat(
            "yyyy/MM/dd");

    private PropertyStore store;

    /**
     * Keyed by Class; consulted only when no built-in branch matches the preference type.
     */
    private Map serializers; // serializers for custom types

    private List listeners; // change listeners

    private int setCount; // number of values saved

    /** Construct a PreferenceManager
     
     @param store property store for saving serialized values
     */
    public PreferenceManager(PropertyStore store) {
        this.store = store;
        this.serializers = new HashMap();
        this.listeners = new ArrayList();
    }

    private void notifyChange(TypedValue pref, Object oldValue, Object newValue) {
        // listeners are iterated but nothing is called on them
        for (Object listener : listeners) {
        }
    }

    /** Get the named preference. Gets the value from an internal store.
     
     @param pref identifies a default value, and a key to lookup in the
     store
     @return the preference object, or the default value from the TypedValue
     if not set
     */
    public final Object getPreference(TypedValue pref) {
        Object result = null;
        // A null result means the key was never set or was removed, and it leads straight to the
        // default.
        String propValue = store.getProperty(pref.name);

        logger.log(Level.FINEST, "Got preference value - " + pref.name + " = "
                + propValue);

        if (propValue == null) {
            result = pref.value;
        } else {
            // parsePreference already returns the default on its own errors, so this catch is a
            // second fallback.
            try {
                result = parsePreference(pref, propValue);
            } catch (Exception e) {
                result = pref.value; // use default value

                logger.log(Level.WARNING, "Error parsing preference - "
                        + pref.name + " = " + propValue, e);
            }
        }
        return result;
    }

    /** Set the named preference
     
     @param pref identifies a key to use for the preferences store
     @param value the preference object to save
     */
    public final void setPreference(TypedValue pref, Object value) {
        try {
            // Reading the old value parses the current stored string, so a malformed stored value
            // shows up here as the default.
            Object oldValue = getPreference(pref);
            // Returns null for a type with no built-in branch and no registered serializer.
            String repr = formatPreference(pref, value);
            store.setProperty(pref.name, repr);
            notifyChange(pref, oldValue, value);
            // Reached only when formatting and writing did not throw, so failed sets leave the
            // count unchanged.
            setCount++;

            logger.log(Level.FINEST, "Set preference value - " + pref.name
                    + " = " + repr);

        } catch (Exception e) {
            logger.log(Level.WARNING, "Error setting preference - " + pref.name
                    + " = " + value, e);
        }
    }

    /**
     * Remove all data about the given preference
     * 
     * @param pref
     */
    public final void removePreference(TypedValue pref) {
        // After removal, getPreference returns the TypedValue default again.
        store.removeProperty(pref.name);
    }

    private Object parsePreference(TypedValue pref, String propValue) {
        Object result = null;

        try {
            // Types are compared by Class identity, so a subclass of a listed type falls through
            // to the serializer lookup.
            if (pref.type == String.class) {
                return propValue;
            } else if (pref.type == Integer.class) {
                return Integer_.valueOf(Integer.parseInt(propValue));
            } else if (pref.type == Long.class) {
                return Long_.valueOf(Long.parseLong(propValue));
            } else if (pref.type == Float.class) {
                return Float_.valueOf(Float.parseFloat(propValue));
            } else if (pref.type == Double.class) {
                return Double_.valueOf(Double.parseDouble(propValue));
            } else if (pref.type == Boolean.class) {
                return Boolean_.valueOf(Boolean_.parseBoolean(propValue));
            } else if (pref.type == Date.class) {
                return dateFormat.parse(propValue);
            } else if (pref.type == Rectangle.class) {
                // The ints come in the order formatPreference writes them: x, y, width, height.
                // Fewer than four ints throws an index error, which the outer catch turns into the
                // default.
                int[] ints = AppUtils.splitInts(propValue);
                return new Rectangle(ints[0], ints[1], ints[2], ints[3]);
            } else if (pref.type == Dimension.class) {
                int[] ints = AppUtils.splitInts(propValue);
                return new Dimension(ints[0], ints[1]);
            } else if (pref.type == Color.class) {
                // Only red, green and blue are stored, so alpha is lost. A component outside 0 to
                // 255 makes Color throw, and the default is used.
                int[] ints = AppUtils.splitInts(propValue);
                return new Color(ints[0], ints[1], ints[2]);
            } else if (pref.type == Font.class) {
                List<String> parts = AppUtils.parseCsvLine(propValue);
                // Any failure here yields Dialog, plain, 12 instead of the preference default,
                // unlike every other branch.
                try {
                    return new Font(parts.get(0), Integer.parseInt(parts.get(1)),
                            Integer.parseInt(parts.get(2)));
                } catch (Exception e) {
                    return new Font("Dialog", Font.PLAIN, 12);
                }
            } else if (pref.type == int[].class) {
                return AppUtils.splitInts(propValue);
            } else if (pref.type == String[].class) {
                // The empty-string check matters because "".split(",") returns one empty element,
                // not an empty array.
                return propValue.equals("") ? new String[0] : propValue
                        .split(",");
            } else if (Enum.class.isAssignableFrom(pref.type)) {
                // The retroweaver Enum check comes before isEnum; both look up the constant by the
                // name that formatPreference stores, and an unknown name throws and falls back to
                // the default.
                return Enum.valueOf(pref.type, propValue);
            } else if (pref.type.isEnum()) {
                return java.lang.Enum.valueOf(pref.type, propValue);
            } else {
                LabeledValue serializer;
                if ((serializer = (LabeledValue) serializers.get(pref.type)) != null) {
                    // The stored string is not passed on; the value comes only from the registered
                    // serializer.
                    return serializer.getValue();
                } else {
                    logger.log(Level.WARNING,
                            "No serializer for this type: " + pref.toString());

                    return pref.value; // use default
                }
            }
        } catch (Exception e) {
            // return default
            logger.log(Level.WARNING,
                    "Error parsing preference value - type:" + pref.name
                            + " value:" + propValue);
            // Covers number format errors, date parse errors, short int arrays and unknown enum
            // names alike.
            return pref.value;
        }
    }

    /**
     * Has no catch of its own, so a cast failure propagates to setPreference, which logs it.
     */
    private String formatPreference(TypedValue pref, Object o) {
        String result = null;

        if (pref.type == String.class) {
            result = (String) o;
        } else if (pref.type == Integer.class) {
            result = ((Integer) o).toString();
        } else if (pref.type == Long.class) {
            result = ((Long) o).toString();
        } else if (pref.type == Float.class) {
            result = ((Float) o).toString();
        } else if (pref.type == Double.class) {
            result = ((Double) o).toString();
        } else if (pref.type == Boolean.class) {
            result = ((Boolean) o).toString();
        } else if (pref.type == Date.class) {
            result = dateFormat.format((Date) o);
        } else if (pref.type == Rectangle.class) {
            Rectangle rect = (Rectangle) o;
            // Same order that parsePreference reads back, so a Rectangle(10, 20, 300, 200)
            // round-trips through the ints 10, 20, 300, 200.
            int[] ints = { rect.x, rect.y, rect.width, rect.height };
            return AppUtils.joinInts(ints);
        } else if (pref.type == Dimension.class) {
            Dimension dim = (Dimension) o;
            int[] ints = { dim.width, dim.height };
            return AppUtils.joinInts(ints);
        } else if (pref.type == Color.class) {
            Color c = (Color) o;
            return String.valueOf(c.getRed()).trim() + ","
                    + String.valueOf(c.getGreen()).trim() + ","
                    + String.valueOf(c.getBlue()).trim();
        } else if (pref.type == Font.class) {
            Font font = (Font) o;
            // The style is the Font style int, for example Font.BOLD is 1. The name is quoted so
            // it is read as a single field by AppUtils.parseCsvLine.
            result = "\"" + font.getFontName() + "\"," + font.getStyle() + ","
                    + font.getSize();
        } else if (pref.type == int[].class) {
            return AppUtils.joinInts((int[]) o);
        } else if (pref.type == String[].class) {
            return AppUtils.joinStrings((String[]) o);
        } else if (Enum.class.isAssignableFrom(pref.type)) {
            Enum enum_;
            // Storing name() lets parsePreference rebuild the constant with valueOf.
            return (enum_ = (Enum) o).name();
        } else if (pref.type.isEnum()) {
            return ((java.lang.Enum) o).name();
        } else {
            LabeledValue serializer;
            if ((serializer = (LabeledValue) serializers.get(pref.type)) != null) {
                // With no serializer, the result stays null and is still written by setPreference.
                result = serializer.getLabel();
            } else {
                logger.log(Level.WARNING,
                        "No serializer for this type: " + pref.name);
            }
        }
        return result;
    }

    /**
     * Get save target.
     */
    public final PropertyStore getStore() {
        return store;
    }

    /**
     * Get number of times values have been saved.
     */
    public final int getSetCount() {
        // Counts only successful calls to setPreference, not removals.
        return setCount;
    }

}
