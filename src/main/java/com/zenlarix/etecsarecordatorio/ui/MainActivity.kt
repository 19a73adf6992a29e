/*
 * Renders the main screen from values stored in Preferencias and starts both schedulers when it is
 * created. pintar fills every card from the stored query results, purchase history and failure
 * counters. It runs on each onResume and again on every state change of a refresh job started
 * here. Actions that dial a USSD code go through conPermiso, which can park the action in
 * accionPendiente until the call-permission result arrives. While the screen is in front with the
 * meter enabled, a Runnable on the main looper samples the mobile traffic counters every second,
 * and onPause removes it.
 */
package com.zenlarix.etecsarecordatorio.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.TrafficStats
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.zenlarix.etecsarecordatorio.data.CatalogoCodigosRapidos
import com.zenlarix.etecsarecordatorio.data.CatalogoPlanes
import com.zenlarix.etecsarecordatorio.data.Preferencias
import com.zenlarix.etecsarecordatorio.databinding.ActivityMainBinding
import com.zenlarix.etecsarecordatorio.tema.TemaActivity
import com.zenlarix.etecsarecordatorio.ussd.EstadoConectividad
import com.zenlarix.etecsarecordatorio.ussd.PermisoLlamada
import com.zenlarix.etecsarecordatorio.worker.Programador
import com.zenlarix.etecsarecordatorio.worker.ProgramadorLicencia
import com.zenlarix.etecsarecordatorio.worker.RefrescoDiarioWorker

import java.text.SimpleDateFormat
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale

/**
 * Pantalla principal: las cifras de la última consulta guardada, las alertas, el medidor de
 * datos y los accesos a las demás pantallas.
 */
class MainActivity : TemaActivity() {

    private lateinit var binding: ActivityMainBinding
    private lateinit var prefs: Preferencias

    /**
     * At most one action waits for the call permission at a time.
     */
    private var accionPendiente: (() -> Unit)? = null
    private val pedirPermiso = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { concedido ->
        val accion = accionPendiente
        // Cleared before running, and also when permission is refused, so a later grant cannot run
        // an old action.
        accionPendiente = null
        if (concedido && accion != null) accion()
    }

    /**
     * The result is ignored because nothing here depends on the notification permission being
     * granted.
     */
    private val pedirPermisoAvisos = registerForActivityResult(ActivityResultContracts.RequestPermission()) {}

