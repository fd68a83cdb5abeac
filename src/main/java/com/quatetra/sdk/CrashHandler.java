/*
 * Installs itself as the process-wide handler for uncaught exceptions and writes each crash to a
 * timestamped log file before passing the exception on. The constructor saves whatever handler was
 * installed before, then replaces it. uncaughtException first calls handleCrash, which writes the
 * stack trace and the text from CrashExtraInfo.getInfo() under files/crash. It then hands the
 * exception to the saved handler.
 */
package com.quatetra.sdk;

import android.content.Context;

import com.quatetra.sdk.IIIII1.CrashExtraInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public final Context mContext;
    //系统默认的UncaughtException处理类
    public final Thread.UncaughtExceptionHandler mDefaultHandler;

    public CrashHandler(Context context) {
        mContext = context;
        //获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Writing the file comes first, because the saved handler may end the process.
        handleCrash(e);
        //调用默认的未捕获异常处理程序
        mDefaultHandler.uncaughtException(t, e);
    }

    private void handleCrash(Throwable e) {
        final StringWriter stringWriter = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(stringWriter);
        e.printStackTrace(printWriter);
        Throwable cause = e.getCause();
        // Also prints each cause in the chain one after another into the same writer.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        final String result = stringWriter.toString();
        final StringBuilder sb = new StringBuilder();
        sb.append("Stack trace: ").append("\n").append(result).append("\n");
        sb.append("Ext info: ").append("\n").append(CrashExtraInfo.getInfo());

        final SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        final String time = df.format(new Date());
        // Names have one-second resolution (yyyyMMdd_HHmmss.log), so two crashes in the same
        // second write to the same file.
        final String fileName = time + ".log";
        final File crashDir = new File(mContext.getFilesDir(), "crash");
        if (!crashDir.exists()) {
            // mkdir creates only this one level, which works because getFilesDir() already exists.
            crashDir.mkdir();
        }
        final File file = new File(crashDir, fileName);
        try {
            final FileWriter fileWriter = new FileWriter(file);
            try {
                fileWriter.write(sb.toString());
                fileWriter.flush();
            } finally {
                try {
                    fileWriter.close();
                } catch (Throwable ignored) {
                }
            }
        } catch (IOException ignored) {
        }
    }
}
