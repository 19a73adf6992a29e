package com.zenlarix.etecsarecordatorio.data

/**
 * Código de marcado rápido USSD.
 *
 * [advertencia], cuando no es nulo, es el texto de confirmación que se muestra antes
 * de ejecutar: es para códigos que cobran (activar una tarifa por consumo) o que
 * pueden poner deuda al usuario (adelantar saldo a crédito). Los códigos de solo
 * consulta y los de desactivar una tarifa van con advertencia nula.
 */
data class CodigoRapido(
    val titulo: String,
    val codigo: String,
    val descripcion: String,
    val advertencia: String? = null
)
