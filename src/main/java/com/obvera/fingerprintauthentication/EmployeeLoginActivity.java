/*
 * Opens the web login page using the username and password saved in the "MySharedPref"
 * preferences, which MainActivity.onPause writes. FingerprintHandler starts this screen once a
 * fingerprint matches, so the user does not type credentials again.
 */
package com.obvera.fingerprintauthentication;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class EmployeeLoginActivity extends AppCompatActivity {



    /*
            Widgets
     */

    //WebView
    WebView miVisorWeb;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webviewcontainer);
        miVisorWeb= (WebView) findViewById(R.id.webview);

        //Get username and password from SharedPref, these are the same credentials as used for the traditional method,
        //so require no further validation checks
        SharedPreferences preferences = getSharedPreferences("MySharedPref", MODE_PRIVATE);
        // A missing key falls back to an empty string, so the page is still requested, with empty
        // values in the query.
        String username = preferences.getString("username", "");
        String password = preferences.getString("password", "");
        //Same url as the one used by the traditional login
        miVisorWeb.setWebViewClient(new WebViewClient());
        miVisorWeb.getSettings().setJavaScriptEnabled(true);
        // Uri.encode percent-escapes each value so characters such as & or spaces cannot split the
        // query string. For example, a password "a&b" is sent as "a%26b".
        miVisorWeb.loadUrl("https://www.metrics-portal.example/mCustLogin?&p=" + Uri.encode(password) + "&hdCss=ClientEnv&uid=1&u="+Uri.encode(username));

    }



}
