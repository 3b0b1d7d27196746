/*
 * Backs a settings screen that shows and edits call-presence, forwarding-number and tone settings
 * through LiveData fields that a view observes. Construction reads device and account flags and
 * then calls start(), which loads data through AccountManager2 unless offline mode is on. That
 * load runs either the schedule path (loadScheduleList, then finishLoading, then loadStatusMap) or
 * the number-id path (loadNumberIds, then fetchScheduleId through ScheduleIdCallback, then
 * finishLoading). Each status, number or schedule write shows a busy flag, and when the repository
 * answers it clears the flag and calls start() again, so the screen reloads after every change.
 * Push-to-talk changes are written to SharedPreferences and sent as local broadcasts that all use
 * one action string.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welsanor.call.LinphoneManager;
import com.welsanor.settings.number.status.FrsipStatusActivity;
import com.welsanor.settings.timeslot.FrsipTimeslotActivity;
import com.welsanor.settings.today.schedule.FrsipTodayScheduleActivity;

import welsanor.com.root.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.linphone.core.Core;
import org.linphone.core.PayloadType;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

/**
 * Subclasses supply only the three activity classes, and nothing in this class calls those
 * getters. Every LiveData write here uses setValue, which LiveData allows only on the main thread,
 * so construction and the repository callbacks must run there.
 */
public abstract class PresenceViewModel extends ViewModel {
   public final MutableLiveData<Boolean> pushToTalkEnabled;
   public final MutableLiveData<String> notificationToneTitle;
   public final MutableLiveData<String> ringingToneTitle;
   public final MutableLiveData<String> errorMessage;
   public final MutableLiveData<Boolean> emptyNumberError;
   public final MutableLiveData<Boolean> isSavingNumber;
   public final MutableLiveData<Boolean> isLoadingSchedules;
   public final MutableLiveData<Boolean> isRefreshing;
   public final MutableLiveData<Boolean> isUpdatingStatus;
   public final MutableLiveData<Boolean> isPresenceSet;
   public final MutableLiveData<Boolean> canChangeStatus;
   public final MutableLiveData<String> presenceNote;
   public final MutableLiveData<Pair<String, String>> selectedNumber;
   public final MutableLiveData<String> pendingStatus;
   public final MutableLiveData<Boolean> isTimeslotEnabled;
   public final MutableLiveData<Boolean> isCallsEnabled;
   public final MutableLiveData<Boolean> isPresenceEnabled;
   public final MutableLiveData<Boolean> isStatusEnabled;
   public final MutableLiveData<Boolean> isNotificationEnabled;
   public final MutableLiveData<Boolean> isVoicemailEnabled;
   public final MutableLiveData<Boolean> isPending;
   public final MutableLiveData<Boolean> isLabelVisible;
   public final MutableLiveData<Boolean> isVideoToggleEnabled;
   public final MutableLiveData<Boolean> isDeactivated;
   public final MutableLiveData<Boolean> isPresenceStatusLocked;
   public final MutableLiveData<Boolean> hasFixedExtension;
   public final MutableLiveData<Boolean> showFixedExtension;
   public final MutableLiveData<Boolean> isHeadsetSupported;
   public final Application application;
   public final AccountManager2 scheduleRepository;
   public boolean initialLoad;
   public boolean isFeatureSupported;
   public boolean isOfflineMode;
   public boolean isVideoEnabled;
   public boolean isLocked;
   public boolean isScheduleSupported;
   public boolean scheduleEnabled;
   public CharSequence followMyScheduleLabel;
   public List<? extends CharSequence> displayNames;
   /**
    * Starts at 99, which loadStatusMap treats like 0 by publishing the current number, until
    * loadScheduleList stores the mode the repository reports.
    */
   public int callForwardMode;
   /**
    * Replaced as a whole by loadScheduleList. loadSchedules and the -1 and 2 modes of
    * loadStatusMap read only the entry at index 0.
    */
   public List<? extends ScheduleEntry> schedules;
   public final SharedPreferences preferences;
   /**
    * The two lists are published by loadStatusMap as parallel lists: index i of the name list and
    * index i of the id list describe the same choice.
    */
   public MutableLiveData<ArrayList<CharSequence>> displayNameList;
   public MutableLiveData<ArrayList<CharSequence>> numberIdList;

