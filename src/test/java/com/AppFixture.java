package com;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import com.zaldavik.ZaldaVik;
import com.zaldavik.view.IView;

/**
 * Starts the program once per test JVM, as its main method does, on the fresh user.home that the
 * build gives the tests, and answers the first-run "New User" dialog with OK.
 */
public final class AppFixture {
    private static ZaldaVik app;

    public static synchronized ZaldaVik start() throws Exception {
        if (app == null) {
            ZaldaVik.main(new String[0]);
            final EditUserDialog newUser = waitFor(EditUserDialog.class);
            onEdt(new Callable<Object>() {
                public Object call() {
                    newUser.okButton.doClick();
                    return null;
                }
            });
            app = (ZaldaVik) ServiceLocator.getMainFrame();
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

    /** Every component of the type under root, depth first; under every showing window when root is null. */
    public static <T> List<T> findAll(Component root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (root == null) {
            for (Window w : Window.getWindows()) if (w.isShowing()) found.addAll(findAll(w, type));
            return found;
        }
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof Container) for (Component c : ((Container) root).getComponents()) found.addAll(findAll(c, type));
        return found;
    }

    /** The first component of the type under root (see findAll). */
    public static <T> T find(Component root, Class<T> type) {
        List<T> found = findAll(root, type);
        if (found.isEmpty()) throw new AssertionError("no " + type.getSimpleName());
        return found.get(0);
    }

    /** Selects the view at the index in the view list, as a click does, and returns the view it shows. */
    public static IView showView(final int index) throws Exception {
        return onEdt(new Callable<IView>() {
            public IView call() {
                JList list = ZaldaVik.getViewList(app);
                list.setSelectedIndex(index);
                return ((ViewInfo) list.getModel().getElementAt(index)).view;
            }
        });
    }

    /** Midnight of the given day (month 1-12). */
    public static Date day(int year, int month, int dayOfMonth) {
        return new GregorianCalendar(year, month - 1, dayOfMonth).getTime();
    }

    /** The item with the action command in the frame's menu of the given action command, or null. */
    public static JMenuItem menuItem(JFrame frame, String menu, String command) {
        JMenuBar bar = frame.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++)
            if (menu.equals(bar.getMenu(i).getActionCommand()))
                for (Component c : bar.getMenu(i).getMenuComponents())
                    if (c instanceof JMenuItem && command.equals(((JMenuItem) c).getActionCommand())) return (JMenuItem) c;
        return null;
    }

    /** Waits for a message box, answers it with the option (e.g. JOptionPane.YES_OPTION) and returns its message. */
    public static String answer(final int option) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !findAll(null, JOptionPane.class).isEmpty();
            }
        });
        return onEdt(new Callable<String>() {
            public String call() {
                JOptionPane pane = find(null, JOptionPane.class);
                pane.setValue(Integer.valueOf(option));
                return String.valueOf(pane.getMessage());
            }
        });
    }

    /** Shows the tab whose ParameterPanel loads the class (on its first paint) and returns the loaded component. */
    public static <T extends Component> T loadTab(final Container view, final Class<T> type) throws Exception {
        final ParameterPanel tab = onEdt(() -> {
            for (ParameterPanel p : findAll(view, ParameterPanel.class)) if (p.className.equals(type.getName())) return p;
            throw new AssertionError("no tab for " + type.getSimpleName());
        });
        onEdt(() -> { ((JTabbedPane) tab.getParent()).setSelectedComponent(tab); return null; });
        waitUntil(() -> { if (!tab.loaded) tab.repaint(); return tab.loaded; });
        return onEdt(() -> find(tab, type));
    }
}
