package com.pingan.module.course_detail.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pingan.module.course_detail.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Faces in comment text: a face is written as its code ("[微笑]") and shown as an image; tags are
 * written "#tag#" and shown coloured. Also builds the face panel of the comment input box.
 */
public class FaceUtils {
    private static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");
    private static final Pattern TAG_PATTERN = Pattern.compile("#[^#\\n]+#");
    private static final int TAG_COLOR = 0xFF2F80ED;
    private static FaceUtils sInstance;

    private final Map<String, Integer> mFaces = new LinkedHashMap<String, Integer>();
    private final int mFaceSize;

    private FaceUtils(Context context) {
        mFaces.put("[微笑]", R.drawable.face_smile);
        mFaces.put("[大笑]", R.drawable.face_laugh);
        mFaces.put("[赞]", R.drawable.face_good);
        mFaces.put("[鼓掌]", R.drawable.face_clap);
        mFaces.put("[疑问]", R.drawable.face_doubt);
        mFaces.put("[难过]", R.drawable.face_sad);
        mFaceSize = (int) (20 * context.getResources().getDisplayMetrics().density);
    }

    public static synchronized FaceUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FaceUtils(context.getApplicationContext());
        }
        return sInstance;
    }

    /** The text with each known face code covered by its image; null gives an empty text. */
    public SpannableString addSpan(Context context, String text) {
        SpannableString ss = new SpannableString(text == null ? "" : text);
        Matcher matcher = FACE_PATTERN.matcher(ss);
        while (matcher.find()) {
            Integer res = mFaces.get(matcher.group());
            if (res != null) {
                Drawable drawable = context.getResources().getDrawable(res);
                drawable.setBounds(0, 0, mFaceSize, mFaceSize);
                ss.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;
    }

    /** Keeps the spans of text and colours each "#tag#". */
    public CharSequence addTagSpan(Context context, SpannableString text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = TAG_PATTERN.matcher(text);
        while (matcher.find()) {
            builder.setSpan(new ForegroundColorSpan(TAG_COLOR), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * Adds the face panel to toolbar and returns it. Picking a face writes its code at the
     * cursor of editText, shown as the image. faceButton is the button that opens the panel and
     * type the input kind (1 = comment box); neither changes the panel.
     */
    public View registFace(final Context context, LinearLayout toolbar, final EditText editText, CheckBox faceButton, int type) {
        final List<String> codes = new ArrayList<String>(mFaces.keySet());
        GridView grid = new GridView(context);
        grid.setNumColumns(6);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return codes.size();
            }

            @Override
            public Object getItem(int position) {
                return codes.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView face = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
                face.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mFaceSize * 2));
                face.setScaleType(ImageView.ScaleType.CENTER);
                face.setImageResource(mFaces.get(codes.get(position)));
                face.setContentDescription(codes.get(position));
                return face;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Editable text = editText.getText();
                int start = Math.max(editText.getSelectionStart(), 0);
                text.insert(start, addSpan(context, codes.get(position)));
            }
        });
        toolbar.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return grid;
    }
}
