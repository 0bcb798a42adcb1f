package com;

/**
 * Application wide class for locating resources. The service locator is a design pattern
 * that abstracts retrieval of services from the clients of the services.
 *
 */
public final class ServiceLocator {

    /**
     * Each service lives in a plain static field with no synchronization; a getter returns null
     * until its setter has run, and a later set replaces the instance for every caller.
     */
    private static ActionManager session;
    private static DayController registry;
    private static DatabaseManager database;
    private static ListenerRegistry preferences;
    private static MainFrame settings;
    private static EventDispatcher diet;
    private static PreferenceManager nutrientSet;
    private static MenuRegistry calculator;

    public static ActionManager getSession() {
        return session;
    }

    public static void setSession(final ActionManager session) {
        ServiceLocator.session = session;
    }

    public static DayController getRegistry() {
        return registry;
    }

    public static void setRegistry(final DayController registry) {
        ServiceLocator.registry = registry;
    }

    public static final DatabaseManager getDatabase() {
        return database;
    }

    /**
     * Setting null makes the matching getter return null again.
     */
    public static final void setDatabase(final DatabaseManager aDatabase) {
        database = aDatabase;
    }

    public static final ListenerRegistry getPreferences() {
        return preferences;
    }

    public static final void setPreferences(final ListenerRegistry preferences) {
        ServiceLocator.preferences = preferences;
    }

    public static final MainFrame getSettings() {
        return settings;
    }

    public static final void setSettings(final MainFrame settings) {
        ServiceLocator.settings = settings;
    }

    public static final EventDispatcher getDiet() {
        return diet;
    }

    public static final void setDiet(final EventDispatcher diet) {
        ServiceLocator.diet = diet;
    }

    public static final PreferenceManager getNutrientSet() {
        return nutrientSet;
    }

    public static final void setNutrientSet(final PreferenceManager nutrientSet) {
        ServiceLocator.nutrientSet = nutrientSet;
    }

    public static final MenuRegistry getCalculator() {
        return calculator;
    }

    public static final void setCalculator(final MenuRegistry calculator) {
        ServiceLocator.calculator = calculator;
    }

}
