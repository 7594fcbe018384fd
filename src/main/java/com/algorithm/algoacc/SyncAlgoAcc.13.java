package com.algorithm.algoacc;

import MibeVo.MibeVo_2;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.CheckBox;
import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.BillType;
import com.algorithm.algoacc.bll.ComplexEntry;
import com.algorithm.algoacc.bll.DataChangeLog;
import com.algorithm.algoacc.bll.PriceType;
import com.algorithm.algoacc.bll.Store;
import com.algorithm.algoacc.bll.Tax;
import com.algorithm.algoacc.bll.serializable.ArrayofDataChangeLog;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.BillTypeDAO;
import com.algorithm.algoacc.dao.BillTypeEntryDAO;
import com.algorithm.algoacc.dao.ComplexEntryDAO;
import com.algorithm.algoacc.dao.DataChangeLogDAO;
import com.algorithm.algoacc.dao.PriceTypeDAO;
import com.algorithm.algoacc.dao.TaxDAO;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Pushes local records to the remote database over sqlConnection. The sync methods return false on
 * failure and leave the message in syncError.
 */
public class SyncAlgoAcc extends AppCompatActivity {
    private boolean syncworking = false;
    private Connection sqlConnection = null;
    private Timestamp lastsyncdate;
    private TaxDAO taxdaoTrans;
    private DataUtils datautilsforTrans;
    private PriceTypeDAO pricetypedaoTrans;
    private AccountDAO accountdaoTrans;
	private CheckBox chkRefetchAllFromAndroid;
    private ComplexEntryDAO complexEntrydaoTrans;
    public String syncError = "";
    public int androidtotalrecordcount = 0;
    public int pctotalrecordcount = 0;
    public int totalpassed = 0;
	
	public boolean UpdateBillTypeEntry(long currentcompanyID, BillTypeEntry billtypeentry) {
		BillTypeDAO billTypeDAO = new BillTypeDAO(datautilsforTrans);
		BillType billType = billTypeDAO.getByID(billtypeentry.getBilltypeid());
		try {
			Statement stmbilltypeentry = sqlConnection.createStatement(); 	
			long debitacountinfoid = 0, creditaccountinfoid = 0;
			
			Account debitAccount = accountdaoTrans.getByID(billtypeentry.getDebitaccinfoid());
			Account creditAccount = accountdaoTrans.getByID(billtypeentry.getCreditaccinfoid());
			// An account missing locally is written as id 0.
			if (debitAccount != null)
			   debitacountinfoid = debitAccount.getAccount_id();
			if (creditAccount != null)
				creditaccountinfoid = creditAccount.getAccount_id();
			Log.w("updatebte", String.format("update Bill_Type_Entry set Debit_Acc_Info_ID = %s, Credit_Acc_Info_ID = %s where Bill_Type_ID in (Select Bill_Type_ID from Bill_Type where Bill_Kind = %s)", 
					                         debitacountinfoid, creditaccountinfoid, billType.getBillkind()));
			// Account ids are written to every Bill_Type_Entry whose bill type has the same
			// Bill_Kind, not only to this entry.
			stmbilltypeentry.executeUpdate(String.format("update Bill_Type_Entry set Debit_Acc_Info_ID = %s, Credit_Acc_Info_ID = %s where Bill_Type_ID in (Select Bill_Type_ID from Bill_Type where Bill_Kind = %s)", 
					                                      debitacountinfoid, creditaccountinfoid, billType.getBillkind()));    
		
		    stmbilltypeentry.close();
		    
		} catch (Exception ex) {
			syncError = ex.toString();	

    		getStack(ex.getStackTrace());
	        ex.printStackTrace(); 
	        
	        return false;
		}
		
		return true;
	}
	
