/*
 * Tests EjecutorUssd.ejecutar, which runs a code and reports a Resultado through its callback.
 * USSD_RETURN_FAILURE is retried and other error codes are not. When the visible fallback is
 * allowed, the code is dialed as a call and the reply is read from the dialog by
 * ServicioAccesibilidadUssd.
 */
package com.zenlarix.etecsarecordatorio.ussd

import android.content.Intent
import android.telephony.TelephonyManager
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import com.zenlarix.etecsarecordatorio.Apoyo
import com.zenlarix.etecsarecordatorio.stubs.ServicioUssdSimulado
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EjecutorUssdTest {

    private var resultado: EjecutorUssd.Resultado? = null

    @Before
    fun iniciar() = Apoyo.iniciar()

    /**
     * Passes "*222" without the closing #; the recorded requests and the dialed URI show it is
     * sent as "*222#".
     */
    private fun ejecutar(permitirRespaldoVisible: Boolean) =
        EjecutorUssd.ejecutar(Apoyo.app, "*222", permitirRespaldoVisible) { resultado = it }

    @Test
    fun fallaDeRedSeReintentaDosVecesYLuegoEsError() {
        // With USSD_RETURN_FAILURE every time, there is one attempt plus two retries, three
        // identical requests, and then an Error.
        ServicioUssdSimulado.fallar("*222#", TelephonyManager.USSD_RETURN_FAILURE)
        ejecutar(permitirRespaldoVisible = false)
        Apoyo.esperarHasta { resultado != null }
        assertEquals(EjecutorUssd.Resultado.Error("La red respondió con un error."), resultado)
        assertEquals(List(3) { "*222#" }, ServicioUssdSimulado.pedidos)
    }

    @Test
    fun otroFalloNoSeReintenta() {
        // An unlisted code such as -7 fails at once, and its number appears in the message.
        ServicioUssdSimulado.fallar("*222#", -7)
        ejecutar(permitirRespaldoVisible = false)
        Apoyo.esperarHasta { resultado != null }
        assertEquals(EjecutorUssd.Resultado.Error("Error desconocido (código -7)."), resultado)
        assertEquals(1, ServicioUssdSimulado.pedidos.size)
    }

    @Test
    fun conElServicioDeAccesibilidadSeLeeElCuadroDeRespuesta() {
        val servicio = Robolectric.setupService(ServicioAccesibilidadUssd::class.java)
        // onServiceConnected is not public, so it is invoked through reflection to run the setup
        // Android would run when the service connects.
        ServicioAccesibilidadUssd::class.java.getDeclaredMethod("onServiceConnected").apply { isAccessible = true }.invoke(servicio)
        ejecutar(permitirRespaldoVisible = true)
        Apoyo.esperarHasta { shadowOf(Apoyo.app).peekNextStartedActivity() != null }
        val llamada = shadowOf(Apoyo.app).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, llamada.action)
        // The # is percent-encoded as %23 in the ACTION_CALL data.
        assertEquals("tel:*222%23", llamada.dataString)

        // The dialer's progress window comes first: it has no Aceptar, so it is not the reply.
        val progreso = AccessibilityNodeInfo.obtain()
        progreso.text = "Ejecutando código USSD…"
        shadowOf(servicio).setRootInActiveWindow(progreso)
        servicio.onAccessibilityEvent(AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED))
        assertNull(resultado)

        val cuadro = AccessibilityNodeInfo.obtain()
        cuadro.text = "Saldo: 5.00 CUP"
        val aceptar = AccessibilityNodeInfo.obtain()
        aceptar.text = "Aceptar"
        val raiz = AccessibilityNodeInfo.obtain()
        shadowOf(raiz).addChild(cuadro)
        shadowOf(raiz).addChild(aceptar)
        shadowOf(servicio).setRootInActiveWindow(raiz)
        // A window containing an Aceptar node counts as the reply, and the texts of its nodes are
        // joined with " | " in child order.
        servicio.onAccessibilityEvent(AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED))

        assertEquals(EjecutorUssd.Resultado.Exito("Saldo: 5.00 CUP | Aceptar"), resultado)
    }
}
