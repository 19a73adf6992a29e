package com.zenlarix.etecsarecordatorio

import android.app.Application
import androidx.work.Configuration
import com.zenlarix.etecsarecordatorio.tema.PreferenciasTema

class EtecsaRecordatorioApplication : Application(), Configuration.Provider {

    override fun onCreate() {
        super.onCreate()
        // Aplica el tema guardado por el usuario antes de dibujar la primera pantalla.
        PreferenciasTema.aplicarGuardado(this)
    }

    // WorkManager arranca a demanda con esta configuración (no hay fusión de manifests). El
    // proceso por defecto es el del paquete, como en el teléfono.
    override fun getWorkManagerConfiguration(): Configuration =
        Configuration.Builder().setDefaultProcessName(packageName).build()
}
