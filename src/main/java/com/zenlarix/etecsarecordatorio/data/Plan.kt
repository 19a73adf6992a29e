/*
 * Holds a plan's allowances and price, and derives its USSD purchase string from the id.
 */
package com.zenlarix.etecsarecordatorio.data

data class Plan(
    val id: Int,
    val nombre: String,
    val datosGb: Double,
    val minutos: Int,
    val sms: Int,
    val precioCup: Double
) {
    /** Cadena USSD para contratar el plan. */
    val cadenaUssd: String get() = "*133*1*4*$id*1#"

    fun descripcionCorta(): String {
        // If either count is nonzero, both are printed, even a zero one.
        val extras = if (minutos > 0 || sms > 0) " + ${minutos}min + ${sms}SMS" else ""
        return "${datosGb}GB$extras"
    }
}
