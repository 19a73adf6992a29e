package com.zenlarix.etecsarecordatorio.worker

import android.content.Context

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import java.util.concurrent.TimeUnit

/** Programa (una sola vez) la consulta a ETECSA cada 6 horas. Idempotente. */
object Programador {

    /**
     * The unique work name. Renaming it would enqueue a second job, and the old one would keep
     * running.
     */
    private const val NOMBRE_TRABAJO = "refresco_diario_etecsa"

    fun asegurarProgramado(context: Context) {
        // El mínimo de WorkManager en tiempo periódico es 15 min; consultamos cada 6 horas.
        val trabajo = PeriodicWorkRequest.Builder(RefrescoDiarioWorker::class.java, 6, TimeUnit.HOURS)
            .build()
        // KEEP leaves an already queued job untouched. A new interval only applies once this work
        // is cancelled or was never queued.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            NOMBRE_TRABAJO,
            ExistingPeriodicWorkPolicy.KEEP,
            trabajo,
        )
    }
}
