package com.tornenex.pos.ui.icons

/**
 * The art behind [AlokeIcon] keys, as SVG markup on a 24-unit viewbox. Each mark is a placeholder:
 * one plain filled shape, different for every key, so icons stay told apart.
 */
object IconArt {

    /** A solid mark: every element is filled, and [pad] scales it about the viewbox centre. */
    class Solid(val markup: String, val pad: Float)

    /** Marks whose `fill="currentColor"` elements are filled, by art key. */
    val MARKS: Map<String, String> = mapOf(
        // circle
        "box-check" to """<path fill="currentColor" d="M12 3a9 9 0 1 0 0 18a9 9 0 1 0 0-18Z"/>""",
        // square
        "qr-code" to """<path fill="currentColor" d="M4 4H20V20H4Z"/>""",
        // diamond
        "sliders" to """<path fill="currentColor" d="M12 2L22 12L12 22L2 12Z"/>""",
        // triangle up
        "user" to """<path fill="currentColor" d="M12 3L22 20H2Z"/>""",
        // triangle down
        "list" to """<path fill="currentColor" d="M2 4H22L12 21Z"/>""",
        // cross
        "close" to """<path fill="currentColor" d="M5 2L12 9L19 2L22 5L15 12L22 19L19 22L12 15L5 22L2 19L9 12L2 5Z"/>""",
        // triangle right
        "chevron" to """<path fill="currentColor" d="M5 2L21 12L5 22Z"/>""",
        // pentagon
        "delete-left" to """<path fill="currentColor" d="M12 2L22 9.5L18 21H6L2 9.5Z"/>""",
        // hexagon
        "heart" to """<path fill="currentColor" d="M7 3H17L22 12L17 21H7L2 12Z"/>""",
        // octagon
        "camera" to """<path fill="currentColor" d="M8 2H16L22 8V16L16 22H8L2 16V8Z"/>""",
        // tall bar
        "search" to """<path fill="currentColor" d="M7 2H17V22H7Z"/>""",
        // plus
        "plus" to """<path fill="currentColor" d="M9 2H15V9H22V15H15V22H9V15H2V9H9Z"/>""",
        // wide bar
        "edit" to """<path fill="currentColor" d="M2 6H22V18H2Z"/>""",
        // half circle
        "trash" to """<path fill="currentColor" d="M2 17a10 10 0 0 1 20 0Z"/>""",
        // circle, round hole
        "refresh" to """<path fill="currentColor" fill-rule="evenodd" d="M12 3a9 9 0 1 0 0 18a9 9 0 1 0 0-18ZM12 7.5a4.5 4.5 0 1 0 0 9a4.5 4.5 0 1 0 0 -9Z"/>""",
        // square, round hole
        "send" to """<path fill="currentColor" fill-rule="evenodd" d="M4 4H20V20H4ZM12 7.5a4.5 4.5 0 1 0 0 9a4.5 4.5 0 1 0 0 -9Z"/>""",
        // diamond, round hole
        "stamp-gift" to """<path fill="currentColor" fill-rule="evenodd" d="M12 2L22 12L12 22L2 12ZM12 8a4 4 0 1 0 0 8a4 4 0 1 0 0 -8Z"/>""",
        // star
        "star" to """<path fill="currentColor" d="M12 2.5L14.5 9.1L21.5 9.4L16 13.8L17.9 20.6L12 16.7L6.1 20.6L8 13.8L2.5 9.4L9.5 9.1Z"/>""",
        // triangle up, round hole
        "stamp-crown" to """<path fill="currentColor" fill-rule="evenodd" d="M12 3L22 20H2ZM12 11.3a3 3 0 1 0 0 6a3 3 0 1 0 0 -6Z"/>""",
        // triangle down, round hole
        "pause" to """<path fill="currentColor" fill-rule="evenodd" d="M2 4H22L12 21ZM12 6.7a3 3 0 1 0 0 6a3 3 0 1 0 0 -6Z"/>""",
        // triangle right, round hole
        "utensils" to """<path fill="currentColor" fill-rule="evenodd" d="M5 2L21 12L5 22ZM10.5 9a3 3 0 1 0 0 6a3 3 0 1 0 0 -6Z"/>""",
        // pentagon, round hole
        "briefcase" to """<path fill="currentColor" fill-rule="evenodd" d="M12 2L22 9.5L18 21H6L2 9.5ZM12 8a4.5 4.5 0 1 0 0 9a4.5 4.5 0 1 0 0 -9Z"/>""",
        // hexagon, round hole
        "book" to """<path fill="currentColor" fill-rule="evenodd" d="M7 3H17L22 12L17 21H7L2 12ZM12 7.5a4.5 4.5 0 1 0 0 9a4.5 4.5 0 1 0 0 -9Z"/>""",
        // octagon, round hole
        "insight" to """<path fill="currentColor" fill-rule="evenodd" d="M8 2H16L22 8V16L16 22H8L2 16V8ZM12 7.5a4.5 4.5 0 1 0 0 9a4.5 4.5 0 1 0 0 -9Z"/>""",
        // plus, round hole
        "sparkle" to """<path fill="currentColor" fill-rule="evenodd" d="M9 2H15V9H22V15H15V22H9V15H2V9H9ZM12 9.5a2.5 2.5 0 1 0 0 5a2.5 2.5 0 1 0 0 -5Z"/>""",
        // tall bar, round hole
        "clipboard" to """<path fill="currentColor" fill-rule="evenodd" d="M7 2H17V22H7ZM12 8.5a3.5 3.5 0 1 0 0 7a3.5 3.5 0 1 0 0 -7Z"/>""",
        // wide bar, round hole
        "bar-chart" to """<path fill="currentColor" fill-rule="evenodd" d="M2 6H22V18H2ZM12 8a4 4 0 1 0 0 8a4 4 0 1 0 0 -8Z"/>""",
        // circle, square hole
        "users" to """<path fill="currentColor" fill-rule="evenodd" d="M12 3a9 9 0 1 0 0 18a9 9 0 1 0 0-18ZM8.62 8.62H15.38V15.38H8.62Z"/>""",
        // square, square hole
        "key" to """<path fill="currentColor" fill-rule="evenodd" d="M4 4H20V20H4ZM8.62 8.62H15.38V15.38H8.62Z"/>""",
        // diamond, square hole
        "share" to """<path fill="currentColor" fill-rule="evenodd" d="M12 2L22 12L12 22L2 12ZM9 9H15V15H9Z"/>""",
        // triangle up, square hole
        "log-out" to """<path fill="currentColor" fill-rule="evenodd" d="M12 3L22 20H2ZM9.75 12.05H14.25V16.55H9.75Z"/>""",
        // triangle down, square hole
        "shield" to """<path fill="currentColor" fill-rule="evenodd" d="M2 4H22L12 21ZM9.75 7.45H14.25V11.95H9.75Z"/>""",
        // triangle right, square hole
        "check" to """<path fill="currentColor" fill-rule="evenodd" d="M5 2L21 12L5 22ZM8.25 9.75H12.75V14.25H8.25Z"/>""",
        // pentagon, square hole
        "x-circle" to """<path fill="currentColor" fill-rule="evenodd" d="M12 2L22 9.5L18 21H6L2 9.5ZM8.62 9.12H15.38V15.88H8.62Z"/>""",
        // hexagon, square hole
        "clock" to """<path fill="currentColor" fill-rule="evenodd" d="M7 3H17L22 12L17 21H7L2 12ZM8.62 8.62H15.38V15.38H8.62Z"/>""",
        // octagon, square hole
        "location" to """<path fill="currentColor" fill-rule="evenodd" d="M8 2H16L22 8V16L16 22H8L2 16V8ZM8.62 8.62H15.38V15.38H8.62Z"/>""",
        // plus, square hole
        "stamp-cake" to """<path fill="currentColor" fill-rule="evenodd" d="M9 2H15V9H22V15H15V22H9V15H2V9H9ZM10.12 10.12H13.88V13.88H10.12Z"/>""",
        // tall bar, square hole
        "cpu" to """<path fill="currentColor" fill-rule="evenodd" d="M7 2H17V22H7ZM9.38 9.38H14.62V14.62H9.38Z"/>""",
        // wide bar, square hole
        "more" to """<path fill="currentColor" fill-rule="evenodd" d="M2 6H22V18H2ZM9 9H15V15H9Z"/>""",
        // circle, slot
        "handset" to """<path fill="currentColor" fill-rule="evenodd" d="M12 3a9 9 0 1 0 0 18a9 9 0 1 0 0-18ZM7.5 10.74H16.5V13.26H7.5Z"/>""",
        // tall bar, slot
        "website" to """<path fill="currentColor" fill-rule="evenodd" d="M7 2H17V22H7ZM8.5 11.02H15.5V12.98H8.5Z"/>""",
        // wide bar, slot
        "register" to """<path fill="currentColor" fill-rule="evenodd" d="M2 6H22V18H2ZM8 10.88H16V13.12H8Z"/>""",
        // circle, diamond hole
        "receipt" to """<path fill="currentColor" fill-rule="evenodd" d="M12 3a9 9 0 1 0 0 18a9 9 0 1 0 0-18ZM12 7.5L16.5 12L12 16.5L7.5 12Z"/>""",
        // square, diamond hole
        "barcode" to """<path fill="currentColor" fill-rule="evenodd" d="M4 4H20V20H4ZM12 7.5L16.5 12L12 16.5L7.5 12Z"/>""",
        // diamond, diamond hole
        "printer" to """<path fill="currentColor" fill-rule="evenodd" d="M12 2L22 12L12 22L2 12ZM12 8L16 12L12 16L8 12Z"/>""",
        // triangle up, diamond hole
        "cash-drawer" to """<path fill="currentColor" fill-rule="evenodd" d="M12 3L22 20H2ZM12 11.3L15 14.3L12 17.3L9 14.3Z"/>""",
        // triangle down, diamond hole
        "refund" to """<path fill="currentColor" fill-rule="evenodd" d="M2 4H22L12 21ZM12 6.7L15 9.7L12 12.7L9 9.7Z"/>""",
        // triangle right, diamond hole
        "boxes" to """<path fill="currentColor" fill-rule="evenodd" d="M5 2L21 12L5 22ZM10.5 9L13.5 12L10.5 15L7.5 12Z"/>""",
        // pentagon, diamond hole
        "recipe" to """<path fill="currentColor" fill-rule="evenodd" d="M12 2L22 9.5L18 21H6L2 9.5ZM12 8L16.5 12.5L12 17L7.5 12.5Z"/>""",
        // hexagon, diamond hole
        "bag" to """<path fill="currentColor" fill-rule="evenodd" d="M7 3H17L22 12L17 21H7L2 12ZM12 7.5L16.5 12L12 16.5L7.5 12Z"/>""",
        // octagon, diamond hole
        "percent" to """<path fill="currentColor" fill-rule="evenodd" d="M8 2H16L22 8V16L16 22H8L2 16V8ZM12 7.5L16.5 12L12 16.5L7.5 12Z"/>""",
        // plus, diamond hole
        "table" to """<path fill="currentColor" fill-rule="evenodd" d="M9 2H15V9H22V15H15V22H9V15H2V9H9ZM12 9.5L14.5 12L12 14.5L9.5 12Z"/>""",
        // tall bar, diamond hole
        "hat" to """<path fill="currentColor" fill-rule="evenodd" d="M7 2H17V22H7ZM12 8.5L15.5 12L12 15.5L8.5 12Z"/>""",
        // wide bar, diamond hole
        "scale" to """<path fill="currentColor" fill-rule="evenodd" d="M2 6H22V18H2ZM12 8L16 12L12 16L8 12Z"/>""",
        // circle, upright slot
        "tag" to """<path fill="currentColor" fill-rule="evenodd" d="M12 3a9 9 0 1 0 0 18a9 9 0 1 0 0-18ZM10.74 7.5H13.26V16.5H10.74Z"/>""",
        // square, upright slot
        "banknote" to """<path fill="currentColor" fill-rule="evenodd" d="M4 4H20V20H4ZM10.74 7.5H13.26V16.5H10.74Z"/>""",
        // diamond, upright slot
        "credit-card" to """<path fill="currentColor" fill-rule="evenodd" d="M12 2L22 12L12 22L2 12ZM10.88 8H13.12V16H10.88Z"/>""",
        // dash
        "minus" to """<path fill="currentColor" d="M2 9H22V15H2Z"/>""",
        // triangle up, upright slot
        "transfer" to """<path fill="currentColor" fill-rule="evenodd" d="M12 3L22 20H2ZM11.16 11.3H12.84V17.3H11.16Z"/>""",
    )

