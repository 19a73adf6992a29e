package com.zenlarix.etecsarecordatorio.tema

import android.content.Context

import androidx.appcompat.app.AppCompatDelegate

object PreferenciasTema {
    private const val PREFS = "alertaspro_tema_prefs"
    private const val CLAVE_MODO = "modo" // "sistema" | "claro" | "oscuro"

    /** Devuelve el modo guardado actualmente: "sistema", "claro" u "oscuro". */
    fun modoGuardado(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(CLAVE_MODO, "sistema") ?: "sistema"

    /** Guarda el modo elegido y lo aplica de inmediato en toda la app. */
    fun guardarModo(context: Context, modo: String) {
        // apply() writes in the background; the mode is applied below without waiting for the
        // write.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(CLAVE_MODO, modo).apply()
        aplicar(modo)
    }

    /** Aplica el modo guardado. */
    fun aplicarGuardado(context: Context) = aplicar(modoGuardado(context))

    /**
     * Any value other than "claro" or "oscuro", including "sistema", follows the system setting.
     */
    private fun aplicar(modo: String) {
        val nightMode = when (modo) {
            "claro" -> AppCompatDelegate.MODE_NIGHT_NO
            "oscuro" -> AppCompatDelegate.MODE_NIGHT_YES
            else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        }
        // AppCompat recreates started activities when this changes the mode, so the change shows
        // at once.
        AppCompatDelegate.setDefaultNightMode(nightMode)
    }
}
