package com;

import com.mulberrysoft.application.OSXInterface;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;

import net.sourceforge.retroweaver.runtime.java.util.Arrays_;

/**
 * Main application window. Subclasses customise it by overriding the hooks onStartup, initLicense,
 * initMenuBar, registerActions, onContextHelp, getSplashSubtitle, onPreferences and onExit.
 * start() must be called on the event thread to build and show it.
 */
public class MainFrame extends JFrame implements OSXInterface
{
	private static Logger logger = Logger.getLogger(MainFrame.class.getName());

	public String appDataDirectory;

	/**
	 * Persisted settings, each a key, a default and a value type. Bounds default to null, which
	 * start() reads as a first run.
	 */
	public static TypedValue boundsSetting = new TypedValue("MainFrameRectangle", null, Rectangle.class);
	public static TypedValue maximizedSetting = new TypedValue("MainFrameMaximized", net.sourceforge.retroweaver.runtime.java.lang.Boolean_.valueOf(true), Boolean.class);
	public static TypedValue loggingLevelSetting = new TypedValue("LoggingLevel", "INFO", String.class);
	public static TypedValue statusBarVisibleSetting = new TypedValue("StatusBarVisible", new Boolean(true), Boolean.class);
	public static TypedValue toolBarVisibleSetting = new TypedValue("ToolBarVisible", new Boolean(true), Boolean.class);
	public static TypedValue toolBarLabelsVisibleSetting = new TypedValue("ToolBarLabelsVisible", new Boolean(false), Boolean.class);

	public SplashWindow splash;

	public HelpSet helpSet;
	public HelpBroker helpBroker;
	public boolean helpLoaded;

	public Timer idleTimer;
	public long lastKeyTime;

	public EventListenerList listenerList;

	public PreferenceManager preferences;

	public TrialLicense license;

	public JPanel rootPanel;

	public JPanel centerPanel;

	public LabelPanel statusBar;

	public JToolBar toolBar;

	public Set addedMenus;

	public Set addedMenuItems;

	public Set addedToolBarComponents;

	public FileHandler logFileHandler;

	public Rectangle savedBounds;

	public Map actions;

	private static FileLock instanceLock;

	public final String getAppDataDirectory()
	{
		return this.appDataDirectory;
	}

