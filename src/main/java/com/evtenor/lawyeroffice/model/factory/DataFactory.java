/*
 * Wraps the app's private SQLite database and moves data into it. The handle is opened lazily on
 * first use and cached, then shared by the statement, scalar-query and id helpers; most of them
 * turn failures into an empty string, false or a default value instead of throwing. createID
 * builds per-device row ids of the form number-deviceId. createOrUpdateDatabase initialises each
 * model class on a background thread, and eraseData clears the data tables and attachment files.
 * migrateFrom9x reads an older database file section by section, inserts the rows into the current
 * tables, then rewrites stored old ids into the new ids.
 */
package com.evtenor.lawyeroffice.model.factory;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.helper.IoHelper;
import com.evtenor.lawyeroffice.interfaces.IProgressListener;
import com.evtenor.lawyeroffice.model.Client;
import com.evtenor.lawyeroffice.model.File;
import com.evtenor.lawyeroffice.model.Hint;
import com.evtenor.lawyeroffice.model.Lawsuit;
import com.evtenor.lawyeroffice.model.LawsuitEvent;
import com.evtenor.lawyeroffice.model.Notification;
import com.evtenor.lawyeroffice.model.Option;
import com.evtenor.lawyeroffice.model.Publication;
import com.evtenor.lawyeroffice.model.Report;
import com.evtenor.lawyeroffice.model.Task;

/**
 * An instance needs a Context before any database call, because getDB opens the file through it.
 */
public class DataFactory {
    /**
     * Null until the first getDB call and never reset or closed here, so one connection serves the
     * whole life of the instance.
     */
    private SQLiteDatabase mDatabase;
    /**
     * Public and not final, so reassigning it affects only instances whose mDatabase has not been
     * opened yet.
     */
    public static String DB_NAME = "lwdb10.db";
    /**
     * Used by getDB for the current database and by migrateFrom9x to open the older file by path.
     */
    private Context mContext;

    public DataFactory(Context context) {
        this.mContext = context;
    }
    
    /**
     * Overload that targets the cached database returned by getDB.
     */
    public void addColumn(String tableName, String  colName )
    {
        addColumn(getDB(), tableName, colName);
    }
    
    /**
     * colName is concatenated straight into ALTER TABLE, so it may carry a type or constraint
     * after the name. Any SQLiteException is caught and ignored, for example when SQLite reports a
     * duplicate column name. Calling this again for an existing column therefore leaves the table
     * as it is and does not throw.
     */
    public void addColumn(SQLiteDatabase db, String tableName, String colName)
    {
        try{
            db.execSQL("ALTER TABLE "+tableName+" ADD COLUMN "+colName);
        }catch(SQLiteException ex){
            ex.getMessage();
        }
    }
    
    /**
     * Same catch-and-ignore pattern as addColumn. If the table is missing or newName is already
     * taken, the error is swallowed and the caller is not told.
     */
    public void renameTable(SQLiteDatabase db, String tableName, String newName)
    {
        try{
            db.execSQL("ALTER TABLE "+tableName+" RENAME TO "+newName);
        }catch(SQLiteException ex){
            ex.getMessage();
        }
    }
    
    /**
     * The first call opens or creates DB_NAME in app-private storage; every later call returns
     * that same cached handle.
     */
    public SQLiteDatabase getDB() {
        if (mDatabase == null)
            mDatabase = mContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        return mDatabase;
    }
    
    /**
     * Gives true when execSQL completes and false on any exception, so callers can test for
     * success without a try block; eraseData ignores the result.
     */
    public boolean dbExecute(String query)
    {
        try{
            getDB().execSQL(query);
            return true;
        }catch(Exception ex){
            ex.getMessage();
            return false;
        }
    }
    
    /**
     * The returned cursor covers every row and column and belongs to the caller, who must close
     * it. tableName is put into the SQL text as is, so it must be a plain table name.
     */
    public Cursor getTable(String tableName) {
        return getDB().rawQuery("SELECT * FROM " + tableName, null);
    }
    
