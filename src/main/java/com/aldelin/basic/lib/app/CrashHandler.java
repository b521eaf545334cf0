/*
 * Installs itself as the process-wide default uncaught exception handler and, on a crash, appends
 * a report to one log file whose name is fixed when init runs. Control goes uncaughtException,
 * handleException, saveCrashInfo2LocalFile: device info is written only when the file is new, then
 * a timestamped thread line and stack traces, and the combined text is handed to
 * IApplication.onCrashHappened. When that callback returns false the process is killed. init must
 * run before any crash, since the other methods read mApplication and mLogFileName.
 */
package com.aldelin.basic.lib.app;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Environment;

import com.aldelin.basic.lib.constant.BaseConstant;
import com.aldelin.lib.util.DateUtils;
import com.aldelin.lib.util.struct.StringHashMap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.Map.Entry;

/**
 * 未捕获异常处理：将设备信息与崩溃信息写入本地日志文件
 */
public class CrashHandler implements UncaughtExceptionHandler {

    public static final String TAG = "CrashHandler";

    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static CrashHandler mInstance = null;

    private IApplication mApplication;

    /**
     * Built once per init as "crash" plus the time in the pattern yyyy-MM-dd-HH-mm-ss plus ".log",
     * so all crashes after one init call append to the same file.
     */
    private String mLogFileName;

    private CrashHandler() {
    }

    private StringBuffer collectDeviceInfo() {
        StringHashMap infos = new StringHashMap();
        // 获取系统版本号信息
        PackageManager pm = mApplication.getApplication().getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(mApplication.getApplication().getPackageName(),
                    PackageManager.GET_ACTIVITIES);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi != null) {
            // A missing versionName is stored as the text "null" so the map always holds a string
            // value.
            String versionName = pi.versionName == null ? "null" : pi.versionName;
            String versionCode = pi.versionCode + "";
            infos.put("packageName", mApplication.getApplication().getPackageName());
            infos.put("versionName", versionName);
            infos.put("versionCode", versionCode);
        }
        // 获取系统私有信息
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            try {
                infos.put(field.getName(), field.get(null).toString());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        StringBuffer sb = new StringBuffer();
        // Lines come out in whatever order StringHashMap's entrySet yields, one key=value per
        // line.
        for (Entry<String, String> entry : infos.entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("\n");
        }
        return sb;
    }

    private StringBuffer crashInfo(Thread thread, Throwable e) {
        StringBuffer sb = new StringBuffer();
        long timeStamp = System.currentTimeMillis();
        String time = DateUtils.getYMDHMSFormatDateTime(new Date());
        // Header line is the formatted local time, a colon, then the same moment as epoch
        // milliseconds.
        sb.append(time).append(":").append(timeStamp).append("\n");
        sb.append("unCaughtException happened at thread:").append(thread.getName()).append(", thread id :").append(thread.getId()).append("\n");
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        // Throwable.printStackTrace already prints the Caused by chain, so this loop prints each
        // cause's full trace again on its own and cause frames appear more than once in the log.
        Throwable cause = e.getCause();
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        // Closing flushes the PrintWriter into the StringWriter before toString reads it.
        pw.close();
        return sb.append(sw.toString());
    }

    public static CrashHandler getInstance() {
        if (mInstance == null) {
            synchronized (CrashHandler.class) {
                if (mInstance == null) {
                    mInstance = new CrashHandler();
                }
            }
        }
        return mInstance;
    }

    private boolean handleException(Thread thread, Throwable ex) {
        // A null throwable counts as unhandled, so uncaughtException kills the process without
        // writing a log.
        if (ex == null) {
            return false;
        }
        ex.printStackTrace();
        String crashInfo = saveCrashInfo2LocalFile(thread, ex);
        boolean handled = mApplication.onCrashHappened(crashInfo);
        return handled;
    }

    private String saveCrashInfo2LocalFile(Thread thread, Throwable ex) {
        File logDir;
        // "mounted" is the value of Environment.MEDIA_MOUNTED; otherwise the log goes to a logs
        // folder under the app's internal files directory.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            logDir = new File(BaseConstant.LOG_CACHE_PATH);
        } else {
            logDir = new File(mApplication.getApplication().getFilesDir() + File.separator + "logs");
        }
        if (!logDir.exists() && !logDir.isDirectory()) {
            // The result of mkdirs is not checked; if it fails, opening the stream throws
            // FileNotFoundException below.
            logDir.mkdirs();
        }
        File logFile = new File(logDir, mLogFileName);
        // Must be read before the stream opens, because append mode creates the file; so device
        // info heads each file once and later crashes add only crash text.
        boolean writeDeviceInfo = !logFile.exists();
        String deviceInfo = null;
        String crashInfo = null;
        BufferedOutputStream buffOutStream = null;
        try {
            buffOutStream = new BufferedOutputStream(
                    new FileOutputStream(logFile, true));
            // Device info is gathered even when not written, so the returned text carries it
            // whenever the stream opened.
            deviceInfo = collectDeviceInfo().toString();
            if (writeDeviceInfo) {
                buffOutStream.write(deviceInfo.getBytes());
            }
            crashInfo = crashInfo(thread, ex).toString();
            buffOutStream.write(crashInfo.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (buffOutStream != null) {
                try {
                    buffOutStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // If the stream could not be opened both parts are still null and string concatenation
        // yields "null\nnull".
        return deviceInfo + "\n" + crashInfo;
    }

    public void init(IApplication application) {
        mApplication = application;
        mLogFileName = "crash" + DateUtils.formatDate(new Date(), "yyyy-MM-dd-HH-mm-ss") + ".log";
        // Replaces any earlier default handler without keeping it, so that handler is no longer
        // called.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        boolean handled = handleException(thread, ex);
        // Only a true result from onCrashHappened keeps the process from being killed here.
        if (!handled) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

}
