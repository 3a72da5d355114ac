/*
 * Collects a phone number, an SMS code and a password, and starts the face capture activity with
 * them for a result. The capture is named by a class string, and the KEY_VERIFY_FROM value this
 * screen was started with is copied into the capture's intent. Only the capture's RESULT_OK closes
 * this screen; any other result leaves it open so the user can try again.
 */
package com.pingan.course.module.ai.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pingan.course.module.ai.R;

/**
 * Phone verification before a face capture: takes the phone number, the SMS code and the
 * password, then opens the face capture with them and with the caller's KEY_VERIFY_FROM. A
 * RESULT_OK of the capture is handed back to the caller.
 */
public class AIMobileVerifyActivity extends Activity {
    /** Where the check was started (int): 0 settings, 1 course, 2 exam, 3 opening face checks. */
    public static final String KEY_VERIFY_FROM = "key_verify_from";
    /**
     * setClassName with this context resolves the name in this app's package, so the class must
     * exist under exactly this name at run time.
     */
    private static final String FACE_CAPTURE = "com.pingan.course.module.ai.face.activity.FaceCaptureCheckActivity";
    /**
     * Request code that onActivityResult matches to recognise the capture's answer.
     */
    private static final int REQUEST_CAPTURE = 1;

    private EditText mPhoneEdit;
    private EditText mCodeEdit;
    private EditText mPasswordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai_activity_mobile_verify);
        mPhoneEdit = (EditText) findViewById(R.id.ai_phone_edit);
        mCodeEdit = (EditText) findViewById(R.id.ai_code_edit);
        mPasswordEdit = (EditText) findViewById(R.id.ai_password_edit);
        findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.ai_next_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
    }

    private void next() {
        String phone = mPhoneEdit.getText().toString().trim();
        String code = mCodeEdit.getText().toString().trim();
        // Phone and code are trimmed and must be non-empty. The password is neither checked nor
        // trimmed, so an empty one still goes through.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            Toast.makeText(this, R.string.ai_mobile_verify_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent().setClassName(this, FACE_CAPTURE);
        intent.putExtra("phoneNumber", phone);
        intent.putExtra("verifyCode", code);
        intent.putExtra("password", mPasswordEdit.getText().toString());
        // Defaults to 0 when the caller set no value.
        intent.putExtra(KEY_VERIFY_FROM, getIntent().getIntExtra(KEY_VERIFY_FROM, 0));
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or failure of the capture leaves this screen open with the values still
        // entered.
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
