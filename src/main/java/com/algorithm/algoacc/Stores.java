/*
 * Lists the current company's stores and lets the user edit, delete, or bulk add or remove every
 * product in a chosen store. Taps select a row and open an action bar; long presses open a context
 * menu; both lead to the same edit and delete helpers. The add and remove runs happen on a worker
 * thread inside one database transaction. That worker reports through a handler on the UI thread,
 * which drives a progress dialog, using the storeid, add, working, canceled and error fields
 * shared with the activity.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.algorithm.algoacc.adapters.StoreAdapter;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.Product;
import com.algorithm.algoacc.bll.ProductInStore;
import com.algorithm.algoacc.bll.ProductItem;
import com.algorithm.algoacc.bll.Store;
import com.algorithm.algoacc.bll.serializable.ArrayofProduct;
import com.algorithm.algoacc.bll.serializable.ArrayofStore;
import com.algorithm.algoacc.dao.ProductDAO;
import com.algorithm.algoacc.dao.ProductInStoreDAO;
import com.algorithm.algoacc.dao.ProductItemDAO;
import com.algorithm.algoacc.dao.StoreDAO;

import java.sql.Date;
import java.util.Calendar;
import java.util.Iterator;

public class Stores extends AppCompatActivity {
	public Context ctx;
	private StoreAdapter adapter;
	private ListView myList;
	/**
	 * Row index last tapped, or -1 before any tap; it is saved and restored with the instance
	 * state.
	 */
	private int itemposition=-1;
	private DataUtils datautils;
	/**
	 * Store waiting for delete confirmation; deleteStoreListener reads it once the user answers.
	 */
	public Store deletedStore;
	private ProgressDialog progressDialog;
	private String checkIntegrityError="";
	/**
	 * Latest worker; its handler compares itself against this field, so messages from an older
	 * worker are dropped.
	 */
	private processPISThread processThread;
	/**
	 * Built when the activity is constructed on the UI thread, so runnables posted here update the
	 * dialog on that thread.
	 */
	private Handler progressBarHandler = new Handler();
	private int progressBarStatus;
	/**
	 * error, add, working, storeid and canceled are written on both the UI thread and the worker;
	 * each run resets working, canceled and error at its start.
	 */
	public String error;
	public boolean add,working;
	public long storeid;
	public boolean canceled;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stores);
		MibeVo_2.SetCustomizedTitleBar(this, this.getResources().getString(R.string.title_activity_stores), CurrentCompany.CompanyName);
		ctx=this;
		myList=(ListView)findViewById(R.id.lvSotres);
		// A tap records the row in both itemposition and the adapter, redraws the list so the
		// selection shows, and opens the action bar.
		myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
				  itemposition=position;
				  adapter.selectedPosition=position;
					runOnUiThread(new Runnable() {
		     	        public void run() {
		     	        	myList.invalidateViews();
		     	        }
				    });
				 mMode=startActionMode(new AnActionMode());
			}
		});
		// Long press on a row opens the four-entry menu built in onCreateContextMenu.
		this.registerForContextMenu(myList);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id==android.R.id.home){
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	public void CreateStoreClick(View v){
		ShowStoreEntry(0);
	}
	@Override
	protected void onResume() {
		// Reloading here also refreshes the list after returning from Store_entry.
		refreshStores();
		super.onResume();
	}
	/**
	 * Replaces datautils with a new instance, which deleteStoreListener later reopens. The new
	 * adapter also drops the earlier selectedPosition.
	 */
	public void refreshStores() {
		datautils=new DataUtils(this);
		StoreDAO stores=new StoreDAO(datautils);
		try {
			datautils.open();
			ArrayofStore list=stores.getAll();
			adapter= new StoreAdapter(this, R.layout.store_row, list);
			myList.setAdapter(adapter);
		} finally{
			datautils.close();
		}
	}
	/**
	 * The menu entries carry no ids, so onContextItemSelected tells them apart by comparing titles
	 * with the same strings.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(this.getApplicationContext().getResources().getString(R.string.edit));
        menu.add(this.getApplicationContext().getResources().getString(R.string.delete));
        menu.add(this.getApplicationContext().getResources().getString(R.string.ADD_PRODUCTS_TO_STORE));
        menu.add(this.getApplicationContext().getResources().getString(R.string.DELETE_PRODUCTS_FROM_STORE));
        
}
	public boolean onContextItemSelected(MenuItem item) {
		// Items whose menu info is not list info are not handled here.
		if(!AdapterView.AdapterContextMenuInfo.class.isInstance(item.getMenuInfo()))
			return false;
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		ListView lv = (ListView) this.findViewById(R.id.lvSotres);
	    Store selectedStore= (Store)lv.getItemAtPosition(menuInfo.position);
	    if(item.getTitle().toString().equals(this.getApplicationContext().getResources().getString(R.string.delete))){
	    	DeleteStore(selectedStore);
	    }
	    if(item.getTitle().toString().equals(this.getApplicationContext().getResources().getString(R.string.edit))){
	    	try{
	    		ShowStoreEntry(selectedStore.getId());
	    	}
	    	
	    	catch(Exception ex){
	    		Toast.makeText(this.getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
	    	}
	    }
	    if(item.getTitle().toString().equals(this.getApplicationContext().getResources().getString(R.string.ADD_PRODUCTS_TO_STORE))){
	    	// storeid and add are read by the worker only after the user confirms in the yes/no
	    	// dialog.
	    	storeid=selectedStore.getId();
	    	add=true;
	    	MibeVo_2.showYesNo(ctx, getTitle().toString(),getApplicationContext().getResources().getString(R.string.ADD_PRODUCTS_TO_STORE_WARN),processPISListener);
	    }
	    if(item.getTitle().toString().equals(this.getApplicationContext().getResources().getString(R.string.DELETE_PRODUCTS_FROM_STORE))){
	    	storeid=selectedStore.getId();
	    	add=false;
	    	MibeVo_2.showYesNo(ctx, getTitle().toString(),getApplicationContext().getResources().getString(R.string.DELETE_PRODUCTS_FROM_STORE_WARN),processPISListener);
	    }   
	    // The parent is called even after an entry was handled here.
	    return super.onContextItemSelected(item);
	}
	public void DeleteStore(Store dstore){
		deletedStore=dstore;
		MibeVo_2.showYesNo(this, "", String.format(this.getResources().getString(R.string.SURE_DELETE_Store),dstore.getStorename()), deleteStoreListener);
	}
	/**
	 * CreateStoreClick passes 0 under the "Storeid" extra; edit passes the selected store's id.
	 */
	public void ShowStoreEntry(long selectedStoreid){
		Intent intent=new Intent(this, Store_entry.class);
		intent.putExtra("Storeid", selectedStoreid);
		startActivity(intent);
	}
	private DialogInterface.OnClickListener deleteStoreListener = new DialogInterface.OnClickListener() {
		@Override
		  public void onClick(DialogInterface dialog, int which) {
		    // Any answer other than the positive button leaves the store in place.
		    if (which == DialogInterface.BUTTON_POSITIVE) {
		          try{
		        	  datautils.open();
		        	  StoreDAO storedao=new StoreDAO(datautils);
		        	  try{
		        		  // The delete runs in a transaction that is committed only if deleteStore
		        		  // returns without throwing.
		        		  datautils.database.beginTransaction();
		        		  storedao.deleteStore(deletedStore, true);
		        		  datautils.database.setTransactionSuccessful();
		        		  datautils.database.endTransaction();
		        	  }
		        	  catch(Exception ex){
		        		  MibeVo_2.showMessage(ctx, ((Activity) ctx).getTitle().toString(),ex.toString());
		        	  }
		          }
		          finally{
		        	  // After an exception the transaction is still open, so ending it here
		        	  // without success rolls it back; the list is refreshed in either case.
		        	  if(datautils.database.inTransaction())
		        		   datautils.database.endTransaction();
		        	  datautils.close();
		        	  refreshStores();
		          }
		        }
		      }
		    };
		private ActionMode mMode;
		/**
		 * Contextual action bar with edit and delete, shown after a tap on a row.
		 */
		private final class AnActionMode implements ActionMode.Callback {

	        @Override
	        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
	            MenuItem item= menu.add(Stores.this.getApplicationContext().getResources().getString(R.string.edit));
	            item.setIcon(android.R.drawable.ic_menu_edit);
	            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	            item= menu.add(Stores.this.getApplicationContext().getResources().getString(R.string.delete));
	            item.setIcon(android.R.drawable.ic_menu_delete);
	            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	            
	            return true;
	        }

	        @Override
	        public void onDestroyActionMode(ActionMode mode) {
	        }

	        @Override
	        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
	            // Returning false tells the framework the menu did not change.
	            return false;
	        }
	        @Override
	        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        		ListView lv = (ListView) Stores.this.findViewById(R.id.lvSotres);
        	    // The row comes from adapter.selectedPosition, set by the tap handler in onCreate.
        	    Store selectedStore= (Store)lv.getItemAtPosition(adapter.selectedPosition);
        	    if(item.getTitle().toString().equals(Stores.this.getApplicationContext().getResources().getString(R.string.delete))){
        	    	DeleteStore(selectedStore);
        	    }
        	    if(item.getTitle().toString().equals(Stores.this.getApplicationContext().getResources().getString(R.string.edit))){
        	    	try{
        	    		ShowStoreEntry(selectedStore.getId());
        	    	}
        	    	catch(Exception ex){
        	    		Toast.makeText(Stores.this.getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
        	    	}
        	    }
				mode.finish(); // Action picked, so close the CAB
				return true;
	        }

			
	    }
		/**
		 * Encodes progress for the handler: a title or total gives obj=title, arg1=-1 and
		 * arg2=total, otherwise obj=message and arg1=i. For example, 12 products first send
		 * arg2=12 and arg1=-1, then each step sends arg1 from 1 to 12.
		 */
		public void SendMessage(Handler handler,String title,String message,int total,int i){
			 Message msg=new Message();
			 if(title!="" | total!=0){
			 	msg.obj=title;
			 	msg.arg1=-1;
			 	msg.arg2=total;
			 }
			 else{
			 	msg.obj=message;
			 	msg.arg1=i;
			 } 
			 handler.sendMessage(msg);
		 }
		protected void onSaveInstanceState(Bundle outState) {
		   outState.putInt("position", itemposition);
		   super.onSaveInstanceState(outState);
		 }

		 protected void onRestoreInstanceState(Bundle savedInstanceState) {
		  itemposition = savedInstanceState.getInt("position");
		  super.onRestoreInstanceState(savedInstanceState);
		 }
		 private DialogInterface.OnClickListener processPISListener = new DialogInterface.OnClickListener() {
				@Override
				  public void onClick(DialogInterface dialog, int which) {
				    if (which == DialogInterface.BUTTON_POSITIVE) {
				    	processPISData();
				    }
				}
			};
			/**
			 * Confirmed add or remove entry point. It sets up the progress dialog but does not
			 * show it; the handler shows it on the first progress message.
			 */
			public void processPISData(){
				error="";
				try{
					progressDialog= new ProgressDialog(this);
					// With no back-button cancel, the only way out is the Cancel button, which
					// sets flags the worker checks after each product.
					progressDialog.setCancelable(false);
					progressDialog.setTitle(this.getApplicationContext().getResources().getString(R.string.ACCOUNT_INTEGRITY_CHECK));
					progressDialog.setMessage(this.getApplicationContext().getResources().getString(R.string.ACCOUNT_INTEGRITY_CHECK));
					progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					DialogInterface.OnClickListener onClickCloseListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (DialogInterface.BUTTON_NEGATIVE==which) {
								working=false;
								canceled=true;
							}
						}
					};
					progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,this.getApplicationContext().getResources().getString(R.string.CANCEL_TITLE), (DialogInterface.OnClickListener)onClickCloseListener);
		
					// An earlier worker that is still alive is interrupted and awaited
					// before a new one starts.
					if (processThread!=null && processThread.isAlive()) {
						processThread.interrupt();
						processThread.join();
					}
					// The thread object is constructed here on the UI thread, so its handler field
					// is bound to this thread's looper.
					processThread= new processPISThread();
					processThread.start();
				}
		         
				   catch(Exception ex)
				   {
					  // An exception during setup, including InterruptedException from join, only
					  // shows the add or remove error text.
					  ex.printStackTrace();
					  if(add)
					     MibeVo_2.showMessage(this, getTitle().toString(),getResources().getString(R.string.ADD_PRODUCTS_TO_STORE_ERR));
					  else
						 MibeVo_2.showMessage(this, getTitle().toString(),getResources().getString(R.string.DELETE_PRODUCTS_FROM_STORE_ERR));  
				   }
			}
			
		 private class processPISThread extends Thread {
			 public Handler handler = new Handler() {
				 
  	              @Override
  	              public void handleMessage(Message msg) {
  	            	  // A message from a worker other than the current processThread is ignored.
  	            	  if (processThread != processPISThread.this) return;
  	                
  	            	  // obj is null only for the empty message the worker sends from its finally
  	            	  // block, which ends the run.
  	            	  if (msg.obj== null) {
  	            		working=false;
  	            		progressDialog.dismiss();
  	            		if(error==""){
  	            			// A cancelled run that ended without an exception shows no message,
  	            			// only the dismissed dialog.
  	            			if(!canceled){
  	            				if(add)
  	            				   MibeVo_2.showMessage(ctx, ctx.getResources().getString(R.string.ADD_PRODUCTS_TO_STORE), ctx.getResources().getString(R.string.ADD_PRODUCTS_TO_STORE_SUCCESS));
  	            				else
  	            				   MibeVo_2.showMessage(ctx, ctx.getResources().getString(R.string.DELETE_PRODUCTS_FROM_STORE), ctx.getResources().getString(R.string.DELETE_PRODUCTS_FROM_STORE_SUCCESS));
  	            			}
      	            	}
      	            	else
      	            		if(add)
      	            		MibeVo_2.showMessage(ctx, ctx.getResources().getString(R.string.ADD_PRODUCTS_TO_STORE), ctx.getResources().getString(R.string.ADD_PRODUCTS_TO_STORE_ERR)+error);
      	            		else
      	            			MibeVo_2.showMessage(ctx, ctx.getResources().getString(R.string.DELETE_PRODUCTS_FROM_STORE), ctx.getResources().getString(R.string.DELETE_PRODUCTS_FROM_STORE_ERR)+error);	
  	            	}
  	            	else                   
  	            	{
  	            		 // A positive arg2 is the product count, used as the dialog's maximum.
  	            		 if(msg.arg2>0)
  	            		 {
  	            			progressDialog.setMax (msg.arg2);
  	            			if ((progressDialog != null) & !progressDialog.isShowing()) progressDialog.show();             			
                      	 }
  	            		 if(msg.arg2==-1)
  	            		 {           			 
                      	    if ((progressDialog != null) & !progressDialog.isShowing()) progressDialog.show();             			
                      	    progressDialog.setMax(100);
  	            			progressBarHandler.post(new Runnable() {
                      	           public void run() {
                      	        	    progressDialog.setProgress((int)100);
                      	           }
                      	       });
                      	 }
  	            		
  	            		// Step messages: the text becomes the dialog message and arg1 the
  	            		// progress, e.g. arg1=5 of max 12.
  	            		if(msg.arg1!=-1)
  	            		{
  	            			  String str="";
	          	            	  if(msg.obj!=null)
	          	            		  str=msg.obj.toString();
	          	            	  if ((progressDialog != null) & !progressDialog.isShowing()) progressDialog.show();
	          	            	  progressDialog.setMessage(str);
		                    	  progressBarStatus=msg.arg1;
		                      	  progressBarHandler.post(new Runnable() {
		                      	        public void run() {
		                      	        	   progressDialog.setProgress((int)progressBarStatus);
		                      	         }
		                      	  });
               	           }
  	            		else
  	            		{
  	            			  // arg1 of -1 marks a title message, so the company name becomes the
  	            			  // dialog title.
  	            			  progressDialog.setTitle(msg.obj.toString());
         	           }
  	            	}  		  	            	
         	           			
  	              }
             };
             public void run(){ 
              
            	 // The worker uses its own DataUtils, separate from the activity's datautils
            	 // instance.
            	 DataUtils utils=new DataUtils(ctx);
            	 try{
            		 working=true;
            		 canceled=false;
            		 error="";
	            	 utils.open(); 	
   	                 // Every product change in this pass is in this one transaction, so a cancel
   	                 // or an exception undoes all of it.
   	                 utils.database.beginTransaction();
   	                 ProductDAO prdao=new ProductDAO(utils);
   	                 ProductInStoreDAO pisdao=new ProductInStoreDAO(utils);
   	                 ProductItemDAO pitmdao=new ProductItemDAO(utils);
  	           		 ArrayofProduct arrprod=prdao.getAll(true);
  	           	     // The first message carries the product count so the handler can size the
  	           	     // bar.
  	           	     SendMessage(handler, CurrentCompany.CompanyName, "", arrprod.size(), 0);
  	           		 Calendar cal=Calendar.getInstance();
     	             int i=0;
  	           	     for(Product p:arrprod)
       		         {
	           		   i++;
	           		   if(add){
	           			  boolean exists=false;
	           			  // A product counts as present when any of its links already points at
	           			  // storeid, so repeated runs add no duplicates.
	           			  for(ProductInStore pis:pisdao.getForPrdouct(p.getId()))
	           			  {
	           				  if(pis.getStoreid()==storeid){
	           					  exists=true;
	           					  break;
	           				  }
	           			  }
	           			  if(!exists){
	           				  // Creates a store link with all-zero amounts and then one item under
	           				  // it, using the new link's id and a zero-millisecond date.
	           				  pitmdao.createProductItem(0, (pisdao.createProductInStore(0, storeid, p.getId(), 0, 0, 0, 0, 0, 0)).getId(), "", "", new Date(0), 0, 0, 0);
	           			  }
	           			  SendMessage(handler, "", ctx.getResources().getString(R.string.ADD_PRODUCTS_TO_STORE), 0, i); 
	           		   }
	           		   else{
	           			  // Removal keeps every item that usedinBills reports as referenced. The
	           			  // link row is deleted only when an item under it is deleted and none is kept.
	           			  for(ProductInStore pis:pisdao.getForPrdouct(p.getId()))
	           			  {
	           				  if(pis.getStoreid()==storeid){
	           					  boolean deleted=false,used=false;
	           					  for(ProductItem pitm:pitmdao.getForeProductInStore(pis.getId()))
	           					  {
	           						  // usedinBills is called with each item id and false; items
	           						  // it reports as used stay.
	           						  if(!prdao.usedinBills(pitm.getId(),false)){
	           							  pitmdao.deleteProductItem(pitm);
	           							  deleted=true;
	           						  }
	           						  else
	           							  used=true;
	           					  }
	           					  if(deleted && !used)
	           						  pisdao.deleteProductInStore(pis);
	           				  }
	           			   }
	           			   SendMessage(handler, "", ctx.getResources().getString(R.string.DELETE_PRODUCTS_FROM_STORE), 0, i); 
	           			 }
	           		   // cancelled: leave without committing the transaction
	           		   if(!working)
	           			   return;
   		           }
   		           // Commit happens only after every product was handled without cancel or
   		           // exception.
   		           utils.database.setTransactionSuccessful();
   		           utils.database.endTransaction();   		  
           	 }
           	 catch(Exception ex){
	            			ex.printStackTrace();
	            			// The text is kept in error, and the handler appends it to the failure
	            			// message.
	            			error=ex.toString();
	         } 
             finally{     
               // Still in a transaction here means no commit happened, so this ends it and rolls
               // back.
               if(utils.database.inTransaction())
               	   utils.database.endTransaction();
               utils.close();
               // The empty message has a null obj, which makes the handler close the dialog and
               // report.
               handler.sendEmptyMessage(1);
            }
         } 
       }	
}
