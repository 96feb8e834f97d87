package com.brabenex.trafficalertfull;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int alertpfeil=0x7f020000;
        public static final int backgrund_clear=0x7f020001;
        public static final int backgrund_empty=0x7f020002;
        public static final int backgrund_green=0x7f020003;
        public static final int backgrund_red=0x7f020004;
        public static final int button1=0x7f020005;
        public static final int button1_selected=0x7f020006;
        public static final int button2=0x7f020007;
        public static final int button2_selected=0x7f020008;
        public static final int button3=0x7f020009;
        public static final int button3_selected=0x7f02000a;
        public static final int clear=0x7f02000b;
        public static final int clear_button=0x7f02000c;
        public static final int days_button=0x7f02000d;
        public static final int days_off_button=0x7f02000e;
        public static final int icon=0x7f02000f;
        public static final int info=0x7f020010;
        public static final int kalender_button=0x7f020011;
        public static final int minus=0x7f020012;
        public static final int month_button=0x7f020013;
        public static final int month_off_button=0x7f020014;
        public static final int plus=0x7f020015;
        public static final int top=0x7f020016;
        public static final int trafficpfeil=0x7f020017;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int accept=0x7f040004;
        public static final int app_name=0x7f040001;
        public static final int close=0x7f040009;
        public static final int decline=0x7f040005;
        public static final int disclaimer=0x7f040003;
        public static final int disclaimer_title=0x7f040002;
        public static final int finish=0x7f04000c;
        public static final int hello=0x7f040000;
        public static final int info=0x7f040006;
        public static final int infotext=0x7f040007;
        public static final int limited_text=0x7f04000b;
        public static final int limited_title=0x7f04000a;
        public static final int visitwebsite=0x7f040008;
    }
}
