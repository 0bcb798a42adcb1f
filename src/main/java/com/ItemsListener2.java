package com;

import java.util.List;

/**
 * Listener that receives a list of items
 */
public interface ItemsListener2 {

    /** Accepts the given items */
    public void acceptItems(List items);

}
