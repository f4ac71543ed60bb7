package com.tornenex.pos.ui.screens

/** Opens the hosted Terms of Service. */
internal class OpenTermsOfService(private val open: (String) -> Unit) : () -> Unit { override operator fun invoke() = open("https://portal.example/terms") }
