/*
 * Stores saved account logins and per-number usage widget data in one local SQLite database,
 * reached through a single shared instance. Account rows hold a type, number, login, password,
 * domain, save flag, last bill value and nickname; passwords go through Utils.encrypt keyed by the
 * number on write and Utils.decrypt on read, and a stored value that Utils.stringToByteArr cannot
 * parse is re-encrypted in place the next time it is read. A second table holds one usage and
 * balance row per mobile number, and a third maps widget ids to numbers, so a widget's data is
 * found by joining the two on msisdn. Adding or deleting an account of the mobile type also adds
 * or deletes its usage row. The nested OpenHelper creates and migrates the schema, and it has to
 * finish before the constructor compiles its statements.
 */
package com.obmemex.mobile.account;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.obmemex.mobile.R;
import com.obmemex.mobile.data.AccountDTO;
import com.obmemex.mobile.util.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SaveAccountHelper {
	
	/**
	 * Context of the first getInstance caller; it is passed to Utils.encrypt and Utils.decrypt for
	 * every password conversion.
	 */
	private Context context;
	
    private static final String DATABASE_NAME = "example.db";
    /**
     * Schema version handed to OpenHelper. onUpgrade chooses its steps by comparing the stored old
     * version with 1, 3 and 4, so raising this number needs a matching new step there.
     */
    private static final int DATABASE_VERSION = 5;
    private static final String TABLE_NAME = "pccw_account";
    private static final String WIDGET_ID_TABLE_NAME = "my_account_widget_ids";
    private static final String USAGE_WIDGET_TABLE_NAME = "my_account_usage_widget";

    /**
     * Handle and statements compiled once in the constructor. Each call rebinds every placeholder
     * before executing, so it overwrites the values left by the previous call.
     */
    private SQLiteDatabase db;
    private SQLiteStatement insertStmt;
    private SQLiteStatement deleteMobileStmt;
    private SQLiteStatement updateMobileStmt;
    private SQLiteStatement updatePwdStmt;
    private SQLiteStatement updateLastBillDayStmt;

    /**
     * Unlike the statements above, these are recompiled on each widget method call, and each field
     * holds only the latest one; insertWidget holds statements for both widget tables in turn.
     */
    private SQLiteStatement insertWidget;
    private SQLiteStatement updateWidget;
    private SQLiteStatement deleteWidget;
    
    /**
     * Placeholders bind in column order 1 to 7. last_bill is not listed, so a new row has it null
     * until updateLastBillDay runs.
     */
    static final String INSERT = "insert into " + TABLE_NAME + "(acct_type, number, login, pwd, domain, save_ind, nickname) values (?, ?, ?, ?, ?, ?, ?)";
    static final String DELETEMOBILE = "delete from " + TABLE_NAME + " where acct_type = ? and number = ?";
    /**
     * The only statement that rewrites save_ind and nickname. Rows are matched on type and number
     * together, and when nothing matches nothing changes.
     */
    static final String UPDATE = "update " + TABLE_NAME + " set pwd = ?, save_ind = ?, nickname = ? where acct_type = ? and number = ?";
    static final String UPDATEPWD = "update " + TABLE_NAME + " set pwd = ? where acct_type = ? and number = ?";
    static final String UPDATE_LAST_BILL_DAY = "update " + TABLE_NAME + " set last_bill = ? where acct_type = ? and number = ?";
    
    /**
     * Shared instance built lazily by getInstance, so every caller uses the same database handle
     * and compiled statements.
     */
    static SaveAccountHelper saveAccountHelper = null;
    
    /**
     * Read from the R.bool.DEBUG resource; it only gates Log.d output.
     */
    private boolean debug = false;
    
    /**
     * The constructor is private so that getInstance controls creation. getWritableDatabase runs
     * OpenHelper.onCreate or onUpgrade first. That has to happen before the compile calls below,
     * because they name columns such as last_bill and nickname that exist only after migration.
     */
    private  SaveAccountHelper(Context context) {
    	debug = context.getResources().getBoolean(R.bool.DEBUG);
    	this.context = context;
        OpenHelper openHelper = new OpenHelper(this.context);
        this.db = openHelper.getWritableDatabase();
        this.insertStmt = this.db.compileStatement(INSERT);
        this.deleteMobileStmt = this.db.compileStatement(DELETEMOBILE);
        this.updateMobileStmt = this.db.compileStatement(UPDATE);
        this.updatePwdStmt = this.db.compileStatement(UPDATEPWD);
        this.updateLastBillDayStmt = this.db.compileStatement(UPDATE_LAST_BILL_DAY);
    }
    
    /**
     * The first call builds the instance with its context; later calls return that instance and
     * ignore the context passed in.
     */
    public static SaveAccountHelper getInstance (Context context) {
    	if ( saveAccountHelper == null) {
    		saveAccountHelper = new SaveAccountHelper(context);
    	}
    	return saveAccountHelper;
    }

    /**
     * Returns the new row id, or -1 when number is null or blank and nothing is written. For an
     * account of the mobile type it returns the row id of the new usage widget row instead.
     * Example: inserting a mobile-type account with number 5550100 writes the account row, then
     * insertUsageWidget adds a usage row keyed by 5550100.
     */
    public long insert (String acctName, String number, String login, String pwd, String domain, String save_pwd_ind, String nickname) {
        long result = -1L;
        String encValue;
        // An empty number keeps the password unencrypted, since Utils.encrypt is keyed by the
        // number. The blank check below then skips the insert for that case anyway.
        if ( "".equalsIgnoreCase(number) ) {
        	encValue = pwd;
        }
        else {
        	encValue = Utils.byteArrToString(Utils.encrypt(number, pwd, context));
        }
        
        // Whitespace-only numbers are rejected here, even though encryption has already run for
        // them above.
        if ( number!= null &&  !number.trim().equals("")) {
        	// Each null argument is bound as an empty string, so an inserted row holds no null
        	// text in these seven columns.
        	this.insertStmt.bindString(1, acctName == null? "":acctName);//acct_type
        	this.insertStmt.bindString(2, number == null? "":number);//number
        	this.insertStmt.bindString(3, login == null? "":login);//login
        	this.insertStmt.bindString(4, encValue == null? "":encValue);//pwd
        	this.insertStmt.bindString(5, domain == null? "":domain);//domain        
        	this.insertStmt.bindString(6, save_pwd_ind == null? "":save_pwd_ind);//save_pwd_ind
        	this.insertStmt.bindString(7, nickname == null? "":nickname);//nickname
        	// executeInsert returns the new rowid, which equals the id column because id is an
        	// INTEGER PRIMARY KEY.
        	result = this.insertStmt.executeInsert();
        }
        // The usage row is added only after a successful account insert, which keeps the two
        // tables in step for mobile numbers; the type match ignores case.
        if (result>-1 && acctName.equalsIgnoreCase("PCCW mobile")) {
        	result = insertUsageWidget(number);
        }
        return result;
    }
    
   /**
    * Deletes every account row with this type and number. For the mobile type (case ignored) it
    * also deletes the usage row keyed by the number; widget id rows that point at the number stay.
    */
   public void deleteMobile (String acctName, String number) {
	   	this.deleteMobileStmt.bindString(1, acctName == null? "":acctName);
    	this.deleteMobileStmt.bindString(2, number == null? "":number);
        this.deleteMobileStmt.execute();
        if (acctName.equalsIgnoreCase("PCCW mobile")) {
        	 deleteUsageWidget (number);
        }
    }
    
    public void deleteAll() {
        // Account rows and their usage rows are removed, as deleteMobile does for one number. The
        // widget id table keeps its rows.
        this.db.delete(TABLE_NAME, null, null);
        this.db.delete(USAGE_WIDGET_TABLE_NAME, null, null);
    }
    
    /**
     * True when at least one account row has the fixed type in the literal selection. Only the
     * number column is fetched, and only so the row count can be read.
     */
    public boolean HasPCDAccts() {
    	boolean hasPcdRec = false;
    	String selectionArgs = "acct_type = 'Netvigator'";
    	Cursor cursor = this.db.query(TABLE_NAME, new String[] {"number"}, selectionArgs, null, null, null, "id asc");
    	if (cursor.getCount() > 0) {
    		hasPcdRec = true;
    	}
    	if ( cursor != null && !cursor.isClosed()) {
    		cursor.close();
    	}
    	return hasPcdRec;
    }
    
    /**
     * Removes all rows of this fixed account type, using a statement compiled on each call. Usage
     * widget rows are untouched, because insert creates them only for the mobile type.
     */
    public void deletePCD() {
    	String DELETEPCD = "delete from " + TABLE_NAME + " where acct_type = ?";
    	SQLiteStatement deletePCDStmt = this.db.compileStatement(DELETEPCD);
    	deletePCDStmt.bindString(1, "Netvigator");
    	deletePCDStmt.execute();
    }

    /**
     * Same count check as HasPCDAccts, applied to the prepaid type string.
     */
    public boolean HasPrepaidAccts() {
    	boolean hasPrepaidRec = false;
    	String selectionArgs = "acct_type = 'PCCW mobile prepaid'";
    	Cursor cursor = this.db.query(TABLE_NAME, new String[] {"number"}, selectionArgs, null, null, null, "id asc");
    	if (cursor.getCount() > 0) {
    		hasPrepaidRec = true;
    	}
    	if ( cursor != null && !cursor.isClosed()) {
    		cursor.close();
    	}
    	return hasPrepaidRec;
    }

    /**
     * Same as deletePCD, but for the prepaid type string.
     */
    public void deletePrepaid() {
    	String DELETEPREPAID = "delete from " + TABLE_NAME + " where acct_type = ?";
    	SQLiteStatement deleteAcctStmt = this.db.compileStatement(DELETEPREPAID);
    	deleteAcctStmt.bindString(1, "PCCW mobile prepaid");
    	deleteAcctStmt.execute();
    }

    /**
     * Re-encrypts the new password with the number as key, then overwrites pwd, save_ind and
     * nickname of the row matching type and number. The list selectAll returns is discarded. The
     * call still runs decryptPwd over every row, and that writes an encrypted value back for any
     * row whose pwd still holds plain text.
     */
    public void updatePassword (String inputAcctType, String inputNumber, String password, String save_ind, String nickname) {
    	
    	String encValue;
    	
    	// An empty number leaves the password as given, matching insert.
    	if ( "".equalsIgnoreCase(inputNumber) ) {
        	encValue = password;
        }
        else {
        	encValue = Utils.byteArrToString(Utils.encrypt(inputNumber, password, context));
        }
    	
    	this.updateMobileStmt.bindString(1, encValue == null? "":encValue);
    	this.updateMobileStmt.bindString(2,  save_ind == null? "":save_ind);
    	this.updateMobileStmt.bindString(3,  nickname == null? "":nickname);
    	this.updateMobileStmt.bindString(4, inputAcctType == null? "":inputAcctType);
    	this.updateMobileStmt.bindString(5, inputNumber == null? "":inputNumber);
    	this.updateMobileStmt.execute();
    	selectAll();
    }
    
    /**
     * Sets last_bill on the row matching type and number. A null value becomes an empty string,
     * and with no matching row nothing changes.
     */
    public void updateLastBillDay (String inputAcctType, String inputNumber,  String lastBillDay) {
    	this.updateLastBillDayStmt.bindString(1, lastBillDay == null? "":lastBillDay);
    	this.updateLastBillDayStmt.bindString(2, inputAcctType == null? "":inputAcctType);
    	this.updateLastBillDayStmt.bindString(3, inputNumber == null? "":inputNumber);
    	
    	if (debug) {
    		Log.d("updateLastBillDay","lastBillDay=" + lastBillDay);
    	}
    	if (debug) {
    		Log.d("","inputAcctType=" + inputAcctType);
    	}
    	if (debug) {
    		Log.d("","inputNumber=" + inputNumber);
    	}
       	this.updateLastBillDayStmt.execute();
    }
    
    /**
     * Requires exactly one row for type and number. Zero or duplicate rows throw an Exception
     * carrying the count, after the cursor is closed. String.valueOf turns a null argument into
     * the text "null", which is then matched literally. The stored value goes through decryptPwd,
     * so a plain-text password comes back as is and is re-encrypted in the table.
     */
    public String getPasswordByAcctAndNumber (String inputAcctType, String inputNumber) throws Exception {
        String selectionArgs = "acct_type = ? and number = ?";
        Cursor cursor = this.db.query(TABLE_NAME, new String[] {"pwd"}, selectionArgs, new String[] {String.valueOf(inputAcctType), String.valueOf(inputNumber)}, null, null, "id asc");
        if (cursor.getCount() != 1) {
        	Exception e = new Exception("Invalid num of rec, num of rec: " + cursor.getCount());
        	cursor.close();
        	throw e;
        }
        
        // The count check above guarantees that moveToFirst lands on the single row.
        cursor.moveToFirst();        
    	String origPwd = cursor.getString(0);
    	String pwd =  decryptPwd(inputAcctType, inputNumber, origPwd);

    	if ( cursor != null && !cursor.isClosed())
    		cursor.close();
    	
    	return pwd;
    }
    
    /**
     * Turns a stored pwd value into plain text. A null or empty number or value is returned
     * unchanged. If Utils.stringToByteArr returns null, the value is taken as plain text: it is
     * returned as is, and an encrypted copy is written back for the same type and number so later
     * reads take the decrypt branch. Otherwise the bytes go to Utils.decrypt, keyed by the number.
     */
    private String decryptPwd (String inputAcctType, String inputNumber, String encVal) {
    	try {
    		if (inputNumber != null && !"".equalsIgnoreCase(inputNumber) && encVal != null && !"".equalsIgnoreCase(encVal)) {
        		byte[] encValArr = Utils.stringToByteArr(encVal);
        		if (encValArr == null) {
        			//non-encrypted case
        			String s = Utils.byteArrToString(Utils.encrypt(inputNumber, encVal, context));
        			this.updatePwdStmt.bindString(1, encVal == null? encVal:s);
        			this.updatePwdStmt.bindString(2, inputAcctType == null? "":inputAcctType);
        	    	this.updatePwdStmt.bindString(3, inputNumber == null? "":inputNumber);
        	    	this.updatePwdStmt.execute();
        		}
        		else {
        			// Only this branch changes the returned value; the plain-text branch returns
        			// encVal unchanged.
        			encVal = Utils.decrypt(inputNumber, encValArr, context);
        		}
        	} 
    	}
        catch (ClassCastException e) {
    		// A ClassCastException from the Utils calls is printed, and the method falls through
    		// to return encVal as it stood, so callers see no error.
    		e.printStackTrace();
    	}
        return encVal;
    }
    
    /**
     * Builds one AccountDTO per row matching type and number, in id order, with the password
     * already decrypted; the list is empty when nothing matches. The eight columns are passed as
     * one comma-joined string, which the query builder places in the select list as written, so
     * cursor positions 0 to 7 follow that order.
     */
    public List<AccountDTO> selectByAcctAndNumber (String inputAcctType, String inputNumber) {
        List<AccountDTO> list = new ArrayList<AccountDTO>();
        String selectionArgs = "acct_type = ? and number = ?";
        Cursor cursor = this.db.query(TABLE_NAME, new String[] {"acct_type, number, login, pwd, domain, save_ind, last_bill, nickname"}, selectionArgs, new String[] {String.valueOf(inputAcctType), String.valueOf(inputNumber)}, null, null, "id asc");
        if (cursor.moveToFirst()) {
            do {
            	// p walks the cursor columns in select-list order, so moving a column in that list
            	// shifts every read below.
            	int p = 0;
            	String acctType = cursor.getString(p++);	//acct_type
            	String number = cursor.getString(p++);	//number
            	String login = cursor.getString(p++);
            	String origPwd = cursor.getString(p++);
            	String domain = cursor.getString(p++);
            	String saveInd = cursor.getString(p++);
            	String lastBill = cursor.getString(p++);
            	String nickname = cursor.getString(p++);
            	
            	if (debug) {
            		Log.d("","number=" + number);
            	}
            	if (debug) {
            		Log.d("","lastBill=" + lastBill);
            	}
            	
            	// This may write to the table when the stored pwd is plain text, so reading rows
            	// can also update them.
            	String pwd = decryptPwd ( acctType,  number,  origPwd);
            	list.add(new AccountDTO(acctType, number, login, pwd, domain, saveInd, lastBill, nickname));
            } while (cursor.moveToNext());
        }
        if ( cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return list;
    }
    
    /**
     * Every account row in id order, each with its password decrypted. The column order and DTO
     * layout match selectByAcctAndNumber, and the same write-back applies to plain-text passwords.
     */
    public List<AccountDTO> selectAll() {
        List<AccountDTO> list = new ArrayList<AccountDTO>();
        Cursor cursor = this.db.query(TABLE_NAME, new String[] {"acct_type, number, login, pwd, domain, save_ind, last_bill, nickname"}, null, null, null, null, "id asc");
        if (cursor.moveToFirst()) {
            do {
            	int p = 0;
            	String acctType = cursor.getString(p++);	//acct_type
            	String number = cursor.getString(p++);	//number
            	String login = cursor.getString(p++);
            	String origPwd = cursor.getString(p++);
            	String domain = cursor.getString(p++);
            	String saveInd = cursor.getString(p++);
            	String lastBill = cursor.getString(p++);
            	String nickname = cursor.getString(p++);	
                String pwd = decryptPwd (acctType,  number,  origPwd);
            	
            	list.add(new AccountDTO(acctType, number, login, pwd, domain, saveInd, lastBill, nickname));
            } while (cursor.moveToNext());
        }
        if ( cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return list;
    }
    
    /**
     * Rows of one type whose save_ind is not 'N'. An SQL comparison with NULL is never true, so
     * rows with a null save_ind are dropped too. Rows stored through insert with a null flag hold
     * '' and are kept.
     */
    public List<AccountDTO> selectByAcctTypeWithPwd (String inAcctType) {
        List<AccountDTO> list = new ArrayList<AccountDTO>();
        String selectionArgs = "acct_type = ?  and save_ind <> 'N'";
        Cursor cursor = this.db.query(TABLE_NAME, new String[] {"acct_type, number, login, pwd, domain, save_ind, last_bill, nickname"}, selectionArgs, new String[] {String.valueOf(inAcctType)}, null, null, "id asc");
        if (cursor.moveToFirst()) {
            do {
            	int p = 0;
            	String acctType = cursor.getString(p++);	//acct_type
            	String number = cursor.getString(p++);	//number
            	String login = cursor.getString(p++);
            	String origPwd = cursor.getString(p++);
            	String domain = cursor.getString(p++);
            	String saveInd = cursor.getString(p++);
            	String lastBill = cursor.getString(p++);
            	String nickname = cursor.getString(p++);
            	
            	if (debug) {
            		Log.d("","number=" + number);
            	}
            	if (debug) {
            		Log.d("","lastBill=" + lastBill);
            	}
            	
            	String pwd = decryptPwd ( acctType,  number,  origPwd);
            	list.add(new AccountDTO(acctType, number, login, pwd, domain, saveInd, lastBill, nickname));
            } while (cursor.moveToNext());
        }
        if ( cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return list;
    }   

    /**
     * Comma-joined numbers of all mobile-type accounts, in id order. Example: rows 111 and 222
     * build "111,222,", and cutting at the last comma gives "111,222". With no rows, the empty
     * string is returned unchanged.
     */
    public String getMsisdnList () {
    	String msisdn = "";
    	Cursor cursor = this.db.query(TABLE_NAME, new String[] {"number"}, "acct_type = 'PCCW mobile'", null, null, null, "id asc");
        if (cursor.moveToFirst()) {
            do {
            	String number = cursor.getString(0);	//number
            	msisdn = msisdn + number + ",";
            } while (cursor.moveToNext());
        }
        if ( cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        if (msisdn.length() > 0)
        	msisdn = msisdn.substring(0, msisdn.lastIndexOf(","));
        return msisdn;
    }

    /**
     * True when a mobile-type row exists for this number with save_ind other than 'N'. A null
     * save_ind also counts as not saved, because the comparison fails.
     */
    public boolean checkSavedPwd (String msisdn) {
    	boolean hasPwd = true;
    	String selectionArgs = "acct_type = 'PCCW mobile' and save_ind <> 'N' and number = ?" ;
    	Cursor cursor = this.db.query(TABLE_NAME, new String[] {"number"}, selectionArgs, new String[] {String.valueOf(msisdn)}, null, null, null);
        if ( cursor.getCount() <= 0) {
            hasPwd = false;
        }
        cursor.close();
        return hasPwd;
    }
        
	/**
	 * Creates and migrates the schema on the first getWritableDatabase call. The DEBUG flag is
	 * read again here because this class is static and cannot reach the outer instance's field.
	 */
	private static class OpenHelper extends SQLiteOpenHelper {
		private boolean debug = false;
        OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            debug = context.getResources().getBoolean(R.bool.DEBUG);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
			// New databases get every column up front, including last_bill and nickname, so the
			// ALTER steps in onUpgrade do not apply to them. createWidgetTable then finds no
			// account rows and seeds nothing.
			db.execSQL("CREATE TABLE " + TABLE_NAME + "(id INTEGER PRIMARY KEY, acct_type TEXT, number TEXT, login TEXT, pwd TEXT, domain TEXT, save_ind TEXT, last_bill TEXT, nickname TEXT DEFAULT '')");
			createWidgetTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	// Steps are cumulative and keyed only on oldVersion: from 1 all three run, from 2 or 3
        	// the nickname and widget table steps run, and from 4 only the widget tables are
        	// rebuilt. last_bill is added without a declared type, so SQLite gives it no type
        	// affinity.
        	if (debug)Log.d("SaveAccountHelper", "onUpgrade:" + "oldVersion=" + oldVersion + ",newVersion=" + newVersion);
        	if (oldVersion <= 1) {
        		db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN last_bill; ");
        	}
        	if (oldVersion <= 3) {
        		db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN nickname TEXT DEFAULT ''");
        	}
        	if ( oldVersion <= 4) {
        		createWidgetTable(db);
        	}
        }
        
        /**
         * Drops and recreates the usage table, which loses any stored usage text. The widget id
         * table is created only if missing, so existing widget mappings survive. Each mobile-type
         * account number is then copied in as a usage row holding only msisdn, for updateWidget to
         * fill later.
         */
        private void createWidgetTable(SQLiteDatabase db) {
        	if (debug)Log.d("SaveAccountHelper", "createWidgetTable");
        	db.execSQL("DROP TABLE IF EXISTS " + USAGE_WIDGET_TABLE_NAME);
        	db.execSQL("CREATE TABLE IF NOT EXISTS " + USAGE_WIDGET_TABLE_NAME + "(" +
					"msisdn TEXT PRIMARY KEY, " +
					"local_title1Eng TEXT, local_title1Chi TEXT, local_title2Eng TEXT, local_title2Chi TEXT, local_usageDescEng TEXT, local_usageDescChi TEXT, local_used_percent TEXT, local_showWarning TEXT, local_showBar TEXT, " +
					"roam_title1Eng TEXT, roam_title1Chi TEXT, roam_title2Eng TEXT, roam_title2Chi TEXT, roam_usageDescEng TEXT, roam_usageDescChi TEXT, roam_used_percent TEXT, roam_showWarning TEXT, roam_showBar TEXT, " +
					"last_update TEXT, " +
					"display_reminder TEXT, outstand_bal TEXT, pay_due_date TEXT, bal_last_update TEXT, " +
					"err_msg TEXT)");

			db.execSQL("CREATE TABLE IF NOT EXISTS " + WIDGET_ID_TABLE_NAME + "(" +
					"widget_id INTEGER PRIMARY KEY, " +
					"msisdn TEXT)");
			
			Cursor cursor = db.query(TABLE_NAME, new String[] {"number"}, "acct_type = 'PCCW mobile'", null, null, null, "id asc");
	        if (cursor.moveToFirst()) {
	            do {
	            	// A statement is compiled for each row. msisdn is the usage table's primary
	            	// key, so each mobile-type number can appear in only one row here.
	            	SQLiteStatement insertWidget = db.compileStatement("insert into " + USAGE_WIDGET_TABLE_NAME + " (msisdn) values (?);");
	            	insertWidget.bindString(1, cursor.getString(0));//msisdn
	            	insertWidget.executeInsert();
	            } while (cursor.moveToNext());
	        }
	        if ( cursor != null && !cursor.isClosed()) {
	            cursor.close();
	        }
        }
    }

	/**
	 * Maps a widget id to a number. widget_id is an INTEGER PRIMARY KEY and therefore the rowid,
	 * so the return value is the widget id itself: insertWidget(42, ...) returns 42. msisdn must
	 * be non-null, because bindString rejects null.
	 */
	public long insertWidget(int widget_id, String msisdn) {
		if (debug) { Log.d("SaveAccountHelper","insertWidget(" + widget_id + "," + msisdn + ")"); }
    	this.insertWidget = this.db.compileStatement("insert into " + WIDGET_ID_TABLE_NAME + " (widget_id, msisdn) values (?,?);");
    	int p = 1;
    	this.insertWidget.bindLong(p++, widget_id);//widget_id
    	this.insertWidget.bindString(p++, msisdn);//msisdn
    	return this.insertWidget.executeInsert();
    }

	/**
	 * Adds an empty usage row keyed by the number. updateWidget, updateError and
	 * updateWidgetRemainder fill it later; they are UPDATEs and write nothing if this row is
	 * missing. insert calls this for mobile-type accounts.
	 */
	public long insertUsageWidget(String msisdn) {
		if (debug) { Log.d("SaveAccountHelper","insertUsageWidge(" + msisdn + ")"); }
    	this.insertWidget = this.db.compileStatement("insert into " + USAGE_WIDGET_TABLE_NAME + " (msisdn) values (?);");
    	int p = 1;
    	this.insertWidget.bindString(p++, msisdn);//msisdn
    	return this.insertWidget.executeInsert();
    }

	/**
	 * Removes only the id mapping; the usage row for its number stays.
	 */
	public void deleteWidget(int widget_id) {
		this.deleteWidget = this.db.compileStatement("delete from " + WIDGET_ID_TABLE_NAME + " where widget_id = ?");
		this.deleteWidget.bindLong(1, widget_id);
        this.deleteWidget.execute();
    }

	/**
	 * Called by deleteMobile. Widget id rows pointing at this number stay in place, and for those
	 * ids selectWidgetUsage then finds no joined row and returns null.
	 */
	public void deleteUsageWidget(String msisdn) {
		this.deleteWidget = this.db.compileStatement("delete from " + USAGE_WIDGET_TABLE_NAME + " where msisdn = ?");
		this.deleteWidget.bindString(1, msisdn);
        this.deleteWidget.execute();
    }

	/**
	 * Writes the local and roaming display text for one number and stores as_of_date in
	 * last_update. It also clears err_msg, so the next selectWidgetUsage no longer carries an
	 * earlier updateError message. Reminder columns keep their values. Every argument must be
	 * non-null, because bindString rejects null.
	 */
	public void updateWidget(		String msisdn, 
									String local_title1Eng,
									String local_title1Chi, 
									String local_title2Eng, 
									String local_title2Chi, 
									String local_usageDescEng, 
									String local_usageDescChi,
									String local_used_percent, 
									String local_showWarning, 
									String local_showBar, 
									String roam_title1Eng,
									String roam_title1Chi, 
									String roam_title2Eng, 
									String roam_title2Chi, 
									String roam_usageDescEng,
									String roam_usageDescChi,
									String roam_used_percent, 
									String roam_showWarning,
									String roam_showBar ,
									String as_of_date)	{
		this.updateWidget = this.db.compileStatement("update " + USAGE_WIDGET_TABLE_NAME + " set " +
									"local_title1Eng = ?, " +
													"local_title1Chi = ?, " +
													"local_title2Eng = ?, " +
													"local_title2Chi = ?, " +
													"local_usageDescEng=?, " +
													"local_usageDescChi=?, " +
													"local_used_percent=?, " +
													"local_showWarning=?, " +
													"local_showBar=?, " +
													"roam_title1Eng = ?, " +
													"roam_title1Chi = ?, " +
													"roam_title2Eng = ?, " +
													"roam_title2Chi = ?, " +
													"roam_usageDescEng=?, " +
													"roam_usageDescChi=?, " +
													"roam_used_percent=?, " +
													"roam_showWarning=?, " +
													"roam_showBar=?, " +
													"last_update=?, " +
													"err_msg = ''" +
								" where msisdn = ?");
		// Bind order must match the SET list above: 19 values, then msisdn as the 20th
		// placeholder, for the WHERE clause.
		int p = 1;
		this.updateWidget.bindString(p++,local_title1Eng);
		this.updateWidget.bindString(p++,local_title1Chi);
		this.updateWidget.bindString(p++,local_title2Eng);
		this.updateWidget.bindString(p++,local_title2Chi);
		this.updateWidget.bindString(p++,local_usageDescEng); 
		this.updateWidget.bindString(p++,local_usageDescChi); 
		this.updateWidget.bindString(p++,local_used_percent);
		this.updateWidget.bindString(p++,local_showWarning);
		this.updateWidget.bindString(p++,local_showBar);	
		this.updateWidget.bindString(p++,roam_title1Eng);
		this.updateWidget.bindString(p++,roam_title1Chi);		
		this.updateWidget.bindString(p++,roam_title2Eng);
		this.updateWidget.bindString(p++,roam_title2Chi);
		this.updateWidget.bindString(p++,roam_usageDescEng);
		this.updateWidget.bindString(p++,roam_usageDescChi);
		this.updateWidget.bindString(p++,roam_used_percent);
		this.updateWidget.bindString(p++,roam_showWarning);
		this.updateWidget.bindString(p++,roam_showBar);
		this.updateWidget.bindString(p++,as_of_date);
		this.updateWidget.bindString(p++,msisdn);
		this.updateWidget.execute();
    }
    
	/**
	 * Stores an error text for the number without touching the usage values, which stay readable;
	 * the next updateWidget resets it to ''.
	 */
	public void updateError(String msisdn, String errorMsg) {
		if (debug) { Log.d("SaveAccountHelper","updateError"); }
		this.updateWidget = this.db.compileStatement("update " + USAGE_WIDGET_TABLE_NAME + " set err_msg = ? where msisdn = ?");
		int p = 1;
		this.updateWidget.bindString(p++,errorMsg);
		this.updateWidget.bindString(p++,msisdn);
		this.updateWidget.execute();
    }

	/**
	 * Fills the four reminder and balance columns for the number, leaving the other columns as
	 * they are. As with updateWidget, nothing is written when the usage row is missing.
	 */
	public void updateWidgetRemainder (String msisdn, String display_reminder, String outstand_bal,  String pay_due_date,  String bal_last_update) {
		this.updateWidget = this.db.compileStatement("update " + USAGE_WIDGET_TABLE_NAME + " set display_reminder=?, outstand_bal=?, pay_due_date=?, bal_last_update=? where msisdn = ?");
		
		int p = 1;
		this.updateWidget.bindString(p++,display_reminder); 
		this.updateWidget.bindString(p++,outstand_bal);
		this.updateWidget.bindString(p++,pay_due_date);
		this.updateWidget.bindString(p++,bal_last_update);
		this.updateWidget.bindString(p++,msisdn);
    	this.updateWidget.execute();
	}
	
	/**
	 * Returns the number mapped to a widget id, or null when the id is unknown. widget_id is the
	 * primary key, so the loop sees at most one row.
	 */
	public String selectWidgetMsisdn( int widget_id) {
    	String msisdn = null;
    	String selectionArgs = "widget_id = ?" ;
    	Cursor cursor = this.db.query(WIDGET_ID_TABLE_NAME, new String[] {"msisdn"}, selectionArgs, new String[] {String.valueOf(widget_id)}, null, null, null);
        if (cursor.moveToFirst()) {
            do {
            	int p = 0;
             	msisdn = cursor.getString(p++);	//msisdn
            } while (cursor.moveToNext());
        }
        if ( cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return msisdn;
    }
    
	/**
	 * Looks up a widget's number in the id table and joins it with that number's usage row. Result
	 * layout: 0 msisdn, 1 to 9 local values, 10 to 18 roaming values, 19 last_update, 20 err_msg,
	 * 21 to 24 reminder and balance fields; nulls become "". Returns null, not the blank array,
	 * when the widget id is unmapped or its number has no usage row.
	 */
	public String[] selectWidgetUsage (int widget_id) {
		// There are 25 slots, one per selected column; when a row is found, every slot is
		// overwritten.
		String[] widgetData = new String[25];
		widgetData[0] = "";
		widgetData[1] = "";
		widgetData[2] = "";
		widgetData[3] = "";
		widgetData[4] = "";
		widgetData[5] = "";
		widgetData[6] = "";
		widgetData[7] = "";
		widgetData[8] = "";
		widgetData[9] = "";
		widgetData[10] = "";
		widgetData[11] = "";
		widgetData[12] = "";
		widgetData[13] = "";
		widgetData[14] = "";
		widgetData[15] = "";
		widgetData[16] = "";
		widgetData[17] = "";
		widgetData[18] = "";
		widgetData[19] = "";
		widgetData[20] = "";
		widgetData[21] = "";
		widgetData[22] = "";
		widgetData[23] = "";
		widgetData[24] = "";
    	// msisdn is qualified because both tables have that column, and an unqualified name would
    	// be ambiguous in the join.
    	String tableArgs = USAGE_WIDGET_TABLE_NAME + " JOIN " + WIDGET_ID_TABLE_NAME + " on (" + USAGE_WIDGET_TABLE_NAME + ".msisdn =" + WIDGET_ID_TABLE_NAME + ".msisdn)";
    	String selectionArgs = WIDGET_ID_TABLE_NAME +".widget_id = ?" ;
    	Cursor cursor = this.db.query(tableArgs, new String[] {USAGE_WIDGET_TABLE_NAME +".msisdn",
    			"local_title1Eng", 
    			"local_title1Chi",
    			"local_title2Eng", 
    			"local_title2Chi", 
    			"local_usageDescEng", 
    			"local_usageDescChi", 
    			"local_used_percent", 
    			"local_showWarning", 
    			"local_showBar", 
    			"roam_title1Eng", 
    			"roam_title1Chi",  
    			"roam_title2Eng", 
    			"roam_title2Chi",  
    			"roam_usageDescEng",  
    			"roam_usageDescChi", 
    			"roam_used_percent",  
    			"roam_showWarning",  
    			"roam_showBar",
    			"last_update",
    			"err_msg",
    			"display_reminder",
    			"outstand_bal",
    			"pay_due_date",
    			"bal_last_update"}, selectionArgs, new String[] {String.valueOf(widget_id)}, null, null, null);
        // widget_id and the usage msisdn are both primary keys, so the join yields at most one row
        // and the loop body runs at most once.
        if (cursor.moveToFirst()) {
            do {
            	int p = 0;
            	String msisdn = cursor.getString(p++);	
            	String local_title1Eng = cursor.getString(p++);
            	String local_title1Chi = cursor.getString(p++);

            	String local_title2Eng = cursor.getString(p++);
            	String local_title2Chi = cursor.getString(p++);
            	String local_usageDescEng = cursor.getString(p++);
            	String local_usageDescChi = cursor.getString(p++);
            	String local_used_percent = cursor.getString(p++);
            	String local_showWarning = cursor.getString(p++);
            	String local_showBar = cursor.getString(p++);
            	
            	String roam_title1Eng = cursor.getString(p++);
            	String roam_title1Chi = cursor.getString(p++);
            	
            	String roam_title2Eng = cursor.getString(p++);
            	String roam_title2Chi = cursor.getString(p++);
            	String roam_usageDescEng = cursor.getString(p++);
            	String roam_usageDescChi = cursor.getString(p++);
            	String roam_used_percent = cursor.getString(p++);
            	String roam_showWarning = cursor.getString(p++);
            	String roam_showBar = cursor.getString(p++);
            	String last_update = cursor.getString(p++);
            	String err_msg = cursor.getString(p++);
            	
            	String display_reminder = cursor.getString(p++);
            	String outstand_bal = cursor.getString(p++);
            	String pay_due_date = cursor.getString(p++);
            	String bal_last_update = cursor.getString(p++);
            	
            	// p restarts at 0 so the array is written in the same order the cursor was read,
            	// with msisdn first.
            	p = 0;
            	widgetData[p++] = msisdn==null?"":msisdn;
            	widgetData[p++] = local_title1Eng==null?"":local_title1Eng;
            	widgetData[p++] = local_title1Chi==null?"":local_title1Chi;
            	widgetData[p++] = local_title2Eng==null?"":local_title2Eng;
            	widgetData[p++] = local_title2Chi==null?"":local_title2Chi;
            	widgetData[p++] = local_usageDescEng==null?"":local_usageDescEng;
            	widgetData[p++] = local_usageDescChi==null?"":local_usageDescChi;
            	widgetData[p++] = local_used_percent==null?"":local_used_percent;
            	widgetData[p++] = local_showWarning==null?"":local_showWarning;
            	widgetData[p++] = local_showBar==null?"":local_showBar;
            	
            	widgetData[p++] = roam_title1Eng==null?"":roam_title1Eng;
            	widgetData[p++] = roam_title1Chi==null?"":roam_title1Chi;
            	
            	widgetData[p++] = roam_title2Eng==null?"":roam_title2Eng;
            	widgetData[p++] = roam_title2Chi==null?"":roam_title2Chi;
            	widgetData[p++] = roam_usageDescEng==null?"":roam_usageDescEng;
            	widgetData[p++] = roam_usageDescChi==null?"":roam_usageDescChi;
            	widgetData[p++] = roam_used_percent==null?"":roam_used_percent;
            	widgetData[p++] = roam_showWarning==null?"":roam_showWarning;
            	widgetData[p++] = roam_showBar==null?"":roam_showBar;
            	widgetData[p++] = last_update==null?"":last_update;
            	widgetData[p++] = err_msg==null?"":err_msg;
            	
            	widgetData[p++] = display_reminder==null?"":display_reminder;
            	widgetData[p++] = outstand_bal==null?"":outstand_bal;
            	widgetData[p++] = pay_due_date==null?"":pay_due_date;
            	widgetData[p++] = bal_last_update==null?"":bal_last_update;
            } while (cursor.moveToNext());
        }
        else {
        	widgetData = null;
        }
        if ( cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return widgetData;
    }
	
	/**
	 * Same 25-slot layout as the widget id overload, but it reads the usage table directly. Slot 0
	 * is the msisdn argument rather than a column, so each cursor column lands one slot higher:
	 * cursor 0 goes to slot 1. Returns null when the number has no usage row.
	 */
	public String[] selectWidgetUsage (String msisdn) {
		String[] widgetData = new String[25];
		widgetData[0] = "";
		widgetData[1] = "";
		widgetData[2] = "";
		widgetData[3] = "";
		widgetData[4] = "";
		widgetData[5] = "";
		widgetData[6] = "";
		widgetData[7] = "";
		widgetData[8] = "";
		widgetData[9] = "";
		widgetData[10] = "";
		widgetData[11] = "";
		widgetData[12] = "";
		widgetData[13] = "";
		widgetData[14] = "";
		widgetData[15] = "";
		widgetData[16] = "";
		widgetData[17] = "";
		widgetData[18] = "";
		widgetData[19] = "";
		widgetData[20] = "";
		widgetData[21] = "";
		widgetData[22] = "";
		widgetData[23] = "";
		widgetData[24] = "";
    	String tableArgs = USAGE_WIDGET_TABLE_NAME;
    	String selectionArgs = "msisdn = ?" ;
    	Cursor cursor = this.db.query(tableArgs, new String[] {
    			"local_title1Eng", 
    			"local_title1Chi",
    			"local_title2Eng", 
    			"local_title2Chi", 
    			"local_usageDescEng", 
    			"local_usageDescChi", 
    			"local_used_percent", 
    			"local_showWarning", 
    			"local_showBar", 
    			"roam_title1Eng", 
    			"roam_title1Chi",  
    			"roam_title2Eng", 
    			"roam_title2Chi",  
    			"roam_usageDescEng",  
    			"roam_usageDescChi", 
    			"roam_used_percent",  
    			"roam_showWarning",  
    			"roam_showBar",
    			"last_update",
    			"err_msg",
    			"display_reminder",
    			"outstand_bal",
    			"pay_due_date",
    			"bal_last_update"}, selectionArgs, new String[] {String.valueOf(msisdn)}, null, null, null);
        if (cursor.moveToFirst()) {
            do {
            	int p = 0;
            	String local_title1Eng = cursor.getString(p++);
            	String local_title1Chi = cursor.getString(p++);

            	String local_title2Eng = cursor.getString(p++);
            	String local_title2Chi = cursor.getString(p++);
            	String local_usageDescEng = cursor.getString(p++);
            	String local_usageDescChi = cursor.getString(p++);
            	String local_used_percent = cursor.getString(p++);
            	String local_showWarning = cursor.getString(p++);
            	String local_showBar = cursor.getString(p++);
            	
            	String roam_title1Eng = cursor.getString(p++);
            	String roam_title1Chi = cursor.getString(p++);
            	
            	String roam_title2Eng = cursor.getString(p++);
            	String roam_title2Chi = cursor.getString(p++);
            	String roam_usageDescEng = cursor.getString(p++);
            	String roam_usageDescChi = cursor.getString(p++);
            	String roam_used_percent = cursor.getString(p++);
            	String roam_showWarning = cursor.getString(p++);
            	String roam_showBar = cursor.getString(p++);
            	String last_update = cursor.getString(p++);
            	String err_msg = cursor.getString(p++);
            	
            	String display_reminder = cursor.getString(p++);
            	String outstand_bal = cursor.getString(p++);
            	String pay_due_date = cursor.getString(p++);
            	String bal_last_update = cursor.getString(p++);
            	
            	p = 0;
            	// Slot 0 comes from the argument, not from the cursor.
            	widgetData[p++] = msisdn==null?"":msisdn;
            	widgetData[p++] = local_title1Eng==null?"":local_title1Eng;
            	widgetData[p++] = local_title1Chi==null?"":local_title1Chi;
            	widgetData[p++] = local_title2Eng==null?"":local_title2Eng;
            	widgetData[p++] = local_title2Chi==null?"":local_title2Chi;
            	widgetData[p++] = local_usageDescEng==null?"":local_usageDescEng;
            	widgetData[p++] = local_usageDescChi==null?"":local_usageDescChi;
            	widgetData[p++] = local_used_percent==null?"":local_used_percent;
            	widgetData[p++] = local_showWarning==null?"":local_showWarning;
            	widgetData[p++] = local_showBar==null?"":local_showBar;
            	
            	widgetData[p++] = roam_title1Eng==null?"":roam_title1Eng;
            	widgetData[p++] = roam_title1Chi==null?"":roam_title1Chi;
            	
            	widgetData[p++] = roam_title2Eng==null?"":roam_title2Eng;
            	widgetData[p++] = roam_title2Chi==null?"":roam_title2Chi;
            	widgetData[p++] = roam_usageDescEng==null?"":roam_usageDescEng;
            	widgetData[p++] = roam_usageDescChi==null?"":roam_usageDescChi;
            	widgetData[p++] = roam_used_percent==null?"":roam_used_percent;
            	widgetData[p++] = roam_showWarning==null?"":roam_showWarning;
            	widgetData[p++] = roam_showBar==null?"":roam_showBar;
            	widgetData[p++] = last_update==null?"":last_update;
            	widgetData[p++] = err_msg==null?"":err_msg;
            	
            	widgetData[p++] = display_reminder==null?"":display_reminder;
            	widgetData[p++] = outstand_bal==null?"":outstand_bal;
            	widgetData[p++] = pay_due_date==null?"":pay_due_date;
            	widgetData[p++] = bal_last_update==null?"":bal_last_update;
            } while (cursor.moveToNext());
        }
        else {
        	widgetData = null;
        }
        if ( cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return widgetData;
    }
    
	/**
	 * Returns every widget id mapped to a number, in the order the query returns them, or an empty
	 * array when there are none. Ids are read as text and parsed back to int, so each stored value
	 * has to parse as an int; values written by insertWidget do.
	 */
	public int[] selectWidgetIDs (String msisdn) {
		List<String> idList = new LinkedList<String>();
    	String tableArgs = WIDGET_ID_TABLE_NAME;
    	String selectionArgs = "msisdn = ?" ;
    	Cursor cursor = this.db.query(tableArgs, new String[] {"widget_id"}, selectionArgs, new String[] {String.valueOf(msisdn)}, null, null, null);
        if (cursor.moveToFirst()) {
            do {
            	idList.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        if ( cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        int[] ids = new int[idList.size()];
        for ( int i = 0; i < idList.size(); i++)
        	ids[i] = Integer.parseInt(idList.get(i));
        return ids;
	    }       
}