   public abstract Class<? extends FrsipStatusActivity> getStatusActivity();

   public abstract Class<? extends FrsipTimeslotActivity> getTimeslotActivity();

   public abstract Class<? extends FrsipTodayScheduleActivity> getScheduleActivity();

   // Intentionally empty.
   public final void onDataChanged() {
   }

   public PresenceViewModel(Application application, AccountManager2 scheduleRepository, boolean scheduleEnabled) {
      super();
      initialLoad = true;
      isVideoEnabled = true;
      this.scheduleEnabled = true;
      displayNames = new ArrayList<>();
      schedules = new ArrayList<>();
      // The defaults above come before the injected values below, so the constructor argument is
      // the scheduleEnabled value that is kept.
      callForwardMode = 99;
      displayNameList = new MutableLiveData<>();
      numberIdList = new MutableLiveData<>();
      this.application = application;
      this.scheduleRepository = scheduleRepository;
      this.scheduleEnabled = scheduleEnabled;
      pushToTalkEnabled = new MutableLiveData<>(true);
      notificationToneTitle = new MutableLiveData<>("");
      ringingToneTitle = new MutableLiveData<>("");
      errorMessage = new MutableLiveData<>("");
      emptyNumberError = new MutableLiveData<>(false);
      isSavingNumber = new MutableLiveData<>(false);
      isLoadingSchedules = new MutableLiveData<>(false);
      isRefreshing = new MutableLiveData<>(false);
      isUpdatingStatus = new MutableLiveData<>(false);
      isPresenceSet = new MutableLiveData<>(false);
      canChangeStatus = new MutableLiveData<>(false);
      presenceNote = new MutableLiveData<>("");
      selectedNumber = new MutableLiveData<>();
      pendingStatus = new MutableLiveData<>();
      isTimeslotEnabled = new MutableLiveData<>(false);
      isCallsEnabled = new MutableLiveData<>(false);
      isPresenceEnabled = new MutableLiveData<>(false);
      isStatusEnabled = new MutableLiveData<>(false);
      isNotificationEnabled = new MutableLiveData<>(false);
      isVoicemailEnabled = new MutableLiveData<>(false);
      isPending = new MutableLiveData<>(false);
      isLabelVisible = new MutableLiveData<>(true);
      isVideoToggleEnabled = new MutableLiveData<>(false);
      isDeactivated = new MutableLiveData<>(false);
      isPresenceStatusLocked = new MutableLiveData<>(false);
      hasFixedExtension = new MutableLiveData<>(false);
      showFixedExtension = new MutableLiveData<>(false);
      isHeadsetSupported = new MutableLiveData<>(false);
      // These flags are read once here, and start(), updateStates() and finishLoading() choose
      // their branches from them. Later changes on the device are not seen until a new instance is
      // built.
      isVideoEnabled = AppUtils.isMessagingEnabled(application);
      isFeatureSupported = DeviceUtils.isVideoAllowed();
      isOfflineMode = DeviceUtils.isSecondaryFeatureEnabled();
      isLocked = false;
      isScheduleSupported = AppUtils.isHttpNumberingPlanEnabled(application);
      this.followMyScheduleLabel = application.getString(R.string.follow_my_schedule);
      // preferences must be assigned before start(), because start() reads it directly and through
      // refreshRingingTone().
      this.preferences = PreferenceManager.getDefaultSharedPreferences(application);
      // Runs last, after every LiveData field exists, since start() and the tone refreshes write
      // to several of them.
      this.start();
   }

