/*
 * Holds named int constants that other code reads statically as identifiers for integer resources
 * such as durations, limits and counts. The class is abstract and has no instance members, so it
 * serves only as a namespace. Every field is final, and all but one are compile-time constants
 * that javac copies into each class reading them.
 */
package app.resources;

public abstract class IntegerResourceIds {

    public static final int abc_config_activityDefaultDur = 0x7f0a0000;
    public static final int abc_config_activityShortDur = 0x7f0a0001;
    public static final int app_bar_elevation_anim_duration = 0x7f0a0002;
    public static final int bottom_sheet_slide_duration = 0x7f0a0003;
    public static final int cancel_button_image_alpha = 0x7f0a0004;
    public static final int config_tooltipAnimTime = 0x7f0a0005;
    public static final int design_snackbar_text_max_lines = 0x7f0a0006;
    public static final int design_tab_indicator_anim_duration_ms = 0x7f0a0007;
    /**
     * Blank final with no initializer, so it is not a compile-time constant: readers load its
     * value at run time, after class initialization, instead of having it inlined.
     */
    public static final int fui_min_password_length;
    public static final int google_play_services_version = 0x7f0a0009;
    public static final int hide_password_duration = 0x7f0a000a;
    public static final int material_motion_duration_long_1 = 0x7f0a0028;
    public static final int material_motion_duration_long_2 = 0x7f0a0029;
    public static final int material_motion_duration_medium_1 = 0x7f0a002a;
    public static final int material_motion_duration_medium_2 = 0x7f0a002b;
    public static final int material_motion_duration_short_1 = 0x7f0a002c;
    public static final int material_motion_duration_short_2 = 0x7f0a002d;
    public static final int material_motion_path = 0x7f0a002e;
    public static final int mtrl_badge_max_character_count = 0x7f0a002f;
    public static final int mtrl_btn_anim_delay_ms = 0x7f0a0030;
    public static final int mtrl_btn_anim_duration_ms = 0x7f0a0031;
    public static final int mtrl_calendar_header_orientation = 0x7f0a0032;
    public static final int mtrl_calendar_selection_text_lines = 0x7f0a0033;
    public static final int mtrl_calendar_year_selector_span = 0x7f0a0034;
    public static final int mtrl_card_anim_delay_ms = 0x7f0a0035;
    public static final int mtrl_card_anim_duration_ms = 0x7f0a0036;
    public static final int mtrl_chip_anim_duration = 0x7f0a0037;
    public static final int mtrl_tab_indicator_anim_duration_ms = 0x7f0a0040;
    public static final int show_password_duration = 0x7f0a0044;
    public static final int status_bar_notification_info_maxnum = 0x7f0a0045;

    static {
        // The only assignment of the blank final; without it compilation fails, since a static
        // final field must be definitely assigned.
        fui_min_password_length = 0x7f0a0008;
    }

}
