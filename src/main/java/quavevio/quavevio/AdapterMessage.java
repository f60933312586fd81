package quavevio.quavevio;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.percent.PercentLayoutHelper;
import android.support.percent.PercentRelativeLayout;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.List;

class AdapterMessage extends ArrayAdapter<ChatMessage> {
    private final Activity context;
    private final List<ChatMessage> message;
    private DatabaseReference mDatabase;
    private FirebaseAuth mAuth;
    List<String> messages = new ArrayList< >();
    List<String> senderIDs = new ArrayList < >();
    List<String> imgid = new ArrayList < >();
    List<String> username = new ArrayList <>();
    List<String> time = new ArrayList <>();
    List<String> status = new ArrayList <>();
    List<String> chatKeys = new ArrayList <>();
    private DatabaseReference userMessages;
    private SharedPreferences savedData;
    MessageActivity messageActivity = new MessageActivity();

    public AdapterMessage(Activity context, List<ChatMessage> message, List<String> chatKeys) {
        super(context, R.layout.user_message, message);
        this.context = context;
        this.message = message;
        this.chatKeys = chatKeys;
        for(ChatMessage cm : message){
            messages.add(cm.getMessageText());
            imgid.add(cm.getPhotoUrl());
            senderIDs.add(cm.getSenderID());
            username.add(cm.getMessageUser());
            String formattedTime = DateFormat
                    .format("EEE  kk:mm", cm.getMessageTime ()).toString();
            time.add(formattedTime);

        }
    }
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView= inflater.inflate(R.layout.user_message, null, true);
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // get firebase auth instance
        mAuth = FirebaseAuth.getInstance();
        // reference to the user messages node
        userMessages = mDatabase.child("userMessages");
        savedData = context.getSharedPreferences("SavePrefDataAsync", Context.MODE_PRIVATE);
        FirebaseUser currentUser = mAuth.getCurrentUser();

        // if user is not the sender use the incoming message view
        if(!currentUser.getUid().equals(senderIDs.get(position))) {
            rowView = inflater.inflate(R.layout.user_message_second_user, null, true);

            Float f = 0f;
            if (messages.get(position).length() <= 5) {
                f = 0.35f;
            } else if (messages.get(position).length() > 5 && messages.get(position).length() <= 10) {
                f = 0.45f;

            } else if (messages.get(position).length() > 10 && messages.get(position).length() <= 20) {
                f = 0.5f;

            } else if(messages.get(position).length() > 20 && messages.get(position).length() <= 30){
                f = 0.6f;

            }
            else if(messages.get(position).length() > 30 && messages.get(position).length() <= 40){
                f = 0.65f;
            }
            else if(messages.get(position).length() > 40 ){
                f = 1.00f;
            }
            final PercentRelativeLayout pr = rowView.findViewById(R.id.userNameContainer2SecondUser);
            setWidthPercent(pr, f);
            pr.setBackgroundResource( R.drawable.shape_bg_incoming_bubble);

            final TextView txtTime = rowView.findViewById(R.id.time);
            txtTime.setGravity(Gravity.RIGHT);
            txtTime.setText(time.get(position));

            // showing user's profile photo
            String personPhotoUrl = imgid.get(position);

            ImageView imageView = rowView.findViewById(R.id.photo);

            Glide.with(FacebookSdk.getApplicationContext()).load(personPhotoUrl)
                    .thumbnail(0.9f)
                    .into(imageView);
        }

        else
        {
            final PercentRelativeLayout space = rowView.findViewById(R.id.space);
            Float f = 0f;
            if (messages.get(position).length() <= 5) {
                f = 0.4f;
                setWidthPercent(space,1-f);
            } else if (messages.get(position).length() > 5 && messages.get(position).length() <= 10) {
                f = 0.45f;
                setWidthPercent(space,1-f);

            } else if (messages.get(position).length() > 10 && messages.get(position).length() <= 20) {
                f = 0.5f;
                setWidthPercent(space,1-f);

            } else if(messages.get(position).length() > 20 && messages.get(position).length() <= 30){
                f = 0.6f;
                setWidthPercent(space,1-f);

            }
            else if(messages.get(position).length() > 30 && messages.get(position).length() <= 40){
                f = 0.65f;
                setWidthPercent(space,1-f);
            }
            else if(messages.get(position).length() > 40 ){
                f = 1.00f;
                setWidthPercent(space,0.15f);
            }
            final PercentRelativeLayout pr = rowView.findViewById(R.id.userNameContainer2);
            setWidthPercent(pr, f);
            pr.setBackgroundResource( R.drawable.shape_bg_outgoing_bubble);

            final TextView txtTime = rowView.findViewById(R.id.time);
            txtTime.setGravity(Gravity.RIGHT);
            txtTime.setText(time.get(position));
            final ImageView imageView = rowView.findViewById(R.id.status);
            if(chatKeys.get(position).equals("unread")){
                imageView.setImageResource(R.drawable.unread);
            }
            else{
                imageView.setImageResource(R.drawable.read);

            }


        }
        final TextView txtTitle = rowView.findViewById(R.id.message);
        txtTitle.setSingleLine(true);
        txtTitle.setMinLines(1);
        txtTitle.setMaxLines(50);
        txtTitle.setHorizontallyScrolling(false);
        txtTitle.setImeOptions(EditorInfo.IME_ACTION_DONE);
        txtTitle.setText(messages.get(position));
        txtTitle.bringToFront();

        return rowView;

    }
    public static void setWidthPercent(View view, float percentage) {
        PercentLayoutHelper.PercentLayoutParams layoutParams = (PercentLayoutHelper.PercentLayoutParams) view.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo info = layoutParams.getPercentLayoutInfo();
        info.widthPercent = percentage;
    }

}
