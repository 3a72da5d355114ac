/*
 * Tests how DetailActivity hosts fragments and how TitleBar shows its items, using Robolectric. A
 * fragment reaches its host through the shared Global.mDetailFragment slot. The host's intent
 * carries a "hash" extra that must equal that fragment's hashCode, so each test fills the slot
 * before building the host. Each push method starts a new activity, and the tests read that intent
 * back from the host's shadow. Back presses go first to the fragment's onBackPressed. A
 * BaseTitleFragment brings its own bar, and the host's bar is then hidden.
 */
package com.pingan.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pingan.base.R;
import com.pingan.base.activity.widget.TitleBar;
import com.pingan.base.activity.widget.TitleItem;
import com.pingan.base.util.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    /**
     * Records listener callbacks in the order they arrive. JUnit makes a new test instance for
     * each test, so this list starts empty every time.
     */
    private final List<String> events = new ArrayList<>();

    /** A page fragment of the kind the course screens push: sets the host's title and back arrow. */
    public static class PageFragment extends BaseFragment {
        /**
         * The value onBackPressed hands back to the host. The tests show that true keeps the host
         * open and false lets it finish.
         */
        boolean keepOnBack;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new TextView(getActivity());
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            setTitle("评论");
            // These set the host's title bar rather than a bar of the fragment's own. The tests
            // check the "评论" title and the back arrow on the host.
            setLeftBack();
        }

        @Override
        public boolean onBackPressed() {
            return keepOnBack;
        }
    }

    /** A titled page like the list and web fragments: its own title bar above the content. */
    public static class TitledFragment extends BaseTitleFragment {
        final List<String> clicks = new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater) {
            return new TextView(getActivity());
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // The back image, the title and a right-hand "搜索" item are all set here, so the click
            // test has a right item to press.
            setBaseImg(R.id.header_back, R.drawable.common_left_button_black, 24);
            setBaseTile("更多课程");
            getTitleBar().setText(R.id.header_right_1, "搜索");
        }

        @Override
        public void onTitleClick(View v) {
            // Records "right" for header_right_1 and "other" for any other id, then calls the base
            // handler. The base handler is what makes back finish the page, which is why the test
            // expects "[right, other]" followed by finishing.
            clicks.add(v.getId() == R.id.header_right_1 ? "right" : "other");
            super.onTitleClick(v);
        }
    }

    private static ActivityController<DetailActivity> hostOf(Intent intent) {
        // setup() runs the activity through create, start and resume, so the fragment is attached
        // and its views exist before the test asserts.
        return Robolectric.buildActivity(DetailActivity.class, intent).setup();
    }

    private DetailActivity pushed(BaseActivity from, Class<?> expected) {
        // getNextStartedActivity removes the intent it returns. Each call therefore sees the next
        // started activity, and a second push must be read with a second call.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return hostOf(next).get();
    }

    @Test
    public void b1_titleBarItemsShowTextImagesAndReportClicks() {
        TitleBar bar = new TitleBar(RuntimeEnvironment.getApplication());
        bar.setWhiteDefault(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                events.add("click " + v.getId());
            }
        });
        // The title item stays GONE until text is set on it.
        assertEquals(View.GONE, bar.findViewById(R.id.header_title).getVisibility());
        TitleItem title = bar.setText(R.id.header_title, "课程详情");
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("课程详情", title.getTextView().getText().toString());
        // An opaque colour is applied; -1 keeps the colour.
        TextView right = bar.setText(R.id.header_right_1, "完成", 0xFF2FB774, 12).getTextView();
        assertEquals(0xFF2FB774, right.getCurrentTextColor());
        // Passing -1 for both colour and size leaves the colour set by the previous call, so the
        // same TextView keeps 0xFF2FB774.
        bar.setText(R.id.header_right_1, "完成", -1, -1);
        assertEquals(0xFF2FB774, right.getCurrentTextColor());
        // The click reaches the listener given to setWhiteDefault, and the recorded event holds
        // the clicked view's id.
        bar.findViewById(R.id.header_back).performClick();
        assertEquals("[click " + R.id.header_back + "]", events.toString());
        View search = bar.addFakeSearchView("搜索课程");
        assertEquals("搜索课程", ((TextView) search.findViewById(R.id.title_search_tv)).getText().toString());
        // Once the fake search view is added, header_title can no longer be found, so the search
        // view takes the title's place.
        assertNull(bar.findViewById(R.id.header_title));
    }

    @Test
    public void pushedFragmentIsHostedWithTheHostsTitleBar() {
        PageFragment first = new PageFragment();
        Global.getInstance().mDetailFragment = first;
        // The hash extra matches first.hashCode(), so the host accepts the fragment from the
        // Global slot.
        DetailActivity host = hostOf(new Intent().putExtra("hash", first.hashCode())).get();
        assertSame(first, host.getSupportFragmentManager().findFragmentById(R.id.detail_container));
        // The host clears the slot after taking the fragment, so a stale fragment cannot reach the
        // next host.
        assertNull(Global.getInstance().mDetailFragment);
        TitleBar bar = host.getTitleBar();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("评论", ((TitleItem) bar.findViewById(R.id.header_title)).getTextView().getText().toString());

        PageFragment second = new PageFragment();
        host.PushFragmentToDetails(second);
        // Building the started activity from its intent shows that the pushed fragment ends up in
        // that new host's detail container.
        assertSame(second, pushed(host, DetailActivity.class).getSupportFragmentManager().findFragmentById(R.id.detail_container));
        // Pushing with "landscape" starts DetailHWLandActivity instead of DetailActivity.
        host.PushFragmentToHW(new PageFragment(), "landscape", 0, true);
        assertEquals(DetailHWLandActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        host.PushImmersiveFragmentTo(new PageFragment());
        // The default of false makes this assertion fail if the immersive push leaves out the
        // immersive_bar extra.
        assertTrue(shadowOf(host).getNextStartedActivity().getBooleanExtra("immersive_bar", false));

        // The back arrow from setLeftBack finishes the host.
        bar.findViewById(R.id.header_back).performClick();
        assertTrue(host.isFinishing());
    }

    @Test
    public void aStaleHashClosesThePageAndBackAsksTheFragment() {
        Global.getInstance().mDetailFragment = new PageFragment();
        // A hash of 1 does not match the slot fragment's hashCode, so the host finishes itself
        // straight away.
        assertTrue(hostOf(new Intent().putExtra("hash", 1)).get().isFinishing());

        PageFragment page = new PageFragment();
        page.keepOnBack = true;
        Global.getInstance().mDetailFragment = page;
        DetailActivity host = hostOf(new Intent().putExtra("hash", page.hashCode())).get();
        // The first press gets true from the fragment and the host stays open. After keepOnBack
        // turns false, the second press finishes it.
        host.onBackPressed();
        assertTrue(!host.isFinishing());
        page.keepOnBack = false;
        host.onBackPressed();
        assertTrue(host.isFinishing());
    }

    @Test
    public void fragmentResultReachesItsListener() {
        PageFragment page = new PageFragment();
        Global.getInstance().mDetailFragment = page;
        DetailActivity host = hostOf(new Intent().putExtra("hash", page.hashCode())).get();
        // Starts a DetailActivity for result with request code 1 and registers the listener that
        // should receive the outcome.
        host.startForResultWithAni(new PageFragment(), 1, new BaseActivity.OnFragmentResultListener() {
            @Override
            public void onFragmentResult(int requestCode, int resultCode, Intent data) {
                events.add(requestCode + "/" + resultCode);
            }
        }, true, 1);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(DetailActivity.class.getName(), started.intent.getComponent().getClassName());
        DetailActivity signPage = hostOf(started.intent).get();
        signPage.setResult(1);
        signPage.finish();
        // Passes result code 1 back to the host. The looper is then idled so any posted delivery
        // runs before the check, which expects "request/result" as "1/1".
        shadowOf(host).receiveResult(started.intent, 1, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1/1]", events.toString());
    }

    @Test
    public void titledFragmentHasItsOwnBarWhoseBackClosesThePage() {
        TitledFragment page = new TitledFragment();
        Global.getInstance().mDetailFragment = page;
        DetailActivity host = hostOf(new Intent().putExtra("hash", page.hashCode())).get();
        // Because the fragment has its own title bar, the host's bar is GONE.
        assertEquals(View.GONE, host.getTitleBar().getVisibility());
        TitleBar bar = page.getTitleBar();
        assertEquals("更多课程", ((TitleItem) bar.findViewById(R.id.header_title)).getTextView().getText().toString());
        bar.findViewById(R.id.header_right_1).performClick();
        // Clicking the right item does not close the page. Only the back click that follows does.
        assertTrue(!host.isFinishing());
        bar.findViewById(R.id.header_back).performClick();
        assertEquals("[right, other]", page.clicks.toString());
        assertTrue(host.isFinishing());
    }
}
