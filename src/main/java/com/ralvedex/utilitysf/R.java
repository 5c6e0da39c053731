package com.ralvedex.utilitysf;

public final class R {
    private R() {}

    public static final class color {
        public static final int black = 0x7f050021;
        public static final int black_overlay = 0x7f050022;
        public static final int blue = 0x7f050023;
        public static final int busy_indicator = 0x7f05002a;
        public static final int button_normal = 0x7f05002d;
        public static final int button_pressed = 0x7f05002e;
        public static final int canvas = 0x7f05002f;
        public static final int colorAccent = 0x7f050035;
        public static final int colorPrimary = 0x7f050036;
        public static final int colorPrimaryDark = 0x7f050037;
        public static final int darkMagenta = 0x7f050038;
        public static final int darkOrange = 0x7f050039;
        public static final int darkOrchid = 0x7f05003a;
        public static final int divider = 0x7f050065;
        public static final int doderBlue = 0x7f050066;
        public static final int edittextcolor = 0x7f050067;
        public static final int gray = 0x7f05006c;
        public static final int green = 0x7f05006d;
        public static final int lightBlue = 0x7f050070;
        public static final int mediumOrchid = 0x7f050093;
        public static final int milkBlue = 0x7f050094;
        public static final int milkBlue2 = 0x7f050095;
        public static final int milkGreen2 = 0x7f050096;
        public static final int orangeRed = 0x7f0500cd;
        public static final int page_indicator = 0x7f0500ce;
        public static final int paired_bg = 0x7f0500cf;
        public static final int purple_200 = 0x7f0500d8;
        public static final int purple_500 = 0x7f0500d9;
        public static final int purple_700 = 0x7f0500da;
        public static final int seek_progress = 0x7f0500e2;
        public static final int seek_thumb = 0x7f0500e3;
        public static final int springGreen = 0x7f0500e4;
        public static final int switch_thumb_color_disabled_off = 0x7f0500e5;
        public static final int switch_thumb_color_disabled_on = 0x7f0500e6;
        public static final int switch_thumb_color_enabled_off = 0x7f0500e7;
        public static final int switch_thumb_color_enabled_on = 0x7f0500e8;
        public static final int switch_track_color = 0x7f0500ef;
        public static final int sys_bg = 0x7f0500f0;
        public static final int teal_200 = 0x7f0500f1;
        public static final int teal_700 = 0x7f0500f2;
        public static final int text_Grey = 0x7f0500f5;
        public static final int text_border_focused = 0x7f0500f6;
        public static final int text_border_normal = 0x7f0500f7;
        public static final int text_border_pressed = 0x7f0500f8;
        public static final int text_normal = 0x7f0500f9;
        public static final int text_pressed = 0x7f0500fa;
        public static final int timestamp_bg = 0x7f0500fb;
        public static final int toolbar = 0x7f0500fc;
        public static final int unpaire_bg = 0x7f0500ff;
        public static final int white = 0x7f050100;
        public static final int white_black = 0x7f050101;

        private color() {}
    }

    public static final class dimen {
        public static final int TextPadding = 0x7f060000;
        public static final int TextSizeBig = 0x7f060001;
        public static final int TextSizeNormal = 0x7f060002;
        public static final int TextSizeSmall = 0x7f060003;
        public static final int TextSizeVeryBig = 0x7f060004;
        public static final int activity_horizontal_margin = 0x7f060057;
        public static final int activity_vertical_margin = 0x7f060058;
        public static final int dp_10 = 0x7f060097;
        public static final int dp_125 = 0x7f060098;
        public static final int dp_130 = 0x7f060099;
        public static final int dp_150 = 0x7f06009a;
        public static final int dp_160 = 0x7f06009b;
        public static final int dp_170 = 0x7f06009c;
        public static final int dp_180 = 0x7f06009d;
        public static final int dp_20 = 0x7f06009e;
        public static final int dp_25 = 0x7f06009f;
        public static final int dp_30 = 0x7f0600a0;
        public static final int edit_del_default = 0x7f0600a1;
        public static final int edit_icon_size = 0x7f0600a2;
        public static final int margin_bottom_15 = 0x7f0600b0;
        public static final int margin_bottom_max = 0x7f0600b1;
        public static final int margin_bottom_medium = 0x7f0600b2;
        public static final int margin_bottom_small = 0x7f0600b3;
        public static final int margin_left_15 = 0x7f0600b4;
        public static final int margin_left_max = 0x7f0600b5;
        public static final int margin_left_medium = 0x7f0600b6;
        public static final int margin_left_small = 0x7f0600b7;
        public static final int margin_right_15 = 0x7f0600b8;
        public static final int margin_right_max = 0x7f0600b9;
        public static final int margin_right_medium = 0x7f0600ba;
        public static final int margin_right_small = 0x7f0600bb;
        public static final int margin_top_15 = 0x7f0600bc;
        public static final int margin_top_max = 0x7f0600bd;
        public static final int margin_top_medium = 0x7f0600be;
        public static final int margin_top_small = 0x7f0600bf;
        public static final int port_arrow_size = 0x7f0601b5;
        public static final int port_icon_size = 0x7f0601b6;
        public static final int port_text_padding = 0x7f0601b7;
        public static final int text_size_large = 0x7f0601c8;
        public static final int text_size_max = 0x7f0601c9;
        public static final int text_size_medium = 0x7f0601ca;
        public static final int text_size_paper = 0x7f0601cb;
        public static final int text_size_small = 0x7f0601cc;
        public static final int text_size_small_plus = 0x7f0601cd;

