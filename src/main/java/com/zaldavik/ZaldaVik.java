/*
 * Main window of a diet diary application. main starts it on the Swing event thread, and
 * initMenuBar registers shared services with ServiceLocator, prepares the HSQLDB databases on
 * disk, builds the menus, toolbar, status bar and docked view list, then shows the saved view and
 * may ask for a password. configureDatabase lays out a db folder with userdb and masterdb
 * children, applies a pending restore.dbb archive, refreshes an outdated master copy from bundled
 * resources and connects both JDBC URLs. Views are described by a ViewInfo list and created by
 * reflection the first time showView selects them, which swaps them into viewPanel after flushing
 * the previous one. Actions, the date picker and DayLoadedEvent notifications all route day
 * navigation through the shared DayController, and onExit saves settings and layouts before ending
 * the process.
 */
package com.zaldavik;

import com.DatabaseManager;
import com.ComponentLinker;
import com.DayLoadedEvent;
import com.PreferenceManager;
import com.DockManager;
import com.MainFrame;
import com.InsertPosition;
import com.MenuRegistry;
import com.TrialLicense;
import com.ViewInfo;
import com.zaldavik.view.IView;
import com.zaldavik.view.EmptyView;
import com.DatePickerButton;
import com.DayController;
import com.EventDispatcher;
import com.EventHandler;
import com.AppInfo;
import com.ActionManager;
import com.ExportDialog;
import com.DefaultSettings;
import com.ServiceLocator;
import com.FoodFinderDialog;
import com.UserSwitcher;
import com.TabInfo;
import com.BackupRestoreDialog;
import com.ListenerRegistry;
import com.ChartUtils;
import com.PreferenceStore2;
import com.UserDialog;
import com.AppUtils;
import com.UndoManager;
import com.CalendarListener;
import com.CommandEvent;
import com.DockSide;
import com.ServiceLocator2;
import com.ObjectHolder2;
import com.EditExerciseDialog;
import com.FoodItemDialog;
import com.LocalizedAction;
import com.PreferencesDialog;
import com.PasswordDialog;
import com.UserProfile;
import com.EditUserDialog;
import com.Exercise;
import com.Food2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.sourceforge.retroweaver.runtime.java.lang.Integer_;

