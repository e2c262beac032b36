/*
 * Shows the splash layout, waits about one second on a background thread, then starts
 * RazdelActivity with no extras. It then closes itself, so pressing back from the list does not
 * return here.
 */
package belmeren.ru.pozdravleniya;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Splash extends AppCompatActivity {
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        context = this;

        Thread splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } finally {
                    // The launch sits in finally, so it still happens if the sleep is interrupted.
                    Intent i = new Intent(context,
                            RazdelActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        };
        splashThread.start();
    }
}
