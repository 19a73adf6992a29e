/*
 * Gives the about screen typed access to its root ScrollView, two group buttons and the version
 * text view. Callers either inflate R.layout.activity_acerca_de through inflate, which then calls
 * bind, or pass an existing view straight to bind. bind looks the three children up in order and
 * builds the binding only when all are found; otherwise it throws a NullPointerException naming
 * the first one missing.
 */
package com.zenlarix.etecsarecordatorio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlarix.etecsarecordatorio.R;

public final class ActivityAcercaDeBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnGrupoTelegram;

  @NonNull
  public final Button btnGrupoWhatsapp;

  @NonNull
  public final TextView txtVersionApp;

  private ActivityAcercaDeBinding(@NonNull ScrollView rootView,
      @NonNull Button btnGrupoTelegram, @NonNull Button btnGrupoWhatsapp,
      @NonNull TextView txtVersionApp) {
    this.rootView = rootView;
    this.btnGrupoTelegram = btnGrupoTelegram;
    this.btnGrupoWhatsapp = btnGrupoWhatsapp;
    this.txtVersionApp = txtVersionApp;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAcercaDeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAcercaDeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed here only for layout parameters; attaching happens through addView, so
    // bind always receives the inflated root.
    View root = inflater.inflate(R.layout.activity_acerca_de, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAcercaDeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run Telegram button, WhatsApp button, then version text; if the WhatsApp button is
    // absent, id holds R.id.btnGrupoWhatsapp when the break reaches the throw, so the message
    // names that view.
    missingId: {
      id = R.id.btnGrupoTelegram;
      Button btnGrupoTelegram = ViewBindings.findChildViewById(rootView, id);
      if (btnGrupoTelegram == null) {
        break missingId;
      }

      id = R.id.btnGrupoWhatsapp;
      Button btnGrupoWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (btnGrupoWhatsapp == null) {
        break missingId;
      }

      id = R.id.txtVersionApp;
      TextView txtVersionApp = ViewBindings.findChildViewById(rootView, id);
      if (txtVersionApp == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ScrollView; any other root type fails here
      // with a ClassCastException.
      return new ActivityAcercaDeBinding((ScrollView) rootView, btnGrupoTelegram,
          btnGrupoWhatsapp, txtVersionApp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
