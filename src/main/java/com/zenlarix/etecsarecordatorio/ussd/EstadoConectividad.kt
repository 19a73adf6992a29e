package com.zenlarix.etecsarecordatorio.ussd

import android.content.Context
import android.provider.Settings

/**
 * Consulta rápida, y defensiva ante excepciones, de si el modo avión
 * está activado.
 */
object EstadoConectividad {

    /**
     * A missing setting reads as 0 (off). Any exception also reports "not in airplane mode".
     */
    fun modoAvionActivado(context: Context): Boolean = try {
        Settings.Global.getInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) == 1
    } catch (e: Exception) {
        false
    }
}
