/*
 * Logs in through the web page with credentials taken from the launching Intent rather than from
 * preferences. MainActivity.login supplies them under "TextBox" and "Password", and both are
 * percent-encoded into the same login URL that EmployeeLoginActivity builds.
 */
package com.obvera.fingerprintauthentication;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class MainActivity2WebView extends AppCompatActivity {
    WebView miVisorWeb;

    TextView receive;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webviewcontainer);
        Intent intent = getIntent();
        String username = intent.getStringExtra("TextBox");
        String password = intent.getStringExtra("Password");
        miVisorWeb= (WebView) findViewById(R.id.webview);
        // A plain WebViewClient keeps followed links inside this WebView rather than opening an
        // outside browser.
        miVisorWeb.setWebViewClient(new WebViewClient());
        miVisorWeb.getSettings().setJavaScriptEnabled(true);
        miVisorWeb.loadUrl("https://www.metrics-portal.example/mCustLogin?&p=" + Uri.encode(password) + "&hdCss=ClientEnv&uid=1&u="+Uri.encode(username));
    }



}
