/*
 * Plain coupon record with public mutable fields. The three selection flags are independent
 * booleans, and nothing in this class ties them together.
 */
package com.pingan.module.course_detail.entity;

/**
 * 购课时可选的一张优惠券
 */
public class CouponItem {

	public String voucherReceiveId;
	/**
	 * "1" 满减券，"2" 折扣券
	 */
	public String voucherType;
	public String voucherName;
	public String voucherAmt;
	public String voucherDiscount;
	public String voucherId;
	public String expiredStartDate;
	public String expiredEndDate;
	public boolean isNew;
	/** 已确认选中 */
	public boolean bConfimSel;
	/** 当前选中 */
	public boolean bsel;
	/** 不可选（置灰） */
	public boolean bGray;
}
