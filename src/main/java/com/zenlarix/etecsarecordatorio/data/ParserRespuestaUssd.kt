package com.zenlarix.etecsarecordatorio.data

import java.time.LocalDate

/**
 * Extrae los datos de un EstadoLinea a partir del texto crudo de la respuesta
 * USSD, por ejemplo:
 *
 *   Saldo disponible: 7.5 CUP, activa hasta 20-08-2026
 *   Bono De Voz 1GB, Voz: 00:08:20 , Datos: 3.81 GB , SMSs: 1 , vence 23-10-2026
 *
 * Tolera tanto "Datos: 3.81 GB" como "Datos: 753 MB": se normaliza todo a GB.
 * Si un campo opcional no aparece en la respuesta se deja null (los SMS quedan
 * en 0). Si falta el saldo el parseo devuelve null completo.
 */
object ParserRespuestaUssd {

    // "Saldo disponible: 7.5 CUP" / "Saldo: 10.00 CUP" / "Saldo principal: 5 CUP"
    private val P_SALDO = Regex(
        """Saldo\s*(?:principal|disponible)?\s*:\s*(\d+(?:[.,]\d+)?)\s*CUP""",
        RegexOption.IGNORE_CASE
    )

    // "Datos: 3.81 GB , " / "Datos: 753 MB, (desde...)"  -> grupo1 valor + grupo2 unidad
    private val P_DATOS = Regex(
        """Datos:\s*(\d+(?:[.,]\d+)?)\s*(GB|MB)""",
        RegexOption.IGNORE_CASE
    )

    // "Voz: 00:08:20" o "Minutos: 00:08:20"
    private val P_VOZ = Regex(
        """(?:Voz|Minutos?):\s*(\d{1,3}):(\d{2}):(\d{2})""",
        RegexOption.IGNORE_CASE
    )

    // "SMSs: 1" / "SMSs: 003" (con etiqueta) o "7.5 CUP, 1 SMS, activa..." (texto libre)
    private val P_SMS_ETIQUETA = Regex("""SMSs?:\s*(\d+)""", RegexOption.IGNORE_CASE)
    /**
     * The \b stops "1 SMSs" from matching here; that form is left to the labelled pattern.
     */
    private val P_SMS_LIBRE = Regex("""(\d+)\s*SMS\b""", RegexOption.IGNORE_CASE)

    // "activa hasta 20-08-2026" — fecha de vencimiento de la linea
    private val P_ACTIVA_HASTA =
        Regex("""activa hasta\s*(\d{1,2}[-/]\d{1,2}[-/]\d{2,4})""", RegexOption.IGNORE_CASE)

    // "vence 23-10-2026" — vencimiento del bono
    private val P_VENCE =
        Regex("""vence\s*(\d{1,2}[-/]\d{1,2}[-/]\d{2,4})""", RegexOption.IGNORE_CASE)

    // "Tarifa: xxx. Datos: 20.477 GB validos 16 dias (desde 28-08-2026)" o
    // "... 7 dias (Vigencia Hasta 04-09-2026)" — respuesta cruda del plan de
    // datos. El grupo 1 es "Activa"/"No activa"; el patron es insensible a
    // mayusculas, no a tildes.
    private val PATRON_PLAN_DATOS = Regex(
        """Tarifa:\s*(No activa|Activa)\.\s*Datos:\s*(\d+(?:[.,]\d+)?)\s*(gb|mb)\s*validos?\s*(\d+)\s*dias""",
        RegexOption.IGNORE_CASE
    )

    // "La tarifa con la que esta en linea no tiene activo un plan de datos,
    // debe adquirir uno."
    private val P_SIN_PLAN = Regex("""debe adquirir""", RegexOption.IGNORE_CASE)

    /**
     * Accepts a decimal comma, so "3,81" becomes 3.81. Returns null when the text is not a number.
     */
    private fun aDouble(textoNumero: String): Double? =
        textoNumero.replace(',', '.').toDoubleOrNull()

    fun parsearSaldo(textoCrudo: String): EstadoLinea? {
        // A missing or unparsable balance makes the whole result null, while the other fields fall
        // back to null, or 0 for SMS.
        val saldo = P_SALDO.find(textoCrudo)
            ?.groupValues?.get(1)?.let { aDouble(it) } ?: return null
        val fechaActiva = P_ACTIVA_HASTA.find(textoCrudo)
            ?.groupValues?.get(1)?.let { parsearFecha(it) }

        // MB is divided by 1000, not 1024, so "753 MB" gives 0.753 GB.
        val datosGb = P_DATOS.find(textoCrudo)?.let { r ->
            aDouble(r.groupValues[1])?.let { valor ->
                if (r.groupValues[2].equals("MB", true)) valor / 1000.0 else valor
            }
        }
        // The regex allows only digits, so toLong cannot fail. Hours may have up to three digits:
        // "00:08:20" gives 8*60+20 = 500 seconds.
        val vozSegundos = P_VOZ.find(textoCrudo)?.let { r ->
            val (h, m, s) = r.groupValues.drop(1).map { it.toLong() }
            h * 3600 + m * 60 + s
        }
        // The labelled form wins over free text. With neither present, SMS is 0 rather than null.
        val sms = (P_SMS_ETIQUETA.find(textoCrudo) ?: P_SMS_LIBRE.find(textoCrudo))
            ?.groupValues?.get(1)?.toIntOrNull() ?: 0
        val fechaVence = P_VENCE.find(textoCrudo)?.groupValues?.get(1)?.let { parsearFecha(it) }

        return EstadoLinea(
            saldoCup = saldo,
            datosGb = datosGb,
            vozSegundos = vozSegundos,
            sms = sms,
            lineaActivaHasta = fechaActiva,
            vence = fechaVence,
            consultadoEn = System.currentTimeMillis(),
            textoCrudo = textoCrudo
        )
    }

    private fun parsearFecha(texto: String): LocalDate? {
        val p = texto.replace('/', '-').split("-")
        if (p.size != 3) return null
        // An impossible date such as 31-02-2026 throws inside LocalDate.of and becomes null.
        // "20-08-26" gives 2026-08-20.
        return runCatching {
            val (a, b, c) = p.map { it.toInt() }
            // dd-mm-aaaa (formato ETECSA); años de dos cifras se toman como 20xx
            LocalDate.of(if (c < 100) c + 2000 else c, b, a)
        }.getOrNull()
    }

    /**
     * Parsea la respuesta cruda del plan de datos a un EstadoPlanDatos.
     * "No activa" devuelve tarifaPorConsumoActiva=false.
     */
    fun parsearPlanDatos(textoCrudo: String): EstadoPlanDatos? {
        // Only the first match is read.
        val r = PATRON_PLAN_DATOS.find(textoCrudo) ?: return null
        val valor = aDouble(r.groupValues[2]) ?: return null
        val datosGb = if (r.groupValues[3].equals("mb", true)) valor / 1000.0 else valor
        return EstadoPlanDatos(
            tarifaPorConsumoActiva = r.groupValues[1].equals("Activa", ignoreCase = true),
            datosGb = datosGb,
            diasRestantes = r.groupValues[4].toInt(),
            consultadoEn = System.currentTimeMillis(),
            textoCrudo = textoCrudo
        )
    }

    /** True si la respuesta es un mensaje claro de "sin plan de datos" (no "no entendi"). */
    fun esRespuestaSinPlanDeDatos(textoCrudo: String): Boolean =
        PATRON_PLAN_DATOS.find(textoCrudo) == null && P_SIN_PLAN.containsMatchIn(textoCrudo)
}
