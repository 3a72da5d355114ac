/*
 * Uploads a local file to an Alibaba Cloud OSS bucket in parts for a DCloud H5+ page and reports
 * back through JavaScript callbacks. start reads the upload settings from the JS argument array,
 * builds an OSSClient with plain access-key credentials, and queues an asynchronous multipart
 * upload. Progress events go to the progress callback ID as currentSize/totalSize JSON objects,
 * and the final outcome goes to the result callback ID. The static fields hold the callback IDs
 * and webview of the latest call, while the SDK callbacks use the captured local copies.
 */
package com.ZalviNia.H5PlusPlugin;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadResult;
import com.alibaba.sdk.android.oss.model.MultipartUploadRequest;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AliOssPlugin extends StandardFeature {
    public static String curCallbackID;
    public static IWebview curWebView;
    public static String progressCallBackID;

    /**
     * Expects the arguments in this order: result callback ID, progress callback ID, local file
     * path, object key, access key ID, access key secret, endpoint, bucket name. optString yields
     * an empty string for a missing slot, so a short array is not rejected here.
     */
    public void start(IWebview pWebview, JSONArray array) {

        String callBackID = array.optString(0);
        // Each upload sends its progress events to its own ID; the static field only keeps the
        // most recent one.
        final String progressID = array.optString(1);
        progressCallBackID = progressID;

        String uploadFilePath = array.optString(2);
        final String objectKey = array.optString(3);
        String accessKeyId = array.optString(4);
        String accessKeySecret = array.optString(5);
        String endPoint = array.optString(6);
        final String bucketName = array.optString(7);

        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
        curCallbackID = callBackID;
        curWebView = pWebview;
        final IWebview webview=pWebview;
        try {
            OSS oss = new OSSClient(curWebView.getActivity().getApplicationContext(), endPoint, credentialProvider);
            // 创建上传请求
            MultipartUploadRequest request = new MultipartUploadRequest(bucketName, objectKey, uploadFilePath);
            // 设置分片大小及上传过程回调
            request.setPartSize(1024 * 512);
            request.setProgressCallback(new OSSProgressCallback<MultipartUploadRequest>() {
                @Override
                public void onProgress(MultipartUploadRequest request, long currentSize, long totalSize) {

                    JSONObject args = new JSONObject();

                    try {
                        args.putOpt("currentSize", currentSize);
                        args.putOpt("totalSize", totalSize);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    // keepCallback is true so the page's progress handler stays registered for the
                    // next event; these events arrive asynchronously from the SDK, after start has
                    // returned.
                    JSUtil.execCallback(webview,progressID,args,JSUtil.OK, true);

                    OSSLog.logDebug("[testMultipartUpload] - " + currentSize + " " + totalSize, false);
                }
            });
            oss.asyncMultipartUpload(request, new OSSCompletedCallback<MultipartUploadRequest, CompleteMultipartUploadResult>() {
                @Override
                public void onSuccess(MultipartUploadRequest request, CompleteMultipartUploadResult result) {
                    // 上传成功回调
                    OSSLog.logInfo(result.getServerCallbackReturnBody());

                    JSONObject args = new JSONObject();

                    try {
                        // A final 100/100 event is sent with keepCallback false, which closes the
                        // progress callback, before the result callback reports success; both
                        // values are fixed at 100 rather than the byte counts used during
                        // progress.
                        args.putOpt("currentSize", 100);
                        args.putOpt("totalSize", 100);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    JSUtil.execCallback(webview,progressID,args,JSUtil.OK, false);
                    JSUtil.execCallback(webview,callBackID,"上传成功",JSUtil.OK, false);
                }

                @Override
                public void onFailure(MultipartUploadRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    // 上传异常回调
                    if (serviceException != null) {
                        OSSLog.logError(serviceException.getRawMessage());
                    }
                    // Only the result callback hears about a failure; the progress callback gets
                    // no closing event on this path.
                    JSUtil.execCallback(webview,callBackID,"上传失败",JSUtil.ERROR, false);
                }
            });

        } catch (Exception e) {
            // Exceptions raised while building the client or request, or while queuing the upload,
            // land here and report the same failure message as the asynchronous path.
            JSUtil.execCallback(webview,callBackID,"上传失败",JSUtil.ERROR, false);
        }

    }

    @Override
    public void onStart(Context pContext, Bundle pSavedInstanceState, String[] pRuntimeArgs) {
    }
}
