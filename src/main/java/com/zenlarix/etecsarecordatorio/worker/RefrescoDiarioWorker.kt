package com.zenlarix.etecsarecordatorio.worker

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.zenlarix.etecsarecordatorio.data.CatalogoPlanes
import com.zenlarix.etecsarecordatorio.data.ParserRespuestaUssd
import com.zenlarix.etecsarecordatorio.data.Preferencias
import com.zenlarix.etecsarecordatorio.ui.EtecsaWidgetProvider
import com.zenlarix.etecsarecordatorio.ussd.EjecutorUssd
import java.time.LocalDate
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class RefrescoDiarioWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        // Without the permission the USSD calls cannot run, so the user is notified and success is
        // returned instead of retry.
        if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.CALL_PHONE) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            Notificaciones.avisarFaltaPermiso(applicationContext)
            return Result.success()
        }

        val prefs = Preferencias(applicationContext)
        val resultadoSaldo = applicationContext.consultarUssdSuspend("*222#")

        val estado = when (resultadoSaldo) {
            is EjecutorUssd.Resultado.Exito -> ParserRespuestaUssd.parsearSaldo(resultadoSaldo.texto)
            is EjecutorUssd.Resultado.Error -> null
        }

        if (estado == null) {
            // Falla en saldo: contar consecutivas (sobrevive a cierre de la app) y posiblemente avisar.
            if (prefs.fallosConsultaConsecutivos == 0) {
                // Set only when the streak starts at zero, so it keeps the time of the first
                // failure in the streak.
                prefs.primerFalloConsultaEn = System.currentTimeMillis()
            }
            prefs.fallosConsultaConsecutivos = prefs.fallosConsultaConsecutivos + 1
            // Days are estimated from the last saved plan state, else from the last balance state;
            // both may be null.
            val diasEstimados = prefs.leerUltimoEstadoPlan()?.diasRestantesAjustados()
                ?: prefs.leerUltimoEstado()?.diasHastaVencer()?.toInt()
            Notificaciones.avisarFalloConsultaSiCorresponde(applicationContext, prefs, diasEstimados)
            // Retry makes WorkManager run this again after its backoff; the streak counter keeps
            // growing meanwhile.
            return Result.retry()
        }
        // Éxito con datos reales: se limpia el contador y se guarda el estado.
        prefs.fallosConsultaConsecutivos = 0
        prefs.primerFalloConsultaEn = 0L
        prefs.guardarUltimoEstado(estado)
        EtecsaWidgetProvider.actualizarTodos(applicationContext)

        // Segunda consulta: vigencia y tarifa del plan de datos (*222*328#).
        // Si trae vigencia real, es la fuente autoritativa sobre la del saldo.
        val resultadoPlan = applicationContext.consultarUssdSuspend("*222*328#")
        // The plan query runs only after a successful balance read.
        val plan = when (resultadoPlan) {
            is EjecutorUssd.Resultado.Exito -> ParserRespuestaUssd.parsearPlanDatos(resultadoPlan.texto)
            is EjecutorUssd.Resultado.Error -> null
        }
        // Se mira el TEXTO CRUDO de la respuesta, no el plan parseado.
        val esSinPlanDeDatos = resultadoPlan is EjecutorUssd.Resultado.Exito &&
            ParserRespuestaUssd.esRespuestaSinPlanDeDatos(resultadoPlan.texto)

        val hoyTexto = LocalDate.now().toString()

        if (plan != null) {
            prefs.guardarUltimoEstadoPlan(plan)
            // Si el operador migró el plan a tarifa por tráfico, avisa si corresponde.
            if (plan.tarifaPorConsumoActiva) {
                Notificaciones.avisarTarifaPorConsumoActivaSiCorresponde(applicationContext, prefs)
            }
        } else if (esSinPlanDeDatos) {
            // Confirmación positiva del operador: la línea NO tiene plan de datos.
            // Se marca de forma persistente.
            prefs.sinPlanDeDatosConfirmado = true
        }

        // Plan days take priority over balance days; with neither, the work ends without a
        // reminder or auto-recharge.
        val diasRestantes =
            plan?.diasRestantesAjustados()?.toLong() ?: estado.diasHastaVencer() ?: return Result.success()
        // Compared in hours: 2 days remaining gives 48, which triggers when the setting is 48 or
        // more.
        val horasAntes = prefs.horasAntesRecordatorio

        // Recordatorio de vencimiento (una vez por día).
        if (prefs.recordatorioActivado &&
            diasRestantes * 24 <= horasAntes &&
            prefs.ultimoRecordatorioMostrado != hoyTexto
        ) {
            Notificaciones.avisarVencimiento(applicationContext, diasRestantes, estado, prefs)
            prefs.ultimoRecordatorioMostrado = hoyTexto
        }

        // Auto-recarga.
        if (prefs.autoRecargaActivada &&
            diasRestantes <= prefs.autoRecargaDiasAntes &&
            prefs.ultimaAutoRecargaFecha != hoyTexto
        ) {
            // An unknown plan id ends the run; this `plan` shadows the data plan above.
            val plan = CatalogoPlanes.porId(prefs.autoRecargaPlanId) ?: return Result.success()

            if (estado.saldoCup < plan.precioCup) {
                Notificaciones.avisarSaldoInsuficiente(applicationContext, plan, estado.saldoCup)
                // No se fija ultimaAutoRecargaFecha: se reintenta cada día hasta que haya saldo.
            } else {
                // The date is saved before enqueueing, so a second run on the same day does not
                // buy again.
                prefs.ultimaAutoRecargaFecha = hoyTexto
                if (prefs.avisarAntesDeComprar) {
                    Notificaciones.avisarCompraProgramada(applicationContext, plan)
                    // The 5-minute delay leaves time after the notice before the purchase runs.
                    val req = OneTimeWorkRequestBuilder<EjecutarCompraWorker>()
                        .setInitialDelay(5, TimeUnit.MINUTES)
                        .setInputData(workDataOf("plan_id" to plan.id))
                        .build()
                    WorkManager.getInstance(applicationContext).enqueue(req)
                } else {
                    val req = OneTimeWorkRequestBuilder<EjecutarCompraWorker>()
                        .setInputData(workDataOf("plan_id" to plan.id))
                        .build()
                    WorkManager.getInstance(applicationContext).enqueue(req)
                }
            }
        }

        return Result.success()
    }
}

// Ejecuta un código USSD y suspende hasta recibir su resultado.
suspend fun Context.consultarUssdSuspend(codigo: String): EjecutorUssd.Resultado =
    suspendCancellableCoroutine { cont ->
        EjecutorUssd.ejecutar(this, codigo) { resultado ->
            if (cont.isActive) {
                // Guard so a callback arriving after cancellation, or a second time, does not
                // resume the coroutine.
                cont.resume(resultado)
            }
        }
    }
