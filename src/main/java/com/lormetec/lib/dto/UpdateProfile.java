/*
 * Carries a requested profile change for a user and device: every optional setting defaults to
 * null, so a reader can tell a field that was not sent from one set to false or zero. One
 * constructor fills only the ids and VIP level, the other the ids, nick and display settings;
 * location is set only through the field.
 */
package com.lormetec.lib.dto;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateProfile {

    public String userId;
    public String deviceId;
    public String nick;
    public String location;
    public Integer vipLevel = null;
    public Integer fantasyIndex = null;
    public Integer flagIndex = null;
    public Integer avatar = null;
    public Boolean emoticons = null;
    /**
     * Named vibration here, while User names its matching flag vibrate.
     */
    public Boolean vibration = null;
    public Boolean sounds = null;
    public Boolean notifications = null;
    public Boolean confirm = null;

    public UpdateProfile() {

    }

    public UpdateProfile(String userId, String deviceId, Integer vipLevel) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.vipLevel = vipLevel;
    }

    /**
     * Parameter order differs from field order: flagIndex comes before fantasyIndex and
     * notifications before sounds, so positional calls must follow this list.
     */
    public UpdateProfile(String userId, String deviceId, String nick, Integer flagIndex, Integer fantasyIndex,
            Integer avatar, Boolean emoticons, Boolean vibration, Boolean notifications, Boolean sounds,
            Boolean confirm) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.nick = nick;
        this.flagIndex = flagIndex;
        this.fantasyIndex = fantasyIndex;
        this.avatar = avatar;
        this.emoticons = emoticons;
        this.vibration = vibration;
        this.notifications = notifications;
        this.sounds= sounds;
        this.confirm = confirm;
    }

    /**
     * Getters exist only for the ids, nick, location, VIP level and fantasy index; the other
     * fields are read directly.
     */
    public String getUserId() {
        return userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getNick() {
        return nick;
    }

    public String getLocation() {
        return location;
    }

    public Integer getVipLevel() {
        return vipLevel;
    }

    public Integer getFantasyIndex() {
        return fantasyIndex;
    }

    @Override
    public String toString() {
        return "UpdateProfile [userId=" + userId + ", deviceId=" + deviceId + ", nick=" + nick + ", location="
                + location + ", vipLevel=" + vipLevel + ", fantasyIndex=" + fantasyIndex + ", flagIndex=" + flagIndex
                + ", avatar=" + avatar + ", emoticons=" + emoticons + ", vibration=" + vibration + ", sounds="
                + sounds + ", notifications=" + notifications + ", confirm=" + confirm + "]";
    }

}
