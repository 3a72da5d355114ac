/*
 * Lets the user pick coupons for a course purchase by editing the coupon list held by
 * BuyCourseDlg.buyDlg, which outlives this screen. On start it fetches the coupons and rebuilds
 * that shared list in place, carrying over each coupon's earlier confirmed choice. Each coupon has
 * two flags: bsel for the choice being edited and bConfimSel for the last confirmed one.
 * Confirming copies bsel into bConfimSel and asks the server for the price. On success it closes.
 * On destroy, bsel is reset from bConfimSel, so unconfirmed edits are dropped.
 */
package com.pingan.module.course_detail.view;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.base.activity.BaseActivity;
import com.pingan.base.module.http.api.course.GetCouponInfo;
import com.pingan.base.module.http.api.course.SelCouponList;
import com.pingan.common.core.http.core.ZNApiSubscriber;
import com.pingan.common.core.http.model.GenericResp;
import com.pingan.common.core.http.util.ZNApiExecutor;
import com.pingan.common.core.toast.ToastN;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.adapter.SelCouponAdapter;
import com.pingan.module.course_detail.entity.CouponItem;
import com.pingan.module.course_detail.fragment.PaCourseInfoFragment;
import com.pingan.zhiniao.ui.XListView;

import java.util.ArrayList;
import java.util.List;

