package jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;

import com.google.zxing.integration.android.IntentIntegrator;
import com.moasoftware.stocktakingfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import activity.ActLinf;
import support.AppFixture;
import ui.AskClearableEditText;

/**
 * Job 21, forTurkiye's activation form (not the built edition; the Help menu offers it only
 * there, so it is opened directly). The activate button and ActLinfC start the licence check
 * task, which posts to the activation server, so no test presses it or opens ActLinfC; the
 * form's store, the task's success path, is called as that path calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationFormTest {

    private static AskClearableEditText field(Activity screen, int id) {
        return screen.findViewById(id);
    }

    @Test
    public void formKeepsItsFieldsInThePreferencesAndTakesAScannedCode() throws Exception {
        // Each test starts from fresh app singletons, so settings from another test do not leak
        // in.
        AppFixture.resetSingletons();
        ActLinf form = Robolectric.buildActivity(ActLinf.class).setup().get();
        assertEquals(form.getString(R.string.act_turkiye), field(form, R.id.edtUlke).getTextStr());
        field(form, R.id.edtTabelaAdi).setText("STORE ONE");
        field(form, R.id.edtSehir).setText("IZMIR");
        // Stores the form in the preferences, the task's success path; the next instance reads
        // them back.
        form.syncFormWithPrefs(false);

        ActLinf again = Robolectric.buildActivity(ActLinf.class).setup().get();
        assertEquals("STORE ONE", field(again, R.id.edtTabelaAdi).getTextStr());
        assertEquals("IZMIR", field(again, R.id.edtSehir).getTextStr());

        // Unchecked, the details are hidden and a store keeps the last details
        CheckBox newCustomer = again.findViewById(R.id.chkYeniMusteri);
        // Unchecks new-customer, which hides the details. The edit to the hidden field is not
        // stored, and the unchecked box is.
        newCustomer.performClick();
        assertEquals(View.INVISIBLE, field(again, R.id.edtTabelaAdi).getVisibility());
        field(again, R.id.edtTabelaAdi).setText("OTHER");
        again.syncFormWithPrefs(false);
        ActLinf third = Robolectric.buildActivity(ActLinf.class).setup().get();
        assertFalse(((CheckBox) third.findViewById(R.id.chkYeniMusteri)).isChecked());
        assertEquals("STORE ONE", field(third, R.id.edtTabelaAdi).getTextStr());

        Intent scan = new Intent().putExtra("SCAN_RESULT", "ABCD1234");
        // Delivered directly as the scanner's result under the integrator's request code.
        third.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, scan);
        assertEquals("ABCD1234", field(third, R.id.edtAktivasyonKodu).getTextStr());
    }

    @Test
    public void aCapitalsFieldTellsTheKeyboardItTakesTextInCapitals() throws Exception {
        AppFixture.resetSingletons();
        ActLinf form = Robolectric.buildActivity(ActLinf.class).setup().get();
        EditorInfo keyboard = new EditorInfo();
        // The field fills the EditorInfo the keyboard receives.
        field(form, R.id.edtSehir).getEditText().onCreateInputConnection(keyboard);
        int capitalText = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
        // Masking to the class bits and the two expected bits ignores any other flags the field
        // sets.
        assertEquals(capitalText, keyboard.inputType & (InputType.TYPE_MASK_CLASS | capitalText));
    }
}
