package quavevio.quavevio;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Custom view running a keepy-uppy game with up to three balls. Two java.util.Timer tasks change
 * the velocities on their own background threads. Meanwhile onDraw, on the UI thread, moves,
 * bounces and draws the balls, then schedules the next frame.
 */
public class AnimatedView extends View implements View.OnClickListener {
    /**
     * If both coordinates are below zero, the ball counts as not placed yet, and the next onDraw
     * puts it near the middle of the view. Positive y velocity moves a ball down the screen.
     */
    int ball1x = -1; // X
    int ball1y = -1; // Y
    private int ball1xVelocity = 0;
    private int ball1yVelocity = 10;

    int ball2x = -1; // X
    int ball2y = -1; // Y
    private int ball2xVelocity = 0;
    private int ball2yVelocity = 10;

    int ball3x = -1; // X
    int ball3y = -1; // Y
    private int ball3xVelocity = 0;
    private int ball3yVelocity = 10;

    private KeepyUppyActivity keepyUppyActivity;

    Context mContext;
    private Handler h;
    /**
     * Used as the delay in milliseconds between redraws, so at most about 33 frames per second.
     */
    private final int FRAME_DELAY = 30;
    private SharedPreferences savedData;

    // highscore
    int highScore = 0;

    private MediaPlayer soundFX;

    /**
     * Changed only in onDraw: +1 when ball1 enters the top goal, -1 when ball2 and -2 when ball3
     * enters the bottom goal.
     */
    private int score = 0;
    private DatabaseReference mDatabase;

    private DatabaseReference gameScore;
    private FirebaseAuth mAuth;
    private ValueEventListener scoresListener;
    private Timer t;
    private Timer t2;


    public AnimatedView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        h = new Handler();

        savedData = context.getSharedPreferences("SavePrefDataAsync", Context.MODE_PRIVATE);
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // reference for score.
        gameScore = mDatabase.child("gameScore");
        // for authentication and details
        mAuth = FirebaseAuth.getInstance();

        // Resets the stored current score to 0 each time the view is built.
        SharedPreferences.Editor editor = savedData.edit();
        editor.putInt("score", score);
        editor.apply();
        editor.commit();


