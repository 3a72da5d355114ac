/*
 * Holds one course as an ORMLite row of the CourseInfo table, together with in-memory data that is
 * never persisted, such as the courseware list, learn rules, prices, supervise and sign flags.
 * Only fields marked @DatabaseField are stored; everything else lives only as long as the object.
 * Several getters derive their answer instead of returning a field: purchase status from state,
 * download permission from the courseware list and courseware type, the resource flag and the
 * course kind. Many getters turn null into "" or "0". getExpirationTimestamp reads a parsed value
 * only after transformExpirationTimestamp has been called.
 */
package com.pingan.module.course_detail.entity;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pingan.base.util.CollectionUtil;
import com.pingan.base.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

/**
 * ORMLite maps only the annotated fields to columns of CourseInfo. Unannotated fields are lost
 * when a row is read back.
 */
@DatabaseTable(tableName = "CourseInfo")
public class CourseItem extends BaseSearchItemBean {

	public final static int CourseLearnRuleType_ALL = 1;
	public final static int CourseLearnRuleType_ONE = 2;

	/**
	 * These list tags differ in letter case ("Classfy", "Search" against "fav", "hot"), so any
	 * comparison must use them exactly as written.
	 */
	public static final String TYPE_COURSE_LIST_FAV = "fav";
	public static final String TYPE_COURSE_LIST_HOT = "hot";
	public static final String TYPE_COURSE_LIST_LATEST = "latest";
	public static final String TYPE_COURSE_LIST_CLASSFY = "Classfy";
	public static final String TYPE_COURSE_LIST_SEARCH = "Search";

	/**
	 * The column rejects null and the Java initializer is also "", so a freshly built item has a
	 * non-null id until setCourseId(null) is called.
	 */
	@DatabaseField(canBeNull = false, defaultValue = "")
	String courseId = "";

	/**
	 * Unlike b_isFavorate and b_isLatest, this flag and b_isLoved have no initializer, so they
	 * stay null in memory until set. Unboxing the getter's result into a boolean would then throw
	 * a NullPointerException.
	 */
	@DatabaseField(defaultValue = "0")
	Boolean b_isHot;

	@DatabaseField(defaultValue = "0")
	Boolean b_isLoved;

	@DatabaseField(defaultValue = "0")
	Boolean b_isFavorate = false;

	@DatabaseField(defaultValue = "0")
	Boolean b_isLatest = false;

	/**
	 * The database assigns this key when the row is created. It is separate from courseId, the
	 * course's own identifier.
	 */
	@DatabaseField(generatedId = true, columnName = "id")
	private int id;

	@DatabaseField(defaultValue = "0")
	String CourseSize;

	@DatabaseField(defaultValue = "0")
	String CourseListType;

	/**
	 * 标识该课程是否为必修课程
	 */
	@DatabaseField(defaultValue = "0")
	String isRequiredCourse = "0";

	/**
	 * 课程开课期数
	 */
	@DatabaseField(defaultValue = "")
	String hornName = "";

	/**
	 * getCourseKind reads this value: 1 gives kind 2, and any other value gives kind 3, unless the
	 * course is a store course.
	 */
	@DatabaseField(defaultValue = "0")
	private int isPublic;

	@DatabaseField(defaultValue = "")
	String goldCount = "";

	@DatabaseField(defaultValue = "")
	String learnable = "";

	@DatabaseField
	public String developPerson; // 开发人员

	/**
	 * 推荐语
	 */
	private String rateTag;

	/**
	 * This field and canDownload, ebookType and canComment are not persisted. Their getters report
	 * "0" while the field is null.
	 */
	private String canRate;

	private String canDownload;

	/**
	 * getCourseFlag reads this only when coursewareType is "6".
	 */
	private String ebookType;

	private String canComment;

	// 是否付费课
	@DatabaseField(defaultValue = "", canBeNull = false)
	String isPaid;

	/**
	 * 课程介绍标题
	 */
	private String courseIntroduce;

	@DatabaseField(defaultValue = "")
	String s_imageUrl;

	@DatabaseField(defaultValue = "")
	String s_Description;

