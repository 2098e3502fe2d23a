/*
 * Lists the referees held by the Referees singleton as RefereePreference rows in the category
 * keyed score_servers. It also shows this device's IPv4 addresses as the title of the
 * SERVER_IP_KEY preference. Rows are rebuilt from the singleton on each resume and dropped on
 * pause, with a map from each Referee to its row kept in step so single rows can be added or
 * removed. The activity registers as a change listener in onCreate and unregisters in onDestroy.
 */
package org.welrivel.score.server.android.preferences.referees;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.welrivel.score.server.setup.referees.Referee;
import org.welrivel.score.server.setup.referees.RefereeChangeListener;
import org.welrivel.score.server.setup.referees.Referees;
import org.welrivel.tkd.server.R;

public class RefereesPreferenceActivity extends PreferenceActivity implements DialogInterface.OnDismissListener, RefereeChangeListener {

    private static final CharSequence KEY_REFEREES_LIST = "score_servers";
    private PreferenceCategory serversCategory;
    private Map<Referee, RefereePreference> refereePreferences = new HashMap<Referee, RefereePreference>();
    private Dialog mDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.referees_list_preferences);
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        // The key must match the category's key in the preference XML; all rows go into this
        // category.
        this.serversCategory = (PreferenceCategory) preferenceScreen.findPreference(KEY_REFEREES_LIST);
        Referees referees = Referees.instance();
        referees.addRefereeChangeListener(this);
        registerForContextMenu(getListView());

        EditTextPreference serverPrefs = (EditTextPreference) getPreferenceScreen().findPreference("SERVER_IP_KEY");

        try {
			String ipAddress = getIPAddress();
			serverPrefs.setTitle(ipAddress + getWifiIpAddress(ipAddress));
			// Each address is written as " [a.b.c.d]", at least ten characters long. A title under
			// eight characters therefore means neither lookup found one.
			if(serverPrefs.getTitle().length() < 8) {
	        	serverPrefs.setTitle(R.string.pref_server_ip_error);
	        }
		} catch (Exception e) {
        	serverPrefs.setTitle(R.string.pref_server_ip_error);
			Log.e("BASE_PREF", "Error reading version", e);
		}

    }

    public String getWifiIpAddress(String others) {
		  WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		  WifiInfo wifiInfo = wifiManager != null ? wifiManager.getConnectionInfo() : null;
		  String s = "";
		  if (wifiManager != null && wifiInfo != null){
			int ipAddress = wifiInfo.getIpAddress();
			// WifiInfo holds the first octet in the lowest byte, so bytes are read low to high:
			// 0x0100A8C0 gives 192.168.0.1.
			String hostAddress = String.format("%d.%d.%d.%d",
					  (ipAddress & 0xff), (ipAddress >> 8 & 0xff),(ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
			  
			s += (hostAddress.contains("0.0.0.0") || others.contains(hostAddress)) ? "" : (" [" + hostAddress + "]");
		  }
		  return s;
	}
    
    public String getIPAddress() {
        StringBuffer ipaddress = new StringBuffer();
        try {
            Enumeration<NetworkInterface> enumnet = NetworkInterface.getNetworkInterfaces();
            while (enumnet.hasMoreElements()) {
                NetworkInterface netinterface = enumnet.nextElement();
                Enumeration<InetAddress> enumip = netinterface.getInetAddresses();
                while (enumip.hasMoreElements()) {
                    InetAddress inetAddress = enumip.nextElement();
                    // Every non-loopback IPv4 address on every interface is appended.
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        String hostAddress = inetAddress.getHostAddress();
						if(hostAddress != null && !hostAddress.contains("0.0.0.0") )
                            ipaddress.append(" [" + hostAddress + "]");
                    }
                }
                
            }

        } catch (SocketException e) {
            // On failure, the addresses gathered so far are still returned; the result is empty if
            // none were found.
            e.printStackTrace();
        }
        return ipaddress.toString();
    }

    @Override
    protected void onResume() {
        Referees referees = Referees.instance();
        // The rows are rebuilt before the base resume, so the list reflects changes made to the
        // singleton while the activity was paused.
        refereePreferences.clear();
        this.serversCategory.removeAll();
        for(Referee referee : referees.getReferees()) {
            createReferee(referee);
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        refereePreferences.clear();
        this.serversCategory.removeAll();


    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the singleton from calling into this activity after it is destroyed.
        Referees.instance().removeRefereeChangeListener(this);
        super.onDestroy();
    }

    public void onDismiss(DialogInterface dialog) {

    }

    public void createReferee(Referee referee) {
        RefereePreference refereePreference = new RefereePreference(this, referee);
        serversCategory.addPreference(refereePreference);
        // The map entry lets deleteReferee find this row from its Referee.
        refereePreferences.put(referee, refereePreference);
    }

    public void deleteReferee(Referee referee) {
        RefereePreference pref = refereePreferences.remove(referee);
        if(pref != null) {
            serversCategory.removePreference(pref);
        }
        serversCategory.notifyDependencyChange(false);
    }

    protected void showDialog(Dialog dialog) {
        // Any dialog still open is dismissed first, so only one is tracked at a time; this
        // activity's dismiss callback does nothing.
        if(mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = dialog;
        dialog.setOnDismissListener(this);
        dialog.show();
    }


}
