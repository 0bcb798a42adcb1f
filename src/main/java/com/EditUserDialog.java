/*
 * Edits a user profile in a dialog with a name field above four tabbed panels, working on a copy
 * so the caller's profile changes only after a successful OK. Switching tabs stops the panel being
 * left and starts the one chosen. On OK the input is validated and the panels write back their
 * values. A new profile is inserted only when the license is registered, and an existing one is
 * updated. Changed weight or metabolic rate is recorded for today, the original is overwritten
 * from the copy, and listeners are notified. Closing by either OK or close may show the
 * getting-started help once.
 */
package com;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.util.Date;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
public final class EditUserDialog extends OkCancelDialog {

    private JTextField nameField;
    private JTabbedPane tabbedPane;
    private UserProfile originalUser;
    public UserProfile user;
    private Component selectedPanel;

    public EstimatePanel detailsPanel;
    public DietPlanPanel dietPanel;
    private CalorieGoalPanel goalsPanel;
    private NotesPanel2 notesPanel;
    private UserDao userDao;

    public EditUserDialog(Dialog d, UserProfile user, String helpId) {
        super(d, helpId);
        initialize(user);
    }

    public EditUserDialog(Frame f, UserProfile user, String helpId) {
        super(f, helpId);
        initialize(user);
    }

    private void initialize(UserProfile userProfile) {
    	useAsDefaultButton((JButton) null);
        enableHelp("UserDialog",
            ServiceLocator.getMainFrame().getHelpBroker());
        minimumIsPreferred = true;
        // an id of -998 marks a user that has not been saved yet
        if (userProfile.id == -998) {
            setTitle("New User");
        }
        originalUser = userProfile;
        // Edits go into this copy; originalUser stays as the baseline for change detection until
        // onOK2 overwrites it with copyFrom, so a cancelled edit leaves the caller's profile
        // unchanged.
        user = new UserProfile(originalUser);

        userDao = ServiceLocator.getDatabase().getUser();
        buildUi();
    }

    private void buildUi() {
        // Order matters: widgets must exist before initTabs loads them and sets selectedPanel, and
        // the tab listener is attached only afterwards because its handler calls onStop on
        // selectedPanel.
        createWidgets();
        initTabs();
        layoutDialog();
        addTabListener();
    }

    private void createWidgets() {
        nameField = new JTextField(50);

        tabbedPane = new JTabbedPane();
        detailsPanel = new EstimatePanel(this);
        dietPanel = new DietPlanPanel(this);
        goalsPanel = new CalorieGoalPanel(this);
        notesPanel = new NotesPanel2(this);

        tabbedPane.addTab("Details", detailsPanel);
        tabbedPane.addTab("Diet Plan", dietPanel);
        tabbedPane.addTab("Goals", goalsPanel);
        tabbedPane.addTab("Notes", notesPanel);
    }

    private void initTabs() {
        loadFields();
        // The first selected tab is started here because the change listener reacts only to later
        // switches. Every tab component must implement RefreshableView, or this cast fails.
        selectedPanel = tabbedPane.getSelectedComponent();
        ((RefreshableView)selectedPanel).onStart();
    }

    private void layoutDialog() {
        FormPanel p = new FormPanel();
        p.addLabel("Name:");
        p.addComponent(nameField, new GridConstraints().
                withFill(GridBagConstraints.HORIZONTAL));
        p.nextRow();
        p.addComponent(tabbedPane, new GridConstraints().
                withGridWidth(2).withFill(GridBagConstraints.BOTH).
                    withWeight(1, 1));
        centerPanel.add(p);
        pack();
        centerOnShow = true;
    }

