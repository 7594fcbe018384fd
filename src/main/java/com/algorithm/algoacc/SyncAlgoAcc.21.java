package com.algorithm.algoacc;

import MibeVo.MibeVo_2;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.Product;
import com.algorithm.algoacc.bll.ProductInStore;
import com.algorithm.algoacc.bll.ProductItem;
import com.algorithm.algoacc.bll.Store;
import com.algorithm.algoacc.dao.ProductDAO;
import com.algorithm.algoacc.dao.ProductInStoreDAO;
import com.algorithm.algoacc.dao.ProductItemDAO;
import com.algorithm.algoacc.dao.StoreDAO;

import java.io.IOException;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class SyncAlgoAcc extends AppCompatActivity {

	private EditText txtServer;
	private EditText txtUserName;
	private EditText txtDataDrive;
	private EditText txtDataPath;

	private ProductDAO productdaoTrans;
	private ProductInStoreDAO productinstoredaoTrans;
	private ProductItemDAO productitemdaoTrans;
	private StoreDAO storedaoTrans;

	private boolean syncCanceled = false;
	private long userid = 0;
	private Connection sqlConnection = null;
	private Connection sqlCompanyConnection = null;
	private BluetoothAdapter mBluetoothAdapter;
	public String syncError = "";
	private String foundServerIP;
	private String lastip;

	private DialogInterface.OnClickListener SyncListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				// Yes button clicked
				DoFetchData();
				break;

			case DialogInterface.BUTTON_NEGATIVE:
				break;
			}
		}
	};

	private int timeout = 500;

	
	public boolean DeleteProductInStore(long companyid, long productid, long storeid) {

		try {
			Statement statement2 = sqlConnection.createStatement();
			statement2
					.executeUpdate(String
							.format("Delete from Product_In_Store where  store_id = %s and product_id = %s",
									storeid, productid));

			statement2.close();
			
		} catch (Exception e) {
			if (!e.toString().toLowerCase().contains("constraint")) {
				syncError = e.toString();
				getStack(e.getStackTrace());
			}
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public boolean UpdateProductInStore(long companyid, ProductInStore pis) {

		ResultSet rs2 = null;
		try {
			
			Statement statement = sqlConnection.createStatement();
			ResultSet rs;
			
			String qry;				
			Statement statement1 = sqlConnection.createStatement();
			Statement statement2 = sqlConnection.createStatement();
			Statement statement3 = sqlConnection.createStatement();
			Statement statement4 = sqlConnection.createStatement();
			
			Log.w("pis", "start");

			Product product = productdaoTrans.getByID(pis.getProductid());
			Store store = storedaoTrans.getByID(pis.getStoreid());			

		
			boolean isFound = false;

			String query;
			
			query = String.format(
					"Select * from Product_In_Store where store_id = %s and product_id = %s",
					store.getStoreid(), product.getProductid());

			Log.w("pis", query);
			
			query = String.format(
					"Select * from Product_In_Store where Product_In_Store_ID = %s",
					pis.getProductinstoreid());

			Log.w("pis", query);
			
			if (pis.getProductinstoreid() == 0) {
				query = String
						.format("Select * from Product_In_Store where store_id = %s and product_id = %s",
								store.getStoreid(), product.getProductid());

				rs2 = statement2.executeQuery(query);

				isFound = rs2.next();
			}
			else {
				query = String
						.format("Select * from Product_In_Store where Product_In_Store_ID = %s",
								pis.getProductinstoreid());

				rs2 = statement2.executeQuery(query);
				isFound = rs2.next();
				if (!isFound) {
				query = String
						.format("Select * from Product_In_Store where store_id = %s and product_id = %s",
								store.getStoreid(), product.getProductid());
				rs2 = statement2.executeQuery(query);
			
				isFound = rs2.next();
				}
			}

			long productinstoreid;
			if (isFound == false) {

				query = String
						.format("Select gen_id(Product_In_Store_GENID, 1) from dual ");
				rs = statement.executeQuery(query);
				rs.next();
			
				productinstoreid = rs.getLong(1);
				rs.close();

				qry = String
						.format("Insert Into Product_In_Store (Product_In_Store_ID, Store_ID, Product_ID, base_begin_balance, more_begin_balance, less_begin_balance, base_begin_price, more_begin_price, less_begin_price) values "
								+ "  (%s  \t             , %s      , %s        , %s                , %s                , %s                , %s              , %s              , %s          )",
								productinstoreid,
								store.getStoreid(),
								product.getProductid(),
								pis.getBasebeginbalance(),
								pis.getMorebeginbalance(),
								pis.getLessbeginbalance(),
								pis.getBasebeginprice(),
								pis.getMorebeginprice(),
								pis.getLessbeginprice()
						);

				
				statement3.executeUpdate(qry);				

				Log.w("pis", "inserted");
				Log.w("pis", qry);
			} else {
				Log.w("pis", "updated");

				productinstoreid = rs2.getLong("Product_In_Store_ID");

				if (pis.getProductinstoreid() == 0)
					qry = String.format( "update Product_In_Store set Store_ID = %s, Product_ID = %s, base_begin_balance = %s, more_begin_balance = %s, less_begin_balance = %s, base_begin_price = %s, more_begin_price = %s, less_begin_price = %s where store_id  =%s and Product_id= %s",
							store.getStoreid(), 
							product.getProductid(), 
							pis.getBasebeginbalance(), 
							pis.getMorebeginbalance(), 
							pis.getLessbeginbalance(), 
							pis.getBasebeginprice(), 
							pis.getMorebeginprice(), 
							pis.getLessbeginprice(), 
							store.getStoreid(), 
							product.getProductid()
							);
				else

					qry = String.format("update Product_In_Store set Store_ID = %s, Product_ID = %s, base_begin_balance = %s, more_begin_balance = %s, less_begin_balance = %s, base_begin_price = %s, more_begin_price = %s, less_begin_price = %s where Product_In_Store_ID = %s",
							store.getStoreid(), 
							product.getProductid(), 
							pis.getBasebeginbalance(), 
							pis.getMorebeginbalance(), 
							pis.getLessbeginbalance(), 
							pis.getBasebeginprice(), 
							pis.getMorebeginprice(), 
							pis.getLessbeginprice(), 
							pis.getProductinstoreid()
						);	

				statement3.executeUpdate(qry);			
				
			}

		
			rs2.close();
			statement.close();
			statement1.close();
			statement2.close();
			statement3.close();
			statement4.close();

			if (pis.getProductinstoreid() != productinstoreid) {
				Log.w("pis", String.valueOf(productinstoreid));
				pis.setProductinstoreid(productinstoreid);
				productinstoredaoTrans.ModifyProductInStore(pis);
			}
		} catch (Exception e) {
			syncError = e.toString();
			getStack(e.getStackTrace());
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public boolean UpdateProductItem(long companyid, ProductItem pi,
			long productinstoreid) {

		ResultSet rs2 = null;
		try {
			
			Statement statement = sqlConnection.createStatement();
			ResultSet rs;

			String qry;
			Statement statement1 = sqlConnection.createStatement();
			Statement statement2 = sqlConnection.createStatement();
			Statement statement3 = sqlConnection.createStatement();
			Statement statement4 = sqlConnection.createStatement();
			
			boolean isFound = false;
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy",
					Locale.US);

			String dateexp = sdf.format(pi.getExpiredate()).toString();
			String query;

			// single quotes are doubled so the text stays inside its SQL literal
			String serialno = String.valueOf(pi.getSerialno()).replace("'", "''");
			String lotno = String.valueOf(pi.getLotno()).replace("'", "''");

			if (pi.getProductitemid() == 0) {
				query = String
						.format("Select * from Product_Item where Product_In_Store_ID = %s and serial_no = '%s' and lot_no = '%s' and expire_date = '%s'",
								productinstoreid, 
								serialno, 
								lotno, 
								dateexp);

				rs2 = statement2.executeQuery(query);

				isFound = rs2.next();
			} else {
				query = String.format(
						"Select * from Product_Item where Product_Item_ID = %s",
						pi.getProductitemid());

				rs2 = statement2.executeQuery(query);
				
				isFound = rs2.next();
				if (!isFound) {
					query = String
							.format("Select * from Product_Item where Product_In_Store_ID = %s and serial_no = '%s' and lot_no = '%s' and expire_date = '%s'",
									productinstoreid,
									serialno,
									lotno,
									dateexp);

					rs2 = statement2.executeQuery(query);
				
					isFound = rs2.next();
				}

			}

			long productitemid;
			if (isFound == false) {
				query = String
						.format("Select gen_id(Product_Item_GENID, 1) from dual ");
				rs = statement.executeQuery(query);
				rs.next();
				
				productitemid = rs.getLong(1);
			
				rs.close();

				Log.w("pis pi", String.valueOf(productinstoreid));
				qry = String
						.format("Insert Into Product_Item (Product_Item_ID, Product_In_Store_ID, serial_no, lot_no, expire_date, base_balance, less_balance, more_balance) values "
								+ " (%s  \t         , %s                 , '%s'     , '%s'  , '%s'         , %s          , %s          , %s          )",
								productitemid,
								productinstoreid,
								serialno,
								lotno,
								dateexp,
								pi.getBasebalance(),
								pi.getLessbalance(),
								pi.getMorebalance());

				Log.w("pis pi", qry);
				statement3.executeUpdate(qry);
			
			} else {
				productitemid = rs2.getLong("Product_Item_ID");
				
				if (pi.getProductinstoreid() == 0)
					qry = String
							.format("update Product_Item set Product_In_Store_ID = %s, serial_no = '%s', lot_no = '%s', expire_date = '%s', base_balance = %s, less_balance = %s, more_balance = %s where Product_In_Store_ID = %s and serial_no = '%s' and lot_no = '%s' and expire_date='%s'",
									productinstoreid, 
									serialno, 
									lotno, 
									dateexp, 
									pi.getBasebalance(), 
									pi.getLessbalance(), 
									pi.getMorebalance(), 
									productinstoreid, 
									serialno, 
									lotno, 
									dateexp);
				else
					qry = String
							.format("update Product_Item set Product_In_Store_ID = %s, serial_no = '%s', lot_no = '%s', expire_date = '%s', base_balance = %s, less_balance = %s, more_balance = %s where Product_Item_ID = %s",
									productinstoreid, 
									serialno, 
									lotno, 
									dateexp, 
									pi.getBasebalance(), 
									pi.getLessbalance(), 
									pi.getMorebalance(), 
									pi.getProductitemid()
									);

				statement3.executeUpdate(qry);				
			}

			rs2.close();
			statement.close();
			statement1.close();
			statement2.close();
			statement3.close();
			statement4.close();

			if (pi.getProductitemid() != productitemid) {
				pi.setProductitemid(productitemid);
				productitemdaoTrans.ModifyProductItem(pi);
			}
		} catch (Exception e) {
			syncError = e.toString();
			getStack(e.getStackTrace());
			Log.e("FB database 4", e.toString());
			e.printStackTrace();
			return false;
		}
		return true;
	}

	

	public void findPCs(View view) {
		Intent ipsearch_intent = new Intent(this, SearchForPCs.class);
		ipsearch_intent.putExtra("datapath", txtDataDrive.getText().toString()
				+ ":" + txtDataPath.getText().toString());

		if (lastip.equals(""))
			if (txtServer.getText().toString().contains("."))
				ipsearch_intent.putExtra("lastip", txtServer.getText());
			else
				;
		else
			ipsearch_intent.putExtra("lastip", lastip); // the last found
														// ipaddress
		ipsearch_intent.putExtra("timeout", timeout);

		startActivityForResult(ipsearch_intent, 999);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// chosen address from address chooser
			if (requestCode == 999) {
				txtServer.setText(data.getStringExtra("ipaddress"));

				foundServerIP = data.getStringExtra("ipaddress");
				lastip = foundServerIP;

				if (!data.getStringExtra("pcname").equals(""))
					txtServer.setText(data.getStringExtra("pcname"));
			}

			if (requestCode == 999) {
				refreshSetting();

				if (!txtServer.getText().equals("") | !txtUserName.getText()
						.equals("")) {
					String msg;
					if (!CurrentCompany.ver.equals(""))
						msg = getApplicationContext().getResources().getString(
								R.string.SURE_TO_SYNC);
					else
						msg = getApplicationContext().getResources().getString(
								R.string.SURE_TO_SYNC_TRIAL);

					MibeVo_2.showYesNo(this, getTitle().toString(), msg,
							SyncListener);

				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void registerFirebird() {
	}

	public boolean checkServerName(Handler h, String IP, String ServerName) {
		Connection conn = null;
		Statement stmt = null;

		ResultSet rs = null;
		String url = null;

		String DataPath = txtDataDrive.getText().toString() + ":"
				+ txtDataPath.getText().toString();
		DataPath = DataPath.replace("\\", "/");

		url = String.format("jdbc:firebirdsql://%s:3050/%s/AlgoAc%s.IB", IP,
				DataPath,"");
		Log.w("data path", url);

		try {
			Class.forName("org.firebirdsql.jdbc.FBDriver");

		} catch (ClassNotFoundException cnfe) {
			System.out.println(cnfe.getMessage());
			return false;
		}

		try {
			DriverManager.getDriver(url);
		} catch (SQLException e) {
			System.out
					.println("Unable to find Firebird JCA-JDBC driver among the registered drivers.");
			return false;
		}

		try {

			conn = DriverManager.getConnection(url, "sysdba", "DB_PASSWORD_PLACEHOLDER");

		} catch (SQLException e) {

			e.printStackTrace();
			System.out
					.println("Unable to establish a connection through the driver manager.");
			return false;
		}
		boolean verified = false;
		try {
			stmt = conn.createStatement();
			rs = stmt
					.executeQuery("select StringToUnicode(GetServerName()) from dual");

			if (rs.next()) {
				verified = ServerName.equalsIgnoreCase(MibeVo_2
						.UnicodeToString(rs.getString(1)));
			}

			rs.close();
			stmt.close();

			conn.close();
			

		} catch (SQLException ex) {
			ex.printStackTrace();
		}

		return verified;

	}

	public String getIPfromName(Handler h) {
		SendMessage(
				h,
				getApplicationContext().getResources().getString(
						R.string.GET_SERVER_IP_ADDRESS_FROM_NAME), "", 0, 0);

		String lip = lastip;
		String ipbase = "192.168.1.";
		String[] lip2 = MibeVo_2.splitIPAddress(lip);
		if (lip2.length >= 3)
			ipbase = lip2[0] + "." + lip2[1] + "." + lip2[2] + ".";
		Log.w("lastip", lip);

		if (!lastip.equals(""))
			try {
				SendMessage(h, "", lastip, 0, 0);

				if (InetAddress.getByName(lastip).isReachable(2000))
					if (checkServerName(h, lastip, txtServer.getText()
							.toString())) {
						return lastip;
					} else
						;
				else
					;

			} catch (IOException e) {
				e.printStackTrace();
				Log.w("notreachable", lastip);
				return "";
			}

		for (int i = 1; i < 255; i++) {
			if (lip.equals(ipbase + String.valueOf(i))
					| lastip.equals(ipbase + String.valueOf(i)))
				continue;

			if (syncCanceled)
				break;

			String host = ipbase + String.valueOf(i);

			SendMessage(h, "", host, 0, 0);

			try {

				if (InetAddress.getByName(host).isReachable(timeout))
					if (checkServerName(h, host,
							txtServer.getText().toString())) {
						return host; // Return host name if found
					} else
						;
				else
					;

			} catch (IOException e) {
				e.printStackTrace();
				Log.w("notreachable", host);
				return "";
			}

		}
		return "";
	}

	public boolean checkSyncPermision() {
		String mobilename = Build.MANUFACTURER;

		try {
			mobilename = mobilename + " "
					+ mBluetoothAdapter.getName() + " "
					+ MibeVo_2.getPhoneID(this);
		} catch (Exception e) {
			mobilename = mobilename + " " + MibeVo_2.getPhoneID(this);
		}

		// single quotes are doubled so the name stays inside its SQL literal
		String mobilenameSql = mobilename.replace("'", "''");

		boolean required = false;
		try {

			
			Statement statement = sqlCompanyConnection.createStatement();

			String qry = String
					.format("Select privilegename  from Privilege P where privilegename = '%s'",
							mobilenameSql);

			ResultSet rs2 = statement.executeQuery(qry);
			Log.w("grant", qry);

			if (rs2.next() == false) {
				statement.executeUpdate(String
						.format("Insert into privilege (PrivilegeName, Description, PRIVILEGETYPE) values('%s', UniCodeToString('%s'), 6)",
								mobilenameSql,
								MibeVo_2.StringToUnicode(getResources()
										.getString(R.string.ALLOW_SYNC_WITH))
										+ " " + mobilenameSql));
				sqlCompanyConnection.commit();
				Log.w("grant", "2");
			} else {
				qry = String
						.format("Select privilegename from Privilege P, Granting G where P.ID = G.PrivilegeID and g.groupid = 1 and privilegename = '%s' "
								+ "union Select privilegename from Privilege P, ExtraPrivilege E where P.ID = E.PrivilegeID and privilegename = '%s' and userinfoid = %s",
								mobilenameSql, mobilenameSql, userid);
				rs2 = statement.executeQuery(qry);

				boolean isEmpty = rs2.next() == false;
				required = isEmpty ? false : true;

				Log.w("grant", "3");
			}

			rs2.close();		
			statement.close();

		} catch (SQLException e) {
			syncError = e.toString();
			getStack(e.getStackTrace());
			e.printStackTrace();
			System.out.println(syncError);
		}
		return required;
	}

	public boolean isResultSetEmpty(ResultSet rs) {
		return false;
	}

	
}
