// Stand-in for Luban (top.zibin.luban), the image compressor: decodes the picture with
// BitmapFactory (inSampleSize) and writes a smaller JPEG into the target dir (cache dir by default).
// Files smaller than ignoreBy(kb) are handed back unchanged. Callbacks run on the main thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Luban {
    /** Longest side of the written picture, in pixels. */
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private final Context context;
    private File source;
    private int ignoreKb = 100;
    private String targetDir;
    private OnCompressListener listener;

    private Luban(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        source = file;
        return this;
    }

    public Luban load(String path) {
        return load(new File(path));
    }

    public Luban ignoreBy(int kb) {
        ignoreKb = kb;
        return this;
    }

    public Luban setTargetDir(String dir) {
        targetDir = dir;
        return this;
    }

    public Luban setCompressListener(OnCompressListener l) {
        listener = l;
        return this;
    }

    public void launch() {
        Runnable job = new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onStart();
                File out;
                try {
                    out = compress();
                } catch (Exception e) {
                    if (listener != null) listener.onError(e);
                    return;
                }
                if (listener != null) listener.onSuccess(out);
            }
        };
        // Luban compresses on a background executor; here the decode and JPEG write run on the
        // main thread, directly or posted there when launch is called elsewhere.
        if (Looper.myLooper() == Looper.getMainLooper()) job.run();
        else new Handler(Looper.getMainLooper()).post(job);
    }

    private File compress() throws IOException {
        if (source == null || !source.isFile()) throw new IOException("no such file: " + source);
        if (source.length() < ignoreKb * 1024L) return source;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), opts);
        int longest = Math.max(opts.outWidth, opts.outHeight);
        int sample = 1;
        while (longest / sample > MAX_SIDE) sample *= 2;
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), opts);
        if (bitmap == null) throw new IOException("not a picture: " + source);
        File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
        dir.mkdirs();
        File out = File.createTempFile("luban_", ".jpg", dir);
        OutputStream os = new FileOutputStream(out);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os)) throw new IOException("JPEG write failed");
        } finally {
            os.close();
            bitmap.recycle();
        }
        return out;
    }
}
