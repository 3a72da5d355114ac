/*
 * Fetches the current user's coupons with an empty parameter map. build() yields a GenericResp
 * wrapping a list of Entity, one per received voucher.
 */
package com.pingan.base.module.http.api.course;

import com.google.gson.reflect.TypeToken;
import com.pingan.common.core.http.core.ZNApiClient;
import com.pingan.common.core.http.model.GenericResp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;

/**
 * 当前用户可用的优惠券
 */
public class SelCouponList {

    public static final String PATH = "/learn/app/clientapi/course/selCouponList.do";
    private final Map<String, String> params = new HashMap<String, String>();

    /**
     * Takes no arguments, so params stays empty and the POST carries no fields.
     */
    public SelCouponList() {
    }

    public static class Entity {
        /**
         * This receive id, not voucherId, is what GetCouponInfo's voucherReceiveIds parameter
         * lists.
         */
        public String voucherReceiveId;
        public String voucherId;
        public String voucherName;
        /** 1 现金券（可叠加），2 折扣券（只用一张） */
        public String voucherType;
        /** 现金券面额 */
        public String voucherAmt;
        /** 折扣，如 8.5 表示八五折 */
        public String voucherDiscount;
        /**
         * Validity dates arrive as text and are not parsed here.
         */
        public String expiredStartDateStr;
        public String expiredEndDateStr;
        /**
         * A plain flag filled from the reply; false when the reply lacks it.
         */
        public boolean isNew;
    }

    public Flowable<GenericResp<List<Entity>>> build() {
        return ZNApiClient.post(PATH, params, new TypeToken<GenericResp<List<Entity>>>() {
        }.getType());
    }
}
