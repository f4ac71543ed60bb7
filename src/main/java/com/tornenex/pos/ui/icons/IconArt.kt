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
        "refresh" to """<path fill="currentColor" fill-rule="evenodd" d="M12 3a9 9 0 1 0 0 18a9 9 0 1 0 0-18ZM12 10a2 2 0 1 0 0 4a2 2 0 1 0 0-4Z"/>""",
        // square, round hole
        "send" to """<path fill="currentColor" fill-rule="evenodd" d="M4 4H20V20H4ZM12 10a2 2 0 1 0 0 4a2 2 0 1 0 0-4Z"/>""",
        // diamond, round hole
        "stamp-gift" to """<path fill="currentColor" fill-rule="evenodd" d="M12 2L22 12L12 22L2 12ZM12 10a2 2 0 1 0 0 4a2 2 0 1 0 0-4Z"/>""",
        // star
        "star" to """<path fill="currentColor" d="M12 2.5L14.5 9.1L21.5 9.4L16 13.8L17.9 20.6L12 16.7L6.1 20.6L8 13.8L2.5 9.4L9.5 9.1Z"/>""",
        // triangle up, round hole
        "stamp-crown" to """<path fill="currentColor" fill-rule="evenodd" d="M12 3L22 20H2ZM12 10a2 2 0 1 0 0 4a2 2 0 1 0 0-4Z"/>""",
        // triangle down, round hole
        "pause" to """<path fill="currentColor" fill-rule="evenodd" d="M2 4H22L12 21ZM12 10a2 2 0 1 0 0 4a2 2 0 1 0 0-4Z"/>""",
        // triangle right, round hole
        "utensils" to """<path fill="currentColor" fill-rule="evenodd" d="M5 2L21 12L5 22ZM12 10a2 2 0 1 0 0 4a2 2 0 1 0 0-4Z"/>""",
        // pentagon, round hole
        "briefcase" to """<path fill="currentColor" fill-rule="evenodd" d="M12 2L22 9.5L18 21H6L2 9.5ZM12 10a2 2 0 1 0 0 4a2 2 0 1 0 0-4Z"/>""",
        // hexagon, round hole
        "book" to """<path fill="currentColor" fill-rule="evenodd" d="M7 3H17L22 12L17 21H7L2 12ZM12 10a2 2 0 1 0 0 4a2 2 0 1 0 0-4Z"/>""",
        // octagon, round hole
        "insight" to """<path fill="currentColor" fill-rule="evenodd" d="M8 2H16L22 8V16L16 22H8L2 16V8ZM12 10a2 2 0 1 0 0 4a2 2 0 1 0 0-4Z"/>""",
        // plus, round hole
        "sparkle" to """<path fill="currentColor" fill-rule="evenodd" d="M9 2H15V9H22V15H15V22H9V15H2V9H9ZM12 10a2 2 0 1 0 0 4a2 2 0 1 0 0-4Z"/>""",
        // tall bar, round hole
        "clipboard" to """<path fill="currentColor" fill-rule="evenodd" d="M7 2H17V22H7ZM12 10a2 2 0 1 0 0 4a2 2 0 1 0 0-4Z"/>""",
        // wide bar, round hole
        "bar-chart" to """<path fill="currentColor" fill-rule="evenodd" d="M2 6H22V18H2ZM12 10a2 2 0 1 0 0 4a2 2 0 1 0 0-4Z"/>""",
        // circle, square hole
        "users" to """<path fill="currentColor" fill-rule="evenodd" d="M12 3a9 9 0 1 0 0 18a9 9 0 1 0 0-18ZM10.5 10.5H13.5V13.5H10.5Z"/>""",
        // square, square hole
        "key" to """<path fill="currentColor" fill-rule="evenodd" d="M4 4H20V20H4ZM10.5 10.5H13.5V13.5H10.5Z"/>""",
        // diamond, square hole
        "share" to """<path fill="currentColor" fill-rule="evenodd" d="M12 2L22 12L12 22L2 12ZM10.5 10.5H13.5V13.5H10.5Z"/>""",
        // triangle up, square hole
        "log-out" to """<path fill="currentColor" fill-rule="evenodd" d="M12 3L22 20H2ZM10.5 10.5H13.5V13.5H10.5Z"/>""",
        // triangle down, square hole
        "shield" to """<path fill="currentColor" fill-rule="evenodd" d="M2 4H22L12 21ZM10.5 10.5H13.5V13.5H10.5Z"/>""",
        // triangle right, square hole
        "check" to """<path fill="currentColor" fill-rule="evenodd" d="M5 2L21 12L5 22ZM10.5 10.5H13.5V13.5H10.5Z"/>""",
        // pentagon, square hole
        "x-circle" to """<path fill="currentColor" fill-rule="evenodd" d="M12 2L22 9.5L18 21H6L2 9.5ZM10.5 10.5H13.5V13.5H10.5Z"/>""",
        // hexagon, square hole
        "clock" to """<path fill="currentColor" fill-rule="evenodd" d="M7 3H17L22 12L17 21H7L2 12ZM10.5 10.5H13.5V13.5H10.5Z"/>""",
        // octagon, square hole
        "location" to """<path fill="currentColor" fill-rule="evenodd" d="M8 2H16L22 8V16L16 22H8L2 16V8ZM10.5 10.5H13.5V13.5H10.5Z"/>""",
        // plus, square hole
        "stamp-cake" to """<path fill="currentColor" fill-rule="evenodd" d="M9 2H15V9H22V15H15V22H9V15H2V9H9ZM10.5 10.5H13.5V13.5H10.5Z"/>""",
        // tall bar, square hole
        "cpu" to """<path fill="currentColor" fill-rule="evenodd" d="M7 2H17V22H7ZM10.5 10.5H13.5V13.5H10.5Z"/>""",
        // wide bar, square hole
        "more" to """<path fill="currentColor" fill-rule="evenodd" d="M2 6H22V18H2ZM10.5 10.5H13.5V13.5H10.5Z"/>""",
        // circle, slot
        "handset" to """<path fill="currentColor" fill-rule="evenodd" d="M12 3a9 9 0 1 0 0 18a9 9 0 1 0 0-18ZM9.5 11.25H14.5V12.75H9.5Z"/>""",
        // tall bar, slot
        "website" to """<path fill="currentColor" fill-rule="evenodd" d="M7 2H17V22H7ZM9.5 11.25H14.5V12.75H9.5Z"/>""",
        // wide bar, slot
        "register" to """<path fill="currentColor" fill-rule="evenodd" d="M2 6H22V18H2ZM9.5 11.25H14.5V12.75H9.5Z"/>""",
        // circle, diamond hole
        "receipt" to """<path fill="currentColor" fill-rule="evenodd" d="M12 3a9 9 0 1 0 0 18a9 9 0 1 0 0-18ZM12 9.5L14.5 12L12 14.5L9.5 12Z"/>""",
        // square, diamond hole
        "barcode" to """<path fill="currentColor" fill-rule="evenodd" d="M4 4H20V20H4ZM12 9.5L14.5 12L12 14.5L9.5 12Z"/>""",
        // diamond, diamond hole
        "printer" to """<path fill="currentColor" fill-rule="evenodd" d="M12 2L22 12L12 22L2 12ZM12 9.5L14.5 12L12 14.5L9.5 12Z"/>""",
        // triangle up, diamond hole
        "cash-drawer" to """<path fill="currentColor" fill-rule="evenodd" d="M12 3L22 20H2ZM12 9.5L14.5 12L12 14.5L9.5 12Z"/>""",
        // triangle down, diamond hole
        "refund" to """<path fill="currentColor" fill-rule="evenodd" d="M2 4H22L12 21ZM12 9.5L14.5 12L12 14.5L9.5 12Z"/>""",
        // triangle right, diamond hole
        "boxes" to """<path fill="currentColor" fill-rule="evenodd" d="M5 2L21 12L5 22ZM12 9.5L14.5 12L12 14.5L9.5 12Z"/>""",
        // pentagon, diamond hole
        "recipe" to """<path fill="currentColor" fill-rule="evenodd" d="M12 2L22 9.5L18 21H6L2 9.5ZM12 9.5L14.5 12L12 14.5L9.5 12Z"/>""",
        // hexagon, diamond hole
        "bag" to """<path fill="currentColor" fill-rule="evenodd" d="M7 3H17L22 12L17 21H7L2 12ZM12 9.5L14.5 12L12 14.5L9.5 12Z"/>""",
        // octagon, diamond hole
        "percent" to """<path fill="currentColor" fill-rule="evenodd" d="M8 2H16L22 8V16L16 22H8L2 16V8ZM12 9.5L14.5 12L12 14.5L9.5 12Z"/>""",
        // plus, diamond hole
        "table" to """<path fill="currentColor" fill-rule="evenodd" d="M9 2H15V9H22V15H15V22H9V15H2V9H9ZM12 9.5L14.5 12L12 14.5L9.5 12Z"/>""",
        // tall bar, diamond hole
        "hat" to """<path fill="currentColor" fill-rule="evenodd" d="M7 2H17V22H7ZM12 9.5L14.5 12L12 14.5L9.5 12Z"/>""",
        // wide bar, diamond hole
        "scale" to """<path fill="currentColor" fill-rule="evenodd" d="M2 6H22V18H2ZM12 9.5L14.5 12L12 14.5L9.5 12Z"/>""",
        // circle, upright slot
        "tag" to """<path fill="currentColor" fill-rule="evenodd" d="M12 3a9 9 0 1 0 0 18a9 9 0 1 0 0-18ZM11.25 9.5H12.75V14.5H11.25Z"/>""",
        // square, upright slot
        "banknote" to """<path fill="currentColor" fill-rule="evenodd" d="M4 4H20V20H4ZM11.25 9.5H12.75V14.5H11.25Z"/>""",
        // diamond, upright slot
        "credit-card" to """<path fill="currentColor" fill-rule="evenodd" d="M12 2L22 12L12 22L2 12ZM11.25 9.5H12.75V14.5H11.25Z"/>""",
        // dash
        "minus" to """<path fill="currentColor" d="M2 9H22V15H2Z"/>""",
        // triangle up, upright slot
        "transfer" to """<path fill="currentColor" fill-rule="evenodd" d="M12 3L22 20H2ZM11.25 9.5H12.75V14.5H11.25Z"/>""",
    )

    /** Brand marks, drawn solid and a little smaller so they weigh the same as the others. */
    val SOLID_MARKS: Map<String, Solid> = mapOf(
        // square, slot
        "whatsapp" to Solid("""<path fill-rule="evenodd" d="M4 4H20V20H4ZM9.5 11.25H14.5V12.75H9.5Z"/>""", 0.85f),
        // diamond, slot
        "instagram" to Solid("""<path fill-rule="evenodd" d="M12 2L22 12L12 22L2 12ZM9.5 11.25H14.5V12.75H9.5Z"/>""", 0.85f),
        // triangle up, slot
        "tiktok" to Solid("""<path fill-rule="evenodd" d="M12 3L22 20H2ZM9.5 11.25H14.5V12.75H9.5Z"/>""", 0.85f),
        // triangle down, slot
        "snapchat" to Solid("""<path fill-rule="evenodd" d="M2 4H22L12 21ZM9.5 11.25H14.5V12.75H9.5Z"/>""", 0.85f),
        // triangle right, slot
        "social-x" to Solid("""<path fill-rule="evenodd" d="M5 2L21 12L5 22ZM9.5 11.25H14.5V12.75H9.5Z"/>""", 0.85f),
        // pentagon, slot
        "threads" to Solid("""<path fill-rule="evenodd" d="M12 2L22 9.5L18 21H6L2 9.5ZM9.5 11.25H14.5V12.75H9.5Z"/>""", 0.85f),
        // hexagon, slot
        "facebook" to Solid("""<path fill-rule="evenodd" d="M7 3H17L22 12L17 21H7L2 12ZM9.5 11.25H14.5V12.75H9.5Z"/>""", 0.85f),
        // octagon, slot
        "youtube" to Solid("""<path fill-rule="evenodd" d="M8 2H16L22 8V16L16 22H8L2 16V8ZM9.5 11.25H14.5V12.75H9.5Z"/>""", 0.85f),
        // plus, slot
        "linkedin" to Solid("""<path fill-rule="evenodd" d="M9 2H15V9H22V15H15V22H9V15H2V9H9ZM9.5 11.25H14.5V12.75H9.5Z"/>""", 0.85f),
    )

    /** The art key that draws [key]; every key has art of its own, so it is the key itself. */
    fun resolve(key: String): String = key
}
