/*
 * Scans the local subnet for hosts that answer a reachability probe, lists them, and checks each
 * listed host for a Firebird database at the passed data path. It returns the chosen host's
 * address and server name to the caller. The search button toggles: starting clears the list and
 * launches a scan thread and a check thread, and stopping clears findworking and interrupts both.
 * The scan thread posts each reachable address to a main-looper handler that appends it to
 * pcipList. The check thread walks pcipList by index under its lock, opens a connection to each
 * host and posts the outcome, which marks the row found or not found. findworking, scanComplete
 * and currentIPName are shared between the UI thread and the worker threads.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.algorithm.algoacc.adapters.FindPCAdapter;
import com.algorithm.algoacc.bll.report.PcIP;

import java.io.IOException;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

public class SearchForPCs extends AppCompatActivity {
	/**
	 * Backs the adapter and is read by the check thread; rows are added and cleared on the main
	 * thread, and the check thread reads them under the list's own lock.
	 */
	private ArrayList<PcIP> pcipList;
	private FindPCAdapter adapter;
	private ListView myList;
	private EditText edtSubnet;
	private ProgressBar myprogress;
	/**
	 * Written by CreateFBConnection on the check thread and read right after into the found
	 * message, so it carries the name of the host just connected, or empty when the name query
	 * threw.
	 */
	private String currentIPName; 
	private TextView txtIP;
	private Button btnSearch;
	/**
	 * Set true when a scan thread starts running and cleared only by a stop, an item click or
	 * onDestroy; a scan that ends normally leaves it true, so the check thread keeps working.
	 */
	private boolean findworking =false;
	private FindThread findthread;
	private CheckDatabseThread checkthread;
	/**
	 * Set on the main thread when the current scan's end message arrives, which comes after all
	 * its found-host messages, so once true the list holds every host that scan found.
	 */
	private volatile boolean scanComplete =false;
	private String DataPath ="";
	/**
	 * Probe timeout in milliseconds for each isReachable call; the timeout extra overrides it.
	 */
	private int timeout = 500;
	private String lastip;
	private View.OnClickListener onClickListner;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_for_pcs);
        MibeVo_2.SetCustomizedTitleBar(this, getResources().getString(R.string.title_activity_search_for_pcs),"");
        MibeVo_2.lockOrientation(this);
        Intent i =getIntent();
        if(i !=null){
        	DataPath=i.getStringExtra("datapath");
        	lastip=i.getStringExtra("lastip");
        	// Missing extras leave datapath and lastip null and timeout at 500 ms.
        	timeout = i.getIntExtra("timeout",500);
        }
        Log.w("timeout", String.valueOf(timeout));
      myList =(ListView)findViewById(R.id.lvPCList);
      myprogress =(ProgressBar)findViewById(R.id.prgSearch);
      txtIP =(TextView)findViewById(R.id.txtIP);
      
      btnSearch =(Button)findViewById(R.id.btnFind);
      edtSubnet =(EditText)findViewById(R.id.edtSubNet);
      String st ="192.168.1.";
      if(lastip !=null && !lastip.equals(""))
      {
    	  String[]g=lastip.split("\\.");
    	  if(g.length==4){
    		  st=g[0]+"."+g[1]+"."+g[2]+".";
    	  }
      }
      edtSubnet.setText(st);
      onClickListner = new View.OnClickListener() {

          @Override
          public void onClick(View view) {
			  	// The button's current caption decides the action: the find caption starts a new
			  	// search, and any other caption stops the running one.
			  	if(btnSearch.getText().equals(SearchForPCs.this.getApplicationContext().getResources().getString(R.string.FIND_PCS_TITLE))) {
					try {
						// Clearing under the lock keeps the check thread from reading an index
						// while the list shrinks.
						synchronized (pcipList) {
							pcipList.clear();
						}
						scanComplete =false;
						// An earlier scan is interrupted before being replaced; its late end
						// message cannot set scanComplete because it is no longer findthread.
						if (findthread != null) {
							if (findthread.isAlive()) {
								findthread.interrupt();
							}
						}
						findthread = new FindThread();

						btnSearch.setText(getApplicationContext().getResources().getString(R.string.STOP_FIND_PCS_TITLE));
						myprogress.setVisibility(View.VISIBLE);
						txtIP.setVisibility(View.VISIBLE);
						findthread.start();

						if (checkthread != null) {
							if (checkthread.isAlive()) {
								checkthread.interrupt();
							}
						}
						// Started after the scan thread; it checks whatever hosts are listed so
						// far and keeps polling for more.
						checkthread = new CheckDatabseThread();

						checkthread.start();
					} catch (Exception e) {
						System.out.print(e.toString());
					}
				}else{

					// Clearing findworking ends both the scan loop and the check loop.
					findworking =false;
					if(findthread !=null){
						if(findthread.isAlive()){
							findthread.interrupt();
						}
					}
					if(checkthread!=null){
						if(checkthread.isAlive()){
							checkthread.interrupt();
						}
					}
					myprogress.setVisibility(View.GONE);
					txtIP.setVisibility(View.GONE);

					btnSearch.setText(getApplicationContext().getResources().getString(R.string.FIND_PCS_TITLE));

				}
          }
      };

      
      btnSearch.setOnClickListener(onClickListner);
          
      // The list must exist before performClick below, since the click handler synchronizes on it.
      pcipList = new ArrayList<PcIP>(); 
      adapter = new FindPCAdapter(this,R.layout.find_pc_row, pcipList);
      myList.setAdapter(adapter);
      myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, final View view,
              int position, long id) {
          // Hands the chosen host back to the caller, then stops both workers so no further
          // messages update this activity after it finishes.
          PcIP item = adapter.getItem(position);
          Intent i =new Intent();
          i.putExtra("ipaddress", item.ipAddress);
          i.putExtra("pcname", item.pcName);
          setResult(RESULT_OK,i);
			findworking =false;
            if(findthread !=null){
            	if(findthread.isAlive()){
            		findthread.interrupt();
            	}
            }
            if(checkthread!=null){
            	if(checkthread.isAlive()){
            		checkthread.interrupt();
            	}
            }
          finish();
          }

        });




		  // Starts a search as soon as the screen opens, using the prefilled subnet.
		  btnSearch.performClick();

  }
 
  
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
      // Inflate the menu; this adds items to the action bar if it is present.
      getMenuInflater().inflate(R.menu.activity_search_for_pcs, menu);
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
       int id = item.getItemId();

      
       if (id == android.R.id.home) {
          onBackPressed();
          return true;
      }
       return super.onOptionsItemSelected(item);
   }
  
  @SuppressWarnings("resource")