	/**
	 * Returns "0" for both null and "" so callers always get a displayable score. The field is
	 * declared below; in Java the order of declaration does not matter here.
	 */
	public String getAverageScore() {
		if (TextUtils.isEmpty(averageScore)) {
			return "0";
		}
		return averageScore;
	}

	@DatabaseField
	private String averageScore;
	public void setAverageScore(String averageScore) {
		this.averageScore = averageScore;
	}

	private String isFreeExp;

	/**
	 * The prices are plain ints that are not persisted, so they read 0 until set.
	 */
	private int originalPrice;
	private int presentPrice;

	private Long reTime;

	private int courseLearnRuleType;

	/**
	 * isSuperVise, hasSupervise and isOpenSupervise are three independent flags; nothing in this
	 * class sets one from another.
	 */
	private boolean isSuperVise;

	private boolean hasSupervise;

	@DatabaseField
	public String devolopPersonName; // 开发人员
	private String imgTextIntroduceUrl;
	/**
	 * Takes precedence in getCourseKind, which returns 1 when this is true, whatever isPublic
	 * holds.
	 */
	private boolean isStoreCourse;
	// 来源
	private String supplier;
	private String supplierId;
	private String supplierImg;
	private String heroName;

	/**
	 * Must not be null: isExistBook calls equals on it, so a null here makes isExistBook and
	 * getCanDownload throw a NullPointerException.
	 */
	private String coursewareType = "";

	String price = "";

	boolean isSelected = false;

	List<LearnRules> learnRules;

	List<ClassItem> courseWareList;

	/**
	 * Starts at -1 until a position is set. getCourseWareByPosition does its own clamping and does
	 * not read this.
	 */
	int iCurClassPos = -1;

	private boolean isOpenSupervise;
	// 用来标识课程来源
	private int isShop;
	// 是否可以购买双人学伴课程
	private boolean isOpenDouble = true;

	/**
	 * ORMLite needs this no-argument constructor to build items from rows. It sets the same values
	 * as the field initializers.
	 */
	public CourseItem() {
		goldCount = "";
		learnable = "";
	}

	public int getCourseLearnRuleType() {
		return courseLearnRuleType;
	}

	public void setCourseLearnRuleType(int courseLearnRuleType) {
		this.courseLearnRuleType = courseLearnRuleType;
	}

	public boolean isSuperVise() {
		return isSuperVise;
	}

	public void setSuperVise(boolean isSuperVise) {
		this.isSuperVise = isSuperVise;
	}

	public boolean isOpenSupervise() {
		return isOpenSupervise;
	}

	public void setOpenSupervise(boolean isOpenSupervise) {
		this.isOpenSupervise = isOpenSupervise;
	}

	public boolean isHasSupervise() {
		return hasSupervise;
	}

	public void setHasSupervise(boolean hasSupervise) {
		this.hasSupervise = hasSupervise;
	}

	public boolean isOpenDouble() {
		return isOpenDouble;
	}

	public void setOpenDouble(boolean isOpenDouble) {
		this.isOpenDouble = isOpenDouble;
	}

	public String getSupplier() {
		return supplier;
	}

	public void setSupplier(String supplier) {
		this.supplier = supplier;
	}

	public void setSupplierId(String supplierId) {
		this.supplierId = supplierId;
	}

	public String getSupplierId() {
		return supplierId;
	}

	public void setSupplierImg(String supplierImg) {
		this.supplierImg = supplierImg;
	}

	public String getSupplierImg() {
		return supplierImg;
	}

	public int getIsShop() {
		return isShop;
	}

	public void setIsShop(int isShop) {
		this.isShop = isShop;
	}

	public String getCourseIntroduce() {
		return courseIntroduce;
	}

	public void setCourseIntroduce(String courseIntroduce) {
		this.courseIntroduce = courseIntroduce;
	}

	/**
	 * True when state is "1", "2" or "7". The checks call equals on the literals, so a null state
	 * gives false instead of throwing.
	 */
	public boolean isBought() {
		return "2".equals(state) || "1".equals(state) || "2".equals(state)
				|| "7".equals(state);
	}

	/**
	 * A narrower test than isBought: state "7" counts as bought but not as paid.
	 */
	public boolean isPay() {
		return "2".equals(state) || "1".equals(state);
	}

