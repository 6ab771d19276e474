/*
 * Picks Turkish or English user-facing messages, built around a model name, according to the
 * language of the device's first configured locale.
 */
package com.ixlezo.accessimindsdk.ai.local

import android.content.Context

object LocalModelText {

    /**
     * Any language other than Turkish, such as German, gets the English text.
     */
    fun choose(context: Context, tr: String, en: String): String {
        val locale = context.resources.configuration.locales[0]
        return if (locale.language == "tr") tr else en
    }

    fun memory(context: Context, model: String): String = choose(
        context,
        tr = "$model için yeterli boş bellek yok. Diğer uygulamaları kapatıp yeniden deneyin.",
        en = "Not enough free memory for $model. Close other apps and try again.",
    )

    fun stopped(context: Context, model: String): String = choose(
        context,
        tr = "$model işlemi durdu. Ekran okuyucu çalışmaya devam ediyor.",
        en = "The $model process stopped. The screen reader is still running.",
    )
}
