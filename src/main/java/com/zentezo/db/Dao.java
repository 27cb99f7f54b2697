/*
 * SQLite persistence for favourites, search history, mail drafts and the TwitPic login, behind a
 * single SQLiteOpenHelper. open() fetches the writable database into db, and every query and write
 * goes through that handle until close() closes the helper and with it the handle. Favourites are
 * stored as serialized Item blobs keyed by PID, and searches and drafts as one column per field.
 * newTwitter keeps the login table to a single row.
 */
package com.zentezo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zentezo.bean.BrowserLog;
import com.zentezo.bean.Item;
import com.zentezo.bean.Mail;
import com.zentezo.bean.TwitterInfo;
import com.zentezo.ui.basic.BasicUI;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's local store: favourite properties, recent searches, mail drafts and the TwitPic
 * login. Call open() before any other method and close() after.
 */
public class Dao
{
	private static final String DB_NAME = "zentezo.db";
	
	private static final int DB_VERSION = 1;
	
	private static final String FAVOURITES = "favourites";
	
	private static final String HISTORY = "history";
	
	private static final String MAILS = "mails";
	
	private static final String TWITTER = "twitter";
	
	private DbHelper helper;
	
	/**
	 * Null until open(); every data method uses it directly.
	 */
	private SQLiteDatabase db;
	
	private static class DbHelper extends SQLiteOpenHelper
	{
		DbHelper(Context context)
		{
			super(context, DB_NAME, null, DB_VERSION);
		}

		/**
		 * SQLiteOpenHelper calls this only when the database file is new, so edits here do not
		 * change tables already on a device.
		 */
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			// A favourite keeps the whole Item serialized, so every field reads back as stored.
			db.execSQL("CREATE TABLE " + FAVOURITES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, pid TEXT, item BLOB)");
			// Each search criterion has its own nullable text column; get(BrowserLog) compares all
			// six.
			db.execSQL("CREATE TABLE " + HISTORY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, goal TEXT, bd TEXT, type TEXT, location TEXT, max_price TEXT, min_price TEXT)");
			// save_date is free text; drafts are ordered by _id, not by this column.
			db.execSQL("CREATE TABLE " + MAILS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, target_mail TEXT, cc TEXT, bcc TEXT, subject TEXT, body TEXT, save_date TEXT)");
			db.execSQL("CREATE TABLE " + TWITTER + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, password TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
		}
	}
	
	public Dao(Context context)
	{
		helper = new DbHelper(context);
	}
	
	public void open()
	{
		// Creates the tables on first use through DbHelper.onCreate; throws if the database cannot
		// be opened for writing.
		db = helper.getWritableDatabase();
	}
	
	/**
	 * May be called more than once.
	 */
	public void close()
	{
		helper.close();
	}
	
	// ---------------- favourites ----------------
	
	/**
	 * Whether the property with this PID is a favourite.
	 */
	public boolean get(String pid)
	{
		// Counts matching rows, so a PID stored more than once still gives true.
		return DatabaseUtils.queryNumEntries(db, FAVOURITES, "pid = ?", new String[] { pid }) > 0;
	}
	
	public void newItem(Item item)
	{
		// Inserts without checking get(pid), so the same PID can be stored twice; remove(pid)
		// deletes every such row.
		ContentValues values = new ContentValues();
		values.put("pid", item.getPID());
		// The whole Item is written with Java serialization; a change to Item that breaks
		// deserialization makes getFavourity throw for rows stored before it.
		values.put("item", toBytes(item));
		db.insert(FAVOURITES, null, values);
	}
	
	public void remove(String pid)
	{
		db.delete(FAVOURITES, "pid = ?", new String[] { pid });
	}
	
