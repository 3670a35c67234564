/*
 * Shows the traditional username and password login and decides whether the fingerprint login
 * button is offered. onResume reads "MySharedPref" and hides the fingerprint button unless a
 * username is saved, a sensor is detected and a fingerprint is enrolled. It also fills the
 * username field and a hidden password store. onPause writes the fields back, which is how
 * credentials typed once become available to the fingerprint path next time. The Login button
 * hands the typed values to MainActivity2WebView, and the fingerprint button opens Activity2.
 */
package com.obvera.fingerprintauthentication;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

@TargetApi(Build.VERSION_CODES.M)
public class MainActivity extends AppCompatActivity {


    /*
        Fingerprint login
     */

    //Declare a string variable for the key we’re going to use in our fingerprint authentication
    private static final String KEY_NAME = "yourKey";
    private TextView textView;
    TextView show_notice;



    /*
        Login widgets
     */

    Button login;
    Button loginFP;
    EditText username;
    EditText password;
    //Holds the stored password. See onResume and onPause
    EditText passwordStore;



    //SharedPreferences
    SharedPreferences prefs = null;




    /*
            Fingerprint Authentication

            Declare the following class-level variables:

            1. KeyStore: the container for all the cryptographic keys on an Android device.

            2. KeyGenerator: generates cryptographic keys.

            3. Cipher: encompasses the operation of encryption, as well as decryption.

            4. FingerprintManager: the crux of the fingerprint scanner-related operations.

            5. KeyguardManager: allows you to control the way in which the device secures its keys.

            6. CryptoObject: link the authentication method to an encryption method.

     */

    private KeyStore keyStore;
    private KeyGenerator keyGenerator;
    private Cipher cipher;
    private FingerprintManager fingerprintManager;
    private KeyguardManager keyguardManager;
    private FingerprintManager.CryptoObject cryptoObject;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate only sets the layout and listeners. The view lookups in onResume rely on this
        // layout, which is safe to assume because onResume always follows onCreate in the activity
        // lifecycle.
        setContentView(R.layout.logintraditional);


        // get prefs
        prefs = getSharedPreferences("com.obvera.fingerprintauthentication",
                Context.MODE_PRIVATE);



        /*
            Fingerprint authentication
         */

        //Navigate to Activity2, which houses the fingerprint authentication option
        Button b = (Button) findViewById(R.id.login_fp);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(view.getContext(),Activity2.class);
                startActivityForResult(i, 0);
            }
        });








        /*
                Login
         */

        //Define login widgets
        login = (Button) findViewById(R.id.btnlogin);
        username = (EditText) findViewById(R.id.txtuser);
        password = (EditText) findViewById(R.id.txtpass);
        // passwordStore is left empty here and filled in onResume, which runs after every
        // onCreate.
        passwordStore = (EditText) findViewById(R.id.txtpassStore);

        // Login listener event
        login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                login();
            }
        });

    }



    /*
        If no credentials are stored yet, or the device has no fingerprint sensor or no enrolled fingerprints,
        then users are told to enter a username and password and the fingerprint option is hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences preferences = getSharedPreferences("MySharedPref", MODE_PRIVATE);
        //Only move to the next check for the null username is if the app has previously been used to store the users credentials
        String storedUsername = preferences.getString("username", "");
        // TextUtils.isEmpty treats both null and "" as empty. On a first run no key is saved, so
        // the default "" sends control into this branch and the sensor checks are skipped
        // entirely.
        if (TextUtils.isEmpty(storedUsername)){
            //If null then request credentials for first time setup
            show_notice = (TextView) findViewById(R.id.addCredentials);
            show_notice.setVisibility(View.VISIBLE);
            loginFP = (Button) findViewById(R.id.login_fp);
            loginFP.setVisibility(View.GONE);
            show_notice.setText("For the initial fingerprint login setup, please enter your username and password, then click the Login Button. \nThe fingerprint login option will be available next time the app is opened");
        } else {

            // Only use the fingerprint authentication option is this app has already been used to enter user credentials
            // Check whether the device has a fingerprint sensor//
            fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
            // getSystemService can return null where the fingerprint feature is absent, so this
            // test covers that case as well as a missing sensor.
            if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
                // If a fingerprint sensor isn't available, then inform the user
                // that they'll be unable to use your app's fingerprint functionality
                show_notice = (TextView) findViewById(R.id.addCredentials);
                show_notice.setVisibility(View.VISIBLE);
                show_notice.setText("Your device doesn't support fingerprint authentication, please input your credentials");
                loginFP = (Button) findViewById(R.id.login_fp);
                loginFP.setVisibility(View.GONE);
            } else {
                // Reached only with a saved username and a detected sensor. For example, with
                // username "ann" saved, a sensor present and no fingerprints enrolled, this notice
                // is shown and the button is hidden.
                if (!fingerprintManager.hasEnrolledFingerprints()) {
                    // This happens when no fingerprints are registered
                    show_notice = (TextView) findViewById(R.id.addCredentials);
                    show_notice.setVisibility(View.VISIBLE);
                    show_notice.setText("No fingerprint configured. To use the fingerprint login option, register a fingerprint in your device settings");
                    loginFP = (Button) findViewById(R.id.login_fp);
                    loginFP.setVisibility(View.GONE);
                } else {
                    // Everything is ready for fingerprint authentication, so hide the notice
                    show_notice = (TextView) findViewById(R.id.addCredentials);
                    show_notice.setVisibility(View.GONE);
                    loginFP = (Button) findViewById(R.id.login_fp);
                    loginFP.setVisibility(View.VISIBLE);
                }


            }
        }

            /*
                Fill the username field and the hidden password store with the stored credentials,
                so onPause keeps the stored password instead of overwriting it.
             */

        String storedPassword = preferences.getString("password", "");
        username.setText(storedUsername);
        passwordStore.setText(storedPassword);
        }


    @Override
    protected void onPause() {
        // Runs whenever the activity leaves the foreground, including when either button starts
        // another screen. The fields are therefore saved before EmployeeLoginActivity later reads
        // them.
        super.onPause();

        SharedPreferences preferences = getSharedPreferences("MySharedPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The username is always written, even when empty. Whichever branch below runs commits it
        // together with the password.
        editor.putString("username", username.getText().toString());


        //Store the typed password, or keep the stored one when none was typed
        String storedPassword = preferences.getString("password", "");
        // Typed text wins; otherwise the hidden store filled in onResume is written back. Example:
        // with "abc" saved and the field empty, the else branch writes "abc" again. With "xyz"
        // typed, this branch writes "xyz". With nothing saved and the field empty, this branch
        // writes "".
        if (TextUtils.isEmpty(storedPassword) || !TextUtils.isEmpty(password.getText())){
            editor.putString("password", password.getText().toString());
            // commit writes synchronously, so the values are stored before onPause returns.
            editor.commit();
        }
        else{
            editor.putString("password", passwordStore.getText().toString());
            editor.commit();
        }

    }




    public void login() {

        // The trimmed text is used only for this check; the extras below carry the untrimmed field
        // text.
        String typedUsername = username.getText().toString().trim();

        if (typedUsername != null ) {
            Intent intent = new Intent (MainActivity.this,  MainActivity2WebView.class);
            // The extra keys "TextBox" and "Password" must match the ones MainActivity2WebView
            // reads.
            intent.putExtra("TextBox", username.getText().toString());
            intent.putExtra("Password", password.getText().toString());
            startActivity(intent);
        } else {
            Toast.makeText(MainActivity.this,
                    "username and password do not matched!",
                    Toast.LENGTH_LONG).show();
        }

    }






}
