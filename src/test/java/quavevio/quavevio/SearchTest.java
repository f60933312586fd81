/*
 * Seeds five other players at set distances north of a fixed point and signs in A, then drives the
 * search screen and settings drawer, SetLocation, sharing and account deletion, checking list
 * rows, preferences and database records. firstRun saves the same fixed point through SetLocation
 * and opens the search. save clicks save_settings and starts the MainActivity that the click asked
 * for, and rows reads the visible list back as "name, distance, age; " text. drag and ageX turn a
 * slider value into touch events, so a test can move a thumb to an exact age.
 */
package quavevio.quavevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static android.content.Context.LOCATION_SERVICE;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.google.firebase.auth.FirebaseAuth;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * Player search, search settings, own location, set location, share and delete account.
 */
public class SearchTest extends AppTest {

    @Before
    public void players() {
        // Each player differs from B in one way: C is 60, Male and looking to join, D plays
        // Tennis, E is 40 km away and F is "Not looking".
        player("B", "Football", "Looking for players", 25, "Female", 3);
        player("C", "Football", "Looking to join a game", 60, "Male", 5);
        player("D", "Tennis", "Looking for players", 25, "Female", 2);
        player("E", "Football", "Looking for players", 25, "Female", 40);
        player("F", "Football", "Not looking", 25, "Female", 1);
        signIn("A");
        db.child("users").child("A").setValue(new User("Name A", "A@example.com", "http://localhost/photos/A", "30", "Male", "01/01/1996"));
        prefs().edit().putString("age", "30").commit();
    }

    /** A player km north of (51.5, -0.12). */
    static void player(String uid, String sport, String searchType, int age, String gender, double km) {
        db.child("users").child(uid).setValue(new User("Name " + uid, uid + "@example.com", "http://localhost/photos/" + uid, String.valueOf(age), gender, "01/01/2000"));
        db.child("usersportdistance").child(uid).setValue(new UserSportDistance(sport, 25, "Non specific", 16, 100, searchType));
        // One degree of latitude is taken as 111.2 km, so B at 3 km sits at 51.5 + 3 / 111.2,
        // about 51.527, on the same longitude.
        new GeoFire(db.child("usersLocation")).setLocation(uid, new GeoLocation(51.5 + km / 111.2, -0.12), null);
    }

    /** SetLocation, then the first search screen. */
    static MainActivity firstRun() {
        // Typing the same point the players are measured from makes each listed distance equal the
        // km passed to player.
        SetLocation set = start(SetLocation.class);
        ((EditText) set.findViewById(R.id.latitude)).setText("51.5");
        ((EditText) set.findViewById(R.id.longitude)).setText("-0.12");
        click(set, R.id.saveLocation);
        // The next MainActivity is started from the intent SetLocation asked for, then 3000 ms of
        // looper time pass before anything is read.
        MainActivity main = start(MainActivity.class, next(set));
        idleFor(3000);
        return main;
    }

    /** Saves the settings panel and shows the new search. */
    static MainActivity save(MainActivity main) {
        click(main, R.id.save_settings);
        // The settings only take effect in the new MainActivity started from the intent that the
        // click asked for.
        MainActivity again = start(MainActivity.class, next(main));
        idleFor(3000);
        return again;
    }