public String findServer(final Handler handle) {
      String localip = edtSubnet.getText().toString();
      String ip =MibeVo_2.getLocalIpAddress();
      if(ip != null && ip.contains("."))
      {
    	  localip =ip;
      }
      Log.w("localip", localip);
      String[]g=MibeVo_2.splitIPAddress(localip);
      Log.w("localip", String.valueOf(g.length));
      String subnet;
      if(g.length>=3){
		  subnet=g[0]+"."+g[1]+"."+g[2]+".";
	  }else{
		  subnet ="192.168.1.";
	  }
	  int i = 0;


  // Each address is announced with arg1 3 before probing so the UI shows progress, and reachable
  // ones are sent with arg1 10. The loop ends on a cleared findworking, an interrupt, or an
  // IOException from a probe, which stops the whole scan rather than skipping that host.
  serach:
  for (i=1;i<255;i++)
  {
      // skip this device's own address
      if (!localip.equals(subnet + String.valueOf(i))) {
          if (findworking) {
			  if(Thread.currentThread().isInterrupted()){


				  break serach;
			  }
            String Ip = subnet + String.valueOf(i);

             Message mm = Message.obtain();
              mm.obj = Ip;
              mm.arg1=3;
        	  handle.sendMessage(mm);
              try{    
            	  InetAddress inet = InetAddress.getByName(Ip);
            	  if (inet.isReachable(timeout))
            	  {
            		  Message m = Message.obtain();
            		  
            		  m.obj =Ip;
            		  m.arg1 = 10;
            		  handle.sendMessage(m);
            	  }
               }
            catch(IOException e) { 
                Log.w("notreachable", Ip);
                break serach;
            }   
          } else {
              break serach;
          }
      } else {
          continue;
      }

  }
  
 // Results reach the UI only through the handler; the returned string is always empty.
 return ""; 
}
 
 public Connection CreateFBConnection(Handler handle, String Ip) {

		// This rewrites the field itself, so later calls see the converted path; the progress text
		// converts it back for display.
		DataPath= DataPath.replace("\\","/");

		String url = String.format("jdbc:firebirdsql://%s:3050/%s/AlgoAc%s.IB", Ip,DataPath,"");
		Log.w("data path", url);
		try {

			// Loading the driver class registers it with DriverManager, which getDriver then looks
			// up.
			Class.forName("org.firebirdsql.jdbc.FBDriver");
		} catch (ClassNotFoundException ex) {
			System.out.println(ex.getMessage());
			ex.printStackTrace();
			return null;
		}

		// Let's try to acquire a connection through the JDBC-2.0 driver manager
		// this way ...
		try {
			DriverManager.getDriver(url);
		} catch (SQLException ex) {
			ex.printStackTrace();
			System.out.println("Unable to find Firebird JCA-JDBC driver among the registered drivers.");
			return null;
		}

		// Let's try to acquire a connection through the driver manager ...
		java.sql.Connection myConnection;
		try {
			Log.w("createConnection", url+" "+"sysdba"+" to "+String.valueOf(DriverManager.getLoginTimeout()));
			myConnection = DriverManager.getConnection(url, "sysdba", "DB_PASSWORD_PLACEHOLDER");
		} catch (SQLException ex) {
			ex.printStackTrace();
			System.out.println("Unable to establish a connection through the driver manager.");
			return null;
		}

		java.sql.Statement st;
		try {

			st= myConnection.createStatement();
			// A failed name query still returns the open connection; only currentIPName is
			// blanked.
			ResultSet rs = st.executeQuery("select StringToUnicode(GetServerName()) from dual");
			if (rs.next()){
				currentIPName=MibeVo_2.UnicodeToString(rs.getString(1));
				}

			rs.close();
			st.close();
			
		} catch (SQLException e) {
			currentIPName ="";
			
			e.printStackTrace();
		}

		return myConnection;
	}

 @Override
 protected void onDestroy() {
	 // Stops both workers so neither keeps probing or posting to this activity's views after it is
	 // gone.
	 findworking =false;
	 if(checkthread!=null){
		 if(checkthread.isAlive()){
			 checkthread.interrupt();
		 }
	 }
	 if(findthread !=null){
		 if(findthread.isAlive()){
			 findthread.interrupt();
		 }
	 }
	 super.onDestroy();
 }
 
 private class FindThread extends Thread{

	 /**
	  * Created together with FindThread on the main thread, so messages run on the main looper.
	  * arg1 codes: 1 scan started, 3 address being probed, 10 reachable address to append, 0 scan
	  * finished.
	  */
	 public Handler handler = new Handler() {
		  public void handleMessage(Message msg) {

			  if (msg.arg1 == 1){
       	       myprogress.setVisibility(View.VISIBLE);
       	       txtIP.setVisibility(View.VISIBLE);
      		   btnSearch.setText(getApplicationContext().getResources().getString(R.string.STOP_FIND_PCS_TITLE));
      	   }
			   if (msg.arg1 == 0){
				   // Only the current scan may mark completion, so an older interrupted scan
				   // finishing late cannot end a newer check early.
				   if (FindThread.this == findthread) {
					   scanComplete =true;
				   }
				    txtIP.setVisibility(View.GONE);
				   myprogress.setVisibility(View.GONE);
				   
                    btnSearch.setText(getApplicationContext().getResources().getString(R.string.FIND_PCS_TITLE));
			   }
			   if (msg.arg1== 10){
				   PcIP p = new PcIP();
				   p.ipAddress =msg.obj.toString();
				   p.algoFound =false;
				   try{
				   synchronized (pcipList) {
					   pcipList.add(p);
				   }
					adapter.notifyDataSetChanged();	
				   }catch(Exception ee){
					   ee.printStackTrace(); 
				   }
                 
			   }
			   if (msg.arg1 ==3){
             	   // Shows the address being probed above the data path in backslash form.
             	   txtIP.setText(msg.obj.toString() +"\n"+ DataPath.replace("/", "\\"));
                }
          } 
      };
       @Override
       public void run() {
          
          // Set here in the worker, not when the click starts it.
          findworking =true;
    	  
          Message m = Message.obtain();
          m.arg1 = 1;
	      handler.sendMessage(m);
	      // findServer blocks until the sweep ends, so the end message queues behind every
	      // found-host message from this scan.
	      findServer(handler);
	      m = Message.obtain();
          m.arg1 = 0;
	      handler.sendMessage(m);
       }

		
  }
 
 private class CheckDatabseThread extends Thread{

	  
	   /**
	    * Also bound to the main looper. arg1 1 marks the host as found and sets its name from
	    * the name sent with the message; -1 marks it as not found. Only the first row with a matching address is
	    * updated.
	    */
	   public Handler handler = new Handler() {
			  public void handleMessage(Message msg) {

			
				   if (msg.arg1 ==1){
					   try{
					 Iterator<PcIP> iterator = pcipList.iterator();
					 while (iterator.hasNext()) {
					    PcIP pc = iterator.next();
					    if(pc.ipAddress.equals(msg.obj.toString())){
					    		pc.algoFound=true;
					    		pc.pcName =msg.getData().getString("pcname");
					    		adapter.notifyDataSetChanged();	
					    		break;
					    }
					 }
					   }catch(Exception ex)
					   {
						   ex.printStackTrace();
					   }
				   }
				   if (msg.arg1 ==-1){
					   try{
					 Iterator<PcIP> iterator = pcipList.iterator();
					 while (iterator.hasNext()) {
					    PcIP pc = iterator.next();
					    if(pc.ipAddress.equals(msg.obj.toString())){
					    		pc.algoFound=false;
					    		adapter.notifyDataSetChanged();	
					    		break;
					    }
					 }
					   }catch(Exception ex){
						   ex.printStackTrace();
						   
					   }
				   }
				  
			  } 
		  };
	   
       @Override
       public void run() {
    	   try{
           // Repeats while the scan runs, resuming at this thread's own index, so hosts appended
           // after an earlier pass are still checked. Each host is checked once per search.
           int i = 0;
           while (findworking && !isInterrupted()) {
               // Read before the pass: if the scan had already finished, this pass reaches every
               // listed host and the thread can stop. Reading it after the pass could stop before
               // hosts appended during the pass were checked.
               boolean listed = scanComplete;
loop:      for (;;i++) {
                  PcIP p;
                  // Size check and get share one lock so a clear on the main thread cannot fall
                  // between them.
                  synchronized (pcipList) {
                      if (i >= pcipList.size()) {
                          break loop;
                      }
                      p = pcipList.get(i);
                  }
                  
                 
                  if (findworking && !isInterrupted()) {
                	  
                      Log.w("Checking",p.ipAddress);
                   // The connection serves only as a test and is closed once the result is posted.
                   Connection c = CreateFBConnection(handler, p.ipAddress);
                  if  (c !=null){
                      Message m = Message.obtain();
	                  m.obj =p.ipAddress;
	                  m.arg1 = 1;
                      Bundle b = new Bundle();
                      // currentIPName was just set by CreateFBConnection on this thread, so it
                      // holds this host's name.
                      b.putString("pcname", currentIPName);
                      m.setData(b);
		              handler.sendMessage(m);
                      try {
                          c.close();
                      } catch (SQLException e) {
                          e.printStackTrace();
                      }
                  }else{
                      Message m = Message.obtain();
	                  m.obj =p.ipAddress;
	                  m.arg1 = -1;
		              handler.sendMessage(m);
                  }
                  } else {
                      break loop;
                  }
              }
              if (listed) {
                  break;
              }
          } }catch(Exception e){
    		   e.printStackTrace();
    	   }
      }
 }
}