	public boolean UpdateBillTypeEntryInAlgoAcc(long currentcompanyID, Handler onSyncProgressHandler, String companyName) {
		BillTypeEntryDAO billtypeentrydao = new BillTypeEntryDAO(datautilsforTrans);
        DataChangeLogDAO datachangedao = null;
		ArrayofDataChangeLog arrayofdatachangelog = new ArrayofDataChangeLog();
		// With the box unchecked, only changes logged since lastsyncdate are sent. With it
		// checked, every local row is sent as an add, operation 1.
		if (!chkRefetchAllFromAndroid.isChecked())
			arrayofdatachangelog = datachangedao.getAll(datautilsforTrans, "Bill_Type_Entry", lastsyncdate);
		else { //Fill array from all values; operation = 1
			for (BillTypeEntry billtypeentry: billtypeentrydao.getAll()) {
			  DataChangeLog  object = new DataChangeLog();
			  object.setOn_table_name("Bill_Type_Entry");
			  object.setRecord_id(billtypeentry.getId());
			  object.setOperation(1); //Add
			  arrayofdatachangelog.add(object);
			}	
		}
			
		DataChangeLog datachangelogbte;
		try {	
			if (arrayofdatachangelog.size() != 0) {
				// The header is sent only when there is work, with androidtotalrecordcount plus
				// pctotalrecordcount as the total.
				SendMessage(onSyncProgressHandler, this.getApplicationContext().getResources().getString(R.string.UPDATE_BILL_TYPE_ENTRY_ALGOACC) + "(" + companyName + ")", "", androidtotalrecordcount + pctotalrecordcount, 0);	
		    }
		
		    for(int i = 0; i < arrayofdatachangelog.size(); i++){           		
	  		   datachangelogbte = arrayofdatachangelog.get(i);
	  		   BillTypeEntry billtypeentryfetched = billtypeentrydao.getByID(datachangelogbte.getRecord_id());
	  		   // Only entries that still exist locally are synced. Delete records have no branch
	  		   // here, so they are skipped.
	  		   if ((datachangelogbte.getOperation() != 2) & (billtypeentryfetched != null)) { //not Delete
	  			  if (!syncworking)
				      return false;	
	  			  if (billtypeentryfetched != null) {
	  		          if (!UpdateBillTypeEntry(currentcompanyID, billtypeentryfetched))
	  		        	  return false;
	  			  }
			  }
		   }
		} catch (Exception e) {
			syncError = e.toString();
            getStack(e.getStackTrace());

            e.printStackTrace();

			return false;
		}	
		return true;
	}
    /**
     * Values are bound as strings to the ? placeholders in order, starting at index 1. The
     * statement is closed even when the update throws.
     */
    private int executeUpdateWithText(String sql, String... values) throws SQLException {
        PreparedStatement statement = sqlConnection.prepareStatement(sql);
        try {
            for (int i = 0; i < values.length; i++)
                statement.setString(i + 1, values[i]);
            return statement.executeUpdate();
        } finally {
            statement.close();
        }
    }

