/*
 * A settings screen that lists time slots with their priorities, lets rows be reordered by drag
 * and drop, and pushes the changes to a server when the user finishes. When the view is built, the
 * current entries of the shared SettingsActivityNew.matchings list are copied into priorityItems,
 * so that cancelling can put that snapshot back. Finishing starts SetPriorityTask on a worker
 * thread. For each matching whose state changed, the task builds an XML request, AES-encrypts and
 * hex-wraps it, sends it over a socket and checks the reply. Failures go into the static
 * priorityProblems list, which onPostExecute turns into a single dialog.
 */
package org.linphone;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import welsanor.com.root.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.linphone.setup.LoginFragmentBase;

import unnamed.AccountPrefs;
import unnamed.ActivityId;
import unnamed.BackgroundTask;
import unnamed.DailySchedule;
import unnamed.DragListener;
import unnamed.DragSortCallback;
import unnamed.HexCodec;
import unnamed.MonthlySchedule;
import unnamed.OnceSchedule;
import unnamed.PriorityListAdapter;
import unnamed.PriorityRecord;
import unnamed.TaskListener;
import unnamed.TimePeriod;
import unnamed.TimeSlot;
import unnamed.WeeklySchedule;
import unnamed.YearlySchedule;

public class TimeSlotManager extends Fragment implements TaskListener{
	
    /**
     * Scans SettingsActivityNew.timeSlots in order and returns the first slot whose id equals s
     * (compareTo returns 0), or null when none matches. Because compareTo is called on s, a null
     * argument throws NullPointerException.
     */
    public static TimeSlot findTimeSlot(String s)
    {
    	for( int i = 0; i < SettingsActivityNew.timeSlots.size(); i++)
    	{
    		if(s.compareTo(SettingsActivityNew.timeSlots.get(i).id) == 0)
    			return SettingsActivityNew.timeSlots.get(i);
    	}
    	return null;
    }  
    /**
     * Refreshes the adapter so rows edited elsewhere show their current values, then marks the
     * settings entry in the activity menu. SetPriorityTask.onPostExecute also calls this directly
     * after a successful save.
     */
    @Override
    public void onResume() {
        super.onResume();

        priorityAdapter.notifyDataSetChanged();
        ((RootMainActivity) getActivity()).selectSettingsMenu();
    }
  
  
	public View rootView;
	/**
	 * Static flag shared across screens; both cancelling and the tablet first-row selection in
	 * onCreateView reset it to false.
	 */
	public static boolean priorityEditing = false;
	/**
	 * Shows a dialog with a single OK button. Because the dialog is not cancelable, that button is
	 * the only way to close it. When finishAfter is true, pressing OK also pops this fragment off
	 * the back stack.
	 */
	public static void showMessage(final Fragment fragment, String message,
			final boolean finishAfter) {
		 AlertDialog deleteAlertDialog = new AlertDialog.Builder(
				 fragment.getActivity()).create();

		deleteAlertDialog.setCancelable(false);
		deleteAlertDialog.setMessage(message);

		deleteAlertDialog.setButton(fragment.getString(R.string.message_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						if(finishAfter)
						fragment.getParentFragmentManager().popBackStack();
					}
				});

