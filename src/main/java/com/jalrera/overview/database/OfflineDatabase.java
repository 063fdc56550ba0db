/*
 * SQLite store of nine tables behind one static SQLiteOpenHelper. The constructor picks or
 * rebuilds that helper under a class lock and keeps its writable database. Every public method
 * then runs a single insert, query, update, delete or count on one table. Writers copy model
 * getters into ContentValues, and readers rebuild new model objects column by column in _id order,
 * which with AUTOINCREMENT is insertion order. Rows are told apart by plain strings the callers
 * pass, such as sync_status, mot_type and claim_flag.
 */
package com.jalrera.overview.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalrera.overview.database.OfflineModels.AttendenceList;
import com.jalrera.overview.database.OfflineModels.MotData;
import com.jalrera.overview.model.ClaimEntryModel;
import com.jalrera.overview.model.ProblemStatus;
import com.jalrera.overview.model.UserLocDataModel;
import com.jalrera.overview.model.VisitStatus;
import com.jalrera.overview.model.VisitsModel;

import java.util.ArrayList;

/**
 * The app's offline store. Every "new OfflineDatabase(context)" shares one helper, and so one
 * connection, built on the application context, so activities, services, the sync adapter and
 * workers can use it from any thread.
 */
public class OfflineDatabase {

    /**
     * Every helper opens this same file name.
     */
    private static final String DATABASE_NAME = "OfflineDatabase.db";
    /**
     * SQLiteOpenHelper runs onCreate only when the file does not exist yet, and onUpgrade only
     * when this number is higher than the stored one, so table changes in onCreate reach existing
     * installs only through a version change.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Table names are used through these constants in CREATE TABLE and in every query, so renaming
     * one here renames it throughout this class.
     */
    private static final String TABLE_VISITS = "visits";
    private static final String TABLE_VISIT_STATUS = "visit_status";
    private static final String TABLE_PROBLEM_STATUS = "problem_status";
    private static final String TABLE_MOT = "mode_of_travel";
    private static final String TABLE_USER_LOC = "user_loc";
    private static final String TABLE_CHECK_IN = "check_in";
    private static final String TABLE_CHECK_OUT = "check_out";
    /**
     * Check-outs done by the app itself ("---A---") or by a notification ("---N---"). They carry no
     * coordinates, so they are kept apart from the check-out rows that are uploaded.
     */
    private static final String TABLE_LAST_CHECK_OUT = "last_check_out";
    private static final String TABLE_CLAIMS = "claims";

    /**
     * Shared by all instances; replaced only when the caller's application context is a different
     * object from the one it was built on.
     */
    private static OfflineDbHelper offlineDbHelper = null;

    /**
     * Taken from the shared helper, so instances hold the same open database, which
     * getWritableDatabase returns again once opened.
     */
    private final SQLiteDatabase db;

    /**
     * After the first construction this only compares contexts and fetches the already open
     * database.
     */
    public OfflineDatabase(Context context) {
        // The class lock keeps two threads from each building a helper, and from reading the field
        // while it is being replaced.
        synchronized (OfflineDatabase.class) {
            if (offlineDbHelper == null || offlineDbHelper.appContext != context.getApplicationContext()) {
                offlineDbHelper = new OfflineDbHelper(context.getApplicationContext());
            }
            // The first call creates the file and runs OfflineDbHelper.onCreate; it throws
            // SQLiteException if the database cannot be opened for writing.
            db = offlineDbHelper.getWritableDatabase();
        }
    }

    private static class OfflineDbHelper extends SQLiteOpenHelper {
        /**
         * Kept so the OfflineDatabase constructor can compare it by identity with a caller's
         * application context.
         */
        private final Context appContext;

        OfflineDbHelper(Context appContext) {
            super(appContext, DATABASE_NAME, null, DATABASE_VERSION);
            this.appContext = appContext;
        }

