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

import java.util.ArrayList;
import java.util.List;

class AdapterUser extends ArrayAdapter<UserInMainList> {
    private final Activity context;
    private final List<UserInMainList> userList;

    private final List<String> itemname = new ArrayList< >();
    private final List<String> imgid = new ArrayList< >();
    private final List<String> userIds = new ArrayList< >();
    private final List<String> distances = new ArrayList< >();
    private final List<String> ages = new ArrayList< >();
    private final List<String> genders = new ArrayList< >();
    private final List<String> searchTypeList = new ArrayList< >();
    int i = 0;

    public AdapterUser(Activity context, List<UserInMainList> userList) {
        super(context, R.layout.user_list, userList);
        this.context = context;
        this.userList = userList;
        for(UserInMainList user : userList){
            itemname.add(user.getUsername());
            imgid.add(user.getPhotoUrl());
            userIds.add(user.getUserID());
            distances.add(user.getDistance());
            ages.add(user.getAge());
            genders.add(user.getGender());
            searchTypeList.add(user.getSearchType());

        }
    }
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView= inflater.inflate(R.layout.user_list, null, true);
        i++;
        final TextView txtTitle =  rowView.findViewById(R.id.item);
        final TextView distance =  rowView.findViewById(R.id.distance);
        final TextView age =  rowView.findViewById(R.id.age);
        final TextView gender =  rowView.findViewById(R.id.gender);
        final TextView searchType =  rowView.findViewById(R.id.searchType);

        final ImageView imageView = rowView.findViewById(R.id.icon);

        searchType.setText(searchTypeList.get(position));
        // Check status of user search
        if(searchTypeList.get(position).equals("Looking for players")){
            searchType.setBackgroundResource(R.color.quavevio_dark_green);
        }
        else if(searchTypeList.get(position).equals("Looking to join a game")){
            searchType.setBackgroundResource(R.color.quavevio_green);
        }
        else if(searchTypeList.get(position).equals(context.getString(R.string.Not_looking))){
            searchType.setBackgroundResource(R.color.ntt_dark_blue);
        }
        txtTitle.setText(itemname.get(position));
        distance.setText(distances.get(position) + " km away");
        age.setText("Age : " + ages.get(position));
        gender.setText(genders.get(position));


        // showing user's profile photo
        String personPhotoUrl = imgid.get(position);
        Glide.with(FacebookSdk.getApplicationContext()).load(personPhotoUrl)
                .thumbnail(0.9f)
                .into(imageView);

        return rowView;

    }
}
