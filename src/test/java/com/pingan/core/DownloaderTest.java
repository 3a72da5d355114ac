package com.pingan.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pingan.common.core.download.DownloadNotifier;
import com.pingan.common.core.download.ZnDownloader;
import com.pingan.jar.download.Downloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {

    private final List<String> events = new ArrayList<>();

    private DownloadNotifier recorder() {
        return new DownloadNotifier() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onSuccess(File file) {
                events.add("success " + file.getName());
            }

            @Override
            public void onFail() {
                events.add("fail");
            }

            @Override
            public void onLoading(long all, long written, int percent) {
                if (percent == 100) events.add("loaded " + written);
            }

            @Override
            public void onPause() {
                events.add("pause");
            }
        };
    }

    @Test
    public void downloadsTheBookAndPauseUnderTheOtherNameStopsIt() throws Exception {
        StandInServer.start();
        String url = StandInServer.ADDRESS + "learn/app/book/file/FCW1004A.epub";
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "book.epub");

        Downloader.getInstance().addDownload(url, target.getPath(), recorder(), "Authorization", "t");
        ZnDownloader.getInstance().pause(url, target.getPath());
        CoreTestSupport.idleUntil(() -> events.contains("pause"));
        assertFalse(events.toString(), events.contains("success book.epub"));
        assertFalse(target.exists());

        events.clear();
        Downloader.getInstance().addDownload(url, target.getPath(), recorder());
        CoreTestSupport.idleUntil(() -> events.contains("success book.epub"));
        assertEquals("start", events.get(0));
        assertTrue(events.get(1).startsWith("loaded " + target.length()));
        try (FileInputStream in = new FileInputStream(target)) {
            assertEquals('P', in.read());
            assertEquals('K', in.read());
        }

        events.clear();
        Downloader.getInstance().addDownload(url.replace("FCW1004A", "NONE"), target.getPath() + "2", recorder());
        CoreTestSupport.idleUntil(() -> events.contains("fail"));
    }
}
