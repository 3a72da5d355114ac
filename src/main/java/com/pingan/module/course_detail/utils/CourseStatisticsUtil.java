/*
 * Tracks how long a user studies one courseware of a course and reports it to the server as timed
 * records. A single shared instance relies on the base-class state mlBeginTime, mapInfo, isPause
 * and mTimer: startStatistics fills mapInfo and starts timing, then sends a short start record at
 * once. Saves split the span from mlBeginTime to a given end into rows of at most 310,000 ms in
 * the local database. Uploads send every row belonging to the logged-in user; a success adds the
 * row's time to the courseware's learned duration and deletes the row, while a failure keeps the
 * row for the next upload.
 */
package com.pingan.module.course_detail.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.pingan.base.ZNApplication;
import com.pingan.common.core.base.StatisticsBase;
import com.pingan.common.core.bean.BaseReceivePacket;
import com.pingan.common.core.log.ZNLog;
import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.jar.utils.http.BaseHttpController;
import com.pingan.jar.utils.http.BaseJson;
import com.pingan.jar.utils.http.HttpRequest;
import com.pingan.jar.utils.http.HttpRequestParam;
import com.pingan.jar.utils.http.Response;
import com.pingan.module.course_detail.entity.ClassItem;
import com.pingan.module.course_detail.entity.ClassItemDao;
import com.pingan.module.course_detail.entity.CourseStatisticsItem;
import com.pingan.module.course_detail.support.DatabaseHelper;
import com.pingan.zhiniao.media.znplayer.widget.MediaPlayer.ZNMediaPlayer;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class CourseStatisticsUtil extends StatisticsBase {

	/**
	 * Base unit of 60,000 ms from which the split size (310,000 ms) and the upload threshold
	 * (250,000 ms) are derived.
	 */
	public static int PERIORD = 60 * 1000;
	/**
	 * Duration in milliseconds reported by the start record that notifyStart sends.
	 */
	private final int START_DURATION = 1000;

	private static final String TAG = "CourseStatisticsUtil";

	private static CourseStatisticsUtil instance;

	private static ClassItemDao classItemDao = new ClassItemDao();

	private CourseStatisticsUtil() {

	}

	public static CourseStatisticsUtil getInstance() {
		if (instance == null) {
			instance = new CourseStatisticsUtil();
		}
		return instance;
	}

	/**
	 * Items missing either id are dropped without a request. On a server code of "0", the time is
	 * added to the local learned duration and the row is deleted; any other code or an HTTP error
	 * leaves the row in place, so the next uploadStatistics sends it again.
	 */
	private void requestUploadStatistics(final CourseStatisticsItem item) {
		if (TextUtils.isEmpty(item.getCourseId())
				|| TextUtils.isEmpty(item.getCoursewareId())) {
			return;
		} else {
			ZNLog.i(TAG, "上传到服务器 requestUploadStatistics" + " courseId:"
					+ item.getCourseId() + " coursewareId:"
					+ item.getCoursewareId() + " duration:"
					+ item.getTotalTime() + " startTime:" + item.getStartTime()
					+ " endTime" + item.getEndTime());

			HttpRequestParam param = new HttpRequestParam();
			param.setUrl(getServerHost()
					+ "/learn/app/clientapi/course/bigdata/courseLearnTime.do");
			param.addBodyParameter("courseId", item.getCourseId());
			param.addBodyParameter("duration", item.getTotalTime() + "");
			param.addURLEncoderBodyParameter("startTime", item.getStartTime());
			param.addURLEncoderBodyParameter("endTime", item.getEndTime());
			param.addBodyParameter("coursewareId", item.getCoursewareId());
			param.setMethod(0);

			HttpRequest request = new HttpRequest(new BaseHttpController.HttpListener() {

				@Override
				public void onHttpFinish(BaseReceivePacket packet) {
					if ("0".equals(packet.getCode())) {
						addLearnTimeSuccess(item.getCoursewareId(), item.getTotalTime());
						try {
							ZNLog.e(TAG, "上传统计数据成功" + ",code:" + packet.getCode()
									+ ",message:" + packet.getMessage());
							DatabaseHelper
									.getInstance(ZNApplication.getZNContext())
									.getDao(CourseStatisticsItem.class)
									.delete(item);

						} catch (SQLException e) {

							e.printStackTrace();
						}
					} else {
						ZNLog.e(TAG, "上传统计数据失败" + ",code:" + packet.getCode()
								+ ",message:" + packet.getMessage());
					}

				}

				@Override
				public void onHttpError(int statusCode, Response response) {
					ZNLog.e(TAG, "上传统计数据失败" + ",exceptionType:" + statusCode
							+ ",response:" + response);
				}
			}, param, new BaseJson());
			request.run();

		}
	}

	@Override
	public void uploadStatistics() {
		try {
			// Only rows whose umid matches the current login are sent, so rows saved under another
			// account stay in the database.
			List<CourseStatisticsItem> list = DatabaseHelper
					.getInstance(ZNApplication.getZNContext())
					.getDao(CourseStatisticsItem.class).queryForEq("umid",
							LoginBusiness.getInstance().getUmid());

			for (int i = 0; i < list.size(); i++) {
				requestUploadStatistics(list.get(i));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a record straight to the server without saving it first, marking the session start
	 * with a fixed duration of 1,000 ms.
	 */
	private void notifyStart() {
		CourseStatisticsItem item = new CourseStatisticsItem();
		item.setTotalTime(START_DURATION);
		item.setCourseId(mapInfo.get("courseId"));
		item.setCoursewareId(mapInfo.get("coursewareId"));
		item.setId(item.getCourseId() + item.getCoursewareId() + mlBeginTime);
		item.setStartTime(mlBeginTime);
		item.setEndTime(getCurrentTime());

		requestUploadStatistics(item);
	}

	@Override
	protected void start(Map<String, String> map, ZNMediaPlayer znMediaPlayer,
			long currentTime) {
		super.start(map, znMediaPlayer, currentTime);
		notifyStart();
	}

	@Override
	public void start(Map<String, String> map, Activity activity,
			long currentTime) {
		super.start(map, activity, currentTime);
		notifyStart();
	}

	/**
	 * The isPause flag stops a second pause from saving the same interval twice. The span is
	 * saved, mlBeginTime is moved to now and the rows are uploaded, so the next span starts at the
	 * pause.
	 */
	public void pause(String coursewareId) {

		if (mlBeginTime != 0 && mapInfo.size() != 0
				&& mapInfo.containsKey("coursewareId")
				&& mapInfo.containsKey("courseId")) {
			if (mapInfo.get("coursewareId").equals(coursewareId)) {
				if (!isPause) {
					isPause = true;
					synchronized (this) {
						saveStatistics();
						mlBeginTime = getCurrentTime();
						uploadStatistics();
					}
				}
			}
		}

	}

	public void resume(String coursewareId) {

		if (mlBeginTime != 0 && mapInfo.size() != 0
				&& mapInfo.containsKey("coursewareId")
				&& mapInfo.containsKey("courseId")) {
			if (mapInfo.get("coursewareId").equals(coursewareId)) {
				// Restarting the clock at resume keeps the paused interval out of the next saved
				// span.
				mlBeginTime = getCurrentTime();
				isPause = false;
			}
		}

	}

	/**
	 * 上传统计成功,添加已学时长
	 * 
	 */
	protected void addLearnTimeSuccess(String coursewareId, final long lTotalTime) {

		ClassItem classItem = classItemDao.getClassItemFromDBbyclassId(coursewareId);

		if (classItem != null) {

			String localTime = classItem.getLearnedDuration();
			String localTime1 = TextUtils.isEmpty(localTime) ? "0" : localTime;
			// An empty stored value counts as zero; for example "120000" plus 60,000 ms becomes
			// "180000".
			long learnDurationNew = Long.valueOf(localTime1) + lTotalTime;
			classItem.setLearnedDuration(String.valueOf(learnDurationNew));
			classItemDao.updateClassItem(classItem);
		} else {
			ZNLog.e(TAG,
					String.format(
							"save classItem learnedDuration failed:cannot find coursewareId=%s in DB",
							coursewareId));
		}
	}

	/**
	 * The second argument is an end timestamp, not a duration. With begin 1,000,000 and end
	 * 1,700,000, the span of 700,000 ms becomes rows of 310,000 (starting at 1,000,000), 310,000
	 * (starting at 1,310,000) and 80,000 (starting at 1,620,000); the loop ends when the remainder
	 * goes negative.
	 */
	protected void save2Db(long mlBeginTime, long lTotalTime) {
		ZNLog.d(TAG, "保存数据 saveStatistics: lTotalTime = " + "");
		try {
			if (!TextUtils.isEmpty(mapInfo.get("courseId"))
					&& !TextUtils.isEmpty(mapInfo.get("coursewareId"))
					&& mlBeginTime != 0) {
				long lStartTime = mlBeginTime;
				long maxDelayDuration = PERIORD * 5 + 10 * 1000;
				long lSetTotalTime = lTotalTime - mlBeginTime;
				if (lSetTotalTime > maxDelayDuration) {
					lStartTime = lTotalTime - lSetTotalTime;
				}

				// 按最长 maxDelayDuration 拆分成多条记录保存
				while (lSetTotalTime > 0) {
					long lTotalTime2 = 0;
					if (lSetTotalTime > maxDelayDuration) {
						lTotalTime2 = maxDelayDuration;
					} else {
						lTotalTime2 = lSetTotalTime;
					}
					long endTime = lStartTime + lTotalTime2;
					CourseStatisticsItem item = new CourseStatisticsItem();
					item.setTotalTime(lTotalTime2);
					item.setCourseId(mapInfo.get("courseId"));
					item.setCoursewareId(mapInfo.get("coursewareId"));
					// The id combines both ids with the chunk start, so a later save from the same
					// mlBeginTime overwrites these rows through createOrUpdate rather than adding
					// duplicates.
					item.setId(item.getCourseId() + item.getCoursewareId()
							+ lStartTime);
					item.setStartTime(lStartTime);
					item.setEndTime(endTime);
					item.setUmid(LoginBusiness.getInstance().getUmid());
					DatabaseHelper
							.getInstance(ZNApplication.getZNContext())
							.getDao(CourseStatisticsItem.class)
							.createOrUpdate(item);
					lSetTotalTime -= maxDelayDuration;
					lStartTime += maxDelayDuration;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void saveStatistics() {

		long lCurrentTime = getCurrentTime();

		/**
		 * 1、保存数据 每条记录时长不超过5 * PERIORD 加10秒
		 * */
		save2Db(mlBeginTime, lCurrentTime);

		// Below 250,000 ms mlBeginTime stays put, so the next save rewrites the same growing row;
		// past it, the clock restarts and rows are uploaded, which keeps each row under the
		// 310,000 ms split size.
		if (lCurrentTime - mlBeginTime > (4 * PERIORD + 10 * 1000)) {
			mlBeginTime = lCurrentTime;
			uploadStatistics();
		}
	}

	/**
	 * 结束统计
	 */
	public void endStatistics(String coursewareId) {
		synchronized (CourseStatisticsUtil.this) {
			if (mlBeginTime == 0 || mapInfo.size() == 0
					|| !mapInfo.containsKey("coursewareId")
					|| !mapInfo.containsKey("courseId")
					|| !mapInfo.get("coursewareId").equals(coursewareId)) {

				if (mTimer != null) {
					mTimer.cancel();
				}
				mlBeginTime = 0;
				mTimer = null;
				if (mapInfo != null) {
					mapInfo.clear();
				}
				return;
			} else {
				end();
			}

		}
		instance = null;
	}

	/**
	 * 
	 * @param data
	 *            课程统计信息
	 * @param znMediaPlayer
	 * @param currentTime
	 *            当前时间
	 */
	public void startStatistics(Map<String, String> data,
			ZNMediaPlayer znMediaPlayer, long currentTime) {
		if (checkMapInfo(data)) {
			start(data, znMediaPlayer, currentTime);
		}

	}

	public void startStatistics(Map<String, String> data, Activity activity,
			long currentTime) {
		if (checkMapInfo(data)) {
			start(data, activity, currentTime);
		}

	}

	/**
	 * Requires a non-null map with non-empty courseId and coursewareId; otherwise the start
	 * request is ignored.
	 */
	private boolean checkMapInfo(Map<String, String> data) {

		if (data != null && !TextUtils.isEmpty(data.get("coursewareId"))
				&& !TextUtils.isEmpty(data.get("courseId"))) {
			return true;
		}
		return false;
	}

	/**
	 * 进入课程 调用此方法,coursewareId必传,有就传.
	 * 
	 * @param coursewareId
	 *            必传 进入一个课程必须传值
	 * @param totalDuration
	 *            可选传,最好传，很多时候未播放可播放的进度小于总进度，就是少点时间
	 */
	public void uploadMissTime(String coursewareId, long totalDuration) {
		if (mlBeginTime != 0 && !TextUtils.isEmpty(coursewareId)
				&& mapInfo.size() != 0 && mapInfo.containsKey("coursewareId")
				&& mapInfo.containsKey("courseId")) {
			if (mapInfo.get("coursewareId").equals(coursewareId)) {

				if (mTimer != null) {
					mTimer.cancel();
				}
				try {
					ClassItem classItem = classItemDao
							.getClassItemFromDBbyclassId(mapInfo
									.get("coursewareId"));

					if (classItem == null || totalDuration <= 0) {
						/**
						 * 无totaTime，则只将进入详情页后，直到现在为止的时长上传，前面遗漏的不管。
						 */
						save2Db(mlBeginTime, getCurrentTime());
						uploadStatistics();
					} else {
						// Example: total 600,000, elapsed 100,000, learned 200,000 and 50,000
						// pending in rows gives 250,000, so the saved span runs 350,000 ms past
						// mlBeginTime and is split into 310,000 and 40,000.
						long leftTime = totalDuration
								- (getCurrentTime() - mlBeginTime)
								- Long.valueOf(TextUtils.isEmpty(classItem.getLearnedDuration())
										? "0" : classItem.getLearnedDuration());

						try { // 去掉总时间待上传的时间
							List<CourseStatisticsItem> list = DatabaseHelper
									.getInstance(ZNApplication.getZNContext())
									.getDao(CourseStatisticsItem.class)
									.queryForEq(
											"umid",
											LoginBusiness.getInstance()
													.getUmid());
							if (list != null && list.size() > 0) {
								for (CourseStatisticsItem item : list) {
									if (coursewareId.equals(item
											.getCoursewareId())) {
										leftTime -= item.getTotalTime();
									}
								}
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}

						ZNLog.d(TAG, "uploadMissTime:  getCurrentTime() = "
								+ getCurrentTime() + " leftTime = " + leftTime);

						// A negative remainder, where the recorded time already exceeds the total,
						// is clamped so the saved span ends at the current time.
						if (leftTime <= 0) {
							leftTime = 0;
						}

						long endTime = getCurrentTime() + leftTime;

						save2Db(mlBeginTime, endTime);
						uploadStatistics();

						// Clearing mapInfo and mlBeginTime makes later pause, resume and
						// uploadMissTime calls do nothing until statistics start again.
						mapInfo.clear();
						mlBeginTime = 0;
					}
				} catch (Exception e) {

					e.printStackTrace();
				}

			}
		}
	}

}
