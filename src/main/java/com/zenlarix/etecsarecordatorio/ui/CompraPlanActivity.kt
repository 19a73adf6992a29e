/*
 * Lists purchasable plans from CatalogoPlanes with their prices and the last saved balance, then
 * buys a plan by running its cadenaUssd after confirmation. A known balance below the price only
 * adds a warning, and the purchase is still allowed. A plan waiting for call permission is kept in
 * planPendiente and consumed by the permission callback. Each outcome, success or error, is
 * appended to the purchase history in Preferencias with a timestamp.
 */
package com.zenlarix.etecsarecordatorio.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog

import com.zenlarix.etecsarecordatorio.data.CatalogoPlanes
import com.zenlarix.etecsarecordatorio.data.Plan
import com.zenlarix.etecsarecordatorio.data.Preferencias
import com.zenlarix.etecsarecordatorio.databinding.ActivityCompraPlanBinding
import com.zenlarix.etecsarecordatorio.databinding.ItemPlanBinding
import com.zenlarix.etecsarecordatorio.tema.TemaActivity
import com.zenlarix.etecsarecordatorio.ussd.EjecutorUssd
import com.zenlarix.etecsarecordatorio.ussd.PermisoLlamada

class CompraPlanActivity : TemaActivity() {

    private lateinit var binding: ActivityCompraPlanBinding
    private lateinit var prefs: Preferencias

    /**
     * Set only when explicarYPedir runs its lambda, and cleared by the permission callback.
     */
    private var planPendiente: Plan? = null
    private val pedirPermiso = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { concedido ->
        val plan = planPendiente
        planPendiente = null
        // The plan is cleared before buying, so a repeated permission result cannot buy twice.
        if (concedido && plan != null) comprar(plan)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCompraPlanBinding.inflate(layoutInflater)
        setContentView(binding.root)

        prefs = Preferencias(this)
        // Read once here; every button captures this snapshot, so the balance is not refreshed
        // while the screen stays open.
        val ultimo = prefs.leerUltimoEstado()

        binding.textoSaldoActual.text = if (ultimo != null) {
            "Saldo actual: %.2f CUP (consultado hace un rato - toca Actualizar en la pantalla principal si no confías en este dato)"
                .format(ultimo.saldoCup)
        } else {
            "Saldo actual: no disponible todavía - consulta el saldo primero en la pantalla principal"
        }

        for (plan in CatalogoPlanes.PLANES) {
            val fila = ItemPlanBinding.inflate(LayoutInflater.from(this), binding.contenedorPlanes, false)
            fila.textoNombrePlan.text = plan.descripcionCorta()
            // "%.2f" uses the default locale, so the decimal separator follows the device
            // settings.
            fila.textoPrecioPlan.text = "%.2f CUP".format(plan.precioCup)
            // saldoCup is null when no state has been saved, and then the confirmation carries no
            // balance warning.
            fila.botonComprarPlan.setOnClickListener { confirmarCompra(plan, ultimo?.saldoCup) }
            binding.contenedorPlanes.addView(fila.root)
        }
    }

    private fun confirmarCompra(plan: Plan, saldoConocido: Double?) {
        // For example, a balance of 20.00 against a price of 25.00 adds the warning, while a
        // balance equal to the price does not, because the check is strictly less than.
        val advertenciaSaldo = if (saldoConocido != null && saldoConocido < plan.precioCup) {
            "\n\n⚠️ Tu saldo conocido (%.2f CUP) es menor al precio del plan - probablemente no alcance.".format(saldoConocido)
        } else ""

        AlertDialog.Builder(this)
            .setTitle("Confirmar compra")
            .setMessage("¿Comprar ${plan.descripcionCorta()} por %.2f CUP de tu saldo principal?$advertenciaSaldo".format(plan.precioCup))
            .setPositiveButton("Comprar") { _, _ -> comprarConPermiso(plan) }
            .setNegativeButton("Cancelar", null)
            .show()
    }

    private fun comprarConPermiso(plan: Plan) {
        PermisoLlamada.explicarYPedir(this, pedirPermiso, plan.cadenaUssd) {
            planPendiente = plan
        }
        if (PermisoLlamada.concedido(this)) comprar(plan)
    }

    private fun comprar(plan: Plan) {
        Toast.makeText(this, "Comprando ${plan.descripcionCorta()}...", Toast.LENGTH_SHORT).show()
        EjecutorUssd.ejecutar(this, plan.cadenaUssd, true) { resultado ->
            when (resultado) {
                is EjecutorUssd.Resultado.Exito -> {
                    // A success is recorded with true and the reply text, so the history keeps
                    // what the operator answered.
                    prefs.agregarCompraAlHistorial(
                        Preferencias.CompraRegistrada(plan.id, System.currentTimeMillis(), true, resultado.texto)
                    )
                    AlertDialog.Builder(this)
                        .setTitle("Listo")
                        .setMessage(resultado.texto)
                        .setPositiveButton("OK") { _, _ -> finish() }
                        .show()
                }
                is EjecutorUssd.Resultado.Error -> {
                    // A failure is recorded with false and the error reason, and the screen stays
                    // open so another plan can be tried.
                    prefs.agregarCompraAlHistorial(
                        Preferencias.CompraRegistrada(plan.id, System.currentTimeMillis(), false, resultado.motivo)
                    )
                    AlertDialog.Builder(this)
                        .setTitle("No se pudo comprar")
                        .setMessage(resultado.motivo)
                        .setPositiveButton("OK", null)
                        .show()
                }
            }
        }
    }
}
