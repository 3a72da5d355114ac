/*
 * Stand-in for the zxing QR scanner screen (com.skateboard.zxinglib.CaptureActivity). No camera decodes here:
 * it shows a prompt and answers RESULT_OK with the text of its KEY_DATA extra when one is given, otherwise
 * RESULT_CANCELED.
 */
package com.skateboard.zxinglib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class CaptureActivity extends Activity {
    public static final String KEY_DATA = "key_data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView prompt = new TextView(this);
        prompt.setText("将二维码放入框内，即可自动扫描");
        setContentView(prompt);
        String text = getIntent().getStringExtra(KEY_DATA);
        if (text != null) {
            setResult(RESULT_OK, new Intent().putExtra(KEY_DATA, text));
            finish();
        }
    }
}
