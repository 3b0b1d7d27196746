package com.welsanor.call.healthcare.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.welsanor.call.R;

import unnamed.AppUtils;
import unnamed.CallHelper;

/**
 * An activity to display a web page.
 */
public abstract class FrsipWebActivity extends FragmentActivity {

    public WebView webView;
    public ProgressBar progressBar;
    public FrameLayout parentLayout;
    public ImageButton closeButton;
    public boolean isShowingHomePage;

    public abstract int getBackgroundColor();

    public abstract int getStatusBarColor();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        AppUtils.setStatusBarColor(this, getStatusBarColor() == 0 ? android.R.color.black : getStatusBarColor());
        parentLayout = findViewById(R.id.flParentWeb);
        // The background color is a resource id resolved through ContextCompat; zero selects
        // android.R.color.black.
        int color = getBackgroundColor() != 0 ? getBackgroundColor() : android.R.color.black;
        parentLayout.setBackgroundColor(ContextCompat.getColor(this, color));
        progressBar = findViewById(R.id.progressBar);

        closeButton = findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // On the home page the close button is hidden; when the extra is absent it defaults to
        // false, so the button shows.
        isShowingHomePage = getIntent().getExtras().getBoolean("com.welsanor.key.is_showing_home_page", false);
        closeButton.setVisibility(isShowingHomePage ? View.GONE : View.VISIBLE);

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Caching is turned off, so pages load from the network rather than the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Read on each navigation; without this extra getBoolean yields false, and
                // call_request links fall through to the later checks.
                boolean shouldHandleCustomUrlScheme = getIntent().getExtras().getBoolean("com.welsanor.key.handle-custom-url-scheme");
                if (url.startsWith("app://call_request/") && shouldHandleCustomUrlScheme) {
                    String contactJson = url.substring("app://call_request/".length());
                    CallHelper.handleCallRequest(FrsipWebActivity.this, contactJson);
                    finish();
                    // Returning true stops the WebView from trying to load the custom URL itself.
                    return true;
                }
                if (url.startsWith("app://close_web")) {
                    finish();
                    return true;
                }
                // Any other URL gets the default WebViewClient handling, which lets the WebView
                // load it.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A load error only shows a short toast with the description and leaves the page
                // as it is.
                Toast.makeText(getApplicationContext(), "Oh no! " + description, Toast.LENGTH_SHORT)
                        .show();
            }
        });


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                getProgressBar(FrsipWebActivity.this).setProgress(newProgress);
                // The bar is hidden once progress reaches 100, and nothing in this class shows it
                // again.
                if (newProgress >= 100) {
                    getProgressBar(FrsipWebActivity.this).setVisibility(View.GONE);
                }
            }
        });
        String url = getIntent().getExtras().getString("url");
        webView.loadUrl(url);
    }

    /**
     * Static accessor that the anonymous Chrome client uses to reach the activity's progress bar.
     */
    public static ProgressBar getProgressBar(FrsipWebActivity activity) {
        return activity.progressBar;
    }
}
