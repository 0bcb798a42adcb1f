/*
 * Receives the list of items a search produced for its query.
 */
package com;

import java.util.List;

public interface ResultsCallback {
   void onResults(Object query, List results);
}
