package com.app.opal.threads;

import android.content.Context;

import com.app.opal.apicaller.AbstractApiModel;
import com.app.opal.asynctasks.AsyncTaskExecutor;
import com.app.opal.asynctasks.ScheduleAsyncTask;
import com.app.opal.dao.ScheduleDao;
import com.app.opal.models.ScheduleListModel;
import com.app.opal.models.ScheduleQueue;
import com.app.opal.utils.Logger;

import java.util.concurrent.ExecutionException;

/**
 * Retries one failed schedule lookup from the Schedule_Queue table. ScheduleAsyncTask does the
 * request, stores the schedules and tasks and records the new queue status; this thread waits for
 * it and removes the queue entry once the lookup has succeeded.
 */
public class ScheduleQueueThread extends Thread {

    /**
     * The thread runs once with the values given at construction.
     */
    private AbstractApiModel requestModel;
    private Context context;
    private ScheduleQueue scheduleQueue;

    public ScheduleQueueThread(AbstractApiModel requestModel, Context context, ScheduleQueue scheduleQueue) {
        this.requestModel = requestModel;
        this.context = context;
        this.scheduleQueue = scheduleQueue;
    }

    @Override
    public void run() {
        super.run();
        // No activity is passed, so the task shows no dialog; its DAOs use the shared database
        // helper and do not need a context.
        ScheduleAsyncTask scheduleAsyncTask = new ScheduleAsyncTask(new ScheduleQueueResult(), requestModel, null,
                scheduleQueue, true);
        ScheduleListModel scheduleListModel = null;
        try {
            // get() blocks this thread until the task ends, so the entry is removed only after the
            // task has stored its results. An interrupt or a task exception leaves the result
            // null, and the entry is kept.
            scheduleListModel = AsyncTaskExecutor.getInstance().executeConcurrently(scheduleAsyncTask, (Void[]) null).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        // On failure the task has already stored the entry again with status "Failure", so it is
        // retried on the next reconnect.
        if (scheduleListModel != null) {
            // This DAO is opened only for the delete and closed right after it.
            ScheduleDao scheduleDao = new ScheduleDao(context);
            scheduleDao.openDb();
            scheduleDao.deleteOldScheduleQueueFromDB(scheduleQueue);
            scheduleDao.closeDB();
            Logger.debug("Schedule queue entry sent: " + scheduleQueue.getLastLookUpTime());
        }
    }

    /**
     * The task's results are already stored; the callbacks only log.
     */
    private class ScheduleQueueResult implements ScheduleAsyncTask.ScheduleApiCallTaskDelegate {

        @Override
        public void apiCallSuccess(ScheduleListModel scheduleListModel) {
            // The model itself is handled by the task; only whether one arrived is logged.
            Logger.debug("ScheduleQueueThread lookup done: " + (scheduleListModel != null));
        }

        @Override
        public void apiErrorMessage(String message) {
            Logger.debug("ScheduleQueueThread error message: " + message);
        }
    }
}
