/*
 * Singleton wrapper over Android's WifiManager for finding, joining and inspecting networks.
 * connectWifi reuses a saved configuration whose quoted SSID matches, or builds one from the
 * security string. It then disables the current network and enables the target. Other methods scan
 * for names containing a given fragment, report the current SSID without quotes, and format the
 * DHCP gateway as dotted text. The instance keeps the WifiManager from the first Context passed to
 * getInstance; later contexts are ignored.
 */
package com.dravefen.apconfiglib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.util.List;

@SuppressLint("MissingPermission")
public class WifiHelper {
	public static final String SECURITY_NONE = "NONE";
	public static final String SECURITY_WEP = "WEP";
	public static final String SECURITY_WPA = "WPA";
	private WifiManager wifiManager;
	/**
	 * volatile so that the double-checked lock in getInstance publishes a fully built instance.
	 */
	private volatile static WifiHelper instance;

	public static WifiHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (WifiHelper.class) {
				if (instance == null) {
					instance = new WifiHelper(context);
				}
			}
		}
		return instance;
	}

	private WifiHelper(Context context) {
		wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
	}

	private WifiConfiguration getConfiguredNetwork(final String ssid) {
		final List<WifiConfiguration> configs = wifiManager
				.getConfiguredNetworks();
		if (configs == null) {
			return null;
		}
		for (WifiConfiguration config : configs) {
			// Saved SSIDs are compared in quoted form, so the argument is quoted first; an
			// argument that already starts with a quote is left as is.
			if (config.SSID.equals(StringUtil.addDoubleQuotes(ssid))) {
				return config;
			}
		}
		return null;
	}

	private WifiConfiguration createWifiConfiguration(String SSID,
			String password, String security) {
		WifiConfiguration config = new WifiConfiguration();
		// Starts from empty bit sets, so only the flags set below apply.
		config.allowedAuthAlgorithms.clear();
		config.allowedGroupCiphers.clear();
		config.allowedKeyManagement.clear();
		config.allowedPairwiseCiphers.clear();
		config.allowedProtocols.clear();
		config.SSID = StringUtil.addDoubleQuotes(SSID);
		if (SECURITY_NONE.equals(security)) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		// security is matched by substring, so WPA2-PSK takes the WPA branch; a null security
		// throws here.
		if (security.contains(WifiHelper.SECURITY_WEP)) {
			config.preSharedKey = "\"" + password + "\"";
			config.hiddenSSID = true;
			config.allowedAuthAlgorithms
					.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.CCMP);
			config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.TKIP);
			config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.WEP40);
			config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.WEP104);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		}
		if (security.contains(WifiHelper.SECURITY_WPA)) {
			// The passphrase is wrapped in double quotes, the form WifiConfiguration uses for a
			// text key.
			config.preSharedKey = "\"" + password + "\"";
			config.hiddenSSID = true;
			config.allowedAuthAlgorithms
					.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			config.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.TKIP);
			config.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.CCMP);
			config.status = WifiConfiguration.Status.ENABLED;
		}
		return config;
	}

	/** 根据ssid返回扫描到的ScanResult */
	public ScanResult findScanResult(String ssid) {
		// Quotes are stripped from both sides, then the first scanned name that contains ssid
		// wins, e.g. AP matches MyAP-01.
		ssid = StringUtil.removeDoubleQuotes(ssid);
		// If startScan reports failure, no results are read and null is returned.
		if (wifiManager.startScan()) {
			List<ScanResult> scanResults = wifiManager.getScanResults();
			if (scanResults != null) {
				for (ScanResult scanResult : scanResults) {
					String removedDoubleQuotesSsid = StringUtil
							.removeDoubleQuotes(scanResult.SSID);
					if (removedDoubleQuotesSsid.contains(ssid)) {
						return scanResult;
					}
				}
			}
		}
		return null;
	}

	/** 获取wifi网关地址 */
	public String getGatewayIp() {
		DhcpInfo dhcpinfo = wifiManager.getDhcpInfo();
		if (dhcpinfo != null) {
			// DhcpInfo.gateway holds an IPv4 address as an int; Formatter turns it into dotted
			// text.
			return Formatter.formatIpAddress(dhcpinfo.gateway);
		}
		return null;
	}

	public String getConnectedSsid() {
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo != null) {
			return StringUtil.removeDoubleQuotes(wifiInfo.getSSID());
		}
		return null;
	}

	/**
	 * Returns the reconnect result; the enableNetwork result is only logged.
	 */
	public boolean connectNetwork(int networkInfo) {
		LogUtil.logError("connect-networkId："+networkInfo);
 		boolean addNetWork = wifiManager.enableNetwork(networkInfo, true);
		LogUtil.logError("enableNetwork-result："+addNetWork);
		return wifiManager.reconnect();
	}

	private boolean connectToConfiguration(WifiConfiguration config) {
		// disconnect current network
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo != null) {
			// The current network is disabled first, so enabling the target with disableOthers set
			// takes over.
			wifiManager.disableNetwork(wifiInfo.getNetworkId());
		}
		// enable and connect
		LogUtil.logError("config.networkId："+config.networkId);
		// A positive id means the configuration is already saved; any other id goes through
		// addNetwork, and if that returns no positive id the method returns false.
		if (config.networkId > 0) {
			boolean addNetWork = wifiManager.enableNetwork(config.networkId, true);
			LogUtil.logError("addNetWork-result："+addNetWork);
			wifiManager.updateNetwork(config);
			return addNetWork;
		} else {
			int networkID = wifiManager.addNetwork(config);
			if (networkID > 0) {
				// Persists the new network before enabling it.
				wifiManager.saveConfiguration();
				return wifiManager.enableNetwork(networkID, true);
			} else {
				return false;
			}
		}
	}

	public boolean connectWifi(String ssid, String password, String security) {
		WifiConfiguration config = getConfiguredNetwork(ssid);
		if (config == null) {
			config = createWifiConfiguration(ssid, password, security);
			return connectToConfiguration(config);
		} else {
			return connectToConfiguration(config);
		}
	}

	/**
	 * True if the current SSID contains any given fragment; there is no early exit, so every entry
	 * is checked.
	 */
	public boolean isConnectedToAny(String[] ssidArray) {
		boolean isContains = false;
		String currentSsid = this.getConnectedSsid();
		if (currentSsid != null) {
			for (int i = 0; i < ssidArray.length; i++) {
				if (currentSsid.contains(ssidArray[i])) {
					isContains = true;
				}
			}
		}
		return isContains;
	}
	
	/**
	 * Returns the first scanned, unquoted SSID that contains any fragment, in scan order. It
	 * returns an empty string when nothing matches, the scan request fails, or an exception is
	 * thrown.
	 */
	public String findScannedSsid(String[] ssidArray) {
		String ssid = "";

		if (wifiManager.startScan()) {
			try {
				List<ScanResult> scanResults = wifiManager.getScanResults();
				LogUtil.logMessage("List<ScanResult>======"+scanResults);
				if (scanResults != null) {
					for (ScanResult r : scanResults) {
						LogUtil.logMessage("scanResult======"+r.SSID);
						ssid = StringUtil.removeDoubleQuotes(r.SSID);
						for (int i = 0; i < ssidArray.length; i++) {
							if (ssid.contains(ssidArray[i])) {
								return ssid;
							}
						}
					}
				}
			} catch (Exception e) {
				return "";
			}
		}else{
			// Calls startScan a second time, which asks for another scan, only to log its result.
			LogUtil.logMessage("wifiManager.startScan()======"+wifiManager.startScan());
		}
		return "";
	}
}
