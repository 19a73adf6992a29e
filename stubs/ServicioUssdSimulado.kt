// STAND-IN, not the real thing: the carrier's USSD service, for runs under Robolectric, which
// otherwise leaves TelephonyManager.sendUssdRequest without an answer. It answers each request
// through the app's UssdResponseCallback on the Handler it was given, with the reply that the test
// or the run registered for that code: a text, or a failure code. Nothing is built in; a code with
// nothing registered fails as USSD_ERROR_SERVICE_UNAVAIL, as on a phone without service.
package com.zenlarix.etecsarecordatorio.stubs

import android.os.Handler
import android.telephony.TelephonyManager
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowTelephonyManager

@Implements(TelephonyManager::class)
class ServicioUssdSimulado : ShadowTelephonyManager() {

    @RealObject
    private lateinit var real: TelephonyManager

    @Implementation
    protected fun sendUssdRequest(ussdRequest: String, callback: TelephonyManager.UssdResponseCallback, handler: Handler) {
        pedidos.add(ussdRequest)
        val respuesta = respuestas[ussdRequest]
        handler.post {
            if (respuesta is String) callback.onReceiveUssdResponse(real, ussdRequest, respuesta)
            else callback.onReceiveUssdResponseFailed(real, ussdRequest, respuesta as? Int ?: TelephonyManager.USSD_ERROR_SERVICE_UNAVAIL)
        }
    }

    companion object {
        private val respuestas = ConcurrentHashMap<String, Any>()

        /** Códigos pedidos, en orden. */
        val pedidos: MutableList<String> = Collections.synchronizedList(mutableListOf())

        fun responder(codigo: String, texto: String) { respuestas[codigo] = texto }

        fun fallar(codigo: String, codigoFallo: Int) { respuestas[codigo] = codigoFallo }

        fun limpiar() {
            respuestas.clear()
            pedidos.clear()
        }
    }
}
