package com.pingan.module.course_detail.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.entity.CouponItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Purchase dialog of a store course: the coupon row (opens CouponActivity) and the price to pay.
 * The dialog being shown is kept in buyDlg, where CouponActivity finds the coupon list and hands
 * back the final price.
 */
public class BuyCourseDlg extends Dialog {
    public static BuyCourseDlg buyDlg;

    private final List<CouponItem> mCouponList = new ArrayList<CouponItem>();
    private final TextView mTvCoupon;
    private final TextView mTvFinalPrice;

    public BuyCourseDlg(final Context context, int presentPrice) {
        super(context, R.style.FullHeightDialog);
        setContentView(R.layout.dialog_buy_course);
        mTvCoupon = (TextView) findViewById(R.id.tv_buy_coupon);
        mTvFinalPrice = (TextView) findViewById(R.id.tv_buy_final_price);
        mTvCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, CouponActivity.class));
            }
        });
        setFinalprice(presentPrice);
        buyDlg = this;
    }

    public List<CouponItem> getCouponList() {
        return mCouponList;
    }

    public void setFinalprice(int price) {
        mTvFinalPrice.setText(getContext().getString(R.string.coupon_final_price, price));
    }

    /** Shows how many coupons the last confirmation picked. */
    public void setCouponInfo() {
        int count = 0;
        for (CouponItem item : mCouponList) {
            if (item.bConfimSel) {
                count++;
            }
        }
        if (count == 0) {
            mTvCoupon.setText(R.string.coupon_unsel);
        } else {
            mTvCoupon.setText(getContext().getString(R.string.coupon_selected, count));
        }
    }
}
