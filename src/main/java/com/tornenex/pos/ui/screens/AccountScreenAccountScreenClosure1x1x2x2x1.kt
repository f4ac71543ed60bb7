package com.tornenex.pos.ui.screens

/** Opens the hosted Terms of Service. */
internal class AccountScreenAccountScreenClosure1x1x2x2x1(private val open: (String) -> Unit) : () -> Unit { override operator fun invoke() = open("https://portal.example/terms") }
