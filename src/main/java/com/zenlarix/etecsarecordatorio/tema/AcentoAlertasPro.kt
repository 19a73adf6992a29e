/*
 * Defines the selectable accent themes, each pairing a readable label with a style resource; the
 * entry's name is what gets persisted.
 */
package com.zenlarix.etecsarecordatorio.tema

import androidx.annotation.StyleRes

import com.zenlarix.etecsarecordatorio.R

enum class AcentoAlertasPro(val etiqueta: String, @StyleRes val resId: Int) {
    AZUL("Azul (el de siempre)", R.style.Theme_EtecsaRecordatorio),
    VERDE("Verde", R.style.Theme_EtecsaRecordatorio_Verde),
    MORADO("Morado", R.style.Theme_EtecsaRecordatorio_Morado)
}
