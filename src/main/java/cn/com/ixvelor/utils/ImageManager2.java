/*
 * Loads bitmaps into ImageViews off the main thread, with an in-memory LRU cache in front of a
 * disk cache. One shared instance is obtained on the main thread. displayImage shows a memory hit
 * at once; otherwise it pushes a request onto a stack. sendRequest hands one request at a time to
 * a background HandlerThread, which decodes a local file or reads the disk cache, stores the
 * result in memory and replies to a main-thread Handler. That reply applies the bitmap only if the
 * view's tag still equals the url, then marks the loader idle and sends the next request.
 */
package cn.com.ixvelor.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Stack;

public class ImageManager2 {
    private static final int DISK_CACHE_SIZE = 1024 * 1024 * 20; // 20MB
    private static final String DISK_CACHE_SUBDIR = "thumbnails";

    public LruCache<String, Bitmap> mMemoryCache;
    public DiskLruCache mDiskCache;
    /**
     * Pending requests are popped newest first, so the view requested most recently loads before
     * older ones.
     */
    private Stack<ImageRef> mImageQueue = new Stack<ImageRef>();
    /**
     * Holds the requests already sent to the worker, so replies can be matched in order. The idle
     * flag keeps at most one entry here at a time.
     */
    private Queue<ImageRef> mRequestQueue = new LinkedList<ImageRef>();
    private Handler mImageLoaderHandler;
    // 用来标识当前ImageLoaderHandler是处于等待状态.
    private boolean mImageLoaderIdle = true;
    private static Application myapp;

    private static final int MSG_REQUEST = 1;
    private static final int MSG_REPLY = 2;
    private static final int MSG_STOP = 3;

    private static ImageManager2 imageManager;

