/*
 * Gives every Robolectric test a common base. Before each test it empties listener bookkeeping,
 * the database, sign-in state and the Facebook token. Its helpers sign users in, start activities
 * and keep their controllers, run the main looper, read values once, and click views or drawer
 * items. Helpers idle the looper after acting, so assertions see the callbacks that the action
 * queued.
 */
package quavevio.quavevio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared set-up: the stand-ins keep their state per process, so each test starts them empty.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The database root; tests write fixtures through it and read results back.
     */
    static final DatabaseReference db = FirebaseDatabase.getInstance().getReference();
    /**
     * Maps each started activity to its controller, so a test can later pause, stop or destroy it.
     */
    static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    @Before
    public void emptyServices() throws Exception {
        // Emptying the listener list lets listener counts in a test start from zero.
        listenings().clear();
        controllers.clear();
        // Removing the root value clears every node written by earlier tests.
        db.removeValue();
        FirebaseAuth.getInstance().signOut();
        // Clears the chosen accounts and, below, the current Facebook token, so each test signs
        // its users in explicitly.
        FirebaseAuth.getInstance().chooseAccount(null);
        LoginManager.getInstance().chooseAccount(null);
        AccessToken.setCurrentAccessToken(null);
    }

    static FirebaseUser account(String uid) {
        // Builds a user whose name, email and photo address are all derived from uid, matching the
        // profiles ChatTest writes.
        return new FirebaseUser(uid, "Name " + uid, uid + "@example.com", Uri.parse("http://localhost/photos/" + uid));
    }

    /** Signs uid in through the stand-ins, as SocialActivity2 does. */
    static void signIn(String uid) {
        FirebaseAuth.getInstance().chooseAccount(account(uid));
        FirebaseAuth.getInstance().signInWithCredential(FacebookAuthProvider.getCredential("token"));
    }

    /** The database's lasting listeners. */
    static List<?> listenings() throws Exception {
        // The list is a private field, so it is read by reflection with setAccessible.
        Field listenings = FirebaseDatabase.class.getDeclaredField("listenings");
        listenings.setAccessible(true);
        return (List<?>) listenings.get(FirebaseDatabase.getInstance());
    }

    static int listeners() throws Exception {
        return listenings().size();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SavePrefDataAsync", Context.MODE_PRIVATE);
    }

    static void idle() {
        // Runs every task queued on the main looper, letting posted database and UI callbacks
        // finish.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        // Advances the looper clock by the given time, running tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume before the controller is
        // recorded.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    /** Drives a started activity through its lifecycle, as the system would. */
    static ActivityController<?> controller(Activity activity) {
        return controllers.get(activity);
    }

    static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The screen the activity opened last, which the test then starts as the system would. */
    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The activity opened the chat with partner, telling it the source screen. */
    static void assertChatOpened(Activity activity, String source, String partner) {
        Intent chat = next(activity);
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(source, chat.getStringExtra("Source"));
        // The partner must also be stored in the selectedChatUserD pref.
        assertEquals(partner, prefs().getString("selectedChatUserD", null));
    }

    /** A single-value read, as the app's own reads go. */
    static <T> T read(DatabaseReference ref, final Class<T> type) {
        // A list holds the result because the anonymous listener can only capture final locals; if
        // no value arrives during idle, get(0) throws.
        final List<T> value = new ArrayList<>();
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value.add(snapshot.getValue(type));
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value.get(0);
    }

    /**
     * Runs the handler of the given drawer menu item as if it had been tapped.
     */
    static void drawer(Activity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick calls the view's click listener, such as an activity's onClick.
        view.performClick();
        idle();
    }
}
