/*
 * Runs a four-digit PIN screen in two modes chosen by pinConfirm. In entry mode each digit goes
 * into pin1–pin4, and the fourth digit writes them to the pending keys "pin1"–"pin4" and switches
 * to confirm mode. In confirm mode four more digits are compared with those keys. A match copies
 * the PIN to the "existingPin" keys and opens MainActivity or, when "changeOfPin" is "true",
 * blanks the pending keys and starts a new PinActivity. pinCount is shared by savePin, checkPin
 * and back and decides which indicator image d1–d4 changes; onStop restores the pending keys from
 * the confirmed copies.
 */
package quavevio.quavevio;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.percent.PercentLayoutHelper;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class PinActivity extends AppCompatActivity {

    /**
     * Opened in onCreate on the "SavePrefDataAsync" file, the same name SplashActivity and
     * SavePrefDataAsync open, so all three read one store.
     */
    private SharedPreferences savedData;

    /**
     * Digits entered in the current round. savePin and checkPin add one, back removes one and
     * clearPin sets it to 0; its value picks which indicator and which pinN a press fills.
     */
    int pinCount = 0;

    /**
     * False sends digit presses to savePin (first entry); true sends them to checkPin (comparison
     * with the stored keys).
     */
    boolean pinConfirm = false;

    /**
     * Set in onCreate when "existingPin" is "true"; checkPin uses it only to choose between the
     * invalid-PIN and mismatch messages.
     */
    boolean existingPin = false;
    String pin4 = "";
    /**
     * Digits of the current round, each taken from the pressed key's text; they are overwritten on
     * the next round, not cleared.
     */
    String pin1, pin2, pin3;

    /**
     * One indicator per digit position: a check mark means filled, a ball image means empty.
     */
    ImageView d1, d2, d3, d4;

    /**
     * Puts every indicator back to empty, then picks the starting mode from "existingPin" and
     * "changeOfPin". A confirmed PIN means verifying; a change with all pending keys empty means
     * creating a new PIN, with a keep-old-PIN option.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pin);

        savedData = getSharedPreferences("SavePrefDataAsync", MODE_PRIVATE);
        d1 = findViewById(R.id.d1);
        d1.setBackgroundResource(R.drawable.football);
        d2 = findViewById(R.id.d2);
        d2.setBackgroundResource(R.drawable.tennis_ball);
        d3 = findViewById(R.id.d3);
        d3.setBackgroundResource(R.drawable.rugby_ball);
        d4 = findViewById(R.id.d4);
        d4.setBackgroundResource(R.drawable.basketball);

        // Either value may be null when the key was never written; the literal-first "true".equals
        // below treats null as false.
        String pincheck = savedData.getString("existingPin", null);
        String changeOfPin = savedData.getString("changeOfPin", null);

        TextView keepOldpintext = findViewById(R.id.keepOldpintext);
        keepOldpintext.setVisibility(View.GONE);

        View reset = findViewById(R.id.reset);
        // Full width by default; the create-new branch narrows it to half so keepOldpintext fits
        // beside it.
        setWidthPercent(reset, 1.0f);

        if ("true".equals(pincheck)) {
            pinConfirm = true;
            existingPin = true;
            TextView dialog = findViewById(R.id.dialog);

            dialog.setVisibility(View.VISIBLE);

            dialog.setText(R.string.existing_pin);
            // While an old PIN is verified during a change, the reset view is hidden so the old
            // PIN has to be entered.
            if (changeOfPin.equals("true")) {
                reset.setVisibility(View.GONE);             }
        }
        // "" is what SplashActivity and onStop write, so a normal unlock with a confirmed PIN
        // hides resetText and offers no way to start a new PIN.
        if (existingPin && changeOfPin.equals("")) {
            TextView resetText = findViewById(R.id.resetText);
            resetText.setVisibility(View.GONE);
            keepOldpintext.setVisibility(View.GONE);
        }


        if (changeOfPin.equals("true")) {

            // All four are empty only after checkPin blanked them on a verified change;
            // TextUtils.isEmpty is true for both null and "".
            if (TextUtils.isEmpty(savedData.getString("pin1", null))
                    && TextUtils.isEmpty(savedData.getString("pin2", null))
                    && TextUtils.isEmpty(savedData.getString("pin3", null))
                    && TextUtils.isEmpty(savedData.getString("pin4", null))) {

                reset.setVisibility(View.VISIBLE);
                setWidthPercent(reset, 0.5f);

                keepOldpintext.setVisibility(View.VISIBLE);
                clearPin();
                // Overrides the true set above, so the next digits go to savePin and form the new
                // PIN.
                pinConfirm = false;
                TextView confirm = findViewById(R.id.dialog);
                confirm.setText(R.string.create_new_pin);
                confirm.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Dispatches by view id. Each digit key passes its own id on, so the digit is read from that
     * key's text rather than from the id.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.number0:
                if (pinConfirm) {
                    checkPin(R.id.number0);
                } else {
                    savePin(R.id.number0);
                }
                break;
            case R.id.number1:
                if (pinConfirm) {
                    checkPin(R.id.number1);
                } else {
                    savePin(R.id.number1);
                }
                break;

            case R.id.number2:
                if (pinConfirm) {
                    checkPin(R.id.number2);
                } else {
                    savePin(R.id.number2);
                }
                break;

            case R.id.number3:
                if (pinConfirm) {
                    checkPin(R.id.number3);
                } else {
                    savePin(R.id.number3);
                }
                break;
            case R.id.number4:
                if (pinConfirm) {
                    checkPin(R.id.number4);
                } else {
                    savePin(R.id.number4);
                }
                break;
            case R.id.number5:
                if (pinConfirm) {
                    checkPin(R.id.number5);
                } else {
                    savePin(R.id.number5);
                }
                break;
            case R.id.number6:
                if (pinConfirm) {
                    checkPin(R.id.number6);
                } else {
                    savePin(R.id.number6);
                }
                break;
            case R.id.number7:
                if (pinConfirm) {
                    checkPin(R.id.number7);
                } else {
                    savePin(R.id.number7);
                }
                break;
            case R.id.number8:
                if (pinConfirm) {
                    checkPin(R.id.number8);
                } else {
                    savePin(R.id.number8);
                }
                break;
            case R.id.number9:
                if (pinConfirm) {
                    checkPin(R.id.number9);
                } else {
                    savePin(R.id.number9);
                }
                break;
            case R.id.backtext:
                back();
                break;
            case R.id.canceltext:
                clearPin();
                break;

            // Keeps the old PIN: copies the confirmed existingPin1–4 back into the pending keys
            // and opens MainActivity without finishing this activity.
            case R.id.keepOldpintext:
                SharedPreferences.Editor editor = savedData.edit();
                editor.putString("pin1", savedData.getString("existingPin1", null));
                editor.putString("pin2", savedData.getString("existingPin2", null));
                editor.putString("pin3", savedData.getString("existingPin3", null));
                editor.putString("pin4", savedData.getString("existingPin4", null));
                editor.apply();
                editor.commit();

                Intent i = new Intent(PinActivity.this, MainActivity.class);

                startActivity(i);

                break;
            // Starts over in entry mode, discarding any digits typed this round; the pending keys
            // stay until a new fourth digit overwrites them.
            case R.id.resetText:
                clearPin();
                pinConfirm = false;
                TextView confirm = findViewById(R.id.dialog);
                confirm.setText(R.string.create_new_pin);
                confirm.setVisibility(View.VISIBLE);
                break;
        }


    }

    /**
     * Undoes the last digit's indicator. After the decrement, pinCount names the removed position,
     * e.g. three digits entered gives 2 and restores d3. Only the image changes; pinN is
     * overwritten by the next press.
     */
    private void back() {
        // Nothing entered yet, nothing to remove
        if (pinCount <= 0) {
            return;
        }
        pinCount--;
        if (pinCount == 3) {
            d4 = findViewById(R.id.d4);
            d4.setBackgroundResource(R.drawable.basketball);
        }
        if (pinCount == 2) {
            d3 = findViewById(R.id.d3);
            d3.setBackgroundResource(R.drawable.rugby_ball);
        }
        if (pinCount == 1) {
            d2 = findViewById(R.id.d2);
            d2.setBackgroundResource(R.drawable.tennis_ball);
        }
        if (pinCount == 0) {
            d1 = findViewById(R.id.d1);
            d1.setBackgroundResource(R.drawable.football);
        }
    }
    /**
     * Runs on every stop: resets the pending keys to the confirmed copies and clears changeOfPin,
     * so an unfinished change does not outlive the screen. A missing confirmed copy gives null,
     * and putString with null removes the key.
     */
    public void onStop() {
        super.onStop();
        SharedPreferences.Editor editor = savedData.edit();

        editor.putString("pin1", savedData.getString("existingPin1", null));

        editor.putString("pin2", savedData.getString("existingPin2", null));

        editor.putString("pin3", savedData.getString("existingPin3", null));

        editor.putString("pin4", savedData.getString("existingPin4", null));

        editor.putString("changeOfPin", "");

        editor.apply();

        editor.commit();

    }

    /**
     * Resets the round counter and all four images; pin1–pin4 and the preferences are left as they
     * are.
     */
    private void clearPin() {
        pinCount = 0;

        d1 = findViewById(R.id.d1);
        d1.setBackgroundResource(R.drawable.football);

        d2 = findViewById(R.id.d2);
        d2.setBackgroundResource(R.drawable.tennis_ball);

        d3 = findViewById(R.id.d3);
        d3.setBackgroundResource(R.drawable.rugby_ball);

        d4 = findViewById(R.id.d4);
        d4.setBackgroundResource(R.drawable.basketball);

    }

    /**
     * The view's layout params must be PercentLayoutHelper.PercentLayoutParams, meaning its parent
     * is a percent layout, or the cast throws. width is a fraction of the parent, so 0.5f means
     * half.
     */
    public static void setWidthPercent(View view, float width) {
        PercentLayoutHelper.PercentLayoutParams pLp = (PercentLayoutHelper.PercentLayoutParams) view.getLayoutParams();

        // Set the percent

        PercentLayoutHelper.PercentLayoutInfo pLpInfo = pLp.getPercentLayoutInfo();

        pLpInfo.widthPercent = width;
    }

    /**
     * Handles one first-entry digit: hides the prompt and reset, then marks indicator pinCount and
     * stores the digit. Only the fourth press writes to preferences.
     */
    private void savePin(int id) {

        pinCount++;
        TextView dialog = findViewById(R.id.dialog);
        dialog.setVisibility(View.GONE);

        View reset = findViewById(R.id.reset);
        reset.setVisibility(View.GONE);

        SharedPreferences.Editor editor = savedData.edit();

        if (pinCount == 1) {
            d1 = findViewById(R.id.d1);
            d1.setBackgroundResource(R.drawable.check_mark);

            TextView view = findViewById(id);
            pin1 = view.getText().toString();

        }
        if (pinCount == 2) {
            d2 = findViewById(R.id.d2);
            d2.setBackgroundResource(R.drawable.check_mark);

            TextView view2 = findViewById(id);
            pin2 = view2.getText().toString();

        }
        if (pinCount == 3) {
            d3 = findViewById(R.id.d3);
            d3.setBackgroundResource(R.drawable.check_mark);

            TextView view3 = findViewById(id);
            pin3 = view3.getText().toString();

        }
        if (pinCount == 4) {
            d4 = findViewById(R.id.d4);
            d4.setBackgroundResource(R.drawable.check_mark);

            TextView view4 = findViewById(id);
            pin4 = view4.getText().toString();

            editor.putString("pin1", pin1);
            editor.putString("pin2", pin2);
            editor.putString("pin3", pin3);
            editor.putString("pin4", pin4);
            // Clearing changeOfPin here means the match in checkPin that follows opens
            // MainActivity instead of restarting this screen.
            editor.putString("changeOfPin", "");
            editor.apply();
            editor.commit();

            confirmPin();
        }
    }

    /**
     * Switches to comparison mode; clearPin sets pinCount to 0 so the next four presses fill d1–d4
     * again, and reset is shown so the user can re-enter the first PIN.
     */
    public void confirmPin() {
        pinConfirm = true;

        clearPin();
        TextView confirm = findViewById(R.id.dialog);
        confirm.setVisibility(View.VISIBLE);
        View reset = findViewById(R.id.reset);
        reset.setVisibility(View.VISIBLE);

        confirm.setText(R.string.confirm_pin);

    }

    /**
     * Like savePin, but the fourth digit compares all four against the pending keys instead of
     * storing them.
     */
    private void checkPin(int id) {

        TextView confirm = findViewById(R.id.dialog);
        confirm.setVisibility(View.GONE);
        pinCount++;

        if (pinCount == 1) {
            d1 = findViewById(R.id.d1);
            d1.setBackgroundResource(0);
            d1.setBackgroundResource(R.drawable.check_mark);

            TextView view = findViewById(id);
            pin1 = view.getText().toString();

        }
        if (pinCount == 2) {
            d2 = findViewById(R.id.d2);
            d2.setBackgroundResource(0);
            d2.setBackgroundResource(R.drawable.check_mark);

            TextView view2 = findViewById(id);
            pin2 = view2.getText().toString();

        }
        if (pinCount == 3) {
            d3 = findViewById(R.id.d3);
            d3.setBackgroundResource(0);
            d3.setBackgroundResource(R.drawable.check_mark);

            TextView view3 = findViewById(id);
            pin3 = view3.getText().toString();
        }
        if (pinCount == 4) {
            d4 = findViewById(R.id.d4);
            d4.setBackgroundResource(0);
            d4.setBackgroundResource(R.drawable.check_mark);

            TextView view4 = findViewById(id);
            pin4 = view4.getText().toString();

            // Compares position by position as strings: entering 1,2,3,4 matches only if
            // "pin1"–"pin4" hold "1","2","3","4"; a null stored value never matches.
            if (pin1.equals(savedData.getString("pin1", null)) &&
                    pin2.equals(savedData.getString("pin2", null)) &&
                    pin3.equals(savedData.getString("pin3", null)) &&
                    pin4.equals(savedData.getString("pin4", null))) {

                // Makes the entered PIN the confirmed one: these keys are what onStop and
                // keep-old-PIN copy back.
                SharedPreferences.Editor editor = savedData.edit();
                editor.putString("existingPin", "true");
                editor.putString("existingPin1", pin1);
                editor.putString("existingPin2", pin2);
                editor.putString("existingPin3", pin3);
                editor.putString("existingPin4", pin4);

                editor.apply();
                editor.commit();

                String changeOfPin = savedData.getString("changeOfPin", null);
                // "true" means this was the old PIN during a change. Blanking the pending keys
                // makes the new PinActivity's onCreate see them empty and ask for a new PIN.
                if (changeOfPin.equals("true")) {
                    editor.putString("pin1", "");
                    editor.putString("pin2", "");
                    editor.putString("pin3", "");
                    editor.putString("pin4", "");
                    editor.apply();
                    editor.commit();

                    Intent intent = new Intent(this, PinActivity.class);
                    startActivity(intent);

                } else {
                    Intent i = new Intent(PinActivity.this, MainActivity.class);

                    startActivity(i);
                }

            } else {
                // On a mismatch the message depends on existingPin, and clearPin restarts the
                // round while confirm mode stays on, so the retry is compared with the same stored
                // keys.
                confirm.setVisibility(View.VISIBLE);
                if (existingPin) {
                    confirm.setText(R.string.invalid_pin);
                } else {
                    confirm.setText(R.string.pin_mismatch);
                }
                clearPin();
            }

        }
    }
}
