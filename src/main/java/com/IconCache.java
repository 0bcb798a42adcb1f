/*
 * A lazily created single instance caches icons loaded as classpath resources, keyed by resource
 * path. If loading a path throws, a warning is logged and null is returned without caching, so the
 * next call tries again.
 */
package com;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;

//--- IconCache ---

public final class IconCache {

  private static Logger logger = Logger.getLogger(IconCache.class.getName());

  //--- Class variables ---

  private static IconCache instance;

  //--- Fields ---

  private Map iconCache;

  //--- Operations ---

  private IconCache() {
    new HashMap();
    this.iconCache = new HashMap();
  }

  public static IconCache getInstance() {
    if (instance == null) {
      instance = new IconCache();
    }
    return instance;
  }

  /**
   * Synchronized so that concurrent callers share one map without interleaved get and put.
   */
  public final synchronized Icon getIcon(String key) {
    Icon icon = (Icon) iconCache.get(key);
    if (icon == null) {
      try {
        icon = new ImageIcon(getClass().getResource(key));
        iconCache.put(key, icon);
      } catch (Exception e) {
        logger.log(Level.WARNING, "Unable to load image: " + key, e);
      }
    }
    return icon;
  }

}
