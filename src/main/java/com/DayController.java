/*
 * Manages the diary day shown for the current user profile. It loads a day from the database,
 * keeps an unmodified snapshot to detect edits, and writes the day back only when it changed.
 * Loading, saving, user switches and shutdown are announced through the listener registry. It also
 * receives status-text values from the EventDispatcher and shows them in the main frame's status
 * bar. The constructor needs ServiceLocator to already provide the frame, database, dispatcher and
 * preferences, and it finishes by selecting the stored current user.
 */
package com;

import com.zaldavik.ZaldaVik;

import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.ChangeEvent;

public final class DayController implements PairListener, ChangeHandler {

	private static Class loggerClass;
	private static Logger LOG;
	private ZaldaVik diary;
	private DatabaseManager store;
	private EventDispatcher dispatcher;
	private UserProfile profile;
	/**
	 * Working copy of the shown day; it is null only until the first loadDay.
	 */
	private DailyJournal currentDay;
	/**
	 * Copy of currentDay as last loaded or saved. saveDay compares against it with equals to
	 * decide whether anything changed.
	 */
	private DailyJournal savedDay;
	private PreferenceManager settings;
	
	static {
		if (loggerClass == null) { loggerClass = (new DayController[0]).getClass().getComponentType(); }
		
		LOG = Logger.getLogger(loggerClass.getName());
	}
	
	public DayController() throws Exception {
		this.diary = (ZaldaVik) ServiceLocator.getMainFrame();
		this.store = ServiceLocator.getDatabase();
		this.dispatcher = ServiceLocator.getEventDispatcher();
		this.settings = ServiceLocator.getPreferenceManager();
			
		this.dispatcher.addValueListener(this, LineKind.STATUS_TEXT);
		this.dispatcher.addValueListener(this, LineKind.FOOD_LINE);
		this.diary.addChangeObserver(this);
			
		// Reads the stored user id and loads that profile and the stored current date, so after
		// construction both profile and currentDay are set.
		int n = ((Integer) this.settings.getPreference(DefaultSettings.currentUserId)).intValue();
		this.setProfileId(n);
	}
	
	public final void loadDay(Date date) {
		// The date is cut to the start of the day, so lookups and the stored preference never
		// carry a time of day.
		Date date1 = DateUtils.startOfDay(date);
			
		LOG.log(Level.FINE, "{0}", date1);
		
		DiaryDao diaryDao = this.store.getDay();
		ServiceLocator.getListenerRegistry().notifyListeners(new DayLoadingEvent(this));
		// The outgoing day is saved before currentDay is replaced, so switching days does not lose
		// unsaved edits.
		this.saveDay();
			
		this.currentDay = diaryDao.getDay(this.profile.id, date1);
		// A day with no stored entry becomes a fresh journal holding one empty exercise line,
		// whose id comes from the journal's own counter.
		if (this.currentDay == null) {
			this.currentDay = new DailyJournal(this.profile.id, date1);
			ExerciseEntry2 name;
			(name = new ExerciseEntry2()).uniqueId = this.currentDay.nextLine();
			this.currentDay.exerciseLines.add(name);
		} else {
			// A stored day is copied, so edits do not touch the object returned by the DAO.
			this.currentDay = new DailyJournal(this.currentDay);
		}
			
		this.savedDay = new DailyJournal(this.currentDay);
		this.settings.setPreference(DefaultSettings.currentDate, date1);
		ServiceLocator.getListenerRegistry().notifyListeners(
			new DayLoadedEvent(this));
	}
	
	public final void saveDay() {
		// Writes only when the day differs from the snapshot. The snapshot is then renewed, so a
		// second call in a row writes nothing.
		if (this.currentDay != null && !this.currentDay.equals(this.savedDay)) {
			LOG.log(Level.FINE, (String) null);
			DiaryDao diaryDao;
			(diaryDao = this.store.getDay()).save(this.currentDay);
			ServiceLocator.getListenerRegistry().notifyListeners(new DaySavedEvent(this, this.currentDay.userId, this.currentDay.date));
			this.savedDay = new DailyJournal(this.currentDay);
		}
	}
	
	public final void nextDay() {
		LOG.log(Level.FINE, (String) null);
			
		Calendar calendar;
		(calendar = Calendar.getInstance()).setTime(this.currentDay.date);
		// Calendar.add carries over into month and year, so the last day of a year moves to the
		// first day of the next.
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		this.loadDay(calendar.getTime());
	}
	
	public final void previousDay() {
		LOG.log(Level.FINE, (String) null);
			
		Calendar calendar;
		(calendar = Calendar.getInstance()).setTime(this.currentDay.date);
		calendar.add(Calendar.DAY_OF_YEAR, -1);
		this.loadDay(calendar.getTime());
	}
	
	public final DailyJournal getDay() {
		return this.currentDay;
	}
	
	public final UserProfile getProfile() {
		return this.profile;
	}
	
	public final void reloadProfile() {
		this.profile = this.store.getUser().findById(this.profile.id);
	}
	
	public final void setProfileId(int n) {
		// The previous user's day is saved before the profile changes. On the first call, from the
		// constructor, currentDay is still null, so nothing is written.
		this.saveDay();
			
		UserDao userDao = this.store.getUser();
		this.profile = userDao.findById(n);
		ServiceLocator.getListenerRegistry().notifyListeners(new TypedValueEvent(this, this.profile));
		this.settings.setPreference(DefaultSettings.currentUserId, net.sourceforge.retroweaver.runtime.java.lang.Integer_.valueOf(this.profile.id));
		// The stored current date is reused, so the new user opens on the same day the previous
		// one was viewing.
		this.loadDay((Date) this.settings.getPreference(DefaultSettings.currentDate));
		ServiceLocator.getListenerRegistry().notifyListeners(new UserSwitchedEvent(this, this.profile));
	}
	
	public final Date getDate() {
		return this.currentDay.date;
	}
	
	public final boolean shutdown() {
		LOG.log(Level.FINE, (String) null);
		this.saveDay();
		ServiceLocator.getListenerRegistry().notifyListeners(new ShutdownEvent(this));
		this.store.shutdown();
		return true;
	}
	
	public final int getProfileId() {
		return this.profile.id;
	}
	
	public final void accept(Object key, Object value) {
		if (key == LineKind.STATUS_TEXT) {
			// A null value is shown as a single space.
			String statusText = (value == null) ? " " : value.toString();
			this.diary.statusBar.setMainText(statusText);
		}
	}
	
	/**
	 * Any change reported by the main frame makes the dispatcher ask the STATUS_TEXT notifiers
	 * again; accept is reached only if the text actually changed.
	 */
	public final void stateChanged2(ChangeEvent changeEvent) {
		this.dispatcher.publish(LineKind.STATUS_TEXT);
	}

}
