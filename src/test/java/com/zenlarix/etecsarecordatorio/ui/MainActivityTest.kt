package com.zenlarix.etecsarecordatorio.ui

import com.zenlarix.etecsarecordatorio.Apoyo
import com.zenlarix.etecsarecordatorio.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun iniciar() = Apoyo.iniciar()

    @Test
    fun sinConsultasDiceQueNoHayLectura() {
        val pantalla = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("Todavía no hay ninguna consulta. Toca Actualizar.",
            Apoyo.texto(pantalla, R.id.textoUltimaActualizacion))
        assertEquals("", Apoyo.texto(pantalla, R.id.textoSaldo))
    }

    @Test
    fun actualizarConsultaYMuestraLasCifras() {
        val pantalla = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Apoyo.concederTelefono()
        Apoyo.respuestasBuenas()
        Apoyo.clic(pantalla, R.id.botonActualizar)
        Apoyo.esperarHasta { Apoyo.texto(pantalla, R.id.textoSaldo).isNotEmpty() }

        assertEquals("Saldo: 7.50 CUP", Apoyo.texto(pantalla, R.id.textoSaldo))
        assertEquals("Datos: 20.48 GB", Apoyo.texto(pantalla, R.id.textoDatos))
        assertEquals("Voz: 00:08:20", Apoyo.texto(pantalla, R.id.textoVoz))
        assertEquals("16", Apoyo.texto(pantalla, R.id.textoDiasRestantes))
        assertEquals("Línea activa hasta: 20-08-2026", Apoyo.texto(pantalla, R.id.textoLineaMovil))
    }
}
