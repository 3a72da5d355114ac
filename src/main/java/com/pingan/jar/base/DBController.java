/*
 * Provides one process-wide instance whose load queues each Runnable on a single worker thread.
 * CallBack is the shape a task uses to report either rows with an HTTP model and a tag, or an
 * error code with the Response.
 */
package com.pingan.jar.base;

import com.pingan.jar.utils.http.Response;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 数据库任务在同一个工作线程上按提交顺序执行
 */
public class DBController {

    private static final DBController instance = new DBController();

    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "DBController");
            // A daemon thread does not keep the process from exiting while tasks are still
            // waiting.
            t.setDaemon(true);
            return t;
        }
    });

    public interface CallBack<DB, H> {
        void onSuccess(List<DB> dbList, H httpModel, Object tag);

        void onError(int code, Response response);
    }

    public static DBController getInstance() {
        return instance;
    }

    public void load(Runnable task) {
        // Returns at once; the task runs later on the worker, never on the calling thread.
        worker.execute(task);
    }
}