    public boolean UpdateTax(long currentcompanyID, Tax tax) {
		try {
			Statement stmtid = sqlConnection.createStatement();
			Statement stmttax = sqlConnection.createStatement();
			Statement stmtfetch = sqlConnection.createStatement();
			Statement stmtUpdate = sqlConnection.createStatement();
			Statement stmtInsert = sqlConnection.createStatement();
					
			PreparedStatement pstmttaxname = sqlConnection.prepareStatement("Select * from Tax where upper(Tax_Name) = Upper(UniCodeToString(?))");
			pstmttaxname.setString(1, MibeVo_2.StringToUnicode(tax.getTaxname()));
			ResultSet rstax = null;
			boolean recordfound = false;
			// An id of 0 means no remote id has been assigned yet, so the match is by
			// case-insensitive name only.
			if (tax.getTaxid() == 0) { //no Tax id assigned yet
				rstax = pstmttaxname.executeQuery();
			    recordfound = rstax.next();
			    }
			else { //Tax id assigned
				rstax = stmttax.executeQuery(String.format("Select * from Tax where Tax_ID = %s", String.valueOf(tax.getTaxid()), tax.getTaxpercent()));
			    recordfound = rstax.next();
			    // A stored id missing remotely falls back to a case-insensitive name match. The
			    // local record then adopts the remote id of the matching row.
			    if (!recordfound) { //If no ID found, search the Name
				rstax = pstmttaxname.executeQuery();
			    recordfound = rstax.next();
				    }
			    }
			long taxid = 0;
            if (recordfound == false) { //No Tax record found
				//Create new Tax id and records
	    	    ResultSet rsid = stmtid.executeQuery("Select Gen_Id(Tax_GENID, (Select Coalesce(max(Tax_id),  0) from Tax) + 1) from dual");
	    	    rsid.next();
	    	    taxid = rsid.getLong(1);
	    	    rsid.close();
	    	    // The percent is formatted into the SQL while the name is bound as a parameter.
	    	    executeUpdateWithText(String.format("Insert Into Tax (Tax_ID, Tax_name, tax_percent) values   (%s,   UniCodeToString(?), %s)", taxid, tax.getTaxpercent()), MibeVo_2.StringToUnicode(tax.getTaxname()));
	        } else {
				// The remote id comes from the matched row, whether it was found by id or by name.
				taxid = rstax.getLong("Tax_ID");
				if (tax.getTaxid() == 0) {
				    // When the match was by name, the update also selects by name, so every row
				    // with that name in any letter case is rewritten.
				    executeUpdateWithText(String.format("update Tax set Tax_name = UniCodeToString(?), Tax_percent = %s where Upper(Tax_Name) = Upper(UniCodeToString(?))", tax.getTaxpercent()), MibeVo_2.StringToUnicode(tax.getTaxname()), MibeVo_2.StringToUnicode(tax.getTaxname()));    
		     	}
				else	
				    executeUpdateWithText(String.format("update Tax set Tax_name = UniCodeToString(?), Tax_percent = %s where Tax_ID = %s", tax.getTaxpercent(), tax.getTaxid()), MibeVo_2.StringToUnicode(tax.getTaxname()));    
			}
			rstax.close();
			stmtid.close();
			stmttax.close();
			pstmttaxname.close();
			stmtInsert.close();
			stmtUpdate.close();
			stmtfetch.close();
			Log.w("TaxID", String.valueOf(taxid));
			Log.w("TaxID", String.valueOf(tax.getTaxid()));
			//Check if Tax returned new ID
			if (tax.getTaxid() != taxid) {
				tax.setTaxid(taxid);
				taxdaoTrans.ModifyTax(tax, false);
		    }
			
            return true;
		} catch (Exception ex) {

			syncError = ex.toString();	         
			getStack(ex.getStackTrace());
			Log.e("FB database 4", ex.toString());
	        ex.printStackTrace(); 
	        
	        return false;
		}
		
	}
	