    /**
     * Only the list's child views are read, so an empty list gives "".
     */
    static String rows(MainActivity main) {
        ListView list = main.findViewById(R.id.listview);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.append(((TextView) row.findViewById(R.id.item)).getText()).append(", ")
                    .append(((TextView) row.findViewById(R.id.distance)).getText()).append(", ")
                    .append(((TextView) row.findViewById(R.id.age)).getText()).append("; ");
        }
        return rows.toString();
    }

    /**
     * Down, move and up share one horizontal line at the view's vertical middle, 10 ms apart, and
     * idle runs the handlers they post.
     */
    static void drag(View view, float from, float to) {
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, to, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, to, y, 0));
        idle();
    }

    /** Where the age range bar draws an age. */
    static float ageX(RangeSeekBar<Integer> bar, int age) throws Exception {
        // Reads the bar's declared padding field by reflection, since the drawn track starts and
        // ends that far inside the view.
        Field padding = RangeSeekBar.class.getDeclaredField("padding");
        padding.setAccessible(true);
        float pad = padding.getFloat(bar);
        // Ages 16 to 100 map linearly onto the track, and 84 is that span. Age 16 gives pad, age
        // 100 gives width minus pad, and age 58 gives the midpoint.
        return pad + (age - 16) / 84f * (bar.getWidth() - 2 * pad);
    }

    @Test
    public void searchListsMatchingPlayersNearestFirst() throws Exception {
        MainActivity main = firstRun();
        assertEquals(View.VISIBLE, main.findViewById(R.id.WelcomeMessageContainer).getVisibility());
        UserSportDistance seeded = read(db.child("usersportdistance").child("A"), UserSportDistance.class);
        // On first run, A's search settings are seeded with Football, 25, Non specific, ages 16 to
        // 100 and Looking for players.
        assertEquals("Football 25.0 Non specific 16 100 Looking for players", seeded.sport + " " + seeded.distance + " "
                + seeded.genderSearch + " " + seeded.minAge + " " + seeded.maxAge + " " + seeded.searchType);

        drawer(main, R.id.settings);
        RangeSeekBar<Integer> ages = main.findViewById(R.id.rangeSeekbar);
        // Moves the upper thumb from age 100 to age 50, and the label, the preference and the
        // database record then all read 50.
        drag(ages, ageX(ages, 100), ageX(ages, 50));
        assertEquals("-50", ((TextView) main.findViewById(R.id.maxAge)).getText().toString());
        assertEquals(50, prefs().getInt("maxAge", 0));
        assertEquals(50, read(db.child("usersportdistance").child("A"), UserSportDistance.class).maxAge);
        main = save(main);
        // D, E and F are never listed, even in the wider search, and the 50 limit also drops C at
        // 60, which leaves only B.
        assertEquals("Name B, 3 km away, Age : 25; ", rows(main));

        ListView list = main.findViewById(R.id.listview);
        // Clicking the first row opens the chat with B from the "message" source.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertChatOpened(main, "message", "B");
    }

    @Test
    public void widerAgesListByDistanceAndGenderNarrows() throws Exception {
        MainActivity main = firstRun();
        drawer(main, R.id.settings);
        main = save(main);
        // With the default ages, B at 3 km comes before C at 5 km.
        assertEquals("Name B, 3 km away, Age : 25; Name C, 5 km away, Age : 60; ", rows(main));
        ListView list = main.findViewById(R.id.listview);
        assertEquals("Looking for players", ((TextView) list.getChildAt(0).findViewById(R.id.searchType)).getText().toString());
        assertEquals("Looking to join a game", ((TextView) list.getChildAt(1).findViewById(R.id.searchType)).getText().toString());

        drawer(main, R.id.settings);
        // Counted so that the check after choosing a gender proves the choice added no listener.
        int listening = listeners();
        ((Spinner) main.findViewById(R.id.gender_array)).setSelection(1);
        idle();
        assertEquals(listening, listeners());
        // Spinner position 1 is stored as "Male".
        assertEquals("Male", prefs().getString("genderSearch", null));
        main = save(main);
        // C is the only Male player, so C is the only row left.
        assertEquals("Name C, 5 km away, Age : 60; ", rows(main));

        controller(main).pause().resume();
        idle();
        player("G", "Football", "Looking for players", 30, "Male", 4);
        idle();
        // G is added after pause and resume with no new save, and it shows at once, ordered by
        // distance ahead of C.
        assertEquals("Name G, 4 km away, Age : 30; Name C, 5 km away, Age : 60; ", rows(main));
    }

    @Test
    public void distanceSliderSavesKilometres() throws Exception {
        MainActivity main = firstRun();
        drawer(main, R.id.settings);
        SeekBar distance = main.findViewById(R.id.seekBar1);
        int listening = listeners();
        // Drags from the middle to 5 px inside the left padding. The test reads the resulting
        // progress instead of assuming a number.
        drag(distance, distance.getWidth() / 2f, distance.getPaddingLeft() + 5);
        assertEquals(listening, listeners());
        int km = distance.getProgress();
        // The label, the preference and the database distance all carry the same km value.
        assertEquals(" : " + km + " km", ((TextView) main.findViewById(R.id.set_distance)).getText().toString());
        assertEquals(km, prefs().getFloat("distance", 0), 0);
        assertEquals(km, read(db.child("usersportdistance").child("A"), UserSportDistance.class).distance, 0);
    }

    @Test
    public void noMatchShowsTheNoResultsPanel() {
        MainActivity main = firstRun();
        drawer(main, R.id.settings);
        ((Spinner) main.findViewById(R.id.sports_array)).setSelection(3);
        // No seeded player plays the sport at position 3, so the saved search finds nothing.
        idle();
        main = save(main);
        assertEquals("", rows(main));
        assertEquals(View.GONE, main.findViewById(R.id.listOfPlayers).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.WelcomeMessageContainer).getVisibility());
        assertEquals("No Results? \nChange the search settings\nOR", ((TextView) main.findViewById(R.id.test)).getText().toString());
    }

    @Test
    public void deviceLocationIsSavedWhenAllowed() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5);
        here.setLongitude(-0.12);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(LOCATION_SERVICE);
        // The simulated fix is the same point the players are measured from.
        shadowOf(locations).simulateLocation(here);
        start(MainActivity.class);
        // Without a location permission, the first start stores no latitude.
        assertNull(prefs().getString("Mylatitude", null));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        start(MainActivity.class);
        // Once coarse location is granted, the next start stores the latitude as the string "51.5"
        // and writes A's location to usersLocation.
        assertEquals("51.5", prefs().getString("Mylatitude", null));
        assertEquals(-0.12, read(db.child("usersLocation").child("A"), GeoLocation.class).longitude, 0);
    }

    @Test
    public void setLocationRefusesWhatIsNotANumber() {
        // A non-numeric latitude brings a toast, saves nothing and starts no next screen.
        SetLocation set = start(SetLocation.class);
        ((EditText) set.findViewById(R.id.latitude)).setText("abc");
        ((EditText) set.findViewById(R.id.longitude)).setText("-0.12");
        click(set, R.id.saveLocation);
        assertEquals("Latitude and longitude must be numbers", ShadowToast.getTextOfLatestToast());
        assertNull(prefs().getString("Mylatitude", null));
        assertNull(read(db.child("usersLocation").child("A"), GeoLocation.class));
        assertNull(next(set));
    }

    @Test
    public void shareOpensTheChooser() {
        MainActivity main = start(MainActivity.class);
        drawer(main, R.id.share);
        Intent chooser = next(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("QuaveVio", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void deleteAccountRemovesTheUsersRecords() {
        User chat = new User();
        chat.setUsername("Name B");
        // A's own chat list and B's entry for A should go, while C's entry for B has nothing to do
        // with A and must stay.
        db.child("userChat").child("A").child("B").setValue(chat);
        db.child("userChat").child("B").child("A").setValue(chat);
        db.child("userChat").child("C").child("B").setValue(chat);
        // A's location and score are seeded so the asserts below can show deletion removes them
        // too.
        new GeoFire(db.child("usersLocation")).setLocation("A", new GeoLocation(51.5, -0.12), null);
        GameScore score = new GameScore();
        score.setScore(3);
        db.child("gameScore").child("A").setValue(score);
        MainActivity main = start(MainActivity.class);
        drawer(main, R.id.DeletelogOut);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The delete item first opens a confirmation dialog, and only its positive button goes
        // ahead.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertNull(read(db.child("userChat").child("A"), Object.class));
        assertNull(read(db.child("userChat").child("B").child("A"), User.class));
        assertEquals("Name B", read(db.child("userChat").child("C").child("B"), User.class).username);
        assertNull(read(db.child("users").child("A"), User.class));
        assertNull(read(db.child("usersLocation").child("A"), GeoLocation.class));
        assertNull(read(db.child("gameScore").child("A"), GameScore.class));
        assertFalse(prefs().contains("age"));
        // Deletion also clears the saved age and signs A out.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void deleteAccountWithoutChatsStillRemovesTheUser() {
        // With no userChat, location or score seeded, deletion still removes the user, clears the
        // age and signs out.
        MainActivity main = start(MainActivity.class);
        drawer(main, R.id.DeletelogOut);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(read(db.child("users").child("A"), User.class));
        assertFalse(prefs().contains("age"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }
}
