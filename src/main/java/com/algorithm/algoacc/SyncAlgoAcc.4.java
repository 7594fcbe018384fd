package com.algorithm.algoacc;

import MibeVo.MibeVo_2;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.EditText;

import com.algorithm.algoacc.bll.AccCateg;
import com.algorithm.algoacc.bll.Company;
import com.algorithm.algoacc.bll.Currency;
import com.algorithm.algoacc.bll.DataChangeLog;
import com.algorithm.algoacc.bll.serializable.ArrayofDataChangeLog;
import com.algorithm.algoacc.dao.AccCategDAO;
import com.algorithm.algoacc.dao.CompanyDAO;
import com.algorithm.algoacc.dao.CurrencyDAO;

import java.io.IOException;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Activity that pulls companies, currencies and account categories from the server database over
 * JDBC and writes them through the local DAOs. Failures are reported through syncError rather than
 * thrown.
 */
public class SyncAlgoAcc extends AppCompatActivity  {
	
	private EditText txtServer;
	private EditText txtUserName;
	private EditText txtPassword;
	private CheckBox chkSyncAllCompanies; 
	private CurrencyDAO currencydaoTrans;
	private AccCategDAO accCategdaoTrans;
	public ArrayofDataChangeLog androidtablerecord;
	
	
	public String[] companieslist;
	public String[] companiesidlist;
	public String[] companiescurrencylist;
	private boolean syncworking = false;
	private boolean syncCanceled = false;
	private long userid = 0;
	private Connection sqlConnection = null;
	private Connection sqlCompanyConnection = null;
	private String algousername;
	private Timestamp lastsyncdate;
	private Timestamp serverdatetime;
	private String lastip;
	private String foundServerIP;
	public String syncError = "";
	public long selectedCompanyID = 0;
	public int androidtotalrecordcount=0;
	public int pctotalrecordcount=0;
	public int totalpassed = 0;
	private String cDate;

	public  boolean safeNext(ResultSet rs) throws SQLException{

			boolean found = rs.next();
			
			return found;
	}

