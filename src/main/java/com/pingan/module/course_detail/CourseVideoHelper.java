/*
 * Fetches a course's details from the server and, when its first courseware item is a video the
 * user may learn, builds a VideoParam for playback. The request and an anonymous callback are
 * wrapped in a CourseInfoModel and passed to DBController, which later calls onSuccess or onError.
 * The result arrives as an OnPlayParam code, with the parameters only in the HAS_RES case. The
 * method returns before any result.
 */
package com.pingan.module.course_detail;

import com.pingan.jar.base.DBController;
import com.pingan.jar.utils.http.HttpRequestParam;
import com.pingan.jar.utils.http.Response;
import com.pingan.module.course_detail.entity.ClassItem;
import com.pingan.module.course_detail.entity.CourseInfoModel;
import com.pingan.module.course_detail.entity.CourseInfoReceivePacket;
import com.pingan.module.course_detail.entity.CourseItem;
import com.pingan.module.course_detail.http.GetCourseUrl;
import com.pingan.module.course_detail.other.http.HttpModel;
import com.pingan.module.course_detail.support.CourseDetailHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseVideoHelper {
	
	public interface OnPlayParam{
		/**
		 * Codes as used below: NOT_RES means no playable first item; HAS_RES comes with a filled
		 * VideoParam; HAS_DOWN is sent for server code E22022; NOT_NET is sent for other errors
		 * and for exceptions in onSuccess.
		 */
		int NOT_NET = 0,NOT_RES = 1 ,HAS_RES = 2,HAS_DOWN = 3;
		void onVideoParam(int type, VideoParam param);
	}
	
	/**
	 * 直接传入课程id，解析课件资源参数返回给调用者，如果是视频课，能学习则能直接调用播放
	 * @param courseId
	 * @param onPlayParam
	 */
	public static void getVideoParamFromCourseId(final String courseId,final boolean isStoreCourse,final OnPlayParam onPlayParam){
		
		HttpRequestParam requestParam = new HttpRequestParam();
    	requestParam.setUrl(HttpModel.getServerHost() + GetCourseUrl.getCourseDetailUrl(isStoreCourse));
    	requestParam.addBodyParameter("courseId", courseId);
		requestParam.addBodyParameter("courseWareId", "");
		requestParam.addBodyParameter("lv", "0");
    	requestParam.setMethod(0);
    	
    	// Holds only the course id and is handed to CourseInfoModel with the request.
    	Map<String, Object> params = new HashMap<String, Object>();
    	params.put("courseId", courseId);
    	DBController.CallBack<ClassItem,CourseInfoReceivePacket> callBack = new DBController.CallBack<ClassItem,CourseInfoReceivePacket>() {

			@Override
			public void onSuccess(List<ClassItem> dlist, CourseInfoReceivePacket packet, Object obj) {
				// A null packet reports nothing, so the caller gets no callback at all.
				if (packet != null) {
					try {
						List<ClassItem> lists = dlist;
						// The list given by the loader takes priority; the packet's own file array
						// is the fallback.
						if(lists == null){
							if(packet != null){
								lists = packet.getCourseFileArr();
							}
						}
						// An empty list, state "8" or learnable "0" all end here as NOT_RES
						// without inspecting any item.
						if(lists == null || lists.size() == 0 ||
								packet.getState().equals("8") ||
								"0".equals(packet.getLearnable())){
							if(onPlayParam != null){
								onPlayParam.onVideoParam(OnPlayParam.NOT_RES, null);
							}
							return;
						}
						boolean result = false;
						// This CourseItem exists only so canLearn can judge the first item against
						// the course state and learn rules.
						CourseItem courseItem = new CourseItem();
						courseItem.setCourseId(courseId);
						courseItem.setState(packet.getState());
						courseItem.setStoreCourse(isStoreCourse);
						courseItem.setCourseWareList(lists);
						courseItem.setLearnRules(packet.getLearnRules());
						// Only the first item is checked. If it is not a video or cannot be
						// learned, result stays false and NOT_RES is reported below.
						if(lists != null && lists.size() > 0 
								&& CourseDetailHelper.isVideoCourse(lists.get(0).getType())){
							ClassItem item = lists.get(0);
							if(CourseDetailHelper.canLearn(courseItem, item)){
								result = true;
								
								VideoParam videoParam = new VideoParam();
								videoParam.setCourseId(courseId);
								videoParam.setclassid(item.getCoursewareId());
								videoParam.setUrl(item.getPlayUrl());
								videoParam.setCanSeek(item.isCanSeek());
								videoParam.setTitle(item.getFileName());
								videoParam.setSupervise(item.isSupervise());
								videoParam.setFromJs(false);
								// Only orientation "L" gives landscape; any other value, including
								// null, gives portrait.
								videoParam.setLand("L".equals(item.getOrientation()));
								videoParam.setFromCatalog(false);
								videoParam.setAllInParam(true);
								videoParam.setStoreCourse(isStoreCourse);
								
								if(onPlayParam != null){
									onPlayParam.onVideoParam(OnPlayParam.HAS_RES, videoParam);
								}
							}
								
						}
						if(!result && onPlayParam != null){
							onPlayParam.onVideoParam(OnPlayParam.NOT_RES, null);
						}
						
						
					} catch (Exception e) {
						// Any exception while building the result is reported as NOT_NET, the same
						// as a network failure.
						if(onPlayParam != null){
							onPlayParam.onVideoParam(OnPlayParam.NOT_NET, null);
						}
					}
				}
			}

			@Override
			public void onError(int errorCode, Response response) {
				// If reading the body throws, for example on a null response, the empty catch
				// swallows it and no callback is made.
				try {
					JSONObject obj = response.getJsonObject();
					// Server code "E22022" maps to HAS_DOWN, any other error to NOT_NET; a
					// network error has no body, so it reports NOT_NET too.
					if(obj != null && "E22022".equals(obj.optString("code"))){
						if(onPlayParam != null){
							onPlayParam.onVideoParam(OnPlayParam.HAS_DOWN, null);
						}
					}else{
						if(onPlayParam != null){
							onPlayParam.onVideoParam(OnPlayParam.NOT_NET, null);
						}
					}
				} catch (Exception e) {
				}
			}
		};
		// load only starts the request. onSuccess or onError runs later.
		CourseInfoModel courseInfoModel = new CourseInfoModel(requestParam,params,callBack,CourseInfoReceivePacket.class);
		DBController.getInstance().load(courseInfoModel);
	}
}
