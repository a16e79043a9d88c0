/*
 * Collects a licence activation for a user name and a 32-character activation code, optionally
 * with a new customer's business, contact, tax and address details. Those details are shown,
 * validated and sent only while the new-customer box is checked. newCustomerClickListener switches
 * their visibility and the scrollBlocked flag, which the scroll view's touch listener reads.
 * onCreate configures each field, loads the stored form from preferences and then applies
 * visibility. The activate button validates the form, builds a key/value map and hands it with the
 * credentials to LicenceCheckTask, and a scanned code returned through onActivityResult fills the
 * activation code field.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.moasoftware.stocktakingfree.R;

import app.export.Dialogs;
import app.export.LicenceCheckTask;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import activity.base.BaseActivity;

import java.util.HashMap;

import other.AppConstants;
import other.AppUtils;

import ui.AskButton;
import ui.AskCheckBox;
import ui.AskClearableEditText;
import ui.AskEditText;
import ui.AskImageButton;
import ui.AskTextView;
import ui.AskTextViewMnd;

//Aktivasyon Bilgilerinin Girilmesi Ekranı
public class ActLinf extends BaseActivity {

    /**
     * Set by newCustomerClickListener and true while the new-customer box is unchecked; the scroll
     * view's touch listener returns it, which consumes touches so the view does not scroll.
     */
    private boolean scrollBlocked = false;

    /**
     * Its checked state decides which fields are shown, validated, saved to preferences and sent.
     */
    private AskCheckBox newCustomerCheck;
    private ViewGroup rootLayout;
    private ScrollView scrollView;

    /**
     * Labels of the optional detail fields; they are hidden with the others, but their fields are
     * never checked before activation.
     */
    private AskTextView districtLabel;
    private AskTextView addressLine2Label;
    private AskTextView addressLine3Label;
    private AskTextView mobilePhone2Label;
    private AskTextView email2Label;

    private AskClearableEditText signboardNameField;
    private AskClearableEditText titleField;
    private AskClearableEditText ownersField;
    private AskClearableEditText businessPhoneField;
    private AskClearableEditText mobilePhone1Field;
    private AskClearableEditText mobilePhone2Field;
    private AskClearableEditText email1Field;
    private AskClearableEditText email2Field;
    private AskClearableEditText taxOfficeField;
    private AskClearableEditText taxNumberField;
    private AskClearableEditText countryField;
    private AskClearableEditText cityField;
    private AskClearableEditText districtField;
    private AskClearableEditText addressLine1Field;
    private AskClearableEditText addressLine2Field;
    private AskClearableEditText addressLine3Field;
    private AskClearableEditText activationCodeField;
    private AskEditText usernameField;

    /**
     * Labels of the fields the activate handler validates; each is handed to the matching field's
     * check.
     */
    private AskTextViewMnd signboardNameLabel;
    private AskTextViewMnd titleLabel;
    private AskTextViewMnd ownersLabel;
    private AskTextViewMnd businessPhoneLabel;
    private AskTextViewMnd mobilePhone1Label;
    private AskTextViewMnd email1Label;
    private AskTextViewMnd taxOfficeLabel;
    private AskTextViewMnd taxNumberLabel;
    private AskTextViewMnd countryLabel;
    private AskTextViewMnd cityLabel;
    private AskTextViewMnd addressLine1Label;
    private AskTextViewMnd usernameLabel;
    private AskTextViewMnd activationCodeLabel;

    private AskButton activateButton;

    /**
     * Shared by the back key and the back button; it finishes the activity without calling
     * setResult itself.
     */
    private void close() {
        finish();
    }

    /**
     * Starts this screen for a result, using the ordinal of the ActAktivasyonBilgileri request
     * code, so the caller can match the reply in its own onActivityResult.
     */
    public static void launch(BaseActivity activity) {
        activity.startActivityForResult(new Intent(activity, ActLinf.class), AppConstants.RequestCode.ActAktivasyonBilgileri.ordinal());
    }

    /**
     * When load is false, it writes the form to preferences. The new-customer flag is always
     * stored, but the detail fields are stored only while the box is checked, so unchecking keeps
     * details stored earlier. When load is true, it fills every field from preferences: the box
     * defaults to checked, the country to the act_turkiye string resource and every other field to
     * an empty string. Loading does not change visibility, so the caller must run
     * newCustomerClickListener afterwards, as onCreate does.
     */
    public void syncFormWithPrefs(boolean load) {
        if (!load) {
            helper.putBoolean("ACT_YENI_MUSTERI", newCustomerCheck.isChecked());
            if (newCustomerCheck.isChecked()) {
                helper.putString("ACT_TABELA_ADI", signboardNameField.getTextStr());
                helper.putString("ACT_UNVAN", titleField.getTextStr());
                helper.putString("ACT_SAHIPLERI", ownersField.getTextStr());
                helper.putString("ACT_ISLETME_TELEFONU", businessPhoneField.getTextStr());
                helper.putString("ACT_CEP_TELEFONU_1", mobilePhone1Field.getTextStr());
                helper.putString("ACT_CEP_TELEFONU_2", mobilePhone2Field.getTextStr());
                helper.putString("ACT_EMAIL_1", email1Field.getTextStr());
                helper.putString("ACT_EMAIL_2", email2Field.getTextStr());
                helper.putString("ACT_VERGI_DAIRESI", taxOfficeField.getTextStr());
                helper.putString("ACT_VERGI_NO", taxNumberField.getTextStr());
                helper.putString("ACT_ULKE", countryField.getTextStr());
                helper.putString("ACT_SEHIR", cityField.getTextStr());
                helper.putString("ACT_ILCE", districtField.getTextStr());
                helper.putString("ACT_ADRES_SATIRI_1", addressLine1Field.getTextStr());
                helper.putString("ACT_ADRES_SATIRI_2", addressLine2Field.getTextStr());
                helper.putString("ACT_ADRES_SATIRI_3", addressLine3Field.getTextStr());
            }
        } else {
            newCustomerCheck.setChecked(helper.getBoolean("ACT_YENI_MUSTERI", true));
            signboardNameField.setText(helper.getString("ACT_TABELA_ADI", ""));
            titleField.setText(helper.getString("ACT_UNVAN", ""));
            ownersField.setText(helper.getString("ACT_SAHIPLERI", ""));
            businessPhoneField.setText(helper.getString("ACT_ISLETME_TELEFONU", ""));
            mobilePhone1Field.setText(helper.getString("ACT_CEP_TELEFONU_1", ""));
            mobilePhone2Field.setText(helper.getString("ACT_CEP_TELEFONU_2", ""));
            email1Field.setText(helper.getString("ACT_EMAIL_1", ""));
            email2Field.setText(helper.getString("ACT_EMAIL_2", ""));
            taxOfficeField.setText(helper.getString("ACT_VERGI_DAIRESI", ""));
            taxNumberField.setText(helper.getString("ACT_VERGI_NO", ""));
            countryField.setText(helper.getString("ACT_ULKE", self.getString(R.string.act_turkiye)));
            cityField.setText(helper.getString("ACT_SEHIR", ""));
            districtField.setText(helper.getString("ACT_ILCE", ""));
            addressLine1Field.setText(helper.getString("ACT_ADRES_SATIRI_1", ""));
            addressLine2Field.setText(helper.getString("ACT_ADRES_SATIRI_2", ""));
            addressLine3Field.setText(helper.getString("ACT_ADRES_SATIRI_3", ""));
        }
    }

    @Override
    public String getActivityName() {
        // activityKey is assigned in onCreate before super.onCreate runs.
        return activityKey.getPrefsCode();
    }

    // A scanned code, if any, fills the activation code field
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful result is given to the parser. A non-null result fills the code field and
        // stops, so the base class never sees that result. Any other result falls through to
        // super.
        if (resultCode == Activity.RESULT_OK) {
            // ZXing's parser returns null when requestCode is not the one it uses for scans.
            IntentResult resultData = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (resultData != null) {
                String barcodeResult = resultData.getContents();
                activationCodeField.setText(barcodeResult);
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        // The back key closes through close() instead of the default handling.
        close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // activityKey and the content view are both set before super.onCreate; getActivityName
        // reads activityKey.
        activityKey = AppConstants.ActivityCode.ActLinf;
        setContentView(R.layout.act_linf);
        super.onCreate(savedInstanceState);

        // Kept so that onSaveInstanceState and onRestoreInstanceState can save and restore the
        // inputs beneath it.
        rootLayout = (RelativeLayout) findViewById(R.id.layActivity);

        newCustomerCheck = (AskCheckBox) findViewById(R.id.chkYeniMusteri);
        // The listener fires only on user clicks; onCreate and onRestoreInstanceState call it
        // directly after the checked state may have changed.
        newCustomerCheck.setOnClickListener(newCustomerClickListener);

        mobilePhone2Label = (AskTextView) findViewById(R.id.txvCepTelefonu_2);
        email2Label = (AskTextView) findViewById(R.id.txvEmail_2);
        districtLabel = (AskTextView) findViewById(R.id.txvIlce);
        addressLine2Label = (AskTextView) findViewById(R.id.txvAdresSatiri_2);
        addressLine3Label = (AskTextView) findViewById(R.id.txvAdresSatiri_3);

        signboardNameLabel = (AskTextViewMnd) findViewById(R.id.txvTabelaAdi);
        titleLabel = (AskTextViewMnd) findViewById(R.id.txvUnvan);
        ownersLabel = (AskTextViewMnd) findViewById(R.id.txvSahipleri);
        businessPhoneLabel = (AskTextViewMnd) findViewById(R.id.txvIsletmeTelefonu);
        mobilePhone1Label = (AskTextViewMnd) findViewById(R.id.txvCepTelefonu_1);
        email1Label = (AskTextViewMnd) findViewById(R.id.txvEmail_1);
        taxOfficeLabel = (AskTextViewMnd) findViewById(R.id.txvVergiDairesi);
        taxNumberLabel = (AskTextViewMnd) findViewById(R.id.txvVergiNo);
        countryLabel = (AskTextViewMnd) findViewById(R.id.txvUlke);
        cityLabel = (AskTextViewMnd) findViewById(R.id.txvSehir);
        addressLine1Label = (AskTextViewMnd) findViewById(R.id.txvAdresSatiri_1);
        usernameLabel = (AskTextViewMnd) findViewById(R.id.txvKullaniciAdi);
        activationCodeLabel = (AskTextViewMnd) findViewById(R.id.txvAktivasyonKodu);

        usernameField = (AskEditText) findViewById(R.id.edtKullaniciAdi);
        // The user name is limited to numeric input and 100 characters.
        usernameField.setInputType(InputType.TYPE_CLASS_NUMBER);
        usernameField.setMaxLength(100);
        usernameField.setTekTirnakYasak(Boolean.TRUE);

        activationCodeField = (AskClearableEditText) findViewById(R.id.edtAktivasyonKodu);
        activationCodeField.setUpperCase(Boolean.TRUE);
        // setFilters replaces the edit text's filter array with these two. The character filter
        // runs first, then LengthFilter caps the field at 32 characters, the exact length the
        // activate handler requires.
        activationCodeField.getEditText().setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // An empty source means characters are being removed, and this filter lets
                        // that through so the field can be cleared.
                        if (source.equals("")) { // deleting
                            return source;
                        }
                        // only upper-case letters and digits are accepted
                        if (source.toString().matches("[A-Z0-9]+")) {
                            return source;
                        }
                        // Returning an empty string replaces the new input with nothing and leaves
                        // the existing text unchanged.
                        return "";
                    }
                },
                new InputFilter.LengthFilter(32)
        });
        // Each detail field gets a maximum length (150 for title and owners, 100 for the two
        // e-mails, 50 for the rest) and setTekTirnakYasak. All of them except the e-mail fields
        // also get setUpperCase.
        signboardNameField = (AskClearableEditText) findViewById(R.id.edtTabelaAdi);
        signboardNameField.setMaxLength(50);
        signboardNameField.setTekTirnakYasak(Boolean.TRUE);
        signboardNameField.setUpperCase(Boolean.TRUE);

        titleField = (AskClearableEditText) findViewById(R.id.edtUnvan);
        titleField.setMaxLength(150);
        titleField.setTekTirnakYasak(Boolean.TRUE);
        titleField.setUpperCase(Boolean.TRUE);

        ownersField = (AskClearableEditText) findViewById(R.id.edtSahipleri);
        ownersField.setMaxLength(150);
        ownersField.setTekTirnakYasak(Boolean.TRUE);
        ownersField.setUpperCase(Boolean.TRUE);

        businessPhoneField = (AskClearableEditText) findViewById(R.id.edtIsletmeTelefonu);
        businessPhoneField.setMaxLength(50);
        businessPhoneField.setTekTirnakYasak(Boolean.TRUE);
        businessPhoneField.setUpperCase(Boolean.TRUE);

        mobilePhone1Field = (AskClearableEditText) findViewById(R.id.edtCepTelefonu_1);
        mobilePhone1Field.setMaxLength(50);
        mobilePhone1Field.setTekTirnakYasak(Boolean.TRUE);
        mobilePhone1Field.setUpperCase(Boolean.TRUE);


        mobilePhone2Field = (AskClearableEditText) findViewById(R.id.edtCepTelefonu_2);
        mobilePhone2Field.setMaxLength(50);
        mobilePhone2Field.setTekTirnakYasak(Boolean.TRUE);
        mobilePhone2Field.setUpperCase(Boolean.TRUE);

        email1Field = (AskClearableEditText) findViewById(R.id.edtEmail_1);
        email1Field.setMaxLength(100);
        email1Field.setTekTirnakYasak(Boolean.TRUE);

        email2Field = (AskClearableEditText) findViewById(R.id.edtEmail_2);
        email2Field.setMaxLength(100);
        email2Field.setTekTirnakYasak(Boolean.TRUE);

        taxOfficeField = (AskClearableEditText) findViewById(R.id.edtVergiDairesi);
        taxOfficeField.setMaxLength(50);
        taxOfficeField.setTekTirnakYasak(Boolean.TRUE);
        taxOfficeField.setUpperCase(Boolean.TRUE);

        taxNumberField = (AskClearableEditText) findViewById(R.id.edtVergiNo);
        taxNumberField.setMaxLength(50);
        taxNumberField.setTekTirnakYasak(Boolean.TRUE);
        taxNumberField.setUpperCase(Boolean.TRUE);

        countryField = (AskClearableEditText) findViewById(R.id.edtUlke);
        countryField.setMaxLength(50);
        countryField.setTekTirnakYasak(Boolean.TRUE);
        countryField.setUpperCase(Boolean.TRUE);

        cityField = (AskClearableEditText) findViewById(R.id.edtSehir);
        cityField.setMaxLength(50);
        cityField.setTekTirnakYasak(Boolean.TRUE);
        cityField.setUpperCase(Boolean.TRUE);

        districtField = (AskClearableEditText) findViewById(R.id.edtIlce);
        districtField.setMaxLength(50);
        districtField.setTekTirnakYasak(Boolean.TRUE);
        districtField.setUpperCase(Boolean.TRUE);

        addressLine1Field = (AskClearableEditText) findViewById(R.id.edtAdresSatiri_1);
        addressLine1Field.setMaxLength(50);
        addressLine1Field.setTekTirnakYasak(Boolean.TRUE);
        addressLine1Field.setUpperCase(Boolean.TRUE);

        addressLine2Field = (AskClearableEditText) findViewById(R.id.edtAdresSatiri_2);
        addressLine2Field.setMaxLength(50);
        addressLine2Field.setTekTirnakYasak(Boolean.TRUE);
        addressLine2Field.setUpperCase(Boolean.TRUE);

        addressLine3Field = (AskClearableEditText) findViewById(R.id.edtAdresSatiri_3);
        addressLine3Field.setMaxLength(50);
        addressLine3Field.setTekTirnakYasak(Boolean.TRUE);
        addressLine3Field.setUpperCase(Boolean.TRUE);

        scrollView = (ScrollView) findViewById(R.id.scrScrollView);
        // scrolling is blocked while the new-customer fields are hidden
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return scrollBlocked;
            }
        });

        // Stored values are loaded first, and then the click listener is run by hand, because
        // setChecked does not fire an OnClickListener; this shows or hides the detail fields to
        // match the loaded box.
        setTitle(R.string.act_aktivasyon_bilgileri);
        syncFormWithPrefs(true);
        newCustomerClickListener.onClick(newCustomerCheck);

        // The button is looked up before the cast because the layout may lack it; backButton is an
        // inherited field.
        if (findViewById(R.id.btnBack) != null) {
            backButton = (AskImageButton) findViewById(R.id.btnBack);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
        }

        activateButton = (AskButton) findViewById(R.id.btnAktivasyonunuYap);
        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation stops at the first failure, in this order: user name, then activation
                // code, then, for a new customer, the required details in screen order. A true
                // result from checkNotBlankView or isTextValid ends the handler, and nothing is
                // sent.
                if (usernameField.checkNotBlankView(usernameLabel)) {
                    return;
                }
                // After isTextValid passes, the code must be exactly 32 characters. For example,
                // 31 characters shows the act_aktivasyon_kodu_kisa message and 33 shows
                // act_aktivasyon_kodu_uzun.
                if (activationCodeField.isTextValid(activationCodeLabel)) {
                    return;
                } else if (activationCodeField.getText().length() > 32) {
                    Dialogs.showMessage(self, self.getString(R.string.act_aktivasyon_kodu_uzun));
                    return;
                } else if (activationCodeField.getText().length() < 32) {
                    Dialogs.showMessage(self, self.getString(R.string.act_aktivasyon_kodu_kisa));
                    return;
                }
                if (newCustomerCheck.isChecked()) {
                    if (signboardNameField.isTextValid(signboardNameLabel)) {
                        return;
                    }
                    if (titleField.isTextValid(titleLabel)) {
                        return;
                    }
                    if (ownersField.isTextValid(ownersLabel)) {
                        return;
                    }
                    if (businessPhoneField.isTextValid(businessPhoneLabel)) {
                        return;
                    }
                    if (mobilePhone1Field.isTextValid(mobilePhone1Label)) {
                        return;
                    }
                    if (email1Field.isTextValid(email1Label)) {
                        return;
                    }
                    if (taxOfficeField.isTextValid(taxOfficeLabel)) {
                        return;
                    }
                    if (taxNumberField.isTextValid(taxNumberLabel)) {
                        return;
                    }
                    if (countryField.isTextValid(countryLabel)) {
                        return;
                    }
                    if (cityField.isTextValid(cityLabel)) {
                        return;
                    }
                    if (addressLine1Field.isTextValid(addressLine1Label)) {
                        return;
                    }
                }
                // Every map carries yeni_musteri from getValueString. A new customer adds all
                // sixteen detail entries, blank optional ones included.
                HashMap<String, String> dataHashMap = new HashMap<String, String>();
                dataHashMap.put("yeni_musteri", newCustomerCheck.getValueString());
                if (newCustomerCheck.isChecked()) {
                    dataHashMap.put("tabela_adi", signboardNameField.getTextStr());
                    dataHashMap.put("unvan", titleField.getTextStr());
                    dataHashMap.put("sahipleri", ownersField.getTextStr());
                    dataHashMap.put("isletme_telefonu", businessPhoneField.getTextStr());
                    dataHashMap.put("cep_telefonu_1", mobilePhone1Field.getTextStr());
                    dataHashMap.put("cep_telefonu_2", mobilePhone2Field.getTextStr());
                    dataHashMap.put("email_1", email1Field.getTextStr());
                    dataHashMap.put("email_2", email2Field.getTextStr());
                    dataHashMap.put("vergi_dairesi", taxOfficeField.getTextStr());
                    dataHashMap.put("vergi_no", taxNumberField.getTextStr());
                    dataHashMap.put("ulke", countryField.getTextStr());
                    dataHashMap.put("sehir", cityField.getTextStr());
                    dataHashMap.put("ilce", districtField.getTextStr());
                    dataHashMap.put("adres_satiri_1", addressLine1Field.getTextStr());
                    dataHashMap.put("adres_satiri_2", addressLine2Field.getTextStr());
                    dataHashMap.put("adres_satiri_3", addressLine3Field.getTextStr());
                } else {
                    // An existing customer sends only the flag and an empty unvan entry.
                    dataHashMap.put("unvan", "");
                }
                // The user name and code travel as separate arguments, not in the map, and the
                // activate button is handed to the task too.
                new LicenceCheckTask(self, usernameField.getTextStr(), activationCodeField.getTextStr(), LicenceCheckTask.LicenseMode.AktivasyonBilgileriGirisi, dataHashMap, activateButton).execute();
                // RESULT_OK is set as soon as the task is started, without waiting for its
                // outcome, and the activity stays open; the caller receives it once the screen
                // finishes.
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
            }
        });
        // The scan button's listener comes from AppUtils; a successful scan result reaching
        // onActivityResult fills the activation code field.
        findViewById(R.id.btnScanQrCode).setOnClickListener(new AppUtils.CameraClickListener(self));
    }

    /**
     * Applies the box's state to all sixteen detail fields and their labels at once. INVISIBLE,
     * unlike GONE, keeps their layout space, so the page height does not change and scrollBlocked
     * is set so that the scroll view ignores touches.
     */
    private View.OnClickListener newCustomerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int visibleState = View.VISIBLE;
            // The flag is reset first, so checking the box re-enables scrolling.
            scrollBlocked = false;
            if (!newCustomerCheck.isChecked()) {
                visibleState = View.INVISIBLE;
                scrollBlocked = true;
            }
            signboardNameField.setVisibility(visibleState);
            signboardNameLabel.setVisibility(visibleState);
            titleField.setVisibility(visibleState);
            titleLabel.setVisibility(visibleState);
            ownersField.setVisibility(visibleState);
            ownersLabel.setVisibility(visibleState);
            businessPhoneField.setVisibility(visibleState);
            businessPhoneLabel.setVisibility(visibleState);
            mobilePhone1Field.setVisibility(visibleState);
            mobilePhone1Label.setVisibility(visibleState);
            mobilePhone2Field.setVisibility(visibleState);
            mobilePhone2Label.setVisibility(visibleState);
            email1Field.setVisibility(visibleState);
            email1Label.setVisibility(visibleState);
            email2Field.setVisibility(visibleState);
            email2Label.setVisibility(visibleState);
            taxOfficeField.setVisibility(visibleState);
            taxOfficeLabel.setVisibility(visibleState);
            taxNumberField.setVisibility(visibleState);
            taxNumberLabel.setVisibility(visibleState);
            countryField.setVisibility(visibleState);
            countryLabel.setVisibility(visibleState);
            cityField.setVisibility(visibleState);
            cityLabel.setVisibility(visibleState);
            districtField.setVisibility(visibleState);
            districtLabel.setVisibility(visibleState);
            addressLine1Field.setVisibility(visibleState);
            addressLine1Label.setVisibility(visibleState);
            addressLine2Field.setVisibility(visibleState);
            addressLine2Label.setVisibility(visibleState);
            addressLine3Field.setVisibility(visibleState);
            addressLine3Label.setVisibility(visibleState);
        }
    };

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Input state is restored after super. The listener then runs again so that visibility and
        // scrollBlocked match the box's current state, since a restored checked state does not
        // fire it.
        super.onRestoreInstanceState(savedInstanceState);
        AppUtils.restoreInputState(rootLayout, savedInstanceState);
        newCustomerClickListener.onClick(newCustomerCheck);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves the inputs beneath rootLayout; onRestoreInstanceState reads them back with the
        // matching AppUtils call.
        AppUtils.saveInputState(rootLayout, savedInstanceState);
    }
}
