/*
 * SQLite store, shared through getInstance, for processes, cracked passwords and purchased items.
 * saveProcess and saveProcesses write processes keyed by the server's process id: they check
 * whether a row exists, then update it or insert a new one. The read and count queries filter by
 * the id of the default User held by AppEnvironment, so that configuration must be set before they
 * run. Cursor helpers rebuild RunningProcess and PurchaseInitializer objects by column name,
 * mirroring the ContentValues builders used for writes. No method here besides schema creation and
 * upgrade touches the cracked_passwords table.
 */
package com.cyrelin.hackex.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cyrelin.hackex.model.PurchaseInitializer;
import com.cyrelin.hackex.model.RunningProcess;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DatabaseHelper extends SQLiteOpenHelper {

    private static final String logTag = DatabaseHelper.class.getSimpleName();
    private static volatile DatabaseHelper instance;

    /**
     * Version 1 of hackrpg.db. Raising this number makes SQLiteOpenHelper call onUpgrade, which
     * drops and recreates every table.
     */
    public DatabaseHelper(Context context) {
        super(context, "hackrpg.db", null, 1);
    }

    /**
     * The instance is built with the Context from the first call; Contexts passed on later calls
     * are ignored.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Runs once, when the database file is first created. _id is a local autoincrement key, while
     * process_id holds the server id used by every lookup, update and delete. Timestamps are TEXT,
     * so ordering by them compares strings.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String sql = "CREATE TABLE processes (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "process_id INTEGER NOT NULL DEFAULT 0, " +
                "user_id INTEGER NOT NULL DEFAULT 0, " +
                "victim_user_id INTEGER NOT NULL DEFAULT 0, " +
                "software_type_id INTEGER NOT NULL DEFAULT 0, " +
                "software_level INTEGER NOT NULL DEFAULT 0, " +
                "duration INTEGER NOT NULL DEFAULT 0, " +
                "started_at TEXT DEFAULT NULL, " +
                "ended_at TEXT DEFAULT NULL, " +
                "ip TEXT DEFAULT NULL, " +
                "success_rate INTEGER NOT NULL DEFAULT 0, " +
                "process_type_id INTEGER NOT NULL DEFAULT 0, " +
                "overclocks_needed INTEGER NOT NULL DEFAULT 0, " +
                "status INTEGER NOT NULL DEFAULT 0);";
        sqLiteDatabase.execSQL(sql);
        sql = "CREATE TABLE cracked_passwords (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "user_id INTEGER NOT NULL DEFAULT 0, " +
                "victim_user_id INTEGER NOT NULL DEFAULT 0, " +
                "encryption_level INTEGER NOT NULL DEFAULT 0 );";
        sqLiteDatabase.execSQL(sql);
        sql = "CREATE TABLE purchased_items (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "user_id INTEGER NOT NULL DEFAULT 0, " +
                "sku TEXT DEFAULT NULL, " +
                "order_id TEXT DEFAULT NULL );";
        sqLiteDatabase.execSQL(sql);
    }

    /**
     * Discards all stored data on any version change instead of migrating it, then rebuilds the
     * schema through onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS processes");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS cracked_passwords");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS purchased_items");
        onCreate(sqLiteDatabase);
    }

    /**
     * insert returns -1 on failure, and that is the only case reported as false. The transaction
     * is marked successful either way.
     */
    private boolean insertProcess(RunningProcess process) {
        boolean didSucceed = false;
        if (process != null) {
            SQLiteDatabase db = this.getWritableDatabase();
            db.beginTransaction();
            long rowId = 0;
            ContentValues contentValues = processToValues(process);
            rowId = db.insert("processes", null, contentValues);
            if (rowId != -1) {
                Log.d(logTag, "Process Successfully Added.");
                didSucceed = true;
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        return didSucceed;
    }

    /**
     * The WHERE clause matches on process_id, so every local row with that server id is
     * overwritten with the same values.
     */
    private boolean updateProcess(RunningProcess process) {
        boolean didSucceed = false;
        if (process != null) {
            SQLiteDatabase db = this.getWritableDatabase();
            db.beginTransaction();
            long rowId = 0;
            ContentValues contentValues = processToValues(process);
            rowId = db.update("processes", contentValues, "process_id = " + process.id, null);
            if (rowId != -1) {
                Log.d(logTag, "Process Successfully Updated.");
                didSucceed = true;
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        return didSucceed;
    }

    /**
     * processExists decides between update and insert, so saving the same process twice leaves one
     * row, not two. A null process is ignored.
     */
    public void saveProcess(RunningProcess process) {
        if (process != null) {
            if (processExists(process)) {
                updateProcess(process);
            } else {
                insertProcess(process);
            }
        }
    }

    /**
     * Saves the elements in list order, each in its own transaction. A null list does nothing.
     */
    public void saveProcesses(List<RunningProcess> processes) {
        if (processes != null) {
            Iterator<RunningProcess> i = processes.iterator();
            while(i.hasNext()) {
                saveProcess(i.next());
            }
        }
    }

    /**
     * True when at least one row has this process id, since moveToFirst fails on an empty cursor.
     */
    private boolean processExists(RunningProcess process) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "process_id = " + process.id;
        Cursor cursor = db.query("processes", null, query, null, null, null, null);
        boolean result = cursor.moveToFirst();
        cursor.close();
        return result;

    }

    /**
     * Field-to-column map shared by insert and update. _id is left out, so SQLite assigns it on
     * insert and keeps it on update.
     */
    private ContentValues processToValues(RunningProcess process) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("process_id", process.id);
        contentValues.put("user_id", process.userId);
        contentValues.put("victim_user_id", process.victimUserId);
        contentValues.put("software_type_id", process.softwareTypeId);
        contentValues.put("software_level", process.softwareLevel);
        contentValues.put("duration", process.duration);
        contentValues.put("started_at", process.startedAt);
        contentValues.put("ended_at", process.endedAt);
        contentValues.put("ip", process.ip);
        contentValues.put("success_rate", process.successRate);
        contentValues.put("process_type_id", process.processType);
        contentValues.put("overclocks_needed", process.overclocksNeeded);
        contentValues.put("status", process.status);
        return contentValues;
    }

    /**
     * Builds the list in two passes: active rows (status 1) ordered by most recent start, then
     * rows with any other status ordered by most recent end. For example, active processes started
     * at 10:00 and 09:00 come first in that order, followed by finished ones.
     */
    public List<RunningProcess> getProcessesByType(int processTypeId) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<RunningProcess> processList = new ArrayList<RunningProcess>();
        String query = "user_id = " + AppEnvironment.getInstance().getDefaultConfig().id + " AND status = 1 AND process_type_id = " + processTypeId;
        Cursor activeProcess = db.query("processes", null, query, null, null, null, "started_at DESC");
        if (activeProcess.moveToFirst()) {
            do {
                processList.add(cursorToProcess(activeProcess));
            } while(activeProcess.moveToNext());
        }
        activeProcess.close();
        query = "user_id = " + AppEnvironment.getInstance().getDefaultConfig().id + " AND status != 1 AND process_type_id = " + processTypeId;
        Cursor finishedProcesses = db.query("processes", null, query, null, null, null, "ended_at DESC");
        if (finishedProcesses.moveToFirst()) {
            do {
                processList.add(cursorToProcess(finishedProcesses));
            } while(finishedProcesses.moveToNext());
        }
        finishedProcesses.close();
        return processList;
    }

    /**
     * Same two-pass ordering as getProcessesByType, but it matches every process_type_id above 2
     * instead of a single type.
     */
    public List<RunningProcess> getAdvancedProcesses() {
        SQLiteDatabase db = this.getReadableDatabase();
        List<RunningProcess> processList = new ArrayList<RunningProcess>();
        String query = "user_id = " + AppEnvironment.getInstance().getDefaultConfig().id + " AND status = 1 AND process_type_id > 2";
        Cursor activeProcess = db.query("processes", null, query, null, null, null, "started_at DESC");
        if (activeProcess.moveToFirst()) {
            do {
                processList.add(cursorToProcess(activeProcess));
            } while(activeProcess.moveToNext());
        }
        activeProcess.close();
        query = "user_id = " + AppEnvironment.getInstance().getDefaultConfig().id + " AND status != 1 AND process_type_id > 2";
        Cursor finishedProcesses = db.query("processes", null, query, null, null, null, "ended_at DESC");
        if (finishedProcesses.moveToFirst()) {
            do {
                processList.add(cursorToProcess(finishedProcesses));
            } while(finishedProcesses.moveToNext());
        }
        finishedProcesses.close();
        return processList;
    }

    /**
     * Deletes every row with that process id. An id of 0, which is also the column default, is
     * refused and returns false without opening the database.
     */
    public boolean deleteProcess(int processId) {
        boolean didSucceed = false;
        if (processId != 0) {
            SQLiteDatabase db = this.getWritableDatabase();
            db.beginTransaction();
            long rowId = 0;
            rowId = db.delete("processes", "process_id = " + processId, null);
            if (rowId != -1) {
                Log.d(logTag, "Process Successfully Deleted.");
                didSucceed = true;
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        return didSucceed;
    }

    /**
     * Counts every row of the default user whatever its status; countActiveProcesses keeps only
     * status 1.
     */
    public int countProcesses() {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "user_id = " + AppEnvironment.getInstance().getDefaultConfig().id;
        return (int)DatabaseUtils.queryNumEntries(db, "processes", query);
    }

    public int countActiveProcesses() {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "user_id = " + AppEnvironment.getInstance().getDefaultConfig().id + " AND status = 1";
        return (int)DatabaseUtils.queryNumEntries(db, "processes", query);
    }

    /**
     * Empties the processes table for all users, not just the default one; the other tables are
     * untouched.
     */
    public boolean clearProcesses() {
        boolean didSucceed = false;
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        long rowId = 0;
        rowId = db.delete("processes", null, null);
        if (rowId != -1) {
            Log.d(logTag, "Process Successfully Deleted.");
            didSucceed = true;
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        return didSucceed;
    }

    /**
     * Reverses processToValues by column name, reading the row the cursor is on without moving it.
     * Returns null only for a null cursor. getColumnIndex gives -1 for a missing column, so the
     * cursor must come from a query over all columns of processes.
     */
    public RunningProcess cursorToProcess(Cursor cursor) {
        if (cursor == null) {
            return null;
        } else {
            RunningProcess process = new RunningProcess();
            process.id = cursor.getInt(cursor.getColumnIndex("process_id"));
            process.userId = cursor.getInt(cursor.getColumnIndex("user_id"));
            process.victimUserId = cursor.getInt(cursor.getColumnIndex("victim_user_id"));
            process.softwareTypeId = cursor.getInt(cursor.getColumnIndex("software_type_id"));
            process.softwareLevel = cursor.getInt(cursor.getColumnIndex("software_level"));
            process.duration = cursor.getInt(cursor.getColumnIndex("duration"));
            process.startedAt = cursor.getString(cursor.getColumnIndex("started_at"));
            process.endedAt = cursor.getString(cursor.getColumnIndex("ended_at"));
            process.ip = cursor.getString(cursor.getColumnIndex("ip"));
            process.successRate = cursor.getInt(cursor.getColumnIndex("success_rate"));
            process.processType = cursor.getInt(cursor.getColumnIndex("process_type_id"));
            process.overclocksNeeded = cursor.getInt(cursor.getColumnIndex("overclocks_needed"));
            process.status = cursor.getInt(cursor.getColumnIndex("status"));
            return process;
        }
    }

    /**
     * The purchase id goes into user_id and the purchase token into order_id; cursorToPurchase
     * reads them back from the same columns.
     */
    private ContentValues purchaseToValues(PurchaseInitializer purchase) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("user_id", purchase.id);
        contentValues.put("sku", purchase.sku);
        contentValues.put("order_id", purchase.purchaseToken);
        return contentValues;
    }

    public PurchaseInitializer cursorToPurchase(Cursor cursor) {
        if (cursor == null) {
            return null;
        } else {
            PurchaseInitializer purchase = new PurchaseInitializer();
            purchase.id = cursor.getInt(cursor.getColumnIndex("user_id"));
            purchase.sku = cursor.getString(cursor.getColumnIndex("sku"));
            purchase.purchaseToken = cursor.getString(cursor.getColumnIndex("order_id"));
            return purchase;
        }
    }

    /**
     * Appends without checking for an existing order id, so adding the same purchase twice stores
     * two rows.
     */
    public boolean addPurchasedItem(PurchaseInitializer purchase) {
        boolean didSucceed = false;
        if (purchase != null) {
            SQLiteDatabase db = this.getWritableDatabase();
            db.beginTransaction();
            long rowId = 0;
            ContentValues contentValues = purchaseToValues(purchase);
            rowId = db.insert("purchased_items", null, contentValues);
            if (rowId != -1) {
                Log.d(logTag, "Purchase Item Successfully Added.");
                didSucceed = true;
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        return didSucceed;
    }

    /**
     * Removes every row with that purchase token in order_id, whatever its user_id.
     */
    public boolean deletePurchase(PurchaseInitializer purchase) {
        boolean didSucceed = false;
        if (purchase != null) {
            SQLiteDatabase db = this.getWritableDatabase();
            db.beginTransaction();
            long rowId = 0;
            rowId = db.delete("purchased_items", "order_id = ?",
                    new String[]{String.valueOf(purchase.purchaseToken)});
            if (rowId != -1) {
                Log.d(logTag, "Purchase Item Successfully Deleted.");
                didSucceed = true;
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        return didSucceed;
    }

    /**
     * Returns every stored purchase for all users in table order. When there are none, it logs and
     * returns an empty list.
     */
    public List<PurchaseInitializer> getPurchasedItems() {
        SQLiteDatabase db = this.getReadableDatabase();
        List<PurchaseInitializer> purchaseList = new ArrayList<PurchaseInitializer>();
        Cursor cursor = db.query("purchased_items", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                purchaseList.add(cursorToPurchase(cursor));
            } while (cursor.moveToNext());
        } else {
            Log.d(logTag, "There are no Open Purchase Items in the db!");
        }
        cursor.close();
        return purchaseList;
    }

    /**
     * Blocks cloning of the shared helper.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

}
