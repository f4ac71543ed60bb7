package com.tornenex.pos.ui.icons

import androidx.compose.ui.text.font.FontWeight
import kotlin.math.max

/**
 * The closed registry of app icons. Each member pairs its iOS name with the
 * art [key] it draws.
 *
 * [direction] records how an icon behaves under RTL:
 * - NEUTRAL icons render as authored.
 * - MIRRORS marks have an inherent reading direction and flip under RTL so
 *   their meaning survives the mirrored layout. The flip is applied at the
 *   point of use via [drawsFlipped], so stored geometry is
 *   layout-independent.
 * - FIXED icons keep identical pixels in both layouts even though the
 *   surrounding layout mirrors.
 *
 * [flipped] is this mark's own authored orientation relative to the art for
 * its [key] (e.g. the back arrow is the mirrored chevron). Under RTL a
 * MIRRORS mark toggles it, so `flipped != followsReader` draws the result.
 */
@Suppress("EnumEntryName")
enum class AlokeIcon(val iosName: String, val key: String, val flipped: Boolean = false) {
  // Wordmark + rail/tab
  Wallet("wallet", "box-check"),
  /**
   * Several members share one art key, such as Till and Code, or Wallet and StampMark; direction
   * is chosen per member, so one key can draw FIXED for one icon and NEUTRAL for another.
   */
  Till("till", "qr-code"),
  Manage("manage", "sliders"),
  Account("account", "user"),
  /**
   * Drawer is one of the three MIRRORS marks, so its list art flips under RTL.
   */
  Drawer("drawer", "list"),
  Close("close", "close"),
  // Directions
  Disclosure("disclosure", "chevron"),
  /**
   * Back reuses the chevron art with flipped set, so the arrow points opposite to Disclosure and
   * reverses again under RTL.
   */
  Back("back", "chevron", flipped = true),
  Backspace("backspace", "delete-left"),
  Aloke("aloke", "heart"),
  // Camera
  Scan("scan", "camera"),
  Code("code", "qr-code"),
  // Actions
  Search("search", "search"),
  Add("add", "plus"),
  Edit("edit", "edit"),
  Delete("delete", "trash"),
  Refresh("refresh", "refresh"),
  Send("send", "send"),
  // Loyalty
  Reward("reward", "stamp-gift"),
  RewardReady("rewardReady", "star"),
  Tier("tier", "stamp-crown"),
  // Menu
  Paused("paused", "pause"),
  MenuList("menuList", "utensils"),
  // Merchant profile + settings
  Shop("shop", "briefcase"),
  Terms("terms", "book"),
  // Customer stamp card
  Stats("stats", "insight"),
  Bonus("bonus", "sparkle"),
  Outstanding("outstanding", "clipboard"),
  LifetimeTotal("lifetimeTotal", "bar-chart"),
  StampMark("stampMark", "box-check"),
  // Team + roles
  Member("member", "user"),
  Members("members", "users"),
  Staff("staff", "key"),
  Invite("invite", "share"),
  Revoke("revoke", "trash"),
  SignOut("signOut", "log-out"),
  Capability("capability", "shield"),
  // Status + system
  Success("success", "check"),
  Warning("warning", "x-circle"),
  Locked("locked", "shield"),
  Pending("pending", "clock"),
  Expired("expired", "clock"),
  Camera("camera", "camera"),
  // App-local tail
  Visits("visits", "location"),
  Birthday("birthday", "stamp-cake"),
  Tools("tools", "cpu"),
  LedgerOther("ledgerOther", "more"),
  Bizcards("bizcards", "briefcase"),
  Call("call", "handset"),
  Directions("directions", "location"),
  Hours("hours", "clock"),
  Whatsapp("whatsapp", "whatsapp"),
  Instagram("instagram", "instagram"),
  Tiktok("tiktok", "tiktok"),
  Snapchat("snapchat", "snapchat"),
  SocialX("socialX", "social-x"),
  Threads("threads", "threads"),
  Facebook("facebook", "facebook"),
  Youtube("youtube", "youtube"),
  Linkedin("linkedin", "linkedin"),
  Website("website", "website"),
  // POS device surfaces
  Register("register", "register"),
  Invoice("invoice", "receipt"),
  Barcode("barcode", "barcode"),
  Printer("printer", "printer"),
  CashDrawer("cashDrawer", "cash-drawer"),
  Refund("refund", "refund"),
  Stock("stock", "boxes"),
  Recipe("recipe", "recipe"),
  Preorders("preorders", "bag"),
  Vat("vat", "percent"),
  Table("table", "table"),
  Kitchen("kitchen", "hat"),
  Shift("shift", "clock"),
  Scale("scale", "scale"),
  Lot("lot", "tag"),
  // Register keypad tender marks
  Banknote("banknote", "banknote"),
  CreditCard("creditCard", "credit-card"),
  Minus("minus", "minus"),
  Transfer("transfer", "transfer"),
  ;

