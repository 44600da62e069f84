/*
 * Runs the loader framework end to end under Robolectric against the local CouponServer stub,
 * which one test stops and restarts. The tests cover bean loads with status and echoed parameters,
 * failures that keep no bean, POST bodies, paged loading with retry, refresh and separate
 * per-parameter lists, cookie reuse after login, and the classification callback. Each load goes
 * through await, which subscribes to the loader's action before starting the load, waits, drains
 * the main looper and requires exactly one broadcast. download runs a raw DownloadCheckTask
 * through DownloadCenter and polls for its end state.
 */
package com.lf.controler.tools.download.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCenter;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.DownloadListener;
import com.lf.controler.tools.download.DownloadTask;
import com.lf.coupon.logic.goods.ClassificationBean;
import com.lf.coupon.logic.goods.GoodsBean;
import com.lf.coupon.logic.goods.GoodsManager;
import com.lf.coupon.logic.goods.GoodsSortFenyeLoader;
import com.lf.coupon.logic.goods.TotalShareRewardBean;
import com.lf.coupon.logic.goods.TotalShareRewardLoader;
import com.my.m.income.IncomeLoader;
import com.yhq.sq.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.CouponServer;


/**
 * The data-layer framework as the first commit's loaders use it, against stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoaderFrameworkTest extends AppTest {

    /** Runs the load and returns the one broadcast of the action that answers it. */
    private Intent await(String action, Runnable load) throws Exception {
        // Listening starts before load.run; a broadcast sent before the listener existed would be
        // missed.
        final ArrayList<Intent> got = listen(action);
        load.run();
        waitFor(() -> !got.isEmpty());
        // The short sleep and the looper idle give a duplicate broadcast from the same call time
        // to land, so the count check can catch it.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("one broadcast per call", 1, got.size());
        return got.get(0);
    }

    @Test
    public void beanLoaderBroadcastsStatusAndEchoesTaskParams() throws Exception {
        // User 1001 is one the stub seed knows; its totals are 3 shares and 7.5 money.
        final TotalShareRewardLoader loader = new TotalShareRewardLoader(app, "1001");
        Intent answer = await(loader.getAction(), new Runnable() {
            public void run() {
                loader.loadResource();
            }
        });
        assertTrue(answer.getBooleanExtra("baseloader_status", false));
        // The task's method parameter is echoed back as an extra on the broadcast.
        assertEquals("getShareMoneyAndNum", answer.getStringExtra("method"));
        TotalShareRewardBean totals = loader.get();
        assertEquals(3, totals.getNum());
        assertEquals(7.5, totals.getShare_money(), 0.001);
    }

    @Test
    public void failedStatusCarriesServerMessageAndKeepsBean() throws Exception {
        // An empty user id makes the server refuse, and its reason arrives unchanged in the
        // message extra.
        final TotalShareRewardLoader loader = new TotalShareRewardLoader(app, "");
        Intent answer = await(loader.getAction(), new Runnable() {
            public void run() {
                loader.loadResource();
            }
        });
        assertFalse(answer.getBooleanExtra("baseloader_status", true));
        assertEquals("请先登录", answer.getStringExtra("message"));
        // A failed load stores no bean and leaves the loading status at UnLoad.
        assertNull(loader.get());
        assertEquals(NetLoader.EnumLoadingStatus.UnLoad, loader.getLoadingStaus());
    }

    @Test
    public void postParamsGoInTheBodyAndNullQueryValuesAreLeftOut() throws Exception {
        // A null user id is left out of the query, so the id reaches the server only through the
        // POST body below.
        final TotalShareRewardLoader loader = new TotalShareRewardLoader(app, null);
        final HashMap<String, String> query = new HashMap<>();
        query.put("from", "test");
        final HashMap<String, String> post = new HashMap<>();
        post.put("user_id", "1001");
        Intent answer = await(loader.getAction(), new Runnable() {
            public void run() {
                loader.loadResource(query, post);
            }
        });
        // The message extra is the assertion's failure text, so a failed load shows the server's
        // reason.
        assertTrue(answer.getStringExtra("message"), answer.getBooleanExtra("baseloader_status", false));
        // The query parameter and the POST parameter are both echoed on the broadcast.
        assertEquals("test", answer.getStringExtra("from"));
        assertEquals("1001", answer.getStringExtra("user_id"));
        assertEquals(3, ((TotalShareRewardBean) loader.get()).getNum());
    }

    @Test
    public void pagedLoaderAppendsPagesEndsOnAShortPageAndRefreshReplaces() throws Exception {
        final GoodsSortFenyeLoader loader = new GoodsSortFenyeLoader(app);
        final LoadParam param = new LoadParam();
        param.addParams("classify_id", "8");
        Runnable next = new Runnable() {
            public void run() {
                loader.loadResource(param);
            }
        };
        assertTrue(await(loader.getAction(), next).getBooleanExtra("baseloader_status", false));
        ArrayList<GoodsBean> first = loader.get(param);
        // 20 goods of classify 8 on page 1, one with coupons_money < 0 is dropped
        assertEquals(19, first.size());
        // After page 1 the list is not over, even though only 19 of the 20 goods were kept.
        assertFalse(loader.isLoadOver(param));
        for (GoodsBean goods : first) {
            assertTrue(goods.getCoupons_money() >= 0);
        }
        // a failed page is fetched again, not page 1
        server.stop();
        assertFalse(await(loader.getAction(), next).getBooleanExtra("baseloader_status", true));
        server = CouponServer.start(CouponServer.PORT, Paths.get("stubs/server/seed.txt"));
        // The retry asks for page 2, because page 1 stays stored after the failed attempt.
        assertEquals("2", await(loader.getAction(), next).getStringExtra("start_page"));
        // Page 2 adds 5 goods, 19 + 5 = 24, and being a short page it marks the list over.
        assertEquals(24, loader.get(param).size());
        assertTrue(loader.isLoadOver(param));
        // a finished list answers without another page
        await(loader.getAction(), next);
        assertEquals(24, loader.get(param).size());

        await(loader.getAction(), new Runnable() {
            public void run() {
                // Refresh starts again from page 1 and replaces the list, so it drops back to 19.
                loader.refreshResource(param);
            }
        });
        assertEquals(19, loader.get(param).size());
        // another param value is another list
        LoadParam other = new LoadParam();
        other.addParams("classify_id", "91");
        // Lists are kept per LoadParam value. Classify 91 has loaded nothing, so its list is
        // empty, not null.
        assertEquals(0, loader.get(other).size());
    }

    @Test
    public void cookiesSetAtLoginComeBackOnCookieRequests() throws Exception {
        final IncomeLoader income = IncomeLoader.getInstance();
        Intent refused = await(income.getAction(), new Runnable() {
            public void run() {
                // With no session cookie yet, the income request is refused.
                income.refreshAllIncomeComponent();
            }
        });
        assertFalse(refused.getBooleanExtra("baseloader_status", true));

        DownloadCheckTask login = new DownloadCheckTask();
        login.mUrl = App.string("app_host") + "/user/login.json";
        login.mIsSimple = true;
        login.addPostParams("taobao_id", "tb_local_test");
        login.cookiePath = app.getFilesDir() + File.separator + "cookie";
        // Same cookie path and status as the app's loaders, so the cookies set by the login answer
        // are the ones IncomeLoader sends next.
        login.cookieStatus = 2;
        assertEquals(DownloadCenter.RESULT_SUCCESS, download(login).get().intValue());

        Intent answer = await(income.getAction(), new Runnable() {
            public void run() {
                income.refreshAllIncomeComponent();
            }
        });
        assertTrue(answer.getBooleanExtra("baseloader_status", false));
        // Totals are in cents; type 10 sums to 9700 in the seed.
        assertEquals(9700, income.getAllIncome("10"));
        assertEquals(7000, income.getAllIncome(""));
        income.release();
    }

    @Test
    public void classificationsArriveWithResultStateMinus3() throws Exception {
        final AtomicReference<Integer> state = new AtomicReference<>();
        final AtomicReference<ArrayList<ClassificationBean>> list = new AtomicReference<>();
        GoodsManager.getInstance(app).requestClassification(new GoodsManager.ClassificationResultListener() {
            @Override
            public void loadClassification(int status, ArrayList<ClassificationBean> classList) {
                // Copies the list so the assertions read a snapshot taken when the callback ran.
                list.set(new ArrayList<>(classList));
                state.set(status);
            }

            @Override
            public void loadClassificationFail() {
            }
        });
        // Polls for up to 10 seconds because the callback can arrive on another thread; that is
        // also why the values sit in AtomicReferences.
        long deadline = System.currentTimeMillis() + 10000;
        while (state.get() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertEquals(-3, state.get().intValue());
        assertEquals(6, list.get().size());
        assertEquals("女装", list.get().get(0).getName());
        assertEquals("连衣裙", list.get().get(0).getDes());
    }

    private AtomicReference<Integer> download(DownloadCheckTask task) throws InterruptedException {
        final AtomicReference<Integer> state = new AtomicReference<>();
        DownloadCenter.getInstance(app).start(task, new DownloadListener() {
            public void onDownloadStart(DownloadTask t) {
            }

            public void onDownloadRefresh(DownloadTask t, int size) {
            }

            // Only the end state is recorded; the stream is ignored.
            public void onDownloadOver(int resultState, DownloadTask t, InputStream in) {
                state.set(resultState);
            }

            public void onDownloadPause(DownloadTask t) {
            }
        });
        long deadline = System.currentTimeMillis() + 10000;
        while (state.get() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        // On timeout the reference still holds null, and a caller's intValue() then fails with a
        // NullPointerException.
        return state;
    }
}
