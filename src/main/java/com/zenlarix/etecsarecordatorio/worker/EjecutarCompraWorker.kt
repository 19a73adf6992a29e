package com.zenlarix.etecsarecordatorio.worker

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.zenlarix.etecsarecordatorio.data.CatalogoPlanes
import com.zenlarix.etecsarecordatorio.data.Preferencias
import com.zenlarix.etecsarecordatorio.ussd.EjecutorUssd

/**
 * Ejecuta en segundo plano la cadena USSD del plan indicado y registra el resultado
 * en el historial de compras.
 */
class EjecutarCompraWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        // A missing plan_id reads as -1. An unknown id fails without retry.
        val planId = inputData.getInt("plan_id", -1)
        val plan = CatalogoPlanes.porId(planId) ?: return Result.failure()
        val ctx = applicationContext
        val prefs = Preferencias(ctx)

        // Si la compra fue cancelada, se respeta y no se compra.
        if (prefs.compraCanceladaBandera) {
            // The flag is consumed so only this run is skipped. Success keeps WorkManager from
            // rerunning it.
            prefs.compraCanceladaBandera = false
            return Result.success()
        }

        // Sin permiso de llamada no se puede marcar la cadena USSD.
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Returns failure, not retry, so the work is not rescheduled.
            return Result.failure()
        }

        when (val resultado = ctx.consultarUssdSuspend(plan.cadenaUssd)) {
            is EjecutorUssd.Resultado.Exito -> {
                prefs.agregarCompraAlHistorial(
                    Preferencias.CompraRegistrada(plan.id, System.currentTimeMillis(), true, resultado.texto)
                )
                Notificaciones.avisarCompraCompletada(ctx, plan, resultado.texto)
            }
            is EjecutorUssd.Resultado.Error -> {
                prefs.agregarCompraAlHistorial(
                    Preferencias.CompraRegistrada(plan.id, System.currentTimeMillis(), false, resultado.motivo)
                )
                Notificaciones.avisarCompraFallida(ctx, plan, resultado.motivo)
            }
        }
        // Also returns success after a USSD error, because the error was already recorded and
        // notified; a retry would dial the purchase again.
        return Result.success()
    }
}
