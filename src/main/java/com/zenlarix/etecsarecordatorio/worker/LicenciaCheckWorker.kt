package com.zenlarix.etecsarecordatorio.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.zenlarix.etecsarecordatorio.licencia.LicenciaManager

/**
 * Revisa la licencia en segundo plano y avisa si conviene:
 *  - cuando la licencia queda aprobada,
 *  - cuando la licencia ya venció,
 *  - al último día de prueba si aún no avisó.
 */
class LicenciaCheckWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        val ctx = applicationContext
        // No answer means null, and WorkManager retries later with backoff.
        val estado = LicenciaManager.consultarEstado(ctx) ?: return Result.retry()

        // Any other status does nothing and still returns success.
        when (estado.status) {
            "pagado" -> {
                Notificaciones.avisarLicenciaAprobada(ctx)
                // Una vez avisado, ya no hace falta seguir revisando.
                ProgramadorLicencia.cancelar(ctx)
            }
            "vencido" -> {
                // The stored flag keeps the expired notice to one, however often this worker runs.
                if (!LicenciaManager.yaAvisoVencida(ctx)) {
                    Notificaciones.avisarLicenciaVencida(ctx)
                    LicenciaManager.marcarAvisoVencida(ctx)
                }
            }
            "prueba" -> {
                // "<= 1" also catches 0 or negative days. The flag limits this notice to once.
                if (estado.diasRestantes <= 1 && !LicenciaManager.yaAvisoPruebaPorVencer(ctx)) {
                    Notificaciones.avisarPruebaPorVencer(ctx, estado.diasRestantes)
                    LicenciaManager.marcarAvisoPruebaPorVencer(ctx)
                }
            }
        }
        return Result.success()
    }
}