	private boolean isOpenSign = false;
	private boolean isSign = false;

	private String devName;
	
	@DatabaseField
	public String companyName;

	public boolean isOpenSign() {
		return isOpenSign;
	}

	public void setOpenSign(boolean isOpenSign) {
		this.isOpenSign = isOpenSign;
	}

	public boolean isSign() {
		return isSign;
	}

	public void setSign(boolean isSign) {
		this.isSign = isSign;
	}

	public String getDevName() {
		return devName;
	}

	public void setDevName(String devName) {
		this.devName = devName;
	}

	public String getIsFreeExp() {
		return isFreeExp;
	}

	public void setIsFreeExp(String isFreeExp) {
		this.isFreeExp = isFreeExp;
	}

	public boolean isStoreCourse() {
		return isStoreCourse;
	}

	public void setStoreCourse(boolean isStoreCourse) {
		this.isStoreCourse = isStoreCourse;
	}

	public Long getReTime() {
		return reTime;
	}

	public void setReTime(Long reTime) {
		this.reTime = reTime;
	}

	public int getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(int originalPrice) {
		this.originalPrice = originalPrice;
	}

	public int getPresentPrice() {
		return presentPrice;
	}

	public void setPresentPrice(int presentPrice) {
		this.presentPrice = presentPrice;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCoursewareType() {
		return coursewareType;
	}

	public void setCoursewareType(String coursewareType) {
		this.coursewareType = coursewareType;
	}

	public String getRateTag() {
		if (rateTag == null) {
			return "";
		}
		return rateTag;
	}

	public void setRateTag(String rateTag) {
		this.rateTag = rateTag;
	}

	public String getCanRate() {
		if (canRate == null) {
			return "0";
		}
		return canRate;
	}

	public void setCanRate(String canRate) {
		this.canRate = canRate;
	}

	public String getCanComment() {
		if (canComment == null) {
			return "0";
		}
		return canComment;
	}

	public void setCanComment(String canComment) {
		this.canComment = canComment;
	}

	public String getIsShare() {
		return "0";
	}

	public void setIsShare(String isShare) {
		this.isShare = isShare;
	}

	private String isShare;

	/**
	 * The checks run in order. A null flag gives "0". Any courseware whose type is "url" in any
	 * case, or which isBook reports, gives "0". A coursewareType of "6" gives "0". Only then is
	 * the stored flag returned. Example: with canDownload "1" and one item of type "URL", the
	 * result is "0".
	 */
	public String getCanDownload() {
		if (canDownload == null) {
			return "0";
		}

		if (courseWareList != null) {
			for (int i = 0; i < courseWareList.size(); i++) {
				if ("url".equalsIgnoreCase(courseWareList.get(i).getType())
						 || courseWareList.get(i).isBook()) {
					return "0";
				}
			}
		}

		if (isExistBook()) {
			return "0";
		}

		return canDownload;
	}

	public void setCanDownload(String canDownload) {
		this.canDownload = canDownload;
	}

	/**
	 * Matches only the exact string "6", the same value getCourseFlag treats as an ebook.
	 */
	public boolean isExistBook() {
		return coursewareType.equals("6");
	}

	/**
	 * Checks isPaperBook on each item, which is a separate test from the isBook check in
	 * getCanDownload. A null list gives false.
	 */
	public boolean isBookCourse() {
		if (courseWareList != null) {
			for (int i = 0; i < courseWareList.size(); i++) {
				if (courseWareList.get(i).isPaperBook()) {
					return true;
				}
			}
		}
		return false;
	}

	public List<LearnRules> getLearnRules() {
		return learnRules;
	}

	public void setLearnRules(List<LearnRules> learnRules) {
		this.learnRules = learnRules;
	}

	public int getCurClassPos() {
		return iCurClassPos;
	}

	public void setCurClassPos(int iCurClassPos) {
		this.iCurClassPos = iCurClassPos;
	}

	public List<ClassItem> getCourseWareList() {
		return courseWareList;
	}

	public void setCourseWareList(List<ClassItem> courseWareList) {
		this.courseWareList = courseWareList;
	}

	/**
	 * Returns null when CollectionUtil.isEmpty reports the list empty. Otherwise the position is
	 * clamped into range. Example: with 3 items, pos 5 becomes 2 and pos -1 becomes 0.
	 */
	public ClassItem getCourseWareByPosition(int pos) {
		if (CollectionUtil.isEmpty(courseWareList)) {
			return null;
		}

		int size = courseWareList.size();
		pos = pos >= size ? size - 1 : pos;
		pos = pos < 0 ? 0 : pos;

		return courseWareList.get(pos);
	}

	@DatabaseField
	public Double totalrating;

	public Double getTotalrating() {
		return totalrating;
	}

	public void setTotalrating(Double totalrating) {
		this.totalrating = totalrating;
	}

	@DatabaseField(defaultValue = "")
	public String isRated;

	public String getIsRated() {
		return isRated;
	}

	public void setIsRated(String isRated) {
		this.isRated = isRated;
	}

	/**
	 * A primitive double, unlike totalrating. The getter boxes it and the setter unboxes, so
	 * setRating(null) throws a NullPointerException.
	 */
	@DatabaseField
	public double rating;

	public Double getRating() {
		return rating;
	}

	public void setRating(Double rating) {
		this.rating = rating;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getDevelopPerson() {
		return developPerson;
	}

	public void setDevelopPerson(String developPerson) {
		this.developPerson = developPerson;
	}

	/**
	 * Returns "" for null so the name can be shown directly. The getter for developPerson does no
	 * such mapping.
	 */
	public String getDevolopPersonName() {
		if (devolopPersonName == null) {
			return "";
		}
		return devolopPersonName;
	}

	public void setDevolopPersonName(String devolopPersonName) {
		this.devolopPersonName = devolopPersonName;
	}

	@DatabaseField
	public String author; // 作者

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getHornName() {
		return hornName;
	}

	public void setHornName(String hornName) {
		this.hornName = hornName;
	}

	/**
	 * isBought and isPay read this status code.
	 */
	@DatabaseField(defaultValue = "")
	String state;

	@DatabaseField(defaultValue = "")
	String key;

	private String resourceType = "0";

	/**
	 * 课程介绍
	 */
	@DatabaseField
	public String introduction;

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	@DatabaseField
	private String leftImgUrl;

	/**
	 * Stays 0 until transformExpirationTimestamp parses a non-empty expirationDate.
	 */
	private long expirationTimestamp;

	public long getExpirationTimestamp() {
		return expirationTimestamp;
	}

	/**
	 * Parses expirationDate as "yyyy-MM-dd HH:mm:ss" in GMT+08 and stores epoch milliseconds. A
	 * new formatter is built on each call, so calls share no formatter state.
	 */
	public void transformExpirationTimestamp() {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
		try {
			// An empty date leaves the timestamp unchanged. The column default "0" is not empty,
			// so it reaches parse.
			if (!TextUtils.isEmpty(expirationDate)) {
				expirationTimestamp = sdf.parse(expirationDate).getTime();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	// 课程类型
	private String sourceType;

	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	// 1为主管推课，2为绩效推课，3为岗位推课，4为自选学习，6为入职推课
	private int pushCourseType;

	public int getPushCourseType() {
		return pushCourseType;
	}

	/**
	 * Maps the codes 1, 2, 3, 4 and 6 to their labels, as listed in the field comment. Any other
	 * value, including 0 and 5, gives "".
	 */
	public String getPushCourseTypeString() {
		String type = "";

		switch (pushCourseType) {
		case 1:
			type = "主管推课";
			break;
		case 2:
			type = "绩效推课";
			break;
		case 3:
			type = "岗位推课";
			break;
		case 4:
			type = "自选学习";
			break;
		case 6:
			type = "入职推课";
			break;
		default:
			break;
		}

		return type;
	}

	public void setPushCourseType(int pushCourseType) {
		this.pushCourseType = pushCourseType;
	}

	public String getLeftImgUrl() {
		return leftImgUrl;
	}

	public void setLeftImgUrl(String leftImgUrl) {
		this.leftImgUrl = leftImgUrl;
	}

	public String getPrice() {
		return price;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	/**
	 * Returns s_imageUrl, not the courseImg field. getLargeCourseImg returns courseImg, and
	 * setCourseImg writes s_imageUrl.
	 */
	public String getCourseImg() {
		return s_imageUrl;
	}

	public void setCourseImg(String courseImg) {
		this.s_imageUrl = courseImg;
	}

	/**
	 * A new object holds "none" here, while the column default is "". The two apply in different
	 * places.
	 */
	@DatabaseField(defaultValue = "")
	String courseImg = "none";

	public String getLargeCourseImg() {
		return courseImg;
	}

	public void setLargeCourseImg(String courseImg) {
		this.courseImg = courseImg;
	}

	@DatabaseField(defaultValue = "")
	String courseName = "";

	public String getCourseName() {
		return courseName;
	}

	/**
	 * Strips the literal <em> and </em> tags. For example "<em>Java</em> basics" becomes "Java
	 * basics". A value that StringUtils.isEmpty reports empty is returned unchanged.
	 */
	public String getCleanCourseName() {
		if (StringUtils.isEmpty(courseName)){
			return courseName;
		}
		
		return courseName.replaceAll("<em>", "").replaceAll("</em>", "");
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	@DatabaseField(defaultValue = "")
	String courseLab = "";

	public String getCourseLab() {
		return courseLab;
	}

	public void setCourseLab(String courseLab) {
		this.courseLab = courseLab;
	}

	@DatabaseField(defaultValue = "0")
	long deadline = 0;

	public long getDeadline() {
		return deadline;
	}

	public void setDeadline(long deadline) {
		this.deadline = deadline;
	}

	@DatabaseField
	int isCompleted = 0;

	public int getIsCompleted() {
		return isCompleted;
	}

	public void setIsCompleted(int isCompleted) {
		this.isCompleted = isCompleted;
	}

	@DatabaseField(defaultValue = "0")
	int totalLike = 0;

	public int getTotalLike() {
		return totalLike;
	}

	public void setTotalLike(int totalLike) {
		this.totalLike = totalLike;
	}

	@DatabaseField(defaultValue = "0")
	int totalComments = 0;

	public int getTotalComments() {
		return totalComments;
	}

	public void setTotalComments(int totalComments) {
		this.totalComments = totalComments;
	}

	/**
	 * Like courseImg, this starts as "none" in memory, while the column default is "Video".
	 */
	@DatabaseField(defaultValue = "Video")
	String CourseType = "none";

	@DatabaseField
	String bowseNumber; // 浏览量
	

	public String getBowseNumber() {
		return bowseNumber;
	}

	public void setBowseNumber(String bowseNumber) {
		this.bowseNumber = bowseNumber;
	}
	public String getIsRequiredCourse() {
		return isRequiredCourse;
	}

	public void setIsRequiredCourse(String isRequiredCourse) {
		this.isRequiredCourse = isRequiredCourse;
	}

	/**
	 * The column rejects null. The Java initializer is "", but the column default is "0"; see
	 * transformExpirationTimestamp for how each is handled.
	 */
	@DatabaseField(canBeNull = false, defaultValue = "0")
	String expirationDate = "";

	public String getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCourseListType() {
		return CourseListType;
	}

	public void setCourseListType(String courseListType) {
		CourseListType = courseListType;
	}

	public String getCourseSize() {
		return CourseSize;
	}

	public void setCourseSize(String courseSize) {
		CourseSize = courseSize;
	}

	public String getCourseType() {
		return CourseType;
	}

	public void setCourseType(String courseType) {
		CourseType = courseType;
	}

	public Boolean getB_isLatest() {
		return b_isLatest;
	}

	public void setB_isLatest(Boolean b_isLatest) {
		this.b_isLatest = b_isLatest;
	}

	public String getS_imageUrl() {
		return s_imageUrl;
	}

	public void setS_imageUrl(String s_imageUrl) {
		this.s_imageUrl = s_imageUrl;
	}

	public String getS_Description() {
		return s_Description;
	}

	public void setS_Description(String s_Description) {
		this.s_Description = s_Description;
	}

	public Boolean getB_isLoved() {
		return b_isLoved;
	}

	public void setB_isLoved(Boolean b_isLoved) {
		this.b_isLoved = b_isLoved;
	}

	public String getLearnable() {
		return learnable;
	}

	public void setLearnable(String learnable) {
		this.learnable = learnable;
	}

	private int superviseLevel;

	public void setSuperviseLevel(int superviseLevel) {
		this.superviseLevel = superviseLevel;
	}

	public int getSuperviseLevel() {
		return this.superviseLevel;
	}

	private int superviseCount;

	public int getSuperviseCount() {
		return this.superviseCount;
	}

	public void setSuperviseCount(int superviseCount) {
		this.superviseCount = superviseCount;
	}

	/**
	 * Adds one to the count without any upper bound.
	 */
	public void addSuperviseCount() {
		this.superviseCount++;
	}

	public Boolean getB_isFavorate() {
		return b_isFavorate;
	}

	public void setB_isFavorate(Boolean b_isFavorate) {
		this.b_isFavorate = b_isFavorate;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Boolean getB_isHot() {
		return b_isHot;
	}

	public void setB_isHot(Boolean b_isHot) {
		this.b_isHot = b_isHot;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getGoldCount() {
		return goldCount;
	}

	public void setGoldCount(String goldCount) {
		this.goldCount = goldCount;
	}

	/**
	 * Lists most persisted fields plus price and isSelected. The courseware list, learn rules and
	 * other in-memory data are left out.
	 */
	@Override
	public String toString() {
		return "CourseItem [id=" + id + ", courseId=" + courseId
				+ ", courseImg=" + courseImg + ", s_imageUrl=" + s_imageUrl
				+ ", s_Description=" + s_Description + ", courseName="
				+ courseName + ", courseLab=" + courseLab + ", deadline="
				+ deadline + ", isCompleted=" + isCompleted + ", totalLike="
				+ totalLike + ", totalComments=" + totalComments
				+ ", b_isFavorate=" + b_isFavorate + ", b_isLoved=" + b_isLoved
				+ ", b_isLatest=" + b_isLatest + ", b_isHot=" + b_isHot
				+ ", CourseType=" + CourseType + ", CourseSize=" + CourseSize
				+ ", CourseListType=" + CourseListType + ", isRequiredCourse="
				+ isRequiredCourse + ", hornName=" + hornName + ", goldCount="
				+ goldCount + ", learnable=" + learnable + ", price=" + price
				+ ", isSelected=" + isSelected + ", expirationDate="
				+ expirationDate + "]";
	}

	public String getIsPaid() {
		return isPaid;
	}

	public void setIsPaid(String isPaid) {
		this.isPaid = isPaid;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	public int getIsPublic() {
		return isPublic;
	}

	public void setIsPublic(int isPublic) {
		this.isPublic = isPublic;
	}

	public String getHeroName() {
		return heroName;
	}

	public void setHeroName(String heroName) {
		this.heroName = heroName;
	}

	public String getImgTextIntroduceUrl() {
		return imgTextIntroduceUrl;
	}

	public void setImgTextIntroduceUrl(String imgTextIntroduceUrl) {
		this.imgTextIntroduceUrl = imgTextIntroduceUrl;
	}

	/**
	 * 获取资源类型(课程)，电子书课件按电子书类型取
	 */
	public String getCourseFlag() {
		// When coursewareType is "6", the flag comes from ebookType. Otherwise it comes from
		// coursewareType itself. This check calls equals on the literal, so a null coursewareType
		// does not throw here.
		if (String.valueOf(6).equals(coursewareType)) {
			return CoursewareType.getEbookFlag(ebookType);
		}
		return CoursewareType.getCourseFlag(coursewareType);
	}

	/**
	 * 获得课程种类（故事、知识、专业）
	 */
	public int getCourseKind() {
		// 1故事、2专业、3知识
		if (isStoreCourse()) {
			// 故事课程
			return 1;
		} else {
			// Reached only for non-store courses. isPublic equal to 1 gives 2, and every other
			// value, including 0, gives 3.
			if (getIsPublic() == 1) {
				// 专业公开课
				return 2;
			} else {
				// 知识课程
				return 3;
			}
		}
	}
}
