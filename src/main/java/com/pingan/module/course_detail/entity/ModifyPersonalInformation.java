/*
 * Holds the current user's profile as one ORMLite row of table ModifyPersonInformation, keyed by
 * umid. The umid-only constructor also copies umid into userName, so a profile with no stored row
 * still has a name to show. Its other fields stay null, or 0 for verifyStatus.
 */
package com.pingan.module.course_detail.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 当前用户的个人资料（昵称、头像、实名认证状态）
 */
@DatabaseTable(tableName = "ModifyPersonInformation")
public class ModifyPersonalInformation implements Serializable {

	/**
	 * This is the primary key: queryForId and createOrUpdate in the DAO match rows on it.
	 */
	@DatabaseField(id = true)
	String umid;

	@DatabaseField
	String userName;

	@DatabaseField
	String nickName;

	/**
	 * "0" 显示昵称，"1" 显示用户名
	 */
	@DatabaseField
	String hideName;

	@DatabaseField
	String userImg;

	@DatabaseField
	String sex;

	/**
	 * 实名认证状态，2 为人工审核中
	 */
	@DatabaseField
	int verifyStatus;

	public ModifyPersonalInformation() {
	}

	public ModifyPersonalInformation(String umid) {
		this.umid = umid;
		this.userName = umid;
	}

	public String getUserName() {
		return userName;
	}

	public String getNickName() {
		return nickName;
	}

	public String getHideName() {
		return hideName;
	}

	public String getUserImg() {
		return userImg;
	}

	public String getSex() {
		return sex;
	}

	public int getVerifyStatus() {
		return verifyStatus;
	}
}
