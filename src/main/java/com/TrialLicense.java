/*
 * Tracks a time-limited trial and a registration key in user Preferences under the given node. The
 * first run stores a start timestamp, and later runs load the stored user and key. refreshStatus
 * then sets registered, trialExpired, status and registeredTo. A key counts only when it equals
 * AppUtils.deriveCode of the user name, seed, product and salt. register saves user and key only
 * after such a match.
 */
package com;

import java.util.Date;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

public final class TrialLicense
{
    private String userName;
    private String licenseKey;
    private long trialStart;
    private int trialDays;
    private int daysElapsed;
    public String status;
    public String registeredTo;
    private Preferences prefs;
    public boolean registered;
    public boolean trialExpired;
    private int seed;
    private String product;
    private String salt;


    static
    {
        Logger.getLogger(TrialLicense.class.getName());
    }

    public TrialLicense(String nodeName, int trialDays, int seed, String product, String salt)
    {
        this.trialDays = trialDays;
        this.seed = seed;
        this.product = product;
        this.salt = salt;
        prefs = Preferences.userRoot().node(nodeName);
        loadState();
    }

    private void loadState()
    {
        trialStart = prefs.getLong("tmstmp", -1L);
        // The -1 default means no timestamp is stored yet: the current time becomes the start, and
        // no user or key is read.
        if (trialStart == -1L)
        {
            trialStart = (new Date()).getTime();
            prefs.putLong("tmstmp", trialStart);
        } else
        {
            userName = prefs.get("user", null);
            licenseKey = prefs.get("key", null);
        }
        refreshStatus();
    }

    public final void register(String user, String key)
    {
        // The upper-cased copies are what refreshStatus compares, while prefs receive the strings
        // exactly as passed.
        userName = user.toUpperCase();
        licenseKey = key.toUpperCase();
        refreshStatus();
        if (registered)
        {
            prefs.put("user", user);
            prefs.put("key", key);
        }
    }

    private void refreshStatus()
    {
        String tmp;
        // registered is only ever set here, never cleared, so once true it stays true for this
        // object.
        if (userName != null && licenseKey != null && (tmp = AppUtils.deriveCode(userName, seed, product, salt)).equals(licenseKey))
        {
            status = "Registered to";
            registeredTo = userName;
            trialExpired = false;
            registered = true;
        }
        if (!registered)
        {
            if (isWithinTrial(trialStart))
            {
                // Elapsed time divided by the constant 0x5265c00, plus one, so a check within the
                // first such span reports "Trial day 1 of N".
                daysElapsed = (int)(((new Date()).getTime() - trialStart) / 0x5265c00) + 1;
                status = (new StringBuffer()).append("Trial day ").append(daysElapsed).append(" of ").append(trialDays).toString();
                registeredTo = "";
            } else
            {
                trialExpired = true;
                status = "Trial Expired";
                registeredTo = "";
                return;
            }
        }
    }

    public final boolean isWithinTrial(long startTime)
    {
        long endTime = (new Date()).getTime();
        // Holds only when now lies between the start and the start plus trialDays times the
        // constant; a stored start later than the current time counts as outside the trial.
        if (startTime <= endTime && endTime <= startTime + 0x5265c00 * (long)trialDays)
            return true;
        return false;
    }

}
