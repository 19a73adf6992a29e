package com.zenlarix.etecsarecordatorio.ussd

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Pide el permiso de Teléfono justo antes de ejecutar un código
 * USSD, explicándole a la persona usuaria para qué se usa
 * *antes* de que suceda.
 */
object PermisoLlamada {

    /**
     * Only CALL_PHONE is checked.
     */
    fun concedido(activity: AppCompatActivity): Boolean =
        ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED

    /**
     * Muestra una explicación en lenguaje natural, y solo después
     * dispara la solicitud real al sistema. Si el permiso ya estaba
     * concedido, ejecuta [alGuardarPendiente] de inmediato sin
     * mostrar nada. Si ya se pidió antes y el sistema no va a volver
     * a preguntar, dirige a los ajustes de la app en vez de intentar
     * una solicitud que el sistema ya no va a mostrar.
     */
    fun explicarYPedir(
        activity: AppCompatActivity,
        launcher: ActivityResultLauncher<String>,
        codigoParaMostrar: String,
        alGuardarPendiente: () -> Unit,
    ) {
        // When the permission is already granted, no dialog is shown and nothing is recorded.
        if (concedido(activity)) {
            alGuardarPendiente()
            return
        }
        // shouldShowRequestPermissionRationale is false both before the first request and after a
        // permanent denial. The stored "already asked" flag tells those two cases apart.
        val yaSePidioYSeNegoDefinitivamente = !ActivityCompat.shouldShowRequestPermissionRationale(
            activity, Manifest.permission.CALL_PHONE,
        ) && PreferenciasPermiso.yaSePidioAlgunaVez(activity)
        if (yaSePidioYSeNegoDefinitivamente) {
            AlertDialog.Builder(activity)
                .setTitle("Hace falta el permiso de Teléfono")
                .setMessage(
                    "Ya habías dicho que no antes, así que Android no deja volver a preguntar - hay que activarlo a mano.\n\n" +
                        "Toca \"Ir a Ajustes\", entra en \"Permisos\" y activa \"Teléfono\".",
                )
                .setPositiveButton("Ir a Ajustes") { _, _ -> abrirAjustesDeLaApp(activity) }
                .setNegativeButton("Cancelar", null)
                .show()
            return
        }
        // "Ahora no" records nothing, so this explanation appears again next time.
        AlertDialog.Builder(activity)
            .setTitle("¿Para qué se usa el permiso de Teléfono?")
            .setMessage(
                "Para consultar $codigoParaMostrar, AlertasPro necesita marcarlo por ti, igual que cuando tú mismo marcas un código desde el teléfono - por eso Android pide el permiso de \"Teléfono\" " +
                    "(nunca hace llamadas de verdad, ni a nadie, ni cobra nada aparte del costo normal del código).\n\n" +
                    "En la siguiente pantalla, toca \"Permitir\".",
            )
            .setPositiveButton("Entendido") { _, _ ->
                PreferenciasPermiso.marcarYaSePidio(activity)
                // The pending action is saved before the system prompt opens, so it exists when
                // the result arrives. It runs whether or not the permission is granted.
                alGuardarPendiente()
                launcher.launch(Manifest.permission.CALL_PHONE)
            }
            .setNegativeButton("Ahora no", null)
            .show()
    }

    /**
     * The "package" URI opens this app's own details page, where the permission can be enabled by
     * hand.
     */
    private fun abrirAjustesDeLaApp(activity: AppCompatActivity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", activity.packageName, null)
        }
        activity.startActivity(intent)
    }
}
