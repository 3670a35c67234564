/*
 * Turns the outcome of a fingerprint scan into feedback for the user. startAuth registers this
 * object as the callback for one FingerprintManager.authenticate request, and the framework then
 * calls the on... methods. Errors, mismatches and hints appear as long toasts, while a successful
 * match starts EmployeeLoginActivity, which logs in with the saved credentials. The context passed
 * to the constructor serves the permission check, every toast and the activity launch.
 */
package com.obvera.fingerprintauthentication;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.support.v4.app.ActivityCompat;
import android.webkit.WebView;
import android.widget.Toast;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

    private CancellationSignal cancellationSignal;
    WebView miVisorWeb;
    private Context context;



    //Constructor
    public FingerprintHandler(Context mContext) {
        context = mContext;
    }

    //Method to link the FingerprintHandler class to the authentication process
    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
        // A new CancellationSignal is created on every call, replacing any earlier one held in the
        // field, and is passed to authenticate alongside this request.
        cancellationSignal = new CancellationSignal();
        // Without the USE_FINGERPRINT permission the method returns before any scan starts, so
        // none of the callbacks below will ever run.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Flags are 0 and this object is the callback. The crypto object goes along with the
        // request, but onAuthenticationSucceeded never reads it back from the result.
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    //onAuthenticationError is called when a fatal error has occurred
    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // The framework's errString is shown on a second line of the toast; errMsgId is not used.
        Toast.makeText(context, "Authentication error\n" + errString, Toast.LENGTH_LONG).show();
    }

    //onAuthenticationFailed is called when the fingerprint doesn't match with any of the fingerprints registered on the device
    @Override
    public void onAuthenticationFailed() {
        Toast.makeText(context, "Authentication failed", Toast.LENGTH_LONG).show();
    }

    //onAuthenticationHelp is called when a non-fatal error has occurred. This method provides additional information about the error,
    //so to provide advice to the user as to how they can resolve the issue
    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        Toast.makeText(context, "Authentication help\n" + helpString, Toast.LENGTH_LONG).show();
    }

    //Proceed to next step
    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        //Once the user successfully authenticates using a fingerprint, the app opens the login page
        //with the stored credentials
        Toast.makeText(context, "Authentication succeeded.", Toast.LENGTH_LONG).show();
        // The AuthenticationResult is not inspected, so every successful match leads to the same
        // login screen.
        context.startActivity(new Intent(context, EmployeeLoginActivity.class));
    }
}
