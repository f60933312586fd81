package quavevio.quavevio;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

class AdapterUserDialogList extends ArrayAdapter<String> {
    private final Activity context;
    private final List<String> username;
    private final List<String> imgid;
    private final List<String> userIds;
    private DatabaseReference mDatabase;
    private FirebaseAuth mAuth;
    private DatabaseReference userMessages;

    public AdapterUserDialogList(Activity context, List<String> username, List<String> imgid, List<String> userIds) {
        super(context, R.layout.user_list_dialog_list, username);
        this.context = context;
        this.username = username;
        this.imgid = imgid;
        this.userIds = userIds;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.user_list_dialog_list, null, true);
        final TextView txtTitle = rowView.findViewById(R.id.dialogUsername);
        final TextView currentMessage = rowView.findViewById(R.id.currentMessage);
        final TextView currentMessageTime = rowView.findViewById(R.id.currentMessageTime2);
        final TextView unreadMessageCount = rowView.findViewById(R.id.unreadMessageCount);

        final ImageView imageView = rowView.findViewById(R.id.icon2);
        txtTitle.setText(username.get(position));

        // showing user's profile photo
        String personPhotoUrl = imgid.get(position);
        Glide.with(FacebookSdk.getApplicationContext()).load(personPhotoUrl)
                .thumbnail(0.9f)
                .into(imageView);


        // get firebase auth instance
        mAuth = FirebaseAuth.getInstance();
        FirebaseUser currentUser = mAuth.getCurrentUser();

        mDatabase = FirebaseDatabase.getInstance().getReference();
        userMessages = mDatabase.child("userMessages");

        Query lastQuery = userMessages.child(currentUser.getUid() + "_" + userIds.get(position)).orderByKey().limitToLast(1);
        lastQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                for (DataSnapshot singleSnapshot : dataSnapshot.getChildren()) {

                    singleSnapshot.getRef().addListenerForSingleValueEvent(new ValueEventListener() {

                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            ChatMessage chatMessage = dataSnapshot.getValue(ChatMessage.class);
                            String formattedTime = DateFormat
                                    .format("dd/M/yyyy  kk:mm", chatMessage.getMessageTime()).toString();

                            currentMessage.setText(chatMessage.getMessageText());
                            currentMessageTime.setText(formattedTime);
                        }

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

        // The partner's copy: its statuses turn to read when this user opens the chat
        final DatabaseReference partnerCopy = userMessages.child(userIds.get(position) + "_" + currentUser.getUid());
        final ValueEventListener unreadListener = new ValueEventListener() {
            final List<String> unreadList = new ArrayList< >();

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // recount unread messages on every change
                unreadList.clear();
                unreadMessageCount.setText("");
                unreadMessageCount.setBackgroundResource(0);

                for (DataSnapshot singleSnapshot : dataSnapshot.getChildren()) {

                    singleSnapshot.getRef().addListenerForSingleValueEvent(new ValueEventListener() {

                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot_) {

                            ChatMessage chatMessage = dataSnapshot_.getValue(ChatMessage.class);

                            String status = chatMessage.getStatus();
                            String senderID = chatMessage.getSenderID();

                            FirebaseUser currentUser = mAuth.getCurrentUser();

                            // if user is not the sender
                            if(!senderID.equals(currentUser.getUid())) {
                                if (status.equals("unread")) {
                                    unreadList.add(status);

                                }
                                if (unreadList.size() > 0) {
                                    unreadMessageCount.setText(String.valueOf(unreadList.size()));
                                    unreadMessageCount.setBackgroundResource(R.drawable.orange_pin);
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
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        // The count follows the partner's copy while the row is on screen
        rowView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                partnerCopy.addValueEventListener(unreadListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                partnerCopy.removeEventListener(unreadListener);
            }
        });
        return rowView;
    }
}
