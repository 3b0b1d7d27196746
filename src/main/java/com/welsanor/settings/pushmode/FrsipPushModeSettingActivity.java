package com.welsanor.settings.pushmode;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The push-mode settings screen that the settings' push-mode preference opens. No code of it
 * survives: a plain shell for now.
 */
public class FrsipPushModeSettingActivity extends AppCompatActivity {
}
