package com.tornenex.pos.ui.screens

/** Opens the hosted Privacy Policy. */
internal class OpenPrivacyPolicy(private val open: (String) -> Unit) : () -> Unit { override operator fun invoke() = open("https://portal.example/privacy") }
