package com.elvania.imenu4u.pos.commonapp.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Thread pool for the sync message processors. A task handed in with submit() would keep its
 * failure inside its Future, which nobody reads; this pool logs it instead.
 */
public class CustomExecutorService extends ThreadPoolExecutor {

	public CustomExecutorService(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
	}

	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		super.afterExecute(r, t);
		// A task given through submit() catches its own exception, so t arrives null and the
		// failure has to be read back from the Future; isDone() keeps get() from blocking.
		if (t == null && r instanceof Future<?> && ((Future<?>) r).isDone()) {
			try {
				((Future<?>) r).get();
			} catch (CancellationException e) {
				t = e;
			} catch (ExecutionException e) {
				t = e.getCause();
			} catch (InterruptedException e) {
				// Restores the interrupt flag so the worker thread still sees it.
				Thread.currentThread().interrupt();
			}
		}
		if (t != null) {
			Timber.e(t, "Task failed in the sync message thread pool");
		}
	}
}
