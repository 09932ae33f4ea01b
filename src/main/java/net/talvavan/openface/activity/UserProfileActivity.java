/*
 * Edits the user's server-side profile and the local game preferences on one screen. Once the
 * views are ready, it sets up the nick filters and watchers, the flag grid, the deck and fantasy
 * spinners and the checkboxes from SharedPrefSettings_, then fetches the User in the background.
 * initViews fills the nick, flag, fantasy choice and picture from that User. Typing runs a
 * background nick check through UserProfilePresenter, which answers through onValidNickName or
 * onNickAlreadyInUse. Saving checks the nick again unless it is unchanged, then stores the
 * preferences, sends the profile through the presenter and navigates. Methods marked Background
 * make the network calls, and views are only touched in UiThread methods.
 */
package net.talvavan.openface.activity;

import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.Session;
import com.facebook.SessionState;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;
import com.lormetec.lib.Cfg;
import com.lormetec.lib.dto.User;

import java.util.ArrayList;

import net.talvavan.openface.ActionBarHelper;
import net.talvavan.openface.AvatarLoader;
import net.talvavan.openface.CardDeckAdapter;
import net.talvavan.openface.CardDeckSpinnerItem;
import net.talvavan.openface.DonkeyIntents;
import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.FlagGridAdapter;
import net.talvavan.openface.MenuNavigation;
import net.talvavan.openface.R;
import net.talvavan.openface.Tracker;
import net.talvavan.openface.droid.DroidDialog;
import net.talvavan.openface.droid.DroidHttp;
import net.talvavan.openface.droid.DroidValidator;
import net.talvavan.openface.facade.CheckInventoryBean;
import net.talvavan.openface.facade.StatsFacade;
import net.talvavan.openface.facade.UserFacade;
import net.talvavan.openface.gamemode.GameMode;
import net.talvavan.openface.pref.SharedPrefSettings_;
import net.talvavan.openface.presenter.UserProfilePresenter;

/**
 * Profile and settings: nick (checked on the server while typing), avatar, flag, card deck,
 * fantasy choice and the game settings. Saving sends the profile to the server, stores the
 * settings the game reads and goes on to the start screen, or into the game when opened with
 * "gameActivity.gotoGame".
 */
