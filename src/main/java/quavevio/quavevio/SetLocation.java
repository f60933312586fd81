/*
 * Reads a latitude and longitude typed by the user and stores them as strings in shared prefs.
 * When someone is signed in, it also stores them as that user's GeoFire point, then returns to
 * MainActivity. Bad input shows a toast and saves nothing.
 */
package quavevio.quavevio;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Lets the user set the search centre by hand. It is saved where MainActivity keeps the device
 * location: the Mylatitude and Mylongitude prefs and the GeoFire entry usersLocation/<uid>.
 */
public class SetLocation extends AppCompatActivity {
    private FirebaseAuth mAuth;
    private SharedPreferences savedData;
    GeoFire geoFire;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_location);
        savedData = getSharedPreferences("SavePrefDataAsync", MODE_PRIVATE);
        mAuth = FirebaseAuth.getInstance();
        // GeoFire writes its location entries under the usersLocation node, keyed by uid.
        geoFire = new GeoFire(FirebaseDatabase.getInstance().getReference().child("usersLocation"));
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saveLocation:
                double latitude;
                double longitude;
                try {
                    latitude = Double.parseDouble(((EditText) findViewById(R.id.latitude)).getText().toString());
                    longitude = Double.parseDouble(((EditText) findViewById(R.id.longitude)).getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(getApplicationContext(), "Latitude and longitude must be numbers", Toast.LENGTH_LONG).show();
                    break;
                }
                SharedPreferences.Editor editor = savedData.edit();
                // Both are saved as strings, so readers of these prefs must parse them back to
                // doubles.
                editor.putString("Mylatitude", String.valueOf(latitude));
                editor.putString("Mylongitude", String.valueOf(longitude));
                editor.apply();
                FirebaseUser user = mAuth.getCurrentUser();
                // Prefs are written even when signed out; only the GeoFire entry needs a uid.
                if (user != null) {
                    // A null completion listener means the outcome of the write is not reported.
                    geoFire.setLocation(user.getUid(), new GeoLocation(latitude, longitude), null);
                }
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
        }
    }
}
