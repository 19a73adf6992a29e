/*
 * Stores the chosen accent under its enum name in private shared preferences and reads it back,
 * falling back to AZUL.
 */
package com.zenlarix.etecsarecordatorio.tema

import android.content.Context

object PreferenciasAcento {
    private const val PREFS = "alertaspro_acento_prefs"
    private const val CLAVE = "acento"

    fun obtener(context: Context): AcentoAlertasPro {
        val guardado = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(CLAVE, null)
        // A null or unmatched stored name yields AZUL rather than an exception.
        return AcentoAlertasPro.entries.firstOrNull { it.name == guardado } ?: AcentoAlertasPro.AZUL
    }

    fun guardar(context: Context, acento: AcentoAlertasPro) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(CLAVE, acento.name).apply()
    }
}
