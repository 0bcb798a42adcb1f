/*
 * Forwards both key presses and key releases to ExerciseTable2.handleKey for the owning table, so
 * each keystroke reaches the handler twice; typed events are ignored.
 */
package com;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public final class KeyHandler implements KeyListener
{
	public KeyHandler(ExerciseTable2 owner)
	{
		this.owner = owner;
	}

	public final ExerciseTable2 owner;

	/*
	 *  (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	public void keyTyped(KeyEvent e)
	{

	}

	public void keyPressed(KeyEvent e)
	{
		ExerciseTable2.handleKey(this.owner, e);
	}

	/*
	 *  (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	public void keyReleased(KeyEvent e)
	{
		ExerciseTable2.handleKey(this.owner, e);
	}
}
