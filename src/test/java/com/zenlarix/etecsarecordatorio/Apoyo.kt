package com.zenlarix.etecsarecordatorio

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkRequest
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.zenlarix.etecsarecordatorio.stubs.ServicioUssdSimulado
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Lo que comparten las pruebas: WorkManager en el hilo que lo llama, el permiso y las esperas. */
object Apoyo {
    const val SALDO = "Saldo disponible: 7.5 CUP, activa hasta 20-08-2026. Bono De Voz 1GB, Voz: 00:08:20 , " +
        "Datos: 3.81 GB , SMSs: 1 , vence 23-10-2026"
    const val PLAN = "Tarifa: No activa. Datos: 20.477 GB validos 16 dias (desde 28-08-2026)"

    val app: Application get() = RuntimeEnvironment.getApplication()

    /** WorkManager con base de datos de prueba y ejecutores síncronos, como el de work-testing. */
    fun iniciar() {
        ServicioUssdSimulado.limpiar()
        // AppCompat guarda las actividades de pruebas anteriores: un cambio de modo las recrearía.
        (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }
            .get(null) as MutableCollection<*>).clear()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        val config = Configuration.Builder().setDefaultProcessName(app.packageName)
            .setExecutor { it.run() }.setTaskExecutor { it.run() }.build()
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, config, WorkManagerTaskExecutor(config.taskExecutor), true))
    }

    fun concederTelefono() = shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)

    fun respuestasBuenas(saldo: String = SALDO, plan: String = PLAN) {
        ServicioUssdSimulado.responder("*222#", saldo)
        ServicioUssdSimulado.responder("*222*328#", plan)
    }

    /** Encola el trabajo y espera a que termine o quede para reintentar. */
    fun ejecutar(peticion: WorkRequest): WorkInfo {
        val workManager = WorkManager.getInstance(app)
        workManager.enqueue(peticion)
        lateinit var info: WorkInfo
        esperarHasta {
            info = workManager.getWorkInfoById(peticion.id).get()
            info.state.isFinished || (info.state == WorkInfo.State.ENQUEUED && info.runAttemptCount > 0)
        }
        return info
    }

    /**
     * Da por cumplida la espera inicial o de reintento de lo que sigue en cola, como el TestDriver
     * de work-testing (que Maven Central no sirve), y lo vuelve a programar.
     */
    fun adelantarTrabajos() {
        val workManager = WorkManagerImpl.getInstance(app)
        val dao = workManager.workDatabase.workSpecDao()
        for (id in dao.allUnfinishedWork) dao.setPeriodStartTime(id, dao.getWorkSpec(id).periodStartTime - 3_600_000L)
        workManager.rescheduleEligibleWork()
    }

    /** Hace correr el looper principal y su reloj hasta que se cumpla la condición. */
    fun esperarHasta(condicion: () -> Boolean) {
        repeat(3000) {
            if (condicion()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(10)
        }
        error("La condición no se cumplió a tiempo")
    }

    fun texto(actividad: Activity, id: Int) = actividad.findViewById<TextView>(id)!!.text.toString()

    fun clic(actividad: Activity, id: Int) = actividad.findViewById<View>(id)!!.performClick()

    fun ultimoDialogo(): AlertDialog? = ShadowDialog.getLatestDialog() as? AlertDialog

    fun pulsarEnDialogo(boton: Int) {
        ultimoDialogo()!!.getButton(boton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun tituloDialogo() = ultimoDialogo()?.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text.toString()

    fun mensajeDialogo() = ultimoDialogo()?.findViewById<TextView>(android.R.id.message)?.text.toString()

    fun notificacion(id: Int) = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        .getNotification(id)
}