	/**
	 * Inserts or updates server companies in the local store inside one transaction. Depending on
	 * the checkbox, this covers all companies or only selectedCompanyID. Requires
	 * sqlCompanyConnection, which GetAuthenticationwithFB opens.
	 */
	public  boolean GetCompaniesFromAlgoAccFB(final Handler handler) {
		try {
			SendMessage(handler, this.getApplicationContext().getResources().getString(R.string.FETCHING_COMPANIES), "", -1,0);
			CompanyDataUtils companydu = new CompanyDataUtils(this);
			companydu.open();
			CompanyDAO companydao = new CompanyDAO(companydu);
			if(sqlCompanyConnection == null)
				return false;
			
			Statement stmt =  sqlCompanyConnection.createStatement();
			ResultSet rs_test = stmt.executeQuery("Select company_id, StringToUniCode(Company_Name) Company_Name, Company_Description, phone, Fax, Mobil, email, country, city, address, StringToUniCode(base_currency) base_currency, StringToUniCode(Exchange_Currency) Exchange_Currency, Finance_begin_Date, default_company  from Company");
			try{
			
			companydu.database.beginTransaction();
			while(rs_test.next()) {

				
				// With "sync all" unchecked, only the row whose id equals selectedCompanyID is
				// written.
				if (chkSyncAllCompanies.isChecked() | (rs_test.getLong("Company_ID") == selectedCompanyID)) {
					SendMessage(
							handler,
							"",
							this.getApplicationContext().getResources().getString(R.string.WRITING_COMPANIES) +"\n" + MibeVo_2.UnicodeToString(rs_test
									.getString("company_name")), -1, 0);
					Company mycompany = companydao.getByID(rs_test
							.getLong("company_ID"));
					// Rebuilds a date-only value from the yyyy-mm-dd text, e.g. "2015-01-01" gives
					// Date.valueOf("2015-01-01"). A null finance_begin_date throws, and the method
					// returns false without marking the transaction successful.
					java.sql.Date fbegindate = java.sql.Date.valueOf(rs_test
							.getDate("finance_begin_date").toString().substring(0, 4)
							+ "-"
							+ rs_test.getDate("finance_begin_date").toString()
									.substring(5, 7)
							+ "-"
							+ rs_test.getDate("finance_begin_date").toString()
									.substring(8, 10));
					String cname = rs_test.getString("company_name");
					char[] cname_arr = cname.toCharArray();

					if (mycompany == null) {
						companydao.createCompany(rs_test.getLong("company_ID"), MibeVo_2
										.UnicodeToString(rs_test.getString("company_name")), fbegindate, MibeVo_2
										.UnicodeToString(rs_test.getString("base_currency")),
								rs_test.getInt("default_company"), 0);
					} else {
						mycompany.setCompanyid(rs_test.getLong("company_ID"));
						mycompany.setCompanyname(MibeVo_2.UnicodeToString(rs_test.getString("company_name")));
						mycompany.setFinancebegindate(fbegindate);
						mycompany.setBasecurrency(MibeVo_2.UnicodeToString(rs_test
								.getString("base_currency")));
						mycompany.setDefaultcompany(rs_test
								.getInt("default_company"));
						companydao.ModifyCompany(mycompany);
					}
				}
			}
			companydu.database.setTransactionSuccessful();
			return true;
	
			} finally {
				rs_test.close();
				companydu.database.endTransaction();
				companydu.close();
			}

		} catch (Exception e) {
			syncError = e.toString();
			getStack(e.getStackTrace());
			// Errors whose text mentions a constraint or primary key are reported as "company
			// already exists".
			if (syncError.toLowerCase().contains("constraint") | syncError.toLowerCase().contains("primary")) {
				syncError = getApplicationContext().getResources().getString(R.string.SYNC_COMPANY_ALREADY_EXIST);
			}
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Resolves and probes the server, opens the company connection, reads the user and checks sync
	 * permission. It then records the server time and fills the three parallel company arrays.
	 */
	public void GetAuthenticationwithFB(final Handler handler) {
		
		try{
			SendMessage(handler, this.getApplicationContext().getResources().getString(R.string.FB_CONNECTING_ATTEMPT), "",0,0);

			try {
				syncCanceled = false;
				boolean found = true;
				// Text without a dot is treated as a name and resolved through getIPfromName.
				// Otherwise it is used as the address directly.
				if(txtServer.getText().toString().indexOf(".") == -1) {
					foundServerIP = getIPfromName(handler);	
					lastip = foundServerIP;
					if(syncCanceled)
						return;
				} else {
					foundServerIP = txtServer.getText().toString();
				}
			
				// the emulator host address is not probed
				if(!foundServerIP.equals("10.0.2.2"))
					found = InetAddress.getByName(foundServerIP).isReachable(3000);
				// The first probe waits up to 3 seconds; after the poor-connection message, a
				// second probe waits up to 10 seconds.
				if(!found) {
					SendMessage(handler, "", 
							this.getApplicationContext().getResources()
							.getString(R.string.FB_POOR_CONNECTION), 0, 0);
					found = InetAddress.getByName(foundServerIP).isReachable(10000);
				} 
				if(!found) {
					syncError = String.format(this.getApplicationContext()
							.getResources()
							.getString(R.string.FB_HOST_NOT_REACHABLE), foundServerIP);
					return;
				}
			} catch (IOException e) {
				e.printStackTrace();
				syncError = String.format(this.getApplicationContext()
						.getResources().getString(R.string.FB_HOST_NOT_REACHABLE), foundServerIP);
				return;
			}
			
			Log.w("foundServer", foundServerIP);
			// An empty resolved address counts as unreachable unless the user cancelled.
			if((foundServerIP.equals("")) & (!syncCanceled)) {
				syncError = String.format(this.getApplicationContext()
						.getResources().getString(R.string.FB_HOST_NOT_REACHABLE), foundServerIP);
				return;
			}
				
			sqlCompanyConnection = CreateFBConnection(0,handler);
			if(sqlCompanyConnection == null)
				return;
			
			 try {
				 SendMessage(handler, this.getApplicationContext().getResources().getString(R.string.SYNC_AUTHENTICATION), "",0,0);
				 Statement stmt =  sqlCompanyConnection.createStatement();
				 ResultSet rs_test = stmt.executeQuery("Select Min(ID) ID from UserInfo ");
				 SendMessage(handler, this.getApplicationContext().getResources().getString(R.string.SYNC_AUTHENTICATION), "",0,0);
				 // The lowest ID in UserInfo is taken as the user. Its name is fetched only for
				 // the permission error message.
				 if(rs_test.next()) {
					 userid = rs_test.getLong("ID");
					 rs_test = stmt.executeQuery(String.format("Select StringToUnicode(UserName) UserName from userinfo where id = %s", userid));
					 if(rs_test.next()) {
						 algousername = MibeVo_2.UnicodeToString(rs_test.getString("username"));
					 }
				 }
				
				 if(!checkSyncPermision()) {
					 syncError = String.format(this.getResources()
					 				.getString(R.string.SYNC_AUTH_ERROR), algousername);
					 System.out.println(syncError);
					 return;
				 } 
				 
				 rs_test = stmt.executeQuery(String.format("Select ServerDateTime() serverdatetime from Dual", MibeVo_2.StringToUnicode(txtUserName.getText().toString()), MibeVo_2.StringToUnicode(txtPassword.getText().toString()) ));
				 if(rs_test.next()) {
					 // serverdatetime marks the start of this session;
					 // deleteAddedDataChangeLogInFBSession later deletes log rows after it.
					 serverdatetime = rs_test.getTimestamp("serverdatetime");
				 }
			 } catch(SQLException  e) {
				 syncError = e.toString();
				 getStack(e.getStackTrace());
				 e.printStackTrace();
				 System.out.println(syncError);
			 }
			 
			 if(sqlCompanyConnection==null)
				 return;
			 
			Statement stmt =  sqlCompanyConnection.createStatement();
			ResultSet rs_test = stmt.executeQuery("Select Count(*) CompanyCount from Company");
			rs_test.next();
			// companieslist, companiesidlist and companiescurrencylist share an index, filled in
			// query order up to the counted size.
			companieslist = new String[rs_test.getInt("CompanyCount")];
			companiesidlist = new String[rs_test.getInt("CompanyCount")];
			companiescurrencylist = new String[rs_test.getInt("CompanyCount")];
			rs_test.close(); 
			int i=0;
	
			rs_test = stmt.executeQuery("Select company_id, StringToUniCode(Company_Name) Company_Name, Company_Description, phone, Fax, Mobil, email, country, city, address, StringToUniCode(base_currency) base_currency, StringToUniCode(Exchange_Currency) Exchange_Currency, Finance_begin_Date, default_company  from Company");
			 
			try{
			while(rs_test.next()) {
				companieslist[i] = MibeVo_2.UnicodeToString(rs_test.getString("company_name"));
				companiesidlist[i] =  rs_test.getString("company_id");
				companiescurrencylist[i] = MibeVo_2.UnicodeToString(rs_test.getString("base_currency"));
				i++;
			}
			} finally {
				stmt.close();
				rs_test.close();
			}
		}catch(Exception e) {
			syncError = e.toString();	
			getStack(e.getStackTrace());
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Removes DataChangeLog rows with an operation time strictly after serverdatetime, that is,
	 * rows logged during this session.
	 */
	public void deleteAddedDataChangeLogInFBSession(final Handler handler) {
		
		try{
			if(sqlCompanyConnection == null)
				return;
			 try {
				
				Statement stmt =  sqlConnection.createStatement();
				// Formats the time as US-style MM/dd/yyyy with kk, an hour in the range 1 to 24.
				String detletescript = String.format(String.format("Delete from DataChangeLog D where D.OPERATIONTIME > '%s' ", new SimpleDateFormat("MM/dd/yyyy kk:mm:ss", Locale.US).format(serverdatetime)),  MibeVo_2.StringToUnicode(txtUserName.getText().toString()), MibeVo_2.StringToUnicode(txtPassword.getText().toString()));
				stmt.executeUpdate(detletescript);
				
			 } catch(SQLException  e) {
				 syncError = e.toString();
				 getStack(e.getStackTrace());
				 e.printStackTrace();
				 System.out.println(syncError);
			 }
		} catch(Exception e) {
			syncError = e.toString();
			getStack(e.getStackTrace());
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes server currencies to the local store. Returns false when cancelled or when any row
	 * fails.
	 */
	public boolean GetCurrenciesFromAlgoAccFB(long userid, final Handler handler, String androidcompanyname) {
		String getCurrencyAndroid = "";
		
		try {
			
			// A zero lastsyncdate means a full fetch of the table. Otherwise only rows joined to
			// DataChangeLog entries at or after cDate are fetched, in operation-time order, so a
			// row changed several times comes back once per log entry.
			if(lastsyncdate.getTime()==0) {
				getCurrencyAndroid = "Select StringToUnicode(currency_id) currency_id, Rate, StringToUnicode(Currency_Name) Currency_Name, Currency_Format from Currency";
			} else {
				//changed records
				getCurrencyAndroid = String.format("Select StringToUnicode(currency_id) currency_id, Rate, StringToUnicode(Currency_Name) Currency_Name, Currency_Format from Currency A, DataChangeLog D where A.Syncid = D.RECORDID and Upper(D.OnTable) = Upper('Currency') " +
										" and D.OPERATIONTIME >= '%s' Order by D.OperationTime", cDate);
				String.format("Select Count(*) from Currency A, DataChangeLog D where A.Syncid = D.RECORDID and Upper(D.OnTable) = Upper('Currency') " +
										" and D.OPERATIONTIME >= '%s'", cDate);	
			}
			
			Statement stmt =  sqlConnection.createStatement();
			SendMessage(handler, this.getApplicationContext().getResources().getString(R.string.FETCHING_CURRENCIES) + "(" + androidcompanyname + ")","",androidtotalrecordcount + pctotalrecordcount,0);
			ResultSet rs_test = stmt.executeQuery(getCurrencyAndroid);
			ArrayList<Currency> currencyList = new ArrayList<Currency>();
			try{
			while (rs_test.next()) {
				// totalpassed counts the row before the cancel check, so progress includes the row
				// being abandoned.
				totalpassed++;
				if(!syncworking)
					return false;
				
				SendMessage(
						handler,
						"",
						this.getApplicationContext().getResources().getString(R.string.WRITING_CURRENCIES) +"\n" + MibeVo_2.UnicodeToString(rs_test
								.getString("currency_id")), 0,totalpassed);
				
					Log.w("currencyid", MibeVo_2.UnicodeToString(rs_test.getString("currency_id")));
					Currency currencyrecord = currencydaoTrans.getByCurrencyID(MibeVo_2
							.UnicodeToString(rs_test.getString("currency_id")));
					if (currencyrecord == null) {
						Log.w("insert currency start",
								MibeVo_2.UnicodeToString(rs_test
										.getString("currency_id")));
						String fc_format = rs_test.getString("currency_format");
						
						// USD and EUR need a format with decimals
						if(MibeVo_2.UnicodeToString(rs_test.getString("currency_id")).equals("USD") || MibeVo_2.UnicodeToString(rs_test.getString("currency_id")).equals("EUR")){
							// USD and EUR keep the server format only if it contains a decimal
							// point. A null format or one such as "###,##0" becomes
							// "###,###,###,##0.0000".
							if (rs_test.getString("currency_format") == null || rs_test.getString("currency_format").contains(".") != true) 
								fc_format = "###,###,###,##0.0000";
						}
						
						currencydaoTrans
								.createCurrency(
										MibeVo_2.UnicodeToString(rs_test
												.getString("currency_id")),
										MibeVo_2.UnicodeToString(rs_test
												.getString("currency_name")),
										rs_test.getDouble("rate"),
										fc_format
										);
					Log.w("insert currency end",
							MibeVo_2.UnicodeToString(rs_test
										.getString("currency_id")));
					} else {
						// Existing currencies are overwritten only when the conflict check allows
						// it; new ones are always inserted.
						if(checkPriorityConflictOKfor("Currency", currencyrecord.getSync_id())) {
							Log.w("insert currency (modify) start",
									MibeVo_2.UnicodeToString(rs_test
											.getString("currency_id")));
							currencyrecord
									.setCurrency_id(MibeVo_2.UnicodeToString(rs_test
											.getString("currency_id")));
							currencyrecord
									.setCurrency_name(MibeVo_2.UnicodeToString(rs_test
											.getString("currency_name")));
							currencyrecord.setRate(rs_test.getDouble("rate"));
							if(MibeVo_2.UnicodeToString(rs_test.getString("currency_id")).equals("USD") || MibeVo_2.UnicodeToString(rs_test.getString("currency_id")).equals("EUR")){
								if (rs_test.getString("currency_format") != null && rs_test.getString("currency_format").contains(".") == true) 
									currencyrecord.setCurrency_format(rs_test.getString("currency_format"));
								else
									currencyrecord.setCurrency_format("###,###,###,##0.0000");
							} else {
								// Other currencies take the server format as-is, including null.
								currencyrecord.setCurrency_format(rs_test.getString("currency_format"));
							}
							currencydaoTrans.ModifyCurrency(currencyrecord, false);
							Log.w("insert currency (modify) end",
									MibeVo_2.UnicodeToString(rs_test
											.getString("currency_id")));
						}
					}
				
			}
			return true;
			
			} finally {
				stmt.close();
				rs_test.close();
			}
		} catch(Exception e) {
			syncError = e.toString();
			getStack(e.getStackTrace());
			e.printStackTrace();
			return false;
		}
	}
	
	private int syncConflictResponse = 0;
	
	// With a non-zero conflict response a record also changed on Android is not overwritten;
	// otherwise the server record wins and the pending Android change is dropped.
	public boolean checkPriorityConflictOKfor(String ontable, long recid) {
		
		// Any single matching Android change, same table and record id, blocks the overwrite.
		if(syncConflictResponse != 0) {
			for(DataChangeLog dcl : androidtablerecord) {
				boolean tabletest = dcl.getOn_table_name().equals(ontable);
				if(dcl.getRecord_id() == recid & (tabletest==true)) {
					return false;
				} 
			}
		} 
		if(syncConflictResponse == 0) {
			// Walks backwards so that remove(i) does not shift entries that are still to be
			// visited. Each dropped Android change also lowers totalpassed by one.
			for(int i = androidtablerecord.size()-1; i>=0; i--) {
                DataChangeLog dcl = androidtablerecord.get(i);
				boolean tabletest = dcl.getOn_table_name().equals(ontable);
				if(dcl.getRecord_id() == recid & (tabletest==true)) {
                   	androidtablerecord.remove(i);
                   	totalpassed = totalpassed - 1;
                }
			}
		}
		return true;
	}

	/**
	 * Writes server account categories to the local store. New ones are matched by id, then by
	 * main symbol or name, before being created.
	 */
	public boolean GetAccCategsFromAlgoAccFB(long userid, final Handler handler, String androidcompanyname) {
		String getAccCategAndroid = "";
		if(lastsyncdate.getTime() == 0) {
			// The full fetch is ordered by Parent_ID, and "0 as operation" gives it the same
			// Operation column as the changed-records query.
			getAccCategAndroid =  "Select StringToUniCode(A.Categ_Name) Categ_Name, A.*, 0 as operation from Acc_Categ A Order by A.Parent_ID";
		} else {
			//changed records
			getAccCategAndroid = String.format("Select StringToUniCode(A.Categ_Name) Categ_Name, A.*, D.Operation from Acc_Categ A, DataChangeLog D where A.Acc_Categ_ID = D.RECORDID and Upper(D.OnTable) = Upper('Acc_Categ') " +
					" and D.OPERATIONTIME >= '%s' Order by D.OperationTime", cDate);
			String.format("Select Count(*) from DATACHANGELOG where Upper(OnTable) = Upper('Acc_Categ') and operation <> 2 " +
					"and OPERATIONTIME >= '%s'", cDate);
		}
		try {
			Statement stmt =  sqlConnection.createStatement();
			SendMessage(handler, this.getApplicationContext().getResources().getString(R.string.FETCHING_ACC_CATEGS) + "(" + androidcompanyname + ")", "", androidtotalrecordcount + pctotalrecordcount,0);
			ResultSet rs_test = stmt.executeQuery(getAccCategAndroid);
			try{
			while (rs_test.next()) {

				if(!syncworking)
					return false;
				Log.w("Here", "0");
				totalpassed++;
				
				SendMessage(
						handler,
						"",
						this.getApplicationContext().getResources().getString(R.string.WRITING_ACC_CATEGS) +"\n" +  MibeVo_2.UnicodeToString(rs_test
								.getString("categ_name")), 0, totalpassed);
				AccCateg acatcateg = accCategdaoTrans.getByAccCategID(rs_test
						.getLong("acc_categ_id"));
				// The parent is looked up by the server parent_id. If it is not found locally, it
				// may be taken from a matched category below, or replaced by a new AccCateg.
				AccCateg parentcateg = accCategdaoTrans.getByAccCategID(rs_test
						.getLong("parent_id"));
				String main_symbol = "";
				if (acatcateg == null) {
					// A missing or null main_symbol lands here and leaves main_symbol empty, which
					// switches the lookup below to the category name.
					try {
						if (rs_test.getString("main_symbol").trim()
								.length() > 0) {
							main_symbol = rs_test.getString("main_symbol");
						}
					} catch (Exception e) {

					}
					Log.w("Create", MibeVo_2.UnicodeToString(rs_test
							.getString("categ_name")) + rs_test.getString("acc_categ_id"));
					// fall back to a lookup by name or main symbol
					if (main_symbol.length() == 0) {
						acatcateg = accCategdaoTrans
								.getByAccCategName(MibeVo_2.UnicodeToString(rs_test.getString(
										"categ_name")));							
					} else {
						acatcateg = accCategdaoTrans.getByMainSymbol(MibeVo_2.UnicodeToString(rs_test.getString(
										"main_symbol")));
					}
					// When the server parent is unknown locally, the matched local category's own
					// parent is used.
					if (parentcateg == null & acatcateg != null) {
						parentcateg = accCategdaoTrans.getByAccCategID(acatcateg
								.getParent_id());
					}
					
				} 
				if (parentcateg == null) {
					// A new AccCateg stands in so that getId() can still be called for the parent
					// id below.
					parentcateg = new AccCateg();
				}
				if (acatcateg == null) {
					accCategdaoTrans
							.createAccCateg(
									MibeVo_2.UnicodeToString(rs_test.getString("categ_name")), 
									rs_test.getLong("acc_categ_id"),
									parentcateg.getId(),
									rs_test.getInt("base_category"),
									rs_test.getInt("has_contact_info"),
									rs_test.getString("categ_symbol"),
									rs_test.getString("main_symbol"),
									rs_test.getInt("is_service"),
									false);

				} else {
					Log.w("update accCateg", MibeVo_2.UnicodeToString(rs_test.getString("categ_name")));
					// & and | do not short-circuit, so checkPriorityConflictOKfor runs for every
					// existing category even when no field differs. With a zero conflict response,
					// its removal of pending Android changes therefore happens regardless of
					// whether an update follows.
					if ((!acatcateg.getCateg_name().equals(MibeVo_2.UnicodeToString(rs_test.getString("categ_name"))) | 
							!acatcateg.getCateg_name().equals(rs_test.getString("categ_name")) | 
							acatcateg.getParent_id() != parentcateg.getId() | 
							acatcateg.getAcc_categ_id() != rs_test.getLong("acc_categ_id") | 
							acatcateg.getHas_contact_info() != rs_test.getInt("has_contact_info") |
							acatcateg.getIs_service() != rs_test.getInt("is_service") |
							!acatcateg.getMain_symbol().equals(rs_test.getString("main_symbol")) |
							acatcateg.getBase_category() != rs_test.getInt("base_category"))
							& checkPriorityConflictOKfor("Acc_Categ", acatcateg.getId())) {
							acatcateg.setCateg_name(MibeVo_2.UnicodeToString(rs_test
									.getString("categ_name")));
							acatcateg.setParent_id(parentcateg.getId());
							acatcateg.setAcc_categ_id(rs_test
									.getLong("acc_categ_id"));
							acatcateg.setBase_category(rs_test
									.getInt("base_category"));
							acatcateg.setHas_contact_info(rs_test
									.getInt("has_contact_info"));
							acatcateg.setCateg_symbol(rs_test
									.getString("categ_symbol"));
							acatcateg.setMain_symbol(rs_test
									.getString("main_symbol"));
							acatcateg.setIs_service(rs_test.getInt("is_service"));
							accCategdaoTrans.ModifyAccCateg(acatcateg, false);

							Log.w("updated accCateg",
									MibeVo_2.UnicodeToString(rs_test.getString("categ_name"))+ " " + String.valueOf(acatcateg.getId()));
					}
				}
				
			}
			return true;
			} finally {
				stmt.close();
				rs_test.close();
			}
		} catch (Exception e) {
			syncError = e.toString();	
			getStack(e.getStackTrace());
			e.printStackTrace();
			return false;
		}
	}
}