    /**
     * Returns the first column of the first row as text. A blank query, no rows, a NULL value or
     * any exception all give "", so "" cannot be told apart from a stored empty string. For
     * example, "SELECT COUNT(*) FROM tasks" returns "0" on an empty table, not "".
     */
    public String execScalar(String query)
    {
        try{
            if(query==null || query.trim().equals("")) return "";
            Cursor c = getDB().rawQuery(query,null);
            if (c != null ) {
                if  (c.moveToFirst()) {
                    String s=c.getString(0);
                    c.close();
                    if(s==null || s.equals("")) return ""; else return s;
                } else
                    return "";
            } else {
                return "";
            }
        }catch(Exception ex){
            ex.getMessage();
            return "";
        }
    }
    
    /**
     * Variant with bound ? arguments, used by migrateFrom9x for lookups by old id. The finally
     * block closes the cursor on every path, including the early return, and a NULL value becomes
     * "" as in the public overload.
     */
    private String execScalar(String query, String[] args)
    {
        Cursor c = null;
        try{
            c = getDB().rawQuery(query, args);
            if (c != null && c.moveToFirst()) {
                String s = c.getString(0);
                return s == null ? "" : s;
            }
            return "";
        }catch(Exception ex){
            ex.getMessage();
            return "";
        }finally{
            if (c != null) c.close();
        }
    }
    
    /**
     * Reads the named column from the cursor's current row, so the caller must have moved the
     * cursor onto a row first. A NULL value gives defaultValue. If reading throws, for instance
     * because the cursor has no column of that name, the stack trace is printed and defaultValue
     * is returned.
     */
    public final String getValue(Cursor cur, String field, String defaultValue) {
		try {
				String v = cur.getString(cur.getColumnIndex(field));
				if (v!=null) 
				    return v;
				else 
				    return defaultValue;
		} catch (Exception ex) {		
				ex.printStackTrace();
				return defaultValue;
		}		
	}
	
	/**
	 * Example with device id "abc" and existing ids "1-abc" and "7-abc": REPLACE strips "-abc",
	 * the casts give 1 and 7, adding 1 gives 2 and 8, and MAX yields 8, so the result is "8-abc".
	 * Ids ending in another device's suffix are filtered out by the LIKE. The number depends on
	 * rows already stored, so two calls with no insert between them return the same id.
	 */
	public String createID(String tableName, String idFieldName) {
		try {
            String deviceID=App.get().getAndroidId();
            // A blank device id returns "" rather than an id with no suffix. A null one throws on
            // trim, and the catch below also returns "".
            if(deviceID.trim().equals("")) return "";
      
            // IDs have the form "<number>-<deviceID>"; take the next number for this device
            String newID="1-"+deviceID;
            Cursor c = getDB().rawQuery("SELECT MAX(CAST(REPLACE("+idFieldName+",'-"+deviceID+"','') AS INTEGER)+1) FROM "+tableName+" WHERE "+idFieldName+" LIKE '%"+deviceID+"'", null);
            // When no row matches, MAX yields NULL, so s is null and the default "1-<deviceID>"
            // built above is kept.
            if (c != null ) {
                if  (c.moveToFirst()) {
                    String s=c.getString(0);
                    c.close();
                    if(s!=null && !s.equals("")) newID=s+"-"+deviceID;
                }
            }
            return newID;
        }catch(Exception ex){
            ex.getMessage();
            return "";
        }
    }
    
    
    /**
     * Returns as soon as the thread starts, so the models may not be ready when this method
     * returns, and nothing here signals completion. The init calls run one after another in the
     * order written on that single thread.
     */
    public void createOrUpdateDatabase() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                Option option = new Option();
                option.init();

                Client client = new Client();
                client.init();

                File file = new File();
                file.init();                    

                Publication publication = new Publication();
                publication.init();

                Lawsuit lawsuit = new Lawsuit();
                lawsuit.init();
                
