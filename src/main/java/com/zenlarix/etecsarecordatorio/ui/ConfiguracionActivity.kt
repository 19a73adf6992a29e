/*
 * Shows and edits the app's settings. onCreate fills each control from Preferencias, but only the
 * Save button writes the reminder, automatic-purchase and data-meter values back, and only after
 * both number fields parse. The theme mode and accent are saved as soon as they are picked in
 * their dialogs. The purchase history list is built once, when the activity is created. onResume
 * refreshes the battery, USSD-reader and licence status texts every time the screen comes back to
 * the front.
 */
package com.zenlarix.etecsarecordatorio.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat

import com.zenlarix.etecsarecordatorio.R
import com.zenlarix.etecsarecordatorio.data.CatalogoPlanes
import com.zenlarix.etecsarecordatorio.data.Preferencias
import com.zenlarix.etecsarecordatorio.licencia.LicenciaManager
import com.zenlarix.etecsarecordatorio.tema.AcentoAlertasPro
import com.zenlarix.etecsarecordatorio.tema.PreferenciasAcento
import com.zenlarix.etecsarecordatorio.tema.PreferenciasTema
import com.zenlarix.etecsarecordatorio.tema.TemaActivity
import com.zenlarix.etecsarecordatorio.ussd.ServicioAccesibilidadUssd

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Configuración: recordatorio, recarga automática, medidor, tema, acento, historial y licencia. */
class ConfiguracionActivity : TemaActivity() {

