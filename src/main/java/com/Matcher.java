package com;

/**
 * Decides whether an item answers a query.
 */
public interface Matcher {
   boolean matches(Object item, Object query);
}