public class CouponActivity extends BaseActivity {
	private XListView xListView;
	private SelCouponAdapter mAdapter;
	private TextView tvConfim;
	private RadioButton rbunsel;
	private ImageView titleleft;
	private LinearLayout llnodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_sel);
		initView();
		getCouponList();
	}

	private void initView() {
		llnodata = (LinearLayout) findViewById(R.id.common_nodata_layout);
		// The adapter gets the shared list, and getCouponList refills that same list with clear
		// and addAll before calling notifyDataSetChanged.
		mAdapter = new SelCouponAdapter(this, BuyCourseDlg.buyDlg.getCouponList());
		xListView = (XListView) findViewById(R.id.lstcoupon);

		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
		xListView.setAdapter(mAdapter);

		tvConfim = (TextView) findViewById(R.id.title_right);
		tvConfim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doConfim();
			}
		});

		rbunsel = (RadioButton) findViewById(R.id.rbunsel);
		rbunsel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only checking clears the selections, so unchecking through cancelUnsel leaves
				// the items as they are.
				if (isChecked) {
					mAdapter.unselItems();
				}
			}
		});
		titleleft = (ImageView) findViewById(R.id.title_left);
		titleleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// This runs before the loop below resets bsel, so at this moment bsel still holds whatever
		// the user left.
		BuyCourseDlg.buyDlg.setCouponInfo();
		// After a successful doConfim the two flags already match and nothing changes; otherwise
		// each bsel goes back to its last confirmed value.
		for (int i = 0; i < BuyCourseDlg.buyDlg.getCouponList().size(); i++) {
			BuyCourseDlg.buyDlg.getCouponList().get(i).bsel = BuyCourseDlg.buyDlg.getCouponList().get(i).bConfimSel;
		}
		super.onDestroy();
	}

	public void cancelUnsel() {
		rbunsel.setChecked(false);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Type "1" is never gray. For any other type, the last selected type "2" coupon is looked up.
	 * If none is selected the result is false; otherwise it is true for every coupon but that one.
	 * Example: type "2" coupons A (selected) and B give false for A and true for B.
	 */
	private boolean getGrayFlag(String type, String receiveId) {
		if ("1".equals(type)) {
			return false;
		}

		String bonusReceiveId = "";
		for (int i = 0; i < BuyCourseDlg.buyDlg.getCouponList().size(); i++) {
			if ("2".equals(BuyCourseDlg.buyDlg.getCouponList().get(i).voucherType)) {
				if (BuyCourseDlg.buyDlg.getCouponList().get(i).bsel) {
					bonusReceiveId = BuyCourseDlg.buyDlg.getCouponList().get(i).voucherReceiveId;
				}
			}
		}

		if ("".equals(bonusReceiveId)) {
			return false;
		} else {
			for (int i = 0; i < BuyCourseDlg.buyDlg.getCouponList().size(); i++) {
				if ("2".equals(BuyCourseDlg.buyDlg.getCouponList().get(i).voucherType)) {
					return !(bonusReceiveId.equals(receiveId));
				}
			}
			return false;
		}
	}

	/**
	 * Takes bConfimSel from the first coupon in the current shared list with the same receive id,
	 * or false if none matches, so a confirmed choice survives a refetch.
	 */
	private boolean getSelectFlag(String receiveId) {
		for (int i = 0; i < BuyCourseDlg.buyDlg.getCouponList().size(); i++) {
			if (BuyCourseDlg.buyDlg.getCouponList().get(i).voucherReceiveId.equals(receiveId)) {
				return BuyCourseDlg.buyDlg.getCouponList().get(i).bConfimSel;
			}
		}
		return false;
	}

	private void doConfim() {
		// Joins the receive ids of the confirmed coupons with commas in list order; e.g. coupons
		// a, b, c with a and c chosen give "a,c".
		String builder = "";
		for (int i = 0; i < BuyCourseDlg.buyDlg.getCouponList().size(); i++) {
			BuyCourseDlg.buyDlg.getCouponList().get(i).bConfimSel = BuyCourseDlg.buyDlg.getCouponList().get(i).bsel;

			if (BuyCourseDlg.buyDlg.getCouponList().get(i).bConfimSel) {
				if (!"".equals(builder)) {
					builder += ",";
				}
				builder += BuyCourseDlg.buyDlg.getCouponList().get(i).voucherReceiveId;
			}
		}
		// With nothing chosen, the final price is reset to the course price at once. The request
		// below still runs with an empty id string.
		if ("".equals(builder)) {
			BuyCourseDlg.buyDlg.setFinalprice(PaCourseInfoFragment.courseItem.getPresentPrice());
		}
		addWaiting();
		ZNApiSubscriber<GetCouponInfo.Entity> subscriber = new ZNApiSubscriber<GetCouponInfo.Entity>() {
			@Override
			public void onNext(GetCouponInfo.Entity entity) {
				cancelWaiting();
				// Only success updates the final price and closes. On a failure message the screen
				// stays open and bConfimSel keeps the new choice.
				if (entity.isSuccess()) {
					BuyCourseDlg.buyDlg.setFinalprice(entity.body.realPayAmt);
					finish();
				} else {
					ToastN.show(CouponActivity.this, entity.getMsg(), Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onError(Throwable e) {
				ToastN.show(CouponActivity.this, e.getMessage(), Toast.LENGTH_SHORT);
				cancelWaiting();
			}
		};
		int coupon = PaCourseInfoFragment.courseItem.getPresentPrice();
		ZNApiExecutor.execute(new GetCouponInfo(coupon, builder).build(), subscriber, CouponActivity.this);
	}

	private void getCouponList() {
		addWaiting();
		ZNApiSubscriber<GenericResp<List<SelCouponList.Entity>>> subscriber = new ZNApiSubscriber<GenericResp<List<SelCouponList.Entity>>>() {
			@Override
			public void onNext(GenericResp<List<SelCouponList.Entity>> entity) {
				cancelWaiting();
				if (entity.isSuccess()) {
					List<CouponItem> items = new ArrayList<CouponItem>();
					for (SelCouponList.Entity ent : entity.getBody()) {
						CouponItem item = new CouponItem();
						item.expiredEndDate = ent.expiredEndDateStr;
						item.expiredStartDate = ent.expiredStartDateStr;
						item.voucherAmt = ent.voucherAmt;
						item.voucherDiscount = ent.voucherDiscount;
						item.voucherId = ent.voucherId;
						item.voucherName = ent.voucherName;
						item.voucherReceiveId = ent.voucherReceiveId;
						item.voucherType = ent.voucherType;
						// These flags read the previous contents of the shared list, which is
						// cleared only after this loop.
						item.bConfimSel = getSelectFlag(ent.voucherReceiveId);
						item.bsel = item.bConfimSel;
						item.bGray = getGrayFlag(ent.voucherType, ent.voucherReceiveId);
						item.isNew = ent.isNew;
						// Entries without a voucherType are dropped, so the no-data view and the
						// list count only typed coupons.
						if (item.voucherType != null) {
							items.add(item);
						}

					}
					if (items.size() == 0) {
						llnodata.setVisibility(View.VISIBLE);
					}
					else {
						llnodata.setVisibility(View.GONE);
					}

					BuyCourseDlg.buyDlg.getCouponList().clear();
					BuyCourseDlg.buyDlg.getCouponList().addAll(items);

					mAdapter.notifyDataSetChanged();
				} else {
					// A failed response or error shows the no-data view and leaves the shared list
					// and adapter unchanged.
					llnodata.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onError(Throwable e) {
				llnodata.setVisibility(View.VISIBLE);
				cancelWaiting();
			}
		};
		ZNApiExecutor.execute(new SelCouponList().build(), subscriber, CouponActivity.this);
	}

}
