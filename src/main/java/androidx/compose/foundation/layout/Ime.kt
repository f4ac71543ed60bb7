package androidx.compose.foundation.layout

/** در دسکتاپ همیشه false. */
@androidx.compose.foundation.layout.ExperimentalLayoutApi
@get:androidx.compose.runtime.Composable
@get:kotlin.jvm.JvmName("isImeVisible")
val androidx.compose.foundation.layout.WindowInsets.Companion.isImeVisible: Boolean get() = false
