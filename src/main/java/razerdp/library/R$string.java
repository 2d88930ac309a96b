/*
 * Holds named int constants, grouped by name prefix, that other code reads as string identifiers;
 * the class has no state or behaviour, so every use is a plain read of a static field.
 */
package razerdp.library;

public final class R$string {

    /**
     * The abc_ values run consecutively from 2131820561 to 2131820587 in declaration order; as
     * compile-time constants they are copied into any class that reads them, so changing one here
     * needs those readers recompiled.
     */
    public static final int abc_action_bar_home_description = 2131820561;
    public static final int abc_action_bar_up_description = 2131820562;
    public static final int abc_action_menu_overflow_description = 2131820563;
    public static final int abc_action_mode_done = 2131820564;
    public static final int abc_activity_chooser_view_see_all = 2131820565;
    public static final int abc_activitychooserview_choose_application = 2131820566;
    public static final int abc_capital_off = 2131820567;
    public static final int abc_capital_on = 2131820568;
    public static final int abc_menu_alt_shortcut_label = 2131820569;
    public static final int abc_menu_ctrl_shortcut_label = 2131820570;
    public static final int abc_menu_delete_shortcut_label = 2131820571;
    public static final int abc_menu_enter_shortcut_label = 2131820572;
    public static final int abc_menu_function_shortcut_label = 2131820573;
    public static final int abc_menu_meta_shortcut_label = 2131820574;
    public static final int abc_menu_shift_shortcut_label = 2131820575;
    public static final int abc_menu_space_shortcut_label = 2131820576;
    public static final int abc_menu_sym_shortcut_label = 2131820577;
    public static final int abc_prepend_shortcut_label = 2131820578;
    public static final int abc_search_hint = 2131820579;
    public static final int abc_searchview_description_clear = 2131820580;
    public static final int abc_searchview_description_query = 2131820581;
    public static final int abc_searchview_description_search = 2131820582;
    public static final int abc_searchview_description_submit = 2131820583;
    public static final int abc_searchview_description_voice = 2131820584;
    public static final int abc_shareactionprovider_share_with = 2131820585;
    public static final int abc_shareactionprovider_share_with_application = 2131820586;
    public static final int abc_toolbar_collapse_description = 2131820587;

    /**
     * The private constructor and the final modifier together stop instantiation and subclassing,
     * leaving the class as a namespace for its fields.
     */
    private R$string() {}

    /**
     * Declaration order differs from numeric order here: 2131820596 comes first but sorts after
     * 2131820595 below, so no code should assume the fields are sorted.
     */
    public static final int basepopup_error_non_act_context = 2131820596;
    public static final int basepopup_error_decorview = 2131820594;
    public static final int basepopup_error_destroyed = 2131820595;
    public static final int basepopup_error_thread = 2131820597;
    public static final int basepopup_has_been_shown = 2131820598;
    public static final int basepopup_host = 2131820599;
    public static final int basepopup_shown_successful = 2131820600;
    public static final int basepopup_window_not_prepare = 2131820601;
    public static final int basepopup_window_prepared = 2131820602;

    /**
     * Every value in the class is distinct, so a lookup keyed by value maps back to exactly one
     * name.
     */
    public static final int search_menu_title = 2131821222;
    public static final int status_bar_notification_info_overflow = 2131821289;

}
