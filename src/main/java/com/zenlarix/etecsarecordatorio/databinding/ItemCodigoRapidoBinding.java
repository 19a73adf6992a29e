/*
 * Binds the item_codigo_rapido layout, a LinearLayout root holding three TextViews, to final typed
 * fields. Both inflate overloads funnel into bind, which looks up textoCodigo, textoDescripcion
 * and textoTitulo in that order and only then builds the binding through the private constructor.
 * The first missing id aborts with a NullPointerException naming it.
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

public final class ItemCodigoRapidoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textoCodigo;

  @NonNull
  public final TextView textoDescripcion;

  @NonNull
  public final TextView textoTitulo;

  private ItemCodigoRapidoBinding(@NonNull LinearLayout rootView, @NonNull TextView textoCodigo,
      @NonNull TextView textoDescripcion, @NonNull TextView textoTitulo) {
    this.rootView = rootView;
    this.textoCodigo = textoCodigo;
    this.textoDescripcion = textoDescripcion;
    this.textoTitulo = textoTitulo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCodigoRapidoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCodigoRapidoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the LinearLayout root itself, which bind needs for its cast;
    // attaching, when asked, is done by addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_codigo_rapido, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCodigoRapidoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Leaving this block happens only through break, with id left at the lookup that failed: a
    // layout without textoDescripcion stops after textoCodigo was found, and textoTitulo is never
    // checked.
    missingId: {
      id = R.id.textoCodigo;
      TextView textoCodigo = ViewBindings.findChildViewById(rootView, id);
      if (textoCodigo == null) {
        break missingId;
      }

      id = R.id.textoDescripcion;
      TextView textoDescripcion = ViewBindings.findChildViewById(rootView, id);
      if (textoDescripcion == null) {
        break missingId;
      }

      id = R.id.textoTitulo;
      TextView textoTitulo = ViewBindings.findChildViewById(rootView, id);
      if (textoTitulo == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all three lookups
      // have passed.
      return new ItemCodigoRapidoBinding((LinearLayout) rootView, textoCodigo, textoDescripcion,
          textoTitulo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
