package com.drateno.share.adapter;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * 只读地提供要分享的图片：系统分享把图片复制到缓存目录drateno_share，
 * 接收的应用通过content://地址读取(targetSdk 24起不能直接传file://)
 */
public class ShareImageProvider extends ContentProvider {
    private static final String DIR = "drateno_share";

    /**
     * 把图片复制到本provider的目录
     *
     * @return 图片的content地址
     */
    static Uri share(Context context, File picture) throws Exception {
        // A second image with the same file name overwrites the earlier copy.
        File copy = new File(dir(context), picture.getName());
        InputStream in = new FileInputStream(picture);
        try {
            OutputStream out = new FileOutputStream(copy);
            try {
                byte[] buf = new byte[8192];
                int n;
                // Ends when read returns -1 at the end of the stream.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        // Reads the authority declared in the manifest for this class. NameNotFoundException is
        // thrown when it is not declared, and the share then fails.
        String authority = context.getPackageManager()
                .getProviderInfo(new ComponentName(context, ShareImageProvider.class), 0).authority;
        return new Uri.Builder().scheme("content").authority(authority).appendPath(copy.getName()).build();
    }

    static String mimeType(String name) {
        String type = URLConnection.guessContentTypeFromName(name);
        return type == null ? "image/*" : type;
    }

    private static File dir(Context context) {
        File dir = new File(context.getCacheDir(), DIR);
        // The result is ignored. An existing directory is fine, and a failure surfaces as
        // FileNotFoundException when copying.
        dir.mkdirs();
        return dir;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Same guess as at share time, so the receiver sees the type the Intent declared.
        return mimeType(uri.getLastPathSegment());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Always opened read only, whatever mode the receiver asks for.
        return ParcelFileDescriptor.open(new File(dir(getContext()), uri.getLastPathSegment()),
                ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Supports no queries; a receiver asking for name or size gets null.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are refused; shared images are only read.
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
