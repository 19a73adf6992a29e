/*
 * Binds the plan-purchase screen, exposing its root ScrollView, the contenedorPlanes container and
 * the textoSaldoActual text view as fields. inflate creates the view tree from
 * R.layout.activity_compra_plan and passes it to bind, which resolves both children before
 * building the binding.
 */
package com.zenlarix.etecsarecordatorio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlarix.etecsarecordatorio.R;

public final class ActivityCompraPlanBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout contenedorPlanes;

  @NonNull
  public final TextView textoSaldoActual;

  private ActivityCompraPlanBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout contenedorPlanes, @NonNull TextView textoSaldoActual) {
    this.rootView = rootView;
    this.contenedorPlanes = contenedorPlanes;
    this.textoSaldoActual = textoSaldoActual;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCompraPlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null because addView is called on it; the
   * one-argument overload passes null and false, so it returns a detached view.
   */
  @NonNull
  public static ActivityCompraPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_compra_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCompraPlanBinding bind(@NonNull View rootView) {
    int id;
    // contenedorPlanes is checked first, then textoSaldoActual; the first null leaves its id in id
    // and jumps past the constructor call.
    missingId: {
      id = R.id.contenedorPlanes;
      LinearLayout contenedorPlanes = ViewBindings.findChildViewById(rootView, id);
      if (contenedorPlanes == null) {
        break missingId;
      }

      id = R.id.textoSaldoActual;
      TextView textoSaldoActual = ViewBindings.findChildViewById(rootView, id);
      if (textoSaldoActual == null) {
        break missingId;
      }

      return new ActivityCompraPlanBinding((ScrollView) rootView, contenedorPlanes,
          textoSaldoActual);
    }
    // getResourceName turns the numeric id into its resource name, so the exception message names
    // the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
