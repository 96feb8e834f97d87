/*
 * Counts mobile data traffic in the background from the rmnet0 byte counters and keeps the tallies
 * in shared preferences. A phone state listener triggers updateTrafficBytes at most once per
 * minute. Each run adds the growth since the last reading to today's entry in a day list and to a
 * running total. It posts a notification while the total exceeds the alert limit, and on the reset
 * day it files the total into a month list and zeroes it. Both lists are stored as '#'-terminated
 * "date:bytes" entries, newest first, and saving the reset day also recomputes the month in which
 * the next reset fires.
 */
package com.brabenex.trafficalertfull;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class TrafficAlertService extends Service {
	public static final String PREFS_NAME = "TrafficAlertPrefsFile";
	/**
	 * Kept so that onDestroy can unregister the same listener that onCreate registered.
	 */
	TelephonyManager telephonyManager;
	PhoneStateListener mPhoneStateListener;
	private NotificationManager mNotificationManager;
	
    private final IBinder mBinder = new TrafficAlertBinder();
    
    @Override
	public IBinder onBind(Intent arg0) {
	   return mBinder;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		// Returning true makes the system call onRebind rather than onBind when a client binds
		// again after all clients had unbound.
		return true;
	}
    
    /**
     * A client bound through onBind can call this service's methods directly through getService.
     */
    public class TrafficAlertBinder extends Binder {
        TrafficAlertService getService() {
            return TrafficAlertService.this;
        }
    }
    
    /**
     * Last raw counter reading, and each update adds only the growth past it. It is seeded in
     * onCreate, so traffic from before the service started is not counted.
     */
    long trafficBytesLast = 0;
    
	@Override
	public void onCreate() {		
		trafficBytesLast = readTrafficBytes();
		mPhoneStateListener = new PhoneStateListener() {
			@Override
			public void onDataActivity(int direction) {
				long lastUpdateTime = loadLastUpdateTime();
				// lastUpdateTime is refreshed only by saveTrafficBytesGesamt, so at most one
				// update runs per 60000 ms however often activity is reported. With no stored time
				// the value is 0, and the first report updates at once.
				if (System.currentTimeMillis() - lastUpdateTime >= 60000) {
					Log.i("TrafficAlert", "updateTrafficBytes");
					updateTrafficBytes();
				}
			}
		};
		
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if(telephonyManager != null){
			// With LISTEN_DATA_ACTIVITY the system calls onDataActivity as data flows; without a
			// TelephonyManager no update is ever triggered.
			telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_DATA_ACTIVITY);
		}
		mPhoneStateListener.onDataConnectionStateChanged(PhoneStateListener.LISTEN_DATA_ACTIVITY);
	}
	
	@Override
	public void onDestroy() {
		// The listener registered in onCreate would otherwise keep firing for a stopped service.
		if(telephonyManager != null){
			telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
	}
	
	public void updateTrafficBytes() {		
		/* Abspeichern der Traffic Bytes für den Tagesverbrauch und Monatsverbrauch */
		long trafficBytes = readTrafficBytes();
		
		// Counters reset on reboot or interface restart; a reading below the last one then counts
		// from zero, so the stored totals never go down.
		long diffTrafficBytes = trafficBytes - trafficBytesLast;
		// Example: last reading 5000, new reading 1200. The diff becomes 1200 instead of -3800.
		if (diffTrafficBytes < 0) {
			diffTrafficBytes = trafficBytes;
		}
		
		// Today's entry must get the diff before trafficBytesLast moves on to the new reading.
		tagSpeichern(diffTrafficBytes);
		
		trafficBytesLast = trafficBytes;
    	
    	/* Abspeichern der Traffic Bytes für den Reset des Kalenderverbrauchs */
    	long trafficBytesGesamt = loadTrafficBytesGesamt();
		trafficBytesGesamt += diffTrafficBytes;
		
		// Saving also stamps lastUpdateTime, which restarts the one-minute throttle.
		// monatSpeichern below reads this stored total, so it has to be saved before the reset.
		saveTrafficBytesGesamt(trafficBytesGesamt);
		
		/* Testen ob das Überschreiten des Alert Traffic granzwerts erreicht ist */
		if (trafficBytesGesamt > loadAlertTrafficBytes()) {
			// The check runs on every update, so as long as the total stays above the limit the
			// notification is posted again each time.
			alert();
		}
		/* Monatsstatistik speichern und eigentlichen Monatsverbrauch sowie Kalenderverbrauch resetten */
		if (isKalenderResetDay()) {
			// Reads the stored total, so it has to run before the total is zeroed below.
			monatSpeichern();
			trafficBytesGesamt = 0L;
			saveTrafficBytesGesamt(trafficBytesGesamt);
			// Re-saving the same day recomputes the reset month. Because today is on or past that
			// day, the month becomes next month, which keeps isKalenderResetDay false and stops
			// the reset from repeating on the next update.
			saveKalenderResetDay(loadKalenderResetDay());
		}
	}
	
	/**
	 * Day and month are compared separately; the reset month counts as reached unless it is next
	 * month, so month 12 with reset month 1 gives false until January. Day 0 switches the reset
	 * off.
	 */
	public boolean isKalenderResetDay() {
		Date dt = new Date();
		SimpleDateFormat df = new SimpleDateFormat("d");
		int tag = Integer.parseInt(df.format(dt));
		SimpleDateFormat df_monat = new SimpleDateFormat("M");
		int monat = Integer.parseInt(df_monat.format(dt));
		
		int kalenderResetDay = loadKalenderResetDay();
		int kalenderResetMonth = loadKalenderResetMonth();
		
		// Example: reset day 1, stored reset month 4. On day 15 of month 3, 3 % 12 + 1 = 4
		// matches, so the result is false. On day 1 of month 4, 4 % 12 + 1 = 5 differs and 1 >= 1
		// holds, so the result is true.
		if (kalenderResetDay != 0 && tag >= kalenderResetDay && kalenderResetMonth != monat % 12 + 1) {
			return true;
		} else {
			return false;
		}
	}
	
	public void tagSpeichern(long diffTrafficBytes) {
		Vector<String> tagesListe = loadTagesListe();
		boolean vector_update = false;
		String[] split;
		long tagBytesNeu;
		int found = -1;

		Date dt = new Date();
		// Day key. The search below matches it with a trailing ':' so that the key is not found as
		// part of a byte count.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		String datum = df.format(dt);
		
		for (int i=0;i<tagesListe.size();i++) {
			if (tagesListe.elementAt(i).contains(datum+":")) {
				found = i;
				break;
			}
		}
		/* Tag schon in der Tagesliste -> nach vorne rücken */
		if (found > -1) {
			// Moving today's entry to the front keeps the list newest first. The encoder keeps
			// only the first 30 entries, so the oldest days drop off when the list is saved.
			vector_update = true;
			String eintrag = tagesListe.elementAt(found);
			tagesListe.remove(found);
			tagesListe.insertElementAt(eintrag, 0);
			found = 0;
		}
		/* Tag noch nicht in der Tagesliste -> neu einfügen */
		if (found == -1) {
			// A new day starts with this update's diff as its total.
			tagesListe.insertElementAt(datum+":"+diffTrafficBytes, 0);
			vector_update = true;
		/* Tag schon in der Tagesliste -> Wert updaten */
		} else {
			split = tagesListe.elementAt(found).split(":");
			long zahl = 0;
			// An entry without exactly one ':' counts as 0. Example: an entry holding 500 plus a
			// diff of 200 is rewritten with 700.
			if (split.length == 2) {
				zahl = Long.parseLong(split[1]);
			}
			tagBytesNeu = zahl + diffTrafficBytes;
			tagesListe.set(found, datum+":"+tagBytesNeu);
		}
		// Both branches set the flag, so the list is saved on every call.
		if (vector_update == true) {
			saveTagesListe(tagesListe);
		}
	}
	
	public void monatSpeichern() {
		long trafficBytesGesamt = loadTrafficBytesGesamt();
		Vector<String> monatsListe = loadMonatsListe();

		Date dt = new Date();
		SimpleDateFormat df2 = new SimpleDateFormat("yyyyMM");
		String datum = df2.format(dt);

		boolean vector_update = false;
		int found = -1;

		for (int i=0;i<monatsListe.size();i++) {
			// Matches the yyyyMM key anywhere in an entry, without the ':' check that the day
			// search uses.
			if (monatsListe.elementAt(i).contains(datum)) {
				found = i;
				break;
			}
		}
		/* Monat in der Monatliste nicht vorhanden -> neu anhängen */
		if (found == -1 && trafficBytesGesamt > 0) {
			// Vector mit String belegen
			monatsListe.insertElementAt(datum+":"+trafficBytesGesamt, 0);
			// Only a month that is not yet listed and has a nonzero total is recorded. An existing
			// entry is left unchanged, so a second reset in the same month adds nothing.
			vector_update = true;
		}
		if (vector_update == true) {
			// Saved through encodeTagesListe, which also caps the list at 30 entries.
			saveMonatsListe(monatsListe);
		}
	}
	
	public void clearTagesliste() {
		/* Tagesliste Vektor with 30 placeholder items */
		Vector<String> liste = new Vector<String>();
		// Fills the list up to the 30-entry cap with placeholders that parse as 0 bytes in
		// tagSpeichern.
		for (int i=0;i<30;i++) {
			String str = "19700101:0";
			liste.add(str);
		}
		saveTagesListe(liste);
	}
	
	public void clearMonatsliste() {
		Vector<String> liste = new Vector<String>();
		// Twelve placeholder months in the same "yyyyMM:bytes" form that monatSpeichern writes.
		for (int i=0;i<12;i++) {
			String str = "197001:0";
			liste.add(str);
		}
		saveMonatsListe(liste);
	}
	
	public void saveTrafficBytesGesamt(long trafficBytesGesamt) {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("trafficBytesGesamt", trafficBytesGesamt);
		// This timestamp is what the one-minute throttle in onDataActivity reads.
		editor.putLong("lastUpdateTime", System.currentTimeMillis());
		editor.commit();
	}
	
	public long loadTrafficBytesGesamt() {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		long trafficBytesGesamt = settings.getLong("trafficBytesGesamt", 0);
		return trafficBytesGesamt;
	}
	
	public long loadLastUpdateTime() {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		long lastUpdateTime = settings.getLong("lastUpdateTime", 0L);
		return lastUpdateTime;
	}
	
	public void saveAlertTrafficBytes(long alerTrafficBytes) {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("alertTrafficMBs", alerTrafficBytes);
		editor.commit();
	}
	
	public long loadAlertTrafficBytes() {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		// When no limit has been saved, the default is 700000000, which updateTrafficBytes
		// compares with the byte total.
		long alerTrafficBytes = settings.getLong("alertTrafficMBs", 700000000L);
		return alerTrafficBytes;
	}
	
	public void saveMaxTrafficBytes(long maxTrafficBytes) {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("maxTrafficMBs", maxTrafficBytes);
		editor.commit();
	}
	
	public long loadMaxTrafficBytes() {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		// When no value has been saved, the default is 1000000000.
		long maxTrafficMBs = settings.getLong("maxTrafficMBs", 1000000000L);
		return maxTrafficMBs;
	}
	
	public void saveTagesListe(Vector<String> tagesListe) {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		String tagesListeNeu = encodeTagesListe(tagesListe);
		editor.putString("tagesliste", tagesListeNeu);
		editor.commit();
	}

	public Vector<String> loadTagesListe() {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		// With no saved list the value is "", which decodes to an empty vector.
		String tagesListe = settings.getString("tagesliste", "");
		Vector<String> tagesListeNeu = decodeTagesListe(tagesListe);
		return tagesListeNeu;
	}
	
	public void saveMonatsListe(Vector<String> monatsListe) {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		String monatsListeNeu = encodeTagesListe(monatsListe);
		editor.putString("monatsliste", monatsListeNeu);
		editor.commit();
	}
	
	public Vector<String> loadMonatsListe() {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		String monatsListe = settings.getString("monatsliste", "");
		Vector<String> monatsListeNeu = decodeMonatsListe(monatsListe);
		return monatsListeNeu;
	}
	
	public void saveKalenderResetDay(int kalenderResetDay) {
		/* Berechnet wenn der momentan eingestellte Tag besser nächsten Monat oder diesen
		 * Monat resettet wird. Die Regel ist einfach: Wenn der eingetragene Reset tag schon 
		 * früher war als heute oder heute ist, so muss der Reset erst nächsten Monat durchgeführt werden.
		 */
		int kalenderResetMonth = getNextResetMonth(kalenderResetDay);
		// The month is computed from today and the new day, then saved before the day itself.
		saveKalenderResetMonth(kalenderResetMonth);
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("kalenderResetDay", kalenderResetDay);
		editor.commit();
	}
	
	public int loadKalenderResetDay() {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		// With no saved day the default is 1, so the reset is on unless day 0 is stored.
		int kalenderResetDay = settings.getInt("kalenderResetDay", 1);
		return kalenderResetDay;
	}
	
	public void saveKalenderResetMonth(int kalenderResetMonth) {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("kalenderResetMonth", kalenderResetMonth);
		editor.commit();
	}
	
	public int loadKalenderResetMonth() {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		int kalenderResetMonth = settings.getInt("kalenderResetMonth", 0);
		// 0 means no month is saved yet. The value is computed on the fly but not stored.
		if (kalenderResetMonth == 0) {
			kalenderResetMonth = getNextResetMonth(loadKalenderResetDay());
		}
		return kalenderResetMonth;
	}
	
	public int getNextResetMonth(int resetDay) {
		Date dt = new Date();
		SimpleDateFormat df_tag = new SimpleDateFormat("d");
		int tag = Integer.parseInt(df_tag.format(dt));
		SimpleDateFormat df_monat = new SimpleDateFormat("M");
		int monat = Integer.parseInt(df_monat.format(dt));
		int nextMonth;
		
		/* Berechnet wann der momentan eingestellte Tag besser nächsten Monat oder diesen
		 * Monat resettet wird. Die Regel ist einfach: Wenn der eingetragene Reset tag schon 
		 * früher war als heute oder heute ist, so muss der Reset erst nächsten Monat durchgeführt werden.
		 */
		if (resetDay > tag) {
			// Example: on day 10 of month 5, reset day 15 gives month 5, and reset day 10 or 5
			// gives month 6. In month 12 the same cases give 12 and 1.
			nextMonth = monat;
		} else {
			nextMonth = monat + 1;
			if (nextMonth > 12) {
				nextMonth = 1;
			}
		}
		return nextMonth;
	}
	
	public Vector<String> decodeTagesListe(String tagesliste) {
		Vector<String> liste = new Vector<String>();
		// Empty pieces are skipped, so "" or doubled '#' separators add no entries.
		String[] split = tagesliste.split("#");
		for (int i=0;i<split.length;i++) {
			if (split[i].compareTo("") != 0) {
				liste.addElement(split[i]);
			}
		}
		return liste;
	}
	
	public Vector<String> decodeMonatsListe(String monatsliste) {
		Vector<String> liste = new Vector<String>();
		String[] split = monatsliste.split("#");
		for (int i=0;i<split.length;i++) {
			if (split[i].compareTo("") != 0) {
				liste.addElement(split[i]);
			}
		}
		return liste;
	}
	
	public String encodeTagesListe(Vector<String> liste) {
		String tagesliste = "";
		for (int i=0;i<liste.size();i++) {
			// Only the first 30 entries are written, each followed by '#'. Two entries a and b
			// become "a#b#".
			if (i < 30) {
				tagesliste += (liste.elementAt(i) + "#");
			}
		}
		return tagesliste;
	}
	
	public String encodeMonatsListe(Vector<String> liste) {
		String monatsliste = "";
		for (int i=0;i<liste.size();i++) {
			if (i < 30) {
				monatsliste += (liste.elementAt(i) + "#");
			}
		}
		return monatsliste;
	}
	
	public long readTrafficBytes() {
		long bytesRX = 0L;
		long bytesTX = 0L;
		try {
		    // Reads the first line of the receive and the transmit counter files of the rmnet0
		    // interface under /sys and parses each as a long.
		    FileReader fstream = new FileReader("/sys/class/net/rmnet0/statistics/rx_bytes");
		    BufferedReader in = new BufferedReader(fstream, 50);  
		    String line;
		    line = in.readLine();
		    bytesRX = Long.parseLong(line);
		    fstream.close();
		} catch (Exception e) {}
		try {
			FileReader fstream = new FileReader("/sys/class/net/rmnet0/statistics/tx_bytes");
		    BufferedReader in = new BufferedReader(fstream, 50);  
		    String line;
		    line = in.readLine();
		    bytesTX = Long.parseLong(line);
		    fstream.close();
		} catch (Exception e) {}
		return bytesRX + bytesTX;
	}
	
	private void alert() {
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
     
        // Set the icon, scrolling text and timestamp
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, TrafficAlert.class), 0);
        
        CharSequence text = "您的流量使用已超过流量限制。";
        Notification notification = new Notification(R.drawable.icon, text,
                System.currentTimeMillis());
		notification.setLatestEventInfo(this, "流量报警！", text,
	            contentIntent);
		
        // Add the Notification
        notification.defaults = Notification.DEFAULT_SOUND;
        // A fixed notification id means each alert replaces the previous one instead of stacking,
        // while DEFAULT_SOUND plays the sound every time.
        mNotificationManager.notify(R.layout.main, notification);
	}
}
