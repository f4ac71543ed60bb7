/*
 * Chooses the failure sentence for the current or a given language code from two fixed tables,
 * falling back to the English entry when the code has no entry.
 */
package com.tornenex.pos.data

/**
 * The sentences for a call that failed before the server could answer, in the till's language.
 * [lang] follows the app language (Arabic until told otherwise); unknown codes fall back to
 * English.
 */
object TransportWords {
    /**
     * Volatile, so a language change on one thread is seen by calls made on another.
     */
    @Volatile
    var lang: String = "ar"

    /** The server could not be reached. */
    private val UNREACHABLE = mapOf(
        "ar" to "ما قدرنا نوصل للخادم. تأكد من الشبكة وحاول مرة ثانية.",
        "en" to "Couldn't reach the server. Check the network and try again.",
        "bn" to "সার্ভারে পৌঁছানো যায়নি। নেটওয়ার্ক পরীক্ষা করে আবার চেষ্টা করুন।",
        "ne" to "सर्भरमा पुग्न सकिएन। नेटवर्क जाँच गरेर फेरि प्रयास गर्नुहोस्।",
        "hi" to "सर्वर तक नहीं पहुंच सके। नेटवर्क जांचें और फिर से कोशिश करें।",
        "ur" to "سرور تک رسائی نہیں ہو سکی۔ نیٹ ورک چیک کر کے دوبارہ کوشش کریں۔",
        "fil" to "Hindi maabot ang server. Suriin ang network at subukan ulit.",
    )

    /** The server answered, but its answer could not be read. */
    private val UNREADABLE = mapOf(
        "ar" to "وصل رد من الخادم لكن ما قدرنا نقرأه. حاول مرة ثانية.",
        "en" to "The server answered, but the answer couldn't be read. Try again.",
        "bn" to "সার্ভার উত্তর দিয়েছে, কিন্তু উত্তরটি পড়া যায়নি। আবার চেষ্টা করুন।",
        "ne" to "सर्भरले जवाफ दियो, तर जवाफ पढ्न सकिएन। फेरि प्रयास गर्नुहोस्।",
        "hi" to "सर्वर ने जवाब दिया, लेकिन जवाब पढ़ा नहीं जा सका। फिर से कोशिश करें।",
        "ur" to "سرور نے جواب دیا، لیکن جواب پڑھا نہیں جا سکا۔ دوبارہ کوشش کریں۔",
        "fil" to "Sumagot ang server, pero hindi mabasa ang sagot. Subukan ulit.",
    )

    /**
     * A code with no entry, such as "fr", gets t["en"]; getValue cannot fail because both tables
     * hold "en".
     */
    private fun say(t: Map<String, String>, lang: String): String = t[lang] ?: t.getValue("en")

    /**
     * The default reads lang at call time, so a later language change applies to the next call.
     */
    fun unreachable(lang: String = this.lang): String = say(UNREACHABLE, lang)

    fun unreadable(lang: String = this.lang): String = say(UNREADABLE, lang)
}
