package com;

import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import com.zaldavik.ZaldaVik;

/**
 * Starts the program once per test JVM, as its main method does, on the fresh user.home that the
 * build gives the tests, and answers the first-run "New User" dialog with OK.
 */
public final class AppFixture {
    private static ZaldaVik app;

    public static synchronized ZaldaVik start() throws Exception {
        if (app == null) {
            ZaldaVik.main(new String[0]);
            final UserDialog2 newUser = waitFor(UserDialog2.class);
            onEdt(new Callable<Object>() {
                public Object call() {
                    newUser.okButton.doClick();
                    return null;
                }
            });
            app = (ZaldaVik) ServiceLocator.getSettings();
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return app.isShowing() && !newUser.isShowing();
                }
            });
        }
        return app;
    }

    /** Waits up to 20 s for a showing window of the given class and returns it. */
    public static <T extends Window> T waitFor(final Class<T> type) throws Exception {
        final AtomicReference<T> found = new AtomicReference<T>();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (Window w : Window.getWindows()) {
                    if (type.isInstance(w) && w.isShowing()) {
                        found.set(type.cast(w));
                        return true;
                    }
                }
                return false;
            }
        });
        return found.get();
    }

    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!onEdt(condition)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(100);
        }
    }

    /** Runs the call on the event thread and returns its result; modal dialogs keep that thread pumping. */
    public static <T> T onEdt(final Callable<T> call) throws Exception {
        final AtomicReference<T> result = new AtomicReference<T>();
        final AtomicReference<Exception> failure = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    result.set(call.call());
                } catch (Exception e) {
                    failure.set(e);
                }
            }
        });
        if (failure.get() != null) throw failure.get();
        return result.get();
    }

    /** Opens a modal dialog later on the event thread, so the test can drive it while it shows. */
    public static void later(Runnable r) {
        SwingUtilities.invokeLater(r);
    }
}
