/*
 * Modal dialog that builds exercise favorites and usage counts from diary history, or clears them.
 * Both load actions count exercise use in the diary over the last N days, where N comes from a
 * spinner. Favorites keep only items above a minimum count, while usage replaces the whole usage
 * store with the counts. Each completed load or confirmed clear notifies the listener registry
 * with a SimpleEntry naming this dialog.
 */
package com;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

public final class ManageExerciseFavoritesDialog extends CloseHelpDialog
{
	private DiaryDao usageStore;
	private NamedItemDao favoriteStore;
	private RefCountCache usageRecordStore;
	private FormPanel favoritesPanel;
	private JButton clearFavoritesButton;
	private JButton clearUsageButton;
	private JButton loadFavoritesButton;
	private JButton loadUsageButton;
	private JSpinner favoriteDaysSpinner;
	private JSpinner minUsageSpinner;
	private JSpinner usageDaysSpinner;
	private static final Class loggerClass = ManageExerciseFavoritesDialog.class;

	public ManageExerciseFavoritesDialog( final Frame frame ) {
		super( frame, "Manage Favorites", true );
		setResizable( false );
		DayController fileManager = ServiceLocator.getDayController();
		// The open day is saved first, before any diary query this dialog runs.
		fileManager.saveDay();
		usageStore = ServiceLocator.getDatabase().getDay();
		favoriteStore = ServiceLocator.getDatabase().getExerciseFavorites();
		usageRecordStore = ServiceLocator.getDatabase().getExerciseUsage();
		initialize();
	}
	
	// setup the entire dialog
	private void initialize() {
		enableHelp( "ManageExerciseFavoritesDialog", ServiceLocator.getMainFrame().getHelpBroker() );
		// Order matters here: layout and wiring both use the controls created here and would hit
		// null fields if run first.
		createControls();
		layoutControls();
		wireActions();
	}

	// create all the UI controls
	private void createControls() {
		clearFavoritesButton = new JButton( "Clear" );
		clearUsageButton = new JButton( "Clear" );
		loadFavoritesButton = new JButton( "Load" );
		loadUsageButton = new JButton( "Load" );
		// Spinner models take value, minimum, maximum and step. Favorites look back 60 days,
		// minimum usage is 3, usage looks back 365 days, and every spinner stays between 1 and
		// 9999.
		favoriteDaysSpinner = new JSpinner( new SpinnerNumberModel( 60, 1, 9999, 10 ) );
		minUsageSpinner = new JSpinner( new SpinnerNumberModel( 3, 1, 9999, 1 ) );
		usageDaysSpinner = new JSpinner( new SpinnerNumberModel( 365, 1, 9999, 10 ) );
	}

	// layout the controls on the dialog
	private void layoutControls() {
		FormPanel panel = new FormPanel();
		GridConstraints constraints;
		constraints = new GridConstraints().withFill( GridBagConstraints.BOTH ).withWeight( 1, 1 );
		// Each section opened here must be closed below, and each titled group nests a spinner row
		// and a button row.
		panel.openSection( constraints ).setBorder( new TitledBorder( "Favorites" ) );
		constraints = new GridConstraints().withFill( GridBagConstraints.HORIZONTAL ).withWeightX( 1 );
		panel.openSection( constraints );
		panel.addLabel( "Load from last:" );
		panel.add( favoriteDaysSpinner );
		panel.addLabel( "days" );
		panel.nextRow();
		panel.addLabel( "Where usage greater than:" );
		panel.add( minUsageSpinner );
		panel.addLabel( "times" );
		// The trailing fill takes up spare width so the spinner row stays packed to the left.
		panel.addFill( 1.0, 0.0 );
		panel.closeSection();
		panel.nextRow();
		constraints = new GridConstraints().withFill( GridBagConstraints.HORIZONTAL );
		panel.openSection( constraints );
		// The leading fill pushes the Load and Clear buttons to the right edge.
		panel.addFill( 1.0, 0.0 );
		panel.add( loadFavoritesButton );
		panel.add( clearFavoritesButton );
		panel.closeSection();
		panel.closeSection();
		panel.nextRow();
		constraints = new GridConstraints().withFill( GridBagConstraints.BOTH ).withWeight( 1, 1 );
		panel.openSection( constraints ).setBorder( new TitledBorder( "Usage" ) );
		constraints = new GridConstraints().withFill( GridBagConstraints.HORIZONTAL ).withWeightX( 1 );
		panel.openSection( constraints );
		panel.addLabel( "Load from last:" );
		panel.add( usageDaysSpinner );
		panel.addLabel( "days" );
		panel.addFill( 1.0, 0.0 );
		panel.closeSection();
		panel.nextRow();
		constraints = new GridConstraints().withFill( GridBagConstraints.HORIZONTAL );
		panel.openSection( constraints );
		panel.addFill( 1.0, 0.0 );
		panel.add( loadUsageButton );
		panel.add( clearUsageButton );
		panel.closeSection();
		panel.closeSection();
		favoritesPanel = panel;
		centerOnShow = true;
		contentPanel.add( favoritesPanel );
		pack();
	}

