/*
 * Process-wide uncaught-exception handler. init installs the single instance as the default
 * handler and remembers the one it replaced. Each crash first tries to write its stack trace to a
 * timestamped log file, then goes on to that earlier handler.
 */
package com.renrato.app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 未捕获异常处理：把崩溃堆栈写到 SD卡 user/log 目录（RenraToApplication.initApp 创建），
 * 再交给原来的默认处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// 重复 init 时不把自己当作原处理器，否则会无限递归
		if (current != this) {
			mDefaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashInfo(ex);
		// With no handler before init, nothing runs after the log is written.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Throwable ex) {
		if (!FileOperation.hasSDcard()) {
			return;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "user/log");
		File file = new File(dir, "crash-" + DateUtil.showDate(System.currentTimeMillis(), "yyyyMMdd-HHmmss") + ".log");
		try {
			// FileWriter throws if user/log does not exist; the exception is caught and printed,
			// and no log is kept.
			PrintWriter pw = new PrintWriter(new FileWriter(file));
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
