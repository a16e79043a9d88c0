/*
 * Checks or activates a licence against a remote HTTP endpoint and routes the user by the server's
 * reply. onPreExecute disables the ask button, shows a progress dialog and fills the params map
 * with credentials, a check hash and device and build identifiers. doInBackground POSTs that map
 * form-encoded and gathers the response code, body and any error label into a result map.
 * onPostExecute turns that map into messages, confirmation dialogs or a jump to the main menu. The
 * static running flag is shared by all instances and is set on each path that opens the menu or
 * completes activation.
 */
package app.export;

import activity.ActLinf;
import activity.ActMenu;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;

import com.moasoftware.stocktakingfree.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import activity.base.BaseActivity;
import other.AppConstants;
import other.AppUtils;
import ui.AskButton;

public class LicenceCheckTask extends AsyncTask<Void, Void, HashMap<String, String>> {
    /**
     * Static, so one value is shared by every task and read by other code through isRunning; it is
     * set true on each path that opens the menu in the act_dnm_srm state and false on the licensed
     * and activation-complete paths.
     */
    private static boolean running = false;
    private String activationCode;
    private LicenseMode mode;
    private String username;
    private BaseActivity activity;
    private ProgressDialog progressDialog;
    private AskButton askButton;
    /**
     * Request body fields; the caller's extra entries are kept and onPreExecute adds the fixed
     * ones, overwriting any entry with the same key.
     */
    HashMap<String, String> params = null;

    /**
     * A null params map is replaced by an empty one so that onPreExecute can always put into it.
     */
    public LicenceCheckTask(BaseActivity activity, String username, String activationCode, LicenseMode mode, HashMap<String, String> params, AskButton askButton) {
        super();
        if (params == null) {
            params = new HashMap<String, String>();
        }
        this.params = params;
        this.username = username;
        this.activationCode = activationCode;
        this.mode = mode;
        this.activity = activity;
        this.askButton = askButton;
        // In LisansKontrol mode, an empty username or activation code is replaced by the username
        // "demo" and an activation code of md5Hex("demo"), so the check still sends a complete
        // pair.
        if (mode == LicenseMode.LisansKontrol) {
            if (hasMissingCredentials()) {
                //Boş bir halde geliyor
                this.username = "demo";
                this.activationCode = AppUtils.md5Hex(this.username);
            }
        }
    }

    /**
     * Lets other code see the last value written by setRunning or by this task's dialogs.
     */
    public static boolean isRunning() {
        return running;
    }

    /**
     * Joins the entries as key=value pairs separated by "&", with keys and values URL-encoded in
     * UTF-8; order follows HashMap iteration, so it is not fixed. For example {a=1, b=x y} gives
     * "a=1&b=x+y" or "b=x+y&a=1".
     */
    private String buildQuery(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    /**
     * True only in LisansKontrol mode when either credential is the empty string; the comparison
     * ignores case, but an empty string matches only an empty string.
     */
    private boolean hasMissingCredentials() {
        return (mode == LicenseMode.LisansKontrol
                && (username.equalsIgnoreCase("")
                || activationCode.equalsIgnoreCase("")));
    }

    public static void setRunning(boolean running) {
        LicenceCheckTask.running = running;
    }

    /**
     * Starts ActMenu with the given state string as an extra and finishes the current activity, so
     * the licence screen is not left behind it.
     */
    private void openMainMenu(String menuState) {
        Intent intent = new Intent(activity, ActMenu.class);
        intent.putExtra("EXTRA_MAIN_MENU_STATE_LICENCE", menuState);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Runs off the UI thread and reads params, which onPreExecute has already filled. The result
     * map always holds KEY_HTTP_RESPONSE_CODE and KEY_RESPONSE; KEY_ERROR is present only when
     * there is no connectivity or an exception occurred.
     */
    @Override
    protected HashMap<String, String> doInBackground(Void... params) {
        HashMap<String, String> result = new HashMap<>();
        // Stays 0 when the request fails before a status arrives, which sends onPostExecute to its
        // error branch.
        int responseCode = 0;
        String response = "";
        if (AppUtils.checkInternet(activity, false)) {
            InputStream is;
            String hata = "";
            HttpURLConnection conn;

            try {
                URL url = new URL("https://www.activation-server.example/files/app/app_activation.php");
                // Set once the URL is built, so any SocketException from connecting, writing or
                // reading is reported as ERROR_SOCKET_EXCEPTION.
                hata = "ERROR_SOCKET_EXCEPTION";
                conn = (HttpURLConnection) url.openConnection();
                // 15000 ms each for connecting and for reading.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(buildQuery(this.params));
                writer.flush();
                writer.close();
                os.close();

                // The body must be written and closed before asking for the status code, which is
                // what completes the request.
                responseCode = conn.getResponseCode();

                // For any status other than 200 the body is left as "", and onPostExecute reports
                // the numeric code instead.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    is = conn.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                    String line;
                    while ((line = br.readLine()) != null) {
                        response += line;
                    }
                    br.close();
                }
            } catch (SocketTimeoutException e) {
                // A timeout is reported the same way as having no connectivity.
                result.put("KEY_ERROR", "INTERNET_YOK");
            } catch (SocketException e) {
                result.put("KEY_ERROR", hata);
            } catch (Exception e) {
                // Other exceptions pass their toString() text through, and onPostExecute sends
                // that text to reportErrorMessage.
                hata = e.toString();
                result.put("KEY_ERROR", hata);
            }
        } else {
            result.put("KEY_ERROR", "INTERNET_YOK");
        }
        result.put("KEY_HTTP_RESPONSE_CODE", Integer.toString(responseCode));
        result.put("KEY_RESPONSE", response);
        return result;
    }

    /**
     * Returns the secure ANDROID_ID setting, or "" when it is null or reading it throws.
     */
    public String getAndroidId() {
        String result = "";
        try {
            result = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return result != null ? result : "";
    }

    /**
     * From SDK 23 on, reads the "bluetooth_address" secure setting; below that, asks the default
     * BluetoothAdapter. A null or any exception yields "".
     */
    public String getBluetoothAddress() {
        String result = "";
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                result = Settings.Secure.getString(activity.getContentResolver(), "bluetooth_address");
            } else {
                //noinspection deprecation
                result = BluetoothAdapter.getDefaultAdapter().getAddress();
            }
        } catch (Exception ex) {
        }
        return result != null ? result : "";
    }

