/*
 * Base for panels that must implement refresh. Each panel owns a StateHelper bound to itself, and
 * setBusy forwards the busy flag to that helper.
 */
package com;

import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class BasePanel2 extends JPanel {

	public StateHelper helper;
	
	public BasePanel2() {
		this.helper = new StateHelper(this);
	}
	
	public abstract void refresh();
	
	public final void setBusy(boolean b) {
		this.helper.requestLoad(b);
	}
	
	public final JComponent asComponent() {
		return this;
	}

}
