/*
 * An AsyncTask whose constructor keeps a context, a MainActivity, a sport and a distance and opens
 * the "SavePrefDataAsync" preferences file; its background step returns null.
 */
package quavevio.quavevio;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.EditText;

public class SavePrefDataAsync extends AsyncTask<String, Integer, String> {
    private Context context;
    private MainActivity mainActivity;
    private SharedPreferences.Editor dataEditor;
    private EditText domain;
    private  String sport;
    private  float distance;

    private SharedPreferences saveData;

    public SavePrefDataAsync(Context context, MainActivity mainActivity,String sport, float distance) {
        this.context = context;
        this.mainActivity = mainActivity;
        this.sport = sport;
        this.distance = distance;

        // Same file name PinActivity and SplashActivity use, so this instance reads and writes
        // their keys.
        saveData = context.getSharedPreferences("SavePrefDataAsync", Context.MODE_PRIVATE);

    }

    @Override
    protected String doInBackground(String... params) {
        return null;
    }
}
