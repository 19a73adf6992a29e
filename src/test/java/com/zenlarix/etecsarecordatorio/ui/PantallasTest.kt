/*
 * Covers the secondary screens against ServicioUssdSimulado. AccesosRapidosActivity lists
 * CatalogoCodigosRapidos, confirms before dialing, asks for the phone permission when it is
 * missing, and shows the reply or error in a dialog. CompraPlanActivity warns about a low known
 * balance, dials the plan's code and records success or failure in the purchase history.
 * AcercaDeActivity shows the version and opens a group link. A reply or failure is registered for
 * a code before the tap that dials it, and later results are awaited with Apoyo.esperarHasta.
 */
package com.zenlarix.etecsarecordatorio.ui

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.telephony.TelephonyManager
import android.widget.LinearLayout
import com.zenlarix.etecsarecordatorio.Apoyo
import com.zenlarix.etecsarecordatorio.R
import com.zenlarix.etecsarecordatorio.data.CatalogoCodigosRapidos
import com.zenlarix.etecsarecordatorio.data.ParserRespuestaUssd
import com.zenlarix.etecsarecordatorio.data.Preferencias
import com.zenlarix.etecsarecordatorio.stubs.ServicioUssdSimulado
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PantallasTest {

    @Before
    fun iniciar() = Apoyo.iniciar()

    @Test
    fun codigoRapidoPidePermisoMarcaYMuestraLaRespuesta() {
        ServicioUssdSimulado.responder("*222*328#", Apoyo.PLAN)
        val pantalla = Robolectric.buildActivity(AccesosRapidosActivity::class.java).setup().get()
        val lista = pantalla.findViewById<LinearLayout>(R.id.contenedorCodigos)!!
        // There is one row per catalogue entry, and row 1 dials the code answered above.
        assertEquals(CatalogoCodigosRapidos.CODIGOS.size, lista.childCount)

        lista.getChildAt(1).performClick()
        assertEquals("¿Marcar *222*328#?", Apoyo.mensajeDialogo())
        Apoyo.pulsarEnDialogo(DialogInterface.BUTTON_POSITIVE)
        // Sin permiso: primero la explicación, luego la petición del sistema.
        assertEquals("¿Para qué se usa el permiso de Teléfono?", Apoyo.tituloDialogo())
        Apoyo.pulsarEnDialogo(DialogInterface.BUTTON_POSITIVE)
        // Accepting the explanation makes the activity request CALL_PHONE, and Robolectric records
        // that request. The test grants the permission and delivers the result by hand with the
        // same request code, which is what lets the dialing go on.
        val peticion = shadowOf(pantalla).lastRequestedPermission
        assertEquals(Manifest.permission.CALL_PHONE, peticion.requestedPermissions.single())
        Apoyo.concederTelefono()
        pantalla.onRequestPermissionsResult(peticion.requestCode, peticion.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED))

        Apoyo.esperarHasta { Apoyo.tituloDialogo() == "Respuesta" }
        assertEquals(Apoyo.PLAN, Apoyo.mensajeDialogo())
        // Exactly one request reached the USSD service, the code from row 1.
        assertEquals(listOf("*222*328#"), ServicioUssdSimulado.pedidos)
    }

    @Test
    fun codigoQueCobraMuestraSuAdvertenciaYUnFalloSeMuestraComoError() {
        Apoyo.concederTelefono()
        ServicioUssdSimulado.fallar("*234*3#", TelephonyManager.USSD_ERROR_SERVICE_UNAVAIL)
        val pantalla = Robolectric.buildActivity(AccesosRapidosActivity::class.java).setup().get()
        // The row is found by its code, so the test does not depend on catalogue order. A code
        // that costs money shows its own advertencia text in the confirmation.
        val adelanto = CatalogoCodigosRapidos.CODIGOS.indexOfFirst { it.codigo == "*234*3#" }
        pantalla.findViewById<LinearLayout>(R.id.contenedorCodigos)!!.getChildAt(adelanto).performClick()
        assertEquals(CatalogoCodigosRapidos.CODIGOS[adelanto].advertencia, Apoyo.mensajeDialogo())
        Apoyo.pulsarEnDialogo(DialogInterface.BUTTON_POSITIVE)
        Apoyo.esperarHasta { Apoyo.tituloDialogo() == "Respuesta" }
        // USSD_ERROR_SERVICE_UNAVAIL is shown with an "Error: " prefix and a Spanish description.
        assertEquals("Error: El servicio no está disponible en este momento.", Apoyo.mensajeDialogo())
    }

    /**
     * Looks the buy button up inside the given row, because every row's button has the same id.
     */
    private fun comprarFila(pantalla: CompraPlanActivity, fila: Int) = pantalla.findViewById<LinearLayout>(R.id.contenedorPlanes)!!
        .getChildAt(fila).findViewById<android.view.View>(R.id.botonComprarPlan)!!.performClick()

    @Test
    fun comprarPlanAvisaDelSaldoBajoMarcaYLoAnotaEnElHistorial() {
        Apoyo.concederTelefono()
        val prefs = Preferencias(Apoyo.app)
        // The state saved from Apoyo.SALDO gives a known balance of 7.50 CUP, shown at the top and
        // quoted in the warning below.
        prefs.guardarUltimoEstado(ParserRespuestaUssd.parsearSaldo(Apoyo.SALDO)!!)
        ServicioUssdSimulado.responder("*133*1*4*2*1#", "Usted ha comprado el plan.")
        val pantalla = Robolectric.buildActivity(CompraPlanActivity::class.java).setup().get()
        assertTrue(Apoyo.texto(pantalla, R.id.textoSaldoActual).startsWith("Saldo actual: 7.50 CUP"))

        // Row 1 is plan id 2, whose code was answered above. Its confirmation carries the ⚠️
        // warning with the known balance.
        comprarFila(pantalla, 1)
        assertTrue(Apoyo.mensajeDialogo().contains("⚠️ Tu saldo conocido (7.50 CUP)"))
        Apoyo.pulsarEnDialogo(DialogInterface.BUTTON_POSITIVE)
        // The purchase is recorded after the reply arrives, so the test waits for the history
        // before reading planId, success and detail.
        Apoyo.esperarHasta { prefs.leerHistorialCompras().isNotEmpty() }

        val compra = prefs.leerHistorialCompras().single()
        assertEquals(2, compra.planId)
        assertTrue(compra.exitosa)
        assertEquals("Usted ha comprado el plan.", compra.detalle)
    }

    @Test
    fun compraFallidaSeAnotaComoFalloYSinSaldoConocidoNoHayAdvertencia() {
        Apoyo.concederTelefono()
        ServicioUssdSimulado.fallar("*133*1*4*1*1#", TelephonyManager.USSD_ERROR_SERVICE_UNAVAIL)
        val pantalla = Robolectric.buildActivity(CompraPlanActivity::class.java).setup().get()
        // With no saved state, the balance line says it is not available yet and the confirmation
        // carries no ⚠️ warning.
        assertTrue(Apoyo.texto(pantalla, R.id.textoSaldoActual).contains("no disponible todavía"))
        comprarFila(pantalla, 0)
        assertFalse(Apoyo.mensajeDialogo().contains("⚠️"))
        Apoyo.pulsarEnDialogo(DialogInterface.BUTTON_POSITIVE)
        val prefs = Preferencias(Apoyo.app)
        Apoyo.esperarHasta { prefs.leerHistorialCompras().isNotEmpty() }
        // A USSD failure is still recorded, with exitosa false.
        assertFalse(prefs.leerHistorialCompras().single().exitosa)
    }

    @Test
    fun acercaDeMuestraLaVersionYAbreLosGrupos() {
        val pantalla = Robolectric.buildActivity(AcercaDeActivity::class.java).setup().get()
        assertEquals("Versión 3.12", Apoyo.texto(pantalla, R.id.txtVersionApp))
        // The group button starts an ACTION_VIEW intent with the group address as its data.
        Apoyo.clic(pantalla, R.id.btnGrupoTelegram)
        val abierto = shadowOf(pantalla).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, abierto.action)
        assertEquals("https://grupo-telegram.example/unirse", abierto.dataString)
    }
}