        // this gets the user high score on first load of the screen and keeps the local copy in sync
        // until the view leaves the window.
        scoresListener = gameScore.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Requires a signed-in user; getCurrentUser() must not return null here.
                final FirebaseUser user = mAuth.getCurrentUser();
                // test if db has the user children
                if (dataSnapshot.hasChild(user.getUid())) {
                    // if so we want to bring the data to compare to the local one
                    gameScore.child(user.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // we fetch the data and save to local (shared prefs).
                            GameScore gamescore = dataSnapshot.getValue(GameScore.class);
                            // Each time the scores change, the stored best is copied into
                            // highScore and the "highScore" preference, so the displayed best
                            // follows the database.
                            highScore = gamescore.getScore();

                            SharedPreferences.Editor editor = savedData.edit();
                            editor.putInt("highScore", gamescore.getScore());
                            editor.apply();
                            editor.commit();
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


        // timer for top to bottom of ball; this timer and t2 stop when the view leaves the window
        t = new Timer();
        // Every 400 ms, each vertical velocity moves one step toward zero; zero itself becomes 1.
        // Past the ball's limit (60, 80 or 85) it is also cut by 10. Example for ball1: 66 decays
        // to 65, is over 60, and ends at 55.
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                // if ball is going up
                if (ball1yVelocity > 0) {
                    // subtract 1 from velocity
                    ball1yVelocity--;
                    // else if ball is going down
                } else {
                    // add 1 to velocity
                    ball1yVelocity++;
                }
                // if balls speedup is greater than 60
                if (ball1yVelocity > 60) {
                    //bring ball velocity back down by 10
                    ball1yVelocity = ball1yVelocity - 10;
                    // else if ball speedup is less than -60
                } else if (ball1yVelocity < -60) {
                    //bring ball velocity back
                    ball1yVelocity = ball1yVelocity + 10;
                }

                //ball2 velocity reverse
                // if ball is going up
                if (ball2yVelocity > 0) {
                    // subtract 1 from velocity
                    ball2yVelocity--;
                } else {
                    // add 1 to velocity
                    ball2yVelocity++;
                }
                // if balls speedup is greater than 80
                if (ball2yVelocity > 80) {
                    //bring ball velocity back down by 10
                    ball2yVelocity = ball2yVelocity - 10;
                    // else if ball speedup is less than -80
                } else if (ball2yVelocity < -80) {
                    //bring ball velocity back
                    ball2yVelocity = ball2yVelocity + 10;
                }

                //ball3 velocity reverse
                // if ball is going up
                if (ball3yVelocity > 0) {
                    // subtract 1 from velocity
                    ball3yVelocity--;
                } else {
                    // add 1 to velocity
                    ball3yVelocity++;
                }
                // if balls speedup is greater than 85
                if (ball3yVelocity > 85) {
                    //bring ball velocity back down by 10
                    ball3yVelocity = ball3yVelocity - 10;
                    // else if ball speedup is less than -85
                } else if (ball3yVelocity < -85) {
                    //bring ball velocity back
                    ball3yVelocity = ball3yVelocity + 10;
                }

                // only update if score is greater than the saved high score
                if (score > savedData.getInt("highScore", 0)) {
                    // When the current score beats the stored best, the best is saved locally and
                    // written to Firebase. A listener then reads the stored value back into
                    // preferences.
                    SharedPreferences.Editor editor = savedData.edit();
                    editor.putInt("highScore", score);
                    editor.apply();
                    editor.commit();

                    // update firebase only when the user beats their personal best.
                    updateScore(score);

                    // then we fetch again
                    FirebaseUser user = mAuth.getCurrentUser();
                    gameScore.child(user.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            GameScore gamescore = dataSnapshot.getValue(GameScore.class);
                            SharedPreferences.Editor editor = savedData.edit();
                            editor.putInt("highScore", gamescore.getScore());
                            editor.apply();
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }
            }

        }, 0, 400);


