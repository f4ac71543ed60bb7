/*
 * Wraps Material 3's PullToRefreshBox so callers can pass the refreshing flag under any of three
 * names.
 */
package com.tornenex.pos.ui.design

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Pull down to reload [content]; the spinner shows while [refreshing] (also
 * spelled [isRefreshing] or [loading]) and a pull runs [onRefresh].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PullToRefresh(
    refreshing: Boolean = false,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    isRefreshing: Boolean = false,
    loading: Boolean = false,
    content: @Composable BoxScope.() -> Unit,
) {
    // The three flags are OR-ed, so the spinner shows when any one of them is true. Setting one
    // false cannot hide it while another is true.
    PullToRefreshBox(
        isRefreshing = refreshing || isRefreshing || loading,
        onRefresh = onRefresh,
        modifier = modifier,
        content = content,
    )
}
