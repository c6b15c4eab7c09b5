/*
 * Zips a file or folder tree into a single archive, and extracts an archive into a folder.
 * ZipFolder opens the output stream and hands the source to the recursive ZipFiles, which writes
 * one entry per file and per empty folder, named relative to the source's parent. UnZipFolder
 * walks every entry, skips any whose resolved path falls outside the target folder as judged by
 * isInsideFolder, and recreates the remaining folders and files there.
 */
package com.SelraNo.LibFileHandle;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Zip file operation
 */
public class XZip {
	/**
	 * zip a folder
	 * @param srcFileString file folder path to zip
	 * @param zipFilePath saved zip file's path
	 * @param zipFileName zip's file name
	 */
	public static void ZipFolder(String srcFileString, String zipFilePath,
			String zipFileName) throws Exception {
		// Create the output folder
		File zipFolder = new File(zipFilePath);
		if (!zipFolder.exists()) {
			zipFolder.mkdirs();
		}
		// Create Zip file.
		ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(
				zipFilePath + "/" + zipFileName));
		// Create client file target.
		File file = new File(srcFileString);
		// Entry names start at the source's own name: for "/sdcard/data" the base is "/sdcard/",
		// so the file "/sdcard/data/a.txt" becomes entry "data/a.txt".
		ZipFiles(file.getParent() + File.separator, file.getName(), outZip);
		// Finish and close
		outZip.finish();
		outZip.close();
	}

	/**
	 * Zip file path
	 * @param folderString 
	 * @param fileString
	 * @param zipOutputStream
	 */
	private static void ZipFiles(String folderString, String fileString,
			ZipOutputStream zipOutputStream) throws Exception {
		Log.v("XZip", "ZipFiles(String, String, ZipOutputStream)");
		// A null stream makes the call a silent no-op.
		if (zipOutputStream == null)
			return;
		File file = new File(folderString + fileString);
		// A regular file becomes one entry named by the relative path built so far, with its
		// contents copied in 4096-byte chunks.
		if (file.isFile()) {
			ZipEntry zipEntry = new ZipEntry(fileString);
			FileInputStream inputStream = new FileInputStream(file);
			zipOutputStream.putNextEntry(zipEntry);

			int len;
			byte[] buffer = new byte[4096];

			while ((len = inputStream.read(buffer)) != -1) {
				zipOutputStream.write(buffer, 0, len);
			}
			inputStream.close();

			zipOutputStream.closeEntry();
		} else {
			String fileList[] = file.list();
			// 如果没有子文件, 则添加进去即可
			if (fileList.length <= 0) {
				// Only an empty folder gets its own entry, named with a trailing separator;
				// non-empty folders appear solely through the paths of their contents.
				ZipEntry zipEntry = new ZipEntry(fileString + File.separator);
				zipOutputStream.putNextEntry(zipEntry);
				zipOutputStream.closeEntry();
			}
			// 如果有子文件, 遍历子文件
			for (int i = 0; i < fileList.length; i++) {
				// Recurses with the same base folder, extending only the relative name.
				ZipFiles(folderString, fileString + File.separator
						+ fileList[i], zipOutputStream);
			}
		}
	}

	public static long UnZipFolder(String zipFilePath, String zipFileName,
			String unzipFileName) throws Exception {
		File file = new File(zipFilePath + "/" + zipFileName);
		ZipFile zipFile = new ZipFile(file);
		// filesize is overwritten for each entry, so the result is the size of the last entry. It
		// is -1 when the archive has no entries, and getSize also gives -1 when a size is unknown.
		long filesize=-1;
		File unzipFile = new File(unzipFileName);
		if (!unzipFile.exists()) {
			// 创建目录
			unzipFile.mkdirs();
		}
		// Prints a name, size, compressed size and directory table to standard output, one row per
		// entry.
		System.out.println("name\t\t\tsize\t\t\tcompressedSize\t\t\tisDirectory");
		for (Enumeration<?> entries = zipFile.entries(); entries
				.hasMoreElements();) {
			ZipEntry entry = (ZipEntry) entries.nextElement();
			// ZipFile has already decoded the name (UTF-8), Chinese included
			String name = entry.getName();
			System.out.println(name + "\t\t\t" + entry.getSize() + "\t\t\t"
					+ entry.getCompressedSize() + "\t\t\t\t\t\t\t"
					+ entry.isDirectory());
			filesize= entry.getSize();
			File target = new File(unzipFile.getAbsolutePath() + "/" + name);
			// An entry whose name resolves outside unzipFile, such as one containing "../", is
			// skipped, and nothing is written for it.
			if (!isInsideFolder(unzipFile, target)) {
				continue;
			}
			// 解压出文件名，在下载的文件夹下创建目录
			if (entry.isDirectory()) {
				target.mkdirs();
			} else {
				// 读出文件到当前路径
				target.getParentFile().mkdirs();
				InputStream input = zipFile.getInputStream(entry);
				OutputStream output = new FileOutputStream(target);
				byte[] buffer = new byte[8192];
				
				// Copies the entry in 8192-byte chunks until read returns -1.
				for (int readLen = 0; ((readLen = input.read(buffer, 0, 8192)) != -1);) {
					output.write(buffer, 0, readLen);
				}
				input.close();
				output.flush();
				output.close();
			}
		}
		zipFile.close();
		return filesize;
	}

	private static boolean isInsideFolder(File folder, File target)
			throws IOException {
		String folderPath = folder.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// The separator is appended so that a sibling such as "/out2/x" does not count as inside
		// "/out"; a target equal to the folder itself is accepted.
		String prefix = folderPath.endsWith(File.separator) ? folderPath
				: folderPath + File.separator;
		return targetPath.equals(folderPath) || targetPath.startsWith(prefix);
	}
}
