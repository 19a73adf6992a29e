/*
 * Drives the licence screen. On creation it asks LicenciaManager for the server's state and fills
 * the title, subtitle and payment rows; a button repeats that query and then says whether the
 * payment was approved. The user picks a proof image through the system content picker, and its
 * Uri is kept in captura. The send button checks the phone and reference fields and the image,
 * reads the image bytes and posts them through LicenciaManager.enviarComprobante. Every outcome is
 * reported in the single aviso text view.
 */
package com.zenlarix.etecsarecordatorio.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope

import com.zenlarix.etecsarecordatorio.R
import com.zenlarix.etecsarecordatorio.licencia.LicenciaManager
import com.zenlarix.etecsarecordatorio.tema.TemaActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Estado de la licencia anual, datos para pagarla y envío del comprobante. */
class LicenciaActivity : TemaActivity() {

    /**
     * Set only by the picker callback; enviar refuses to send while it is null. It is not saved in
     * the instance state, so a recreated activity starts without an image.
     */
    private var captura: Uri? = null
    /**
     * Lazy because the view exists only after setContentView has run in onCreate.
     */
    private val aviso by lazy { vista<TextView>(R.id.licenciaAviso) }

    /**
     * A null uri means the picker was cancelled, in which case any earlier image and its preview
     * are kept.
     */
    private val elegirCaptura = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri == null) return@registerForActivityResult
        captura = uri
        vista<ImageView>(R.id.capturaPreview).apply {
            setImageURI(uri)
            visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_licencia)

        vista<Button>(R.id.botonElegirCaptura).setOnClickListener { elegirCaptura.launch("image/*") }
        vista<Button>(R.id.botonEnviarComprobante).setOnClickListener { enviar() }
        vista<Button>(R.id.botonVerificarDeNuevo).setOnClickListener {
            aviso.setText(R.string.licencia_verificando)
            consultar(verificando = true)
        }
        consultar(verificando = false)
    }

    /**
     * The coroutine runs in lifecycleScope, so it is cancelled if the activity is destroyed.
     * verificando is true only for the manual recheck, which adds an approval message; the first
     * query in onCreate runs silently.
     */
    private fun consultar(verificando: Boolean) = lifecycleScope.launch {
        val estado = LicenciaManager.consultarEstado(this@LicenciaActivity)
        // A null state, meaning no reply or an unreadable one, is still passed on and shows the
        // expired texts with no payment rows.
        mostrar(estado)
        if (verificando) {
            if (estado?.status == "pagado") aviso.text = "✅ Tu pago fue aprobado."
            else aviso.setText(R.string.licencia_todavia_no_aprobado)
        }
    }

    /**
     * Any status other than "pagado" or "prueba", including null, gets the expired title and
     * subtitle.
     */
    private fun mostrar(estado: LicenciaManager.EstadoLicencia?) {
        val titulo = vista<TextView>(R.id.licenciaTitulo)
        val subtitulo = vista<TextView>(R.id.licenciaSubtitulo)
        when (estado?.status) {
            "pagado" -> {
                titulo.text = "Licencia activa"
                subtitulo.text = "Gracias por tu apoyo."
            }
            "prueba" -> {
                titulo.setText(R.string.licencia_titulo_prueba)
                subtitulo.text = getString(R.string.licencia_subtitulo_prueba, estado.diasRestantes)
            }
            else -> {
                titulo.setText(R.string.licencia_titulo)
                subtitulo.setText(R.string.licencia_subtitulo_vencido)
            }
        }
        // For each row, the container, text and copy-button ids are paired with either null, when
        // the server gave no value, or a pair holding the formatted label and the raw value that
        // the copy button puts on the clipboard.
        val filas = listOf(
            Triple(R.id.filaTelefono, R.id.licenciaTelefono, R.id.botonCopiarTelefono) to
                estado?.telefono?.let { getString(R.string.licencia_telefono_formato, it) to it },
            Triple(R.id.filaTarjeta, R.id.licenciaTarjeta, R.id.botonCopiarTarjeta) to
                estado?.tarjeta?.let { getString(R.string.licencia_tarjeta_formato, it) to it },
            Triple(R.id.filaTitular, R.id.licenciaTitular, R.id.botonCopiarTitular) to
                estado?.titular?.let { getString(R.string.licencia_titular_formato, it) to it },
        )
        for ((ids, dato) in filas) {
            vista<View>(ids.first).visibility = if (dato == null) View.GONE else View.VISIBLE
            if (dato == null) continue
            vista<TextView>(ids.second).text = dato.first
            val copiar = vista<Button>(ids.third)
            // Resets the label because mostrar runs again on every recheck, and an earlier tap may
            // have left the button showing its copied text.
            copiar.setText(R.string.licencia_copiar)
            copiar.setOnClickListener {
                (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager)
                    .setPrimaryClip(ClipData.newPlainText("pago", dato.second))
                copiar.setText(R.string.licencia_copiado)
            }
        }
        // The no-data payment message is shown only when all three values are missing.
        vista<TextView>(R.id.licenciaDatosPago).setText(
            if (filas.all { it.second == null }) R.string.licencia_pago_sin_datos else R.string.licencia_pago_datos
        )
    }

    private fun enviar() {
        val telefono = vista<EditText>(R.id.telefonoEditText).text.toString().trim()
        val referencia = vista<EditText>(R.id.referenciaEditText).text.toString().trim()
        // The checks run in the order phone, reference, image, and only the first missing item is
        // reported.
        val falta = when {
            telefono.isEmpty() -> R.string.licencia_falta_telefono
            referencia.isEmpty() -> R.string.licencia_falta_referencia
            else -> null
        }
        // setText returns Unit, so this one statement shows the message and leaves enviar.
        if (falta != null) return aviso.setText(falta)
        val uri = captura ?: return aviso.setText(R.string.licencia_falta_captura)
        aviso.setText(R.string.licencia_enviando)
        lifecycleScope.launch {
            val bytes = withContext(Dispatchers.IO) {
                // The image is read on the IO dispatcher. If the resolver gives no stream, the
                // send goes ahead with an empty byte array.
                contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: ByteArray(0)
            }
            val rechazo = LicenciaManager.enviarComprobante(this@LicenciaActivity, telefono, referencia, bytes)
            // A rejection reason or a connection message from enviarComprobante is shown exactly
            // as returned; null means the server accepted the proof.
            if (rechazo != null) aviso.text = rechazo else aviso.setText(R.string.licencia_enviado_ok)
        }
    }

    private fun <T : View> vista(id: Int): T = ActivityCompat.requireViewById(this, id)
}
