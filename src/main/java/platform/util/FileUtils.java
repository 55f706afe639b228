package platform.util;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * File helpers for the crash logs and downloaded updates.
 */
public class FileUtils {

	public static boolean deleteFile(String path) {
		File file = new File(path);
		return file.isFile() && file.delete();
	}

	/** The files of a folder, oldest first; empty when the folder cannot be read. */
	public static File[] listFilesByTime(String dir) {
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return new File[0];
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		return files;
	}
}
