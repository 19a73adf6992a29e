/*
 * Persists the app's settings and its last known line and data-plan readings in one private
 * SharedPreferences file. Simple values are properties whose getters read with a default and whose
 * setters write at once. Line and plan snapshots are stored as JSON strings under a current key,
 * and each save first copies the old current value into a "previous" key so two consecutive
 * readings can be compared. Purchase attempts are kept as a capped JSON array, newest first.
 * Readers return null or an empty list when a key is absent or its JSON fails to parse, so damaged
 * data looks like no data.
 */
package com.zenlarix.etecsarecordatorio.data

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import java.time.LocalDate
import org.json.JSONArray
import org.json.JSONObject

class Preferencias(context: Context) {

    /**
     * Every key below lives in this one file, so renaming it would leave all stored values
     * unreachable.
     */
    private val sp: SharedPreferences =
        context.getSharedPreferences("etecsa_recordatorio", Context.MODE_PRIVATE)

    /**
     * Reads as 24 until a value has been written.
     */
    var horasAntesRecordatorio: Int
        get() = sp.getInt("horas_antes_recordatorio", 24)
        set(value) = sp.edit { putInt("horas_antes_recordatorio", value) }

    var recordatorioActivado: Boolean
        get() = sp.getBoolean("recordatorio_activado", true)
        set(value) = sp.edit { putBoolean("recordatorio_activado", value) }

    var autoRecargaActivada: Boolean
        get() = sp.getBoolean("autorecarga_activada", false)
        set(value) = sp.edit { putBoolean("autorecarga_activada", value) }

    /**
     * Reads as -1 until a plan id has been stored.
     */
    var autoRecargaPlanId: Int
        get() = sp.getInt("autorecarga_plan_id", -1)
        set(value) = sp.edit { putInt("autorecarga_plan_id", value) }

    var autoRecargaDiasAntes: Int
        get() = sp.getInt("autorecarga_dias_antes", 1)
        set(value) = sp.edit { putInt("autorecarga_dias_antes", value) }

    var avisarAntesDeComprar: Boolean
        get() = sp.getBoolean("avisar_antes_comprar", true)
        set(value) = sp.edit { putBoolean("avisar_antes_comprar", value) }

    var compraCanceladaBandera: Boolean
        get() = sp.getBoolean("compra_cancelada_bandera", false)
        set(value) = sp.edit { putBoolean("compra_cancelada_bandera", value) }

    var medidorDatosActivado: Boolean
        get() = sp.getBoolean("medidor_datos_activado", false)
        set(value) = sp.edit { putBoolean("medidor_datos_activado", value) }

    // Los campos opcionales se guardan como cadena vacía cuando faltan.
    private fun estadoAJson(estado: EstadoLinea): String = JSONObject().apply {
        put("saldoCup", estado.saldoCup)
        // A null becomes "", which the reader's isNotEmpty check turns back into null; a value of
        // 1.5 is stored as "1.5".
        put("datosGb", estado.datosGb?.toString() ?: "")
        put("vozSegundos", estado.vozSegundos?.toString() ?: "")
        put("sms", estado.sms)
        // LocalDate.toString gives ISO form such as 2024-03-01, which LocalDate.parse in the
        // reader accepts.
        put("lineaActivaHasta", estado.lineaActivaHasta?.toString() ?: "")
        put("vence", estado.vence?.toString() ?: "")
        put("consultadoEn", estado.consultadoEn)
        put("textoCrudo", estado.textoCrudo)
    }.toString()

    /**
     * Guarda el estado actual y deja el anterior en "estado_anterior".
     */
    fun guardarUltimoEstado(estado: EstadoLinea) {
        // The old value must be copied before it is overwritten: doing the two writes in the other
        // order would put the new state into "estado_anterior" as well. On the first save nothing
        // is copied, so the previous state stays absent.
        sp.getString("ultimo_estado", null)?.let { actual ->
            sp.edit { putString("estado_anterior", actual) }
        }
        sp.edit { putString("ultimo_estado", estadoAJson(estado)) }
    }

    fun leerUltimoEstado(): EstadoLinea? = leerEstadoDesdeClave("ultimo_estado")

    fun leerEstadoAnterior(): EstadoLinea? = leerEstadoDesdeClave("estado_anterior")

    private fun leerEstadoDesdeClave(clave: String): EstadoLinea? {
        // An absent key gives null without trying to parse.
        val json = sp.getString(clave, null) ?: return null
        return try {
            val o = JSONObject(json)
            EstadoLinea(
                saldoCup = o.getDouble("saldoCup"),
                datosGb = o.optString("datosGb", "").takeIf { it.isNotEmpty() }?.toDoubleOrNull(),
                vozSegundos = o.optString("vozSegundos", "").takeIf { it.isNotEmpty() }?.toLongOrNull(),
                sms = o.getInt("sms"),
                lineaActivaHasta = o.getString("lineaActivaHasta").takeIf { it.isNotEmpty() }
                    ?.let { LocalDate.parse(it) },
                vence = o.getString("vence").takeIf { it.isNotEmpty() }?.let { LocalDate.parse(it) },
                consultadoEn = o.getLong("consultadoEn"),
                textoCrudo = o.getString("textoCrudo")
            )
        } catch (e: Exception) {
            // Any parse failure reads the same as nothing stored.
            null
        }
    }

