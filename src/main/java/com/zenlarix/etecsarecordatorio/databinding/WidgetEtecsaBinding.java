/*
 * Binds a layout with a LinearLayout root and six TextViews to final typed fields, plus
 * widgetRaiz, which is the root itself. inflate inflates without attaching, optionally adds the
 * root to the parent, and passes it to bind. bind looks up the TextViews in field order, stopping
 * at the first absent one with a NullPointerException, and otherwise hands them with the cast root
 * to the private constructor. getRoot and widgetRaiz therefore return the same object.
 */
package com.zenlarix.etecsarecordatorio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlarix.etecsarecordatorio.R;

public final class WidgetEtecsaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound as a TextView like the fields that follow; a view with this id of an unrelated type
   * fails with ClassCastException at its lookup.
   */
  @NonNull
  public final TextView widgetBotonRefrescar;

  @NonNull
  public final TextView widgetDatos;

  @NonNull
  public final TextView widgetDias;

  /**
   * Never looked up: bind fills it with the root view cast to LinearLayout.
   */
  @NonNull
  public final LinearLayout widgetRaiz;

  @NonNull
  public final TextView widgetSaldo;

  @NonNull
  public final TextView widgetSms;

  @NonNull
  public final TextView widgetVoz;

  private WidgetEtecsaBinding(@NonNull LinearLayout rootView,
      @NonNull TextView widgetBotonRefrescar, @NonNull TextView widgetDatos,
      @NonNull TextView widgetDias, @NonNull LinearLayout widgetRaiz, @NonNull TextView widgetSaldo,
      @NonNull TextView widgetSms, @NonNull TextView widgetVoz) {
    this.rootView = rootView;
    this.widgetBotonRefrescar = widgetBotonRefrescar;
    this.widgetDatos = widgetDatos;
    this.widgetDias = widgetDias;
    this.widgetRaiz = widgetRaiz;
    this.widgetSaldo = widgetSaldo;
    this.widgetSms = widgetSms;
    this.widgetVoz = widgetVoz;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetEtecsaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetEtecsaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_etecsa, parent, false);
    // parent must be non-null when attachToParent is true; adding here instead of inside inflate
    // keeps root as the returned value either way.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetEtecsaBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.widgetBotonRefrescar;
      TextView widgetBotonRefrescar = ViewBindings.findChildViewById(rootView, id);
      if (widgetBotonRefrescar == null) {
        break missingId;
      }

      id = R.id.widgetDatos;
      TextView widgetDatos = ViewBindings.findChildViewById(rootView, id);
      if (widgetDatos == null) {
        break missingId;
      }

      id = R.id.widgetDias;
      TextView widgetDias = ViewBindings.findChildViewById(rootView, id);
      if (widgetDias == null) {
        break missingId;
      }

      // Taken from rootView by cast, so no null check applies; a root that is not a LinearLayout
      // throws ClassCastException here, before widgetSaldo, widgetSms and widgetVoz are looked up.
      LinearLayout widgetRaiz = (LinearLayout) rootView;

      id = R.id.widgetSaldo;
      TextView widgetSaldo = ViewBindings.findChildViewById(rootView, id);
      if (widgetSaldo == null) {
        break missingId;
      }

      id = R.id.widgetSms;
      TextView widgetSms = ViewBindings.findChildViewById(rootView, id);
      if (widgetSms == null) {
        break missingId;
      }

      id = R.id.widgetVoz;
      TextView widgetVoz = ViewBindings.findChildViewById(rootView, id);
      if (widgetVoz == null) {
        break missingId;
      }

      // Reached when all six lookups succeeded; the root is passed twice, as rootView and as
      // widgetRaiz.
      return new WidgetEtecsaBinding((LinearLayout) rootView, widgetBotonRefrescar, widgetDatos,
          widgetDias, widgetRaiz, widgetSaldo, widgetSms, widgetVoz);
    }
    // id holds the first child lookup that failed. The message gives its full resource name, for
    // example "com.zenlarix.etecsarecordatorio:id/widgetSaldo".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
