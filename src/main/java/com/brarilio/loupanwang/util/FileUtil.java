/*
 * Handles files on device storage: creating folders, copying streams or files to a path, and
 * deleting whole folder trees. mkDirs is the shared gate: it checks that the path is non-empty,
 * checks the path format with a regex, strips the file name, checks the folder names, and only
 * then creates the folders. Both writeToFile overloads call mkDirs before opening the output. The
 * overload with a mode flag opens the file whatever mkDirs returns, while the two-argument one
 * writes only when mkDirs returns true. Errors are mostly printed and turned into a false result
 * rather than thrown.
 */
package com.brarilio.loupanwang.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUtil {
    
    /**
     * Gives the fixed apk path under external storage and creates its folder first. When storage
     * is not mounted, the path stays empty and no folder is made.
     */
    public static String getApkPath(){
    	 String str_path = "";
    	if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			str_path = Environment.getExternalStorageDirectory() + "/brarilio/apk/";
			// The folder is created before the file name is appended, so only "/brarilio/apk/"
			// becomes a directory and never the apk name itself.
			createDirectory(str_path);
			str_path = str_path+"brarilio.apk";
		}
    	return str_path;
    }
    
    /**
	 * 创建文件夹
	 * 
	 * @param pathUrl
	 */
	public static void createDirectory(String pathUrl) {
		// mkdirs also creates any missing parent folders. A false result or an exception is
		// swallowed, so the caller gets no signal that creation failed.
		try {
			File file = new File(pathUrl);
			if (!file.exists())
				file.mkdirs();
		} catch (Exception e) {
		}
	}
	/**
	 * 从输入流中读取到数据并写入文件中,如果成功
	 * 
	 * @param is
	 *            固定写法，将流数据写入
	 * @param absolutePath
	 *            文件完整路径
	 * @param mode
	 *            true表示追加,false表示覆盖.
	 * @return
	 */
	public static boolean writeToFile(InputStream is, String absolutePath,
			boolean mode) {
		// Returns true only when the file size after writing equals its size before (when
		// appending) plus the bytes copied. Any IO error leaves it false.
		boolean flag = false;
		byte[] temp = new byte[1024];
		try {
			// 追加时从原文件长度算起，再加上写入的字节数
			long bytenum = mode ? new File(absolutePath).length() : 0;
			// 判断文件夹是否存在，不存在则创建
			mkDirs(absolutePath);
			// The result of mkDirs is not checked here, so a missing folder surfaces as
			// FileNotFoundException and the method returns false. An invalid path makes mkDirs
			// throw MalformedURLException, which is an IOException and also ends in false.
			FileOutputStream fos = new FileOutputStream(absolutePath, mode);
			int len;
			while ((len = is.read(temp)) != -1) {
				fos.write(temp, 0, len);
				bytenum += len;
			}
			fos.close();
			// 写文件完成。
			File file = new File(absolutePath);
			long length = file.length();
			// Appending 2048 bytes to a 1000-byte file expects a length of 3048. Overwriting with
			// the same bytes expects 2048.
			if (length == bytenum) {
				flag = true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 从输入流中读取到数据并写入文件中
	 * 
	 * @param is
	 *            固定写法，将流数据写入
	 * @param absolutePath
	 *            文件完整路径
	 * @return
	 */
	public static boolean writeToFile(InputStream is, String absolutePath) {
		boolean flag = false;
		byte[] temp = new byte[1024];
		try {
			File file = null;
			// The copy runs only when mkDirs reports that the folder exists or was just created.
			// An invalid path format throws MalformedURLException, which the IOException catch
			// turns into false.
			if (mkDirs(absolutePath)) {
				FileOutputStream fos = new FileOutputStream(absolutePath, false);
				int len;
				while ((len = is.read(temp)) != -1) {
					fos.write(temp, 0, len);
				}
				fos.close();
				// 写文件完成。
				file = new File(absolutePath);
			}
			// file is assigned only after the copy and close finish, so true means no IOException
			// occurred; the resulting file size is not compared here.
			if (file != null) {
				flag = true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Overwrites newPath with the bytes of oldPath and prints the running byte total after each
	 * chunk. A missing source does nothing, and any exception is printed and swallowed, so the
	 * caller cannot tell whether the copy succeeded.
	 */
	public static void copyFile(String oldPath, String newPath) {
		try {
			int bytesum = 0;
			int byteread = 0;
			File oldfile = new File(oldPath);
			if (oldfile.exists()) { // 文件存在时
				InputStream inStream = new FileInputStream(oldPath); // 读入原文件
				FileOutputStream fs = new FileOutputStream(newPath, false);
				byte[] buffer = new byte[1444];
				while ((byteread = inStream.read(buffer)) != -1) {
					bytesum += byteread; // 字节数 文件大小
					System.out.println(bytesum);
					fs.write(buffer, 0, byteread);
				}
				fs.close();
				inStream.close();
			}
		} catch (Exception e) {
			System.out.println("拷贝文件失败");
			e.printStackTrace();
		}
	}

	/**
	 * Deletes depth-first, children before their folder, because File.delete cannot remove a
	 * directory that still has entries. The &= keeps deleting the remaining entries after one
	 * fails. The result is false when the target is missing or any single delete failed.
	 */
	public static boolean deleteFile(File file) {	
		boolean fileVal = false;
		String tag = null;
		if (file.exists()) {// 判断文件是否存在
			boolean isFileDeleteSuccess = true;
			if (file.isDirectory()) {// 判断是否是文件夹
				// 如果是文件夹执行嵌套递归删除
				for (File files : file.listFiles()) {
					isFileDeleteSuccess &= deleteFile(files);
				}
				isFileDeleteSuccess &= file.delete();
				 
			}
			// A directory deleted above is no longer a file, so this branch only runs for plain
			// files.
			if (file.isFile()) {// 判断是否是文件，是文件直接删除
				isFileDeleteSuccess &= file.delete();
			}
			if (!isFileDeleteSuccess) {
				Log.e(tag, "Delete failed;");
			}
			fileVal = isFileDeleteSuccess;
		} else {
			Log.e(FileUtil.class.getSimpleName(), "要删除的文件不存在");
		}
		return fileVal;
	}

	/**
	 * 文件夹下任意数量的子文件夹的创建
	 * 
	 * @param absolutePath
	 *            源文件地址(全路径).
	 * @return
	 * @throws MalformedURLException
	 */
	public static boolean mkDirs(String absolutePath)
			throws MalformedURLException {
		boolean flag = false;
		// isStringValid runs first, so a null or blank path never reaches the regex. For
		// "/sdcard/a/b.apk", the folder part checked and created is "/sdcard/a/".
		if (isStringValid(absolutePath) && isFilePathValid(absolutePath)) {
			// 去掉文件名被保留下来的路径
			String dirName = absolutePath.substring(0,
					absolutePath.lastIndexOf("/") + 1);
			// Each folder name must begin and end with a letter or digit, so
			// "/storage/emulated/0/brarilio/apk/" passes, while "/a..b/" fails and nothing is created.
			if (isDirNameValid(dirName)) {
				File file = new File(dirName);
				if (!file.exists()) {
					// 创建目录.
					flag = file.mkdirs();
				} else {
					flag = true;
				}
			}
		}
		return flag;
	}

	/**
	 * 判断文件名,文件夹名,文件路径是否有效.
	 * 
	 * @param str
	 * @return
	 */
	private static boolean isStringValid(String str) {
		return (str != null && !str.trim().equals(""));
	}

	/**
	 * 验证文件路径格式有效性 路径可以以"."、"/"或盘符开头，其后可带":"，并须接"/".
	 * 
	 * @param filePath
	 * @return
	 * @throws MalformedURLException
	 */
	private static boolean isFilePathValid(String filePath)
			throws MalformedURLException {
		// Backslashes become slashes so both separator styles face one pattern. The pattern needs
		// a "/" followed by at least one character, optionally led by ".", "/" or a letter and a
		// ":". For example, "C:/x" and "/a" match, but "abc" does not.
		filePath = filePath.replaceAll("\\\\", "/").trim();
		Pattern pt = Pattern
				.compile("(^\\.|^/|^[a-zA-Z])?:?/.+(/$)?");
		Matcher mc = pt.matcher(filePath);
		if (!mc.matches()) {
			Log.v(FileUtil.class.getSimpleName(), "文件路径无效！");
			// A bad format throws instead of returning false, so mkDirs passes a
			// MalformedURLException up to its caller.
			throw new MalformedURLException("文件路径无效！");
		}
		return true;
	}

	/**
	 * 文件夹命名规则校验方法，路径以"/"开头，各级文件夹的命名以字母或数字开头，以字母或数字结尾.
	 * 
	 * @param dirName
	 * @return
	 */
	private static boolean isDirNameValid(String dirName) {
		// Any failure while matching is reported as an invalid folder name.
		boolean flag = false;
		try {
			Pattern pt = Pattern
					.compile("(^[/]{1})(([a-z|A-Z|\\d]+[\\W|_]?[a-z|A-Z|\\d]*[a-z|A-Z|\\d][/]?)+)$");
			Matcher mc = pt.matcher(dirName);
			flag = mc.matches();
		} catch (Exception e) {
			e.printStackTrace();
			Log.v(FileUtil.class.getSimpleName(), "文件夹名无效!");
			flag = false;
			return flag;
		}
		return flag;
	}

	/**
	 * 文件命名规则校验方法，文件名由字母或数字组成，后接"."和3至4个字母的扩展名.
	 * 
	 * @param fileName
	 * @return
	 */
	private static boolean isFileNameValid(String fileName) {
		// For example, "photo1.jpeg" matches, while "my-photo.jpg" and "a.b.jpg" do not, because
		// the name part allows only letters, digits and "|" before a single dot.
		boolean flag = false;
		try {
			Pattern pt = Pattern.compile("^([a-z|A-Z|\\d]+)[.]{1}([A-Z|a-z]{3,4})$");
			Matcher mc = pt.matcher(fileName);
			flag = mc.matches();
		} catch (Exception e) {
			e.printStackTrace();
			Log.v(FileUtil.class.getSimpleName(), "文件名无效！");
			flag = false;
			return flag;
		}
		return flag;
	}
}
