/*
 * Process-wide static registry of shared services: setters install each service and getters hand
 * it to any caller, such as the actions that fetch the day controller, database and listener
 * registry. Nothing is created or checked here. Each field stays null until its setter runs, so
 * startup must set a service before any code asks for it. A later setter call replaces the
 * instance for every subsequent caller.
 */
package com;

/**
 * Application wide class for locating resources. The service locator is a design pattern
 * that abstracts retrieval of services from the clients of the services.
 *
 */
public final class ServiceLocator {

    /**
     * Plain static fields with no synchronization: a value written on one thread is visible to
     * another only if the callers coordinate.
     */
    private static ActionManager actionManager;
    private static DayController dayController;
    private static DatabaseManager database;
    private static ListenerRegistry listenerRegistry;
    private static MainFrame mainFrame;
    private static EventDispatcher eventDispatcher;
    private static PreferenceManager preferenceManager;
    private static MenuRegistry menuRegistry;

    public static ActionManager getActionManager() {
        return actionManager;
    }

    public static void setActionManager(final ActionManager actionManager) {
        ServiceLocator.actionManager = actionManager;
    }

    public static DayController getDayController() {
        return dayController;
    }

    public static void setDayController(final DayController dayController) {
        ServiceLocator.dayController = dayController;
    }

    public static final DatabaseManager getDatabase() {
        return database;
    }

    public static final void setDatabase(final DatabaseManager aDatabase) {
        database = aDatabase;
    }

    public static final ListenerRegistry getListenerRegistry() {
        return listenerRegistry;
    }

    public static final void setListenerRegistry(final ListenerRegistry listenerRegistry) {
        ServiceLocator.listenerRegistry = listenerRegistry;
    }

    public static final MainFrame getMainFrame() {
        return mainFrame;
    }

    public static final void setMainFrame(final MainFrame mainFrame) {
        ServiceLocator.mainFrame = mainFrame;
    }

    public static final EventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }

    public static final void setEventDispatcher(final EventDispatcher eventDispatcher) {
        ServiceLocator.eventDispatcher = eventDispatcher;
    }

    public static final PreferenceManager getPreferenceManager() {
        return preferenceManager;
    }

    public static final void setPreferenceManager(final PreferenceManager preferenceManager) {
        ServiceLocator.preferenceManager = preferenceManager;
    }

    public static final MenuRegistry getMenuRegistry() {
        return menuRegistry;
    }

    public static final void setMenuRegistry(final MenuRegistry menuRegistry) {
        ServiceLocator.menuRegistry = menuRegistry;
    }

}
