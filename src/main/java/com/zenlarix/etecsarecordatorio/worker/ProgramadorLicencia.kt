package com.zenlarix.etecsarecordatorio.worker

import android.content.Context

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import java.util.concurrent.TimeUnit

/**
 * Programa (una sola vez) la revisión periódica de la licencia anual, cada 30 minutos.
 * Idempotente: `KEEP`, para que no se reinicie en cada arranque.
 */
object ProgramadorLicencia {

    private const val NOMBRE_TRABAJO = "revision_licencia_alertaspro"

    fun asegurarProgramado(context: Context) {
        // 30 minutes is above WorkManager's 15-minute minimum for periodic work. With KEEP, a
        // changed interval does not replace a job already queued.
        val trabajo = PeriodicWorkRequest.Builder(LicenciaCheckWorker::class.java, 30, TimeUnit.MINUTES).build()
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            NOMBRE_TRABAJO,
            ExistingPeriodicWorkPolicy.KEEP,
            trabajo,
        )
    }

    /** Cancela la revisión periódica de la licencia. */
    fun cancelar(context: Context) {
        // Cancels by the same unique name. A later asegurarProgramado call queues a fresh job.
        WorkManager.getInstance(context).cancelUniqueWork(NOMBRE_TRABAJO)
    }
}
