package com.talvalio.pev2.tasks;

/**
 * Receives the start and the result of a URLAsyncTask, both on the main thread.
 */
public interface TaskDelegate {
    public void taskStarted(URLAsyncTask task);
    public void taskFinished(String result);
}
