/*
 * Robolectric tests that run the daily refresh worker against simulated USSD replies and check
 * what it saves in Preferencias, which notification ids it posts, and whether it enqueues an
 * EjecutarCompraWorker purchase. Each test starts from Apoyo.iniciar with the phone permission
 * granted. It then sets preferences and registers replies before calling refrescar, because the
 * worker reads them when it runs. Later runs within a test are advanced with
 * Apoyo.adelantarTrabajos and awaited with Apoyo.esperarHasta. The last test reaches the worker
 * through the widget's refresh broadcast instead.
 */
package com.zenlarix.etecsarecordatorio.worker

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.zenlarix.etecsarecordatorio.Apoyo
import com.zenlarix.etecsarecordatorio.R
import com.zenlarix.etecsarecordatorio.data.Preferencias
import com.zenlarix.etecsarecordatorio.stubs.ServicioUssdSimulado
import com.zenlarix.etecsarecordatorio.ui.EtecsaWidgetProvider
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TrabajoTest {

    private val prefs = Preferencias(Apoyo.app)
    /**
     * With the default 7.5 CUP balance no purchase is scheduled (see sinSaldoSuficiente). With 300
     * CUP one is.
     */
    private val saldoAlto = Apoyo.SALDO.replace("7.5 CUP", "300 CUP")

    @Before
    fun iniciar() {
        Apoyo.iniciar()
        Apoyo.concederTelefono()
    }

    private fun refrescar() = Apoyo.ejecutar(OneTimeWorkRequest.Builder(RefrescoDiarioWorker::class.java).build())

    private fun borrarAvisos() =
        (Apoyo.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()

    /**
     * Returns null both when no purchase is enqueued and when more than one carries the tag, since
     * singleOrNull gives null for either.
     */
    private fun compra(): WorkInfo? =
        WorkManager.getInstance(Apoyo.app).getWorkInfosByTag(EjecutarCompraWorker::class.java.name).get().singleOrNull()

    private fun autoRecarga(avisarAntes: Boolean) {
        prefs.autoRecargaActivada = true
        prefs.autoRecargaPlanId = 1
        // 16 matches the 16 days left in the default plan reply, so the auto-recharge threshold is
        // reached on the first refresh.
        prefs.autoRecargaDiasAntes = 16
        prefs.avisarAntesDeComprar = avisarAntes
    }

    @Test
    fun refrescoGuardaLosEstadosYRecuerdaElVencimientoUnaVezAlDia() {
        Apoyo.respuestasBuenas()
        // 16 × 24 = 384 hours, exactly the time left. The next test uses 383, and then no reminder
        // appears.
        prefs.horasAntesRecordatorio = 16 * 24
        assertEquals(WorkInfo.State.SUCCEEDED, refrescar().state)

        assertEquals(7.5, prefs.leerUltimoEstado()!!.saldoCup, 0.0)
        assertEquals(16, prefs.leerUltimoEstadoPlan()!!.diasRestantes)
        assertTrue(shadowOf(Apoyo.notificacion(2)).bigText.startsWith("Tu plan vence en 16 día(s)."))

        // Notifications are cleared so that the second run, right after the first, is shown not to
        // post reminder 2 again.
        borrarAvisos()
        refrescar()
        assertNull(Apoyo.notificacion(2))
    }

    @Test
    fun faltandoMasHorasQueLasElegidasNoHayRecordatorio() {
        Apoyo.respuestasBuenas()
        prefs.horasAntesRecordatorio = 16 * 24 - 1
        refrescar()
        assertNull(Apoyo.notificacion(2))
    }

    @Test
    fun tarifaPorConsumoActivaAvisa() {
        Apoyo.respuestasBuenas(plan = Apoyo.PLAN.replace("No activa", "Activa"))
        refrescar()
        assertTrue(prefs.leerUltimoEstadoPlan()!!.tarifaPorConsumoActiva)
        assertNotNull(Apoyo.notificacion(7))
    }

    @Test
    fun compraProgramadaCanceladaDesdeElAvisoNoCompra() {
        Apoyo.respuestasBuenas(saldo = saldoAlto)
        autoRecarga(avisarAntes = true)
        refrescar()
        val aviso = Apoyo.notificacion(4)
        assertEquals("Cancelar", aviso.actions.single().title)
        assertEquals(WorkInfo.State.ENQUEUED, compra()!!.state)

        // Firing the Cancelar action and idling the main looper delivers the cancel. The delayed
        // purchase is then advanced and allowed to finish without sending the purchase code or
        // recording anything, and the cancel flag ends up cleared.
        aviso.actions.single().actionIntent.send()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        Apoyo.adelantarTrabajos()
        Apoyo.esperarHasta { compra()!!.state.isFinished }

        assertNull(Apoyo.notificacion(4))
        assertTrue(prefs.leerHistorialCompras().isEmpty())
        assertFalse("*133*1*4*1*1#" in ServicioUssdSimulado.pedidos)
        assertFalse(prefs.compraCanceladaBandera)
    }

    @Test
    fun compraProgramadaSinCancelarCompraALosCincoMinutosYLaAnota() {
        Apoyo.respuestasBuenas(saldo = saldoAlto)
        ServicioUssdSimulado.responder("*133*1*4*1*1#", "Plan comprado.")
        autoRecarga(avisarAntes = true)
        refrescar()
        // No cancel is sent here, so the advanced purchase runs. The reply registered for its code
        // becomes the detail of the single history entry.
        Apoyo.adelantarTrabajos()
        Apoyo.esperarHasta { compra()!!.state.isFinished }

        val registrada = prefs.leerHistorialCompras().single()
        assertTrue(registrada.exitosa)
        assertEquals("Plan comprado.", registrada.detalle)
        assertNotNull(Apoyo.notificacion(5))
    }

    @Test
    fun sinSaldoSuficienteAvisaYNoProgramaCompra() {
        Apoyo.respuestasBuenas()
        autoRecarga(avisarAntes = false)
        refrescar()
        assertNotNull(Apoyo.notificacion(3))
        assertNull(compra())
        // No auto-recharge date is stored when the balance is too low.
        assertEquals("", prefs.ultimaAutoRecargaFecha)
    }

    @Test
    fun consultaFallidaCuentaLaRachaYAvisaUnaVezAlDia() {
        ServicioUssdSimulado.fallar("*222#", TelephonyManager.USSD_ERROR_SERVICE_UNAVAIL)
        val info = refrescar()
        // A failed query leaves the refresh ENQUEUED for a retry rather than failed, and counts
        // one consecutive failure.
        assertEquals(WorkInfo.State.ENQUEUED, info.state)
        assertEquals(1, prefs.fallosConsultaConsecutivos)
        // "0h" because the first failure has only just been recorded.
        assertTrue(shadowOf(Apoyo.notificacion(11)).bigText.startsWith("Llevamos 0h sin poder consultar ETECSA."))

        borrarAvisos()
        Apoyo.adelantarTrabajos()
        Apoyo.esperarHasta { prefs.fallosConsultaConsecutivos == 2 }
        // The second failure in a row raises the count to 2 but does not post notification 11
        // again.
        assertNull(Apoyo.notificacion(11))

        Apoyo.respuestasBuenas()
        Apoyo.adelantarTrabajos()
        // Once the replies succeed, the streak resets to 0 and the first-failure time to 0L.
        Apoyo.esperarHasta { prefs.fallosConsultaConsecutivos == 0 }
        assertEquals(0L, prefs.primerFalloConsultaEn)
    }

    @Test
    fun sinPermisoDeTelefonoAvisaYNoConsulta() {
        // Without CALL_PHONE the worker still succeeds, posts notification 1 and sends no USSD
        // code at all.
        shadowOf(Apoyo.app).denyPermissions(android.Manifest.permission.CALL_PHONE)
        assertEquals(WorkInfo.State.SUCCEEDED, refrescar().state)
        assertNotNull(Apoyo.notificacion(1))
        assertTrue(ServicioUssdSimulado.pedidos.isEmpty())
    }

    @Test
    fun widgetMuestraElSaldoGuardadoTrasSuBotonDeRefrescar() {
        val widgets = shadowOf(android.appwidget.AppWidgetManager.getInstance(Apoyo.app))
        val id = widgets.createWidget(EtecsaWidgetProvider::class.java, R.layout.widget_etecsa)
        Apoyo.respuestasBuenas()
        Apoyo.app.sendBroadcast(Intent(Apoyo.app, EtecsaWidgetProvider::class.java)
            .setAction("com.zenlarix.etecsarecordatorio.ACCION_REFRESCAR_WIDGET"))
        // Reads the rendered widget view. The stored 7.5 is shown as "7.50".
        fun texto(vista: Int) = widgets.getViewFor(id).findViewById<TextView>(vista)!!.text.toString()
        Apoyo.esperarHasta { texto(R.id.widgetSaldo) == "Saldo: 7.50 CUP" }
        assertEquals("Voz: 00:08:20", texto(R.id.widgetVoz))
    }
}
