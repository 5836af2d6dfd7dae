/*
 * Robolectric tests that drive the library screens against the shared TestServer, and a few of its
 * views and adapters built directly. Each screen test builds an activity, finds its fragment
 * through LibraryJobsTest.fragment and reads that fragment's presenter. The test then polls with
 * Wait.until until the presenter's lists reach an expected state, and asserts on those lists,
 * adapters, SpUtils preferences or shown text. One test shrinks the server's page size, and the
 * @After hook puts it back to 20 so the change cannot leak into later tests.
 */
package com.vellatra.poems.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.flyco.tablayout.CommonTabLayout;
import com.vellatra.commonlibrary.baserx.ServerException;
import com.vellatra.commonlibrary.utils.GsonUtils;
import com.vellatra.poems.HomeActivity;
import com.vellatra.poems.R;
import com.vellatra.poems.TestServer;
import com.vellatra.poems.Wait;
import com.vellatra.poems.activity.library.AuthorDetailActivity;
import com.vellatra.poems.activity.library.CollectionDetailActivity;
import com.vellatra.poems.activity.library.SearchWorkActivity;
import com.vellatra.poems.activity.library.WorkDetailActivity;
import com.vellatra.poems.custom.layoutmanager.StackCallback;
import com.vellatra.poems.model.extract.ExtractModel;
import com.vellatra.poems.model.library.SearchAuthorOrWorkModel;
import com.vellatra.poems.model.library.WorkDetailModel;
import com.vellatra.poems.model.library.WorkModel;
import com.vellatra.poems.model.login.LoginModel;
import com.vellatra.poems.network.api.PoemsApiClient;
import com.vellatra.poems.presenter.extract.ExtractPresenter;
import com.vellatra.poems.presenter.library.AuthorWorkFragmentPresenter;
import com.vellatra.poems.presenter.library.ClassifyPresenterNew;
import com.vellatra.poems.presenter.library.CollectionWorkPresenter;
import com.vellatra.poems.presenter.library.LibraryWorkSearchPresenter;
import com.vellatra.poems.presenter.library.WorkPresenter;
import com.vellatra.poems.session.TokenManager;
import com.vellatra.poems.ui.PoemDetailFragment;
import com.vellatra.poems.ui.author.AuthorWorkFragment;
import com.vellatra.poems.ui.author.ClassifyFragment;
import com.vellatra.poems.ui.author.CollectionWorkFragment;
import com.vellatra.poems.ui.author.WorkListFragment;
import com.vellatra.poems.utils.SpUtils;
import com.vellatra.poems.views.CollapseAndExpandTextView;
import com.vellatra.poems.views.TextExpandUtilsKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import kotlin.Unit;

