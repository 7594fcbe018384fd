package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.CheckBox;
import com.algorithm.algoacc.bll.report.SyncData;
import java.util.List;

public class SyncAlgoAcc extends AppCompatActivity
{
	//progressBar fields
	private ProgressDialog connectingDialog;
	private ProgressDialog progressDialog;
	private Handler progressBarHandler = new Handler();
	public int progressBarStatus;
	public int progressBarMax;
	//This thread fetches the data to sync
	public FetchAlgoAccDataThread ReadThread;
	public String[] companieslist;
	public String[] companiesidlist;
	public AlertDialog.Builder builderbox;
	//Alertdialog box to show error and cancel sync
	public AlertDialog alertbox;
	//Select company builder
	public AlertDialog.Builder builderSelectCompany;
	public AlertDialog alertSelectCompany;
	private CheckBox chkSyncAllCompanies;
	private boolean syncworking = false;
	public Context cxt;
	private boolean syncCanceled = false;
	public String syncError = "";
	//Error messages will be saved here
	public String syncErrorMessage = "";
	public List<SyncData> syncreport;
	public String selectedCompany = "";
	public long selectedCompanyID = 0;
	public String checkedcompaniesnames = "";
	public String checkedbasecurrency = "";
	/**
	 * Codes carried in arg2 that choose the next step after authentication. They must differ from
	 * -1 and from each other.
	 */
	private int SYNC_SELECTED_COMPANY_MSG = 998814;
	private int SELECTED_COMPANY_TO_SYNC_MSG = 998811;
	private int SYNC_ALL_COMPANIES_MSG = 998812;
	private boolean alreadychecked=false;
	
