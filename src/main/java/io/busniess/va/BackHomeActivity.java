package io.busniess.va;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hy.multiapp.master.m_main.MainActivity;

/**
 * A clone's launcher (HOME) intent lands here: it brings the user back to the app's main screen and
 * closes itself.
 */
public class BackHomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }
}
