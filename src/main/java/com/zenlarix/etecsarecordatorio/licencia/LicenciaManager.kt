package com.zenlarix.etecsarecordatorio.licencia

import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import android.util.Base64
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Licencia anual: pregunta al servidor de licencias por este dispositivo y le envía los
 * comprobantes de pago. La dirección del servidor es el meta-data SERVIDOR_LICENCIA del manifest.
 */
object LicenciaManager {

    private const val PREFS = "licencia_prefs"

    /** status es "prueba", "pagado" o "vencido"; los datos de pago son null si el servidor no los da. */
    data class EstadoLicencia(
        val status: String,
        val diasRestantes: Int,
        val telefono: String?,
        val tarjeta: String?,
        val titular: String?,
    )

    /** Devuelve null si el servidor no responde o su respuesta no se entiende. */
    suspend fun consultarEstado(context: Context): EstadoLicencia? = withContext(Dispatchers.IO) {
        runCatching {
            val o = JSONObject(pedir(context, "/licencia?dispositivo=" + URLEncoder.encode(idDispositivo(context), "UTF-8"), null))
            EstadoLicencia(
                status = o.getString("status"),
                diasRestantes = o.optInt("diasRestantes", 0),
                telefono = o.optString("telefono").takeIf { it.isNotEmpty() },
                tarjeta = o.optString("tarjeta").takeIf { it.isNotEmpty() },
                titular = o.optString("titular").takeIf { it.isNotEmpty() },
            ).also { prefs(context).edit().putString("ultimo_status", it.status).apply() }
        }.getOrNull()
    }

    /** Envía el comprobante de pago. Devuelve null si el servidor lo aceptó, o el motivo del rechazo. */
    suspend fun enviarComprobante(context: Context, telefono: String, referencia: String, captura: ByteArray): String? =
        withContext(Dispatchers.IO) {
            val cuerpo = JSONObject()
                .put("dispositivo", idDispositivo(context))
                .put("telefono", telefono)
                .put("referencia", referencia)
                .put("captura", Base64.encodeToString(captura, Base64.NO_WRAP))
            try {
                val o = JSONObject(pedir(context, "/comprobante", cuerpo.toString()))
                if (o.optBoolean("ok")) null else o.optString("mensaje", "El servidor rechazó el comprobante.")
            } catch (e: Exception) {
                "No se pudo conectar con el servidor de licencias."
            }
        }

    /** Último estado que respondió el servidor, o null si nunca respondió. */
    fun ultimoStatus(context: Context): String? = prefs(context).getString("ultimo_status", null)

    fun yaAvisoVencida(context: Context): Boolean = prefs(context).getBoolean("aviso_vencida", false)

    fun marcarAvisoVencida(context: Context) = prefs(context).edit().putBoolean("aviso_vencida", true).apply()

    fun yaAvisoPruebaPorVencer(context: Context): Boolean = prefs(context).getBoolean("aviso_prueba_por_vencer", false)

    fun marcarAvisoPruebaPorVencer(context: Context) =
        prefs(context).edit().putBoolean("aviso_prueba_por_vencer", true).apply()

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private fun idDispositivo(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    private fun servidor(context: Context): String =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData.getString("com.zenlarix.etecsarecordatorio.SERVIDOR_LICENCIA")!!

    /** GET sin cuerpo, POST con cuerpo JSON; lanza una excepción si el servidor no responde 200. */
    private fun pedir(context: Context, ruta: String, cuerpo: String?): String {
        val conexion = URL(servidor(context) + ruta).openConnection() as HttpURLConnection
        try {
            conexion.connectTimeout = 10_000
            conexion.readTimeout = 10_000
            if (cuerpo != null) {
                conexion.requestMethod = "POST"
                conexion.doOutput = true
                conexion.setRequestProperty("Content-Type", "application/json")
                conexion.outputStream.use { it.write(cuerpo.toByteArray()) }
            }
            if (conexion.responseCode != HttpURLConnection.HTTP_OK) error("HTTP ${conexion.responseCode}")
            return conexion.inputStream.bufferedReader().use { it.readText() }
        } finally {
            conexion.disconnect()
        }
    }
}