@EActivity(R.layout.user_profile)
public class UserProfileActivity extends SherlockActivity
        implements UserProfilePresenter.UserSettingsView, ActionBarHelper.ActionBarTitle {

    @Pref
    SharedPrefSettings_ settings;
    /**
     * Taken from the launching intent. When true, an explanation dialog appears after two seconds,
     * and saving opens a multiplayer game instead of the statistics screen.
     */
    @Extra("gameActivity.gotoGame")
    boolean goToGame;
    @Bean
    MenuNavigation navigation;
    @Bean
    UserProfilePresenter presenter;
    @Bean
    UserFacade userFacade;
    @Bean
    CheckInventoryBean checkInventory;
    @Bean
    StatsFacade statsFacade;
    @Bean
    AvatarLoader avatarLoader;
    @Bean
    DroidDialog dialog;
    @Bean
    ActionBarHelper actionBar;
    @Bean
    Tracker tracker;

    @ViewById
    ScrollView scrollView;
    @ViewById
    TableRow inputNickRow, imageRow, flagRow, cardsRow, fantasyRow, soundsRow, confirmButtonRow, fullScreenRow;
    @ViewById
    EditText inputNick;
    @ViewById
    ImageView fbookImage, flag;
    @ViewById
    Button onAvatarMale, onAvatarFemale, onFbookIcon, doStartMainActivity;
    @ViewById
    GridView flagGrid;
    @ViewById
    Spinner deckSpinner, fantasySpinner;
    @ViewById
    CheckBox checkBoxSounds, checkBoxVibration, checkBoxEmoticon, checkBoxConfirm, checkBoxFullScreen;

    /**
     * The profile as the server has it; null until loaded.
     */
    private User user;
    /**
     * Index into FlagGridAdapter.flagDrawableIds of the flag shown. showFlag sets it from the grid
     * or from the loaded profile, and saving sends it.
     */
    private int flagIndex;
    /**
     * Whether saving goes on to the statistics screen. Each checkUserNameThenSave call overwrites
     * it, and it is ignored when goToGame is set.
     */
    private boolean goHome = true;

    @AfterViews
    void after() {
        actionBar.initActionBar(this, getSupportActionBar());
        presenter.setView(this);

        // LengthFilter caps the nick at Cfg.Validation.User.maxNick characters. The second filter
        // comes from DroidValidator.
        inputNick.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Cfg.Validation.User.maxNick),
                DroidValidator.getFilterIsLetterDigitOrSpace()});
        // This watcher gets the save button and Cfg's minimum nick length. It is added before the
        // checking watcher, so it runs first on each edit.
        inputNick.addTextChangedListener(new DroidValidator.MinInputTextWatcher(doStartMainActivity,
                Cfg.Validation.User.minNick));
        inputNick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit queues a background check of the trimmed nick, including the setText
                // in initViews. Fast typing therefore sends one request per change.
                checkUserName(s.toString().trim());
            }
        });

        flagGrid.setAdapter(new FlagGridAdapter(this));
        flagGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position is used directly as the flag index that gets saved.
                showFlag(position);
            }
        });

        ArrayList<CardDeckSpinnerItem> decks = new ArrayList<CardDeckSpinnerItem>();
        for (String deck : getResources().getStringArray(R.array.people_card_decks)) {
            decks.add(new CardDeckSpinnerItem(deck));
        }
        deckSpinner.setAdapter(new CardDeckAdapter(this, android.R.layout.simple_spinner_item, decks,
                DonkeyPokerApp.getVipLevelOnline(this)));
        // cardStyle holds a position in people_card_decks, so the saved deck is restored by
        // position, and saving writes the selected position back.
        deckSpinner.setSelection(settings.cardStyle().get());

        fantasySpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.people_fantasy_choices)));

        checkBoxSounds.setChecked(settings.sounds().get());
        checkBoxVibration.setChecked(settings.vibrate().get());
        checkBoxEmoticon.setChecked(settings.emoticon().get());
        checkBoxConfirm.setChecked(settings.confirm().get());
        checkBoxFullScreen.setChecked(DonkeyPokerApp.isFullScreenMode(this));

        // the save button waits for the profile
        doStartMainActivity.setEnabled(false);
        // The fetch runs in the background; views are filled later in initViews on the UI thread.
        loadUserInitViews();
        if (goToGame) {
            showProfileUpdateFirstDelayed();
        }
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.menu_profile);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.menu_online, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        navigation.navigate(item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (dialog != null) dialog.onDestroy();
        super.onDestroy();
    }

    /**
     * Tells why the profile shows up before the game.
     */
    @UiThread(delay = 2000)
    void showProfileUpdateFirstDelayed() {
        dialog.showInfo(R.string.profile_update_first, null, this);
    }

    @Background
    void loadUserInitViews() {
        // user is assigned before initViews is posted, so initViews and later saves read the
        // loaded profile. On failure user stays null and the connection error dialog is shown.
        userFacade.getUser(new DroidHttp.ResponseListener<User>() {
            @Override
            public void onSuccess(User response) {
                user = response;
                initViews();
            }

            @Override
            public void onError() {
                errorConnection();
            }
        });
    }

    @UiThread
    void initViews() {
        inputNick.setText(user.nick);
        // Also sets flagIndex, so saving without touching the grid keeps the stored flag.
        showFlag(user.getFlagIndex());
        fantasySpinner.setSelection(user.fantasyIndex);
        // -1: no avatar chosen, then the Facebook picture if linked
        if (user.avatar != -1) {
            // A saved avatar id takes priority over a linked Facebook picture. With neither, the
            // picture view is left as the layout sets it.
            showUserPicture(avatarLoader.loadAvatarById(user.avatar));
        } else if (user.fbookId != null) {
            loadThenDrawFbookImage();
        }
    }

    private void showFlag(int index) {
        flagIndex = index;
        // index must fall within flagDrawableIds, or the array access throws.
        flag.setImageResource(FlagGridAdapter.flagDrawableIds[index]);
    }

    @Click
    void onAvatarMale() {
        tracker.trackEvent("PROFILE_AVATAR_MALE");
        // The loader advances its own current avatar, and saveChangesAndNavigate reads it back
        // through getCurrentAvatar.
        avatarLoader.nextMale();
        showUserPicture(avatarLoader.getBitMap());
    }

    @Click
    void onAvatarFemale() {
        tracker.trackEvent("PROFILE_AVATAR_FEMALE");
        avatarLoader.nextFemale();
        showUserPicture(avatarLoader.getBitMap());
    }

    @UiThread
    void showUserPicture(Bitmap userPic) {
        fbookImage.setImageBitmap(userPic);
    }

    @Background
    void checkUserName(String nickName) {
        // The presenter answers through this activity's UserSettingsView methods, which run on the
        // UI thread.
        presenter.checkUserNameIsTaken(nickName);
    }

    @Override
    @UiThread
    public void onValidNickName() {
        // Clears the taken-nick error set by showIsTaken.
        inputNick.setError(null);
    }

    /**
     * The user's own saved nick is found on the server too; it is not taken.
     */
    @Override
    @UiThread
    public void onNickAlreadyInUse(boolean inUse) {
        // While the profile is still loading, any reported match counts as taken. After loading, a
        // match equal to the saved nick is ignored. Passing true means the view does not scroll.
        if (user == null || !inputNick.getText().toString().trim().equals(user.nick)) {
            showIsTaken(true);
        }
    }

    /**
     * glance: the user sees the nick field while typing; otherwise it is scrolled into view.
     */
    @UiThread
    void showIsTaken(boolean glance) {
        inputNick.setError(getString(R.string.profile_nick_taken));
        if (!glance) {
            // Used when the nick is checked on save: the view scrolls to the nick row so the error
            // is visible.
            scrollView.smoothScrollTo(0, inputNickRow.getTop());
        }
    }

    @Override
    @UiThread
    public void errorConnection() {
        dialog.showConnectionError(this);
    }

    @Click
    void doStartMainActivity() {
        tracker.trackEvent("PROFILE_SAVE");
        checkUserNameThenSave(true);
    }

    @Background
    void checkUserNameThenSave(boolean goHome) {
        // Kept for saveChangesAndNavigate, which runs later on the UI thread once the server
        // answers.
        this.goHome = goHome;
        final String nick = inputNick.getText().toString().trim();
        // An unchanged nick skips the server round trip. Example: saved "Ann" and a field holding
        // " Ann " trims to "Ann", so the profile is saved directly.
        if (nick.equals(user.nick)) {
            resultNothingChanged();
            return;
        }
        presenter.checkUserNameIsTakenImmediatly(nick, new DroidHttp.ResponseListener<User>() {
            @Override
            public void onSuccess(User response) {
                // A null response means no one has the nick, and a response carrying this user's
                // id means the nick is already his; both cases go on to save.
                if (response != null && !response.id.equals(user.id)) {
                    showIsTaken(false);
                } else {
                    resultIsNotTaken();
                }
            }

            @Override
            public void onError() {
                errorConnection();
            }
        });
    }

    @UiThread
    void resultIsNotTaken() {
        inputNick.setError(null);
        saveChangesAndNavigate();
    }

    @UiThread
    void resultNothingChanged() {
        saveChangesAndNavigate();
    }

    @UiThread
    void saveChangesAndNavigate() {
        // Preferences are written before the profile request and navigation, so the next screen
        // reads the new values. Every save also marks the profile as seen.
        settings.edit()
                .sounds().put(checkBoxSounds.isChecked())
                .vibrate().put(checkBoxVibration.isChecked())
                .emoticon().put(checkBoxEmoticon.isChecked())
                .confirm().put(checkBoxConfirm.isChecked())
                .cardStyle().put(deckSpinner.getSelectedItemPosition())
                .hasSeenUserProfile().put(true)
                .apply();
        DonkeyPokerApp.setFullScreenMode(this, checkBoxFullScreen.isChecked());

        // an untouched avatar stays as saved
        int avatar = avatarLoader.getCurrentAvatar() != -1 ? avatarLoader.getCurrentAvatar() : user.avatar;
        // Notifications are not edited on this screen, so the loaded user.notifications is sent
        // back as it is.
        presenter.updateProfile(inputNick.getText().toString().trim(), flagIndex,
                fantasySpinner.getSelectedItemPosition(), avatar, checkBoxEmoticon.isChecked(),
                checkBoxVibration.isChecked(), user.notifications, checkBoxSounds.isChecked(),
                checkBoxConfirm.isChecked());

        // goToGame takes precedence over goHome. With neither set, the activity just finishes and
        // the previous screen shows again.
        if (goToGame) {
            DonkeyIntents.game(GameMode.GameModeEnum.MultiMode, null, this);
        } else if (goHome) {
            DonkeyIntents.statistics(this);
        }
        finish();
    }

    @Click
    void onFbookIcon() {
        tracker.trackEvent("PROFILE_FBOOK");
        // Passing true allows the Facebook login UI. Any callback without an open session shows
        // the not-linked notice.
        Session.openActiveSession(this, true, new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
                if (session.isOpened()) {
                    requestFbookId(session);
                } else {
                    dialog.showInfo(R.string.profile_fbook_not_linked, null, UserProfileActivity.this);
                }
            }
        });
    }

    /**
     * Links this device's user to the signed-in Facebook account and shows its picture.
     */
    @Background
    void requestFbookId(Session session) {
        // The Facebook user id is the value sent to the server to link this device's user.
        final String fbookId = session.getUserId();
        statsFacade.updateDeviceIdToFbookLinkedId(fbookId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The preference flag and the in-memory fbookId are set only after the server
                // accepts the link, so loadThenDrawFbookImage sees the new id.
                settings.isLinkedToFbook().put(true);
                user.fbookId = fbookId;
                loadThenDrawFbookImage();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorConnection();
            }
        });
    }

    @Background
    void loadThenDrawFbookImage() {
        // Fetches the picture off the UI thread; showUserPicture then posts it to the view.
        showUserPicture(DonkeyPokerApp.getFbookPic(user.fbookId));
    }

}
