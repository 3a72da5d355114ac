package com.pingan.module.course_detail.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pingan.module.course_detail.R;

/**
 * Small view helpers of the course screens.
 */
public class CustomCommonUtil {

    /**
     * Loads a user's avatar; until it arrives, and when there is none, the default head of the
     * user's sex shows ("2" or "女" female, anything else male).
     */
    public static void loadHeadImg(Context context, ImageView imageView, String sex, String url) {
        int defaultHead = "2".equals(sex) || "女".equals(sex) ? R.drawable.head_default_female : R.drawable.head_default_male;
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(defaultHead);
            return;
        }
        Glide.with(context).load(url).placeholder(defaultHead).error(defaultHead).into(imageView);
    }
}