/** Rules the library screens rest on: paging ends, filters and their empty result, caching by version, search results and failures, work detail. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {
    @Before
    public void server() {
        TestServer.get();
    }

    @After
    public void reset() {
        // Restores the default page size, because collectionWorksPageUntilAShortPage lowers it to
        // 4 and the server object is shared across tests.
        TestServer.get().setPageSize(20);
    }

    @Test
    public void collectionWorksPageUntilAShortPage() {
        // With pages of 4, the nine works of collection 201 span three pages, so the test reaches
        // a final page that is short rather than empty.
        TestServer.get().setPageSize(4);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectionDetailActivity.class).putExtra("collectionId", 201);
        CollectionDetailActivity activity = Robolectric.buildActivity(CollectionDetailActivity.class, intent).setup().get();
        CollectionWorkPresenter presenter = LibraryJobsTest.fragment(activity, CollectionWorkFragment.class).getPresenter();
        Wait.until("first page", () -> presenter.getWorks().size() >= 4);
        BaseLoadMoreModule loadMore = presenter.adapter.getLoadMoreModule();
        // The bound of five rounds makes a load-more that never turns off fail at the assertions
        // instead of looping forever. Here it runs twice: page 2 brings 4 works and page 3 brings
        // 1.
        for (int i = 0; i < 5 && loadMore.isEnableLoadMore(); i++) {
            loadMore.loadMoreToLoading();
            // Each page must finish before the loop checks isEnableLoadMore again, because only
            // the arrival of the short page turns it off.
            Wait.until("page", () -> !loadMore.isLoading());
        }
        // 9 works in pages of 4: 4 + 4 + 1; the short page ends load-more.
        assertEquals(9, presenter.getWorks().size());
        assertFalse(loadMore.isEnableLoadMore());
    }

    @Test
    public void worksListEmptiesOnADynastyWithNoWorksAndFiltersByAuthor() {
        HomeActivity home = libraryTab();
        WorkListFragment fragment = LibraryJobsTest.fragment(home, WorkListFragment.class);
        WorkPresenter presenter = fragment.getPresenter();
        // 18 is the number of works the list holds with no dynasty or author filter.
        Wait.until("all works", () -> presenter.getWorks().size() == 18);
        ViewGroup dynasties = presenter.adapterWork.getHeaderLayout().findViewById(R.id.flowLayoutDynasty);
        // dynasty() maps an option name to a child index, which assumes the flow layout holds its
        // views in the order of getDynastyOptions.
        dynasties.getChildAt(dynasty(presenter, "元")).performClick();
        Wait.until("no works of 元", () -> presenter.getWorks().isEmpty());
        assertTrue(presenter.adapterWork.hasEmptyView());
        dynasties.getChildAt(dynasty(presenter, "宋")).performClick();
        // Choosing a dynasty loads its author options first, and the author row is only clickable
        // once they have arrived.
        Wait.until("authors of 宋", () -> presenter.getAuthorOptions().size() == 4);
        presenter.getAuthorFlowLayout().getChildAt(0).performClick(); // 苏轼
        Wait.until("works of 苏轼", () -> presenter.getWorks().size() == 3);
        for (WorkDetailModel.WorkBean w : presenter.getWorks()) {
            assertEquals("宋", w.getDynasty());
            assertEquals("苏轼", w.getAuthor());
        }
        // The options label joins the chosen dynasty and author with " - ".
        assertEquals("宋 - 苏轼", ((TextView) fragment.requireView().findViewById(R.id.tvSearchOptions)).getText().toString());
    }

    @Test
    public void aFilterChangeDropsTheWorksPageStillLoading() {
        WorkPresenter presenter = LibraryJobsTest.fragment(libraryTab(), WorkListFragment.class).getPresenter();
        Wait.until("all works", () -> presenter.getWorks().size() == 18);
        WorkLibraryModel server = presenter.model;
        PublishSubject<WorkModel.WorksListByOptionsReturn> nextPage = PublishSubject.create();
        // Page 1 and the author lookups still come from the server. Pages 2 and up get a
        // PublishSubject that emits nothing until the test pushes a value, so the load-more stays
        // in flight across the filter change.
        presenter.model = new WorkLibraryModel() {
            @Override public Observable<WorkModel.WorksListByOptionsReturn> requestWorksListByOptions(String options, int page) {
                return page > 1 ? nextPage : server.requestWorksListByOptions(options, page);
            }
            @Override public Observable<WorkModel.AuthorReturn> requestAuthorsByDynasty(String dynasty) { return server.requestAuthorsByDynasty(dynasty); }
        };
        // Starts the page-2 request that will hang on the subject.
        presenter.onLoadMore();
        ViewGroup dynasties = presenter.adapterWork.getHeaderLayout().findViewById(R.id.flowLayoutDynasty);
        dynasties.getChildAt(dynasty(presenter, "元")).performClick();
        Wait.until("no works of 元", () -> presenter.getWorks().isEmpty());
        // The page asked for under the old filter arrives after the change.
        nextPage.onNext(GsonUtils.fromJson("{\"code\":\"200\",\"data\":{\"rows\":[{\"title\":\"静夜思\"}]}}", WorkModel.WorksListByOptionsReturn.class));
        // The late page holds one work, and it must be dropped rather than added to the list of
        // the new, empty filter.
        assertTrue(presenter.getWorks().isEmpty());
    }

    @Test
    public void authorWorksEmptyOnATypeWithNoWorks() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthorDetailActivity.class).putExtra("workId", 4).putExtra("authorName", "苏轼");
        AuthorDetailActivity activity = Robolectric.buildActivity(AuthorDetailActivity.class, intent).setup().get();
        AuthorWorkFragment fragment = LibraryJobsTest.fragment(activity, AuthorWorkFragment.class);
        AuthorWorkFragmentPresenter presenter = fragment.getPresenter();
        Wait.until("works of 苏轼", () -> !presenter.getWorks().isEmpty());
        // Filters the author's works by a type the author has none of, so the list must empty and
        // the adapter must show its empty view.
        fragment.filterByType("赋");
        Wait.until("no 赋 of 苏轼", () -> presenter.getWorks().isEmpty());
        assertTrue(presenter.adapterAuthorWork.hasEmptyView());
    }

    /**
     * Linear search for the option's index. A name that is not among the options runs past the end
     * of the list and makes get throw.
     */
    private static int dynasty(WorkPresenter presenter, String name) {
        int i = 0;
        while (!name.equals(presenter.getDynastyOptions().get(i).getOption())) i++;
        return i;
    }

    @Test
    public void collectionTreeKeepsItsCacheWhenTheVersionIsCurrent() {
        HomeActivity home = libraryTab();
        ClassifyFragment fragment = LibraryJobsTest.fragment(home, ClassifyFragment.class);
        ClassifyPresenterNew presenter = fragment.getPresenter();
        // Both stored versions reach 2 only after the first load has saved its lists, and 0 is the
        // default when nothing has been stored yet.
        Wait.until("version stored", () -> SpUtils.getInt("collectionsListVersion", 0) == 2 && SpUtils.getInt("collectionKindsVersion", 0) == 2);
        // Loading again sends version 2; the server answers with an empty list.
        fragment.loadData();
        // An empty answer leaves nothing to poll for, so the test waits a fixed time before
        // checking that the cache and the presenter's 5 collections and 2 kinds survived it.
        settle();
        assertTrue(SpUtils.getString("collectionsList").contains("唐诗选读"));
        assertTrue(SpUtils.getString("collectionKinds").contains("选本"));
        assertEquals(5, presenter.getCollections().size());
        assertEquals(2, presenter.getKinds().size());
    }

    @Test
    public void workSearchWithNoResultClearsTheListAndShowsTheEmptyView() {
        SearchWorkActivity activity = Robolectric.buildActivity(SearchWorkActivity.class).setup().get();
        LibraryWorkSearchPresenter presenter = activity.getPresenter();
        EditText input = activity.findViewById(R.id.input);
        // Setting the text starts a search with no button press, and a single character already
        // matches works.
        input.setText("李");
        Wait.until("results", () -> !presenter.getWorks().isEmpty());
        input.setText("无此作品");
        Wait.until("no result", () -> presenter.getWorks().isEmpty());
        assertTrue(presenter.adapterWork.hasEmptyView());
    }

    @Test
    public void workSearchLoadMoreFailureReachesTheViewAndKeepsThePage() {
        SearchWorkActivity activity = Robolectric.buildActivity(SearchWorkActivity.class).setup().get();
        LibraryWorkSearchPresenter presenter = activity.getPresenter();
        List<String> errors = new ArrayList<>();
        // attach swaps in a recording view and a source that fails every search with a
        // ServerException with code 500, so the load-more fails on demand. Errors are recorded as
        // "code message".
        presenter.attach(new SearchWorksView() {
            @Override public void showSearchWorks(SearchAuthorOrWorkModel.SearchWorksReturn works) {}
            @Override public void showError(String message, String code) { errors.add(code + " " + message); }
        }, work -> Observable.error(new ServerException("500", "服务器错误")));
        int page = presenter.getPageNum();
        // The asserts follow with no wait, so the failure must reach the view synchronously. The
        // unchanged page number means a retry asks for the same page again.
        presenter.onLoadMore();
        assertEquals(Collections.singletonList("500 服务器错误"), errors);
        assertEquals(page, presenter.getPageNum());
    }

    @Test
    public void workDetailToastsNothingOnLoadAndBuildsTabsOnce() {
        // Signs in through the API directly and stores the token, so the detail screen loads as a
        // logged-in user.
        LoginModel.LoginReturn login = PoemsApiClient.getPlainApi(9).requestLocalNumberLogin("onekey-13900000007-abc").blockingFirst();
        TokenManager.setToken(login.getData().getToken().getToken());
        TokenManager.setLoggedIn(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkDetailActivity.class).putExtra("workId", 101);
        WorkDetailActivity activity = Robolectric.buildActivity(WorkDetailActivity.class, intent).setup().get();
        CommonTabLayout tabs = activity.findViewById(R.id.ctl);
        Wait.until("tabs", () -> tabs.getTabCount() == 5);
        settle(); // the like status has arrived
        // Loading the like status must not raise the toasts that belong to the user's own like and
        // unlike taps.
        assertFalse(toasted("收藏成功") || toasted("取消收藏成功"));
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(3).performClick(); // 赏析 shows the appreciations
        Wait.until("赏析", () -> LibraryJobsTest.texts(activity.getWindow().getDecorView()).contains("诗人借月光写客居他乡的思乡之情"));

        // Snapshot of the fragments before the refresh. Once the first of them is gone, the tabs
        // have been rebuilt.
        List<Fragment> before = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        activity.onDataRefresh();
        Wait.until("reloaded", () -> !activity.getSupportFragmentManager().getFragments().contains(before.get(0)));
        // After the refresh there must still be five tabs and five fragments, not a second set
        // added beside the first.
        assertEquals(5, tabs.getTabCount());
        assertEquals(5, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void authorIntroReportsEachToggleAndAShortTextAsShownInFull() {
        List<String> toggles = new ArrayList<>();
        CollapseAndExpandTextView intro = new CollapseAndExpandTextView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        // Binds a one-character text with a limit of 3 lines. Each click toggles the view and
        // reports the change to the listener.
        intro.bind("短", 3, new CollapseAndExpandTextView.OnToggleListener() {
            @Override public void onExpand() { toggles.add("expand"); }
            @Override public void onCollapse() { toggles.add("collapse"); }
        });
        intro.performClick();
        intro.performClick();
        assertEquals(Arrays.asList("expand", "collapse"), toggles);

        TextView text = intro.findViewById(R.id.tvContent);
        // Gives the text view a 600-pixel width, so the line measuring that runs on global layout
        // has a width to wrap against.
        text.layout(0, 0, 600, 100);
        List<Boolean> notAllShown = new ArrayList<>();
        // The callback receives whether the text had to be cut. One character fits well inside
        // three lines, so the single expected report is false.
        TextExpandUtilsKt.expand(text, 3, "短", false, cut -> { notAllShown.add(cut); return Unit.INSTANCE; });
        // The measurement runs in a global-layout listener, so the test fires that pass by hand.
        text.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(Collections.singletonList(false), notAllShown);
    }

    @Test
    public void swipingTheOnlyQuoteCardRedrawsIt() {
        List<ExtractModel.QuotesCustomBean> quotes = new ArrayList<>(Collections.singletonList(new ExtractModel.QuotesCustomBean()));
        ExtractPresenter.AdapterQuotes adapter = new ExtractPresenter().new AdapterQuotes(quotes);
        boolean[] notified = {false};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() { notified[0] = true; }
        });
        RecyclerView rv = new RecyclerView(RuntimeEnvironment.getApplication());
        // Swiping the only card left must keep it in the list and notify the adapter with a full
        // change, so the card is drawn again.
        new StackCallback(rv, adapter, quotes).onSwiped(new RecyclerView.ViewHolder(new View(rv.getContext())) {}, ItemTouchHelper.LEFT);
        assertTrue(notified[0]);
        assertEquals(1, quotes.size());
    }

    @Test
    public void notesKeepLinesWithoutAColon() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, PoemDetailFragment.newInstance("疑：好像。\n床前明月光", "静夜思")).commitNow();
        // A note line with a colon and a plain verse line both survive, and each is followed by a
        // newline.
        assertEquals("疑：好像。\n床前明月光\n", ((TextView) activity.findViewById(R.id.body_view)).getText().toString());
    }

    @Test
    public void workDetailThatFailsToLoadSaysWhy() {
        // Work 9999 does not exist on the server, and the screen must show the server's message
        // instead of staying blank.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkDetailActivity.class).putExtra("workId", 9999);
        WorkDetailActivity activity = Robolectric.buildActivity(WorkDetailActivity.class, intent).setup().get();
        Wait.until("error message", () -> LibraryJobsTest.texts(activity.getWindow().getDecorView()).contains("作品不存在"));
    }

    private static HomeActivity libraryTab() {
        HomeActivity home = (HomeActivity) LibraryJobsTest.libraryTab();
        // The home screen builds its library fragments asynchronously, so callers get it only once
        // the works list fragment exists.
        Wait.until("library tab", () -> LibraryJobsTest.fragment(home, WorkListFragment.class) != null);
        return home;
    }

    private static boolean toasted(String text) {
        for (android.widget.Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // Only toasts whose view is a TextView are compared, and the comparison is on the
            // exact text.
            if (t.getView() instanceof TextView && text.contentEquals(((TextView) t.getView()).getText())) return true;
        }
        return false;
    }

    private static void settle() {
        // Waits a fixed 1.5 s of wall-clock time, for async work whose end leaves no state to
        // poll.
        long end = System.currentTimeMillis() + 1500;
        Wait.until("settle", () -> System.currentTimeMillis() > end);
    }
}
