/*
 * Builds a list of quick codes from CatalogoCodigosRapidos, asks for confirmation when a row is
 * tapped, then runs the code through EjecutorUssd once call permission is available and shows the
 * reply in a dialog. When permission is missing, the code waits in codigoPendiente until the
 * permission callback consumes and clears it. The dial-and-show step is an internal extension on
 * any AppCompatActivity.
 */
package com.zenlarix.etecsarecordatorio.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.zenlarix.etecsarecordatorio.data.CatalogoCodigosRapidos
import com.zenlarix.etecsarecordatorio.data.CodigoRapido
import com.zenlarix.etecsarecordatorio.databinding.ActivityAccesosRapidosBinding
import com.zenlarix.etecsarecordatorio.databinding.ItemCodigoRapidoBinding
import com.zenlarix.etecsarecordatorio.tema.TemaActivity
import com.zenlarix.etecsarecordatorio.ussd.EjecutorUssd
import com.zenlarix.etecsarecordatorio.ussd.PermisoLlamada

class AccesosRapidosActivity : TemaActivity() {

    private lateinit var binding: ActivityAccesosRapidosBinding

    /**
     * Holds the code waiting on the permission result; it is set only by the lambda passed to
     * explicarYPedir.
     */
    private var codigoPendiente: String? = null

    /**
     * Registered as a field initializer because launchers must be registered before the activity
     * reaches STARTED.
     */
    private val pedirPermiso = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { concedido ->
        val codigo = codigoPendiente
        // Cleared before running, so a later permission result cannot dial a stale code.
        codigoPendiente = null
        if (concedido && codigo != null) ejecutar(codigo)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated after super.onCreate so the accent theme set by TemaActivity is already in
        // place.
        binding = ActivityAccesosRapidosBinding.inflate(layoutInflater)
        setContentView(binding.root)

        for (item in CatalogoCodigosRapidos.CODIGOS) {
            // attachToRoot is false because the row is added explicitly with addView below.
            val fila = ItemCodigoRapidoBinding.inflate(
                LayoutInflater.from(this), binding.contenedorCodigos, false
            )
            fila.textoTitulo.text = item.titulo
            fila.textoCodigo.text = item.codigo
            fila.textoDescripcion.text = item.descripcion
            fila.root.setOnClickListener { confirmarYEjecutar(item) }
            binding.contenedorCodigos.addView(fila.root)
        }
    }

    private fun confirmarYEjecutar(item: CodigoRapido) {
        AlertDialog.Builder(this)
            .setTitle(item.titulo)
            .setMessage(item.advertencia ?: "¿Marcar ${item.codigo}?")
            .setPositiveButton("Marcar") { _, _ -> ejecutarConPermiso(item.codigo) }
            .setNegativeButton("Cancelar", null)
            .show()
    }

    private fun ejecutarConPermiso(codigo: String) {
        PermisoLlamada.explicarYPedir(this, pedirPermiso, codigo) { codigoPendiente = codigo }
        // If permission is already granted the code is dialled at once; otherwise dialling is left
        // to the permission callback, which has a code only if explicarYPedir ran the lambda that
        // stores it.
        if (PermisoLlamada.concedido(this)) ejecutar(codigo)
    }

    private fun ejecutar(codigo: String) = marcarYMostrarRespuesta(codigo)
}

/** Marca el código y muestra la respuesta, o "Error: ..." con el motivo, en un diálogo. */
internal fun AppCompatActivity.marcarYMostrarRespuesta(codigo: String) {
    Toast.makeText(this, "Consultando...", Toast.LENGTH_SHORT).show()
    EjecutorUssd.ejecutar(this, codigo, true) { resultado ->
        val texto = when (resultado) {
            is EjecutorUssd.Resultado.Exito -> resultado.texto
            is EjecutorUssd.Resultado.Error -> "Error: ${resultado.motivo}"
        }
        // The dialog is built inside the result callback, so it appears only after EjecutorUssd
        // reports success or error.
        AlertDialog.Builder(this)
            .setTitle("Respuesta")
            .setMessage(texto)
            .setPositiveButton("OK", null)
            .show()
    }
}
