package com.zenlarix.etecsarecordatorio.ussd

import android.content.Context.MODE_PRIVATE
import androidx.appcompat.app.AppCompatActivity

/**
 * Pequeña bandera para saber si ya se le explicó y pidió el permiso de llamada
 * al usuario alguna vez (distinto a si ya lo otorgó).
 */
internal object PreferenciasPermiso {
    /**
     * An absent key reads as false, so a fresh install counts as never asked.
     */
    private const val CLAVE = "ya_se_explico_permiso_telefono"
    fun yaSePidioAlgunaVez(activity: AppCompatActivity): Boolean =
        activity.getSharedPreferences("permiso_prefs", MODE_PRIVATE).getBoolean(CLAVE, false)

    /**
     * apply() writes to disk in the background; later reads in this process see true at once.
     */
    fun marcarYaSePidio(activity: AppCompatActivity) {
        activity.getSharedPreferences("permiso_prefs", MODE_PRIVATE)
            .edit().putBoolean(CLAVE, true).apply()
    }
}
