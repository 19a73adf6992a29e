package com.zenlarix.etecsarecordatorio.ussd

import android.accessibilityservice.AccessibilityService
import android.accessibilityservice.AccessibilityServiceInfo
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo

/**
 * Lector de la respuesta USSD: la respuesta aparece como un cuadro de texto con
 * botón Aceptar. Este servicio detecta ese cuadro, lee su texto y lo cierra, para
 * devolvérselo a la app aunque corra en segundo plano. No lee el tecleo del usuario:
 * solo pantallas de respuesta sin campo de texto editable.
 */
class ServicioAccesibilidadUssd : AccessibilityService() {

    private var callbackActual: ((String?) -> Unit)? = null
    private val manejador = Handler(Looper.getMainLooper())
    private var tareaTimeout: Runnable? = null
    private var ultimaHuellaProcesada = 0

    companion object {
        private const val TAG = "ServicioAccesUssd"
        private const val ESPERA_MAXIMA_MS = 20_000L

        @Volatile
        private var instancia: ServicioAccesibilidadUssd? = null

        fun estaActivo(): Boolean = instancia != null

        /** Pide al servicio activo que avise cuando detecte una respuesta USSD.
         *  Llama al callback con el texto, o null si no llegó a tiempo. */
        fun iniciarEspera(callback: (String?) -> Unit) {
            // The volatile field is read once so onDestroy cannot clear it between the check and
            // the call.
            val actual = instancia
            if (actual == null) {
                callback(null)
                return
            }
            actual.arrancar(callback)
        }
    }

    override fun onServiceConnected() {
        super.onServiceConnected()
        instancia = this
        // Replaces the service info, so only window state and content changes reach
        // onAccessibilityEvent.
        serviceInfo = AccessibilityServiceInfo().apply {
            eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED or
                AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED
            feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC
            flags = AccessibilityServiceInfo.FLAG_RETRIEVE_INTERACTIVE_WINDOWS
        }
        Log.i(TAG, "Servicio de accesibilidad de USSD conectado")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only clears the field if it still points here, so a newer connected instance stays
        // registered.
        if (instancia == this) instancia = null
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent) {
        // Events keep arriving while the service is on; nothing is read or clicked unless a wait
        // is pending.
        if (callbackActual == null) return

        val raiz = rootInActiveWindow ?: return

        // Si hay campo de texto editable, es una pantalla normal del usuario, no la respuesta USSD.
        if (buscarPorClase(raiz, "android.widget.EditText") != null) return

        val texto = recolectarTextos(raiz)
        if (texto.isBlank()) return

        // Evita procesar varias veces el mismo contenido (una misma ventana puede
        // disparar varios eventos seguidos en milisegundos, antes de que se cierre).
        val huella = texto.hashCode()
        if (huella == ultimaHuellaProcesada) return
        ultimaHuellaProcesada = huella

        // Cierra el cuadro para que no quede estorbando y el siguiente uso funcione solo. Una
        // ventana sin ese botón (el progreso o la llamada del marcador) no es la respuesta.
        val botonAceptar = buscarNodoPorTexto(raiz, "Aceptar")
            ?: buscarNodoPorTexto(raiz, "Cerrar")
            ?: buscarNodoPorTexto(raiz, "OK")
            ?: return
        Log.i(TAG, "Cuadro de respuesta detectado, largo=${texto.length}")

        // A matching label that is not itself clickable is not clicked, but its text is still
        // delivered.
        botonAceptar.takeIf { it.isClickable }?.performAction(AccessibilityNodeInfo.ACTION_CLICK)

        finalizar(texto)
    }

    override fun onInterrupt() {
        Log.w(TAG, "Servicio de accesibilidad de USSD interrumpido")
    }

    /**
     * Any earlier wait is ended first with null, so only one callback is ever pending. The
     * fingerprint is reset so the first dialog of this wait is not skipped as a repeat.
     */
    private fun arrancar(callback: (String?) -> Unit) {
        finalizar(null)
        callbackActual = callback
        ultimaHuellaProcesada = 0

        val tarea = Runnable { finalizar(null) }
        tareaTimeout = tarea
        manejador.postDelayed(tarea, ESPERA_MAXIMA_MS)
    }

    /**
     * The timeout is cleared and the callback is taken and nulled before it is called, so each
     * wait delivers once. Whichever comes first, a dialog or the 20 s timeout, wins. The other
     * finds no callback and returns.
     */
    private fun finalizar(resultado: String?) {
        tareaTimeout?.let { manejador.removeCallbacks(it) }
        tareaTimeout = null
        val callback = callbackActual ?: return
        callbackActual = null
        callback(resultado)
    }

    private fun buscarPorClase(nodo: AccessibilityNodeInfo, clase: String): AccessibilityNodeInfo? {
        if (nodo.className == clase) return nodo
        for (i in 0 until nodo.childCount) {
            val hijo = nodo.getChild(i) ?: continue
            val encontrado = buscarPorClase(hijo, clase)
            if (encontrado != null) return encontrado
        }
        return null
    }

    private fun buscarNodoPorTexto(nodo: AccessibilityNodeInfo, texto: String): AccessibilityNodeInfo? {
        nodo.text?.toString()?.let { if (it.equals(texto, ignoreCase = true)) return nodo }
        for (i in 0 until nodo.childCount) {
            val hijo = nodo.getChild(i) ?: continue
            val encontrado = buscarNodoPorTexto(hijo, texto)
            if (encontrado != null) return encontrado
        }
        return null
    }

    /**
     * Texts are gathered depth-first and joined, e.g. "Saldo: 5" and "Aceptar" give "Saldo: 5 |
     * Aceptar". Button labels are included.
     */
    private fun recolectarTextos(nodo: AccessibilityNodeInfo, acumulado: MutableList<String> = mutableListOf()): String {
        nodo.text?.toString()?.let { if (it.isNotBlank()) acumulado.add(it) }
        for (i in 0 until nodo.childCount) {
            val hijo = nodo.getChild(i) ?: continue
            recolectarTextos(hijo, acumulado)
        }
        return acumulado.joinToString(" | ")
    }
}