    private void addTabListener() {
        tabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                ((RefreshableView)selectedPanel).onStop();
                selectedPanel = tabbedPane.getSelectedComponent();
                ((RefreshableView)selectedPanel).onStart();
            }
        });
    }

    private void loadFields() {
        nameField.setText(user.name);
        detailsPanel.populateFromProfile();
        dietPanel.populateFields();
        goalsPanel.loadFromProfile();
        notesPanel.loadText();
    }

    private boolean validateInput() {
        boolean result = true;
        String userName = nameField.getText().trim();
        if (userName.length() == 0) {
            ChartUtils.showWarning(this, "Name must be entered");
            nameField.requestFocusInWindow();
            result = false;
        }
        // The duplicate-name lookup runs only for unsaved users or when the name changed, so an
        // existing user keeping its own name is not reported as a clash.
        if (result &&
            (user.id == -998 ||
                    !userName.equals(originalUser.name))) {
            if (ServiceLocator.getDatabase().getUser().existsByName(
                userName)) {
                ChartUtils.showWarning(this, "Name already exists");
                nameField.requestFocusInWindow();
                result = false;
            }
        }
        // The trimmed name is stored in the copy whether or not the checks above passed.
        user.name = userName;
        // Each panel collects its values only if every earlier step succeeded, so processing stops
        // at the first panel that reports a failure.
        if (result) {
            result = detailsPanel.validateAndCollect();
        }
        if (result) {
            result = dietPanel.saveToRecord();
        }
        if (result) {
            result = goalsPanel.saveToProfile();
        }
        if (result) {
            result = notesPanel.saveText();
        }
        return result;
    }

    public void onOK2() {
        boolean ok = validateInput();
        if (ok) {
            // An existing user that equals the original is not written, but the dialog still
            // closes through super.onOK2.
            if (user.id == -998 || !user.equals(originalUser)) {
                if (user.id == -998) {
                	if (ServiceLocator.getMainFrame().getLicense().registered) {
                        userDao.insert(user);
	                } else {
	                	ChartUtils.showError(this, 
	                	"Cannot create extra users in trial version.");
	                	// Returning here leaves the dialog open with nothing saved.
	                	return;
	                }
                } else {
                    userDao.update(user);
                }
                // recordHistory compares originalUser with user, so it must run before copyFrom
                // overwrites the original.
                recordHistory();
                originalUser.copyFrom(user);
                // When the edited user is the one the day controller is showing, its profile is
                // reloaded so the change is visible.
                if (user.id == ServiceLocator.getDayController().getProfileId()) {
                    ServiceLocator.getDayController().reloadProfile();
                }
                ServiceLocator.getListenerRegistry().notifyListeners(
                    new ObjectHolder(this, originalUser));
            }
            super.onOK2();
            showGettingStartedOnce();
        }
    }

    public void closeDialog() {
    	super.closeDialog();
        showGettingStartedOnce();
    }

    private static void showGettingStartedOnce() {
        // The preference must hold a Boolean. While it is false, the GettingStarted help opens and
        // the flag is set to true, so later calls do nothing.
        Boolean shown = (Boolean)ServiceLocator.getPreferenceManager().
        	getPreference(DefaultSettings.foodViewInformationShown);
        if (!shown.booleanValue()) {
            ServiceLocator.getMainFrame().showHelp2(
            	"GettingStarted");
            ServiceLocator.getPreferenceManager().setPreference(
            	DefaultSettings.foodViewInformationShown, Boolean.TRUE);
        }
    }

    private void recordHistory() {
        // Put the saved values into the current diary date
        Date today = DateUtils.startOfDay(new Date());
        DailyJournal current = ServiceLocator.getDayController().getDay();
        // If the controller's loaded day already belongs to this user and is today, that day is
        // updated in memory and listeners are told of each new value. Otherwise today's day is
        // fetched or created through the database.
        if (current.userId == user.id &&
            DateUtils.isSameDay(current.date, today)) {
            if (originalUser.weight != user.weight ||
                !originalUser.weightUnit.equals(user.weightUnit)) {
                // The weight quantity takes the unit's name, so a change of unit alone, such as
                // from pound to kilogram at the same number, also records a value.
                Quantity m = new Quantity(1,
                    user.weight, user.weightUnit.name);
                current.putMeasurement(m);
                ServiceLocator.getListenerRegistry().notifyListeners(
                    new DatedEvent(this, current.userId, current.date,
                        1, m));
            }
            if (originalUser.metabolicRate != user.metabolicRate) {
                MeasurementUnit cal =
                    ServiceLocator.getDatabase().getMeasurement().findById(
                            2);
                Quantity m = new Quantity(2,
                    user.metabolicRate, cal.getDisplayUnit());
                current.putMeasurement(m);
                ServiceLocator.getListenerRegistry().notifyListeners(
                    new DatedEvent(this, current.userId, current.date,
                        1, m));
            }
        }
        else {
            DailyJournal day = ServiceLocator.getDatabase().getDay().
                getDay(user.id, today);
            // No stored day exists for today yet, so a new one is started for this user.
            if (day == null) {
                day = new DailyJournal(user.id, today);
            }
            boolean save = false;
            if (originalUser.weight != user.weight ||
                !originalUser.weightUnit.equals(user.weightUnit)) {
                Quantity value = new Quantity(1,
                    user.weight, user.weightUnit.name);
                day.putMeasurement(value);
                save = true;
            }
            if (originalUser.metabolicRate != user.metabolicRate) {
                MeasurementUnit cal =
                    ServiceLocator.getDatabase().getMeasurement().findById(
                            2);
                Quantity value = new Quantity(2,
                        user.metabolicRate, cal.getDisplayUnit());
                day.putMeasurement(value);
                save = true;
            }
            // A day is written only when weight, its unit or the metabolic rate actually changed.
            if (save) {
                ServiceLocator.getDatabase().getDay().save(day);
            }
        }
    }

    private static final Logger logger = Logger.getLogger(
        EditUserDialog.class.getName());

}
