/*
 * Timber tree that drops entries below the configured logging level and prints the rest to Logcat
 * through DebugTree. It also appends each kept entry to a daily text file. File writes run on one
 * background thread, so they stay off the caller's thread and keep the order they were logged in.
 */
package com.elvania.imenu4u.pos.commonapp.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

public class CustomTimberDebugTree extends Timber.DebugTree {

    Context appContext;
    ExecutorService executorService = null;
    String logFileNamePrefix;
    static final String LOG_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSSS";
    /**
     * Produces time, tag, numeric priority and message, for example "…: (Foo.java:42)#bar: 6
     * #text" for an error entry.
     */
    static final String LOG_FORMAT = "%s: %s: %d #%s";

    @Override
    protected String createStackElementTag(StackTraceElement element) {
        return String.format("(%s:%s)#%s", element.getFileName(), element.getLineNumber(), element.getMethodName());
    }

    public CustomTimberDebugTree(String logFileNamePrefix, Context context) {
        executorService = Executors.newSingleThreadExecutor();
        this.logFileNamePrefix = logFileNamePrefix;
        this.appContext = context;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable throwable) {
        // The minimum level is read again on every call, so a config change takes effect at once
        // and skipped entries reach neither Logcat nor the file.
        if (priority < POSAppConfigsUtil.getLoggingLevel(appContext)) {
            return;
        }
        super.log(priority, tag, message, throwable);
        // The Date is captured now, so the line shows when the entry was logged, not when the
        // queued write ran.
        executorService.submit(new FileLoggerTask(priority, tag, message, throwable, logFileNamePrefix, appContext, new Date()));
    }

    static class FileLoggerTask implements Runnable {

        int priority;
        String tag;
        String message;
        Throwable throwable;
        String logFileNamePrefix;
        Context context;
        Date time;

        public FileLoggerTask(int priority, String tag, String message, Throwable throwable, String logFileNamePrefix, Context context, Date time) {
            this.priority = priority;
            this.tag = tag;
            this.message = message;
            this.throwable = throwable;
            this.logFileNamePrefix = logFileNamePrefix;
            this.context = context;
            this.time = time;
        }

        @Override
        public void run() {
            try {
                // The file name is the prefix plus the ddMMyyyy date at write time. An entry
                // queued just before midnight can therefore land in the next day's file while
                // keeping its earlier timestamp.
                File file= new File(AndroidAppUtil.getLogFolderPathOfDocDirectory(context) + "/" + logFileNamePrefix +
                        new SimpleDateFormat("ddMMyyyy").format(new Date()) + ".txt");
                BufferedWriter bufferedWriter = null;
                try {
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    // Opening with append true adds to the day's file rather than overwriting it.
                    bufferedWriter = new BufferedWriter(new FileWriter(file, true));
                    bufferedWriter.append(String.format(LOG_FORMAT, new SimpleDateFormat(LOG_DATE_FORMAT).format(time), tag, priority, message));
                    bufferedWriter.newLine();

                    if (throwable != null) {
                        bufferedWriter.append(Log.getStackTraceString(throwable));
                        bufferedWriter.newLine();
                    }
                    bufferedWriter.close();
                } catch (Throwable e) {
                    // Uses the overload that writes only to the audit table, so a file failure
                    // doesn't go back through Timber into this tree.
                    AppLoggingUtility.logError(context,"CustomTimberDebugTree: Error occured while writing to file "+e.getMessage());
                } finally {
                    // Closes the writer if an append failed before the close in the try block.
                    if (bufferedWriter != null) {
                        try {
                            bufferedWriter.close();
                        } catch (Throwable e) {
                        }
                    }
                }
            } catch (Throwable e) {
                AppLoggingUtility.logError(context,"Error occured "+e.getMessage());
            }
        }
    }
}