    /**
     * Pairs of stored mode key and visible label. The dialog list and the subtitle both index into
     * this one list, so picking position i saves modos[i].first and shows modos[i].second.
     */
    private val modos = listOf("sistema" to "Según el sistema", "claro" to "Claro", "oscuro" to "Oscuro")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_configuracion)
        val prefs = Preferencias(this)

        val switchRecordatorio = vista<Switch>(R.id.switchRecordatorio)
        val campoHorasAntes = vista<EditText>(R.id.campoHorasAntes)
        val switchAutoRecarga = vista<Switch>(R.id.switchAutoRecarga)
        val detalleAutoRecarga = vista<LinearLayout>(R.id.contenedorAutoRecargaDetalle)
        val spinnerPlan = vista<Spinner>(R.id.spinnerPlan)
        val campoDiasAntes = vista<EditText>(R.id.campoDiasAntesRecarga)
        val switchAvisarAntes = vista<Switch>(R.id.switchAvisarAntes)
        val switchMedidor = vista<Switch>(R.id.switchMedidorDatos)

        switchRecordatorio.isChecked = prefs.recordatorioActivado
        campoHorasAntes.setText(prefs.horasAntesRecordatorio.toString())
        // The listener shows or hides the purchase details whenever the user toggles the switch
        // later.
        switchAutoRecarga.setOnCheckedChangeListener { _, activa ->
            detalleAutoRecarga.visibility = if (activa) View.VISIBLE else View.GONE
        }
        switchAutoRecarga.isChecked = prefs.autoRecargaActivada
        // Visibility is also set directly because assigning isChecked fires the listener only when
        // the value actually changes. If the stored value matches the switch's initial state, the
        // block would otherwise keep the layout's visibility.
        detalleAutoRecarga.visibility = if (prefs.autoRecargaActivada) View.VISIBLE else View.GONE
        // Each entry is the plan's short description followed by its price with two decimals, so a
        // price of 25.0 shows as "... - 25.00 CUP". The entries follow the order of
        // CatalogoPlanes.PLANES, which lets the selected position map back to a plan when saving.
        spinnerPlan.adapter = ArrayAdapter(
            this, android.R.layout.simple_spinner_dropdown_item,
            CatalogoPlanes.PLANES.map { "${it.descripcionCorta()} - %.2f CUP".format(it.precioCup) },
        )
        // indexOfFirst gives -1 when the stored plan id is not in the catalogue, and
        // coerceAtLeast(0) then selects the first plan.
        spinnerPlan.setSelection(CatalogoPlanes.PLANES.indexOfFirst { it.id == prefs.autoRecargaPlanId }.coerceAtLeast(0))
        campoDiasAntes.setText(prefs.autoRecargaDiasAntes.toString())
        switchAvisarAntes.isChecked = prefs.avisarAntesDeComprar
        switchMedidor.isChecked = prefs.medidorDatosActivado

        // Nothing is written unless both fields parse. On failure every setting, including the
        // switches, keeps its stored value.
        vista<Button>(R.id.botonGuardar).setOnClickListener {
            // toIntOrNull returns null for empty text, decimals or numbers beyond Int range. So
            // "12" passes, while "" and "1.5" stop the save.
            val horas = campoHorasAntes.text.toString().trim().toIntOrNull()
            val dias = campoDiasAntes.text.toString().trim().toIntOrNull()
            if (horas == null || dias == null) {
                Toast.makeText(this, "Escribe un número en las horas y en los días.", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            prefs.recordatorioActivado = switchRecordatorio.isChecked
            prefs.horasAntesRecordatorio = horas
            prefs.autoRecargaActivada = switchAutoRecarga.isChecked
            // The spinner position is used directly as an index into PLANES, which relies on the
            // adapter having been built from the same list in the same order.
            prefs.autoRecargaPlanId = CatalogoPlanes.PLANES[spinnerPlan.selectedItemPosition].id
            prefs.autoRecargaDiasAntes = dias
            prefs.avisarAntesDeComprar = switchAvisarAntes.isChecked
            prefs.medidorDatosActivado = switchMedidor.isChecked
            Toast.makeText(this, "Guardado", Toast.LENGTH_SHORT).show()
        }

        val historial = vista<LinearLayout>(R.id.contenedorHistorial)
        // The history is read only here, so purchases made while this screen stays open appear
        // only after the activity is created again.
        val compras = prefs.leerHistorialCompras()
        // One formatter is shared by all rows: day-month-year followed by 24-hour hours and
        // minutes.
        val formato = SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault())
        for (compra in compras) {
            // A purchase whose plan id is no longer in the catalogue is still listed, labelled
            // with its raw id.
            val plan = CatalogoPlanes.porId(compra.planId)?.descripcionCorta() ?: "Plan ${compra.planId}"
            val resultado = if (compra.exitosa) "comprado" else "falló"
            historial.addView(TextView(this).apply {
                text = "$plan - ${formato.format(Date(compra.fechaEpochMillis))} - $resultado: ${compra.detalle}"
            })
        }
        if (compras.isEmpty()) historial.addView(TextView(this).apply { text = "Todavía no hay compras." })

        val subtituloTema = vista<TextView>(R.id.subtituloTema)
        // The subtitle label is looked up by the stored mode key.
        subtituloTema.text = modos.first { it.first == PreferenciasTema.modoGuardado(this) }.second
        vista<Button>(R.id.botonCambiarTema).setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle("Modo")
                .setItems(modos.map { it.second }.toTypedArray()) { _, i ->
                    PreferenciasTema.guardarModo(this, modos[i].first)
                    subtituloTema.text = modos[i].second
                }
                .show()
        }

        vista<TextView>(R.id.subtituloAcento).text = PreferenciasAcento.obtener(this).etiqueta
        vista<Button>(R.id.botonCambiarAcento).setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle("Color de acento")
                .setItems(AcentoAlertasPro.entries.map { it.etiqueta }.toTypedArray()) { _, i ->
                    PreferenciasAcento.guardar(this, AcentoAlertasPro.entries[i])
                    // Unlike the mode choice, the accent choice recreates the activity. onCreate
                    // then runs again and reads the accent subtitle afresh from
                    // PreferenciasAcento.
                    recreate()
                }
                .show()
        }

        vista<Button>(R.id.botonExcluirBateria).setOnClickListener {
            // The system dialog is opened for this package through a package: URI. Its result is
            // not read here; txtEstadoBateria shows the new state on the next onResume.
            startActivity(Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:$packageName")))
        }
        vista<Button>(R.id.botonActivarAccesibilidadUssd).setOnClickListener {
            // This opens the general accessibility settings list, where the user has to switch the
            // USSD reader service on.
            startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
        }
        vista<Button>(R.id.botonLicencia).setOnClickListener {
            startActivity(Intent(this, LicenciaActivity::class.java))
        }
        vista<Button>(R.id.botonAcercaDe).setOnClickListener {
            startActivity(Intent(this, AcercaDeActivity::class.java))
        }
    }

    /** Estados que cambian fuera de la pantalla (ajustes del sistema, licencia): se releen al volver. */
    override fun onResume() {
        super.onResume()
        val energia = getSystemService(POWER_SERVICE) as PowerManager
        vista<TextView>(R.id.txtEstadoBateria).text =
            if (energia.isIgnoringBatteryOptimizations(packageName)) "La app está excluida de la optimización de batería."
            else "La optimización de batería puede retrasar las consultas y los avisos."
        vista<TextView>(R.id.txtEstadoAccesibilidadUssd).text =
            if (ServicioAccesibilidadUssd.estaActivo()) "Lector de respuestas USSD: activado."
            else "Lector de respuestas USSD: desactivado."
        // ultimoStatus is the status cached from LicenciaManager's last successful server reply,
        // so no network call is needed here. Null, meaning no reply has ever arrived, and any
        // other value show the unknown text.
        vista<TextView>(R.id.subtituloLicencia).text = when (LicenciaManager.ultimoStatus(this)) {
            "pagado" -> "Licencia pagada"
            "prueba" -> "Prueba gratis"
            "vencido" -> "Prueba terminada: hay que pagar la licencia"
            else -> "Estado desconocido todavía"
        }
    }

    /**
     * Throws instead of returning null when the id is not in the inflated layout. The view type is
     * inferred from the call site.
     */
    private fun <T : View> vista(id: Int): T = ActivityCompat.requireViewById(this, id)
}
