/*
 * Shows the configured help page in a WebView with JavaScript on, keeps followed links inside the
 * view and lets back step through the page history before leaving the activity.
 */
package print.io;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import unnamed.Analytics;

/**
 * Activity displaying the help web page.
 */
@SuppressLint("SetJavaScriptEnabled")
public class ActivityHelp extends ActivitySideMenu {

    private WebView webView;

    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            onClickBack(webView);
        }
    }

    /**
     * Calls the superclass's back handling rather than this class's override, so leaving does not
     * loop back into the history check, then slides out to the right.
     */
    public void onClickBack(View view) {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setWebViewClient(new WebViewClient() {
            // Loading the URL here and returning true keeps followed links inside this WebView.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(PIO.getConfig().getHelpUrl());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.getInstance(this).trackScreen("Help");
    }
}
