/*
 * Keeps every print-station phrase as an Arabic and English pair. Callers read text, which checks
 * the stored language on each access, so a language change shows on the next read without
 * rebuilding anything. of lets a caller choose the language directly.
 */
package sa.zentatro.aloke.pos.desktop.station

/**
 * The print station's phrases in Arabic and English; [text] picks one by the
 * stored language.
 */
enum class StationText(val ar: String, val en: String) {
    TITLE("محطة الطباعة", "Print station"),
    SUB(
        "ألوكي كاشير على هذا الجهاز يطبع أوراق الفرع فقط: تذاكر الطلب المسبق وفواتيره.",
        "Aloke POS on this PC prints the branch's paper only: the Pre-Order tickets and receipts."
    ),
    STARTING("نجهّز رمز الربط…", "Getting a pairing code…"),
    CODE_TITLE("اربط هذا الجهاز", "Pair this PC"),
    CODE_HOW(
        "من تطبيق ألوكي للملاك: الطلب المسبق › محطة الطباعة، أو من لوحة المالك: الشاشات واللافتات › اربط شاشة، واختر «محطة الطباعة» واكتب هذا الرمز.",
        "In Aloke Owners: Pre-Order › Print station, or in the owner panel: Screens and signage › Pair a screen; choose «Print station» and type this code."
    ),
    CODE_WAIT("ننتظر الربط…", "Waiting to be paired…"),
    NO_SERVER("ما وصلنا للخادم. نحاول مرة ثانية…", "Could not reach the server. Trying again…"),
    NOT_PAIRED("الجهاز غير مربوط.", "This PC is not paired."),
    UNAVAILABLE("الطباعة عبر جهاز في المحل غير متاحة الحين.", "Printing through a device in the shop is not available right now."),
    OFF("الطباعة متوقفة. اختر الطابعة وشغّل الطباعة.", "Printing is off. Pick the printer and switch printing on."),
    STANDBY("جاهز، وجهاز ثاني يطبع أوراق الفرع الحين.", "Ready, and another device prints the branch's paper right now."),
    READY("جاهز للطباعة. أوراق الفرع تطلع هنا.", "Ready to print. The branch's paper comes out here."),
    /**
     * Holds one %s slot for a caller to fill with String.format, in both languages.
     */
    PRINTING_BY("يطبع الحين: %s", "Printing now: %s"),
    /**
     * Two slots in order, %d then %s. The first argument must be an integer type, or String.format
     * throws.
     */
    PRINTED("طُبع %d · آخرها %s", "%d printed · the last at %s"),
    ENABLE("اطبع من هذا الجهاز", "Print from this PC"),
    RECEIPT("طابعة الفواتير", "Receipt printer"),
    KITCHEN("طابعة المطبخ (اختياري)", "Kitchen printer (optional)"),
    KITCHEN_HINT(
        "اتركها فاضية والمطبخ يطبع على طابعة الفواتير.",
        "Leave it empty and the kitchen prints on the receipt printer."
    ),
    /**
     * The address is only sample text in the prompt. Nothing here parses or checks it.
     */
    ADDRESS("عنوان الطابعة في الشبكة، مثل 192.168.1.50", "The printer's network address, like 192.168.1.50"),
    WIDTH("عرض الورق", "Paper width"),
    SAVE("احفظ", "Save"),
    SAVED("انحفظ.", "Saved."),
    SAVE_FAILED("ما انحفظ. حاول مرة ثانية.", "Not saved. Try again."),
    TEST("صفحة تجربة", "Test page"),
    TEST_SENT("انطبعت صفحة التجربة.", "The test page printed."),
    TEST_FAILED("ما انطبعت صفحة التجربة. تأكد من عنوان الطابعة.", "The test page did not print. Check the printer's address."),
    UNPAIR("افصل هذا الجهاز", "Unpair this PC"),
    UNPAIR_SURE(
        "يوقف الطباعة على هذا الجهاز ويعرض رمز ربط جديد. تأكد تفصله أيضًا من التطبيق أو اللوحة.",
        "Printing on this PC stops and a new pairing code shows. Unpair it in the app or the panel too."
    ),
    CANCEL("رجوع", "Back"),
    OPEN("افتح محطة الطباعة", "Open the print station"),
    QUIT("إنهاء — توقف الطباعة", "Quit — printing stops"),
    STILL_PRINTING(
        "محطة الطباعة شغّالة وتطبع. افتحها من أيقونتها هنا.",
        "The print station is still running and printing. Open it from its icon here."
    ),
    AUTOSTART("شغّلها مع ويندوز", "Start it with Windows"),
    /**
     * Each pair is swapped on purpose: in Arabic mode the label reads English, the language a tap
     * switches to, and the reverse.
     */
    LANGUAGE("English", "العربية");

    /**
     * Ignores the stored language, so a caller can force one side. For example, of(false) on SAVE
     * gives "Save".
     */
    fun of(arabic: Boolean): String = if (arabic) ar else en
    /**
     * Any stored value other than exactly "en" picks Arabic. For example, "EN" or "fr" still show
     * Arabic.
     */
    val text: String get() = of(StationEngine.store.lang != "en")
}
