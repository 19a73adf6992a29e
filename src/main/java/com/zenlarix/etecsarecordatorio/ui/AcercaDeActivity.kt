/*
 * Shows the installed version name and two buttons that open external group links through
 * ACTION_VIEW intents.
 */
package com.zenlarix.etecsarecordatorio.ui

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle

import com.zenlarix.etecsarecordatorio.databinding.ActivityAcercaDeBinding
import com.zenlarix.etecsarecordatorio.tema.TemaActivity

class AcercaDeActivity : TemaActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityAcercaDeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.txtVersionApp.text = "Versión ${versionReal()}"

        binding.btnGrupoWhatsapp.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://grupo-whatsapp.example/unirse")))
        }
        binding.btnGrupoTelegram.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://grupo-telegram.example/unirse")))
        }
    }

    /** Lee el nombre de versión real directamente del paquete. */
    private fun versionReal(): String = try {
        // versionName can be null, and a missing package throws NameNotFoundException; both cases
        // show "?" instead of a version.
        packageManager.getPackageInfo(packageName, 0).versionName ?: "?"
    } catch (e: PackageManager.NameNotFoundException) {
        "?"
    }
}
