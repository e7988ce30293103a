package cn.solbevik.hacknesskit;

public final class R {
    public static final class color {
        public static final int visi_gradient_btn_disabled_color = 0x7f050064;
        public static final int visi_gradient_btn_end_color = 0x7f050065;
        public static final int visi_gradient_btn_start_color = 0x7f050066;
        public static final int visi_normal_color = 0x7f050067;
        public static final int visi_pass_color = 0x7f050068;
        public static final int visi_text_normal_color = 0x7f050069;
    }

    public static final class dimen {
        public static final int visi_start_btn_radius = 0x7f060069;
    }

    public static final class drawable {
        public static final int visi_start_btn_bg = 0x7f0700c4;
    }

    public static final class id {
        public static final int foreground = 0x7f080061;
        public static final int intro_layout = 0x7f08006f;
        public static final int visi_animation_circle = 0x7f08014f;
        public static final int visi_animation_dot = 0x7f080150;
        public static final int visi_animation_layer = 0x7f080151;
        public static final int visi_btn_shake_head = 0x7f080152;
        public static final int visi_camera_preview = 0x7f080153;
        public static final int visi_iv_foreground = 0x7f080154;
        public static final int visi_iv_shake_head = 0x7f080155;
        public static final int visi_iv_step = 0x7f080156;
        public static final int visi_start_btn = 0x7f080157;
        public static final int visi_text_view = 0x7f080158;
        public static final int visi_tv_alert = 0x7f080159;
        public static final int visi_tv_hint = 0x7f08015a;
    }

    public static final class layout {
        public static final int activity_visi_hackness = 0x7f0a0033;
    }

    public static final class mipmap {
        public static final int _1st = 0x7f0b0000;
        public static final int _2nd = 0x7f0b0001;
        public static final int _3rd = 0x7f0b0002;
        public static final int lbdet_bg_g = 0x7f0b0003;
        public static final int lbdet_bg_n = 0x7f0b0004;
        public static final int lbdet_bg_w = 0x7f0b0005;
        public static final int lbdet_bg_y = 0x7f0b0006;
        public static final int posture = 0x7f0b0007;
        public static final int visi_animation_circle = 0x7f0b0008;
        public static final int visi_animation_dot = 0x7f0b0009;
        public static final int visi_blink = 0x7f0b000a;
        public static final int visi_camera_foreground = 0x7f0b000b;
        public static final int visi_shake_head = 0x7f0b000c;
    }

    public static final class raw {
        public static final int blink = 0x7f0c0001;
        public static final int blinblink = 0x7f0c0000;
        public static final int detectovertime = 0x7f0c0002;
        public static final int detectpass = 0x7f0c0003;
        public static final int faceaudio = 0x7f0c0004;
        public static final int faceclose = 0x7f0c0005;
        public static final int facecome = 0x7f0c0006;
        public static final int fail = 0x7f0c0007;
        public static final int good = 0x7f0c0008;
        public static final int headleft = 0x7f0c0009;
        public static final int headright = 0x7f0c000a;
        public static final int headstatic = 0x7f0c000b;
        public static final int headvertical = 0x7f0c000c;
        public static final int nod = 0x7f0c000d;
        public static final int openmouth = 0x7f0c000e;
        public static final int phoneback = 0x7f0c000f;
        public static final int phonefront = 0x7f0c0010;
        public static final int phoneleft = 0x7f0c0011;
        public static final int phoneright = 0x7f0c0012;
        public static final int phonevertical = 0x7f0c0013;
        public static final int risehead = 0x7f0c0014;
        public static final int shakehead = 0x7f0c0015;
        public static final int toodark = 0x7f0c0016;
        public static final int whereface = 0x7f0c0017;
    }

    public static final class string {
        public static final int app_name = 0x7f0d0012;
        public static final int visi_text_hint = 0x7f0d0057;
        public static final int visi_text_restart_btn = 0x7f0d0058;
        public static final int visi_text_start_btn = 0x7f0d0059;
    }

    public static final class style {
        public static final int AppTheme = 0x7f0e0007;
    }
}