   public final MutableLiveData<Boolean> getVoicemailEnabled() {
      return this.isVoicemailEnabled;
   }

   public final MutableLiveData<Boolean> getPushToTalkEnabled() {
      return this.pushToTalkEnabled;
   }

   public final MutableLiveData<Boolean> getTimeslotEnabled() {
      return this.isTimeslotEnabled;
   }

   public final MutableLiveData<Boolean> getCallsEnabled() {
      return this.isCallsEnabled;
   }

   public final MutableLiveData<Boolean> getPresenceEnabled() {
      return this.isPresenceEnabled;
   }

   public final MutableLiveData<Boolean> getStatusEnabled() {
      return this.isStatusEnabled;
   }

   public final MutableLiveData<Boolean> getNotificationEnabled() {
      return this.isNotificationEnabled;
   }

   public final MutableLiveData<Boolean> getRefreshing() {
      return this.isRefreshing;
   }

   public final MutableLiveData<Boolean> getUpdatingStatus() {
      return this.isUpdatingStatus;
   }

   public final MutableLiveData<Boolean> getPending() {
      return this.isPending;
   }

   public final MutableLiveData<Boolean> getLabelVisible() {
      return this.isLabelVisible;
   }

   public final MutableLiveData<ArrayList<CharSequence>> getDisplayNames() {
      return this.displayNameList;
   }

   public final MutableLiveData<ArrayList<CharSequence>> getNumberIds() {
      return this.numberIdList;
   }

   public final MutableLiveData<String> getErrorMessage() {
      return this.errorMessage;
   }

   public final MutableLiveData<String> getNotificationToneTitle() {
      return this.notificationToneTitle;
   }

   public final MutableLiveData<Boolean> getEmptyNumberError() {
      return this.emptyNumberError;
   }

   public final MutableLiveData<Boolean> getSavingNumber() {
      return this.isSavingNumber;
   }

   public final MutableLiveData<String> getRingingToneTitle() {
      return this.ringingToneTitle;
   }

   public final MutableLiveData<Boolean> getLoadingSchedules() {
      return this.isLoadingSchedules;
   }

   public final MutableLiveData<Boolean> getPresenceSet() {
      return this.isPresenceSet;
   }

   public final MutableLiveData<Boolean> getCanChangeStatus() {
      return this.canChangeStatus;
   }

   public final MutableLiveData<String> getPresenceNote() {
      return this.presenceNote;
   }

   public final MutableLiveData<Pair<String, String>> getSelectedNumber() {
      return this.selectedNumber;
   }

   public final MutableLiveData<String> getPendingStatus() {
      return this.pendingStatus;
   }

   /**
    * Unchecked cast from the wildcard list; it holds because loadScheduleList only ever stores a
    * List<ScheduleEntry>.
    */
   public final List<ScheduleEntry> getSchedules() {
      return (List<ScheduleEntry>) this.schedules;
   }

   public final int getCallForwardMode() {
      return this.callForwardMode;
   }

   public final boolean isOfflineMode() {
      return this.isOfflineMode;
   }

   public final int getPresenceCode() {
      return AppUtils.getPresenceState(this.application);
   }

   public final String getPresenceStatus() {
      String presenceStatus = AppUtils.getPresenceStatus(this.application);
      return presenceStatus;
   }

