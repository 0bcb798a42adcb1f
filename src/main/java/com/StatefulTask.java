/*
 * Base for undoable tasks that must run under the profile and day that were current when they were
 * created. The constructor captures both from the day controller, execute runs perform directly,
 * and undo and redo first call restoreContext and then delegate. Redo simply runs perform again,
 * so a subclass supplies only perform and performUndo.
 */
package com;

import java.util.Date;
import java.util.logging.Logger;

/**
 * An undoable action that records the current user and date when created, and restores them
 * before undo or redo.
 */
public abstract class StatefulTask implements Lifecycle {

    public int savedUserId;
    public Date savedDate;
    public Object target;

    public StatefulTask(Object target) {
        this.target = target;
        savedUserId = ServiceLocator.getDayController().getProfileId();
        savedDate = ServiceLocator.getDayController().getDate();
    }

    /**
     * No context restore here: the first run uses the current profile and day, which were the
     * saved values at construction.
     */
    public final void execute() throws Exception { perform(); }

    public final void undo() throws Exception { restoreContext(); performUndo(); }

    public final void redo() throws Exception { restoreContext(); performRedo(); }

    public abstract void perform() throws Exception;

    public abstract void performUndo() throws Exception;

    public final void performRedo() throws Exception { perform(); }

    /**
     * Each setting is changed only when it differs, so undo in the same context causes no reload.
     * The date is compared by calendar day, so a saved time on the same day does not trigger
     * loadDay.
     */
    public final void restoreContext() {
        if (savedUserId != ServiceLocator.getDayController().getProfileId()) {
            ServiceLocator.getDayController().setProfileId(savedUserId);
        }
        if (!DateUtils.isSameDay(savedDate, ServiceLocator.getDayController().getDate())) {
            ServiceLocator.getDayController().loadDay(savedDate);
        }
    }

    private static Class taskClass;

    static {
        Class class$taskClass;
        if ((class$taskClass = StatefulTask.taskClass) == null) {
            StatefulTask.taskClass = class$taskClass =
                new StatefulTask[0].getClass().getComponentType();
        }
        Logger.getLogger(class$taskClass.getName());
    }

}
