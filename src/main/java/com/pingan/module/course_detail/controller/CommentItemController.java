/*
 * Binds one row of the course comment list in one of two modes. An `externalType` of 5 gives the
 * reply header: the current user's avatar, a total comment count and a "no comments" hint. Any
 * other value gives a comment row: avatar, name, content with face and tag spans, floor label and
 * time, like count and reply count. The views looked up in `onCreateView` and `findViewById` are
 * what `updateView` and `addEvent` use, so those lookups must happen first. Tapping the like area
 * sends a like request; on success the item is updated, synced into the adapter and redrawn. The
 * class reads shared static state: `CourseCatalogFragment.information`,
 * `PaCourseInfoFragment.courseItem` and its own static `flNoComment`.
 */
package com.pingan.module.course_detail.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.base.activity.LoadingUI;
import com.pingan.common.core.bean.BaseReceivePacket;
import com.pingan.common.core.log.ZNLog;
import com.pingan.common.core.padata.PAData;
import com.pingan.jar.utils.common.CommonUtil;
import com.pingan.jar.utils.http.BaseHttpController;
import com.pingan.jar.utils.http.Response;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.adapter.CommentAdapter;
import com.pingan.module.course_detail.base.Controller;
import com.pingan.module.course_detail.entity.CommentItem;
import com.pingan.module.course_detail.fragment.CourseCatalogFragment;
import com.pingan.module.course_detail.fragment.PaCourseInfoFragment;
import com.pingan.module.course_detail.http.CommentModel;
import com.pingan.module.course_detail.ui.FaceUtils;
import com.pingan.module.course_detail.ui.RoundImageView;
import com.pingan.module.course_detail.utils.CustomCommonUtil;
import com.pingan.module.course_detail.utils.FormatUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class CommentItemController extends Controller<CommentItem> implements View.OnClickListener {
	/**
	 * These are the view-type constants. The constructor only ever picks `list` or `replytype`,
	 * never `group`.
	 */
	public static final int list = 1;//评论视图
	public static final int replytype = list+1;//回复视图
	public static final int group = 0;//分组提示视图
	protected int type;//视图类型
	protected View parentView;

    protected TextView name;
    protected TextView content;
    protected TextView floor_time;
    protected TextView like;
    protected TextView reply;
    protected RoundImageView headImg;
    protected ViewGroup reply_view;
    protected ViewGroup content_view;
    protected boolean canComment = true;//是否能评论
    public LinearLayout likeLayout;      //点赞布局
    public ImageView ivgood;             //点赞图标
    public LinearLayout llreply;         //回复按钮
    public int externalType;             //外部类型
	CommentAdapter commentAdapter;
	/**
	 * Because this is static, it holds the hint frame of the most recently inflated reply header,
	 * shared by all instances.
	 */
	public static FrameLayout flNoComment;   //无评论提示
	private TextView tvCommentCnt;

	private String comeFrom ;
	private String courseId ;
	private String courseTitle ;

	public CommentItemController(Context context, int externalType, View parentView, BaseAdapter commentAdapter, String comeFrom, String courseId, String courseTitle) {
		super(context);
		// An `externalType` of 5 selects the reply header; every other value selects a normal
		// comment row.
		this.type = externalType == 5 ? replytype :list;
		this.externalType = externalType;
		this.parentView = parentView;
		// The adapter argument must actually be a `CommentAdapter`, or this cast throws.
		this.commentAdapter = (CommentAdapter) commentAdapter;
		this.comeFrom = comeFrom;
		this.courseId = courseId;
		this.courseTitle = courseTitle;
	}

	@Override
	public View onCreateView() {
		View view = View.inflate(context, type == replytype ? R.layout.course_head_reply :R.layout.comments_item
				, null);
		if (type == replytype){
			flNoComment = (FrameLayout) view.findViewById(R.id.flnocomment);//无评论提示
			tvCommentCnt = (TextView) view.findViewById(R.id.tvcommentcount);
			if (flNoComment!=null){
				// The hint is shown when the adapter's `wrapArr` holds exactly one entry, and
				// hidden otherwise.
				if (commentAdapter.wrapArr.size() == 1 ){
					flNoComment.setVisibility(View.VISIBLE);
				}else {
					flNoComment.setVisibility(View.GONE);
				}
			}
		}
		return view;
	}

	@Override
	public void findViewById() {
		switch (type){
		case list:
			listLayout();
			break;
		case group:
			break;
		case replytype:
			headImg = (RoundImageView) $(R.id.headimg);
			break;
		default:
			break;
		}
    }

    /**
     * 评论列表布局
     */
    protected void listLayout() {
		headImg = (RoundImageView) $(R.id.headimg);                  //头像
		name = (TextView) $(R.id.name);                              //名字
		content = (TextView) $(R.id.content);                        //评论内容
		floor_time = (TextView) $(R.id.floor_time);                  //头楼时间
		like = (TextView) $(R.id.like);                              //点赞
		likeLayout = (LinearLayout) $(R.id.likeLayout);              //点赞布局
		reply = (TextView) $(R.id.reply);                            //回复
		reply_view = (ViewGroup) $(R.id.reply_view);                 //回复布局
		content_view = (ViewGroup) $(R.id.content_view);             //内容布局
		ivgood = (ImageView) $(R.id.ivgood);                         //点赞图标
		llreply = (LinearLayout) $(R.id.llreply);                    //回复按钮
    }
    
	@SuppressWarnings("deprecation")
	@Override
	public void updateView(CommentItem item) {
		switch (type){
		case list:
			//评论者头像
			String url = item.getCommentUserImg();
			CustomCommonUtil.loadHeadImg(context,headImg,item.getCommentBySex(),url);
			// The item is stored as the tag on each clickable view, so `onClick` can read the
			// comment back from whichever view was tapped.
			like.setTag(item);                                   //点赞
			reply.setTag(item);                                  //回复
			likeLayout.setTag(item);                             //点赞布局
			llreply.setTag(item);                                //回复布局
			//评论者名字
			name.setText(item.getCommentByName());
			//评论内容
			String c_content = item.getCommentContent();
			//是否热门评论
			if(item.isHot()) {
				// The hot-comment prefix is added before the face spans are applied, so it becomes
				// part of the spanned text.
				c_content = "[热门评论] " + c_content;
			}
			SpannableString ss = FaceUtils.getInstance(context).addSpan(context, c_content);
			//是否是头楼 1:显示头楼图标
			if ("1".equals(item.getIsHead())){
				// A leading space is prepended as a placeholder character at index 0. The
				// `ImageSpan` below draws the head-floor icon over it, covering the range [0, 1).
				ss = new SpannableString(TextUtils.concat(" ", ss));
				Drawable drawable = context.getResources().getDrawable(R.drawable.commen_head);
				// The bounds are set to the drawable's minimum size; with empty bounds an
				// `ImageSpan` would draw nothing.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				ImageSpan span = new ImageSpan(drawable);
				ss.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}
			content.setText(FaceUtils.getInstance(context).addTagSpan(context,ss));
			//是否是top楼
			String s1 = item.getCommentFloor();
			String s2 = " · ";
			// The floor label is kept only when it contains "Top". For example, "Top1" yields
			// "Top1 · <time>", while any other floor shows just the time.
			if (!s1.contains("Top")){
				s1 = "";
				s2 = "";
			}
			//评论时间处理
			String dateStr = FormatUtil.formatTime(context, item.getCommentDate());
			floor_time.setText(s1+s2+ dateStr);
			String likeNum = null;
			try {
				// Counts above 999999 are shown as "999999+"; for example, 1200000 displays that
				// way. A non-numeric count is logged, and `likeNum` stays null, so the like text
				// is empty.
				int iLikeNum = Integer.parseInt(item.getCommentVoteNumber());
				if (iLikeNum>999999){
					likeNum = "999999+";
				}else {
					likeNum = item.getCommentVoteNumber();
				}
			} catch (Exception e) {
				ZNLog.printStacktrace(e);
			}
			//评论点赞
			like.setText(likeNum);
			//回复评论的评论数
			String subCommentCount = item.getSubCommentCount();
			reply.setText(subCommentCount);
			setSkinColor();
			if(item.isMyLike()) {
				ivgood.setImageResource(R.drawable.ic_comment_good_on);
			} else {
				ivgood.setImageResource(R.drawable.ic_comment_good_off);
			}
			break;
		case group:
			item.getType();
			break;
		case replytype:
			// The avatar is loaded only when the user information and its image URL are present.
			// The condition guards only the next statement.
			if(CourseCatalogFragment.information!=null&&CourseCatalogFragment.information.getUserImg()!=null&&!"".equals(CourseCatalogFragment.information.getUserImg()))
			CustomCommonUtil.loadHeadImg(context,headImg,CourseCatalogFragment.information.getSex(),CourseCatalogFragment.information.getUserImg());

				headImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
			// Counts up to 9999 show as "共N条". Up to 99999000, the count is divided by 10000 and
			// rounded down to one decimal; for example, 123456 shows "共12.3万条". Anything larger
			// shows a fixed cap.
			int commentCount = PaCourseInfoFragment.courseItem.getTotalComments();
			if(commentCount <= 9999) {
				tvCommentCnt.setText("共"+commentCount+"条");
			} else if (commentCount > 9999 && commentCount <= 99999000) {
				BigDecimal bigDecimal = BigDecimal.valueOf(commentCount).divide(BigDecimal.valueOf(10000), 1, BigDecimal.ROUND_DOWN);
				tvCommentCnt.setText("共"+bigDecimal+"万条");
			} else {
				tvCommentCnt.setText("共9999.9万条");
			}
			break;
		default:
			break;
		}
	}
	private void setSkinColor() {
		switch (LoadingUI.appStyleId) {
			case 0:
			case 1:
			case 2:
				break;

			default:
				break;
		}
	}

	@Override
	public void addEvent() {
		// Click listeners are attached only for comment rows.
		if (type == list){
			like.setOnClickListener(this);
			reply.setOnClickListener(this);
	        likeLayout.setOnClickListener(this);
			llreply.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// When `canComment` is false, every click is ignored.
		CommentItem item = (CommentItem) v.getTag();
		if (!canComment) {
			return;
		}
		int id = v.getId();
		// Only the like layout's id is handled. Clicks on `like`, `reply` and `llreply` arrive
		// here but fall through without effect.
		if (id == R.id.likeLayout) {
			CommonUtil.shrinkKeyboard((Activity) context);
			// A like is sent only for a comment not yet liked; there is no unlike path.
			if(!item.isMyLike()) {

				Map<String,String> params = new HashMap<>();
				params.put("course_id", courseId);
				params.put("course_title", courseTitle);
				params.put("comment_id", item.getCommentId());
				// The analytics event is recorded before the request is sent, whatever the
				// outcome.
				PAData.onEvent(context,"17-评论", "1702-评论点赞", params, comeFrom);



				CommentModel.sendCommentLikeRequest(item.getCommentId(), new BaseHttpController.HttpListener() {

					@Override
					public void onHttpFinish(BaseReceivePacket data) {
						if(data != null) {
							// A code of "0" means success. The item is marked liked and its vote
							// count is incremented; if the count does not parse, it stays
							// unchanged but the item is still marked liked. The adapter is then
							// synced and redrawn.
							if("0".equals(data.getCode())) {

								item.setMyLike(true);
								try {
									int vn = Integer.parseInt(item.getCommentVoteNumber()) + 1;
									item.setCommentVoteNumber(String.valueOf(vn));
								} catch (NumberFormatException e) {
									ZNLog.printStacktrace(e);
								}
								commentAdapter.synchronousList(item);
								commentAdapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onHttpError(int errCode, Response response) {
						// Only error 100010 shows a toast: the server's message when one is
						// present, otherwise a fixed text. Other errors are not shown.
						if (errCode == 100010) {
							if (null != response && response.getBaseReceivePacket() != null)
								showToast(response.getBaseReceivePacket().getMessage());
							else
								showToast("鸟儿，您的点赞太热情了！ 请休息一下呗~");
						}
					}
				});
			}
		}
	}

	@Override
	public void release() {

	}

	/**
	 * This gates every click handled in `onClick`.
	 */
	public void setCanComment(boolean canComment) {
		this.canComment = canComment;
	}
}
