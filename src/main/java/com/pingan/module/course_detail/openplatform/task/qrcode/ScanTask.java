/*
 * Starts a QR capture through the QR-code adapter and answers the web page asynchronously. call
 * returns a hang-up result at once, and the capture callback later delivers the real result
 * through onResult. A successful scan stores the decoded string in the text response field before
 * the success result is built. A missing permission and a cancelled capture each produce a failure
 * with its own error code, 1061 and 1062 respectively.
 */
package com.pingan.module.course_detail.openplatform.task.qrcode;

import com.pingan.module.course_detail.openplatform.annotation.RequestField;
import com.pingan.module.course_detail.openplatform.annotation.ResponseField;
import com.pingan.module.course_detail.openplatform.annotation.TaskMethod;
import com.pingan.module.course_detail.openplatform.business.IQRCode;
import com.pingan.module.course_detail.openplatform.common.ZNErrorCode;
import com.pingan.module.course_detail.openplatform.data.FailureResponse;
import com.pingan.module.course_detail.openplatform.task.TaskResult;
import com.pingan.module.course_detail.openplatform.task.ZNTask;
import com.pingan.module.course_detail.openplatform.view.webview.IZNWebView;

import java.util.ArrayList;

public class ScanTask extends ZNTask {

	@RequestField
	private String type;

	@ResponseField
	private String text;

	public ScanTask(String callback, IZNWebView webView, ArrayList<String> args) {
		super(callback, webView, args);
	}

	@Override
	@TaskMethod
	public TaskResult call() throws Exception {
		getQRCodeAdapter().goToCapture(new IQRCode.onCaptureCallBack() {
			@Override
			public void onCaptureNoPermission() {
				FailureResponse failureResponse = new FailureResponse(1061,
					ZNErrorCode.getMessage(1061));

				onResult(createFailureResult(failureResponse));
			}

			@Override
			public void onCaptureSuccess(String code) {
				// text must be set before createSuccessResult so that the response carries the
				// scanned code.
				text = code;
				onResult(createSuccessResult());
			}

            @Override
            public void onCaptureCancel() {
                FailureResponse failureResponse = new FailureResponse(1062,
                        ZNErrorCode.getMessage(1062));

                onResult(createFailureResult(failureResponse));
            }
        });
		return createHangUpResult();
	}

}
