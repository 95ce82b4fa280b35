/*
 * Gives singleton access to the download_info table in xygolf.sqlite, keyed by url with one row
 * per thread id. The constructor runs DBHelper first and then opens the file read-write. The
 * methods check for rows, bulk-insert, read back, update one thread's progress and delete. All of
 * them share one SQLiteDatabase handle; only getInstance is synchronized.
 */
package com.galtavik.xygolf.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galtavik.xygolf.AppConfig;
import com.galtavik.xygolf.bean.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载信息 (表 download_info) 的读写，用应用自己的数据库 xygolf.sqlite (由 DBHelper 建表)
 */
public class Dao {
	private static Dao dao = null;
	private SQLiteDatabase db;

	private Dao(Context context) {
		// DBHelper 负责创建/升级数据库和 download_info 表，这里打开同一个文件
		DBHelper.getInstance(context);
		// OPEN_READWRITE without CREATE_IF_NECESSARY fails if the file does not exist, so the
		// DBHelper call above must come first.
		db = SQLiteDatabase.openDatabase(AppConfig.SQLITE_PATH + "xygolf.sqlite", null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	public static synchronized Dao getInstance(Context context) {
		if (dao == null) {
			dao = new Dao(context);
		}
		return dao;
	}

	/**
	 * 是否需要新建下载信息：该 url 没有任何记录时为 true (第一次下载)
	 */
	public boolean isHasInfors(String urlstr) {
		Cursor cursor = db.rawQuery("select count(*) from download_info where url=?", new String[] { urlstr });
		try {
			// count(*) always yields exactly one row, so moveToFirst cannot leave the cursor
			// empty.
			cursor.moveToFirst();
			return cursor.getInt(0) == 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 保存各线程的下载信息
	 */
	public void saveInfos(List<DownloadInfo> infos) {
		// A single transaction, so a failure part way leaves none of the rows inserted. Nothing
		// checks for duplicates, so saving the same infos twice doubles the rows.
		db.beginTransaction();
		try {
			for (DownloadInfo info : infos) {
				db.execSQL("insert into download_info(thread_id,start_pos,end_pos,compelete_size,url) values (?,?,?,?,?)",
						new Object[] { info.getThreadId(), info.getStartPos(), info.getEndPos(),
								info.getCompeleteSize(), info.getUrl() });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 该 url 已保存的各线程下载信息
	 */
	public List<DownloadInfo> getInfos(String urlstr) {
		List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		Cursor cursor = db.rawQuery(
				"select thread_id, start_pos, end_pos, compelete_size, url from download_info where url=?",
				new String[] { urlstr });
		try {
			while (cursor.moveToNext()) {
				// The column order in the select matches the constructor's parameter order.
				list.add(new DownloadInfo(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3),
						cursor.getString(4)));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * 更新某线程已完成的大小
	 */
	public void updataInfos(int threadId, int compeleteSize, String urlstr) {
		// Matches on both thread id and url; when no row matches, nothing changes and no error is
		// raised.
		db.execSQL("update download_info set compelete_size=? where thread_id=? and url=?",
				new Object[] { compeleteSize, threadId, urlstr });
	}

	/**
	 * 删除该 url 的下载信息
	 */
	public void delete(String url) {
		db.delete("download_info", "url=?", new String[] { url });
	}
}
