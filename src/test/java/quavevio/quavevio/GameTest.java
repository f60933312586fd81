/*
 * Drives the keepy-uppy game view by drawing it onto an in-memory canvas and feeding it synthetic
 * touches, then checks the score text, the saved score, the high-score list and the help and back
 * path. Each draw call both advances the game and, through the overridden canvas, records the
 * score line it would show. Before every test, openGame seeds four users, signs in A, starts the
 * game with Source "message" and draws one frame, so every test starts with one frame already
 * drawn.
 */
package quavevio.quavevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Keepy-uppy and high scores, on a 1080 x 1920 px screen.
 */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GameTest extends AppTest {
    KeepyUppyActivity game;
    AnimatedView view;
    /**
     * Holds the last drawn text that starts with "Score", and stays null until such text is drawn.
     */
    String shown;
    /** A frame buffer that remembers the score the game writes on it. */
    final Canvas screen = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)) {
        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // Only score text is kept, so other text drawn in the same frame never overwrites it.
            if (text.startsWith("Score")) {
                shown = text;
            }
        }
    };

    @Before
    public void openGame() {
        for (String uid : new String[]{"A", "B", "C", "D"}) {
            // Only A signs in; B and C exist so that their names show in the high-score rows.
            db.child("users").child(uid).setValue(new User("Name " + uid, uid + "@example.com", "http://localhost/photos/" + uid, "30", "Male", "01/01/1996"));
        }
        signIn("A");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KeepyUppyActivity.class).putExtra("Source", "message");
        game = start(KeepyUppyActivity.class, intent);
        view = game.findViewById(R.id.animatedView);
        view.draw(screen);
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now and meta state is 0, so each call is a fresh
        // one-point event handled by the view's own touch code.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    static void score(String uid, int score) {
        GameScore gameScore = new GameScore();
        gameScore.setUserID(uid);
        gameScore.setScore(score);
        // The uid needs no users record, as the "Z" score below shows.
        db.child("gameScore").child(uid).setValue(gameScore);
    }

    @Test
    public void swipeScoresAndTheBestIsListed() throws Exception {
        // Counted before the swipe so that the check after saving proves the game left no extra
        // listener behind.
        int listening = listeners();
        score("B", 5);
        score("C", 12);
        // Z has no users entry, so its high-score row shows a blank name: "2 : 8".
        score("Z", 8);
        idle();
        int falling = view.ball1y;
        view.draw(screen);
        // y grows downward, so one more frame moving ball1 down shows it falls on its own.
        assertTrue(view.ball1y > falling);

        // The touch lands 90 px right of and below the ball's stored coordinates, and six moves at
        // the same offset follow it.
        touch(MotionEvent.ACTION_DOWN, view.ball1x + 90, view.ball1y + 90);
        for (int i = 0; i < 6; i++) {
            touch(MotionEvent.ACTION_MOVE, view.ball1x + 90, view.ball1y + 90);
        }
        for (int i = 0; i < 10; i++) {
            view.draw(screen);
        }
        // Ten frames after the swipe, the score reads 1.
        assertEquals("Score 1", shown);
        // Real time passes before idling, and the saved score is checked only after that.
        Thread.sleep(600);
        idle();
        assertEquals(1, read(db.child("gameScore").child("A"), GameScore.class).getScore());
        assertEquals(listening, listeners());

        ListView list = game.findViewById(R.id.highScores);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            rows.append(((TextView) row.findViewById(R.id.rank)).getText()).append(((TextView) row.findViewById(R.id.item)).getText())
                    .append(" ").append(((TextView) row.findViewById(R.id.score)).getText()).append("; ");
        }
        // Rows are in descending score order: C 12, then Z 8 with no name, then B 5. A's score of
        // 1 is not in the first three rows.
        assertEquals("1 :Name C 12; 2 : 8; 3 :Name B 5; ", rows.toString());
    }

    @Test
    public void aClosedGameNeitherListensNorSaves() throws Exception {
        controller(game).pause().stop().destroy();
        idle();
        assertEquals(0, listeners());
        // Even with highScore set to -1 and 600 ms passing after destroy, the assert below expects
        // no gameScore for A.
        prefs().edit().putInt("highScore", -1).commit();
        Thread.sleep(600);
        idle();
        assertNull(read(db.child("gameScore").child("A"), GameScore.class));
    }

    void intoTheBottomGoal() {
        // This puts ball2 100 px left of the centre and 150 px above the bottom edge, then draws,
        // so the view sees it there.
        view.ball2x = view.getWidth() / 2 - 100;
        view.ball2y = view.getHeight() - 150;
        view.draw(screen);
    }

    @Test
    public void aBallInTheBottomGoalCostsAPointDownToMinusTen() {
        intoTheBottomGoal();
        view.draw(screen);
        // One goal costs one point.
        assertEquals("Score -1", shown);
        // Eleven more goals would reach -12, but the score stops at -10.
        for (int i = 0; i < 11; i++) {
            intoTheBottomGoal();
        }
        view.draw(screen);
        assertEquals("Score -10", shown);
    }

    @Test
    public void infoCornerShowsTheHelpAndBackReturns() {
        // This touch is 50 px from the right edge and 40 px from the bottom, the corner that opens
        // the help dialog.
        touch(MotionEvent.ACTION_DOWN, view.getWidth() - 50, view.getHeight() - 40);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(game, R.id.back);
        assertEquals(MainActivity.class.getName(), next(game).getComponent().getClassName());
    }
}