    /**
     * Creates the one shared instance lazily and remembers the Application context, which
     * urlToFilePath needs. Later calls return the same instance whatever context they pass. Throws
     * when called off the main thread.
     */
    public static ImageManager2 from(Context context) {
        // 只允许在 UI 主线程(Main Thread)中获取实例.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("Cannot instantiate outside UI thread.");
        }
        if (myapp == null) {
            myapp = (Application) context.getApplicationContext();
        }
        if (null == imageManager) {
            imageManager = new ImageManager2(context.getApplicationContext());
        }
        return imageManager;
    }

    private ImageManager2(final Context context) {
        // 1.初始化内存缓存(memory cache).
        final ActivityManager am = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE));

        int memoryClass = am.getMemoryClass();
        if (memoryClass > 32) {
            memoryClass = 32;
        }
        // The budget is one eighth of the per-app memory class, capped at 32 MB. A class of 64 is
        // capped to 32 and gives 32 MB / 8 = 4 MB; a class of 16 gives 2 MB. sizeOf counts bytes,
        // so this is a byte limit.
        final int memCacheSize = 1024 * 1024 * memoryClass / 8;

        mMemoryCache = new LruCache<String, Bitmap>(memCacheSize) {
            @Override
            protected int sizeOf(String k, Bitmap v) {
                return v.getRowBytes() * v.getHeight();
            }
        };

        // 2.初始化磁盘缓存(disk cache).
        File diskCacheDir = DiskLruCache.getDiskCacheDir(context,
                DISK_CACHE_SUBDIR);
        mDiskCache = DiskLruCache.openCache(context, diskCacheDir,
                DISK_CACHE_SIZE);
    }

    /**
     * Decides whether the next reply fades in. The worker sets it when it builds a thumbnail, and
     * the reply handler clears it after a fade. It starts true, so the first reply fades.
     */
    private boolean isFromNet = true;

    public void displayImage(ImageView imageView, String url, int loadingResId) {
        // Returns at once when the view already carries this url as its tag, so binding the same
        // image again does no work.
        if (imageView == null
                || (imageView.getTag() != null && imageView.getTag().toString()
                .equals(url)))
            return;

        // 清除旧图片.
        if (loadingResId >= 0) {
            // Any non-negative loadingResId clears the view; the id itself is only stored in the
            // request.
            imageView.setImageDrawable(null);
        }

        // An empty url stops here, before the tag is updated.
        if (url == null || url.equals("")) {
            return;
        }

        // 把新的图片 URL 地址指定给 View 的Tag.
        imageView.setTag(url);

        // First try the memory cache.
        Bitmap bitmap = mMemoryCache.get(url);
        if (bitmap != null) {
            setImageBitmap(imageView, bitmap, false);
        } else {
            // 内存中没有则加入加载队列.
            String cacheFilePath = urlToFilePath(url);

            // urlToFilePath returns null for a url with no dot, and such urls are never queued.
            if (cacheFilePath != null) {
                queueImage(new ImageRef(imageView, url, cacheFilePath,
                        loadingResId));
            }
        }
    }

    /**
     * This sized variant has no same-tag early return. width and high travel with the request so
     * the worker can build a thumbnail.
     */
    public void displayImage(ImageView imageView, String url, int loadingResId, int width, int high) {
        System.out.println("ddddddddddd" + url);
        if (imageView == null)
            return;

        // 清除旧图片.
        if (loadingResId >= 0) {
            imageView.setImageDrawable(null);
        }

        if (url == null || url.equals("")) {
            return;
        }

        // 把新的图片 URL 地址指定给 View 的Tag.
        imageView.setTag(url);

        // First try the memory cache.
        Bitmap bitmap = mMemoryCache.get(url);
        // The lookup uses the plain url key, but the worker stores sized results under the url
        // followed by width and height as text (url + 100 + 80 gives url10080). Only a full-size
        // entry for the url is found here.
        if (bitmap != null) {
            setImageBitmap(imageView, bitmap, false);
        } else {

            // 内存中没有则加入加载队列.
            String cacheFilePath = urlToFilePath(url);

            if (cacheFilePath != null) {
                queueImage(new ImageRef(imageView, url, cacheFilePath, loadingResId, width, high));
            }
        }
    }

    // Populate a the queue to fetch data and display an image.
    public void queueImage(ImageRef imageRef) {
        // Each view keeps at most one pending request. Older entries for the same view, compared
        // by identity, are removed before the new one is pushed.
        Iterator<ImageRef> iterator = mImageQueue.iterator();
        // While the iterator has another object...
        while (iterator.hasNext()) {
            // Drop older requests for the same imageView.
            if (iterator.next().imageView == imageRef.imageView) {
                iterator.remove();
            }
        }
        // Add the reference to the stack.
        mImageQueue.push(imageRef);
        // Hand the next request to the loader thread if it is idle.
        sendRequest();
    }

    private void sendRequest() {
        // The worker thread and its Handler are created on first use and kept for later requests.
        if (mImageLoaderHandler == null) {
            // 定义一个工作线程.
            final HandlerThread imageThread = new HandlerThread("image_loader");
            imageThread.start();
            mImageLoaderHandler = new ImageLoaderHandler(
                    imageThread.getLooper());
        }
        // If the thread is idle and the list is not empty grab the top item
        // from the list...
        if (mImageLoaderIdle && mImageQueue.size() > 0) {
            final ImageRef imageRef = mImageQueue.pop();
            final Message msg = mImageLoaderHandler.obtainMessage(MSG_REQUEST,
                    imageRef);
            mImageLoaderHandler.sendMessage(msg);
            // Clearing the flag holds back further requests until the reply handler sets it again,
            // so the worker decodes one image at a time.
            mImageLoaderIdle = false;

            // Recorded here because the reply carries only the bitmap; this entry pairs it with
            // its view.
            mRequestQueue.add(imageRef);
        }
    }

    class ImageLoaderHandler extends Handler {

        public ImageLoaderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null)
                return;

            switch (msg.what) {
                case MSG_REQUEST: {
                    Bitmap bitmap = null;
                    if (msg.obj != null && msg.obj instanceof ImageRef) {
                        ImageRef imageRef = (ImageRef) msg.obj;
                        String url = imageRef.url;
                        if (url == null)
                            break;
                        // Urls containing sdcard or storage, in any letter case, are decoded as
                        // local file paths. All other urls are looked up in the disk cache.
                        if (url.toLowerCase().contains("sdcard") || url.toLowerCase().contains("storage")) {
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            opt.inSampleSize = 1;
                            opt.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(url, opt);
                            // Aims for about 8 MB of decoded ARGB. The sample size applies per
                            // side, so it is the square root of the pixel ratio. For example,
                            // 4000x3000 gives sqrt(12000000/2000000) = 2. Values below 1 are
                            // treated as 1 by the decoder.
                            opt.inSampleSize = (int) Math.sqrt((double) opt.outHeight * opt.outWidth / (2000 * 1000));
                            opt.inJustDecodeBounds = false;
                            Bitmap bm = BitmapFactory.decodeFile(url, opt);
                            if (imageRef.width != 0 && imageRef.height != 0) {
                                // With both dimensions set, the decode is center-cropped and
                                // scaled to width by height, and OPTIONS_RECYCLE_INPUT frees the
                                // full decode.
                                bitmap = ThumbnailUtils.extractThumbnail(bm, imageRef.width, imageRef.height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                                isFromNet = true;
                            } else {
                                bitmap = bm;
                            }
                        } else {
                            bitmap = mDiskCache.get(url);
                        }
                        // The first bitmap stored under a key stays; a later one for the same key
                        // is not put.
                        if (bitmap != null) {
                            if (imageRef.width != 0 && imageRef.height != 0) {
                                if (mMemoryCache.get(url + imageRef.width + imageRef.height) == null) {
                                    mMemoryCache.put(url + imageRef.width + imageRef.height, bitmap);
                                }
                            } else {
                                if (mMemoryCache.get(url) == null) {
                                    mMemoryCache.put(url, bitmap);
                                }
                            }
                        }
                    }

                    // The reply is sent even when bitmap is null, so the main thread still frees
                    // the loader.
                    if (mImageManagerHandler != null) {
                        Message message = mImageManagerHandler.obtainMessage(
                                MSG_REPLY, bitmap);
                        mImageManagerHandler.sendMessage(message);
                    }
                    break;
                }
                case MSG_STOP:
                    Looper.myLooper().quit();
                    break;
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the thread that creates the
     * instance, which from() requires to be the main thread.
     */
    private Handler mImageManagerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case MSG_REPLY: {
                        // Takes the oldest in-flight request, which is the one this reply answers.
                        ImageRef imageRef = mRequestQueue.remove();
                        if (imageRef == null || imageRef.imageView == null
                                || imageRef.imageView.getTag() == null
                                || imageRef.url == null)
                            break;
                        if (msg.obj instanceof Bitmap && msg.obj != null) {
                            Bitmap bitmap = (Bitmap) msg.obj;

                            // A view may have been rebound to another url while its image loaded;
                            // this tag check drops the stale bitmap.
                            if (imageRef.url.equals((String) imageRef.imageView
                                    .getTag())) {
                                setImageBitmap(imageRef.imageView, bitmap, isFromNet);
                                isFromNet = false;
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }

            // Runs after every reply, applied or dropped, so loading goes on with the next pending
            // request.
            mImageLoaderIdle = true;
            if (mImageLoaderHandler != null) {
                sendRequest();
            }
        }
    };

    private void setImageBitmap(ImageView imageView, Bitmap bitmap, boolean isTran) {
        if (isTran) {
            // Cross-fades from a transparent layer to the bitmap over 300 milliseconds.
            final TransitionDrawable td = new TransitionDrawable(new Drawable[]{
                    new ColorDrawable(android.R.color.transparent),
                    new BitmapDrawable(bitmap)});
            td.setCrossFadeEnabled(true);
            imageView.setImageDrawable(td);
            td.startTransition(300);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    // 根据url的MD5值生成唯一的缓存文件路径
    public String urlToFilePath(String url) {
        int dotIndex = url.lastIndexOf('.');
        String fileName = "";
        if (dotIndex == -1) {
            return null;
        } else {
            StringBuilder sb = new StringBuilder();
            // The path is the app cache dir, then the MD5 of the whole url, then the url text from
            // its last dot; a url ending in /a.png gives cache-dir/md5.png. Needs myapp, which
            // from() sets.
            sb.append(myapp.getCacheDir().toString()).append('/');

            sb.append(com.talsabex.android.topssdk.utils.MD5.md5(url)).append(url.substring(dotIndex));
            fileName = sb.toString();
        }
        return fileName;
    }

    // 清空待加载队列
    public void stop() {
        // Drops only pending requests; a request already with the worker still completes and is
        // applied.
        mImageQueue.clear();
    }

    class ImageRef {
        ImageView imageView;
        String url;
        String filePath;
        int resId;
        /**
         * A value of 0 means no resizing; only the six-argument constructor sets these.
         */
        int width = 0;
        int height = 0;

        ImageRef(ImageView imageView, String url, String filePath, int resId) {
            this.imageView = imageView;
            this.url = url;
            this.filePath = filePath;
            this.resId = resId;
        }

        ImageRef(ImageView imageView, String url, String filePath, int resId, int width, int height) {
            this.imageView = imageView;
            this.url = url;
            this.filePath = filePath;
            this.resId = resId;
            this.width = width;
            this.height = height;
        }
    }
}
