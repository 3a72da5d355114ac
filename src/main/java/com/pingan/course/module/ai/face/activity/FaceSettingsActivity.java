/*
 * Shows one switch bound to the stored face flag. It starts from FaceConstant.isFaceEnabled, each
 * toggle writes the new state back through setFaceEnabled, and the back view closes the screen.
 */
package com.pingan.course.module.ai.face.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.pingan.course.module.ai.R;
import com.pingan.course.module.ai.face.utils.FaceConstant;

/**
 * Face settings, opened after a face was captured: switches face checking on this device on or
 * off (the flag FaceConstant keeps).
 */
public class FaceSettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai_activity_face_settings);
        findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Switch faceSwitch = (Switch) findViewById(R.id.ai_face_enabled_switch);
        // Set before the listener is attached, so showing the stored value does not write it back.
        faceSwitch.setChecked(FaceConstant.isFaceEnabled(this));
        faceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored on every change, so leaving the screen needs no save step.
                FaceConstant.setFaceEnabled(FaceSettingsActivity.this, isChecked);
            }
        });
    }
}
