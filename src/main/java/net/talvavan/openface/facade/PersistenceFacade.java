/*
 * Keeps local player data in the app's default SharedPreferences: a saved card layout under one
 * key and a JSON buddy list under another. Every buddy method loads the full list, edits it in
 * memory and, when something changes, writes the whole list back through persistBuddies; nothing
 * is cached between calls. appSharedPrefs is set only by after(), so every preferences method
 * needs after() to have run first.
 */
package net.talvavan.openface.facade;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;
import com.lormetec.lib.dto.Buddy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.droid.DroidJson;
import net.talvavan.openface.droid.DroidLogger;
import net.talvavan.openface.pref.SharedPrefOfflineStats_;

import org.codehaus.jackson.type.TypeReference;

@EBean
public class PersistenceFacade {

	/**
	 * Key of the saved card layout, stored as Gson JSON of a two-dimensional Integer array.
	 */
	private static final String CARDS3345 = "Cards3345";

	private SharedPreferences appSharedPrefs;

	/**
	 * Result callbacks for resetBuddyScore: exactly one is called when the buddy exists, and
	 * neither is called when it does not.
	 */
	public interface ResetBuddy {
		void success();

		void hasZeroScore();
	}

	@RootContext
	Context ctx;

	@Pref
	SharedPrefOfflineStats_ prefBestHand;

	@AfterInject
	void after() {
		this.appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(ctx.getApplicationContext());
	}

	public Integer[][] getFantasyCards() {
		// Returns whatever Gson produces from the stored JSON; hasFantasy treats a null result as
		// no saved layout.
		String cardsJson = appSharedPrefs.getString(CARDS3345, "");
		return new Gson().fromJson(cardsJson, Integer[][].class);
	}

	public boolean hasFantasy() {
		return getFantasyCards() != null;
	}

	public void saveFantasy(Integer[][] cards3345) {
		String toJson = new Gson().toJson(cards3345);
		SharedPreferences.Editor edit = appSharedPrefs.edit();
		edit.putString(CARDS3345, toJson);
		// commit writes synchronously and returns only after the value is stored.
		edit.commit();
	}

	/**
	 * Consuming the ticket only deletes the saved layout key.
	 */
	public void consumeFantasylandTicket() {
		removeTokenAndCards();
	}

	private void removeTokenAndCards() {
		SharedPreferences.Editor edit = appSharedPrefs.edit();
		edit.remove(CARDS3345);
		edit.commit();
	}

	/**
	 * Key of the buddy list JSON, written with DroidJson and read back as List<Buddy>.
	 */
	private final static String BUDDIES_KEY = "buddies2";

	public List<Buddy> loadBuddies() {
		String json = appSharedPrefs.getString(BUDDIES_KEY, null);
		// When no list is stored, a new empty list is returned, so callers may add to the result.
		if (json == null) {
			return new ArrayList<Buddy>();
		} else {
			return DroidJson.readObject(new TypeReference<List<Buddy>>() {
			}, json);
		}
	}

	/**
	 * Same lookup as getBuddy, on a list the caller already loaded, returning only whether a match
	 * exists.
	 */
	public boolean isBuddy(List<Buddy> buddies, String bId) {
		Buddy bfind = null;
		for (Buddy buddy : buddies) {
			if (buddy.getId().equals(bId)) {
				bfind = buddy;
				break;
			}
		}
		if (bfind != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Loads the stored list on each call; callers checking several ids can load once and use the
	 * list overload.
	 */
	public boolean isBuddy(String buddyId) {
		List<Buddy> buddies = loadBuddies();
		Buddy forId = null;
		for (Buddy buddy : buddies) {
			if (buddy.getId().equals(buddyId)) {
				forId = buddy;
				break;
			}
		}
		if (forId != null) {
			return true;
		} else {
			return false;
		}
	}

	public Buddy getBuddy(String buddyId) {
		List<Buddy> buddies = loadBuddies();
		return this.getBuddy(buddies, buddyId);
	}

	/**
	 * Returns the first buddy whose id equals buddyId, or null when none does.
	 */
	public Buddy getBuddy(List<Buddy> buddies, String buddyId) {
		Buddy buddy = null;
		for (Buddy forId : buddies) {
			if (forId.getId().equals(buddyId)) {
				buddy = forId;
				break;
			}
		}
		return buddy;
	}

	/**
	 * @return true if the buddy was added, false if the buddy playername was overwritten or the id is the user's own
	 */
	public boolean addBuddy(String buddyId, String buddyPlayername) {
		String myId = DonkeyPokerApp.getUserId(ctx);
		// The user's own id is never stored as a buddy.
		if (!buddyId.equals(myId)) {
			List<Buddy> buddies = loadBuddies();
			Buddy forId = null;
			// The loop does not stop at a match, so every entry with this id gets the new name.
			for (Buddy buddy : buddies) {
				if (buddy.getId().equals(buddyId)) {
					forId = buddy;
					forId.name = buddyPlayername;
				}
			}
			if (forId == null) {
				buddies.add(new Buddy(buddyPlayername, buddyId));
			}
			// Sorted into Buddy's natural order before saving, so the stored list stays ordered.
			Collections.sort(buddies);
			persistBuddies(buddies);
			return (forId == null);
		}
		return false;
	}

	public void removeBuddy(String id) {
		List<Buddy> buddies = loadBuddies();
		Buddy remove = null;
		for (Buddy buddy : buddies) {
			if (buddy.id.equals(id)) {
				remove = buddy;
				break;
			}
		}

		// The list is rewritten even when no buddy matched.
		buddies.remove(remove);
		persistBuddies(buddies);
	}

	public void persistBuddies(List<Buddy> buddies) {
		SharedPreferences.Editor edit = appSharedPrefs.edit();
		edit.putString(BUDDIES_KEY, DroidJson.toJson(buddies));
		edit.commit();
	}

	public void resetBuddyScore(String id, ResetBuddy cb) {
		List<Buddy> buddies = loadBuddies();
		Buddy buddy = getBuddy(buddies, id);
		if (buddy != null) {
			// A score that is already zero is reported through hasZeroScore, and nothing is
			// written.
			if (buddy.score == 0) {
				cb.hasZeroScore();
			} else {
				buddy.score = 0L;
				// Re-sorted and saved before success is reported, so the callback sees the stored
				// state.
				Collections.sort(buddies);
				persistBuddies(buddies);
				cb.success();
			}
		} else {
			// An unknown id is only logged; cb is not called.
			DroidLogger.logErrorNoException("HOW CAN THAT BUDDY BE NULL?");
		}
	}

}