                LawsuitEvent lawsuitEvent = new LawsuitEvent();
                lawsuitEvent.init();

                Report report = new Report();
                report.init();

                Task task = new Task();
                task.init();

                Notification notification = new Notification();
                notification.init();

				Hint hint = new Hint();
				hint.init();
				// Runs only after hint.init() has returned on the same thread.
				hint.insertHints();
            }
        });
        t.start();        
    }
    
    /**
     * Deletes the rows of the data tables and the attached files; the options, the hints and the
     * tables themselves stay.
     */
    public void eraseData() {
        // Each DELETE goes through dbExecute, so a failure on one table is ignored and the loop
        // carries on with the next.
        for (String table : new String[]{"clients", "files", "publications", "lawsuits", "lawsuit_events", "reports", "tasks", "notifications"})
            dbExecute("DELETE FROM " + table);
        // listFiles returns null when the directory is absent or is not a directory; that case is
        // skipped. Only the directory's direct entries are deleted.
        java.io.File[] attachments = IoHelper.getAttachmentDir().listFiles();
        if (attachments != null)
            for (java.io.File attachment : attachments) attachment.delete();
    }
    
    
    /**
     * The sections run in dependency order: clients, reports, tasks, files, lawsuits, hearings,
     * publications, then attachments. Later sections look up ids created by earlier ones. Each
     * section has its own try, so an exception ends only that section and the next one still runs;
     * the finish message then says that some operations failed.
     */
    public void migrateFrom9x(IProgressListener progress) {
        // The older database is looked for under IoHelper.getDataDir() with a fixed file name. If
        // it is absent, onFinish is called and nothing is opened or written.
        java.io.File db = new java.io.File(IoHelper.getDataDir(), "lawyerOfficeDB.db");
        
        if(!db.exists()){
            if(progress!=null) progress.onFinish("لم يتم العثور على قاعدة بيانات");
            return;
        }
        SQLiteDatabase tdb;
        try{
            // Passing a full path opens that exact file rather than a name in the app database
            // folder. If opening fails, the message goes to onFinish and the migration stops
            // before any section runs.
            tdb = mContext.openOrCreateDatabase(db.getPath(), Context.MODE_PRIVATE, null);
        }catch(Exception e){
                e.printStackTrace();
                if(progress!=null) progress.onFinish(e.getMessage());
                return;
        }
        // Rows are read from tdb (the older file) and written to cdb (the current database).
        SQLiteDatabase cdb = getDB();
        Cursor cls=null;
        // count and migrated are reset at the start of each section.
        int count=0;
        int migrated=0;
        // Only ever set to true, so one failed section is enough to change the final message.
        boolean failed=false;
        if(progress!=null) progress.onProgress("تجهيز...", 0, 0, 100);
        //---------------------------------------------------
        //clients
        try{
            // ifnull turns a NULL flag into '' so those rows are kept; only rows whose flag equals
            // '1' are left out.
            String sql="SELECT * FROM lw_clients WHERE ifnull(client_deleted,'') <> '1'";
            cls = tdb.rawQuery(sql, null);
            count = cls.getCount();
            migrated=0;
            if(cls!=null&&cls.moveToFirst()){

                do{
                    String id = getValue(cls,"client_id","");                      
                    String q ="SELECT COUNT(*) FROM clients WHERE client_oldID = ?";
                    
                    // This makes a re-run harmless: a client whose old id is already stored in
                    // client_oldID is skipped. In a do-while, continue jumps to the moveToNext
                    // condition, so the loop still advances. A skipped row does not increase
                    // migrated, so the progress can end below 100.
                    String c = execScalar(q, new String[]{id});
                    if(!c.isEmpty()&&!c.equals("0")) continue;
                    
                    // Each insert is visible to the next createID call, so successive clients get
                    // ascending numbers, for example 1-abc then 2-abc.
                    String cid = createID("clients", "client_id");
                    sql ="INSERT INTO clients (client_id,client_oldID,client_name,client_phone,client_address,client_attorneyNo,client_updated) VALUES(?,?,?,?,?,?,?)";
                        
                    // The old client_entrustNo value is stored in client_attorneyNo; the other
                    // columns map by matching names.
                    cdb.execSQL(sql, new Object[]{
                                cid,
                                id,
                                getValue(cls,"client_name",""),
                                getValue(cls,"client_phone",""),
                                getValue(cls,"client_address",""),
                                getValue(cls,"client_entrustNo",""),
                                getValue(cls,"client_updated","")});
                    migrated++;
                    if(progress!=null){
                        // count includes skipped rows. Example: the 3rd inserted row of 8 gives 3
                        // / 8.0 * 100 = 37.5, which the cast truncates to 37.
                        long p = (long)(migrated/(double)count*100);
                        progress.onProgress("الموكلون", migrated, count, p);
                    }
                    
                }while(cls.moveToNext());
                cls.close();
                cls=null;
            }            
        }catch(Exception e){
            // The section's cursor reference is dropped, and failed makes the closing message
            // report a partial result.
            cls=null;
            failed=true;
            e.printStackTrace();
        }
        //---------------------------------------------------        
        //reports        
        try{
            
            String sql="SELECT * FROM lw_reports WHERE ifnull(report_deleted,'') <> '1'";
            cls = tdb.rawQuery(sql, null);
            count = cls.getCount();
            migrated=0;
            if(cls!=null&&cls.moveToFirst()){

                do{
                    String id = getValue(cls,"report_id","");                      

                    String c = execScalar("SELECT COUNT(*) FROM reports WHERE report_oldID = ?", new String[]{id});
                    if(!c.isEmpty()&&!c.equals("0")) continue;
                    
                    String cid = createID("reports", "report_id");
                    
                    // The old report_area value is stored as report_department. report_clientId
                    // receives the old client id at this point and is remapped by the UPDATE
                    // below.
                    sql = "INSERT INTO reports (report_id,report_oldID,report_date,report_eventId,report_no,report_department,report_clientId,report_clientDesc,report_opponentName,report_opponentDesc,report_lastActions,report_archived,report_updated) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)";
                    
                    cdb.execSQL(sql, new Object[]{
                            cid,
                            id,
                            getValue(cls,"report_date",""),
                            getValue(cls,"report_eventId",""),
                            getValue(cls,"report_no",""),
                            getValue(cls,"report_area",""),
                            getValue(cls,"report_clientID",""),
                            getValue(cls,"report_clientDesc",""),
                            getValue(cls,"report_opponentName",""),
                            getValue(cls,"report_opponentDesc",""),
                            getValue(cls,"report_lastActions",""),
                            getValue(cls,"report_archived",""),
                            getValue(cls,"report_updated","")});
                    migrated++;
                    if(progress!=null){
                        long p = (long)(migrated/(double)count*100);
                        progress.onProgress("المحاضر", migrated, count, p);
                    }
                    
                }while(cls.moveToNext());
                cls.close();
                cls=null;
            }
            
            // The report was inserted with the old client id. This swaps it for the new one
            // through clients.client_oldID, so clients must be migrated first. Rows already
            // holding a new client id are left alone; other values matching no client_oldID
            // become NULL.
            sql="UPDATE reports SET report_clientId = (SELECT client_id FROM clients WHERE client_oldID = report_clientId) WHERE report_clientId NOT IN (SELECT client_id FROM clients)";
            cdb.execSQL(sql);     
            
        }catch(Exception e){
            cls=null;
            failed=true;
            e.printStackTrace();
        }
        
        //---------------------------------------------------
        //tasks        
        try{
            // Old lw_edaryas rows become tasks, and edarya_work is stored as task_type. No id in
            // this section is remapped afterwards.
            String sql="SELECT * FROM lw_edaryas WHERE ifnull(edarya_deleted,'') <> '1'";
            cls = tdb.rawQuery(sql, null);
            count = cls.getCount();
            migrated=0;
            if(cls!=null&&cls.moveToFirst()){

                do{
                    String id = getValue(cls,"edarya_id","");                      

                    String c = execScalar("SELECT COUNT(*) FROM tasks WHERE task_oldID = ?", new String[]{id});
                    if(!c.isEmpty()&&!c.equals("0")) continue;
                    
                    String cid = createID("tasks", "task_id");
                    
                    sql = "INSERT INTO tasks (task_id,task_oldID,task_date,task_eventId,task_type,task_notes,task_archived,task_updated) VALUES(?,?,?,?,?,?,?,?)";
                        
                    cdb.execSQL(sql, new Object[]{
                            cid,
                            id,
                            getValue(cls,"edarya_date",""),
                            getValue(cls,"edarya_eventID",""),
                            getValue(cls,"edarya_work",""),
                            getValue(cls,"edarya_notes",""),
                            getValue(cls,"edarya_archived",""),
                            getValue(cls,"edarya_updated","")});
                    migrated++;
                    if(progress!=null){
                        long p = (long)(migrated/(double)count*100);
                        progress.onProgress("المهام", migrated, count, p);
                    }
                    
                }while(cls.moveToNext());
                cls.close();
                cls=null;
            }
            
        }catch(Exception e){
            cls=null;
            failed=true;
            e.printStackTrace();
        }
        
        
        //---------------------------------------------------
        //files        
        try{
            // DISTINCT applies to the whole selected row, so one file is made per distinct
            // combination of number, client and subject among claims that are neither archived nor
            // deleted. Because the duplicate check matches on file_no, the first row for a given
            // number wins. Later rows with the same number but another client or subject are
            // skipped.
            String sql="SELECT DISTINCT(claim_fileNo), claim_clientID, claim_subject FROM lw_claims WHERE ifnull(claim_archived,'') <> '1' AND ifnull(claim_deleted,'') <> '1'";
            cls = tdb.rawQuery(sql, null);
            count = cls.getCount();
            migrated=0;
            if(cls!=null&&cls.moveToFirst()){

                do{
                    String id = getValue(cls,"claim_fileNo","");                      

                    String c = execScalar("SELECT COUNT(*) FROM files WHERE file_no = ?", new String[]{id});
                    if(!c.isEmpty()&&!c.equals("0")) continue;
                    
                    String cid = createID("files", "file_id");
                    
                     sql = "INSERT INTO files (file_id,file_oldID,file_no,file_name,file_clientId) VALUES(?,?,?,?,?)";
                        
                    cdb.execSQL(sql, new Object[]{cid, getValue(cls,"claim_id",""), id, getValue(cls,"claim_subject",""), getValue(cls,"claim_clientID","")});
                    migrated++;
                    if(progress!=null){
                        long p = (long)(migrated/(double)count*100);
                        progress.onProgress("الملفات", migrated, count, p);
                    }
                    
                }while(cls.moveToNext());
                cls.close();
                cls=null;
            }
            
            // Rewrites file_clientId from an old client id to a new one in the same way the
            // reports section does.
            sql="UPDATE files SET file_clientId = (SELECT client_id FROM clients WHERE client_oldID = file_clientId) WHERE file_clientId NOT IN (SELECT client_id FROM clients)";
            cdb.execSQL(sql);
            
        }catch(Exception e){
            cls=null;
            failed=true;
            e.printStackTrace();
        }
        
        //---------------------------------------------------
        //lawsuits        
        try{
            // Unlike the files query, this one keeps archived claims and excludes only deleted
            // ones.
            String sql="SELECT * FROM lw_claims WHERE ifnull(claim_deleted,'') <> '1'";
            cls = tdb.rawQuery(sql, null);
            count = cls.getCount();
            migrated=0;
            if(cls!=null&&cls.moveToFirst()){

                do{
                    String id = getValue(cls,"claim_id","");                      

                    String c = execScalar("SELECT COUNT(*) FROM lawsuits WHERE lawsuit_oldID = ?", new String[]{id});
                    if(!c.isEmpty()&&!c.equals("0")) continue;
                    
                    // claim_type is parsed as an integer and used as the key into LAWSUIT_TYPES. A
                    // value that does not parse throws NumberFormatException, which ends the whole
                    // lawsuits section through the catch.
                    String tp= App.get().LAWSUIT_TYPES.get(Integer.parseInt(getValue(cls,"claim_type","0")));
                    
                    String cid = createID("lawsuits", "lawsuit_id");
                    
                    sql = "INSERT INTO lawsuits (lawsuit_id,lawsuit_oldID,lawsuit_fileId,lawsuit_no,lawsuit_type,lawsuit_subject,lawsuit_court,lawsuit_department,lawsuit_clientId,lawsuit_clientDesc,lawsuit_opponentName,lawsuit_opponentDesc,lawsuit_nextHearing,lawsuit_eventID,lawsuit_notes,lawsuit_archived,lawsuit_updated) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                        
                    // lawsuit_fileId is filled with the old claim_fileNo and lawsuit_clientId with
                    // the old client id; both are rewritten by the UPDATEs that follow.
                    cdb.execSQL(sql, new Object[]{
                            cid,
                            id,
                            getValue(cls,"claim_fileNo",""),
                            getValue(cls,"claim_no",""),
                            String.valueOf(tp),
                            getValue(cls,"claim_subject",""),
                            getValue(cls,"claim_court",""),
                            getValue(cls,"claim_area",""),
                            getValue(cls,"claim_clientID",""),
                            getValue(cls,"claim_clientDesc",""),
                            getValue(cls,"claim_opponentName",""),
                            getValue(cls,"claim_opponentDesc",""),
                            getValue(cls,"claim_nextHearing",""),
                            getValue(cls,"claim_eventID",""),
                            getValue(cls,"claim_notes",""),
                            getValue(cls,"claim_archived",""),
                            getValue(cls,"claim_updated","")});
                    migrated++;
                    if(progress!=null){
                        long p = (long)(migrated/(double)count*100);
                        progress.onProgress("الدعاوى", migrated, count, p);
                    }
                    
                }while(cls.moveToNext());
                cls.close();
                cls=null;
            }
            
            // Maps each lawsuit's old client id to the new client_id through client_oldID, so the
            // clients section must have run first.
            sql="UPDATE lawsuits SET lawsuit_clientId = (SELECT client_id FROM clients WHERE client_oldID = lawsuit_clientId) WHERE lawsuit_clientId NOT IN (SELECT client_id FROM clients)";
            cdb.execSQL(sql);
            
            
            // Archived claims never produced a file in the files section, so their link is cleared
            // here. For a NULL lawsuit_fileId, the NOT IN test in the next UPDATE evaluates to
            // NULL, so those rows are not touched and stay NULL.
            sql="UPDATE lawsuits SET lawsuit_fileId = NULL WHERE lawsuit_archived = '1'";
            cdb.execSQL(sql);
            
            // This must run after the files section, because lawsuit_fileId still holds the old
            // file number and is matched against files.file_no. Rows already holding a file_id
            // are left alone; any other value with no matching file_no becomes NULL.
            sql="UPDATE lawsuits SET lawsuit_fileId = (SELECT file_id FROM files WHERE file_no = lawsuit_fileId) WHERE lawsuit_fileId NOT IN (SELECT file_id FROM files)";
            cdb.execSQL(sql);
            
        }catch(Exception e){
            cls=null;
            failed=true;
            e.printStackTrace();
        }
        
        //---------------------------------------------------
        //hearings to events        
        try{
            // Each old hearing becomes a lawsuit event whose lsevent_type is fixed to the literal
            // 'hearing'.
            String sql="SELECT * FROM lw_claim_hearing WHERE ifnull(hearing_deleted,'') <> '1'";
            cls = tdb.rawQuery(sql, null);
            count = cls.getCount();
            migrated=0;
            if(cls!=null&&cls.moveToFirst()){

                do{
                    String id = getValue(cls,"hearing_id","");                      

                    String c = execScalar("SELECT COUNT(*) FROM lawsuit_events WHERE lsevent_oldID = ?", new String[]{id});
                    if(!c.isEmpty()&&!c.equals("0")) continue;
                    
                    // hearing_action is parsed as an integer key into LAWSUIT_HEARING_ACTIONS, in
                    // the same way as claim_type. A value that does not parse throws and ends this
                    // section.
                    String tp= App.get().LAWSUIT_HEARING_ACTIONS.get(Integer.parseInt(getValue(cls,"hearing_action","0")));
                    
                    String cid = createID("lawsuit_events", "lsevent_id");
                    
                    sql= "INSERT INTO lawsuit_events (lsevent_id,lsevent_oldID,lsevent_lawsuitId,lsevent_date,lsevent_type,lsevent_param1,lsevent_param2,lsevent_notes,lsevent_updated) VALUES(?,?,?,?,'hearing',?,?,?,?)";
                    
                    cdb.execSQL(sql, new Object[]{cid, id, getValue(cls,"hearing_claimID",""), getValue(cls,"hearing_date",""), String.valueOf(tp), getValue(cls,"hearing_actionParams",""), getValue(cls,"hearing_notes",""), getValue(cls,"hearing_updated","")});
                    migrated++;
                    if(progress!=null){
                        long p = (long)(migrated/(double)count*100);
                        progress.onProgress("الجلسات", migrated, count, p);
                    }
                    
                }while(cls.moveToNext());
                cls.close();
                cls=null;
            }
            
            // Maps each event's old claim id to the new lawsuit_id through lawsuit_oldID, so it
            // depends on the lawsuits section having run.
            sql="UPDATE lawsuit_events SET lsevent_lawsuitId = (SELECT lawsuit_id FROM lawsuits WHERE lawsuit_oldID = lsevent_lawsuitId) WHERE lsevent_lawsuitId NOT IN (SELECT lawsuit_id FROM lawsuits)";
            cdb.execSQL(sql);        
            
        }catch(Exception e){
            cls=null;
            failed=true;
            e.printStackTrace();
        }
        
        //---------------------------------------------------
        //reporters to publications        
        try{
            String sql="SELECT * FROM lw_claim_reporter WHERE ifnull(reporter_deleted,'') <> '1'";
            cls = tdb.rawQuery(sql, null);
            count = cls.getCount();
            migrated=0;
            if(cls!=null&&cls.moveToFirst()){

                do{
                    String id = getValue(cls,"reporter_id","");                      

                    String c = execScalar("SELECT COUNT(*) FROM publications WHERE pub_oldID = ?", new String[]{id});
                    if(!c.isEmpty()&&!c.equals("0")) continue;
                    
                    // The publication takes its client, court and department from the already
                    // migrated lawsuit that matches the reporter's old claim id. lawsuit_clientId
                    // has already been remapped, so cid is a new client id. A reporter whose claim
                    // was not migrated is skipped without being counted.
                    Cursor clw = cdb.rawQuery("SELECT * FROM lawsuits WHERE lawsuit_oldID = ?", new String[]{getValue(cls,"reporter_claimID","")});
                    if(clw==null) continue;
                    if(!clw.moveToFirst()) continue;
                    String cid = getValue(clw,"lawsuit_clientId","");
                    String court = getValue(clw,"lawsuit_court","");
                    String dep = getValue(clw,"lawsuit_department","");
                    
                    String pid = createID("publications", "pub_id");
                    
                    sql= "INSERT INTO publications (pub_id,pub_oldID,pub_clientId,pub_court,pub_department,pub_bailiff,pub_date,pub_hearingDate,pub_updated) VALUES(?,?,?,?,?,?,?,?,?)";
                    
                    cdb.execSQL(sql, new Object[]{pid, id, cid, court, dep, getValue(cls,"reporter_name",""), getValue(cls,"reporter_deliveryDate",""), getValue(cls,"reporter_hearingDate",""), getValue(cls,"reporter_updated","")});
                    migrated++;
                    if(progress!=null){
                        long p = (long)(migrated/(double)count*100);
                        progress.onProgress("المحضرين", migrated, count, p);
                    }
                    
                }while(cls.moveToNext());
                cls.close();
                cls=null;
            }
            
        }catch(Exception e){
            cls=null;
            failed=true;
            e.printStackTrace();
        }
        
        //---------------------------------------------------
        //attachments
        try{
            java.io.File att_dir = IoHelper.getAttachmentDir();
            // Old attachment files are read from a LawyerOffice/attachments folder on external
            // storage. They are named <att_id>.<att_ext>, and any row whose file is absent is
            // skipped.
            java.io.File att_dir2 = new java.io.File(Environment.getExternalStorageDirectory().toString()+java.io.File.separator+"LawyerOffice"+java.io.File.separator+"attachments"+java.io.File.separator);
            String sql="SELECT * FROM lw_attachments WHERE ifnull(att_deleted,'') <> '1'";
            cls = tdb.rawQuery(sql, null);
            count = cls.getCount();
            migrated=0;
            if(cls!=null&&cls.moveToFirst()){

                do{
                    java.io.File att = new java.io.File(att_dir2.getPath()+java.io.File.separator + getValue(cls,"att_id","0") + "." + getValue(cls,"att_ext","0"));
                    if(!att.exists()) continue;
                    
                    String ref="";
                    String tbn="";
                    String module = getValue(cls,"att_moduleID","");
                    String docId = getValue(cls,"att_docID","");
                    // Old module names map to the new table names, and docId is replaced with the
                    // new row id found through the matching oldID column. An unknown module keeps
                    // both its name and its docId. If no migrated row matches, execScalar gives ""
                    // and docId becomes empty.
                    switch(module){
                        case "client":
                            tbn="clients";
                            docId = execScalar("SELECT client_id FROM clients WHERE client_oldID = ?", new String[]{docId});
                            break;
                        case "case":
                            tbn="lawsuits";
                            docId = execScalar("SELECT lawsuit_id FROM lawsuits WHERE lawsuit_oldID = ?", new String[]{docId});
                            break;
                        case "record":
                            tbn="reports";
                            docId = execScalar("SELECT report_id FROM reports WHERE report_oldID = ?", new String[]{docId});
                                break;
                        case "edarya":
                            tbn="tasks";
                            docId = execScalar("SELECT task_id FROM tasks WHERE task_oldID = ?", new String[]{docId});
                            break; 
                        default:
                            tbn=module;
                            break;
                    }
                    
                    // Example: module "client", old document mapped to "3-abc", name "id card",
                    // ext "jpg" gives "clients_3-abc_id_card.jpg". With no matching client the
                    // name would be "clients__id_card.jpg".
                    ref = tbn + "_" + docId + "_" + getValue(cls,"att_name","").replace(" ", "_") + "." + getValue(cls,"att_ext","");
                    IoHelper.copyFile(att, att_dir+java.io.File.separator+ref, true);
                    
                    migrated++;
                    if(progress!=null){
                        long p = (long)(migrated/(double)count*100);
                        progress.onProgress("الملحقات", migrated, count, p);
                    }
                    
                }while(cls.moveToNext());
                cls.close();
                cls=null;
            }
        }catch(Exception e){
            cls=null;
            failed=true;
            e.printStackTrace();
        }
        
        // The closing message depends only on whether any section set failed; how many rows each
        // section skipped is not reported.
        if(progress!=null) progress.onFinish(failed ? "تعذر إتمام بعض العمليات" : "جميع العمليات تمت بنجاح");
    }
    
    
}
