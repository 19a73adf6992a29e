package com.zenlarix.etecsarecordatorio.data

/**
 * Estado del plan de datos del usuario: si la tarifa por consumo está activa, los datos
 * restantes y los días que le quedan al plan.
 */
data class EstadoPlanDatos(
    val tarifaPorConsumoActiva: Boolean,
    val datosGb: Double,
    val diasRestantes: Int,
    val consultadoEn: Long,
    val textoCrudo: String
) {
    /**
     * Días que le quedan al plan hoy, estimados por el tiempo transcurrido desde la última
     * consulta (no por comparación con el resultado anterior), así que aplica aunque no haya
     * historial previo.
     */
    fun diasRestantesAjustados(): Int {
        // Integer division drops partial days. With 36 hours since the reading, one day counts, so
        // 10 days shows 9. The result never goes below zero.
        val diasDesde = ((System.currentTimeMillis() - consultadoEn) / 86_400_000L).toInt()
        return (diasRestantes - diasDesde).coerceAtLeast(0)
    }

    /**
     * Extrapolación por tasa entre dos consultas igual que [EstadoLinea.datosGbAjustados], con
     * la misma regla de no extrapolar si no hay un intervalo suficiente entre consultas o si los
     * datos subieron en vez de bajar. Sin un resultado anterior con el que comparar, devuelve el
     * valor medido tal cual.
     */
    fun datosGbAjustados(anterior: EstadoPlanDatos?): Double {
        if (anterior == null) return datosGb
        val dias = (consultadoEn - anterior.consultadoEn) / 86_400_000.0
        if (dias < 0.5) return datosGb
        // A rise or no change returns the reading untouched, as does a gap under 12 hours.
        val consumoTotal = anterior.datosGb - datosGb
        if (consumoTotal <= 0.0) return datosGb
        val tasa = consumoTotal / dias
        val diasDesde = (System.currentTimeMillis() - consultadoEn) / 86_400_000.0
        // Clamped at zero so a long gap never yields negative data.
        return (datosGb - tasa * diasDesde).coerceAtLeast(0.0)
    }

    /** Si la cifra mostrada ya no coincide con la medida (estimada por tasa, no leída de ETECSA). */
    fun hayEstimadoDatos(anterior: EstadoPlanDatos?): Boolean = datosGbAjustados(anterior) != datosGb
}
