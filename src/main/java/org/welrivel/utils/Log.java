/*
 * Wraps android.util.Log with a static level filter, rewrites each message, and can append the
 * same line to a file. init must run first, because it stores the Context that the setters and
 * createlogFile pass to PreferencesWrapper, and it loads the level and file flag from preferences.
 * The setters write new values back there. The file is resolved lazily on the first file write,
 * set up by createlogFile, and reopened in append mode on every write. createlogFile and the
 * three-argument writeLog share the class lock.
 */
package org.welrivel.utils;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Log {
    private static Context mContext;
    /**
     * Defaults to 4, debug and below, until init replaces it with the stored value.
     */
    private static int logLevel = 4;
    private static File logFile;
    private static boolean useFile = true;

    public static final String LOG_FILE_FOLDER = "log_file_folder";

    public static void setLogLevel(int logLevel) {
        PreferencesWrapper prefWrapper = new PreferencesWrapper(mContext);
        prefWrapper.setPreferenceStringValue("log_level", String.valueOf(logLevel));
        Log.logLevel = logLevel;
    }

    public static void setUseFile(boolean useFile) {
        PreferencesWrapper prefWrapper = new PreferencesWrapper(mContext);
        prefWrapper.setPreferenceBooleanValue("log_use_direct_file", useFile);
        Log.useFile = useFile;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static void v(String tag, String msg) {
        // Levels: 5 verbose, 4 debug, 3 info, 2 warn, 1 error; a level also logs all lower ones
        if (logLevel >= 5) {
            // Case-insensitively replaces a p followed by one or more j's with ab, so "PJSIP"
            // becomes "abSIP", before either the system log or the file sees the text.
            msg = msg.replaceAll("(?i)pj+", "ab");
            android.util.Log.v(tag, msg);
            if (useFile)
                writeLog('v', tag, msg);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (logLevel >= 5) {
            msg = msg.replaceAll("(?i)pj+", "ab");
            android.util.Log.v(tag, msg, tr);
            if (useFile)
                writeLog('v', tag, msg, tr);
        }
    }

    public static void d(String tag, String msg) {
        if (logLevel >= 4) {
            msg = msg.replaceAll("(?i)pj+", "ab");
            android.util.Log.d(tag, msg);
            if (useFile)
                writeLog('d', tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (logLevel >= 4) {
            msg = msg.replaceAll("(?i)pj+", "ab");
            android.util.Log.d(tag, msg, tr);
            if (useFile)
                writeLog('d', tag, msg, tr);
        }
    }

    public static void i(String tag, String msg) {
        if (logLevel >= 3) {
            msg = msg.replaceAll("(?i)pj+", "ab");
            android.util.Log.i(tag, msg);
            if (useFile)
                writeLog('i', tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (logLevel >= 3) {
            msg = msg.replaceAll("(?i)pj+", "ab");
            android.util.Log.i(tag, msg, tr);
            if (useFile)
                writeLog('i', tag, msg, tr);
        }
    }

    public static void w(String tag, String msg) {
        if (logLevel >= 2) {
            msg = msg.replaceAll("(?i)pj+", "ab");
            android.util.Log.w(tag, msg);
            if (useFile)
                writeLog('w', tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (logLevel >= 2) {
            msg = msg.replaceAll("(?i)pj+", "ab");
            android.util.Log.w(tag, msg, tr);
            if (useFile)
                writeLog('w', tag, msg, tr);
        }
    }

    public static void e(String tag, String msg) {
        if (logLevel >= 1) {
            msg = msg.replaceAll("(?i)pj+", "ab");
            android.util.Log.e(tag, msg);
            if (useFile)
                writeLog('e', tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (logLevel >= 1) {
            msg = msg.replaceAll("(?i)pj+", "ab");
            android.util.Log.e(tag, msg, tr);
            if (useFile)
                writeLog('e', tag, msg, tr);
        }
    }

    public static void clearLogFile() {
        // Re-resolves the file and repeats the setup; an existing non-empty file is kept as it is,
        // and only an empty one is deleted and recreated.
        createlogFile();
    }

    public static void init(Context ctx) {
        Log.mContext = ctx;
        PreferencesWrapper prefWrapper = new PreferencesWrapper(Log.mContext);
        int logLevel = prefWrapper.getPreferenceIntegerValue("log_level");
        useFile = prefWrapper.getPreferenceBooleanValue("log_use_direct_file");
        Log.logLevel = logLevel;
    }

    private static synchronized void createlogFile() {
        logFile = PreferencesWrapper.getLogsFile(mContext, false);
        // logFile stays null here, so writeLog retries creation on its next call.
        if (logFile == null)
            return;

        // The folder is created only when its parent is readable; otherwise listFiles below may
        // return null, which the loop treats as an empty folder.
        if (logFile.getParentFile().getParentFile().canRead()) {//folder
            if (!logFile.getParentFile().exists())
                logFile.getParentFile().mkdirs();
        }
        // Remove empty log files left in the folder
        File[] oldFiles = logFile.getParentFile().listFiles();
        for (File file : oldFiles != null ? oldFiles : new File[0]) {
            if (file.length() == 0) {
                file.delete();
            }
        }

        // Checked after the cleanup, because an empty log file from an earlier run was just
        // deleted and must be recreated.
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                android.util.Log.e("Log create", logFile.getName() + " : " + e.getMessage());
                return;
            }
        }
        // Goes through d, so it is written only at level 4 or higher. The lock is reentrant and
        // logFile is already set, so the nested writeLog does not call createlogFile again.
        d("AbtoSDK", "build: 20190213");
    }

    private synchronized static void writeLog(char levelCapital, String tag, String text) {
        try {
            if (logFile == null)
                createlogFile();
            if (logFile == null)
                return;
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            // A line holds the level char, a MM-dd HH:mm:ss.SS timestamp, the tag and the text,
            // separated by | with a tab after the tag; a char followed by a String concatenates as
            // text, not as a number.
            buf.write(levelCapital + "|" + new SimpleDateFormat("MM-dd HH:mm:ss.SS", Locale.UK).format(new Date()) + "|" + tag + "\t|" + text.concat("\n"));
            // Closing flushes the buffer, and no file handle stays open between writes.
            buf.close();

        } catch (IOException e) {
            android.util.Log.e("Log write", e.getMessage());
        }
    }

    private static void writeLog(char levelCapital, String tag, String text, Throwable exeption) {
        try {
            if (logFile == null)
                createlogFile();
            if (logFile == null)
                return;
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            // Uses the same layout as the three-argument version and adds the throwable's
            // localized message on its own line; no stack trace goes to the file.
            buf.write(levelCapital + "|" +
                    new SimpleDateFormat("MM-dd HH:mm:ss.SS", Locale.getDefault()).format(new Date(System.currentTimeMillis())) + "|" + tag + "\t|" + text.concat("\n") + exeption.getLocalizedMessage() + "\n");
            buf.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }
}
