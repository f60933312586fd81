/*
 * Walks the launch path from SplashActivity through sign-in, profile, birthday and gender, then
 * PIN creation to MainActivity, and checks later launch routing, chat pushes, PIN checking, reset,
 * change and log out from each drawer. Accounts come from chooseAccount on LoginManager and
 * FirebaseAuth, and sign-in fails when either is missing. PIN digits and keys are clicked one by
 * one through type.
 */
package quavevio.quavevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Launch routing, sign-in and profile, PIN and log out.
 */
public class SignInTest extends AppTest {

    @Test
    public void signInProfileAndPinLeadToTheSearch() {
        SplashActivity splash = start(SplashActivity.class);
        // After 2400 ms Splash has started nothing, and after 200 ms more, 2600 in all, it has
        // started the sign-in screen.
        idleFor(2400);
        assertNull(next(splash));
        idleFor(200);
        SocialActivity2 social = start(SocialActivity2.class, next(splash));

        // A token and a Firebase user are chosen before the click, so this sign-in succeeds.
        LoginManager.getInstance().chooseAccount(new AccessToken("token"));
        FirebaseAuth.getInstance().chooseAccount(new FirebaseUser("A", "Name A", "A@example.com", null));
        click(social, R.id.facebookLogin);
        click(social, R.id.saveProfile);
        // Saving before any birthday is picked shows a toast and stays on the screen.
        assertEquals("Please pick your birthday", ShadowToast.getTextOfLatestToast());
        assertNull(next(social));

        click(social, R.id.birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        // A date exactly 20 years before today makes the saved age "20".
        picker.updateDate(today.get(Calendar.YEAR) - 20, today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // A fragment given year 2000, December and day 24 opens its picker on that date.
        // DatePicker months count from 0, so December shows as 11.
        DatePickerFragment december = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putInt("year", 2000);
        args.putInt("month", Calendar.DECEMBER);
        args.putInt("day", 24);
        december.setArguments(args);
        december.show(social.getSupportFragmentManager(), "December");
        idle();
        DatePicker shown = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        assertEquals("24/11/2000", shown.getDayOfMonth() + "/" + shown.getMonth() + "/" + shown.getYear());
        // This dialog is dismissed without confirming, and the age saved below is still 20, taken
        // from the first picker.
        december.dismiss();
        click(social, R.id.female);
        click(social, R.id.saveProfile);
        assertEquals("20", prefs().getString("age", null));
        User user = read(db.child("users").child("A"), User.class);
        assertEquals("20", user.age);
        assertEquals("Female", user.gender);
        PinActivity pin = start(PinActivity.class, next(social));
        // A first PIN screen asks to create a new PIN.
        assertEquals(pin.getString(R.string.create_new_pin), ((TextView) pin.findViewById(R.id.dialog)).getText().toString());
        assertEquals(View.VISIBLE, pin.findViewById(R.id.dialog).getVisibility());

        // Entering 1234, then 1235, shows a mismatch. After that, typing 1234 once more is enough
        // to reach MainActivity.
        type(pin, R.id.number1, R.id.number2, R.id.number3, R.id.number4);
        type(pin, R.id.number1, R.id.number2, R.id.number3, R.id.number5);
        assertEquals(pin.getString(R.string.pin_mismatch), ((TextView) pin.findViewById(R.id.dialog)).getText().toString());
        type(pin, R.id.number1, R.id.number2, R.id.number3, R.id.number4);
        Intent main = next(pin);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // Once signed in with a profile and PIN, Splash goes to MainActivity with no waiting.
        splash = start(SplashActivity.class);
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    /**
     * Ids are clicked in order, so digits, cancel, back and reset all go through here.
     */
    static void type(PinActivity pin, int... keys) {
        for (int key : keys) {
            click(pin, key);
        }
    }

    @Test
    public void failedSignInStaysAndSaysSo() {
        SocialActivity2 social = start(SocialActivity2.class);
        click(social, R.id.facebookLogin);
        // With no token the message is "Login failed". With a token but no Firebase user it is
        // "Authentication failed", and the screen starts nothing.
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
        LoginManager.getInstance().chooseAccount(new AccessToken("token"));
        click(social, R.id.facebookLogin);
        assertEquals("Authentication failed", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(next(social));
    }

    @Test
    public void chatPushOpensTheSendersChat() {
        signIn("A");
        prefs().edit().putString("age", "30").commit();
        db.child("users").child("B").setValue(new User("Bea", "b@example.com", "http://localhost/b", "25", "Female", "01/01/2000"));
        Intent push = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("from", "fcm").putExtra("senderID", "B");
        SplashActivity splash = start(SplashActivity.class, push);
        // A push from "fcm" with senderID B opens B's chat in "dialog" mode and stores B's name.
        assertChatOpened(splash, "dialog", "B");
        assertEquals("Bea", prefs().getString("selectedChatUserName", null));
        assertNull(next(splash));
        // Renaming B after the chat opened starts nothing more.
        db.child("users").child("B").child("username").setValue("Bea B");
        idle();
        assertNull(next(splash));

        // For an unknown sender with no "from" extra, the next intent drops senderID, and
        // relaunching Splash with it goes to MainActivity.
        push = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("senderID", "nobody");
        Intent plain = next(start(SplashActivity.class, push));
        assertFalse(plain.hasExtra("senderID"));
        assertEquals(MainActivity.class.getName(), next(start(SplashActivity.class, plain)).getComponent().getClassName());
    }

    @Test
    public void savedPinIsVerifiedWithBackAndCancel() {
        // The saved PIN is 1234, one digit per key.
        prefs().edit().putString("existingPin", "true").putString("changeOfPin", "")
                .putString("pin1", "1").putString("pin2", "2").putString("pin3", "3").putString("pin4", "4").commit();
        PinActivity pin = start(PinActivity.class);
        type(pin, R.id.number9, R.id.number9, R.id.number9, R.id.number9);
        assertEquals(pin.getString(R.string.invalid_pin), ((TextView) pin.findViewById(R.id.dialog)).getText().toString());
        // Trace: 5, then cancel leaves nothing, then 1 and 9, then back leaves 1, then 2 and 3
        // give 123. No screen starts until 4 completes 1234.
        type(pin, R.id.number5, R.id.canceltext, R.id.number1, R.id.number9, R.id.backtext, R.id.number2, R.id.number3);
        assertNull(next(pin));
        type(pin, R.id.number4);
        assertEquals(MainActivity.class.getName(), next(pin).getComponent().getClassName());
    }

    @Test
    public void resetStartsANewPin() {
        prefs().edit().putString("changeOfPin", "").commit();
        PinActivity pin = start(PinActivity.class);
        // Reset after 1234 brings back the create prompt. 5678 entered twice then opens
        // MainActivity, and the first saved digit is "5".
        type(pin, R.id.number1, R.id.number2, R.id.number3, R.id.number4, R.id.resetText);
        assertEquals(pin.getString(R.string.create_new_pin), ((TextView) pin.findViewById(R.id.dialog)).getText().toString());
        type(pin, R.id.number5, R.id.number6, R.id.number7, R.id.number8, R.id.number5, R.id.number6, R.id.number7, R.id.number8);
        assertEquals(MainActivity.class.getName(), next(pin).getComponent().getClassName());
        assertEquals("5", prefs().getString("existingPin1", null));
    }

    @Test
    public void changePinFromTheDrawerAsksTheOldPinThenANewOne() {
        signIn("A");
        // The PIN 2580 is stored under both the pin and existingPin keys.
        prefs().edit().putString("existingPin", "true").putString("changeOfPin", "")
                .putString("existingPin1", "2").putString("existingPin2", "5").putString("existingPin3", "8").putString("existingPin4", "0")
                .putString("pin1", "2").putString("pin2", "5").putString("pin3", "8").putString("pin4", "0").commit();
        MainActivity main = start(MainActivity.class);
        drawer(main, R.id.changePin);
        PinActivity pin = start(PinActivity.class, next(main));
        assertEquals(pin.getString(R.string.existing_pin), ((TextView) pin.findViewById(R.id.dialog)).getText().toString());
        // Only after the correct old PIN is entered does a second PIN screen open, which shows
        // keepOldpintext. 4680 entered twice then replaces the saved digits.
        type(pin, R.id.number2, R.id.number5, R.id.number8, R.id.number0);
        pin = start(PinActivity.class, next(pin));
        assertEquals(View.VISIBLE, pin.findViewById(R.id.keepOldpintext).getVisibility());
        type(pin, R.id.number4, R.id.number6, R.id.number8, R.id.number0, R.id.number4, R.id.number6, R.id.number8, R.id.number0);
        assertEquals(MainActivity.class.getName(), next(pin).getComponent().getClassName());
        assertEquals("4680", prefs().getString("existingPin1", null) + prefs().getString("existingPin2", null)
                + prefs().getString("existingPin3", null) + prefs().getString("existingPin4", null));
    }

    @Test
    public void savedAgeWithoutUserGoesStraightToSignIn() {
        prefs().edit().putString("age", "30").commit();
        // A saved age with no signed-in user sends Splash straight to SocialActivity2.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(SocialActivity2.class.getName(), next(splash).getComponent().getClassName());
    }

    @Test
    public void logOutFromEachDrawerLandsOnSignIn() {
        // Stored once before the loop, and each screen is started with Source "message".
        prefs().edit().putString("age", "30").putString("selectedChatUserD", "B").commit();
        for (Class<? extends Activity> screen : Arrays.asList(MainActivity.class, MessageActivity.class, DialogListActivity.class)) {
            // Sign-in and the token are set again on each pass, since log out clears both.
            signIn("A");
            AccessToken.setCurrentAccessToken(new AccessToken("token"));
            Activity activity = start(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("Source", "message"));
            drawer(activity, R.id.logOut);
            assertEquals(SocialActivity2.class.getName(), next(activity).getComponent().getClassName());
            assertNull(FirebaseAuth.getInstance().getCurrentUser());
            assertNull(AccessToken.getCurrentAccessToken());
        }
    }
}
