package com.draronia.ablib.task;

/**
 * Receives the start and the end of a task, both on the main thread. At the end, result and e
 * may both be set: the server answered with an error state.
 */
public interface TaskListener<T> {

    void onTaskStart(TaskListener<T> listener);

    void onTaskComplete(TaskListener<T> listener, T result, Exception e);
}
