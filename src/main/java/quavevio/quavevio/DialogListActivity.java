/*
 * Lists the signed-in user's chats from the Firebase Realtime Database, opens one on tap, and lets
 * a long press select rows to block, unblock or delete. onCreate reads userChat once and, if the
 * user has a node there, attaches a lasting listener to it. That listener refills userIDs and
 * reads each chat child to add its name and photo to itemname and imgid, rebuilding the ListView
 * as each read returns. Tapping a row stores that chat's user in SharedPreferences and starts
 * MessageActivity. onStart fills the drawer header or sends signed-out users away, and onClick
 * acts on the ids in selectedUsersIDs.
 */
package quavevio.quavevio;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.login.LoginManager;
import com.firebase.geofire.GeoFire;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the drawer's item listener, wired up in onCreate through
 * setNavigationItemSelectedListener.
 */
public class DialogListActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Root reference of the database; the other references in this class are children of it.
     */
    private DatabaseReference mDatabase;
    private DatabaseReference userChat;
    private DatabaseReference users;
    private DatabaseReference blockedUsers;
    GeoFire geoFire;
    private DatabaseReference usersLocation;
    private DatabaseReference usersportdistance;
    private FirebaseAuth mAuth;
    private ImageView userImage;
    private SharedPreferences savedData;
    /**
     * Holds this activity so the anonymous listeners, where this means the listener, can pass it
     * to the adapter as its context.
     */
    DialogListActivity dialogListActivity;
   /**
    * Set by the unblock button and read by its nested database callback before removing each
    * blocked entry.
    */
   boolean unblocked = false;
    /**
     * Usernames and photo URLs of the chat partners, filled one entry per completed child read and
     * looked up by row position on tap.
     */
    List<String> itemname =new ArrayList<String>();
    List<String> imgid =new ArrayList<String>();
    /**
     * selectedViews holds the highlighted rows and selectedUsersIDs holds their chat user ids.
     * Every add or remove on one is paired with the same change on the other.
     */
    List<View> selectedViews = new ArrayList<View>();
    /**
     * Keys of the user's chat node in snapshot order; row positions index into it for both taps
     * and long presses.
     */
    List<String> userIDs = new ArrayList<String>();
    List<String> selectedUsersIDs = new ArrayList<String>();
    /**
     * True while selection mode is on; a long press sets it and the tap listener is only attached
     * while it is false.
     */
    boolean longClick = false;
    private AdView mAdView;
    /**
     * Kept in fields so onDestroy can detach the lasting listener; both stay null when the user
     * has no chat node.
     */
    private DatabaseReference myChats;
    private ValueEventListener chatsListener;


    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_list);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        Toolbar toolbar1 = findViewById(R.id.toolbar);
        if (toolbar1 != null) {
            setSupportActionBar(toolbar1);
            toolbar1.setTitle("");
        }
        // The selection toolbar stays hidden until a long press; the main toolbar is made the
        // action bar again afterwards, so it is the one that ends up set.
        Toolbar toolbar2 = findViewById(R.id.toolbarSelected);
        toolbar2.setVisibility(View.GONE);
        setSupportActionBar(toolbar2);
        Toolbar toolbar3 = findViewById(R.id.toolbar);
        if (toolbar3 != null) {
            setSupportActionBar(toolbar3);
            toolbar3.setTitle("");
        }
        dialogListActivity = this;

        // Builds a default ad request and loads it into the banner view.
        mAdView = findViewById(R.id.adViewDialog);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        final NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // MessageActivity's chat target is handed over through this file.
        savedData = getSharedPreferences("SavePrefDataAsync", MODE_PRIVATE);
        // The no-network notice starts hidden and nothing in this class shows it again.
        TextView noNetwork = findViewById(R.id.noNetwork);
        noNetwork.setVisibility(View.GONE);
        mDatabase = FirebaseDatabase.getInstance().getReference();
        users = mDatabase.child("users");
        blockedUsers = mDatabase.child("blockedUsers");
        usersLocation = mDatabase.child("usersLocation");
        usersportdistance= mDatabase.child("usersportdistance");
        geoFire = new GeoFire(usersLocation);
        mAuth = FirebaseAuth.getInstance();
        userChat = mDatabase.child("userChat");
        // A one-time read of every chat node, used only to check whether the current user has one;
        // with no node, no listener is attached and the list stays empty.
        userChat.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                FirebaseUser currentUser = mAuth.getCurrentUser();
                // A signed-out user gets no list here; onStart redirects that case.
                if (currentUser != null) {
                    if (dataSnapshot.hasChild(currentUser.getUid())) {
                        // A persistent listener, so it fires again whenever this user's chat node
                        // changes. It rebuilds the lists from empty, and onDestroy removes it.
                        myChats = userChat.child(currentUser.getUid());
                        chatsListener = myChats.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // All three lists are emptied first so a repeat firing does not
                                // stack old rows on top of new ones.
                                userIDs.clear();
                                itemname.clear();
                                imgid.clear();

                                // Each child key is a chat partner's id; it goes into userIDs at
                                // once, while the name and photo come from a separate one-time
                                // read of that child.
                                for (final DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                    userIDs.add(snapshot.getKey());
                                    snapshot.getRef().addListenerForSingleValueEvent(new ValueEventListener() {

                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                                // The child is mapped to DialogModel, whose username
                                                // and photoUrl fields feed the two display lists.
                                                DialogModel dialog = dataSnapshot.getValue(DialogModel.class);
                                                itemname.add(dialog.username);
                                                imgid.add(dialog.photoUrl);
                                                // A new adapter and new listeners are set on every
                                                // completed child read, so with three chats the list
                                                // is rebuilt three times, growing one row each time.
                                                AdapterUserDialogList adapters = new AdapterUserDialogList(dialogListActivity, itemname, imgid, userIDs);

                                                final ListView list = findViewById(R.id.dialoglistview);
                                                list.setAdapter(adapters);
                                                list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                                    @Override
                                                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                                                        if (selectedViews.size() == 1) {
                                                            if (selectedViews.contains(view)) {
                                                                longClick = false;
                                                                view.setBackgroundResource(R.color.white);
                                                                Toolbar toolbar1 = findViewById(R.id.toolbar);
                                                                toolbar1.setVisibility(View.VISIBLE);
                                                                Toolbar toolbar2 = findViewById(R.id.toolbarSelected);
                                                                toolbar2.setVisibility(View.GONE);
                                                                // List.remove with a String removes the first
                                                                // matching id, not the entry at this position.
                                                                String selectedUser = userIDs.get(position);
                                                                selectedUsersIDs.remove(selectedUser);
                                                                selectedViews.remove(view);

                                                            } else {
                                                                longClick = true;
                                                                Toolbar toolbar2 = findViewById(R.id.toolbarSelected);
                                                                toolbar2.setVisibility(View.VISIBLE);
                                                                Toolbar toolbar1 = findViewById(R.id.toolbar);
                                                                toolbar1.setVisibility(View.GONE);

                                                                selectedViews.add(view);
                                                                String selectedUser = userIDs.get(position);
                                                                selectedUsersIDs.add(selectedUser);
                                                                // Cyan marks a selected row; white is restored when
                                                                // it is deselected.
                                                                view.setBackgroundResource(R.color.quavevio_cyan);
                                                            }
                                                        } else {
                                                            if (!longClick && !selectedViews.contains(view)) {
                                                                longClick = true;
                                                                Toolbar toolbar2 = findViewById(R.id.toolbarSelected);
                                                                toolbar2.setVisibility(View.VISIBLE);
                                                                Toolbar toolbar1 = findViewById(R.id.toolbar);
                                                                toolbar1.setVisibility(View.GONE);

                                                                selectedViews.add(view);
                                                                String selectedUser = userIDs.get(position);
                                                                selectedUsersIDs.add(selectedUser);
                                                                view.setBackgroundResource(R.color.quavevio_cyan);

                                                            } else if (longClick && !selectedViews.contains(view)) {
                                                                longClick = true;
                                                                Toolbar toolbar2 = findViewById(R.id.toolbarSelected);
                                                                toolbar2.setVisibility(View.VISIBLE);
                                                                Toolbar toolbar1 = findViewById(R.id.toolbar);
                                                                toolbar1.setVisibility(View.GONE);

                                                                selectedViews.add(view);
                                                                String selectedUser = userIDs.get(position);
                                                                selectedUsersIDs.add(selectedUser);

                                                                view.setBackgroundResource(R.color.quavevio_cyan);
                                                            } else if (longClick && selectedViews.contains(view)) {
                                                                longClick = false;
                                                                view.setBackgroundResource(R.color.white);
                                                                Toolbar toolbar1 = findViewById(R.id.toolbar);
                                                                toolbar1.setVisibility(View.GONE);
                                                                Toolbar toolbar2 = findViewById(R.id.toolbarSelected);
                                                                toolbar2.setVisibility(View.VISIBLE);
                                                                String selectedUser = userIDs.get(position);
                                                                selectedUsersIDs.remove(selectedUser);
                                                                selectedViews.remove(view);
                                                            } else if (!longClick && selectedViews.contains(view)) {
                                                                longClick = false;
                                                                view.setBackgroundResource(R.color.white);
                                                                Toolbar toolbar1 = findViewById(R.id.toolbar);
                                                                toolbar1.setVisibility(View.GONE);
                                                                Toolbar toolbar2 = findViewById(R.id.toolbarSelected);
                                                                toolbar2.setVisibility(View.VISIBLE);
                                                                String selectedUser = userIDs.get(position);
                                                                selectedUsersIDs.remove(selectedUser);
                                                                selectedViews.remove(view);

                                                            }
                                                        }
                                                        // Returning true consumes the long press so the tap
                                                        // listener does not also fire for it.
                                                        return true;
                                                    }


                                                });

                                                // When selection mode is on as a row arrives, the
                                                // tap listener set by an earlier arrival, if any,
                                                // stays on the list.
                                                if (!longClick) {
                                                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                        public void onItemClick(AdapterView<?> parent, View view,
                                                                                int position, long id) {
                                                            // A tap resets the row's highlight and the toolbars,
                                                            // drops any pending selection, and hands this chat's
                                                            // partner to MessageActivity.
                                                            String selectedItem = userIDs.get(position);
                                                            view.setBackgroundResource(R.color.white);
                                                            Toolbar toolbar1 = findViewById(R.id.toolbar);
                                                            toolbar1.setVisibility(View.VISIBLE);
                                                            Toolbar toolbar2 = findViewById(R.id.toolbarSelected);
                                                            toolbar2.setVisibility(View.GONE);

                                                            String selectedPhoto = imgid.get(position);
                                                            String selectedUserName = itemname.get(position);
                                                            selectedUsersIDs.clear();
                                                            // The three values are written under fixed keys in
                                                            // the shared file; apply writes them asynchronously,
                                                            // while the in-memory values update at once.
                                                            SharedPreferences.Editor editor = savedData.edit();
                                                            /** Storing the Saved data in editor */
                                                            editor.putString("selectedChatUserD", selectedItem);
                                                            editor.putString("selectedChatUserPhotoUrl", selectedPhoto);
                                                            editor.putString("selectedChatUserName", selectedUserName);

                                                            editor.apply();
                                                            Intent mainIntent = new Intent(DialogListActivity.this, MessageActivity.class);
                                                            // The Source extra tells the opened activity which
                                                            // screen started it.
                                                            mainIntent.putExtra("Source", "dialog");
                                                            // CLEAR_TOP drops activities above an existing
                                                            // MessageActivity and NO_HISTORY keeps the new one
                                                            // off the back stack; finish removes this list as
                                                            // well.
                                                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                            startActivity(mainIntent);
                                                            finish();

                                                        }
                                                    });
                                                }
                                        }

                                        // A failed child read adds nothing, so that chat has no
                                        // row and the display lists hold fewer entries than
                                        // userIDs.
                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {

                                        }
                                    });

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

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs every time the activity becomes visible, so the header is refreshed and the sign-in
     * check repeated on each return.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Check if user is signed in (non-null) and update UI accordingly.
        FirebaseUser currentUser = mAuth.getCurrentUser();
        updateUI(currentUser);
    }

    /**
     * With a user, reads users/uid once and puts the name and photo into the drawer header; with
     * null, goes to SocialActivity2 and finishes, which the log-out item also relies on.
     */
    private void updateUI(FirebaseUser user) {
        if (user != null) {
            users.child(user.getUid()).addListenerForSingleValueEvent(
                    new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // Get user value
                            User user = dataSnapshot.getValue(User.class);

                            // A missing user node maps to null and leaves the header unchanged.
                            if (user != null) {

                                String authorName = user.username;
                                TextView username = findViewById(R.id.HelloUserName);
                                username.setText(authorName);
                                userImage = findViewById(R.id.googleImage);
                                String  personPhotoUrl = user.photoUrl;

                                // Loads through the application context, so the request follows
                                // the app's lifecycle rather than this activity's; thumbnail(0.9f)
                                // first shows a copy at 90 percent size.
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
            Intent mainIntent = new Intent(this, SocialActivity2.class);

            startActivity(mainIntent);
            finish();
        }
    }





    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The lasting chat listener is only attached when the user had a chat node, so this guard
        // covers the case where it never was.
        if (chatsListener != null) {
            myChats.removeEventListener(chatsListener);
        }
    }
    /**
     * A press while the drawer is open only closes it; otherwise the activity goes back as usual.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    /**
     * Share opens a chooser with a text message, keepUppy opens KeepyUppyActivity on top of this
     * one, and logOut signs out of both Firebase and Facebook before updateUI(null) redirects. The
     * drawer is closed for every item.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();



        if (id == R.id.share) {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = "Hey, I found a handy new app for finding extra players for 5-aside footy or any sport really. Download it here https://play.google.com/store/apps/details?id=quavevio.quavevio&hl=en";
            String shareSub = "QuaveVio";
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSub);
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Share using"));
        }
        if (id == R.id.keepUppy) {
            Intent j = new Intent(this, KeepyUppyActivity.class);
            j.putExtra("Source", "dialog");
            startActivity(j);
        }

        if (id == R.id.logOut) {
            mAuth.signOut();
            LoginManager.getInstance().logOut();
            updateUI(null);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Handles the toolbar buttons by view id; the selection actions all work on the ids collected
     * by long presses.
     */
    public void onClick(View v) {
        Intent i;

        switch (v.getId()) {

            // Opens MainActivity without finishing this activity.
            case R.id.backDialogList:
                i = new Intent(this, MainActivity.class);

                startActivity(i);
                break;
            // Leaves selection mode: clears the ids, turns each stored row back to white, then
            // clears the stored views, keeping the two lists in step.
            case R.id.backDialogList2:
                longClick = false;


                selectedUsersIDs.clear();
                Toolbar toolbar1= findViewById(R.id.toolbar);
                toolbar1.setVisibility(View.VISIBLE);
                Toolbar toolbar2= findViewById(R.id.toolbarSelected);
                toolbar2.setVisibility(View.GONE);
                for (View view : selectedViews) {

                    view.setBackgroundResource(R.color.white);
                }

                selectedViews.clear();

                break;

            // More than one id gets the plural prompt, and zero or one the singular; both dialogs
            // perform the same writes.
            case R.id.blockUser:
                if(selectedUsersIDs.size()>1){
                    buildAlertMessageBlockUsers();
                } else {
                    buildAlertMessageBlockUserSingle();
                }

                break;
            // Removes userChat/uid/chatId for each selected id, then restarts the activity so the
            // list is read again from scratch.
            case R.id.deleteChat:

                for (String chatId : selectedUsersIDs) {
                    FirebaseUser currentUser = mAuth.getCurrentUser();
                    if (currentUser != null){
                        userChat.child(currentUser.getUid()).child(chatId).removeValue();
                    }
                }
                Intent mainIntent = new Intent(DialogListActivity.this, DialogListActivity.class);


                startActivity(mainIntent);
                finish();
                break;
            case R.id.unblockUser:

                // Guards the removal below. Both reads are one-time, so a later block is never
                // undone by them.
                unblocked = true;



                // Reads blockedUsers once to see whether the user has a node, then reads that node
                // once and removes each selected id found in it.
                blockedUsers.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        FirebaseUser currentUser = mAuth.getCurrentUser();
                        if (currentUser != null) {
                            if (dataSnapshot.hasChild(currentUser.getUid())) {
                                blockedUsers.child(currentUser.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        // i counts the selected ids walked so far; the flag is
                                        // cleared only when the last selected id is itself
                                        // present. Example: ids a and b with only a blocked
                                        // removes a at i equals 1, and at i equals 2 b is absent,
                                        // so the flag stays true.
                                        int i = 0;
                                        for (String chatId : selectedUsersIDs) {
                                            i = i + 1;
                                            if (dataSnapshot.hasChild(chatId)) {
                                                FirebaseUser currentUser = mAuth.getCurrentUser();
                                                if (unblocked){
                                                    blockedUsers.child(currentUser.getUid()).child(chatId).removeValue();
                                                    if (i == selectedUsersIDs.size()){
                                                        unblocked = false;
                                                    }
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

                // The selection and toolbars are left as they are after unblocking, and the
                // activity is not restarted.
                break;


            default:
                break;

        }

    }

    /**
     * Asks before blocking; setCancelable(false) means only the two buttons close it. Yes writes
     * one blocked entry and shows one toast per selected id, then restarts the activity; with no
     * signed-in user nothing is written.
     */
    private void buildAlertMessageBlockUserSingle() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to block this user")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {

                        FirebaseUser currentUser = mAuth.getCurrentUser();
                        if (currentUser != null) {
                            for (String chatId : selectedUsersIDs) {
                                createNewblockedUser(currentUser.getUid(),chatId);
                                Toast.makeText(getApplicationContext(),
                                        "User has been blocked successfully", Toast.LENGTH_SHORT).show();


                            }

                            Intent mainIntent2 = new Intent(DialogListActivity.this,DialogListActivity.class);

                            startActivity(mainIntent2);
                            finish();
                        }



                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {

                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Same flow as the single-user prompt with plural wording, blocking each selected id and then
     * restarting the activity.
     */
    private void buildAlertMessageBlockUsers() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to block these users")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {

                        FirebaseUser currentUser = mAuth.getCurrentUser();
                        if (currentUser != null) {
                            for (String chatId : selectedUsersIDs) {
                                createNewblockedUser(currentUser.getUid(),chatId);
                                Toast.makeText(getApplicationContext(),
                                        "User has been blocked successfully", Toast.LENGTH_SHORT).show();


                            }

                            Intent mainIntent2 = new Intent(DialogListActivity.this,DialogListActivity.class);

                            startActivity(mainIntent2);
                            finish();
                        }



                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {

                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Writes blockedUsers/userId/name with the id itself as the value, so the hasChild checks in
     * the unblock flow find it; blocking the same id again overwrites the one entry.
     */
    private void createNewblockedUser(String userId, String name) {


        mDatabase.child("blockedUsers").child(userId).child(name).setValue(name);


    }




}