    /**
     * From SDK 23 on, scans the network interfaces for the one named wlan0 (case-insensitive);
     * below that, asks WifiManager for the connection's MAC. Any exception yields "".
     */
    public String getWifiMacAddress() {
        String macAdres = "";
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nif : all) {
                    if (nif.getName().equalsIgnoreCase("wlan0")) {
                        byte[] macBytes = nif.getHardwareAddress();
                        if (macBytes == null) {
                            macAdres = "";
                        }
                        StringBuilder res1 = new StringBuilder();
                        for (byte b : macBytes) {
                            if (res1.length() > 0) {
                                res1.append(':');
                            }
                            // Each byte becomes two lowercase hex digits joined by colons, for
                            // example bytes 0x02, 0xAB give "02:ab".
                            res1.append(String.format("%02x", b));
                        }
                        macAdres = res1.toString();
                    }
                }
            } else {
                WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                //noinspection all
                macAdres = wifiManager.getConnectionInfo().getMacAddress();
            }
        } catch (Exception ex) {
        }
        return macAdres != null ? macAdres : "";
    }

    @Override
    protected void onPostExecute(HashMap<String, String> result) {
        super.onPostExecute(result);
        // Hides the progress dialog and re-enables the button that onPreExecute disabled, before
        // any outcome is shown.
        progressDialog.dismiss();
        askButton.setEnabled(true);
        // Only a 200 status goes on to read the body; everything else, including the 0 left by a
        // failed request, falls to the error branch.
        if (200 == Integer.parseInt(result.get("KEY_HTTP_RESPONSE_CODE"))) {
            // A body of "1" gets the same message in both modes.
            if (result.get("KEY_RESPONSE").equalsIgnoreCase("1")) {
                Dialogs.showMessage(activity, activity.getString(R.string.act_program_guncel_degil_sitemizden_guncel_surumu_indirebilirsiniz));
            } else if (result.get("KEY_RESPONSE").equalsIgnoreCase("2")) {
                // For "2" and "3", entry mode only shows a message; check mode offers to open the
                // trial state, and confirming it sets running true before going to the menu.
                if (mode == LicenseMode.AktivasyonBilgileriGirisi) {
                    Dialogs.showMessage(activity, activity.getString(R.string.act_kullanici_adi_kayitli_degil));
                } else if (mode == LicenseMode.LisansKontrol) {
                    Dialogs.confirm(activity,
                            activity.getString(R.string.act_kullanici_adi_kayitli_degil_program_deneme_surumu_olarak_acilsinm),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LicenceCheckTask.setRunning(true);
                                    openMainMenu(activity.getString(R.string.act_dnm_srm));
                                }
                            }
                    );
                }
            } else if (result.get("KEY_RESPONSE").equalsIgnoreCase("3")) {
                if (mode == LicenseMode.AktivasyonBilgileriGirisi) {
                    Dialogs.showMessage(activity, activity.getString(R.string.act_aktivasyon_kodu_kayitli_degil));
                } else if (mode == LicenseMode.LisansKontrol) {
                    Dialogs.confirm(activity,
                            activity.getString(R.string.act_aktivasyon_kodu_kayitli_degil_program_deneme_surumu_olarak_acilsinmi),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LicenceCheckTask.setRunning(true);
                                    openMainMenu(activity.getString(R.string.act_dnm_srm));
                                }
                            }
                    );
                }
            } else if (mode == LicenseMode.AktivasyonBilgileriGirisi && result.get("KEY_RESPONSE").equalsIgnoreCase("4")) {
                // "4" means success only in AktivasyonBilgileriGirisi mode; in LisansKontrol mode
                // it falls through to the generic confirmation. The dialog cannot be cancelled, so
                // the user has to press OK.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(activity.getString(R.string.act_aktivasyon_tamamlandi))
                        .setCancelable(false)
                        .setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                LicenceCheckTask.setRunning(false);
                                // Saves the credentials under the ONEK_LISANS prefix and then
                                // casts the activity to ActLinf to refresh its form, so this mode
                                // needs an ActLinf host.
                                activity.getHelper().putValue("ONEK_LISANS", "ANAHTAR_KULLANICI_ADI", username);
                                activity.getHelper().putValue("ONEK_LISANS", "ANAHTAR_AKTIVASYON_KODU", activationCode);
                                ((ActLinf) activity).syncFormWithPrefs(false);
                                activity.finish();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            } else if (mode == LicenseMode.LisansKontrol) {
                // In check mode, "6" opens the menu in the trial state straight away, without
                // asking.
                if (result.get("KEY_RESPONSE").equalsIgnoreCase("6")) {
                    setRunning(true);
                    openMainMenu(activity.getString(R.string.act_dnm_srm));
                } else if (AppUtils.safeSubstring(result.get("KEY_RESPONSE"), 0, 5).equalsIgnoreCase("XLKSG")) {
                    // After the five-character XLKSG prefix, the rest of the body is parsed as an
                    // integer, for example "XLKSG30" gives 30.
                    String gun = AppUtils.safeSubstring(result.get("KEY_RESPONSE"), 5, result.get("KEY_RESPONSE").length());
                    int intGun = Integer.parseInt(gun);
                    // A positive count clears running and opens the menu with a message built from
                    // that count; 0 or less asks whether to open the trial state instead.
                    if (intGun > 0) {
                        setRunning(false);
                        openMainMenu(activity.getString(R.string.act_x_gun_daha_lisansli,gun));
                    } else {
                        Dialogs.confirm(activity, activity.getString(R.string.act_lisans_suresi_dolmus_program_deneme_surumu_olarak_acilsinmi), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LicenceCheckTask.setRunning(true);
                                openMainMenu(activity.getString(R.string.act_dnm_srm));
                            }
                        });
                    }
                } else if (result.get("KEY_RESPONSE").equalsIgnoreCase("5")) {
                    Dialogs.confirm(activity, activity.getString(R.string.act_bilgi_bu_cihazin_aktivasyonunu_yaptiktan_sonra_ayni_aktivasyon_koduyla_baska_bir_cihazin_aktivasyonunu_yapmissiniz_artik_bu_cihazda_programi_kullanamazsiniz_program_deneme_surumu_olarak_acilsin_mi),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LicenceCheckTask.setRunning(true);
                                    openMainMenu(activity.getString(R.string.act_dnm_srm));
                                }
                            });
                } else {
                    // Any other body in check mode is shown inside the generic message and offers
                    // the trial state.
                    Dialogs.confirm(activity, activity.getString(R.string.act_generic_mesaj_program_deneme_surumu_olarak_acilsinmi, result.get("KEY_RESPONSE")), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LicenceCheckTask.setRunning(true);
                            openMainMenu(activity.getString(R.string.act_dnm_srm));
                        }
                    });
                }
            } else {
                // For a body that matched none of the cases above, entry mode shows the raw body
                // text as the message.
                if (mode == LicenseMode.AktivasyonBilgileriGirisi) {
                    Dialogs.showMessage(activity, result.get("KEY_RESPONSE"));
                } else if (mode == LicenseMode.LisansKontrol) {
                    Dialogs.confirm(activity, activity.getString(R.string.act_generic_mesaj_program_deneme_surumu_olarak_acilsinmi, result.get("KEY_RESPONSE")), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LicenceCheckTask.setRunning(true);
                            openMainMenu(activity.getString(R.string.act_dnm_srm));
                        }
                    });
                }
            }
        } else {
            // The three known labels map to user messages; any other KEY_ERROR text, such as an
            // exception string, goes to reportErrorMessage under code E68.
            if (result.get("KEY_ERROR") != null) {
                if (result.get("KEY_ERROR").equalsIgnoreCase("INTERNET_YOK")) {
                    Dialogs.showMessage(activity, activity.getString(R.string.act_cihaz_internete_bagli_degil));
                } else if (result.get("KEY_ERROR").equalsIgnoreCase("ERROR_SITE_CEVAP_VERMIYOR")) {
                    Dialogs.showMessage(activity, activity.getString(R.string.act_lutfen_biraz_sonra_tekrar_deneyiniz));
                } else if (result.get("KEY_ERROR").equalsIgnoreCase("ERROR_SOCKET_EXCEPTION")) {
                    Dialogs.showMessage(activity, activity.getString(R.string.act_baglanti_basarisiz_oldu_lutfen_biraz_sonra_tekrar_deneyiniz));
                } else {
                    AppUtils.reportErrorMessage(activity, AppConstants.ListItemCode.E68, result.get("KEY_ERROR"));
                }
            } else {
                // A non-200 status without an error label, for example 500, is shown as a failure
                // message carrying "500".
                Dialogs.showMessage(activity, activity.getString(R.string.act_basarisiz_hata_kodu_x, result.get("KEY_HTTP_RESPONSE_CODE")));
            }
        }
    }

    /**
     * Runs on the UI thread before doInBackground, so it has to finish filling params first; the
     * device lookups here also need the activity.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The button stays disabled until onPostExecute re-enables it, which prevents a second
        // task from being started from it.
        askButton.setEnabled(false);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // This replaces the dialog built just above; the one shown is cancelable and has an empty
        // title.
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.please_wait), true, true);
        params.put("kullanici_adi", username);
        params.put("aktivasyon_kodu", activationCode);
        params.put("islem_tipi", this.mode.getValue());
        // Hash of username, activation code and mode value concatenated, for example "demo" +
        // md5Hex("demo") + "linfc" in check mode.
        params.put("md5_kontrol_kodu", AppUtils.md5Hex(username + activationCode + this.mode.getValue()));
        String phpVersion = "2017.05.29.16";
        // The dots are removed, so the version string is sent as a single run of digits.
        params.put("android_php_versiyonu", phpVersion.replace(".", ""));
        params.put("program_adi", "M1");
        params.put("program_versiyonu", AppUtils.getAppVersion(activity));
        // Each identifier and build field is passed through safeSubstring with the range 0 to 150
        // before it is sent.
        params.put("android_id", AppUtils.safeSubstring(getAndroidId(), 0, 150));
        params.put("mac_adres", AppUtils.safeSubstring(getWifiMacAddress(), 0, 150));
        params.put("blue_mac_adres", AppUtils.safeSubstring(getBluetoothAddress(), 0, 150));
        params.put("build_board", AppUtils.safeSubstring(Build.BOARD, 0, 150));
        params.put("build_brand", AppUtils.safeSubstring(Build.BRAND, 0, 150));
        params.put("build_device", AppUtils.safeSubstring(Build.DEVICE, 0, 150));
        params.put("build_display", AppUtils.safeSubstring(Build.DISPLAY, 0, 150));
        params.put("build_hardware", AppUtils.safeSubstring(Build.HARDWARE, 0, 150));
        params.put("build_host", AppUtils.safeSubstring(Build.HOST, 0, 150));
        params.put("build_id", AppUtils.safeSubstring(Build.ID, 0, 150));
        params.put("build_manufacturer", AppUtils.safeSubstring(Build.MANUFACTURER, 0, 150));
        params.put("build_model", AppUtils.safeSubstring(Build.MODEL, 0, 150));
        params.put("build_product", AppUtils.safeSubstring(Build.PRODUCT, 0, 150));
        params.put("build_serial", AppUtils.safeSubstring(Build.SERIAL, 0, 150));
        params.put("build_version_release", AppUtils.safeSubstring(Build.VERSION.RELEASE, 0, 150));
        params.put("build_version_incremental", AppUtils.safeSubstring(Build.VERSION.INCREMENTAL, 0, 150));
        params.put("build_version_sdk_int", AppUtils.safeSubstring(String.valueOf(Build.VERSION.SDK_INT), 0, 150));
    }

    /**
     * Selects the flow: AktivasyonBilgileriGirisi for entering activation details, LisansKontrol
     * for checking an existing licence.
     */
    public enum LicenseMode {
        /**
         * These values are sent as islem_tipi and are also part of the md5_kontrol_kodu input.
         */
        AktivasyonBilgileriGirisi("linf"), LisansKontrol("linfc");
        private String value;

        LicenseMode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
