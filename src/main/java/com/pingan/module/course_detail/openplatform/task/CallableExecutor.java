/*
 * Runs one Callable, either on a shared cached thread pool or posted to the main thread, and
 * reports its outcome (result, cancellation, failure or timeout) as a message to a main-looper
 * Handler that invokes the matching callback. The user callable is wrapped twice. mSafeCallable
 * records invocation and failure and posts the result from its finally block, while the
 * FutureTask's done() handles a callable that never ran or that threw. An optional watcher
 * runnable waits on the future with a deadline; if it wins the isDelivered race, it cancels the
 * task and posts a timeout. Instances come only from Builder.
 */
package com.pingan.module.course_detail.openplatform.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pingan.common.core.log.ZNLog;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CallableExecutor<Result> {

    private static final String TAG = "CallableExecutor";

    private static final int MESSAGE_ON_RESULT = 0;
    private static final int MESSAGE_ON_CANCELLED = 1;
    private static final int MESSAGE_ON_FAILED = 2;
    private static final int MESSAGE_ON_TIME_OUT = 3;

    /**
     * Created lazily under the class lock and shared by all instances; bound to the main looper so
     * callbacks run on the UI thread.
     */
    private static UIHandler sUIThreadHandler;
    /**
     * One cached pool for all instances; in async mode both the task and its timeout watcher take
     * a thread from it.
     */
    private static Executor sExecutor = Executors.newCachedThreadPool();

    private boolean isAsyncTask;
    private boolean needTimeout;

    /**
     * Set once the wrapped callable starts, or before posting in sync mode, so that done() does
     * not post a second result.
     */
    private final AtomicBoolean isTaskInvoked = new AtomicBoolean();
    /**
     * Set when the callable throws; postResult then sends a cancel message instead of a result.
     */
    private final AtomicBoolean isCancelled = new AtomicBoolean();
    /**
     * Compare-and-set guard shared by the result path and the timeout watcher: whichever flips it
     * first delivers, and the other stays silent.
     */
    private final AtomicBoolean isDelivered = new AtomicBoolean();

    private Callable<Result> mCallable;
    private Callable<Result> mSafeCallable = new Callable<Result>() {
        @Override
        public Result call() throws Exception {
            isTaskInvoked.set(true);
            Result result = null;
            try {
                // If call() throws, result stays null, so the finally block posts null; postResult
                // turns that into a cancel because isCancelled was set just above.
                result = mCallable.call();
            } catch (Throwable tr) {
                isCancelled.set(true);
                throw tr;
            } finally {
                // Example: with a 5 s timeout and a callable taking 8 s, the watcher claims
                // isDelivered at 5 s, so when this finally block runs later it posts nothing.
                if (isDelivered.compareAndSet(false, true)) {
                    postResult(result);
                }
            }

            return result;
        }
    };

    private FutureTask<Result> mFutureTask = new FutureTask<Result>(mSafeCallable) {
        @Override
        protected void done() {
            try {
                // done() runs only after the future completes, so get() returns at once. After a
                // normal run isTaskInvoked is already set, and nothing more is posted here.
                postResultIfNotInvoked(get());
            } catch (InterruptedException e) {
                ZNLog.w(TAG, e);
            } catch (ExecutionException e) {
                // The ExecutionException wraps what the callable threw; ZNTask.onException unwraps
                // it with getCause.
                callOnException(e);
            } catch (CancellationException e) {
                // A cancelled future has no value, so null is posted, and only if the callable
                // never started.
                postResultIfNotInvoked(null);
            }
        }
    };

    private OnCancelCallBack mOnCancelCallBack;
    private OnResultCallBack<Result> mOnResultCallBack;
    private OnTimeoutCallBack mOnTimeoutCallBack;
    private long mTimeout;
    private TimeUnit mTimeUnit;

    private CallableExecutor() {
    }

    /**
     * Call once per instance, because the FutureTask can run only once.
     */
    public void execute() {
        if (isAsyncTask) {
            getExecutor().execute(mFutureTask);
            // The watcher holds a second pool thread for up to mTimeout. An ExecutionException or
            // CancellationException simply ends it, leaving delivery to the result path.
            if(needTimeout){
                getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            mFutureTask.get(mTimeout, mTimeUnit);
                        } catch (InterruptedException e) {
                            ZNLog.w(TAG, e);
                        } catch (ExecutionException e) {
                        } catch (CancellationException e) {
                        } catch (TimeoutException e) {
                            if (isDelivered.compareAndSet(false, true)) {
                                // cancel(true) interrupts the worker thread if the callable is
                                // still running.
                                mFutureTask.cancel(true);
                                callOnTimeout();
                            }
                        }
                    }
                });
            }

        } else {
            // In sync mode the FutureTask runs on the main thread through the handler, and the
            // invocation flag is set up front. No timeout watcher is started, even if one was
            // configured.
            isTaskInvoked.set(true);
            getUIThreadHandler().post(mFutureTask);
        }
    }

    private Executor getExecutor() {
        return sExecutor;
    }

    private static Handler getUIThreadHandler() {
        synchronized (CallableExecutor.class) {
            if (sUIThreadHandler == null) {
                sUIThreadHandler = new UIHandler();
            }
            return sUIThreadHandler;
        }
    }

    private void postResultIfNotInvoked(Result result) {
        if (!isTaskInvoked.get()) {
            postResult(result);
        }
    }

    private void onCancel() {
        if (mOnCancelCallBack != null) {
            mOnCancelCallBack.onCancel();
        }
    }

    private void onResult(Result result) {
        if (mOnResultCallBack != null) {
            mOnResultCallBack.onResult(result);
        }
    }

    private void onException(Throwable tr) {
        if (mOnResultCallBack != null) {
            mOnResultCallBack.onException(tr);
        }
    }

    private void onTimeout() {
        if (mOnTimeoutCallBack != null) {
            mOnTimeoutCallBack.onTimeout();
        }
    }

    /**
     * Runs on the worker thread, or on the main thread in sync mode, and hands the outcome to the
     * main looper as a message tagged with this executor.
     */
    private void postResult(Result result) {
        if (isCancelled.get()) {
            callOnCancel();
        } else {
            getUIThreadHandler().obtainMessage(MESSAGE_ON_RESULT, new TaskResult(this, result)).sendToTarget();
        }
    }

    private void callOnCancel() {
        getUIThreadHandler().obtainMessage(MESSAGE_ON_CANCELLED, new TaskResult(this, null)).sendToTarget();
    }

    private void callOnException(Throwable tr) {
        getUIThreadHandler().obtainMessage(MESSAGE_ON_FAILED, new TaskResult(this, tr)).sendToTarget();
    }

    private void callOnTimeout(){
        getUIThreadHandler().obtainMessage(MESSAGE_ON_TIME_OUT, new TaskResult(this, null)).sendToTarget();
    }

    public static final class Builder<Result> {
        /**
         * Each Builder owns one executor, and build returns that same instance every time.
         */
        CallableExecutor<Result> mCallableExecutor = new CallableExecutor<>();

        /**
         * A zero or negative timeout or a null unit leaves the timeout off; for example,
         * setTimeout(0, SECONDS) changes nothing.
         */
        public Builder<Result> setTimeout(long timeout, TimeUnit timeUnit){
            if(timeout <= 0 || timeUnit == null){
                return this;
            }else{
                mCallableExecutor.needTimeout = true;
                mCallableExecutor.mTimeout = timeout;
                mCallableExecutor.mTimeUnit = timeUnit;
            }
            return this;
        }

        public Builder<Result> setAsync(boolean async) {
            mCallableExecutor.isAsyncTask = async;
            return this;
        }

        public Builder<Result> setOnResultCallBack(OnResultCallBack<Result> onResultCallBack) {
            mCallableExecutor.mOnResultCallBack = onResultCallBack;
            return this;
        }

        public Builder<Result> setOnCancelCallBack(OnCancelCallBack onCancelCallBack) {
            mCallableExecutor.mOnCancelCallBack = onCancelCallBack;
            return this;
        }

        public Builder<Result> setOnTimeoutCallBack(OnTimeoutCallBack onTimeoutCallBack){
            mCallableExecutor.mOnTimeoutCallBack = onTimeoutCallBack;
            return this;
        }

        /**
         * The callable must be set before execute, since mSafeCallable calls it directly.
         */
        public CallableExecutor<Result> build(Callable<Result> callable) {
            this.mCallableExecutor.mCallable = callable;
            return this.mCallableExecutor;
        }

    }

    /**
     * Message payload pairing the executor whose callback should fire with its data: the result, a
     * Throwable for failures, or null.
     */
    private static class TaskResult<Result> {
        final CallableExecutor mTask;
        final Result mData;

        TaskResult(CallableExecutor task, Result data) {
            this.mTask = task;
            this.mData = data;
        }
    }

    private static class UIHandler extends Handler {

        public UIHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TaskResult taskResult = (TaskResult) msg.obj;

            // msg.what selects the callback, and the raw cast means a MESSAGE_ON_FAILED message
            // must carry a Throwable in mData.
            switch (msg.what) {
                case MESSAGE_ON_RESULT:
                    taskResult.mTask.onResult(taskResult.mData);
                    break;
                case MESSAGE_ON_CANCELLED:
                    taskResult.mTask.onCancel();
                    break;
                case MESSAGE_ON_FAILED:
                    taskResult.mTask.onException((Throwable) taskResult.mData);
                    break;
                case MESSAGE_ON_TIME_OUT:
                    taskResult.mTask.onTimeout();
                    break;
                default:
                    ZNLog.w(TAG, "should not be here!");
                    break;
            }

        }
    }

}
