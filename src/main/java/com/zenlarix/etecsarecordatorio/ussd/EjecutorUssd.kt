package com.zenlarix.etecsarecordatorio.ussd

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager

/**
 * Marca un código USSD en segundo plano y devuelve el texto que
 * responde la red, mediante TelephonyManager.sendUssdRequest().
 *
 * Si esto falla y se permite el respaldo visible, intenta leer la
 * respuesta de la red con el servicio de accesibilidad como último
 * recurso.
 */
object EjecutorUssd {

    /**
     * Every call path ends in at most one of these, delivered through the callback rather than
     * thrown.
     */
    sealed class Resultado {
        data class Exito(val texto: String) : Resultado()
        data class Error(val motivo: String) : Resultado()
    }

    // Cuántas veces seguidas se reintenta el mismo código USSD
    // cuando falla por causa de red (USSD_RETURN_FAILURE), y
    // cuánto esperar entre un intento y el siguiente. Hasta 1
    // consulta original + ESTOS reintentos = 3 intentos seguidos.
    private const val REINTENTOS_POR_FALLO_RED = 2
    /**
     * Worked example: 3 attempts per SIM with 2.5 s between them is about 5 s of waiting. With the
     * one SIM switch, that becomes up to 6 attempts and about 10 s, plus network time.
     */
    private const val ESPERA_ENTRE_REINTENTOS_MS = 2500L

    fun ejecutar(
        context: Context,
        codigo: String,
        permitirRespaldoVisible: Boolean = false,
        callback: (Resultado) -> Unit,
    ) {
        // A missing service is reported through the callback, not as an exception.
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            ?: return callback(Resultado.Error("No se encontró el servicio de telefonía en este dispositivo."))
        ejecutarConReintentos(
            context, codigo, tm,
            permitirCambioDeSim = true,
            reintentosRestantes = REINTENTOS_POR_FALLO_RED,
            permitirRespaldoVisible = permitirRespaldoVisible,
            callback = callback,
        )
    }

    /**
     * TelephonyManager de la SIM de voz predeterminada, o null si no
     * hay ninguna o no se puede obtener.
     */
    private fun telephonyManagerPorSuscripcion(base: TelephonyManager): TelephonyManager? {
        return try {
            // This is the default voice SIM, which may be the same SIM that just failed. Any
            // exception while resolving it counts as "no SIM".
            val idSim = SubscriptionManager.getDefaultVoiceSubscriptionId()
            if (idSim == SubscriptionManager.INVALID_SUBSCRIPTION_ID) null
            else base.createForSubscriptionId(idSim)
        } catch (e: Exception) {
            null
        }
    }

    private fun ejecutarConReintentos(
        context: Context,
        codigo: String,
        telephonyManager: TelephonyManager,
        permitirCambioDeSim: Boolean,
        reintentosRestantes: Int,
        permitirRespaldoVisible: Boolean,
        callback: (Resultado) -> Unit,
    ) {
        // Appends the closing '#' if it is missing, e.g. "*222" becomes "*222#". The unmodified
        // code is passed on to retries.
        val codigoFinal = if (codigo.endsWith("#")) codigo else "$codigo#"
        // The main-looper handler both receives the USSD callbacks and schedules retries, so the
        // callback runs on the main thread.
        val handlerReintento = Handler(Looper.getMainLooper())

        val ussdCallback = object : TelephonyManager.UssdResponseCallback() {
            override fun onReceiveUssdResponse(tm: TelephonyManager, request: String, response: CharSequence) {
                callback(Resultado.Exito(response.toString()))
            }

            override fun onReceiveUssdResponseFailed(tm: TelephonyManager, request: String, failureCode: Int) {
                // Only USSD_RETURN_FAILURE is retried. Every other failure code goes straight to
                // the error or fallback path.
                if (failureCode == TelephonyManager.USSD_RETURN_FAILURE) {
                    // Fallo de red: se reintenta el mismo código
                    // tras una pausa corta.
                    if (reintentosRestantes > 0) {
                        handlerReintento.postDelayed({
                            ejecutarConReintentos(
                                context, codigo, telephonyManager, permitirCambioDeSim,
                                reintentosRestantes - 1, permitirRespaldoVisible, callback,
                            )
                        }, ESPERA_ENTRE_REINTENTOS_MS)
                        return
                    }
                }
                // Once retries run out, the request switches once to the default voice SIM with a
                // fresh retry count. Setting permitirCambioDeSim to false stops any further
                // switching.
                if (failureCode == TelephonyManager.USSD_RETURN_FAILURE && permitirCambioDeSim) {
                    val tmOtraSim = telephonyManagerPorSuscripcion(telephonyManager)
                    if (tmOtraSim != null) {
                        ejecutarConReintentos(
                            context, codigo, tmOtraSim,
                            permitirCambioDeSim = false,
                            reintentosRestantes = REINTENTOS_POR_FALLO_RED,
                            permitirRespaldoVisible = permitirRespaldoVisible,
                            callback = callback,
                        )
                        return
                    }
                }

                val motivo = when (failureCode) {
                    TelephonyManager.USSD_ERROR_SERVICE_UNAVAIL -> "El servicio no está disponible en este momento."
                    TelephonyManager.USSD_RETURN_FAILURE -> "La red respondió con un error."
                    else -> "Error desconocido (código $failureCode)."
                }
                // Solo se intenta leer la pantalla de la red como
                // último recurso si se permitió el respaldo visible.
                if (permitirRespaldoVisible) {
                    // The network-side reason is passed along so a failed fallback still reports
                    // it.
                    intentarRespaldoPorAccesibilidad(context, codigo, motivo, callback)
                } else {
                    callback(Resultado.Error(motivo))
                }
            }
        }

        try {
            // A SecurityException here ends the chain immediately, with no retry and no
            // accessibility fallback.
            telephonyManager.sendUssdRequest(codigoFinal, ussdCallback, handlerReintento)
        } catch (e: SecurityException) {
            callback(Resultado.Error("Falta el permiso de Teléfono."))
        } catch (e: Exception) {
            callback(Resultado.Error(e.message ?: "Error inesperado."))
        }
    }

    private fun intentarRespaldoPorAccesibilidad(
        context: Context,
        codigo: String,
        motivoOriginal: String,
        callback: (Resultado) -> Unit,
    ) {
        // Without the accessibility service there is nothing to read, so the original reason is
        // returned.
        if (!ServicioAccesibilidadUssd.estaActivo()) {
            callback(Resultado.Error(motivoOriginal))
            return
        }
        val codigoMarcable = if (codigo.endsWith("#")) codigo else "$codigo#"
        // The wait is registered before dialing so a fast response isn't missed.
        ServicioAccesibilidadUssd.iniciarEspera { texto ->
            callback(texto?.let { Resultado.Exito(it) } ?: Resultado.Error(motivoOriginal))
        }
        try {
            // Uri.encode turns '#' into %23; left raw, it would be parsed as a URI fragment and
            // dropped from the dialed number.
            val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:${Uri.encode(codigoMarcable)}")).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        } catch (e: SecurityException) {
            // Sin permiso de llamada no se puede marcar.
        }
    }
}