   public final void start() {
      // Offline mode skips all repository loading, but the tone titles and the push-to-talk flag
      // below are still refreshed.
      if (!this.isOfflineMode) {
         if (this.isScheduleSupported) {
            this.isRefreshing.setValue(true);
            // The load is asynchronous, so initialLoad turns false as soon as the request starts,
            // not when it finishes. On the number-id path initialLoad stays true.
            this.loadScheduleList();
            this.initialLoad = false;
         } else if (this.scheduleEnabled) {
            this.scheduleRepository.loadNumberIds(new NumberIdListener() {
               @Override
               public void onNumberId(String numberId) {
                  // An empty id ends the chain here: no schedule lookup runs and finishLoading is
                  // never called for this start().
                  if (numberId.length() > 0) {
                     PresenceViewModel.this.scheduleRepository.fetchScheduleId(numberId, new ScheduleIdCallback(PresenceViewModel.this));
                  }

               }

               @Override
               public void onError(boolean isPermission, String errorMsg) {
                  PresenceViewModel.this.finishLoading(false, isPermission, errorMsg);
               }
            });
         }
      }

      this.refreshNotificationTone();
      this.refreshRingingTone();
      // Push-to-talk is turned off when the DND preference is true, but nothing here turns it back
      // on when that preference is false.
      if (this.preferences.getBoolean("preference_push_to_talk_dnd", false)) {
         this.pushToTalkEnabled.setValue(false);
      }

   }

   /**
    * Recomputes section availability. setSectionsEnabled runs first, so the online branch can then
    * replace isStatusEnabled with the result of DeviceUtils.isStatusBlocked().
    */
   public final void updateStates() {
      this.setSectionsEnabled(this.isOfflineMode);
      if (!this.isOfflineMode) {
         // The headset, video and voicemail flags are copied only while initialLoad is true, which
         // is always the case when schedules are unsupported.
         if (this.initialLoad) {
            this.isHeadsetSupported.setValue(this.isVideoEnabled);
            this.isVideoToggleEnabled.setValue(this.isFeatureSupported);
            this.isVoicemailEnabled.setValue(this.isFeatureSupported);
            this.isDeactivated.setValue(true);
         }

         this.isNotificationEnabled.setValue(this.scheduleEnabled);
         this.isStatusEnabled.setValue(!DeviceUtils.isStatusBlocked());
         if (!this.isScheduleSupported) {
            this.isPresenceStatusLocked.setValue(false);
         }
      } else {
         this.refreshNotificationTone();
         // A fixed extension counts as present when its text is non-empty. For example, "" gives
         // false for both flags.
         this.hasFixedExtension.setValue(AccountPrefs.getFixedExtension(this.application).length() > 0);
         this.showFixedExtension.setValue(AccountPrefs.getFixedExtension(this.application).length() > 0);
      }

      this.refreshRingingTone();
   }

   /**
    * The call-rate value is applied only when a Linphone core exists, yet isPresenceSet becomes
    * true either way.
    */
   public final void applyCoreSetting(int value) {
      if (LinphoneManager.getCore() != null) {
         CallRateHelper.applyCallRate(value, LinphoneManager.getCore());
      }

      this.isPresenceSet.setValue(true);
   }

   public final void refreshRingingTone() {
      String tonePrefKey = this.application.getString(R.string.pref_ringing_tone);
      String defaultRingingTone = RingtoneHelper.getDefaultRingtoneUri(this.application);
      // When the preference key is unset, the stored tone falls back to the URI from
      // RingtoneHelper.
      String currentTone = this.preferences.getString(tonePrefKey, defaultRingingTone);
      // When currentTone equals the app's own ringing-tone marker and DeviceUtils.isPitBuild() is
      // false, the title is the ringtone_default string. Otherwise RingtoneManager resolves the
      // stored text as a URI and reports its title.
      String prefDefault = this.application.getString(R.string.ringtone_default);
      // The built-in tone shows the default label unless in offline mode.
      String title = DeviceUtils.isPitBuild() || !"com.welsanor.settings.RootSettingsPresenter.WELSANOR_RINGING_TONE".equals(currentTone)
            ? RingtoneManager.getRingtone(this.application, Uri.parse(currentTone)).getTitle(this.application)
            : prefDefault;
      this.ringingToneTitle.setValue(title);
   }

   public final void refreshNotificationTone() {
      Uri defaultRingtone = SettingsHelper.getInstance().getNotificationSound(this.application);
      String title = RingtoneManager.getRingtone(this.application, defaultRingtone).getTitle(this.application);
      this.notificationToneTitle.setValue(title);
   }

