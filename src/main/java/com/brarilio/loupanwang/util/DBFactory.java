/*
 * Lazily opens one shared xUtils DbUtils handle on LPDB.db from the application context, with
 * transactions and debug logging on; close releases it and clears the field so the next
 * getDBInstance call reopens it.
 */
package com.brarilio.loupanwang.util;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.brarilio.loupanwang.app.BrariLioApplication;
import com.brarilio.loupanwang.app.bean.Site;
import com.brarilio.loupanwang.config.DBConfig;

public class DBFactory {

	private static DbUtils db = null;
	
	private DBFactory(Context context) {
		// upgradeListener is initialized before this body runs, so it is already non-null when
		// passed here; the DBFactory object itself is then dropped.
		db = DbUtils.create(context, "LPDB.db", DBConfig.NOW_DB_VERSION,upgradeListener).configAllowTransaction(true).configDebug(true);
	}

	private DbUtils.DbUpgradeListener upgradeListener = new DbUtils.DbUpgradeListener() {
		@Override
		public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
			Log.d("DBFactory", "oldVersion:" + oldVersion + " newVersion: "
					+ newVersion);
			switch (newVersion) {
			case 2:// Site表更新
				try {
					// Reaching version 2 drops the Site table with its rows, then recreates it
					// empty.
					db.dropTable(Site.class);
					db.createTableIfNotExist(Site.class);
				} catch (DbException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	public static DbUtils getDBInstance() {
		if (db == null) {
			new DBFactory(BrariLioApplication.getBrariLioApplicationInstance());
		}
		return db;
	}

	public static void close() {
		if (null != db) {
			db.close();
			db = null;
		}
	}

}
