/*
 * Gives typed, non-null handles to the views of the activity_main layout, whose root is a
 * ScrollView. Callers either inflate the layout through one of the two inflate methods or hand an
 * already inflated root to bind. Both routes end in bind, which looks up every required child by
 * id and only then calls the private constructor. A finished binding is immutable, since its
 * fields are final and each was checked for null, so code holding one never looks views up again.
 * A layout lacking any required id fails inside bind with a NullPointerException and no partial
 * binding is returned.
 */
package com.zenlarix.etecsarecordatorio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlarix.etecsarecordatorio.R;

/**
 * Instances come only from bind, so holding one means the root and all 26 child views were found.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the object passed to bind, cast to ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button botonAccesosRapidos;

  /**
   * The only ImageButton among the button fields; ImageButton does not extend Button, so it cannot
   * be handled as one.
   */
  @NonNull
  public final ImageButton botonActualizar;

  @NonNull
  public final Button botonComprarPlan;

  @NonNull
  public final Button botonConfiguracion;

  @NonNull
  public final Button botonDesactivarTarifa;

  @NonNull
  public final Button botonReintentarConsulta;

  /**
   * The four LinearLayout fields are containers rather than single widgets, so changing the
   * visibility of one affects everything inside it.
   */
  @NonNull
  public final LinearLayout tarjetaAlertaFalloConsulta;

  @NonNull
  public final LinearLayout tarjetaAlertaTarifa;

  @NonNull
  public final LinearLayout tarjetaDias;

  @NonNull
  public final LinearLayout tarjetaMedidor;

  /**
   * From here on every field is a TextView; like the rest, they follow the order in which bind
   * checks them.
   */
  @NonNull
  public final TextView textoAlertaFalloDetalle;

  @NonNull
  public final TextView textoAlertaFalloTitulo;

  @NonNull
  public final TextView textoAlertaTarifaDetalle;

  @NonNull
  public final TextView textoDatos;

  @NonNull
  public final TextView textoDiasEtiqueta;

  @NonNull
  public final TextView textoDiasRestantes;

  @NonNull
  public final TextView textoFechaCompra;

  @NonNull
  public final TextView textoFechaVence;

  @NonNull
  public final TextView textoLineaMovil;

  @NonNull
  public final TextView textoMedidorDatos;

  @NonNull
  public final TextView textoSaldo;

  @NonNull
  public final TextView textoSms;

  @NonNull
  public final TextView textoUltimaActualizacion;

  @NonNull
  public final TextView textoVelocidadBajada;

  @NonNull
  public final TextView textoVelocidadSubida;

  @NonNull
  public final TextView textoVoz;

  private ActivityMainBinding(@NonNull ScrollView rootView, @NonNull Button botonAccesosRapidos,
      @NonNull ImageButton botonActualizar, @NonNull Button botonComprarPlan,
      @NonNull Button botonConfiguracion, @NonNull Button botonDesactivarTarifa,
      @NonNull Button botonReintentarConsulta, @NonNull LinearLayout tarjetaAlertaFalloConsulta,
      @NonNull LinearLayout tarjetaAlertaTarifa, @NonNull LinearLayout tarjetaDias,
      @NonNull LinearLayout tarjetaMedidor, @NonNull TextView textoAlertaFalloDetalle,
      @NonNull TextView textoAlertaFalloTitulo, @NonNull TextView textoAlertaTarifaDetalle,
      @NonNull TextView textoDatos, @NonNull TextView textoDiasEtiqueta,
      @NonNull TextView textoDiasRestantes, @NonNull TextView textoFechaCompra,
      @NonNull TextView textoFechaVence, @NonNull TextView textoLineaMovil,
      @NonNull TextView textoMedidorDatos, @NonNull TextView textoSaldo, @NonNull TextView textoSms,
      @NonNull TextView textoUltimaActualizacion, @NonNull TextView textoVelocidadBajada,
      @NonNull TextView textoVelocidadSubida, @NonNull TextView textoVoz) {
    this.rootView = rootView;
    this.botonAccesosRapidos = botonAccesosRapidos;
    this.botonActualizar = botonActualizar;
    this.botonComprarPlan = botonComprarPlan;
    this.botonConfiguracion = botonConfiguracion;
    this.botonDesactivarTarifa = botonDesactivarTarifa;
    this.botonReintentarConsulta = botonReintentarConsulta;
    this.tarjetaAlertaFalloConsulta = tarjetaAlertaFalloConsulta;
    this.tarjetaAlertaTarifa = tarjetaAlertaTarifa;
    this.tarjetaDias = tarjetaDias;
    this.tarjetaMedidor = tarjetaMedidor;
    this.textoAlertaFalloDetalle = textoAlertaFalloDetalle;
    this.textoAlertaFalloTitulo = textoAlertaFalloTitulo;
    this.textoAlertaTarifaDetalle = textoAlertaTarifaDetalle;
    this.textoDatos = textoDatos;
    this.textoDiasEtiqueta = textoDiasEtiqueta;
    this.textoDiasRestantes = textoDiasRestantes;
    this.textoFechaCompra = textoFechaCompra;
    this.textoFechaVence = textoFechaVence;
    this.textoLineaMovil = textoLineaMovil;
    this.textoMedidorDatos = textoMedidorDatos;
    this.textoSaldo = textoSaldo;
    this.textoSms = textoSms;
    this.textoUltimaActualizacion = textoUltimaActualizacion;
    this.textoVelocidadBajada = textoVelocidadBajada;
    this.textoVelocidadSubida = textoVelocidadSubida;
    this.textoVoz = textoVoz;
  }

  /**
   * Narrows the ViewBinding return type to ScrollView, so callers get the concrete root without
   * casting.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater has nothing to turn the root's layout_ attributes into
   * LayoutParams, so they are dropped; use the three-argument form when the container is known.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent, because parent.addView is called on it
   * directly.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed regardless of attachToParent so that inflate returns the layout's own root
    // rather than the parent, which bind casts to ScrollView; the parent still supplies
    // LayoutParams for the root.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // Attaching by hand after inflation keeps the value above equal to the root in both cases.
      parent.addView(root);
    }
    // bind either returns a complete binding or throws, so no caller receives one with views
    // missing.
    return bind(root);
  }

  /**
   * rootView must be a ScrollView, or the cast at the end throws ClassCastException; that cast
   * runs only after every lookup has succeeded, so a missing id is reported first.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block lets any failed lookup jump to the error code below without repeating it
    // 26 times; success returns from inside, so leaving the block always means a view was missing.
    missingId: {
      // id is set before each lookup so that, when the break is taken, it still holds the id that
      // was not found.
      id = R.id.botonAccesosRapidos;
      // The lookup returns the view already typed as Button; a view with this id but of an
      // unrelated type fails with ClassCastException at this assignment instead of taking the
      // missing-id path.
      Button botonAccesosRapidos = ViewBindings.findChildViewById(rootView, id);
      if (botonAccesosRapidos == null) {
        break missingId;
      }

      id = R.id.botonActualizar;
      ImageButton botonActualizar = ViewBindings.findChildViewById(rootView, id);
      if (botonActualizar == null) {
        break missingId;
      }

      id = R.id.botonComprarPlan;
      Button botonComprarPlan = ViewBindings.findChildViewById(rootView, id);
      if (botonComprarPlan == null) {
        break missingId;
      }

      id = R.id.botonConfiguracion;
      Button botonConfiguracion = ViewBindings.findChildViewById(rootView, id);
      if (botonConfiguracion == null) {
        break missingId;
      }

      id = R.id.botonDesactivarTarifa;
      Button botonDesactivarTarifa = ViewBindings.findChildViewById(rootView, id);
      if (botonDesactivarTarifa == null) {
        break missingId;
      }

      id = R.id.botonReintentarConsulta;
      Button botonReintentarConsulta = ViewBindings.findChildViewById(rootView, id);
      if (botonReintentarConsulta == null) {
        break missingId;
      }

      id = R.id.tarjetaAlertaFalloConsulta;
      LinearLayout tarjetaAlertaFalloConsulta = ViewBindings.findChildViewById(rootView, id);
      if (tarjetaAlertaFalloConsulta == null) {
        break missingId;
      }

      id = R.id.tarjetaAlertaTarifa;
      LinearLayout tarjetaAlertaTarifa = ViewBindings.findChildViewById(rootView, id);
      if (tarjetaAlertaTarifa == null) {
        break missingId;
      }

      id = R.id.tarjetaDias;
      LinearLayout tarjetaDias = ViewBindings.findChildViewById(rootView, id);
      if (tarjetaDias == null) {
        break missingId;
      }

      id = R.id.tarjetaMedidor;
      LinearLayout tarjetaMedidor = ViewBindings.findChildViewById(rootView, id);
      if (tarjetaMedidor == null) {
        break missingId;
      }

      id = R.id.textoAlertaFalloDetalle;
      TextView textoAlertaFalloDetalle = ViewBindings.findChildViewById(rootView, id);
      if (textoAlertaFalloDetalle == null) {
        break missingId;
      }

      id = R.id.textoAlertaFalloTitulo;
      TextView textoAlertaFalloTitulo = ViewBindings.findChildViewById(rootView, id);
      if (textoAlertaFalloTitulo == null) {
        break missingId;
      }

      id = R.id.textoAlertaTarifaDetalle;
      TextView textoAlertaTarifaDetalle = ViewBindings.findChildViewById(rootView, id);
      if (textoAlertaTarifaDetalle == null) {
        break missingId;
      }

      id = R.id.textoDatos;
      TextView textoDatos = ViewBindings.findChildViewById(rootView, id);
      if (textoDatos == null) {
        break missingId;
      }

      id = R.id.textoDiasEtiqueta;
      TextView textoDiasEtiqueta = ViewBindings.findChildViewById(rootView, id);
      if (textoDiasEtiqueta == null) {
        break missingId;
      }

      id = R.id.textoDiasRestantes;
      TextView textoDiasRestantes = ViewBindings.findChildViewById(rootView, id);
      if (textoDiasRestantes == null) {
        break missingId;
      }

      id = R.id.textoFechaCompra;
      TextView textoFechaCompra = ViewBindings.findChildViewById(rootView, id);
      if (textoFechaCompra == null) {
        break missingId;
      }

      id = R.id.textoFechaVence;
      TextView textoFechaVence = ViewBindings.findChildViewById(rootView, id);
      if (textoFechaVence == null) {
        break missingId;
      }

      id = R.id.textoLineaMovil;
      TextView textoLineaMovil = ViewBindings.findChildViewById(rootView, id);
      if (textoLineaMovil == null) {
        break missingId;
      }

      id = R.id.textoMedidorDatos;
      TextView textoMedidorDatos = ViewBindings.findChildViewById(rootView, id);
      if (textoMedidorDatos == null) {
        break missingId;
      }

      id = R.id.textoSaldo;
      TextView textoSaldo = ViewBindings.findChildViewById(rootView, id);
      if (textoSaldo == null) {
        break missingId;
      }

      id = R.id.textoSms;
      TextView textoSms = ViewBindings.findChildViewById(rootView, id);
      if (textoSms == null) {
        break missingId;
      }

      id = R.id.textoUltimaActualizacion;
      TextView textoUltimaActualizacion = ViewBindings.findChildViewById(rootView, id);
      if (textoUltimaActualizacion == null) {
        break missingId;
      }

      id = R.id.textoVelocidadBajada;
      TextView textoVelocidadBajada = ViewBindings.findChildViewById(rootView, id);
      if (textoVelocidadBajada == null) {
        break missingId;
      }

      id = R.id.textoVelocidadSubida;
      TextView textoVelocidadSubida = ViewBindings.findChildViewById(rootView, id);
      if (textoVelocidadSubida == null) {
        break missingId;
      }

      // Lookups run in field order and stop at the first miss: if both textoSms and textoVoz are
      // absent, the exception names textoSms and textoVoz is never looked up.
      id = R.id.textoVoz;
      TextView textoVoz = ViewBindings.findChildViewById(rootView, id);
      if (textoVoz == null) {
        break missingId;
      }

      // Reached only when all 26 lookups found a view.
      return new ActivityMainBinding((ScrollView) rootView, botonAccesosRapidos, botonActualizar,
          botonComprarPlan, botonConfiguracion, botonDesactivarTarifa, botonReintentarConsulta,
          tarjetaAlertaFalloConsulta, tarjetaAlertaTarifa, tarjetaDias, tarjetaMedidor,
          textoAlertaFalloDetalle, textoAlertaFalloTitulo, textoAlertaTarifaDetalle, textoDatos,
          textoDiasEtiqueta, textoDiasRestantes, textoFechaCompra, textoFechaVence, textoLineaMovil,
          textoMedidorDatos, textoSaldo, textoSms, textoUltimaActualizacion, textoVelocidadBajada,
          textoVelocidadSubida, textoVoz);
    }
    // Reached only through a break. The message carries the full resource name, for example
    // "com.zenlarix.etecsarecordatorio:id/textoSaldo", pointing straight at the id absent from
    // the layout.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers are not made to handle it; a layout without
    // one of these ids fails on its first bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
