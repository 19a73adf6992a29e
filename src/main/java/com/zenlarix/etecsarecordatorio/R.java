package com.zenlarix.etecsarecordatorio;

public final class R {
    private R() { /* no instanciar */ }

    // ------------------------------------------------------------------
    // R.string
    // ------------------------------------------------------------------
    public static final class string {
        private string() {}
        public static int app_name                          = 0x7f0f001c;
        public static int descripcion_accesibilidad_ussd    = 0x7f0f0030;
        public static int licencia_titulo                   = 0x7f0f0053;
        public static int licencia_titulo_prueba            = 0x7f0f0054;
        public static int licencia_subtitulo_prueba         = 0x7f0f004e;
        public static int licencia_subtitulo_vencido        = 0x7f0f004f;
        public static int licencia_telefono_formato         = 0x7f0f0051;
        public static int licencia_tarjeta_formato          = 0x7f0f0050;
        public static int licencia_titular_formato          = 0x7f0f0052;
        public static int licencia_qr_titulo                = 0x7f0f004b;
        public static int licencia_pago_datos               = 0x7f0f0048;
        public static int licencia_pago_sin_datos           = 0x7f0f0049;
        public static int licencia_referencia_hint          = 0x7f0f004c;
        public static int licencia_falta_telefono           = 0x7f0f0045;
        public static int licencia_falta_referencia         = 0x7f0f0044;
        public static int licencia_enviar_comprobante       = 0x7f0f0042;
        public static int licencia_enviando                 = 0x7f0f0041;
        public static int licencia_enviado_ok               = 0x7f0f0040;
        public static int licencia_advertencia              = 0x7f0f003a;
        public static int licencia_elegir_captura           = 0x7f0f003f;
        public static int licencia_falta_captura            = 0x7f0f0043;
        public static int licencia_copiar                   = 0x7f0f003d;
        public static int licencia_copiado                  = 0x7f0f003c;
        public static int licencia_hint_telefono            = 0x7f0f0047;
        public static int licencia_reportar_titulo          = 0x7f0f004d;
        public static int licencia_ayuda_telegram           = 0x7f0f003b;
        public static int licencia_pago_titulo              = 0x7f0f004a;
        public static int licencia_descargar_actualizacion = 0x7f0f003e;
        public static int licencia_hay_actualizacion        = 0x7f0f0046;
        public static int licencia_verificar_de_nuevo       = 0x7f0f0057;
        public static int licencia_verificando              = 0x7f0f0056;
        public static int licencia_todavia_no_aprobado      = 0x7f0f0055;
    }

    // ------------------------------------------------------------------
    // R.id
    // ------------------------------------------------------------------
    public static final class id {
        private id() {}
        public static int textoTitulo           = 0x7f08021d;
        public static int textoLineaMovil       = 0x7f080216;
        public static int textoSaldo            = 0x7f08021a;
        public static int textoFechaVence       = 0x7f080215;
        public static int tarjetaDias           = 0x7f0801f9;
        public static int textoDiasRestantes    = 0x7f080213;
        public static int textoDiasEtiqueta     = 0x7f080212;
        public static int tarjetaMedidor        = 0x7f0801fa;
        public static int textoMedidorDatos     = 0x7f080217;
        public static int switchMedidorDatos    = 0x7f0801e6;
        public static int textoVelocidadBajada  = 0x7f08021f;
        public static int textoVelocidadSubida  = 0x7f080220;
        public static int textoUltimaActualizacion = 0x7f08021e;
        public static int textoDatos            = 0x7f080210;
        public static int textoSms              = 0x7f08021c;
        public static int textoVoz              = 0x7f080221;
        public static int textoFechaCompra      = 0x7f080214;
        public static int switchRecordatorio    = 0x7f0801e7;
        public static int textoCodigo           = 0x7f08020f;
        public static int contenedorHistorial   = 0x7f080098;
        public static int spinnerPlan           = 0x7f0801cb;
        public static int contenedorPlanes      = 0x7f080099;
        public static int contenedorAutoRecargaDetalle = 0x7f080096;
        public static int contenedorCodigos     = 0x7f080097;
        public static int textoSaldoActual      = 0x7f08021b;
        public static int textoNombrePlan       = 0x7f080218;
        public static int textoPrecioPlan       = 0x7f080219;
        public static int textoDescripcion      = 0x7f080211;
        public static int botonComprarPlan      = 0x7f080064;
        public static int botonAccesosRapidos   = 0x7f08005e;
        public static int botonActualizar       = 0x7f080061;
        public static int botonConfiguracion    = 0x7f080065;
        public static int botonCambiarTema      = 0x7f080063;
        public static int botonCambiarAcento    = 0x7f080062;
        public static int subtituloTema         = 0x7f0801e2;
        public static int subtituloAcento       = 0x7f0801e0;
        public static int subtituloLicencia     = 0x7f0801e1;

        public static int licenciaTitulo        = 0x7f080114;
        public static int licenciaSubtitulo     = 0x7f080110;
        public static int licenciaTelefono      = 0x7f080112;
        public static int licenciaTarjeta       = 0x7f080111;
        public static int licenciaTitular       = 0x7f080113;
        public static int licenciaQr            = 0x7f08010f;
        public static int licenciaDatosPago     = 0x7f08010e;
        public static int referenciaEditText    = 0x7f080196;
        public static int botonEnviarComprobante = 0x7f08006b;
        public static int botonElegirCaptura    = 0x7f08006a;
        public static int capturaPreview        = 0x7f08007e;
        public static int licenciaAviso         = 0x7f08010d;
        public static int botonGuardar          = 0x7f08006d;
        public static int botonReintentarConsulta = 0x7f08006f;
        public static int botonVerificarDeNuevo = 0x7f080070;
        public static int btnGrupoTelegram      = 0x7f080076;
        public static int btnGrupoWhatsapp      = 0x7f080077;
        public static int txtVersionApp         = 0x7f080237;

