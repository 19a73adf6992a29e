/*
 * Opens ConfiguracionActivity under Robolectric and checks that its settings reach Preferencias
 * and the rest of the app. It covers the auto-recharge switch and its fields, refusal of
 * non-numeric input, the theme and accent dialogs, the purchase history list, and the buttons that
 * start LicenciaActivity and AcercaDeActivity. A dialog choice is made by clicking a list row of
 * the last shown dialog and then idling the main looper, so the resulting callbacks run before the
 * asserts.
 */
package com.zenlarix.etecsarecordatorio.ui

import android.content.res.Configuration
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.work.OneTimeWorkRequest
import com.zenlarix.etecsarecordatorio.Apoyo
import com.zenlarix.etecsarecordatorio.R
import com.zenlarix.etecsarecordatorio.data.Preferencias
import com.zenlarix.etecsarecordatorio.tema.AcentoAlertasPro
import com.zenlarix.etecsarecordatorio.tema.PreferenciasAcento
import com.zenlarix.etecsarecordatorio.tema.PreferenciasTema
import com.zenlarix.etecsarecordatorio.worker.RefrescoDiarioWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ConfiguracionActivityTest {

    private val prefs = Preferencias(Apoyo.app)

    @Before
    fun iniciar() = Apoyo.iniciar()

    private fun abrir() = Robolectric.buildActivity(ConfiguracionActivity::class.java).setup().get()

    private fun elegirEnDialogo(opcion: Int) {
        // The view argument is null and the id is 0; only the position picks the row.
        Apoyo.ultimoDialogo()!!.listView.performItemClick(null, opcion, 0)
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun recargaAutomaticaGuardadaAquiProgramaLaCompraAlRefrescar() {
        val pantalla = abrir()
        assertEquals(View.GONE, pantalla.findViewById<View>(R.id.contenedorAutoRecargaDetalle)!!.visibility)
        // Turning the switch on reveals the detail container, which starts hidden.
        pantalla.findViewById<Switch>(R.id.switchAutoRecarga)!!.isChecked = true
        assertEquals(View.VISIBLE, pantalla.findViewById<View>(R.id.contenedorAutoRecargaDetalle)!!.visibility)
        pantalla.findViewById<Spinner>(R.id.spinnerPlan)!!.setSelection(1)
        pantalla.findViewById<EditText>(R.id.campoDiasAntesRecarga)!!.setText("20")
        Apoyo.clic(pantalla, R.id.botonGuardar)
        // Spinner position 1 is saved as plan id 2.
        assertEquals(2, prefs.autoRecargaPlanId)

        Apoyo.concederTelefono()
        // The balance is raised to 150 CUP, and 20 was entered as days before recharge. The daily
        // refresh then posts notification 4, whose text starts with the chosen plan's description,
        // showing that the saved choice drives the purchase.
        Apoyo.respuestasBuenas(saldo = Apoyo.SALDO.replace("7.5 CUP", "150 CUP"))
        Apoyo.ejecutar(OneTimeWorkRequest.Builder(RefrescoDiarioWorker::class.java).build())
        assertTrue(Apoyo.notificacion(4).extras.getString("android.text")!!.startsWith("2.0GB + 15min + 20SMS"))
    }

    @Test
    fun unNumeroMalSeRechazaYNoSeGuardaNada() {
        val pantalla = abrir()
        // The switch change and the bad hours value are submitted together. After the toast the
        // stored values are still enabled and 24, so nothing from the form was saved.
        pantalla.findViewById<Switch>(R.id.switchRecordatorio)!!.isChecked = false
        pantalla.findViewById<EditText>(R.id.campoHorasAntes)!!.setText("doce")
        Apoyo.clic(pantalla, R.id.botonGuardar)
        assertEquals("Escribe un número en las horas y en los días.", ShadowToast.getTextOfLatestToast())
        assertTrue(prefs.recordatorioActivado)
        assertEquals(24, prefs.horasAntesRecordatorio)
    }

    @Test
    fun modoYAcentoElegidosSeAplican() {
        val pantalla = abrir()
        Apoyo.clic(pantalla, R.id.botonCambiarTema)
        // Option 2 of the theme dialog is stored as "oscuro" and applied at once as
        // MODE_NIGHT_YES.
        elegirEnDialogo(2)
        assertEquals("oscuro", PreferenciasTema.modoGuardado(Apoyo.app))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())

        Apoyo.clic(pantalla, R.id.botonCambiarAcento)
        elegirEnDialogo(1)
        assertEquals(AcentoAlertasPro.VERDE, PreferenciasAcento.obtener(Apoyo.app))
        // A newly opened screen must show the stored choices and be built with them: night UI mode
        // and the green accent resolved as colorPrimary.
        val nueva = abrir()
        assertEquals("Verde", Apoyo.texto(nueva, R.id.subtituloAcento))
        assertEquals("Oscuro", Apoyo.texto(nueva, R.id.subtituloTema))
        assertEquals(Configuration.UI_MODE_NIGHT_YES, nueva.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        val color = TypedValue()
        nueva.theme.resolveAttribute(androidx.appcompat.R.attr.colorPrimary, color, true)
        assertEquals(nueva.getColor(R.color.acento_verde), color.data)
    }

    @Test
    fun historialListaLasComprasDeLaMasNueva() {
        // With an empty history the container holds a single placeholder TextView.
        assertEquals("Todavía no hay compras.",
            (abrir().findViewById<LinearLayout>(R.id.contenedorHistorial)!!.getChildAt(0) as TextView).text)
        // Plan 1 succeeded and then plan 3 failed. The newer purchase, plan 3, is listed first,
        // with its failure detail at the end of the row.
        prefs.agregarCompraAlHistorial(Preferencias.CompraRegistrada(1, 0L, true, "Listo"))
        prefs.agregarCompraAlHistorial(Preferencias.CompraRegistrada(3, 0L, false, "Sin saldo"))
        val historial = abrir().findViewById<LinearLayout>(R.id.contenedorHistorial)!!
        assertEquals(2, historial.childCount)
        assertTrue((historial.getChildAt(0) as TextView).text.startsWith("4.0GB + 35min + 40SMS"))
        assertTrue((historial.getChildAt(0) as TextView).text.endsWith("falló: Sin saldo"))
    }

    @Test
    fun licenciaYAcercaDeSeAbrenDesdeAqui() {
        val pantalla = abrir()
        Apoyo.clic(pantalla, R.id.botonLicencia)
        // nextStartedActivity consumes each started intent, so the second check sees only the
        // intent from the second tap.
        assertEquals(LicenciaActivity::class.java.name, shadowOf(pantalla).nextStartedActivity.component!!.className)
        Apoyo.clic(pantalla, R.id.botonAcercaDe)
        assertEquals(AcercaDeActivity::class.java.name, shadowOf(pantalla).nextStartedActivity.component!!.className)
    }
}
