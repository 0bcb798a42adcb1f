package com;

import java.util.logging.Logger;

/**
 * A transaction action where the caller may request that the state
 * of the target component be restored.
 */
public final class CheckpointAction implements Lifecycle {
  public ValueHolder2 target;
  public Object savedState;
  public Object checkpoint;
  public Lifecycle delegate;

  static {
    Logger.getLogger(CheckpointAction.class.getName());
  }

  public CheckpointAction(Lifecycle delegate, ValueHolder2 target) {
    this.delegate = delegate;
    this.target = target;
  }

  /**
   * Saves a copy of the target component for potentially restoring
   * later.
   */
  public final void saveCheckpoint() {
    checkpoint = target.getValue();
  }

  public final void execute() throws Exception {
    // Records the target's value before the delegate runs, so undo() can put it back.
    savedState = target.getValue();
    delegate.execute();
  }

  public final void undo() throws Exception {
    delegate.undo();
    // Restores the value captured by the last execute(); before any execute() it sets null.
    target.setValue(savedState);
  }

  /**
   * Rolls back the target component.
   */
  public final void redo() throws Exception {
    delegate.redo();
    // Without an earlier saveCheckpoint() this sets the target to null.
    target.setValue(checkpoint);
  }

  public final String getDescription() {
    return delegate.getDescription();
  }
}