public class ZaldaVik
  extends MainFrame
  implements EventHandler
{
  /**
   * Shared day navigator, also registered as the DayController service; the Prev and Next actions,
   * the date picker and the DayLoadedEvent handler all go through it.
   */
  private DayController navigator;
  /**
   * Dock container whose content is viewPanel; createViewList docks the view list pane into it.
   */
  private DockManager mainPanel;
  private JList viewList;
  private JPanel viewPanel;
  /**
   * Docked pane holding the view list; its location is saved as the viewPanelDock preference on
   * exit.
   */
  private TabInfo viewPane;
  private DatePickerButton datePicker;
  /**
   * ViewInfo entries in list order, so an index into this list, into the JList and in the
   * currentView preference all name the same view.
   */
  private List viewDefs;
  /**
   * View now shown in viewPanel; null until the first showView call reaches the swap step.
   */
  private IView currentView;
  /**
   * Index last passed to showView, which onExit stores as the currentView preference.
   */
  private int currentIndex;
  /**
   * Component placed at the north of viewPanel above every view that showView swaps in.
   */
  private UserSwitcher toolBar2;
  /**
   * Name-to-UndoManager map filled by registerListener and read by loadHelp; it is created in
   * initMenuBar, so both need that method to have run.
   */
  private Map namedListeners;
  
  /**
   * Prints the supported -D options, then creates the frame and calls start on the event dispatch
   * thread.
   */
  public static void main(String[] args)
  {
    System.out.println("Run options: \n-DscriptDb=true\n-DLogToConsole=True\n-DUseLogFormatter=True\n-DdbDir=\"C:\\mydir\"");
    
    // The macOS screen-menu-bar property is set before the frame is created.
    if (AppUtils.isMacOs()) {
      System.setProperty("apple.laf.useScreenMenuBar", "true");
    }
    SwingUtilities.invokeLater(new Runnable()
    {
      public final void run()
      {
        ZaldaVik diary = new ZaldaVik();
        try
        {
          diary.start();
        }
        
        catch (Exception e)
        {
          // A startup failure is logged and the splash closed; the process is not ended here.
          ZaldaVik.getLogger().log(Level.SEVERE, "Error starting application", e);
          diary.closeSplash();
        }
      }
    });
  }
  

  /**
   * Set only when initMenuBar had to create a default user; onStartup uses a non-null value to
   * open the New User dialog.
   */
  private UserProfile currentUser;
  /**
   * Root database folder: the dbDir system property when given, otherwise db100 under the
   * application data directory; userDbDir and masterDbDir are its userdb and masterdb children.
   */
  private File dbDir;
  private File userDbDir;
  private File masterDbDir;
  
  public final void initMenuBar()
  {
    logger.log(Level.FINE, (String)null);
    try
    {
      checkSingleInstance();
      
      // Registered before everything else because newFood and newExercise reach the frame through
      // getMainFrame().
      ServiceLocator.setMainFrame(this);
      
      // One ActionManager built from /resources/config.xml is registered with both locators, so
      // either lookup returns the same instance.
      ActionManager actionManager;
      ServiceLocator2.setActionManager(actionManager = new ActionManager("/resources/config.xml"));
      ServiceLocator.setActionManager(actionManager);
      ComponentLinker componentLinker;
      ServiceLocator2.setComponentLinker(componentLinker = new ComponentLinker());
      

      this.namedListeners = new HashMap();
      

      // The database is configured and connected before the preference store is built, because
      // PreferenceStore2 reads its settings from database.getPreferences().
      DatabaseManager database = new DatabaseManager();
      configureDatabase(database);
      ServiceLocator.setDatabase(database);
      
      // The listener registry must exist before this frame registers for DayLoadedEvent further
      // down and before showView notifies it of a CommandEvent.
      ListenerRegistry registry;
      ServiceLocator.setListenerRegistry(registry = new ListenerRegistry());
      
      EventDispatcher diet;
      ServiceLocator.setEventDispatcher(diet = new EventDispatcher());
      
      PreferenceStore2 preferenceStore = new PreferenceStore2(database.getPreferences());
      this.preferences = new PreferenceManager(preferenceStore);
      ServiceLocator.setPreferenceManager(this.preferences);
      
      MenuRegistry menuRegistry;
      ServiceLocator.setMenuRegistry(menuRegistry = new MenuRegistry());
      

      // No user stored yet: create a default one
      int userId;
      if ((userId = ((Integer)ServiceLocator.getPreferenceManager().getPreference(DefaultSettings.currentUserId)).intValue()) == -1)
      {
        // A stored userId of -1 means no current user: a profile named User1 is inserted, and its
        // id as it stands after the insert becomes the currentUserId preference.
        this.currentUser = new UserProfile();
        this.currentUser.name = "User1";
        ServiceLocator.getDatabase().getUser().insert(this.currentUser);
        this.preferences.setPreference(DefaultSettings.currentUserId, Integer_.valueOf(this.currentUser.id));
      }
      
      // The DayController is created before addToolBar runs, since the date picker's initial date
      // is read from it.
      this.navigator = new DayController();
      ServiceLocator.setDayController(this.navigator);
      
      registerActions();
      
      this.viewPanel = new JPanel(new BorderLayout(5, 5));
      this.mainPanel = new DockManager(null);
      this.mainPanel.fixedLocation = DockSide.SOUTH;
      this.mainPanel.panel.setBorder(new EmptyBorder(5, 5, 5, 5));
      this.mainPanel.content = this.viewPanel;
      this.mainPanel.rebuild();
      this.centerPanel.add(this.mainPanel.panel);
      
      this.rootPanel.add(this.toolBar, "North");
      
      buildMenuBar();
      

      addToolBar();
      this.toolBar.setFloatable(false);
      

      // createViewList needs mainPanel to exist, because it docks the view pane into it.
      createViewList();
      
      addStatusBar();
      
      // toolBar2 must exist before showView, which places it above each view.
      this.toolBar2 = new UserSwitcher((Color)ServiceLocator.getPreferenceManager().getPreference(DefaultSettings.viewHeaderColor));
      
      ListenerRegistry listenerRegistry = ServiceLocator.getListenerRegistry();
      // The DayLoadedEvent class is looked up once and cached in valueHolderClass for later calls.
      Class cls = valueHolderClass != null ? valueHolderClass : (valueHolderClass = new DayLoadedEvent[0].getClass().getComponentType());
      // Listens for DayLoadedEvent events so the date picker follows day changes made elsewhere (see
      // handleEvent).
      listenerRegistry.register(this, cls);
      
      // Shows the view stored under currentView; an index outside the seven view definitions makes
      // viewDefs.get throw, which lands in the catch below.
      showView(((Integer)this.preferences.getPreference(DefaultSettings.currentView)).intValue());
      this.mainPanel.rebuild();
      
      // Ask for the password when one has been set
      String hash;
      if (!(hash = (String)this.preferences.getPreference(DefaultSettings.hashSetting)).equals("")) {
        PasswordDialog dialog;
        (dialog = new PasswordDialog(this, PasswordMode.Enter)).setVisible(true);
        // Any dialog result other than 0 ends the process with status 0 before the window is used.
        if (dialog.result != 0) {
          System.exit(0);
        }
      }
    } catch (Exception e) {
      // Any setup failure is logged, shown with its message, and ends the process with status 2.
      logger.log(Level.SEVERE, "Error initializing", e);
      JOptionPane.showMessageDialog(null, "Error initializing application\n" + e.getMessage());
      System.exit(2);
    }
  }
  


  private void configureDatabase(DatabaseManager database)
    throws URISyntaxException, IOException
  {
    String property;
    if ((property = System.getProperty("dbDir")) == null)
    {
      this.dbDir = new File(appDataDirectory, "db100");
    } else {
      this.dbDir = new File(property);
    }
    
    // dbDir and userDbDir are set before restoreBackup, which writes into userDbDir and deletes
    // plain files in dbDir.
    this.userDbDir = new File(this.dbDir, "userdb");
    this.masterDbDir = new File(this.dbDir, "masterdb");
    
    String dbPath = this.dbDir.getAbsolutePath();
    String userDbPath = this.userDbDir.getAbsolutePath();
    String masterDbPath = this.masterDbDir.getAbsolutePath();
    
    // Restoring runs before the folders and bundled files are checked, so any file the backup
    // lacks is filled in below.
    restoreBackup();
    
    if (!this.dbDir.exists()) {
      this.dbDir.mkdirs();
    }
    if (!this.userDbDir.exists()) {
      this.userDbDir.mkdir();
    }
    if (!this.masterDbDir.exists()) {
      this.masterDbDir.mkdir();
    }
    
    // The version stays 1.0 when version.properties is absent; the version written for the current
    // master copy is 1.5.
    int majorVersion = 1;
    int minorVersion = 0;
    
    File versionFile;
    if ((versionFile = new File(this.masterDbDir, "/version.properties")).exists()) {
      try
      {
        Properties properties = new Properties();
        FileInputStream stream = new FileInputStream(versionFile);
        try {
          properties.load(stream);
          // A missing key gives parseInt(null), which throws; the catch keeps what was parsed so
          // far, e.g. MajorVersion 1 with no MinorVersion leaves 1.0, which triggers the master
          // refresh below.
          majorVersion = Integer.parseInt((String)properties.get("MajorVersion"));
          minorVersion = Integer.parseInt((String)properties.get("MinorVersion"));
        } finally {
          stream.close();
        }
      } catch (Exception e) {
        logger.log(Level.WARNING, "Error loading version.properties", e);
      }
    }
    
    File userScript;
    // User files are copied from resources only when absent, so an existing user script or
    // properties file is left as it is.
    if (!(userScript = new File(this.userDbDir, "/dietdb.script")).exists()) {
      AppUtils.copyResource("/db/userdb/dietdb.script", userScript.getAbsolutePath());
    }
    File userProperties;
    if (!(userProperties = new File(this.userDbDir, "/dietdb.properties")).exists()) {
      AppUtils.copyResource("/db/userdb/dietdb.properties", userProperties.getAbsolutePath());
    }
    File masterScript = new File(this.masterDbDir, "/dietdb.script");
    File masterProperties = new File(this.masterDbDir, "/dietdb.properties");
    

    // An older master database is discarded and replaced by the bundled copy
    if ((majorVersion < 1) || ((majorVersion == 1) && (minorVersion < 5)))
    {
      logger.log(Level.INFO, "Updating master database to version " + 1 + "." + 5);
      // Every file in masterdb is deleted, version.properties included; e.g. a stored 1.4 gives 1
      // == 1 and 4 < 5, so the folder is emptied, the resources are copied back and a new 1.5
      // version file is written below.
      File[] files = this.masterDbDir.listFiles();
      int length = files.length;
      
      for (int i = 0; i < length; i++)
        files[i].delete();
    }
    if (!masterScript.exists()) {
      AppUtils.copyResource("/db/masterdb/dietdb.script", masterScript.getAbsolutePath());
    }
    if (!masterProperties.exists()) {
      AppUtils.copyResource("/db/masterdb/dietdb.properties", masterProperties.getAbsolutePath());
    }
    
    // Written only when absent, which includes the case just refreshed, since the deletion above
    // removed the old file.
    if (!versionFile.exists()) {
      Properties properties;
      (properties = new Properties()).put("MajorVersion", String.valueOf(1));
      properties.put("MinorVersion", String.valueOf(5));
      FileOutputStream stream = new FileOutputStream(versionFile);
      properties.store(stream, "Database Version");
      stream.close();
    }
    
    // Both databases use HSQLDB file URLs named dietdb inside their folders; connect receives the
    // master URL first and the user URL second.
    String userUrl = "jdbc:hsqldb:file:" + userDbPath + "/dietdb";
    database.connect("jdbc:hsqldb:file:" + masterDbPath + "/dietdb", userUrl);
  }
  
  /**
   * If restore.dbb exists in the application data directory and the user confirms, the current
   * userdb folder is zipped to a timestamped backup, plain files in dbDir are deleted and every
   * archive entry is written under userdb.
   */
  private void restoreBackup() {
    File restoreFile;
    // The finally block deletes the restore file whether the user declines, the restore fails or
    // it succeeds, so the restore is offered only once.
    if ((restoreFile = new File(appDataDirectory, "restore.dbb")).exists()) {
      try {
        if (ChartUtils.confirm(this, "Restore database from backup?"))
        {
          // Backups made in different seconds get distinct names from this yyyy-MM-dd-HH-mm-ss
          // pattern.
          DateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
          File backupFile = new File(appDataDirectory, "dietbackup-" + format.format(new Date()) + ".dbb");
          ZipOutputStream stream = new ZipOutputStream(new FileOutputStream(backupFile.getAbsoluteFile()));
          try {
            AppUtils.addDirToZip(this.userDbDir, stream);
          } finally {
            stream.close();
          }
          
          // Only regular files directly in dbDir are deleted; userdb and masterdb are directories
          // and are kept.
          if (this.dbDir != null) {
            File[] files = this.dbDir.listFiles();
            int length = files.length;
            for (int i = 0; i < length; i++) {
              File file;
              if ((file = files[i]).isFile()) {
                file.delete();
              }
            }
          }
          ZipInputStream restoreStream = new ZipInputStream(new FileInputStream(restoreFile));
          try {
          

          byte[] buffer = new byte[1024];
          String userDbCanonical = this.userDbDir.getCanonicalPath();
          // getNextEntry positions the stream at the next entry's data, so the read loop below
          // copies only that entry.
          for (ZipEntry nextEntry = restoreStream.getNextEntry(); nextEntry != null; nextEntry = restoreStream.getNextEntry()) {
            File f = new File(this.userDbDir, nextEntry.getName());
            // An entry whose canonical path lies outside userdb, such as one named ../x, is
            // refused with an IOException; the outer catch reports it, and files already written
            // for earlier entries remain.
            if (!f.getCanonicalPath().startsWith(userDbCanonical + File.separator)) {
              restoreStream.close();
              throw new IOException("Invalid entry in backup file: " + nextEntry.getName());
            }
            // An existing file is deleted and parent folders are created so that nested entries
            // can be written.
            if (f.exists()) {
              f.delete();
            }
            if (f.getParentFile() != null) {
              f.getParentFile().mkdirs();
            }
            OutputStream out = new FileOutputStream(f);
            try {
              // Copies in 1024-byte chunks until read returns -1 at the end of the current entry.
              int len = restoreStream.read(buffer);
              
              while (len > 0) {
                out.write(buffer, 0, len);
                len = restoreStream.read(buffer);
              }
            } finally {
              out.close();
            }
          }
          } finally {
            restoreStream.close();
          }
          
          // Success is reported through ChartUtils.showError together with the path of the backup
          // just made.
          ChartUtils.showError(this, "Database restore complete.\n\nA backup of the current database has been saved to\n" + backupFile.getAbsolutePath());
        }
      } catch (Exception e) {
        logger.log(Level.WARNING, "Error restoring database from backup", e);
        ChartUtils.showWarning(this, "Error restoring database\n" + e.getMessage());
      } finally {
        try {
          restoreFile.delete();
        } catch (Exception e2) {
          logger.log(Level.WARNING, "Error deleting restore file: " + restoreFile.getAbsolutePath(), e2);
        }
      }
    }
  }
  

  /**
   * Opens the New User dialog only when initMenuBar created the default user in this run.
   */
  public final void onStartup()
  {
    if (this.currentUser != null) {
      EditUserDialog userDialog;
      (userDialog = new EditUserDialog(this, this.currentUser, "New User")).setVisible(true);
    }
  }
  

  /**
   * Adds this frame's actions after the inherited ones; their names are the keys getAction uses
   * for the toolbar and menus, and each handler forwards to a method of this frame or of the day
   * navigator.
   */
  public final void registerActions()
  {
    super.registerActions();
    

    registerAction(new LocalizedAction("SetPassword")
    {

      public final void actionPerformed(ActionEvent event) { ZaldaVik.this.setPassword(); } });
    registerAction(new LocalizedAction("Prev")
    {
      public final void actionPerformed(ActionEvent event) {
        ZaldaVik.getNavigator(ZaldaVik.this).previousDay();
      }
    });
    registerAction(new LocalizedAction("Next")
    {
      public final void actionPerformed(ActionEvent event) {
        ZaldaVik.getNavigator(ZaldaVik.this).nextDay();
      }
    });
    registerAction(new LocalizedAction("Users")
    {
      public final void actionPerformed(ActionEvent event) {
        ZaldaVik.showUsersFrom(ZaldaVik.this);
      }
    });
    registerAction(new LocalizedAction("User")
    {
      public final void actionPerformed(ActionEvent event) {
        ZaldaVik.editUserFrom(ZaldaVik.this);
      }
    });
    registerAction(new LocalizedAction("Options")
    {

      public final void actionPerformed(ActionEvent event) { ZaldaVik.this.onPreferences(); }
    });
    registerAction(new LocalizedAction("TestDialog")
    {
      public final void actionPerformed(ActionEvent event) {
        ZaldaVik.showTestDialogFrom(ZaldaVik.this);
      }
    });
    registerAction(new LocalizedAction("Export")
    {

      public final void actionPerformed(ActionEvent actionEvent) { ZaldaVik.this.exportData(); }
    });
    registerAction(new LocalizedAction("Backup")
    {
      public final void actionPerformed(ActionEvent event) {
        ZaldaVik.this.backupData();
      }
    });
    registerAction(new LocalizedAction("Support")
    {



      public final void actionPerformed(ActionEvent e) { ZaldaVik.showSupportFrom(ZaldaVik.this); }
    });
    registerAction(new LocalizedAction("NewFood")
    {
      public final void actionPerformed(ActionEvent event) {
        ZaldaVik.newFood();
      }
    });
    registerAction(new LocalizedAction("NewExercise")
    {


      public final void actionPerformed(ActionEvent event) { ZaldaVik.newExercise(); } });
    // Prints a marker line only.
    registerAction(new LocalizedAction("Debug")
    {
      public final void actionPerformed(ActionEvent event) {
        System.out.println("Set Debug point here");
      }
    });
  }
  




  /**
   * Opens the password dialog in Change mode; initMenuBar uses Enter mode at startup when a hash
   * is stored.
   */
  public final void setPassword()
  {
    PasswordDialog dialog;
    

    (dialog = new PasswordDialog(this, PasswordMode.Change)).setVisible(true);
  }
  
  /**
   * Static, so it runs without a frame reference: the dialog's owner comes from the frame
   * registered with ServiceLocator, which must already be set.
   */
  public static void newExercise() {
    Exercise exercise = new Exercise();
    EditExerciseDialog dialog;
    (dialog = new EditExerciseDialog(ServiceLocator.getMainFrame().getFrame(), exercise)).setVisible(true);
  }
  
  /**
   * Same pattern as newExercise, with a blank Food2 edited in a FoodItemDialog.
   */
  public static void newFood() {
    Food2 food = new Food2();
    FoodItemDialog dialog;
    (dialog = new FoodItemDialog(ServiceLocator.getMainFrame().getFrame(), food)).setVisible(true);
  }
  
  /**
   * Saves the current day through the DayController before the dialog opens, as backupData also
   * does.
   */
  public final void exportData() {
    ServiceLocator.getDayController().saveDay();
    ExportDialog exportDialog;
    (exportDialog = new ExportDialog(this)).setVisible(true);
  }
  
  /**
   * The backup dialog gets the userdb folder path, the same folder restoreBackup writes into.
   */
  public final void backupData() {
    ServiceLocator.getDayController().saveDay();
    BackupRestoreDialog backupDialog;
    (backupDialog = new BackupRestoreDialog(this, this.userDbDir.getAbsolutePath())).setVisible(true);
  }
  
  /**
   * Opens preferences on the current view's default tab, so a view must already be shown.
   */
  public void onPreferences() {
    PreferencesDialog preferencesDialog;
    (preferencesDialog = new PreferencesDialog(this, this.currentView.getDefaultTab())).setVisible(true);
  }
  




  private void addStatusBar()
  {
    logger.log(Level.FINE, (String)null);
    getContentPane().add(this.statusBar, "South");
  }
  


  /**
   * Adds the Exit, Users, User and Options buttons with separators and creates the date picker at
   * the navigator's date; createDateBar is what places the picker on the toolbar.
   */
  private void addToolBar()
  {
    logger.log(Level.FINE, (String)null);
    



    addToolBarComponent(createToolBarButton(getAction("Exit"), true), -1);
    addToolBarComponent(new JToolBar.Separator(), -1);
    addToolBarComponent(createToolBarButton(getAction("Users"), true), -1);
    addToolBarComponent(createToolBarButton(getAction("User"), true), -1);
    addToolBarComponent(createToolBarButton(getAction("Options"), true), -1);
    addToolBarComponent(new JToolBar.Separator(), -1);
    

    this.datePicker = new DatePickerButton();
    this.datePicker.setFocusable(false);
    this.datePicker.setToolTipText("Select Date");
    this.datePicker.setDate(this.navigator.getDate());
    


    // Only an accepted date loads a day; changes made while the user is still choosing are
    // ignored.
    this.datePicker.addSelectionListener(new CalendarListener()
    {
      public final void onDateChanged() {}
      

      public final void onDateAccepted() {
        ZaldaVik.getNavigator(ZaldaVik.this).loadDay(ZaldaVik.getDatePicker(ZaldaVik.this).getDate());
      }
    });
  }
  


  /**
   * Status bar, toolbar and toolbar-label visibility come from stored preferences, and the View
   * menu check boxes are set to match them.
   */
  private void buildMenuBar()
  {
    logger.log(Level.FINE, (String)null);
    


    this.statusBar.setVisible(((Boolean)this.preferences.getPreference(ZaldaVik.statusBarVisibleSetting)).booleanValue());
    this.toolBar.setVisible(((Boolean)this.preferences.getPreference(ZaldaVik.toolBarVisibleSetting)).booleanValue());
    
    JMenuBar bar = new JMenuBar();
    


    JMenu menu;
    

    (menu = new JMenu("File")).setName("File");
    bar.add(menu);
    menu.add(new JMenuItem(getAction("Export")));
    menu.add(new JMenuItem(getAction("Backup")));
    // On macOS, Exit and About are left out of the File and Help menus.
    if (!AppUtils.isMacOs())
    {
      menu.add(new JPopupMenu.Separator());
      menu.add(new JMenuItem(getAction("Exit")));
    }
    JMenu viewMenu;
    (viewMenu = new JMenu("View")).setName("View");
    bar.add(viewMenu);
    JCheckBoxMenuItem statusBarItem = new JCheckBoxMenuItem(getAction("ShowStatusbar"));
    JCheckBoxMenuItem toolBarItem = new JCheckBoxMenuItem(getAction("ShowToolbar"));
    JCheckBoxMenuItem toolBarLabelsItem;
    (toolBarLabelsItem = new JCheckBoxMenuItem(getAction("ShowToolbarLabels"))).setSelected(((Boolean)this.preferences.getPreference(ZaldaVik.toolBarLabelsVisibleSetting)).booleanValue());
    statusBarItem.setSelected(this.statusBar.isVisible());
    toolBarItem.setSelected(this.toolBar.isVisible());
    toolBarItem.setSelected(this.toolBar.isVisible());
    viewMenu.add(toolBarItem);
    viewMenu.add(statusBarItem);
    

    viewMenu.add(toolBarLabelsItem);
    
    JMenu optionsMenu;
    
    (optionsMenu = new JMenu("Options")).setName("Options");
    bar.add(optionsMenu);
    optionsMenu.add(new JMenuItem(getAction("Options")));
    optionsMenu.add(new JMenuItem(getAction("SetPassword")));
    optionsMenu.add(new JPopupMenu.Separator());
    optionsMenu.add(new JMenuItem(getAction("User")));
    optionsMenu.add(new JMenuItem(getAction("Users")));
    optionsMenu.add(new JPopupMenu.Separator());
    optionsMenu.add(new JMenuItem(getAction("NewFood")));
    optionsMenu.add(new JMenuItem(getAction("NewExercise")));
    
    JMenu helpMenu;
    
    (helpMenu = new JMenu("Help")).setName("Help");
    bar.add(helpMenu);
    helpMenu.add(new JMenuItem(getAction("HelpContents")));
    helpMenu.add(new JMenuItem(getAction("ContextHelp")));
    helpMenu.add(new JPopupMenu.Separator());
    helpMenu.add(new JMenuItem(getAction("Support")));
    helpMenu.add(new JMenuItem(getAction("Register")));
    if (!AppUtils.isMacOs())
    {
      helpMenu.add(new JPopupMenu.Separator());
      helpMenu.add(new JMenuItem(getAction("About")));
    }
    setJMenuBar(bar);
  }
  




  /**
   * Each ViewInfo's first argument is a view class name; list order fixes the indexes used by
   * showView and the view list, from Calendar at 0 to Report at 6.
   */
  private void createViewDefs()
  {
    logger.log(Level.FINE, (String)null);
    
    this.viewDefs = new ArrayList();
    this.viewDefs.add(new ViewInfo("com.zaldavik.view.CalendarView", "Calendar", "Calendar", "ViewCalendarLarge", "ViewCalendarSmall"));
    this.viewDefs.add(new ViewInfo("com.zaldavik.view.FoodView", "Food", "Food Log", "ViewFoodLarge", "ViewFoodSmall"));
    this.viewDefs.add(new ViewInfo("com.zaldavik.view.ExerciseView", "Exercise", "Exercise Log", "ViewExerciseLarge", "ViewExerciseSmall"));
    this.viewDefs.add(new ViewInfo("com.zaldavik.view.MeasureView", "Measure", "Measurements", "ViewMeasureLarge", "ViewMeasureSmall"));
    this.viewDefs.add(new ViewInfo("com.zaldavik.view.JournalView", "Journal", "Journal", "ViewJournalLarge", "ViewJournalSmall"));
    this.viewDefs.add(new ViewInfo("com.zaldavik.view.ChartView", "Chart", "Charts", "ViewChartLarge", "ViewChartSmall"));
    this.viewDefs.add(new ViewInfo("com.zaldavik.view.HTMLReportView", "Report", "Reports", "ViewReportLarge", "ViewReportSmall"));
  }
  

  public final void handleEvent(ObjectHolder2 event)
  {
    logger.log(Level.FINEST, "{0}", event);
    // Only DayLoadedEvent events are handled. They move the date picker to the navigator's current
    // date.
    if ((event instanceof DayLoadedEvent))
    {
      this.datePicker.setDate(this.navigator.getDate());
    }
  }
  

  /**
   * Adds horizontal glue, Prev, the date picker and Next to the toolbar with 5x5 spacers, and Prev
   * and Next to the Edit menu after a separator; datePicker must already exist from addToolBar.
   */
  public final void createDateBar()
  {
    logger.log(Level.FINEST, (String)null);
    
    addToolBarItems("", InsertPosition.AFTER, false, new Object[] {Box.createHorizontalGlue(), getAction("Prev"), Box.createRigidArea(new Dimension(5, 5)), this.datePicker, Box.createRigidArea(new Dimension(5, 5)), getAction("Next"), Box.createRigidArea(new Dimension(5, 5)) });
    
    addMenuItems("Edit", "", InsertPosition.AFTER, new Object[] { new JPopupMenu.Separator(), getAction("Prev"), getAction("Next") });
  }
  

  private void createViewList()
  {
    logger.log(Level.FINE, (String)null);
    
    createViewDefs();
    
    DefaultListModel model = new DefaultListModel();
    for (ViewInfo v : (List<ViewInfo>)this.viewDefs) {
      model.addElement(v);
    }
    this.viewList = new JList(model);
    this.viewList.setFocusable(false);
    // Selecting an entry shows that view; showView also sets the selection itself, which fires
    // this listener again when the selection changes.
    this.viewList.addListSelectionListener(new ListSelectionListener()
    {
      public final void valueChanged(ListSelectionEvent event) {
        ZaldaVik.this.showView(ZaldaVik.getViewList(ZaldaVik.this).getSelectedIndex());
      }
    });
    this.viewList.setCellRenderer(new DefaultListCellRenderer()
    {

      // Each cell shows the view's icon centred, with its label below the icon.
      public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) { JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        ViewInfo info = (ViewInfo)value;
        label.setHorizontalAlignment(0);
        label.setHorizontalTextPosition(0);
        label.setVerticalTextPosition(3);
        label.setText(info.label);
        label.setIcon(info.icon);
        return label;
      }
    });
    Color color = (Color)ServiceLocator.getPreferenceManager().getPreference(DefaultSettings.viewHeaderColor);
    




    // The preferred width is at least 75 pixels and the height is 100; a list that prefers 60
    // pixels still gets 75.
    JScrollPane pane;
    




    (pane = new JScrollPane(this.viewList)).setPreferredSize(new Dimension(Math.max(75, this.viewList.getPreferredSize().width), 100));
    // The dock side comes from the viewPanelDock preference that onExit stores.
    DockSide compass = (DockSide)this.preferences.getPreference(DefaultSettings.viewPanelDock);
    this.viewPane = new TabInfo("View", pane, ServiceLocator.getActionManager().getIcon("ViewIcon"), compass, 120, false, false, true);
    
    this.viewPane.visible = true;
    this.viewPane.color = color;
    




    this.mainPanel.addItem(this.viewPane);
  }
  




  /**
   * Saves the current view's changes, settings, the view index, the view pane side and the tab
   * layout of every view created so far, shuts down the navigator and touches dietdb.data; the
   * finally block ends the process with status 0 even when a step throws.
   */
  public void onExit()
  {
    logger.log(Level.FINE, (String)null);
    try
    {
      this.currentView.flushChanges();
      saveSettings();
      this.preferences.setPreference(DefaultSettings.currentView, Integer_.valueOf(this.currentIndex));
      this.preferences.setPreference(DefaultSettings.viewPanelDock, this.viewPane.location);
      for (ViewInfo info : (List<ViewInfo>)this.viewDefs) {
        IView view;
        if ((view = info.view) != null) {
          view.saveTabLayout();
        }
      }
      
      this.navigator.shutdown();
      File dataFile;
      boolean updated;
      // The log line is written only when the timestamp update succeeded; an IOException from
      // getCanonicalPath is ignored.
      if (updated = (dataFile = new File(this.userDbDir, "dietdb.data")).setLastModified(System.currentTimeMillis()))
      {
        try {
          logger.log(Level.FINE, "Modified date of " + dataFile.getCanonicalPath() + " updated ");
        }
        catch (IOException localIOException) {}
      }
    } finally {
      System.exit(0);
    }
  }
  
  private void showTestDialog()
  {
    FoodFinderDialog finderDialog;
    (finderDialog = new FoodFinderDialog(this)).setVisible(true);
  }
  

  public final void initLicense()
  {
    this.license = new TrialLicense("/com/mgd/dtctrl", 10, 10, "0189ABCDEFGHIJKL234567MNOPQRSTUVWXYZ", "12389045676231758903452313");
  }
  
  private void showUsers()
  {
    UserDialog dialog;
    (dialog = new UserDialog(this)).setVisible(true);
  }
  
  /**
   * Edits the profile held by the DayController rather than the currentUser field.
   */
  private void editUser()
  {
    EditUserDialog dialog;
    (dialog = new EditUserDialog(this, ServiceLocator.getDayController().getProfile(), "Edit User")).setVisible(true);
  }
  
  public final void showView(int index) {
    logger.log(Level.FINE, "{0}", Integer_.valueOf(index));
    this.currentIndex = index;
    try
    {
      ViewInfo info = (ViewInfo)this.viewDefs.get(index);
      
      // Setting the selection fires the list listener, which calls showView again with this index
      // if the selection changed; info.view is read only after that, so a view loaded by the
      // nested call is found here already current.
      this.viewList.setSelectedIndex(index);
      IView view;
      // Views are instantiated lazily on first selection
      if ((view = info.view) == null) {
        // Wait cursor while the class loads; the finally block restores the default cursor on
        // every path.
        setCursor(Cursor.getPredefinedCursor(3));
        try {
          logger.log(Level.FINE, "Loading class: " + info.key);
          Class cls;
          (view = (IView)(cls = Class.forName(info.key)).newInstance()).initialize();
          info.view = view;
        } catch (Exception e) {
          // After a failure info.view stays null, so a later selection tries loading again; an empty
          // view stands in so currentView is never null.
          logger.log(Level.SEVERE, "Error Loading class: " + info.key, e);
          // A failed load leaves info.view null, so the same class is tried again on the next
          // selection.
          view = new EmptyView();
        }
      }
      // On a switch, the old view flushes its changes, its added items are removed and the day is
      // saved before the new view's component goes in below toolBar2.
      if (view != this.currentView) {
        if (this.currentView != null) {
          this.currentView.flushChanges();
          removeAddedItems();
          
          this.navigator.saveDay();
        }
        this.currentView = view;
        this.viewPanel.removeAll();
        this.viewPanel.add(this.toolBar2, "North");
        this.viewPanel.add(view.asComponent());
        view.onActivate();
        

        // Reapplies the toolbar-label preference after the new view has been activated.
        setToolBarLabelsVisible(((Boolean)this.preferences.getPreference(toolBarLabelsVisibleSetting)).booleanValue());
        
        this.viewPanel.repaint();
        // A CommandEvent carrying the ViewInfo tells registered listeners which view is now shown.
        ServiceLocator.getListenerRegistry().notifyListeners(new CommandEvent(this, info));
        this.toolBar.doLayout();
      }
    } finally {
      setCursor(Cursor.getDefaultCursor());
    }
  }
  
  /**
   * A second registration under the same name replaces the first.
   */
  public final void registerListener(String name, UndoManager listener)
  {
    this.namedListeners.put(name, listener);
  }
  
  /**
   * Returns null for a name that was never registered.
   */
  public final UndoManager loadHelp(String name) {
    return (UndoManager)this.namedListeners.get(name);
  }
  
  /**
   * Combines a fixed notice with the product name from AppInfo.
   */
  public final String getSplashSubtitle()
  {
    return "The tools and information in " + AppInfo.getProductName() + " are intended as an aid to dieting, and do not offer medical advice. This software is not intended for women who are pregnant or breast-feeding, or for any person under the age of 18.";
  }
  

  public final void onContextHelp()
  {
    // Opens help for the current view's id, so a view must already be shown.
    showHelp2(this.currentView.getViewId());
  }
  

  public static Logger getLogger()
  {
    return logger;
  }
  
  /**
   * The static helpers below let the anonymous action and listener classes reach this frame's
   * private fields and methods through a frame argument.
   */
  public static DayController getNavigator(ZaldaVik diary) { return diary.navigator; }
  
  public static void showUsersFrom(ZaldaVik diary) {
    diary.showUsers();
  }
  
  public static void editUserFrom(ZaldaVik diary) {
    diary.editUser();
  }
  
  public static void showTestDialogFrom(ZaldaVik diary) {
    diary.showTestDialog();
  }
  
  public static void showSupportFrom(ZaldaVik diary) {
    diary.onSupport();
  }
  
  public static DatePickerButton getDatePicker(ZaldaVik diary) {
    return diary.datePicker;
  }
  
  public static JList getViewList(ZaldaVik diary) {
    return diary.viewList;
  }
  




  static
  {
    // The logger takes this class's name; because logger, ownClass and valueHolderClass, declared
    // below, have no initializers, the values set here are kept.
    Class cls = ZaldaVik.ownClass != null ? ZaldaVik.ownClass : (ownClass = new ZaldaVik[0].getClass().getComponentType());logger = Logger.getLogger(cls.getName());
  }
  
  private static Logger logger;
  private static Class ownClass;
  private static Class valueHolderClass;
}
