/*
 * Lets the user pick a comment tag. Each edit of the input asks SearchAssociateHelper for matching
 * tags, and a tapped suggestion ends the host activity. The picked tag goes back as an OK result
 * wrapped in hashes under TAG_RESULT. Cancel finishes the activity without setting a result. The
 * helper is created with the view and released in onDestroyView.
 */
package com.pingan.module.course_detail.other.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.pingan.module.course_detail.R;

/**
 * Picks a topic tag for a comment: typing asks the server for matching tags (the typed text is
 * always offered first); the row picked goes back to the caller as "#tag#" under "TAGRESULT".
 */
public class CommentTagSearchFragment extends Fragment {
    /**
     * Intent extra key the caller reads the chosen tag from.
     */
    public static final String TAG_RESULT = "TAGRESULT";

    private SearchAssociateHelper mAssociateHelper;

    public static CommentTagSearchFragment newInstance() {
        return new CommentTagSearchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_comment_tag_search, container, false);
        EditText input = (EditText) root.findViewById(R.id.et_tag_search);
        mAssociateHelper = new SearchAssociateHelper(getActivity());
        // Called before initView, so the helper is already set up for tags when its view is built.
        mAssociateHelper.setTagFlag();
        ((FrameLayout) root.findViewById(R.id.fl_tag_associate)).addView(mAssociateHelper.initView());
        // A tapped suggestion row hands its keyword straight to pick, which closes the screen.
        mAssociateHelper.setAssociateListener(new SearchAssociateHelper.IAssociateListener() {
            @Override
            public void onAssociateItemClick(String keyword) {
                pick(keyword);
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString().trim();
                // Text that is blank after trimming sends no request, so clearing the field never
                // queries the server with an empty keyword.
                if (keyword.length() > 0) {
                    mAssociateHelper.fetchAssociateTagData(keyword);
                }
            }
        });
        root.findViewById(R.id.tv_tag_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult returns RESULT_CANCELED to the caller.
                getActivity().finish();
            }
        });
        return root;
    }

    private void pick(String tag) {
        // An empty tag is ignored and the screen stays open.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        Intent data = new Intent();
        // Wraps the tag in hashes, e.g. "java" is returned as "#java#".
        data.putExtra(TAG_RESULT, "#" + tag + "#");
        getActivity().setResult(Activity.RESULT_OK, data);
        // setResult comes before finish so the result is in place when the activity closes.
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        // Detaches the helper while the view goes away, so its pending results are not tied to a
        // view that no longer exists.
        mAssociateHelper.onDetach();
        super.onDestroyView();
    }
}