  /** How this icon behaves under RTL. */
  val direction: IconDirection
    get() = when (this) {
      // Reading-direction marks: their pixels mirror under RTL.
      Disclosure, Back, Drawer -> IconDirection.MIRRORS

      // Marks that render unchanged even though the surrounding layout
      // mirrors.
      Refresh, Pending, Expired, Code, Till, Scan, Camera, LifetimeTotal,
      Stats, Visits, Directions, Hours, Barcode, Printer, Shift,
      Vat, Invoice, Register, CashDrawer, Scale, Banknote, CreditCard, Minus, Backspace,
      ->
        IconDirection.FIXED

      else -> IconDirection.NEUTRAL
    }

  /**
   * Whether this mark is drawn with the X-mirror on screens where [rtl] is
   * true. NEUTRAL and FIXED marks keep their authored orientation; MIRRORS
   * marks flip under RTL.
   */
  fun drawsFlipped(rtl: Boolean): Boolean {
    // Only MIRRORS marks respond to the layout; for every other direction followsReader stays
    // false and the authored flipped value is returned unchanged.
    val followsReader = direction == IconDirection.MIRRORS && rtl
    // XOR of authored and reader flip: Back (flipped) in LTR draws mirrored, in RTL draws
    // unmirrored, so it points toward the start edge in both layouts.
    return flipped != followsReader
  }

  /** Whether [key] has an entry in the solid mark table. */
  val isSolidMark: Boolean
    get() = key in IconArt.SOLID_MARKS

  /**
   * Stroke helpers are static so callers can size a stroke from a variant and text weight without
   * picking an icon.
   */
  companion object {
    /**
     * Stroke weight in 24-unit grid units for [variant]: LINE starts at
     * 1.75, the others at 2.05, scaled by the text [weight] the glyph sits
     * beside.
     */
    fun units(variant: IconVariant, weight: FontWeight = FontWeight.SemiBold): Float {
      // Solid and badge strokes start heavier than line strokes, so every non-LINE variant shares
      // the 2.05 base.
      val base = if (variant == IconVariant.LINE) 1.75f else 2.05f
      // FontWeight values run 1 to 1000; the buckets below compare against the standard 100-step
      // names, so 300 is light and 400 falls in regular.
      val w = weight.weight
      val factor =
        when {
          // light
          w <= 300 -> 0.86f

          // regular
          w < 500 -> 0.92f

          // medium
          w < 600 -> 0.96f

          // semibold baseline
          w < 700 -> 1.0f

          // bold and heavier
          else -> 1.12f
        }
      // Worked example: LINE beside Bold (700) gives 1.75 * 1.12 = 1.96 units; SOLID beside Light
      // (300) gives 2.05 * 0.86 ≈ 1.76 units.
      return base * factor
    }

    /**
     * Stroke width in dp for a render size of [sizeDp], scaling [units] from
     * the 24-unit grid, never thinner than 0.9dp.
     */
    fun strokeDp(
      sizeDp: Float,
      units: Float,
    ): Float = max(0.9f, sizeDp / 24f * units)
  }
}
