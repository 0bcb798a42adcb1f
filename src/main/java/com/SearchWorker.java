/*
 * Runs matching searches on one background thread. submit hands over an iterator, a target and a
 * matcher; the thread collects every non-null element the matcher accepts and posts the list to
 * the callback on the Swing event thread. A new submit aborts a scan still in progress, and only
 * an unsuperseded scan reports results.
 */
package com;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

public final class SearchWorker implements Runnable {
	private Iterator iterator;
	private Object target;
	private Thread thread;
	private Matcher matcher;
	private ResultsCallback callback;
	private boolean active;

	public SearchWorker() {
		this.thread = new Thread(this);
		this.thread.setName("Search Thread");
		// The thread starts at once and blocks until the first submit.
		this.thread.start();
	}

	public final void submit(Iterator list, Object t, Matcher m,
			ResultsCallback cb) {
		synchronized (this) {
			this.iterator = list;
			this.target = t;
			this.matcher = m;
			this.callback = cb;
			// stops a search still running for an earlier request
			this.active = false;
			notifyAll();
		}
	}

	public final void run() {
		try {
			synchronized (this) {
				if (this.iterator == null) wait();
			}
			while (true) {
				Iterator sourceList;
				Object target;
				Matcher matcher;
				synchronized (this) {
					sourceList = this.iterator;
					target = this.target;
					matcher = this.matcher;
					this.active = true;
				}

				List targetList = new ArrayList();

				// Scanning runs outside the lock and rechecks active before each element, so a new
				// submit can stop it.
				try {
					while (sourceList.hasNext()) {
						synchronized (this) {
							if (!this.active)
								break;
						}
						Object o = sourceList.next();
						if (o == null)
							continue;
						boolean matches = matcher.matches(o, target);
						if (!matches)
							continue;
						targetList.add(o);
					}
				} catch (Exception e) {
					// An exception from the iterator or matcher ends the scan, and the elements
					// matched so far are still reported unless the scan was superseded.
					e.printStackTrace();
				}
				synchronized (this) {
					if (this.active) {
						SwingUtilities.invokeLater(new Runnable() {
							private Object value;
							private List results;

							{
								value = target;
								results = targetList;
							}

							public final void run() {
								SearchWorker.this.callback.onResults(this.value, this.results);
							}
						});
						// After posting, the thread waits for the next submit; a superseded scan
						// skips this and starts on the new request at once.
						wait();
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private static final Class componentClass = new SearchWorker[0].getClass()
			.getComponentType();

	private static final Logger logger = Logger.getLogger(componentClass
			.getName());
}
