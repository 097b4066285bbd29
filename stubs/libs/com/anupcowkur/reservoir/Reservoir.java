// Stand-in for Reservoir: a disk cache of values by key. Each value is stored as Gson JSON in its
// own file in a folder under the app's files dir, so values survive a restart; when the folder
// grows past the size given to init, the least recently written entries are dropped.
package com.anupcowkur.reservoir;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Reservoir {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Gson GSON = new Gson();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Object LOCK = new Object();
    private static File sDir;
    private static long sMaxSize;

    private Reservoir() {
    }

    /** Opens (or creates) the cache folder; maxSize is its size limit in bytes. */
    public static void init(Context context, long maxSize) throws IOException {
        File dir = new File(context.getFilesDir(), "reservoir");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
        synchronized (LOCK) {
            sDir = dir;
            sMaxSize = maxSize;
        }
    }

    public static void put(String key, Object object) throws IOException {
        byte[] json = GSON.toJson(object).getBytes(UTF8);
        synchronized (LOCK) {
            File file = fileFor(key);
            try (OutputStream os = new FileOutputStream(file)) {
                os.write(json);
            }
            trim(file);
        }
    }

    /** Like put, on a background thread; the callback runs on the main thread. */
    public static void putAsync(final String key, final Object object, final ReservoirPutCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                try {
                    put(key, object);
                } catch (Exception e) {
                    error = e;
                }
                final Exception failure = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) return;
                        if (failure == null) callback.onSuccess();
                        else callback.onFailure(failure);
                    }
                });
            }
        });
    }

    /** The value under key, read back as type; IOException when there is none or it does not parse. */
    public static <T> T get(String key, Type type) throws IOException {
        String json;
        synchronized (LOCK) {
            File file = fileFor(key);
            if (!file.isFile()) throw new IOException("No value for key " + key);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream is = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = is.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
            }
            json = new String(bytes.toByteArray(), UTF8);
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            throw new IOException("Cannot read value for key " + key, e);
        }
    }

    public static boolean contains(String key) throws IOException {
        synchronized (LOCK) {
            return fileFor(key).isFile();
        }
    }

    private static File fileFor(String key) throws IOException {
        if (sDir == null) throw new IOException("Reservoir.init was not called");
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(UTF8));
            return new File(sDir, String.format("%032x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /** Drops the oldest entries other than keep while the folder is larger than the limit. */
    private static void trim(File keep) {
        File[] files = sDir.listFiles();
        if (files == null) return;
        long total = 0;
        for (File file : files) total += file.length();
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : files) {
            if (total <= sMaxSize) break;
            if (file.equals(keep)) continue;
            total -= file.length();
            file.delete();
        }
    }
}
