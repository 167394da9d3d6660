package com.google.android.gms.plus;

public final class R {

    public static final class attr {
        public static final int cameraBearing = 2130772026;
        public static final int cameraTargetLat = 2130772027;
        public static final int cameraTargetLng = 2130772028;
        public static final int cameraTilt = 2130772029;
        public static final int cameraZoom = 2130772030;
        public static final int circleCrop = 2130772024;
        public static final int imageAspectRatio = 2130772023;
        public static final int imageAspectRatioAdjust = 2130772022;
        public static final int liteMode = 2130772031;
        public static final int mapType = 2130772025;
        public static final int uiCompass = 2130772032;
        public static final int uiMapToolbar = 2130772040;
        public static final int uiRotateGestures = 2130772033;
        public static final int uiScrollGestures = 2130772034;
        public static final int uiTiltGestures = 2130772035;
        public static final int uiZoomControls = 2130772036;
        public static final int uiZoomGestures = 2130772037;
        public static final int useViewLifecycle = 2130772038;
        public static final int zOrderOnTop = 2130772039;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131230761;
        public static final int common_signin_btn_dark_text_default = 2131230762;
        public static final int common_signin_btn_dark_text_disabled = 2131230763;
        public static final int common_signin_btn_dark_text_focused = 2131230764;
        public static final int common_signin_btn_dark_text_pressed = 2131230765;
        public static final int common_signin_btn_default_background = 2131230766;
        public static final int common_signin_btn_light_text_default = 2131230767;
        public static final int common_signin_btn_light_text_disabled = 2131230768;
        public static final int common_signin_btn_light_text_focused = 2131230769;
        public static final int common_signin_btn_light_text_pressed = 2131230770;
        public static final int common_signin_btn_text_dark = 2131230898;
        public static final int common_signin_btn_text_light = 2131230899;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837610;
        public static final int common_ic_googleplayservices = 2130837611;
        public static final int common_signin_btn_icon_dark = 2130837612;
        public static final int common_signin_btn_icon_disabled_dark = 2130837613;
        public static final int common_signin_btn_icon_disabled_focus_dark = 2130837614;
        public static final int common_signin_btn_icon_disabled_focus_light = 2130837615;
        public static final int common_signin_btn_icon_disabled_light = 2130837616;
        public static final int common_signin_btn_icon_focus_dark = 2130837617;
        public static final int common_signin_btn_icon_focus_light = 2130837618;
        public static final int common_signin_btn_icon_light = 2130837619;
        public static final int common_signin_btn_icon_normal_dark = 2130837620;
        public static final int common_signin_btn_icon_normal_light = 2130837621;
        public static final int common_signin_btn_icon_pressed_dark = 2130837622;
        public static final int common_signin_btn_icon_pressed_light = 2130837623;
        public static final int common_signin_btn_text_dark = 2130837624;
        public static final int common_signin_btn_text_disabled_dark = 2130837625;
        public static final int common_signin_btn_text_disabled_focus_dark = 2130837626;
        public static final int common_signin_btn_text_disabled_focus_light = 2130837627;
        public static final int common_signin_btn_text_disabled_light = 2130837628;
        public static final int common_signin_btn_text_focus_dark = 2130837629;
        public static final int common_signin_btn_text_focus_light = 2130837630;
        public static final int common_signin_btn_text_light = 2130837631;
        public static final int common_signin_btn_text_normal_dark = 2130837632;
        public static final int common_signin_btn_text_normal_light = 2130837633;
        public static final int common_signin_btn_text_pressed_dark = 2130837634;
        public static final int common_signin_btn_text_pressed_light = 2130837635;
        public static final int ic_plusone_medium_off_client = 2130837655;
        public static final int ic_plusone_small_off_client = 2130837656;
        public static final int ic_plusone_standard_off_client = 2130837657;
        public static final int ic_plusone_tall_off_client = 2130837658;
        public static final int powered_by_google_dark = 2130837668;
        public static final int powered_by_google_light = 2130837669;
    }

