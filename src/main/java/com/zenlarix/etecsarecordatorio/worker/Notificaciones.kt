/*
 * Builds and posts every user-facing alert of the app on one high-importance channel, with each
 * kind of alert under its own fixed id so that a new post of the same kind replaces the previous
 * one. Most public methods format a message from plan, balance or preference data and pass it to
 * mostrar, which creates the channel, adds a tap intent that opens MainActivity, and ignores a
 * SecurityException when posting is not allowed. The notice before a purchase builds its own
 * notification, with a Cancel button that sends ACCION_CANCELAR_COMPRA to ReceptorCancelarCompra.
 * Two methods post at most once per day by saving today's ISO date in Preferencias and checking it
 * before posting.
 */
package com.zenlarix.etecsarecordatorio.worker

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.zenlarix.etecsarecordatorio.data.CatalogoPlanes
import com.zenlarix.etecsarecordatorio.data.EstadoLinea
import com.zenlarix.etecsarecordatorio.data.Plan
import com.zenlarix.etecsarecordatorio.data.Preferencias
import com.zenlarix.etecsarecordatorio.ui.MainActivity
import com.zenlarix.etecsarecordatorio.ussd.EstadoConectividad

import java.time.LocalDate

/**
 * Envíos de notificaciones con textos completos.
 */
object Notificaciones {

    /**
     * Action set on the broadcast intent of the Cancel button in avisarCompraProgramada.
     */
    const val ACCION_CANCELAR_COMPRA = "com.zenlarix.etecsarecordatorio.CANCELAR_COMPRA"
    private const val CANAL_ID = "etecsa_recordatorio"

    /**
     * Runs before every post, so the channel exists even for the first notification. Creating a
     * channel with an id that already exists does not add a second channel, and it keeps the
     * importance the user chose.
     */
    private fun asegurarCanal(context: Context) {
        val canal = NotificationChannel(
            CANAL_ID,
            "Alertas Pro",
            NotificationManager.IMPORTANCE_HIGH,
        )
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(canal)
    }

    private fun mostrar(context: Context, id: Int, titulo: String, texto: String) {
        asegurarCanal(context)
        val intentActividad = Intent(context, MainActivity::class.java)
        // The request code is the notification id, so each kind of alert gets its own
        // PendingIntent. FLAG_UPDATE_CURRENT reuses an existing intent with the same code and
        // replaces its extras, and FLAG_IMMUTABLE is required on recent Android versions.
        val pending = PendingIntent.getActivity(
            context, id, intentActividad,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )

        // setContentText gives the one-line collapsed view. BigTextStyle lets the same text expand
        // in full when the user opens the notification.
        val notificacion = NotificationCompat.Builder(context, CANAL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_warning)
            .setContentTitle(titulo)
            .setContentText(texto)
            .setStyle(NotificationCompat.BigTextStyle().bigText(texto))
            .setContentIntent(pending)
            .setAutoCancel(true)
            .build()

        try {
            // Posting again with an id that is already shown replaces that notification rather
            // than stacking a new one.
            NotificationManagerCompat.from(context).notify(id, notificacion)
        } catch (_: SecurityException) {
            // Permiso POST_NOTIFICATIONS no concedido.
        }
    }

    fun avisarFaltaPermiso(context: Context) = mostrar(
        context,
        1,
        "Falta un permiso",
        "Abre Alertas Pro una vez para darle permiso de Teléfono y que pueda avisarte solo.",
    )

    fun avisarVencimiento(
        context: Context,
        dias: Long,
        estado: EstadoLinea,
        prefs: Preferencias,
    ) {
        // The data amount is used only in the branch where days remain, so when dias <= 0 the
        // message leaves it out. For example, 1.5 becomes "Datos: 1.50 GB, ". String.format uses
        // the device locale, so the decimal separator may be a comma.
        val datos = estado.datosGb?.let { "Datos: ${String.format("%.2f", it)} GB, " } ?: ""
        val principal = if (dias <= 0) {
            "Tu plan ya venció (o vence hoy). Saldo: ${String.format("%.2f", estado.saldoCup)} CUP."
        } else {
            "Tu plan vence en $dias día(s). ${datos}Saldo: ${String.format("%.2f", estado.saldoCup)} CUP."
        }
        // If auto-recharge is on but CatalogoPlanes has no plan for the saved id, the message
        // falls back to the generic sentence with no plan description.
        val recargaInfo = when {
            !prefs.autoRecargaActivada ->
                " No tienes recarga automática activada."
            else -> {
                val plan = CatalogoPlanes.porId(prefs.autoRecargaPlanId)
                if (plan != null)
                    " Tienes recarga automática activada: ${plan.descripcionCorta()}."
                else
                    " Tienes recarga automática activada."
            }
        }
        mostrar(context, 2, "Tu plan está por vencer", principal + recargaInfo)
    }

    fun avisarSaldoInsuficiente(context: Context, plan: Plan, saldoActual: Double) = mostrar(
        context,
        3,
        "No se pudo recargar automático",
        "Tu plan de recarga automática (${plan.descripcionCorta()}, " +
            "${String.format("%.2f", plan.precioCup)} CUP) cuesta más que tu saldo actual " +
            "(${String.format("%.2f", saldoActual)} CUP).",
    )

    // ---- Avisos previos a comprar un plan ---------------------------------------

