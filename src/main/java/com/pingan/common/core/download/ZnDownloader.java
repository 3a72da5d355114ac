/*
 * Downloads a URL to a file on one background thread per task, keyed by url and path. addDownload
 * replaces any task for the same key: the old one is flagged paused and the new thread joins it
 * first, so two tasks never write the same temp file at once. Data goes to path + ".tmp", and on
 * completion, under the downloader's lock, the target is deleted and the temp renamed onto it. A
 * task that sees its paused flag deletes the temp and reports onPause; otherwise it reports
 * onSuccess or onFail.
 */
package com.pingan.common.core.download;

import android.os.Handler;
import android.os.Looper;

import com.pingan.common.core.log.ZNLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP 下载：每个 (url, path) 一个任务线程，先写到 path.tmp，完成后改名为 path。
 * pause(url, path) 停止该任务并删除未完成的文件；回调都在主线程。
 */
public class ZnDownloader {

    private static final String TAG = "ZnDownloader";
    private static final ZnDownloader instance = new ZnDownloader();
    /**
     * Maps url|path to the newest task for that pair, guarded by this object's monitor.
     */
    private final Map<String, Task> tasks = new HashMap<String, Task>();
    /**
     * Every notifier call goes through this handler, so callbacks run on the main thread in
     * posting order.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public static ZnDownloader getInstance() {
        return instance;
    }

    /** headers 为成对的请求头名与值 */
    public synchronized void addDownload(String url, String path, DownloadNotifier notifier, String... headers) {
        String key = key(url, path);
        Task old = tasks.get(key);
        // The running task for the same pair is told to stop, and it will report onPause to its
        // own notifier.
        if (old != null) {
            old.paused = true;
        }
        Task task = new Task(url, path, notifier, headers);
        // The new task waits for the old thread before touching path.tmp, since both use that same
        // temp file.
        task.previous = old;
        tasks.put(key, task);
        // The thread starts while the lock is held and after the map holds the task, so pause()
        // can reach it at once.
        task.thread = new Thread(task, TAG);
        task.thread.start();
    }

    public synchronized void pause(String url, String path) {
        Task task = tasks.get(key(url, path));
        // Only the flag is set; the worker notices before its next read or at the final rename and
        // cleans up itself. Unknown pairs are ignored.
        if (task != null) {
            task.paused = true;
        }
    }

    private synchronized void finished(Task task) {
        String key = key(task.url, task.path);
        // The identity check keeps a replaced task from removing its successor's entry.
        if (tasks.get(key) == task) {
            tasks.remove(key);
        }
    }

    private static String key(String url, String path) {
        return url + "|" + path;
    }

    /**
     * One download attempt; a task is not reused after run ends.
     */
    private class Task implements Runnable {
        final String url;
        final String path;
        final DownloadNotifier notifier;
        final String[] headers;
        /**
         * Volatile, so the worker sees a flag set by another thread without taking the lock.
         */
        volatile boolean paused;
        /**
         * The task this one replaced; it is cleared after the join so the old task can be
         * collected.
         */
        Task previous;
        Thread thread;

        Task(String url, String path, DownloadNotifier notifier, String[] headers) {
            this.url = url;
            this.path = path;
            this.notifier = notifier;
            this.headers = headers;
        }

        @Override
        public void run() {
            if (previous != null) {
                try {
                    // Blocks as long as the old task runs, which is bounded by its connect and
                    // read timeouts.
                    previous.thread.join();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and goes on without waiting further.
                    Thread.currentThread().interrupt();
                }
                previous = null;
            }
            // onStart is posted even for a task that later ends paused or failed.
            post(new Runnable() {
                @Override
                public void run() {
                    notifier.onStart();
                }
            });
            // For example, "/sd/a.mp4" is written as "/sd/a.mp4.tmp" until it completes.
            File tmp = new File(path + ".tmp");
            boolean ok = false;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                // Connecting and each read may take 30 s; a stalled read ends in an exception,
                // reported as onFail unless paused.
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                // Headers are read in pairs, and a trailing odd entry is ignored: with 3 entries
                // only headers[0] = headers[1] is set.
                for (int i = 0; headers != null && i + 1 < headers.length; i += 2) {
                    conn.setRequestProperty(headers[i], headers[i + 1]);
                }
                int code = conn.getResponseCode();
                // Any status other than 200, such as 206 or 404, counts as failure.
                if (code != HttpURLConnection.HTTP_OK) {
                    conn.disconnect();
                    throw new java.io.IOException("HTTP " + code);
                }
                // -1 when the length is unknown, and also for lengths beyond Integer.MAX_VALUE;
                // both make every percent 0.
                final long all = conn.getContentLength();
                File parent = tmp.getParentFile();
                // The result of mkdirs is ignored; a missing folder surfaces when the
                // FileOutputStream fails.
                if (parent != null) parent.mkdirs();
                InputStream in = conn.getInputStream();
                OutputStream out;
                // The finally below does not cover this step, so a failed open closes the stream
                // and connection here before rethrowing.
                try {
                    out = new FileOutputStream(tmp);
                } catch (java.io.IOException e) {
                    in.close();
                    conn.disconnect();
                    throw e;
                }
                long written = 0;
                int lastPercent = -1;
                try {
                    byte[] buf = new byte[8192];
                    // paused is checked before each read, so a pause stops after at most the
                    // current buffer. A read of -1 ends the loop.
                    for (int n; !paused && (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        written += n;
                        // written * 100 is computed in long arithmetic, so large files do not
                        // overflow: 2048 of 8192 gives 25.
                        final int percent = all > 0 ? (int) (written * 100 / all) : 0;
                        // Posts only when the whole percent changes; with an unknown length every
                        // buffer posts, with percent 0.
                        if (percent != lastPercent || all <= 0) {
                            lastPercent = percent;
                            // A final copy of written is made for the posted runnable, since
                            // written changes on every pass.
                            final long w = written;
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    notifier.onLoading(all, w, percent);
                                }
                            });
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                    conn.disconnect();
                }
                // A pause that lands after the last read still counts as not done.
                ok = !paused;
            } catch (Exception e) {
                // Any failure, including one from closing the streams, leaves ok false.
                ZNLog.e(TAG, "download " + url + " failed: " + e);
            }
            final File file = new File(path);
            boolean stopped;
            synchronized (ZnDownloader.this) {
                // pause() holds the same lock, so a paused download never becomes the file
                stopped = paused;
                // Any existing file at path is deleted before the temp is renamed onto it, and ok
                // then reflects whether the rename worked.
                if (ok && !stopped) {
                    file.delete();
                    ok = tmp.renameTo(file);
                }
            }
            // A stopped task reports onPause even if the download had also failed, and its temp
            // file is removed.
            if (stopped) {
                tmp.delete();
                finished(this);
                post(new Runnable() {
                    @Override
                    public void run() {
                        notifier.onPause();
                    }
                });
                return;
            }
            final boolean success = ok;
            // After a failed rename, both path and the temp are gone, since path was deleted just
            // before.
            if (!success) tmp.delete();
            finished(this);
            post(new Runnable() {
                @Override
                public void run() {
                    // paused is read again on the main thread, so a pause() after the rename but
                    // before this runs suppresses both callbacks while the file stays at path.
                    if (paused) {
                        return;
                    }
                    if (success) {
                        notifier.onSuccess(file);
                    } else {
                        notifier.onFail();
                    }
                }
            });
        }

        private void post(Runnable r) {
            main.post(r);
        }
    }
}
