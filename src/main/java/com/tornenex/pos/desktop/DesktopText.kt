/*
 * Pairs each on-screen string with its Arabic and English wording and returns one of them. Plain
 * code passes the language flag to of, while composables read text, which asks LocalLocaleState
 * whether the POS is in Arabic; any locale not marked Arabic gets the English wording.
 */
package com.tornenex.pos.desktop

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import com.tornenex.pos.util.LocalLocaleState

/**
 * Strings the Compose desktop app renders itself, in Arabic and English.
 * [text] follows the POS locale read via `LocalLocaleState`.
 */
enum class DesktopText(
  val ar: String,
  val en: String,
) {
  PICK_PRINTER(
    ar = "أو اختر طابعة على هذا الجهاز: USB أو بلوتوث أو منفذ COM",
    en = "Or pick a printer on this PC: USB, Bluetooth or a COM port",
  ),

  NO_PRINTERS(
    ar = "لا توجد طابعة معرّفة على هذا الجهاز بعد",
    en = "No printer is set up on this PC yet",
  ),
  REFRESH(ar = "تحديث", en = "Refresh"),

  PORT_SPEED(ar = "سرعة المنفذ", en = "Port speed"),

  BLUETOOTH(ar = "بلوتوث", en = "Bluetooth"),
  USB_SERIAL(ar = "منفذ", en = "Port"),
  HALL_TITLE(
    ar = "مصمم الصالة يفتح في المتصفح",
    en = "The hall designer opens in your browser",
  ),
  HALL_BODY(
    ar = "ارسم الصالات والطاولات ورموز QR من لوحة المالك. سجّل الدخول هناك بنفس رقمك.",
    en = "Draw halls, tables and their QR codes in the owner console. Sign in there with the same number.",
  ),
  HALL_OPEN(ar = "افتح مصمم الصالة", en = "Open the hall designer"),
  SCANNER_TITLE(
    ar = "امسح بقارئ الباركود",
    en = "Scan with the barcode reader",
  ),
  SCANNER_BODY(
    ar = "وجّه قارئ USB أو بلوتوث على الباركود أو رمز العميل، أو اكتب الرمز واضغط Enter.",
    en = "Point a USB or Bluetooth reader at the barcode or the customer's code, or type it and press Enter.",
  ),
  SCANNER_FIELD(ar = "الرمز", en = "Code"),
  CAMERA_STARTING(
    ar = "نشغّل الكاميرا…",
    en = "Starting the camera…",
  ),
  CAMERA_FAILED_TITLE(
    ar = "تعذّر تشغيل الكاميرا",
    en = "The camera did not start",
  ),
  /**
   * Each wording is split across lines and joined with +, so it stays one string, and the space at
   * the end of the first part keeps the two sentences apart.
   */
  CAMERA_FAILED_BODY(
    ar =
      "اسمح لتطبيقات سطح المكتب باستخدام الكاميرا من إعدادات ويندوز، " +
        "وتأكد أن تطبيقًا آخر لا يستخدمها. وقارئ الباركود يعمل كالعادة.",
    en =
      "Allow desktop apps to use the camera in Windows settings, " +
        "and make sure no other app is using it. The barcode reader works as usual.",
  ),
  CAMERA_SETTINGS(ar = "إعدادات الكاميرا", en = "Camera settings"),
  CAMERA_RETRY(ar = "حاول مرة ثانية", en = "Try again"),
  CAMERA_SWITCH(ar = "تبديل الكاميرا", en = "Switch camera"),
  /**
   * The semicolon closes the entry list; Kotlin requires it before the members that follow.
   */
  NEW_ORDER(ar = "طلب جديد", en = "New order");

  /**
   * For example, REFRESH.of(true) gives the Arabic word and REFRESH.of(false) gives "Refresh".
   */
  fun of(arabic: Boolean): String = if (arabic) ar else en

  val text: String
    /**
     * The getter only reads a composition local and emits nothing, so it can be called from any
     * composable but not from plain code.
     */
    @Composable
    @ReadOnlyComposable
    get() = of(LocalLocaleState.current.isArabic)
}
