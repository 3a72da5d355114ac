package com.pingan.course.module.ai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pingan.course.module.ai.mobile.AIMobileVerifyActivity;
import com.pingan.course.module.ai.utils.IDCardSelectHelper;
import com.pingan.course.module.ai.utils.headInterface;

/**
 * Real-name step opened through BridgeFactory's AIBridge: the user picks an ID-card photo and crops
 * it, then passes the phone check and the face check (KEY_VERIFY_FROM 1). A RESULT_OK of those
 * checks is handed back to the caller. Of the bridge's extras the title and showBack are shown;
 * verify, phone and type ask nothing of these steps (the phone check takes the number itself).
 */
public class IDCardActivity extends Activity implements IDCardSelectHelper.ImageCropListener, headInterface {
    private static final int REQUEST_VERIFY = 1;

    private IDCardSelectHelper mSelectHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai_activity_id_card);
        ((TextView) findViewById(R.id.ai_id_card_title)).setText(getIntent().getStringExtra("title"));
        View back = findViewById(R.id.title_left);
        back.setVisibility(getIntent().getBooleanExtra("showBack", true) ? View.VISIBLE : View.INVISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSelectHelper = new IDCardSelectHelper(this, this, this);
        findViewById(R.id.ai_id_card_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectHelper.pickImage();
            }
        });
    }

    @Override
    public void onCropFinish(String imgPath) {
        Intent intent = new Intent(this, AIMobileVerifyActivity.class);
        intent.putExtra(AIMobileVerifyActivity.KEY_VERIFY_FROM, 1);
        startActivityForResult(intent, REQUEST_VERIFY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VERIFY) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
            return;
        }
        mSelectHelper.onActivityResult(requestCode, resultCode, data);
    }
}
