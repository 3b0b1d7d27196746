/*
 * Shows the signed-in user's pickup neighbours from PickupNeighbourLoader, with each row ticked
 * when its extension is in selected. onCreate reads the current selection and starts the fetch,
 * and onNeighboursLoaded builds the rows. Each tick goes through select, which edits selected and
 * rewrites the whole group as JSON under "preference_pickup_group". Rows and stored entries are
 * matched by extension number alone.
 */
package com.welsanor.settings.pickupgroup;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import unnamed.AccountPrefs;
import unnamed.Contact2;
import unnamed.PickupNeighbourLoader;
import welsanor.com.root.R;

/**
 * The pickup group setting: the user's pickup neighbours on the server, by extension. The ones ticked are kept under
 * the pickup group preference, from which the dial pad makes its pickup buttons.
 */
public class PickupGroupSelectionActivity extends AppCompatActivity implements PickupNeighbourLoader.NeighbourListener {
    public ListView listView;
    /**
     * The current group: indexOf and the row binding read it, and select edits it in place.
     */
    public List<Contact2> selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_pickup_group_setting);
        listView = new ListView(this);
        setContentView(listView);
        // Read before the fetch starts, so the selection is ready whenever rows are bound.
        selected = Contact2.Companion.getContacts(this);
        PickupNeighbourLoader.instance.fetchNeighbours(this, AccountPrefs.getUsername(this), this);
    }

    @Override
    public void onNeighboursLoaded(final List<Contact2> contacts) {
        // The adapter is set only on success, so after onError the list stays empty.
        listView.setAdapter(new ArrayAdapter<Contact2>(this, R.layout.item_pickup_neighbour, contacts) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.item_pickup_neighbour, parent, false);
                }
                final Contact2 contact = contacts.get(position);
                ((TextView) view.findViewById(R.id.tvPickupNeighbour)).setText(contact.getNumber() + " " + contact.getName());
                CheckBox selection = view.findViewById(R.id.cbPickupNeighbourSelection);
                // A recycled row still holds the listener of the contact it showed before. Without
                // clearing it, setChecked would call select for that old contact: reusing the row
                // of extension 201 for 305 could tick or untick 201.
                selection.setOnCheckedChangeListener(null);
                selection.setChecked(indexOf(contact.getNumber()) >= 0);
                selection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean checked) {
                        select(contact, checked);
                    }
                });
                return view;
            }
        });
    }

    @Override
    public void onError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Compares extensions exactly and returns the first matching index, or -1 if none matches.
     */
    public int indexOf(String extension) {
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).getNumber().equals(extension)) {
                return i;
            }
        }
        return -1;
    }

    /** Adds the neighbour to the pickup group or takes it out, and stores the group. */
    public void select(Contact2 contact, boolean checked) {
        // Adds only if absent and removes only if present, so a repeated event never duplicates an
        // extension.
        int index = indexOf(contact.getNumber());
        if (checked && index < 0) {
            selected.add(contact);
        } else if (!checked && index >= 0) {
            selected.remove(index);
        }
        // Rebuilt from all of selected on each call: with 201 and 305 selected and 201 unticked,
        // the stored array holds only the object for 305.
        JSONArray group = new JSONArray();
        try {
            for (Contact2 member : selected) {
                group.put(new JSONObject().put("name", member.getName()).put("ext", member.getNumber()));
            }
        } catch (JSONException e) {
            // Thrown unchecked before the save, so a failed build stores nothing.
            throw new IllegalStateException(e);
        }
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("preference_pickup_group", group.toString()).apply();
    }
}
