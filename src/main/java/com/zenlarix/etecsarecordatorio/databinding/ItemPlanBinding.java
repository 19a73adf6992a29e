/*
 * Binds the item_plan layout, whose LinearLayout root holds one Button and two TextViews, to final
 * typed fields. inflate always inflates without attaching, adds the root to the parent afterwards
 * if asked, and hands it to bind. bind checks botonComprarPlan, textoNombrePlan and
 * textoPrecioPlan in order and constructs the binding only when all three exist. Otherwise it
 * throws a NullPointerException naming the first one missing.
 */
package com.zenlarix.etecsarecordatorio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlarix.etecsarecordatorio.R;

public final class ItemPlanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Uses the same id constant as the field of this name in ActivityMainBinding; each binding
   * searches only under its own root, so the shared id does not mix up their views.
   */
  @NonNull
  public final Button botonComprarPlan;

  @NonNull
  public final TextView textoNombrePlan;

  @NonNull
  public final TextView textoPrecioPlan;

  private ItemPlanBinding(@NonNull LinearLayout rootView, @NonNull Button botonComprarPlan,
      @NonNull TextView textoNombrePlan, @NonNull TextView textoPrecioPlan) {
    this.rootView = rootView;
    this.botonComprarPlan = botonComprarPlan;
    this.textoNombrePlan = textoNombrePlan;
    this.textoPrecioPlan = textoPrecioPlan;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlanBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no LayoutParams to become and are
    // dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_plan, parent, false);
    // A true attachToParent with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlanBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Each id is stored before its lookup so the error path below can still report which one
      // failed.
      id = R.id.botonComprarPlan;
      Button botonComprarPlan = ViewBindings.findChildViewById(rootView, id);
      if (botonComprarPlan == null) {
        break missingId;
      }

      id = R.id.textoNombrePlan;
      TextView textoNombrePlan = ViewBindings.findChildViewById(rootView, id);
      if (textoNombrePlan == null) {
        break missingId;
      }

      id = R.id.textoPrecioPlan;
      TextView textoPrecioPlan = ViewBindings.findChildViewById(rootView, id);
      if (textoPrecioPlan == null) {
        break missingId;
      }

      return new ItemPlanBinding((LinearLayout) rootView, botonComprarPlan, textoNombrePlan,
          textoPrecioPlan);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
