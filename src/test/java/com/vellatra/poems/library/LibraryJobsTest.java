/*
 * Each test builds real activities with Robolectric against the shared stub server. It drives them
 * with clicks and touches, then uses Wait.until to wait for the expected texts, because the
 * answers arrive on other threads. Screens are inspected through texts, which joins every visible
 * TextView's text with '|', and through find, which returns the first visible TextView with an
 * exact text. Started activities are taken from Robolectric's queue with nextStarted. Where a test
 * continues, the next activity is built by hand from that intent.
 */
package com.vellatra.poems.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.vellatra.poems.HomeActivity;
import com.vellatra.poems.R;
import com.vellatra.poems.TestServer;
import com.vellatra.poems.Wait;
import com.vellatra.poems.activity.library.AuthorDetailActivity;
import com.vellatra.poems.activity.library.CollectionDetailActivity;
import com.vellatra.poems.activity.library.SearchAuthorOrWorkActivity;
import com.vellatra.poems.activity.library.SearchWorkActivity;
import com.vellatra.poems.activity.library.WorkDetailActivity;
import com.vellatra.poems.model.login.LoginModel;
import com.vellatra.poems.network.api.PoemsApiClient;
import com.vellatra.poems.session.TokenManager;
import com.vellatra.poems.model.extract.ExtractModel;
import com.vellatra.poems.ui.ExtractFragment;
import com.vellatra.poems.ui.LibraryFragment;
import com.vellatra.poems.ui.PlainTextFragment;
import com.vellatra.poems.ui.PoemDetailFragment;
import com.vellatra.poems.ui.TwoTextFragment;
import com.vellatra.poems.ui.author.AuthorFragment;
import com.vellatra.poems.ui.author.ClassifyFragment;
import com.vellatra.poems.ui.author.WorkListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One test per library job, each from the screen a user opens it from, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {
    @Before
    public void server() {
        // Starting the server here sets poems.api.host before any activity is built, so the app
        // reaches this server.
        TestServer.get();
    }

    @Test
    public void quotesTabShowsTodaysQuotesAndOpensTheWork() {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView rv = home.findViewById(R.id.rv);
        // Waits for five quote items and at least one bound row; RecyclerView only lays out
        // visible rows, so the checks see those alone.
        Wait.until("quote cards", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 5 && rv.getChildCount() > 0);
        View top = rv.getChildAt(rv.getChildCount() - 1);
        // The row's adapter position picks the matching quote from the presenter, so the check
        // holds whichever row happens to be laid out last.
        ExtractModel.QuotesCustomBean quote = fragment(home, ExtractFragment.class).getPresenter().getQuotes().get(rv.getChildAdapterPosition(top));
        // The card shows the work title and the author joined by two spaces, a bar and two spaces.
        assertTrue(texts(top).contains(quote.getWorkTitle() + "  |  " + quote.getAuthor()));
        top.performClick();
        Intent next = nextStarted();
        assertEquals(WorkDetailActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the comparison.
        assertEquals(quote.getWorkId(), next.getIntExtra("workId", -1));
    }

    @Test
    public void libraryTabShowsSubTabsAndOpensSearch() {
        View library = fragment(libraryTab(), LibraryFragment.class).getView();
        String shown = texts(library.findViewById(R.id.ctl));
        // Passing shown as the message prints the collected texts when the tab labels are missing.
        assertTrue(shown, shown.contains("分类|作品|作者"));
        ((ViewGroup) library.findViewById(R.id.ntb)).getChildAt(2).performClick();
        // The third child of the ntb view opens the combined author-or-work search screen.
        assertEquals(SearchAuthorOrWorkActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void classifyOpensCollectionDetailWithWorksAndQuotes() {
        View page = page(libraryTab(), ClassifyFragment.class);
        Wait.until("collections tree", () -> texts(page).contains("唐诗选读"));
        // Clicks the whole list row holding the title, not the TextView itself.
        row(find(page, "唐诗选读")).performClick();
        Intent intent = nextStarted();
        // The asserted ids 201 and, below, 101 must match what the stub server returns for these
        // titles.
        assertEquals(201, intent.getIntExtra("collectionId", -1));
        // Robolectric records the start without performing it, so the detail activity is built
        // from the recorded intent.
        Activity detail = Robolectric.buildActivity(CollectionDetailActivity.class, intent).setup().get();
        View root = detail.getWindow().getDecorView();
        // The trailing bar in "唐诗选读|" requires a TextView whose text ends with the collection
        // name.
        Wait.until("collection works", () -> texts(root).contains("唐诗选读|") && texts(root).contains("静夜思"));
        row(find(root, "静夜思")).performClick();
        assertEquals(101, nextStarted().getIntExtra("workId", -1));
        ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.ctl)).getChildAt(0)).getChildAt(1).performClick();
        // The second tab of the ctl strip switches the page to the collection's quotes.
        Wait.until("collection quotes", () -> texts(root).contains("举头望明月，低头思故乡。"));
    }

    @Test
    public void worksListFiltersByDynasty() {
        View root = page(libraryTab(), WorkListFragment.class);
        RecyclerView rv = root.findViewById(R.id.rvWorks);
        // Scrolling to position 1 inside the condition re-binds the works rows on every retry, so
        // rows that arrive late are still seen.
        Wait.until("works list", () -> { rv.scrollToPosition(1); return texts(root).contains("[唐] 李白"); });
        // Scrolling back to position 0 brings the dynasty filter options into view.
        Wait.until("filters", () -> { rv.scrollToPosition(0); return find(root, "宋") != null; });
        find(root, "宋").performClick();
        // Passes only once "[宋] 苏轼" shows and no "[唐]" label remains.
        Wait.until("song works", () -> { rv.scrollToPosition(1); return texts(root).contains("[宋] 苏轼") && !texts(root).contains("[唐]"); });
        assertEquals("宋", ((TextView) root.findViewById(R.id.tvSearchOptions)).getText().toString());
    }

    @Test
    public void authorsIndexOpensAuthorDetailWithWorksByType() {
        View root = page(libraryTab(), AuthorFragment.class);
        Wait.until("authors", () -> texts(root).contains("李白"));
        View sideBar = root.findViewById(R.id.sideBar);
        // SideBarForDynasty splits its height into 17 equal rows and maps y to the index y /
        // height × 17, so 1.5 rows down is the middle of index 1, "宋". E.g. a 680 px bar gives y =
        // 60, and 60 / 680 × 17 = 1.5, truncated to 1.
        float songRow = sideBar.getHeight() * 1.5f / 17;
        // A single ACTION_DOWN is enough, because the side bar reports a row on any event other
        // than up or cancel.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, songRow, 0));
        Wait.until("宋 authors", () -> find(root, "苏轼") != null);
        row(find(root, "苏轼")).performClick();
        Intent intent = nextStarted();
        assertEquals(AuthorDetailActivity.class.getName(), intent.getComponent().getClassName());
        AuthorDetailActivity detail = Robolectric.buildActivity(AuthorDetailActivity.class, intent).setup().get();
        View droot = detail.getWindow().getDecorView();
        Wait.until("author detail", () -> texts(droot).contains("苏轼 - 宋|1037 ~ 1101") && texts(droot).contains("题西林壁"));
        ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.ctl)).getChildAt(0)).getChildAt(0).performClick();
        // The first ctl tab opens a dialog, and the latest dialog shown is the type picker.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // endsWith pins the last three options and their order.
        Wait.until("type picker", () -> texts(picker).endsWith("|全部|诗|词|"));
        row(find(picker, "词")).performClick();
        // Choosing 词 must both show the 词 work and drop 题西林壁 from the list.
        Wait.until("词 works", () -> texts(droot).contains("水调歌头·明月几时有") && !texts(droot).contains("题西林壁"));
    }

    @Test
    public void workDetailShowsItsTabsAndTogglesTheLike() {
        // Logs in through the plain API client and stores the returned token with the logged-in
        // flag, so the work screen acts for a logged-in user.
        LoginModel.LoginBean login = PoemsApiClient.getPlainApi(9).requestLocalNumberLogin("onekey-13800000031-t").blockingFirst().getData();
        TokenManager.setToken(login.getToken().getToken());
        TokenManager.setLoggedIn(true);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkDetailActivity.class).putExtra("workId", 101);
            WorkDetailActivity detail = Robolectric.buildActivity(WorkDetailActivity.class, intent).setup().get();
            View root = detail.getWindow().getDecorView();
            Wait.until("work detail", () -> texts(root).contains("静夜思|[唐] 李白|床前明月光"));
            // This uses equals, not contains: the tab strip must hold exactly these five labels in
            // this order.
            assertTrue(texts(root.findViewById(R.id.ctl)).equals("正文|译文|注释|赏析|作者|"));
            ((ViewGroup) detail.findViewById(R.id.ntb)).getChildAt(2).performClick();
            // The third ntb child toggles the like, and success is read from the latest toast's
            // text.
            Wait.until("like toast", () -> ShadowToast.getLatestToast() != null && texts(ShadowToast.getLatestToast().getView()).contains("收藏成功"));
            assertTrue(detail.getPresenter().getCollected());
        } finally {
            // Logging out in finally keeps the token from carrying into later tests in the same
            // JVM.
            TokenManager.logout();
        }
    }

    @Test
    public void searchListsAuthorsAndWorksThenPagesWorks() {
        Activity search = Robolectric.buildActivity(SearchAuthorOrWorkActivity.class).setup().get();
        View root = search.getWindow().getDecorView();
        ((EditText) search.findViewById(R.id.input)).setText("李");
        Wait.until("search results", () -> texts(root).contains("李白") && texts(root).contains("静夜思"));
        // 夏日绝句 is absent from this first set of works and is only expected on the full work search
        // screen.
        assertFalse(texts(root).contains("夏日绝句"));
        RecyclerView works = search.findViewById(R.id.rvWorks);
        // Scrolls to the adapter's last item on each retry until the footer button is bound.
        Wait.until("more works footer", () -> { works.scrollToPosition(works.getAdapter().getItemCount() - 1); return search.findViewById(R.id.btn_more_search_two) != null; });
        search.findViewById(R.id.btn_more_search_two).performClick();
        Intent intent = nextStarted();
        // The keywords carried over are the text typed into the input.
        assertEquals("李", intent.getStringExtra("keywords"));
        View wroot = Robolectric.buildActivity(SearchWorkActivity.class, intent).setup().get().getWindow().getDecorView();
        RecyclerView all = wroot.findViewById(R.id.rvWorks);
        // Scrolling to the current last item on each retry lets the list show further items until
        // 夏日绝句 appears.
        Wait.until("work search", () -> { all.scrollToPosition(all.getAdapter().getItemCount() - 1); return texts(wroot).contains("夏日绝句"); });
    }

    @Test
    public void detailScreensKeepTheirPagesWhenRecreated() {
        // Each detail screen is recreated together with a text its content must show.
        recreate(WorkDetailActivity.class, new Intent().putExtra("workId", 101), "床前明月光");
        recreate(AuthorDetailActivity.class, new Intent().putExtra("workId", 4).putExtra("authorName", "苏轼"), "题西林壁");
        recreate(CollectionDetailActivity.class, new Intent().putExtra("collectionId", 201), "静夜思");
    }

    /** Recreates the screen as after a rotation: the restored pages keep their texts and the screen shows its content again. */
    private static void recreate(Class<? extends FragmentActivity> type, Intent intent, String shown) {
        // setClass fills in the component that the bare intents lack.
        ActivityController<? extends FragmentActivity> c = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup();
        Wait.until(shown, () -> texts(c.get().getWindow().getDecorView()).contains(shown));
        // recreate() runs the save, destroy and re-create cycle of a configuration change.
        c.recreate();
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
            // Straight after recreation, before any wait, PlainTextFragment pages must show 暂无数据
            // and body_view pages must already hold text.
            if (f instanceof PlainTextFragment) assertEquals("暂无数据", ((TextView) f.requireView().findViewById(R.id.text_tv)).getText().toString());
            if (f instanceof TwoTextFragment || f instanceof PoemDetailFragment) assertTrue(((TextView) f.requireView().findViewById(R.id.body_view)).length() > 0);
        }
        // The screen's own content must then load and show the text again.
        Wait.until(shown + " again", () -> texts(c.get().getWindow().getDecorView()).contains(shown));
    }

    static Activity libraryTab() {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Tab 1 is the library tab, and the presence of the view pager means its views are in
        // place.
        Wait.until("library tab", () -> home.findViewById(R.id.viewPager) != null);
        return home;
    }

    static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        return fragment(((FragmentActivity) activity).getSupportFragmentManager(), type);
    }

    /**
     * Searches depth-first, each fragment before its child fragments, and returns the first
     * instance of type, or null.
     */
    private static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T inner = fragment(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /** The view of one of the 诗文 tab's pages. */
    private static View page(Activity home, Class<? extends Fragment> cls) {
        // The page fragment and its view may only exist after the pager has run, so the wait
        // covers both.
        Wait.until(cls.getSimpleName(), () -> fragment(home, cls) != null && fragment(home, cls).getView() != null);
        return fragment(home, cls).getView();
    }

    private static Intent nextStarted() {
        // The one-element array lets the lambda hand the drained intent out.
        Intent[] next = new Intent[1];
        Wait.until("a started activity", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The list row (child of a RecyclerView) that holds the view. */
    private static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        // The view must sit inside a RecyclerView; otherwise the walk runs past the root.
        return v;
    }

    private static View find(View v, String text) {
        // Hidden subtrees are skipped, and the first exact match in depth-first order wins.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Every visible TextView, including EditTexts and buttons, adds its text plus '|'. E.g. "静夜思"
     * and "[唐] 李白" give "静夜思|[唐] 李白|", so tests can match neighbouring texts.
     */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        // An empty TextView still adds a bare '|', which keeps each view's place in the joined
        // string.
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }
}
