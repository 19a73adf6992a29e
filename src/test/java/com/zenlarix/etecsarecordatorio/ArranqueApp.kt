package com.zenlarix.etecsarecordatorio

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenlarix.etecsarecordatorio.stubs.ServicioUssdSimulado
import com.zenlarix.etecsarecordatorio.stubs.ServidorLicenciaSimulado
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command, not a test (surefire leaves it out of `mvn test`): starts the app
 * under Robolectric as Android does, the Application from the manifest and then the launcher
 * activity it names, with the stand-ins from stubs/. USSD replies come as -Dussd:CODE=TEXT; with
 * any, the phone permission is granted and the refresh button tapped. It prints the texts the
 * main screen shows and saves target/pantalla-principal.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ArranqueApp {

    @Test
    fun arrancar() {
        val app = Apoyo.app
        val respuestas = System.getProperties().stringPropertyNames().filter { it.startsWith("ussd:") }
        ServidorLicenciaSimulado(
            System.getProperty("licencia.telefono"), System.getProperty("licencia.tarjeta"), System.getProperty("licencia.titular"),
        ).use {
            val lanzador = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val clase = Class.forName(lanzador.component!!.className) as Class<Activity>
            val pantalla = Robolectric.buildActivity(clase, lanzador).setup().get()
            if (respuestas.isNotEmpty()) {
                respuestas.forEach { ServicioUssdSimulado.responder(it.removePrefix("ussd:"), System.getProperty(it)) }
                shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
                pantalla.findViewById<View>(R.id.botonActualizar)!!.performClick()
                Apoyo.esperarHasta {
                    Apoyo.texto(pantalla, R.id.textoSaldo).isNotEmpty() ||
                        pantalla.findViewById<View>(R.id.tarjetaAlertaFalloConsulta)!!.visibility == View.VISIBLE
                }
            }
            val raiz = pantalla.window.decorView
            imprimir(raiz)
            val imagen = Bitmap.createBitmap(raiz.width, raiz.height, Bitmap.Config.ARGB_8888)
            raiz.draw(Canvas(imagen))
            File("target/pantalla-principal.png").outputStream().use { imagen.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Captura: target/pantalla-principal.png")
        }
    }

    private fun imprimir(vista: View) {
        if (vista.visibility != View.VISIBLE) return
        if (vista is TextView && vista.text.isNotEmpty()) println(vista.text)
        if (vista is ViewGroup) for (i in 0 until vista.childCount) imprimir(vista.getChildAt(i))
    }
}