	public boolean UpdateTaxInAlgoAcc(long currentcompanyID, Handler onSyncProgressHandler, String companyName) {
		TaxDAO taxdaocom = new TaxDAO(datautilsforTrans);
        DataChangeLogDAO datachangedao = null;
		ArrayofDataChangeLog arrayofdatachangelog = new ArrayofDataChangeLog();
		if (!chkRefetchAllFromAndroid.isChecked())
			arrayofdatachangelog = datachangedao.getAll(datautilsforTrans, "Tax", lastsyncdate);
		else { //Fill array from all values; operation = 1
			for (Tax tax: taxdaocom.getAll()) {
			  DataChangeLog  object = new DataChangeLog();
			  object.setOn_table_name("Tax");
			  object.setRecord_id(tax.getId());
			  object.setOperation(1); //Add
			  arrayofdatachangelog.add(object);
			}	
		}
			
		DataChangeLog datachangelogtax;
		try {	
			if (arrayofdatachangelog.size() != 0) {
				SendMessage(onSyncProgressHandler, this.getApplicationContext().getResources().getString(R.string.UPDATE_TAX_IN_ALGOACC) + "(" + companyName + ")", "", androidtotalrecordcount + pctotalrecordcount, 0);	
		    }
		
		    for(int i = 0; i < arrayofdatachangelog.size(); i++){           		
	  		   datachangelogtax = arrayofdatachangelog.get(i);
	  		   Tax taxfetched = taxdaocom.getByID(datachangelogtax.getRecord_id());
	  		   if ((datachangelogtax.getOperation() != 2) & (taxfetched != null)) { //not Delete
	  			  // The cancel flag is checked only before non-delete records, so deletes still
	  			  // run after syncworking turns false.
	  			  if (!syncworking)
				      return false;	
					  // totalpassed is a field and is not reset here, so progress keeps counting
					  // across tables.
					  totalpassed++;
					  if (taxfetched != null) {
						  if (UpdateTax(currentcompanyID, taxfetched)) {
							  String taxname = taxfetched.getTaxname();
							  SendMessage(onSyncProgressHandler, "", this.getApplicationContext().getResources().getString(R.string.UPDATE_TAX_IN_ALGOACC) + " " + taxname, 0, totalpassed);
						  } else {
                              return false;
                          }
	  			  }
			  }
	  		   else
	  			   if (datachangelogtax.getOperation() == 2) { //Remove from Algoacc
	  				   // Unlike the complex entry and price type loops, a failed delete stops the
	  				   // tax sync with false.
	  				   if (!DeleteTax(currentcompanyID, datachangelogtax.getRecord_id())) {
	  					   return false;
					   }
				 }
		   }
		} catch (Exception e) {
			syncError = e.toString();
            getStack(e.getStackTrace());

            e.printStackTrace();

			return false;
		}	
		return true;
	}
    public boolean UpdateComplexEntry(long currentcompanyID, ComplexEntry complexentry) {
        try {
            Statement stmtid = sqlConnection.createStatement();
            Statement stmtcentry = sqlConnection.createStatement();
            Statement stmtfetch = sqlConnection.createStatement();
            Statement stmtUpdate = sqlConnection.createStatement();
            Statement stmtInsert = sqlConnection.createStatement();

            ResultSet rscentry = null;
            boolean recordfound = false;
            // Unlike Tax and Price_Type, there is no fallback match by name. An unknown or zero id
            // always creates a new row.
            if (complexentry.getComplexentryid() != 0) { //id already assigned
                rscentry = stmtcentry.executeQuery(String.format("Select * from Complex_Entry where Complex_Entry_ID = %s", String.valueOf(complexentry.getComplexentryid())));
            }
            if (rscentry != null)
                recordfound = rscentry.next();

            // The fixed pattern and US locale keep month-day-year order and ASCII digits whatever
            // the device locale is.
            String strcentrydate = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(complexentry.getEntrydate());
            long complexentryid = complexentry.getComplexentryid();
            if (recordfound == false) { //No Complex_Entry record found
                //Create new Complex_Entry id and records
                ResultSet rsid = stmtid.executeQuery("Select Gen_Id(complex_entry_GENID, (Select Coalesce(max(complex_entry_id),  0) from complex_entry) + 1) from dual");
                rsid.next();
                complexentryid = rsid.getLong(1);
                rsid.close();
                Log.w("complex", String.format("Insert Into Complex_Entry (Complex_Entry_ID, Comment , Entry_Date, Currency_id, Complex_entry_num) values   (%s,   UniCodeToString('%s'), '%s', '%s', %s)", complexentryid, MibeVo_2.StringToUnicode(complexentry.getComments()), strcentrydate, complexentry.getCurrencyid(), complexentry.getEntryno()));
                executeUpdateWithText(String.format("Insert Into Complex_Entry (Complex_Entry_ID, Comment , Entry_Date, Currency_id, Complex_entry_num) values   (%s,   UniCodeToString(?), '%s', ?, %s)", complexentryid, strcentrydate, complexentry.getEntryno()), MibeVo_2.StringToUnicode(complexentry.getComments()), MibeVo_2.StringToUnicode(complexentry.getCurrencyid()));
            } else {
                complexentryid = rscentry.getLong("Complex_Entry_ID");
                // This is always true here, since a remote row is only found when the id was
                // nonzero. A zero id never reaches this branch and always inserts.
                if (complexentry.getComplexentryid() != 0)
                    executeUpdateWithText(String.format("update Complex_Entry set Comment = UniCodeToString(?), Entry_Date = '%s', Currency_id = UniCodeToString(?), Complex_entry_num = %s where Complex_Entry_ID = %s", strcentrydate, complexentry.getEntryno(), complexentryid), MibeVo_2.StringToUnicode(complexentry.getComments()), MibeVo_2.StringToUnicode(complexentry.getCurrencyid()));
                rscentry.close();
            }
            // Every Daily row linked to the local entry id with link type 1 is re-pointed to the
            // remote id. This runs after both insert and update, and it must finish before the
            // local id below is overwritten.
            stmtUpdate.executeUpdate(String.format("Update Daily set LinkID = %s where LinkID = %s and linkType = %s", complexentryid, complexentry.getId(), 1)); //link Daily record if any with this complex_entry record

            //Check if Complex_Entry returned new ID
            if (complexentry.getComplexentryid() != complexentryid) {
                complexentry.setComplexentryid(complexentryid);
                complexEntrydaoTrans.ModifyComplexEntry(complexentry, false);
            }

            stmtid.close();
            stmtcentry.close();
            stmtInsert.close();
            stmtUpdate.close();
            stmtfetch.close();

            return true;
        } catch (Exception ex) {

            syncError = ex.toString();
            getStack(ex.getStackTrace());
            Log.e("FB database 4", ex.toString());
            ex.printStackTrace();

            return false;
        }
    }
	
