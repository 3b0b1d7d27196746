/*
 * Builds the ringing-call screen in code: a caller photo, a name, and a web view that stays hidden
 * until a page is shown. The presenter is handed in through setPresenter and started on every
 * resume, and it drives the view through the IncomingCallView methods. Those methods touch views
 * made in onCreateView, so they must be called after it.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welsanor.call.R;

/** The caller's name and photo, and the page the call brings, while the call rings. */
public class IncomingCallFragment extends Fragment implements IncomingCallView {

    private IncomingCallPresenter presenter;
    private ImageView avatarImage;
    private TextView nameText;
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        avatarImage = new ImageView(requireContext());
        // Default icon, also kept when no photo arrives.
        avatarImage.setImageResource(R.drawable.incoming_call_icon);
        nameText = new TextView(requireContext());
        nameText.setGravity(Gravity.CENTER);
        webView = new WebView(requireContext());
        // Pages shown here may run JavaScript.
        webView.getSettings().setJavaScriptEnabled(true);
        // Takes no space until showWebPage makes it visible.
        webView.setVisibility(View.GONE);
        layout.addView(avatarImage);
        layout.addView(nameText);
        layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            // Starts on each resume, so the presenter can be started more than once.
            presenter.start();
        }
    }

    @Override
    public void setPresenter(IncomingCallPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showDisplayName(String name) {
        // Throws if called before onCreateView has made the text view.
        nameText.setText(name);
    }

    @Override
    public void setCallerImage(Uri photoUri) {
        // A null photo leaves the default icon in place.
        if (photoUri != null) {
            BroadcastSender.loadImage(requireContext(), avatarImage, photoUri, R.drawable.incoming_call_icon);
        }
    }

    @Override
    public void showWebPage(String url, WebViewClient webViewClient) {
        // Set before loading so the client handles the first page too.
        webView.setWebViewClient(webViewClient);
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    @Override
    public void hideWebPage() {
        // Only hides the page; it stays loaded.
        webView.setVisibility(View.GONE);
    }
}
