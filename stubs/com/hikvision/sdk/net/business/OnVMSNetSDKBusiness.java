/* Stand-in for the Hikvision iVMS-8700 SDK's business callback (com.hikvision.sdk.net.business.OnVMSNetSDKBusiness). */
package com.hikvision.sdk.net.business;

public abstract class OnVMSNetSDKBusiness {
    public void onFailure() {
    }

    public void onSuccess(Object result) {
    }

    public void onStatusCallback(int status) {
    }
}
