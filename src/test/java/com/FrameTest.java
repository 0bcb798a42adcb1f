/*
 * Exercises the main window of one program started once for the whole class: the view list, the
 * day controls, the View menu and the settings written on exit. Tests share that window, so each
 * one either leaves a known view showing or restores what it changed in a finally block. Views are
 * opened by their place in the view list through showView, and every UI call goes through onEdt.
 */
package com;

import static com.AppFixture.*;
import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.MenuSelectionManager;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zaldavik.ZaldaVik;
import com.zaldavik.view.DockTab;
import com.zaldavik.view.DockView;
import com.zaldavik.view.EmptyView;
import com.zaldavik.view.IView;

/** The main window beyond the start: views, days, the View menu and what exit saves. */
public class FrameTest {
    /**
     * Shared by all tests; started once in startProgram.
     */
    private static ZaldaVik app;

    @BeforeClass
    public static void startProgram() throws Exception {
        app = AppFixture.start();
    }

    @Test
    public void eachViewOpensFromTheViewList() throws Exception {
        // Seven entries, at places 0 to 6. Each view's class name must equal its entry's key, and
        // the view must be on screen.
        for (int n = 0; n < 7; n++) {
            final int i = n;
            final IView view = showView(i);
            final ViewInfo info = onEdt(() -> (ViewInfo) ZaldaVik.getViewList(app).getModel().getElementAt(i));
            assertEquals(info.key, view.getClass().getName());
            assertTrue(info.key, onEdt(() -> view.asComponent().isShowing()));
        }
        showView(3);
    }

    @Test
    public void aViewThatCannotLoadLeavesAnEmptyViewInPlace() throws Exception {
        showView(0);
        // Entry 4 gets a class name that cannot be loaded and loses any view it had built. The
        // finally block puts both back.
        final ViewInfo journal = onEdt(() -> (ViewInfo) ZaldaVik.getViewList(app).getModel().getElementAt(4));
        final String key = journal.key;
        final IView loaded = journal.view;
        journal.key = "com.zaldavik.view.NoSuchView";
        journal.view = null;
        try {
            showView(4);
            assertTrue(onEdt(() -> find(app, EmptyView.class).isShowing()));
            // ContextHelp runs while the EmptyView is showing.
            onEdt(() -> { app.getAction("ContextHelp").actionPerformed(null); return null; });
            showView(0);
            // After another view is shown, the entry still has no view, so the failed load is not
            // kept.
            assertNull("a failed view is tried again next time", journal.view);
        } finally {
            journal.key = key;
            journal.view = loaded;
        }
    }

    @Test
    public void prevNextAndTheDatePickerChangeTheDay() throws Exception {
        showView(3);
        final DatePickerButton picker = ZaldaVik.getDatePicker(app);
        // The first click opens the picker, and the MonthCalendarPanel it shows is then looked up.
        onEdt(() -> { picker.doClick(); return null; });
        final CalendarPanel calendar = onEdt(() -> find(null, MonthCalendarPanel.class).calendar);
        // Accepting a date in the calendar sets the day controller's date.
        onEdt(() -> { calendar.setSelectedDate(day(2041, 3, 10)); calendar.fireDateAccepted(); return null; });
        assertEquals(day(2041, 3, 10), ServiceLocator.getDayController().getDate());
        onEdt(() -> { app.getAction("Next").actionPerformed(null); return null; });
        assertEquals(day(2041, 3, 11), ServiceLocator.getDayController().getDate());
        onEdt(() -> { app.getAction("Prev").actionPerformed(null); app.getAction("Prev").actionPerformed(null); return null; });
        assertEquals(day(2041, 3, 9), ServiceLocator.getDayController().getDate());
        // The picker is opened, read and closed in one call. Its calendar must follow the day that
        // Prev and Next set, not the date it last accepted.
        assertEquals(day(2041, 3, 9), onEdt(() -> { picker.doClick(); Date d = calendar.getSelectedDate(); picker.doClick(); return d; }));
    }