    public static final class id {
        public static final int adjust_height = 2131361816;
        public static final int adjust_width = 2131361817;
        public static final int hybrid = 2131361818;
        public static final int none = 2131361808;
        public static final int normal = 2131361804;
        public static final int satellite = 2131361819;
        public static final int terrain = 2131361820;
        public static final int wrap_content = 2131361832;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131427331;
    }

    public static final class raw {
    }

    public static final class string {
        public static final int common_android_wear_notification_needs_update_text = 2131492927;
        public static final int common_android_wear_update_text = 2131492928;
        public static final int common_android_wear_update_title = 2131492929;
        public static final int common_google_play_services_enable_button = 2131492930;
        public static final int common_google_play_services_enable_text = 2131492931;
        public static final int common_google_play_services_enable_title = 2131492932;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131492933;
        public static final int common_google_play_services_install_button = 2131492934;
        public static final int common_google_play_services_install_text_phone = 2131492935;
        public static final int common_google_play_services_install_text_tablet = 2131492936;
        public static final int common_google_play_services_install_title = 2131492937;
        public static final int common_google_play_services_invalid_account_text = 2131492938;
        public static final int common_google_play_services_invalid_account_title = 2131492939;
        public static final int common_google_play_services_needs_enabling_title = 2131492940;
        public static final int common_google_play_services_network_error_text = 2131492941;
        public static final int common_google_play_services_network_error_title = 2131492942;
        public static final int common_google_play_services_notification_needs_installation_title = 2131492943;
        public static final int common_google_play_services_notification_needs_update_title = 2131492944;
        public static final int common_google_play_services_notification_ticker = 2131492945;
        public static final int common_google_play_services_sign_in_failed_text = 2131492946;
        public static final int common_google_play_services_sign_in_failed_title = 2131492947;
        public static final int common_google_play_services_unknown_issue = 2131492948;
        public static final int common_google_play_services_unsupported_text = 2131492949;
        public static final int common_google_play_services_unsupported_title = 2131492950;
        public static final int common_google_play_services_update_button = 2131492951;
        public static final int common_google_play_services_update_text = 2131492952;
        public static final int common_google_play_services_update_title = 2131492953;
        public static final int common_open_on_phone = 2131492954;
        public static final int common_signin_button_text = 2131492955;
        public static final int common_signin_button_text_long = 2131492956;
        public static final int commono_google_play_services_api_unavailable_text = 2131492957;
    }

    public static final class style {
    }

    public static final class styleable {
        public static final int[] LoadingImageView = {R.attr.imageAspectRatioAdjust, R.attr.imageAspectRatio, R.attr.circleCrop};
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_circleCrop = 2;
        public static final int[] MapAttrs = {R.attr.mapType, R.attr.cameraBearing, R.attr.cameraTargetLat, R.attr.cameraTargetLng, R.attr.cameraTilt, R.attr.cameraZoom, R.attr.liteMode, R.attr.uiCompass, R.attr.uiRotateGestures, R.attr.uiScrollGestures, R.attr.uiTiltGestures, R.attr.uiZoomControls, R.attr.uiZoomGestures, R.attr.useViewLifecycle, R.attr.zOrderOnTop, R.attr.uiMapToolbar};
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_liteMode = 6;
        public static final int MapAttrs_uiCompass = 7;
        public static final int MapAttrs_uiRotateGestures = 8;
        public static final int MapAttrs_uiScrollGestures = 9;
        public static final int MapAttrs_uiTiltGestures = 10;
        public static final int MapAttrs_uiZoomControls = 11;
        public static final int MapAttrs_uiZoomGestures = 12;
        public static final int MapAttrs_useViewLifecycle = 13;
        public static final int MapAttrs_zOrderOnTop = 14;
        public static final int MapAttrs_uiMapToolbar = 15;
    }
}
