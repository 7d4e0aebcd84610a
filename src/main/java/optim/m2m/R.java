package optim.m2m;

public final class R {
    private R() {}
    public static final class dimen {
        private dimen() {}
        public static int activity_horizontal_margin=0x7f05004e;
        public static int activity_vertical_margin=0x7f05004f;
    }
    public static final class drawable {
        private drawable() {}
        public static int button=0x7f06005e;
        public static int button_blue=0x7f06005f;
        public static int button_green=0x7f060060;
        public static int button_red=0x7f060061;
        public static int ic_launcher=0x7f060062;
        public static int zonatext_blue=0x7f060071;
        public static int zonatext_green=0x7f060072;
        public static int zonatext_orange=0x7f060073;
        public static int zonatext_red=0x7f060074;
        public static int zonatext_vernil=0x7f060075;
    }
    public static final class id {
        private id() {}
        public static int aviz=0x7f070051;
        public static int bucati=0x7f07005d;
        public static int button1=0x7f07005e;
        public static int button2=0x7f07005f;
        public static int button3=0x7f070060;
        public static int button4=0x7f070061;
        public static int button5=0x7f070062;
        public static int button6=0x7f070063;
        public static int button7=0x7f070064;
        public static int button8=0x7f070065;
        public static int button9=0x7f070066;
        public static int cod_input=0x7f070075;
        public static int cod_label=0x7f070076;
        public static int greutate=0x7f0700a3;
        public static int labelL=0x7f0700b8;
        public static int labelaviz=0x7f0700b9;
        public static int labelb=0x7f0700ba;
        public static int labelbuc=0x7f0700bb;
        public static int labelcmb=0x7f0700bc;
        public static int labelkg=0x7f0700bd;
        public static int labelpt=0x7f0700be;
        public static int labelron=0x7f0700bf;
        public static int labelsec1=0x7f0700c0;
        public static int labelsec2=0x7f0700c1;
        public static int labelsf=0x7f0700c2;
        public static int labelsv=0x7f0700c3;
        public static int labelton=0x7f0700c4;
        public static int labelvol=0x7f0700c5;
        public static int rute_label=0x7f0700f4;
        public static int spinner1=0x7f07010f;
        public static int spinner2=0x7f070110;
        public static int spinner3=0x7f070111;
        public static int spinner4=0x7f070112;
        public static int spinner5=0x7f070113;
        public static int spinner6=0x7f070114;
        public static int spinner_rute=0x7f070115;
        public static int spinner_tip=0x7f070116;
        public static int statfix=0x7f070124;
        public static int statpt=0x7f070127;
        public static int statvar=0x7f070128;
        public static int tip_label=0x7f07013b;
        public static int txtName=0x7f070145;
        public static int txtPrecizie=0x7f070146;
        public static int volum=0x7f07014e;
    }
    public static final class layout {
        private layout() {}
        public static int alimentari=0x7f0a001c;
        public static int autentificare=0x7f0a001d;
        public static int detalii=0x7f0a001f;
        public static int editpoint=0x7f0a0020;
        public static int liste=0x7f0a0021;
        public static int spinner_dropdown_item=0x7f0a002b;
        public static int spinner_item=0x7f0a002c;
    }
    public static final class string {
        private string() {}
        public static int app_name=0x7f0b001b;
        public static int detalii=0x7f0b001c;
    }
}
