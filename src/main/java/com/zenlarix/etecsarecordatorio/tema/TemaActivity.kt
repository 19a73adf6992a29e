package com.zenlarix.etecsarecordatorio.tema

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

/**
 * Base para las pantallas de la app.
 * Aplica el acento que el usuario haya elegido antes de construir la pantalla.
 */
abstract class TemaActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before super.onCreate and setContentView, or the views inflate with the
        // manifest theme instead of the chosen accent.
        setTheme(PreferenciasAcento.obtener(this).resId)
        super.onCreate(savedInstanceState)
    }
}
