package com.zenlarix.etecsarecordatorio.worker

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationManagerCompat

import com.zenlarix.etecsarecordatorio.data.Preferencias

/**
 * Botón "Cancelar" del aviso de compra programada: marca la compra como cancelada, para que
 * EjecutarCompraWorker no compre, y quita el aviso (id 4).
 */
class ReceptorCancelarCompra : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Notificaciones.ACCION_CANCELAR_COMPRA) return
        Preferencias(context).compraCanceladaBandera = true
        NotificationManagerCompat.from(context).cancel(4)
    }
}
