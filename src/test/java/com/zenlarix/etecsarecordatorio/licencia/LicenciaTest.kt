/*
 * Drives the license flow against ServidorLicenciaSimulado. LicenciaCheckWorker is run through
 * Apoyo.ejecutar, and its notification with id 10 is inspected. LicenciaActivity is opened to
 * check the payment details, copying the card, asking again and sending a payment proof. Each test
 * gets a fresh simulated server in iniciar, which terminar closes; tests that need no answer or
 * different data close it earlier. Screen results arrive later than the taps, so the checks that
 * follow wait with Apoyo.esperarHasta.
 */
package com.zenlarix.etecsarecordatorio.licencia

import android.app.Activity
import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import com.zenlarix.etecsarecordatorio.Apoyo
import com.zenlarix.etecsarecordatorio.R
import com.zenlarix.etecsarecordatorio.stubs.ServidorLicenciaSimulado
import com.zenlarix.etecsarecordatorio.ui.LicenciaActivity
import com.zenlarix.etecsarecordatorio.worker.LicenciaCheckWorker
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class LicenciaTest {

    /**
     * Nullable and reassignable so terminar closes whichever server the test ended with;
     * sinDatosDePagoLoDice replaces it mid-test.
     */
    private var servidor: ServidorLicenciaSimulado? = null

    @Before
    fun iniciar() {
        Apoyo.iniciar()
        servidor = ServidorLicenciaSimulado("55555555", "9200 1234 5678 9012", "Ana Pérez")
    }

    @After
    fun terminar() = servidor!!.close()

    /**
     * Runs one LicenciaCheckWorker through Apoyo.ejecutar and returns its WorkInfo, whose state
     * the tests compare.
     */
    private fun revisar() = Apoyo.ejecutar(OneTimeWorkRequest.Builder(LicenciaCheckWorker::class.java).build())

    private fun cadena(id: Int) = Apoyo.app.getString(id)

    private fun abrirPantalla(): Activity {
        val pantalla = Robolectric.buildActivity(LicenciaActivity::class.java).setup().get()
        // The subtitle stays empty until the license status arrives, so a non-empty subtitle marks
        // the screen as loaded.
        Apoyo.esperarHasta { Apoyo.texto(pantalla, R.id.licenciaSubtitulo).isNotEmpty() }
        return pantalla
    }

    private fun escribir(pantalla: Activity, id: Int, texto: String) = pantalla.findViewById<EditText>(id)!!.setText(texto)

    @Test
    fun revisionAvisaLaLicenciaVencidaUnaSolaVez() {
        assertEquals(WorkInfo.State.SUCCEEDED, revisar().state)
        assertEquals("🔒 Tu prueba gratis terminó", Apoyo.notificacion(10).extras.getString("android.title"))
        (Apoyo.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
        revisar()
        assertNull(Apoyo.notificacion(10))
    }

    @Test
    fun sinRespuestaDelServidorLaRevisionSeReintenta() {
        // With the server closed before the run there is no answer. The work comes back ENQUEUED,
        // which means it is scheduled to retry, and it posts nothing.
        servidor!!.close()
        val info = revisar()
        assertEquals(WorkInfo.State.ENQUEUED, info.state)
        assertNull(Apoyo.notificacion(10))
    }

    @Test
    fun pantallaMuestraElEstadoYLosDatosDePago() {
        val pantalla = abrirPantalla()
        assertEquals(cadena(R.string.licencia_titulo), Apoyo.texto(pantalla, R.id.licenciaTitulo))
        // The default server gives the expired subtitle, and the phone and holder passed to its
        // constructor are shown after their labels.
        assertEquals(cadena(R.string.licencia_subtitulo_vencido), Apoyo.texto(pantalla, R.id.licenciaSubtitulo))
        assertEquals("Teléfono: 55555555", Apoyo.texto(pantalla, R.id.licenciaTelefono))
        assertEquals("Titular: Ana Pérez", Apoyo.texto(pantalla, R.id.licenciaTitular))

        // Copying puts the card number on the clipboard exactly as the server sent it, spaces
        // included, and relabels the button.
        Apoyo.clic(pantalla, R.id.botonCopiarTarjeta)
        val portapapeles = Apoyo.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("9200 1234 5678 9012", portapapeles.primaryClip!!.getItemAt(0).text)
        assertEquals(cadena(R.string.licencia_copiado), Apoyo.texto(pantalla, R.id.botonCopiarTarjeta))

        Apoyo.clic(pantalla, R.id.botonVerificarDeNuevo)
        // The verifying notice shows as soon as the button is tapped, and the not-yet-approved
        // answer replaces it only once the server replies, hence the wait.
        assertEquals(cadena(R.string.licencia_verificando), Apoyo.texto(pantalla, R.id.licenciaAviso))
        Apoyo.esperarHasta { Apoyo.texto(pantalla, R.id.licenciaAviso) == cadena(R.string.licencia_todavia_no_aprobado) }
    }

    @Test
    fun sinDatosDePagoLoDice() {
        servidor!!.close()
        // A server with no phone, card or holder: the payment section says so and the phone row is
        // hidden.
        servidor = ServidorLicenciaSimulado(null, null, null)
        val pantalla = abrirPantalla()
        assertEquals(cadena(R.string.licencia_pago_sin_datos), Apoyo.texto(pantalla, R.id.licenciaDatosPago))
        assertEquals(View.GONE, pantalla.findViewById<View>(R.id.filaTelefono)!!.visibility)
    }

    @Test
    fun comprobanteIncompletoSeRechazaSinEnviar() {
        val pantalla = abrirPantalla()
        // Validation reports only the first missing field, in the order phone, reference,
        // screenshot. Each tap therefore names the next field once the one before it is filled.
        Apoyo.clic(pantalla, R.id.botonEnviarComprobante)
        assertEquals(cadena(R.string.licencia_falta_telefono), Apoyo.texto(pantalla, R.id.licenciaAviso))
        escribir(pantalla, R.id.telefonoEditText, "53123456")
        Apoyo.clic(pantalla, R.id.botonEnviarComprobante)
        assertEquals(cadena(R.string.licencia_falta_referencia), Apoyo.texto(pantalla, R.id.licenciaAviso))
        escribir(pantalla, R.id.referenciaEditText, "ABC123")
        Apoyo.clic(pantalla, R.id.botonEnviarComprobante)
        assertEquals(cadena(R.string.licencia_falta_captura), Apoyo.texto(pantalla, R.id.licenciaAviso))
        // None of the three incomplete attempts reached the server.
        assertEquals(0, servidor!!.comprobantes.get())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun comprobanteCompletoMuestraElRechazoDelServidor() {
        val pantalla = abrirPantalla()
        escribir(pantalla, R.id.telefonoEditText, "53123456")
        escribir(pantalla, R.id.referenciaEditText, "ABC123")
        Apoyo.clic(pantalla, R.id.botonElegirCaptura)
        val captura = File(Apoyo.app.cacheDir, "pago.png")
        // With this test's native graphics mode, compress writes a real 4×4 PNG, so the picked
        // file holds actual image data.
        captura.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Tapping the picker started an activity for a result. Answering that same intent with
        // RESULT_OK and the file's Uri plays the part of the user choosing the file, which makes
        // the preview visible.
        val eleccion = shadowOf(pantalla).nextStartedActivityForResult
        shadowOf(pantalla).receiveResult(eleccion.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(captura)))
        assertEquals(View.VISIBLE, pantalla.findViewById<View>(R.id.capturaPreview)!!.visibility)

        Apoyo.clic(pantalla, R.id.botonEnviarComprobante)
        assertEquals(cadena(R.string.licencia_enviando), Apoyo.texto(pantalla, R.id.licenciaAviso))
        // The wait needs both conditions: the server has counted one proof, and the notice has
        // left the sending text. Only then does the assert read the final reply, the server's
        // rejection message shown word for word.
        Apoyo.esperarHasta { servidor!!.comprobantes.get() == 1 && Apoyo.texto(pantalla, R.id.licenciaAviso) != cadena(R.string.licencia_enviando) }
        assertEquals("No se encontró ningún pago con la referencia ABC123.", Apoyo.texto(pantalla, R.id.licenciaAviso))
    }
}
