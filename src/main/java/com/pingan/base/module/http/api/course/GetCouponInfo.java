/*
 * Asks the server for the amount due after applying the chosen coupons. Unlike the
 * GenericResp-based course calls, the reply is parsed directly into Entity, which carries success,
 * msg and a nested Body.
 */
package com.pingan.base.module.http.api.course;

import com.google.gson.reflect.TypeToken;
import com.pingan.common.core.http.core.ZNApiClient;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Flowable;

/**
 * 用所选优惠券（逗号分隔的 voucherReceiveId）计算实付金额
 */
public class GetCouponInfo {

    public static final String PATH = "/learn/app/clientapi/course/getCouponInfo.do";
    private final Map<String, String> params = new HashMap<String, String>();

    public GetCouponInfo(int presentPrice, String voucherReceiveIds) {
        // String.valueOf sends the int as decimal text, e.g. 1999 becomes "1999"; no unit
        // conversion happens here.
        params.put("presentPrice", String.valueOf(presentPrice));
        // Passed through unchanged, e.g. "11,12" for two coupons.
        params.put("voucherReceiveIds", voucherReceiveIds);
    }

    public static class Entity {
        private boolean success;
        private String msg;
        /**
         * Stays null when the reply has no body field, so check isSuccess before reading
         * realPayAmt.
         */
        public Body body;

        public boolean isSuccess() {
            return success;
        }

        public String getMsg() {
            return msg;
        }
    }

    public static class Body {
        /** 使用优惠券后的实付金额 */
        public int realPayAmt;
    }

    public Flowable<Entity> build() {
        return ZNApiClient.post(PATH, params, new TypeToken<Entity>() {
        }.getType());
    }
}
