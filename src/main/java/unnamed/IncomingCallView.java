package unnamed;

import android.webkit.WebViewClient;

/** The view of an incoming call, driven by {@link IncomingCallPresenter}. */
public interface IncomingCallView {

    void setPresenter(IncomingCallPresenter presenter);

    void showDisplayName(String name);

    void setCallerImage(android.net.Uri photoUri);

    void showWebPage(String url, WebViewClient webViewClient);

    void hideWebPage();
}
