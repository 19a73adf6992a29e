package com.zenlarix.etecsarecordatorio

import android.app.Application
import com.zenlarix.etecsarecordatorio.tema.PreferenciasTema

class EtecsaRecordatorioApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Aplica el tema guardado por el usuario antes de dibujar la primera pantalla.
        PreferenciasTema.aplicarGuardado(this)
    }
}