   public final void setPresence(PcPresence presence) {
      this.applyPresence(presence);
   }

   public final void applyPresence(PcPresence presence) {
      String serverVersion = AppUtils.getLastLoginServerVersion(this.application);
      // The presence is sent only when AppUtils.isVersionAtLeast accepts the last-login server
      // version against "5.3". Otherwise the call does nothing.
      if (AppUtils.isVersionAtLeast(serverVersion, "5.3")) {
         PresenceManager.Companion.getInstance(this.application).sendPresence(presence);
      }

   }

   public final void setNotificationEnabled(boolean enabled) {
      this.isNotificationEnabled.setValue(enabled);
   }

   public final void onStatusChanged(CharSequence status) {
      // Picking the follow-my-schedule label clears the manual status (false, empty id) and shows
      // the label with the current status name. Any other choice is sent as a manual status id,
      // and the label is hidden.
      if (Objects.equals(status, this.followMyScheduleLabel)) {
         this.updateStatus(false, "");
         this.publishCurrentNumber();
         this.pendingStatus.setValue(String.valueOf(this.followMyScheduleLabel));
      } else {
         String id = "" + status;
         this.updateStatus(true, id);
         this.setPendingStatus(id);
      }

   }

   public final void publishCurrentNumber() {
      // The pair is (follow-my-schedule label, name of the repository's current status). The label
      // is made visible with it.
      Pair<String, String> pair = new Pair<>("" + this.followMyScheduleLabel, this.scheduleRepository.getCurrentStatus().getName());
      this.selectedNumber.setValue(pair);
      this.isLabelVisible.setValue(true);
   }

   public final void setPendingStatus(String id) {
      this.pendingStatus.setValue(id);
      this.isLabelVisible.setValue(false);
   }

   /**
    * isUpdatingStatus turns true before the request. Both callbacks turn it false and call
    * start(), so the data reloads after a success and after a failure.
    */
   public final void updateStatus(boolean updateAccountSchedule, String id) {
      RequestScheduler.Callback cb = new RequestScheduler.Callback() {
         @Override
         public void onSuccess() {
            PresenceViewModel.this.getUpdatingStatus().setValue(false);
            PresenceViewModel.this.start();
         }

         @Override
         public void onError(boolean isPermission, String errorMsg) {
            PresenceViewModel.this.getUpdatingStatus().setValue(false);
            // On a permission failure errorMessage is set twice, first to the permission text and
            // then to errorMsg, so its final value is errorMsg.
            if (isPermission) {
               PresenceViewModel.this.showNoPermissionError();
            }

            PresenceViewModel.this.getErrorMessage().setValue(errorMsg);
            PresenceViewModel.this.start();
         }
      };
      this.isUpdatingStatus.setValue(true);
      this.scheduleRepository.setStatus(updateAccountSchedule, id, cb);
   }

   /**
    * Works like updateStatus, but the busy flag is isSavingNumber and the write is saveNumberId.
    */
   public final void updateNumberId(String numberId) {
      RequestScheduler.Callback cb = new RequestScheduler.Callback() {
         @Override
         public void onSuccess() {
            PresenceViewModel.this.getSavingNumber().setValue(false);
            PresenceViewModel.this.start();
         }

         @Override
         public void onError(boolean isPermission, String errorMsg) {
            PresenceViewModel.this.getSavingNumber().setValue(false);
            if (isPermission) {
               PresenceViewModel.this.showNoPermissionError();
            }

            PresenceViewModel.this.getErrorMessage().setValue(errorMsg);
            PresenceViewModel.this.start();
         }
      };
      this.isSavingNumber.setValue(true);
      this.scheduleRepository.saveNumberId(numberId, cb);
   }