    @Test
    public void viewMenuTogglesToolBarStatusBarAndLabels() throws Exception {
        onEdt(() -> {
            for (String command : new String[] {"ShowToolbar", "ShowStatusbar"}) {
                JMenuItem item = menuItem(app, "View", command);
                boolean shown = item.isSelected();
                item.doClick();
                // Each command is clicked twice, so the bar ends as it started, and both states
                // are checked.
                assertEquals(command, !shown, (command.equals("ShowToolbar") ? app.toolBar : app.statusBar).isVisible());
                item.doClick();
                assertEquals(command, shown, (command.equals("ShowToolbar") ? app.toolBar : app.statusBar).isVisible());
            }
            // Toolbar component 0 shows its labels when its text is not empty. The toggle is
            // checked both on the button and in the stored preference.
            AbstractButton exit = (AbstractButton) app.toolBar.getComponent(0);
            boolean labels = exit.getText().length() > 0;
            menuItem(app, "View", "ShowToolbarLabels").doClick();
            assertEquals(!labels, exit.getText().length() > 0);
            assertEquals(!labels, app.preferences.getPreference(MainFrame.toolBarLabelsVisibleSetting));
            menuItem(app, "View", "ShowToolbarLabels").doClick();
            assertEquals(labels, exit.getText().length() > 0);
            return null;
        });
    }

    @Test
    public void exitSavesBoundsBarsAndDockLayoutForTheNextStart() throws Exception {
        final DockView measure = (DockView) showView(3);
        final DockTab summary = (DockTab) measure.subViews.get(0);
        final Rectangle before = onEdt(() -> app.getBounds());
        final int state = onEdt(() -> app.getExtendedState());
        final Rectangle moved = new Rectangle(40, 30, 900, 700);
        try {
            // The window is set to NORMAL first so the new bounds apply to a window that is not
            // maximized.
            onEdt(() -> { app.setExtendedState(Frame.NORMAL); app.setBounds(moved); return null; });
            // Waits until the window's savedBounds field equals the new bounds before anything is
            // saved.
            waitUntil(() -> moved.equals(app.savedBounds));
            onEdt(() -> {
                // Opening the dock menu for the summary tab and clicking Dock Top moves the tab to
                // the north side. clearSelectedPath closes the menu again.
                measure.dockPanelManager.showDockMenu(summary.tabInfo, new Point(5, 5));
                for (JMenuItem item : findAll(null, JMenuItem.class)) if ("Dock Top".equals(item.getText())) item.doClick();
                MenuSelectionManager.defaultManager().clearSelectedPath();
                measure.dockPanelManager.setDocked(summary.tabInfo, false);
                menuItem(app, "View", "ShowStatusbar").doClick();
                // the save steps of ZaldaVik.onExit before it ends the program
                app.saveSettings();
                measure.saveTabLayout();
                return null;
            });
            // A new PreferenceManager over the database's preferences reads what the save steps
            // stored.
            PreferenceManager next = new PreferenceManager(new PreferenceStore2(ServiceLocator.getDatabase().getPreferences()));
            assertEquals(moved, next.getPreference(MainFrame.boundsSetting));
            assertEquals(Boolean.FALSE, next.getPreference(MainFrame.maximizedSetting));
            assertEquals(Boolean.FALSE, next.getPreference(MainFrame.statusBarVisibleSetting));
            assertEquals(Boolean.FALSE, next.getPreference(summary.visibleSetting));
            assertEquals(DockSide.NORTH, next.getPreference(summary.locationSetting));
        } finally {
            onEdt(() -> {
                // Puts the tab back to the south side and docked, shows the status bar again and
                // restores the bounds and state. These are saved, so later starts begin from them.
                summary.tabInfo.location = DockSide.SOUTH;
                measure.dockPanelManager.setDocked(summary.tabInfo, true);
                measure.saveTabLayout();
                if (!app.statusBar.isVisible()) menuItem(app, "View", "ShowStatusbar").doClick();
                app.saveSettings();
                app.setBounds(before);
                app.setExtendedState(state);
                return null;
            });
        }
    }
}
