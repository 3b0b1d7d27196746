package com.welsanor.virtualmeeting.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The virtual meetings screen (opened from the dial pad). No code of it survived: an empty shell for now.
 */
public class VirtualMeetingActivity extends AppCompatActivity {
}
