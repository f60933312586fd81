package quavevio.quavevio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The keepy-uppy game (AnimatedView) with the high-score list from gameScore, best first.
 */
public class KeepyUppyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keepy_uppy);

        FirebaseDatabase.getInstance().getReference().child("gameScore").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<GameScore> scores = new ArrayList<>();
                for (DataSnapshot scoreSnapshot : dataSnapshot.getChildren()) {
                    scores.add(scoreSnapshot.getValue(GameScore.class));
                }
                Collections.sort(scores, new Comparator<GameScore>() {
                    @Override
                    public int compare(GameScore s1, GameScore s2) {
                        return s2.getScore() - s1.getScore();
                    }
                });
                ListView list = (ListView) findViewById(R.id.highScores);
                list.setAdapter(new AdapterGameScore(KeepyUppyActivity.this, scores));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Go back to the screen the game was opened from
                String intentData = getIntent().getStringExtra("Source");
                if ("message".equals(intentData)) {
                    startActivity(new Intent(this, MainActivity.class));
                } else if ("dialog".equals(intentData)) {
                    startActivity(new Intent(this, DialogListActivity.class));
                }
                finish();
                break;
        }
    }
}