        private dimen() {}
    }

    public static final class drawable {
        public static final int button_border = 0x7f070060;
        public static final int button_disenable_border = 0x7f070061;
        public static final int custom_button_selector = 0x7f070062;
        public static final int divider = 0x7f070068;
        public static final int edittext_cursor_color = 0x7f070069;
        public static final int ic_launcher_background = 0x7f07006c;
        public static final int ic_launcher_foreground = 0x7f07006d;
        public static final int item_click_selector = 0x7f070072;
        public static final int progress = 0x7f070094;
        public static final int switch_thumb_color = 0x7f070095;

        private drawable() {}
    }

    public static final class id {
        public static final int action_flashing = 0x7f08003b;
        public static final int action_refresh = 0x7f080042;
        public static final int bt_disconnect = 0x7f08005b;
        public static final int bt_getInfo_cancel = 0x7f08005c;
        public static final int bt_labelfirmware = 0x7f08005d;
        public static final int bt_manual_connection = 0x7f08005e;
        public static final int bt_printself = 0x7f08005f;
        public static final int bt_readip = 0x7f080060;
        public static final int bt_send_file = 0x7f080061;
        public static final int bt_setlog = 0x7f080062;
        public static final int bt_ticketfirmware = 0x7f080063;
        public static final int bt_writeip = 0x7f080064;
        public static final int dbv_custom = 0x7f080089;
        public static final int et_time_out = 0x7f0800ad;
        public static final int gateway_view = 0x7f0800be;
        public static final int ip_view = 0x7f0800d6;
        public static final int iv_getPrinter_image = 0x7f0800d7;
        public static final int iv_searchPrinter_image = 0x7f0800d8;
        public static final int lv_devicesInfo = 0x7f0800e6;
        public static final int lv_time_info = 0x7f0800e7;
        public static final int ly_device_info = 0x7f0800e8;
        public static final int ly_my_usingutorials = 0x7f0800e9;
        public static final int ly_setnet_dhcpopen = 0x7f0800ea;
        public static final int ly_setnet_gateway = 0x7f0800eb;
        public static final int ly_setnet_ip = 0x7f0800ec;
        public static final int ly_setnet_subnetmask = 0x7f0800ed;
        public static final int sl_view = 0x7f08016c;
        public static final int subnetwork_view = 0x7f080188;
        public static final int sw_dhcp = 0x7f080189;
        public static final int swipeLayout = 0x7f08018a;
        public static final int tv_bt_addre = 0x7f0801bd;
        public static final int tv_bt_name = 0x7f0801be;
        public static final int tv_cur_firminfo = 0x7f0801bf;
        public static final int tv_curfirminfo = 0x7f0801c0;
        public static final int tv_dhcp = 0x7f0801c1;
        public static final int tv_getPrinter = 0x7f0801c2;
        public static final int tv_label_firmware = 0x7f0801c3;
        public static final int tv_labelfirmware = 0x7f0801c4;
        public static final int tv_labeltips = 0x7f0801c5;
        public static final int tv_mac_info = 0x7f0801c6;
        public static final int tv_net_time = 0x7f0801c7;
        public static final int tv_netip = 0x7f0801c8;
        public static final int tv_set_gateway = 0x7f0801c9;
        public static final int tv_set_ip = 0x7f0801ca;
        public static final int tv_set_subnetwork = 0x7f0801cb;
        public static final int tv_settingname = 0x7f0801cc;
        public static final int tv_ticket_firmware = 0x7f0801cd;
        public static final int tv_ticketfirmware = 0x7f0801ce;
        public static final int tv_tickettips = 0x7f0801cf;
        public static final int tv_using = 0x7f0801d0;

        private id() {}
    }

    public static final class layout {
        public static final int activity_custom_capture = 0x7f0b001c;
        public static final int activity_list_details_itml = 0x7f0b001d;
        public static final int activity_list_time_itml = 0x7f0b001e;
        public static final int activity_main = 0x7f0b001f;
        public static final int activity_search_printer = 0x7f0b0020;
        public static final int activity_select_printer = 0x7f0b0021;
        public static final int activity_set_time_ipactivity = 0x7f0b0022;
        public static final int custom_dialog_layout = 0x7f0b0024;
        public static final int item_info = 0x7f0b0034;
        public static final int item_setnet_dhcpopen = 0x7f0b0035;
        public static final int item_setnet_dhcptime = 0x7f0b0036;
        public static final int item_setnet_gateway = 0x7f0b0037;
        public static final int item_setnet_ip = 0x7f0b0038;
        public static final int item_setnet_subnetmask = 0x7f0b0039;
        public static final int item_tips = 0x7f0b003a;

