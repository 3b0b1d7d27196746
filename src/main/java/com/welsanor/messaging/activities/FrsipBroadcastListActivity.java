/*
 * Lists the broadcast lists stored by LoginManager and, on a tap, opens the chat screen the
 * subclass names with that list's group ids. The stored lists are shown at once, then a fetch from
 * the server starts. On success the stored lists are read and shown again; on failure only a toast
 * appears and the old list stays. Each showing builds the adapter and the click listener from the
 * same array, so a row's position matches its list.
 */
package com.welsanor.messaging.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welsanor.messaging.R;

import org.json.JSONArray;

import java.util.ArrayList;

import unnamed.BroadcastListFetcher;
import unnamed.LoginManager;

/**
 * The broadcast-list screen: the user's broadcast lists from the server; a list tapped opens the chat screen that
 * each app names, which sends to every group of the list ("broadcastGroups").
 */
public abstract class FrsipBroadcastListActivity extends AppCompatActivity {
    private ListView listView;

    public abstract Class<? extends Activity> getMessageListClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcast_list);
        listView = findViewById(R.id.fBroadcastList);
        showLists();
        BroadcastListFetcher.Companion.fetchBroadcastList(this, new BroadcastListFetcher.BroadcastListCallback() {
            @Override
            public void onSuccess() {
                showLists();
            }

            @Override
            public void onFailure() {
                Toast.makeText(FrsipBroadcastListActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showLists() {
        JSONArray lists = LoginManager.getBroadcastList(this);
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < lists.length(); i++) names.add(lists.optJSONObject(i).optString("name"));
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            JSONArray groups = lists.optJSONObject(position).optJSONArray("groups");
            ArrayList<String> groupIds = new ArrayList<>();
            // A list without a "groups" array opens the chat with an empty id list rather than
            // failing; optString turns non-string entries into text.
            for (int i = 0; groups != null && i < groups.length(); i++) groupIds.add(groups.optString(i));
            startActivity(new Intent(this, getMessageListClass()).putStringArrayListExtra("broadcastGroups", groupIds));
        });
    }
}
