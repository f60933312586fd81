package quavevio.quavevio;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

class AdapterGameScore extends ArrayAdapter<GameScore> {
    private final Activity context;
    private final List<GameScore> userList;
    private DatabaseReference mDatabase;
    private FirebaseAuth mAuth;
    private final List<String> itemname = new ArrayList< >();
    private final List<String> imgid = new ArrayList< >();
    private final List<String> userIds = new ArrayList< >();
    private final List<Integer> scores = new ArrayList< >();
    private final List<String> searchTypeList = new ArrayList< >();
    private DatabaseReference users;
    int i = 0;

    public AdapterGameScore(Activity context, List<GameScore> userList) {
        super(context, R.layout.game_score, userList);
        this.context = context;
        this.userList = userList;
        for(GameScore user : userList){
            imgid.add(user.getPhotoUrl());
            userIds.add(user.getUserID());
            scores.add(user.getScore());

        }
    }
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView= inflater.inflate(R.layout.game_score, null, true);
        // get firebase database reference
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // get firebase auth instance
        mAuth = FirebaseAuth.getInstance();
        // reference to the users node
        users = mDatabase.child("users");
        i++;
        final TextView txtTitle =  rowView.findViewById(R.id.item);
        final TextView score =  rowView.findViewById(R.id.score);
        final TextView rank =  rowView.findViewById(R.id.rank);
        final ImageView imageView = rowView.findViewById(R.id.icon);

        users.child(userIds.get(position)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                User user= dataSnapshot.getValue(User.class);
                if (user != null) {
                    String authorName = user.username;
                    txtTitle.setText(authorName);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        rank.setText((position + 1) + " :");
        score.setText(String.valueOf(scores.get(position)));


        // showing user's profile photo
        String personPhotoUrl = imgid.get(position);
        Glide.with(FacebookSdk.getApplicationContext()).load(personPhotoUrl)
                .thumbnail(0.9f)
                .into(imageView);
        return rowView;

    }
}
