/*
 * Takes a Runnable to run, on a thread the implementation chooses.
 */
package com.bmob.pay.task;

public interface TaskRunner {

	void submit(Runnable task);
}
