package com.zenlarix.etecsarecordatorio.data

/**
 * Catálogo precargado de los 4 planes prepago de ETECSA.
 * Precios de referencia en CUP.
 */
object CatalogoPlanes {

    val PLANES: List<Plan> = listOf(
        Plan(1, "4.5GB", 4.5, 0, 0, 240.0),
        Plan(2, "2GB + voz + SMS", 2.0, 15, 20, 120.0),
        Plan(3, "4GB + voz + SMS", 4.0, 35, 40, 240.0),
        Plan(4, "6GB + voz + SMS", 6.0, 60, 70, 360.0)
    )

    /**
     * Returns null for an unknown id; with duplicate ids the first entry wins.
     */
    fun porId(id: Int): Plan? = PLANES.find { it.id == id }
}