    /**
     * No field here is optional, and the reader requires all five.
     */
    private fun estadoPlanAJson(estado: EstadoPlanDatos): String = JSONObject().apply {
        put("tarifaPorConsumoActiva", estado.tarifaPorConsumoActiva)
        put("datosGb", estado.datosGb)
        put("diasRestantes", estado.diasRestantes)
        put("consultadoEn", estado.consultadoEn)
        put("textoCrudo", estado.textoCrudo)
    }.toString()

    fun guardarUltimoEstadoPlan(estado: EstadoPlanDatos) {
        // Same rotation as for the line state: the current value moves to "estado_plan_anterior"
        // before the new one is written.
        sp.getString("ultimo_estado_plan", null)?.let { actual ->
            sp.edit { putString("estado_plan_anterior", actual) }
        }
        sp.edit { putString("ultimo_estado_plan", estadoPlanAJson(estado)) }
        // Guardar un estado del plan deshace la confirmación previa de "sin plan de datos".
        sinPlanDeDatosConfirmado = false
    }

    /**
     * Reads as false until set.
     */
    var sinPlanDeDatosConfirmado: Boolean
        get() = sp.getBoolean("sin_plan_datos_confirmado", false)
        set(value) = sp.edit { putBoolean("sin_plan_datos_confirmado", value) }

    fun leerUltimoEstadoPlan(): EstadoPlanDatos? = leerEstadoPlanDesdeClave("ultimo_estado_plan")

    fun leerEstadoPlanAnterior(): EstadoPlanDatos? = leerEstadoPlanDesdeClave("estado_plan_anterior")

    private fun leerEstadoPlanDesdeClave(clave: String): EstadoPlanDatos? {
        // An absent key gives null, and the catch below also turns a missing field into null.
        val json = sp.getString(clave, null) ?: return null
        return try {
            val o = JSONObject(json)
            EstadoPlanDatos(
                tarifaPorConsumoActiva = o.getBoolean("tarifaPorConsumoActiva"),
                datosGb = o.getDouble("datosGb"),
                diasRestantes = o.getInt("diasRestantes"),
                consultadoEn = o.getLong("consultadoEn"),
                textoCrudo = o.getString("textoCrudo")
            )
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Both failure counters read as 0 until written.
     */
    var fallosConsultaConsecutivos: Int
        get() = sp.getInt("fallos_consulta_consecutivos", 0)
        set(value) = sp.edit { putInt("fallos_consulta_consecutivos", value) }

    var primerFalloConsultaEn: Long
        get() = sp.getLong("primer_fallo_consulta_en", 0L)
        set(value) = sp.edit { putLong("primer_fallo_consulta_en", value) }

    /**
     * Reads as "" when never set, and the other string properties below do the same.
     */
    var ultimoAvisoFalloConsulta: String
        get() = sp.getString("ultimo_aviso_fallo_consulta", "") ?: ""
        set(value) = sp.edit { putString("ultimo_aviso_fallo_consulta", value) }

    /** Un intento de compra registrado localmente. */
    data class CompraRegistrada(
        val planId: Int,
        val fechaEpochMillis: Long,
        val exitosa: Boolean,
        val detalle: String
    )

    /** Agrega una compra al historial (las más recientes primero, máximo 20 entradas). */
    fun agregarCompraAlHistorial(compra: CompraRegistrada) {
        /**
         * Going through leerHistorialCompras means unreadable stored history is replaced by a list
         * holding only the new entry.
         */
        val lista = leerHistorialCompras().toMutableList()
        /**
         * Index 0 holds the newest entry.
         */
        lista.add(0, compra)
        /**
         * Trims the oldest entries from the end: 20 stored plus 1 new makes 21, and one removal
         * leaves 20.
         */
        while (lista.size > 20) lista.removeAt(lista.size - 1)

        val array = JSONArray()
        lista.forEach { c ->
            array.put(JSONObject().apply {
                put("planId", c.planId)
                put("fecha", c.fechaEpochMillis)
                put("exitosa", c.exitosa)
                put("detalle", c.detalle)
            })
        }
        /**
         * The whole array is rewritten on each call.
         */
        sp.edit { putString("historial_compras", array.toString()) }
    }

    fun leerHistorialCompras(): List<CompraRegistrada> {
        // No history stored gives an empty list.
        val json = sp.getString("historial_compras", null) ?: return emptyList()
        return try {
            val array = JSONArray(json)
            (0 until array.length()).map { i ->
                val o = array.getJSONObject(i)
                CompraRegistrada(
                    planId = o.getInt("planId"),
                    fechaEpochMillis = o.getLong("fecha"),
                    exitosa = o.getBoolean("exitosa"),
                    detalle = o.getString("detalle")
                )
            }
        } catch (e: Exception) {
            // One bad entry discards the whole history, not just that entry.
            emptyList()
        }
    }

    var ultimoRecordatorioMostrado: String
        get() = sp.getString("ultimo_recordatorio_fecha", "") ?: ""
        set(value) = sp.edit { putString("ultimo_recordatorio_fecha", value) }

    var ultimaAutoRecargaFecha: String
        get() = sp.getString("ultima_autorecarga_fecha", "") ?: ""
        set(value) = sp.edit { putString("ultima_autorecarga_fecha", value) }

    var ultimoAvisoTarifaConsumo: String
        get() = sp.getString("ultimo_aviso_tarifa_consumo", "") ?: ""
        set(value) = sp.edit { putString("ultimo_aviso_tarifa_consumo", value) }
}
