package com.brivafen.android.libs.util.GetNetImage;

import java.io.File;

public class FileUtil {

	/**
	 * 删除文件或文件夹(含其中所有内容)。Returns false when nothing is there or a delete fails.
	 */
	public static boolean deleteFolder(String path) {
		return delete(new File(path));
	}

	private static boolean delete(File file) {
		if (!file.exists()) {
			return false;
		}
		File[] files = file.isDirectory() ? file.listFiles() : null;
		if (files != null) {
			for (File f : files) {
				delete(f);
			}
		}
		return file.delete();
	}
}
