/*
 * Counts whole seconds down from a start value on the Android main thread with an RxJava interval,
 * and calls a listener when the count reaches zero. pause drops the running interval but keeps the
 * remaining count; resume starts ticking again from that count; restart resets to the first value
 * and clears the released flag. After release, resume does nothing until restart is called. Each
 * start disposes any earlier subscription first, so at most one interval runs at a time.
 */
package com.pingan.module.course_detail.supervise;

import com.pingan.common.core.log.ZNLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class CountDownTask  {

    private static final String TAG = "CountDownTask";
    private int countTime;
    private int totalTime;
    private String infoTag;
    /**
     * While true, start returns without scheduling, so resume has no effect.
     */
    private boolean release;

    public CountDownTask(int countTime){
        this.countTime = countTime;
        // Keeps the first value so restart can reset the count to it.
        this.totalTime = this.countTime;
    }

    private Disposable mUploadDefaultTimeTask;
    private TimeOverListener mListener;

    public void setListener(TimeOverListener listener){
        mListener = listener;
    }

    public String getTag(){
        return infoTag;
    }

    public void setTag(String tag){
        infoTag = tag;
    }

    public void restart(){
        countTime = totalTime;
        release = false;
        start();
    }

    private void start(){
        // Disposing first keeps repeated resume calls from stacking intervals that would each
        // decrement the count.
        dispose();
        if(release){
            return;
        }
        // A count already at zero schedules nothing and does not call the listener again.
        if(countTime == 0){
            return;
        }
        // The first tick comes one second after subscribing, so a count of 30 reaches zero about
        // 30 seconds after resume if never paused; time spent in a partial second before pause is
        // lost, because resume waits a full second again.
        mUploadDefaultTimeTask = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        countTime = countTime - 1;
                        if (countTime == 0) {
                            // Stops the interval so the count does not go below zero.
                            mUploadDefaultTimeTask.dispose();
                            // Set before the listener runs, so a later resume() stays idle unless
                            // the listener restarts the count.
                            release = true;
                            if(mListener != null) {
                                mListener.timeOver();
                            }
                        }
                        ZNLog.e(TAG, "time "+countTime);
                    }
                });
    }

    private void dispose() {
        if (mUploadDefaultTimeTask != null) {
            mUploadDefaultTimeTask.dispose();
            mUploadDefaultTimeTask = null;
        }
    }

    public void pause(){
        dispose();
        ZNLog.e(TAG, "pause time "+countTime);
    }

    public void resume(){
        start();
        ZNLog.e(TAG, "resume time "+countTime);
    }

    public void release(){
        ZNLog.e(TAG, "release time "+countTime);
        dispose();
        release = true;
    }

    public interface TimeOverListener{
        void timeOver();
    }

}
