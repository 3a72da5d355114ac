/*
 * Plays a course's audio coursewares through a bound AudioService and passes player events on to
 * an OnPlayCallback. The constructor starts binding right away. playAudioCourseFromId fetches
 * course details, keeps only courseware that the learner may study and that is audio, and hands
 * that list to the player. Binding is asynchronous, so a list that arrives before the service
 * connects is parked in mPendingAudioList and played from onServiceConnected. The player
 * reference, the connection and the callback are shared by both connection objects and by unbind,
 * which clears them all; destroy cancels the running request, releases the player and then
 * unbinds.
 */
package com.pingan.module.course_detail.support;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pingan.common.core.log.ZNLog;
import com.pingan.jar.base.DBController;
import com.pingan.jar.utils.http.HttpRequestParam;
import com.pingan.jar.utils.http.Response;
import com.pingan.module.course_detail.audiocourse.AudioInfo;
import com.pingan.module.course_detail.audiocourse.AudioService;
import com.pingan.module.course_detail.audiocourse.IAudioPlayer;
import com.pingan.module.course_detail.entity.ClassItem;
import com.pingan.module.course_detail.entity.CourseInfoModel;
import com.pingan.module.course_detail.entity.CourseInfoReceivePacket;
import com.pingan.module.course_detail.entity.CourseItem;
import com.pingan.module.course_detail.http.GetCourseUrl;
import com.pingan.module.course_detail.other.http.HttpModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公开课 播放器控制类
 */

public class CourseDetailPlayHelper {

	/**
	 * Holds the latest course detail request so destroy can cancel it; each new
	 * playAudioCourseFromId call replaces it.
	 */
	private CourseInfoModel mCourseInfoModel;
	/**
	 * Binder of the audio service, set in onServiceConnected; it is null before the service
	 * connects and after unbind, so every use is null-checked.
	 */
	private IAudioPlayer mAudioPlayer;
	private Activity mActivity;
	private OnPlayCallback mOnPlayCallback;
	private ServiceConnection serviceConnection=null;
	/**
	 * Holds a list that is waiting for the service to connect; bind's onServiceConnected consumes
	 * it once and then clears it.
	 */
	private ArrayList<AudioInfo> mPendingAudioList=null;

	public static final int STOP_STATE_NO_AUDIO=0;//或者是目前课程为视频课程
	public static final int STOP_STATE_PLAY_OVER=1;//或者是目前的课程已经是全部看完了或者是点击下一条也没有音频播放了
	public static final int STOP_STATE_ERROR=2;


	/**
	 * Receives player state. The helper registers it with the player and also calls onStop itself
	 * when a course yields nothing playable or the request fails.
	 */
	public interface OnPlayCallback {

		/**
		 * 播放
		 */
		void onStart();

		/**
		 * 暂停
		 */
		void onPause();

		/**
		 * 恢复
		 */
		void onResume();

		/**
		 * 停止 stopState
		 * @see #STOP_STATE_NO_AUDIO  //或者是目前课程为视频课程
		 * @see #STOP_STATE_PLAY_OVER  //或者是目前的课程已经是全部看完了或者是点击下一条也没有音频播放了
		 * @see #STOP_STATE_ERROR
		 */
		void onStop(int stopState);

		void onChangelist(List<AudioInfo> audioInfoList);

	}

	/**
	 * Binding starts here, so the player is normally connected or connecting before any play
	 * request is made.
	 */
	public CourseDetailPlayHelper(Activity activity,OnPlayCallback onPlayCallback) {
		this.mActivity = activity;
		this.mOnPlayCallback = onPlayCallback;
		this.bind();
	}

	/**
	 * Does nothing until the service has connected.
	 */
	public void resume(){
		if (mAudioPlayer != null) {
			mAudioPlayer.doResume(true);
		}
	}