   /**
    * With no loaded schedules the repository refreshes them. Otherwise the first loaded schedule
    * is applied.
    */
   public final void loadSchedules() {
      RequestScheduler.Callback cb = new RequestScheduler.Callback() {
         @Override
         public void onSuccess() {
            PresenceViewModel.this.getLoadingSchedules().setValue(false);
            // start() runs before canChangeStatus becomes true. The note is cleared only when the
            // repository reports the number as deleted.
            PresenceViewModel.this.start();
            PresenceViewModel.this.getCanChangeStatus().setValue(true);
            if (PresenceViewModel.this.scheduleRepository.isNumberDeleted()) {
               PresenceViewModel.this.getPresenceNote().setValue("");
            }

         }

         @Override
         public void onError(boolean isPermission, String errorMsg) {
            PresenceViewModel.this.getLoadingSchedules().setValue(false);
            if (isPermission) {
               PresenceViewModel.this.showNoPermissionError();
            }

            PresenceViewModel.this.getErrorMessage().setValue(errorMsg);
            PresenceViewModel.this.start();
         }
      };
      this.isLoadingSchedules.setValue(true);
      if (this.getSchedules().isEmpty()) {
         this.scheduleRepository.refreshSchedules(cb);
      } else {
         this.scheduleRepository.applySchedule(this.getSchedules().get(0), cb);
      }

   }

   public final void saveRingingTone(String tone) {
      SharedPreferences.Editor editor = this.preferences.edit();
      editor.putString(this.application.getString(R.string.pref_ringing_tone), tone);
      editor.apply();
      this.refreshRingingTone();
   }

   public final void saveNotificationTone(String tone) {
      SharedPreferences.Editor editor = this.preferences.edit();
      editor.putString(this.application.getString(R.string.pref_notification_tone), tone);
      editor.apply();
      this.refreshNotificationTone();
   }

   /**
    * Returns false only when forwarding is being enabled without a number; that case raises
    * emptyNumberError and sends no request. Turning forwarding off reloads the schedules instead
    * of saving a number.
    */
   public final boolean onForwardToggled(boolean enabled, String selectedNumber) {
      if (enabled) {
         // Because the number is non-empty here, handleNumberSelection always takes its
         // updateNumberId branch on this path.
         if (selectedNumber != null && selectedNumber.length() != 0) {
            this.handleNumberSelection(selectedNumber);
         } else {
            this.emptyNumberError.setValue(true);
            return false;
         }
      } else {
         this.loadSchedules();
      }

      return true;
   }

   /**
    * A null or empty number falls back to loadSchedules. Any other text is saved as the number id.
    */
   public final void handleNumberSelection(String selectedNumber) {
      if (selectedNumber != null && selectedNumber.length() != 0) {
         this.updateNumberId(selectedNumber);
      } else {
         this.loadSchedules();
      }

   }

   public final PcPresence getCurrentPresence() {
      int presenceCode = AppUtils.getPresenceState(this.application);
      String presenceStatus = AppUtils.getPresenceStatus(this.application);
      return new PcPresence(presenceCode, presenceStatus);
   }

   public final void loadScheduleList() {
      ScheduleCallback cb = new ScheduleCallback() {
         @Override
         public void onSchedulesLoaded(List<ScheduleEntry> scheduleList, int callForwardMode) {
            // The schedules and the mode are stored before finishLoading, because finishLoading
            // goes on to loadStatusMap, which reads both.
            PresenceViewModel.this.schedules = scheduleList;
            PresenceViewModel.this.callForwardMode = callForwardMode;
            PresenceViewModel.this.finishLoading(true, false, "");
         }

         @Override
         public void onLoadError(boolean isPermission, String errorMsg) {
            PresenceViewModel.this.finishLoading(false, isPermission, errorMsg);
         }
      };
      this.scheduleRepository.loadSchedules(cb);
   }

