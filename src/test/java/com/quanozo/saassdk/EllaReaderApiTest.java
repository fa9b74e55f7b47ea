/*
 * Drives the reader SDK's singleton API under Robolectric. setUp points its root path at the
 * activity's files dir and resets its requesting, downloading, reader-active and last-start
 * fields, since the singleton keeps them from test to test. Listener interfaces get dynamic
 * proxies that log each callback as name[args] into a thread-safe list, and tests wait for a call
 * to appear or compare the whole log. The tests cover downloading, refreshing an open reader, the
 * refusal codes of reading and downloading, stopping a download, unpacking zips and ordering.
 */
package com.quanozo.saassdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lanrafen.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The SDK's calls against the stub server (bash stubs/server/start.sh). */
@RunWith(RobolectricTestRunner.class)
public class EllaReaderApiTest {
    /**
     * Sign used wherever a valid pb001 call is needed.
     */
    private static final String SIGN = "sign-pb001-7c21";
    /**
     * Callbacks can be added from other threads while the test thread reads, which a copy-on-write
     * list allows.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * The same instance in every test, which is why setUp resets its fields.
     */
    private final EllaReaderApi api = EllaReaderApi.getInstance();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        api.setRootPath(new File(activity.getFilesDir(), "books").getPath()).init(activity);
        // Flags left set by an earlier test would make this test's calls be refused as busy.
        api.requesting = api.downloading = api.readerActive = false;
        // Zero puts the last reader start far in the past, so the first startReader is not refused
        // as too soon.
        api.lastReaderStartTime = 0;
        Host.sign();
    }

    /** Records each call as name[args]. */
    @SuppressWarnings("unchecked")
    private <T> T record(Class<T> type) {
        // The proxy answers Object's methods itself so it can be compared and hashed: equals is
        // identity, hashCode 0, and anything else returns the string rec.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (p, m, args) -> {
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? p == args[0] : m.getName().equals("hashCode") ? 0 : "rec";
            }
            // A call with no arguments is logged by name alone; onFinish("pb001") becomes
            // onFinish[pb001].
            calls.add(m.getName() + (args == null ? "" : Arrays.toString(args)));
            // Methods returning int get 0 because a null could not be unboxed; all others get
            // null.
            return m.getReturnType() == int.class ? 0 : null;
        });
    }

    private void await(String call) {
        // The log goes into the failure message, so a missing call shows what came instead.
        assertTrue(call + " in " + calls, Host.waitFor(() -> calls.contains(call)));
    }

    @Test
    public void refreshReaderAsksAgainForTheShownBookWithoutANewScreen() {
        api.startDownload(activity, "pb001", SIGN, record(IDownloadListener.class));
        await("onFinish[pb001]");
        // Advances the main looper by one second so tasks delayed after the download run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        api.startReader(activity, "pb001", SIGN, record(IEllaReaderUse.class));
        await("onSuccess");
        // Builds the reader activity from the intent startReader started, so a reader is open for
        // the refresh.
        Robolectric.buildActivity(EllaReaderActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        calls.clear();
        api.refreshReader(SIGN);
        await("onSuccess");
        // The refresh answers onSuccess but starts no new activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void readChecksRefuseWithTheirCodes() throws Exception {
        // A json.txt under pb009's folder makes the API count pb009 as downloaded, so its calls
        // get past the download check.
        File book = new File(api.getRootPath(), "pb009/Iphone1334/json.txt");
        book.getParentFile().mkdirs();
        book.createNewFile();
        IEllaReaderUse use = record(IEllaReaderUse.class);
        // An empty sign gets 1042 and a book that isn't downloaded gets 1043.
        api.startReader(activity, "pb001", "", use);
        api.startReader(activity, "pb002", "sign", use);
        // With requesting set, the first pb009 call is refused with 1012 and the repeat with 1047
        // as too soon after a start.
        EllaReaderApi.setRequesting(api, true);
        api.startReader(activity, "pb009", "sign", use);
        api.startReader(activity, "pb009", "sign", use);
        // The wait's result is not asserted; the equality check below reports any short log.
        Host.waitFor(() -> calls.size() == 4);
        assertEquals(List.of("onError[1042, sign should not be null]",
                "onError[1043, the book:[pb002] is not download, please download first]",
                "onError[1012, The request is in progress,please try again later]",
                "onError[1047, EllaReaderActivity start interval time too short]"), calls);
    }

    @Test
    public void downloadChecksAndStopRefuseWithTheirCodes() {
        IDownloadListener listener = record(IDownloadListener.class);
        // With requesting set, a download is refused with 1012.
        EllaReaderApi.setRequesting(api, true);
        api.startDownload(activity, "pb002", "sign-pb002-4e9a", listener);
        await("onError[pb002, 1012, The request is in progress,please try again later]");
        EllaReaderApi.setRequesting(api, false);
        calls.clear();
        // An empty sign gets 1023, the first valid call starts, the repeat gets 1026 and the stop
        // reports 1022; the log lists the stop's 1022 first.
        api.startDownload(activity, "pb002", "", listener);
        api.startDownload(activity, "pb002", "sign-pb002-4e9a", listener);
        api.startDownload(activity, "pb002", "sign-pb002-4e9a", listener);
        api.stopDownload();
        Host.waitFor(() -> calls.size() == 3);
        assertEquals(List.of("onError[pb002, 1022, 下载已暂停]",
                "onError[pb002, 1023, bookCode and sign should not be null]",
                "onError[pb002, 1026, book is being downloaded]"), calls);
        // stopped before the viewer starts the download, the viewer still ends it, unheard
        assertTrue(Host.waitFor(() -> api.checkIsDownloaded("pb002", 1) && !BookDownloader.downloading));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After another second no fourth callback has arrived.
        assertEquals(3, calls.size());
    }

    @Test
    public void decompressionAnswersMissingBadAndGoodZips() throws Exception {
        IDecompressionListener listener = record(IDecompressionListener.class);
        File zip = new File(activity.getFilesDir(), "book.zip");
        // A missing zip gets 1031, and a null context 1030.
        api.decompressionQuanoZo(activity, zip.getPath(), "key", listener);
        await("onFail[key, 压缩包[" + zip + "]不存在, 1031]");
        api.decompressionQuanoZo(null, zip.getPath(), "key", listener);
        await("onFail[key, 参数错误,context/srcPath/compressKey不能为空, 1030]");

        // An empty file is not a valid zip, so unpacking fails with 1032.
        new FileOutputStream(zip).close();
        api.decompressionQuanoZo(activity, zip.getPath(), "key", listener);
        await("onFail[key, 解压缩出错, 1032]");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("page/page1"));
            out.write(1);
        }
        // The zip unpacks into a sibling folder named after it without .zip: book.zip becomes
        // book.
        File dest = new File(activity.getFilesDir(), "book");
        api.decompressionQuanoZo(activity, zip.getPath(), "key", listener);
        await("onSuccess[key, " + zip + ", " + dest + "]");
        assertTrue(new File(dest, "page/page1").isFile());
    }

    @Test
    public void aStopAfterTheStartEndsTheDownload() throws Exception {
        api.startDownload(activity, "pb002", "sign-pb002-4e9a", record(IDownloadListener.class));
        // Spins the main looper for up to 10 s until onStart is logged.
        long end = System.currentTimeMillis() + 10_000;
        while (!calls.contains("onStart[pb002]") && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(); // no wait: the stop comes before the first progress
        }
        api.stopDownload();
        await("onError[pb002, 1022, 下载已暂停]");
        Thread.sleep(1000); // an unstopped viewer would end the download meanwhile
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only the start and the stop's error are logged.
        assertEquals(List.of("onStart[pb002]", "onError[pb002, 1022, 下载已暂停]"), calls);
        // Every flag is clear and the book is not downloaded.
        assertFalse(api.checkIsDownloaded("pb002", 1) || api.downloading || api.requesting);
    }

    @Test
    public void requestOrderAnswersAnOrderOrRefusesAnUnknownBook() {
        IRequestListener listener = record(IRequestListener.class);
        api.requestOrder(activity, "zz", "g1", listener);
        // An unknown book code is refused with 1025.
        await("onError[zz, 1025, 绘本不存在]");
        api.requestOrder(activity, "pb001", "g1", listener);
        // The order answer arrives second and starts with a JSON object holding orderId.
        assertTrue(Host.waitFor(() -> calls.size() == 2 && calls.get(1).startsWith("onSuccess[pb001, {\"orderId\"")));
    }
}