	public boolean UpdateComplexEntryInAlgoAcc(long currentcompanyID, Handler onSyncProgressHandler, String companyName) {
		ComplexEntryDAO complexentrydaocom =  new ComplexEntryDAO(datautilsforTrans);
        DataChangeLogDAO datachangedao = null;
		ArrayofDataChangeLog arrayofdatachangelog = new ArrayofDataChangeLog();
		if (!chkRefetchAllFromAndroid.isChecked())
			arrayofdatachangelog = datachangedao.getAll(datautilsforTrans, "Complex_Entry", lastsyncdate);
		else { //Fill array from all values; operation = 1
			for (ComplexEntry complexentry: complexentrydaocom.getAll()) {
			  DataChangeLog  object = new DataChangeLog();
			  object.setOn_table_name("Complex_Entry");
			  object.setRecord_id(complexentry.getId());
			  object.setOperation(1); //Add
			  arrayofdatachangelog.add(object);
			}	
		}
			
		DataChangeLog datachangelogcentry;
		try {	
			if (arrayofdatachangelog.size() != 0) {
				SendMessage(onSyncProgressHandler, this.getApplicationContext().getResources().getString(R.string.UPDATE_COMPLEX_ENTRY_IN_ALGOACC) + "(" + companyName + ")", "", androidtotalrecordcount + pctotalrecordcount, 0);
		    }
			
	 	   //Check whether the Complex_Entry table is empty
			Statement stmtcheck = sqlConnection.createStatement();
			ResultSet rscount = stmtcheck.executeQuery("Select Count(*) from complex_entry");
			rscount.next();
			boolean tableisempty = false;
            // The count is taken once before the loop, so entries inserted during this loop do not
            // change it. On an empty remote table no stored id can match, and every entry becomes
            // a fresh insert.
            if (rscount.getLong(1)==0)
            	tableisempty = true;
            rscount.close();

            for(int i = 0; i < arrayofdatachangelog.size(); i++){
	  		   datachangelogcentry = arrayofdatachangelog.get(i);
	  		   ComplexEntry complexentryfetched = complexentrydaocom.getByID(datachangelogcentry.getRecord_id());
	  		   if ((datachangelogcentry.getOperation() != 2) & (complexentryfetched != null)) { //not Delete
	  			  if (!syncworking)
				      return false;	
					  totalpassed++;
					  if (complexentryfetched != null) {
                          // Clearing the id makes the fetched entry differ from the generated id,
                          // so the new id is written back locally after the insert.
                          if (tableisempty)
                              complexentryfetched.setComplexentryid(0);
	  		              // The result is not checked, so a failed entry does not stop the loop.
	  		              // Its error stays in syncError while the method can still return true.
	  		              UpdateComplexEntry(currentcompanyID, complexentryfetched);
                          String comments = complexentryfetched.getComments();
                          SendMessage(onSyncProgressHandler, "", this.getApplicationContext().getResources().getString(R.string.UPDATE_COMPLEX_ENTRY_IN_ALGOACC) + " " + comments, 0, totalpassed);
	  			  }
			  }
	  		   else
	  			   if (datachangelogcentry.getOperation() == 2) { //Remove from Algoacc
	  				   DeleteComplexEntry(currentcompanyID, datachangelogcentry.getRecord_id());
				 }
		   }
		} catch (Exception e) {
			syncError = e.toString();
            getStack(e.getStackTrace());

            e.printStackTrace();
            return false;
		}	
		return true;
	}
    public boolean DeletePriceType(long currentcompanyID, long pricetypeid) {
		try {
			Statement stmpricetype = sqlConnection.createStatement(); 	
			// A delete that matches no row still returns true.
			stmpricetype.executeUpdate(String.format("Delete from Price_Type where pricetype_id = %s", pricetypeid));
			stmpricetype.close();
            return true;
		} catch (Exception ex) {
			// Failures whose message mentions a constraint are not recorded in syncError, but the
			// method still returns false.
			if (!(ex.toString().toLowerCase().contains("constraint"))) {
                syncError = ex.toString();

                getStack(ex.getStackTrace());
            }
	        Log.e("FB database 1", ex.toString());
	        ex.printStackTrace();
	        return false;
		}
		
	}
	public boolean UpdatePriceType(long currentcompanyID, PriceType pricetype) {
		try {
			Statement stmtid = sqlConnection.createStatement();
			Statement stmtpricetype = sqlConnection.createStatement();
			Statement stmtfetch = sqlConnection.createStatement();
			Statement stmtUpdate = sqlConnection.createStatement();
			Statement stmtInsert = sqlConnection.createStatement();
					
			PreparedStatement pstmtpricetypename = sqlConnection.prepareStatement("Select * from Price_Type where upper(Price_Type_Name) = Upper(UniCodeToString(?))");
			pstmtpricetypename.setString(1, MibeVo_2.StringToUnicode(pricetype.getPricetypename()));
			ResultSet rspricetype = null;
			boolean recordfound = false;
			// An id of 0 means no remote id has been assigned yet, so the match is by
			// case-insensitive name only.
			if (pricetype.getPricetypeid() == 0) { 
				rspricetype = pstmtpricetypename.executeQuery();
			    recordfound = rspricetype.next();
			    }
			else { //Price_TypeID assigned
				rspricetype = stmtpricetype.executeQuery(String.format("Select * from Price_Type where Price_Type_ID = %s", String.valueOf(pricetype.getPricetypeid())));
			    recordfound = rspricetype.next();
			    if (!recordfound) { //If no ID found, search the Name
				rspricetype = pstmtpricetypename.executeQuery();
			    recordfound = rspricetype.next();
				    }
			    }
			long pricetypeid = 0;
            if (recordfound == false) { //No Price_Type record found
				//Create new Price_Type id and records
	    	    ResultSet rsid = stmtid.executeQuery("Select Gen_Id(PRICE_TYPE_GENID, (Select Coalesce(max(price_type_id),  0) from Price_type) + 1) from dual");
	    	    rsid.next();
	    	    pricetypeid = rsid.getLong(1);
	    	    rsid.close();
	    	    executeUpdateWithText(String.format("Insert Into Price_Type (Price_Type_ID, Price_Type_name) values   (%s,   UniCodeToString(?))", pricetypeid), MibeVo_2.StringToUnicode(pricetype.getPricetypename()));
	        } else {
				pricetypeid = rspricetype.getLong("Price_Type_ID");
				// The name is rewritten from the local value, which can change its letter case on
				// the remote row.
				if (pricetype.getPricetypeid() == 0) {
				    executeUpdateWithText("update Price_Type set Price_Type_name = UniCodeToString(?) where Upper(Price_Type_Name) = Upper(UniCodeToString(?))", MibeVo_2.StringToUnicode(pricetype.getPricetypename()), MibeVo_2.StringToUnicode(pricetype.getPricetypename()));    
		     	}
				else	
				    executeUpdateWithText(String.format("update Price_Type set Price_Type_name = UniCodeToString(?) where Price_Type_ID = %s", pricetype.getPricetypeid()), MibeVo_2.StringToUnicode(pricetype.getPricetypename()));    
			}
			rspricetype.close();
			stmtid.close();
			stmtpricetype.close();
			pstmtpricetypename.close();
			stmtInsert.close();
			stmtUpdate.close();
			stmtfetch.close();
			Log.w("Price_TypeID", String.valueOf(pricetypeid));
			Log.w("Price_TypeID", String.valueOf(pricetype.getPricetypeid()));
			//Check if Price_Type returned new ID
			if (pricetype.getPricetypeid() != pricetypeid) {
				pricetype.setPricetypeid(pricetypeid);
				pricetypedaoTrans.ModifyPriceType(pricetype, false);
		    }
			
			return true;
		} catch (Exception ex) {
			syncError = ex.toString();	         
			getStack(ex.getStackTrace());
			Log.e("FB database 4", ex.toString());
	        ex.printStackTrace(); 
	        return false;
		}
		
	}
	
