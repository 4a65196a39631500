/*
 * Shows an offer wall in a WebView that fills a title-less activity. onCreate reads endpoint,
 * appId, userId and the adult flag from the launching intent. It lays out a vertical LinearLayout,
 * then has WebViewUtil record the endpoint, attach its page and chrome clients, and load the offer
 * wall URL. The WebView is added to the layout only after all of that is set up.
 */
package com.galratix.games.android.dxp.common.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.galratix.games.android.dxp.common.util.WebViewUtil;

public class DxpWebViewActivity extends Activity {

    public interface Param {
        String Endpoint = "endpoint";
        String AppId = "appId";
        String UserId = "userId";
        String IsAdult = "isAdult";
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        // A missing extra becomes "" rather than null, so WebViewUtil always receives non-null
        // strings for the three text parameters.
        final String endpoint = intent.hasExtra(Param.Endpoint) ? intent.getStringExtra(Param.Endpoint) : "";
        final String appId = intent.hasExtra(Param.AppId) ? intent.getStringExtra(Param.AppId) : "";
        final String userId = intent.hasExtra(Param.UserId) ? intent.getStringExtra(Param.UserId) : "";
        // An absent flag counts as not adult.
        final boolean isAdult = intent.hasExtra(Param.IsAdult) && intent.getBooleanExtra(Param.IsAdult, false);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // requestWindowFeature has to run before setContentView; Android rejects feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);

        // WebViewの作成
        WebView webView = new WebView(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        WebViewUtil.setEndpoint(endpoint);
        WebViewUtil.setDxpWebViewClient(this, webView, isAdult);
        WebViewUtil.setDxpWebViewChromeClient(webView);
        WebViewUtil.loadOfferWallUrl(webView, endpoint, appId, userId);

        layout.addView(webView);
    }
}
