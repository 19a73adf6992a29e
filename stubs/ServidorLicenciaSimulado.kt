// STAND-IN, not the real thing: the licence server, on loopback (the app's manifest setting
// SERVIDOR_LICENCIA points at it). It always refuses: every device's licence reads "vencido", it
// never answers "pagado", and it refuses every payment receipt. It serves the payment details it
// is given at start.
package com.zenlarix.etecsarecordatorio.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject

class ServidorLicenciaSimulado(
    private val telefono: String?,
    private val tarjeta: String?,
    private val titular: String?,
    puerto: Int = 8765,
) : AutoCloseable {

    private val servidor = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0)

    /** Comprobantes recibidos (y rechazados). */
    val comprobantes = AtomicInteger()

    init {
        servidor.createContext("/licencia") { intercambio ->
            responder(intercambio, JSONObject().put("status", "vencido").put("diasRestantes", 0)
                .put("telefono", telefono ?: "").put("tarjeta", tarjeta ?: "").put("titular", titular ?: ""))
        }
        servidor.createContext("/comprobante") { intercambio ->
            val comprobante = JSONObject(intercambio.requestBody.bufferedReader().readText())
            comprobantes.incrementAndGet()
            responder(intercambio, JSONObject().put("ok", false)
                .put("mensaje", "No se encontró ningún pago con la referencia ${comprobante.optString("referencia")}."))
        }
        servidor.start()
    }

    private fun responder(intercambio: HttpExchange, cuerpo: JSONObject) {
        val bytes = cuerpo.toString().toByteArray()
        intercambio.sendResponseHeaders(200, bytes.size.toLong())
        intercambio.responseBody.use { it.write(bytes) }
    }

    override fun close() = servidor.stop(0)
}
