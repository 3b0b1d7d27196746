/*
 * Shows the group chat status fragment in a screen with a custom toolbar and slide transitions.
 * onCreate inflates the layout and colours the toolbar and status bar from resources that
 * subclasses supply. It wires the back button to finish, then places a new
 * FrsipGroupChatStatusDialogFragment in the container, built from the launching intent's
 * "fragment_arguments" bundle. finish is overridden so that the back button and every other finish
 * call play the reverse slide.
 */
package com.welsanor.messaging.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welsanor.messaging.R;
import com.welsanor.messaging.fragments.FrsipGroupChatStatusDialogFragment;

import unnamed.AppUtils;
import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class FrsipGroupChatStatusActivity extends AppCompatActivity {
    public static final Companion Companion = new Companion(null);
    public ImageView mBackButton;
    public FrameLayout mFragmentContainer;
    public LinearLayout mToolbar;
    public TextView mToolbarTitle;

    /**
     * Passed to AppUtils.setStatusBarColor for the status bar.
     */
    public abstract int getThemeResId();

    /**
     * Resolved through ContextCompat.getColor, so it must be a colour resource id.
     */
    public abstract int getToolbarColorRes();

    /**
     * Static bridge used by the back button's listener. It goes through finish so that the exit
     * animation applies.
     */
    public static final void onBackClicked(FrsipGroupChatStatusActivity frsipGroupChatStatusActivity, View view) {
        Intrinsics.checkNotNullParameter(frsipGroupChatStatusActivity, "this$0");
        frsipGroupChatStatusActivity.finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that the closing transition slides right, the reverse of
        // the entry slide set in onCreate.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Entry transition, set before the layout is inflated.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setContentView(R.layout.activity_group_chat_status);
        View findViewById = findViewById(R.id.toolbar);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        LinearLayout linearLayout = (LinearLayout) findViewById;
        this.mToolbar = linearLayout;
        if (linearLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mToolbar");
            linearLayout = null;
        }
        linearLayout.setBackgroundColor(ContextCompat.getColor(this, getToolbarColorRes()));
        View findViewById2 = findViewById(R.id.ibBack);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        ImageView imageView = (ImageView) findViewById2;
        this.mBackButton = imageView;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBackButton");
            imageView = null;
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                FrsipGroupChatStatusActivity.onBackClicked(FrsipGroupChatStatusActivity.this, view);
            }
        });
        AppUtils.setStatusBarColor(this, getThemeResId());
        View findViewById3 = findViewById(R.id.tvTitle);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.mToolbarTitle = (TextView) findViewById3;
        View findViewById4 = findViewById(R.id.fragGroupChat);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        this.mFragmentContainer = (FrameLayout) findViewById4;
        FrsipGroupChatStatusDialogFragment frsipGroupChatStatusDialogFragment = new FrsipGroupChatStatusDialogFragment();
        Intent intent = getIntent();
        // If there is no intent or no extra, the fragment gets null arguments.
        frsipGroupChatStatusDialogFragment.setArguments(intent != null ? intent.getBundleExtra("fragment_arguments") : null);
        // Runs on every creation, including recreation, so any restored fragment in the container
        // is replaced by a new one built from the intent.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragGroupChat, frsipGroupChatStatusDialogFragment).commit();
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
