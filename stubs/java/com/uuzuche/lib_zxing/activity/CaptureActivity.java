// Stand-in for the lib_zxing QR-code library (not served by any registry): only the members this app calls.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/** QR scanner screen. There is no camera here: it says so and returns RESULT_CANCELED. */
public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText("Camera unavailable");
        setContentView(message);
        setResult(RESULT_CANCELED);
    }
}
