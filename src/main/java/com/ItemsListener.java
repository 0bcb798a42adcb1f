/*
 * Single-method callback that is handed a List through itemsChanged.
 */
package com;

import java.util.List;

public interface ItemsListener {

    public void itemsChanged(List list);
}
