package com.zenlarix.etecsarecordatorio.data

import java.time.LocalDate
import java.time.temporal.ChronoUnit

/**
 * Representa el estado actual de la línea ETECSA tras una consulta de saldo.
 *
 * @param saldoCup saldo disponible en CUP
 * @param datosGb gigas de datos restantes
 * @param vozSegundos segundos de voz restantes
 * @param sms mensajes SMS restantes
 * @param lineaActivaHasta fecha hasta la que la línea está activa (null si no se detectó)
 * @param vence fecha de vencimiento del plan (null si no se detectó)
 * @param consultadoEn timestamp en millis de cuándo se consultó
 * @param textoCrudo respuesta cruda de ETECSA
 */
data class EstadoLinea(
    val saldoCup: Double,
    val datosGb: Double?,
    val vozSegundos: Long?,
    val sms: Int,
    val lineaActivaHasta: LocalDate?,
    val vence: LocalDate?,
    val consultadoEn: Long,
    val textoCrudo: String
) {
    /**
     * Días hasta el vencimiento del plan (positivo = futuro, negativo = pasado).
     * Null si no hay fecha de vencimiento.
     */
    fun diasHastaVencer(): Long? {
        // Uses the device's default time zone, so the count changes at local midnight.
        val hoy = LocalDate.now()
        return vence?.let { ChronoUnit.DAYS.between(hoy, it) }
    }

    /**
     * Convierte los segundos de voz restantes en formato HH:MM:SS.
     */
    fun vozFormateada(): String {
        // A missing voice figure shows as zero. Hours are not capped at 24, so 90000 seconds gives
        // 25:00:00.
        val total = vozSegundos ?: return "00:00:00"
        val h = total / 3600
        val m = (total % 3600) / 60
        val s = total % 60
        return String.format("%02d:%02d:%02d", h, m, s)
    }

    /**
     * Estima los gigas de datos que deberían quedar hoy, extrapolando el consumo observado
     * entre el resultado anterior y este. Con menos de medio día entre consultas, o si los
     * datos subieron en vez de bajar, no se proyecta.
     */
    fun datosGbAjustados(anterior: EstadoLinea?): Double? {
        val actual = datosGb ?: return null
        return ajustarPorTasa(actual, anterior?.datosGb, anterior?.consultadoEn)
    }

    /**
     * Igual que [datosGbAjustados] pero para el saldo en CUP.
     */
    fun saldoCupAjustado(anterior: EstadoLinea?): Double {
        return ajustarPorTasa(saldoCup, anterior?.saldoCup, anterior?.consultadoEn)
    }

    fun hayEstimadoDatos(anterior: EstadoLinea?): Boolean {
        // A null datosGb is never an estimate, since nothing was measured.
        return datosGb != null && datosGbAjustados(anterior) != datosGb
    }

    fun hayEstimadoSaldo(anterior: EstadoLinea?): Boolean {
        return saldoCupAjustado(anterior) != saldoCup
    }

    private fun ajustarPorTasa(valorActual: Double, valorAnterior: Double?, consultadoEnAnterior: Long?): Double {
        if (valorAnterior == null || consultadoEnAnterior == null) return valorActual
        // There are 86 400 000 ms in a day. Example: 3.0 GB, then 2.0 GB two days later, gives 0.5
        // GB per day. One day after the latest reading, that shows 1.5 GB.
        val dias = (consultadoEn - consultadoEnAnterior) / 86_400_000.0
        if (dias < 0.5) return valorActual
        val consumoTotal = valorAnterior - valorActual
        if (consumoTotal <= 0.0) return valorActual
        val tasa = consumoTotal / dias
        val diasDesde = (System.currentTimeMillis() - consultadoEn) / 86_400_000.0
        // Never negative: a high rate over a long gap bottoms out at zero.
        return (valorActual - tasa * diasDesde).coerceAtLeast(0.0)
    }
}