    fun avisarCompraProgramada(context: Context, plan: Plan) {
        asegurarCanal(context)
        // Request code 4 matches the notification id. This notification sets no content intent and
        // no BigTextStyle, so tapping its body does not open the app and long text may be cut off;
        // only the Cancel button does something.
        val intentCancelar = PendingIntent.getBroadcast(
            context,
            4,
            Intent(context, ReceptorCancelarCompra::class.java)
                .setAction(ACCION_CANCELAR_COMPRA),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val notificacion = NotificationCompat.Builder(context, CANAL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_warning)
            .setContentTitle("Se va a comprar un plan en 5 minutos")
            .setContentText(
                "${plan.descripcionCorta()} por ${String.format("%.2f", plan.precioCup)} CUP - toca " +
                    "Cancelar si no quieres.",
            )
            .addAction(0, "Cancelar", intentCancelar)
            .setAutoCancel(true)
            .build()
        try {
            NotificationManagerCompat.from(context).notify(4, notificacion)
        } catch (_: SecurityException) {
            // Permiso POST_NOTIFICATIONS no concedido.
        }
    }

    fun avisarCompraCompletada(context: Context, plan: Plan, respuesta: String) = mostrar(
        context,
        5,
        "Plan comprado",
        "${plan.descripcionCorta()} - $respuesta",
    )

    fun avisarCompraFallida(context: Context, plan: Plan, motivo: String) = mostrar(
        context,
        6,
        "No se pudo comprar el plan",
        "${plan.descripcionCorta()}: $motivo",
    )

    // ---- Tarifa por consumo (cobro automático por MB) ---------------------------

    // Evita avisar dos veces el mismo día si dos llamadas llegan a la vez.
    private val candadoAvisoTarifa = Any()

    /**
     * Private, so callers can reach it only through the once-per-day wrapper below.
     */
    private fun avisarTarifaPorConsumoActiva(context: Context) = mostrar(
        context,
        7,
        "⚠️ Tarifa por consumo activada",
        "Te está cobrando automático del saldo por cada MB navegado fuera del plan " +
            "(0.50 CUP/MB internacional, 0.25 CUP/MB nacional .cu). Abre la app para " +
            "desactivarla si no la querías.",
    )

    fun avisarTarifaPorConsumoActivaSiCorresponde(context: Context, prefs: Preferencias) {
        // The lock makes the read, compare and write of the saved date one step for callers in
        // this process. Of two calls at the same moment, the first saves today's date and the
        // second sees it and skips the post.
        synchronized(candadoAvisoTarifa) {
            // The ISO yyyy-MM-dd string uses the device's default time zone, so the daily limit
            // resets at local midnight.
            val hoy = LocalDate.now().toString()
            if (prefs.ultimoAvisoTarifaConsumo != hoy) {
                avisarTarifaPorConsumoActiva(context)
                prefs.ultimoAvisoTarifaConsumo = hoy
            }
        }
    }

    // ---- Licencia anual ----------------------------------------------------------

    fun avisarLicenciaAprobada(context: Context) = mostrar(
        context,
        8,
        "✅ Tu pago fue aprobado",
        "Ya puedes seguir usando Alertas Pro sin límite. ¡Gracias por tu apoyo!",
    )

    fun avisarPruebaPorVencer(context: Context, diasRestantes: Int) = mostrar(
        context,
        9,
        "⏳ Tu prueba gratis está por terminar",
        if (diasRestantes <= 0) "Tu prueba gratis de Alertas Pro termina hoy. Paga la licencia para no perder el acceso."
        else "Tu prueba gratis de Alertas Pro termina en $diasRestantes día(s). Paga la licencia para no perder el acceso.",
    )

    fun avisarLicenciaVencida(context: Context) = mostrar(
        context,
        10,
        "🔒 Tu prueba gratis terminó",
        "Alertas Pro ya no puede usarse hasta que actives la licencia anual. " +
            "Abre la app para pagar y seguir usándola.",
    )

    /**
     * Avisa que no se pudo consultar ETECSA, con las horas que lleva fallando. Solo avisa
     * una vez por día.
     */
    fun avisarFalloConsultaSiCorresponde(
        context: Context,
        prefs: Preferencias,
        diasRestantesPlanConocidos: Int?,
    ) {
        val hoy = LocalDate.now().toString()
        // Uses the same once-per-day check by date string as the tariff notice, but with no lock
        // around it.
        if (prefs.ultimoAvisoFalloConsulta == hoy) return

        // Integer division drops the partial hour. For example, 9,000,000 ms since the first
        // failure gives 2 h.
        val horas = (System.currentTimeMillis() - prefs.primerFalloConsultaEn) / 3_600_000L
        // The urgent title is used only when the last known count is 3 days or fewer, which
        // includes 0 and negative values. A null count always gives the generic title.
        val titulo = if (diasRestantesPlanConocidos != null && diasRestantesPlanConocidos <= 3) {
            "⚠️ Sin poder consultar tu plan - vence pronto"
        } else {
            "No se pudo consultar tu saldo"
        }

        val otraInfo = diasRestantesPlanConocidos?.let {
            " Según la última consulta real, tu plan vence en $it día(s) - ese número puede " +
                "no ser exacto mientras esto siga fallando."
        } ?: ""

        val detalleConectividad = if (EstadoConectividad.modoAvionActivado(context))
            "Tienes el modo avión activado."
        else
            "Puede que no tengas señal, o que ETECSA haya cambiado el formato de respuesta."

        // otraInfo starts with its own space, so it is joined directly after detalleConectividad.
        val cuerpo = "Llevamos ${horas}h sin poder consultar ETECSA. $detalleConectividad$otraInfo"
        mostrar(context, 11, titulo, cuerpo)
        // The date is saved only after the post, so a later call on the same day returns early.
        prefs.ultimoAvisoFalloConsulta = hoy
    }
}
