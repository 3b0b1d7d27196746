/*
 * Backs a change-password form. The screen pushes each field and the remote-wipe choice in through
 * the setters, then calls isValid to fill the three error LiveData. changePassword does no checks
 * of its own, so isValid is expected to pass first. It then posts oldPassword, newPassword and
 * remoteWipe through the AddressUtils request queue and holds loading true while it waits. A reply
 * either sets success or puts the server's message, or a generic one, on the current-password
 * error.
 */
package unnamed;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import welsanor.com.root.R;

/**
 * Checks the change-password form and sends the new password (and the remote-wipe choice) to the server.
 */
public final class ChangePasswordViewModel extends AndroidViewModel {
    /**
     * Each error holds the message to show, or null when that field is fine; isValid and the
     * request callbacks write them.
     */
    public final MutableLiveData<String> currentPasswordError = new MutableLiveData<>();
    public final MutableLiveData<String> newPasswordError = new MutableLiveData<>();
    public final MutableLiveData<String> verifyPasswordError = new MutableLiveData<>();
    /**
     * loading and success start false; this class only ever sets success to true, so an observer
     * can close the form when it flips.
     */
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> success = new MutableLiveData<>(false);

    private String currentPassword = "";
    private String newPassword = "";
    private String verifyPassword = "";
    private boolean remoteWipe;
    private boolean dismissed;

    public ChangePasswordViewModel(@NonNull Application application) {
        super(application);
    }

    public void setCurrentPassword(String currentPassword) {
        this.currentPassword = currentPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setVerifyPassword(String verifyPassword) {
        this.verifyPassword = verifyPassword;
    }

    public void setRemoteWipe(boolean remoteWipe) {
        this.remoteWipe = remoteWipe;
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    public boolean isValid() {
        String required = getApplication().getString(R.string.please_input_password);
        currentPasswordError.setValue(currentPassword.isEmpty() ? required : null);
        newPasswordError.setValue(newPassword.isEmpty() ? required : null);
        // An empty field wins over a mismatch: with new password "abc", an empty verify gives the
        // required message, "abd" gives the mismatch message and "abc" gives null.
        verifyPasswordError.setValue(verifyPassword.isEmpty() ? required
                : !verifyPassword.equals(newPassword) ? getApplication().getString(R.string.meetme_password_doesnt_match) : null);
        // All three errors are set before this test, so every message shows at once instead of
        // stopping at the first bad field.
        return currentPasswordError.getValue() == null && newPasswordError.getValue() == null
                && verifyPasswordError.getValue() == null;
    }

    public void changePassword() {
        final AddressUtils session = AddressUtils.getInstance(getApplication());
        Map<String, String> params = new HashMap<>();
        params.put("oldPassword", currentPassword);
        params.put("newPassword", newPassword);
        // The server gets remoteWipe as the string "1" or "0", not as a JSON boolean.
        params.put("remoteWipe", remoteWipe ? "1" : "0");
        loading.setValue(true);
        final BaseRequest.RequestType type = BaseRequest.RequestType.ChangePassword;
        session.addRequest(new BaseRequest(session, type, params, null,
                new BaseRequest.JsonResponseListener(type) {
                    @Override
                    public void onResponse(JSONObject response) {
                        logResponse(response);
                        loading.setValue(false);
                        // A reply without a success field counts as a failure, because the default
                        // here is false.
                        if (response.optBoolean("success", false)) {
                            success.setValue(true);
                        } else {
                            // Uses message, then error, then an empty string; an empty result
                            // shows the generic password_change_exception text instead.
                            String message = response.optString("message", response.optString("error"));
                            currentPasswordError.setValue(message.isEmpty()
                                    ? getApplication().getString(R.string.password_change_exception) : message);
                        }
                    }
                }, new BaseRequest.BaseErrorListener(session, type, null) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Keeps BaseErrorListener's own handling, then clears loading and shows
                        // the generic failure on the current-password field.
                        super.onErrorResponse(error);
                        loading.setValue(false);
                        currentPasswordError.setValue(getApplication().getString(R.string.password_change_exception));
                    }
                }));
    }
}