    private val manejador = Handler(Looper.getMainLooper())
    /**
     * The previous sample, used for per-second speeds; bytesAlAbrir is the total at the last
     * onResume, used for the running total.
     */
    private var bytesBajadaAntes = 0L
    private var bytesSubidaAntes = 0L
    private var bytesAlAbrir = 0L
    private val medidor = object : Runnable {
        override fun run() {
            val bajada = TrafficStats.getMobileRxBytes()
            val subida = TrafficStats.getMobileTxBytes()
            // The change since the previous tick is divided by 1024. Ticks are about a second
            // apart, so 51200 new bytes shows "↓ 50.0 KB/s".
            binding.textoVelocidadBajada.text = "↓ %.1f KB/s".format((bajada - bytesBajadaAntes) / 1024.0)
            binding.textoVelocidadSubida.text = "↑ %.1f KB/s".format((subida - bytesSubidaAntes) / 1024.0)
            // 1_048_576 bytes make one MB, so 3145728 bytes since the baseline shows 3.00 MB. The
            // baseline is reset in every onResume, so the count starts from the last return to
            // this screen.
            binding.textoMedidorDatos.text =
                "Datos móviles desde que abriste la app: %.2f MB".format((bajada + subida - bytesAlAbrir) / 1_048_576.0)
            bytesBajadaAntes = bajada
            bytesSubidaAntes = subida
            // The Runnable reposts itself, so the loop goes on until onPause removes it.
            manejador.postDelayed(this, 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        prefs = Preferencias(this)

        // Both buttons request the call permission for *222# before the refresh job is queued.
        binding.botonActualizar.setOnClickListener { conPermiso("*222#") { actualizar() } }
        binding.botonReintentarConsulta.setOnClickListener { conPermiso("*222#") { actualizar() } }
        binding.botonDesactivarTarifa.setOnClickListener { desactivarTarifa() }
        binding.botonAccesosRapidos.setOnClickListener { startActivity(Intent(this, AccesosRapidosActivity::class.java)) }
        binding.botonComprarPlan.setOnClickListener { startActivity(Intent(this, CompraPlanActivity::class.java)) }
        binding.botonConfiguracion.setOnClickListener { startActivity(Intent(this, ConfiguracionActivity::class.java)) }

        // Desde Android 13, sin este permiso no se ve ningún aviso de los trabajos en segundo plano.
        if (Build.VERSION.SDK_INT >= 33 &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) pedirPermisoAvisos.launch(Manifest.permission.POST_NOTIFICATIONS)

        Programador.asegurarProgramado(this)
        ProgramadorLicencia.asegurarProgramado(this)
    }

    override fun onResume() {
        super.onResume()
        pintar()
        // Baselines are taken just before the first tick, so the first reading shows 0.0 KB/s and
        // 0.00 MB.
        if (prefs.medidorDatosActivado) {
            bytesBajadaAntes = TrafficStats.getMobileRxBytes()
            bytesSubidaAntes = TrafficStats.getMobileTxBytes()
            bytesAlAbrir = bytesBajadaAntes + bytesSubidaAntes
            manejador.post(medidor)
        }
    }

    override fun onPause() {
        super.onPause()
        // Removing the callbacks stops the meter while the screen is not in front; onResume posts
        // it again.
        manejador.removeCallbacks(medidor)
    }

    /**
     * explicarYPedir is always called first, with a callback that stores the action as pending. If
     * the permission is already granted, the action then runs right away.
     */
    private fun conPermiso(codigo: String, accion: () -> Unit) {
        PermisoLlamada.explicarYPedir(this, pedirPermiso, codigo) { accionPendiente = accion }
        if (PermisoLlamada.concedido(this)) accion()
    }

    /** Una consulta ahora, como el botón del widget; la pantalla se redibuja cuando termina. */
    private fun actualizar() {
        Toast.makeText(this, "Consultando...", Toast.LENGTH_SHORT).show()
        val trabajo = OneTimeWorkRequest.Builder(RefrescoDiarioWorker::class.java).build()
        val workManager = WorkManager.getInstance(this)
        workManager.enqueue(trabajo)
        // The observer fires on every WorkInfo state change of this job, not only at the end, and
        // is tied to this activity's lifecycle.
        workManager.getWorkInfoByIdLiveData(trabajo.id).observe(this) { pintar() }
    }

    private fun desactivarTarifa() {
        // The code is found by its exact title; first throws if CatalogoCodigosRapidos has no
        // entry with that title.
        val codigo = CatalogoCodigosRapidos.CODIGOS.first { it.titulo == "Desactivar tarifa por consumo" }.codigo
        conPermiso(codigo) { marcarYMostrarRespuesta(codigo) }
    }

    private fun visible(mostrar: Boolean) = if (mostrar) View.VISIBLE else View.GONE

    private fun pintar() {
        val fallos = prefs.fallosConsultaConsecutivos
        binding.tarjetaAlertaFalloConsulta.visibility = visible(fallos > 0)
        if (fallos > 0) {
            // 3_600_000 ms is one hour, and integer division truncates, so 5400000 ms since the
            // first failure shows 1h.
            val horas = (System.currentTimeMillis() - prefs.primerFalloConsultaEn) / 3_600_000L
            binding.textoAlertaFalloTitulo.text = "No se pudo consultar ETECSA ($fallos intento(s) seguidos)"
            binding.textoAlertaFalloDetalle.text = "Llevamos ${horas}h sin poder consultar." +
                if (EstadoConectividad.modoAvionActivado(this)) " Tienes el modo avión activado." else ""
        }

        val estadoPlan = prefs.leerUltimoEstadoPlan()
        // "== true" treats a missing plan state the same as an inactive tariff, so no alert is
        // shown.
        binding.tarjetaAlertaTarifa.visibility = visible(estadoPlan?.tarifaPorConsumoActiva == true)
        binding.textoAlertaTarifaDetalle.text =
            "La tarifa por consumo está activa: te cobra del saldo cada MB navegado fuera del plan."
        binding.tarjetaMedidor.visibility = visible(prefs.medidorDatosActivado)

        // The first entry of the stored history is shown as the last purchase.
        val ultimaCompra = prefs.leerHistorialCompras().firstOrNull()
        binding.textoFechaCompra.text = ultimaCompra?.let {
            val plan = CatalogoPlanes.porId(it.planId)?.descripcionCorta() ?: "plan ${it.planId}"
            "Última compra: $plan, ${fechaHora(it.fechaEpochMillis)}" + if (it.exitosa) "" else " (falló)"
        } ?: "Última compra: ninguna"

        val estado = prefs.leerUltimoEstado()
        // With no stored query, every figure is blanked and pintar returns early, so no text from
        // an earlier call is left on screen.
        if (estado == null) {
            binding.textoUltimaActualizacion.text = "Todavía no hay ninguna consulta. Toca Actualizar."
            binding.textoDiasRestantes.text = "—"
            binding.textoDiasEtiqueta.text = "días restantes"
            for (texto in listOf(binding.textoSaldo, binding.textoDatos, binding.textoVoz, binding.textoSms,
                binding.textoFechaVence, binding.textoLineaMovil)) texto.text = ""
            return
        }
        val anterior = prefs.leerEstadoAnterior()
        // Once sinPlan is set, the data and days figures ignore all stored plan values.
        val sinPlan = prefs.sinPlanDeDatosConfirmado
        val fecha = DateTimeFormatter.ofPattern("dd-MM-yyyy")

        binding.textoUltimaActualizacion.text = "Actualizado: ${fechaHora(estado.consultadoEn)}"
        binding.textoSaldo.text = "Saldo: %.2f CUP".format(estado.saldoCupAjustado(anterior)) +
            if (estado.hayEstimadoSaldo(anterior)) " (estimado)" else ""
        binding.textoDatos.text = if (sinPlan) "Datos: sin plan activo" else {
            val anteriorPlan = prefs.leerEstadoPlanAnterior()
            // The plan query's figures come first. The balance query's figures are used when there
            // is no plan state or it yields null.
            val datosGb = estadoPlan?.datosGbAjustados(anteriorPlan) ?: estado.datosGbAjustados(anterior)
            val estimado = estadoPlan?.hayEstimadoDatos(anteriorPlan) ?: estado.hayEstimadoDatos(anterior)
            (datosGb?.let { "Datos: %.2f GB".format(it) } ?: "Datos: sin plan") + if (estimado) " (estimado)" else ""
        }
        binding.textoVoz.text = "Voz: ${estado.vozFormateada()}"
        binding.textoSms.text = "SMS: ${estado.sms}"
        // Read as: if sinPlan then null, else the plan's adjusted days, falling back to
        // estado.diasHastaVencer() when there is no plan state or it yields null.
        val dias = if (sinPlan) null else estadoPlan?.diasRestantesAjustados()?.toLong() ?: estado.diasHastaVencer()
        binding.textoDiasRestantes.text = dias?.toString() ?: "—"
        // The singular label is used only for exactly one day; null, zero and larger numbers get
        // the plural.
        binding.textoDiasEtiqueta.text = if (dias == 1L) "día restante del plan" else "días restantes del plan"
        binding.textoFechaVence.text = "El plan vence: " + (estado.vence?.format(fecha) ?: "—")
        binding.textoLineaMovil.text = "Línea activa hasta: " + (estado.lineaActivaHasta?.format(fecha) ?: "—")
    }

    /**
     * Uses the same day-month-year, 24-hour pattern as the purchase list in the settings screen.
     */
    private fun fechaHora(millis: Long) = SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault()).format(Date(millis))
}