	// wire the button actions
	private void wireActions() {
		clearFavoritesButton.addActionListener( new ActionListener() {
			public final void actionPerformed( final ActionEvent event ) {
				// clearFavorites asks for confirmation and then calls clearAll.
				clearFavorites();
			}
		});
		clearUsageButton.addActionListener( new ActionListener() {
			public final void actionPerformed( final ActionEvent event ) {
				clearUsage();
			}
		});
		loadFavoritesButton.addActionListener( new ActionListener() {
			public final void actionPerformed( final ActionEvent event ) {
				loadFavorites();
			}
		});
		loadUsageButton.addActionListener( new ActionListener() {
			public final void actionPerformed( final ActionEvent event ) {
				loadUsage();
			}
		});
	}

	// clear all exercise favorites after confirmation
	public final void clearFavorites() {
		// Nothing is deleted or announced unless the user confirms.
		if ( ChartUtils.confirm( this, "Confirm delete of all exercise favorites" ) )	{
			favoriteStore.clearAll();
			ListenerRegistry notifier = ServiceLocator.getListenerRegistry();
			SimpleEntry entry = new SimpleEntry( this );
			notifier.notifyListeners( entry );
		}
	}

	// clear the usage database
	public final void clearUsage() {
		// Only the usage store is cleared, and favorites are left as they are.
		if ( ChartUtils.confirm( this, "Confirm delete of all exercise usage information" ) ) {
			usageRecordStore.clearAll();
			ListenerRegistry notifier = ServiceLocator.getListenerRegistry();
			SimpleEntry entry = new SimpleEntry( this );
			notifier.notifyListeners( entry );
		}
	}

	// load the favorites database
	public final void loadFavorites() {
		try {
			// The finally block resets the wait cursor even if counting or adding fails, but the
			// notification below runs only when loading succeeded.
			setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
			int nDays = ( (Number)favoriteDaysSpinner.getValue() ).intValue();
			int minUsage = ( (Number)minUsageSpinner.getValue() ).intValue();
			Calendar cal = Calendar.getInstance();
			Date endDate = cal.getTime();
			// The window runs from now back nDays calendar days, so with the default of 60 it
			// covers the last 60 days up to this moment.
			cal.add( Calendar.DAY_OF_MONTH, -1 * nDays );
			Date startDate = cal.getTime();
			// Keys are exercise ids and values are SortableItem, whose count is the usage count.
			Map countMap = usageStore.exerciseCounts( startDate, endDate );
			Iterator index = countMap.keySet().iterator();
			while( index.hasNext() ) {
				Integer refCount = (Integer) index.next();
				SortableItem item = (SortableItem) countMap.get( refCount );
				// Keeps items used more than minUsage times, so with 3 an item used exactly 3 times
				// is not added.
				if ( item.count > minUsage ) {
					favoriteStore.addItem( item );
				}
			}
		} finally {
			setCursor( Cursor.getDefaultCursor() );
		}
		ListenerRegistry notifier = ServiceLocator.getListenerRegistry();
		SimpleEntry entry = new SimpleEntry( this );
		notifier.notifyListeners( entry );
	}

	// load the usage database
	public final void loadUsage() {
		try {
			setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
			int nDays = ( (Number)usageDaysSpinner.getValue() ).intValue();
			Calendar cal = Calendar.getInstance();
			Date endDate = cal.getTime();
			cal.add( Calendar.DAY_OF_MONTH, -1 * nDays );
			Date startDate = cal.getTime();
			// Counts are read before the usage store is cleared, so a failing query leaves the
			// existing usage intact.
			Map countMap = usageStore.exerciseCounts( startDate, endDate );
			usageRecordStore.clearAll();
			Iterator index = countMap.keySet().iterator();
			while( index.hasNext() ) {
				int refCount = ( (Integer)index.next() ).intValue();
				SortableItem item = (SortableItem) countMap.get( Integer.valueOf( refCount ) );
				// Each exercise id gets its count from the diary, and ids with no use in the
				// window end up with no entry after the clear.
				usageRecordStore.setCount(refCount, item.count);
			}
		} finally {
			setCursor( Cursor.getDefaultCursor() );
		}
		ListenerRegistry notifier = ServiceLocator.getListenerRegistry();
		SimpleEntry entry = new SimpleEntry( this );
		notifier.notifyListeners( entry );
	}	

	static {
		Logger.getLogger( loggerClass.getName() );
	}
}