	private class FBAuthenticationThread extends Thread
	{
		public Handler handler = new Handler()
		{
			@Override public void handleMessage(Message msg)
			{
				// A message with no obj ends this stage. That is either an error after
				// authentication or the re-sent empty message below, which reports syncError here.
				if(msg.obj == null)
				{
					connectingDialog.dismiss();
					if(syncError != "")
					{	
						if(syncErrorMessage.equals(""))
						{
							if(syncError.contains("UNICODE")){
								syncError=getApplicationContext().getResources().getString(R.string.FB_DATABAE_NEED_UPDATE);
							}
							builderbox.setMessage(syncError);
							alertbox = builderbox.create();
							alertbox.show();
						} else {
							Log.w("ErrorDetails", syncErrorMessage);
							MibeVo_2.showYesNo(cxt,getApplicationContext().getResources().getString(R.string.ERROR_OCCURED), syncError+"\n"+getApplicationContext().getResources().getString(R.string.ERROR_LOG_SEND), sendErrorEmailListener);
						}
					}
				}
				else {
					if(msg.arg2 == SELECTED_COMPANY_TO_SYNC_MSG)
					{
						connectingDialog.dismiss();
						// There is no list to offer, so the connecting dialog just closes.
						if(companieslist==null)
							return;
						if(companieslist.length!=1)
						{
							// Passing -1 preselects nothing, so selectedCompanyID stays 0 until
							// the user picks an entry.
							builderSelectCompany.setSingleChoiceItems(companieslist, -1, new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									if(syncworking) return;
									selectedCompany = companieslist[which];
									selectedCompanyID = Long.parseLong(companiesidlist[which]);
								}
							}
							);
							builderSelectCompany.setPositiveButton(R.string.CONTINUE_TITLE, new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int id)
								{
									// 0 means no company was picked. In that case Continue does
									// nothing.
									if(selectedCompanyID != 0)									{
										Log.w("check","start");
										checkedbasecurrency="";
										checkedcompaniesnames="";
										if(!alreadychecked)
										checkCompaniesNamesandCurrencies();
										checkCompaniesNamesandCurrencies();
										// A base currency mismatch stops the sync before any name
										// check. The empty message goes back to this handler's
										// null branch, which shows syncError.
										if(!checkedbasecurrency.equals(""))
										{
											Log.w("check","currency diff");
											syncError = getResources().getString(R.string.SYNC_COMPANY_BASE_CURRENCY_DIFFERENT_ERROR_Titel)+"\n"+checkedbasecurrency;
											System.out.println(syncError);
											Message msg = Message.obtain();
											sendMessage(msg);
										}
										else
										{
											if(checkedcompaniesnames.equals(""))
											{
												Log.w("check","ok");
												dialog.cancel();
												progressDialog.show();
												// A Thread can be started only once. Starting
												// ReadThread a second time throws
												// IllegalThreadStateException.
												ReadThread.start();
											}
											else if(!checkedcompaniesnames.equals(""))
											{
												Log.w("check","names diff");
												MibeVo_2.showYesNo(cxt, getApplicationContext().getResources().getString(R.string.SYNC_COMPANY_NAME_DIFFERENT_TITLE), checkedcompaniesnames, SyncDifferentNameListener);
											}
										}
									}}}
							);
							builderSelectCompany.setNegativeButton(R.string.CANCEL_TITLE, new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int id)
								{
									dialog.cancel();
								}
							}
							);
							alertSelectCompany = builderSelectCompany.create();
							alertSelectCompany.show();
						}
						else if(companieslist.length==1)
						{
							Log.w("company sync", companieslist[0]);
							Log.w("company id sync", companiesidlist[0]);
							selectedCompany = companieslist[0];
							selectedCompanyID = Long.parseLong(companiesidlist[0]);
							checkedbasecurrency="";
							checkedcompaniesnames="";
							if(!alreadychecked)
							checkCompaniesNamesandCurrencies();
							if(!checkedbasecurrency.equals(""))
							{ 
								syncError = getResources().getString(R.string.SYNC_COMPANY_BASE_CURRENCY_DIFFERENT_ERROR_Titel)+"\n"+checkedbasecurrency;
								System.out.println(syncError);
								this.sendMessage(Message.obtain());
							}
							else
							{
								if(checkedcompaniesnames.equals(""))
								{
									progressDialog.show();
									ReadThread.start();
								}
								else if(!checkedcompaniesnames.equals(""))
								{
									Log.w("all", "dif name");
									MibeVo_2.showYesNo(cxt, getApplicationContext().getResources().getString(R.string.SYNC_COMPANY_NAME_DIFFERENT_TITLE), checkedcompaniesnames, SyncDifferentNameListener);
									
								}
							}
						}
						
					}
					if(msg.arg2 == SYNC_ALL_COMPANIES_MSG)
					{
						Log.w("all", "1");
						checkedbasecurrency="";
						checkedcompaniesnames="";
						if(!alreadychecked){
						checkCompaniesNamesandCurrencies();}
						if(!checkedbasecurrency.equals(""))
						{
							Log.w("all", "dif cur");
							syncError = getResources().getString(R.string.SYNC_COMPANY_BASE_CURRENCY_DIFFERENT_ERROR_Titel)+"\n"+checkedbasecurrency;
							System.out.println(syncError);
							this.sendMessage(Message.obtain());
						}
						else
						{
							if(checkedcompaniesnames.equals(""))
							{
								Log.w("all", "ok");
								connectingDialog.dismiss();
								progressDialog.show();
								ReadThread.start();
							}
							else if(!checkedcompaniesnames.equals(""))
							{
								Log.w("all", "dif name");
								MibeVo_2.showYesNo(cxt, getApplicationContext().getResources().getString(R.string.SYNC_COMPANY_NAME_DIFFERENT_TITLE), checkedcompaniesnames, SyncDifferentNameListener);
							}
						}
					}
					if(msg.arg2 == SYNC_SELECTED_COMPANY_MSG)
					{
						connectingDialog.dismiss();
						progressDialog.show();
						ReadThread.start();
					}
					// A progress code of -1 only replaces the dialog text with obj.
					if(msg.arg2 == -1)
					{
						String message = "";
						if(msg.obj != null)
						{
							message = msg.obj.toString();
						}
						connectingDialog.setMessage(message);
					}
					// This runs for every message with an obj, after the arg2 dispatch, so each
					// one also updates the dialog text. When arg1 is -1, obj is used as the title
					// and must not be null.
					if(msg.arg1 != -1)
					{
						String message = "";
						if(msg.obj != null)
						{
							message = msg.obj.toString();
						}
						connectingDialog.setMessage(message);
					}
					else {
						connectingDialog.setTitle(msg.obj.toString());
					}
				}
			}
		};

		@Override public void run()
		{
			// The -1 in arg2 makes the handler show the connecting text only.
			SendMessage(handler,getApplicationContext().getResources().getString(R.string.FB_CONNECTING_ATTEMPT),"",-1,0);
			GetAuthenticationwithFB(handler);
			if(syncCanceled)
				return;
			if(syncError != "")
			{
				syncworking = false;
				// obj is null here, so the handler shows syncError instead of going on to a
				// company step.
				handler.sendEmptyMessage(1);
				return;
			}
			if(!chkSyncAllCompanies.isChecked()) {
				SendMessage(handler,getApplicationContext().getResources().getString(R.string.SYNC_AUTHENTICATION),"",SELECTED_COMPANY_TO_SYNC_MSG,0);
			} else 
			{
				SendMessage(handler,getApplicationContext().getResources().getString(R.string.SYNC_AUTHENTICATION),"",SYNC_ALL_COMPANIES_MSG,0);
			}
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	//Thread to Fetch all firebird complex data
	private class FetchAlgoAccDataThread extends Thread
	{
		/**
		 * Created along with the thread object, so it runs on the looper of the thread that built
		 * it, not in run(). A null obj means the fetch has ended; any other message carries text
		 * plus progress codes.
		 */
		public Handler handler = new Handler(){@Override public void handleMessage(Message msg){
			if(msg.obj == null)
			{
				syncworking = false;
				//Hide the progress bar
				progressDialog.dismiss();
				if(syncError == "")
				{
					if(syncCanceled)
					{
						//Set the alertbox message and show it
						builderbox.setMessage(getApplicationContext().getResources().getString(R.string.SYNC_CANCELED_TITLE));
						alertbox = builderbox.create();
						alertbox.show();
					}
					else
					{
						Log.w("sync done", "done");
						Intent intent;
						// The non-short-circuit | still reads companieslist.length, so
						// companieslist must be non-null here.
						if(!chkSyncAllCompanies.isChecked() | companieslist.length==1){
							intent = new Intent(cxt,SyncSummary.class);
						}
						else {
							intent = new Intent(cxt,SyncSummarySelector.class);
						}
						for(SyncData dta : syncreport)
						{
							// A record count of -1 means the table is compared by balance. For
							// company 5 and table X, the keys are "5_PC_X" and "5_ANDROID_X".
							if(dta.getPc_recordcount() != -1)
							{
								intent.putExtra(String.valueOf(dta.getCompanyid())+"_"+"PC"+"_"+dta.getTablename(), dta.getPc_recordcount());
								intent.putExtra(String.valueOf(dta.getCompanyid())+"_"+"ANDROID"+"_"+dta.getTablename(), dta.getAndroid_recordcount());
							}
							else
							{
								intent.putExtra(String.valueOf(dta.getCompanyid())+"_"+"PC"+"_"+dta.getTablename(), dta.getPc_balance());
								intent.putExtra(String.valueOf(dta.getCompanyid())+"_"+"ANDROID"+"_"+dta.getTablename(), dta.getAndroid_balance());
							}
						}
						SyncAlgoAcc.this.startActivity(intent);
					}
				}
				else
				{
					if(syncErrorMessage.equals(""))
					{
						builderbox.setMessage(syncError);
						alertbox = builderbox.create();
						alertbox.show();
					}
					else {
						Log.w("ErrorDetails", syncErrorMessage);
						MibeVo_2.showYesNo(cxt,getApplicationContext().getResources().getString(R.string.ERROR_OCCURED), syncError+"\n"+getApplicationContext().getResources().getString(R.string.ERROR_LOG_SEND), sendErrorEmailListener);
					}
				}
			}
			else {
				// A positive arg2 is the total step count and becomes the bar maximum.
				if(msg.arg2 > 0)
				{
					progressBarMax = msg.arg2;
					progressDialog.setMax(progressBarMax);
					if(progressDialog!=null&!progressDialog.isShowing())
					{
						progressDialog.show();
					}
				}
				// -1 marks completion: the scale is set to 100 and the bar is filled.
				if(msg.arg2 == -1)
				{if(progressDialog!=null&!progressDialog.isShowing())
				{
					progressDialog.show();
				}
					progressDialog.setMax(100);
					progressBarHandler.post(new Runnable() {
						@Override
						public
						void run() {
							progressDialog.setProgress(100);
						}
					});}
				if(msg.arg1 != -1)
				{
					String message = "";
					if(msg.obj != null)
					{
						message = msg.obj.toString();
					}
					if(progressDialog!=null&!progressDialog.isShowing())
					{
						progressDialog.show();
					}
					progressDialog.setMessage(message);
					// The posted runnable reads this field when it runs, so it shows the newest
					// value stored by then.
					progressBarStatus = msg.arg1;
					progressBarHandler.post(new Runnable() {
						@Override
						public
						void run() {
							progressDialog.setProgress(progressBarStatus);
						}
					});
				}
				else {
					progressDialog.setTitle(msg.obj.toString());
				}
			}
		} };

	}
}
