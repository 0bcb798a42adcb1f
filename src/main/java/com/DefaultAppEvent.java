/*
 * A plain event that only carries its source, which is stored by the ObjectHolder2 base.
 */
package com;

public final class DefaultAppEvent extends ObjectHolder2 {

	public DefaultAppEvent(Object source) {
		super(source);
	}

}