        // timer for each balls side movement
        t2 = new Timer();
        // Every 700 ms, any horizontal speed beyond ±10 (ball1) or ±15 (ball2, ball3) is cut by 5
        // toward zero.
        t2.schedule(new TimerTask() {
            @Override
            public void run() {
                // if ball is going right
                if (ball1xVelocity > 10) {
                    // update velocity & turn ball back
                    ball1xVelocity = ball1xVelocity - 5;
                    //else ball is going left
                } else if (ball1xVelocity < -10) {
                    // update velocity & turn ball back
                    ball1xVelocity = ball1xVelocity + 5;
                }

                //ball2 velocity reverse
                // if ball is going right
                if (ball2xVelocity > 15) {
                    // update velocity & turn ball back
                    ball2xVelocity = ball2xVelocity - 5;
                    //else ball is going left
                } else if (ball2xVelocity < -15) {
                    // update velocity & turn ball back
                    ball2xVelocity = ball2xVelocity + 5;
                }

                //ball3 velocity reverse
                // if ball is going right
                if (ball3xVelocity > 15) {
                    // update velocity & turn ball back
                    ball3xVelocity = ball3xVelocity - 5;
                    //else ball is going left
                } else if (ball3xVelocity < -15) {
                    // update velocity & turn ball back
                    ball3xVelocity = ball3xVelocity + 5;
                }

                // ball2 and ball3 speed normalising, this patten will not follow for ball1
                ball2xVelocity++;
                // Ball2 and ball3 also gain 1 toward the right each tick, so they drift right
                // unless pushed back. Example: -3 becomes -2 after one tick.
                ball3xVelocity++;

            }

        }, 0, 700);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        t.cancel();
        t2.cancel();
        gameScore.removeEventListener(scoresListener);
    }

    /**
     * Replaces the context used for drawables and for the help dialog.
     */
    public void setContext(Context con) {
        this.mContext = con;
    }

    /**
     * Shows the how-to-play dialog. mContext has to be an Activity context for the dialog window
     * to open. Back and outside taps do not dismiss it; only Ok closes it.
     */
    private void buildAlertMessageHowToPlay() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogCustom);
        builder.setMessage("To score a point, tap the soccer ball into the top goal\n" +
                "\n" +
                "If any of the remainng balls fall into the bottom goal, you are subtracted a point.\n" +
                "\n" +
                "Points will never fall below -10.\n" +
                "\n" +
                "Check the High Scores and enjoy.")
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // cancel the dialog
                        dialog.cancel();

                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();

    }


    /**
     * Writes a whole GameScore under gameScore/<uid>. setValue replaces whatever was at that node,
     * including any earlier score. The photo URL comes from the "photourl" preference and may be
     * null.
     */
    private void updateScore(int score) {
        // fetch the user ID from firebase auth
        // set update data
        GameScore gameScore = new GameScore();
        gameScore.setUserID(mAuth.getCurrentUser().getUid());
        gameScore.setPhotoUrl(savedData.getString("photourl", null));
        gameScore.setScore(score);

        // update score by searching for key
        mDatabase.child("gameScore").child(mAuth.getCurrentUser().getUid()).setValue(gameScore);

    }

    public void ballAction(Ball b) {

    }

    /**
     * Runs once per frame. It moves and bounces each ball, resolves collisions, then paints the
     * background, text, goals and balls. Drawables are looked up again on every call.
     */
    protected void onDraw(Canvas canvas) {
        // define drawables
        BitmapDrawable ball = (BitmapDrawable) mContext.getResources()
                .getDrawable(R.drawable.football);

        BitmapDrawable ball2 = (BitmapDrawable) mContext.getResources()
                .getDrawable(R.drawable.tennis_ball);

        BitmapDrawable ball3 = (BitmapDrawable) mContext.getResources()
                .getDrawable(R.drawable.rugby_ball);

        BitmapDrawable post = (BitmapDrawable) mContext.getResources()
                .getDrawable(R.drawable.post);

        BitmapDrawable myPost = (BitmapDrawable) mContext.getResources()
                .getDrawable(R.drawable.my_post);

        BitmapDrawable info = (BitmapDrawable) mContext.getResources()
                .getDrawable(R.drawable.info);

        // Left edge that centres the top goal horizontally. Example: width 1080 and a goal 400
        // wide give 540 - 200 = 340.
        int postPosition = getWidth() / 2 - post.getBitmap().getWidth() / 2;

        // Same centring for the bottom goal.
        int myPostPosition = getWidth() / 2 - myPost.getBitmap().getWidth() / 2;
        // ball1 boundaries
        if (ball1x < 0 && ball1y < 0) {
            // this is the starting point of ball one x
            ball1x = this.getWidth() / 2 - 100;
            // starting point of ball one y
            ball1y = this.getHeight() / 2 - 100;
        } else {
            // for each movement forward (down)
            ball1x += ball1xVelocity;
            ball1y += ball1yVelocity;

            // ball fits boundaries
            if ((ball1x > (this.getWidth() - ball.getBitmap().getWidth())) ||
                    (ball1x < 5)) {
                // move away from each boundarie
                if (ball1x < 5) {
                    // Pushing the ball 10 px back inside before reversing keeps it from staying
                    // past the wall and flipping direction again on the next frame.
                    ball1x += 10;
                    ball1xVelocity *= -1;
                } else {
                    ball1x -= 10;
                    ball1xVelocity *= -1;
                }
            }
            // bottom
            if (ball1y >= (this.getHeight() - ball.getBitmap().getHeight() - 150)) {
                // The floor sits 150 px above the bottom edge. Each floor bounce adds 2 before
                // reversing, so the ball leaves faster than it landed: 12 becomes 14, then -14.
                ball1y -= 10;
                ball1yVelocity += 2;
                ball1yVelocity *= -1;

                if (ball1x > (myPostPosition +10) && ball1x < ((myPost.getBitmap().getWidth() + myPostPosition)-10)) {
                }
            } else if (ball1y <= (this.getHeight() - ball.getBitmap().getHeight() - 150) ||
                    ball1y <= (this.getHeight() - 150)) {
                //goal
                // top
                if (ball1y < 0) {
                    // Only ball1 scores, and only when its left edge is within the top goal's
                    // width as it crosses y = 0.
                    if (ball1x > postPosition && ball1x < (postPosition + post.getBitmap().getWidth())) {

                        // increment user score
                        score++;
                    }
                    ball1y += 10;
                    ball1yVelocity *= -1;
                }
            }
        }

        // steps to take for ball1 collision
        if( (ball2x >= ball1x +10) && ( ball2x <= ball1x + ball.getBitmap().getWidth() -10) && (ball2y >= ball1y +10) && (ball2y <= ball1y + ball.getBitmap().getHeight() -10)){
            // if ball two y is less than ball 1 y
            if(ball2y < ball1y){
                // A hit means ball2's top-left corner lies inside ball1's bitmap, shrunk by 10 px
                // on each side. Only one corner is tested, so each pair is also checked with the
                // roles swapped below.
                ball1y -=10;
            }else{
                ball1y += 10;
            }
            // then we fix the x coords
            if(ball2x < ball1x){
                ball2x -=10;
                ball1x +=10;
            }else{
                ball2x +=10;
                ball1x -=10;
            }

            //speed
            ball1xVelocity *= -1;
            ball2xVelocity *= -1;
            // Only ball1's vertical velocity flips in this case.
            ball1yVelocity *= -1;

        }

        // IF BALL2 COLLISION
        if( (ball1x >= ball2x +10) && ( ball1x <= ball2x + ball2.getBitmap().getWidth() -10) && (ball1y >= ball2y +10) && (ball1y <= ball2y + ball2.getBitmap().getHeight() -10)){
            // if ball one y is less than ball two y
            if(ball1y < ball2y){
                // Same corner test with the roles swapped; here ball2's vertical velocity flips
                // instead.
                ball2y -=10;
            }else{
                ball2y += 10;
            }
            // then we fix the x coords
            if(ball1x < ball2x){
                ball1x -=10;
                ball2x +=10;
            }else{
                ball1x +=10;
                ball2x -=10;
            }

            //speed
            ball1xVelocity *= -1;
            ball2xVelocity *= -1;
            Log.e("hit", "ball 1: "+ball1x +" Y: " +ball1y);
            ball2yVelocity *= -1;

        }

        // ball3 against ball2
        if( (ball3x >= ball2x +10) && ( ball3x <= ball2x + ball2.getBitmap().getWidth() -10) && (ball3y >= ball2y +10) && (ball3y <= ball2y + ball2.getBitmap().getHeight() -10)){
            // if ball three y is less than ball two y
            if(ball3y < ball2y){
                ball2y -=10;
            }else{
                ball2y += 10;
            }
            // then we fix the x coords
            if(ball3x < ball2x){
                ball3x -=10;
                ball2x +=10;
            }else{
                ball3x +=10;
                ball2x -=10;
            }

            //speed
            ball3xVelocity *= -1;
            ball2xVelocity *= -1;
            Log.e("hit", "ball 3: "+ball3x +" Y: " +ball3y);
            ball2yVelocity *= -1;

        }

        // ball2 against ball3
        if( (ball2x >= ball3x +10) && ( ball2x <= ball3x + ball3.getBitmap().getWidth() -10) && (ball2y >= ball3y +10) && (ball2y <= ball3y + ball3.getBitmap().getHeight() -10)){
            // if ball two y is less than ball three y
            if(ball2y < ball3y){
                ball3y -=10;
            }else{
                ball3y += 10;
            }
            // then we fix the x coords
            if(ball2x < ball3x){
                ball2x -=10;
                ball3x +=10;
            }else{
                ball2x +=10;
                ball3x -=10;
            }

            //speed
            ball2xVelocity *= -1;
            ball3xVelocity *= -1;
            ball3yVelocity *= -1;

        }

        // ball3 against ball1
        if( (ball3x >= ball1x +10) && ( ball3x <= ball1x + ball.getBitmap().getWidth() -10) && (ball3y >= ball1y +10) && (ball3y <= ball1y + ball.getBitmap().getHeight() -10)){
            // if ball three y is less than ball one y
            if(ball3y < ball1y){
                ball1y -=10;
            }else{
                ball1y += 10;
            }
            // then we fix the x coords
            if(ball3x < ball1x){
                ball3x -=10;
                ball1x +=10;
            }else{
                ball3x +=10;
                ball1x -=10;
            }

            //speed
            ball3xVelocity *= -1;
            ball1xVelocity *= -1;
            Log.e("hit", "ball 3: "+ball3x +" Y: " +ball3y);
            ball1yVelocity *= -1;

        }

        // ball1 against ball3
        if( (ball1x >= ball3x +10) && ( ball1x <= ball3x + ball3.getBitmap().getWidth() -10) && (ball1y >= ball3y +10) && (ball1y <= ball3y + ball3.getBitmap().getHeight() -10)){
            // if ball one y is less than ball three y
            if(ball1y < ball3y){
                ball3y -=10;
            }else{
                ball3y +=10;
            }
            // then we fix the x coords
            if(ball1x < ball3x){
                ball1x -=10;
                ball3x +=10;
            }else{
                ball1x +=10;
                ball3x -=10;
            }

            //speed
            ball1xVelocity *= -1;
            ball3xVelocity *= -1;
            ball3yVelocity *= -1;

        }

        // power of ball 1
        ball1yVelocity++;

        // canvas paint
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        // Fills the whole view white, wiping the previous frame before anything else is drawn.
        canvas.drawPaint(paint);

        // score
        paint.setColor(Color.RED);
        paint.setTextSize(35);
        Paint paint2 = new Paint();
        paint2.setColor(Color.BLUE);
        paint2.setTextSize(45);
        canvas.drawText("Score " + String.valueOf(score), 40, 50, paint);

        // highScore
        canvas.drawText("Personal Best " + String.valueOf(savedData.getInt("highScore", 0)), 40, (this.getHeight() - 50), paint);

        // how to play
        canvas.drawBitmap(info.getBitmap(), (this.getWidth() - 100), (this.getHeight() - 100), paint2);

        //post boundarie
        canvas.drawBitmap(myPost.getBitmap(), myPostPosition, (this.getHeight() - myPost.getBitmap().getHeight() - 150), null);
        // post boundarie
        canvas.drawBitmap(post.getBitmap(), postPosition, 0, null);
        // ball2 boundaries
        if (ball2x < 0 && ball2y < 0) {
            // Ball2 starts 300 px up and left of the centre, apart from ball1's 100 px offset.
            ball2x = this.getWidth() / 2 - 300;
            ball2y = this.getHeight() / 2 - 300;
        } else {

            ball2x += ball2xVelocity;
            ball2y += ball2yVelocity;

            // ball fits boundaries
            if ((ball2x > (this.getWidth() - ball2.getBitmap().getWidth())) ||
                    (ball2x < 5)) {
                // move away from each boundarie
                if (ball2x < 5) {
                    ball2x += 10;
                    ball2xVelocity *= -1;
                } else {
                    ball2x -= 10;
                    ball2xVelocity *= -1;
                }
            }
            // if ball landed at the bottom of the screen (the users goal)
            if (ball2y >= (this.getHeight() - ball2.getBitmap().getHeight() -150)) {
                ball2y -= 10;
                ball2yVelocity += 2;
                ball2yVelocity *= -1;

                // Ball2 landing inside the bottom goal costs a point. The guard keeps this from
                // taking the score below -10.
                if(ball2x > myPostPosition && ball2x < ((myPost.getBitmap().getWidth() + myPostPosition)-50) ){
                    if( score >= -9) {
                        score--;
                    }
                }

            } else if (ball2y <= (this.getHeight() - ball.getBitmap().getHeight() -50)||
                    ball2y <= (this.getHeight() - 150)) {
                // top
                if(ball2y < 0){
                    if( ball2x >= postPosition && ball2x <= (postPosition + post.getBitmap().getWidth())){
                    }
                    ball2y += 10;
                    ball2yVelocity *= -1;
                }
            }
        }


        ball2yVelocity++;
        // ball3 boundaries only if user reaches specific score.
        if (score >= 20){
            // Ball3 only plays once the score reaches 20; until then it stays parked off screen.
            if (ball3x < 0 && ball3y < 0) {
                // Ball3 starts at the centre of the view.
                ball3x = this.getWidth() / 2;
                ball3y = this.getHeight() / 2;
            } else {

                ball3x += ball3xVelocity;
                ball3y += ball3yVelocity;

                // ball fits boundaries
                if ((ball3x > (this.getWidth() - ball3.getBitmap().getWidth())) ||
                        (ball3x < 5)) {
                    // move away from each boundarie
                    if (ball3x < 5) {
                        ball3x += 10;
                        ball3xVelocity *= -1;
                    } else {
                        ball3x -= 10;
                        ball3xVelocity *= -1;
                    }
                }
                // if ball landed at the bottom of the screen (the users goal)
                if (ball3y >= (this.getHeight() - ball3.getBitmap().getHeight() -150)) {

                    ball3y -= 10;
                    ball3yVelocity += 2;
                    ball3yVelocity *= -1;

                    if(ball3x > myPostPosition && ball3x < ((myPost.getBitmap().getWidth() + myPostPosition)-50)){
                        if(score >= -9) {
                            // Ball3 landing inside the bottom goal costs two points.
                            score--;
                            score --;
                        }
                    }

                } else if (ball3y <= (this.getHeight() - ball3.getBitmap().getHeight() -150)||ball3y <= (this.getHeight() - 150)) {
                    // top
                    if(ball3y < 0){
                        if(ball3x >= postPosition && ball3x <= (postPosition + post.getBitmap().getWidth())){
                        }
                        ball3y += 10;
                        ball3yVelocity *= -1;
                    }
                }
            }

            ball3yVelocity++;
            canvas.drawBitmap(ball3.getBitmap(), ball3x, ball3y, null);
        }else{
            // Parked at (-10, -10) with no speed. When the score reaches 20 again, the not-placed
            // check puts it back at the centre.
            ball3yVelocity = 0;
            ball3xVelocity = 0;
            ball3x = -10; // X
            ball3y = -10; // Y
        }


        // draw the images

        canvas.drawBitmap(ball2.getBitmap(), ball2x, ball2y, null);
        // Ball1 is drawn last, so it appears over the other balls.
        canvas.drawBitmap(ball.getBitmap(), ball1x, ball1y, null);

        // Posting r after every draw keeps the frame loop running: r invalidates the view, which
        // calls onDraw again.
        h.postDelayed(r, FRAME_DELAY);

    }

    private Runnable r = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch areas are fixed 180 px squares from each ball's top-left corner, whatever the
        // bitmap size. Returning true for ACTION_DOWN makes the view receive the ACTION_MOVE
        // events that follow.
        boolean eventconsumed = false;

        float eventXcor = event.getX();
        float eventYcor = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // ball1 touched?
                if (eventXcor > ball1x && eventXcor < (ball1x + 180))
                {
                    if (eventYcor > ball1y && eventYcor < (ball1y + 180))
                    {
                        // stop the ball
                        ball1xVelocity = 0;
                        // A tap freezes the ball. The vertical timer and the per-frame gravity
                        // step then start it falling again.
                        ball1yVelocity = 0;
                    }
                }

                // check to see if the info icon is pressed
                if (eventXcor > (this.getWidth() - 100) && eventXcor < this.getWidth()) {
                    // Matches the info icon drawn in the bottom-right corner. The icon is 100 px
                    // wide, but only the bottom 80 px respond.
                    if (eventYcor > (this.getHeight() - 80) && eventYcor < this.getHeight()) {
                        // Call a dialog to help the user with instructions
                        buildAlertMessageHowToPlay();
                    }
                }

                // ball2 touched?
                if (eventXcor > ball2x && eventXcor < (ball2x + 180))
                {
                    if (eventYcor > ball2y && eventYcor < (ball2y + 180))
                    {
                        ball2xVelocity = 0;
                        ball2yVelocity = 0;
                    }
                }
                // ball3 touched?
                if (eventXcor > ball3x && eventXcor < (ball3x + 180))
                {
                    if (eventYcor > ball3y && eventYcor < (ball3y + 180))
                    {
                        ball3xVelocity = 0;
                        ball3yVelocity = 0;
                    }

                }
                eventconsumed = true;
                break;
                // when user swipes
            case MotionEvent.ACTION_MOVE:


                // ball1 touched?
                if (eventXcor > ball1x && eventXcor < (ball1x + 180))
                {
                    if (eventYcor > ball1y && eventYcor < (ball1y + 180))
                    {
                        //increase speed and turn ball towards screen
                        // left
                        int xVelocityChange = 0;
                        // Touching left of the ball's middle pushes it right (+3); touching right
                        // of the middle pushes it left (-3).
                        if(eventXcor < (ball1x +90)){
                            xVelocityChange = 3;
                        }
                        // centre
                        if (eventXcor == (ball1x +90)){
                            xVelocityChange = 0;
                        }
                        // right
                        if(eventXcor > (ball1x + 90)){
                            xVelocityChange = -3;
                        }

                        ball1xVelocity += xVelocityChange;

                        // Every ACTION_MOVE over the ball adds another kick, so a long swipe piles
                        // up upward speed. Example: five events add -80 to ball1's vertical speed.
                        // The 400 ms timer then trims anything past -60 by only 10 per tick.
                        ball1yVelocity -= 16;
                    }
                }


                // ball2 touched?
                if (eventXcor > ball2x && eventXcor < (ball2x + 180))
                {
                    if (eventYcor > ball2y && eventYcor < (ball2y + 180))
                    {
                        //increase speed and turn ball towards screen
                        // left
                        int xVelocityChange = 0;
                        if(eventXcor < (ball2x +90)){
                            xVelocityChange = 3;
                        }
                        // centre
                        if (eventXcor == (ball2x +90)){
                            xVelocityChange = 0;
                        }
                        // right
                        if(eventXcor > (ball2x + 90)){
                            xVelocityChange = -3;
                        }

                        ball2xVelocity += xVelocityChange;

                        // Ball2 and ball3 get a weaker upward kick than ball1: -10 instead of -16.
                        ball2yVelocity -= 10;
                    }

                }

                // ball3 touched?
                if (eventXcor > ball3x && eventXcor < (ball3x + 180))
                {
                    if (eventYcor > ball3y && eventYcor < (ball3y + 180))
                    {
                        //increase speed and turn ball towards screen
                        // left
                        int xVelocityChange = 0;
                        if(eventXcor < (ball3x +90)){
                            xVelocityChange = 3;
                        }
                        // centre
                        if (eventXcor == (ball3x +90)){
                            xVelocityChange = 0;
                        }
                        // right
                        if(eventXcor > (ball3x + 90)){
                            xVelocityChange = -3;
                        }

                        ball3xVelocity += xVelocityChange;
                        ball3yVelocity -= 10;

                    }
                }
                eventconsumed = true;
                break;
            default:
                break;
        }
        return eventconsumed;
    }

    @Override
    public void onClick(View view) {

    }


}
