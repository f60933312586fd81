/*
 * Shows the keepy-uppy screen and keeps its high-score list live. A listener on gameScore
 * rebuilds, sorts and re-adapts the whole list on every change, and onDestroy removes that same
 * listener. The back button returns to whichever screen the "Source" extra names.
 */
package quavevio.quavevio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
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
    private DatabaseReference gameScore;
    /**
     * Kept so onDestroy can detach exactly the listener that onCreate attached.
     */
    private ValueEventListener scoresListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keepy_uppy);

        gameScore = FirebaseDatabase.getInstance().getReference().child("gameScore");
        scoresListener = gameScore.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<GameScore> scores = new ArrayList<>();
                // Each child of gameScore is one user's entry, mapped onto GameScore.
                for (DataSnapshot scoreSnapshot : dataSnapshot.getChildren()) {
                    scores.add(scoreSnapshot.getValue(GameScore.class));
                }
                Collections.sort(scores, new Comparator<GameScore>() {
                    @Override
                    public int compare(GameScore s1, GameScore s2) {
                        // Higher scores sort first: comparing 7 with 12 returns 5, so the 12 goes
                        // ahead.
                        return s2.getScore() - s1.getScore();
                    }
                });
                ListView list = findViewById(R.id.highScores);
                // A fresh adapter is set on each change, so the list always shows the full current
                // snapshot.
                list.setAdapter(new AdapterGameScore(KeepyUppyActivity.this, scores));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the listener would keep firing into a finished activity.
        gameScore.removeEventListener(scoresListener);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Go back to the screen the game was opened from
                String intentData = getIntent().getStringExtra("Source");
                // The constant is on the left, so a missing extra is handled without a null check;
                // any other value opens nothing and only finishes.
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
