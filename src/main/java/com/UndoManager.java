package com;

import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Executes Tasks and handles undo/redo for Lifecycle objects.
 */
public final class UndoManager {
    private Stack undoStack;
    private Stack redoStack;
    private static Class ownClass;

    public UndoManager() {
        super();
        this.undoStack = new Stack();
        this.redoStack = new Stack();
    }

    /**
     * Empty both stacks.
     */
    public final void clear() {
        undoStack.removeAllElements();
        redoStack.removeAllElements();
    }

    /**
     * @return true if the undo stack has at least one object in it.
     */
    public final boolean canUndo() {
        boolean hasStuff;
        if (undoStack.size() != 0) {
            hasStuff = true;
        }
        else {
            hasStuff = false;
        }
        return hasStuff;
    }

    public final boolean canRedo() {
        boolean hasStuff;
        if (redoStack.size() != 0) {
            hasStuff = true;
        }
        else {
            hasStuff = false;
        }
        return hasStuff;
    }

    /**
     * Execute the task. Lifecycle tasks are pushed onto the undo stack; the redo
     * stack is cleared.
     */
    public final void execute(Task t) throws Exception {
        log.log(Level.FINER, "Doing: " + t.getDescription());
        t.execute();
        if ((t instanceof Lifecycle)) {
            undoStack.push((Lifecycle) t);
        }
        redoStack.removeAllElements();
    }

    /**
     * Pop an executed task off the undo stack and push it onto the redo stack.
     */
    public final void undo() throws Exception {
        Lifecycle t;
        // An empty stack makes undo, and likewise redo, do nothing.
        if (undoStack.size() > 0) {
            t = (Lifecycle) undoStack.pop();
            log.log(Level.FINER, "Undoing: " + t.getDescription());
            t.undo();
            redoStack.push(t);
        }
    }

    public final void redo() throws Exception {
        Lifecycle t;
        if (redoStack.size() > 0) {
            t = (Lifecycle) redoStack.pop();
            log.log(Level.FINER, "Redoing: " + t.getDescription());
            t.redo();
            undoStack.push(t);
        }
    }

    private static Logger log;
    static {
        String name;
        name = ownClass == null ? (ownClass = new UndoManager[0].getClass().getComponentType()).getName()
                : ownClass.getName();
        log = Logger.getLogger(name);
    }
}