	/**
	 * The order matters. Logging is set up before anything logs, and the data directory before the
	 * log file inside it. The license is set before the splash. Preferences are created by
	 * initMenuBar before they are read. Bounds are restored before the frame is shown, and the
	 * idle timer starts after it.
	 */
	public final void start()
	{
		System.out.println(AppInfo.getInstance().toString());

		// Initialize the logging
		Logger comLogger = Logger.getLogger("com");
		Level logLevel = Level.INFO;
		// A LogLevel system property wins over the saved preference. Level.parse throws
		// IllegalArgumentException for an unknown name, which aborts start().
		String logLevelText = System.getProperty("LogLevel");
		if (logLevelText != null)
			logLevel = Level.parse(logLevelText);
			
		comLogger.setLevel(logLevel);

		Formatter formatter = new SimpleFormatter();

		// Only a case-insensitive "true" selects LogFormatter; any other value keeps
		// SimpleFormatter.
		if ((System.getProperty("UseLogFormatter") != null) && System.getProperty("UseLogFormatter").toUpperCase().equals("TRUE"))
			formatter = new LogFormatter();

		if ((System.getProperty("LogToConsole") != null) && System.getProperty("LogToConsole").toUpperCase().equals("TRUE"))
		{
			// Log to the console
			ConsoleHandler consoleHandler = new ConsoleHandler();
			// The handler passes everything; filtering is done by the level of the "com" logger.
			consoleHandler.setLevel(Level.ALL);
			consoleHandler.setFormatter(formatter);
			comLogger.addHandler(consoleHandler);
		}

		this.actions = new HashMap();

		// Determine path to application data directory
		String appId = AppInfo.getAppId();
		// Example: appId "X" gives <home>/Application Data/X, or <home>/Library/Application
		// Support/X on Mac OS.
		String dirName = System.getProperty("user.home") + System.getProperty("file.separator") + "Application Data" + System.getProperty("file.separator") + appId;
		if (AppUtils.isMacOs())
			dirName = System.getProperty("user.home") + System.getProperty("file.separator") + "Library" + System.getProperty("file.separator") + "Application Support" + System.getProperty("file.separator") + appId;

		this.appDataDirectory = dirName;

		// Create the application data directory
		try
		{
			File appDataDir = new File(appDataDirectory);
			if (!appDataDir.exists())
				appDataDir.mkdirs();
		}
		catch (Exception e)
		{
			// Cannot create application data directory
			e.printStackTrace(System.err);
			MainFrame.logger.log(Level.WARNING, "Error creating application directory at user home: " + this.appDataDirectory, e);

			// If an exception is thrown here, start() stops and the frame is never shown.
			return;
		}

		// Open a log file
		try
		{
			String logFileName = this.appDataDirectory + System.getProperty("file.separator") + "java.log";
			// A single log file of about 50000 bytes. With a count of 1, rotation restarts the
			// same file instead of keeping older ones.
			this.logFileHandler = new FileHandler(logFileName, 50000, 1);
			this.logFileHandler.setFormatter(formatter);
			this.logFileHandler.setLevel(Level.ALL);
			comLogger.addHandler(this.logFileHandler);

		}
		catch (Exception e1)
		{
			e1.printStackTrace(System.err);
			MainFrame.logger.log(Level.WARNING, "Error creating java log file", e1);
		}

		MainFrame.logger.log(Level.FINE, AppInfo.getInstance().toString());

		// Get the application name
		setTitle(AppInfo.getProductName());

		// Initialize the license
		initLicense();


		// initLicense has already run, so this.license is set. paintSplash skips the license lines
		// while it is null.
		this.splash = new SplashWindow("/resources/images/splash.png", this, false);

		// Switch from Metal to the system look and feel when the system one is the Windows look and feel
		try
		{
			String currentLookAndFeel = UIManager.getLookAndFeel().getClass().getName();
			// Only switches when the current look and feel is Metal and the system one is Windows.
			// Elsewhere the current one is kept.
			if (currentLookAndFeel.equals("javax.swing.plaf.metal.MetalLookAndFeel") && UIManager.getSystemLookAndFeelClassName().equals("com.sun.java.swing.plaf.windows.WindowsLookAndFeel"))
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

			currentLookAndFeel = UIManager.getLookAndFeel().getClass().getName();
			MainFrame.logger.log(Level.FINE, "System look and feel: " + UIManager.getSystemLookAndFeelClassName());
			MainFrame.logger.log(Level.FINE, "Using look and feel: " + currentLookAndFeel);
		}
		catch (Exception e)
		{
			MainFrame.logger.log(Level.WARNING, "Error loading system look and feel", e);
		}

		// Disable F6 and F8 keys from rotating split pane divider positions
		InputMap inputMap = (InputMap) UIManager.get("SplitPane.ancestorInputMap");

		KeyStroke f6 = KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0);
		KeyStroke f8 = KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0);

		// Discard the mapping for F6 and F8
		inputMap.remove(f6);
		inputMap.remove(f8);

		// Set the icon
		this.setIconImage(((ImageIcon) IconCache.getInstance().getIcon("/resources/images/icon.png")).getImage());

		// Window closing is handled by onExit()
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		if (AppUtils.isMacOs())
			registerMacOSXAdapter();

		this.addWindowListener(new WindowAdapter()
		{
			public final void windowClosing(WindowEvent e)
			{
				onExit();
			}
		});

		// Capturing on every move and resize keeps savedBounds at the last unmaximized geometry.
		this.addComponentListener(new ComponentListener()
		{
			public final void componentHidden(ComponentEvent e)
			{
				MainFrame.this.captureBounds();
			}

			public final void componentMoved(ComponentEvent e)
			{
				MainFrame.this.captureBounds();
			}

			public final void componentResized(ComponentEvent e)
			{
				MainFrame.this.captureBounds();
			}

			public final void componentShown(ComponentEvent e)
			{
			}
		});

		this.listenerList = new EventListenerList();

		// Define the main outline of the GUI
		this.rootPanel = new JPanel();
		this.rootPanel.setLayout(new BorderLayout());
		this.getContentPane().add(this.rootPanel, BorderLayout.CENTER);

		this.centerPanel = new JPanel();
		this.centerPanel.setLayout(new BorderLayout());
		this.rootPanel.add(this.centerPanel, BorderLayout.CENTER);

		// Create the status bar
		this.statusBar = new LabelPanel();

		// Create the toolbar

		this.toolBar = new JToolBar();
		this.toolBar.setRollover(true);

		if (AppUtils.isMacOs())
			this.toolBar.setFloatable(false);


		this.addedMenus = new HashSet();
		this.addedMenuItems = new HashSet();
		this.addedToolBarComponents = new HashSet();

		// Add the menu bar
		initMenuBar();

		// Without a log level system property, use the saved log level
		if (logLevelText == null)
		{
			logLevelText = (String) this.preferences.getPreference(MainFrame.loggingLevelSetting);
			if (logLevelText != null)
				this.setLogLevel(Level.parse(logLevelText));
		}

		// The casts assume the stored values are Booleans; both settings default to true.
		this.statusBar.setVisible(((Boolean) this.preferences.getPreference(MainFrame.statusBarVisibleSetting)).booleanValue());
		this.toolBar.setVisible(((Boolean) this.preferences.getPreference(toolBarVisibleSetting)).booleanValue());

		// Restore the window bounds if they were saved earlier
		Rectangle savedBounds = (Rectangle) this.preferences.getPreference(MainFrame.boundsSetting);
		// First run: 800x600, centred on the screen.
		if (savedBounds == null)
		{
			// Default bounds on first startup
			setSize(800, 600);
			AppUtils.centerWindow(this);
		}
		else
			setBounds(savedBounds);

		// Stays null on a first run until the frame is moved or resized; saveSettings writes no
		// bounds while it is null.
		this.savedBounds = savedBounds;

		boolean maximized = ((Boolean) this.preferences.getPreference(maximizedSetting)).booleanValue();
		// Maximizing after setBounds keeps the saved bounds as the size to restore to.
		if (maximized)
			maximize();

		// The expired trial gets one chance to register. If it is still expired afterwards, onExit
		// ends the JVM, so setVisible is never reached.
		if (this.license.trialExpired)
			this.onRegister();

		if (this.license.trialExpired)
		{
			MainFrame.logger.log(Level.SEVERE, "Trial Expired");
			this.onExit();
		}

		// Finally, show the MainFrame
		setVisible(true);

		// Record the time of every key event so idle time can be measured.
		// The event is passed on so the default handler can process it.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher()
		{
			public final boolean dispatchKeyEvent(KeyEvent e)
			{
				MainFrame.this.lastKeyTime = System.currentTimeMillis();
				// Returning false lets the key event continue through normal dispatch.
				return false;
			}
		});

		// Create a timer that periodically checks for idle time.
		// It is started after the frame has been made visible.
		this.idleTimer = new Timer(100, new ActionListener()
		{
			public final void actionPerformed(ActionEvent e)
			{
				MainFrame.this.checkIdle();
			}
		});

		this.idleTimer.start();

		// Do stuff after the window opens
		this.onStartup();
	}

	/**
	 * Hook run after the frame is visible and the idle timer has started.
	 */
	public void onStartup()
	{
	}

	/**
	 * Keyed by ACTION_COMMAND_KEY. Registering the same command again replaces the earlier action.
	 */
	public final void registerAction(Action action)
	{
		this.actions.put((String) action.getValue(Action.ACTION_COMMAND_KEY), action);
	}

	/**
	 * Returns null for a command that was never registered.
	 */
	public final Action getAction(String actionCommand)
	{
		Action action = (Action) this.actions.get(actionCommand);
		return action;
	}



	/**
	 * Registers the standard actions under the command names that getAction looks up.
	 */
	public void registerActions()
	{
		this.registerAction(new NamedAction("Exit")
		{
			public final void actionPerformed(ActionEvent e)
			{
				onExit();
			}
		});

		this.registerAction(new NamedAction("Save")
		{
			public final void actionPerformed(ActionEvent e)
			{
				MainFrame.save();
			}
		});

		this.registerAction(new NamedAction("Refresh")
		{
			public final void actionPerformed(ActionEvent e)
			{
				MainFrame.refresh();
			}
		});

		this.registerAction(new NamedAction("ContextHelp")
		{
			public final void actionPerformed(ActionEvent e)
			{
				onContextHelp();
			}
		});

		this.registerAction(new NamedAction("HelpContents")
		{
			public final void actionPerformed(ActionEvent e)
			{
				onHelpContents();
			}
		});

		this.registerAction(new NamedAction("About")
		{
			public final void actionPerformed(ActionEvent e)
			{
				MainFrame.this.onAbout();
			}
		});

		this.registerAction(new NamedAction("Register")
		{
			// Queried on every call, so the action follows the license's registered flag.
			public final boolean isEnabled()
			{
				return (!MainFrame.this.license.registered);
			}

			public final void actionPerformed(ActionEvent e)
			{
				MainFrame.this.onRegister();
			}
		});

		this.registerAction(new NamedAction("Support")
		{
			public final void actionPerformed(ActionEvent e)
			{
				MainFrame.this.onSupport();
			}
		});

		this.registerAction(new NamedAction("ShowToolbar")
		{
			public final void actionPerformed(ActionEvent e)
			{
				MainFrame.this.toggleToolBar();
			}
		});

		this.registerAction(new NamedAction("ShowStatusbar")
		{
			public final void actionPerformed(ActionEvent e)
			{
				MainFrame.this.toggleStatusBar();
			}
		});

		this.registerAction(new NamedAction("HideAdded")
		{
			public final void actionPerformed(ActionEvent e)
			{
				MainFrame.this.removeAddedItems();
			}
		});

		this.registerAction(new NamedAction("ShowToolbarLabels")
		{
			public final void actionPerformed(ActionEvent e)
			{
				// Flips the stored preference rather than the current button text, and saves the
				// new value.
				boolean preserveVisible = ((Boolean) MainFrame.this.preferences.getPreference(toolBarLabelsVisibleSetting)).booleanValue();

				boolean labelsVisible = !preserveVisible;

				MainFrame.this.setToolBarLabelsVisible(labelsVisible);
				MainFrame.this.preferences.setPreference(toolBarLabelsVisibleSetting, net.sourceforge.retroweaver.runtime.java.lang.Boolean_.valueOf(labelsVisible));
			}
		});

	}



	public final void captureBounds()
	{
		// The bounds are always captured relative to the screen.
		boolean maximized = (this.getExtendedState() & (Frame.MAXIMIZED_HORIZ | Frame.MAXIMIZED_VERT)) != 0;

		// If the Main Frame is maximized, we do not capture the Bounds
		if (!maximized)
			this.savedBounds = this.getBounds();
	}

	/**
	 * Example: last key at 1000 ms, now 1350 ms gives 350 > 300, so ticks fire. They repeat every
	 * timer tick until the next key.
	 */
	public final void checkIdle()
	{
		long idleTime = System.currentTimeMillis() - this.lastKeyTime;

		boolean fireEvent = idleTime > 300;

		if (fireEvent)
			this.fireIdleTicks();
	}

	/**
	 * tryLock returns null when another process holds the lock. An overlapping lock in this JVM
	 * also counts as not acquired; any other error is logged and startup continues.
	 */
	public final void checkSingleInstance()
	{
		MainFrame.logger.log(Level.FINE, (String) null);

		boolean lockAcquired = false;
		try
		{
			// The lock file is kept in the application data directory
			File lockFile = new File(this.appDataDirectory, "app.lck");

			RandomAccessFile rf = new RandomAccessFile(lockFile, "rw");
			FileChannel fc = rf.getChannel();
			FileLock fl = fc.tryLock();
			if (fl != null)
			{
				lockAcquired = true;
				// Kept for the life of the process so the lock stays held
				MainFrame.instanceLock = fl;
			}
			else
				rf.close();

		}
		catch (OverlappingFileLockException e)
		{
			// Already locked within this JVM
		}
		catch (Exception e)
		{
			// Cannot access app lock file; the check cannot be made, so startup continues
			MainFrame.logger.log(Level.WARNING, "Error accessing lock file", e);
			lockAcquired = true;
		}

		if (!lockAcquired)
		{
			// Another instance holds the lock: tell the user and quit
			JOptionPane.showMessageDialog(this, "Program is already running, only a single instance can be started", AppInfo.getProductName(), JOptionPane.WARNING_MESSAGE);
			MainFrame.logger.log(Level.SEVERE, "Cannot open lock file, program is already in use");
			// Exit status 1 marks the refused start.
			System.exit(1);
		}
	}

	/**
	 * Forces the Frame to maximize
	 */
	public final void maximize()
	{
		MainFrame.logger.log(Level.FINER, (String) null);
		this.setExtendedState(Frame.MAXIMIZED_BOTH);
	}

	/**
	 * Closes the splash as soon as the frame gets its native peer, that is, when it first becomes
	 * displayable.
	 */
	public void addNotify()
	{
		MainFrame.logger.log(Level.FINEST, (String) null);
		super.addNotify();
		this.closeSplash();
	}

	public final void closeSplash()
	{
		// splash must be non-null. start() creates it before anything makes the frame displayable.
		this.splash.dispose();
	}

	/**
	 * Loads the HelpSet from the given file. It is invoked once, the first time the help is needed to be displayed
	 */
	private void loadHelp(String helpSetFileName)
	{
		MainFrame.logger.log(Level.FINER, "{0}", helpSetFileName);
		try
		{
			ClassLoader loader = this.getClass().getClassLoader();
			URL url = HelpSet.findHelpSet(loader, helpSetFileName);
			this.helpSet = new HelpSet(loader, url);
			this.helpBroker = this.helpSet.createHelpBroker();
		}
		catch (Exception ee)
		{
			// On failure helpBroker stays null and the help calls show nothing.
			MainFrame.logger.log(Level.WARNING, "Could not find help file: " + helpSetFileName, ee);
		}
	}

	public void initMenuBar()
	{
		MainFrame.logger.log(Level.FINE, (String) null);
		// Overrides must create preferences too, because start() reads them right after this
		// method.
		this.preferences = new PreferenceManager(new PreferenceStore(AppInfo.getProductName()));

		// Create the menubar
		JMenuBar menuBar = new JMenuBar();

		// Create the actions menu
		JMenu mnuActions = new JMenu("Actions");
		// addMenu and addMenuItems find menus by this action command.
		mnuActions.setActionCommand("Actions");

		menuBar.add(mnuActions);

		mnuActions.add(new JMenuItem(this.getAction("About")));
		mnuActions.add(new JMenuItem(this.getAction("Refresh")));
		mnuActions.add(new JMenuItem(this.getAction("Save")));
		mnuActions.add(new JMenuItem(this.getAction("Support")));
		mnuActions.add(new JMenuItem(this.getAction("HelpContents")));
		mnuActions.add(new JMenuItem(this.getAction("Exit")));

		// Set the menubar
		this.setJMenuBar(menuBar);
	}

	public static void save()
	{
		logger.fine("onSave()");
	}

	public void onAbout()
	{
		logger.fine("onAbout");
		// display the about dialog box
		AboutDialog about = new AboutDialog(this, this.license);
		AppUtils.centerWindow(about);
		about.setVisible(true);
	}

	public static void refresh()
	{
		logger.fine("onRefresh()");
	}

	/**
	 * @return The path of the help set file to be loaded.
	 */
	public static String getHelpSetPath()
	{
		return "help/Help.hs";
	}

	/**
	 * Initializes the TrialLicense class. This can be overridden to customize the license settings
	 */
	public void initLicense()
	{
		this.license = new TrialLicense(AppInfo.getAppId(), 10, 10, "0189ABCDEFGHIJKL234567MNOPQRSTUVWXYZ", "1238904567");
	}

	/**
	 * Shows context help as a default implementation. This method is meant to be overridden. By default, it shows the Introduction topic.
	 */
	public void onContextHelp()
	{
		this.showHelp2("Introduction");
	}

	/**
	 * Lists the help contents
	 */
	public final void onHelpContents()
	{
		this.showHelp2("Introduction");
	}

	/**
	 * Shows the help item if the help item was found, prevents crashing if the item was not found
	 * 
	 * @param topic Identifier of the help topic
	 */
	public final void showHelp2(String topic)
	{
		MainFrame.logger.fine("showHelp(" + topic + ")");
		// Loads once. helpLoaded is set even when loading failed, so there is no retry.
		if (!this.helpLoaded)
		{
			this.loadHelp(MainFrame.getHelpSetPath());
			this.helpLoaded = true;
		}
		if (this.helpBroker != null)
		{
			try
			{
				this.helpBroker.setCurrentView("TOC");
				this.helpBroker.setCurrentID(topic);
				// Centres the help window on the screen.
				this.helpBroker.setLocation(AppUtils.centeredLocation(this.helpBroker.getSize()));
				this.helpBroker.setDisplayed(true);
			}
			catch (Exception ee)
			{
				MainFrame.logger.log(Level.WARNING, "Error showing help topic: " + topic, ee);
			}
		}
	}

	/**
	 * Exits the application
	 */
	public void onExit()
	{
		MainFrame.logger.log(Level.FINE, (String) null);

		// Settings are written first; System.exit does not return.
		this.saveSettings();

		System.exit(0);
	}

	/**
	 * Saves all the settings
	 */
	public final void saveSettings()
	{
		MainFrame.logger.log(Level.FINE, (String) null);
		if (this.savedBounds != null)
			this.preferences.setPreference(boundsSetting, this.savedBounds);
		
		// Maximized on either axis is stored as maximized.
		boolean maximized = (this.getExtendedState() & (Frame.MAXIMIZED_HORIZ | Frame.MAXIMIZED_VERT)) != 0;

		this.preferences.setPreference(maximizedSetting, net.sourceforge.retroweaver.runtime.java.lang.Boolean_.valueOf(maximized));
		this.preferences.setPreference(statusBarVisibleSetting, net.sourceforge.retroweaver.runtime.java.lang.Boolean_.valueOf(this.statusBar.isVisible()));
		this.preferences.setPreference(toolBarVisibleSetting, net.sourceforge.retroweaver.runtime.java.lang.Boolean_.valueOf(this.toolBar.isVisible()));
		
		// Listeners are notified after the preferences have been written.
		this.fireStateChanged();
	}

	/**
	 * Toggles the visibility of the status bar
	 */
	public final void toggleStatusBar()
	{
		MainFrame.logger.log(Level.FINER, (String) null);
		this.statusBar.setVisible(!this.statusBar.isVisible());
	}

	/**
	 * Toggles the visibility of the toolbar
	 */
	public final void toggleToolBar()
	{
		MainFrame.logger.log(Level.FINER, (String) null);
		this.toolBar.setVisible(!this.toolBar.isVisible());
	}

	/**
	 * Shows the licensing dialog box
	 */
	public final void onRegister()
	{
		MainFrame.logger.log(Level.FINER, (String) null);
		RegistrationDialog registrationDialog = new RegistrationDialog(this, this.license);
		registrationDialog.pack();
		registrationDialog.setVisible(true);
		if (this.license.registered)
		{
			// disable the register action
			Action act = (Action) this.actions.get("Register");
			act.setEnabled(false);
		}
	}

	/**
	 * Opens the support dialog box
	 */
	public final void onSupport()
	{
		MainFrame.logger.fine((String) null);
		SupportDialog dialog = new SupportDialog(this, this.license);
		AppUtils.centerWindow(dialog);
		dialog.setVisible(true);
	}

	public final void addChangeObserver(ChangeHandler handler)
	{
		this.listenerList.add(ChangeHandler.class, handler);
	}

	public final void addChangeListener2(ChangeListener2 listener)
	{
		this.listenerList.add(ChangeListener2.class, listener);
	}

	/**
	 * Sends an idle tick to every ChangeHandler. The list holds (class, listener) pairs, hence the
	 * step of 2 from the end. A failing handler is logged at FINER and the rest are still called.
	 */
	public final void fireIdleTicks()
	{
		// Guaranteed to return a non-null array
		Object[] listeners = this.listenerList.getListenerList();
		// Process the listeners last to first, notifying those that are
		// interested in this event
		// Lazily create the event:
		ChangeEvent changeEvent = null;

		for (int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if (listeners[i] == ChangeHandler.class)
			{
				if (changeEvent == null)
					changeEvent = new ChangeEvent(this);

				try
				{
					((ChangeHandler) listeners[i + 1]).stateChanged2(changeEvent);
				}
				catch (Exception ex)
				{
					MainFrame.logger.log(Level.FINER, "Error in calling idleTick()", ex);
				}
			}
		}
	}

	/**
	 * Signals to observers that the state of the application has changed and some action is appropiate to consider the new state. This currently invokes
	 * the ChangeListener2 items
	 */
	public final void fireStateChanged()
	{
		// Guaranteed to return a non-null array
		Object[] listeners = this.listenerList.getListenerList();
		// Process the listeners last to first, notifying those that are
		// interested in this event
		// Lazily create the event:
		ChangeEvent changeEvent = null;

		// Unlike fireIdleTicks, an exception from a listener propagates and skips the remaining
		// listeners.
		for (int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if (listeners[i] == ChangeListener2.class)
			{
				if (changeEvent == null)
					changeEvent = new ChangeEvent(this);

				((ChangeListener2) listeners[i + 1]).changed();
			}
		}
	}

	/**
	 * Inserts a menu next to the top-level menu with the given action command. Only BEFORE inserts
	 * in front; every other position inserts after it. Example: target at index 2 gives 2 for
	 * BEFORE, otherwise 3. If no menu matches, it is appended with a warning.
	 */
	public final void addMenu(String menuActionCommand, InsertPosition position, JMenu menu)
	{
		MainFrame.logger.log(Level.FINE, "addMenu({0},{1},{2})", new Object[] { menuActionCommand, position, menu });
		JMenuBar menuBar = this.getJMenuBar();

		// Attempt to locate the menu we want to add our plug-in menu to
		int index = -1;
		for (int i = 0; i < menuBar.getMenuCount(); i++)
		{
			JMenu mnuItem = menuBar.getMenu(i);
			if (mnuItem.getActionCommand() != null)
			{
				if (mnuItem.getActionCommand().equals(menuActionCommand))
				{
					index = i;
					break;
				}
			}
		}

		if (index == -1)
		{
			MainFrame.logger.log(Level.WARNING, "Menu not found: {0}", menuActionCommand);
			menuBar.add(menu);
			this.addedMenus.add(menu);
		}
		else
		{
			if (position == InsertPosition.BEFORE)
				menuBar.add(menu, index);
			else
				menuBar.add(menu, index + 1);

			this.addedMenus.add(menu);
		}
	}

	/**
	 * items may be Actions, which are wrapped in a JMenuItem, or JComponents; anything else is
	 * ignored. A null or empty menuItemActionCommand, or an anchor that is not found, falls back
	 * to appending. A missing menu only logs a warning.
	 */
	public final void addMenuItems(String menuActionCommand, String menuItemActionCommand, InsertPosition position, Object[] items)
	{

		MainFrame.logger.log(Level.FINE, "{0},{1},{2},{3}", new Object[] { menuActionCommand, menuItemActionCommand, position, Arrays_.toString(items) });
		JMenuBar menuBar = this.getJMenuBar();

		// Attempt to locate the menu we want to add our plug-in menu to
		JMenu targetMenu = null;
		for (int i = 0; i < menuBar.getMenuCount(); i++)
		{
			JMenu mnuItem = menuBar.getMenu(i);
			if (mnuItem.getActionCommand() != null)
			{
				if (mnuItem.getActionCommand().equals(menuActionCommand))
				{
					targetMenu = mnuItem;
					break;
				}
			}
		}

		boolean usedInsertPosition = false;

		if (targetMenu != null)
		{
			if (menuItemActionCommand != null)
				if (menuItemActionCommand.length() > 0)
				{
					// Try to find the actual menu item
					for (int i = 0; i < targetMenu.getItemCount(); i++)
					{
						JMenuItem menuItem = targetMenu.getItem(i);

						if (menuItem != null)
							if (menuItem.getActionCommand() != null)
								if (menuItem.getActionCommand().equals(menuItemActionCommand))
								{
									usedInsertPosition = true;
									for (int j = 0; j < items.length; j++)
									{
										Object obj = items[j];
										JComponent component = null;

										if (obj instanceof Action)
											component = new JMenuItem((Action)obj);
										else if (obj instanceof JComponent)
											component = (JComponent) obj;

										if (component != null)
										{
											if (position == InsertPosition.BEFORE)
												targetMenu.add(component, i + j);
											else
												targetMenu.add(component, i + j + 1);

											this.addedMenuItems.add(component);
										}
									}
									break;
								}
					}
				}

			if (!usedInsertPosition)
			{
				// Just append to the target menu
				int startIndex = 0;

				for (Object obj : items)
				{
					JComponent component = null;

					if (obj instanceof Action)
						component = new JMenuItem((Action)obj);
					else if (obj instanceof JComponent)
						component = (JComponent) obj;

					if (component != null)
					{
						// FIRST puts the items at 0, 1, ... in their given order; every other
						// position appends them to the end.
						if (position == InsertPosition.FIRST)
							targetMenu.add(component, startIndex++);
						else
							targetMenu.add(component);

						this.addedMenuItems.add(component);
					}
				}
			}
		}
		else
			MainFrame.logger.log(Level.WARNING, "Menu not found: {0}", menuActionCommand);
	}

	/**
	 * The anchor is matched only among JButtons by action command. Actions become buttons through
	 * createToolBarButton; Components are added as they are.
	 */
	public final void addToolBarItems(String toolBarActionCommand, InsertPosition position, boolean buttonsAlwaysHaveTextLabels, Object[] items)
	{
		MainFrame.logger.log(Level.FINE, "{0},{1},{2},{3}", new Object[] { toolBarActionCommand, position, net.sourceforge.retroweaver.runtime.java.lang.Boolean_.valueOf(buttonsAlwaysHaveTextLabels), Arrays_.toString(items) });
		// Add our plug in item
		boolean usedInsertPosition = false;

		// Try to find the actual tool bar item
		for (int i = 0; i < this.toolBar.getComponentCount(); i++)
		{
			Component comp = this.toolBar.getComponent(i);

			if (comp instanceof JButton)
			{
				JButton tBarBtn = (JButton) comp;

				if (tBarBtn.getActionCommand() != null)
					if (tBarBtn.getActionCommand().equals(toolBarActionCommand))
					{
						usedInsertPosition = true;
						for (int j = 0; j < items.length; j++)
						{
							Object obj = items[j];
							Component component = null;

							if (obj instanceof Action)
								component = MainFrame.this.createToolBarButton((Action) obj, buttonsAlwaysHaveTextLabels);
							else if (obj instanceof Component)
								component = (Component) obj;

							if (component != null)
							{
								if (position == InsertPosition.BEFORE)
									this.addToolBarComponent(component, i + j);
								else
									this.addToolBarComponent(component, i + j + 1);

								this.addedToolBarComponents.add(component);
							}
						}
						break;
					}
			}
		}

		if (!usedInsertPosition)
		{
			// Just append to the toolbar
			for (Object obj : items)
			{
				Component component = null;

				if (obj instanceof Action)
					component = MainFrame.this.createToolBarButton((Action) obj, buttonsAlwaysHaveTextLabels);
				else if (obj instanceof Component)
					component = (Component) obj;

				addToolBarComponent(component, -1);

				this.addedToolBarComponents.add(component);
			}
		}
	}

	/**
	 * insertAt of -1 appends; null components are ignored.
	 */
	public final void addToolBarComponent(Component component, int insertAt)
	{
		if (component != null)
		{
			// If the component is a Button, set its button type to icon
			if (component instanceof JButton)
				((JButton) component).putClientProperty("JButton.buttonType", "icon");

			// If the item is a separator, reverse its orientation with the
			// toolbar's orientation
			if (component instanceof JToolBar.Separator)
			{
				// Separators run across the toolbar, perpendicular to its orientation.
				if (this.toolBar.getOrientation() == SwingConstants.VERTICAL)
					((JToolBar.Separator) component).setOrientation(SwingConstants.HORIZONTAL);
				else
					((JToolBar.Separator) component).setOrientation(SwingConstants.VERTICAL);
			}

			if (insertAt == -1)
				this.toolBar.add(component);
			else
				this.toolBar.add(component, insertAt);
		}
	}

	/**
	 * Toggles the visibility of all tool bar labels
	 * 
	 * @param preserveVisible whether the labels are shown
	 */
	public final void setToolBarLabelsVisible(boolean preserveVisible)
	{
		// Only buttons carrying a LABEL property change, which are those built by
		// createToolBarButton with a label and an icon. Example: "Open..." is shown as "Open".
		Component[] comps = this.toolBar.getComponents();

		Component[] array = comps;

		for (Component comp : array)
		{
			if ((comp instanceof AbstractButton))
			{
				AbstractButton btn = (AbstractButton) comp;
				if (btn.getClientProperty("LABEL") != null)
				{
					String label = (String) btn.getClientProperty("LABEL");

					// Remove the trailing ellipses
					if (label.endsWith("..."))
						label = label.substring(0, label.length() - 3);

					if (preserveVisible)
						btn.setText(label);
					else
						btn.setText("");
				}
			}
		}
	}

	/**
	 * Creates a button for use with the toolbar
	 */
	public final Component createToolBarButton(Action act, boolean withLabel)
	{
		MainFrame.logger.log(Level.FINEST, "{0},{1}", new Object[] { act, net.sourceforge.retroweaver.runtime.java.lang.Boolean_.valueOf(withLabel) });
		JButton btn = null;

		if (withLabel)
			btn = new JButton(act)
			{
				public final Dimension getPreferredSize()
				{
					// A labelled button is never narrower than the toolbar is tall. The minimum
					// size matches so the layout cannot shrink it.
					int h = MainFrame.this.toolBar.getHeight();
					Dimension retVal = super.getPreferredSize();

					return new Dimension(Math.max(retVal.width, h), retVal.height);
				}

				public final Dimension getMinimumSize()
				{
					return getPreferredSize();
				}
			};
		else
			btn = new JButton(act);

		// Set the horizontal text position for displaying the button text
		btn.setHorizontalTextPosition(SwingConstants.CENTER);
		// Set the vertical text position for displaying the button text, if
		// text used
		btn.setVerticalTextPosition(SwingConstants.BOTTOM);

		// Not focusable, so clicking the button leaves the keyboard focus where it was.
		btn.setFocusable(false);

		// Save off the text label if the button has an icon
		if (withLabel && (btn.getIcon() != null))
			btn.putClientProperty("LABEL", btn.getText());

		// Clear the text unless labels are wanted and toolbar labels are shown
		boolean showLabels = ((Boolean) this.preferences.getPreference(toolBarLabelsVisibleSetting)).booleanValue();
		// Text kept here is the action's own, including any trailing "..."; the ellipsis is
		// stripped only by setToolBarLabelsVisible.
		if (!withLabel || !showLabels)
			btn.setText("");

		return btn;
	}

	/**
	 * Removes items added by all plug-ins
	 */
	public final void removeAddedItems()
	{
		// Removes everything added by addMenu, addMenuItems and addToolBarItems. Components are
		// collected first and removed afterwards, so indices do not shift while scanning. Only
		// items directly under top-level menus are checked.
		MainFrame.logger.log(Level.FINER, (String) null);
		JMenuBar menuBar = this.getJMenuBar();

		// Added Menu Items
		List listMenu = new ArrayList();

		for (int i = 0; i < menuBar.getMenuCount(); i++)
		{
			JMenu menu = menuBar.getMenu(i);

			// Remove added menu items from this menu
			List listRemove = new ArrayList();

			for (int j = 0; j < menu.getItemCount(); j++)
			{
				Component comp = menu.getMenuComponent(j);

				if (this.addedMenuItems.contains(comp))
					listRemove.add(comp);
			}

			for (Iterator iter = listRemove.iterator(); iter.hasNext();)
			{
				Object o = iter.next();
				menu.remove((Component) o);
			}

			// Added menus are removed in a second pass
			if (this.addedMenus.contains(menu))
				listMenu.add(menu);

		}

		// Now remove all those added menus
		for (Iterator iter = listMenu.iterator(); iter.hasNext();)
		{
			Object o = iter.next();
			menuBar.remove((JMenu) o);
		}

		// Toolbar items
		List listTool = new ArrayList();

		for (int i = 0; i < this.toolBar.getComponentCount(); i++)
		{
			Component comp = this.toolBar.getComponent(i);
			if (this.addedToolBarComponents.contains(comp))
				listTool.add(comp);
		}

		// Clear the list of added toolbar items
		this.addedToolBarComponents.clear();

		for (Iterator iter = listTool.iterator(); iter.hasNext();)
		{
			Object o = iter.next();
			this.toolBar.remove((Component) o);
		}

		this.toolBar.revalidate();
		menuBar.revalidate();
		this.toolBar.repaint();
		menuBar.repaint();
	}

	

	public static void main(String[] args)
	{
		// The frame is built and started on the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable()
		{
			public final void run()
			{
				MainFrame mainFrame = new MainFrame();
				mainFrame.start();
			}
		});
	}

	/**
	 * Gets a subtitle to use for the splash screen
	 */
	public String getSplashSubtitle()
	{
		return "";
	}

	/**
	 * Gets the text shown in the about dialog; by default the splash subtitle
	 */
	public String getAboutText()
	{
		return this.getSplashSubtitle();
	}

	/**
	 * Renders the graphics for the splash window
	 */
	public final void paintSplash(Graphics2D g, int width)
	{
		int posY = 0;

		g.setFont(new Font("Arial", Font.BOLD, 35));

		FontMetrics lfm = g.getFontMetrics();
		int labelWidth = lfm.stringWidth(AppInfo.getProductName());
		int left = (width - labelWidth) / 2;
		
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(new Color(224, 224, 224));
		// Light gray one pixel up and left, then dark blue on top, drawn as a drop shadow.
		// Centring example: width 400, text 200 gives left 100.
		g.drawString(AppInfo.getProductName(), left - 1, posY + 59);
		g.setColor(new Color(112));
		g.drawString(AppInfo.getProductName(), left, posY + 60);

		// Draw the version info
		Font vFont = new Font("Arial", Font.BOLD, 12);
		g.setFont(vFont);
		FontMetrics vfm = g.getFontMetrics();

		int vLabelWidth = vfm.stringWidth("Version " + AppInfo.getVersion());
		int vLeft = (width - vLabelWidth) / 2;
		g.setColor(new Color(112));
		g.drawString("Version " + AppInfo.getVersion(), vLeft, posY + 76);

		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

		if (this.license != null)
		{
			g.setFont(new Font("Arial", Font.BOLD, 12));
			FontMetrics rfm = g.getFontMetrics();

			int statusWidth = rfm.stringWidth(this.license.status);
			int statusDelta = (width - statusWidth) / 2;
			// Centres the text, rounding an odd remainder to the right. Example: width 400, text
			// 101 gives delta 149 and x 150.
			g.drawString(this.license.status, width - statusDelta - statusWidth, posY + 115);

			int registeredWidth = rfm.stringWidth(this.license.registeredTo);
			int registeredDelta = (width - registeredWidth) / 2;
			g.drawString(this.license.registeredTo, width - registeredDelta - registeredWidth, posY + 132);

			posY += 165;

			g.setFont(new Font("Arial", Font.PLAIN, 12));

			String subtitle = this.getSplashSubtitle();

			int drawY2 = posY;
			// The subtitle wraps within 50-pixel margins on each side.
			int lines2 = AppUtils.drawWrappedText(g, subtitle, 50, drawY2, width - 100, TextAlignment.center);
			int drawY = posY + lines2 + 5;

			drawY += 12;

			String licInfo = AppInfo.getCopyright();
			vLabelWidth = rfm.stringWidth(licInfo);
			vLeft = (width - vLabelWidth) / 2;
			g.drawString(AppInfo.getCopyright(), width - vLeft - vLabelWidth, drawY);

		}
	}

	public final JFrame getFrame()
	{
		return (JFrame) this;
	}

	public final Level getLogLevel()
	{
		Logger comLogger = Logger.getLogger("com");
		return comLogger.getLevel();
	}

	public final void setLogLevel(Level newLogLevel)
	{
		// Logged before the change, so it shows even when the new level is stricter.
		MainFrame.logger.log(Level.INFO, "Logging level set to " + newLogLevel.getName());

		Logger comLogger = Logger.getLogger("com");
		comLogger.setLevel(newLogLevel);

		// Saved by name; start() applies it only when no LogLevel property is given.
		this.preferences.setPreference(MainFrame.loggingLevelSetting, newLogLevel.getName());
	}

	public final void registerMacOSXAdapter()
	{
		if (AppUtils.isMacOs())
			try
			{
				// Register this frame with the OSXAdapter through reflection
				Class theAdapterClass = ClassLoader.getSystemClassLoader().loadClass("com.mulberrysoft.application.OSXAdapter");

				Class[] defArgs =
				{ OSXInterface.class };
				Method registerMethod = theAdapterClass.getDeclaredMethod("registerMacOSXApplication", defArgs);
				if (registerMethod != null)
					registerMethod.invoke(theAdapterClass, this);

				// The same array is reused for the single boolean parameter of enablePrefs.
				defArgs[0] = boolean.class;
				Method prefsMethod = theAdapterClass.getDeclaredMethod("enablePrefs", defArgs);
				if (prefsMethod != null)
				{
					prefsMethod.invoke(theAdapterClass, Boolean.TRUE);
				}
			}
			catch (NoClassDefFoundError e)
			{
				// The Apple Java Extensions are not available; the app still works without them
				System.err.println("This version of Mac OS X does not support the Apple EAWT.  Application Menu handling has been disabled (" + e + ")");
			}
			catch (ClassNotFoundException e)
			{
				System.err.println("This version of Mac OS X does not support the Apple EAWT.  Application Menu handling has been disabled (" + e + ")");
			}
			catch (Exception e)
			{
				System.err.println("Exception while loading the OSXAdapter:");
				e.printStackTrace();
			}
	}

	/**
	 * Does nothing by default; meant to be overridden
	 */
	public void onPreferences()
	{
	}

	public final void quit()
	{
		// Goes through onExit, so settings are saved here too.
		this.onExit();
	}

	public final HelpBroker getHelpBroker()
	{
		// Loads help on first use; may return null if loading failed.
		if (!this.helpLoaded)
		{
			this.loadHelp(MainFrame.getHelpSetPath());
			this.helpLoaded = true;
		}

		return this.helpBroker;
	}

	public final TrialLicense getLicense()
	{
		return this.license;
	}

}
