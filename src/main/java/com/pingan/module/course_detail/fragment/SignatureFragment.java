/*
 * Runs a signature pad screen. initView binds the views through the host activity, wraps the
 * SignatureLayout in a SignatureProxy and wires the click handlers; initData reads the course id
 * from the arguments. Confirm either uploads at once and closes with RESULT_SUCCESS, or, while the
 * stored flag is still true, first shows a watermark notice and swaps the buttons for "no remind"
 * and "got it", the latter doing the upload. The no-remind toggle writes that flag through
 * SPUtils, so the choice persists after this screen closes.
 */
package com.pingan.module.course_detail.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.signature.SignatureLayout;
import com.pingan.module.course_detail.signature.SignatureProxy;

/**
 * 签名Fragment
 */

public class SignatureFragment extends BaseDetailFragment {
    /**
     * Result codes set on the host activity just before finish(): cancel uses 0, and both upload
     * paths use 1.
     */
    public static final int RESULT_FAIL = 0;
    public static final int RESULT_SUCCESS = 1;
    //key
    private static final String COURSRID = "courseId";
    //首次签名提示
    private static final String FIRSETITPS = "is_first_signature";
    //控件
    private TextView mTvCancle;
    private TextView mTvClear;
    private TextView mTvComfirm;
    private TextView mTvTips;
    private TextView mTvNoRemind;
    private TextView mTvKnow;
    private SignatureLayout signatureLayout;
    //签名引擎
    private SignatureProxy signatureProxy;
    //是否选中不再提示
    private boolean check = false;
    /**
     * Stays null when no arguments are present, and is passed unchanged to saveImgFileAndUpload.
     */
    private String courseId;

    //课程id穿进来给上传代码用
    public static SignatureFragment newInstance(String courseId) {
        // The course id travels in the arguments Bundle so that initData can read it back,
        // including after the fragment is recreated.
        Bundle args = new Bundle();
        SignatureFragment fragment = new SignatureFragment();
        args.putString(COURSRID, courseId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_signature, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are found through getActivity().findViewById rather than getView(), so this relies
        // on the fragment's inflated layout already being attached to the activity's hierarchy.
        initView();
        initData();
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            courseId = bundle.getString(COURSRID);
        }
    }

    private void initView() {
        mTvClear = (TextView) getActivity().findViewById(R.id.tv_clear);
        mTvCancle = (TextView) getActivity().findViewById(R.id.tv_cancle);
        mTvComfirm = (TextView) getActivity().findViewById(R.id.tv_comfirm);
        mTvTips = (TextView) getActivity().findViewById(R.id.tv_tips);
        mTvNoRemind = (TextView) getActivity().findViewById(R.id.icon_no_remind);
        mTvKnow = (TextView) getActivity().findViewById(R.id.tv_know);
        signatureLayout = (SignatureLayout) getActivity().findViewById(R.id.layout_signature);
        signatureProxy = new SignatureProxy(signatureLayout);

        // The toggle always starts unchecked with the grey icon, whatever the stored preference
        // holds.
        check = false;
        setIcon(mTvNoRemind, getResources().getDrawable(R.drawable.practice_icon_no_remind_grey));
        initOnclickListener();

    }

    /**
     * setCompoundDrawables draws using the drawable's bounds, so they are set to the intrinsic
     * size first; a null drawable removes the left icon, and the 8dp gap is converted to pixels.
     */
    private void setIcon(TextView tv, Drawable drawable) {
        if (drawable != null) {
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        // 设置图片在文字的左边
        tv.setCompoundDrawables(drawable, null, null, null);
        tv.setCompoundDrawablePadding(SizeUtils.dp2px(8));
    }

    /**
     * 点击事件初始化
     */
    private void initOnclickListener() {
        //清除按钮
        mTvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signatureProxy.screenClear();
            }
        });
        // Confirm and clear follow the proxy's report of whether anything is drawn, so they are
        // enabled and disabled together.
        signatureProxy.setSignatureListener(new SignatureProxy.SignatureListener() {
            @Override
            public void haveDraw(boolean ishaveDraw) {
                mTvComfirm.setEnabled(ishaveDraw);
                mTvClear.setEnabled(ishaveDraw);
            }
        });
        //返回按钮
        mTvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().setResult(RESULT_FAIL);
                finish();
            }
        });
        //签名
        mTvComfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断是否是第一次提交
                boolean isFirstSignature = SPUtils.getInstance().getBoolean(FIRSETITPS, true);
                // This branch does not upload; it hides the three action buttons and shows
                // no-remind and got-it, and the upload waits for the got-it click.
                if (isFirstSignature) {
                    //展示水印
                    signatureProxy.showWaterMarkView();
                    //展示提示
                    mTvTips.setText("已为您的签名添加防盗用水印");
                    mTvClear.setVisibility(View.GONE);
                    mTvCancle.setVisibility(View.GONE);
                    mTvComfirm.setVisibility(View.GONE);
                    mTvNoRemind.setVisibility(View.VISIBLE);
                    mTvKnow.setVisibility(View.VISIBLE);
                } else {
                    //上传签名
                    signatureProxy.saveImgFileAndUpload(courseId);
                    //成功后关闭
                    getActivity().setResult(RESULT_SUCCESS);
                    // RESULT_SUCCESS is set as soon as saveImgFileAndUpload returns; this code
                    // receives no upload outcome before closing.
                    finish();
                }
            }
        });
        //不再提示
        mTvNoRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap writes the flag at once, so it is kept even if the user leaves without
                // pressing got-it. For example, the first tap sees check false, stores false and
                // shows the ticked icon, and check becomes true; a second tap stores true again.
                if (check) {
                    setIcon(mTvNoRemind, getResources().getDrawable(R.drawable.practice_icon_no_remind_grey));
                    SPUtils.getInstance().put(FIRSETITPS, true);
                } else {
                    setIcon(mTvNoRemind, getResources().getDrawable(R.drawable.practice_icon_no_remard));
                    SPUtils.getInstance().put(FIRSETITPS, false);
                }
                check = !check;
            }
        });
        //知道了
        mTvKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //上传签名
                signatureProxy.saveImgFileAndUpload(courseId);
                getActivity().setResult(RESULT_SUCCESS);
                finish();
            }
        });

    }


}
