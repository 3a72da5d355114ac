/*
 * Drives the comment input bar under a course's comment list. It handles the text field, a
 * face-panel toggle, a tag-search button and a publish button. Publishing goes through
 * clickPublicsh, which checks the text and calls CommentModel with this object as the listener, so
 * the flow resumes in onHttpFinish or onHttpError. The static isReply flag decides whether a
 * publish creates a new comment or replies to the adapter's clickItem, and
 * ReplyCommentItemController sets it. open and close are gated by isAllowOn and isAllowOff so that
 * they alternate. close leaves reply mode only when the face panel is hidden and neither
 * isInterrupt nor isFrist is set.
 */
package com.pingan.module.course_detail.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pingan.base.activity.BaseActivity;
import com.pingan.base.activity.DetailActivity;
import com.pingan.base.activity.LoadingUI;
import com.pingan.base.util.Global;
import com.pingan.common.core.bean.BaseReceivePacket;
import com.pingan.common.core.padata.PAData;
import com.pingan.jar.utils.PreferenceUtils;
import com.pingan.jar.utils.common.CommonUtil;
import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.jar.utils.http.BaseHttpController;
import com.pingan.jar.utils.http.Response;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.adapter.CommentAdapter;
import com.pingan.module.course_detail.base.Controller;
import com.pingan.module.course_detail.entity.CommentItem;
import com.pingan.module.course_detail.entity.CourseDao;
import com.pingan.module.course_detail.entity.CourseItem;
import com.pingan.module.course_detail.entity.ModifyPersonalInformation;
import com.pingan.module.course_detail.entity.ModifyPersonalInformationDao;
import com.pingan.module.course_detail.entity.Respondents;
import com.pingan.module.course_detail.fragment.PaCourseInfoFragment;
import com.pingan.module.course_detail.http.CommentModel;
import com.pingan.module.course_detail.listener.keyboardListener;
import com.pingan.module.course_detail.other.search.CommentTagSearchFragment;
import com.pingan.module.course_detail.ui.FaceUtils;
import com.pingan.zhiniao.ui.XListView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class InputBoxController extends Controller<Void> implements TextWatcher, View.OnClickListener,
        BaseHttpController.HttpListener, keyboardListener.onkeyboardListener {

    /**
     * Default hint text. findViewById replaces it with a string resource, and it is restored
     * whenever reply mode ends in onHttpFinish or close.
     */
    private String my_comment = "Reply";

    /**
     * Static, so every instance and ReplyCommentItemController share it. When true, clickPublicsh
     * sends a reply to the adapter's clickItem, and both HTTP callbacks take their reply branch.
     */
    public static boolean isReply = false;
    private String commentText = "";
    public boolean isComment = false;
    public boolean isItemClick = false;
    /**
     * Request code that gotoTagFragment passes to startActivityForResult.
     */
    public static final int TAGSEARCHRET = 1001;
    /**
     * isAllowOff and isAllowOn alternate: open clears isAllowOn and sets isAllowOff, and close
     * does the reverse, so repeated calls to either one do nothing until the other has run.
     */
    public boolean isAllowOff = true;
    public boolean isAllowOn = true;
    /**
     * Set before each publish and by hideFaceOrIme while replying. While it is true, close keeps
     * reply mode and the reply hint, then resets it to false.
     */
    public static boolean isInterrupt = true;
    /**
     * ReplyCommentItemController sets this on each row click. open and close reset it, so it
     * shields reply mode from only one close.
     */
    public static boolean isFrist = true;
    boolean isKeyboard_Hide;
    private boolean isFace;
    private String courseId;
    private View parentView;
    private XListView listView;
    private String courseTitle;
    private CourseDao courseDao;
    private ModifyPersonalInformation information;
    private String comeFrom;
    private CommentAdapter commentAdapter;
    private Respondents tempRespondent;
    private LinearLayout comments_toolbar;
    private View faceView;
    private ImageView ivTag;
    private LinearLayout rltips;
    private ImageView ivtipsclose;
    private EditText etComment;
    public CheckBox btFace;

    public void setCommentAdapter(CommentAdapter adapter) {
        commentAdapter = adapter;
    }

    public InputBoxController(Context context, String courseId, View parentView,
                              XListView listView, String courseTitle, String comeFrom) {
        super(context, R.layout.input_box_comment);
        this.courseId = courseId;
        this.parentView = parentView;
        this.listView = listView;
        this.courseTitle = courseTitle;
        this.courseDao = new CourseDao();
        // The profile is read from the database once, keyed by the logged-in umid, and
        // clickPublicsh takes the displayed author name from it.
        this.information = new ModifyPersonalInformationDao().getModifyPersonalInformationFromDB(LoginBusiness
                .getInstance().getUmid());
        this.comeFrom = comeFrom;
    }

    @Override
    public void findViewById() {
        etComment = $(R.id.et_comment);
        btPublish = $(R.id.bt_publish);
        btFace = $(R.id.bt_face);
        ivTag = $(R.id.ivcommenttag);

        rltips = $(R.id.rltips);
        ivtipsclose = $(R.id.ivtipsclose);
        // The tag tip stays visible until the user closes it or opens tag search; both paths store
        // false under this key.
        if (PreferenceUtils.getBooleanVal("firstusecommenttag", true)) {
            rltips.setVisibility(View.VISIBLE);
        } else {
            rltips.setVisibility(View.GONE);
        }
        comments_toolbar = $(R.id.comments_toolbar);
        // registFace returns the face panel bound to etComment and btFace. The panel starts
        // hidden.
        faceView = FaceUtils.getInstance(context).registFace(context, comments_toolbar,
                etComment, btFace, 1);
        faceView.setVisibility(View.GONE);
        // Tag 0 clears both bit flags that clickFace and close read.
        btFace.setTag(0);
        my_comment = context.getString(R.string.course_reply);
        switch (LoadingUI.appStyleId) {
            default:
                break;
        }
    }

    @Override
    public void addEvent() {
        etComment.addTextChangedListener(this);
        btFace.setOnClickListener(this);
        btPublish.setOnClickListener(this);
        // The listener watches parentView and reports keyboard changes back to this controller.
        keyboardListener keyboardListener = new keyboardListener(parentView);
        keyboardListener.setOnkeyboardListener(this);
        getView().setOnClickListener(this);
        ivTag.setOnClickListener(this);
        ivtipsclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rltips.setVisibility(View.GONE);
                PreferenceUtils.saveBooleanVal("firstusecommenttag", false);
            }
        });
        etComment.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String inputStr = etComment.getEditableText().toString();
                    // Index of the character just before the cursor. For "ab#tag#" with the cursor
                    // at 7, backNum is 6 and that character is '#'. The search for the opening '#'
                    // then starts at 4 and finds index 2, so the text becomes "ab" and the cursor
                    // moves to 2.
                    int backNum = etComment.getSelectionEnd() - 1;
                    // deleting a closing '#' removes the whole #tag#
                    if (backNum > 1 && '#' == inputStr.charAt(backNum)) {
                        // The search starts at backNum - 2, so a '#' directly before the closing
                        // one is not taken as the opening mark.
                        int lastIndexOf = inputStr.lastIndexOf('#', backNum - 2);
                        if (lastIndexOf != -1) {
                            StringBuilder sBuilder = new StringBuilder(inputStr.substring(0, lastIndexOf));
                            // Keeps any text after the closing '#'. When that '#' is the last
                            // character, backNum + 1 exceeds length - 1 and nothing is appended.
                            sBuilder.append(backNum + 1 <= inputStr.length() - 1 ? inputStr
                                    .substring(backNum + 1, inputStr.length()) : "");

                            inputStr = sBuilder.toString();

                            // setText replaces the content, so addSpan rebuilds the face spans
                            // over the shortened text.
                            SpannableString value = FaceUtils.getInstance(context).addSpan(context,
                                    inputStr);
                            etComment.setText(value);
                            etComment.setSelection(lastIndexOf);
                            // Consuming the key stops the default one-character delete from also
                            // running.
                            return true;
                        }
                    }
                } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    clearFocus();
                    return true;
                }
                return false;
            }
        });
    }

    public void requestFocus() {
        etComment.requestFocus();
    }

    public void clearFocus() {
        etComment.clearFocus();
        // Subscribers to this EventBus string hide the input area. onHttpFinish also posts it
        // directly.
        EventBus.getDefault().post("hidecommentinput");
    }

    public void setHinData(String data) {
        etComment.setHint(data);
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        commentText = s.toString().trim();
        // The limit counts trimmed characters. The delete removes the character before the
        // selection start, up to the selection end. For example, 801 characters with the cursor at
        // 801 lose the one at index 800. Because the delete runs inside this callback, the method
        // is called again and rechecks the length.
        if (s.toString().trim().length() > 800) {
            showToast(R.string.beyondnumberlimit);
            int delEndIndex = etComment.getSelectionStart() - 1;
            if (delEndIndex < 0) {
                delEndIndex = 0;
            }
            s.delete(delEndIndex, etComment.getSelectionEnd());
        }
    }

    private int getInputLength(Editable editable) {
        int exitLength = 0;
        // Face images are ImageSpans over several text characters. Each one is counted as 2
        // characters, whatever its span width.
        ImageSpan[] span = editable.getSpans(0, editable.length(), ImageSpan.class);
        for (ImageSpan s : span) {
            exitLength += editable.getSpanEnd(s) - editable.getSpanStart(s);
        }
        // For "hi" plus one face span covering 6 characters, this returns 8 - 6 + 2 = 4, which
        // clickPublicsh rejects as below 5.
        return editable.toString().trim().length() - exitLength + span.length * 2;
    }

    /**
     * Disabled when publish is clicked, and re-enabled on each validation failure and in both HTTP
     * callbacks, so a second publish cannot start while a request is pending.
     */
    Button btPublish;

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_face) {
            clickFace(v);
        } else if (id == R.id.bt_publish) {
            btPublish.setEnabled(false);
            clickPublicsh();
        } else if (id == R.id.ivcommenttag) {
            gotoTagFragment();
        }
    }

    private void gotoTagFragment() {
        PreferenceUtils.saveBooleanVal("firstusecommenttag", false);
        rltips.setVisibility(View.GONE);
        Intent intent = new Intent();
        intent.setClass(context, DetailActivity.class);
        // The fragment instance is handed over through the Global singleton, and the intent
        // carries only its hashCode.
        CommentTagSearchFragment tempFragment = CommentTagSearchFragment.newInstance();
        intent.putExtra("hash", tempFragment.hashCode());
        Global.getInstance().mDetailFragment = tempFragment;
        ((BaseActivity) context).startActivityForResult(intent, TAGSEARCHRET);
    }

    private void clickFace(View v) {
        // tag bits: bit 1 = face panel state, bit 0 = keyboard state
        int result = (Integer) v.getTag();
        // Both flags are read before they are changed, so hideFaceOrIme receives the old face flag
        // and the inverse of the old keyboard flag. From tag 0, the call is hideFaceOrIme(false,
        // true): the keyboard hides, the panel shows, and the tag becomes 3. From tag 3, the call
        // is hideFaceOrIme(true, false): the keyboard toggles, the panel hides, and the tag
        // becomes 0.
        boolean isFlag = (result & (1 << 1)) == (1 << 1);
        boolean isKeyboard = (result & (1 << 0)) == (1 << 0);
        hideFaceOrIme(isFlag, !isKeyboard);
        if (!isFlag) {
            result |= 1 << 1;
        } else {
            result &= 0 << 1;
        }

        if (!isKeyboard) {
            result |= 1 << 0;
        } else {
            result &= 0 << 0;
        }
        v.setTag(result);
    }

    private void clickPublicsh() {
        String targetStr = etComment.getText().toString().trim();
        // Two checks run in order: text empty after trim, then the weighted length from
        // getInputLength below 5. Each failure shows a toast, hides the keyboard and re-enables
        // publishing.
        if (targetStr.length() == 0) {
            showToast(R.string.comment_nocontent);
            hideKeyBoard();
            btPublish.setEnabled(true);
            return;
        }
        if (getInputLength(etComment.getText()) < 5) {
            showToast(R.string.comment_shortcontent);
            hideKeyBoard();
            btPublish.setEnabled(true);
            return;
        }
        // The item that ReplyCommentItemController last stored in the adapter. Only the reply
        // branch uses it.
        CommentItem clickItem = commentAdapter.clickItem;
        tempRespondent = new Respondents();
        tempRespondent.setSubcommentContent(etComment.getText().toString().trim());
        // The author name defaults to the user name. When hideName is "0" and the nickname is not
        // empty, the nickname is used.
        String username = information.getUserName();
        if ("0".equals(information.getHideName())) {
            if (!TextUtils.isEmpty(information.getNickName())) {
                username = information.getNickName();
            }
        } else if ("1".equals(information.getHideName())){
        }
        // A local copy of the reply. onHttpFinish inserts it into the list, so the new reply shows
        // without a reload.
        tempRespondent.setSubcommentByName(username);
        // Set so that a close triggered while the request is pending keeps reply mode and its
        // hint.
        isInterrupt = true;
        System.out.println("isReply clickPublicsh " + isReply);
        if (!isReply) {
            isComment = true;
            // A new comment sends only the course id and the trimmed text. A reply also sends the
            // parent comment's id, author and author name.
            CommentModel.sendPublishRequest(courseId, targetStr, this);
        } else {
            isComment = false;
            if (clickItem != null) {
                CommentModel.sendPublishRequest(courseId, clickItem.getCommentId(), clickItem.getCommentBy(),
                        clickItem.getCommentByName(), targetStr, this);
            }
        }
    }

    /**
     * isFace true hides the face panel and false shows it. isKeyboard true hides the soft
     * keyboard, while false toggles it.
     */
    public void hideFaceOrIme(boolean isFace, boolean isKeyboard) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isKeyboard) {
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
            }
        } else {
            // toggleSoftInput flips the current keyboard state rather than forcing it open.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        if (isFace) {
            this.isFace = false;
            faceView.setVisibility(View.GONE);
        } else {
            this.isFace = true;
            // The panel appears 150 ms after the keyboard call instead of at once.
            faceView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    faceView.setVisibility(View.VISIBLE);
                }
            }, 150);
        }
        // While replying, switching between keyboard and face panel sets isInterrupt, so the close
        // caused by the switch keeps reply mode.
        if ((isKeyboard && this.isFace && isReply) || (!this.isFace && !isKeyboard && isReply)) {
            isInterrupt = true;
        }
    }

    public void hideKeyBoard() {
        // Requires the context to be an Activity.
        CommonUtil.shrinkKeyboard((Activity) context);
        faceView.setVisibility(View.GONE);
    }

    private int parseStringToInt(String value) {
        // Null or empty gives 0. Any other non-numeric text throws NumberFormatException.
        if (value == null || "".equals(value)) {
            return 0;
        } else {
            return Integer.parseInt(value);
        }
    }

    @Override
    public void onHttpFinish(BaseReceivePacket packet) {
        // Both branches first clear the field and re-enable publishing.
        commentText = "";
        etComment.setText("");
        btPublish.setEnabled(true);
        CommentItem clickItem;
        String mCommentListCnt;
        if (isReply) {
            System.out.println("isReply onHttpFinish " + isReply);
            mCommentListCnt = courseTitle;
            clickItem = commentAdapter.clickItem;

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("course_id", courseId);
            map.put("course_title", mCommentListCnt);
            map.put("comment_id", clickItem.getCommentId());
            PAData.onEvent(context, "17-\u8bc4\u8bba", "1706-\u56de\u590d\u8bc4\u8bba\u6210\u529f", map, comeFrom);
            // The local reply is inserted at the top only when the item has no more pages to load.
            // Otherwise only the count below changes.
            if (!clickItem.isHasMore()) {
                clickItem.getSubCommArr().add(0, tempRespondent);
                commentAdapter.notifyDataSetChanged();
            }

            // The count is kept as a string. "3" becomes "4", and null or "" becomes "1".
            clickItem.setSubCommentCount(parseStringToInt(clickItem.getSubCommentCount()) + 1 + "");
            showToast(R.string.replysuccessful);
            etComment.setHint(my_comment);
            // Ends reply mode, so the next publish is a new comment.
            isReply = false;
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("course_id", courseId);
            map.put("course_title", courseTitle);
            PAData.onEvent(context, "17-\u8bc4\u8bba", context.getString(R.string.comment_publishComment_success), map, comeFrom);
            // The shared course item in memory is updated, and its row in the local database is
            // updated further down, keeping both totals one higher.
            if (PaCourseInfoFragment.courseItem != null) {
                PaCourseInfoFragment.courseItem.setTotalComments(PaCourseInfoFragment.courseItem
                        .getTotalComments() + 1);
                commentAdapter.updateCommentCnt();
            }
            commentAdapter.onRefresh();
            showToast(R.string.commentsuccessful);
            CourseItem localCourseItem = courseDao.getCourseItemFromDB(courseId);
            if (localCourseItem != null) {
                localCourseItem.setTotalComments(localCourseItem.getTotalComments() + 1);
                courseDao.updateCourseItem(localCourseItem);
            }
        }
        // Resetting the tag makes the next face click start from both flags cleared.
        btFace.setTag(0);
        hideFaceOrIme(true, true);
        EventBus.getDefault().post("hidecommentinput");
        // isInterrupt must be false before close runs, or close would keep reply mode and its
        // hint.
        isInterrupt = false;
        clearFocus();
        close();
    }

    @Override
    public void onHttpError(int errorCode, Response response) {
        btPublish.setEnabled(true);
        // Each listed code shows its own toast. For 100010 the server's message is preferred, with
        // a fixed string as fallback.
        if (errorCode == -20) {
            showToast(R.string.comment_frequently_fail);
        } else if (errorCode == -21) {
            showToast(R.string.comment_same_fail);
        } else if (errorCode == -23) {
            showToast(R.string.comment_disable_fail);
        } else if (errorCode == 100010) {
            if (response != null && response.getBaseReceivePacket() != null) {
                showToast(response.getBaseReceivePacket().getMessage());
            } else {
                showToast("\u9e1f\u513f\uff0c\u60a8\u7684\u8bc4\u8bba\u592a\u70ed\u60c5\u4e86\uff01 \u8bf7\u4f11\u606f\u4e00\u4e0b\u5457~");
            }
        } else {
            showToast(R.string.comment_submit_error);
        }
        // The typed text and isReply stay unchanged, so publishing again retries the same comment
        // or reply.
        hideFaceOrIme(true, true);
        CommentItem clickItem;
        String mCommentListCnt;
        if (isReply) {
            mCommentListCnt = courseTitle;
            clickItem = commentAdapter.clickItem;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("course_id", courseId);
            map.put("course_title", mCommentListCnt);
            map.put("comment_id", clickItem.getCommentId());
            PAData.onEvent(context, "17-\u8bc4\u8bba", "1707-\u56de\u590d\u8bc4\u8bba\u5931\u8d25", map, comeFrom);

        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("course_id", courseId);
            map.put("course_title", courseTitle);
            PAData.onEvent(context, "17-\u8bc4\u8bba", "1704-\u53d1\u8868\u8bc4\u8bba\u5931\u8d25", map, comeFrom);
        }
    }

    @Override
    public void release() {
    }

    @Override
    public void updateView(Void data) {
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getInputData() {
        return etComment.getText().toString();
    }

    public void open() {
        // When the adapter holds exactly 4 items, the list's null-value view is hidden while input
        // is open; close shows it again.
        if (listView.getAdapter().getCount() == 4
                && listView != null
                && listView.getNullValView() != null) {
            listView.getNullValView().setVisibility(View.GONE);
        }
        // Only the first open after a close does anything.
        if (!isAllowOn) return;
        isAllowOff = true;
        isAllowOn = false;
        isItemClick = false;
        isKeyboard_Hide = false;
        isFace = false;
        isFrist = false;
        btFace.setTag(0);
        btFace.setBackgroundResource(R.drawable.icon_commentface);
        System.out.println("isFace open " + isFace);
        System.out.println("isReply open " + isReply);
    }

    public void close() {
        if (listView.getAdapter().getCount() == 4
                && listView != null
                && listView.getNullValView() != null) {
            listView.getNullValView().setVisibility(View.VISIBLE);
        }
        if (!isAllowOff) return;
        isAllowOn = true;
        isAllowOff = false;
        isKeyboard_Hide = true;
        // Shifting out bit 0 leaves the face bit. When it is 0 the normal face icon is shown,
        // otherwise the keyboard icon.
        if ((Integer) btFace.getTag() >>> 1 == 0) {
            btFace.setBackgroundResource(R.drawable.but_face_normal);
        } else {
            btFace.setBackgroundResource(R.drawable.key_board);
        }
        System.out.println("isFace close " + isFace);
        // Reply mode ends and the default hint returns only when the face panel is hidden, no
        // publish or switch has interrupted, and no row click has just set isFrist.
        if (!isFace && !isInterrupt && !isFrist) {
            isReply = false;
            etComment.setHint(my_comment);
        }
        // Both one-shot flags are reset, so each protects only a single close.
        isInterrupt = false;
        isFrist = false;
        System.out.println("isReply close " + isReply);
    }

    public void addTag(SpannableString span) {

        SpannableString value = FaceUtils.getInstance(context).addSpan(context,
                etComment.getText().toString());
        int selectionStart = etComment.getSelectionStart();
        Editable text = etComment.getEditableText();
        // The span is inserted at the selection start, and any selected text stays in place. The
        // insertion also passes through afterTextChanged and its length cap.
        text.insert(selectionStart, span);
    }

    public boolean hasFocus() {
        return etComment.hasFocus();
    }
}
