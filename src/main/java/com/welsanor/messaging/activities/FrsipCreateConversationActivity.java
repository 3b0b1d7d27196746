/*
 * Abstract base activity holding selection state for creating a conversation, with no behaviour of
 * its own.
 */
package com.welsanor.messaging.activities;

import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.ContactItem;

public abstract class FrsipCreateConversationActivity extends AppCompatActivity {
    public ArrayList<String> selectedIds = new ArrayList<>();
    /**
     * A LinkedHashMap keeps contacts in insertion order.
     */
    public Map<String, ContactItem> conversationMap = new LinkedHashMap<>();
    public int pendingCount = 0;
    public Handler handler = new Handler();
    public boolean isLoading = false;
}
