/*
 * Runs a two-step sign-in screen. A Facebook login result reaches this activity through
 * onActivityResult and the callback manager, and its token is exchanged for a Firebase sign-in.
 * Once a Firebase user exists, updateUI swaps the login button for the profile form. The form
 * needs a picked birthday; saving writes age, birthday, gender and photo to prefs and the profile
 * to the database, then hands over to PinActivity.
 */
package quavevio.quavevio;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Sign-in screen. Facebook login, then Firebase sign-in with that token; then the user gives a
 * birthday and a gender, which are saved to prefs and users/<uid> before PinActivity opens.
 */
public class SocialActivity2 extends AppCompatActivity {
    private FirebaseAuth mAuth;
    /**
     * Receives Facebook's login outcome only when onActivityResult forwards results to it.
     */
    private CallbackManager callbackManager;
    private SharedPreferences savedData;
    /**
     * One picker instance is reused; its arguments and callback are replaced on every birthday
     * tap.
     */
    private DatePickerFragment datePicker = new DatePickerFragment();
    /**
     * dd/MM/yyyy, the form DatePickerFragment.getAge reads. Empty until a date is picked.
     */
    String birthday = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social);
        savedData = getSharedPreferences("SavePrefDataAsync", MODE_PRIVATE);
        mAuth = FirebaseAuth.getInstance();
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                handleFacebookAccessToken(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                Toast.makeText(getApplicationContext(), "Login cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(getApplicationContext(), "Login failed", Toast.LENGTH_LONG).show();
            }
        });
        // A user still signed in from before goes straight to the profile form.
        updateUI(mAuth.getCurrentUser());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, none of the FacebookCallback methods would run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Exchanges the Facebook token for a Firebase credential. On success the now signed-in user
     * flips the UI to the form; on failure a toast leaves the login button showing.
     */
    private void handleFacebookAccessToken(AccessToken token) {
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            updateUI(mAuth.getCurrentUser());
                        } else {
                            Toast.makeText(getApplicationContext(), "Authentication failed", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Signed out: only the login button shows. Signed in: the birthday and gender form shows.
     */
    private void updateUI(FirebaseUser user) {
        findViewById(R.id.facebookLogin).setVisibility(user == null ? View.VISIBLE : View.GONE);
        findViewById(R.id.profile).setVisibility(user == null ? View.GONE : View.VISIBLE);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.facebookLogin:
                // Asks only for email and public profile read permissions; the result comes back
                // through callbackManager.
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
                break;
            case R.id.birthday:
                Calendar calendar = Calendar.getInstance();
                Bundle args = new Bundle();
                // The picker opens on today's day and month, sixteen years back.
                args.putInt("year", calendar.get(Calendar.YEAR) - 16);
                args.putInt("month", calendar.get(Calendar.MONTH));
                args.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
                datePicker.setArguments(args);
                datePicker.setCallBack(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Months arrive zero-based, hence the +1; day 7 in month index 2 gives the
                        // prefix 07/03/, with the year unpadded after it.
                        birthday = String.format("%02d/%02d/%d", dayOfMonth, month + 1, year);
                        TextView birthdayText = findViewById(R.id.birthday);
                        birthdayText.setText(birthday);
                    }
                });
                datePicker.show(getSupportFragmentManager(), "Date Picker");
                break;
            case R.id.saveProfile:
                FirebaseUser user = mAuth.getCurrentUser();
                // The birthday check comes first, so a signed-out user with no date still gets the
                // prompt, while a signed-out user with a date gets no response.
                if (TextUtils.isEmpty(birthday)) {
                    Toast.makeText(getApplicationContext(), "Please pick your birthday", Toast.LENGTH_LONG).show();
                } else if (user != null) {
                    RadioGroup genderGroup = findViewById(R.id.gender);
                    // The stored gender is the label text of the checked radio button.
                    String gender = ((RadioButton) findViewById(genderGroup.getCheckedRadioButtonId())).getText().toString();
                    String age = String.valueOf(datePicker.getAge(birthday));
                    // A user without a profile photo is saved with a null photo address.
                    String photoUrl = user.getPhotoUrl() == null ? null : user.getPhotoUrl().toString();
                    SharedPreferences.Editor editor = savedData.edit();
                    editor.putString("age", age);
                    editor.putString("birthday", birthday);
                    editor.putString("gender", gender);
                    editor.putString("photourl", photoUrl);
                    // apply writes the prefs asynchronously; the same values then go into the
                    // users node.
                    editor.apply();
                    User profile = new User(user.getDisplayName(), user.getEmail(), photoUrl, age, gender, birthday);
                    // setValue replaces the whole users/<uid> node with this profile.
                    FirebaseDatabase.getInstance().getReference().child("users").child(user.getUid()).setValue(profile);
                    startActivity(new Intent(this, PinActivity.class));
                    // Finishing keeps this screen out of the back stack once the profile is saved.
                    finish();
                }
                break;
        }
    }
}
