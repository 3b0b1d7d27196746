/*
 * Generic host that builds a fragment from the launching intent and places it in the activity's
 * content area. It reads the class name from "fragment_name", optional arguments from
 * "fragment_arguments" and an optional tag from "fragment_tag".
 */
package com.welsanor.messaging.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.Logger;

public final class FrsipSingleFragmentActivity extends AppCompatActivity {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        Bundle bundle2;
        super.onCreate(bundle);
        Intent intent = getIntent();
        String stringExtra = intent != null ? intent.getStringExtra("fragment_name") : null;
        Intent intent2 = getIntent();
        if (intent2 != null) {
            bundle2 = intent2.getBundleExtra("fragment_arguments");
        } else {
            bundle2 = null;
        }
        Intent intent3 = getIntent();
        String tag;
        // Fall back to the fragment name when no explicit tag is given
        if (intent3 == null || (tag = intent3.getStringExtra("fragment_tag")) == null) {
            tag = stringExtra;
        }
        // A missing or empty name sets result code 0 and finishes without adding a fragment.
        if (stringExtra == null || stringExtra.length() == 0) {
            Logger.warn("Unable to instantiate fragment, empty fragment name");
            setResult(0);
            finish();
            return;
        }
        // The fragment is created by class name through the FragmentFactory, using this activity's
        // class loader.
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), stringExtra);
        fragment.setArguments(bundle2);
        // android.R.id.content is used, so no layout is inflated. Replace runs on every creation,
        // including recreation.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, tag).commit();
    }
}