        public static int tarjetaAlertaTarifa   = 0x7f0801f8;
        public static int textoAlertaTarifaDetalle = 0x7f08020e;
        public static int botonDesactivarTarifa = 0x7f080069;
        public static int botonCopiarTelefono   = 0x7f080067;
        public static int botonCopiarTarjeta    = 0x7f080066;
        public static int botonCopiarTitular    = 0x7f080068;
        public static int filaTelefono          = 0x7f0800d6;
        public static int filaTarjeta           = 0x7f0800d5;
        public static int filaTitular           = 0x7f0800d7;
        public static int telefonoEditText      = 0x7f0801fb;
        public static int txtEstadoBateria      = 0x7f080236;
        public static int botonExcluirBateria   = 0x7f08006c;
        public static int txtEstadoAccesibilidadUssd = 0x7f080235;
        public static int botonActivarAccesibilidadUssd = 0x7f080060;

        public static int tarjetaAlertaFalloConsulta = 0x7f0801f7;
        public static int textoAlertaFalloTitulo = 0x7f08020d;
        public static int textoAlertaFalloDetalle = 0x7f08020c;

        public static int campoDiasAntesRecarga  = 0x7f08007b;
        public static int switchAutoRecarga      = 0x7f0801e4;
        public static int campoHorasAntes        = 0x7f08007c;
        public static int switchAvisarAntes      = 0x7f0801e5;
        public static int botonAcercaDe          = 0x7f08005f;
        public static int botonLicencia          = 0x7f08006e;

        public static int widgetRaiz           = 0x7f08024a;
        public static int widgetSaldo          = 0x7f08024b;
        public static int widgetDias           = 0x7f080249;
        public static int widgetDatos          = 0x7f080248;
        public static int widgetSms            = 0x7f08024c;
        public static int widgetVoz            = 0x7f08024d;
        public static int widgetBotonRefrescar = 0x7f080247;

    }

    // ------------------------------------------------------------------
    // R.layout
    // ------------------------------------------------------------------
    public static final class layout {
        private layout() {}
        public static int activity_main         = 0x7f0b0021;
        public static int activity_licencia     = 0x7f0b0020;
        public static int activity_compra_plan   = 0x7f0b001e;
        public static int item_plan              = 0x7f0b0037;
        public static int item_codigo_rapido     = 0x7f0b0036;
        public static int activity_accesos_rapidos = 0x7f0b001c;
        public static int activity_configuracion = 0x7f0b001f;
        public static int activity_acerca_de = 0x7f0b001d;
        public static int widget_etecsa        = 0x7f0b0085;
    }

    // ------------------------------------------------------------------
    // R.color
    // ------------------------------------------------------------------
    public static final class color {
        private color() {}
        public static int acento_verde     = 0x7f05001c;
        public static int acento_morado    = 0x7f05001b;
        public static int fondo            = 0x7f050063;
        public static int superficie       = 0x7f05030a;
        public static int superficie_clara = 0x7f05030b;
        public static int texto            = 0x7f050312;
        public static int texto_dim        = 0x7f050313;
        public static int icono_fondo      = 0x7f050069;
        public static int icono_acento     = 0x7f050068;
        public static int color_saldo      = 0x7f050034;
        public static int color_datos      = 0x7f050033;
        public static int color_sms        = 0x7f050035;
        public static int color_voz        = 0x7f050036;
        public static int color_alerta        = 0x7f050031;
        public static int color_alerta_suave  = 0x7f050032;
        public static int primario            = 0x7f0502fb;
        public static int white               = 0x7f050316;
    }

    // ------------------------------------------------------------------
    // R.drawable
    // ------------------------------------------------------------------
    public static final class drawable {
        private drawable() {}
        public static int fondo_tarjeta        = 0x7f070089;
        public static int fondo_boton_secundario = 0x7f070087;
        public static int fondo_boton_widget   = 0x7f070088;
        public static int fondo_widget         = 0x7f07008a;
        public static int fondo_alerta         = 0x7f070086;
        public static int qr_pago_bpa          = 0x7f0700e8;
    }

    // ------------------------------------------------------------------
    // R.mipmap
    // ------------------------------------------------------------------
    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher            = 0x7f0d0000;
        public static int ic_launcher_round      = 0x7f0d0002;
        public static int ic_launcher_foreground = 0x7f0d0001;
    }

    // ------------------------------------------------------------------
    // R.style
    // ------------------------------------------------------------------
    public static final class style {
        private style() {}
        public static int Theme_EtecsaRecordatorio        = 0x7f100247;
        public static int Theme_EtecsaRecordatorio_Verde  = 0x7f100249;
        public static int Theme_EtecsaRecordatorio_Morado = 0x7f100248;
    }

    // ------------------------------------------------------------------
    // R.xml
    // ------------------------------------------------------------------
    public static final class xml {
        private xml() {}
        public static int data_extraction_rules = 0x7f120001;
        public static int config_accesibilidad_ussd = 0x7f120000;
        public static int widget_info          = 0x7f120002;
    }
}
