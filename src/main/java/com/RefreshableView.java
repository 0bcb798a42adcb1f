/*
 * A contract for a view that gets start and stop notifications.
 */
package com;

public interface RefreshableView
{
  void onStart();
  
  void onStop();
}