	public void pause(){
		if (mAudioPlayer != null) {
			mAudioPlayer.doPause(true);
		}
	}
	/**
	 * Returns null while no service is connected.
	 */
	public AudioInfo getCurrAudioInfo(){
		if (mAudioPlayer != null) {
			return mAudioPlayer.getCurrentAudioInfo();
		}
		return null;
	}
	public boolean isPlaying(){
		if (mAudioPlayer != null) {
			return mAudioPlayer.isPlaying();
		}
		return false;
	}
	public void bind(){
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// The callback is registered before the pending list is loaded and played, so the
				// start of that playback already reaches the caller.
				if (service instanceof IAudioPlayer) {
					mAudioPlayer = (IAudioPlayer) service;
					mAudioPlayer.addPlayCallback(mOnPlayCallback);
					if (mPendingAudioList != null) {
						mAudioPlayer.initList(mPendingAudioList);
						// Cleared before doPlay so that a later connection does not replay the
						// same list.
						mPendingAudioList = null;
						mAudioPlayer.doPlay();
					}
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {

			}
		};
		// With no Activity the service is never bound and mAudioPlayer stays null.
		if (mActivity != null) {
			mActivity.bindService(new Intent(mActivity, AudioService.class),
					serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Removes the callback from the player before dropping it, then nulls all shared state;
	 * request results that arrive after this find mOnPlayCallback null and report nothing.
	 */
	public void unbind(){
		if (mAudioPlayer != null) {
			mAudioPlayer.removePlayCallback(mOnPlayCallback);
		}
		if (serviceConnection!=null&&mActivity!=null){
			mActivity.unbindService(serviceConnection);
		}
		mAudioPlayer=null;
		mPendingAudioList=null;
		serviceConnection=null;
		mOnPlayCallback=null;
	}

	/**
	 * Order matters: the request is cancelled first so its callback cannot start playback, and the
	 * player is released before unbind sets mAudioPlayer to null.
	 */
	public void destroy() {

		if(mCourseInfoModel != null) {
			mCourseInfoModel.cancel();
		}

		if (mAudioPlayer!=null){
			mAudioPlayer.doDestoryMp();
		}
		this.unbind();
	}

	/**
	 * Posts courseId, courseWareId and lv to the detail endpoint chosen by isStoreCourse. The
	 * callback below handles the answer asynchronously: it either builds a CourseItem and plays it
	 * or reports onStop.
	 */
	public void playAudioCourseFromId(final String courseId,final String courseWareId, final boolean isStoreCourse,final int form) {
		ZNLog.d("playAudioCourseFromId",""+courseId+" "+courseWareId+" "+isStoreCourse+" "+form);
		HttpRequestParam httpRequestParam = new HttpRequestParam();
		httpRequestParam.setUrl(HttpModel.getServerHost()+GetCourseUrl.getCourseDetailUrl(isStoreCourse));
		httpRequestParam.addBodyParameter("courseId", courseId);
		httpRequestParam.addBodyParameter("courseWareId", courseWareId);
		httpRequestParam.addBodyParameter("lv","0");
		httpRequestParam.setMethod(0);
		final Map<String, Object> map = new HashMap<>();
		map.put("courseId", courseId);
		DBController.CallBack<ClassItem, CourseInfoReceivePacket> back = new DBController.CallBack<ClassItem, CourseInfoReceivePacket>() {
			@Override
			public void onSuccess(List<ClassItem> entries, CourseInfoReceivePacket result, Object response) {
				// A null result reports nothing to the callback.
				if (null != result) {
					try {
						// If the loader gave no entries, the courseware array carried in the
						// packet is used instead.
						if (null == entries) {
							entries = result != null ? result.getCourseFileArr() : null;
						}
						// An empty courseware list, or either of the state checks on the packet,
						// ends with STOP_STATE_NO_AUDIO and no playback.
						if (entries == null || entries.size() == 0 || result.getState().equals("8")||"0".equals(result.getLearnable())) {
							//直播已过或已停 播放状态为暂停 或不可以继续学习了
							if (mOnPlayCallback!=null){
								mOnPlayCallback.onStop(STOP_STATE_NO_AUDIO);
							}
						} else {
							CourseItem courseItem = new CourseItem();
							courseItem.setCourseId(courseId);
							courseItem.setCourseName(result.getCourseName());
							courseItem.setState(result.getState());
							courseItem.setStoreCourse(isStoreCourse);
							courseItem.setCourseWareList(entries);
							courseItem.setLearnRules(result.getLearnRules());//下发学习规则
							playAudioCourse(courseItem,isStoreCourse,form);
						}
					} catch (Exception e) {
						// Any exception while building the course item or starting playback is
						// reported as STOP_STATE_ERROR.
						if (mOnPlayCallback!=null){
							mOnPlayCallback.onStop(STOP_STATE_ERROR);
						}
					}
				}
			}

			@Override
			public void onError(int code, Response response) {
				// A failed request is also reported as STOP_STATE_ERROR.
				if (mOnPlayCallback!=null){
					mOnPlayCallback.onStop(STOP_STATE_ERROR);
				}
			}
		};
		mCourseInfoModel = new CourseInfoModel(httpRequestParam, map, back, CourseInfoReceivePacket.class);
		DBController.getInstance().load(mCourseInfoModel);
	}

	/**
	 * 播放音频课程详情
	 * @param currCourseItem
	 * @param isStoreCourse
	 * @param form
	 * */
	private boolean playAudioCourse(CourseItem currCourseItem,boolean isStoreCourse, int form){
		// Turns the course's coursewares into AudioInfo entries and plays them. Every path returns
		// false, so the outcome reaches the caller only through the callback.
		if(currCourseItem == null)
			return false;

		List<ClassItem> audioList = currCourseItem.getCourseWareList();


		if(audioList != null){

			final ArrayList<AudioInfo> audioInfoList = new ArrayList<AudioInfo>();
			// i counts every courseware, not only the audio ones, so canLearn gets the item's
			// position in the full list; for [video, audio, audio] the two audio items are checked
			// at positions 1 and 2.
			int i = 0;
			for(ClassItem audioItem : audioList){
				if(CourseDetailHelper.canLearn(currCourseItem, i) && CourseDetailHelper.isAudioCourse(audioItem.getType())){//仅添加音频文件
					AudioInfo audioInfo = new AudioInfo();
					audioInfo.setCourseTitle(currCourseItem.getCourseName());
					audioInfo.setStrUrl(audioItem.getPlayUrl());
					audioInfo.setCourseWareId(audioItem.getCoursewareId());
					audioInfo.setCourseId(audioItem.getCourseId());
					audioInfo.setCourseWareTitle(audioItem.getFileName());
					audioInfo.setImageUrl(audioItem.getImg());
					audioInfo.setStoreCourse(isStoreCourse);
					// Each entry is marked as new and restarting, and form is passed through
					// unchanged.
					audioInfo.setPlayNew(true);
					audioInfo.setForm(form);
                    audioInfo.setReStart(true);
					// The boolean seek permission is stored as 1 or 0.
					if (audioItem.isCanSeek()){
						audioInfo.setCanSeek(1);
					}else{
						audioInfo.setCanSeek(0);
					}
					audioInfoList.add(audioInfo);
				}
				i++;
			}
			// If no courseware passes both checks, the caller gets STOP_STATE_NO_AUDIO instead of
			// playback.
			if (audioInfoList.size()==0){
				if (mOnPlayCallback!=null){
					mOnPlayCallback.onStop(STOP_STATE_NO_AUDIO);
				}
			}else{
				playAudioCourse(mActivity,audioInfoList);
			}
		}
		return false;
	}
	/**
	 * Returns true once a non-empty list has been handed off, whether it plays now or after the
	 * service connects; an empty list returns false and does nothing.
	 */
	private boolean playAudioCourse(Activity activity, final ArrayList<AudioInfo> audioInfoList){
		if(audioInfoList.size() > 0){



			// The constructor has already created a connection, so this branch runs only after
			// unbind has cleared it; it binds again with a connection that plays this list on
			// connect.
			if(serviceConnection == null){
				serviceConnection = new ServiceConnection() {
					@Override
					public void onServiceConnected(ComponentName name, IBinder service) {
						if (service instanceof IAudioPlayer) {
							mAudioPlayer = (IAudioPlayer) service;
							mAudioPlayer.initList(audioInfoList);
							mAudioPlayer.addPlayCallback(mOnPlayCallback);
							mAudioPlayer.doPlay();
						}
					}

					@Override
					public void onServiceDisconnected(ComponentName name) {
					}
				};
				if (activity != null) {
					activity.bindService(new Intent(activity, AudioService.class),
							serviceConnection, Context.BIND_AUTO_CREATE);
				}
			}else{
				// If the service has not connected yet, mAudioPlayer is null here and this list is
				// kept and passed to the player once the service connects.
				if(mAudioPlayer != null){
					mAudioPlayer.initList(audioInfoList);
					mAudioPlayer.doPlay();
				}else{
					// A later call made before the service connects overwrites this field, so only
					// the most recent list is played.
					mPendingAudioList = audioInfoList;
				}

			}
			return true;
		}
		return false;
	}
}
