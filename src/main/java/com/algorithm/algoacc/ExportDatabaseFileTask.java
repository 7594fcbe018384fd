/*
 * Copies the app's database files between its private databases directory and folders on external
 * storage, on an AsyncTask with a progress dialog. A caller sets ctx and either calls execute with
 * a process name or calls one of the two select-dialog methods. Those methods list candidate
 * backups, store the chosen file or folder in selectedRestoreFile or selectedRestoreDataFolder,
 * and then execute the matching restore. doInBackground picks a copy routine from its first
 * argument, and every routine moves bytes through copyFile. onPostExecute uses process and
 * backupinfo to choose the result message, and after a successful folder restore it kills the
 * app's own process.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;

import com.algorithm.algoacc.bll.Company;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.serializable.ArrayofCompany;
import com.algorithm.algoacc.dao.CompanyDAO;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

public class ExportDatabaseFileTask extends AsyncTask<String, Void, Boolean> {
    private ProgressDialog dialog;
    public Context ctx;
    /**
     * onPreExecute reads this value before doInBackground replaces it with the first execute
     * argument, so a caller must set it beforehand to get the right progress text. Later checks
     * use contains("backup"), so both "backup" and "backupdatafolder" count as backups.
     */
    public String process = "backup";
    /**
     * This field and backupinfo are overwritten for each file copied, so after a multi-file backup
     * they hold the last file written, or the file whose copy failed.
     */
    private String cbackuppath = "";
    private String backupinfo = "";
    /**
     * Restore uses this pair as parent directory and file name. RestoreDataFolder instead reads
     * selectedRestoreDataFolder as a path under the external storage root that begins with "/".
     */
    public String selectedRestoreFile = "";
    public String selectedRestoreDataFolder = "";
    public View.OnClickListener afterBackup;
    public String cProgress="";

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(ctx);
        // For example, "restoredatafolder" does not contain "backup" and does contain "folder", so
        // it gets the restore text plus the stop warning, while "restore" gets only the restore
        // text.
        if (process.contains("backup"))
            cProgress = ctx.getResources().getString(R.string.BACKUP_IN_PROGRESS);
        else {
            cProgress = ctx.getResources().getString(R.string.RESTORE_IN_PROGRESS);
            if (process.contains("folder"))
                cProgress+="\n"+ctx.getResources().getString(R.string.APP_WILL_STOP_AFTER_2_SECOND);
        }
        dialog.setMessage(cProgress);

        dialog.show();
    }

    @Override
    protected Boolean doInBackground(String... args) {
        // The reset makes process match the Backup call made when no argument is given.
        process = "backup";
        if (args.length > 0) {
            process = args[0];
            if (args[0].equalsIgnoreCase("backup")) {
                return Backup();
            } else if (args[0].equalsIgnoreCase("restore")) {
                return Restore();
            } else if (args[0].equalsIgnoreCase("backupdatafolder")) {
            	// The result of BackupToSyncFolder is not checked, so only BackupDataFolder
            	// decides the success flag.
            	BackupToSyncFolder();
                return BackupDataFolder();
            } else {
                return RestoreDataFolder();
            }
        } else
            return Backup();
    }

    protected boolean Backup() {
        // Holds only the current company's database, e.g. companyId 3 gives AlgoAc3.db.
        File currentDB = new File(Environment.getDataDirectory() + "/data/com.algorithm.algoacc/databases/AlgoAc"+String.valueOf(CurrentCompany.companyId)+".db");
        File backupDB = new File(Environment.getExternalStorageDirectory(), "AlgoBackup");
        if (!backupDB.exists())
            backupDB.mkdirs();
        String s=currentDB.getName();
        // The lookahead splits only at the last dot, so "AlgoAc3.db" becomes ["AlgoAc3", "db"] and
        // the backup is named AlgoAc3 plus the time stamp plus ".bak". In the stamp, hh is the
        // 12-hour field and the pattern has no AM/PM marker.
        String[] parts = s.split("\\.(?=[^\\.]+$)");
        if (parts.length > 0) {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("_ddMMyyyy_hhmm");
            s = parts[0] + sdf.format(cal.getTime()) + ".bak";
        }
        backupDB = new File(backupDB, s);
        backupinfo = backupDB.toString();
        cbackuppath = Uri.fromFile(backupDB).toString();
        try {
            // createNewFile only returns false when the file already exists; copyFile's
            // FileOutputStream truncates the target anyway, so an existing file with the same name
            // is replaced.
            backupDB.createNewFile();
            copyFile(currentDB, backupDB);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the company list with the company database open and closes it in finally before any
     * file work. It then copies the shared AlgoAc.db and every company's AlgoAc<id>.db into one
     * new time-stamped folder. The first IOException returns false and leaves the copies already
     * made in place.
     */
    protected boolean BackupDataFolder() {
        CompanyDataUtils cdu = new CompanyDataUtils(ctx);
        ArrayofCompany companies;
        try {
            cdu.open();
            CompanyDAO cdo = new CompanyDAO(cdu);
            companies = cdo.getAll();
        } finally {
            cdu.close();
        }
        // A single time stamp is reused, so the folder and every file in it share the same suffix.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("_ddMMyyyy_hhmm");
        String foldername = sdf.format(cal.getTime());
        File currentDB = new File(Environment.getDataDirectory() + "/data/com.algorithm.algoacc/databases/AlgoAc.db");
        File backupDir = new File(Environment.getExternalStorageDirectory(), "AlgoBackup/DataFolder" + foldername);
        if (!backupDir.exists())
            backupDir.mkdirs();
        String s=currentDB.getName();
        s="AlgoAc"+sdf.format(cal.getTime())+".bak";
        File backupDB = new File(backupDir, s);
        backupinfo = backupDB.toString();
        cbackuppath = Uri.fromFile(backupDB).toString();
        try {
            backupDB.createNewFile();
            copyFile(currentDB, backupDB);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        for (Company c : companies) {
            currentDB = new File(Environment.getDataDirectory() + "/data/com.algorithm.algoacc/databases/AlgoAc"+String.valueOf(c.getCompanyid())+".db");
             s=currentDB.getName();
            String[] parts = s.split("\\.(?=[^\\.]+$)");
            if (parts.length > 0) {
                s = parts[0] + sdf.format(cal.getTime()) + ".bak";
            }
            backupDB = new File(backupDir, s);
            backupinfo = backupDB.toString();
            cbackuppath = Uri.fromFile(backupDB).toString();
            try {
                backupDB.createNewFile();
                copyFile(currentDB, backupDB);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }
    
    /**
     * Copies the same set of files as BackupDataFolder, but into the fixed AlgoSync folder and
     * under their original .db names. Each run therefore overwrites the previous sync copy, and
     * getBackupList picks these files up as restore candidates.
     */
    protected boolean BackupToSyncFolder() {
        CompanyDataUtils cdu = new CompanyDataUtils(ctx);
        ArrayofCompany companies;
        try {
            cdu.open();
            CompanyDAO cdo = new CompanyDAO(cdu);
            companies = cdo.getAll();
        } finally {
            cdu.close();
        }
        String foldername = "AlgoSync";
        File currentDB = new File(Environment.getDataDirectory() + "/data/com.algorithm.algoacc/databases/AlgoAc.db");
        File backupDir = new File(Environment.getExternalStorageDirectory(), foldername);
        if (!backupDir.exists())
            backupDir.mkdirs();

        String s=currentDB.getName();
        File backupDB = new File(backupDir, s);
        backupinfo = backupDB.toString();
        cbackuppath = Uri.fromFile(backupDB).toString();
        try {
            backupDB.createNewFile();
            copyFile(currentDB, backupDB);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        for (Company c : companies) {
            currentDB = new File(Environment.getDataDirectory() + "/data/com.algorithm.algoacc/databases/AlgoAc"+String.valueOf(c.getCompanyid())+".db");
             s=currentDB.getName();

            backupDB = new File(backupDir, s);
            backupinfo = backupDB.toString();
            cbackuppath = Uri.fromFile(backupDB).toString();
            try {
                backupDB.createNewFile();
                copyFile(currentDB, backupDB);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }
    
    protected boolean Restore() {
        File currentDB = new File(Environment.getDataDirectory() + "/data/com.algorithm.algoacc/databases/AlgoAc"+String.valueOf(CurrentCompany.companyId)+".db");
        File backupDB = new File(Environment.getExternalStorageDirectory(), "AlgoBackup");
        if (!backupDB.exists())
            backupDB.mkdirs();
        // The file read comes entirely from the two selected fields; the AlgoBackup check above
        // does not affect it. The copy overwrites the current company's live database.
        backupDB = new File(selectedRestoreDataFolder, selectedRestoreFile);
        try {
            currentDB.createNewFile();
            copyFile(backupDB, currentDB);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Maps each file in the chosen folder back to a live database name. A name without ".db" is
     * cut at its first underscore, so "AlgoAc3_<stamp>.bak" restores to "AlgoAc3.db". Names
     * already containing ".db", as in AlgoSync, are used unchanged. Stops with false at the first
     * failed copy.
     */
    protected boolean RestoreDataFolder() {
        // Builds the folder with File(parent, child), while getDataFolderFiles concatenates
        // strings; both resolve to the same place only because the dialog stores the value with a
        // leading "/".
        File backupDB = new File(Environment.getExternalStorageDirectory(), selectedRestoreDataFolder);
        if (!backupDB.exists())
            backupDB.mkdirs();
        String[] flist = getDataFolderFiles();
        for (String s : flist) {
            String currentDBName="";
            if (!s.toLowerCase().contains(".db")) {
                String[] ds = s.split("_");
                if (ds.length != 0)
                    currentDBName = ds[0] + ".db";
                else
                    return false;
            } else currentDBName=s;
            File currentDB = new File(Environment.getDataDirectory() + "/data/com.algorithm.algoacc/databases/"+currentDBName);
            File sourceDB = new File(backupDB, s);
            try {
                currentDB.createNewFile();
                copyFile(sourceDB, currentDB);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

        }
        return true;
    }
    
    @Override
    protected void onPostExecute(Boolean success) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        String message = "";
        String err = "";
        // "backupdatafolder" also contains "backup", so folder backups get the backup messages
        // with the last file path appended.
        if (process.contains("backup")) {
            message = ctx.getResources().getString(R.string.BACKUP_COMPLETED);
            message += "\n" + backupinfo;
            err = ctx.getResources().getString(R.string.BACKUP_FAILED);
        } else {
            message = ctx.getResources().getString(R.string.RESTORE_COMPLETED);
            err = ctx.getResources().getString(R.string.RESTORE_FAILED);
        }

        if (success) {
            MibeVo_2.showMessage(ctx, process, message);
            // Only a folder restore ends the app: this sleeps 3000 ms on the UI thread, where
            // onPostExecute runs, and then kills its own process.
            if (process.equalsIgnoreCase("restoredatafolder")) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        } else
            MibeVo_2.showMessage(ctx, process, err);
    }

    /**
     * Lists restore candidates for the current company from AlgoBackup and AlgoSync only, without
     * descending into the DataFolder subdirectories.
     */
    public File[] getBackupList() {
        File folder1 = new File(Environment.getExternalStorageDirectory() + "/AlgoBackup");
        File folder2 = new File(Environment.getExternalStorageDirectory() + "/AlgoSync");
        FileFilter FILTER = new FileFilter() {
            @Override
            public boolean accept(File file) {
                boolean f = file.getName().contains(".bak") || file.getName().contains(".db");
            	// The trailing "_" or "." keeps other companies out, e.g. with companyId 1 the
            	// name "AlgoAc12_<stamp>.bak" matches neither "AlgoAc1_" nor "AlgoAc1.".
            	f = f & (file.getName().contains("AlgoAc" + CurrentCompany.companyId + "_") || file.getName().contains("AlgoAc" + CurrentCompany.companyId + "."));
                return f;
            }
        };
        File[] files1 = folder1.listFiles(FILTER);
        File[] files2 = folder2.listFiles(FILTER);
        // listFiles returns null when a folder is missing or cannot be read, so each array is
        // checked separately from here on.
        if (files1 == null && files2 == null)
            return new File[0];
        // sort files, newest first
        if (files1 != null)
            Arrays.sort(files1, new Comparator<File>() {
                @SuppressLint("NewApi")
                @Override
                public int compare(File file1, File inputFile) {
                    long lastMod1 = inputFile.lastModified();
                    long lastMod2 = file1.lastModified();
                    return lastMod1 < lastMod2 ? -1 : lastMod1 == lastMod2 ? 0 : 1;
                }
            });
        int fLength = 0;

        if (files1 != null)
            fLength += files1.length;

        if (files2 != null)
            fLength += files2.length;
        File[] listFiles = new File[fLength];

        int fcount = 0;
        if (files1 != null) {
            for (int i = 0; i < files1.length; i++) {
                listFiles[fcount] = files1[i];
                fcount++;
            }
        }
        if (files2 != null) {
            for (int i = 0; i < files2.length; i++) {
                listFiles[fcount] = files2[i];
                fcount++;
            }
        }
        return listFiles;
    }

    /**
     * Returns the names, not paths, of .bak and .db files in the chosen folder, newest first. It
     * returns null when the folder cannot be listed. The path is concatenated without a separator,
     * so selectedRestoreDataFolder must start with "/".
     */
    public String[] getDataFolderFiles() {
        File folder1 = new File(Environment.getExternalStorageDirectory() + selectedRestoreDataFolder);
        File[] files1;
        FileFilter FILTER = new FileFilter() {
            @Override
            public boolean accept(File file) {
                boolean f = file.getName().contains(".bak") || file.getName().contains(".db");
                return f;
            }
        };
        files1 = folder1.listFiles(FILTER);
        String[] s = null;
        if (files1 != null) {
            // sort files, newest first
            Arrays.sort(files1, new Comparator<File>() {
                @SuppressLint("NewApi")
				@Override
                public int compare(File file1, File inputFile) {
                    long lastMod1 = inputFile.lastModified();
                    long lastMod2 = file1.lastModified();
                    return lastMod1 < lastMod2 ? -1 : lastMod1 == lastMod2 ? 0 : 1;
                }
            });

            s = new String[files1.length];
            for (int i = 0; i < files1.length; i++) {
                s[i] = files1[i].getName();
            }
        }
        return s;
    }

    /**
     * Collects entries from AlgoBackup and from the storage root whose names contain "DataFolder"
     * or "AlgoSync", without sorting them. The filter checks only the name, not whether the entry
     * is a directory.
     */
    public File[] getBackupDataFolderList() {
        File folder1 = new File(Environment.getExternalStorageDirectory() + "/AlgoBackup");
        File folder2 = new File(Environment.getExternalStorageDirectory() + "/");
        File[] files1 = null;
        File[] files2 = null;
        FileFilter FILTER = new FileFilter() {
            @Override
            public boolean accept(File file) {
                boolean f = file.getName().contains("DataFolder") || file.getName().contains("AlgoSync");
                 return f;
            }
        };
        files1 = folder1.listFiles(FILTER);
        files2 = folder2.listFiles(FILTER);
        File[] listFiles = new File[((files1!=null) ? files1.length : 0) + ((files2!=null) ? files2.length : 0)];
        int fcount = 0;
        if (files1 != null) {
            for (int i = 0; i < files1.length; i++) {
                listFiles[fcount] = files1[i];
                fcount++;
            }
        }
        if (files2 != null) {
            for (int i = 0; i < files2.length; i++) {
                listFiles[fcount] = files2[i];
                fcount++;
            }
        }
        return listFiles;
    }

    /**
     * Creates or truncates dst and copies src in a single transferTo call from position 0. Both
     * channels are closed in finally, even when the transfer throws.
     */
    void copyFile(File src, File dst) throws IOException {
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = new FileOutputStream(dst).getChannel();
        try {
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    public File[] restoreSelectList ;
    /**
     * Nothing runs until the user taps an item; the preselected index 0 only highlights it. The
     * click calls execute on this same task, and an AsyncTask can run only once, so the instance
     * must not have been executed before.
     */
    public void showRestoreSelectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(ctx.getApplicationContext().getResources().getString(R.string.RESTORE_SELECTION_TITLE));
        selectedRestoreFile = "";
        restoreSelectList = getBackupList();

        CharSequence[] items = new CharSequence[restoreSelectList.length];

        for (int i = 0; i < items.length; i++) {
            File file=restoreSelectList[i];
            // Each label shows the file's modification time, then the file name on a second line.
            items[i] = (new SimpleDateFormat("MMM  dd-MM-yyyy(hh:mm:ss)").format(new Date(file.lastModified()))) + "\n"+restoreSelectList[i].getName();
        }
        builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                selectedRestoreFile = restoreSelectList[item].getName();
                // Cuts "/<name>" out of the absolute path to get the parent folder, e.g.
                // ".../AlgoBackup/AlgoAc3_x.bak" becomes ".../AlgoBackup".
                selectedRestoreDataFolder = restoreSelectList[item].getAbsolutePath().replace("/" + selectedRestoreFile, "");
                dialog.dismiss();
                if (selectedRestoreFile != "")
                    execute("restore");
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void showRestoreDataFolderSelectDialog() {
          AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(ctx.getApplicationContext().getResources().getString(R.string.RESTORE_SELECTION_TITLE));
        selectedRestoreDataFolder = "";
        restoreSelectList = getBackupDataFolderList();
        CharSequence[] items = new CharSequence[restoreSelectList.length];

        for (int i = 0; i < items.length; i++) {
            File file=restoreSelectList[i];
            items[i] = items[i] = (new SimpleDateFormat("MMM  dd-MM-yyyy(hh:mm:ss)").format(new Date(file.lastModified())))+ "\n" + restoreSelectList[i].getName();
        }
        builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // AlgoSync lives at the storage root and the other folders under AlgoBackup; the
                // leading "/" is needed by the string concatenation in getDataFolderFiles and
                // RestoreDataFolder.
                if (restoreSelectList[item].getName().equals("AlgoSync"))
                    selectedRestoreDataFolder = "/" + restoreSelectList[item].getName();
                else selectedRestoreDataFolder = "/AlgoBackup/" + restoreSelectList[item].getName();
                dialog.dismiss();
                if (selectedRestoreDataFolder != "")
                    execute("restoredatafolder");
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
