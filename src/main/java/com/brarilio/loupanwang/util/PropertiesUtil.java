/*
 * Persists key-value settings in a file named "config" inside the app's private "config"
 * directory, using java.util.Properties. Every public call goes through get(), which reloads the
 * whole file. Writes follow a read-modify-write cycle: load all entries, change them, then store
 * the full set back through setProps. A missing or unreadable file yields empty Properties, so the
 * first write creates the file.
 */
package com.brarilio.loupanwang.util;

import android.content.Context;

import com.brarilio.loupanwang.app.BrariLioApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class PropertiesUtil {
	/**
	 * Lazily created and holds no state; nothing is cached between calls.
	 */
	private static PropertiesUtil mInstace;

	private PropertiesUtil() {

	}

	public static PropertiesUtil getInstance() {
		if (mInstace == null) {
			mInstace = new PropertiesUtil();
		}
		return mInstace;
	}

	/**
	 * 
	 * @param key
	 *            要验证是否存在的配置参数名称
	 * @return
	 */
	public boolean containsProperty(String key) {
		Properties props = getProperties();
		// Each check rereads the file from disk.
		return props.containsKey(key);
	}

	/**
	 * 设置属性，将key-value以一定格式存放到指定文件.
	 * 
	 * @param ps
	 *            要设置的属性.
	 */
	public void setProperties(Properties ps) {
		set(ps);
	}

	/**
	 * 获取配置文件中的所有属性.
	 * 
	 * @return
	 */
	public Properties getProperties() {
		return get();
	}

	/**
	 * 设置某个指定的属性.
	 * 
	 * @param key
	 * @param value
	 */
	public void setProperty(String key, String value) {
		set(key, value);
	}

	/**
	 * 获取某个指定的属性.
	 * 
	 * @param key
	 * @return
	 */
	public String getProperty(String key) {
		String res = get(key);
		return res;
	}

	/**
	 * 根据提供的key的String[]数组，来删除文件中指定的属性.
	 * 
	 * @param key
	 */
	public void removeProperty(String... key) {
		remove(key);
	}

	/**
	 * 将指定的属性以一定的格式存放到指定的文件中.
	 * 
	 * @param props
	 *            属性的对象.
	 */
	private void setProps(Properties props) {
		FileOutputStream fos = null;
		try {
			// 获取应用私有目录下的配置文件夹.
			File dirConf = BrariLioApplication.getBrariLioApplicationInstance().getDir(
					"config", Context.MODE_PRIVATE);
			// 获取到存放配置文件的目录准备创建
			File conf = new File(dirConf, "config");
			// 操作存在该目录的造文件.
			fos = new FileOutputStream(conf);
			// 将props的属性按一定的格式存放到指定的文件中.
			props.store(fos, null);
			// 将.config文件对应的流写入到文件.
			fos.flush();
		} catch (Exception e) {
			// A write failure is printed and swallowed. If the stream was never opened, the close
			// below fails and that exception is ignored.
			e.printStackTrace();
		} finally {
			try {
				// 关闭字节输出流.
				fos.close();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * 将给定的文件读取出来，加载到Properties对象props中.
	 * 
	 * @return 返回Properties 类型的props对象.
	 */
	private Properties get() {
		FileInputStream fis = null;
		Properties props = new Properties();
		try {
			File dirConf = BrariLioApplication.getBrariLioApplicationInstance().getDir(
					"config",
					Context.MODE_PRIVATE);
			// This is the same dirConf/config location that setProps writes to.
			fis = new FileInputStream(dirConf.getPath() + File.separator
					+ "config");
			// 加载输入流.
			props.load(fis);
		} catch (Exception e) {
			// On first run the file does not exist yet; the FileNotFoundException is printed and
			// empty Properties are returned.
			e.printStackTrace();
		} finally {
			try {
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return props;
	}

	/**
	 * 将提供的包含属性的Properties对象中的属性存放到指定配置文件中.
	 * 
	 * @param ps
	 *            Properties
	 */
	private void set(Properties ps) {
		Properties props = get();
		// Incoming keys overwrite existing ones and all others are kept. For example, a file
		// holding {a=1,b=2} merged with {b=3,c=4} is stored as {a=1,b=3,c=4}.
		props.putAll(ps);
		setProps(props);
	}

	/**
	 * 将提供的单个属性以key-value的形式存放到config文件中.
	 * 
	 * @param key
	 *            格式如：String num.
	 * @param value
	 *            格式如：String 0.
	 */
	private void set(String key, String value) {
		Properties props = get();
		props.setProperty(key, value);
		setProps(props);
	}

	/**
	 * @param key
	 *            属性的名称:num.
	 * @return 与提供的key关联的String对象的值.
	 */
	private String get(String key) {
		Properties props = get();
		// get() always returns an object, so a missing key simply gives null.
		return (props != null) ? props.getProperty(key) : null;
	}

	/**
	 * 根据提供的key数组删除在配置文件中的key对应的属性key = xx.
	 * 
	 * @param key
	 */
	private void remove(String... key) {
		Properties props = get();
		// Keys that are not present are ignored. The file is rewritten even when nothing was
		// removed.
		for (String k : key) {
			props.remove(k);
		}
		setProps(props);
	}

}