   /**
    * Reports a failure as the permission message when isPermission is true, or as the given text
    * otherwise. For example, (false, true, "x") with scheduleEnabled true shows the permission
    * message and disables notifications.
    */
   public final void finishLoading(boolean success, boolean isPermission, String errorMessage) {
      if (!success) {
         if (isPermission) {
            this.showNoPermissionError();
         } else {
            this.errorMessage.setValue(errorMessage);
         }

         this.onDataChanged();
      }

      // This runs on success and on failure: notifications stay enabled only when schedules are
      // enabled and the load did not fail for permission.
      this.setNotificationEnabled(this.scheduleEnabled && !isPermission);
      this.isRefreshing.setValue(false);
      // Only the schedule path loads the status map; after the number-id path the lists stay as
      // they were.
      if (this.isScheduleSupported) {
         this.loadStatusMap();
      }

   }

   public final void loadStatusMap() {
      StatusesCallback cb = new StatusesCallback() {
         @Override
         public void onStatusesLoaded(Map<String, Status> statusMap) {
            List<CharSequence> displayNames = new ArrayList<>();
            List<CharSequence> numberIdList = new ArrayList<>();
            // The follow-my-schedule label goes first in both lists, serving as its own id, so
            // index 0 always means follow the schedule when the label is not null.
            CharSequence label = PresenceViewModel.this.followMyScheduleLabel;
            if (label != null) {
               displayNames.add(label);
               numberIdList.add(label);
            }

            // Status entries follow the map's own iteration order, with names in one list and map
            // keys in the other, which keeps both lists the same length.
            for (Map.Entry<String, ? extends Status> entry : statusMap.entrySet()) {
               Status status = entry.getValue();
               displayNames.add(status.getName());
               numberIdList.add(entry.getKey());
            }

            PresenceViewModel.this.displayNames = displayNames;
            // Fresh ArrayList copies are published, so the lists that observers receive are not
            // the locals built above.
            PresenceViewModel.this.getDisplayNames().setValue(CollectionsKt.toCollection(displayNames, new ArrayList<>()));
            PresenceViewModel.this.getNumberIds().setValue(CollectionsKt.toCollection(numberIdList, new ArrayList<>()));
            // The mode stored by loadScheduleList picks what the screen shows. Modes -1 and 2 read
            // the first schedule, so they expect loadScheduleList to have delivered at least one
            // entry. A mode not listed leaves the status display unchanged.
            switch (PresenceViewModel.this.getCallForwardMode()) {
            case -1:
               String numberId = PresenceViewModel.this.getSchedules().get(0).getStatus().getId();
               PresenceViewModel.this.setPendingStatus(numberId);
               break;
            case 0:
               PresenceViewModel.this.publishCurrentNumber();
               break;
            case 2:
               PresenceViewModel.this.setPresenceStatus(PresenceViewModel.this.getSchedules().get(0).getNote());
               break;
            case 99:
               PresenceViewModel.this.publishCurrentNumber();
            }

         }

         @Override
         public void onFailed(boolean isPermission, String errorMsg) {
            if (isPermission) {
               PresenceViewModel.this.showNoPermissionError();
            }

            PresenceViewModel.this.getErrorMessage().setValue(errorMsg);
            // A failed status load hides the label as well as reporting the error.
            PresenceViewModel.this.getLabelVisible().setValue(false);
         }
      };
      this.scheduleRepository.loadStatusMap(cb);
   }

   /**
    * Shows the note, unlocks the status, and allows changes only while the repository does not
    * report the number as deleted.
    */
   public final void setPresenceStatus(String presenceStatus) {
      this.presenceNote.setValue(presenceStatus);
      this.isPresenceStatusLocked.setValue(false);
      this.canChangeStatus.setValue(!this.scheduleRepository.isNumberDeleted());
   }