		deleteAlertDialog.show();

	}
	public ListView priorityList;
	public PriorityListAdapter priorityAdapter;
	public ArrayList<PriorityRecord> priorityItems;
	public TextView cancelButton,finishButton;
	/**
	 * Static, so the background task and onPostExecute see the same list; checkPriorities replaces
	 * it with a fresh list at the start of each run and stays null until the first run.
	 */
	public static ArrayList<String> priorityProblems;
  
	/**
	 * Starts a BackgroundTask that reports to the given listener.
	 */
	public static void runTask(Context context, TaskListener listener)
	{
		BackgroundTask.create(context, listener).start();
	}
  
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = inflater.inflate(R.layout.activity_timeslot_manager, container, false);
	    
		// keep a copy of the matchings so that cancelling can restore them
		priorityItems = new ArrayList<PriorityRecord>();
		// When matchings is null or empty the snapshot stays empty, so a later cancel sets
		// matchings to an empty list rather than back to null.
		if (SettingsActivityNew.matchings != null
				&& SettingsActivityNew.matchings.size() > 0) {
			for (int i = 0; i < SettingsActivityNew.matchings.size(); i++) {
				// Each entry is wrapped in a new PriorityRecord, so the snapshot holds new objects
				// rather than the list's own references.
				priorityItems.add(new PriorityRecord(
						SettingsActivityNew.matchings.get(i)));
			}
		}
		
		priorityList = (ListView) rootView.findViewById(R.id.prioritylist);
		// The adapter is bound to the shared timeSlots list, not to priorityItems; tapping an item
		// opens the time slot editor.
		priorityAdapter = new PriorityListAdapter(getActivity(),
				SettingsActivityNew.timeSlots,
				new PriorityListAdapter.OnItemClickListener() {
					@Override
					public void onClick2() {
						((RootMainActivity)getActivity()).navigateTo(ActivityId.TIMESLOTEDITOR, null, false);
					}
				});
		priorityList.setAdapter(priorityAdapter);
		
		cancelButton = (TextView)rootView.findViewById(R.id.cancelOperation);
		if(cancelButton!=null){
      cancelButton.setOnClickListener( new View.OnClickListener()
      {
        public void onClick(View v)
        {
          // Puts the snapshot taken in onCreateView back as the live matchings, discarding edits
          // made on this screen.
          SettingsActivityNew.matchings = priorityItems;
          // popBackStack is asynchronous, so getActivity() below still returns the hosting
          // activity. On a tablet with a pending delete, a second pop also removes the screen
          // stacked above this one.
          getParentFragmentManager().popBackStack();

          if(PriorityListAdapter.pendingDelete != null && ((RootMainActivity)getActivity()).isTablet())
            getParentFragmentManager().popBackStack();
          // Marks both time slots and priorities as needing reload, because the restored snapshot
          // may differ from what was shown.
          priorityEditing = false;
          ((RootMainActivity)getActivity()).timeSlotsDirty = true;
          ((RootMainActivity)getActivity()).prioritiesDirty = true;
        }
      });
    }
  
	  finishButton = (TextView)rootView.findViewById(R.id.finishOperation);
	  if(finishButton!=null){
      finishButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v) {
          ((new SetPriorityTask(TimeSlotManager.this, v))).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        }
      });
    }
			
	  // On tablets that have slots and no pending delete, the first row is preselected and editing
	  // mode is cleared.
	  if(((RootMainActivity)getActivity()).isTablet()
	  && SettingsActivityNew.timeSlots!=null && SettingsActivityNew.timeSlots.size()>0
	  && PriorityListAdapter.pendingDelete == null){
	  
	  	PriorityListAdapter.clickedPosition = 0;
    	priorityEditing = false;
	  }
    return rootView;
	}
	
	/**
	 * Sends changed matchings to the server off the UI thread. The timeSlot field holds the
	 * matching being processed; checkPriorities must set it before calling any send method,
	 * because each send method reads it instead of taking a parameter.
	 */
	public static class SetPriorityTask extends AsyncTask<java.lang.Void, java.lang.Void, java.lang.Void> {
		  public Fragment fragment;
		  public Context context;
		  public View view;
		  public PriorityRecord timeSlot;
		  
		  /**
		   * The context is taken from the fragment at construction, so the fragment must be
		   * attached when the task is created.
		   */
		  public SetPriorityTask(Fragment f, View v) {
			super();
			fragment = f;	
			view = v;
			context = fragment.getActivity();
		  }
		 
		/**
		 * Sends a setTimeSlot request for the current matching's time slot, without a matching
		 * status. Returns 0 when the checked text contains an ok result and 1 otherwise, including
		 * on any exception. If findTimeSlot returns null, the first field access throws inside the
		 * try, so the method returns 1.
		 */
		public int sendTimeSlot()
		{
			String reply;
			 TimeSlot timeslot = findTimeSlot(timeSlot.timeSlotId);
				try {
					// Only the name, id, owner type and description go through encodeString;
					// period names, descriptions and schedule fields further down are appended as
					// they are.
					String request = "<request>"
					+ "<auth>"
					+ "<user>" + AccountPrefs.getUsername(context) + "</user>"
					+ "<password>" + AccountPrefs.getPassword(context) + "</password>" +
					"</auth>"
					+"<action><name>setTimeSlot</name>" +
					"<data>"+ 
					"<timeSlot>"+ 
					"<name>"+LoginFragmentBase.encodeString(timeslot.name)+"</name>"+
					"<id>" + LoginFragmentBase.encodeString(timeslot.id) +"</id>"+
					"<owner_type>" +LoginFragmentBase.encodeString(timeslot.ownerType)+"</owner_type>"+
					"<description>"+LoginFragmentBase.encodeString(timeslot.description)+
					"</description>";

					 // Adds one detail element per period. The schedule's runtime type picks the
					 // child element. A schedule of none of the five checked types yields a detail
					 // with only a name and desc.
					 for(int i=0;i<timeslot.periods.size();i++)
					 {
						 TimePeriod timePeriod = timeslot.periods.get(i);
						 request += "<detail>"+
						 			"<name>"+timePeriod.name+"</name>"+
						 			"<desc>"+timePeriod.description+"</desc>";
					
						 if (timePeriod.schedule instanceof OnceSchedule) {
							 OnceSchedule s = (OnceSchedule) timePeriod.schedule;

							 request += "<once>"+
									 "<once_start>"+ s.fromDate + " " + s.startTime +"</once_start>"+
									 "<once_end>" + s.toDate + " " + s.endTime + "</once_end>"+
									 "</once>";
						 }else if (timePeriod.schedule instanceof YearlySchedule){
							 YearlySchedule y = (YearlySchedule) timePeriod.schedule;

							 // Both dates are split on "-", taking the first part as month and the
							 // second as day. For example, fromDate "03-15" and toDate "04-20"
							 // give month "03-04" and day "15-20". A date with no "-" throws
							 // ArrayIndexOutOfBoundsException, and the method returns 1.
							 String[] temp = y.fromDate.split("-");
							 String[] temp2 = y.toDate.split("-");
							 String month = temp[0] + "-" + temp2[0];
							 String day = temp[1] + "-" + temp2[1];

							 request += "<yearly>"
									 +"<month>"+month+"</month>"
									 +"<day>"+day+"</day>"
									 +"<time>"+y.startTime + "-" + y.endTime+"</time>"
									 +"</yearly>";
						 }
						 else if (timePeriod.schedule instanceof MonthlySchedule){
							 MonthlySchedule m = (MonthlySchedule) timePeriod.schedule;

							 // Mode 1 sends days[0]-days[1] as a range. Mode 2 comma-joins all but
							 // the last day and appends the last after ":", so days {1,3,5} give
							 // "1,3:5". Any other mode sends only the mode and the time.
							 request += "<monthly><mode>" + m.mode + "</mode>";
							 if (m.mode == 1){
								 request += "<day>" + m.days[0] + "-" + m.days[1] + "</day>";
							 }
							 else if (m.mode == 2){
								 request += "<daysbyappearence>";
								 for(int j = 0; j < m.days.length - 1; j++){
									 String str = j == 0 ? "" : ",";
									 request += str + m.days[j];}
								 request += ":" + m.days[m.days.length - 1] + "</daysbyappearence>";
							 }
							 request += "<time>" + m.startTime + "-" + m.endTime+"</time>"
									 +"</monthly>";
						 }else if (timePeriod.schedule instanceof WeeklySchedule){
							 WeeklySchedule w = (WeeklySchedule) timePeriod.schedule;

							 request += "<weekly><day>";
							 // Days are comma-joined with no trailing comma, so {1,2,5} gives
							 // "1,2,5"; an empty array gives an empty day element.
							 for(int j = 0; j < w.days.length; j++)
							 {
								 String str = j == 0 ? "" : ",";
								 request += str+w.days[j];
							 }
							 request +="</day><time>" + w.startTime + "-" + w.endTime+"</time>"
									 +"</weekly>";
						 }
						 else if (timePeriod.schedule instanceof DailySchedule){
							 DailySchedule d = (DailySchedule) timePeriod.schedule;
							 request +="<daily><time>"+d.startTime + "-" + d.endTime+"</time></daily>";
						 }	 

						 request += "</detail>";

					 }

					 request += "</timeSlot>"+
					 "</data>"+
					 "</action>"+
					 "</request>";

					 // requests and replies are AES encrypted with a fixed key and a zero IV
					 String key = "REPLACE_WITH_KEY";

					 // The key is always 16 bytes (AES-128). The UTF-8 bytes of the key string are
					 // cut off after 16 bytes, and a shorter string leaves the remaining bytes
					 // zero.
					 byte[] keyBytes = new byte[16];
					 byte[] b = key.getBytes("UTF-8");
					 int len = b.length;
					 if (len > keyBytes.length) len = keyBytes.length;
					 System.arraycopy(b, 0, keyBytes, 0, len);
					 byte[] src = request.getBytes("UTF-8");
					 String encrypted;
					    
					 SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
					 Cipher cipher=Cipher.getInstance("AES/CBC/PKCS5Padding");
					 byte[] ivBytes = new byte[16];
					 IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
				        
					 cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

					 // Despite its name, this variable holds the ciphertext here; it is
					 // hex-encoded and wrapped in an encrypt element before sending.
					 byte[] decrypted = cipher.doFinal(src);
					 encrypted = HexCodec.encode(decrypted);
					 String wrappedRequest = "<request><encrypt>"+encrypted+"</encrypt></request>";
					 String host = AccountPrefs.getHost(context);



					 // Each request opens its own connection to the configured host, trimmed of
					 // surrounding whitespace, on port 13134.
					 Socket socket = new Socket(host.trim(),13134);
					 DataOutputStream out = new DataOutputStream(socket.getOutputStream());

					 DataInputStream in = new DataInputStream(socket.getInputStream());


					 // writeBytes sends only the low eight bits of each char. readLine then blocks
					 // until the server sends a line terminator or closes the stream, so the whole
					 // reply must arrive as one line.
					 out.writeBytes(wrappedRequest);
					 reply = in.readLine();
					 
					 if(reply.contains("<encrypt>"))
					 {
						 // Adding 9 skips the length of the "<encrypt>" tag, leaving just the hex
						 // payload up to the closing tag.
						 int start = reply.indexOf("<encrypt>")+9;
						 int end = reply.indexOf("</encrypt>");
						 String encr = reply.substring(start, end);
						 byte[] ivBytes2 = new byte[16];
						 IvParameterSpec ivSpec2 = new IvParameterSpec(ivBytes2);
						 SecretKeySpec keySpec2 = new SecretKeySpec(keyBytes, "AES");
						 cipher.init(cipher.DECRYPT_MODE, keySpec2, ivSpec2);
						 // The reply is decrypted with the same key bytes and IV, and the
						 // resulting text replaces request so the result check below reads the
						 // server's answer.
						 decrypted = cipher.doFinal(HexCodec.decode(encr));
						 request = new String(decrypted);
					 }

					 socket.close();

					 // without an encrypted reply the plain request text is checked
					 boolean result = request.substring(21).contains("<result>ok</result>");


					 
					 return result ? 0 : 1;

				} catch (UnknownHostException e) {
					String stacktrace = "";
                	for (int i = 0; i < e.getStackTrace().length; i++) {
                		stacktrace += e.getStackTrace()[i];
                		stacktrace += "\n";
                	}

				} catch (Exception e) {
					String stacktrace = "";
                	for (int i = 0; i < e.getStackTrace().length; i++) {
                		stacktrace += e.getStackTrace()[i];
                		stacktrace += "\n";
                	}
				}
			// Both catch blocks fall through to here, so every failure counts as 1 in
			// checkPriorities.
			return 1;
		}
		@Override
		  public void onPreExecute()
		  {
			 // Disabling the button stops a second run from starting before onPostExecute enables
			 // it again.
			 if(view!=null)
			      view.setEnabled(false);
		  }

		@Override
		  public java.lang.Void doInBackground(java.lang.Void... params) {
			checkPriorities();
		  return null;
		  }
		
		/**
		 * Sends each matching according to its flags. By operator precedence, the first branch
		 * runs when (assigned and not wasAssigned) or not unchanged, and sends the matching status
		 * and then the priority. Their results are summed, so a failure in either one reports a
		 * problem. The else branch is reached only for unchanged records that were assigned and no
		 * longer are, and sends the time slot without a status. All other records send nothing.
		 */
		public void checkPriorities()
		{
			if(SettingsActivityNew.matchings == null)
				return;
			priorityProblems = new ArrayList<String>();
            for(int i = 0; i < SettingsActivityNew.matchings.size(); i++)
            {

                timeSlot = SettingsActivityNew.matchings.get(i);
                if(SettingsActivityNew.matchings.get(i).assigned && !SettingsActivityNew.matchings.get(i).wasAssigned
                		|| !SettingsActivityNew.matchings.get(i).unchanged)
                {
                	int res1= sendMatchingStatus();
                	res1+= sendPriority();
                	if(res1 >0)
                	{
                		// Names the slot by its toString when it is found, or else by the
                		// unknown_timeperiod text formatted with the raw id.
                		priorityProblems.add(String.format(fragment.getString(R.string.message_assigning_priority_unsuccessful),
                				findTimeSlot(timeSlot.timeSlotId) == null ? 
                						String.format(fragment.getString(R.string.unknown_timeperiod), ""+timeSlot.timeSlotId) :
                				findTimeSlot(timeSlot.timeSlotId).toString()));
                	}
                	
                }
                else if(SettingsActivityNew.matchings.get(i).wasAssigned && !SettingsActivityNew.matchings.get(i).assigned)
                {
                	int res2 = sendTimeSlot();
                	if(res2 > 0)
                	{
                		priorityProblems.add(String.format(fragment.getString(R.string.message_unassigning_priority_unsuccessful), findTimeSlot(timeSlot.timeSlotId) == null ? String.format(fragment.getString(R.string.unknown_timeperiod), ""+timeSlot.timeSlotId) : findTimeSlot(timeSlot.timeSlotId).toString()));

                	}
                }
            }
		}
		/**
		 * Sends a setTimeSlotPriority request carrying only the matching's slot id and its
		 * priority (through encodeInt). It uses the same encryption, socket and result rules as
		 * the other send methods: 0 on ok, 1 otherwise.
		 */
		public int sendPriority()
		{
			String request;
			 findTimeSlot(timeSlot.timeSlotId);
			try {
				 request = "<request>"
						 + "<auth>"
						 + "<user>" + AccountPrefs.getUsername(context) + "</user>"
						 + "<password>" + AccountPrefs.getPassword(context) + "</password>" +
						 "</auth>"
						 +"<action>" +
						 "<name>setTimeSlotPriority</name>"  +
						 "<data>" +
						 "<timeSlot>"+
						 "<id>"+LoginFragmentBase.encodeString(timeSlot.timeSlotId)+"</id>"+
						 "<priority>"+LoginFragmentBase.encodeInt(timeSlot.priority)+"</priority>"+
						 "</timeSlot>"+
						 "</data></action></request>";

				 String key = "REPLACE_WITH_KEY";

				 byte[] keyBytes = new byte[16];
				 byte[] b = key.getBytes("UTF-8");
				 int len = b.length;
				 if (len > keyBytes.length) len = keyBytes.length;
				 System.arraycopy(b, 0, keyBytes, 0, len);
				 byte[] src = request.getBytes("UTF-8");
				 String encrypted;

				 SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
				 Cipher cipher=Cipher.getInstance("AES/CBC/PKCS5Padding");
				 byte[] ivBytes = new byte[16];
				 IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);

				 cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

				 byte[] decrypted = cipher.doFinal(src);
				 encrypted = HexCodec.encode(decrypted);
				 String wrappedRequest = "<request><encrypt>"+encrypted+"</encrypt></request>";

				 String host = AccountPrefs.getHost(context);
			

				 Socket socket = new Socket(host.trim(),13134);
				 DataOutputStream out = new DataOutputStream(socket.getOutputStream());

				 DataInputStream in = new DataInputStream(socket.getInputStream());
				 String reply;

				 out.writeBytes(wrappedRequest);
				 reply = in.readLine();
			

				 if(reply.contains("<encrypt>"))
				 {
					 int start = reply.indexOf("<encrypt>")+9;
					 int end = reply.indexOf("</encrypt>");
					 String encr = reply.substring(start, end);
					 byte[] ivBytes2 = new byte[16];
					 IvParameterSpec ivSpec2 = new IvParameterSpec(ivBytes2);
					 SecretKeySpec keySpec2 = new SecretKeySpec(keyBytes, "AES");
					 cipher.init(cipher.DECRYPT_MODE, keySpec2, ivSpec2);
					 decrypted = cipher.doFinal(HexCodec.decode(encr));
					 request = new String(decrypted);
				 }

				 socket.close();

				 boolean result = request.substring(21).contains("<result>ok</result>");



				 return result ? 0 : 1;

			} catch (UnknownHostException e) {
				String stacktrace = "";
           for (int i = 0; i < e.getStackTrace().length; i++) {
           	stacktrace += e.getStackTrace()[i];
           	stacktrace += "\n";
           }

			} catch (Exception e) {
				String stacktrace = "";
           for (int i = 0; i < e.getStackTrace().length; i++) {
           	stacktrace += e.getStackTrace()[i];
           	stacktrace += "\n";
           }
			}
		return 1;
		}
		 /**
		  * Builds the same setTimeSlot request as sendTimeSlot, with the matching's
		  * matching_statusId element added after the description. Returns 0 on ok and 1 on any
		  * other reply or exception.
		  */
		 public int sendMatchingStatus() {
			 TimeSlot timeslot = findTimeSlot(timeSlot.timeSlotId);
			 String reply;
				try {

					String request = "<request>"
					+ "<auth>"
					+ "<user>" + AccountPrefs.getUsername(context) + "</user>"
					+ "<password>" + AccountPrefs.getPassword(context) + "</password>" +
					"</auth>"
					+"<action><name>setTimeSlot</name>" +
					 "<data>"+ 
					 "<timeSlot>"+ 
					 "<name>"+LoginFragmentBase.encodeString(timeslot.name)+"</name>"+
					 "<id>" + LoginFragmentBase.encodeString(timeslot.id) +"</id>"+
					 "<owner_type>" +LoginFragmentBase.encodeString(timeslot.ownerType)+"</owner_type>"+
					 "<description>"+LoginFragmentBase.encodeString(timeslot.description)+
					 "</description>"+
					  "<matching_statusId>"+LoginFragmentBase.encodeString(timeSlot.matchingStatusId)+
					 "</matching_statusId>";

					 for(int i=0;i<timeslot.periods.size();i++)
					 {
						 TimePeriod timePeriod = timeslot.periods.get(i);
						 request += "<detail>"+
						 			"<name>"+timePeriod.name+"</name>"+
						 			"<desc>"+timePeriod.description+"</desc>";

						 if (timePeriod.schedule instanceof OnceSchedule) {
							 OnceSchedule s = (OnceSchedule) timePeriod.schedule;

							 request += "<once>"+
									 "<once_start>"+ s.fromDate + " " + s.startTime +"</once_start>"+
									 "<once_end>" + s.toDate + " " + s.endTime + "</once_end>"+
									 "</once>";
						 }else if (timePeriod.schedule instanceof YearlySchedule){
							 YearlySchedule y = (YearlySchedule) timePeriod.schedule;

							 String[] temp = y.fromDate.split("-");
							 String[] temp2 = y.toDate.split("-");
							 String month = temp[0] + "-" + temp2[0];
							 String day = temp[1] + "-" + temp2[1];

							 request += "<yearly>"
									 +"<month>"+month+"</month>"
									 +"<day>"+day+"</day>"
									 +"<time>"+y.startTime + "-" + y.endTime+"</time>"
									 +"</yearly>";
						 }
						 else if (timePeriod.schedule instanceof MonthlySchedule){
							 MonthlySchedule m = (MonthlySchedule) timePeriod.schedule;

							 request += "<monthly><mode>" + m.mode + "</mode>";
							 if (m.mode == 1){
								 request += "<day>" + m.days[0] + "-" + m.days[1] + "</day>";
							 }
							 else if (m.mode == 2){
								 request += "<daysbyappearence>";
								 for(int j = 0; j < m.days.length - 1; j++){
									 String str = j == 0 ? "" : ",";
									 request += str + m.days[j];}
								 request += ":" + m.days[m.days.length - 1] + "</daysbyappearence>";
							 }
							 request += "<time>" + m.startTime + "-" + m.endTime+"</time>"
									 +"</monthly>";
						 }else if (timePeriod.schedule instanceof WeeklySchedule){
							 WeeklySchedule w = (WeeklySchedule) timePeriod.schedule;

							 request += "<weekly><day>";
							 for(int j = 0; j < w.days.length; j++)
							 {
								 String str = j == 0 ? "" : ",";
								 request += str+w.days[j];
							 }
							 request +="</day><time>" + w.startTime + "-" + w.endTime+"</time>"
									 +"</weekly>";
						 }
						 else if (timePeriod.schedule instanceof DailySchedule){
							 DailySchedule d = (DailySchedule) timePeriod.schedule;
							 request +="<daily><time>"+d.startTime + "-" + d.endTime+"</time></daily>";
						 }	 

						 request += "</detail>";

					 }

					 request += "</timeSlot>"+
					 "</data>"+
					 "</action>"+
					 "</request>";

					 String key = "REPLACE_WITH_KEY";
				
					 byte[] keyBytes = new byte[16];
					 byte[] b = key.getBytes("UTF-8");
					 int len = b.length;
					 if (len > keyBytes.length) len = keyBytes.length;
					 System.arraycopy(b, 0, keyBytes, 0, len);
					 byte[] src = request.getBytes("UTF-8");
					 String encrypted;
					    
					 SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
					 Cipher cipher=Cipher.getInstance("AES/CBC/PKCS5Padding");
					 byte[] ivBytes = new byte[16];
					 IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
				        
					 cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

					 byte[] decrypted = cipher.doFinal(src);
					 encrypted = HexCodec.encode(decrypted);
					 String wrappedRequest = "<request><encrypt>"+encrypted+"</encrypt></request>";

					 String host = AccountPrefs.getHost(context);


					 Socket socket = new Socket(host.trim(),13134);
					 DataOutputStream out = new DataOutputStream(socket.getOutputStream());

					 DataInputStream in = new DataInputStream(socket.getInputStream());

					
					 out.writeBytes(wrappedRequest);
					 reply = in.readLine();
					
					 if(reply.contains("<encrypt>"))
					 {
						 int start = reply.indexOf("<encrypt>")+9;
						 int end = reply.indexOf("</encrypt>");
						 String encr = reply.substring(start, end);
						 byte[] ivBytes2 = new byte[16];
						 IvParameterSpec ivSpec2 = new IvParameterSpec(ivBytes2);
						 SecretKeySpec keySpec2 = new SecretKeySpec(keyBytes, "AES");
						 cipher.init(cipher.DECRYPT_MODE, keySpec2, ivSpec2);
						 decrypted = cipher.doFinal(HexCodec.decode(encr));
						 request = new String(decrypted);
					 }

					 socket.close();

					 boolean result = request.substring(21).contains("<result>ok</result>");


					 return result ? 0 : 1;

				} catch (UnknownHostException e) {
					String stacktrace = "";
                	for (int i = 0; i < e.getStackTrace().length; i++) {
                		stacktrace += e.getStackTrace()[i];
                		stacktrace += "\n";
                	}

				} catch (Exception e) {
					String stacktrace = "";
                	for (int i = 0; i < e.getStackTrace().length; i++) {
                		stacktrace += e.getStackTrace()[i];
                		stacktrace += "\n";
                	}
				}
			return 1;
		 }
		 
		  /**
		   * Runs on the UI thread after checkPriorities finishes; the button is enabled again
		   * whatever the outcome.
		   */
		  @Override
		  public void onPostExecute(Void unused)
		  {
			  if(view!=null)
				  view.setEnabled(true);

			  if(priorityProblems != null && priorityProblems.size() > 0)
			  {
				  String errors = "";
				  // Each problem is prefixed with a tab and a bullet. Newlines are kept in every
				  // entry except the last, where they are removed, so ["A\n", "B\n"] becomes
				  // "\t•A\n\t•B".
				  for(int i = 0; i < priorityProblems.size(); i++)
					  errors += "\t•" + priorityProblems.get(i).replace("\n", i == priorityProblems.size() - 1 ? "" : "\n");
				TimeSlotManager.showMessage(fragment, fragment.getString(R.string.message_priority_problems_occured)+errors,false);
			  }
			  else
			  {
				  // On full success a background task with empty callbacks is started, the list is
				  // refreshed through onResume, and a success dialog is shown; because finishAfter
				  // is false, the screen stays open.
				  BackgroundTask.create(context, new TaskListener() {
					  @Override
					  public void onTaskStarted() {

					  }
					@Override
					public void onTaskFinished(Void unused) {

					}
				  }).start();
				  if(fragment instanceof TimeSlotManager)
					  ((TimeSlotManager)fragment).onResume();
				  TimeSlotManager.showMessage(fragment,fragment.getString(R.string.message_priority_successful),false);
			  }
		  }
		}
	/**
	 * After a drop, the adapter moves the row from its old position to its new one and redraws.
	 * The instanceof check is false while priorityAdapter is null, so drops before onCreateView do
	 * nothing.
	 */
	public final DragSortCallback slotChangeListener = new DragSortCallback()
	{
		@Override public void onDrop(int from, int to)
		{
			if (priorityAdapter instanceof PriorityListAdapter)
			{
				PriorityListAdapter cA = (PriorityListAdapter) priorityAdapter;
				cA.moveItem(from, to);
				cA.notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * While a row is dragged it is hidden and given the highlight color, and its ImageView01 icon
	 * is hidden if present. onStopDrag makes both visible again and restores the background read
	 * at drag start, so the two callbacks must come in pairs for savedBackground to be correct.
	 */
	public final DragListener dragListener = new DragListener()
	{
		int savedBackground;
		int highlightColor = 0xE0103010;
		@Override public void onStartDrag(View view)
		{
			view.setVisibility(View.INVISIBLE);
			savedBackground = view.getDrawingCacheBackgroundColor();
			((LinearLayout) view).setBackgroundColor(highlightColor);
			ImageView imageView = (ImageView) view.findViewById(R.id.ImageView01);
		    if(imageView!=null)
			    imageView.setVisibility(View.INVISIBLE);
		}

		@Override public void onStopDrag(View view)
		{
			view.setVisibility(View.VISIBLE);
			((LinearLayout) view).setBackgroundColor(savedBackground);
			ImageView imageView = (ImageView) view.findViewById(R.id.ImageView01);
			if(imageView!=null)
				imageView.setVisibility(View.VISIBLE);
		}

		@Override public void onDrag(int x, int y, ListView listView){}
	};
	
	/**
	 * TaskListener callbacks for BackgroundTask runs reported to this fragment; neither start nor
	 * finish changes any state here.
	 */
	@Override
	public void onTaskStarted() {
		
	}

	@Override
	public void onTaskFinished(Void result) {
		 
	}
	
	

}
