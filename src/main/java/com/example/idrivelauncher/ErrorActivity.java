package com.example.idrivelauncher;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

// opened for a shortcut whose app cannot be launched (MainActivity, CardsActivity)
public class ErrorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        System.out.println("ErrorActivity: onCreate()");
        super.onCreate(savedInstanceState);

        TextView text = new TextView(this);
        text.setText("Die App dieser Verkn\u00fcpfung kann nicht gestartet werden.");
        setContentView(text);
    }
}
