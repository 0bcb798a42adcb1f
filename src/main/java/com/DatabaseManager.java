/*
 * Opens two HSQLDB connections, a writable one and a read-only one, then builds one data-access
 * object per table on them and loads the reference tables into memory. connect must run first:
 * every getter returns null until it has, and the static constants in FoodUnit, Nutrient,
 * ActivityLevel and EnergyFactor are filled only at its end. Each access object receives this
 * manager. The category trees are built twice, once per connection. shutdown, checkpoint and
 * backupScript issue HSQLDB statements on the writable connection, and shutdown also closes the
 * read-only one.
 */
package com;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Service class for managing access to the database.
 */
public final class DatabaseManager {

    /**
     * One logger shared by all instances. Connection and shutdown failures are logged here before
     * being rethrown as AppException.
     */
    private static Logger logger = Logger
            .getLogger(DatabaseManager.class.getName());

    /**
     * Writable connection, also handed directly to the editable category trees.
     */
    public Connection connection;
    /**
     * Connection to the report database, switched to read-only right after it opens. The read-only
     * category trees read through it.
     */
    public Connection readOnlyConnection;

    private MergedLineStore food;
    private MealDao foodMenu;
    private ExerciseStore exercise;
    private RoutineDao exerciseRoutine;
    private DiaryDao day;
    private UserDao user;
    private ReportTemplateDao report;
    public ActivityLevelDao activityLevel;
    public DietTypeDao dietType;
    private FoodGroupDao foodGroup;
    private ItemTable nutrient;
    private UnitDao measurement;
    public StandardUnitDao standardUnit;
    private NameValueTable preferences;
    private ExerciseTable meal;
    private NamedRecordDao idGenerator;
    private RefCountCache foodUsage;
    private RefCountCache exerciseUsage;
    private NamedItemDao foodFavorites;
    private NamedItemDao exerciseFavorites;
    private TreeNodeDao foodCategories;
    private TreeNodeDao exerciseCategories;
    private TreeNodeDao readOnlyFoodCategories;
    private TreeNodeDao readOnlyExerciseCategories;