        private layout() {}
    }

    public static final class menu {
        public static final int flashingmachine = 0x7f0c0000;
        public static final int refresh = 0x7f0c0001;

        private menu() {}
    }

    public static final class mipmap {
        public static final int content_bg = 0x7f0d0000;
        public static final int ic_launcher = 0x7f0d0001;
        public static final int ic_launcher_round = 0x7f0d0002;
        public static final int launcher = 0x7f0d0003;
        public static final int loading = 0x7f0d0004;
        public static final int refresh = 0x7f0d0005;
        public static final int restoredefaults = 0x7f0d0006;

        private mipmap() {}
    }

    public static final class string {
        public static final int Gateway_address_is_not_a_valid_entry = 0x7f100000;
        public static final int IP_address_is_not_a_valid_entry = 0x7f100001;
        public static final int Network_parameter_is_not_a_valid_entry = 0x7f100002;
        public static final int Press_again_to_exit_the_program = 0x7f100003;
        public static final int Subnet_address_is_not_a_valid_entry = 0x7f100004;
        public static final int app_name = 0x7f100020;
        public static final int confirm_to_change = 0x7f100029;
        public static final int confirm_to_factory_reset = 0x7f10002a;
        public static final int connect_fail = 0x7f10002b;
        public static final int cur_firm = 0x7f10002c;
        public static final int cur_firminfo = 0x7f10002d;
        public static final int device_info = 0x7f10002e;
        public static final int device_mac = 0x7f10002f;
        public static final int device_name = 0x7f100030;
        public static final int dhcp = 0x7f100031;
        public static final int dhcp_time = 0x7f100032;
        public static final int dhcp_time_range = 0x7f100033;
        public static final int disconnect = 0x7f100034;
        public static final int dismiss = 0x7f100035;
        public static final int driver_ip = 0x7f100036;
        public static final int driver_mac = 0x7f100037;
        public static final int driver_name = 0x7f100038;
        public static final int driver_port = 0x7f100039;
        public static final int factory_reset = 0x7f10003e;
        public static final int failed_to_obtain_device_information = 0x7f10003f;
        public static final int failed_to_obtain_device_information_cancel = 0x7f100040;
        public static final int failed_to_obtain_device_information_connect = 0x7f100041;
        public static final int failed_to_obtain_file_information = 0x7f100042;
        public static final int failed_to_obtain_port_information = 0x7f100043;
        public static final int failed_to_open_port = 0x7f100044;
        public static final int file_select = 0x7f100045;
        public static final int file_send = 0x7f100046;
        public static final int gateway_and_ip_address = 0x7f100047;
        public static final int getting_printer_information = 0x7f100048;
        public static final int label_firmware = 0x7f10004c;
        public static final int label_tips = 0x7f10004d;
        public static final int labelfirmware = 0x7f10004e;
        public static final int manual_connection = 0x7f10004f;
        public static final int new_firm = 0x7f100087;
        public static final int no_devices_found = 0x7f100088;
        public static final int paired = 0x7f100089;
        public static final int please_enter_the_timeout_time = 0x7f10008f;
        public static final int printself = 0x7f100090;
        public static final int querying = 0x7f100091;
        public static final int readip = 0x7f100092;
        public static final int remind = 0x7f100093;
        public static final int scan_code_connection = 0x7f100094;
        public static final int search_again = 0x7f100095;
        public static final int search_end = 0x7f100096;
        public static final int searching = 0x7f100098;
        public static final int send_fail = 0x7f100099;
        public static final int sending_broadcast_failed = 0x7f10009a;
        public static final int set_gateway = 0x7f10009b;
        public static final int set_ip = 0x7f10009c;
        public static final int set_subnetwork = 0x7f10009d;
        public static final int set_success = 0x7f10009e;
        public static final int setlog = 0x7f10009f;
        public static final int setting = 0x7f1000a0;
        public static final int sw_version = 0x7f1000a2;
        public static final int ticket_firmware = 0x7f1000a3;
        public static final int ticket_tips = 0x7f1000a4;
        public static final int ticketfirmware = 0x7f1000a5;
        public static final int tips = 0x7f1000a6;
        public static final int unpaired = 0x7f1000a7;
        public static final int updata = 0x7f1000a8;
        public static final int updataing = 0x7f1000a9;
        public static final int valid_range_for_timeout = 0x7f1000aa;
        public static final int writeip = 0x7f1000ab;

        private string() {}
    }

    public static final class style {
        public static final int MyEditText = 0x7f1100f2;
        public static final int Theme_SNBCUtilitySF = 0x7f1101d8;
        public static final int optionMenu = 0x7f1102d8;

        private style() {}
    }

    public static final class xml {
        public static final int backup_rules = 0x7f130000;
        public static final int data_extraction_rules = 0x7f130001;
        public static final int network_security_config = 0x7f130002;

        private xml() {}
    }
}
