/*
 * Reads a text file into a list of its lines as UTF-8, and walks a directory tree to gather the
 * path of every non-directory file. It recurses into each subdirectory it finds.
 */
package com.tortanix.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/*
 * 文件读取工具
 */
public class DataManager {

	//读取参数文件的所有行（UTF-8）
	public static ArrayList<String> getData(String file) throws IOException {
		return new ArrayList<String>(Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8));
	}

	//目录及其子目录下的所有文件
	public static ArrayList<String> getFilelist(String path) {
		ArrayList<String> list = new ArrayList<String>();
		File[] files = new File(path).listFiles();
		// listFiles gives null for a missing or unreadable path, so that case yields an empty list
		// instead of failing.
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					list.addAll(getFilelist(f.getPath()));
				}else {
					list.add(f.getPath());
				}
			}
		}
		return list;
	}

	public static String getFileSeparator() {
		return File.separator;
	}
}