    /**
     * Both names are JDBC URLs passed straight to DriverManager, and the report URL backs the
     * read-only connection. Any failure while loading the driver or connecting ends in
     * AppException, and no table object below is built. Before that, the writable connection is
     * closed if it was opened.
     */
    public final void connect(String databaseReportName, String databaseName) {
        /* make sure the driver is loaded */
        try {
            // Loading the driver class registers it with DriverManager, which the getConnection
            // calls below rely on.
            Class.forName("org.hsqldb.jdbcDriver");
            connection = DriverManager.getConnection(databaseName, "sa", "");
            readOnlyConnection = DriverManager.getConnection(databaseReportName, "sa", "");
            readOnlyConnection.setReadOnly(true);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error connecting to database", e);
            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException closeError) {
                    logger.log(Level.WARNING, "Error closing database connection", closeError);
                }
            }
            throw new AppException("Error connecting to database", e);
        }
        // The comparison ignores case, so "true", "True" or "TRUE" writes a script of the freshly
        // opened database before any table object exists. Any other value, or no property at all,
        // skips it.
        if (System.getProperty("scriptDb", "false").toUpperCase().equals("TRUE")) {
            backupScript("backupscript.txt");
        }
        idGenerator = new NamedRecordDao(this, "IDS");
        // The preferences table must exist before checkTrialExpiry, which reads and writes it and
        // can end the program before the remaining tables are loaded.
        preferences = new NameValueTable(this, "Preferences");
        checkTrialExpiry();
        standardUnit = new StandardUnitDao(this, "StandardUnit");
        standardUnit.load();
        activityLevel = new ActivityLevelDao(this, "ActivityLevel");
        activityLevel.load();
        dietType = new DietTypeDao(this, "DietType");
        dietType.loadRecords();
        foodGroup = new FoodGroupDao(this, "FoodGroup");
        foodGroup.loadAll();
        nutrient = new ItemTable(this, "Nutrient");
        nutrient.load();
        // Passes the number of loaded nutrient rows to NutrientValues, so this must follow
        // nutrient.load.
        NutrientValues.setSize(nutrient.count());
        measurement = new UnitDao(this, "Measurement");
        // The two editable trees use the writable connection and the two read-only trees use the
        // report connection, over the same table names.
        foodCategories = new TreeNodeDao(this, this.connection, "FOODCATEGORY");
        exerciseCategories = new TreeNodeDao(this, this.connection, "EXERCISECATEGORY");
        readOnlyFoodCategories = new TreeNodeDao(this, this.readOnlyConnection, "FOODCATEGORY");
        readOnlyExerciseCategories = new TreeNodeDao(this, this.readOnlyConnection, "EXERCISECATEGORY");
        meal = new ExerciseTable(this, "Meal");
        food = new MergedLineStore(this, "Food");
        food.reload();
        exercise = new ExerciseStore(this, "Exercise");
        exercise.reload();
        foodMenu = new MealDao(this, "FoodMenu");
        exerciseRoutine = new RoutineDao(this, "ExerciseRoutine");
        day = new DiaryDao(this, "Day");
        user = new UserDao(this, "User");
        report = new ReportTemplateDao(this, "Report");
        // Usage counts and favorites for food and exercise are loaded eagerly, like the reference
        // tables above.
        foodUsage = new RefCountCache(this, "FOODUSAGE");
        exerciseUsage = new RefCountCache(this, "EXERCISEUSAGE");
        foodUsage.loadAll();
        exerciseUsage.loadAll();
        foodFavorites = new NamedItemDao(this, "FOODFAVORITES");
        foodFavorites.loadAll();
        exerciseFavorites = new NamedItemDao(this, "EXERCISEFAVORITES");
        exerciseFavorites.loadAll();
        // Must stay last, because it looks up rows in the unit, activity level, diet type and
        // nutrient tables loaded above.
        initializeConstants();
    }

    /**
     * On the first run, stores the current time in milliseconds under Timestamp. On later runs, it
     * parses that value, and for an unregistered license outside its trial it shows the
     * registration dialog. If the license is still unregistered once setVisible returns, the main
     * frame's onExit is called.
     */
    private void checkTrialExpiry() {
        String timeStamp = preferences.findValue("Timestamp");
        if (timeStamp == null) {
            preferences.insertEntry("Timestamp", String.valueOf(System.currentTimeMillis()));
        } else {
            // A stored value that is not a number makes parseLong throw NumberFormatException,
            // which this method does not catch.
            long date = Long.parseLong(timeStamp);
            TrialLicense license = ServiceLocator.getMainFrame().getLicense();
            if (!license.registered && !license.isWithinTrial(date)) {
                RegistrationDialog dialog = new RegistrationDialog(ServiceLocator
                        .getMainFrame().getFrame(), license);
                dialog.pack();
                dialog.setVisible(true);
                // if the user still doesn't register, exit
                if (!license.registered) {
                    logger.log(Level.SEVERE, "Trial Expired (Database)");
                    ServiceLocator.getMainFrame().onExit();
                }
            }
        }
    }

    /**
     * Fills static fields with rows looked up by unit symbol, record id or record position. Code
     * elsewhere then reads these rows through those classes.
     */
    private void initializeConstants() {
        // initialize the units
        FoodUnit.KCAL = standardUnit.getUnit("kcal");
        FoodUnit.KJ = standardUnit.getUnit("kJ");
        FoodUnit.gram = standardUnit.getUnit("g");
        FoodUnit.ounce = standardUnit.getUnit("oz");
        FoodUnit.pound = standardUnit.getUnit("lb");
        FoodUnit.kilogram = standardUnit.getUnit("kg");
        FoodUnit.MILLIGRAM = standardUnit.getUnit("mg");
        FoodUnit.MICROGRAM = standardUnit.getUnit("ug");
        standardUnit.getUnit("IU");
        FoodUnit.milliliter = standardUnit.getUnit("ml");
        FoodUnit.fluidOunce = standardUnit.getUnit("floz");
        FoodUnit.cup = standardUnit.getUnit("cup");
        FoodUnit.tablespoon = standardUnit.getUnit("tbsp");
        FoodUnit.teaspoon = standardUnit.getUnit("tsp");
        FoodUnit.calories = standardUnit.getUnit("calories");
        FoodUnit.centimeter = standardUnit.getUnit("cm");
        FoodUnit.inch = standardUnit.getUnit("inches");
        standardUnit.getUnit("minutes");
        standardUnit.getUnit("%");
        standardUnit.getUnit("mm Hg");
        FoodUnit.mile = standardUnit.getUnit("miles");
        FoodUnit.kilometer = standardUnit.getUnit("km");
        FoodUnit.meter = standardUnit.getUnit("meters");
        standardUnit.getUnit("count");
        // set up default activity level
        ActivityLevel.DEFAULT = activityLevel.findById(1);
        // The diet type records at positions 0 and 1 become the primary and secondary energy
        // factors.
        EnergyFactor.primaryFactor = dietType.getRecord(0);
        EnergyFactor.secondaryFactor = dietType.getRecord(1);
        // initialize constants for special groups
        Nutrient.ENERGY = nutrient.findById(Nutrient.ID_ENERGY);
        Nutrient.CARB = nutrient.findById(Nutrient.ID_CARB);
        Nutrient.PROTEIN = nutrient.findById(Nutrient.ID_PROTEIN);
        Nutrient.FAT = nutrient.findById(Nutrient.ID_FAT);
        Nutrient.POLYFAT = nutrient.findById(Nutrient.ID_POLYFAT);
        Nutrient.SATFAT = nutrient.findById(Nutrient.ID_SATFAT);
        Nutrient.MONOFAT = nutrient.findById(Nutrient.ID_MONOFAT);
        Nutrient.ALCOHOL = nutrient.findById(Nutrient.ID_ALCOHOL);
        Nutrient.WATER = nutrient.findById(Nutrient.ID_WATER);
        Nutrient.SUGAR = nutrient.findById(7);
        Nutrient.DIETARY_FIBER = nutrient.findById(10);
    }

    /**
     * @return the food
     */
    public ItemStore2 getFood() {
        // Returned through the ItemStore2 type, while the field holds the concrete
        // MergedLineStore.
        return food;
    }

    /**
     * @return the foodMenu
     */
    public MealDao getFoodMenu() {
        return this.foodMenu;
    }

    /**
     * @return the nutrient
     */
    public ItemTable getNutrient() {
        return this.nutrient;
    }

    /**
     * @return the day
     */
    public DiaryDao getDay() {
        return this.day;
    }

    /**
     * @return the user
     */
    public UserDao getUser() {
        return this.user;
    }

    /**
     * Takes the next id for the name from the IDS table.
     */
    public int nextId(String value) {
        return idGenerator.nextId(value);
    }

    /**
     * @return the dietType
     */
    public DietTypeDao getDietType() {
        return this.dietType;
    }

    /**
     * @return the activitylevel
     */
    public ActivityLevelDao getActivityLevel() {
        return this.activityLevel;
    }

    /**
     * @return the foodGroup
     */
    public FoodGroupDao getFoodGroup() {
        return this.foodGroup;
    }

    /**
     * @return the standardUnit
     */
    public StandardUnitDao getStandardUnit() {
        return this.standardUnit;
    }

    /**
     * @return the preferences
     */
    public NameValueTable getPreferences() {
        return this.preferences;
    }

    /**
     * @return the meal
     */
    public ExerciseTable getMeal() {
        return this.meal;
    }

    /**
     * @return the foodUsage
     */
    public RefCountCache getFoodUsage() {
        return this.foodUsage;
    }

    /**
     * @return the foodFavorites
     */
    public NamedItemDao getFoodFavorites() {
        return this.foodFavorites;
    }

    /**
     * @return the measurement
     */
    public UnitDao getMeasurement() {
        return this.measurement;
    }

    /**
     * @return the report
     */
    public ReportTemplateDao getReport() {
        return this.report;
    }

    /**
     * @return the foodCategories
     */
    public TreeNodeDao getFoodCategories() {
        return this.foodCategories;
    }

    /**
     * @return the exerciseRoutine
     */
    public RoutineDao getExerciseRoutine() {
        return this.exerciseRoutine;
    }

    /**
     * @return the exercise
     */
    public ItemStore getExercise() {
        // Returned through the ItemStore type, while the field holds the concrete ExerciseStore.
        return this.exercise;
    }

    /**
     * @return the exerciseUsage
     */
    public RefCountCache getExerciseUsage() {
        return this.exerciseUsage;
    }

    /**
     * @return the exerciseFavorites
     */
    public NamedItemDao getExerciseFavorites() {
        return this.exerciseFavorites;
    }

    /**
     * @return the exerciseCategories
     */
    public TreeNodeDao getExerciseCategories() {
        return this.exerciseCategories;
    }

    /**
     * Issues HSQLDB SHUTDOWN on each connection before closing it, writable connection first. An
     * SQLException at any step is logged and rethrown as AppException, and the steps after it do
     * not run.
     */
    public void shutdown() {
        try {
            Statement transaction = connection.createStatement();
            transaction.execute("SHUTDOWN");
            transaction.close();
            connection.close();
            Statement readOnlyTran = readOnlyConnection.createStatement();
            readOnlyTran.execute("SHUTDOWN");
            readOnlyTran.close();
            readOnlyConnection.close();
        } catch (SQLException sql) {
            logger.log(Level.WARNING, "Error shutting down database", sql);
            throw new AppException("Error shutting down database", sql);
        }
    }

    /**
     * Commits pending work on the writable connection, then issues CHECKPOINT so HSQLDB writes its
     * current state to its files. Errors are logged and rethrown as AppException.
     */
    public void checkpoint() {
        try {
            connection.commit();
            Statement transaction = connection.createStatement();
            transaction.execute("CHECKPOINT");
            transaction.close();
        } catch (SQLException sql) {
            logger.log(Level.WARNING, "Error checkpointing database", sql);
            throw new AppException("Error checkpointingn database", sql);
        }
    }

    /**
     * Writes an HSQLDB SCRIPT of the writable database to fileName inside the application data
     * directory and returns the file's absolute path. An existing file of that name is deleted
     * first. On SQLException the error is logged and null is returned, so callers must check for
     * null.
     */
    public String backupScript(String fileName) {
        String result = null;
        String filePath = ServiceLocator.getMainFrame().getAppDataDirectory();
        File out = new File(filePath, fileName);
        try {
            logger.log(Level.INFO, "Creating script to : " + out.getAbsolutePath());
            if (out.exists())
                out.delete();
            Statement script = connection.createStatement();
            try {
                script.executeQuery("SCRIPT '" + out.getAbsolutePath() + "'");
            } finally {
                // Closing in finally releases the statement even when the SCRIPT statement fails.
                script.close();
            }
            result = out.getAbsolutePath();
        } catch (SQLException e) {
            logger.log(Level.WARNING, "Error creating hsql script to file: " + out.getAbsolutePath(), e);
        }
        return result;
    }

	/**
	 * @return the readOnlyFoodCategories
	 */
	public TreeNodeDao getReadOnlyFoodCategories() {
		return this.readOnlyFoodCategories;
	}

	/**
	 * @return the readOnlyExerciseCategories
	 */
	public TreeNodeDao getReadOnlyExerciseCategories() {
		return this.readOnlyExerciseCategories;
	}

}
