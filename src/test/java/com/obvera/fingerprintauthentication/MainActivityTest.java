package com.obvera.fingerprintauthentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.security.Security;

import keystore.AndroidKeyStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String PORTAL = "https://www.metrics-portal.example/mCustLogin?&p=";

    private Application app;
    private SharedPreferences stored;
    private ShadowFingerprintManager fingerprint;

    @Before
    public void setUp() {
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new AndroidKeyStoreProvider());
        app = RuntimeEnvironment.getApplication();
        stored = app.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE);
        fingerprint = Shadow.extract(app.getSystemService(FingerprintManager.class));
    }

    @Test
    public void loginOpensPortalWithEncodedCredentials() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        type(main, R.id.txtuser, "ann lee");
        type(main, R.id.txtpass, "p&ss");
        main.findViewById(R.id.btnlogin).performClick();

        assertEquals(PORTAL + "p%26ss&hdCss=ClientEnv&uid=1&u=ann%20lee", portalUrl(main, MainActivity2WebView.class));
    }

    @Test
    public void credentialsAreStoredAndFilledInOnReturn() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(View.VISIBLE, first.get().findViewById(R.id.addCredentials).getVisibility());
        assertEquals(View.GONE, first.get().findViewById(R.id.login_fp).getVisibility());
        type(first.get(), R.id.txtuser, "ann");
        type(first.get(), R.id.txtpass, "secret");
        first.pause();
        assertEquals("ann", stored.getString("username", null));
        assertEquals("secret", stored.getString("password", null));

        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("ann", text(again.get(), R.id.txtuser));
        assertEquals("secret", text(again.get(), R.id.txtpassStore));
        again.pause();
        assertEquals("secret", stored.getString("password", null));
        again.resume();
        type(again.get(), R.id.txtpass, "changed");
        again.pause();
        assertEquals("changed", stored.getString("password", null));
    }

    @Test
    public void fingerprintButtonShowsOnlyWithSensorAndEnrolledFinger() {
        store();
        assertFingerprintUnavailable("Your device doesn't support fingerprint authentication, please input your credentials");
        fingerprint.setIsHardwareDetected(true);
        assertFingerprintUnavailable("No fingerprint configured. To use the fingerprint login option, register a fingerprint in your device settings");

        fingerprint.setHasEnrolledFingerprints(true);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.GONE, main.findViewById(R.id.addCredentials).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_fp).getVisibility());

        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).removeSystemService(Context.FINGERPRINT_SERVICE);
        assertFingerprintUnavailable("Your device doesn't support fingerprint authentication, please input your credentials");
    }

    @Test
    public void matchingFingerOpensPortalWithStoredCredentials() {
        Activity scan = startFingerprintScan(true);
        fingerprint.authenticationSucceeds();

        assertEquals("Authentication succeeded.", ShadowToast.getTextOfLatestToast());
        assertEquals(PORTAL + "p%26ss&hdCss=ClientEnv&uid=1&u=ann", portalUrl(scan, EmployeeLoginActivity.class));
    }

    @Test
    public void fingerprintFailuresOpenNothing() {
        Activity scan = startFingerprintScan(true);
        fingerprint.authenticationFails();
        assertEquals("Authentication failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(scan).getNextStartedActivity());

        scan = startFingerprintScan(false);
        assertEquals("Please enable lock screen security in your device's Settings to use the fingerprint login",
                text(scan, R.id.fingerprintNotice));
        assertThrows(IllegalStateException.class, fingerprint::authenticationSucceeds);
    }

    private Activity startFingerprintScan(boolean secureLockScreen) {
        ShadowFingerprintManager.reset();
        store();
        fingerprint.setIsHardwareDetected(true);
        fingerprint.setHasEnrolledFingerprints(true);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(secureLockScreen);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.login_fp).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity2.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(Activity2.class, next).setup().get();
    }

    private void assertFingerprintUnavailable(String notice) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(notice, text(main, R.id.addCredentials));
        assertEquals(View.GONE, main.findViewById(R.id.login_fp).getVisibility());
    }

    private void store() {
        stored.edit().putString("username", "ann").putString("password", "p&ss").commit();
    }

    private static String portalUrl(Activity from, Class<? extends Activity> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        Activity portal = Robolectric.buildActivity(expected, next).setup().get();
        return shadowOf((WebView) portal.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
