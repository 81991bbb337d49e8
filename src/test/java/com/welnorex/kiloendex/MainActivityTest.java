/*
 * Drives MainActivity through Robolectric the way a user would, with each test starting from an
 * activity freshly built and resumed by start(). The calculate, text and dialogMessage helpers
 * fill the form, read the result views and read the latest dialog, so most tests only set inputs
 * and compare the displayed or stored values. Sharing is checked both with permissions granted in
 * advance and through the request-and-answer path. Other tests cover the drawer and back handling,
 * the options menu, and how lifecycle calls reach the banner field.
 */
package com.welnorex.kiloendex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Each job of the app, run from its start as the system starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * Rebuilt before every test, so no view state or shown dialog carries over from one test to
     * the next.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // Frames are drawn as on a phone, so the drawer's animation runs.
        ShadowView.setUseRealDrawTraversals(true);
        // setup() runs create, start, postCreate and resume, so the views and fields the tests
        // touch already exist.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Each argument is written into the form as typed, so an empty string reaches the activity as
     * an empty field.
     */
    private void calculate(String height, String weight, String age, int genderId) {
        activity.heightInput.setText(height);
        activity.weightInput.setText(weight);
        activity.ageInput.setText(age);
        // A genderId of 0 leaves both radio buttons untouched, which is how the tests exercise the
        // missing-gender path.
        if (genderId != 0) {
            activity.findViewById(genderId).performClick();
        }
        activity.calculateButton.performClick();
    }

    /**
     * Works for any view id that resolves to a TextView, including the snackbar text view taken
     * from the material library.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the newest AlertDialog only, so a test must check each dialog's message before the
     * next click can show another one.
     */
    private String dialogMessage() {
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The start; also writes the screen to target/screen.png. */
    @Test
    public void startShowsToolbarFormAndBanner() throws Exception {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(activity.getSupportActionBar());
        assertNotNull(toolbar.getNavigationIcon());
        assertTrue(activity.adView instanceof AdView);
        assertTrue(activity.calculateButton.isShown());

        // Running queued main-thread work finishes layout first; without it the decor view can
        // have zero width or height, and createBitmap throws for a zero size.
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        // FileOutputStream does not create missing directories, so this line fails unless the
        // target directory already exists.
        try (FileOutputStream out = new FileOutputStream(new File("target/screen.png"))) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void calculateShowsAndSavesTheResultForEachGender() {
        // The asserted BMI matches 70 / 1.70², which is 24.22, and the excess weight matches 70 −
        // 61.44 = 8.56.
        calculate("170", "70", "30", R.id.rb1);
        assertEquals("Boyunuz: 170 cm", text(R.id.tv1));
        assertEquals("Kilonuz: 70 kg", text(R.id.tv2));
        assertEquals("Yaşınız: 30", text(R.id.tv3));
        assertEquals("Cinsiyetiniz : Kadın", text(R.id.tv4));
        assertEquals("\n Vücut kitle endeksiniz = 24.22\n İdeal Kilonuz =  61.44 kg\n Fazla kilonuz: 8.56 kg"
                + "\n Vücut yüzey alanınız = 1.82 metrekaredir.\n Yağsiz vücut ağırlığınız = 44.91 kg", text(R.id.tv5));
        // getPreferences returns the activity's own preferences file, which is where the
        // calculation saves its inputs.
        SharedPreferences prefs = activity.getPreferences(Activity.MODE_PRIVATE);
        assertEquals(170f, prefs.getFloat("boy", 0), 0);
        assertEquals(70f, prefs.getFloat("kilo", 0), 0);
        assertEquals(30, prefs.getInt("yas", -1));
        // Besides the inputs, a successful calculation also stores 0 under "ilkmi".
        assertEquals(0, prefs.getInt("ilkmi", -1));
        assertEquals("K", prefs.getString("cinsiyet", null));

        // rb2: base 50 and factor 128; below the ideal weight the gap is the weight to gain.
        calculate("170", "60", "30", R.id.rb2);
        assertEquals("Cinsiyetiniz : Erkek", text(R.id.tv4));
        assertEquals("\n Vücut kitle endeksiniz = 20.76\n İdeal Kilonuz =  65.94 kg\n Almanız Gereken Kilo: 5.94"
                + "\n Vücut yüzey alanınız = 1.68 metrekaredir.\n Yağsiz vücut ağırlığınız = 44.06 kg", text(R.id.tv5));
        assertEquals("E", prefs.getString("cinsiyet", null));
    }

    @Test
    public void inputErrorsShowDialogsToastsAndNoResult() {
        // When every field is empty the form answers with a dialog, but when a single field is
        // empty it answers with a toast instead.
        calculate("", "", "", 0);
        assertEquals("Tüm alanları eksiksiz doldurunuz.", dialogMessage());

        calculate("", "70", "30", 0);
        assertEquals("Lütfen geçerli bir boy değeri giriniz.", ShadowToast.getTextOfLatestToast());
        calculate("170", "", "30", 0);
        assertEquals("Lütfen geçerli bir kilo  değeri giriniz.", ShadowToast.getTextOfLatestToast());
        calculate("170", "70", "", 0);
        assertEquals("Lütfen geçerli bir yas  değeri giriniz.", ShadowToast.getTextOfLatestToast());

        // With all three numbers valid but no gender chosen, a dialog is shown and the result area
        // keeps its empty text.
        calculate("170", "70", "30", 0);
        assertEquals("Cinsiyeti Giriniz.", dialogMessage());
        assertEquals("", text(R.id.tv5));

        // A lone decimal point is no number: the error text, and no crash.
        calculate(".", "70", "30", R.id.rb1);
        assertEquals("Değerler doğru girilmediğinden hesaplama yapılamadı.", text(R.id.tv5));

        // 150 is out of range for both the display check and the calculation.
        calculate("150", "70", "30", R.id.rb1);
        assertEquals("Yetişkin bir boy değeri  giriniz.", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.tv1));
        assertEquals("Değerler doğru girilmediğinden hesaplama yapılamadı.", text(R.id.tv5));
        // Robolectric resets the app's state between tests, so "boy" can only be present here if a
        // failed calculation had written it.
        assertFalse(activity.getPreferences(Activity.MODE_PRIVATE).contains("boy"));
    }

    @Test
    public void genderChoiceSwapsImagesAndColours() {
        RadioButton rb1 = activity.findViewById(R.id.rb1);
        RadioButton rb2 = activity.findViewById(R.id.rb2);
        rb1.performClick();
        // getCreatedFromResId shows which drawable resource each button currently uses, so one
        // click is enough to check that both buttons swap images.
        assertEquals(R.drawable.woman2, shadowOf(rb1.getButtonDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.mn1, shadowOf(rb2.getButtonDrawable()).getCreatedFromResId());
        assertEquals(Color.BLUE, rb1.getCurrentTextColor());

        rb2.performClick();
        assertEquals(R.drawable.woman1, shadowOf(rb1.getButtonDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.mn2, shadowOf(rb2.getButtonDrawable()).getCreatedFromResId());
        assertEquals(Color.BLACK, rb1.getCurrentTextColor());
        assertEquals(Color.RED, rb2.getCurrentTextColor());
    }

    private void assertSharedImage() {
        // getNextStartedActivity removes the intent it returns, so each intent can be checked only
        // once.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // A content scheme means the image is shared through a content URI rather than as a raw
        // file path.
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void shareWithPermissionsStoresAndSharesTheResultArea() {
        // Granting the permissions first makes the button share at once, with no permission
        // request in between.
        shadowOf(activity.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.fab).performClick();
        // The snackbar only appears after the main looper runs its queued work.
        ShadowLooper.idleMainLooper();
        assertEquals("Replace with your own action",
                text(com.google.android.material.R.id.snackbar_text));
        assertSharedImage();
    }

    @Test
    public void shareWithoutPermissionsAsksAndFollowsTheAnswer() {
        activity.findViewById(R.id.fab).performClick();
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // The activity requests both storage permissions under request code 67.
        assertEquals(67, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(List.of(perms), List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // Robolectric records the permission request as a started activity, and reading it here
        // also clears it from the queue.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

        int denied = PackageManager.PERMISSION_DENIED;
        // The test calls the result callback itself with the same code and permissions, standing
        // in for the system's answer.
        activity.onRequestPermissionsResult(67, perms, new int[] {denied, denied});
        assertEquals("You cannot use the share picture feature if you do not grant the required permissions",
                ShadowToast.getTextOfLatestToast());
        // Null confirms the denial started nothing, because the permission intent was already
        // taken from the queue.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The result array alone is not enough: the permissions must really be granted before the
        // callback, for the later check to see them.
        shadowOf(activity.getApplication()).grantPermissions(perms);
        int granted = PackageManager.PERMISSION_GRANTED;
        activity.onRequestPermissionsResult(67, perms, new int[] {granted, granted});
        assertSharedImage();
    }

    @Test
    public void drawerOpensWithTheToggleAndBackClosesItThenLeaves() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ArrayList<View> toggle = new ArrayList<>();
        // The toggle is found through its content description, since the toolbar gives the
        // navigation button no id.
        toolbar.findViewsWithText(toggle, activity.getString(R.string.navigation_drawer_open),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        toggle.get(0).performClick();
        // One second of idle time covers the drawer's slide animation, so isDrawerOpen reports the
        // settled state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // The first back press only closes the open drawer, so the activity must not start
        // finishing yet.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        // With the drawer already closed, the second back press is handled as a normal back and
        // finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionsMenuHandlesSettings() {
        // clickMenuItem returns what onOptionsItemSelected returned, so true means the activity
        // handled the settings item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
    }

    @Test
    public void lifecyclePassesOnToTheBanner() {
        List<String> calls = new ArrayList<>();
        // Replacing the field after setup means only the lifecycle calls from here on are
        // recorded, not those made while the activity was starting.
        activity.adView = new AdView(activity, null) {
            @Override public void pause() { calls.add("pause"); }
            @Override public void resume() { calls.add("resume"); }
            @Override public void destroy() { calls.add("destroy"); }
        };
        // stop adds nothing to the list because the banner has no stop method, which is why the
        // expected list holds four entries for five calls.
        controller.pause().resume().pause().stop().destroy();
        assertEquals(List.of("pause", "resume", "pause", "destroy"), calls);
    }
}
