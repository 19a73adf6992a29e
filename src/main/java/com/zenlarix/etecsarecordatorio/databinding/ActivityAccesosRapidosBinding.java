/*
 * Wraps the quick-access screen so callers reach its root ScrollView and its contenedorCodigos
 * list through typed fields instead of lookups by id. inflate builds the view tree from
 * R.layout.activity_accesos_rapidos, adds it to a parent if asked, then hands the root to bind.
 * bind either constructs the binding or throws, naming the missing id.
 */
package com.zenlarix.etecsarecordatorio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlarix.etecsarecordatorio.R;

public final class ActivityAccesosRapidosBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout contenedorCodigos;

  private ActivityAccesosRapidosBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout contenedorCodigos) {
    this.rootView = rootView;
    this.contenedorCodigos = contenedorCodigos;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccesosRapidosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccesosRapidosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach set to false and added by hand below, so a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_accesos_rapidos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccesosRapidosBinding bind(@NonNull View rootView) {
    int id;
    // A missing child breaks out of this block with id still holding that child's id, which the
    // throw below then reports.
    missingId: {
      id = R.id.contenedorCodigos;
      LinearLayout contenedorCodigos = ViewBindings.findChildViewById(rootView, id);
      if (contenedorCodigos == null) {
        break missingId;
      }

      return new ActivityAccesosRapidosBinding((ScrollView) rootView, contenedorCodigos);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
