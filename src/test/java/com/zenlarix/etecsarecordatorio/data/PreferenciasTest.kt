/*
 * Checks Preferencias against the Robolectric application: saving a line state keeps the one
 * before it readable, saving a data-plan state clears the no-plan flag, and the purchase history
 * keeps only the newest entries, newest first.
 */
package com.zenlarix.etecsarecordatorio.data

import com.zenlarix.etecsarecordatorio.Apoyo
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreferenciasTest {

    private val prefs = Preferencias(Apoyo.app)

    @Test
    fun estadosSeGuardanConElAnteriorYSinPlanSeDeshace() {
        assertNull(prefs.leerUltimoEstado())
        prefs.guardarUltimoEstado(EstadoLinea(1.0, null, null, 0, null, null, 1L, "a"))
        prefs.guardarUltimoEstado(EstadoLinea(2.0, 3.5, 60, 4, LocalDate.of(2026, 1, 2), null, 2L, "b"))
        assertEquals(EstadoLinea(2.0, 3.5, 60, 4, LocalDate.of(2026, 1, 2), null, 2L, "b"), prefs.leerUltimoEstado())
        // After the second save, leerEstadoAnterior returns the first save, whose saldoCup was
        // 1.0.
        assertEquals(1.0, prefs.leerEstadoAnterior()!!.saldoCup, 0.0)

        prefs.sinPlanDeDatosConfirmado = true
        prefs.guardarUltimoEstadoPlan(EstadoPlanDatos(true, 1.0, 5, 3L, "c"))
        assertFalse(prefs.sinPlanDeDatosConfirmado)
        assertEquals(5, prefs.leerUltimoEstadoPlan()!!.diasRestantes)
    }

    @Test
    fun historialGuardaLasVeinteMasNuevas() {
        // Twenty-one entries, with success set on even numbers. The asserts show the list comes
        // back newest first and capped at 20, so entry 1, the oldest, is dropped and entry 2 ends
        // up last.
        for (i in 1..21) prefs.agregarCompraAlHistorial(Preferencias.CompraRegistrada(1, i.toLong(), i % 2 == 0, "compra $i"))
        val historial = prefs.leerHistorialCompras()
        assertEquals(20, historial.size)
        assertEquals(Preferencias.CompraRegistrada(1, 21L, false, "compra 21"), historial.first())
        assertEquals("compra 2", historial.last().detalle)
    }
}
