/*
 * Tests MainActivity, built from Preferencias and the simulated USSD service. It covers the empty
 * first state, a manual refresh filling in the figures, and the failure and pay-per-use alerts
 * with the button that turns that rate off. It also covers figures marked as estimated or replaced
 * when there is no data plan, the mobile speed meter, and the buttons to the other screens. Each
 * test writes state to Preferencias before building the activity, because the screen reads that
 * state when it opens.
 */
package com.zenlarix.etecsarecordatorio.ui

import android.provider.Settings
import android.view.View
import com.zenlarix.etecsarecordatorio.Apoyo
import com.zenlarix.etecsarecordatorio.R
import com.zenlarix.etecsarecordatorio.data.EstadoLinea
import com.zenlarix.etecsarecordatorio.data.ParserRespuestaUssd
import com.zenlarix.etecsarecordatorio.data.Preferencias
import com.zenlarix.etecsarecordatorio.stubs.ServicioUssdSimulado
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTrafficStats

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun iniciar() = Apoyo.iniciar()

    @Test
    fun sinConsultasDiceQueNoHayLectura() {
        val pantalla = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("Todavía no hay ninguna consulta. Toca Actualizar.",
            Apoyo.texto(pantalla, R.id.textoUltimaActualizacion))
        assertEquals("", Apoyo.texto(pantalla, R.id.textoSaldo))
    }

    @Test
    fun actualizarConsultaYMuestraLasCifras() {
        val pantalla = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Apoyo.concederTelefono()
        Apoyo.respuestasBuenas()
        Apoyo.clic(pantalla, R.id.botonActualizar)
        // The balance field stays blank until a reply has been shown, so its text marks the end of
        // the refresh.
        Apoyo.esperarHasta { Apoyo.texto(pantalla, R.id.textoSaldo).isNotEmpty() }

        // The 7.5 in the reply is shown with two decimals, 7.50.
        assertEquals("Saldo: 7.50 CUP", Apoyo.texto(pantalla, R.id.textoSaldo))
        assertEquals("Datos: 20.48 GB", Apoyo.texto(pantalla, R.id.textoDatos))
        assertEquals("Voz: 00:08:20", Apoyo.texto(pantalla, R.id.textoVoz))
        assertEquals("16", Apoyo.texto(pantalla, R.id.textoDiasRestantes))
        assertEquals("Línea activa hasta: 20-08-2026", Apoyo.texto(pantalla, R.id.textoLineaMovil))
    }

    private val prefs = Preferencias(Apoyo.app)

    private fun abrir() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun visibilidad(pantalla: MainActivity, id: Int) = pantalla.findViewById<View>(id)!!.visibility

    @Test
    fun alertasDeFalloYDeTarifaSeMuestranYLaTarifaSeDesactivaDesdeAqui() {
        assertEquals(View.GONE, visibilidad(abrir(), R.id.tarjetaAlertaFalloConsulta))
        // Two consecutive failures, the first one 5 hours ago, with airplane mode on: the alert
        // gives the elapsed hours and names airplane mode.
        prefs.fallosConsultaConsecutivos = 2
        prefs.primerFalloConsultaEn = System.currentTimeMillis() - 5 * 3_600_000L
        Settings.Global.putInt(Apoyo.app.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 1)
        // A stored plan with the pay-per-use rate active makes the rate alert visible.
        prefs.guardarUltimoEstadoPlan(ParserRespuestaUssd.parsearPlanDatos(Apoyo.PLAN.replace("No activa", "Activa"))!!)
        val pantalla = abrir()
        assertEquals(View.VISIBLE, visibilidad(pantalla, R.id.tarjetaAlertaFalloConsulta))
        assertEquals("Llevamos 5h sin poder consultar. Tienes el modo avión activado.",
            Apoyo.texto(pantalla, R.id.textoAlertaFalloDetalle))
        assertEquals(View.VISIBLE, visibilidad(pantalla, R.id.tarjetaAlertaTarifa))

        Apoyo.concederTelefono()
        // The button dials this code and shows the network's reply in a dialog titled Respuesta.
        ServicioUssdSimulado.responder("*133*1*2#", "Tarifa por consumo desactivada.")
        Apoyo.clic(pantalla, R.id.botonDesactivarTarifa)
        Apoyo.esperarHasta { Apoyo.tituloDialogo() == "Respuesta" }
        assertEquals("Tarifa por consumo desactivada.", Apoyo.mensajeDialogo())
    }

    @Test
    fun cifrasEstimadasYSinPlanDeDatosLoDicen() {
        val ahora = System.currentTimeMillis()
        // The two readings are a day apart: balance 20 → 10 and data 4 → 2. Projected one more day
        // past the last reading, both reach 0, and both are labelled as estimates.
        prefs.guardarUltimoEstado(EstadoLinea(20.0, 4.0, 0, 0, null, null, ahora - 2 * 86_400_000L, ""))
        prefs.guardarUltimoEstado(EstadoLinea(10.0, 2.0, 0, 0, null, null, ahora - 86_400_000L, ""))
        val pantalla = abrir()
        assertEquals("Saldo: 0.00 CUP (estimado)", Apoyo.texto(pantalla, R.id.textoSaldo))
        assertEquals("Datos: 0.00 GB (estimado)", Apoyo.texto(pantalla, R.id.textoDatos))

        // Once no data plan is confirmed, the data line says so and days remaining shows a dash
        // instead of a number.
        prefs.sinPlanDeDatosConfirmado = true
        val sinPlan = abrir()
        assertEquals("Datos: sin plan activo", Apoyo.texto(sinPlan, R.id.textoDatos))
        assertEquals("—", Apoyo.texto(sinPlan, R.id.textoDiasRestantes))
    }

    @Test
    fun medidorMuestraLaVelocidadMovilSoloSiEstaActivado() {
        assertEquals(View.GONE, visibilidad(abrir(), R.id.tarjetaMedidor))
        prefs.medidorDatosActivado = true
        // The meter starts from 0 received bytes when the screen opens. After 2048 more bytes and
        // one second of main-looper time, it shows 2048 B/s as 2.0 KB/s.
        ShadowTrafficStats.setMobileRxBytes(0)
        val pantalla = abrir()
        assertEquals(View.VISIBLE, visibilidad(pantalla, R.id.tarjetaMedidor))
        ShadowTrafficStats.setMobileRxBytes(2048)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("↓ 2.0 KB/s", Apoyo.texto(pantalla, R.id.textoVelocidadBajada))
    }

    @Test
    fun botonesAbrenLasOtrasPantallas() {
        val pantalla = abrir()
        // nextStartedActivity consumes each intent, so each iteration checks only the activity its
        // own button started.
        for ((boton, destino) in listOf(R.id.botonAccesosRapidos to AccesosRapidosActivity::class.java,
            R.id.botonComprarPlan to CompraPlanActivity::class.java, R.id.botonConfiguracion to ConfiguracionActivity::class.java)) {
            Apoyo.clic(pantalla, boton)
            assertEquals(destino.name, shadowOf(pantalla).nextStartedActivity.component!!.className)
        }
    }
}
