/*
 * Runs AsyncTasks on a shared thread pool and tracks which ones are still waiting to start, so
 * callers can check for or cancel queued work. executeConcurrently wraps each task's runnable,
 * records the wrapper against the task and hands it to the pool. The wrapper removes its own
 * record as soon as it starts. The static query and cancel methods use that record together with
 * the pool's queue, and they need the pool the constructor creates, normally through getInstance,
 * before they are called.
 */
package com.app.opal.asynctasks;

import android.os.AsyncTask;

import com.app.opal.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AsyncTaskExecutor {

    private static AsyncTaskExecutor asyncTaskExecutor = null;

    private static ThreadPoolExecutor concurrentExecutor;

    private static int CORE_POOL_SIZE = 5;
    private static int MAXIMUM_POOL_SIZE = 10;
    private static int KEEP_ALIVE = 10;   // keep alive seconds
    private static TimeUnit TIME_UNIT = TimeUnit.SECONDS;     // Time unit for above: seconds
    /**
     * MAXIMUM_POOL_SIZE sets this queue's capacity, not a thread limit. The pool runs up to 5
     * threads, then queues up to 10 tasks, and only when the queue is full adds threads beyond 5,
     * with no upper bound. The 16th concurrent task therefore gets a sixth thread. Threads above
     * the core exit after 10 idle seconds.
     */
    private static BlockingQueue<Runnable> concurrentPoolWorkQueue = new LinkedBlockingQueue<Runnable>(MAXIMUM_POOL_SIZE);
    private static ThreadFactory concurrentThreadFactory = new AsyncTaskThreadFactory();
    /**
     * Maps each task to the wrapper runnable submitted for it. An entry exists only between
     * submission and the moment the wrapper begins running.
     */
    private static final Map<AsyncTask<?, ?, ?>, Runnable> queuedTasks = Collections.synchronizedMap(new HashMap<AsyncTask<?, ?, ?>, Runnable>());

    private static class AsyncTaskThreadFactory implements ThreadFactory {
        private final AtomicInteger count = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            // Threads are named "AsyncTask #1", "AsyncTask #2" and so on over the pool's life.
            return new Thread(r, "AsyncTask #" + count.getAndIncrement());
        }
    }

    public AsyncTaskExecutor() {
        concurrentExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, Integer.MAX_VALUE, KEEP_ALIVE, TIME_UNIT, concurrentPoolWorkQueue, concurrentThreadFactory);
    }

    public static AsyncTaskExecutor getInstance() {
        if (asyncTaskExecutor == null)
            asyncTaskExecutor = new AsyncTaskExecutor();
        return asyncTaskExecutor;
    }

    public <Params, Progress, Result> AsyncTask<Params, Progress, Result> executeConcurrently(final AsyncTask<Params, Progress, Result> asyncTask, Params... params) {

        asyncTask.executeOnExecutor(new Executor() {
            public void execute(final Runnable command) {
                Runnable wrapper = new Runnable() {
                    public void run() {
                        queuedTasks.remove(asyncTask);
                        command.run();
                    }
                };
                queuedTasks.put(asyncTask, wrapper);
                concurrentExecutor.execute(wrapper);
            }
        }, params);
        return asyncTask;
    }

    public static boolean isTaskPresent(AsyncTask<?, ?, ?> task) {
        Logger.debug("concurrentExecutor size" + concurrentPoolWorkQueue.size() + "");
        Runnable queued = queuedTasks.get(task);
        // True only while the task's wrapper still sits in the queue. A running or finished task
        // returns false.
        if (queued != null && concurrentExecutor.getQueue().contains(queued)) {
            return true;
        } else {
            return false;
        }

    }

    public static int terminateExecutor() {
        int count = 0;
        try {
            // Removes only waiting wrappers and returns how many were removed. Tasks already
            // running continue, and the drained tasks never run.
            count = concurrentExecutor.getQueue().drainTo(new ArrayList<Runnable>());
            queuedTasks.clear();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Unqueues one waiting task if it is present. The result is always 0, whether or not anything
     * was removed.
     */
    public static int terminateSelectedFromExecutor(AsyncTask<?, ?, ?> task) {
        try {
            BlockingQueue<Runnable> list = concurrentExecutor.getQueue();
            Runnable queued = queuedTasks.remove(task);
            if (queued != null && list.contains(queued)) {
                list.remove(queued);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

}
