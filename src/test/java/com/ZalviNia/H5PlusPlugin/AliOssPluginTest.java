/*
 * Runs the OSS upload plug-in end to end against the local server that setUp starts. Each call
 * goes through the activity's exec with a JSONArray, and results come back as JSUtil callbacks
 * keyed by the ids packed into that array. A successful upload is judged by its progress and done
 * callbacks and also by reading the stored object back with its own OSSClient.
 */
package com.ZalviNia.H5PlusPlugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ZalviNia.ZalviNiaWebAppActivity;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Random;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AliOssPluginTest {
    private static final String ENDPOINT = "http://localhost:18766";
    private static final String BUCKET = "zn-h5-upload";
    private static final String AK = "LTAI4StandInH5Upload";
    private static final String SK = "StandInH5UploadSecret";

    private ZalviNiaWebAppActivity page;
    private byte[] data;
    private File file;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // Clearing before the activity is built keeps the exact-count checks below limited to this
        // test's callbacks.
        JSUtil.clear();
        page = Robolectric.buildActivity(ZalviNiaWebAppActivity.class).setup().get();
        // 1200 * 1024 = 1,228,800 bytes; seed 7 gives the same bytes on every run, so a read-back
        // mismatch is repeatable.
        data = new byte[1200 * 1024];
        new Random(7).nextBytes(data);
        file = File.createTempFile("upload", ".bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    /**
     * Uses the shared file and the fixed "done" and "progress" ids; only the object key and secret
     * differ between tests.
     */
    private JSONArray args(String key, String secret) {
        return args("done", "progress", file, key, secret);
    }

    /**
     * Positional order: done id, progress id, file path, object key, access key id, secret,
     * endpoint, bucket.
     */
    private static JSONArray args(String done, String progress, File file, String key, String secret) {
        return new JSONArray().put(done).put(progress).put(file.getPath()).put(key)
                .put(AK).put(secret).put(ENDPOINT).put(BUCKET);
    }

    @Test
    public void a3_ossUploadReportsProgressThenSuccess() throws Exception {
        page.exec("AliOssPlugin", "start", args("h5upload/course/a3.bin", SK));

        JSUtil.Callback done = JSUtil.awaitFinal("done", 30000);
        assertEquals("上传成功", done.message);
        assertEquals(JSUtil.OK, done.status);
        List<JSUtil.Callback> progress = JSUtil.callbacks("progress");
        // At least three means at least two byte-count updates besides the closing callback.
        assertTrue(progress.size() >= 3);
        long last = 0;
        // Every callback but the last must stay open, report the whole file as totalSize, and
        // report a currentSize strictly above the previous one. After the loop, the last byte
        // count must equal the file length.
        for (JSUtil.Callback c : progress.subList(0, progress.size() - 1)) {
            JSONObject p = new JSONObject(c.message);
            assertTrue(c.keepCallback);
            assertEquals(data.length, p.getLong("totalSize"));
            assertTrue(p.getLong("currentSize") > last);
            last = p.getLong("currentSize");
        }
        assertEquals(data.length, last);
        // The closing progress callback is checked on its own: it must release the callback and
        // carry currentSize 100.
        JSUtil.Callback end = progress.get(progress.size() - 1);
        assertFalse(end.keepCallback);
        assertEquals(100, new JSONObject(end.message).getInt("currentSize"));

        // A separate client with the same credentials reads the object back, so the stored bytes
        // are compared, not just the reported sizes.
        OSSClient reader = new OSSClient(page.getApplicationContext(), ENDPOINT, new OSSPlainTextAKSKCredentialProvider(AK, SK));
        InputStream in = reader.getObject(new GetObjectRequest(BUCKET, "h5upload/course/a3.bin")).getObjectContent();
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        // Reads 8 KiB chunks until read returns 0 or -1; the n > 0 test ends the loop on either.
        for (int n; (n = in.read(chunk)) > 0; ) stored.write(chunk, 0, n);
        assertArrayEquals(data, stored.toByteArray());
    }

    @Test
    public void a3_twoUploadsAtOnceEachKeepTheirOwnProgress() throws Exception {
        File small = File.createTempFile("upload", ".bin");
        try (FileOutputStream out = new FileOutputStream(small)) {
            // The second file is 600 * 1024 zero bytes, half the size of the shared one.
            out.write(new byte[600 * 1024]);
        }
        page.exec("AliOssPlugin", "start", args("done1", "progress1", file, "h5upload/course/a3-1.bin", SK));
        page.exec("AliOssPlugin", "start", args("done2", "progress2", small, "h5upload/course/a3-2.bin", SK));

        assertEquals("上传成功", JSUtil.awaitFinal("done1", 30000).message);
        assertEquals("上传成功", JSUtil.awaitFinal("done2", 30000).message);
        for (String id : new String[]{"progress1", "progress2"}) {
            List<JSUtil.Callback> progress = JSUtil.callbacks(id);
            long total = id.equals("progress1") ? data.length : small.length();
            for (JSUtil.Callback c : progress.subList(0, progress.size() - 1)) {
                assertEquals(total, new JSONObject(c.message).getLong("totalSize"));
            }
            assertEquals(1, progress.stream().filter(c -> !c.keepCallback).count());
            assertFalse(progress.get(progress.size() - 1).keepCallback);
        }
    }

    @Test
    public void a3_refusedCredentialGivesUploadFailed() throws Exception {
        page.exec("AliOssPlugin", "start", args("h5upload/course/refused.bin", "not-the-secret"));

        JSUtil.Callback done = JSUtil.awaitFinal("done", 30000);
        assertEquals("上传失败", done.message);
        assertEquals(JSUtil.ERROR, done.status);
        assertTrue(JSUtil.callbacks("progress").isEmpty());
    }

    @Test
    public void uploadWithoutHostActivityFailsAtOnce() {
        IWebview detached = new IWebview() {
            @Override
            public Activity getActivity() {
                return null;
            }
        };
        new AliOssPlugin().start(detached, args("h5upload/course/none.bin", SK));

        List<JSUtil.Callback> done = JSUtil.callbacks("done");
        assertEquals(1, done.size());
        assertEquals("上传失败", done.get(0).message);
    }
}
