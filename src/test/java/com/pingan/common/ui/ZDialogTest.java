/*
 * Exercises ZDialog's two builders under Robolectric by showing each built dialog on a set-up
 * Activity, reading its views by id and clicking its buttons. Every button callback comes from
 * record, which appends a name to the shared clicks list. The order of entries in that list
 * therefore shows which callbacks ran, and in what order, across a whole test method.
 */
package com.pingan.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.pingan.common.ui.dialog.ZDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZDialogTest {
    /**
     * Built and taken through setup so the dialogs have a window to attach to; JUnit creates a new
     * test object for each method, so every test gets its own Activity and an empty clicks list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> clicks = new ArrayList<>();

    /**
     * The returned callback only appends name to clicks, so a test can compare clicks.toString()
     * with a literal such as "[ok, orange]".
     */
    private ZDialog.Callback record(final String name) {
        return new ZDialog.Callback() {
            @Override
            public void onClick() {
                clicks.add(name);
            }
        };
    }

    @Test
    public void b7_standardAndOrangeDialogsShowTextsAndRunTheirButtons() {
        ZDialog standard = ZDialog.newStandardBuilder(activity).title("权限申请").content("需要申请权限")
                .positiveText("确定").negativeText("退出").onPositive(record("ok")).onNegative(record("quit")).build();
        standard.show();
        assertEquals("权限申请", ((TextView) standard.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, standard.findViewById(R.id.tv_content).getVisibility());
        standard.findViewById(R.id.tv_positive).performClick();
        assertEquals("[ok]", clicks.toString());
        assertFalse(standard.isShowing());

        // The orange builder takes string resource ids here; with no title and no negative text
        // set, the test expects the title and the left button to be gone.
        ZDialog orange = ZDialog.newOrangeStandardBuilder(activity).content(R.string.no_data)
                .positiveText(R.string.OK).onPositive(record("orange")).build();
        orange.show();
        TextView content = (TextView) orange.findViewById(R.id.content_tv);
        assertEquals(activity.getString(R.string.no_data), content.getText().toString());
        assertEquals(View.GONE, orange.findViewById(R.id.title_tv).getVisibility());
        assertEquals(View.GONE, orange.findViewById(R.id.left_btn).getVisibility());
        orange.findViewById(R.id.right_btn).performClick();
        // clicks still holds "ok" from the standard dialog, so the orange callback's entry must
        // follow it.
        assertEquals("[ok, orange]", clicks.toString());
        assertFalse(orange.isShowing());
    }

    @Test
    public void oneButtonIsWidenedAndTheOtherHidden() {
        // Only a negative text is given and no onNegative callback, so clicking that button must
        // record nothing yet still close the dialog.
        ZDialog dialog = ZDialog.newStandardBuilder(activity).content("c").negativeText("关闭").build();
        dialog.show();
        View negative = dialog.findViewById(R.id.tv_negative);
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_positive).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.space).getVisibility());
        // The lone button is expected to be 200 dp wide in pixels: at density 1.0 that is 200, at
        // density 1.5 it is Math.round(300.0) = 300.
        assertEquals(Math.round(200 * activity.getResources().getDisplayMetrics().density), negative.getLayoutParams().width);
        negative.performClick();
        assertTrue(clicks.isEmpty());
        assertFalse(dialog.isShowing());
    }
}
