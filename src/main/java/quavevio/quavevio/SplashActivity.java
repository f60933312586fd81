/*
 * All routing happens once in onCreate. It first clears "changeOfPin", then either looks up the
 * "senderID" extra with one read of users/<senderID> in Firebase Realtime Database, or applies a
 * four-way table over sign-in state and the saved "age". The slow routes post a Runnable that
 * waits SPLASH_DISPLAY_LENGTH before starting SocialActivity2; the other routes start at once. A
 * found sender's id, photo URL and name are written to preferences before MessageActivity opens.
 */
package quavevio.quavevio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.fabric.sdk.android.Fabric;

/**
 * Launch router. Based on a "senderID" extra, the Firebase sign-in state and the saved "age", it
 * opens MessageActivity, MainActivity or SocialActivity2, then finishes itself. A sender who
 * can't be found gets the launch without extras.
 */
public class SplashActivity extends AppCompatActivity{
    private
    FirebaseAuth mAuth;
    private DatabaseReference mDatabase;

    private SharedPreferences savedData;

    /**
     * The "users" node; its children are keyed by the user id the sender lookup uses.
     */
    private DatabaseReference users;

    /**
     * Stays null unless a "senderID" extra is present, which sends the launch through the sign-in
     * and age table.
     */
    String senderId;
    /**
     * Delay in milliseconds (2500) before the posted SocialActivity2 routes run.
     */
    final private int SPLASH_DISPLAY_LENGTH =2500;
    String domainStr = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        savedData = getSharedPreferences("SavePrefDataAsync", Context.MODE_PRIVATE);
        mAuth = FirebaseAuth.getInstance();
        SharedPreferences.Editor editor = savedData.edit();
        // Runs on every launch, so PinActivity first opens in normal mode; its onCreate checks for
        // exactly "" to hide resetText.
        editor.putString("changeOfPin", "");
        editor.apply();
        mDatabase = FirebaseDatabase.getInstance().getReference();
        users = mDatabase.child("users");

        if(getIntent().getExtras() != null) {

            // Every extra is read with getString, which yields null for non-string values; only
            // "senderID" is acted on.
            for (String key : getIntent().getExtras().keySet()) {
                String value = getIntent().getExtras().getString(key);
                if (key.equals("senderID")) {
                    senderId = value;

                    final FirebaseUser currentUser = mAuth.getCurrentUser();
                    // Signed in: resolve the sender, then open the chat. Signed out:
                    // SocialActivity2 after the delay.
                    if(currentUser != null) {

                        // Look up the sender once and open the chat with them
                        users.child(senderId).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // getValue maps the snapshot onto User and yields null when
                                // users/<senderID> does not exist.
                                User user = dataSnapshot.getValue(User.class);
                                if (user != null) {

                                    SharedPreferences.Editor editor = savedData.edit();
                                    editor.putString("selectedChatUserD", senderId);
                                    editor.putString("selectedChatUserPhotoUrl", user.getPhotoUrl());
                                    editor.putString("selectedChatUserName", user.username);
                                    editor.apply();

                                    Intent mainIntent = new Intent(SplashActivity.this, MessageActivity.class);

                                    mainIntent.putExtra("Source", "dialog");
                                    // CLEAR_TOP plus NO_HISTORY keeps MessageActivity out of the
                                    // back stack when it is left.
                                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    SplashActivity.this.startActivity(mainIntent);

                                    SplashActivity.this.finish();

                                } else {
                                    // No such sender: route as a launch without extras does
                                    SplashActivity.this.startActivity(new Intent(SplashActivity.this, SplashActivity.class));
                                    SplashActivity.this.finish();
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                // A failed or denied read is routed the same way as an unknown
                                // sender.
                                SplashActivity.this.startActivity(new Intent(SplashActivity.this, SplashActivity.class));
                                SplashActivity.this.finish();
                            }
                        });
                    }else{
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                Intent mainIntent = new Intent(SplashActivity.this,SocialActivity2.class);
                                SplashActivity.this.startActivity(mainIntent);
                                SplashActivity.this.finish();
                            }
                        }, SPLASH_DISPLAY_LENGTH);

                    }
                }

            }

            // Also reached when extras exist but none is a non-empty "senderID"; a non-empty one
            // skips this table, and the listener or Handler does the routing.
            if (TextUtils.isEmpty(senderId)) {

                FirebaseUser currentUser = mAuth.getCurrentUser();

                String age = savedData.getString("age", null);

                // Table: no user and no age gives SocialActivity2 after the delay; user without
                // age gives the same; user with age gives MainActivity now; age without user gives
                // SocialActivity2 now. The four cases cover every combination, so one route always
                // starts.
                if (currentUser == null && TextUtils.isEmpty(age)) {
                                  // No user is signed in
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent mainIntent = new Intent(SplashActivity.this, SocialActivity2.class);

                            SplashActivity.this.startActivity(mainIntent);
                            SplashActivity.this.finish();
                        }
                    }, SPLASH_DISPLAY_LENGTH);


                } else {
                               boolean isUserSignedIn = currentUser != null;

                    // Non-short-circuit & gives the same result as && here, since both sides are
                    // plain booleans.
                    if (TextUtils.isEmpty(age) & isUserSignedIn) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent mainIntent = new Intent(SplashActivity.this, SocialActivity2.class);
                                SplashActivity.this.startActivity(mainIntent);
                                SplashActivity.this.finish();
                            }
                        }, SPLASH_DISPLAY_LENGTH);

                    } else if (currentUser != null && !TextUtils.isEmpty(age)) {

                        Intent intent = new Intent(this, MainActivity.class);
                        startActivity(intent);
                        finish();

                    } else if (currentUser == null && !TextUtils.isEmpty(age)) {

                        Intent intent = new Intent(this, SocialActivity2.class);
                        startActivity(intent);
                        finish();
                    }
                }

            }

        }

        else {

                    // Same four-way table as above, for a launch without extras.
                    FirebaseUser currentUser = mAuth.getCurrentUser();

                    String age = savedData.getString("age", null);

                    if (currentUser == null && TextUtils.isEmpty(age)) {

                        // No user is signed in
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent mainIntent = new Intent(SplashActivity.this, SocialActivity2.class);

                                SplashActivity.this.startActivity(mainIntent);
                                SplashActivity.this.finish();
                            }
                        }, SPLASH_DISPLAY_LENGTH);


                    } else {
                        boolean isUserSignedIn = currentUser != null;

                        if (TextUtils.isEmpty(age) & isUserSignedIn) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent mainIntent = new Intent(SplashActivity.this, SocialActivity2.class);
                                    SplashActivity.this.startActivity(mainIntent);
                                    SplashActivity.this.finish();
                                }
                            }, SPLASH_DISPLAY_LENGTH);

                        } else if (currentUser != null && !TextUtils.isEmpty(age)) {

                            Intent intent = new Intent(this, MainActivity.class);
                            startActivity(intent);
                            finish();

                        } else if (currentUser == null && !TextUtils.isEmpty(age)) {

                            Intent intent = new Intent(this, SocialActivity2.class);
                            startActivity(intent);
                            finish();
                        }
                    }


        }
    }
}
