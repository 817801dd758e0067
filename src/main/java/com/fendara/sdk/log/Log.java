package com.fendara.sdk.log;

import com.fendara.sdk.http.AsyncHttpClient;
import com.fendara.sdk.http.AsyncHttpResponseHandler;
import com.fendara.sdk.http.RequestParams;
import com.fendara.sdk.platform.FendaRaApi;
import com.fendara.sdk.util.DateHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Date;

/** SDK logging: logcat output plus event and error records in dir/fendara.log. */
public class Log {
    private static final String FILE_NAME = "fendara.log";

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    /** Records an event: appends the JSON to dir/fendara.log and posts it as "data" to the log server. */
    public static void u(String json, String dir) {
        append(dir, json);
        RequestParams params = new RequestParams();
        params.put("data", json);
        new AsyncHttpClient().post(FendaRaApi.FENDARA_LogURL, params, new AsyncHttpResponseHandler());
    }

    /** Appends a timestamped error line to dir/fendara.log. */
    public static void ue(String msg, String dir) {
        append(dir, DateHelper.convertToString(new Date(), "yyyy-MM-dd HH:mm:ss") + " ERROR " + msg);
    }

    private static synchronized void append(String dir, String line) {
        try (Writer w = new FileWriter(new File(dir, FILE_NAME), true)) {
            w.write(line + "\n");
        } catch (IOException e) {
            e("Log", "write " + FILE_NAME + " failed: " + e);
        }
    }
}
