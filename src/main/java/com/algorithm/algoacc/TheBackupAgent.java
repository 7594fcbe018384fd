/*
 * Backs up and restores one SQLite database file through a FileBackupHelper. FileBackupHelper
 * resolves file names under getFilesDir, so overriding that to return the database directory makes
 * it back up the database file. The overridden onBackup and onRestore only add a log line after
 * the default work.
 */
package com.algorithm.algoacc;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.algorithm.algoacc.bll.CurrentCompany;

import java.io.File;
import java.io.IOException;

public class TheBackupAgent extends BackupAgentHelper {

	/**
	 * Computed from CurrentCompany.companyId when this class is first loaded; a later change to
	 * companyId does not change this name unless the field is reassigned.
	 */
	public static String DATABASE_FILENAME = "AlgoAc" + String.valueOf(CurrentCompany.companyId) +".db";
	public static final String FILES_BACKUP_KEY = "AlgoAccBackup";


	@Override
	public void onCreate() {
		FileBackupHelper helper = new FileBackupHelper(this, DATABASE_FILENAME);
		addHelper(FILES_BACKUP_KEY, helper);
	}
	@Override 
	public File getFilesDir(){
	        File path = getDatabasePath(DATABASE_FILENAME); 
	        return path.getParentFile();
	}   
	
	
	
	@Override
	public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, 
	        ParcelFileDescriptor newState) throws IOException {
		super.onBackup(oldState, data, newState);
		Log.w("backup on cloud","working");
	}
	
	@Override
	public void onRestore(BackupDataInput data, int appVersionCode, 
	         ParcelFileDescriptor newState) throws IOException {
		super.onRestore(data, appVersionCode, newState);	
		Log.w("restore from cloud","working");
	}
}
