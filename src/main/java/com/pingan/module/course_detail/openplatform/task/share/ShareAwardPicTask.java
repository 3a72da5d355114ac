/*
 * Validates an award-picture share request and hands it to the share adapter, answering
 * asynchronously. call reads id, type and prizeId from param and fails synchronously with a
 * localized message at the first one that is missing or invalid. Otherwise it returns a hang-up
 * result, and the share callback later sets the state response field and delivers the final
 * result.
 */
package com.pingan.module.course_detail.openplatform.task.share;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.openplatform.annotation.RequestField;
import com.pingan.module.course_detail.openplatform.annotation.ResponseField;
import com.pingan.module.course_detail.openplatform.annotation.TaskMethod;
import com.pingan.module.course_detail.openplatform.business.IShare;
import com.pingan.module.course_detail.openplatform.data.FailureResponse;
import com.pingan.module.course_detail.openplatform.task.TaskResult;
import com.pingan.module.course_detail.openplatform.task.ZNTask;
import com.pingan.module.course_detail.openplatform.view.webview.IZNWebView;

import java.util.ArrayList;

public class ShareAwardPicTask extends ZNTask {
    private static final String KEY_ID = "id";
    private static final String KEY_TYPE = "type";
    private static final String KEY_PRIZE_ID = "prizeId";

    /**
     * These are the values the share callback writes to the state response field.
     */
    private static final int SUC = 1;
    private static final int FAIL = 2;
    private static final int CANCEL = 3;
    private static final int POP_SHARE = 4;

    @RequestField
    private JsonObject param;

    @ResponseField
    private int state;

    public ShareAwardPicTask(String callback, IZNWebView webView, ArrayList<String> args) {
        super(callback, webView, args);
    }

    @Override
    @TaskMethod
    public TaskResult call() throws Exception {
        if (param == null) {
            return createFailureResult(new FailureResponse(-1, getApplicationContext().getString(R.string.param_cannot_be_empty)));
        }
        // The id is only checked for presence and non-emptiness; it is not passed to
        // shareAwardPic.
        String specialId = "";
        if (param.get(KEY_ID) != null) {
            specialId = param.get(KEY_ID).getAsString();
        }
        if (TextUtils.isEmpty(specialId)) {
            return createFailureResult(new FailureResponse(-1, getApplicationContext().getString(R.string.id_cannot_be_empty)));
        }

        // A missing type stays 0, so the same check that rejects zero or negative values also
        // rejects it. For example, "type":0 and a request with no type key both fail here.
        int type = 0;
        if (param.get(KEY_TYPE) != null) {
            type = param.get(KEY_TYPE).getAsInt();
        }
        if (type <= 0) {
            return createFailureResult(new FailureResponse(-1, getApplicationContext().getString(R.string.type_cannot_be_empty)));
        }

        String prizeId = "";
        if (param.get(KEY_PRIZE_ID) != null) {
            prizeId = param.get(KEY_PRIZE_ID).getAsString();
        }
        if (TextUtils.isEmpty(prizeId)) {
            return createFailureResult(new FailureResponse(-1, getApplicationContext().getString(R.string.prize_id_cannot_be_empty)));
        }

        // OnStartShare only records POP_SHARE and does not call onResult, so the task stays
        // pending until OnSuccess or OnFailure fires.
        getShareAdapter().shareAwardPic(type, prizeId, new IShare.OnShareCallBack() {
            @Override
            public void OnSuccess() {
                state = SUC;
                onResult(createSuccessResult());
            }

            @Override
            public void OnStartShare(String channel) {
                state = POP_SHARE;
            }

            @Override
            public void OnFailure(int errCode, String errMsg) {
                state = FAIL;
                onResult(createFailureResult(new FailureResponse(errCode, errMsg)));
            }
        });

        return createHangUpResult();
    }
}
