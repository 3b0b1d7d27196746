/*
 * Builds the forgot-password form and wires it to RootForgotPasswordViewModel. Submit copies the
 * server, username and e-mail fields into the view model, validates them and, only if that passes,
 * sends the request. LiveData streams for the field errors and the success message feed back into
 * the views. Subclasses supply the theme, and may supply a layout.
 */
package org.linphone.setup;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.welsanor.frsiplibrary.activities.FrsipBaseActivity;

import unnamed.AppUtils;
import unnamed.RootForgotPasswordViewModel;
import welsanor.com.root.R;

/**
 * Base of the forgot-password screen, opened from the login form with the extra "serverName".
 */
public abstract class RootForgotPasswordActivity extends FrsipBaseActivity {

    public RootForgotPasswordViewModel viewModel;

    /**
     * @return the status bar color of the screen
     */
    public abstract int getThemeResId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout id of zero falls back to the default forgot-password layout.
        setContentView(getLayoutResId() != 0 ? getLayoutResId() : R.layout.activity_forgot_password);
        // A theme id of zero leaves the status bar color untouched.
        if (getThemeResId() != 0) {
            AppUtils.setStatusBarColor(this, getThemeResId());
        }
        // A custom factory is needed because the view model takes the Application. The provider
        // keeps one instance across configuration changes.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new RootForgotPasswordViewModel(getApplication());
            }
        }).get(RootForgotPasswordViewModel.class);
        EditText server = findViewById(R.id.et_forgot_server);
        EditText username = findViewById(R.id.et_forgot_username);
        EditText email = findViewById(R.id.et_forgot_email);
        TextView message = findViewById(R.id.tv_forgot_message);
        String serverName = getIntent().getStringExtra("serverName");
        // Prefilled only on a fresh start, so server text restored after rotation is not
        // overwritten.
        if (savedInstanceState == null && serverName != null) {
            server.setText(serverName);
        }
        findViewById(R.id.btn_forgot_submit).setOnClickListener(v -> {
            viewModel.setServerHost(server.getText().toString());
            viewModel.setUserName(username.getText().toString());
            viewModel.setEmail(email.getText().toString());
            if (viewModel.validateInput()) {
                viewModel.forgotPasswordRequest();
            }
        });
        // Observers follow the activity's lifecycle and push each error straight into its field.
        viewModel.getServerError().observe(this, server::setError);
        viewModel.getUserNameError().observe(this, username::setError);
        viewModel.getEmailError().observe(this, email::setError);
        viewModel.getSuccessMessage().observe(this, message::setText);
    }
}
