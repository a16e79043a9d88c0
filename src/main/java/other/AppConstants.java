/*
 * Gathers the app's shared enums: the edition choice and its default, request codes for activity
 * results, list item codes, activity codes that produce key strings, and export formats with their
 * file extensions. Several of these are used by position rather than by name. The combo views pass
 * RequestCode ordinals as activity request codes, and ActivityCode builds its key string from its
 * ordinal. So the order of constants is part of their meaning.
 */
package other;

public class AppConstants {
    public static final AppConstants.Edition
            DEFAULT_EDITION = AppConstants.Edition.Ads;

    public enum Edition {
        Ads,
        Mercenary,
        forTurkiye
    }

    /**
     * Each constant's ordinal is the integer the combo views pass to startActivityForResult, so
     * inserting or reordering constants changes the codes that results arrive with.
     */
    public enum RequestCode {
        TransEditItem,
        SelectCategory,
        SelectPicture,
        ProductListSelect,
        Camera,
        Category1,
        Category2,
        Category3,
        Category4,
        Category5,
        Category6,
        ActDateTimePicker,
        ExportList,
        ListViewSetting,
        ColumnSettingSet,
        ListViewSettingColorBgOdd,
        ListViewSettingColorBgEven,
        ListViewSettingColorBgSelected,
        ListViewSettingColorTextOdd,
        ListViewSettingColorTextEven,
        ListViewSettingColorTextSelected,
        ListViewSettingColorBgHeader,
        ListViewSettingColorTextHeader,
        License,
        ActAktivasyonBilgileri
    }

    /**
     * Constants run from E0 to E72 and then E91, so E91's ordinal is 73, not 91; code that uses
     * ordinals cannot read the number from the name.
     */
    public enum ListItemCode {
        E0,
        E1,
        E2,
        E3,
        E4,
        E5,
        E6,
        E7,
        E8,
        E9,
        E10,
        E11,
        E12,
        E13,
        E14,
        E15,
        E16,
        E17,
        E18,
        E19,
        E20,
        E21,
        E22,
        E23,
        E24,
        E25,
        E26,
        E27,
        E28,
        E29,
        E30,
        E31,
        E32,
        E33,
        E34,
        E35,
        E36,
        E37,
        E38,
        E39,
        E40,
        E41,
        E42,
        E43,
        E44,
        E45,
        E46,
        E47,
        E48,
        E49,
        E50,
        E51,
        E52,
        E53,
        E54,
        E55,
        E56,
        E57,
        E58,
        E59,
        E60,
        E61,
        E62,
        E63,
        E64,
        E65,
        E66,
        E67,
        E68,
        E69,
        E70,
        E71,
        E72,

        E91,
    }

    public enum ActivityCode {
        All(0),
        ActMenu(0),
        ActTrans(0),
        ActCategory(0),
        ActTransList(0),
        ActObjAtt(0),
        ActCategory1(0),
        ActCategory2(0),
        ActCategory3(0),
        ActCategory4(0),
        ActCategory5(0),
        ActCategory6(0),
        ActSpinnerCategory1(0),
        ActSpinnerCategory2(0),
        ActSpinnerCategory3(0),
        ActSpinnerCategory4(0),
        ActSpinnerCategory5(0),
        ActSpinnerCategory6(0),
        ActRprDailyTransTotal(0),
        ActRprGeneralCon1(0),
        ActRprMonthlyTransTotal(0),
        ActRprMostTradedProduct(0),
        ActRprProductTransaction(0),
        ActRprTrans(0),
        ActRprTransCon(0),
        ActAbout(0),
        ActDateTimePicker(0),
        ActError(0),
        ActFileName(0),
        ActLicense(0),
        ActLicenseChecker(0),
        ActLicenseTr(0),
        ActTransCategory(0),
        ActTransDelete(0),
        ActTransItemEdit(0),
        ActSelectColor(0),
        ActSettingCurrency(0),
        ActSettingListActivity(0),
        ActSettingListActivityColumnWidthItemSet(0),
        ActFileNameForTrans(0),
        ActLinf(0),
        ActLinfC(0);

        /**
         * Part of every generated key; raising it for one constant gives that activity new keys
         * while the others keep theirs.
         */
        private int prefsVersion;

        ActivityCode(int prefsVersion) {
            this.prefsVersion = prefsVersion;
        }

        /**
         * Example: ActMenu has ordinal 1 and version 0, giving "#PrefsCode#_Activity1V0_". Because
         * the ordinal is used, adding a constant anywhere but the end shifts the keys of every
         * later constant.
         */
        public String getPrefsCode() {
            return "#PrefsCode#_Activity" + this.ordinal() + "V" + prefsVersion + "_";
        }
    }

    public enum ExportFormat {
        Xls(".xls"),
        Txt(".txt"),
        Csv(".csv"),
        ForEasyImport(".fei");

        /**
         * Includes the leading dot, so it can be appended straight to a file name.
         */
        private String extension;

        ExportFormat(String extension) {
            this.extension = extension;
        }

        public String getExtension() {
            return this.extension;
        }
    }
}
