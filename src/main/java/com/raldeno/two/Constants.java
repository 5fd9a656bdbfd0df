package com.raldeno.two;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import xtom.frame.util.XtomFileUtil;

/**
 * 相册图片路径
 */
public class Constants {

	/**
	 * The file path of a picked image: a file Uri gives its path; a content Uri the file the media
	 * store names for it, or, when the provider names none, a copy of its content written under the
	 * temp dir. Null when the Uri is null or can't be read.
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
			return uri.getPath();
		}
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
					null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				String path = column < 0 ? null : cursor.getString(column);
				if (path != null && new File(path).exists()) {
					return path;
				}
			}
		} catch (RuntimeException e) {
			// the provider has no data column; the content is copied below
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return copy(context, resolver, uri);
	}

	private static String copy(Context context, ContentResolver resolver, Uri uri) {
		File file = new File(XtomFileUtil.getTempFileDir(context) + "album_"
				+ System.currentTimeMillis() + ".jpg");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = resolver.openInputStream(uri);
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			file.delete();
			return null;
		} finally {
			close(in);
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}
}