    /** Brand marks, drawn solid and a little smaller so they weigh the same as the others. */
    val SOLID_MARKS: Map<String, Solid> = mapOf(
        // square, slot
        "whatsapp" to Solid("""<path fill-rule="evenodd" d="M4 4H20V20H4ZM7.5 10.74H16.5V13.26H7.5Z"/>""", 0.85f),
        // diamond, slot
        "instagram" to Solid("""<path fill-rule="evenodd" d="M12 2L22 12L12 22L2 12ZM8 10.88H16V13.12H8Z"/>""", 0.85f),
        // triangle up, slot
        "tiktok" to Solid("""<path fill-rule="evenodd" d="M12 3L22 20H2ZM9 13.46H15V15.14H9Z"/>""", 0.85f),
        // triangle down, slot
        "snapchat" to Solid("""<path fill-rule="evenodd" d="M2 4H22L12 21ZM9 8.86H15V10.54H9Z"/>""", 0.85f),
        // triangle right, slot
        "social-x" to Solid("""<path fill-rule="evenodd" d="M5 2L21 12L5 22ZM7.5 11.16H13.5V12.84H7.5Z"/>""", 0.85f),
        // pentagon, slot
        "threads" to Solid("""<path fill-rule="evenodd" d="M12 2L22 9.5L18 21H6L2 9.5ZM7.5 11.24H16.5V13.76H7.5Z"/>""", 0.85f),
        // hexagon, slot
        "facebook" to Solid("""<path fill-rule="evenodd" d="M7 3H17L22 12L17 21H7L2 12ZM7.5 10.74H16.5V13.26H7.5Z"/>""", 0.85f),
        // octagon, slot
        "youtube" to Solid("""<path fill-rule="evenodd" d="M8 2H16L22 8V16L16 22H8L2 16V8ZM7.5 10.74H16.5V13.26H7.5Z"/>""", 0.85f),
        // plus, slot
        "linkedin" to Solid("""<path fill-rule="evenodd" d="M9 2H15V9H22V15H15V22H9V15H2V9H9ZM9.5 11.3H14.5V12.7H9.5Z"/>""", 0.85f),
    )

    /** The art key that draws [key]; every key has art of its own, so it is the key itself. */
    fun resolve(key: String): String = key
}
