/*
 * Base panel for dockable views: initialize() wires the view to the service locator, its own undo
 * manager, the main frame's change notifications and the event registry. It then builds a
 * DockManager whose center content and dock tabs subclasses supply through createCenterPanel and
 * addDockTab, and lays the manager's panel out as the whole view. Each tab is kept as a DockTab so
 * saveTabLayout can persist its layout. Undo and redo actions, fonts and colors read from the
 * settings, and a list of ChangeListeners are shared with subclasses.
 */
package com.zaldavik.view;

import com.DayLoadedEvent;
import com.PreferenceManager;
import com.SimpleEdit;
import com.DockManager;
import com.DayController;
import com.ChangeHandler;
import com.EventHandler;
import com.DayLoadingEvent;
import com.DefaultSettings;
import com.ServiceLocator;
import com.TabInfo;
import com.ChartUtils;
import com.UndoManager;
import com.DockSide;
import com.ObjectHolder2;
import com.LocalizedAction;
import com.ListenerRegistry;
import com.zaldavik.ZaldaVik;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.sourceforge.retroweaver.runtime.java.lang.Class_;

public abstract class DockView extends JPanel implements IView, EventHandler, ChangeHandler {
    public static Logger logger = Logger.getLogger(com.zaldavik.view.DockView.class.getName());
    public DayController dietManager;
    public PreferenceManager settings;
    public UndoManager undoManager;
    public DockManager dockPanelManager;
    public JMenu editMenu;
    public LocalizedAction undoItem;
    public LocalizedAction redoItem;
    public Color foregroundColor;
    public Color selectionColor;
    public Color lineColor;
    public Color highlightColor;
    public Color alternateColor;
    public Font font;
    public String decimalFormat;
    public String viewName;
    /**
     * Holds the DockTab objects added by addDockTab; saveTabLayout casts each entry to DockTab.
     */
    public List subViews;

    public List changeListeners;

    public DockView(String viewName) {
        // Used until loadSettings replaces it with ChartUtils.currentDecimalFormat().
        this.decimalFormat = "%.1f";
        this.viewName = viewName;
        this.subViews = new ArrayList();
        this.changeListeners = new ArrayList();
    }

    public final JComponent asComponent() {
        return this;
    }

    public final TabInfo addDockTab(JComponent component, JTabbedPane pane, String title, String iconName, String key,
            DockSide position, int size, boolean visible, boolean closable) {
        DockTab tab = new DockTab(this, component, pane, title, iconName, key, position, size, visible, closable);
        // Kept here so saveTabLayout can later write this tab's state back.
        this.subViews.add(tab);
        this.dockPanelManager.addItem(tab.tabInfo);
        return tab.tabInfo;
    }

    public void initialize() {
        logger.log(Level.FINE, (String) null);
        this.dietManager = ServiceLocator.getDayController();
        this.settings = ServiceLocator.getPreferenceManager();

        // The undo manager has to exist before it is handed to the main frame below.
        this.undoManager = new UndoManager();

        ((ZaldaVik)ServiceLocator.getMainFrame()).registerListener(Class_.getSimpleName(getClass()), this.undoManager);

        // Change notifications can arrive from here on, before createUndoRedoItems runs; the null
        // check on undoItem in updateUndoRedoState covers that gap.
        ServiceLocator.getMainFrame().addChangeObserver(this);

        ListenerRegistry registry = ServiceLocator.getListenerRegistry();
        registry.register(this, DayLoadingEvent.class);
        registry = ServiceLocator.getListenerRegistry();
        registry.register(this, DayLoadedEvent.class);
        registry = ServiceLocator.getListenerRegistry();
        registry.register(this, SimpleEdit.class);
        // The manager is created before createUndoRedoItems and createCenterPanel because a
        // subclass createCenterPanel calls addDockTab, which adds to this manager; rebuild runs
        // only once content and tabs are set.
        this.dockPanelManager = new DockManager(null);
        this.dockPanelManager.fixedLocation = DockSide.SOUTH;
        createUndoRedoItems();
        createCenterPanel();
        this.dockPanelManager.rebuild();

        setLayout(new BorderLayout());
        add(this.dockPanelManager.panel);
    }

    public void createCenterPanel() {
        // Placeholder content, used only when a subclass does not override createCenterPanel.
        this.dockPanelManager.content = new JLabel("replace me with viewDockPanelManager.setCenterPanel(...)");
    }

    public void loadSettings() {
        this.font = (Font)this.settings.getPreference(DefaultSettings.textFont);
        this.foregroundColor = (Color)this.settings.getPreference(DefaultSettings.viewBackgroundColor);
        this.selectionColor = (Color)this.settings.getPreference(DefaultSettings.textBackgroundColor);
        this.lineColor = (Color)this.settings.getPreference(DefaultSettings.textColor);
        this.highlightColor = (Color)this.settings.getPreference(DefaultSettings.editColor);
        this.alternateColor = (Color)this.settings.getPreference(DefaultSettings.dataColor);

        this.decimalFormat = ChartUtils.currentDecimalFormat();
    }

    public void createUndoRedoItems() {
        this.undoItem = new LocalizedAction("Undo") {
            public final void actionPerformed(ActionEvent event) {
                undo();
            }
        };
        this.redoItem = new LocalizedAction("Redo") {
            public final void actionPerformed(ActionEvent event) {
                redo();
            }
        };
    }

    public void updateUndoRedoState() {
        // Returns early while hidden or before createUndoRedoItems has assigned undoItem.
        if ((!isVisible()) || (this.undoItem == null)) {
            return;
        }
        this.undoItem.setEnabled(this.undoManager.canUndo());
        this.redoItem.setEnabled(this.undoManager.canRedo());
    }

    public void handleEvent(ObjectHolder2 event) {
        logger.log(Level.FINEST, "{0}", event);
        // Only SimpleEdit is acted on here; DayLoadingEvent and DayLoadedEvent, also registered in
        // initialize, are left to subclass overrides that call this method first.
        if ((event instanceof SimpleEdit)) {
            loadSettings();
            repaint();
        }
    }

    public void onActivate() {
    }

    public void flushChanges() {
        ServiceLocator.getDayController().saveDay();
    }

    public void undo() {
        try {
            // Exceptions from the undo manager are printed, not rethrown, so the action's
            // actionPerformed returns normally; redo does the same.
            this.undoManager.undo();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void redo() {
        try {
            this.undoManager.redo();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void stateChanged2(ChangeEvent event) {
        if (isVisible())
            updateUndoRedoState();
    }

    public void saveTabLayout() {
        // Tabs are saved in the order addDockTab added them.
        for (DockTab tab : (List<DockTab>) this.subViews)
            tab.save();
    }

    public final void addChangeListener(ChangeListener listener) {
        this.changeListeners.add(listener);
    }

    public final void fireChangeEvent() {
        // A new ChangeEvent with this view as source goes to each listener in registration order;
        // a listener added twice is called twice.
        for (ChangeListener listener : (List<ChangeListener>) this.changeListeners)
            listener.stateChanged(new ChangeEvent(this));
    }

    public int getDefaultTab() {
        return 0;
    }

    public abstract String getViewId();
}
