/*
 * Plain JUnit tests, run without Robolectric, for rules that need no Android. They cover how
 * ParserRespuestaUssd turns balance and data-plan reply texts into EstadoLinea and
 * EstadoPlanDatos, and how those states project consumption between two readings. They also cover
 * voice-time formatting and CatalogoPlanes lookups with their USSD strings.
 */
package com.zenlarix.etecsarecordatorio.data

import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ReglasDatosTest {

    /**
     * Milliseconds in one day (24 × 3 600 000), used to place readings in the past.
     */
    private val dia = 86_400_000L

    @Test
    fun saldoCompletoSeLeeCampoACampo() {
        val estado = ParserRespuestaUssd.parsearSaldo(
            "Saldo disponible: 7.5 CUP, activa hasta 20-08-2026 Voz: 00:08:20 , Datos: 3.81 GB , SMSs: 1 , vence 23-10-2026",
        )!!
        assertEquals(7.5, estado.saldoCup, 0.0)
        assertEquals(3.81, estado.datosGb!!, 0.0)
        // Voz 00:08:20 becomes 8 × 60 + 20 = 500 seconds.
        assertEquals(500L, estado.vozSegundos)
        assertEquals(1, estado.sms)
        assertEquals(LocalDate.of(2026, 8, 20), estado.lineaActivaHasta)
        assertEquals(LocalDate.of(2026, 10, 23), estado.vence)
    }

    @Test
    fun saldoConComaMegasSmsLibreYFechasRaras() {
        val estado = ParserRespuestaUssd.parsearSaldo("Saldo: 10,50 CUP, 3 SMS, Datos: 753 MB, activa hasta 31-02-2026 vence 20-08-26")!!
        assertEquals(10.5, estado.saldoCup, 0.0)
        // 753 MB is read as 753 / 1000 = 0.753 GB, so the comparison uses a tolerance.
        assertEquals(0.753, estado.datosGb!!, 1e-9)
        assertEquals(3, estado.sms)
        // 31-02 is not a real date, so lineaActivaHasta comes back null and the parse still
        // succeeds. The two-digit year in vence resolves to 2026.
        assertNull(estado.lineaActivaHasta)
        assertEquals(LocalDate.of(2026, 8, 20), estado.vence)
        assertNull(estado.vozSegundos)
        // With both "5 SMS" and "SMSs: 2" in the text, the value after SMSs: wins, giving 2.
        assertEquals(2, ParserRespuestaUssd.parsearSaldo("Saldo: 1 CUP, 5 SMS, SMSs: 2")!!.sms)
        // Without a Saldo figure the whole parse returns null, even though data and expiry are
        // present.
        assertNull(ParserRespuestaUssd.parsearSaldo("Datos: 3.81 GB, vence 23-10-2026"))
    }

    @Test
    fun planDeDatosYRespuestaSinPlan() {
        val plan = ParserRespuestaUssd.parsearPlanDatos("Tarifa: Activa. Datos: 500 MB validos 3 dias (Vigencia Hasta 04-09-2026)")!!
        assertTrue(plan.tarifaPorConsumoActiva)
        assertEquals(0.5, plan.datosGb, 0.0)
        assertEquals(3, plan.diasRestantes)
        assertFalse(ParserRespuestaUssd.parsearPlanDatos("Tarifa: No activa. Datos: 2 GB validos 9 dias")!!.tarifaPorConsumoActiva)

        val sinPlan = "La tarifa con la que esta en linea no tiene activo un plan de datos, debe adquirir uno."
        assertNull(ParserRespuestaUssd.parsearPlanDatos(sinPlan))
        assertTrue(ParserRespuestaUssd.esRespuestaSinPlanDeDatos(sinPlan))
        assertFalse(ParserRespuestaUssd.esRespuestaSinPlanDeDatos("No entendimos su solicitud."))
    }

    @Test
    fun estimacionPorTasaDeConsumo() {
        val ahora = System.currentTimeMillis()
        val anterior = EstadoLinea(10.0, 3.0, null, 0, null, null, ahora - 3 * dia, "")
        val actual = EstadoLinea(10.0, 2.0, null, 0, null, null, ahora - dia, "")
        // Data fell 1 GB over the 2 days between readings, which is 0.5 GB a day. The latest
        // reading is a day old, so it projects 2.0 − 0.5 = 1.5 GB. The balance stayed at 10.0, so
        // there is no balance estimate.
        assertEquals(1.5, actual.datosGbAjustados(anterior)!!, 1e-6)
        assertTrue(actual.hayEstimadoDatos(anterior))
        assertFalse(actual.hayEstimadoSaldo(anterior))
        // Menos de medio día entre lecturas: no se proyecta.
        assertEquals(2.0, actual.datosGbAjustados(anterior.copy(consultadoEn = ahora - dia - 3_600_000L))!!, 0.0)

        val planAnterior = EstadoPlanDatos(false, 10.0, 10, ahora - 3 * dia, "")
        val plan = EstadoPlanDatos(false, 11.0, 10, ahora - 36 * 3_600_000L, "")
        // The plan's data rose from 10 to 11 GB, so there is no consumption to project and 11.0 is
        // returned as read.
        assertEquals(11.0, plan.datosGbAjustados(planAnterior), 0.0)
        // The plan was read 36 hours ago with 10 days left. One whole day has passed since, so 10
        // − 1 = 9.
        assertEquals(9, plan.diasRestantesAjustados())
        // Five days have passed with only one day left, and the result stops at 0 instead of going
        // negative.
        assertEquals(0, plan.copy(diasRestantes = 1, consultadoEn = ahora - 5 * dia).diasRestantesAjustados())
    }

    @Test
    fun vozPlanesYCadenasDeCompra() {
        // 90 000 s is 25 hours, and hours are not wrapped at 24. A null voice time prints as all
        // zeros.
        assertEquals("25:00:00", EstadoLinea(0.0, null, 90_000, 0, null, null, 0, "").vozFormateada())
        assertEquals("00:00:00", EstadoLinea(0.0, null, null, 0, null, null, 0, "").vozFormateada())
        assertEquals("4.5GB", CatalogoPlanes.porId(1)!!.descripcionCorta())
        assertEquals("*133*1*4*3*1#", CatalogoPlanes.porId(3)!!.cadenaUssd)
        // An id outside the catalogue gives null.
        assertNull(CatalogoPlanes.porId(9))
    }
}
