/*
 * Finds other users near the signed-in user who play the same sport and fit the user's age and
 * gender filters, shows them sorted by distance, and opens MessageActivity for a tapped row.
 * onCreate builds the drawer, ad banner, three setting spinners, a distance slider and an age
 * range bar. Each setting change is saved to SharedPreferences and to the user's usersportdistance
 * record in Firebase. onResume clears the results and calls retrieveLocation, which passes the
 * coordinates saved in preferences to queryLocation; that runs a GeoFire radius query, then for
 * each hit reads that user's settings and profile and adds the ones that match. The preferences
 * file is the state these asynchronous callbacks share, above all the saved sport, gender filter
 * and coordinates.
 */
package quavevio.quavevio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQuery;
import com.firebase.geofire.GeoQueryEventListener;
import com.firebase.geofire.LocationCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nonnull;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.json.JSONObject;

/**
 * Acts as the drawer's item listener and as the listener for all three setting spinners;
 * onItemSelected tells the spinners apart by the id of the parent view.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, AdapterView.OnItemSelectedListener {
    /**
     * Set from the device's last known location in updateUI; the radius query reads its centre
     * from preferences, not from these fields.
     */
    private double latitude;
    private double longitude;
    /**
     * Request code for the location permission prompt shown by updateUI.
     */
    private static final int REQUEST_LOCATION = 2;
    private FirebaseAuth mAuth;
    private DatabaseReference mDatabase;
    private DatabaseReference users;
    private DatabaseReference userMessages;
    private ImageView userImage;
    /**
     * Root of the GeoFire index: one entry per user id holding that user's position.
     */
    private DatabaseReference usersLocation;
    /**
     * Holds each user's search settings (sport, distance, gender filter, age range, search type),
     * keyed by user id; the user's own entry is read and written here, and other users' entries
     * are read during the radius query.
     */
    private DatabaseReference usersportdistance;
    GeoFire geoFire;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Current age range of this user's search, inclusive at both ends; the defaults 16 and 100
     * match the range bar's bounds.
     */
    int minAge = 16;
    int maxAge = 100;
    /**
     * Overwritten with the age range of each matching user found by the query; with several
     * callbacks in flight, the last one to run wins.
     */
    int keyMinAge = 16;
    int keyMaxAge = 100;
    private AdView mAdView;
    /**
     * Created in onCreate, registered in onResume and unregistered in onPause.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private Context context;
    private Context mContext;
    /**
     * Opened once in onCreate; every later read and write in this class goes through this one
     * preferences file.
     */
    private SharedPreferences savedData;
    ListView list;
    /**
     * Rows of the results list; queryLocation appends to it and keeps it sorted by distance, and
     * onResume empties it before each new search.
     */
    List<UserInMainList> userInMainList = new ArrayList<UserInMainList>();
    String selectedItem;
    String selectedPhoto;
    String selectedUserName;
    String searchType;
    String genderSearch;
    private double userDistance;
    int userAge;
    String userSport;
    String userGender;
    /**
     * These lists are emptied together in onResume; queryLocation appends each match's photo URL
     * to imgid and rounded distance to distances.
     */
    List<String> itemname = new ArrayList<String>();
    List<String> imgid = new ArrayList<String>();
    private GeoQuery geoQuery;
    List<String> userIDs = new ArrayList<String>();
    List<String> distances = new ArrayList<String>();
    List<String> ages = new ArrayList<String>();
    List<String> genders = new ArrayList<String>();
    List<String> searchTypeList = new ArrayList<String>();
    /**
     * Set just before back leaves the activity; while it is true, onResume skips clearing and
     * re-running the search.
     */
    boolean backbuttonPressed = false;
    String keySport;
    List<String> keyIDs = new ArrayList<String>();
    /**
     * Maps each user id reported by the radius query to the position it was reported at, so the
     * later profile callback can look the position up by key.
     */
    HashMap<String, GeoLocation> usersAtquery = new HashMap<String, GeoLocation>();


    /**
     * Self reference used as the adapter's context from inside nested anonymous callbacks, where
     * this names the callback instead.
     */
    MainActivity mainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Same toolbar view as above, looked up by the same id; clearing its title leaves the bar
        // without text.
        Toolbar toolbar1 = findViewById(R.id.toolbar);
        if (toolbar1 != null) {
            setSupportActionBar(toolbar1);
            toolbar1.setTitle("");
        }
        context = this;

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");


        mAdView = findViewById(R.id.adViewMain);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Links the toolbar's menu icon to the drawer; syncState sets the icon to match whether
        // the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar1, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        mainActivity = this;
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        savedData = getSharedPreferences("SavePrefDataAsync", MODE_PRIVATE);

        // The no-network notice and the settings panel start hidden; the settings panel is shown
        // only from the drawer's settings item.
        TextView noNetwork = findViewById(R.id.noNetwork);
        noNetwork.setVisibility(View.GONE);
        mDatabase = FirebaseDatabase.getInstance().getReference();
        users = mDatabase.child("users");
        usersLocation = mDatabase.child("usersLocation");
        usersportdistance = mDatabase.child("usersportdistance");
        userMessages = mDatabase.child("userMessages");
        geoFire = new GeoFire(usersLocation);
        mAuth = FirebaseAuth.getInstance();
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        View settings = findViewById(R.id.settings);
        settings.setVisibility(View.GONE);
        Spinner spinner = findViewById(R.id.sports_array);
        spinner.setOnItemSelectedListener(this);
        // Each spinner's entries come from a string array resource; selectSpinnerValue later
        // matches saved values against these entries as text.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.sports_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        Spinner search_type_spinner = findViewById(R.id.search_type_array);
        search_type_spinner.setOnItemSelectedListener(this);
        ArrayAdapter<CharSequence> search_type_adapter = ArrayAdapter.createFromResource(this,
                R.array.search_type_array, android.R.layout.simple_spinner_item);
        search_type_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        search_type_spinner.setAdapter(search_type_adapter);
        Spinner gender_spinner = findViewById(R.id.gender_array);
        gender_spinner.setOnItemSelectedListener(this);
        ArrayAdapter<CharSequence> gender_adapter = ArrayAdapter.createFromResource(this,
                R.array.gender_array, android.R.layout.simple_spinner_item);
        gender_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        gender_spinner.setAdapter(gender_adapter);
        SeekBar simpleSeekBar = findViewById(R.id.seekBar1);
        // Progress is read as a radius in kilometres, as the label set in onProgressChanged shows;
        // 25 is the same default used for a first-run distance.
        simpleSeekBar.setMax(11200);
        simpleSeekBar.setBottom(1);
        simpleSeekBar.setProgress(25);

        RangeSeekBar<Integer> seekBar = findViewById(R.id.rangeSeekbar);
        // Bounds of the age range bar, equal to the default minAge and maxAge fields.
        seekBar.setRangeValues(16, 100);
        seekBar.setActivated(true);
        seekBar.hasFocus();
        seekBar.bringToFront();
        seekBar.setVisibility(View.VISIBLE);
        seekBar.isFocusableInTouchMode();
        seekBar.isEnabled();
        seekBar.isFocused();
        seekBar.setFocusable(true);
        // getInt with default 0 marks a minimum never saved, since the bar cannot go below 16.
        // First run: "0" matches, the thumbs go to 18 and 99 while the fields stay 16 and 100;
        // later runs copy the saved range into the fields without moving the thumbs, which the
        // remote read below places.
        String minAgestr = String.valueOf(savedData.getInt("minAge", 0));
        if (minAgestr.equals("0")) {
            seekBar.setSelectedMinValue(18);
            seekBar.setSelectedMaxValue(99);
            minAge = 16;
            maxAge = 100;
        } else {
            minAge = savedData.getInt("minAge", 0);
            maxAge = savedData.getInt("maxAge", 0);
        }
        seekBar.setTextAboveThumbsColorResource(R.color.oneLoginBlue);
        seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            // Runs on every change, and during a drag because notify-while-dragging is on; each
            // call updates both labels, saves the range and rewrites the whole remote settings
            // record with the current field values.
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {

                TextView minAgeTextview = findViewById(R.id.minAge);
                minAgeTextview.setText(" : " + minValue.toString());
                minAge = Integer.parseInt(minValue.toString());
                maxAge = Integer.parseInt(maxValue.toString());
                TextView maxAgeTextview = findViewById(R.id.maxAge);
                maxAgeTextview.setText("-" + maxValue.toString());
                SharedPreferences.Editor editor3 = savedData.edit();
                editor3.putInt("minAge", minAge);
                editor3.putInt("maxAge", maxAge);
                editor3.apply();
                FirebaseUser currentUser;
                currentUser = mAuth.getCurrentUser();
                if (currentUser != null) {
                    createNewUserSportDistance(currentUser.getUid(), userSport, userDistance, genderSearch, minAge, maxAge, searchType);
                }
            }
        });
        seekBar.setNotifyWhileDragging(true);
        SavePrefDataAsync save = new SavePrefDataAsync(MainActivity.this, this, "", 0);
        save.execute();
        // A null sport means no settings were ever saved on this install, which the branch below
        // treats as a first run.
        String sport = savedData.getString("sport", null);
        // The spinners save these fields with their choice, possibly before the remote record
        // below is read, so they start from the saved settings or the first-run ones.
        genderSearch = savedData.getString("genderSearch", "Non specific");
        searchType = savedData.getString("searchType", "Looking for players");
        userDistance = savedData.getFloat("distance", 25);
        View userNameContainer2 = findViewById(R.id.WelcomeMessageContainer);
        userNameContainer2.setVisibility(View.GONE);
        FirebaseUser currentUser = mAuth.getCurrentUser();
        if (currentUser != null) {
            // First run: select the default entries, write a default remote record (Football, 25
            // km, no gender filter, ages 16 to 100, looking for players) and show the welcome
            // panel.
            if (TextUtils.isEmpty(sport)) {
                selectSpinnerValue(spinner, "Football");
                selectSpinnerValue(search_type_spinner, "Looking for players");
                selectSpinnerValue(gender_spinner, "Non specific");
                createNewUserSportDistance(currentUser.getUid(), "Football", 25, "Non specific", 16, 100, "Looking for players");
                SharedPreferences.Editor editor3 = savedData.edit();
                editor3.putString("genderSearch", "Non specific");
                editor3.apply();
                userNameContainer2.setVisibility(View.VISIBLE);
            } else {
                // Later runs restore each spinner from preferences and push the saved settings
                // back to the remote record.
                selectSpinnerValue(search_type_spinner, savedData.getString("searchType", null));
                selectSpinnerValue(gender_spinner, savedData.getString("genderSearch", null));
                selectSpinnerValue(spinner, savedData.getString("sport", null));
                createNewUserSportDistance(currentUser.getUid(), savedData.getString("sport", null), savedData.getFloat("distance", 0),
                        savedData.getString("genderSearch", null), savedData.getInt("minAge", 16),
                        savedData.getInt("maxAge", 100), savedData.getString("searchType", null));
            }

            // Reads the stored remote record once to move the slider and the age bar to the stored
            // values and to fill userDistance and userSport; nothing changes when the record is
            // absent.
            usersportdistance.child(currentUser.getUid()).addListenerForSingleValueEvent(
                    new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            UserSportDistance usersportdistance = dataSnapshot.getValue(UserSportDistance.class);
                            if (usersportdistance != null) {
                                SeekBar simpleSeekBar = findViewById(R.id.seekBar1);
                                userDistance = usersportdistance.distance;
                                userSport = usersportdistance.sport;
                                // The cast drops the fraction, so a stored 25.7 puts the slider at
                                // 25.
                                simpleSeekBar.setProgress((int) userDistance);
                                RangeSeekBar<Integer> seekBar = findViewById(R.id.rangeSeekbar);
                                seekBar.setSelectedMinValue(usersportdistance.getMinAge());
                                seekBar.setSelectedMaxValue(usersportdistance.getMaxAge());
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
        }
        // Captured before the Graph request so the new picture URL can be compared with the one
        // saved previously.
        final String photoUrlSaved = savedData.getString("photourl", null);
        Bundle params = new Bundle();
        // Asks the Graph API for the user's id, email, cover and large profile picture.
        params.putString("fields", "id,email,cover,picture.type(large)");
        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "me",
                params,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {

                        if (response != null) {
                            try {
                                JSONObject data = response.getJSONObject();
                                // The picture URL sits at picture.data.url in the response JSON.
                                if (data.has("picture")) {
                                    String profilePicUrl = data.getJSONObject("picture").getJSONObject("data").getString("url");
                                    SharedPreferences.Editor editor = savedData.edit();
                                    editor.putString("photourl", profilePicUrl);
                                    editor.apply();
                                    // The profile record is rewritten only when the URL differs
                                    // from the one captured earlier; on first use nothing was
                                    // saved, so it always differs.
                                    if (!profilePicUrl.equals(photoUrlSaved)) {
                                        FirebaseUser user;
                                        user = mAuth.getCurrentUser();
                                        // The other profile fields come from preferences; setValue
                                        // replaces the whole users record with them.
                                        createNewUserWithAgeGender(user.getUid(), user.getDisplayName(), user.getEmail(),
                                                savedData.getString("photourl", null), savedData.getString("age", null),
                                                savedData.getString("gender", null), savedData.getString("birthday", null));
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
        ).executeAsync();


        simpleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Last progress seen during the current drag; onStopTrackingTouch writes it to the
            // remote record.
            int progressChangedValue = 0;

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is raised to 1, so the smallest radius is 1 km; dragging to 0 shows "
                // : 1 km" and saves 1.
                if (progress == 0) {
                    progress = 1;
                }
                progressChangedValue = progress;
                FirebaseUser currentUser;
                currentUser = mAuth.getCurrentUser();
                TextView set_distance = findViewById(R.id.set_distance);
                set_distance.setText(" : " + progress + " km");
                if (currentUser != null) {
                    // A one-time read on every progress step.
                    usersportdistance.child(currentUser.getUid()).addListenerForSingleValueEvent(
                            new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    UserSportDistance usersportdistance = dataSnapshot.getValue(UserSportDistance.class);
                                    if (usersportdistance != null) {
                                        userSport = usersportdistance.getSport();

                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });
                    // The read above finishes later, so these writes use userSport as it stood
                    // before the read; each call saves the distance to preferences.
                    SharedPreferences.Editor editor = savedData.edit();
                    editor.putString("sport", userSport);
                    editor.putFloat("distance", progressChangedValue);
                    editor.apply();
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The remote record is written once, when the drag ends, while preferences were
            // updated on every step.
            public void onStopTrackingTouch(SeekBar seekBar) {
                FirebaseUser currentUser;
                currentUser = mAuth.getCurrentUser();
                if (currentUser != null) {
                    createNewUserSportDistance(currentUser.getUid(), userSport, progressChangedValue, genderSearch, minAge, maxAge, searchType);
                }
            }
        });
        // Both actions registered in onResume deliver to this receiver; only registrationComplete
        // subscribes to the topic and stores the id, other actions are ignored.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if ("registrationComplete".equals(intent.getAction())) {
                    // now subscribe to `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                    saveFirebaseRegId();

                }
            }
        };
        // A null user leaves for SocialActivity2 here; otherwise the location and profile requests
        // start before the stored registration id is written.
        updateUI(currentUser);
        saveFirebaseRegId();
    }

    /**
     * Replaces the whole users entry for this id with a new User built from the arguments.
     */
    private void createNewUserWithAgeGender(String userId, String name, String email, String photoUrl, String age, String gender, String birthday) {
        User user = new User(name, email, photoUrl, age, gender, birthday);
        mDatabase.child("users").child(userId).setValue(user);
    }

    /**
     * Copies the messaging registration id from preferences to the user's userRegId record;
     * nothing is written when the id is empty or nobody is signed in.
     */
    private void saveFirebaseRegId() {

        String regId = savedData.getString("regId", null);
        if (!TextUtils.isEmpty(regId)) {
            FirebaseUser currentUser;
            currentUser = mAuth.getCurrentUser();
            if (currentUser != null) {
                createNewUserRegid(currentUser.getUid(), regId);
            }
        }
    }


    /**
     * Scans the entries in order and selects the first whose text equals myString; with no match
     * or a null myString the selection stays as it was.
     */
    private void selectSpinnerValue(Spinner spinner, String myString) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(myString)) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // register registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area when the app is opened
        NotificationsUtils.clearNotifications(getApplicationContext());
        mAdView.setVisibility(View.VISIBLE);

        // On a normal resume the old results and query positions are discarded, the panels reset
        // to the list view, and a new search starts from the saved location.
        if (!backbuttonPressed) {
            usersAtquery.clear();
            itemname.clear();
            imgid.clear();
            userIDs.clear();
            distances.clear();
            ages.clear();
            genders.clear();
            searchTypeList.clear();
            userInMainList.clear();
            keyIDs.clear();
            retrieveLocation();
            View settings = findViewById(R.id.settings);
            settings.setVisibility(View.GONE);
            View userNameContainer2 = findViewById(R.id.WelcomeMessageContainer);
            userNameContainer2.setVisibility(View.GONE);
            View listOfPlayers = findViewById(R.id.listOfPlayers);
            listOfPlayers.setVisibility(View.VISIBLE);
            // A single check 3 seconds after the search starts; getChildCount counts rows laid out
            // in the list, so zero rows shows the no-results message and the welcome panel in
            // place of the list.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    list = findViewById(R.id.listview);
                    if (list.getChildCount() == 0) {
                        TextView test = findViewById(R.id.test);
                        test.setText("No Results? \nChange the search settings\nOR");
                        PercentRelativeLayout listOfPlayers = findViewById(R.id.listOfPlayers);
                        PercentRelativeLayout WelcomeMessageContainer = findViewById(R.id.WelcomeMessageContainer);
                        listOfPlayers.setVisibility(View.GONE);
                        WelcomeMessageContainer.setVisibility(View.VISIBLE);
                    }else {
                        View listOfPlayers = findViewById(R.id.listOfPlayers);
                        listOfPlayers.setVisibility(View.VISIBLE);
                    }
                }
            }, 3000);

        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * A null user sends the app to SocialActivity2 and finishes this activity. Otherwise it asks
     * for coarse location only when both fine and coarse are denied, or else reads the last known
     * location and loads the profile photo.
     */
    private void updateUI(FirebaseUser user) {
        if (user != null) {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
            } else {
                mFusedLocationClient.getLastLocation()
                        .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                // Got last known location. In some rare situations this can be null.
                                if (location != null) {
                                    // The coordinates go to the fields and preferences here, then
                                    // locationChange stores them in GeoFire and saves them again
                                    // once the write completes.
                                    latitude = location.getLatitude();
                                    longitude = location.getLongitude();
                                    SharedPreferences.Editor editor = savedData.edit();
                                    editor.putString("Mylatitude", String.valueOf(latitude));
                                    editor.putString("Mylongitude", String.valueOf(longitude));
                                    editor.apply();
                                    Toast.makeText(getApplicationContext(), "using current location", Toast.LENGTH_LONG).show();
                                    locationChange(location.getLatitude(), location.getLongitude());
                                }
                            }
                        });
            }
            // Reads the user's profile once for age, gender and photo; the stored age must be a
            // decimal integer string for parseInt to succeed.
            users.child(user.getUid()).addListenerForSingleValueEvent(
                    new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            User user = dataSnapshot.getValue(User.class);
                            if (user != null) {
                                userAge = Integer.parseInt(user.getAge());
                                userGender = user.getGender();
                                userImage = findViewById(R.id.googleImage);
                                String personPhotoUrl = user.getPhotoUrl();
                                Glide.with(getApplicationContext()).load(personPhotoUrl)
                                        .thumbnail(0.9f)
                                        .into(userImage);

                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });

        } else {
            Intent mainIntent = new Intent(MainActivity.this, SocialActivity2.class);
            startActivity(mainIntent);
            finish();
        }
    }

    /**
     * Stores the position under the signed-in user's id in GeoFire; preferences are updated only
     * after the write reports no error.
     */
    protected void locationChange(final double latitude, final double longitude) {
        FirebaseUser current_user;
        current_user = mAuth.getCurrentUser();
        if (current_user != null) {
            geoFire.setLocation(current_user.getUid(), new GeoLocation(latitude, longitude), new GeoFire.CompletionListener() {
                // called once the location has been stored
                @Override
                public void onComplete(String key, DatabaseError error) {
                    if (error == null) {
                        SharedPreferences.Editor editor = savedData.edit();
                        editor.putString("Mylatitude", String.valueOf(latitude));
                        editor.putString("Mylongitude", String.valueOf(longitude));
                        editor.apply();

                    }
                }
            });
        }
    }

    /**
     * The GeoFire position is only checked for presence; the query centre always comes from the
     * coordinates in preferences. Stored position and no saved coordinates: a toast and no search.
     * Stored position and saved coordinates: search. No stored position: search when either saved
     * string is non-empty, otherwise nothing.
     */
    protected void retrieveLocation() {
        Toast.makeText(getApplicationContext(), "retriving last known location", Toast.LENGTH_LONG).show();
        FirebaseUser current_user;
        current_user = mAuth.getCurrentUser();
        if (current_user != null) {
            geoFire.getLocation(current_user.getUid(), new LocationCallback() {
                // here we get callback when we retrive location
                @Override
                public void onLocationResult(String key, GeoLocation location) {
                    if (location != null) {
                        String mylatitude = savedData.getString("Mylatitude", null);
                        String mylongitude = savedData.getString("Mylongitude", null);
                        if (TextUtils.isEmpty(mylatitude) && TextUtils.isEmpty(mylongitude)) {
                            Toast.makeText(getApplicationContext(), "no saved location", Toast.LENGTH_LONG).show();
                        } else {
                            double mlat = Double.parseDouble(mylatitude);
                            double mlongitude = Double.parseDouble(mylongitude);
                            GeoLocation lastLocation = new GeoLocation(mlat, mlongitude);
                            queryLocation(lastLocation);
                        }
                    } else {
                        String mylatitude = savedData.getString("Mylatitude", null);
                        String mylongitude = savedData.getString("Mylongitude", null);
                        if (!TextUtils.isEmpty(mylatitude) || !TextUtils.isEmpty(mylongitude)) {
                            double mlat = Double.parseDouble(mylatitude);
                            double mlongitude = Double.parseDouble(mylongitude);
                            GeoLocation lastLocation = new GeoLocation(mlat, mlongitude);
                            queryLocation(lastLocation);
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }


    /**
     * Starts a GeoFire radius search around location and fills the results list as matching users
     * are confirmed.
     */
    protected void queryLocation(final GeoLocation location) {
        usersAtquery.clear();
        if (mAuth.getCurrentUser() != null) {
            // This read completes after queryAtLocation below has run, so the radius used is
            // userDistance as it was already set, and the value read here serves only later
            // searches.
            usersportdistance.child(mAuth.getCurrentUser().getUid()).addListenerForSingleValueEvent(
                    new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            UserSportDistance usersportdistance = dataSnapshot.getValue(UserSportDistance.class);
                            if (usersportdistance != null) {
                                userDistance = usersportdistance.getDistance();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
            // GeoFire radii are in kilometres, the same unit as the distance slider. The
            // previous search stops reporting before the new one starts.
            if (geoQuery != null) {
                geoQuery.removeAllListeners();
            }
            geoQuery = geoFire.queryAtLocation(location, userDistance);
            geoQuery.addGeoQueryEventListener(new GeoQueryEventListener() {
                @Override
                public void onKeyEntered(final String key, final GeoLocation location) {
                    FirebaseUser current_user = mAuth.getCurrentUser();
                    if (!current_user.getUid().equals(key)) {

                        // Both branches leave the key mapped to the newest reported position.
                        if (usersAtquery.containsKey(key)) {
                            usersAtquery.remove(key);
                            usersAtquery.put(key, location);
                        } else {
                            usersAtquery.put(key, location);
                        }
                        // Each candidate's settings are read and checked before the profile is
                        // fetched.
                        usersportdistance.child(key).addListenerForSingleValueEvent(
                                new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {

                                        UserSportDistance keyusersportdistance = dataSnapshot.getValue(UserSportDistance.class);
                                        if (keyusersportdistance != null) {
                                            keySport = keyusersportdistance.getSport();
                                            String savedSport = savedData.getString("sport", null);
                                            // A candidate matches when a sport is saved, their
                                            // sport equals it and their search type is not "Not
                                            // looking"; the user's own search type plays no part.
                                            if (!TextUtils.isEmpty(savedSport) && keyusersportdistance.getSport().equals(savedSport) && !keyusersportdistance.searchType.equals("Not looking")) {
                                                keyMinAge = keyusersportdistance.getMinAge();
                                                keyMaxAge = keyusersportdistance.getMaxAge();
                                                users.child(dataSnapshot.getKey()).addListenerForSingleValueEvent(
                                                        new ValueEventListener() {
                                                            @Override
                                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                                User user = dataSnapshot.getValue(User.class);
                                                                if (user != null) {
                                                                    // Inclusive age test: with a range of 18 to 30, a
                                                                    // candidate aged 30 passes and one aged 31 is
                                                                    // dropped.
                                                                    if (Integer.parseInt(user.getAge()) <= maxAge && Integer.parseInt(user.getAge()) >= minAge) {
                                                                        String genderSearch = savedData.getString("genderSearch", null);
                                                                        // Passes when the saved gender filter equals the
                                                                        // candidate's gender or is "Non specific"; with no
                                                                        // saved filter every candidate is dropped.
                                                                        if (!TextUtils.isEmpty(genderSearch) && (genderSearch.equals(user.getGender()) || genderSearch.equals("Non specific"))) {
                                                                            // Position recorded by onKeyEntered for this user
                                                                            // id.
                                                                            GeoLocation location = usersAtquery.get(dataSnapshot.getKey());
                                                                            String mylatitude = savedData.getString("Mylatitude", null);
                                                                            String mylongitude = savedData.getString("Mylongitude", null);
                                                                            // The saved coordinates must be present here, since
                                                                            // both strings are parsed before the emptiness check
                                                                            // that follows.
                                                                            double mlat = Double.parseDouble(mylatitude);
                                                                            double mlongitude = Double.parseDouble(mylongitude);
                                                                            if (!TextUtils.isEmpty(mylatitude) || !TextUtils.isEmpty(mylongitude)) {
                                                                                mlat = Double.parseDouble(mylatitude);
                                                                                mlongitude = Double.parseDouble(mylongitude);
                                                                            }
                                                                            // Distance in kilometres, rounded to a whole number
                                                                            // and kept as text; 2.6 km becomes "3".
                                                                            distances.add(String.valueOf(Math.round(distance(mlat, mlongitude, location.latitude, location.longitude))));
                                                                            imgid.add(user.photoUrl);
                                                                            UserInMainList userinlist = new UserInMainList(dataSnapshot.getKey(),
                                                                                    user.getUsername(),
                                                                                    keyusersportdistance.getSearchType(), user.photoUrl, String.valueOf(Math.round(distance(mlat, mlongitude,
                                                                                    location.latitude, location.longitude))), user.getAge(), user.getGender());
                                                                            userInMainList.add(userinlist);
                                                                            // The list is re-sorted after each addition by
                                                                            // parsing the distance text as an int, so "9" sorts
                                                                            // before "10"; the result is ascending distance.
                                                                            Collections.sort(userInMainList, new Comparator<UserInMainList>() {
                                                                                @Override
                                                                                public int compare(UserInMainList t1, UserInMainList t2) {
                                                                                    return Integer.parseInt(t1.getDistance()) - Integer.parseInt(t2.getDistance());
                                                                                }
                                                                            });
                                                                            // A new adapter over the whole list is set after
                                                                            // every match, so the displayed list is rebuilt each
                                                                            // time a user is added.
                                                                            AdapterUser adapters = new AdapterUser(mainActivity,
                                                                                    userInMainList);
                                                                            ListView list = findViewById(R.id.listview);
                                                                            list.setAdapter(adapters);
                                                                            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                                                @Override
                                                                                public void onItemClick(AdapterView<?> arg0, View view, int position, long l) {
                                                                                    // The position indexes the sorted list, which is the
                                                                                    // order the adapter shows.
                                                                                    UserInMainList user = userInMainList.get(position);
                                                                                    selectedItem = user.getUserID();
                                                                                    selectedPhoto = user.getPhotoUrl();
                                                                                    selectedUserName = user.getUsername();
                                                                                    SharedPreferences.Editor editor = savedData.edit();
                                                                                    // The chat target's id, photo URL and name are
                                                                                    // handed on through these preference keys.
                                                                                    editor.putString("selectedChatUserD", selectedItem);
                                                                                    editor.putString("selectedChatUserPhotoUrl", selectedPhoto);
                                                                                    editor.putString("selectedChatUserName", selectedUserName);
                                                                                    editor.apply();
                                                                                    editor.commit();
                                                                                    Intent mainIntent = new Intent(MainActivity.this, MessageActivity.class);
                                                                                    mainIntent.putExtra("Source", "message");
                                                                                    // Clears activities above any existing
                                                                                    // MessageActivity, keeps it out of history, and this
                                                                                    // activity finishes.
                                                                                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                                                    startActivity(mainIntent);
                                                                                    finish();
                                                                                }
                                                                            });
                                                                        }
                                                                    }

                                                                }
                                                            }

                                                            @Override
                                                            public void onCancelled(DatabaseError databaseError) {

                                                            }
                                                        });
                                            }
                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }
                                });

                    }
                }


                @Override
                public void onKeyExited(String key) {
                }

                @Override
                public void onKeyMoved(String key, GeoLocation location) {
                }

                @Override
                public void onGeoQueryReady() {
                }

                @Override
                public void onGeoQueryError(DatabaseError error) {

                }
            });
        }
    }


    /**
     * Great-circle distance in kilometres by the spherical law of cosines. Two points one degree
     * of latitude apart on the same meridian: the cosine term gives cos 1°, acos and rad2deg give
     * 1, times 60 times 1.1515 is about 69.09, times 1.609344 is about 111.2 km.
     */
    private double distance(double lat1, double lon1, double lat2, double lon2) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        // One degree of arc is 60 nautical miles, 1.1515 turns nautical miles into statute miles,
        // and the next line turns statute miles into kilometres.
        dist = dist * 60 * 1.1515;
        dist = dist * 1.609344;
        return dist;
    }

    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private double rad2deg(double rad) {
        return (rad * 180 / Math.PI);
    }


    @Override
    protected void onPause() {
        // One unregister call removes both filters registered for this receiver in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            backbuttonPressed = true;
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Click handler for three views by id: save_settings starts a new MainActivity, which reloads
     * from the just-saved settings; keepyUppy opens KeepyUppyActivity; share opens a chooser with
     * a plain-text message.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_settings:
                Intent i = new Intent(this, MainActivity.class);
                startActivity(i);
                break;
            case R.id.keepyUppy:
                Intent j = new Intent(this, KeepyUppyActivity.class);
                j.putExtra("Source", "message");
                startActivity(j);
                break;
            case R.id.share:
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "Hey, I found a handy new app for finding extra players for 5-aside footy or any sport really. Download it here https://play.google.com/store/apps/details?id=quavevio.quavevio&hl=en";
                String shareSub = "QuaveVio";
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSub);
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share using"));
        }
    }

    @Override
    public boolean onNavigationItemSelected(@Nonnull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.findPlayers) {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
        }
        if (id == R.id.keepUppy) {
            Intent j = new Intent(this, KeepyUppyActivity.class);
            j.putExtra("Source", "message");
            startActivity(j);
        }
        if (id == R.id.setLocation) {
            Intent j = new Intent(this, SetLocation.class);
            j.putExtra("Source", "message");
            startActivity(j);
        }
        if (id == R.id.share) {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = "Hey, I found a handy new app for finding extra players for 5-aside footy or any sport really. Download it here https://play.google.com/store/apps/details?id=quavevio.quavevio&hl=en";
            String shareSub = "QuaveVio";
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSub);
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Share using"));
        }
        // The settings panel takes the place of the results, the welcome panel and the ad banner.
        if (id == R.id.settings) {
            findViewById(R.id.settings).setVisibility(View.VISIBLE);
            findViewById(R.id.listOfPlayers).setVisibility(View.GONE);
            findViewById(R.id.WelcomeMessageContainer).setVisibility(View.GONE);
            mAdView.setVisibility(View.GONE);
        }
        if (id == R.id.messages) {
            Intent i = new Intent(this, DialogListActivity.class);
            startActivity(i);
        }
        if (id == R.id.DeletelogOut) {
            AlertDialog diaBox = deleteDataConsent();
            diaBox.show();
        }
        // updateUI with null starts SocialActivity2 and finishes this activity.
        if (id == R.id.logOut) {
            mAuth.signOut();
            LoginManager.getInstance().logOut();
            updateUI(null);
        }
        if (id == R.id.changePin) {
            // commit writes the flag synchronously, before PinActivity starts.
            SharedPreferences.Editor editor = savedData.edit();
            editor.putString("changeOfPin", "true");
            editor.commit();
            Intent i = new Intent(this, PinActivity.class);
            startActivity(i);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Builds the delete-data confirmation; only the Delete button removes anything, and both
     * buttons dismiss the dialog.
     */
    private AlertDialog deleteDataConsent() {
        AlertDialog myQuittingDialogBox = new AlertDialog.Builder(this)
                // set message, title, and icon
                .setTitle("Delete")
                .setMessage("Do you want to Delete all your user Data")
                .setIcon(R.drawable.rubbish_bin)

                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        FirebaseUser currentUser;
                        currentUser = mAuth.getCurrentUser();
                        if (currentUser != null) {
                            final String uuid = currentUser.getUid();
                            // Removes the user's own chat node, then reads every userChat entry to
                            // remove this user's id from each of them.
                            mDatabase.child("userChat").child(uuid).removeValue();
                            mDatabase.child("userChat").addListenerForSingleValueEvent(
                                    new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            // The sign-out and the remaining removals run after
                                            // the loop, also when userChat has no children.
                                            Log.d("1", "change in userChat");
                                            for (DataSnapshot dsp : dataSnapshot.getChildren()) {
                                                final String chatKey = dsp.getKey();
                                                mDatabase.child("userChat").child(chatKey).child(uuid).removeValue();
                                            }
                                            // After the loop: start MessageActivity, finish every
                                            // activity in the task, clear all preferences, sign
                                            // out of Firebase and Facebook, go to SocialActivity2,
                                            // then remove the user's profile, GeoFire position and
                                            // game score.
                                            Intent intent = new Intent(getApplicationContext(), MessageActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finishAffinity();
                                            SharedPreferences.Editor editor3 = savedData.edit();
                                            editor3.clear();
                                            editor3.apply();
                                            mAuth.signOut();
                                            LoginManager.getInstance().logOut();
                                            updateUI(null);
                                            mDatabase.child("users").child(uuid).removeValue();
                                            mDatabase.child("usersLocation").child(uuid).removeValue();
                                            mDatabase.child("gameScore").child(uuid).removeValue();
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {

                                        }
                                    });

                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })

                .create();
        return myQuittingDialogBox;
    }

    /**
     * Replaces the user's userRegId entry with a record holding only the registration id.
     */
    private void createNewUserRegid(String userId, String regId) {
        UserRegId userRegId = new UserRegId(regId);
        mDatabase.child("userRegId").child(userId).setValue(userRegId);
    }

    /**
     * Replaces the whole usersportdistance entry, so every field must be passed; for example,
     * sport Tennis, 10 km and ages 20 to 40 leave exactly those values with the given gender
     * filter and search type.
     */
    private void createNewUserSportDistance(String userId, String sport, double distance, String genderSearch, int minAge, int maxage, String searchType) {
        UserSportDistance usersportdistance = new UserSportDistance(sport, distance, genderSearch, minAge, maxage, searchType);
        mDatabase.child("usersportdistance").child(userId).setValue(usersportdistance);
    }


    /**
     * Each case starts a one-time read of the remote record, sets its own field from the selected
     * entry, then saves all six settings to preferences and rewrites the remote record with the
     * current fields. The read completes later, so its values reach only later writes; selecting
     * Tennis saves Tennis with the distance, ages, gender filter and search type already in the
     * fields.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // An item was selected in one of the search setting spinners
        FirebaseUser currentUser2;
        FirebaseUser currentUser3;
        switch (parent.getId()) {
            case R.id.sports_array:
                FirebaseUser currentUser1;
                currentUser1 = mAuth.getCurrentUser();
                if (currentUser1 != null) {
                    // A one-time read of the record on every selection.
                    usersportdistance.child(currentUser1.getUid()).addListenerForSingleValueEvent(
                            new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    UserSportDistance usersportdistance = dataSnapshot.getValue(UserSportDistance.class);
                                    if (usersportdistance != null) {
                                        userDistance = usersportdistance.getDistance();
                                        genderSearch = usersportdistance.getGenderSearch();
                                        minAge = usersportdistance.getMinAge();
                                        maxAge = usersportdistance.getMaxAge();
                                        searchType = usersportdistance.getSearchType();
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });
                    // Only the sport comes from this spinner; the other five values are the ones
                    // already held in the fields.
                    userSport = parent.getItemAtPosition(pos).toString();
                    SharedPreferences.Editor editor1 = savedData.edit();
                    editor1.putString("sport", userSport);
                    editor1.putString("genderSearch", genderSearch);
                    editor1.putInt("minAge", minAge);
                    editor1.putInt("maxAge", maxAge);
                    editor1.putString("searchType", searchType);
                    editor1.putFloat("distance", (float) userDistance);
                    editor1.apply();
                    createNewUserSportDistance(currentUser1.getUid(), userSport, userDistance, genderSearch, minAge, maxAge, searchType);
                }
                break;
            case R.id.search_type_array:
                currentUser2 = mAuth.getCurrentUser();
                if (currentUser2 != null) {
                    usersportdistance.child(currentUser2.getUid()).addListenerForSingleValueEvent(
                            new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    UserSportDistance usersportdistance = dataSnapshot.getValue(UserSportDistance.class);
                                    if (usersportdistance != null) {
                                        userDistance = usersportdistance.getDistance();
                                        genderSearch = usersportdistance.getGenderSearch();
                                        minAge = usersportdistance.getMinAge();
                                        maxAge = usersportdistance.getMaxAge();
                                        userSport = usersportdistance.getSport();
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });
                    // Only the search type comes from this spinner; the other five values are the
                    // ones already held in the fields.
                    searchType = parent.getItemAtPosition(pos).toString();
                    SharedPreferences.Editor editor2 = savedData.edit();
                    editor2.putString("sport", userSport);
                    editor2.putString("genderSearch", genderSearch);
                    editor2.putInt("minAge", minAge);
                    editor2.putInt("maxAge", maxAge);
                    editor2.putString("searchType", searchType);
                    editor2.putFloat("distance", (float) userDistance);
                    editor2.apply();
                    createNewUserSportDistance(currentUser2.getUid(), userSport, userDistance, genderSearch, minAge, maxAge, searchType);
                }
                break;
            case R.id.gender_array:
                currentUser3 = mAuth.getCurrentUser();
                if (currentUser3 != null) {
                    usersportdistance.child(currentUser3.getUid()).addListenerForSingleValueEvent(
                            new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    UserSportDistance usersportdistance = dataSnapshot.getValue(UserSportDistance.class);
                                    if (usersportdistance != null) {
                                        userDistance = usersportdistance.getDistance();
                                        userSport = usersportdistance.getSport();
                                        minAge = usersportdistance.getMinAge();
                                        maxAge = usersportdistance.getMaxAge();
                                        searchType = usersportdistance.getSearchType();
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });
                    // Only the gender filter comes from this spinner; the other five values are
                    // the ones already held in the fields.
                    genderSearch = parent.getItemAtPosition(pos).toString();
                    SharedPreferences.Editor editor3 = savedData.edit();
                    editor3.putString("sport", userSport);
                    editor3.putString("genderSearch", genderSearch);
                    editor3.putInt("minAge", minAge);
                    editor3.putInt("maxAge", maxAge);
                    editor3.putString("searchType", searchType);
                    editor3.putFloat("distance", (float) userDistance);
                    editor3.apply();
                    createNewUserSportDistance(currentUser3.getUid(), userSport, userDistance, genderSearch, minAge, maxAge, searchType);
                }

                break;

        }
    }

    /**
     * Nothing changes when a spinner loses its selection; the saved settings stay as they were.
     */
    public void onNothingSelected(AdapterView<?> parent) {
        // Another interface callback
    }

}
