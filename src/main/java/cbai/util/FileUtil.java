/*
 * Wraps file I/O for text and Java-serialized objects, rethrowing IOException as
 * UncheckedIOException. Both write methods create missing parent directories first through
 * mkParentDirs, and getFileName strips any client-side directory part from an uploaded path.
 */
package cbai.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

public class FileUtil {

	/**
	 * 写入文本文件（自动创建父目录）
	 */
	public static void writeStringToFile(String content, String path, String encoding) {
		File file = new File(path);
		try {
			// Directories must exist before Files.write, which does not create them.
			mkParentDirs(file);
			Files.write(file.toPath(), content.getBytes(Charset.forName(encoding)));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static String readFileAsString(File file, String encoding) {
		try {
			return new String(Files.readAllBytes(file.toPath()), Charset.forName(encoding));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * 序列化保存对象
	 */
	public static void writeObjectToFile(Object obj, File file) {
		mkParentDirs(file);
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(obj);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static Object readObjectFromFile(File file) {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (ClassNotFoundException e) {
			// A stored class that cannot be found on the classpath is reported as
			// IllegalStateException rather than as an I/O failure.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 取得文件名（去掉客户端的路径）
	 */
	public static String getFileName(String path) {
		// Taking the later of the last '/' and '\' handles both separator styles: for
		// C:\work\p1.xlsx the last backslash is at 7, giving p1.xlsx; with no separator both
		// indexes are -1 and the whole string is kept.
		return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
	}

	private static void mkParentDirs(File file) {
		// Resolving to an absolute path first gives a bare relative name such as out.txt a real
		// parent directory.
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
	}

}