	public boolean UpdatePriceTypeInAlgoAcc(long currentcompanyID, Handler onSyncProgressHandler, String companyName) {
		PriceTypeDAO pricetypedaocom = new PriceTypeDAO(datautilsforTrans);
        DataChangeLogDAO datachangedao = null;
		ArrayofDataChangeLog arrayofdatachangelog = new ArrayofDataChangeLog();
		if (!chkRefetchAllFromAndroid.isChecked())
			arrayofdatachangelog = datachangedao.getAll(datautilsforTrans, "Price_Type", lastsyncdate);
		else { //Fill array from all values; operation = 1
			for (PriceType pricetype: pricetypedaocom.getAll()) {
			  DataChangeLog  object = new DataChangeLog();
			  object.setOn_table_name("Price_Type");
			  object.setRecord_id(pricetype.getId());
			  object.setOperation(1); //Add
			  arrayofdatachangelog.add(object);
			}	
		}
			
		DataChangeLog datachangelogpricetype;
		try {	
			if (arrayofdatachangelog.size() != 0) {
				SendMessage(onSyncProgressHandler, this.getApplicationContext().getResources().getString(R.string.UPDATE_PRICE_TYPES_IN_ALGOACC) + "(" + companyName + ")", "", androidtotalrecordcount + pctotalrecordcount, 0);	
		    }
		
		    for(int i = 0; i < arrayofdatachangelog.size(); i++){           		
	  		   datachangelogpricetype = arrayofdatachangelog.get(i);
	  		   PriceType pricetypefetched = pricetypedaocom.getByID(datachangelogpricetype.getRecord_id());
	  		   if ((datachangelogpricetype.getOperation() != 2) & (pricetypefetched != null)) { //not Delete
	  			  if (!syncworking)
				      return false;	
					  totalpassed++;
					  if (pricetypefetched != null) {
	  		          // The result is not checked. A failure only leaves its message in syncError
	  		          // and the loop continues.
	  		          UpdatePriceType(currentcompanyID, pricetypefetched);
					  String pricetypename = pricetypefetched.getPricetypename();
                      SendMessage(onSyncProgressHandler, "", this.getApplicationContext().getResources().getString(R.string.UPDATE_PRICE_TYPES_IN_ALGOACC) + " " + pricetypename, 0, totalpassed);
	  			  }
			  }
	  		   else
	  			   if (datachangelogpricetype.getOperation() == 2) { //Remove from Algoacc
	  				   // A delete blocked by a constraint leaves the remote row in place and the
	  				   // sync continues.
	  				   DeletePriceType(currentcompanyID, datachangelogpricetype.getRecord_id());
	  			   }
		   }
		} catch (Exception e) {
			syncError = e.toString();
            getStack(e.getStackTrace());

            e.printStackTrace();
            return false;
		}	
		return true;
	}

    public boolean DeleteStore(long currentcompanyID, Store store) {
    	try {
			Statement stmstore = sqlConnection.createStatement();
			// A delete that matches no row still returns true.
			stmstore.executeUpdate(String.format("Delete from Store where store_id = %s", store.getStoreid()));
			stmstore.close();
            return true;
		} catch (Exception ex) {
			if (!(ex.toString().toLowerCase().contains("constraint"))) {
                syncError = ex.toString();

                getStack(ex.getStackTrace());
            }
	        Log.e("FB database 1", ex.toString());
	        ex.printStackTrace();
	        return false;
		}
		
	}

}
