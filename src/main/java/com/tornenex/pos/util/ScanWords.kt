package com.tornenex.pos.util

import com.tornenex.pos.data.TransportWords

/**
 * Scanner messages shown by the till, keyed by language code. Each entry is
 * a full sentence.
 */
object ScanWords {

    /** The server or the customer screen could not be reached. */
    private val NO_SCREEN = mapOf(
        "ar" to "ما وصلنا للخادم ولا لشاشة العميل. تأكد من الشبكة واضغط من جديد.",
        "en" to "Couldn't reach the server or the customer screen. Check the network and press again.",
        "bn" to "সার্ভার বা গ্রাহকের স্ক্রিনে পৌঁছানো যায়নি। নেটওয়ার্ক পরীক্ষা করে আবার চাপুন।",
        "ne" to "सर्भर वा ग्राहकको स्क्रिनमा पुग्न सकिएन। नेटवर्क जाँच गरेर फेरि थिच्नुहोस्।",
        "hi" to "सर्वर या ग्राहक स्क्रीन तक नहीं पहुंच सके। नेटवर्क जांचें और फिर से दबाएं।",
        "ur" to "سرور یا گاہک کی اسکرین تک رسائی نہیں ہو سکی۔ نیٹ ورک چیک کر کے دوبارہ دبائیں۔",
        "fil" to "Hindi maabot ang server o ang screen ng customer. Suriin ang network at pindutin ulit.",
    )

    /** The scanned code was not a customer code of this app. */
    private val NOT_OURS = mapOf(
        "ar" to "اللي انقرأ مو رمز عميل من ألوكي. اضغط الزر من جديد.",
        "en" to "That wasn't an Aloke customer code. Press the button again.",
        "bn" to "যা পড়া হয়েছে তা Aloke-এর গ্রাহক কোড নয়। আবার বোতাম চাপুন।",
        "ne" to "पढिएको कोड Aloke को ग्राहक कोड होइन। फेरि बटन थिच्नुहोस्।",
        "hi" to "जो पढ़ा गया वह Aloke का ग्राहक कोड नहीं है। बटन फिर से दबाएं।",
        "ur" to "جو پڑھا گیا وہ Aloke کا گاہک کوڈ نہیں ہے۔ بٹن دوبارہ دبائیں۔",
        "fil" to "Hindi ito customer code ng Aloke. Pindutin ulit ang button.",
    )

    /** Unknown language codes fall back to English. */
    private fun say(t: Map<String, String>, lang: String): String =
        t[lang] ?: t.getValue("en")

    /**
     * The default reads TransportWords.lang at each call, so a language switch applies to the next
     * message without rebuilding anything.
     */
    fun noScreen(lang: String = TransportWords.lang): String = say(NO_SCREEN, lang)
    /**
     * A language code with no entry here gets the English sentence; getValue throws only if "en"
     * itself is missing, which both tables include.
     */
    fun notOurs(lang: String = TransportWords.lang): String = say(NOT_OURS, lang)
}
