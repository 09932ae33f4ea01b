/*
 * Declares three int counters and one long value kept in one preference file, each starting at
 * zero; the generated SharedPrefOfflineStats_ class performs the reads and writes.
 */
package net.talvavan.openface.pref;

import com.googlecode.androidannotations.annotations.sharedpreferences.DefaultInt;
import com.googlecode.androidannotations.annotations.sharedpreferences.DefaultLong;
import com.googlecode.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface SharedPrefOfflineStats {

    @DefaultInt(0)
    public int sumPvpCreator();

    @DefaultInt(0)
    public int sumPvpPlayer();

    @DefaultInt(0)
    public int totalGamesMarketing();

    @DefaultLong(0)
    public long highScoreForBestHandDialog();

}