        /**
         * Runs once, when the file is first created, and builds all nine tables in one pass.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // All 24 visit fields are TEXT, coordinates and km included, so they are stored,
            // matched and returned as strings.
            db.execSQL("CREATE TABLE " + TABLE_VISITS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, visit_id TEXT, date TEXT, time TEXT, complaint_no TEXT, km TEXT, result TEXT, result_id TEXT, status TEXT, status_id TEXT, cur_address TEXT, cur_latitude TEXT, cur_longitude TEXT, lst_address TEXT, lst_latitude TEXT, lst_longitude TEXT, attachments TEXT, remarks TEXT, reference_id TEXT, sync_status TEXT, is_mock TEXT, battery_presentage TEXT, network_type TEXT, signal_strength TEXT)");
            // status_id is INTEGER in both status tables, matching the getInt reads in
            // getAllVisitStatus and getAllProblemStatus.
            db.execSQL("CREATE TABLE " + TABLE_VISIT_STATUS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, status_id INTEGER, status TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_PROBLEM_STATUS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, status_id INTEGER, status TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_MOT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, mot_id TEXT, mot_name TEXT, mot_type TEXT)");
            // One row per track point; unix_time_stamp is the value deleteLocFromDb matches.
            db.execSQL("CREATE TABLE " + TABLE_USER_LOC + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, longitude TEXT, latitude TEXT, battery_strength TEXT, mobile_network TEXT, location TEXT, battery_temp TEXT, network_type TEXT, unix_time_stamp TEXT, is_offline TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_CHECK_IN + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, check_in_latitude TEXT, check_in_longitude TEXT, check_in_location TEXT, check_in_time TEXT, battery_presentage TEXT, signal_strength TEXT, network_type TEXT, is_mock TEXT)");
            // Check-out rows add ref_no, which check-in rows do not have.
            db.execSQL("CREATE TABLE " + TABLE_CHECK_OUT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, check_out_latitude TEXT, check_out_longitude TEXT, check_out_location TEXT, check_out_time TEXT, ref_no TEXT, battery_presentage TEXT, signal_strength TEXT, network_type TEXT, is_mock TEXT)");
            // Only a free-text details column; addLastCheckOutDetails is the one method here that
            // writes it.
            db.execSQL("CREATE TABLE " + TABLE_LAST_CHECK_OUT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, details TEXT)");
            // One row per claim; claim_flag holds the caller's flag and claim_date is what
            // getClaimCountFromDb matches.
            db.execSQL("CREATE TABLE " + TABLE_CLAIMS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, claim_date TEXT, reference_no TEXT, employee_id TEXT, local_rate TEXT, local_attachments TEXT, local_mot_id TEXT, travel_amount TEXT, travel_attachments TEXT, travel_mot_id TEXT, food_amount TEXT, food_attachments TEXT, hotel_amount TEXT, hotel_attachments TEXT, others_amount TEXT, others_attachments TEXT, remarks TEXT, claim_flag TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException for a name the cursor lacks, so a
     * misspelled column fails at once instead of reading index -1.
     */
    private static String text(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    //Visits

    /**
     * syncStatus "1" marks a visit made on the device and waiting for upload, "0" a visit
     * downloaded from the server.
     */
    public long addVisitDetails(VisitsModel visitsModel, String syncStatus) {
        // Fills every column except _id, taking sync_status from the argument rather than the
        // model. Nothing checks for an existing reference_id, so adding the same visit twice gives
        // two rows. Returns the new row id, or -1 if the insert fails.
        ContentValues values = new ContentValues();
        values.put("name", visitsModel.getName());
        values.put("visit_id", visitsModel.getVisitID());
        values.put("date", visitsModel.getDate());
        values.put("time", visitsModel.getTime());
        values.put("complaint_no", visitsModel.getComplaintNo());
        values.put("km", visitsModel.getKm());
        values.put("result", visitsModel.getResult());
        values.put("result_id", visitsModel.getResultId());
        values.put("status", visitsModel.getStatus());
        values.put("status_id", visitsModel.getStatusId());
        values.put("cur_address", visitsModel.getCurAddress());
        values.put("cur_latitude", visitsModel.getCurLatitude());
        values.put("cur_longitude", visitsModel.getCurLongitude());
        values.put("lst_address", visitsModel.getLstAddress());
        values.put("lst_latitude", visitsModel.getLstLatitude());
        values.put("lst_longitude", visitsModel.getLstLongitude());
        values.put("attachments", visitsModel.getAttachments());
        values.put("remarks", visitsModel.getRemarks());
        values.put("reference_id", visitsModel.getReferenceId());
        values.put("sync_status", syncStatus);
        values.put("is_mock", visitsModel.getIsMock());
        values.put("battery_presentage", visitsModel.getBatteryPresentage());
        values.put("network_type", visitsModel.getNetworkType());
        values.put("signal_strength", visitsModel.getSignalStrength());
        return db.insert(TABLE_VISITS, null, values);
    }

    /**
     * date "" means any date. Downloaded visits hold the server's VisitDate, which is the
     * "dd/MM/yyyy" date the list was asked for; visits made on the device hold epoch milliseconds
     * and are only read with "".
     */
    public ArrayList<VisitsModel> getVisitsList(String date, String syncStatus) {
        ArrayList<VisitsModel> visitsModels = new ArrayList<>();
        Cursor cursor;
        // date must be non-null, since equals is called on it; passing "" drops the date filter
        // and keeps only the sync_status match.
        if (date.equals("")) {
            // Ordered by _id, so rows come back in insertion order.
            cursor = db.query(TABLE_VISITS, null, "sync_status = ?", new String[]{syncStatus}, null, null, "_id");
        } else {
            // Both date and sync_status must match exactly as strings.
            cursor = db.query(TABLE_VISITS, null, "date = ? AND sync_status = ?", new String[]{date, syncStatus}, null, null, "_id");
        }
        // The cursor starts before the first row; an empty result leaves the loop at once and
        // returns an empty list.
        while (cursor.moveToNext()) {
            VisitsModel visitsModel = new VisitsModel();
            visitsModel.setName(text(cursor, "name"));
            visitsModel.setVisitID(text(cursor, "visit_id"));
            visitsModel.setDate(text(cursor, "date"));
            visitsModel.setTime(text(cursor, "time"));
            visitsModel.setComplaintNo(text(cursor, "complaint_no"));
            visitsModel.setKm(text(cursor, "km"));
            visitsModel.setResult(text(cursor, "result"));
            visitsModel.setResultId(text(cursor, "result_id"));
            visitsModel.setStatus(text(cursor, "status"));
            visitsModel.setStatusId(text(cursor, "status_id"));
            visitsModel.setCurAddress(text(cursor, "cur_address"));
            visitsModel.setCurLatitude(text(cursor, "cur_latitude"));
            visitsModel.setCurLongitude(text(cursor, "cur_longitude"));
            visitsModel.setLstAddress(text(cursor, "lst_address"));
            visitsModel.setLstLatitude(text(cursor, "lst_latitude"));
            visitsModel.setLstLongitude(text(cursor, "lst_longitude"));
            visitsModel.setAttachments(text(cursor, "attachments"));
            visitsModel.setRemarks(text(cursor, "remarks"));
            visitsModel.setReferenceId(text(cursor, "reference_id"));
            visitsModel.setSyncStatus(text(cursor, "sync_status"));
            visitsModel.setIsMock(text(cursor, "is_mock"));
            visitsModel.setBatteryPresentage(text(cursor, "battery_presentage"));
            visitsModel.setNetworkType(text(cursor, "network_type"));
            visitsModel.setSignalStrength(text(cursor, "signal_strength"));
            visitsModels.add(visitsModel);
        }
        // Closed after the read so the cursor's window is freed; the returned list holds only the
        // copied strings.
        cursor.close();
        return visitsModels;
    }

    /**
     * Counts visits with the given sync_status; "1" gives the number waiting for upload under the
     * convention of addVisitDetails.
     */
    public int getVisitsCountFromDb(String syncStatus) {
        // queryNumEntries returns a long, narrowed here to int.
        return (int) DatabaseUtils.queryNumEntries(db, TABLE_VISITS, "sync_status = ?", new String[]{syncStatus});
    }

    /**
     * Matches on date alone, so rows of every sync status with that exact date string are removed.
     */
    public void deleteDatedVisits(String date) {
        db.delete(TABLE_VISITS, "date = ?", new String[]{date});
    }

    public void deleteAllVisits() {
        db.delete(TABLE_VISITS, null, null);
    }

    /**
     * Removes every row whose reference_id equals the argument, duplicates included.
     */
    public void deleteVisitFromDb(String referenceId) {
        db.delete(TABLE_VISITS, "reference_id = ?", new String[]{referenceId});
    }

    /**
     * Stores the distance and remarks the visit now carries, found by its reference id.
     */
    public void updateVisitDistanceDetails(VisitsModel visitsModel) {
        // Only km and remarks change; every row with the model's reference_id is updated, and none
        // when no row matches.
        ContentValues values = new ContentValues();
        values.put("km", visitsModel.getKm());
        values.put("remarks", visitsModel.getRemarks());
        db.update(TABLE_VISITS, values, "reference_id = ?", new String[]{visitsModel.getReferenceId()});
    }

    //Visit status and problem status

    public long addVisitStatusDetails(VisitStatus visitStatus) {
        // No duplicate check on status_id; each call adds a row.
        ContentValues values = new ContentValues();
        values.put("status_id", visitStatus.getStatusID());
        values.put("status", visitStatus.getStatus());
        return db.insert(TABLE_VISIT_STATUS, null, values);
    }

    /**
     * Returns every visit status in insertion order, with status_id read as an int.
     */
    public ArrayList<VisitStatus> getAllVisitStatus() {
        ArrayList<VisitStatus> visitStatuses = new ArrayList<>();
        Cursor cursor = db.query(TABLE_VISIT_STATUS, null, null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            VisitStatus visitStatus = new VisitStatus();
            visitStatus.setStatusID(cursor.getInt(cursor.getColumnIndexOrThrow("status_id")));
            visitStatus.setStatus(text(cursor, "status"));
            visitStatuses.add(visitStatus);
        }
        cursor.close();
        return visitStatuses;
    }

    public int getVisitStatusCountFromDb() {
        return (int) DatabaseUtils.queryNumEntries(db, TABLE_VISIT_STATUS);
    }

    public void deleteAllVisitStatus() {
        db.delete(TABLE_VISIT_STATUS, null, null);
    }

    public long addProblemStatusDetails(ProblemStatus problemStatus) {
        ContentValues values = new ContentValues();
        values.put("status_id", problemStatus.getStatusID());
        values.put("status", problemStatus.getStatus());
        return db.insert(TABLE_PROBLEM_STATUS, null, values);
    }

    /**
     * Same shape as getAllVisitStatus, on the problem_status table.
     */
    public ArrayList<ProblemStatus> getAllProblemStatus() {
        ArrayList<ProblemStatus> problemStatuses = new ArrayList<>();
        Cursor cursor = db.query(TABLE_PROBLEM_STATUS, null, null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            ProblemStatus problemStatus = new ProblemStatus();
            problemStatus.setStatusID(cursor.getInt(cursor.getColumnIndexOrThrow("status_id")));
            problemStatus.setStatus(text(cursor, "status"));
            problemStatuses.add(problemStatus);
        }
        cursor.close();
        return problemStatuses;
    }

    public int getProblemStatusCountFromDb() {
        return (int) DatabaseUtils.queryNumEntries(db, TABLE_PROBLEM_STATUS);
    }

    public void deleteAllProblemStatus() {
        db.delete(TABLE_PROBLEM_STATUS, null, null);
    }

    //Mode of travel, type "Local" or "OutSource"

    public boolean isClaimMOTAlreadyPresent(String motId, String motType) {
        // Both id and type must match, so the same mot_id under "Local" and "OutSource" counts as
        // two separate entries.
        return DatabaseUtils.queryNumEntries(db, TABLE_MOT, "mot_id = ? AND mot_type = ?", new String[]{motId, motType}) > 0;
    }

    /**
     * Inserts without a presence check; pairing it with isClaimMOTAlreadyPresent and
     * updateMOTDetails keeps one row per id and type.
     */
    public long addMotDetails(String motName, String motId, String motType) {
        ContentValues values = new ContentValues();
        values.put("mot_id", motId);
        values.put("mot_name", motName);
        values.put("mot_type", motType);
        return db.insert(TABLE_MOT, null, values);
    }

    /**
     * Only mot_name changes; motId and motType pick the rows, and nothing is inserted when none
     * match.
     */
    public void updateMOTDetails(String motName, String motId, String motType) {
        ContentValues values = new ContentValues();
        values.put("mot_name", motName);
        db.update(TABLE_MOT, values, "mot_id = ? AND mot_type = ?", new String[]{motId, motType});
    }

    /**
     * The New* methods delegate to the plain ones and use the same table, so entries added either
     * way share rows and counts.
     */
    public boolean isNewClaimMOTAlreadyPresent(String motId, String motType) {
        return isClaimMOTAlreadyPresent(motId, motType);
    }

    public long addnNewMotDetails(String motName, String motId, String motType) {
        return addMotDetails(motName, motId, motType);
    }

    public void updateNewMOTDetails(String motName, String motId, String motType) {
        updateMOTDetails(motName, motId, motType);
    }

    public ArrayList<MotData> getAllMotList(String motType) {
        ArrayList<MotData> motDataList = new ArrayList<>();
        // Returns id and name pairs of one type in insertion order; mot_type and _id are not
        // carried into MotData.
        Cursor cursor = db.query(TABLE_MOT, null, "mot_type = ?", new String[]{motType}, null, null, "_id");
        while (cursor.moveToNext()) {
            // Columns are read by name through text, so their order in the table does not matter.
            motDataList.add(new MotData(text(cursor, "mot_id"), text(cursor, "mot_name")));
        }
        cursor.close();
        return motDataList;
    }

    /**
     * Counts only rows of the given type, so adding "Local" rows leaves the "OutSource" count
     * unchanged.
     */
    public int getMotCountFromDb(String motType) {
        return (int) DatabaseUtils.queryNumEntries(db, TABLE_MOT, "mot_type = ?", new String[]{motType});
    }

    //Track points

    public long addUserLocToDbWhenUserisOffline(UserLocDataModel userLocDataModel) {
        // Copies all ten fields of the track point; getUserLocFromDb reads them back into the
        // UserLocDataModel constructor in the same order.
        ContentValues values = new ContentValues();
        values.put("user_id", userLocDataModel.getUserId());
        values.put("longitude", userLocDataModel.getLongitude());
        values.put("latitude", userLocDataModel.getLatitude());
        values.put("battery_strength", userLocDataModel.getBatteryStrength());
        values.put("mobile_network", userLocDataModel.getMobileNetwork());
        values.put("location", userLocDataModel.getLocation());
        values.put("battery_temp", userLocDataModel.getBatteryTemp());
        values.put("network_type", userLocDataModel.getNetworkType());
        values.put("unix_time_stamp", userLocDataModel.getUnixTimeStamp());
        values.put("is_offline", userLocDataModel.getIsOffline());
        return db.insert(TABLE_USER_LOC, null, values);
    }

    /**
     * All stored points in insertion order, every column read as a string.
     */
    public ArrayList<UserLocDataModel> getUserLocFromDb() {
        ArrayList<UserLocDataModel> userLocDataModels = new ArrayList<>();
        Cursor cursor = db.query(TABLE_USER_LOC, null, null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            userLocDataModels.add(new UserLocDataModel(text(cursor, "user_id"), text(cursor, "longitude"),
                    text(cursor, "latitude"), text(cursor, "battery_strength"), text(cursor, "mobile_network"),
                    text(cursor, "location"), text(cursor, "battery_temp"), text(cursor, "network_type"),
                    text(cursor, "unix_time_stamp"), text(cursor, "is_offline")));
        }
        cursor.close();
        return userLocDataModels;
    }

    public int getUserLocCount() {
        return (int) DatabaseUtils.queryNumEntries(db, TABLE_USER_LOC);
    }

    /**
     * Clears every stored point, whatever its user_id.
     */
    public void deleteAllLocFromDb() {
        db.delete(TABLE_USER_LOC, null, null);
    }

    /**
     * Removes every point whose stored time stamp string equals the argument, so points sharing a
     * time stamp go together.
     */
    public void deleteLocFromDb(String unixTimeStamp) {
        db.delete(TABLE_USER_LOC, "unix_time_stamp = ?", new String[]{unixTimeStamp});
    }

    //Check-in and check-out

    public long addCheckInDetails(AttendenceList attendenceList) {
        // Check-in rows take only the check-in getters of AttendenceList plus the battery, signal,
        // network and mock fields.
        ContentValues values = new ContentValues();
        values.put("check_in_latitude", attendenceList.getCheckInLatitude());
        values.put("check_in_longitude", attendenceList.getCheckInLongitude());
        values.put("check_in_location", attendenceList.getCheckInLocation());
        values.put("check_in_time", attendenceList.getCheckInTime());
        values.put("battery_presentage", attendenceList.getBatteryPresentage());
        values.put("signal_strength", attendenceList.getSignalStrength());
        values.put("network_type", attendenceList.getNetworkType());
        values.put("is_mock", attendenceList.getIsMock());
        return db.insert(TABLE_CHECK_IN, null, values);
    }

    /**
     * Each returned AttendenceList has only its check-in fields and the shared device fields set
     * from the row.
     */
    public ArrayList<AttendenceList> getUserCheckIn() {
        ArrayList<AttendenceList> attendenceLists = new ArrayList<>();
        Cursor cursor = db.query(TABLE_CHECK_IN, null, null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            AttendenceList attendenceList = new AttendenceList();
            attendenceList.setCheckInLatitude(text(cursor, "check_in_latitude"));
            attendenceList.setCheckInLongitude(text(cursor, "check_in_longitude"));
            attendenceList.setCheckInLocation(text(cursor, "check_in_location"));
            attendenceList.setCheckInTime(text(cursor, "check_in_time"));
            attendenceList.setBatteryPresentage(text(cursor, "battery_presentage"));
            attendenceList.setSignalStrength(text(cursor, "signal_strength"));
            attendenceList.setNetworkType(text(cursor, "network_type"));
            attendenceList.setIsMock(text(cursor, "is_mock"));
            attendenceLists.add(attendenceList);
        }
        cursor.close();
        return attendenceLists;
    }

    public int getCheckInCountFromDb() {
        return (int) DatabaseUtils.queryNumEntries(db, TABLE_CHECK_IN);
    }

    public void deleteAllCheckIn() {
        db.delete(TABLE_CHECK_IN, null, null);
    }

    /**
     * Like addCheckInDetails but from the check-out getters, plus ref_no.
     */
    public long addCheckOutDetails(AttendenceList attendenceList) {
        ContentValues values = new ContentValues();
        values.put("check_out_latitude", attendenceList.getCheckOutLatitude());
        values.put("check_out_longitude", attendenceList.getCheckOutLongitude());
        values.put("check_out_location", attendenceList.getCheckOutLocation());
        values.put("check_out_time", attendenceList.getCheckOutTime());
        values.put("ref_no", attendenceList.getRefNo());
        values.put("battery_presentage", attendenceList.getBatteryPresentage());
        values.put("signal_strength", attendenceList.getSignalStrength());
        values.put("network_type", attendenceList.getNetworkType());
        values.put("is_mock", attendenceList.getIsMock());
        return db.insert(TABLE_CHECK_OUT, null, values);
    }

    /**
     * Each returned AttendenceList carries only the check-out fields, ref_no and the shared device
     * fields.
     */
    public ArrayList<AttendenceList> getUserCheckOut() {
        ArrayList<AttendenceList> attendenceLists = new ArrayList<>();
        Cursor cursor = db.query(TABLE_CHECK_OUT, null, null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            AttendenceList attendenceList = new AttendenceList();
            attendenceList.setCheckOutLatitude(text(cursor, "check_out_latitude"));
            attendenceList.setCheckOutLongitude(text(cursor, "check_out_longitude"));
            attendenceList.setCheckOutLocation(text(cursor, "check_out_location"));
            attendenceList.setCheckOutTime(text(cursor, "check_out_time"));
            attendenceList.setRefNo(text(cursor, "ref_no"));
            attendenceList.setBatteryPresentage(text(cursor, "battery_presentage"));
            attendenceList.setSignalStrength(text(cursor, "signal_strength"));
            attendenceList.setNetworkType(text(cursor, "network_type"));
            attendenceList.setIsMock(text(cursor, "is_mock"));
            attendenceLists.add(attendenceList);
        }
        cursor.close();
        return attendenceLists;
    }

    public int getCheckOutCountFromDb() {
        return (int) DatabaseUtils.queryNumEntries(db, TABLE_CHECK_OUT);
    }

    /**
     * Clears only check-out rows; last_check_out rows are kept.
     */
    public void deleteAllCheckOut() {
        db.delete(TABLE_CHECK_OUT, null, null);
    }

    /**
     * details is "date---A---time" (checked out by the app) or "date---N---time" (by a
     * notification).
     */
    public long addLastCheckOutDetails(String details) {
        // Stored as one string without parsing, so the A or N marker stays inside it.
        ContentValues values = new ContentValues();
        values.put("details", details);
        return db.insert(TABLE_LAST_CHECK_OUT, null, values);
    }

    //Claims

    public long addClaimDetails(ClaimEntryModel claimEntryModel, String flag) {
        // Copies 16 claim fields and stores flag in claim_flag; nothing stops a second claim for
        // the same date and flag.
        ContentValues values = new ContentValues();
        values.put("claim_date", claimEntryModel.getClaimDate());
        values.put("reference_no", claimEntryModel.getReferenceNo());
        values.put("employee_id", claimEntryModel.getEmployeeID());
        values.put("local_rate", claimEntryModel.getLocalRate());
        values.put("local_attachments", claimEntryModel.getLocalAttachments());
        values.put("local_mot_id", claimEntryModel.getLocalMOTId());
        values.put("travel_amount", claimEntryModel.getTravelAmount());
        values.put("travel_attachments", claimEntryModel.getTravelAttachments());
        values.put("travel_mot_id", claimEntryModel.getTravelMOTId());
        values.put("food_amount", claimEntryModel.getFoodAmount());
        values.put("food_attachments", claimEntryModel.getFoodAttachments());
        values.put("hotel_amount", claimEntryModel.getHotelAmount());
        values.put("hotel_attachments", claimEntryModel.getHotelAttachments());
        values.put("others_amount", claimEntryModel.getOthersAmount());
        values.put("others_attachments", claimEntryModel.getOthersAttachments());
        values.put("remarks", claimEntryModel.getRemarks());
        values.put("claim_flag", flag);
        return db.insert(TABLE_CLAIMS, null, values);
    }

    /**
     * claimDate "" means any date.
     */
    public int getClaimCountFromDb(String claimDate, String flag) {
        // claimDate must be non-null. With "" every claim having the flag is counted; with a date,
        // only claims whose claim_date string equals it exactly, so a claim stored under another
        // date format does not match.
        if (claimDate.equals("")) {
            return (int) DatabaseUtils.queryNumEntries(db, TABLE_CLAIMS, "claim_flag = ?", new String[]{flag});
        }
        return (int) DatabaseUtils.queryNumEntries(db, TABLE_CLAIMS, "claim_date = ? AND claim_flag = ?", new String[]{claimDate, flag});
    }
}
