/*
 * Small file helpers. The static methods create the upload directory, check whether a path exists
 * and write raw bytes to a path. The instance methods store and read UTF-8 text in the app's
 * private file area. None of them throw IO errors: failures are printed or answered with an empty
 * result, and every stream is closed through close.
 */
package com.renvevan.community.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件读写
 */
public class FileIOUtil {

	/** 上传图片目录，带结尾分隔符 */
	public static String createUploadPath() {
		File dir = new File(Constant.UPLOAD_PATH);
		// The result of mkdirs is ignored, so the path is returned even when the directory could
		// not be created.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return Constant.UPLOAD_PATH;
	}

	/** 图片缓存目录存在或能创建时返回true */
	public static boolean createImgCachePath() {
		File dir = new File(Constant.UPLOAD_PATH);
		// Checks the same directory as createUploadPath; false means it neither exists as a
		// directory nor could be created.
		return dir.isDirectory() || dir.mkdirs();
	}

	public static boolean fileISExists(String path) {
		// A null path counts as not existing instead of throwing.
		return path != null && new File(path).exists();
	}

	/** 字节原样写入文件 */
	public static void saveByteData2jpg(byte[] data, String path) {
		FileOutputStream fos = null;
		try {
			// An existing file at path is overwritten. On failure the trace is printed and the
			// caller is not told.
			fos = new FileOutputStream(path);
			fos.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(fos);
		}
	}

	/** 文本保存到应用私有文件 */
	public void saveFile(Context context, String name, String content) {
		FileOutputStream fos = null;
		try {
			fos = context.openFileOutput(name, Context.MODE_PRIVATE);
			// Encoded as UTF-8 to match the decoding in loadLocalFile.
			fos.write(content.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(fos);
		}
	}

	/** 读取应用私有文件，不存在时返回"" */
	public String loadLocalFile(Context context, String name) {
		FileInputStream fis = null;
		try {
			fis = context.openFileInput(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Copies the file into memory in 1 KB chunks until read returns -1, then decodes it
			// all at once.
			byte[] buffer = new byte[1024];
			int len;
			while ((len = fis.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} catch (FileNotFoundException e) {
			// A missing file is normal and gives "", the same result as a read error below.
			return "";
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			close(fis);
		}
	}

	/**
	 * Accepts null because the stream may never have opened; errors while closing are ignored.
	 */
	private static void close(java.io.Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
	}
}
