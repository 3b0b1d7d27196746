package com.welsanor.messaging.activities;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

/** The broadcast-list screen; each app names the chat screen that a broadcast list opens in. */
public abstract class FrsipBroadcastListActivity extends AppCompatActivity {

    public abstract Class<? extends Activity> getMessageListClass();
}
