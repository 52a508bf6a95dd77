/*
 * Runs AsyncTasks on one shared cached thread pool instead of AsyncTask's default serial executor,
 * so tasks can run in parallel; the type argument does not change where a task runs.
 */
package com.lanverix.utils;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 在线程池中执行异步任务
 */
public class TaskUtil {

    public enum Type {
        commit
    }

    private static final Executor COMMIT_POOL = Executors.newCachedThreadPool();

    public static void executeTask(Type type, AsyncTask task, Object... params) {
        task.executeOnExecutor(COMMIT_POOL, params);
    }
}
