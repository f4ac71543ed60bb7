package com.tornenex.pos.ui.screens

/** Opens the hosted Privacy Policy. */
internal class AccountScreenAccountScreenClosure1x1x2x1x1(private val open: (String) -> Unit) : () -> Unit { override operator fun invoke() = open("https://portal.example/privacy") }
