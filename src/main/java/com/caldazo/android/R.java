package com.caldazo.android;

/**
 * 自动生成的资源文件
 */
@SuppressWarnings("all")
public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static int in_activity = 0x7f01001d;
        public static int out_activity = 0x7f010021;
        public static int protocol_shake = 0x7f010022;
    }

    public static final class color {
        private color() {
        }

        public static int common_grey_text = 0x7f05003b;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int bg_btn = 0x7f070057;
        public static int bg_clipboard_et = 0x7f070058;
        public static int bg_cloud_phone_dialog = 0x7f070059;
        public static int bg_device_id = 0x7f07005a;
        public static int bg_device_popup_item = 0x7f07005b;
        public static int bg_dialog = 0x7f07005c;
        public static int bg_dialog_confirm = 0x7f07005d;
        public static int bg_draw = 0x7f07005e;
        public static int bg_exit = 0x7f07005f;
        public static int bg_func_item = 0x7f070060;
        public static int bg_item = 0x7f070061;
        public static int bg_item_device = 0x7f070062;
        public static int bg_network = 0x7f070063;
        public static int bg_quality_normal = 0x7f070064;
        public static int bg_quality_selected = 0x7f070065;
        public static int bg_quality_selector = 0x7f070066;
        public static int bg_reboot = 0x7f070067;
        public static int bg_reboot_cancel = 0x7f070068;
        public static int bg_reboot_confirm = 0x7f070069;
        public static int bg_renew = 0x7f07006a;
        public static int bg_top_menu_border = 0x7f07006b;
        public static int dot = 0x7f07007b;
        public static int i1 = 0x7f07007c;
        public static int i10 = 0x7f07007d;
        public static int i11 = 0x7f07007e;
        public static int i12 = 0x7f07007f;
        public static int i13 = 0x7f070080;
        public static int i14 = 0x7f070081;
        public static int i15 = 0x7f070082;
        public static int i16 = 0x7f070083;
        public static int i17 = 0x7f070084;
        public static int i18 = 0x7f070085;
        public static int i19 = 0x7f070086;
        public static int i2 = 0x7f070087;
        public static int i20 = 0x7f070088;
        public static int i21 = 0x7f070089;
        public static int i22 = 0x7f07008a;
        public static int i23 = 0x7f07008b;
        public static int i24 = 0x7f07008c;
        public static int i25 = 0x7f07008d;
        public static int i26 = 0x7f07008e;
        public static int i27 = 0x7f07008f;
        public static int i28 = 0x7f070090;
        public static int i29 = 0x7f070091;
        public static int i3 = 0x7f070092;
        public static int i30 = 0x7f070093;
        public static int i31 = 0x7f070094;
        public static int i33 = 0x7f070095;
        public static int i4 = 0x7f070096;
        public static int i5 = 0x7f070097;
        public static int i6 = 0x7f070098;
        public static int i7 = 0x7f070099;
        public static int i8 = 0x7f07009a;
        public static int i9 = 0x7f07009b;
        public static int ic_loading = 0x7f0700a9;
        public static int icon_app = 0x7f0700ae;
        public static int icon_close = 0x7f0700af;
        public static int icon_float = 0x7f0700b0;
        public static int launch_background = 0x7f0700b1;
        public static int loading_progress_rotate = 0x7f0700b2;
        public static int ripple_bg = 0x7f0700d6;
        public static int suspended = 0x7f0700d7;
        public static int t = 0x7f0700d8;
    }

    public static final class id {
        private id() {
        }

        public static int btnClose = 0x7f08006b;
        public static int btnExit = 0x7f08006c;
        public static int btnOutFullScreen = 0x7f08006d;
        public static int btnRenew = 0x7f08006e;
        public static int cancelButton = 0x7f080071;
        public static int copyButton = 0x7f08008f;
        public static int drawerLayout = 0x7f0800af;
        public static int edt_keyboard_input = 0x7f0800b6;
        public static int etContent = 0x7f0800bc;
        public static int floating_icon = 0x7f0800cc;
        public static int ic_back = 0x7f0800df;
        public static int ic_back_right = 0x7f0800e0;
        public static int ic_home = 0x7f0800e1;
        public static int ic_home_right = 0x7f0800e2;
        public static int ic_menu = 0x7f0800e3;
        public static int ic_menu_right = 0x7f0800e4;
        public static int ic_next = 0x7f0800e5;
        public static int ic_pre = 0x7f0800e6;
        public static int ivClose = 0x7f0800f3;
        public static int ivCopy = 0x7f0800f4;
        public static int ivDeviceArrow = 0x7f0800f5;
        public static int ivDeviceCode = 0x7f0800f6;
        public static int ivDeviceIcon = 0x7f0800f7;
        public static int ivIcon = 0x7f0800f8;
        public static int ivKeyboardSwitch = 0x7f0800f9;
        public static int ivNetwork = 0x7f0800fa;
        public static int ivQr = 0x7f0800fb;
        public static int ivQualityArrow = 0x7f0800fc;
        public static int ivService = 0x7f0800fd;
        public static int ivSetting = 0x7f0800fe;
        public static int ivSwitchBar = 0x7f0800ff;
        public static int ivVirtualKeySwitch = 0x7f080100;
        public static int ivWifi = 0x7f080101;
        public static int layoutKeyboard = 0x7f080107;
        public static int layoutNetwork = 0x7f080108;
        public static int layoutVirtualKey = 0x7f080109;
        public static int left = 0x7f08010a;
        public static int llClipboard = 0x7f080111;
        public static int llDeviceSelector = 0x7f080112;
        public static int llFullScreen = 0x7f080113;
        public static int llJianqieban = 0x7f080114;
        public static int llOut = 0x7f080115;
        public static int llQualitySelector = 0x7f080116;
        public static int llReboot = 0x7f080117;
        public static int llRightMenu = 0x7f080118;
        public static int llShadow = 0x7f080119;
        public static int llTopMenu = 0x7f08011a;
        public static int llUpload = 0x7f08011b;
        public static int llUploadFile = 0x7f08011c;
        public static int llYYY = 0x7f08011d;
        public static int llYinLiangDown = 0x7f08011e;
        public static int llYinLiangUp = 0x7f08011f;
        public static int loading_img = 0x7f080125;
        public static int loading_ll = 0x7f080126;
        public static int loading_txt = 0x7f080129;
        public static int menu_icon = 0x7f080141;
        public static int nav_bar = 0x7f080164;
        public static int nav_bar_right = 0x7f080165;
        public static int recyclerView = 0x7f080192;
        public static int restartButton = 0x7f080195;
        public static int rlSwitch = 0x7f08019b;
        public static int root_layout = 0x7f08019c;
        public static int sdk_view = 0x7f0801aa;
        public static int surfaceView_Renderer = 0x7f0801db;
        public static int tvCancel = 0x7f080215;
        public static int tvConfirm = 0x7f080216;
        public static int tvContent = 0x7f080217;
        public static int tvDelay = 0x7f080218;
        public static int tvDeviceId = 0x7f080219;
        public static int tvDeviceName = 0x7f08021a;
        public static int tvHd = 0x7f08021b;
        public static int tvKeyboard = 0x7f08021c;
        public static int tvName = 0x7f08021d;
        public static int tvNetwork = 0x7f08021e;
        public static int tvPing = 0x7f08021f;
        public static int tvPkgLoss = 0x7f080220;
        public static int tvQuality = 0x7f080221;
        public static int tvRemainTime = 0x7f080222;
        public static int tvRenew = 0x7f080223;
        public static int tvSmooth = 0x7f080224;
        public static int tvSuperHd = 0x7f080225;
        public static int tvTime = 0x7f080226;
        public static int tvTip = 0x7f080227;
        public static int tvTitle = 0x7f080228;
        public static int tvVirtualKey = 0x7f080229;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_cloud_phone = 0x7f0b002d;
        public static int activity_cloud_phone_group = 0x7f0b002e;
        public static int activity_ly_cloud_phone = 0x7f0b002f;
        public static int cloud_phone_float_menu = 0x7f0b0033;
        public static int dialog_clipboard = 0x7f0b0044;
        public static int dialog_cloud_phone_control = 0x7f0b0045;
        public static int dialog_qr = 0x7f0b0046;
        public static int dialog_reboot = 0x7f0b0047;
        public static int dialog_switch_device = 0x7f0b0048;
        public static int gb_floating_view_layout = 0x7f0b004a;
        public static int item_cloud_phone_func = 0x7f0b004e;
        public static int item_device = 0x7f0b004f;
        public static int item_device_popup = 0x7f0b0050;
        public static int loading_view = 0x7f0b0051;
        public static int popup_device_select = 0x7f0b0083;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 0x7f0c0000;
    }

    public static final class string {
        private string() {
        }

        public static int group_window_ball = 0x7f0f0000;
    }

    public static final class style {
        private style() {
        }

        public static int CloudPhoneDialogStyle = 0x7f1000e9;
        public static int LaunchTheme = 0x7f1000ec;
        public static int MyTheme_CustomDialog_MenuDialog = 0x7f1000f7;
        public static int NormalTheme = 0x7f1000f8;
        public static int QualityItem = 0x7f100126;
    }

    public static final class xml {
        private xml() {
        }

        public static int network_security_config = 0x7f120002;
    }
}
