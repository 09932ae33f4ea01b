/*
 * Holds a player's account, settings and six Statistics slots, with in-place helpers that blank
 * private fields before the object is shared. eraseDataNotNeededForLeaderboard runs
 * eraseSensitiveData and then drops per-row and hand-value detail; both return the same instance,
 * so a caller needing the full data must keep its own copy. Unknown JSON properties are skipped on
 * read.
 */
package com.lormetec.lib.dto;

import com.lormetec.lib.game.enums.VipLevel;

import java.util.Arrays;
import java.util.Random;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class User {

    public String id;
    public String deviceId;
    public String email;
    public String nick;
    public String location;
    public Integer vipLevel = VipLevel.Free.getId();
    public Integer fantasyIndex = 0;
    /**
     * Private, so JSON goes through getFlagIndex and setFlagIndex, and an unset value is therefore
     * written out as a random index.
     */
    private Integer flagIndex = -1;

    public Boolean emoticons = true;
    public Boolean vibrate = true;
    public Boolean sounds = true;
    public Boolean confirm = true;
    public Boolean notifications = true;

    public String fbookId;
    public Long created;
    public Long handsCounter = 0L;

    public Long lastReset = 0L;

    public Integer avatar = -1;
    public Long lastLogin = 0L;
    public Long loginCounter = 0L;
    public Long timeLoggedIn = 0L;

    /**
     * Six Statistics, each built up front; the leaderboard erase helper walks all of them and
     * needs every entry non-null.
     */
    public Statistics[] stats = { new Statistics(), new Statistics(), new Statistics(), new Statistics(),
            new Statistics(), new Statistics() };

    public User() {

    }

    public User(String id, String nick, String deviceId) {
        this.id = id;
        this.nick = nick;
        this.deviceId = deviceId;
    }

    public User eraseDataNotNeededForLeaderboard() {
        eraseSensitiveData();
        for (int i = 0; i < stats.length; i++) {
            stats[i].rows = null;
            stats[i].handValue = null;
        }
        return this;
    }

    public User eraseSensitiveData() {
        deviceId = "hidden";
        email = "hidden";
        fantasyIndex = 0;
        // The counters get -1 as a marker value, while the text fields become "hidden".
        loginCounter = -1L;
        timeLoggedIn = -1L;
        return this;
    }

	@Override
	public String toString() {
		return "User [id=" + id + ", deviceId=" + deviceId + ", email=" + email + ", nick=" + nick + ", location="
				+ location + ", vipLevel=" + vipLevel + ", fantasyIndex=" + fantasyIndex + ", flagIndex=" + flagIndex
				+ ", emoticons=" + emoticons + ", vibrate=" + vibrate + ", sounds=" + sounds + ", confirm=" + confirm
				+ ", notifications=" + notifications + ", fbookId=" + fbookId + ", created=" + created
				+ ", handsCounter=" + handsCounter + ", lastReset=" + lastReset + ", avatar=" + avatar + ", lastLogin="
				+ lastLogin + ", loginCounter=" + loginCounter + ", timeLoggedIn=" + timeLoggedIn + ", stats="
				+ Arrays.toString(stats) + "]";
	}

	// An unset flag index (-1) yields a random one on each call
	public Integer getFlagIndex() {
		// Comparing with -1 unboxes flagIndex, so a null flag index throws here.
		return flagIndex == -1 ? randomFlagIndex() : flagIndex;
	}
	
	private int randomFlagIndex() {
		// Returns 0 to 219 inclusive, from a new Random on each call.
		return (new Random()).nextInt(220);
	}

	public void setFlagIndex(Integer flagIndex) {
		this.flagIndex = flagIndex;
	}
	
	

}
