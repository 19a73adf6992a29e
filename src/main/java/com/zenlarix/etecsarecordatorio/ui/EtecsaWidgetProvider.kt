/*
 * Renders the most recently stored line and data-plan state from Preferencias onto every placed
 * home-screen widget, and wires a tap-to-open action and a refresh button. The refresh button
 * sends a broadcast with a private action back to this same provider. onReceive then immediately
 * draws an "…" placeholder and enqueues a one-off RefrescoDiarioWorker. All drawing goes through
 * actualizarUnWidget, which rereads preferences on each call, so actualizarTodos shows whatever
 * was saved last.
 */
package com.zenlarix.etecsarecordatorio.ui

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.zenlarix.etecsarecordatorio.R
import com.zenlarix.etecsarecordatorio.data.EstadoLinea
import com.zenlarix.etecsarecordatorio.data.EstadoPlanDatos
import com.zenlarix.etecsarecordatorio.data.Preferencias
import com.zenlarix.etecsarecordatorio.worker.RefrescoDiarioWorker

class EtecsaWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) actualizarUnWidget(context, appWidgetManager, appWidgetId)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The custom action returns before super.onReceive. Other broadcasts, such as the system's
        // widget-update broadcast, reach the superclass, which dispatches them to onUpdate.
        if (intent.action == ACCION_REFRESCAR) {
            mostrarActualizando(context)
            val trabajo = OneTimeWorkRequest.Builder(RefrescoDiarioWorker::class.java).build()
            WorkManager.getInstance(context).enqueue(trabajo)
            return
        }
        super.onReceive(context, intent)
    }

    companion object {
        // Disparada por el botón de refrescar del propio widget.
        private const val ACCION_REFRESCAR = "com.zenlarix.etecsarecordatorio.ACCION_REFRESCAR_WIDGET"

        // Muestra inmediatamente que algo está pasando, antes de
        // que el worker en segundo plano haya terminado.
        private fun mostrarActualizando(context: Context) {
            val manager = AppWidgetManager.getInstance(context)
            val componente = ComponentName(context, EtecsaWidgetProvider::class.java)
            for (widgetId in manager.getAppWidgetIds(componente)) {
                // The forced text replaces only the days figure. When a state is stored, the other
                // fields are still filled from it as usual.
                actualizarUnWidget(context, manager, widgetId, textoDiasForzado = "…")
            }
        }

        /**
         * Refresca TODOS los widgets actualmente añadidos en la
         * pantalla de inicio.
         */
        fun actualizarTodos(context: Context) {
            val manager = AppWidgetManager.getInstance(context)
            val componente = ComponentName(context, EtecsaWidgetProvider::class.java)
            for (widgetId in manager.getAppWidgetIds(componente)) {
                actualizarUnWidget(context, manager, widgetId)
            }
        }

        /**
         * Branch precedence is: a confirmed no-plan flag first, then stored line state, then the
         * placeholder alone. With no state and no forced text, no text view is set at all.
         */
        private fun actualizarUnWidget(
            context: Context,
            manager: AppWidgetManager,
            widgetId: Int,
            textoDiasForzado: String? = null,
        ) {
            val preferencias = Preferencias(context)
            val estado = preferencias.leerUltimoEstado()
            val estadoPlan = preferencias.leerUltimoEstadoPlan()

            val views = RemoteViews(context.packageName, R.layout.widget_etecsa)

            // In this branch saldo, voz and SMS are never set, so those views keep whatever the
            // layout defines.
            if (preferencias.sinPlanDeDatosConfirmado) {
                views.setTextViewText(R.id.widgetDias, textoDiasForzado ?: "—")
                views.setTextViewText(R.id.widgetDatos, "Datos: sin plan activo")
            } else if (estado != null) {
                val estadoAnterior = preferencias.leerEstadoAnterior()
                val estadoPlanAnterior = preferencias.leerEstadoPlanAnterior()
                // Fallback chain: forced text, then the plan's adjusted days, then the line's days
                // to expiry, then "—". For example, with no plan state and diasHastaVencer
                // returning 5, the widget shows "5".
                val diasTexto = textoDiasForzado
                    ?: estadoPlan?.diasRestantesAjustados()?.toString()
                    ?: estado.diasHastaVencer()?.toString()
                    ?: "—"
                views.setTextViewText(R.id.widgetDias, diasTexto)
                // Both the balance and the data amounts pass the previous stored state in for
                // adjustment. "%.2f".format uses the default locale, so the decimal separator can
                // be a comma.
                views.setTextViewText(
                    R.id.widgetSaldo,
                    "Saldo: %.2f CUP".format(estado.saldoCupAjustado(estadoAnterior)),
                )
                // When plan state exists it supplies the data figure, even if its adjusted value
                // is null; a null value shows "Datos: sin plan".
                val datosGb = if (estadoPlan != null) estadoPlan.datosGbAjustados(estadoPlanAnterior)
                    else estado.datosGbAjustados(estadoAnterior)
                views.setTextViewText(
                    R.id.widgetDatos,
                    datosGb?.let { "Datos: %.2f GB".format(it) } ?: "Datos: sin plan",
                )
                views.setTextViewText(R.id.widgetVoz, "Voz: ${estado.vozFormateada()}")
                views.setTextViewText(R.id.widgetSms, "SMS: ${estado.sms}")
            } else if (textoDiasForzado != null) {
                // Aún no se ha guardado ningún estado real;
                // solo mostramos el aviso de "actualizando".
                views.setTextViewText(R.id.widgetDias, textoDiasForzado)
            }

            // Tocar en cualquier parte del widget (excepto el botón)
            // abre la app.
            val intentAbrir = PendingIntent.getActivity(
                context,
                0,
                Intent(context, MainActivity::class.java),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            )
            views.setOnClickPendingIntent(R.id.widgetRaiz, intentAbrir)

            // Botón de refrescar: dispara este mismo
            // BroadcastReceiver con una acción propia, que encola
            // un RefrescoDiarioWorker puntual.
            val intentRefrescar = PendingIntent.getBroadcast(
                context,
                widgetId,
                Intent(context, EtecsaWidgetProvider::class.java).setAction(ACCION_REFRESCAR),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            )
            // Using widgetId as the request code keeps a separate PendingIntent per widget. Every
            // one of them still refreshes all widgets, because mostrarActualizando loops over
            // every id.
            views.setOnClickPendingIntent(R.id.widgetBotonRefrescar, intentRefrescar)

            // The RemoteViews object is built fresh on each call, so anything not set in this pass
            // is not carried over from the previous render.
            manager.updateAppWidget(widgetId, views)
        }
    }
}
