/*
 * Keeps a local SQLite store of carts, caddies, customers, hole scores, events, chat messages,
 * conversation entries, staff, parameter types and dictionaries, login accounts and slow-play
 * reminders, and maps their rows to and from bean objects. getInstance creates a single instance.
 * Its constructor opens one writable database through the inner open helper, which builds every
 * table on first run and drops and rebuilds them all when DB_VERSION rises. Most types follow one
 * path: insertX writes with replace, updateX rewrites by key when that returns false, saveX chains
 * the two, and saveXs runs that chain for a whole list inside one transaction. Readers bind their
 * string arguments as query parameters and turn each row into a bean. Most of them return null on
 * empty input, on no match or on a caught error.
 */
package com.galtavik.xygolf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.galtavik.xygolf.AppConfig;
import com.galtavik.xygolf.bean.Account;
import com.galtavik.xygolf.bean.Caddie;
import com.galtavik.xygolf.bean.Cart;
import com.galtavik.xygolf.bean.ChatMsg;
import com.galtavik.xygolf.bean.Cleck;
import com.galtavik.xygolf.bean.Customer;
import com.galtavik.xygolf.bean.EventBean;
import com.galtavik.xygolf.bean.MsgObj;
import com.galtavik.xygolf.bean.Paramdict;
import com.galtavik.xygolf.bean.Paramtype;
import com.galtavik.xygolf.bean.Scoring;
import com.galtavik.xygolf.bean.SlowBallRemind;
import com.galtavik.xygolf.util.StringUtils;
import com.galtavik.xygolf.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DBHelper implements DBHelperInterface{

	/**
	 * The one shared instance, created on first use by getInstance and never reset, so later
	 * callers get the object built with the first caller's Context.
	 */
	private static DBHelper instance;

	public static String TAG = "DBHelper";
	/**
	 * The Context passed to the first getInstance call; it is used only to build the open helper
	 * in the constructor.
	 */
	private final Context mCtx;
    /**
     * The open helper compares this number with the version stored in the file. A higher value
     * makes onUpgrade run on the next open, and that handler drops and recreates every table, so
     * raising it discards all rows stored on the device.
     */
    private static final int DB_VERSION = 35;
    /**
     * Full path of the database file, built from AppConfig.SQLITE_PATH; the constructor creates
     * that directory before the file is opened.
     */
    private static final String DB_NAME = AppConfig.SQLITE_PATH+"xygolf.sqlite";
    private static final String TABLE_MSG_OBJ = "msgObj";
    private static final String TABLE_CHAT = "chatmsg";
    private static final String TABLE_ACCOUNT = "accounts";
    private static final String TABLE_EVENT = "event";
    private static final String TABLE_CARD = "caddie";
	private static final String TABLE_CARTRAM = "cart";
    private static final String TABLE_CHART = "customer";
	private static final String TABLE_CLECK = "cleck";
	private static final String TABLE_SCORING = "scoring";
	private static final String TABLE_SLOW_BALL = "slow_ball";

    private static final String TABLE_PARAM_TYPE ="param_type" ;
    private static final String TABLE_PARAM_DICT ="param_dict" ;

    /**
     * The one writable handle that every method uses. It is static, set in the constructor and not
     * closed anywhere in this class.
     */
    private static SQLiteDatabase mDb;

    /**
     * Lazy singleton. The method is synchronized so two threads calling at once cannot both see
     * null and open the database twice. The Context argument matters only on the first call.
     */
    public static synchronized DBHelper getInstance(Context ctx) {
        if (instance == null) {
            instance = new DBHelper(ctx);
        }
        return instance;
    }

    /**
     * Creates the directory for the database file first, so the file can be made there on first
     * run; getWritableDatabase then opens it and lets the helper run onCreate or onUpgrade as the
     * stored version requires.
     */
    private DBHelper(Context context) {
		this.mCtx = context;
		new java.io.File(AppConfig.SQLITE_PATH).mkdirs();
		DatabaseHelper dbHelper = new DatabaseHelper(mCtx);
		mDb = dbHelper.getWritableDatabase();
    }

    /**
     * Writes with replace, which inserts a new row or, when a row with the same _id exists,
     * deletes it and inserts the new one. That lets it succeed for both new and known carts.
     * Returns false only for a null cart or when replace reports -1.
     */
    @Override
	public boolean insertCart(Cart cart) {
		long result = -1;
		if (cart != null) {
			ContentValues initialValues = new ContentValues();
			initialValues.put("_id", cart.getCarcode());
			initialValues.put("carnum", cart.getCarnum());
			try {
				result = mDb.replace(TABLE_CARTRAM, null, initialValues);
			} catch (SQLException e) {
				e.printStackTrace();
				Log.e(TAG, "信息插入失败  进行更新操作");
				result = -1;
			}
		}
		return result != -1;
	}

	@Override
	public boolean updateCart(Cart card) {
		int result = 0;
		if (card != null) {
			String[] args = { card.getCarcode() };
			ContentValues initialValues = new ContentValues();
			initialValues.put("_id", card.getCarcode());
			initialValues.put("carnum", card.getCarnum());
			try {
				result = mDb.update(TABLE_CARTRAM, initialValues, "_id=?", args);
			} catch (Exception e) {
				e.printStackTrace();
				result = 0;
			}
		}
		return result != 0;
	}

	@Override
	public boolean saveCart(Cart rank) {
		boolean result = false;
		result = insertCart(rank);
		if (!result) {
			result = updateCart(rank);
		}
		return result;
	}

	@Override
	public void saveCarts(List<Cart> carts) {
		if (carts != null && carts.size() > 0) {
			 try{
			mDb.beginTransaction(); // 手动设置开始事务
			for (int i = 0; i < carts.size(); i++) {
				if (!insertCart(carts.get(i))) {
					if (!updateCart(carts.get(i))) {
						Log.e(TAG, "信息保存失败" + carts.get(i).toString());
					}
				}
			}
			mDb.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
			mDb.endTransaction(); // 处理完成
			 }catch (Exception e){
				 e.printStackTrace();
			 }
		}
	}

	@Override
	public Cart getCart(String code) {
        if (StringUtils.isEmpty(code)) {
            return null;
        }
		String sql = "select  * from "+TABLE_CARTRAM+" where _id=?";
		Cursor rawQuery = null;
		try {
			rawQuery = mDb.rawQuery(sql, new String[]{ code });
			if (rawQuery.moveToFirst()) {
				Cart tag = new Cart();
				tag.setCarcode(rawQuery.getString(rawQuery
						.getColumnIndex("_id")));
				tag.setCarnum(rawQuery.getString(rawQuery
						.getColumnIndex("carnum")));
				return tag;
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		} finally {
			if (rawQuery != null) {
				rawQuery.close();
			}
		}
		return null;
	}



    @Override
	public boolean insertCaddie(Caddie market) {
		long result = -1;
		if (market != null) {
			ContentValues initialValues = new ContentValues();
			initialValues.put("_id", market.getCadcod());
			initialValues.put("cadnum", market.getCadnum());
            initialValues.put("cadnam", market.getCadnam());
			initialValues.put("emp_code", market.getEmpcod());
            initialValues.put("cad_sex", market.getCadsex());
			try {
				result = mDb.replace(TABLE_CARD, null, initialValues);
			} catch (SQLException e) {
				Log.e(TAG, "信息插入失败  进行更新操作");
				result = -1;
			}
		}
		return result != -1;
	}

	@Override
	public boolean updateCaddie(Caddie caddie) {
		int result = 0;
		if (caddie != null) {
			String[] args = { caddie.getCadcod() };
			ContentValues initialValues = new ContentValues();
			initialValues.put("_id", caddie.getCadcod());
			initialValues.put("cadnum", caddie.getCadnum());
            initialValues.put("cadnam", caddie.getCadnam());
            initialValues.put("cad_sex", caddie.getCadsex());
			try {
				result = mDb.update(TABLE_CARD, initialValues, "_id=?", args);
			} catch (Exception e) {
				e.printStackTrace();
				result = 0;
			}
		}
		return result != 0;
	}

	@Override
	public boolean saveCaddie(Caddie market) {
		boolean result = false;
		result = insertCaddie(market);
		if (!result) {
			result = updateCaddie(market);
		}
		return result;
	}

	@Override
	public void saveCaddies(List<Caddie> markets) {
		if (markets != null && markets.size() > 0) {
			try{
            mDb.beginTransaction(); // 手动设置开始事务
            for (int i = 0; i < markets.size(); i++) {
                if (!insertCaddie(markets.get(i))) {
                    if (!updateCaddie(markets.get(i))) {
                        Log.e(TAG, "信息保存失败" + markets.get(i).toString());
                    }
                }
            }
            mDb.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
            mDb.endTransaction(); // 处理完成
			}catch (Exception e){

			}
		}
	}

	@Override
	public Caddie getCaddie(String code) {
        if (StringUtils.isEmpty(code)) {
            return null;
        }
		String sql = "select  * from "+TABLE_CARD+" where emp_code=?";
		Cursor rawQuery = null;
		try {
			rawQuery = mDb.rawQuery(sql, new String[]{ code });
			if (rawQuery.moveToFirst()) {
				Caddie rank = new Caddie();
				rank.setCadcod(rawQuery.getString(rawQuery
						.getColumnIndex("_id")));
				rank.setCadnum(rawQuery.getString(rawQuery
						.getColumnIndex("cadnum")));
                rank.setCadnam(rawQuery.getString(rawQuery
                        .getColumnIndex("cadnam")));
                rank.setEmpcod(rawQuery.getString(rawQuery
                        .getColumnIndex("emp_code")));
                rank.setCadsex(rawQuery.getInt(rawQuery.getColumnIndex("cad_sex")));
				return rank;
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		} finally {
			if (rawQuery != null) {
				rawQuery.close();
			}
		}
		return null;
	}

    /**
     * Writes all seven customer columns keyed by customer code. memnum is read back with getInt,
     * so it is expected to hold a number.
     */
    @Override
	public boolean insertCustomer(Customer customer) {
        long result = -1;
		if (customer != null) {
			ContentValues initialValues = new ContentValues();
			initialValues.put("_id", customer.getCuscod());
            initialValues.put("cusnum", customer.getCusnum());
            initialValues.put("cusnam", customer.getCusnam());
            initialValues.put("cuslev", customer.getCuslev());
            initialValues.put("cadcod", customer.getCadcod());
            initialValues.put("carcod", customer.getCarcod());
            initialValues.put("memnum", customer.getMemnum());
			try {
				result = mDb.replace(TABLE_CHART, null, initialValues);
			} catch (SQLException e) {
				e.printStackTrace();
				Log.e(TAG, "信息插入失败  进行更新操作");
				result = -1;
			}
		}
		return result != -1;
	}

    @Override
	public boolean updateCustomer(Customer customer) {
		int result = 0;
		if (customer != null) {
			String[] args = { customer.getCuscod() };
			ContentValues initialValues = new ContentValues();
			initialValues.put("_id", customer.getCuscod());
            initialValues.put("cusnum", customer.getCusnum());
            initialValues.put("cusnam", customer.getCusnam());
            initialValues.put("cuslev", customer.getCuslev());
            initialValues.put("cadcod", customer.getCadcod());
            initialValues.put("carcod", customer.getCarcod());
            initialValues.put("memnum", customer.getMemnum());
			try {
				result = mDb.update(TABLE_CHART, initialValues, "_id=?", args);
			} catch (Exception e) {
				e.printStackTrace();
				result = 0;
			}
		}
		return result != 0;
	}

    @Override
	public boolean saveCustomer(Customer rank) {
		boolean result = false;
		result = insertCustomer(rank);
		if (!result) {
			result = updateCustomer(rank);
		}
		return result;
	}

    @Override
	public Customer getCustomer(String chatno) {
        if (StringUtils.isEmpty(chatno)) {
            return null;
        }
		String sql = "select  * from "+TABLE_CHART+" where _id=?";
		Cursor rawQuery = null;
		try {
			rawQuery = mDb.rawQuery(sql, new String[]{ chatno });
			if (rawQuery.moveToFirst()) {
				Customer customer = new Customer();
				customer.setCuscod(rawQuery.getString(rawQuery
						.getColumnIndex("_id")));
                customer.setCusnum(rawQuery.getString(rawQuery
                        .getColumnIndex("cusnum")));
                customer.setCusnam(rawQuery.getString(rawQuery
                        .getColumnIndex("cusnam")));
                customer.setCuslev(rawQuery.getString(rawQuery
                        .getColumnIndex("cuslev")));
                customer.setCadcod(rawQuery.getString(rawQuery
                        .getColumnIndex("cadcod")));
                customer.setCarcod(rawQuery.getString(rawQuery
                        .getColumnIndex("carcod")));
                customer.setMemnum(rawQuery.getInt(rawQuery.getColumnIndex("memnum")));
				return customer;
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		} finally {
			if (rawQuery != null) {
				rawQuery.close();
			}
		}
		return null;
	}

	@Override
	public List<Scoring> getScorings(String cusCod) {
		if (StringUtils.isEmpty(cusCod)) {
			return null;
		}
		String sql = "select  * from "+TABLE_SCORING+" where customercode=?";
		Cursor rawQuery = null;
		List<Scoring> scorings = null;
		try {
			rawQuery = mDb.rawQuery(sql, new String[]{ cusCod });
			// Checking the count first keeps the result null, not an empty list, when the customer
			// has no scores yet.
			if (rawQuery.getCount() > 0) {
				scorings = new ArrayList<>();
				if (rawQuery.moveToFirst()) {
					do {
						Scoring scoring = new Scoring();
						scoring.holcod = rawQuery.getString(rawQuery.getColumnIndex("holecode"));
						scoring.scoind = rawQuery.getString(rawQuery.getColumnIndex("scoringindex"));
						scoring.cuscod = rawQuery.getString(rawQuery.getColumnIndex("customercode"));
						scoring.foutim = rawQuery.getString(rawQuery.getColumnIndex("foundtime"));
						scoring.holcue = rawQuery.getInt(rawQuery.getColumnIndex("holecues"));
						scoring.puscue = rawQuery.getInt(rawQuery.getColumnIndex("pushcues"));
						scoring.reacue = rawQuery.getInt(rawQuery.getColumnIndex("realitycues"));
						// isupdate is written as 1 or 0; any stored value other than 1 reads back
						// as false.
						if (rawQuery.getInt(rawQuery.getColumnIndex("isupdate"))==1) {
							scoring.isUpdate = true;
						}else {
							scoring.isUpdate = false;
						}
						scorings.add(scoring);
					}while (rawQuery.moveToNext());
				}
				return scorings;
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		} finally {
			if (rawQuery != null) {
				rawQuery.close();
			}
		}
		return scorings;
	}

	@Override
	public Scoring getScoring(String cusCode, String holCode) {
		if (StringUtils.isEmpty(cusCode)||StringUtils.isEmpty(holCode)) {
			return null;
		}
		String sql = "select  * from "+TABLE_SCORING+" where customercode=? and holecode=?";
		Cursor rawQuery = null;
		try {
			rawQuery = mDb.rawQuery(sql, new String[]{ cusCode, holCode });
			if (rawQuery.moveToFirst()) {
				Scoring scoring = new Scoring();
				scoring.holcod = rawQuery.getString(rawQuery.getColumnIndex("holecode"));
				scoring.scoind = rawQuery.getString(rawQuery.getColumnIndex("scoringindex"));
				scoring.cuscod = rawQuery.getString(rawQuery.getColumnIndex("customercode"));
				scoring.foutim = rawQuery.getString(rawQuery.getColumnIndex("foundtime"));
				scoring.holcue = rawQuery.getInt(rawQuery.getColumnIndex("holecues"));
				scoring.puscue = rawQuery.getInt(rawQuery.getColumnIndex("pushcues"));
				scoring.reacue = rawQuery.getInt(rawQuery.getColumnIndex("realitycues"));
				if (rawQuery.getInt(rawQuery.getColumnIndex("isupdate"))==1) {
					scoring.isUpdate = true;
				}else {
					scoring.isUpdate = false;
				}
				return scoring;
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		} finally {
			if (rawQuery != null) {
				rawQuery.close();
			}
		}
		return null;
	}

	@Override
	public void updateScoring(List<Scoring> scorings) {
		if (scorings!=null&&scorings.size()>0){
			for (Scoring scoring:scorings){
				if (scoring==null){
					continue;
				}
				int result = 0;
				String[] args = { scoring.cuscod,scoring.holcod};
				ContentValues initialValues = new ContentValues();
				initialValues.put("foundtime", scoring.foutim);
				initialValues.put("scoringindex", scoring.scoind);
				initialValues.put("holecode", scoring.holcod);
				initialValues.put("holecues", scoring.holcue);
				initialValues.put("pushcues", scoring.puscue);
				initialValues.put("realitycues", scoring.reacue);
				initialValues.put("customercode", scoring.cuscod);
				if (scoring.isUpdate){
					initialValues.put("isupdate", 1);
				}else {
					initialValues.put("isupdate", 0);
				}
				try {
					result = mDb.update(TABLE_SCORING, initialValues, "customercode=? and holecode=?", args);

				} catch (Exception e) {
					e.printStackTrace();
					result = 0;
				}
				// Zero changed rows means no score exists yet for this customer and hole. For
				// example, the first score for hole code H updates 0 rows, so a row is inserted; a
				// later call for H then finds it and updates it.
				if (result<=0){
					ContentValues cValues = new ContentValues();
					cValues.put("customercode", scoring.cuscod);
					cValues.put("scoringindex", scoring.scoind);
					cValues.put("foundtime", scoring.foutim);
					cValues.put("holecode", scoring.holcod);
					cValues.put("holecues", scoring.holcue);
					cValues.put("pushcues", scoring.puscue);
					cValues.put("realitycues", scoring.reacue);
					if (scoring.isUpdate){
						cValues.put("isupdate", 1);
					}else {
						cValues.put("isupdate", 0);
					}
					try {
						mDb.insert(TABLE_SCORING, null, cValues);
					} catch (SQLException e) {
						e.printStackTrace();
						Log.e(TAG, "信息插入失败  进行更新操作");
					}
				}
			}
		}
	}

	@Override
	public boolean updateScoring(Scoring scoring) {
		long result = -1;
		if (scoring == null) {
			return false;
		}
		String[] args = { scoring.cuscod,scoring.holcod};
		ContentValues initialValues = new ContentValues();
		initialValues.put("foundtime", scoring.foutim);
		initialValues.put("scoringindex", scoring.scoind);
		initialValues.put("holecode", scoring.holcod);
		initialValues.put("holecues", scoring.holcue);
		initialValues.put("pushcues", scoring.puscue);
		initialValues.put("realitycues", scoring.reacue);
		initialValues.put("customercode", scoring.cuscod);
		if (scoring.isUpdate){
			initialValues.put("isupdate", 1);
		}else {
			initialValues.put("isupdate", 0);
		}
		try {
			result = mDb.update(TABLE_SCORING, initialValues, "customercode=? and holecode=?", args);

		} catch (Exception e) {
			e.printStackTrace();
			// Setting -1 sends a failed update on to the insert path below rather than ending the
			// call.
			result = -1;
		}
		if (result<=0){
			ContentValues cValues = new ContentValues();
			cValues.put("customercode", scoring.cuscod);
			cValues.put("scoringindex", scoring.scoind);
			cValues.put("foundtime", scoring.foutim);
			cValues.put("holecode", scoring.holcod);
			cValues.put("holecues", scoring.holcue);
			cValues.put("pushcues", scoring.puscue);
			cValues.put("realitycues", scoring.reacue);
			if (scoring.isUpdate){
				cValues.put("isupdate", 1);
			}else {
				cValues.put("isupdate", 0);
			}
			try {
				result = mDb.insert(TABLE_SCORING, null, cValues);
			} catch (SQLException e) {
				e.printStackTrace();
				Log.e(TAG, "信息插入失败  进行更新操作");
			}
		}
		// An autoincrement _id starts at 1, so a successful insert also gives a result above zero
		// and returns true.
		return result > 0;
	}

	/**
	 * Removes every row with this customer and hole pair and returns true if at least one went.
	 * The argument must not be null, because its fields are read before the delete.
	 */
	public boolean deleteScoring(Scoring scoring) {
		String[] args = { scoring.cuscod, scoring.holcod };
		return mDb.delete(TABLE_SCORING, "customercode=? and holecode=?", args) > 0;
	}

	@Override
	public boolean insertEvent(EventBean event) {
		long result = -1;
		if (event != null) {
			ContentValues initialValues = new ContentValues();
			initialValues.put("_id", event.getEvecod());
			initialValues.put("evesta", event.getEvesta());
			initialValues.put("result", event.getResult());
			initialValues.put("hantim", event.getHantim());
			initialValues.put("newobj", event.getResultObj());
			initialValues.put("event_type", event.getEventType());
			initialValues.put("applay_time", event.getApplytim());
			initialValues.put("group_code", event.getGroupcode());
			initialValues.put("proposer_code",event.getProposerCode());
			initialValues.put("reason",event.getReason());
			try {
				result = mDb.replace(TABLE_EVENT, null, initialValues);
			} catch (SQLException e) {
				e.printStackTrace();
				Log.e(TAG, "信息插入失败  进行更新操作");
				result = -1;
			}
		}
		return result != -1;
	}

	@Override
	public boolean updateEvent(EventBean event) {
		int result = 0;
		if (event != null) {
			String[] args = { event.getEvecod() };
			ContentValues initialValues = new ContentValues();
			initialValues.put("_id", event.getEvecod());
			initialValues.put("evesta", event.getEvesta());
			initialValues.put("result", event.getResult());
			initialValues.put("hantim", event.getHantim());
			initialValues.put("newobj", event.getResultObj());
			initialValues.put("event_type", event.getEventType());
			initialValues.put("applay_time", event.getApplytim());
			initialValues.put("group_code", event.getGroupcode());
			initialValues.put("proposer_code",event.getProposerCode());
			initialValues.put("reason",event.getReason());
			try {
				result = mDb.update(TABLE_EVENT, initialValues, "_id=?", args);
			} catch (Exception e) {
				Log.e(TAG, "更新事件失败");
				result = 0;
			}
		}
		return result != 0;
	}

	@Override
	public boolean saveEvent(EventBean event) {
		boolean result = false;
		if (!insertEvent(event)) {
			result = updateEvent(event);
		}else {
			result = true;
		}
		return result;
	}

	@Override
	public void saveEvents(List<EventBean> events) {
		if (events != null && events.size() > 0) {
			try{
			mDb.beginTransaction(); // 手动设置开始事务
			for (int i = 0; i < events.size(); i++) {
				if (!insertEvent(events.get(i))) {
					if (!updateEvent(events.get(i))) {
						Log.e(TAG, "事件保存失败" + events.get(i).toString());
					}
				}
			}
			mDb.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
			mDb.endTransaction(); // 处理完成
			}catch (Exception e){
				Log.e(TAG, "保存事件失败");
			}
		}
	}

	@Override
	public EventBean getEvent(String event_code){
		if (StringUtils.isEmpty(event_code)) {
			return null;
		}
		String sql = "select  * from "+TABLE_EVENT+" where _id=?";
		Cursor rawQuery = null;
		try {
			rawQuery = mDb.rawQuery(sql, new String[]{ event_code });
			if (rawQuery.moveToFirst()) {
				EventBean event = new EventBean();
				event.setEvecod(rawQuery.getString(rawQuery.getColumnIndex("_id")));
				event.setEvesta(rawQuery.getInt(rawQuery.getColumnIndex("evesta")));
				event.setResult( rawQuery.getInt(rawQuery.getColumnIndex("result")));
				event.setHantim(rawQuery.getString(rawQuery.getColumnIndex("hantim")));
				event.setResultObj(rawQuery.getString(rawQuery.getColumnIndex("newobj")));
				event.setEventType( rawQuery.getInt(rawQuery.getColumnIndex("event_type")));
				event.setApplytim(rawQuery.getString(rawQuery.getColumnIndex("applay_time")));
				event.setGroupcode(rawQuery.getString(rawQuery.getColumnIndex("group_code")));
				event.setProposerCode(rawQuery.getString(rawQuery.getColumnIndex("proposer_code")));
				event.setReason(rawQuery.getString(rawQuery.getColumnIndex("reason")));
				return event;
			}
		} catch (Exception e2) {
			Log.e(TAG, "得到事件失败");
		} finally {
			if (rawQuery != null) {
				rawQuery.close();
			}
		}
		return null;
	}

	@Override
	public List<EventBean> getEvents(String groupcode	) {
		if (StringUtils.isEmpty(groupcode)) {
			return null;
		}
		String sql = "SELECT * FROM event WHERE group_code=?";
		Cursor cursor = null;
		try {
			cursor = mDb.rawQuery(sql, new String[]{ groupcode });
			if (cursor.moveToFirst()) {
				List<EventBean> events = new ArrayList<>();
				do {
					EventBean event = new EventBean();
					event.setEvecod(cursor.getString(cursor.getColumnIndex("_id")));
					event.setEvesta(cursor.getInt(cursor.getColumnIndex("evesta")));
					event.setResult(cursor.getInt(cursor.getColumnIndex("result")));
					event.setHantim(cursor.getString(cursor.getColumnIndex("hantim")));
					event.setResultObj(cursor.getString(cursor.getColumnIndex("newobj")));
					event.setEventType(cursor.getInt(cursor.getColumnIndex("event_type")));
					event.setApplytim(cursor.getString(cursor.getColumnIndex("applay_time")));
					event.setGroupcode(cursor.getString(cursor.getColumnIndex("group_code")));
					event.setProposerCode(cursor.getString(cursor.getColumnIndex("proposer_code")));
					event.setReason(cursor.getString(cursor.getColumnIndex("reason")));
					events.add(event);
				} while (cursor.moveToNext());
				return events;
			}
		} catch (Exception e2) {
			Log.e(TAG, "得到事件列表失败");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	@Override
	public boolean insertChatMsg(ChatMsg tag) {
        long result = -1;
		if (tag != null) {
			ContentValues initialValues = new ContentValues();
			initialValues.put("_id", tag.getMsgId());
			initialValues.put("chat_id", tag.getChatId());
			initialValues.put("msg_type", tag.getMsgType());
			initialValues.put("send_state", tag.getMsgState());
			initialValues.put("autio_time", tag.getAudioDur());
			initialValues.put("READ", tag.getIsRead());
            initialValues.put("audio_read",tag.getAudioRead());        //语音是否阅读
			initialValues.put("time", tag.getTime());
			initialValues.put("send_id", tag.getSendId());
			initialValues.put("send_logo", tag.getSendLogo());
			initialValues.put("send_name", tag.getSendName());
			initialValues.put("receive_id", tag.getReceiveId());
			initialValues.put("msg_content", tag.getMsgContent());
			initialValues.put("content_native",tag.getMsgContentNative());
			initialValues.put("send_job", tag.getSendJob());
			initialValues.put("user_code", tag.getUserCode());
			initialValues.put("chat_type",tag.getChatType());
			try {
				result = mDb.replace(TABLE_CHAT, null, initialValues);
			} catch (SQLException e) {
				Log.e(TAG, "信息插入失败  进行更新操作");
				result = -1;
			}
		}
		return result != -1;
	}

    @Override
	public boolean updateChatMsg(ChatMsg tag) {
		int result = 0;
		if (tag != null) {
			String[] args = { tag.getMsgId() };
			ContentValues initialValues = new ContentValues();
			initialValues.put("_id", tag.getMsgId());
			initialValues.put("chat_id", tag.getChatId());
			initialValues.put("msg_type", tag.getMsgType());
			initialValues.put("send_state", tag.getMsgState());
			initialValues.put("autio_time", tag.getAudioDur());
			initialValues.put("READ", tag.getIsRead());
            initialValues.put("audio_read",tag.getAudioRead());        //语音是否阅读
			initialValues.put("time", tag.getTime());
			initialValues.put("send_id", tag.getSendId());
			initialValues.put("send_logo", tag.getSendLogo());
			initialValues.put("send_name", tag.getSendName());
			initialValues.put("receive_id", tag.getReceiveId());
			initialValues.put("msg_content", tag.getMsgContent());
			initialValues.put("send_job", tag.getSendJob());
			initialValues.put("user_code", tag.getUserCode());
			initialValues.put("chat_type",tag.getChatType());
			try {
				result = mDb.update(TABLE_CHAT, initialValues, "_id=?", args);
			} catch (Exception e) {
				Log.e(TAG, "更新聊天信息失败");
				result = 0;
			}
		}
		return result != 0;
	}

    @Override
	public boolean saveChatMsg(ChatMsg rank) {
		boolean result = false;
		if (!insertChatMsg(rank)) {
			result = updateChatMsg(rank);
		}else {
			result = true;
		}
		return result;
	}

    @Override
	public ChatMsg getChatMsg(String msgid) {
        if (StringUtils.isEmpty(msgid)) {
            return null;
        }
		String sql = "select  * from "+TABLE_CHAT+" where _id=?";
		Cursor rawQuery = null;
		try {
			rawQuery = mDb.rawQuery(sql, new String[]{ msgid });
			if (rawQuery.moveToFirst()) {
				ChatMsg msgs = new ChatMsg();
				msgs.setMsgId(rawQuery.getString(rawQuery
						.getColumnIndex("_id")));
				msgs.setChatId(rawQuery.getString(rawQuery
                        .getColumnIndex("chat_id")));
				msgs.setMsgType(rawQuery.getInt(rawQuery
						.getColumnIndex("msg_type")));
				msgs.setMsgState(rawQuery.getInt(rawQuery
                        .getColumnIndex("send_state")));
                msgs.setAudioDur(rawQuery.getInt(rawQuery
                        .getColumnIndex("autio_time")));
                msgs.setIsRead(rawQuery.getInt(rawQuery
                        .getColumnIndex("READ")));
                msgs.setAudioRead(rawQuery.getInt(rawQuery
                        .getColumnIndex("audio_read")));            //语音是否阅读
				msgs.setTime(rawQuery.getString(rawQuery
                        .getColumnIndex("time")));
				msgs.setSendId(rawQuery.getString(rawQuery
                        .getColumnIndex("send_id")));
				msgs.setSendLogo(rawQuery.getString(rawQuery
                        .getColumnIndex("send_logo")));
				msgs.setSendName(rawQuery.getString(rawQuery
                        .getColumnIndex("send_name")));
				msgs.setReceiveId(rawQuery.getString(rawQuery
                        .getColumnIndex("receive_id")));
				msgs.setMsgContent(rawQuery.getString(rawQuery
                        .getColumnIndex("msg_content")));
				msgs.setMsgContentNative(rawQuery.getString(rawQuery
						.getColumnIndex("content_native")));
				msgs.setSendJob(rawQuery.getString(rawQuery
                        .getColumnIndex("send_job")));
				msgs.setUserCode(rawQuery.getString(rawQuery.getColumnIndex("user_code")));
				msgs.setChatType(rawQuery.getInt(rawQuery.getColumnIndex("chat_type")));
				return msgs;
			}
		} catch (Exception e2) {
			Log.e(TAG, "得到信息失败");
		} finally {
			if (rawQuery != null) {
				rawQuery.close();
			}
		}
		return null;
	}

	@Override
	public List<ChatMsg> getChatMsgs(String userCode, String chatId, int pageCount, int pageSize) {
		if (StringUtils.isEmpty(chatId)) {
			return null;
		}

		// time is a text column, so the sort compares strings and follows time order only when
		// every stored value has the same fixed-width format. The page size and offset are ints
		// joined into the SQL text, not bound parameters.
		String sql ="select  * from "+TABLE_CHAT
				+" where chat_id=?"
				+" and user_code=?"
				+" order by time desc limit "+pageSize+" offset "+pageCount*pageSize;
		Cursor rawQuery = null;
		try {
			// String.valueOf turns a null userCode into the text null, which then has to match the
			// user_code column literally.
			rawQuery = mDb.rawQuery(sql, new String[]{ chatId, String.valueOf(userCode) });
			List<ChatMsg> msg_s= new ArrayList<ChatMsg>();
			while (rawQuery.moveToNext()) {
				ChatMsg madata = new ChatMsg();
				madata.setMsgId(rawQuery.getString(rawQuery
						.getColumnIndex("_id")));
				madata.setChatId(rawQuery.getString(rawQuery
						.getColumnIndex("chat_id")));
				madata.setMsgType(rawQuery.getInt(rawQuery
						.getColumnIndex("msg_type")));
				madata.setMsgState(rawQuery.getInt(rawQuery
						.getColumnIndex("send_state")));
				madata.setAudioDur(rawQuery.getInt(rawQuery
						.getColumnIndex("autio_time")));
				madata.setIsRead(rawQuery.getInt(rawQuery
						.getColumnIndex("READ")));
				madata.setAudioRead(rawQuery.getInt(rawQuery
						.getColumnIndex("audio_read")));            //语音是否阅读
				madata.setTime(rawQuery.getString(rawQuery
						.getColumnIndex("time")));
				madata.setSendId(rawQuery.getString(rawQuery
						.getColumnIndex("send_id")));
				madata.setSendLogo(rawQuery.getString(rawQuery
						.getColumnIndex("send_logo")));
				madata.setSendName(rawQuery.getString(rawQuery
						.getColumnIndex("send_name")));
				madata.setReceiveId(rawQuery.getString(rawQuery
						.getColumnIndex("receive_id")));
				madata.setMsgContent(rawQuery.getString(rawQuery
						.getColumnIndex("msg_content")));
				madata.setMsgContentNative(rawQuery.getString(rawQuery
						.getColumnIndex("content_native")));
				madata.setSendJob(rawQuery.getString(rawQuery
						.getColumnIndex("send_job")));
				madata.setUserCode(rawQuery.getString(rawQuery.getColumnIndex("user_code")));
				madata.setChatType(rawQuery.getInt(rawQuery.getColumnIndex("chat_type")));
				msg_s.add(madata);
			}
			if (msg_s != null) {
				if (msg_s.size() > 0) {
					Collections.reverse(msg_s);
				}
			}
			// A page past the end gives an empty list; null comes back only for an empty chatId or
			// a caught error.
			return msg_s;
		} catch (Exception e2) {
			Log.e(TAG, "得到信息列表失败");
		} finally {
			if (rawQuery != null) {
				rawQuery.close();
			}
		}
		return null;
	}

	@Override
	public ChatMsg getLastChatMsg(String userCode, String chatId) {
		if (StringUtils.isEmpty(chatId)) {
			return null;
		}
		String sql = "select  * from "+TABLE_CHAT
				+" where chat_id=?"
				+" and user_code=?"
				+" order by time desc limit 0 , 1";
		Cursor rawQuery = null;
		try {
			rawQuery = mDb.rawQuery(sql, new String[]{ chatId, String.valueOf(userCode) });
			ChatMsg msgs = null;
			if (rawQuery.moveToFirst()) {
				msgs = new ChatMsg();
				msgs.setMsgId(rawQuery.getString(rawQuery
						.getColumnIndex("_id")));
				msgs.setChatId(rawQuery.getString(rawQuery
						.getColumnIndex("chat_id")));
				msgs.setMsgType(rawQuery.getInt(rawQuery
						.getColumnIndex("msg_type")));
				msgs.setMsgState(rawQuery.getInt(rawQuery
						.getColumnIndex("send_state")));
				msgs.setAudioDur(rawQuery.getInt(rawQuery
						.getColumnIndex("autio_time")));
				msgs.setIsRead(rawQuery.getInt(rawQuery
						.getColumnIndex("READ")));
				msgs.setAudioRead(rawQuery.getInt(rawQuery
						.getColumnIndex("audio_read")));            //语音是否阅读
				msgs.setTime(rawQuery.getString(rawQuery
						.getColumnIndex("time")));
				msgs.setSendId(rawQuery.getString(rawQuery
						.getColumnIndex("send_id")));
				msgs.setSendLogo(rawQuery.getString(rawQuery
						.getColumnIndex("send_logo")));
				msgs.setSendName(rawQuery.getString(rawQuery
						.getColumnIndex("send_name")));
				msgs.setReceiveId(rawQuery.getString(rawQuery
						.getColumnIndex("receive_id")));
				msgs.setMsgContent(rawQuery.getString(rawQuery
						.getColumnIndex("msg_content")));
				msgs.setMsgContentNative(rawQuery.getString(rawQuery
						.getColumnIndex("content_native")));
				msgs.setSendJob(rawQuery.getString(rawQuery
						.getColumnIndex("send_job")));
				msgs.setUserCode(rawQuery.getString(rawQuery.getColumnIndex("user_code")));
				msgs.setChatType(rawQuery.getInt(rawQuery.getColumnIndex("chat_type")));
			}
			return msgs;
		} catch (Exception e2) {
			Log.e(TAG, "得到最后一个信息失败");
		} finally {
			if (rawQuery != null) {
				rawQuery.close();
			}
		}
		return null;
	}

	@Override
	public void clearUnread(String userCode, String chatId){
        if (!StringUtils.isEmpty(chatId)){
			mDb.execSQL("update "+TABLE_CHAT+" set READ=0 where READ=1 and chat_id=? and user_code=?",
					new Object[]{ chatId, String.valueOf(userCode) });
		}
	}

	@Override
	public int getUnreadCount(String userCode, String remindId) {
        int count = 0;
        if (!StringUtils.isEmpty(remindId)) {
            Cursor cursor = mDb.rawQuery("SELECT READ from "+TABLE_CHAT+" where READ=1 and chat_id=? and user_code=?",
                    new String[]{ remindId, String.valueOf(userCode) });
            count = cursor.getCount();
            cursor.close();
        }
        return count;
	}

	@Override
	public int getAllOtherUnreadCount(String group_code) {
		if (StringUtils.isEmpty(group_code)) {
			return 0;
		}
		String sql = "select count(*) " +
				"from "+TABLE_MSG_OBJ+" inner join "+TABLE_CHAT+" " +
				"on "+TABLE_MSG_OBJ+"._id="+TABLE_CHAT+".chat_id "+
				"and "+TABLE_CHAT+".user_code="+TABLE_MSG_OBJ+".user_code "+
				"and "+TABLE_CHAT+".user_code=? "+
				"and "+TABLE_CHAT+".READ=1";
		Cursor rawQuery = null;
		try {
			rawQuery = mDb.rawQuery(sql, new String[]{ group_code });
			// count(*) without GROUP BY yields exactly one row, so this returns on its first step;
			// 0 is returned only after an error.
			while (rawQuery.moveToNext()) {
				return rawQuery.getInt(0);
			}
		} catch (Exception e2) {
			Log.e(TAG, "得到即时通讯未读信息个数失败");
		} finally {
			if (rawQuery != null) {
				rawQuery.close();
			}
		}
		return 0;
	}

	@Override
	public int getAllEventUnreadCount(String group_code,String userCode) {
		if (StringUtils.isEmpty(group_code)||StringUtils.isEmpty(userCode)) {
			return 0;
		}
		String sql = "select count(*) " +
				"from "+TABLE_EVENT+" inner join chatmsg " +
				"on "+TABLE_EVENT+"._id=chatmsg.chat_id "+
				"and "+TABLE_EVENT+".group_code=? "+
				"and chatmsg.user_code=? "+
				"and chatmsg.READ=1";
		Cursor rawQuery = null;
		try {
			rawQuery = mDb.rawQuery(sql, new String[]{ group_code, userCode });
			while (rawQuery.moveToNext()) {
				return rawQuery.getInt(0);
			}
		} catch (Exception e2) {
			Log.e(TAG, "得到所有未读事件信息个数失败");
		} finally {
			if (rawQuery != null) {
				rawQuery.close();
			}
		}
		return 0;
	}

	@Override
	public void saveChatMsgs(List<ChatMsg> chatMsgs) {
		if (chatMsgs != null && chatMsgs.size() > 0) {
			try{
			mDb.beginTransaction(); // 手动设置开始事务
			for (int i = 0; i < chatMsgs.size(); i++) {
				if (!insertChatMsg(chatMsgs.get(i))) {
					if (!updateChatMsg(chatMsgs.get(i))) {
						Log.e(TAG, "信息保存失败" + chatMsgs.get(i).toString());
					}
				}
			}
			mDb.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
			mDb.endTransaction(); // 处理完成
			}catch (Exception e){
				Log.e(TAG, "保存聊天信息失败");
			}
		}
	}

	@Override
	public boolean deleteChatMst(String msgId) {
		if (StringUtils.isEmpty(msgId)) {
			return false;
		}
		String[] args = { msgId };
		return mDb.delete(TABLE_CHAT, "_id=?", args) > 0;
	}

    @Override
	public boolean insertMsgObj(MsgObj tag) {
        long result = -1;
		if (tag != null) {
			ContentValues initialValues = new ContentValues();
			initialValues.put("_id", tag.getChatId());
			initialValues.put("logo", tag.getLogo());
			initialValues.put("chat_type", tag.getChatType());
			initialValues.put("chat_name", tag.getChatName());
			initialValues.put("unread_num", tag.getUnReadNum());
			initialValues.put("state", tag.getState());
			initialValues.put("user_code", tag.getUserCode());
			initialValues.put("create_time", TimeUtil.getNowTimeDate());
			initialValues.put("remind",tag.getRemind());
			try {
				result = mDb.replace(TABLE_MSG_OBJ, null, initialValues);
			} catch (SQLException e) {
				Log.e(TAG, "信息插入失败  进行更新操作");
				result = -1;
			}
		}
		return result != -1;
	}

    @Override
	public boolean updateMsgObj(MsgObj tag) {
		int result = 0;
		if (tag != null) {
			String[] args = { tag.getChatId() };
			ContentValues initialValues = new ContentValues();
			initialValues.put("_id", tag.getChatId());
			initialValues.put("logo", tag.getLogo());
			initialValues.put("chat_type", tag.getChatType());
			initialValues.put("chat_name", tag.getChatName());
			initialValues.put("unread_num", tag.getUnReadNum());
			initialValues.put("state", tag.getState());
			initialValues.put("user_code", tag.getUserCode());
			initialValues.put("remind",tag.getRemind());
			try {
				result = mDb.update(TABLE_MSG_OBJ, initialValues, "_id=?", args);
			} catch (Exception e) {
				Log.e(TAG, "得到信息列表失败");
				result = 0;
			}
		}
		return result != 0;
	}

    @Override
	public boolean saveMsgObj(MsgObj msgObj) {
		boolean result = false;
		if (!insertMsgObj(msgObj)) {
			result = updateMsgObj(msgObj);
		}else {
			result = true;
		}
		return result;
	}

	@Override
	public void saveMsgObjs(List<MsgObj> msgObjs) {
		if (msgObjs != null && msgObjs.size() > 0) {
			try{
            mDb.beginTransaction(); // 手动设置开始事务
            for (int i = 0; i < msgObjs.size(); i++) {
                if (!insertMsgObj(msgObjs.get(i))) {
                    if (!updateMsgObj(msgObjs.get(i))) {
                        Log.e(TAG, "信息保存失败" + msgObjs.get(i).toString());
                    }
                }
            }
			}catch (Exception e){
				Log.e(TAG, "保存信息对象失败");
			}finally {
				mDb.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
				mDb.endTransaction(); // 处理完成
			}
		}
	}

    @Override
	public MsgObj getMsgObj(String chatId, String userCode) {
		if (StringUtils.isEmpty(chatId)) {
			return null;
		}
		String sql = "select  * from "+TABLE_MSG_OBJ+" where _id=? and user_code=?";
		Cursor rawQuery = null;
		try {
			rawQuery = mDb.rawQuery(sql, new String[]{ chatId, String.valueOf(userCode) });
			if (rawQuery.moveToFirst()) {
				MsgObj tag = new MsgObj();
				tag.setChatId(rawQuery.getString(rawQuery
						.getColumnIndex("_id")));
				tag.setLogo(rawQuery.getString(rawQuery
						.getColumnIndex("logo")));
				tag.setChatType(rawQuery.getInt(rawQuery
						.getColumnIndex("chat_type")));
				tag.setChatName(rawQuery.getString(rawQuery
						.getColumnIndex("chat_name")));
				tag.setUnReadNum(rawQuery.getInt(rawQuery
						.getColumnIndex("unread_num")));
				tag.setState(rawQuery.getInt(rawQuery
						.getColumnIndex("state")));
                tag.setUserCode(rawQuery.getString(rawQuery
                        .getColumnIndex("user_code")));
				tag.setRemind(rawQuery.getString(rawQuery.
						getColumnIndex("remind")));
				return tag;
			}
		} catch (Exception e2) {
			Log.e(TAG, "得到信息对象失败");
		} finally {
			if (rawQuery != null) {
				rawQuery.close();
			}
		}
		return null;
	}

    @Override
	public List<MsgObj> getMsgObjs(String userCode) {
		if (StringUtils.isEmpty(userCode)) {
			return null;
		}
        String sql = "select  * from "+TABLE_MSG_OBJ+" where user_code=?";
        Cursor rawQuery = null;
        try {
            rawQuery = mDb.rawQuery(sql, new String[]{ userCode });
            List<MsgObj> msg_s = new ArrayList<MsgObj>();
            while (rawQuery.moveToNext()) {
                MsgObj madata = new MsgObj();
                madata.setChatId(rawQuery.getString(rawQuery
                        .getColumnIndex("_id")));
				madata.setLogo(rawQuery.getString(rawQuery
						.getColumnIndex("logo")));
                madata.setChatType(rawQuery.getInt(rawQuery
                        .getColumnIndex("chat_type")));
                madata.setChatName(rawQuery.getString(rawQuery
                        .getColumnIndex("chat_name")));
                madata.setUnReadNum(rawQuery.getInt(rawQuery
                        .getColumnIndex("unread_num")));
                madata.setState(rawQuery.getInt(rawQuery
                        .getColumnIndex("state")));
                madata.setUserCode(rawQuery.getString(rawQuery
                        .getColumnIndex("user_code")));
				madata.setRemind(rawQuery.getString(rawQuery.
						getColumnIndex("remind")));
                msg_s.add(madata);
            }
            if (msg_s != null) {
                if (msg_s.size() > 0) {
                    Collections.reverse(msg_s);
                }
            }
            return msg_s;
        } catch (Exception e2) {
            Log.e(TAG, "得到信息对象列表失败");
        } finally {
            if (rawQuery != null) {
                rawQuery.close();
            }
        }
        return null;
	}

	@Override
	public void clearOutTimeMsgs() {
		String time = TimeUtil.getTime(System.currentTimeMillis(), "yyyy-MM-dd") + " 00:00:00";
		String[] args = { time };
		int result = mDb.delete(TABLE_CHAT, "time<?", args);
		System.out.println(result);
	}

	@Override
	public void clearOutTimeMsgObjs() {
		String time = TimeUtil.getTime(System.currentTimeMillis(), "yyyy-MM-dd");
		String[] args = { time };
		mDb.delete(TABLE_MSG_OBJ, "create_time<?", args);
	}

	@Override
	public boolean insertCleck(Cleck mMascan) {
		long result = -1;
		if (mMascan != null) {
			ContentValues initialValues = new ContentValues();
			initialValues.put("emp_code", mMascan.getEmpcod());
			initialValues.put("emp_name", mMascan.getEmpnam());
			initialValues.put("emp_jop", mMascan.getEmpjob());
			initialValues.put("emp_num", mMascan.getEmpnum());
			initialValues.put("online", mMascan.getOnline());
			initialValues.put("sex", mMascan.getEmpsex());
			try {
				result = mDb.replace(TABLE_CLECK, null, initialValues);
			} catch (SQLException e) {
				Log.e(TAG, "插入职员对象失败");
				result = -1;
			}
		}
		return result != -1;
	}

	@Override
	public boolean updateCleck(Cleck mMascan) {
		int result = 0;
		if (mMascan != null) {
			String[] args = { mMascan.getEmpcod() };
			ContentValues initialValues = new ContentValues();
			initialValues.put("emp_code", mMascan.getEmpcod());
			initialValues.put("emp_name", mMascan.getEmpnam());
			initialValues.put("emp_jop", mMascan.getEmpjob());
			initialValues.put("emp_num", mMascan.getEmpnum());
			initialValues.put("online", mMascan.getOnline());
			initialValues.put("sex", mMascan.getEmpsex());
			try {
				result = mDb.update(TABLE_CLECK, initialValues, "emp_code=?",
						args);
			} catch (Exception e) {
				Log.e(TAG, "更新职员对象失败");
				result = 0;
			}
		}
		return result != 0;
	}

	@Override
	public boolean saveCleck(Cleck mascan) {
		boolean result = false;
		result = insertCleck(mascan);
		if (!result) {
			result = updateCleck(mascan);
		}
		return result;
	}

	@Override
	public void saveClecks(List<Cleck> mascans) {
		if (mascans != null && mascans.size() > 0) {
			try{
			mDb.beginTransaction(); // 手动设置开始事务
			for (int i = 0; i < mascans.size(); i++) {
				if (!insertCleck(mascans.get(i))) {
					if (!updateCleck(mascans.get(i))) {
						Log.e(TAG, "信息保存失败" + mascans.get(i).toString());
					}
				}
			}
			mDb.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
			mDb.endTransaction(); // 处理完成
			}catch (Exception e){
				Log.e(TAG, "保存职员对象列表失败");
			}
		}
	}

	@Override
	public List<Cleck> getClecks() {
		String sql = "select  * from "+TABLE_CLECK;
		Cursor cursor = null;
		try {
			cursor = mDb.rawQuery(sql, null);
			List<Cleck> clecks = new ArrayList<Cleck>();
			while (cursor.moveToNext()) {
				Cleck mascan = new Cleck();
				mascan.setEmpcod(cursor
						.getString(cursor.getColumnIndex("emp_code")));
				mascan.setEmpnam(cursor
						.getString(cursor.getColumnIndex("emp_name")));
				mascan.setEmpnum(cursor
						.getString(cursor.getColumnIndex("emp_num")));
				mascan.setEmpjob(cursor.getString(cursor.getColumnIndex("emp_jop")));
				mascan.setOnline(cursor.getInt(cursor.getColumnIndex("online")));
                mascan.setEmpsex(cursor.getInt(cursor.getColumnIndex("sex")));
				clecks.add(mascan);
			}
			return clecks;
		} catch (Exception e2) {
			Log.e(TAG, "得到职员对象列表失败");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	@Override
	public Cleck getCleck(String empCode) {
		if (StringUtils.isEmpty(empCode)) {
			return null;
		}
		String sql = "select  * from "+TABLE_CLECK+" where emp_code=?";
		Cursor cursor = null;
		try {
			cursor = mDb.rawQuery(sql, new String[]{ empCode });
			if (cursor.moveToFirst()) {
				Cleck mascan = new Cleck();
				mascan.setEmpcod(cursor
						.getString(cursor.getColumnIndex("emp_code")));
				mascan.setEmpnam(cursor
						.getString(cursor.getColumnIndex("emp_name")));
				mascan.setEmpnum(cursor
						.getString(cursor.getColumnIndex("emp_num")));
				mascan.setEmpjob(cursor.getString(cursor.getColumnIndex("emp_jop")));
				mascan.setOnline(cursor.getInt(cursor.getColumnIndex("online")));
                mascan.setEmpsex(cursor.getInt(cursor.getColumnIndex("sex")));
				return mascan;
			}
		} catch (Exception e2) {
			Log.e(TAG, "得到职员对象失败");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	@Override
	public List<Cleck> getClecks(String empJob) {
		if (StringUtils.isEmpty(empJob)) {
			return null;
		}
		String sql = "select  * from "+TABLE_CLECK+" where emp_jop=?";
		Cursor cursor = null;
		try {
			cursor = mDb.rawQuery(sql, new String[]{ empJob });
			List<Cleck> clecks = new ArrayList<Cleck>();
			while (cursor.moveToNext()) {
				Cleck mascan = new Cleck();
				mascan.setEmpcod(cursor
						.getString(cursor.getColumnIndex("emp_code")));
				mascan.setEmpnam(cursor
						.getString(cursor.getColumnIndex("emp_name")));
				mascan.setEmpnum(cursor
						.getString(cursor.getColumnIndex("emp_num")));
				mascan.setEmpjob(cursor.getString(cursor.getColumnIndex("emp_jop")));
				mascan.setOnline(cursor.getInt(cursor.getColumnIndex("online")));
                mascan.setEmpsex(cursor.getInt(cursor.getColumnIndex("sex")));
				clecks.add(mascan);
			}
			return clecks;
		} catch (Exception e2) {
			Log.e(TAG, "得到职员对象列表失败");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	@Override
	public boolean deleteAllCleck() {
		return mDb.delete(TABLE_CLECK, null, null) > 0;
	}

	@Override
	public boolean insertParamtype(Paramtype mParamtype) {
		long result = -1;
		if (mParamtype != null) {
			ContentValues initialValues = new ContentValues();
			initialValues.put("_pdtcod", mParamtype.getPdtcod());
			initialValues.put("_pdtind", mParamtype.getPdtind());
			initialValues.put("_pdttag", mParamtype.getPdttag());
			initialValues.put("pdtnam", mParamtype.getPdtnam());
			initialValues.put("pdtsum", mParamtype.getPdtsum());
			try {
				result = mDb.replace(TABLE_PARAM_TYPE, null, initialValues);
			} catch (SQLException e) {
				Log.e(TAG, "插入数据字典失败");
				result = -1;
			}
		}
		return result != -1;
	}

	@Override
	public boolean updateParamtype(Paramtype mParamtype) {
		int result = 0;
		if (mParamtype != null) {
			String[] args = { mParamtype.getPdtcod() };
			ContentValues initialValues = new ContentValues();
			initialValues.put("_pdtcod", mParamtype.getPdtcod());
			initialValues.put("_pdtind", mParamtype.getPdtind());
			initialValues.put("_pdttag", mParamtype.getPdttag());
			initialValues.put("pdtnam", mParamtype.getPdtnam());
			initialValues.put("pdtsum", mParamtype.getPdtsum());
			try {
				result = mDb.update(TABLE_PARAM_TYPE, initialValues, "_pdtcod=?",
						args);
			} catch (Exception e) {
				Log.e(TAG, "更新数据字典失败");
				result = 0;
			}
		}
		return result != 0;
	}

	@Override
	public boolean saveParamtype(Paramtype mParamtype) {
		boolean result = false;
		result = insertParamtype(mParamtype);
		if (!result) {
			result = updateParamtype(mParamtype);
		}
		return result;
	}

	@Override
	public void deleteAllParamType() {
		try {
			mDb.delete(TABLE_PARAM_TYPE, null, null);
		} catch (Exception e) {
			Log.e(TAG, "删除所有数据字典失败");
		}
	}

	@Override
	public void saveParamtypes(List<Paramtype> mParamtypes) {
		if (mParamtypes != null && mParamtypes.size() > 0) {
			try{
			mDb.beginTransaction(); // 手动设置开始事务
			for (int i = 0; i < mParamtypes.size(); i++) {
				if (!insertParamtype(mParamtypes.get(i))) {
					if (!updateParamtype(mParamtypes.get(i))) {
						Log.e(TAG, "信息保存失败" + mParamtypes.get(i).toString());
					}
				}
			}
			mDb.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
			mDb.endTransaction(); // 处理完成
			}catch (Exception e){
				Log.e(TAG, "保存所有数据字典失败");
			}
		}
	}

	@Override
	public int getParamtypesCount() {
		String sql = "select count(*)  from "+TABLE_PARAM_TYPE;
		Cursor rawQuery = null;
		try {
			rawQuery = mDb.rawQuery(sql, null);
			while (rawQuery.moveToNext()) {
				return rawQuery.getInt(0);
			}
		} catch (Exception e2) {
			Log.e(TAG, "得到所有数据字典类型个数失败");
		} finally {
			if (rawQuery != null) {
				rawQuery.close();
			}
		}
		return 0;
	}

	@Override
	public boolean insertParamdict(Paramdict mParamdict) {
		long result = -1;
		if (mParamdict != null) {
			ContentValues initialValues = new ContentValues();
			initialValues.put("pdcod", mParamdict.getPdcod());
			initialValues.put("pdtcod", mParamdict.getPdtcod());
			initialValues.put("pdind", mParamdict.getPdind());
			initialValues.put("pdnam", mParamdict.getPdnam());
			initialValues.put("pdtag", mParamdict.getPdtag());
			initialValues.put("pdpcod", mParamdict.getPdpcod());
			try {
				result = mDb.replace(TABLE_PARAM_DICT, null, initialValues);
			} catch (SQLException e) {
				Log.e(TAG, "插入数据字典失败");
				result = -1;
			}
		}
		return result != -1;
	}

	@Override
	public boolean updateParamdict(Paramdict mParamdict) {
		int result = 0;
		if (mParamdict != null) {
			String[] args = { mParamdict.getPdcod() };
			ContentValues initialValues = new ContentValues();
			initialValues.put("pdcod", mParamdict.getPdcod());
			initialValues.put("pdtcod", mParamdict.getPdtcod());
			initialValues.put("pdind", mParamdict.getPdind());
			initialValues.put("pdnam", mParamdict.getPdnam());
			initialValues.put("pdtag", mParamdict.getPdtag());
			initialValues.put("pdpcod", mParamdict.getPdpcod());
			try {
				result = mDb.update(TABLE_PARAM_DICT, initialValues, "pdcod=?",
						args);
			} catch (Exception e) {
				Log.e(TAG, "更新数据字典失败");
				result = 0;
			}
		}
		return result != 0;
	}

	@Override
	public boolean saveParamdict(Paramdict mParamdict) {
		boolean result = false;
		result = insertParamdict(mParamdict);
		if (!result) {
			result = updateParamdict(mParamdict);
		}
		return result;
	}

	@Override
	public void deleteAllParamdict() {
		try {
			mDb.delete(TABLE_PARAM_DICT, null, null);
		} catch (Exception e) {
			Log.e(TAG, "删除所有数据字典失败");
		}
	}

	@Override
	public void saveParamdicts(List<Paramdict> mParamdicts) {
		if (mParamdicts != null && mParamdicts.size() > 0) {
			try {
				mDb.beginTransaction(); // 手动设置开始事务

				for (int i = 0; i < mParamdicts.size(); i++) {
					if (!insertParamdict(mParamdicts.get(i))) {
						if (!updateParamdict(mParamdicts.get(i))) {
							Log.e(TAG, "信息保存失败" + mParamdicts.get(i).toString());
						}
					}
				}
				mDb.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
				mDb.endTransaction(); // 处理完成
			} catch (Exception e) {
				Log.e(TAG, "保存数据字典失败");
			}
		}
	}

	@Override
	public List<Paramdict> getParamdicts(String pdtag) {
		if (StringUtils.isEmpty(pdtag)) {
			return null;
		}
		String sql = "SELECT * FROM param_type,param_dict WHERE param_type._pdtcod=param_dict.pdtcod and param_type._pdttag=? order by pdind asc";
		Cursor cursor = null;
		try {
			cursor = mDb.rawQuery(sql, new String[]{ pdtag });
			if (cursor.moveToFirst()) {
				List<Paramdict> dicts = new ArrayList<>();
				do {
					Paramdict dict = new Paramdict();
					dict.setPdcod(cursor.getString(cursor.getColumnIndex("pdcod")));
					dict.setPdtcod(cursor.getString(cursor.getColumnIndex("pdtcod")));
					dict.setPdind(cursor.getLong(cursor.getColumnIndex("pdind")));
					dict.setPdnam(cursor.getString(cursor.getColumnIndex("pdnam")));
					dict.setPdtag(cursor.getString(cursor.getColumnIndex("pdtag")));
					dict.setPdpcod(cursor.getString(cursor.getColumnIndex("pdpcod")));
					dicts.add(dict);
				} while (cursor.moveToNext());
				return dicts;
			}
		} catch (Exception e2) {
			Log.e(TAG, "得打数据字典失败");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	@Override
	public Paramdict getParamdict(String pdtTag) {
		if (StringUtils.isEmpty(pdtTag)) {
			return null;
		}
		String sql = "SELECT * FROM param_dict WHERE pdtag=?";
		Cursor cursor = null;
		try {
			cursor = mDb.rawQuery(sql, new String[]{ pdtTag });
			if (cursor.moveToFirst()) {
				Paramdict dict = new Paramdict();
				dict.setPdcod(cursor.getString(cursor.getColumnIndex("pdcod")));
				dict.setPdtcod(cursor.getString(cursor.getColumnIndex("pdtcod")));
				dict.setPdind( cursor.getLong(cursor.getColumnIndex("pdind")));
				dict.setPdnam(cursor.getString(cursor.getColumnIndex("pdnam")));
				dict.setPdtag(cursor.getString(cursor.getColumnIndex("pdtag")));
				dict.setPdpcod(cursor.getString(cursor.getColumnIndex("pdpcod")));
				return dict;
			}
		} catch (Exception e2) {
			Log.e(TAG, "得到数据字典失败");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	@Override
	public int getParamdictsCount() {
		String sql = "select count(*)  from "+TABLE_PARAM_DICT;
		Cursor rawQuery = null;
		try {
			rawQuery = mDb.rawQuery(sql, null);
			while (rawQuery.moveToNext()) {
				return rawQuery.getInt(0);
			}
		} catch (Exception e2) {
			Log.e(TAG, "得到数据字典个数失败");
		} finally {
			if (rawQuery != null) {
				rawQuery.close();
			}
		}
		return 0;
	}

	@Override
	public Paramdict getParamdict(String pdType, String pdTag) {
		if (StringUtils.isEmpty(pdType) || StringUtils.isEmpty(pdTag)) {
			return null;
		}
		String sql = "SELECT * FROM param_type,param_dict WHERE param_type._pdtcod=param_dict.pdtcod and param_type._pdttag=? and param_dict.pdtag=?";
		Cursor cursor = null;
		try {
			cursor = mDb.rawQuery(sql, new String[]{ pdType, pdTag });
			if (cursor.moveToFirst()) {
				Paramdict dict = new Paramdict();
				dict.setPdcod(cursor.getString(cursor.getColumnIndex("pdcod")));
				dict.setPdtcod(cursor.getString(cursor.getColumnIndex("pdtcod")));
				dict.setPdind(cursor.getLong(cursor.getColumnIndex("pdind")));
				dict.setPdnam(cursor.getString(cursor.getColumnIndex("pdnam")));
				dict.setPdtag(cursor.getString(cursor.getColumnIndex("pdtag")));
				dict.setPdpcod(cursor.getString(cursor.getColumnIndex("pdpcod")));
				return dict;
			}
		} catch (Exception e2) {
			Log.e(TAG, "得到数据字典失败");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	@Override
	public boolean insertAccount(Account account) {
		long result = -1;
		if (account != null) {
			ContentValues initialValues = new ContentValues();
			initialValues.put("_id", account.getAccount());
			initialValues.put("password", account.getPassword());
			initialValues.put("isRememberPd",account.isRememberPd());
			initialValues.put("isLastLogin", account.isLastLogin());
			initialValues.put("updeTime", TimeUtil.getNowTimeDate());
			try {
				result = mDb.replace(TABLE_ACCOUNT, null, initialValues);
			} catch (SQLException e) {
				Log.e(TAG, "插入帐号失败");
				result = -1;
			}
		}
		return result != -1;
	}

	@Override
	public boolean updateAccount(Account account) {
		int result = 0;
		if (account != null) {
			String[] args = { account.getAccount() };
			ContentValues initialValues = new ContentValues();
			initialValues.put("_id", account.getAccount());
			initialValues.put("password", account.getPassword());
			initialValues.put("isRememberPd",account.isRememberPd());
			initialValues.put("isLastLogin", account.isLastLogin());
			initialValues.put("updeTime", TimeUtil.getNowTimeDate());
			try {
				result = mDb.update(TABLE_ACCOUNT, initialValues, "_id=?", args);
				Log.e(TAG,"更新登录帐号成功");
			} catch (Exception e) {
				Log.e(TAG, "更新登录帐号失败");
				result = 0;
			}
		}
		return result != 0;
	}

	/**
	 * Changes only the password and updeTime, leaving the remember and last-login flags as stored.
	 * Both arguments must be non-null, and an unknown account changes nothing and returns false.
	 */
	public boolean updateAccount(String account,String password){
		int result = 0;
		if (account != null && password != null) {
			String[] args = { account };
			ContentValues initialValues = new ContentValues();
			initialValues.put("password", password);
			initialValues.put("updeTime", TimeUtil.getNowTimeDate());
			try {
				result = mDb.update(TABLE_ACCOUNT, initialValues, "_id=?", args);
			} catch (Exception e) {
				Log.e(TAG, "更新登录帐号失败");
				result = 0;
			}
		}
		return result != 0;
	}

	@Override
	public boolean saveAccount(Account account) {
		boolean result = false;
		result = insertAccount(account);
		if (!result) {
			result = updateAccount(account);
		}
		return result;
	}

	@Override
	public Account getAccount(String code) {
		if (StringUtils.isEmpty(code)) {
			return null;
		}
		String sql = "select  * from "+TABLE_ACCOUNT+" where _id=?";
		Cursor cursor = null;
		try {
			cursor = mDb.rawQuery(sql, new String[]{ code });
			if (cursor.moveToFirst()) {
				Account account = new Account();
				account.setAccount(cursor.getString(cursor.getColumnIndex("_id")));
				account.setPassword(cursor.getString(cursor.getColumnIndex("password")));
				account.setRememberPd(cursor.getInt(cursor.getColumnIndex("isRememberPd")));
				account.setLastLogin(cursor.getInt(cursor.getColumnIndex("isLastLogin")));
				return account;
			}
		} catch (Exception e2) {
			Log.e(TAG, "得到登录帐号失败");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	@Override
	public void setLastLogin(String code) {
		if (StringUtils.isEmpty(code)) {
			return;
		}
		String[] args = { code };
		ContentValues initialValues = new ContentValues();
		initialValues.put("isLastLogin",1);
		ContentValues cValues = new ContentValues();
		cValues.put("isLastLogin",0);
		try{
			// Clear every flag first, then set the chosen one; in the other order the clear would
			// wipe the new flag too. If the code matches no account, every flag ends at 0.
			mDb.update(TABLE_ACCOUNT, cValues, null, null);
			mDb.update(TABLE_ACCOUNT, initialValues, "_id=?", args);
		}catch (Exception e){
			Log.e(TAG,"设置最后登录帐号失败");
		}
	}


	@Override
	public Account getLastLoginAccount() {
		String sql = "select  * from "+TABLE_ACCOUNT+" where isLastLogin=1";
		Cursor cursor = null;
		try {
			cursor = mDb.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				Account account = new Account();
				account.setAccount(cursor.getString(cursor.getColumnIndex("_id")));
				account.setPassword(cursor.getString(cursor.getColumnIndex("password")));
				account.setRememberPd(cursor.getInt(cursor.getColumnIndex("isRememberPd")));
				account.setLastLogin(cursor.getInt(cursor.getColumnIndex("isLastLogin")));
				return account;
			}
		} catch (Exception e2) {
			Log.e(TAG, "得到最后登录帐号失败");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	@Override
	public List<Account> getAccounts(int limit) {
		String sql = "select  * from "+TABLE_ACCOUNT
				+" order by updeTime desc limit "+limit+" offset 0";
		Cursor cursor = null;
		try {
			cursor = mDb.rawQuery(sql, null);
			List<Account> accounts = new ArrayList<>();
			while (cursor.moveToNext()) {
				Account account = new Account();
				account.setAccount(cursor.getString(cursor.getColumnIndex("_id")));
				account.setPassword(cursor.getString(cursor.getColumnIndex("password")));
				account.setRememberPd(cursor.getInt(cursor.getColumnIndex("isRememberPd")));
				account.setLastLogin(cursor.getInt(cursor.getColumnIndex("isLastLogin")));
				accounts.add(account);
			}
			return accounts;
		} catch (Exception e2) {
			Log.e(TAG, "得到登录帐号列表失败");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	@Override
	public boolean deleteAccount(String account) {
		if (StringUtils.isEmpty(account)) {
			return false;
		}
		String[] args = { account };
		return mDb.delete(TABLE_ACCOUNT, "_id=?", args) > 0;
	}

	@Override
	public boolean insertSlowBallRemind(SlowBallRemind slowBallRemind) {
		long result = -1;
		if (slowBallRemind != null) {
			ContentValues cValues = new ContentValues();
			cValues.put("group_code",slowBallRemind.getGroupCode());
			cValues.put("grosta",slowBallRemind.getGrosta());
			cValues.put("hole_code",slowBallRemind.getHoleCode());
			cValues.put("hole_num",slowBallRemind.getHoleNum());
			cValues.put("remind_time",slowBallRemind.getTime());
			try {
				result = mDb.replace(TABLE_SLOW_BALL, null, cValues);
			} catch (SQLException e) {
				Log.e(TAG, "插入慢球提醒失败");
				result = -1;
			}
		}
		return result != -1;
	}

	@Override
	public boolean updateSlowBallRemind(SlowBallRemind slowBallRemind) {
		int result = 0;
		if (slowBallRemind != null) {
			String[] args = {slowBallRemind.getGroupCode(),slowBallRemind.getHoleCode()};
			ContentValues cValues = new ContentValues();
			cValues.put("group_code",slowBallRemind.getGroupCode());
			cValues.put("grosta",slowBallRemind.getGrosta());
			cValues.put("hole_code",slowBallRemind.getHoleCode());
			cValues.put("hole_num",slowBallRemind.getHoleNum());
			cValues.put("remind_time",slowBallRemind.getTime());
			try {
				String where = "group_code=? and hole_code=?";
				result = mDb.update(TABLE_SLOW_BALL, cValues, where, args);
			} catch (Exception e) {
				Log.e(TAG, "更新慢球提醒失败");
				result = 0;
			}
		}
		return result != 0;
	}

	@Override
	public boolean saveSlowBallRemind(SlowBallRemind slowBallRemind) {
		boolean result = false;
		result = insertSlowBallRemind(slowBallRemind);
		if (!result) {
			result = updateSlowBallRemind(slowBallRemind);
		}
		return result;
	}

	@Override
	public SlowBallRemind getSlowBallRemind(String groupCode, String holeCode) {
		if (StringUtils.isEmpty(groupCode)||StringUtils.isEmpty(holeCode)) {
			return null;
		}
		String where = "select  * from "+TABLE_SLOW_BALL
				+" where group_code=? and hole_code=?";
		Cursor cursor = null;
		try {
			cursor = mDb.rawQuery(where, new String[]{ groupCode, holeCode });
			if (cursor.moveToFirst()) {
				SlowBallRemind slowBallRemind = new SlowBallRemind();
				slowBallRemind.setGroupCode(cursor.getString(cursor.getColumnIndex("group_code")));
				slowBallRemind.setGrosta(cursor.getInt(cursor.getColumnIndex("grosta")));
				slowBallRemind.setHoleCode(cursor.getString(cursor.getColumnIndex("hole_code")));
				slowBallRemind.setHoleNum(cursor.getString(cursor.getColumnIndex("hole_num")));
				slowBallRemind.setTime(cursor.getString(cursor.getColumnIndex("remind_time")));
				return slowBallRemind;
			}
		} catch (Exception e2) {
			Log.e(TAG, "得到慢球提醒失败");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	@Override
	public List<SlowBallRemind> getSlowBallReminds(String groupCode) {
		String where = "select  * from "+TABLE_SLOW_BALL+" where group_code=?";
		Cursor cursor = null;
		try {
			cursor = mDb.rawQuery(where, new String[]{ String.valueOf(groupCode) });
			List<SlowBallRemind> slowBallReminds = new ArrayList<>();
			while (cursor.moveToNext()) {
				SlowBallRemind slowBallRemind = new SlowBallRemind();
				slowBallRemind.setGroupCode(cursor.getString(cursor.getColumnIndex("group_code")));
				slowBallRemind.setGrosta(cursor.getInt(cursor.getColumnIndex("grosta")));
				slowBallRemind.setHoleCode(cursor.getString(cursor.getColumnIndex("hole_code")));
				slowBallRemind.setHoleNum(cursor.getString(cursor.getColumnIndex("hole_num")));
				slowBallRemind.setTime(cursor.getString(cursor.getColumnIndex("remind_time")));
				slowBallReminds.add(slowBallRemind);
			}
			return slowBallReminds;
		} catch (Exception e2) {
			Log.e(TAG, "得到慢球提醒列表失败");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	@Override
	public boolean deleteSlowBallRemind(String groupCode, String holeCode) {
		if (StringUtils.isEmpty(groupCode)||StringUtils.isEmpty(holeCode)) {
			return false;
		}
		String[] args = { groupCode, holeCode };
		String where = "group_code=? and hole_code=?";
		return mDb.delete(TABLE_SLOW_BALL, where, args) > 0;
	}

	@Override
	public void clearOutTimeSlowBall() {
		String time = TimeUtil.getTime(System.currentTimeMillis(), "yyyy-MM-dd");
		String[] args = { time };
		mDb.delete(TABLE_SLOW_BALL, "remind_time<?", args);
	}

	/**
	 * Open helper bound to the fixed file path and DB_VERSION. Being an inner class lets its
	 * callbacks call the outer instance's getSql builders.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		/*
		 * 升级说明： 如果版本号变更，则升级时候会删除原来所有数据表
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs once, when the file holds no schema yet. It creates every table this class
			// uses, plus download_info, whose schema is written inline here.
			System.out.println("数据库onCreate-------------------------------------------------------");

			db.execSQL(getSqlCaddie());
			db.execSQL(getSqlCart());
			db.execSQL(getSqlCustomer());
			db.execSQL(getSqlEvent());
			db.execSQL(getSqlIntegral());
			String chatSql = getSqlChat();
			System.out.println("创建信息表。。。》"+chatSql);
			db.execSQL(chatSql);
			db.execSQL(getSqlCleck());
			db.execSQL(getSqlMsgObj());
            db.execSQL(getSqlParamType());
            db.execSQL(getSqlParamDic());
            db.execSQL(getSqlAccount());
			db.execSQL(getSqlSlowBall());
			db.execSQL("create table download_info(_id integer PRIMARY KEY AUTOINCREMENT, thread_id integer, start_pos integer, end_pos integer, compelete_size integer,url char)");
        }

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Called when the stored version is lower than DB_VERSION. It lists every table from
			// sqlite_master and drops them inside one transaction, then rebuilds the schema, so
			// all rows are lost across an upgrade.
			db.beginTransaction();
			System.out.println("数据库===onUpgrade=11=db=" + db);
			Cursor cursor = null;
			try {
				cursor = db.rawQuery("select name from sqlite_master where type='table' order by name", null);
				List<String> nameList = new ArrayList<>();
				//遍历所有的表名
				while (cursor.moveToNext()) {
					String tableName = cursor.getString(cursor.getColumnIndex("name"));
					nameList.add(tableName);
				}
				System.out.println("数据库所有表。。。。"+nameList.toString());
				//删除所有的表
				for (int i=0;i<nameList.size();i++){
					// android_metadata and sqlite_sequence are kept by Android and SQLite for
					// their own use, and SQLite refuses to drop sqlite_sequence, so both are
					// skipped.
					if (nameList.get(i).equals("android_metadata")||nameList.get(i).equals("sqlite_sequence")){
						continue;
					}
					System.out.println("\u5220\u9664\u8868\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014*********\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014"+nameList.get(i));
					db.execSQL("DROP TABLE IF EXISTS "+nameList.get(i));
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			} finally {
				// Marked successful in finally, so drops finished before an error are still
				// committed before the rebuild.
				db.setTransactionSuccessful();
				db.endTransaction();
				if (cursor != null) {
					cursor.close();
				}
			}

			//再重新创建所有的表
			db.execSQL(getSqlCaddie());
			// The rebuild runs after endTransaction, so each CREATE commits on its own. The
			// builders use IF NOT EXISTS, which leaves any table that was not dropped unchanged.
			// The order differs from onCreate, but no table refers to another.
			db.execSQL(getSqlCart());
			db.execSQL(getSqlCustomer());
			db.execSQL(getSqlEvent());
			db.execSQL(getSqlIntegral());
			String chatSql = getSqlChat();
			System.out.println("创建信息表。。。》"+chatSql);
			db.execSQL(chatSql);
			db.execSQL(getSqlMsgObj());
			db.execSQL(getSqlCleck());
			db.execSQL(getSqlParamType());
			db.execSQL(getSqlParamDic());
			db.execSQL(getSqlAccount());
			db.execSQL(getSqlSlowBall());
			db.execSQL("create table download_info(_id integer PRIMARY KEY AUTOINCREMENT, thread_id integer, start_pos integer, end_pos integer, compelete_size integer,url char)");
		}
	}

    /**
     * _id holds the caddie code; emp_code has no unique constraint, which is why getCaddie takes
     * the first match.
     */
    private String getSqlCaddie(){
		String sql = "CREATE table IF NOT EXISTS "+TABLE_CARD+" (_id TEXT PRIMARY KEY NOT NULL," +
                "cadnum TEXT, " +
                "emp_code TEXT, " +
                "cad_sex INTEGER, " +
                "cadnam TEXT)";
        return sql;
	}

	/**
	 * Carts hold only a code key and a number.
	 */
	private String getSqlCart(){
		String sql = "CREATE table IF NOT EXISTS "+TABLE_CARTRAM+" (_id TEXT PRIMARY KEY NOT NULL," +
                "carnum TEXT)";
        return sql;
	}

	/**
	 * Type code is the key; the tag in _pdttag is what the joined dictionary queries filter on.
	 */
	private String getSqlParamType(){
        String sql = "CREATE table IF NOT EXISTS "+TABLE_PARAM_TYPE+" (_pdtcod TEXT PRIMARY KEY NOT NULL," +
                "_pdtind INTEGER, " +
                "_pdttag TEXT," +
                "pdtnam TEXT," +
				"pdtsum TEXT)";
        return sql;
    }

	/**
	 * pdind is an INTEGER so the ascending sort in getParamdicts is numeric.
	 */
	private String getSqlParamDic(){
		String sql = "CREATE table IF NOT EXISTS "+TABLE_PARAM_DICT+" (pdcod TEXT PRIMARY KEY NOT NULL," +
				"pdtcod TEXT, " +
				"pdind INTEGER," +
				"pdnam TEXT," +
				"pdtag TEXT," +
				"pdpcod TEXT)";
		return sql;
	}

	/**
	 * Flags are INTEGER columns holding 1 or 0, read back with getInt by the account methods;
	 * updeTime is text, so ordering by it compares strings.
	 */
	private String getSqlAccount(){
		String sql = "CREATE table IF NOT EXISTS "+TABLE_ACCOUNT+" (_id TEXT PRIMARY KEY NOT NULL," +
				"password TEXT, " +
                "updeTime TEXT, "+
                "isLastLogin INTEGER, " +
                "isRememberPd INTEGER, " +
                "isAutoLogin INTEGER)";
        return sql;
	}

	/**
	 * The composite primary key on group and hole is what lets replace overwrite an existing
	 * reminder for the same pair.
	 */
	private String getSqlSlowBall(){
		String sql = "CREATE table IF NOT EXISTS " + TABLE_SLOW_BALL
				+ " (group_code TEXT NOT NULL,"
				+ "hole_code TEXT NOT NULL,"
				+ "grosta INTEGER, "
				+ "hole_num TEXT, "
				+ "remind_time TEXT, constraint pk_slow_ball primary key (group_code,hole_code))";
		return sql;
	}

	/**
	 * The key pairs chat id with user, so each user keeps a separate entry per conversation;
	 * create_time feeds clearOutTimeMsgObjs.
	 */
	private String getSqlMsgObj(){
		/*
 信息对象
 */
		String sql = "CREATE table IF NOT EXISTS "+TABLE_MSG_OBJ+" (_id TEXT NOT NULL,"
				+ "user_code TEXT NOT NULL,"
				+ "logo TEXT, "
				+ "chat_type INTEGER, "
				+ "chat_name TEXT, "
				+ "unread_num INTEGER, "
				+ "create_time TEXT, "
				+ "state INTEGER,"
				+ "remind TEXT, "
				+ "constraint pk_msgObj primary key (_id,user_code))";
		return sql;
	}

	/**
	 * _id is the event code and the primary key, so the unread join with chat messages matches
	 * each message to at most one event.
	 */
	private String getSqlEvent(){
		String sql = "CREATE table IF NOT EXISTS "+TABLE_EVENT+" (_id TEXT PRIMARY KEY NOT NULL,"
				+ "evesta TEXT, "
				+ "result INTEGER,"
				+ "newobj TEXT,"
				+ "hantim TEXT,"
				+ "group_code TEXT,"
				+ "event_type INTEGER,"
				+ "proposer_code TEXT,"
				+ "reason TEXT,"
				+ "applay_time TEXT)";
		return sql;
	}

	/**
	 * READ is the unread flag, 1 meaning unread. The composite key lets the same message id exist
	 * once per user, and time is text compared as strings by the sort and the cleanup.
	 */
	private String getSqlChat(){
		String sql = "CREATE table IF NOT EXISTS "+TABLE_CHAT+" (_id TEXT NOT NULL,"
				+ "user_code TEXT NOT NULL,"
				+ "chat_id TEXT, "
				+ "msg_type INTEGER,"
				+ "send_state INTEGER,"
				+ "autio_time INTEGER,"
				+ "READ INTEGER,"
				+ "audio_read INTEGER,"
				+ "time TEXT,"
				+ "send_id TEXT,"
				+ "send_logo TEXT,"
				+ "send_name TEXT,"
				+ "send_job TEXT,"
				+ "receive_id TEXT,"
				+ "msg_content TEXT,"
				+ "chat_type INTEGER,"
				+ "content_native TEXT,"
				+ "constraint pk_chatmsg primary key (_id,user_code))";
		return sql;
	}

	/**
	 * emp_code is the key; emp_jop holds the job that getClecks(String) filters on.
	 */
	private String getSqlCleck(){
		String sql = "CREATE table IF NOT EXISTS "+TABLE_CLECK+" (emp_code TEXT PRIMARY KEY NOT NULL,"
				+ "emp_name TEXT, "
				+ "emp_num TEXT, "
				+ "emp_jop TEXT, "
				+ "sex INTEGER, "
				+ "online INTEGER)";
		return sql;
	}
	/**
	 * The customer code is the key; memnum is the only numeric column and is read with getInt.
	 */
	private String getSqlCustomer(){
		/*
 客户对象
 */
		String sql = "CREATE table IF NOT EXISTS "+TABLE_CHART+" (_id TEXT PRIMARY KEY NOT NULL,"
				+ "cusnum TEXT, "
				+ "cuslev TEXT,"
				+ "cadcod TEXT,"
				+ "carcod TEXT,"
				+ "memnum INTEGER,"
				+ "cusnam TEXT)";
		return sql;
	}

	/**
	 * Scores get an autoincrement _id and no unique constraint on customer and hole, so the upsert
	 * in updateScoring is what keeps one row per pair. The cue columns are declared TEXT but are
	 * written and read as ints.
	 */
	private String getSqlIntegral(){
        /*
 积分表
 */
		String sql = "CREATE table IF NOT EXISTS "+TABLE_SCORING+" (_id INTEGER   PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "scoringindex TEXT, "
				+ "customercode TEXT,"
				+ "groupcode TEXT,"
				+ "membercode TEXT,"
				+ "holecode TEXT,"
				+ "foundtime TEXT,"
				+ "holecues TEXT,"
				+ "realitycues TEXT,"
				+ "pushcues TEXT,"
				+ "isupdate  INTEGER,"
				+ "isdisabled TEXT)";
		return sql;
	}
}