	/**
	 * type 1 stores the number of favourites in BasicUI.favourityCount and returns null; type 2
	 * returns the favourites in the order they were added, or null when there are none.
	 */
	public Item[] getFavourity(int type)
	{
		// Any type other than 1 takes the listing path, not only 2.
		if (type == 1) {
			BasicUI.favourityCount = (int) DatabaseUtils.queryNumEntries(db, FAVOURITES);
			return null;
		}
		ArrayList<Item> list = new ArrayList<Item>();
		// Ordered by the autoincrement _id, which only grows, so the array comes out in insertion
		// order.
		Cursor cursor = db.query(FAVOURITES, new String[] { "item" }, null, null, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				list.add((Item) fromBytes(cursor.getBlob(0)));
			}
		} finally {
			cursor.close();
		}
		return list.isEmpty() ? null : list.toArray(new Item[list.size()]);
	}
	
	// ---------------- search history ----------------
	
	/**
	 * Whether a search with the same goal, bedrooms, type, location and prices is stored already.
	 * A null field matches an empty one.
	 */
	public boolean get(BrowserLog log)
	{
		String selection = "ifnull(goal, '') = ? AND ifnull(bd, '') = ? AND ifnull(type, '') = ? AND ifnull(location, '') = ?"
				+ " AND ifnull(max_price, '') = ? AND ifnull(min_price, '') = ?";
		// Selection arguments cannot be bound as null, so text() turns a null criterion into "",
		// which ifnull(..., '') on the column side then matches.
		String[] args = new String[] { text(log.getGoal()), text(log.getBd()), text(log.getType()),
				text(log.getLocation()), text(log.getMaxPrice()), text(log.getMinPrice()) };
		return DatabaseUtils.queryNumEntries(db, HISTORY, selection, args) > 0;
	}
	
	public void newLog(BrowserLog log)
	{
		ContentValues values = new ContentValues();
		values.put("goal", log.getGoal());
		values.put("bd", log.getBd());
		values.put("type", log.getType());
		values.put("location", log.getLocation());
		values.put("max_price", log.getMaxPrice());
		values.put("min_price", log.getMinPrice());
		// Adds a row unconditionally; get(log) is the check for an identical stored search.
		db.insert(HISTORY, null, values);
	}
	
	/**
	 * Stored searches, newest first: goal 0 all, 1 buy (goal code "1"), 2 rent (codes "2" rent
	 * and "3" student rent). Null when there are none.
	 */
	public BrowserLog[] get(int goal)
	{
		String selection = null;
		String[] args = null;
		// Any goal other than 1 or 2, not just 0, leaves selection null and so lists every search.
		if (goal == 1) {
			selection = "goal = ?";
			args = new String[] { BrowserLog.GOAL[0] };
		} else if (goal == 2) {
			selection = "goal = ? OR goal = ?";
			args = new String[] { BrowserLog.GOAL[2], BrowserLog.GOAL[1] };
		}
		ArrayList<BrowserLog> list = new ArrayList<BrowserLog>();
		Cursor cursor = db.query(HISTORY, new String[] { "_id", "goal", "bd", "type", "location", "max_price", "min_price" },
				selection, args, null, null, "_id DESC");
		try {
			while (cursor.moveToNext()) {
				BrowserLog log = new BrowserLog();
				log.setId(cursor.getInt(0));
				log.setGoal(cursor.getString(1));
				log.setBd(cursor.getString(2));
				log.setType(cursor.getString(3));
				log.setLocation(cursor.getString(4));
				log.setMaxPrice(cursor.getString(5));
				log.setMinPrice(cursor.getString(6));
				list.add(log);
			}
		} finally {
			cursor.close();
		}
		return list.isEmpty() ? null : list.toArray(new BrowserLog[list.size()]);
	}
	
	public void remove(int id)
	{
		// The id is bound as text; SQLite converts it to compare with the integer _id column.
		db.delete(HISTORY, "_id = ?", new String[] { String.valueOf(id) });
	}
	
	// ---------------- mail drafts ----------------
	
	public void newEmail(Mail mail)
	{
		db.insert(MAILS, null, mailValues(mail));
	}
	
	/**
	 * Rewrites the draft whose row id is mail.get_ID().
	 */
	public void modifyEmail(Mail mail)
	{
		// mail.get_ID() must hold a row id, as set by getEmails; a draft never read back from the
		// table has none.
		db.update(MAILS, mailValues(mail), "_id = ?", new String[] { mail.get_ID() });
	}
	
	/**
	 * All drafts, newest first; an empty list when there are none.
	 */
	public List<Mail> getEmails()
	{
		List<Mail> list = new ArrayList<Mail>();
		Cursor cursor = db.query(MAILS, new String[] { "_id", "target_mail", "cc", "bcc", "subject", "body", "save_date" },
				null, null, null, null, "_id DESC");
		try {
			while (cursor.moveToNext()) {
				Mail mail = new Mail();
				// The row id becomes text for Mail._ID; modifyEmail and deleteSavedMailById bind
				// it back as text.
				mail.set_ID(String.valueOf(cursor.getLong(0)));
				mail.setTARGET_MAIL(cursor.getString(1));
				mail.setCC(cursor.getString(2));
				mail.setBCC(cursor.getString(3));
				mail.setSUBJECT(cursor.getString(4));
				mail.setBODY(cursor.getString(5));
				mail.setSAVE_DATE(cursor.getString(6));
				list.add(mail);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
	
	/**
	 * True when a draft was deleted.
	 */
	public boolean deleteSavedMailById(String id)
	{
		// delete() returns the number of rows removed, so an unknown id gives false.
		return db.delete(MAILS, "_id = ?", new String[] { id }) > 0;
	}
	
	// ---------------- twitter login ----------------
	
	/**
	 * Stores the login, replacing any earlier one.
	 */
	public void newTwitter(TwitterInfo info)
	{
		// Emptying the table before the insert keeps at most one login row.
		db.delete(TWITTER, null, null);
		ContentValues values = new ContentValues();
		values.put("username", info.getusername());
		values.put("password", info.getpassword());
		db.insert(TWITTER, null, values);
	}
	
	/**
	 * The stored login, or null when there is none.
	 */
	public TwitterInfo getTwitter()
	{
		// Newest row by _id, limited to one; after newTwitter's delete there is at most one row
		// anyway.
		Cursor cursor = db.query(TWITTER, new String[] { "username", "password" }, null, null, null, null, "_id DESC", "1");
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			TwitterInfo info = new TwitterInfo();
			info.setusername(cursor.getString(0));
			info.setpassword(cursor.getString(1));
			return info;
		} finally {
			cursor.close();
		}
	}
	
	// ---------------- helpers ----------------
	
	private static ContentValues mailValues(Mail mail)
	{
		ContentValues values = new ContentValues();
		values.put("target_mail", mail.getTARGET_MAIL());
		values.put("cc", mail.getCC());
		values.put("bcc", mail.getBCC());
		values.put("subject", mail.getSUBJECT());
		values.put("body", mail.getBODY());
		values.put("save_date", mail.getSAVE_DATE());
		return values;
	}
	
	private static String text(String value)
	{
		// Maps null to "" for selection arguments, which cannot be bound as null.
		return value == null ? "" : value;
	}
	
	private static byte[] toBytes(Object object)
	{
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			// Wraps the checked exception so callers need no throws clause; an object that is not
			// serializable fails here.
			throw new IllegalStateException(e);
		}
	}
	
	private static Object fromBytes(byte[] data)
	{
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
			try {
				return in.readObject();
			} finally {
				// The stream is closed even when readObject throws.
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		} catch (ClassNotFoundException e) {
			// An unreadable blob or an unknown class reaches callers such as getFavourity as an
			// unchecked IllegalStateException.
			throw new IllegalStateException(e);
		}
	}
}
