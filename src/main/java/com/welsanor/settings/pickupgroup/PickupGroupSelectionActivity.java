package com.welsanor.settings.pickupgroup;

import androidx.appcompat.app.AppCompatActivity;

/** The pickup group setting screen: no code of it survived, a plain activity for now. */
public class PickupGroupSelectionActivity extends AppCompatActivity {
}
