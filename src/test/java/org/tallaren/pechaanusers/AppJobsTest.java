package org.tallaren.pechaanusers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.session.UserDetail;
import app.toast.ToastHelper;

import backend.AppBackend;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.tallaren.pechaanusers.activities.AboutUs;
import org.tallaren.pechaanusers.activities.EditProfileActivity;
import org.tallaren.pechaanusers.activities.EnterCodeActivity;
import org.tallaren.pechaanusers.activities.HomePage;
import org.tallaren.pechaanusers.activities.LoginActivity;
import org.tallaren.pechaanusers.activities.ResultActivity;
import org.tallaren.pechaanusers.activities.ViewProfileActivity;
import org.tallaren.pechaanusers.firebase.MyFirebaseMessagingService;

@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    static HttpServer backend;
    Context context;
    SharedPreferences prefs;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = AppBackend.start(0);
        System.setProperty("backend.url", "http://127.0.0.1:" + backend.getAddress().getPort());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop(0);
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastTitle)).getText().toString();
    }

    static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the code screen for a cell number and waits until the backend's answer is stored. */
    EnterCodeActivity requestCode(String cellNo) throws InterruptedException {
        prefs.edit().putString("cellno", cellNo).remove("userdetail").apply();
        EnterCodeActivity activity = Robolectric.buildActivity(EnterCodeActivity.class).setup().get();
        waitFor(() -> prefs.contains("userdetail"));
        return activity;
    }

    void typeCode(EnterCodeActivity activity, String code) {
        EditText[] digits = {activity.digit1Edit, activity.digit2Edit, activity.digit3Edit, activity.digit4Edit, activity.digit5Edit};
        for (int i = 0; i < 5; i++) {
            digits[i].setText(code.substring(i, i + 1));
        }
        activity.submitButton.performClick();
    }

    @Test
    public void signInTakesTheCellNumberAndRequestsACode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.loginButton.performClick();
        assertEquals("Please enter your cell number", toastText());
        assertNull(shadowOf(login).getNextStartedActivity());

        login.cellNoEdit.setText("03331112222");
        login.loginButton.performClick();
        assertEquals("03331112222", prefs.getString("cellno", ""));
        assertEquals(EnterCodeActivity.class, classOf(shadowOf(login).getNextStartedActivity()));

        EnterCodeActivity code = requestCode("03331112222");
        UserDetail user = UserDetail.load(context);
        assertEquals("03331112222", user.cellNo);
        assertTrue(user.smsCode.matches("\\d{5}"));
        assertEquals(View.VISIBLE, code.submitButton.getVisibility());
        assertEquals(View.GONE, code.progressBar.getVisibility());

        prefs.edit().putString("codee", "Y").apply();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(HomePage.class, classOf(shadowOf(again).getNextStartedActivity()));
    }

    @Test
    public void codeCheckRefusesAWrongCodeAcceptsTheRightOneAndResends() throws Exception {
        EnterCodeActivity activity = requestCode("03002223333");
        String smsCode = UserDetail.load(context).smsCode;

        typeCode(activity, smsCode.equals("12345") ? "54321" : "12345");
        assertEquals("Please enter valid code", toastText());
        assertNull(shadowOf(activity).getNextStartedActivity());

        typeCode(activity, smsCode);
        assertEquals("Y", prefs.getString("codee", ""));
        assertEquals(EditProfileActivity.class, classOf(shadowOf(activity).getNextStartedActivity()));

        assertEquals(View.GONE, activity.resendLayout.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, activity.resendLayout.getVisibility());
        prefs.edit().remove("userdetail").apply();
        activity.resendText.performClick();
        waitFor(() -> prefs.contains("userdetail"));
        assertEquals(View.VISIBLE, activity.timerText.getVisibility());
        assertEquals(View.GONE, activity.resendLayout.getVisibility());

        EnterCodeActivity fixed = requestCode("03001234567");
        String fixedCode = UserDetail.load(context).smsCode;
        prefs.edit().remove("codee").apply();
        typeCode(fixed, fixedCode.equals("12345") ? "54321" : "12345");
        assertEquals("", prefs.getString("codee", ""));
        assertNull(shadowOf(fixed).getNextStartedActivity());
        typeCode(fixed, fixedCode);
        assertEquals(HomePage.class, classOf(shadowOf(fixed).getNextStartedActivity()));
    }

    @Test
    public void profileEditIsCheckedThenStoredByTheBackend() throws Exception {
        requestCode("03004445555");
        prefs.edit().putString("fromA", "e").apply();
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        assertEquals("03004445555", edit.cellNoEdit.getText().toString());
        assertEquals(View.GONE, edit.moveToLoginView.getVisibility());

        edit.updateButton.performClick();
        assertNotNull(edit.fullNameEdit.getError());
        edit.fullNameEdit.setText("Amna9 Khan!");
        assertEquals("Amna Khan", edit.fullNameEdit.getText().toString());
        edit.cnicEdit.setText("35202123");
        edit.updateButton.performClick();
        assertNotNull(edit.cnicEdit.getError());
        edit.cnicEdit.setText("3520212345671");
        edit.updateButton.performClick();
        assertEquals("Please select your gender", toastText());
        edit.genderSpinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        edit.updateButton.performClick();
        assertEquals("Please select your city", toastText());
        edit.citySpinner.setSelection(35);
        shadowOf(Looper.getMainLooper()).idle();
        edit.updateButton.performClick();

        waitFor(() -> UserDetail.load(context).fullName.equals("Amna Khan"));
        UserDetail user = UserDetail.load(context);
        assertEquals("3520212345671", user.cnic);
        assertEquals(2, user.genderId);
        assertEquals(35, user.cityId);
        assertEquals(HomePage.class, classOf(shadowOf(edit).getNextStartedActivity()));
    }

    @Test
    public void viewProfileShowsTheStoredUserReadOnly() {
        prefs.edit().putString("userdetail", "{\"Message\":\"OK\",\"Code\":1,\"Object\":{\"AuthUserId\":\"7\","
                + "\"FullName\":\"Bilal Ahmed\",\"CNIC\":\"3520298765431\",\"CellNo\":\"03215556666\",\"IMEI\":null,"
                + "\"Token\":null,\"CityId\":14,\"GenderId\":1,\"smsCode\":\"11111\",\"smsResponse\":\"sent\"}}").apply();
        ViewProfileActivity view = Robolectric.buildActivity(ViewProfileActivity.class).setup().get();
        assertEquals("Bilal Ahmed", view.fullNameEdit.getText().toString());
        assertEquals("03215556666", view.cellNoEdit.getText().toString());
        assertEquals("3520298765431", view.cnicEdit.getText().toString());
        assertEquals("Male", view.genderSpinner.getSelectedItem());
        assertEquals("Faisalabad", view.citySpinner.getSelectedItem());
        assertFalse(view.cellNoEdit.isEnabled() || view.genderSpinner.isEnabled() || view.citySpinner.isEnabled());

        view.moveToLoginImage.performClick();
        assertEquals(EditProfileActivity.class, classOf(shadowOf(view).getNextStartedActivity()));
        view.viewButton.performClick();
        assertEquals(HomePage.class, classOf(shadowOf(view).getNextStartedActivity()));
    }

    @Test
    public void homeOpensViewProfileAndAboutUs() {
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        assertEquals("h", prefs.getString("fromA", ""));
        home.viewProfileButton.performClick();
        assertEquals(ViewProfileActivity.class, classOf(shadowOf(home).getNextStartedActivity()));
        home.aboutUsButton.performClick();
        assertEquals(AboutUs.class, classOf(shadowOf(home).getNextStartedActivity()));
    }

    @Test
    public void resultShowsThePanelThatTheResponseNames() {
        ResultActivity found = Robolectric.buildActivity(ResultActivity.class,
                new Intent(context, ResultActivity.class).putExtra("resResponse", 1)).setup().get();
        assertEquals(View.VISIBLE, found.criminalFoundLayout.getVisibility());
        assertEquals(View.GONE, found.criminalNotFoundLayout.getVisibility());
        assertEquals(View.GONE, found.disclaimerUrduText.getVisibility());

        ResultActivity notFound = Robolectric.buildActivity(ResultActivity.class,
                new Intent(context, ResultActivity.class).putExtra("resResponse", 0)).setup().get();
        assertEquals(View.VISIBLE, notFound.criminalNotFoundLayout.getVisibility());
        assertEquals(View.GONE, notFound.criminalFoundLayout.getVisibility());
        notFound.backButton.performClick();
        assertTrue(notFound.isFinishing());
    }

    @Test
    public void pushMessagePostsANotificationThatOpensHome() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage("Verification", "Your record is ready"));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Verification", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your record is ready", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.pehchanlogosplash, notification.icon);
        assertEquals(HomePage.class, classOf(shadowOf(notification.contentIntent).getSavedIntent()));

        manager.cancelAll();
        service.onMessageReceived(new RemoteMessage());
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void customToastShowsItsTextAndGoesAfterItsTime() {
        ToastHelper.show(context, "Saved", 2000);
        assertEquals("Saved", toastText());
        assertFalse(shadowOf(ShadowToast.getLatestToast()).isCancelled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
    }
}
