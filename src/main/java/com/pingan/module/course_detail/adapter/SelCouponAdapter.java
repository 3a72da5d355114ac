/*
 * Binds CouponItem rows, and its tap handling writes the bsel and bGray flags straight onto the
 * items. getView reads those flags back to set the checkbox and to dim the row. Taps go through
 * onItemTap, which enforces the rule for bonus coupons. When a coupon becomes picked and the
 * context is a CouponActivity, onItemTap also calls cancelUnsel on it.
 */
package com.pingan.module.course_detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.entity.CouponItem;
import com.pingan.module.course_detail.view.CouponActivity;

import java.util.List;

/**
 * Coupon rows of CouponActivity. A tap picks or unpicks a coupon (bsel). Cash coupons (type "1")
 * combine freely; of the bonus coupons (type "2") one at most is picked, and while one is, the
 * other bonus coupons are grayed and ignore taps.
 */
public class SelCouponAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<CouponItem> mList;

    public SelCouponAdapter(Context context, List<CouponItem> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CouponItem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The "no coupon" choice: nothing picked, nothing grayed. */
    public void unselItems() {
        for (CouponItem item : mList) {
            item.bsel = false;
            item.bGray = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Example with bonus coupons A and B and nothing picked: tapping A picks it and grays B, and
     * taps on B are then ignored. Tapping A again unpicks it and clears B's gray. Cash coupons
     * only toggle themselves.
     */
    private void onItemTap(CouponItem item) {
        if (item.bGray) {
            return;
        }
        item.bsel = !item.bsel;
        if ("2".equals(item.voucherType)) {
            for (CouponItem other : mList) {
                // Every other bonus coupon is unpicked either way, and is grayed exactly when the
                // tapped one is now picked.
                if (other != item && "2".equals(other.voucherType)) {
                    other.bsel = false;
                    other.bGray = item.bsel;
                }
            }
        }
        // Only picking a coupon, not unpicking one, tells the activity to drop its no-coupon
        // choice.
        if (item.bsel && mContext instanceof CouponActivity) {
            ((CouponActivity) mContext).cancelUnsel();
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sel_coupon, parent, false);
        }
        final CouponItem item = getItem(position);
        TextView amount = (TextView) convertView.findViewById(R.id.tv_coupon_amount);
        // Bonus coupons show their discount; every other type shows its amount.
        if ("2".equals(item.voucherType)) {
            amount.setText(mContext.getString(R.string.coupon_discount, String.valueOf(item.voucherDiscount)));
        } else {
            amount.setText(mContext.getString(R.string.coupon_amount, String.valueOf(item.voucherAmt)));
        }
        ((TextView) convertView.findViewById(R.id.tv_coupon_name)).setText(item.voucherName);
        ((TextView) convertView.findViewById(R.id.tv_coupon_date)).setText(
                mContext.getString(R.string.coupon_date, item.expiredStartDate, item.expiredEndDate));
        convertView.findViewById(R.id.tv_coupon_new).setVisibility(item.isNew ? View.VISIBLE : View.GONE);
        ((CheckBox) convertView.findViewById(R.id.cb_coupon_sel)).setChecked(item.bsel);
        // Dimmed rows still get a listener below, but onItemTap ignores their taps.
        convertView.setAlpha(item.bGray ? 0.4f : 1f);
        // Bound again on each call, so a recycled row acts on the coupon it shows now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemTap(item);
            }
        });
        return convertView;
    }
}
