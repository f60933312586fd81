/*
 * Runs a one-to-one chat screen on the Firebase Realtime Database, taking the chat partner's id,
 * name and photo from shared preferences and the current user from Firebase Auth. onCreate listens
 * to the signed-in user's copy of the conversation under userMessages and rebuilds the message
 * list on every change. onResume, through changeToRead, marks the partner's copy as read until
 * onPause removes that listener. A send click first consults blockedUsers, then writes the message
 * into both users' copies, refreshes both userChat entries and posts a push notification to
 * Firebase Cloud Messaging through Volley. The drawer menu and the back button handle navigation,
 * sharing and sign-out.
 */
package quavevio.quavevio;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.facebook.login.LoginManager;
import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is the drawer's item listener, registered in onCreate.
 */
public class MessageActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private ProgressDialog mProgressDialog;
    private FirebaseAuth mAuth;
    GeoFire geoFire;
    private DatabaseReference mDatabase;
    private DatabaseReference users;
    private DatabaseReference userMessages;
    private DatabaseReference usersLocation;
    private DatabaseReference usersportdistance;
    private DatabaseReference userChat;
    private DatabaseReference userRegId;
    /**
     * Set true when the partner's block list contains the current user's uid and false otherwise;
     * it is written inside asynchronous Firebase callbacks, so it holds the result of the latest
     * finished lookup.
     */
    boolean userHasBlockedYou = false;
    /**
     * Raised on each send click and lowered once a message has been written, so the block-check
     * callbacks only send while a click is pending.
     */
    boolean sendPressed = false;
    /**
     * Raised just before the asynchronous read of the user's own block list and cleared after the
     * entry is removed, so that removal runs at most once per raise.
     */
    boolean unblocked = false;


    /**
     * Static, so it is shared by every instance; true between onResume and onPause.
     */
    private static boolean activityVisible;
    /**
     * Kept so anonymous listeners can pass the activity as a Context to the adapter and to Volley.
     */
    MessageActivity messageActivity;
    /**
     * Text captured at send time; the notification callback reads this field later, after the
     * EditText has been cleared, so it carries the text of the most recent send at that moment.
     */
    private  String input;
    private SharedPreferences savedData;
    private DatabaseReference blockedUsers;
    private ImageView userImage;
    /**
     * chatdialog and chatListener are paired: registered in onCreate and removed together in
     * onDestroy.
     */
    private DatabaseReference chatdialog;
    private ValueEventListener chatListener;
    /**
     * readRef and readListener are paired: set by changeToRead on each onResume and removed in
     * onPause.
     */
    private DatabaseReference readRef;
    private ValueEventListener readListener;
    /**
     * Created on the first notification and stopped in onDestroy.
     */
    private RequestQueue queue;

    Boolean ref1done = false;
    /**
     * True only between onResume and the next onPause, onStop or back press; changeToRead checks
     * it per message, so a late callback stops writing once it is cleared.
     */
    Boolean markingRead = false;
    List<String> message = new ArrayList<>();
    List<String> imgid = new ArrayList<>();
    List<String> username = new ArrayList<>();
    List<String> time = new ArrayList<>();
    List<String> messageKeys = new ArrayList<>();
    /**
     * Filled in step: index i of chatKeys holds the status of the message at index i of chatList,
     * and the adapter receives both.
     */
    List<ChatMessage> chatList = new ArrayList<>();
    List<String> chatKeys = new ArrayList<>();
    HashMap<String,GeoLocation> usersAtquery = new HashMap<String,GeoLocation>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Toolbar toolbar1 = findViewById(R.id.toolbar);
        if (toolbar1 != null) {
            setSupportActionBar(toolbar1);
            toolbar1.setTitle("");
        }

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        messageActivity = this;
        // Holds the selected chat partner under "selectedChatUserD" (id), "selectedChatUserName"
        // and "selectedChatUserPhotoUrl"; every path below rereads these keys instead of caching
        // them.
        savedData = getSharedPreferences("SavePrefDataAsync", MODE_PRIVATE);
        TextView noNet = findViewById(R.id.noNetwork);
        noNet.setVisibility(View.GONE);

        mDatabase = FirebaseDatabase.getInstance().getReference();
        users = mDatabase.child("users");
        usersLocation = mDatabase.child("usersLocation");
        usersportdistance = mDatabase.child("usersportdistance");
        geoFire = new GeoFire(usersLocation);
        mAuth = FirebaseAuth.getInstance();
        userMessages = mDatabase.child("userMessages");
        userChat = mDatabase.child("userChat");
        userRegId = mDatabase.child("userRegId");
        final EditText messageInput = findViewById(R.id.message_input);
        blockedUsers = mDatabase.child("blockedUsers");

        messageInput.setSingleLine(true);
        messageInput.setLines(4);
        messageInput.setHorizontallyScrolling(false);
        // With IME_ACTION_DONE the keyboard shows a Done action instead of inserting new lines.
        messageInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

        FirebaseUser user = mAuth.getCurrentUser();
        // Example: signed-in uid A and partner B give userMessages/A_B, the node
        // createNewUserMessage writes as myRef when A sends and as yourRef when B sends. A
        // signed-in user is required here.
        chatdialog = userMessages.child(user.getUid()+"_"+savedData.getString("selectedChatUserD",null));
        chatListener = chatdialog.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                // Each change delivers the whole conversation, so all lists are cleared and
                // refilled from scratch rather than appended to.
                chatKeys.clear();
                message.clear();
                username.clear();
                imgid.clear();
                time.clear();
                chatList.clear();

                // With no children the lists are emptied but no adapter is set, so the ListView
                // keeps whatever adapter it last had.
                if(snapshot.getChildrenCount() != 0) {
                    // Rebuild the message list from every message in this chat
                    for (DataSnapshot messageSnapshot : snapshot.getChildren()) {
                        // Children that don't map to a ChatMessage come back null and are skipped.
                        final ChatMessage chatMessage = messageSnapshot.getValue(ChatMessage.class);
                        if (chatMessage != null) {
                            chatKeys.add(chatMessage.getStatus());

                            chatList.add(chatMessage);


                            // An adapter is built after each added message, so the last one set
                            // holds the full list in snapshot order; for push() keys that is send
                            // order.
                            AdapterMessage adapters = new AdapterMessage(messageActivity,chatList,chatKeys);
                            ListView list = findViewById(R.id.messageList);
                            list.bringToFront();
                            list.setAdapter(adapters);
                        }
                    }
                }
            }
            @Override
            public void onCancelled(DatabaseError error) {
            }
        });

    }

    /**
     * Dispatches on the clicked view's id; ids other than send and back do nothing.
     */
    public void onClick(View v) {
        int i = v.getId();

        switch (i) {
            case R.id.send_button:
                sendPressed = true;
                // Reads the whole blockedUsers node once; a child named after the partner means
                // the partner has a block list. Firebase delivers the result asynchronously, so
                // everything below runs after onClick has returned.
                blockedUsers.addListenerForSingleValueEvent(new ValueEventListener() {
                    public void onDataChange(DataSnapshot ds) {
                        final String selectedChatID = savedData.getString("selectedChatUserD",null);

                        // With an empty or missing partner id nothing is checked or sent.
                        if(!TextUtils.isEmpty(selectedChatID)) {
                            if (ds.hasChild(selectedChatID)) {

                                // The chat partner has a block list; only send if it does not contain us
                                final DatabaseReference ref = blockedUsers.child(selectedChatID);
                                ref.addListenerForSingleValueEvent(new ValueEventListener() {
                                    public void onDataChange(DataSnapshot ds) {
                                        FirebaseUser user = mAuth.getCurrentUser();

                                        // blockedUsers/B holding child A means B has blocked A;
                                        // then only the flag is set and no message or notification
                                        // goes out.
                                        if (ds.hasChild(user.getUid())) {
                                            Log.d("user exists", savedData.getString("selectedChatUserD", null));
                                            userHasBlockedYou = true;
                                            Log.d("has user blocked you", String.valueOf(userHasBlockedYou));
                                        } else {
                                            userHasBlockedYou = false;
                                            if (sendPressed) {
                                                if (!userHasBlockedYou) {

                                                    EditText message = findViewById(R.id.message_input);
                                                    // The text is captured before the box is cleared so
                                                    // the notification built later still has it.
                                                    input = message.getText().toString();
                                                    if (!TextUtils.isEmpty(input)) {
                                                        if (!userHasBlockedYou) {
                                                            String photoUrl = user.getPhotoUrl() == null ? null : user.getPhotoUrl().toString();
                                                            // The message copies and both chat entries are
                                                            // written before the box is cleared, using the
                                                            // preference values read at this moment.
                                                            createNewUserMessage(user.getUid(), savedData.getString("selectedChatUserD", null), message.getText().toString(), user.getDisplayName(), photoUrl);
                                                            createNewChat(user.getUid(), savedData.getString("selectedChatUserD", null), user.getDisplayName(), savedData.getString("selectedChatUserName", null), photoUrl, savedData.getString("selectedChatUserPhotoUrl", null));

                                                            // Clearing the box and lowering sendPressed mark
                                                            // this click as handled.
                                                            message.setText("");
                                                            sendPressed = false;
                                                        }
                                                        // Send a push notification to the chat partner's device
                                                        userRegId.child(savedData.getString("selectedChatUserD", null)).addListenerForSingleValueEvent(new ValueEventListener() {
                                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                                UserRegId userRegid = dataSnapshot.getValue(UserRegId.class);
                                                                // A partner with no stored registration id gets no
                                                                // notification.
                                                                if (userRegid == null) {
                                                                    return;
                                                                }
                                                                // The queue is created lazily and reused by later
                                                                // sends until onDestroy stops it.
                                                                if (queue == null) {
                                                                    queue = Volley.newRequestQueue(messageActivity);
                                                                }
                                                                JSONObject jsonBody = new JSONObject();
                                                                JSONObject notificationBody = new JSONObject();
                                                                JSONObject data = new JSONObject();

                                                                try {
                                                                    FirebaseUser user = mAuth.getCurrentUser();
                                                                    // Example: A, shown as "Alice", sends "hi" to B,
                                                                    // giving to = B's regId, notification {body "hi",
                                                                    // title "Alice", sound "default"}, data {senderID A}
                                                                    // and priority "high".
                                                                    jsonBody.put("to", userRegid.getRegId());
                                                                    notificationBody.put("body", input);
                                                                    notificationBody.put("title", user.getDisplayName());
                                                                    notificationBody.put("sound", "default");
                                                                    data.put("senderID", user.getUid());
                                                                    jsonBody.put("data", data);
                                                                    jsonBody.put("notification", notificationBody);
                                                                    jsonBody.put("priority", "high");


                                                                } catch (JSONException e) {
                                                                }

                                                                String url = "https://fcm.googleapis.com/fcm/send";
                                                                // Both the response and the error callbacks are
                                                                // empty, so a failed notification is neither
                                                                // reported nor retried.
                                                                JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                                                                        new Response.Listener<JSONObject>() {
                                                                            @Override
                                                                            public void onResponse(JSONObject response) {
                                                                            }
                                                                        },
                                                                        new Response.ErrorListener() {
                                                                            @Override
                                                                            public void onErrorResponse(VolleyError error) {

                                                                            }
                                                                        }
                                                                ) {

                                                                    @Override
                                                                    public Map<String, String> getHeaders() throws AuthFailureError {
                                                                        Map<String, String> params = new HashMap<String, String>();
                                                                        params.put("Authorization", "key=YOUR_FCM_SERVER_KEY");
                                                                        params.put("Content-Type", "application/json");
                                                                        return params;
                                                                    }

                                                                };
                                                                queue.add(req);
                                                            }

                                                            public void onCancelled(DatabaseError databaseError) {
                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError error) {

                                    }
                                });
                            }else {
                                // The partner has no block list at all, so sending is allowed
                                // without further checks.
                                userHasBlockedYou = false;
                                if(sendPressed) {
                                    if (!userHasBlockedYou) {
                                        // Set before the asynchronous read so the callback below
                                        // knows a removal is still wanted.
                                        unblocked = true;
                                        // Sending a message lifts our own block on the chat partner
                                        blockedUsers.addListenerForSingleValueEvent(new ValueEventListener() {
                                            public void onDataChange(DataSnapshot ds) {
                                                FirebaseUser user = mAuth.getCurrentUser();

                                                // Only when blockedUsers/A exists is it read; if it
                                                // holds B, the entry blockedUsers/A/B is deleted,
                                                // lifting A's block on B.
                                                if (ds.hasChild(user.getUid())) {
                                                    final DatabaseReference ref = blockedUsers.child(user.getUid());
                                                    ref.addListenerForSingleValueEvent(new ValueEventListener() {
                                                        public void onDataChange(DataSnapshot ds) {
                                                            if (ds.hasChild(savedData.getString("selectedChatUserD", null))) {
                                                                FirebaseUser user = mAuth.getCurrentUser();
                                                                Log.d("value pressed 2", String.valueOf(sendPressed));
                                                                if(unblocked) {
                                                                    blockedUsers.child(user.getUid()).child(savedData.getString("selectedChatUserD", null)).removeValue();
                                                                    unblocked = false;
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void onCancelled(DatabaseError error) {

                                                        }
                                                    });
                                                }
                                            }
                                            @Override
                                            public void onCancelled(DatabaseError error) {

                                            }
                                        });

                                        // This send runs right away, without waiting for the
                                        // unblock lookup above, so the message can be written
                                        // before the block entry is removed.
                                        EditText message = findViewById(R.id.message_input);
                                        input = message.getText().toString();
                                        if (!TextUtils.isEmpty(input)) {

                                            if (!userHasBlockedYou) {
                                                FirebaseUser user = mAuth.getCurrentUser();
                                                String photoUrl = user.getPhotoUrl() == null ? null : user.getPhotoUrl().toString();
                                                // Uses selectedChatID captured at the start of the
                                                // callback, while the chat entry below rereads the
                                                // preference.
                                                createNewUserMessage(user.getUid(), selectedChatID, message.getText().toString(), user.getDisplayName(), photoUrl);
                                                createNewChat(user.getUid(), savedData.getString("selectedChatUserD", null), user.getDisplayName(), savedData.getString("selectedChatUserName", null), photoUrl, savedData.getString("selectedChatUserPhotoUrl", null));

                                                message.setText("");
                                                sendPressed = false;
                                            }
                                            // Send a push notification to the chat partner's device
                                            userRegId.child(selectedChatID).addListenerForSingleValueEvent(new ValueEventListener() {
                                                public void onDataChange(DataSnapshot dataSnapshot) {
                                                    UserRegId userRegid = dataSnapshot.getValue(UserRegId.class);
                                                    if (userRegid != null) {
                                                        if (queue == null) {
                                                            queue = Volley.newRequestQueue(messageActivity);
                                                        }
                                                        JSONObject jsonBody = new JSONObject();
                                                        JSONObject notificationBody = new JSONObject();
                                                        JSONObject data = new JSONObject();

                                                        try {
                                                            FirebaseUser user = mAuth.getCurrentUser();
                                                            // The payload is filled only while a user is signed
                                                            // in; otherwise an empty object is posted.
                                                            if (user != null) {
                                                                jsonBody.put("to", userRegid.getRegId());
                                                                notificationBody.put("body", input);
                                                                notificationBody.put("title", user.getDisplayName());
                                                                notificationBody.put("sound", "default");
                                                                data.put("senderID", user.getUid());
                                                                jsonBody.put("data", data);
                                                                jsonBody.put("notification", notificationBody);
                                                                jsonBody.put("priority", "high");
                                                            }
                                                        } catch (JSONException e) {
                                                        }

                                                        String url = "https://fcm.googleapis.com/fcm/send";
                                                        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                                                                new Response.Listener<JSONObject>() {
                                                                    @Override
                                                                    public void onResponse(JSONObject response) {
                                                                    }
                                                                },
                                                                new Response.ErrorListener() {
                                                                    @Override
                                                                    public void onErrorResponse(VolleyError error) {

                                                                    }
                                                                }
                                                        ) {

                                                            @Override
                                                            public Map<String, String> getHeaders() throws AuthFailureError {
                                                                Map<String, String> params = new HashMap<String, String>();
                                                                params.put("Authorization", "key=YOUR_FCM_SERVER_KEY");
                                                                params.put("Content-Type", "application/json");
                                                                return params;
                                                            }

                                                        };
                                                        // Same request and headers as the blocked-list
                                                        // branch; the outcome is ignored.
                                                        queue.add(req);
                                                    }
                                                }

                                                public void onCancelled(DatabaseError databaseError) {
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });
                // Runs right after the listener is registered and before its callback, so it logs
                // the flag left by an earlier lookup, not this click's.
                Log.d("what is value of b", String.valueOf(userHasBlockedYou));

                break;
            case R.id.back:
                Intent mainIntent;
                // Go back to the screen this chat was opened from
                String intentData = getIntent().getStringExtra("Source");

                if (intentData.equals("message")) {
                    mainIntent = new Intent(this, MainActivity.class);
                    // CLEAR_TOP reuses an existing target instance and drops activities above it,
                    // NO_HISTORY keeps the target off the back stack once left, and finish closes
                    // this chat.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(mainIntent);
                    finish();
                } else if (intentData.equals("dialog")) {
                    mainIntent = new Intent(this, DialogListActivity.class);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(mainIntent);
                    finish();
                }
                break;
        }

    }

    /**
     * Example: A sends "hi" to B, and two identical ChatMessage objects with status unread are
     * pushed under userMessages/A_B and userMessages/B_A. push() creates a new time-ordered key
     * each call, so sending the same text twice makes two entries.
     */
    private void createNewUserMessage(String user, String otherUser, String message, String user1Name, String user1PhotoUrl) {
        ChatMessage mychatmessage = new ChatMessage(user, message, user1Name, user1PhotoUrl);
        // Both copies start unread; when B opens this screen with A selected, B's changeToRead
        // targets userMessages/A_B, so A's copy turns to read.
        mychatmessage.setStatus("unread");
        ChatMessage yourchatmessage = new ChatMessage(user, message, user1Name, user1PhotoUrl);
        yourchatmessage.setStatus("unread");
        // Each user keeps their own copy of the conversation
        DatabaseReference myRef = userMessages.child(user+"_"+otherUser);
        myRef.push().setValue(mychatmessage);
        DatabaseReference yourRef = userMessages.child(otherUser+"_"+user);
        yourRef.push().setValue(yourchatmessage);
    }

    /**
     * Each user's entry stores the other person: userChat/A/B gets B's name and photo,
     * userChat/B/A gets A's. setValue replaces the entry, so the names and photos from the latest
     * send win.
     */
    private void createNewChat(String user, String otherUser, String user1Name, String user2Name, String user1PhotoUrl, String user2PhotoUrl) {
        User user1 = new User();
        user1.setPhotoUrl(user1PhotoUrl);
        user1.setUsername(user1Name);
        User user2 = new User();
        user2.setPhotoUrl(user2PhotoUrl);
        user2.setUsername(user2Name);
        userChat.child(user).child(otherUser).setValue(user2);
        userChat.child(otherUser).child(user).setValue(user1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // markingRead must be true before changeToRead runs, since it does nothing while false.
        markingRead = true;
        changeToRead();

        activityResumed();
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    public void onStart() {
        super.onStart();
        // onStart runs before onResume; with no signed-in user updateUI opens SocialActivity2 and
        // finishes this screen.
        FirebaseUser user = mAuth.getCurrentUser();
        updateUI(user);
    }



    public void onRestart() {
        super.onRestart();
    }

    /**
     * With a user, loads users/<partner> once and shows their username and photo in the header;
     * with null it opens SocialActivity2 and finishes, which the log-out item also relies on.
     */
    private void updateUI(final FirebaseUser user) {
        if (user != null) {

            final String selectedChatID = savedData.getString("selectedChatUserD",null);

            if(!TextUtils.isEmpty(selectedChatID)) {
                // Show the chat partner's name and photo
                final DatabaseReference ref = users.child(selectedChatID);
                ref.addListenerForSingleValueEvent(new ValueEventListener() {
                    public void onDataChange(DataSnapshot ds) {
                        // A missing or unmappable user record leaves the header unchanged.
                        User user = ds.getValue(User.class);
                        if(user != null) {
                            String authorName = user.username;
                            TextView username = findViewById(R.id.HelloUserName);
                            username.setText(authorName);
                            userImage = findViewById(R.id.googleImage);

                            String personPhotoUrl = user.photoUrl;

                            // Loading through the application context ties the Glide request to
                            // the app rather than this activity; thumbnail(0.9f) first shows a
                            // copy at 90 percent of the target size.
                            Glide.with(getApplicationContext()).load(personPhotoUrl)
                                    .thumbnail(0.9f)
                                    .into(userImage);
                        }
                    }
                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });
            }
        } else {

            Intent mainIntent = new Intent(this, SocialActivity2.class);
            startActivity(mainIntent);
            finish();
        }
    }

    protected void onStop() {
        super.onStop();
        // The dialog is dismissed only if one was created.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        // Clearing markingRead here also stops the per-message writes if a read callback arrives
        // after the screen is hidden.
        markingRead = false;

    }

    protected void onPause() {
        super.onPause();
        markingRead = false;
        // onResume listens again through changeToRead
        if (readListener != null) {
            // readRef is always set in the same step as readListener, so it is non-null here.
            readRef.removeEventListener(readListener);
        }
        activityPaused();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The chat listener is removed only here, so the message list keeps updating while the
        // activity is stopped but not destroyed.
        chatdialog.removeEventListener(chatListener);
        if (queue != null) {
            // stop() halts the queue's dispatch, so notifications still queued at this point may
            // never be sent.
            queue.stop();
        }
    }

    // Marks every message in the chat partner's copy of this conversation as read while this screen is showing;
    // onPause stops the listening
    private void changeToRead() {
        if(markingRead) {
            FirebaseUser user = mAuth.getCurrentUser();
            if (user != null) {
                // Example: partner B and user A give userMessages/B_A, the partner's copy that A's
                // own sends are also pushed into.
                readRef = userMessages.child(savedData.getString("selectedChatUserD",null)+"_"+user.getUid());
                readListener = readRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot ds) {
                        messageKeys.clear();
                        // On each change every message is rewritten under its own key with status
                        // read, and messageKeys collects those keys; the list is cleared first so
                        // it only covers the latest snapshot.
                        if (ds.getChildrenCount() > 0)
                            for (DataSnapshot childDataSnapshot : ds.getChildren()) {
                                // Checked per message so that clearing markingRead stops writes
                                // even midway through a snapshot.
                                if (markingRead) {
                                    ChatMessage mymessage = childDataSnapshot.getValue(ChatMessage.class);

                                    if (mymessage != null) {
                                        mymessage.setStatus("read");
                                        messageKeys.add(childDataSnapshot.getKey());
                                        FirebaseUser user = mAuth.getCurrentUser();
                                        // Builds the same path as readRef again from the
                                        // preferences plus the message's key.
                                        DatabaseReference messageRef = userMessages.child(savedData.getString("selectedChatUserD", null) + "_" + user.getUid()).child(childDataSnapshot.getKey());
                                        messageRef.setValue(mymessage);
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
    public void onBackPressed() {
        // Stops marking messages read before the screen is left or the drawer closes.
        markingRead = false;
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer is closed first; only a press with the drawer closed leaves the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Finishes directly, unlike the back button in onClick, which routes by the Source extra.
        if (id == R.id.back) {
            finish();
        }
        if(id == R.id.share) {
            // Offers a plain-text share of the app's invitation through the system chooser.
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = "Hey, I found a handy new app for finding extra players for 5-aside footy or any sport really. Download it here https://play.google.com/store/apps/details?id=quavevio.quavevio&hl=en";
            String shareSub = "QuaveVio";
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT,shareSub);
            sharingIntent.putExtra(Intent.EXTRA_TEXT,shareBody);
            startActivity(Intent.createChooser(sharingIntent,"Share using"));
        }
        if(id == R.id.keepUppy) {

            // Passes Source "message" to the started activity.
            Intent j = new Intent(this,KeepyUppyActivity.class);
            j.putExtra("Source","message");
            startActivity(j);
        }
        if(id == R.id.logOut) {
            // Signs out of both Firebase Auth and the Facebook login, then updateUI(null) opens
            // SocialActivity2 and finishes this screen.
            mAuth.signOut();
            LoginManager.getInstance().logOut();
            updateUI(null);
        }
        // The drawer is closed after any item, and returning true marks the selection as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
