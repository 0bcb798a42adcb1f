package com;

import java.awt.Component;
import java.util.logging.Logger;

/**
 * Logger shared by the table classes; an instance names the component a context menu opens over.
 */
public final class AppLogger {
    public static Logger logger = Logger.getLogger(AppLogger.class.getName());
    public Component component;
}