   public final boolean setVideoPayloadEnabled(boolean status) {
      boolean setSuccessful = false;
      // Returns true whenever video calls are permitted, even if no core or payload type is found.
      // When they are not permitted, it sets an error message and returns false.
      if (AppUtils.getPermissionInfo(this.application).isVideoCallAllowed()) {
         Core core = LinphoneManager.getCoreSafe();
         if (core != null) {
            PayloadType payloadType = core.getPayloadType("", -1, -1);
            if (payloadType != null) {
               payloadType.enable(status);
            }
         }

         setSuccessful = true;
      } else {
         this.errorMessage.setValue(this.application.getString(R.string.no_video_call_permission));
      }

      return setSuccessful;
   }

   /**
    * The flag is inverted for each section: offline mode disables all four, and online mode
    * enables them.
    */
   public final void setSectionsEnabled(boolean isOfflineMode) {
      this.isTimeslotEnabled.setValue(!isOfflineMode);
      this.isCallsEnabled.setValue(!isOfflineMode);
      this.isPresenceEnabled.setValue(!isOfflineMode);
      this.isStatusEnabled.setValue(!isOfflineMode);
   }

   public final void showNoPermissionError() {
      String message = this.application.getString(R.string.numbering_plan_no_permission_message);
      this.errorMessage.setValue(message);
      Logger.info(message);
   }

   public final boolean hasPttGroup() {
      return this.preferences.getBoolean(this.application.getString(R.string.pref_has_ptt_group), false);
   }

   public final void refreshDndState() {
      // The DND preference is mirrored into pushToTalkEnabled only when
      // DeviceUtils.isPushToTalkEnabled returns false.
      if (!DeviceUtils.isPushToTalkEnabled(this.application)) {
         this.pushToTalkEnabled.setValue(!this.preferences.getBoolean("preference_push_to_talk_dnd", false));
      }

   }

   public final void broadcastPttForeground(boolean foreground, Activity activity) {
      // All three push-to-talk broadcasts share this action, so receivers tell them apart by which
      // extra key is present.
      Intent intent = new Intent("com.welsanor.frsiplibrary.setting.PUSH_TO_TALK_CHANGE_BROADCAST");
      intent.putExtra("FLAG_PUSH_TO_TALK_FOREGROUND", foreground);
      LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(activity);
      broadcaster.sendBroadcast(intent);
   }

   public final void broadcastPttBluetooth(boolean bluetooth, Activity activity) {
      Intent intent = new Intent("com.welsanor.frsiplibrary.setting.PUSH_TO_TALK_CHANGE_BROADCAST");
      intent.putExtra("FLAG_PUSH_TO_TALK_BLUETOOTH", bluetooth);
      LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(activity);
      broadcaster.sendBroadcast(intent);
   }

   /**
    * Sends two separate broadcasts, foreground first and then Bluetooth, each carrying the same
    * value.
    */
   public final void broadcastPttState(boolean enabled, Activity activity) {
      this.broadcastPttForeground(enabled, activity);
      this.broadcastPttBluetooth(enabled, activity);
   }

   /**
    * The DND broadcast is always sent. Only when DeviceUtils.isPushToTalkEnabled is false does
    * enabling DND also clear the headset-control preference, broadcast foreground and Bluetooth as
    * false, and switch push-to-talk off.
    */
   public final void setPttDnd(boolean enabled, Activity activity) {
      Intent intent = new Intent("com.welsanor.frsiplibrary.setting.PUSH_TO_TALK_CHANGE_BROADCAST");
      intent.putExtra("FLAG_PUSH_TO_TALK_DND", enabled);
      LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(activity);
      broadcaster.sendBroadcast(intent);
      if (!DeviceUtils.isPushToTalkEnabled(this.application)) {
         if (enabled) {
            this.preferences.edit().putBoolean("preference_push_to_talk_controlled_with_headset", false).apply();
            this.broadcastPttState(false, activity);
            this.pushToTalkEnabled.setValue(false);
         } else {
            this.pushToTalkEnabled.setValue(true);
         }
      }

   }
}
