/*
 * Holds a fixed, in-memory list of USSD dial codes for the line, each with a title, the code to
 * dial and a short description. Only two entries set advertencia, the confirmation text: asking
 * for a credit advance and turning on pay-per-use data. All other entries leave it null. Kotlin
 * builds the list once, on first access to the object.
 */
package com.zenlarix.etecsarecordatorio.data

/**
 * Códigos USSD rápidos de ETECSA.
 */
object CatalogoCodigosRapidos {

    /**
     * Entries keep their declaration order, and each codigo appears only once, so a lookup by
     * codigo finds a single entry. The codes to turn the consumption tariff off and on differ only
     * in the digit before the final #.
     */
    val CODIGOS: List<CodigoRapido> = listOf(
        CodigoRapido("Saldo y resumen general", "*222#", "Saldo, datos, voz, SMS y vigencia de la línea"),
        CodigoRapido("Plan de datos", "*222*328#", "Consultar el plan de datos y su vigencia"),
        CodigoRapido("Plan de voz", "*222*869#", "Consultar el plan de voz y su vigencia"),
        CodigoRapido("Plan de SMS", "*222*767#", "Consultar el plan de SMS y su vigencia"),
        CodigoRapido("Plan Amigos", "*222*264#", "Estado del Plan Amigos"),
        CodigoRapido("Estado del bono", "*222*266#", "Consultar bonos/planes en USD"),
        CodigoRapido(
            "Adelantar saldo",
            "*234*3#",
            "Pedir un adelanto de saldo (crédito emergente)",
            advertencia = "⚠️ Esto pide un adelanto de saldo a crédito - ETECSA te lo " +
                "presta ahora y te lo descuenta (con cargo) de tu próxima recarga. " +
                "¿Seguro que quieres pedirlo?"
        ),
        CodigoRapido("Recargar con tarjeta", "*666#", "Recargar con código de tarjeta de cupón"),
        CodigoRapido("Desactivar tarifa por consumo", "*133*1*2#", "Apaga el cobro automático por MB navegado cuando se acaba el plan"),
        CodigoRapido(
            "Activar tarifa por consumo",
            "*133*1*1#",
            "⚠️ Cobro automático por MB navegado fuera del plan, directo del saldo",
            advertencia = "⚠️ Esto activa el cobro automático por MB navegado (0.50 CUP/MB en sitios internacionales, 0.25 CUP/MB en sitios .cu), directo de tu saldo, sin límite. ¿Seguro que quieres activarla?"
        )
    )
}
