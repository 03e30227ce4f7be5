/*
 * Loads every URL the page navigates to in the same WebView and returns true, so navigation never
 * leaves this view.
 */
package scriptAPI.extAPI;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class MolWebViewClient extends WebViewClient
{
  final MolActivity activity;

  MolWebViewClient(MolActivity paramMolActivity)
  {
    this.activity = paramMolActivity;
  }

  public boolean shouldOverrideUrlLoading(WebView paramWebView, String url)
  {
    paramWebView.loadUrl(url);
    return true;
  }
}
