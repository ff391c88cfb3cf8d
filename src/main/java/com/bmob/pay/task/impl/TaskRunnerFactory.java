/*
 * Builds the TaskRunner as a method reference to execute on a new cached pool; each call makes its
 * own pool and ignores the context.
 */
package com.bmob.pay.task.impl;

import android.content.Context;

import com.bmob.pay.task.TaskRunner;

import java.util.concurrent.Executors;

public final class TaskRunnerFactory {

	/** Runs each task on a pooled thread: network work may not run on the main thread. */
	public static TaskRunner create(Context context) {
		return Executors.newCachedThreadPool()::execute;
	}
}
