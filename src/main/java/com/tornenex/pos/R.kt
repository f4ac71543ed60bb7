package com.tornenex.pos

import androidx.compose.runtime.internal.StabilityInferred

// Name tables for the string, drawable, raw and mipmap resources, and their ids.
@StabilityInferred(parameters = 0)
@Suppress("ClassName")
object R {
    /** Every string name, in sorted order. */
    @JvmField
    val stringNames: Array<String> = arrayOf(
        "ac_after_count", "ac_by_employee", "ac_cash_counted", "ac_cash_now",
        "ac_cashier_tail", "ac_closed_at", "ac_closed_at_time", "ac_could_not_print",
        "ac_count_figures", "ac_count_note", "ac_done", "ac_invoices",
        "ac_invoices_refunded", "ac_last_count", "ac_last_counted_at", "ac_no_cashier",
        "ac_not_counted", "ac_print_again", "ac_read_done", "ac_sub",
        "ac_sub_at", "ac_title", "account_sub", "account_title",
        "app_name", "avail_addon_menu_off", "avail_addons_title", "avail_hint",
        "avail_none_off", "avail_off_now", "avail_search_hint", "avail_title",
        "back", "branch_none", "branch_none_hint", "branch_role_owner",
        "branch_role_staff", "branch_roles_error", "branch_sub", "branch_title",
        "bundle_add_from_menu", "bundle_catalog_missing", "bundle_catalogue_empty", "bundle_catalogue_loading",
        "bundle_custom_hint", "bundle_final_price_server", "bundle_from", "bundle_gift_confirm_body",
        "bundle_gift_confirm_sell", "bundle_gift_confirm_title", "bundle_gift_hand", "bundle_gift_held",
        "bundle_gift_held_note", "bundle_issue_note", "bundle_less", "bundle_menu_total",
        "bundle_more", "bundle_not_available_here", "bundle_out_today", "bundle_package",
        "bundle_panel_catalogue", "bundle_panel_custom", "bundle_prepayment_invoice", "bundle_price_server",
        "bundle_receipt", "bundle_sell_action", "bundle_sell_button", "bundle_sheet_title",
        "bundle_sold_line", "bundle_sold_title", "bundle_unit", "bundle_units_of",
        "bundle_units_on_card", "bundle_unpriced", "bundle_valid_days", "camera_grant",
        "camera_needed", "cancel", "car_on_chip", "car_open_orders",
        "car_pause_120", "car_pause_15", "car_pause_30", "car_pause_60",
        "car_pause_hint", "car_pause_hold", "car_paused_body", "car_paused_chip",
        "car_plate_a11y", "car_resume", "car_settings_title", "car_to_the_car",
        "card_basis_gross", "card_basis_net", "card_count_credit", "card_count_mada",
        "card_count_note", "card_credit", "card_mada", "card_z_actual_total",
        "card_z_before_fee", "card_z_combined", "card_z_difference", "card_z_expected_total",
        "card_z_fee", "card_z_fee_rounding", "card_z_includes", "card_z_note_partly",
        "card_z_note_swapped", "card_z_recorded", "card_z_terminal", "card_z_title",
        "card_z_to_bank", "card_z_typed_net", "cash_ask_code_label", "cash_ask_code_limit",
        "cash_ask_code_note", "cash_ask_code_title", "cash_ask_continue", "cash_ask_difference",
        "cash_ask_reason_note", "cash_ask_reason_title", "cash_ask_why", "cash_bag",
        "cash_bag_close", "cash_close_all_to_safe", "cash_close_keep_float", "cash_coins",
        "cash_count_drawer", "cash_count_float", "cash_count_pieces", "cash_file_title",
        "cash_from_safe", "cash_keep_float_label", "cash_loose", "cash_notes",
        "cash_open_carried", "cash_open_from_safe", "cash_page_sub", "cash_page_title",
        "cash_total", "cash_use_count", "cashback_invoice_total", "cashback_paid_with",
        "cashback_paid_with_amount", "cashp_a_count", "cashp_a_deposit_cancel", "cashp_a_deposit_confirm",
        "cashp_a_deposit_create", "cashp_a_drop", "cashp_a_no_sale", "cashp_a_paid_in",
        "cashp_a_paid_out", "cashp_a_petty_close", "cashp_a_petty_create", "cashp_a_petty_expense",
        "cashp_a_petty_over", "cashp_a_petty_return", "cashp_a_petty_short", "cashp_a_petty_topup",
        "cashp_a_petty_update", "cashp_a_petty_void", "cashp_a_quick_purchase", "cashp_a_safe_off",
        "cashp_a_safe_on", "cashp_a_safe_x", "cashp_a_settings", "cashp_a_shift_close",
        "cashp_a_shift_open", "cashp_a_supplier_pay", "cashp_a_supplier_void", "cashp_above_limit",
        "cashp_add_take", "cashp_all_cash", "cashp_amount", "cashp_amount_vat",
        "cashp_and_transit", "cashp_approved_by", "cashp_attach", "cashp_awaiting",
        "cashp_back", "cashp_bag", "cashp_bag_label", "cashp_bank",
        "cashp_bank_account", "cashp_bank_ph", "cashp_bank_received", "cashp_bank_withdrawn",
        "cashp_blind", "cashp_books_books", "cashp_books_diff", "cashp_books_drawers",
        "cashp_books_title", "cashp_branch_petty", "cashp_branch_safe", "cashp_by_pieces",
        "cashp_cancel", "cashp_cancel_note", "cashp_cancel_title", "cashp_cancelled_done",
        "cashp_carried", "cashp_category", "cashp_cd_auto", "cashp_cd_closed",
        "cashp_cd_kept", "cashp_cd_last", "cashp_cd_safe_off", "cashp_cd_title",
        "cashp_ceiling", "cashp_ceiling_zero", "cashp_close", "cashp_close_fund",
        "cashp_close_fund_q", "cashp_coin_bad", "cashp_coins_n", "cashp_coins_riyals",
        "cashp_coins_worth", "cashp_confirm", "cashp_confirm_title", "cashp_confirmed_done",
        "cashp_confirmed_x", "cashp_continue", "cashp_count", "cashp_count_first",
        "cashp_count_fund", "cashp_count_matches", "cashp_count_note", "cashp_count_now",
        "cashp_count_safe", "cashp_counted", "cashp_counted_diff", "cashp_custodian",
        "cashp_custodian_label", "cashp_date", "cashp_denoms_required", "cashp_deposit_bank",
        "cashp_deposit_date", "cashp_deposit_title", "cashp_deposited", "cashp_difference_x",
        "cashp_drawer_limit", "cashp_edit", "cashp_edit_fund", "cashp_enter_amount",
        "cashp_enter_counted", "cashp_every_act", "cashp_expenses", "cashp_expenses_title",
        "cashp_float", "cashp_from", "cashp_from_safe", "cashp_from_safe_note",
        "cashp_from_where", "cashp_fund_closed", "cashp_fund_name", "cashp_how_count",
        "cashp_how_many", "cashp_in_closed", "cashp_in_drawers", "cashp_in_safe",
        "cashp_in_safe_x", "cashp_in_transit", "cashp_invoice_no", "cashp_is_off",
        "cashp_is_on", "cashp_k_bank_in", "cashp_k_close_in", "cashp_k_count_over",
        "cashp_k_count_short", "cashp_k_deposit_back", "cashp_k_deposit_out", "cashp_k_drop_in",
        "cashp_k_float_out", "cashp_k_opening", "cashp_k_owner_in", "cashp_k_owner_out",
        "cashp_k_petty_in", "cashp_k_petty_out", "cashp_k_supplier_back", "cashp_k_supplier_out",
        "cashp_late", "cashp_late_word", "cashp_left_safe", "cashp_limit_label",
        "cashp_loose", "cashp_mode", "cashp_move", "cashp_move_title",
        "cashp_moves", "cashp_name_fund", "cashp_new_deposit", "cashp_new_fund",
        "cashp_no_access", "cashp_no_access_note", "cashp_no_deposits", "cashp_no_expenses",
        "cashp_no_fund_mine", "cashp_no_funds", "cashp_no_limit", "cashp_no_moves",
        "cashp_nobody_custodian", "cashp_not_number", "cashp_not_saved", "cashp_not_set",
        "cashp_not_set_yet", "cashp_not_whole", "cashp_note", "cashp_notes_how_many",
        "cashp_nothing", "cashp_of_ceiling", "cashp_off_q", "cashp_on_way_done",
        "cashp_on_way_x", "cashp_one_step", "cashp_one_step_note", "cashp_opened",
        "cashp_optional", "cashp_os_auto", "cashp_os_by_source", "cashp_os_over_x",
        "cashp_os_people", "cashp_os_short_x", "cashp_owner_adds", "cashp_owner_takes",
        "cashp_paid_out", "cashp_payee", "cashp_per_limit", "cashp_petty_funds",
        "cashp_petty_note", "cashp_petty_title", "cashp_pick_category", "cashp_r_closing",
        "cashp_r_confirmed", "cashp_r_differences", "cashp_r_drawers", "cashp_r_no_shifts",
        "cashp_r_opening", "cashp_r_petty", "cashp_r_safe", "cashp_r_total",
        "cashp_r_transit", "cashp_r_vat", "cashp_reason", "cashp_reason_if",
        "cashp_receipt_label", "cashp_receipt_over", "cashp_receipt_photo", "cashp_receipt_photos",
        "cashp_record", "cashp_record_count", "cashp_record_deposit", "cashp_record_expense",
        "cashp_record_the_expense", "cashp_recorded", "cashp_recorded_word", "cashp_refresh",
        "cashp_reimbursed", "cashp_reimbursed_note", "cashp_rep_deposits", "cashp_rep_over_short",
        "cashp_rep_petty", "cashp_rep_position", "cashp_rep_safe", "cashp_reports",
        "cashp_return", "cashp_return_safe", "cashp_return_title", "cashp_returned",
        "cashp_rules", "cashp_rules_note", "cashp_safe_off", "cashp_safe_off_cta",
        "cashp_safe_on", "cashp_safe_on_cta", "cashp_safe_on_short", "cashp_safe_on_who",
        "cashp_safe_out", "cashp_safe_pitch", "cashp_save", "cashp_saved",
        "cashp_say_what", "cashp_show", "cashp_slip_no", "cashp_slip_or_photo",
        "cashp_slip_photo", "cashp_slip_photo_label", "cashp_slip_x", "cashp_source_q",
        "cashp_src_bank", "cashp_src_owner", "cashp_src_owner2", "cashp_src_till",
        "cashp_stays", "cashp_stays_note", "cashp_switch_off", "cashp_switch_on",
        "cashp_tab_audit", "cashp_tab_deposits", "cashp_tab_overview", "cashp_tab_petty",
        "cashp_tab_reports", "cashp_tab_safe", "cashp_tab_settings", "cashp_tax_invoice",
        "cashp_the_total", "cashp_to", "cashp_tolerance", "cashp_topped_up",
        "cashp_topup", "cashp_topup_amount", "cashp_topup_amount_label", "cashp_topup_title",
        "cashp_two_step_note", "cashp_two_steps", "cashp_uploading", "cashp_usual_float",
        "cashp_variance_reason", "cashp_vat_amount", "cashp_vat_bad", "cashp_vat_number",
        "cashp_vat_x", "cashp_void", "cashp_void_note", "cashp_void_title",
        "cashp_voided", "cashp_voided_done", "cashp_voucher_title", "cashp_what",
        "cashp_what_ph", "cashp_where", "cashp_write_reason", "change_number",
        "close", "co_a_cancelled_order_cannot_be_reopened_and_not", "co_a_line", "co_a_note_for_the_supplier",
        "co_a_quantity_cannot_be_negative_a_return_to_th", "co_add_an_item", "co_add_at_least_one_line", "co_add_something_else_that_arrived",
        "co_add_the_supplier", "co_address", "co_adjustment", "co_against_order",
        "co_an_expiry_date_must_look_like_2026_12_31", "co_any_correction_after_posting_is_a_signed_adj", "co_arrived", "co_back",
        "co_bought_the_rest_elsewhere", "co_cancel_the_order", "co_cancel_this_purchase_order", "co_cancelled",
        "co_case", "co_check_it_against_the_paper", "co_close", "co_close_it_out_short",
        "co_close_the_order_out_short", "co_closed_short", "co_closing_an_order_short_means_you_have_stoppe", "co_contact_number",
        "co_count", "co_cr_number", "co_delivered_before_vat", "co_delivery_and_note",
        "co_done", "co_draft", "co_due", "co_e_g_call_before_you_arrive",
        "co_e_g_the_factory_stopped_making_it", "co_edit_this_supplier", "co_email", "co_expiry",
        "co_for_a_different_supplier_make_a_new_order_th", "co_fully_received", "co_fully_received_it_cannot_be_changed", "co_if_something_is_wrong_do_not_post_it_enter_a",
        "co_in_3_days", "co_in_a_week", "co_invoice", "co_invoice_number",
        "co_invoice_vat_in_riyals", "co_invoice_vat_is_the_riyal_amount_off_their_pa", "co_is_back_in_the_pickers", "co_it_is_on_the_shelf",
        "co_it_went_through_but_this_screen_could_not_re", "co_later", "co_lines", "co_lot_number",
        "co_mark_it_sent", "co_n_0_paid_on_delivery", "co_name", "co_new_purchase_order",
        "co_new_supplier", "co_no_active_suppliers_yet_add_one_first", "co_no_date", "co_no_item_by_that_name",
        "co_no_lines_yet", "co_no_purchase_order", "co_no_supplier_named", "co_not_one_item_has_moved_yet_posting_is_what_p",
        "co_notes", "co_nothing_has_moved_yet", "co_or_write_your_own", "co_outstanding",
        "co_partly_received", "co_payment_and_tax", "co_payment_terms_in_days", "co_post_it",
        "co_post_the_delivery_into_stock", "co_post_this_delivery_into_stock", "co_posted", "co_posting",
        "co_posting_adds_the_quantities_to_stock_creates", "co_posting_cannot_be_undone_from_the_app_a_mist", "co_priced_at_zero_that_drops_their_average_cost", "co_production",
        "co_production_use", "co_purchase_order", "co_quantities_are_pre_filled_from_what_the_orde", "co_quantity",
        "co_quantity_and_price_are_in_the_supplier_s_own", "co_receive_a_delivery", "co_receive_against_this_order", "co_received",
        "co_received_still_due", "co_remove_the_line", "co_return", "co_sale",
        "co_save_it_as_a_draft", "co_save_the_changes", "co_save_the_order", "co_saved",
        "co_saving_moves_no_stock_and_changes_no_cost_yo", "co_say_why_the_order_is_being_closed", "co_search_items", "co_search_suppliers",
        "co_sent", "co_stop", "co_stop_this_supplier", "co_stop_using_this_supplier",
        "co_stopped", "co_stopped_using", "co_supplier", "co_supplier_name",
        "co_that_delivery_had_already_been_posted", "co_that_is_on_the_shelf", "co_the_date_and_the_note_can_be_changed_but_not", "co_the_delivery_date_must_look_like_2026_09_10",
        "co_the_delivery_is_posted_and_the_goods_are_in", "co_the_delivery_is_saved_as_a_draft", "co_the_order_expects", "co_the_order_is_cancelled",
        "co_the_order_is_closed_out_short", "co_the_order_is_marked_sent", "co_the_ordered_quantity_was_wrong", "co_the_purchase_order_is_saved",
        "co_the_quantities_enter_stock_and_the_average_c", "co_the_reason", "co_the_reason_is_stored_with_the_order_it_is_th", "co_the_stock_items_did_not_load_choosing_an_ite",
        "co_the_supplier_cancelled_the_rest", "co_the_supplier_cannot_be_changed_after_the_ord", "co_the_vat_and_cr_numbers_help_when_you_check_t", "co_their_invoice",
        "co_they_disappear_from_the_pickers_every_past_o", "co_this_delivery_was_already_posted_the_goods_a", "co_this_order_has_no_lines", "co_this_receipt_has_no_lines",
        "co_today", "co_tomorrow", "co_too_late_we_no_longer_need_it", "co_total_before_vat",
        "co_transfer_in", "co_transfer_out", "co_unit", "co_unit_price",
        "co_units_inside", "co_unknown_supplier", "co_unnamed_item", "co_use_them_again",
        "co_vat_number", "co_vat_on_their_invoice", "co_waste", "co_what_arrived",
        "co_what_never_arrived", "co_you_can_receive_without_one_but_the_supplier", "confirm", "conn_offline",
        "conn_offline_pending", "conn_syncing", "delete_account", "delete_account_ack",
        "delete_account_body", "delete_account_confirm", "delete_account_failed", "delete_account_title",
        "design_back", "design_language_a11y", "design_loading_menu", "design_login_code_sent",
        "design_one_moment", "design_refresh", "design_required", "design_try_again",
        "dev_code_prefix", "dinein_hall_title", "dinein_no_hall", "dinein_no_hall_hint",
        "dinein_no_table", "dinein_state_free", "dinein_state_off", "dinein_state_open",
        "dinein_state_ordering", "dinein_table", "dinein_table_n", "dinein_tap_hint",
        "display_scan_button", "display_scan_hint", "display_scan_seconds", "display_scan_timeout",
        "done", "done_change", "done_loyalty_blocked", "done_loyalty_earned",
        "done_loyalty_not_earned", "done_loyalty_queued", "done_loyalty_skipped", "done_loyalty_skipped_cashback",
        "done_new_sale", "done_number", "done_print", "done_print_again",
        "done_replay", "done_simplified", "done_title", "done_zatca_done",
        "done_zatca_pending", "done_zatca_queued", "done_zatca_rejected", "done_zatca_warnings",
        "ed_a_cancelled_order_cannot_be_reopened_and_not", "ed_a_draft_moves_no_stock_posting_is_what_puts", "ed_a_draft_not_in_stock_yet", "ed_a_line_s_waste_is_a_number_between_0_and_99",
        "ed_a_name_is_at_most_characters", "ed_a_new_recipe_starts_in_use_and_can_be_stoppe", "ed_a_note_for_the_supplier", "ed_a_note_on_this_version_optional",
        "ed_a_price_cannot_be_negative", "ed_a_quantity_cannot_be_negative_a_return_to_th", "ed_a_recipe_cannot_contain_itself", "ed_a_recipe_says_what_a_product_is_made_of_and",
        "ed_a_sub_recipe", "ed_add_a_component", "ed_add_a_supplier", "ed_add_an_item",
        "ed_add_at_least_one_component", "ed_add_at_least_one_line", "ed_add_something_else_that_arrived", "ed_add_the_recipe",
        "ed_add_the_supplier", "ed_add_who_sells_to_you_their_number_is_then_on", "ed_added", "ed_added_item",
        "ed_added_the_recipe", "ed_address", "ed_adjustment", "ed_against_order",
        "ed_an_edit_writes_a_new_version_of_the_recipe_o", "ed_an_expiry_date_must_look_like_2026_12_31", "ed_an_order_tells_the_supplier_what_you_want_an", "ed_an_unnamed_line",
        "ed_and_older_versions", "ed_another_recipe", "ed_any_correction_after_posting_is_a_signed_adj", "ed_arrived",
        "ed_back", "ed_bring_the_recipe_back", "ed_call", "ed_cancel_the_order",
        "ed_cancel_this_purchase_order", "ed_cancelled", "ed_case", "ed_check_it_against_the_paper",
        "ed_choose_a_supplier", "ed_choose_a_unit_for_every_component", "ed_close", "ed_components",
        "ed_contact_number", "ed_cost", "ed_cost_per_gram", "ed_cost_per_kg",
        "ed_cost_per_litre", "ed_cost_per_ml", "ed_cost_per_piece", "ed_cost_unavailable",
        "ed_count", "ed_cr_number", "ed_current", "ed_delivered_before_vat",
        "ed_deliveries", "ed_delivery_and_note", "ed_done", "ed_done_2",
        "ed_draft", "ed_due", "ed_e_g_call_before_you_arrive", "ed_e_g_latte",
        "ed_e_g_two_more_grams_of_coffee", "ed_edit", "ed_edit_2", "ed_edit_3",
        "ed_edit_the_recipe", "ed_edit_this_supplier", "ed_email", "ed_english_name_optional",
        "ed_enter_a_quantity_on_at_least_one_line", "ed_every_component_needs_a_quantity", "ed_every_line_is_one_stock_item_or_one_other_re", "ed_every_line_names_one_stock_item_or_one_sub_r",
        "ed_every_line_needs_a_quantity", "ed_every_line_needs_an_item", "ed_every_save_writes_a_new_version_older_invoic", "ed_expected",
        "ed_expiry", "ed_fetching_suppliers_and_orders", "ed_fetching_the_items", "ed_for_a_different_supplier_make_a_new_order_th",
        "ed_fully_received", "ed_fully_received_it_cannot_be_changed", "ed_g", "ed_give_the_recipe_a_name",
        "ed_give_the_supplier_a_name", "ed_if_something_is_wrong_do_not_post_it_enter_a", "ed_in_3_days", "ed_in_a_week",
        "ed_inactive", "ed_inactive_item", "ed_invoice", "ed_invoice_number",
        "ed_invoice_vat_in_riyals", "ed_invoice_vat_is_the_riyal_amount_off_their_pa", "ed_is_back_in_the_pickers", "ed_is_no_longer_in_use",
        "ed_it_has_no_components_yet_so_there_is_nothing", "ed_it_is_on_the_shelf", "ed_it_went_through_but_this_screen_could_not_re", "ed_kg",
        "ed_l", "ed_later", "ed_line_waste", "ed_lines",
        "ed_loading_recipes", "ed_loading_the_recipe", "ed_lot_number", "ed_makes",
        "ed_mark_it_sent", "ed_ml", "ed_n_0_paid_on_delivery", "ed_name",
        "ed_new_purchase_order", "ed_new_recipe", "ed_new_supplier", "ed_no_active_suppliers_yet_add_one_first",
        "ed_no_components_yet", "ed_no_components_yet_add_the_first_one_below", "ed_no_date", "ed_no_item_by_that_name",
        "ed_no_lines_yet", "ed_no_number", "ed_no_purchase_order", "ed_no_purchase_orders",
        "ed_no_recipes_yet", "ed_no_supplier_named", "ed_no_suppliers", "ed_not_one_item_has_moved_yet_posting_is_what_p",
        "ed_notes", "ed_nothing_has_moved_yet", "ed_nothing_matched_that_name", "ed_nothing_received_yet",
        "ed_only_a_draft_can_be_edited_once_an_order_is", "ed_outstanding", "ed_paid_on_delivery", "ed_partly_received",
        "ed_payment_and_tax", "ed_payment_terms_in_days", "ed_payment_within", "ed_pc",
        "ed_pcs", "ed_per_g", "ed_per_kg", "ed_per_l",
        "ed_per_ml", "ed_per_pc", "ed_per_unit", "ed_post_it",
        "ed_post_the_delivery_into_stock", "ed_post_this_delivery_into_stock", "ed_posted", "ed_posting",
        "ed_posting_adds_the_quantities_to_stock_creates", "ed_posting_cannot_be_undone_from_the_app_a_mist", "ed_priced_at_this_branch_s_weighted_average_pur", "ed_priced_at_zero_that_drops_their_average_cost",
        "ed_production", "ed_production_use", "ed_purchase_order", "ed_purchase_orders",
        "ed_purchasing", "ed_put_it_back_in_use", "ed_quantities_are_pre_filled_from_what_the_orde", "ed_quantity",
        "ed_quantity_and_price_are_in_the_supplier_s_own", "ed_receive_a_delivery", "ed_receive_against_this_order", "ed_received",
        "ed_received_still_due", "ed_recipe_waste", "ed_recipes", "ed_refresh",
        "ed_remove", "ed_remove_the_line", "ed_return", "ed_sale",
        "ed_save_a_new_version", "ed_save_it_as_a_draft", "ed_save_the_changes", "ed_save_the_order",
        "ed_saved", "ed_saved_a_new_version_of", "ed_saving_moves_no_stock_and_changes_no_cost_yo", "ed_saving_writes_a_new_version_and_leaves_the_o",
        "ed_search_by_name", "ed_search_items", "ed_search_suppliers", "ed_sent",
        "ed_showing_the_first_of_narrow_the_search", "ed_still_to_arrive", "ed_stock_items", "ed_stop",
        "ed_stop_the_recipe", "ed_stop_this_supplier", "ed_stop_using_this_recipe", "ed_stop_using_this_supplier",
        "ed_stopped", "ed_stopped_using", "ed_sub_recipe", "ed_supplier",
        "ed_supplier_2", "ed_supplier_name", "ed_suppliers", "ed_tap_a_supplier_to_call_them_or_the_pencil_to",
        "ed_that_delivery_had_already_been_posted", "ed_that_is_on_the_shelf", "ed_the_date_and_the_note_can_be_changed_but_not", "ed_the_delivery_date_must_look_like_2026_09_10",
        "ed_the_delivery_is_posted_and_the_goods_are_in", "ed_the_delivery_is_saved_as_a_draft", "ed_the_order_expects", "ed_the_order_is_cancelled", "ed_the_order_is_marked_sent",
        "ed_the_pack_size_must_be_more_than_zero", "ed_the_purchase_order_is_saved", "ed_the_quantities_enter_stock_and_the_average_c", "ed_the_recipe",
        "ed_the_stock_items_did_not_load_choosing_an_ite", "ed_the_supplier_cannot_be_changed_after_the_ord", "ed_the_vat_and_cr_numbers_help_when_you_check_t", "ed_the_version_note_is_at_most_characters",
        "ed_the_whole_batch", "ed_the_yield_is_what_one_run_of_the_recipe_prod", "ed_the_yield_must_be_more_than_zero", "ed_their_invoice",
        "ed_there_is_no_deleting_a_recipe_stopping_write", "ed_there_is_no_other_recipe_to_add_here", "ed_they_disappear_from_the_pickers_every_past_o", "ed_this_branch_has_no_stock_items",
        "ed_this_delivery_was_already_posted_the_goods_a", "ed_this_order_has_no_lines", "ed_this_receipt_has_no_lines", "ed_this_recipe_arrived_without_an_id_so_it_cann",
        "ed_today", "ed_tomorrow", "ed_total_before_vat", "ed_transfer_in",
        "ed_transfer_out", "ed_try_again", "ed_type_in_what_arrives_with_an_order_or_withou", "ed_unit",
        "ed_unit_2", "ed_unit_cost", "ed_unit_price", "ed_units_inside",
        "ed_unknown_supplier", "ed_unnamed_component", "ed_unnamed_item", "ed_use_them_again",
        "ed_vat_number", "ed_vat_on_their_invoice", "ed_version", "ed_versions",
        "ed_waste", "ed_waste_2", "ed_waste_must_be_between_0_and_99", "ed_we_could_not_price_this_recipe_usually_a_com",
        "ed_what_arrived", "ed_working_out_the_cost", "ed_yield", "ed_yield_unit",
        "ed_you_can_receive_without_one_but_the_supplier", "edit_line", "edit_line_label", "edit_save",
        "edit_title", "error_generic", "gf_deemed_base", "gf_deemed_count",
        "gf_deemed_invoice", "gf_deemed_invoice_note", "gf_deemed_not_returnable", "gf_deemed_vat",
        "gf_tender_nominal", "gift_default", "gift_note_paid", "gift_note_pick",
        "gift_unavailable_note", "hall_confirm", "hall_ok", "hall_pdf_title",
        "hall_print", "hall_share", "handoff_app_owners", "handoff_app_pos",
        "handoff_app_scan", "handoff_app_wallet", "handoff_continue_as", "handoff_ended",
        "handoff_from", "handoff_from_with_number", "handoff_or_another", "held_empty",
        "held_label_hint", "held_other_account", "held_resume", "held_title",
        "inv_active", "inv_addon_none_note", "inv_addon_uses_note", "inv_addons_note",
        "inv_addons_title", "inv_advanced_recipe_note", "inv_alert_below", "inv_alert_me_below",
        "inv_another_ingredient", "inv_another_item", "inv_avg_cost", "inv_barcode_optional",
        "inv_below_zero", "inv_blank_cost_note", "inv_cancel", "inv_count_last",
        "inv_count_none", "inv_count_open", "inv_counted", "inv_counted_itself",
        "inv_deactivate_note", "inv_deactivate_this", "inv_deactivate_title", "inv_difference",
        "inv_done_added", "inv_done_count_posted", "inv_done_count_saved", "inv_done_deactivated_fmt",
        "inv_done_reactivated_fmt", "inv_done_received", "inv_done_saved", "inv_done_wasted",
        "inv_edit_item", "inv_empty", "inv_expected", "inv_items_n",
        "inv_link_ingredients_note", "inv_link_none_note", "inv_link_self_note", "inv_low_n",
        "inv_measured_in", "inv_name_ar", "inv_name_en", "inv_negative_n",
        "inv_new_item", "inv_new_item_hint", "inv_no_cost_keeps_avg", "inv_no_products",
        "inv_not_tracked", "inv_note_invoice", "inv_off", "inv_off_back",
        "inv_off_show_fmt", "inv_on_hand", "inv_on_shelf_now", "inv_option_adds",
        "inv_option_adds_note", "inv_option_replaces", "inv_option_replaces_note", "inv_option_same",
        "inv_option_same_note", "inv_past_counts", "inv_pick_ingredient", "inv_pick_item",
        "inv_post_count", "inv_post_count_confirm", "inv_products", "inv_products_sub",
        "inv_qty_received", "inv_qty_unit", "inv_qty_wasted", "inv_quantity",
        "inv_reactivate", "inv_reason", "inv_receive", "inv_receive_stock",
        "inv_record_delivery", "inv_record_the_waste", "inv_record_waste", "inv_rep_closing",
        "inv_rep_count", "inv_rep_no_rows", "inv_rep_opening", "inv_rep_other",
        "inv_rep_received", "inv_rep_sold", "inv_rep_stocktakes", "inv_rep_wasted",
        "inv_running_low", "inv_save", "inv_save_count", "inv_search",
        "inv_sizes_title", "inv_start_count", "inv_start_count_note", "inv_stock",
        "inv_stock_movement", "inv_stock_sub", "inv_stock_value", "inv_stocktake",
        "inv_stocktake_sub", "inv_sub_recipe", "inv_unit_cost", "inv_unit_cost_optional",
        "inv_unit_fixed", "inv_uses_ingredients", "inv_uses_nothing", "inv_value",
        "inv_waste_note", "inv_wiz_addon_fmt", "inv_wiz_branch_fmt", "inv_wiz_confirm",
        "inv_wiz_err_choose", "inv_wiz_err_qty", "inv_wiz_no_uses", "inv_wiz_on_hand_fmt",
        "inv_wiz_output_note", "inv_wiz_pick", "inv_wiz_qty", "inv_wiz_recipe_fmt",
        "inv_wiz_remove_other", "inv_wiz_remove_recipe", "inv_wiz_replace", "inv_wiz_self_fmt",
        "inv_wiz_title_fmt", "inv_wiz_uses_head", "inv_wiz_uses_now_fmt", "invoice_credit_note",
        "invoice_credit_note_soon", "invoice_reprint", "invoice_superseded", "invoice_type_credit",
        "invoice_type_prepaid", "invoices_empty", "invoices_export", "invoices_export_build",
        "invoices_export_range_note", "invoices_export_title", "invoices_title", "item_few",
        "item_many", "item_one", "item_two", "ix_add_item", "ix_add_stock_item",
        "ix_add_supplier", "ix_adjust", "ix_adjust_footer", "ix_adjust_qty",
        "ix_adjust_reason_hint", "ix_all", "ix_avg_cost", "ix_balance",
        "ix_balance_negative_note", "ix_barcodes_hint", "ix_barcodes_n", "ix_barcodes_optional",
        "ix_brand_elsewhere", "ix_brand_home", "ix_category", "ix_components",
        "ix_components_none", "ix_components_note", "ix_cost", "ix_cost_no_components",
        "ix_cost_note", "ix_cost_of_g", "ix_cost_of_kg", "ix_cost_of_l",
        "ix_cost_of_ml", "ix_cost_of_pc", "ix_cost_of_unit", "ix_cost_unavailable",
        "ix_cost_unpriced", "ix_cost_working", "ix_count_blank", "ix_count_blanks_warning",
        "ix_count_books", "ix_count_counted", "ix_count_everything", "ix_count_history",
        "ix_count_history_none", "ix_count_in_progress", "ix_count_in_scope", "ix_count_items",
        "ix_count_items_note", "ix_count_left", "ix_count_moves", "ix_count_new",
        "ix_count_new_note", "ix_count_note_hint", "ix_count_open", "ix_count_open_chip",
        "ix_count_over", "ix_count_post_note", "ix_count_post_title", "ix_count_posted",
        "ix_count_save_only", "ix_count_save_post", "ix_count_scope", "ix_count_short",
        "ix_count_variances", "ix_count_word", "ix_days_few", "ix_days_left",
        "ix_days_many", "ix_days_one", "ix_days_two", "ix_decrease",
        "ix_deliveries", "ix_direction", "ix_edit", "ix_edit_item",
        "ix_edit_named", "ix_expected", "ix_expired", "ix_expiring_empty_message",
        "ix_expiring_empty_title", "ix_expiring_left", "ix_find_item", "ix_grn_draft_note",
        "ix_grn_posted", "ix_hint_breakage", "ix_hint_count", "ix_hint_entry_error",
        "ix_hint_transfer", "ix_identity_note", "ix_inactive", "ix_increase",
        "ix_item_added", "ix_item_back", "ix_item_record", "ix_item_record_note",
        "ix_item_saved", "ix_item_stopped", "ix_kind_adjustment", "ix_kind_count",
        "ix_kind_production", "ix_kind_production_use", "ix_kind_received", "ix_kind_return",
        "ix_kind_sale", "ix_kind_transfer_in", "ix_kind_transfer_out", "ix_kind_waste",
        "ix_left_after", "ix_levels_empty_message", "ix_levels_empty_title", "ix_lots",
        "ix_lots_none", "ix_lots_note", "ix_low_days", "ix_low_empty_message",
        "ix_low_empty_title", "ix_low_no_usage", "ix_low_on_hand", "ix_low_order",
        "ix_makes", "ix_measure", "ix_moves_empty_message", "ix_moves_empty_title",
        "ix_moves_window", "ix_n_items", "ix_n_low", "ix_n_negative",
        "ix_negative", "ix_new_order", "ix_new_recipe", "ix_no_lot_number",
        "ix_no_number", "ix_no_supplier_named", "ix_not_reached", "ix_note",
        "ix_note_optional", "ix_on_hand", "ix_optional", "ix_orders_empty_message",
        "ix_orders_empty_title", "ix_orders_note", "ix_pack_barcode", "ix_pack_default",
        "ix_pack_en", "ix_pack_how_much", "ix_pack_new", "ix_pack_one_is",
        "ix_pack_unreadable", "ix_pack_usual", "ix_paid_on_delivery", "ix_payables",
        "ix_payables_as_of", "ix_payables_bills", "ix_payables_bills_note", "ix_payables_by_supplier",
        "ix_payables_due", "ix_payables_late", "ix_payables_no_bills", "ix_payables_nothing_open",
        "ix_payables_of_total", "ix_payables_open", "ix_payables_over", "ix_payables_owed",
        "ix_payables_sub", "ix_payables_under", "ix_payables_unmatched", "ix_payment_within",
        "ix_pc_few", "ix_pc_many", "ix_pc_one", "ix_pc_two",
        "ix_per_g", "ix_per_kg", "ix_per_l", "ix_per_ml",
        "ix_per_pc", "ix_per_unit", "ix_pn_order_cancelled", "ix_pn_order_closed",
        "ix_pn_order_saved", "ix_pn_order_sent", "ix_pn_receipt_already", "ix_pn_receipt_drafted",
        "ix_pn_receipt_posted", "ix_pn_supplier_restored", "ix_pn_supplier_saved", "ix_pn_supplier_stopped",
        "ix_po_cancelled", "ix_po_closed", "ix_po_draft", "ix_po_partial",
        "ix_po_received", "ix_po_sent", "ix_posted_adjustment", "ix_posted_waste",
        "ix_preview_choose", "ix_preview_down", "ix_preview_up", "ix_preview_waste",
        "ix_production", "ix_production_how_many", "ix_production_none_message", "ix_production_none_title",
        "ix_production_one_batch", "ix_production_output", "ix_production_ran", "ix_production_recipe",
        "ix_production_recipe_note", "ix_production_run", "ix_production_run_note", "ix_production_sub",
        "ix_products_empty_title", "ix_products_sub", "ix_purchase_orders", "ix_purchasing",
        "ix_purchasing_loading", "ix_qp_empty_message", "ix_qp_empty_title", "ix_qp_receipt_card",
        "ix_reason", "ix_reason_breakage", "ix_reason_expired", "ix_reason_other",
        "ix_reason_prep", "ix_reason_returned", "ix_reason_spoiled", "ix_receipts_empty_message",
        "ix_receipts_empty_title", "ix_receipts_none_message", "ix_receipts_none_title", "ix_receipts_note",
        "ix_receive_delivery", "ix_recent_moves", "ix_recent_moves_none", "ix_recipe_added",
        "ix_recipe_new_version", "ix_recipe_stopped", "ix_recipes", "ix_recipes_empty_message",
        "ix_recipes_empty_title", "ix_recipes_loading", "ix_record", "ix_record_note",
        "ix_record_the_adjustment", "ix_record_the_waste", "ix_record_waste", "ix_reorder_point",
        "ix_reorder_point_in", "ix_restore", "ix_running_low", "ix_search",
        "ix_shelf_life_hint_eg", "ix_shelf_life_note", "ix_simple_added", "ix_simple_cost_hint",
        "ix_simple_negative_note", "ix_simple_received", "ix_simple_received_n", "ix_simple_record_note",
        "ix_simple_saved", "ix_still_to_arrive", "ix_stock", "ix_stock_failed_message",
        "ix_stock_failed_title", "ix_stock_value", "ix_stock_value_note", "ix_stop_confirm_action",
        "ix_stop_confirm_message", "ix_stop_confirm_title", "ix_stopped", "ix_stopped_items",
        "ix_stopped_items_note", "ix_stopped_more", "ix_stopped_unit", "ix_sub_recipe",
        "ix_sub_recipe_unnamed", "ix_supplier", "ix_suppliers", "ix_suppliers_empty_message",
        "ix_suppliers_empty_title", "ix_suppliers_note", "ix_tab_all", "ix_tab_expiring",
        "ix_tab_low", "ix_tab_movements", "ix_total", "ix_track_lots",
        "ix_transfer_draft", "ix_transfer_draft_note", "ix_transfer_new", "ix_transfer_on_the_way",
        "ix_transfer_one_branch", "ix_transfer_receive", "ix_transfer_received", "ix_transfer_received_word",
        "ix_transfer_save_draft", "ix_transfer_send", "ix_transfer_send_note", "ix_transfer_sent",
        "ix_transfer_to_which", "ix_transfer_what_goes", "ix_transfer_what_goes_note", "ix_transfers",
        "ix_transfers_coming", "ix_transfers_leaving", "ix_transfers_none_coming", "ix_transfers_none_leaving",
        "ix_transfers_sub", "ix_try_again", "ix_twin_active", "ix_twin_restore",
        "ix_twin_stopped", "ix_u_g", "ix_u_kg", "ix_u_l",
        "ix_u_ml", "ix_unknown_supplier", "ix_unnamed_component", "ix_value",
        "ix_waste_footer", "ix_waste_pct", "ix_wasted_qty", "ix_whole_batch",
        "kitchen_print_failed", "kp_bump_preparing", "kp_bump_ready", "kp_bump_served",
        "kp_customer_note", "kp_empty_body", "kp_empty_title", "kp_note",
        "kp_prearrival", "kp_print", "kp_seat", "kp_status_preparing",
        "kp_status_queued", "kp_status_ready", "kp_status_served", "ksa_body",
        "ksa_button", "ksa_served", "ksa_title", "lang_toggle",
        "language_title", "legal_agree", "legal_privacy", "legal_terms",
        "link_add", "link_address", "link_bad_address", "link_body",
        "link_customer", "link_direct", "link_hint", "link_kitchen",
        "link_remove", "link_title", "link_via_server", "loading",
        "login_note", "login_subtitle", "login_title", "manage_tables_sub",
        "manage_tables_title", "menu", "mg_a_credit_note_cannot_itself_be_returned_open", "mg_a_credit_note_is_a_signed_tax_document_repor",
        "mg_a_negative_balance_means_more_went_out_than", "mg_a_recipe_says_what_a_product_is_made_of_and", "mg_a_service_or_an_item_with_no_stock_link_no_q", "mg_a_sub_recipe",
        "mg_add_your_suppliers_from_the_web_and_their_nu", "mg_adjust", "mg_adjustment", "mg_adjustment_amount",
        "mg_against_invoice", "mg_all", "mg_already_returned", "mg_audit_files",
        "mg_audit_note", "mg_average_cost", "mg_back_on_the_shelf", "mg_back_to_the_customer",
        "mg_balance", "mg_breakage", "mg_breakdown", "mg_by_document_type",
        "mg_by_reason", "mg_by_subtype", "mg_call", "mg_cancel",
        "mg_cancelled", "mg_category", "mg_choose_increase_or_decrease", "mg_close",
        "mg_components", "mg_cost", "mg_cost_of_sales", "mg_cost_per_gram",
        "mg_cost_per_kg", "mg_cost_per_litre", "mg_cost_per_ml", "mg_cost_per_piece",
        "mg_cost_unavailable", "mg_count", "mg_count_col", "mg_creating_a_purchase_order_needs_a_line_edito",
        "mg_credit_notes", "mg_custom_range", "mg_customer_did_not_like_it", "mg_days",
        "mg_days_left", "mg_debit_notes", "mg_decrease", "mg_difference",
        "mg_direction", "mg_direction_in", "mg_direction_out", "mg_discounts",
        "mg_document_count", "mg_documents", "mg_draft", "mg_e_g_morning_count_two_boxes_short",
        "mg_entry_error", "mg_estimate", "mg_every_item_is_above_the_reorder_point_you_se", "mg_every_line_on_this_invoice_has_already_been",
        "mg_every_line_starts_fully_returned_reduce_the", "mg_excludes", "mg_expected", "mg_expired",
        "mg_expiring", "mg_export_count", "mg_export_truncated", "mg_export_zip",
        "mg_fetching_suppliers_and_orders", "mg_file_saved", "mg_finance", "mg_free",
        "mg_from", "mg_g", "mg_gross", "mg_gross_sales",
        "mg_inactive", "mg_increase", "mg_input_tax", "mg_intact_and_sellable_again_the_quantity_goes",
        "mg_issue_the_credit_note", "mg_it_came_back_and_it_is_a_loss_the_books_reco", "mg_it_has_no_components_yet_so_there_is_nothing", "mg_item_damaged",
        "mg_items", "mg_items_2", "mg_kg", "mg_l",
        "mg_left", "mg_left_2", "mg_less", "mg_levels_what_is_running_out_waste_and_adjustm",
        "mg_line_count", "mg_loading_recipes", "mg_lots", "mg_low",
        "mg_makes", "mg_manage", "mg_margin", "mg_ml",
        "mg_more", "mg_movements", "mg_negative", "mg_negative_2",
        "mg_net", "mg_net_before_vat", "mg_net_sales", "mg_no",
        "mg_no_components_yet", "mg_no_lot_is_close_to_its_expiry_date", "mg_no_lot_number", "mg_no_lots_are_recorded_for_this_item",
        "mg_no_movements_yet", "mg_no_number", "mg_no_numbers_for_this_window", "mg_no_purchase_orders",
        "mg_no_recent_movement_for_this_item", "mg_no_recipes_yet", "mg_no_report_here", "mg_no_rows_in_this_window",
        "mg_no_stock_behind_it", "mg_no_stock_items", "mg_no_suppliers", "mg_no_usage_yet",
        "mg_not_lodged", "mg_note_optional", "mg_nothing_in_this_group", "mg_nothing_is_near_expiry",
        "mg_nothing_is_running_low", "mg_nothing_left_to_return", "mg_oldest_out_first_fifo_dates_are_by_the_day_a", "mg_on_hand",
        "mg_on_hand_2", "mg_one_moment", "mg_order", "mg_order_cancelled",
        "mg_other", "mg_output_tax", "mg_paid_on_delivery", "mg_payment_within",
        "mg_pc", "mg_pcs", "mg_per_g", "mg_per_kg",
        "mg_per_l", "mg_per_ml", "mg_per_pc", "mg_per_unit",
        "mg_pick_range", "mg_prep", "mg_priced_at_this_branch_s_weighted_average_pur", "mg_printer_order_types_and_devices",
        "mg_printer_order_types_devices_and_tax_identity", "mg_production", "mg_production_use", "mg_purchase_orders",
        "mg_purchasing", "mg_quantity", "mg_range_apply", "mg_range_typed_hint",
        "mg_read_only_in_this_version_editing_recipes_is", "mg_reason", "mg_reasons", "mg_received",
        "mg_recent_movements", "mg_recipes", "mg_record", "mg_record_the_adjustment",
        "mg_record_the_waste", "mg_record_waste", "mg_recorded_an_adjustment_of_on", "mg_recorded_of_as_waste",
        "mg_refresh", "mg_refunds", "mg_register_csv", "mg_reorder_point",
        "mg_reports", "mg_required", "mg_return", "mg_return_package",
        "mg_returned", "mg_revenue", "mg_running_low", "mg_running_low_2",
        "mg_sale", "mg_sales", "mg_sales_by_day", "mg_sales_cost_and_waste",
        "mg_save_file", "mg_sent", "mg_service_charge", "mg_settings",
        "mg_sold", "mg_spoiled", "mg_stock", "mg_stock_did_not_load",
        "mg_stock_items_are_added_from_the_console_they", "mg_stock_value", "mg_stopped", "mg_sub_recipe",
        "mg_superseded_documents", "mg_superseded_flag", "mg_suppliers", "mg_suppliers_and_purchase_orders",
        "mg_tap_a_supplier_to_call_them_adding_a_supplie", "mg_taxable", "mg_tenders", "mg_the_adjustment_is_recorded_against_the_accou",
        "mg_the_balance_goes_down_by", "mg_the_balance_goes_up_by", "mg_the_first_sale_receipt_or_count_appears_here", "mg_the_last_movements_newest_first",
        "mg_the_note_did_not_reach_the_server", "mg_the_note_records_the_return_hand_the_money_b", "mg_the_reason_is_above_try_again", "mg_the_reason_rides_the_note_and_on_waste_the_w",
        "mg_the_server_recomputes_this_when_it_signs_and", "mg_the_sum_of_the_shown_values_at_the_average_c", "mg_the_whole_batch", "mg_this_decision_writes_the_stock_movement_exac",
        "mg_this_is_a_credit_note", "mg_this_month", "mg_this_week", "mg_tips",
        "mg_to", "mg_today", "mg_took_too_long", "mg_total",
        "mg_total_cost_of_sales", "mg_total_margin", "mg_total_revenue", "mg_total_value",
        "mg_total_waste", "mg_totals", "mg_transfer", "mg_transfer_in",
        "mg_transfer_out", "mg_try_a_longer_window_or_another_report", "mg_try_again", "mg_unit_cost",
        "mg_unknown", "mg_unknown_supplier", "mg_unnamed", "mg_unnamed_component",
        "mg_value", "mg_vat", "mg_vat_by_rate", "mg_waste",
        "mg_waste_2", "mg_waste_cannot_be_sold", "mg_waste_is_valued_at_average_cost_and_leaves_t", "mg_waste_is_valued_at_average_cost_the_shop_los",
        "mg_wasted_quantity", "mg_we_could_not_price_this_recipe_usually_a_com", "mg_what_each_item_is_made_of_and_its_cost", "mg_what_is_coming_back",
        "mg_where_do_the_goods_go", "mg_where_these_numbers_came_from", "mg_will_leave_the_balance_as_waste", "mg_working_out_the_cost",
        "mg_write_the_reason", "mg_wrong_order", "mg_yes", "mg_zatca_queue_state",
        "mh_quick_purchases_sub", "minutes_ago_few", "minutes_ago_many", "minutes_ago_now",
        "minutes_ago_one", "minutes_ago_two", "name_label", "nav_account_sub",
        "nav_held_sub", "nav_invoices_sub", "nav_preorders_sub", "nav_register_sub",
        "nav_settings_sub", "nav_shift_sub", "off_t_invoice_no_copy", "off_t_refund_card",
        "off_t_refund_deemed", "off_t_refund_discount", "off_t_refund_not_kept", "off_t_refund_note",
        "off_t_refund_service", "off_t_refund_standard", "off_t_refund_superseded", "off_t_refund_unknown",
        "off_t_rules_cap", "off_t_rules_card", "off_t_rules_discount", "off_t_rules_empty",
        "off_t_rules_not_kept", "off_t_rules_offers", "off_t_rules_prepaid", "off_t_rules_service",
        "off_t_rules_shift_waits", "off_t_rules_split", "off_t_rules_standard", "off_t_rules_table",
        "off_t_rules_unpriced", "off_t_sync_refused", "off_t_sync_unreadable", "offline_banner",
        "offline_banner_pending", "offline_chip_refused", "offline_chip_synced", "offline_chip_waiting",
        "offline_doc_refund_note", "offline_doc_sale_note", "offline_kept_copy", "offline_list_kept",
        "offline_member_code", "offline_member_held", "offline_member_remove", "offline_new_sale",
        "offline_order_time", "offline_refund_done", "offline_refund_footnote", "offline_refund_give",
        "offline_refund_mode", "offline_refund_time", "offline_retried", "offline_retry",
        "offline_sales_switch", "offline_sales_switch_note", "offline_shift_waits", "offline_signin_locked",
        "offline_signin_unknown", "offline_syncing", "offline_temp_no", "offline_temp_note",
        "offline_temp_number", "offline_temp_pending", "offline_temp_title", "ofr_apply",
        "ofr_auto_h", "ofr_bill_discount", "ofr_cashier_choice", "ofr_foot",
        "ofr_manual_h", "ofr_none_msg", "ofr_none_title", "ofr_open",
        "ofr_st_applied", "ofr_st_available", "ofr_st_needs_member", "ofr_st_no_effect",
        "ofr_st_not_allowed", "ofr_st_not_combined", "ofr_st_not_for_member", "ofr_st_not_in_basket",
        "ofr_st_short", "ofr_st_sold_out", "ofr_st_unknown", "onboarding_cta",
        "onboarding_hint", "onboarding_later", "onboarding_title", "order_code_label",
        "orders_channel_name", "ot_a_thermal_printer_on_the_shop_network_port_9", "ot_back", "ot_carries_the_service_charge",
        "ot_close", "ot_devices", "ot_devices_onboarded", "ot_edit_types",
        "ot_enter_this_code_on_the_new_device_within_ten", "ot_environment", "ot_every_device_signs_with_its_own_certificate", "ot_it_prints_on_the_invoice_and_goes_to_the_kit",
        "ot_keep_at_least_one_named_type", "ot_kick_the_drawer_on_every_cash_invoice", "ot_kitchen_printer_address", "ot_kitchen_tickets_print_on_this_printer",
        "ot_leave_it_empty_and_kitchen_tickets_print_on", "ot_mm", "ot_name", "ot_new_pairing_code",
        "ot_new_type", "ot_no_types_the_register_will_not_ask", "ot_not_onboarded", "ot_order_type",
        "ot_order_types", "ot_pair_the_device_first", "ot_port", "ot_printer",
        "ot_printer_address", "ot_printer_settings_saved", "ot_revoked", "ot_save",
        "ot_seller_identity_complete", "ot_seller_identity_incomplete", "ot_service_charge", "ot_service_charge_line",
        "ot_settings", "ot_shown_to_the_cashier", "ot_test_page", "ot_test_page_sent",
        "ot_the_register_asks_after_payment_it_prints_on", "ot_the_register_asks_after_payment_they_print_o", "ot_the_seller_identity_and_device_onboarding_th", "ot_zatca",
        "ot_zatca_onboarded", "otp_hint", "otp_label", "pa_part_car",
        "pa_part_pre", "pa_part_tables", "pair_code_hint", "pair_code_label",
        "pair_cta", "pair_done", "pair_how", "pair_mint",
        "pair_mint_hint", "pair_minted", "pair_name_hint", "pair_name_label",
        "pair_revoked", "pair_sub", "pair_title", "pair_unpair",
        "paper_attach_invoice", "paper_camera", "paper_cannot_show", "paper_delivery",
        "paper_no_invoice", "paper_no_receipts", "paper_none_on_it", "paper_optional",
        "paper_photo", "paper_photo_unreadable", "paper_receipts", "paper_remove",
        "paper_required", "paper_seller_invoice", "paper_supplier", "paper_too_big",
        "pay_add_split", "pay_amount_label", "pay_balance_add", "pay_balance_add_item_first",
        "pay_balance_confirming", "pay_balance_costs", "pay_balance_from_gift", "pay_balance_from_package",
        "pay_balance_left", "pay_balance_package", "pay_balance_pay", "pay_balance_prize",
        "pay_balance_title", "pay_balance_undo", "pay_balance_which", "pay_balance_with_prize",
        "pay_change", "pay_choose_method", "pay_covered_in_full", "pay_due",
        "pay_due_changed", "pay_hide_join", "pay_issue", "pay_issue_note",
        "pay_method_card", "pay_method_cash", "pay_method_cashback", "pay_method_mada",
        "pay_method_online", "pay_method_other", "pay_method_transfer", "pay_method_voucher",
        "pay_offers_apply", "pay_offers_cashback_amount", "pay_offers_cashback_line", "pay_offers_code",
        "pay_offers_from_cashback", "pay_offers_near", "pay_offers_none", "pay_offers_refresh",
        "pay_offers_stale", "pay_offers_title", "pay_offers_use_cashback", "pay_reference_label",
        "pay_remaining", "pay_rest_after_cashback", "pay_rest_after_voucher", "pay_row_cashback",
        "pay_row_cashback_locked", "pay_row_voucher", "pay_short", "pay_show_join",
        "pay_step_customer", "pay_step_need_type", "pay_step_next", "pay_step_order",
        "pay_step_pay", "pay_step_skip", "pay_tendered_label", "pay_tip_label",
        "pay_title", "pay_total_moved", "phone_hint", "phone_label",
        "pk_course", "pk_covers", "pk_customer_note", "pk_items",
        "pk_order_code", "pk_order_note", "pk_order_type", "pk_sent",
        "pk_station", "pk_table", "pk_ticket", "pp_address",
        "pp_cashier", "pp_cr", "pp_device", "pp_hijri",
        "pp_offline", "pp_order_code", "pp_order_type", "pp_other_id",
        "pq_car_busy", "pq_car_hold", "pq_car_on", "pq_car_paused",
        "pq_car_resume", "pq_car_until", "pq_car_until_resume", "pq_empty_body",
        "pq_empty_title", "prearrival_already_issued", "prearrival_already_issued_no", "prearrival_back_to_register",
        "prearrival_customer", "prearrival_due_now", "prearrival_handed_over", "prearrival_handover",
        "prearrival_issue_note", "prearrival_items", "prearrival_online_locked", "prearrival_paid_online",
        "prearrival_prepaid_note", "prearrival_reading", "prearrival_remainder_how", "prearrival_reprint",
        "prearrival_settled_note", "prearrival_settled_sar", "prearrival_settled_tag", "prearrival_sheet_title",
        "prearrival_total", "preorder_alert_car_one", "preorder_alert_cashback", "preorder_alert_dismiss",
        "preorder_alert_many", "preorder_alert_on_bill", "preorder_alert_one", "preorder_alert_table",
        "preorder_alert_view", "preorder_alert_volume_low", "preorder_invoice_number", "preorders_collect_due",
        "preorders_deliver_btn", "preorders_delivered_earned", "preorders_empty", "preorders_fee_line",
        "preorders_hint", "preorders_noshow_body", "preorders_noshow_btn", "preorders_noshow_confirm",
        "preorders_noshow_title", "preorders_on_the_bill", "preorders_paid", "preorders_paid_in_full",
        "preorders_part_paid", "preorders_ready_btn", "preorders_ready_chip", "preorders_remind_btn",
        "preorders_remind_no_device", "preorders_remind_not_through", "preorders_remind_sent", "preorders_remind_wait",
        "preorders_served_btn", "preorders_title", "preorders_total_paid_app", "preorders_total_pickup",
        "preorders_total_settled", "printer_failed", "printer_host_hint", "printer_host_label",
        "printer_kick", "printer_none", "printer_sent", "printer_skip",
        "printer_sub", "printer_test", "printer_title", "printer_width",
        "printer_width_58", "printer_width_80", "qp_add_item", "qp_all",
        "qp_amount", "qp_amount_total", "qp_attach", "qp_attach_receipt",
        "qp_became_stock", "qp_blurb", "qp_count", "qp_empty",
        "qp_from", "qp_from_hint", "qp_limit_note", "qp_line_cost",
        "qp_list_title", "qp_mine_only", "qp_new", "qp_no_receipt",
        "qp_record", "qp_recorded", "qp_rules_limit", "qp_rules_note",
        "qp_rules_required", "qp_rules_saved", "qp_rules_title", "qp_seller_receipt",
        "qp_shift", "qp_stock_note", "qp_stock_title", "qp_this_shift",
        "qp_title", "qp_was_required", "qp_what", "qp_what_hint",
        "qp_with_receipt", "refresh", "refund_back_to_cashback", "refund_back_to_voucher",
        "refund_from_till", "refused_title", "reg_amount", "reg_appr_body",
        "reg_appr_code", "reg_appr_drop", "reg_appr_go", "reg_appr_limit",
        "reg_appr_title", "reg_before_vat", "reg_cash_tendered", "reg_change_short",
        "reg_customer_attach", "reg_customer_card", "reg_customer_look_up", "reg_customer_lookup_note",
        "reg_customer_mobile_optional", "reg_customer_not_found", "reg_customer_phone", "reg_customer_word",
        "reg_debit_collect_now", "reg_debit_description", "reg_debit_description_hint", "reg_debit_issued",
        "reg_debit_money", "reg_debit_money_note", "reg_debit_notice", "reg_debit_price",
        "reg_debit_print", "reg_debit_qty", "reg_debit_reason_hint", "reg_debit_reason_note",
        "reg_debit_submit", "reg_debit_title", "reg_debit_what", "reg_debit_what_note",
        "reg_delete", "reg_disc_amount", "reg_disc_amount_excl_label", "reg_disc_amount_label",
        "reg_disc_apply", "reg_disc_button", "reg_disc_limit", "reg_disc_limit_approver",
        "reg_disc_line_amt", "reg_disc_line_pct", "reg_disc_need_note", "reg_disc_need_reason",
        "reg_disc_need_value", "reg_disc_note", "reg_disc_or", "reg_disc_other",
        "reg_disc_pct_fmt", "reg_disc_pct_label", "reg_disc_pct_range", "reg_disc_percent",
        "reg_disc_reason", "reg_disc_remove", "reg_disc_result", "reg_disc_this_item",
        "reg_disc_title", "reg_disc_vat_line", "reg_disc_whole_bill", "reg_due_word",
        "reg_held_chip", "reg_held_empty", "reg_held_from_register", "reg_held_kiosk",
        "reg_held_kiosk_code", "reg_held_kiosk_sub", "reg_held_open_sub", "reg_held_plain",
        "reg_held_title", "reg_includes_vat", "reg_invoice_no", "reg_issue_caption",
        "reg_issue_caption_receipt", "reg_kiosk_notice", "reg_kiosk_pay", "reg_looking_up",
        "reg_menu_addon_out", "reg_menu_addons_changed", "reg_menu_dish_gone", "reg_menu_dish_out",
        "reg_menu_fix_hint", "reg_menu_option_gone", "reg_mycode_button", "reg_mycode_hint",
        "reg_mycode_left", "reg_mycode_title", "reg_no_card_on_code", "reg_no_items",
        "reg_no_items_hint", "reg_no_shift_chip", "reg_point_few", "reg_point_one",
        "reg_point_two", "reg_points_n", "reg_prize_few", "reg_prize_one",
        "reg_prize_two", "reg_prizes_n", "reg_reason", "reg_reason_cashback",
        "reg_reason_daily", "reg_reason_min", "reg_reason_min_bare", "reg_reason_off",
        "reg_reason_policy", "reg_reason_separator", "reg_reason_window", "reg_record_method",
        "reg_recorded", "reg_reference_optional", "reg_refund_card", "reg_refund_cash",
        "reg_remove_payment", "reg_resume_ask", "reg_resume_continue", "reg_resume_new",
        "reg_return_how", "reg_return_includes_discount", "reg_return_issued", "reg_return_needs_quote",
        "reg_return_needs_quote_detail", "reg_return_no_stock", "reg_return_outside", "reg_return_outside_note",
        "reg_return_outside_sub", "reg_return_paid_by", "reg_return_refund", "reg_return_refund_footnote",
        "reg_return_server_sets", "reg_return_title", "reg_return_working", "reg_reverse_actual",
        "reg_reverse_actual_note", "reg_reverse_none_message", "reg_reverse_none_title", "reg_reverse_reason_hint",
        "reg_reverse_submit", "reg_reverse_title", "reg_reverse_which", "reg_reverse_which_note",
        "reg_scan_asking", "reg_scan_denied_body", "reg_scan_denied_title", "reg_scan_open_settings",
        "reg_scan_prompt", "reg_search_hint", "reg_seconds_left", "reg_shift_chip",
        "reg_table_off", "reg_table_off_hint", "reg_tendered_note", "reg_ticket_new",
        "reg_ticket_new_hint", "reg_units_left", "reg_units_left_one", "reg_units_left_two",
        "reg_unpriced_line", "reg_vat_number_missing_chip", "reg_vat_rate", "reg_visit_few",
        "reg_visit_one", "reg_visit_recorded", "reg_visit_two", "reg_visits_n",
        "reg_void_ask", "reg_void_note", "reg_void_short", "register_addons_add",
        "register_addons_free", "register_addons_max", "register_addons_pick_one", "register_addons_pick_option",
        "register_addons_pick_required", "register_addons_required", "register_addons_sold_out", "register_addons_total",
        "register_addons_up_to", "register_all", "register_availability", "register_catalog_empty",
        "register_catalog_stale", "register_customer", "register_customer_add", "register_customer_lookup",
        "register_customer_new", "register_customer_none", "register_customer_remove", "register_customer_stamps",
        "register_device", "register_discount", "register_from_price", "register_hold",
        "register_line_remove", "register_net", "register_no_permission", "register_options",
        "register_pay", "register_scan", "register_scan_unknown", "register_search_hint",
        "register_sold_out", "register_subscription_expired", "register_subtotal", "register_syncing",
        "register_ticket", "register_ticket_empty", "register_title", "register_total",
        "register_unlinked", "register_unpriced", "register_unsynced", "register_vat",
        "register_vat_number_missing", "register_void", "register_void_confirm", "register_void_reason",
        "register_zatca_red", "reminds_left_few", "reminds_left_many", "reminds_left_none",
        "reminds_left_one", "reminds_left_two", "resend_code", "resend_code_in",
        "retry", "riyal_word", "ro_arrives", "ro_delivery",
        "ro_delivery_actual", "ro_editor_note", "ro_empty_message", "ro_empty_title",
        "ro_i_ordered", "ro_in_days", "ro_intro", "ro_lasts",
        "ro_lead_hint", "ro_lead_time", "ro_not_ordered", "ro_on_hand",
        "ro_order_when", "ro_order_x", "ro_per_day", "ro_problem_lead",
        "ro_problem_safety", "ro_qty_bad", "ro_record", "ro_recorded",
        "ro_safety", "ro_safety_hint", "ro_sheet_note", "ro_sheet_qty",
        "ro_sheet_title", "ro_simple_lead", "ro_simple_safety", "ro_st_due",
        "ro_st_late", "ro_st_no_lead", "ro_st_no_usage", "ro_st_not_enough",
        "ro_st_ok", "ro_st_ordered", "ro_st_soon", "ro_supplier_lead",
        "ro_title", "ro_today", "ro_tomorrow", "ro_unit_gram",
        "ro_unit_kg", "ro_unit_litre", "ro_unit_ml", "ro_unit_piece",
        "ro_unordered", "rw_add_first", "rw_add_use", "rw_any_item",
        "rw_balance", "rw_cost_gift", "rw_cost_prize", "rw_cost_unit",
        "rw_costs", "rw_customer_entry", "rw_customer_entry_how", "rw_done",
        "rw_empty_body", "rw_empty_title", "rw_fewer", "rw_kind_bundle",
        "rw_kind_gift", "rw_kind_prize", "rw_ladder_points", "rw_ladder_stamps",
        "rw_left", "rw_line_mark", "rw_more", "rw_nearest",
        "rw_no_item", "rw_none_fits", "rw_not_enough", "rw_on_order",
        "rw_on_ticket", "rw_only_fits", "rw_pick_from_menu", "rw_pick_gift",
        "rw_pick_item", "rw_pick_prize", "rw_pick_tier", "rw_picker_balance",
        "rw_picker_many", "rw_picker_one", "rw_sheet_title", "rw_show_all",
        "rw_swap", "rw_swap_title", "rw_takes", "rw_ticket_chip",
        "rw_undo", "rw_use", "rw_use_n", "rw_use_on_replacement",
        "rw_with_prize", "save", "screen_few", "screen_many",
        "screen_one", "screen_two", "sd_could_not", "sd_every_till",
        "sd_make", "sd_personal_selected", "sd_setting_up", "sd_shared_now",
        "sd_stop", "sd_stop_body", "sd_stop_q", "sd_stop_short",
        "sd_title", "sd_where", "send_code", "settings_branch",
        "settings_device", "settings_device_unpaired", "settings_devices", "settings_pair_codes",
        "settings_printer", "settings_seller_incomplete", "settings_switch_branch", "settings_title",
        "settings_zatca", "settings_zatca_soon", "sh_a_simplified_tax_invoice_is_issued_and_repor", "sh_a_visit_will_be_recorded",
        "sh_cancel", "sh_cash_counted", "sh_cash_expected", "sh_cash_in",
        "sh_cash_out", "sh_cash_tendered", "sh_cash_tips", "sh_change",
        "sh_change_given", "sh_close_the_shift", "sh_count_the_cash_in_the_drawer_and_enter_it_th", "sh_counted_cash",
        "sh_customer", "sh_customer_mobile_optional", "sh_debit_notes", "sh_discounts",
        "sh_drawer_opens", "sh_dropped_to_the_safe", "sh_due", "sh_gross_sales",
        "sh_hide_where_these_came_from", "sh_issue_the_invoice", "sh_looking_up", "sh_net_before_vat",
        "sh_net_sales", "sh_new_customer_a_card_opens_with_this_visit", "sh_no_open_shift", "sh_open_a_shift_from_the_register_before_the_fi",
        "sh_opening_float", "sh_order_type", "sh_paid_into_the_drawer", "sh_paid_out_of_the_drawer",
        "sh_payment", "sh_pick_it_now_or_after_the_payment", "sh_pick_the_type_before_issuing", "sh_record",
        "sh_recorded", "sh_refunds", "sh_remove_the_payment", "sh_service",
        "sh_service_charge", "sh_shift", "sh_tendered", "sh_the_shift_is_closed",
        "sh_transaction_reference_optional", "sh_variance", "sh_vat", "sh_where_these_numbers_came_from",
        "sh_x_report_live", "sh_z_report", "shell_account_footer", "shell_act_expires",
        "shell_act_failed", "shell_act_not_activated", "shell_act_status", "shell_act_try_again",
        "shell_badge_waiting", "shell_branch_activated", "shell_branch_none_msg", "shell_branch_not_activated",
        "shell_branch_title", "shell_check_again", "shell_devices_foot_novat", "shell_documents",
        "shell_kitchen_printer", "shell_kitchen_saved", "shell_kitchen_screen_connected", "shell_kitchen_screen_none",
        "shell_kitchen_screen_path", "shell_kitchen_tickets_note", "shell_kitchen_tickets_on", "shell_login_dev_code",
        "shell_login_note", "shell_login_phone_sub", "shell_login_sign_in", "shell_login_title",
        "shell_manage_activation", "shell_new_type_add", "shell_no_name", "shell_no_shift",
        "shell_not_saved", "shell_pair_code_foot", "shell_pair_default_name", "shell_pair_owner_foot",
        "shell_pair_owner_title", "shell_pair_sub", "shell_paired", "shell_preset_branch_manager",
        "shell_preset_cashier", "shell_preset_custom", "shell_preset_pos_cashier", "shell_preset_till_full",
        "shell_privacy", "shell_refusal_banner", "shell_refusal_clearance", "shell_refusal_fix_lines",
        "shell_refusal_fix_payments", "shell_refusal_issued", "shell_refusal_not_on_till", "shell_refusal_open_shift",
        "shell_refusal_pair_first", "shell_refusal_permission", "shell_refusal_repair", "shell_refusal_resync",
        "shell_refusal_settings_needed", "shell_refusal_signed_out", "shell_refusal_subscription", "shell_retry_body",
        "shell_retry_title", "shell_saved", "shell_shift_open", "shell_sign_out_confirm",
        "shell_sign_out_msg", "shell_sign_out_q", "shell_signed_in_as", "shell_splash_tagline",
        "shell_stage_checks", "shell_stage_compliance", "shell_stage_revoked", "shell_tab_account",
        "shell_tab_customer", "shell_tab_invoices", "shell_tab_kitchen", "shell_tab_manage",
        "shell_tab_preorders", "shell_tab_register", "shell_tab_shift", "shell_terms",
        "shf_act_drawer_open", "shf_act_drop", "shf_act_paid_in", "shf_act_paid_out",
        "shf_amount", "shf_audit_note_plain", "shf_before_vat", "shf_blurb_drawer_open",
        "shf_blurb_drop", "shf_blurb_paid_in", "shf_blurb_paid_out", "shf_correct_tender",
        "shf_credit_issued", "shf_debit_issued", "shf_debit_note", "shf_drawer_note",
        "shf_drawer_title", "shf_export_accountant", "shf_export_accountant_zatca", "shf_fig_auth_failed",
        "shf_fig_documents", "shf_fig_earned", "shf_fig_exceptions", "shf_fig_lodged",
        "shf_fig_overdue", "shf_fig_pending", "shf_fig_rejected", "shf_fig_superseded",
        "shf_fig_untendered_count", "shf_fig_untendered_total", "shf_fig_voided_orders", "shf_invoices_empty_msg",
        "shf_invoices_empty_title", "shf_kitchen_no_printer", "shf_kitchen_nothing", "shf_kitchen_reprinted",
        "shf_lines", "shf_new_figures", "shf_no_closed_shifts", "shf_no_closed_shifts_msg",
        "shf_open_chip", "shf_open_drawer", "shf_open_sub", "shf_order_code_a11y",
        "shf_past_shifts", "shf_print_again", "shf_print_note", "shf_print_record",
        "shf_pulse_again", "shf_pulse_done", "shf_pulse_failed", "shf_pulse_no_id",
        "shf_range", "shf_reason_optional", "shf_reason_optional_placeholder", "shf_reason_placeholder",
        "shf_record", "shf_record_note", "shf_reprint_kitchen", "shf_rl_issued_at",
        "shf_rl_sales", "shf_rl_tax", "shf_rl_vat_category", "shf_rl_vat_rate",
        "shf_rl_waste", "shf_shift_n", "shf_try_again", "shf_xml",
        "shf_xml_save", "shf_zl_auth_failed", "shf_zl_done", "shf_zl_overdue",
        "shf_zl_pending", "shf_zl_rejected", "shf_zl_warnings", "shift_close_cta",
        "shift_counted_label", "shift_expected", "shift_figures_with_closer", "shift_float_label",
        "shift_from", "shift_none_open", "shift_open_cta", "shift_open_needed",
        "shift_open_sub", "shift_open_title", "shift_opened_at", "shift_print_short",
        "shift_print_z", "shift_status_closed", "shift_status_open", "shift_title",
        "shift_unknown", "shift_variance", "shift_x_title", "shift_z_title",
        "show_chip", "show_chip_join", "show_chip_menu", "show_hide",
        "show_join", "show_menu", "si_a_delivery_is_typed_in_the_supplier_s_own_un", "si_a_pack_unit_name_is_at_most_characters",
        "si_a_tracked_item_asks_for_a_lot_number_and_an", "si_add_a_pack_unit", "si_add_supplier", "si_add_the_item",
        "si_added", "si_all_branches", "si_all_suppliers", "si_all_time",
        "si_amount_unreadable", "si_an_item_belongs_to_the_whole_brand_adding_it", "si_apply", "si_at_or_below_the_reorder_point_the_item_shows",
        "si_batches_and_expiry", "si_box_title", "si_bring_the_item_back", "si_category_optional",
        "si_do_not_keep_batches", "si_e_g_carton", "si_e_g_dairy", "si_e_g_milk",
        "si_edit_the_item", "si_empty", "si_every_pack_unit_needs_a_name", "si_every_pack_unit_needs_how_many_base_units_it",
        "si_every_quantity_of_this_item_is_kept_in_this", "si_facts_toggle", "si_file_required", "si_filed_failed",
        "si_files_n", "si_files_title", "si_from", "si_give_the_item_a_name",
        "si_how_many_in_one", "si_in_archive", "si_invoice_date", "si_invoice_no",
        "si_is_already_in_the_item_master", "si_is_already_in_the_item_master_and_stopped", "si_is_no_longer_in_use", "si_item_box_title",
        "si_item_code_optional", "si_keep", "si_keep_batches", "si_kept_until",
        "si_last_month", "si_manage_sub", "si_more", "si_new_invoice",
        "si_new_stock_item", "si_new_supplier", "si_new_version", "si_no_facts",
        "si_no_pack_units_yet_without_one_a_delivery_has", "si_no_supplier", "si_note", "si_notes_optional",
        "si_nothing_is_on_the_shelves_yet_add_the_first", "si_only_the_boxes_you_change_are_written_the_re", "si_open_it_instead", "si_opening_the_item",
        "si_pack_units", "si_pack_units_could_not_be_read_so_they_cannot", "si_phone", "si_put_it_back_in_use",
        "si_reorder_quantity", "si_reordering", "si_replace", "si_replace_note",
        "si_replaced", "si_save_the_changes", "si_saved_the_changes_to", "si_search_ph",
        "si_shelf_life_in_days_optional", "si_shelf_life_is_a_whole_number_of_days_between", "si_show_replaced", "si_stop_the_item",
        "si_stop_using_this_item", "si_supplier_brand_note", "si_supplier_name", "si_supplier_required",
        "si_the_base_unit", "si_the_base_unit_cannot_be_changed_after_the_it", "si_the_category_is_at_most_characters", "si_the_code_already_belongs_to",
        "si_the_code_is_at_most_characters", "si_the_code_must_be_different_from_every_other", "si_the_item", "si_the_item_is_added_for_every_branch_of_the_br",
        "si_the_item_master_could_not_be_read_so_a_dupli", "si_the_item_was_saved_its_pack_units_were_not", "si_the_purchase_default", "si_the_reorder_point_is_a_number_or_empty",
        "si_the_reorder_quantity_is_a_number_or_empty", "si_the_server_refused_the_save_the_code_may_alr", "si_the_unit_a_suggested_order_is_written_in", "si_there_is_no_deleting_a_stock_item_stopping_k",
        "si_this_item_arrived_without_an_id_so_it_cannot", "si_this_item_is_no_longer_in_the_item_master", "si_this_month", "si_this_year",
        "si_title", "si_to", "si_total", "si_two_pack_units_cannot_share_a_name",
        "si_unit_name", "si_uploading", "si_vat_amount", "si_vat_optional",
        "si_version_n", "si_versions_sub", "sign_out", "sign_out_note",
        "splash_tagline", "split_amount", "split_amount_hint", "split_even",
        "split_fewer", "split_go", "split_items", "split_items_intro",
        "split_items_note", "split_more", "split_needs_item", "split_people",
        "split_person", "split_person_bill", "split_person_method", "split_person_of",
        "split_record_person", "split_title", "st_allow_negative_stock", "st_customer_screen",
        "st_customer_screen_combo", "st_customer_screen_elsewhere", "st_customer_screen_hint", "st_customer_screen_mine",
        "st_customer_screen_mine_plain", "st_customer_screen_none", "st_customer_screen_tie", "st_customer_screen_tying",
        "st_customer_screen_untied", "st_default_payment", "st_default_payment_hint", "st_default_payment_none",
        "st_header_show_hint", "st_header_show_title", "st_kitchen_compact", "st_kitchen_lang",
        "st_kitchen_lang_note", "st_kitchen_screen", "st_kitchen_screen_checking", "st_kitchen_screen_none",
        "st_kitchen_screen_note", "st_kitchen_screen_paired", "st_kitchen_screen_unknown", "st_kitchen_show_hint",
        "st_kitchen_show_title", "st_kitchen_single", "st_kitchen_single_ar", "st_kitchen_single_off",
        "st_kitchen_single_on", "st_kitchen_size", "st_kitchen_size_large", "st_kitchen_size_large_about",
        "st_kitchen_size_normal", "st_kitchen_size_normal_about", "st_kitchen_size_small", "st_kitchen_size_small_about",
        "st_kitchen_size_xlarge", "st_kitchen_size_xlarge_about", "st_kitchen_tickets", "st_kitchen_tickets_note",
        "st_kitchen_tickets_on", "st_language_note", "st_not_registered_q", "st_print_online_kot",
        "st_print_online_receipt", "st_receipt_footer", "st_receipt_lang", "st_receipt_lang_note",
        "st_round_cash_to", "st_sell_without_tax", "st_sell_without_tax_note", "st_service_applies_to_marked_types",
        "st_service_charge_pct", "st_settings_saved", "st_shop_settings", "st_tips_enabled",
        "st_vat_got_a_number", "st_vat_near", "st_vat_number_missing_body", "st_vat_number_missing_title",
        "st_vat_on", "st_vat_out", "st_vat_outside_body", "st_vat_over",
        "st_vat_registered", "st_vat_voluntary_pulls", "stamp_few", "stamp_many",
        "stamp_one", "stamp_two", "stn_account_blocked", "stn_already_station",
        "stn_back", "stn_cannot_release", "stn_choose_name", "stn_could_not_reach",
        "stn_device_settings", "stn_enter_pin", "stn_enter_pin_release", "stn_locked_15",
        "stn_locked_until", "stn_locked_until_long", "stn_no_pin", "stn_no_pin_yet",
        "stn_nobody", "stn_not_allowed", "stn_not_chosen", "stn_not_operator",
        "stn_offline_notice", "stn_owner", "stn_refresh", "stn_release_body",
        "stn_release_title", "stn_shared_off", "stn_station_gone", "stn_switch",
        "stn_wrong_pin", "swap_code_body", "swap_code_go", "swap_code_title",
        "swap_code_wrong", "verify", "voucher_paid_with", "wm_cashier",
        "wm_cashier_how", "wm_delete_digit", "wm_in_kitchen", "wm_mode",
        "wm_mode_now", "wm_note", "wm_note_hint", "wm_note_how",
        "wm_note_title", "wm_open_table", "wm_partly_paid", "wm_partly_paid_table",
        "wm_pick_table", "wm_send", "wm_send_failed", "wm_send_failed_hint",
        "wm_sent", "wm_table_number", "wm_this_till_waiter", "wm_type_table",
        "wm_waiter", "wm_waiter_how", "zatca_activate_cta", "zatca_activate_now",
        "zatca_activate_sub", "zatca_activate_title", "zatca_activating", "zatca_ask_a_manager",
        "zatca_can_issue", "zatca_cannot_issue_yet", "zatca_later", "zatca_later_cost",
        "zatca_otp_label", "zatca_otp_where", "zatca_reading", "zatca_renew",
        "zatca_renewing", "zatca_resumes", "zatca_stage_active", "zatca_stage_none",
        "zatca_status_live", "zatca_status_not_live", "zf_col_discount", "zf_col_net",
        "zf_col_qty", "zf_col_value", "zf_title", "zi_cash_sales",
        "zi_col_amount", "zi_col_item", "zi_col_qty", "zi_free",
        "zi_free_count", "zi_title", "zi_z_cash_detail", "zr2_auto_kept",
        "zr2_bag", "zr2_cash_after_count", "zr2_col_employee", "zr2_col_net",
        "zr2_debits_x", "zr2_moves_title", "zr2_refunds_x", "zr2_sales_x",
        "zr2_settled_count", "zr2_vouchers_count", "zr2_vouchers_total", "zr2_vouchers_x",
        "zr_bonus_birthday", "zr_bonus_other", "zr_bonus_referral", "zr_bonus_staff",
        "zr_bonus_welcome", "zr_branch_late", "zr_branch_note", "zr_branch_title",
        "zr_cb_earned", "zr_cb_held", "zr_cb_returned", "zr_cb_spent",
        "zr_col_count", "zr_col_method", "zr_col_net", "zr_col_received",
        "zr_col_refunded", "zr_g_drawer", "zr_gw_commission", "zr_gw_fees",
        "zr_gw_note", "zr_gw_received", "zr_gw_refunded", "zr_gw_title",
        "zr_gw_to_bank", "zr_loy_quiet", "zr_loy_title", "zr_loy_unavailable",
        "zr_members", "zr_method_at_till", "zr_method_in_app", "zr_money_net",
        "zr_orders", "zr_paid_at_till", "zr_paid_online", "zr_paid_stored",
        "zr_pay_title", "zr_pkg_sold", "zr_pkg_sold_value", "zr_pkg_used",
        "zr_pkg_used_value", "zr_points_given", "zr_prizes", "zr_prizes_value",
        "zr_refunded_at_till", "zr_refunded_online", "zr_refunded_stored", "zr_refunds",
        "zr_refunds_value", "zr_sales_value", "zr_stamps_given", "zr_total",
        "zr_where", "ztc_attempt_n", "ztc_attempts", "ztc_audit",
        "ztc_auth_failed_detail", "ztc_before", "ztc_before_note", "ztc_cat_exempt",
        "ztc_cat_out", "ztc_cat_standard", "ztc_cat_zero", "ztc_chain_break",
        "ztc_chain_intact", "ztc_chain_note", "ztc_chain_ok", "ztc_chain_red",
        "ztc_chain_title", "ztc_cleared_doc", "ztc_coming", "ztc_coming_note",
        "ztc_devices", "ztc_disagrees", "ztc_disagrees_note", "ztc_drift_products",
        "ztc_from", "ztc_from_to", "ztc_from_to_now", "ztc_hub_sub",
        "ztc_no_attempts", "ztc_no_attempts_msg", "ztc_no_invoices", "ztc_no_rate",
        "ztc_no_rate_detail", "ztc_not_registered", "ztc_nothing_rejected", "ztc_nothing_waiting",
        "ztc_overdue", "ztc_pct_sign", "ztc_pending", "ztc_prices_excl",
        "ztc_prices_incl", "ztc_problems", "ztc_problems_note", "ztc_queued",
        "ztc_rate_pct", "ztc_rate_sub", "ztc_rate_title", "ztc_reissue",
        "ztc_reissued", "ztc_reissued_notice", "ztc_rejected", "ztc_rejected_note",
        "ztc_rejected_title", "ztc_schedule_says", "ztc_standard_today", "ztc_status",
        "ztc_status_note", "ztc_stored_rate", "ztc_title", "ztc_today_note",
        "ztc_try_now", "ztc_unverified",
        // Names added after the sorted run: each id follows the last one.
        "si_barcodes",
        "si_barcodes_hint",
        "si_category",
        "si_category_hint",
        "si_name_arabic",
        "si_name_arabic_hint",
        "si_name_english",
        "si_sku",
        "si_sku_hint",
        "card_count_card",
        "card_count_hint",
        "cash_bag_hint",
        "cash_bag_number",
        "cash_keep_in_drawer",
        "shift_counted",
        "shift_counted_hint",
        "shf_amount_hint",
        "shf_bag_hint",
        "shf_bag_no",
        "shf_note",
        "shf_note_hint",
        "shf_reason_hint",
        "reg_debit_no_money",
        "reg_debit_original",
        "reg_debit_reason",
        "reg_refund_preview",
        "reg_reverse_reason",
        "reg_reverse_same_method",
        "si_supplier_name_label",
        "si_supplier_notes_label",
        "si_supplier_phone_label",
        "si_supplier_vat_label",
        "ix_pack_amount_hint",
        "ix_pack_label_ar",
        "ix_pack_label_en",
        "ix_pack_label_hint",
        "inv_wiz_action_clear",
        "inv_wiz_action_remove",
        "inv_wiz_action_replace",
        "inv_wiz_uses_then",
        "pay_picker_back",
        "pay_picker_confirm",
        "pay_picker_disc_budget",
        "pay_picker_empty",
        "disc_note",
        "reg_appr_code_hint",
        "reg_disc_value_excl",
        "mg_range_from",
        "mg_range_to",
        "ix_transfer_note",
        "ix_transfer_note_hint",
        "dinein_seated",
        "dinein_unseat",
        "qp_cost_each",
        "qp_qty",
        "shell_login_code_hint",
        "shell_login_phone_hint",
        "zp_title",
        "wm_note_placeholder",
        "edit",
        "ix_production_batches",
        "ix_shelf_life_days",
        "mg_why_it_is_coming_back",
        "swap_code_branch",
        "qp_total",
        "ot_name_ph",
        "shared_device_title",
        "shared_device_note",
        "shared_device_choose",
        "shared_device_confirm",
    )

    /** Every drawable name. */
    @JvmField
    val drawableNames: Array<String> = arrayOf(
        "aloke_mark", "hwe_logo", "ic_riyal",
    )

    /** Every raw-resource name. */
    @JvmField
    val rawNames: Array<String> = arrayOf(
        "isrg_root_x1", "order_car", "order_pre", "order_table",
    )

    /** Every mipmap name — the launcher variants. */
    @JvmField
    val mipmapNames: Array<String> = arrayOf(
        "ic_launcher", "ic_launcher_foreground", "ic_launcher_monochrome", "ic_launcher_round",
    )

    /**
     * Lower-case group names let call sites read R.string.<name>, and the Suppress on the outer
     * object keeps the class-naming check quiet for every group. The four groups use separate
     * ranges: drawable 2131230720 to 2131230722, mipmap 2131689472 to 2131689475, string
     * 2131757733 to 2131758103, raw 2131951616 to 2131951619. No two ranges overlap, so a given
     * Int belongs to at most one name across all groups.
     */
    @StabilityInferred(parameters = 1)
    object string {
        /**
         * The ids run upward by exactly one with no gaps. Any entry's id is this first value plus
         * its position counted from zero. For example, ac_by_employee is 2131755009, one past this
         * entry.
         */
        const val ac_after_count = 2131755008
        const val ac_by_employee = 2131755009
        const val ac_cash_counted = 2131755010
        const val ac_cash_now = 2131755011
        const val ac_cashier_tail = 2131755012
        const val ac_closed_at = 2131755013
        const val ac_closed_at_time = 2131755014
        const val ac_could_not_print = 2131755015
        const val ac_count_figures = 2131755016
        const val ac_count_note = 2131755017
        const val ac_done = 2131755018
        const val ac_invoices = 2131755019
        const val ac_invoices_refunded = 2131755020
        const val ac_last_count = 2131755021
        const val ac_last_counted_at = 2131755022
        const val ac_no_cashier = 2131755023
        const val ac_not_counted = 2131755024
        const val ac_print_again = 2131755025
        const val ac_read_done = 2131755026
        const val ac_sub = 2131755027
        const val ac_sub_at = 2131755028
        const val ac_title = 2131755029
        /**
         * The order is plain character order, and the underscore sorts before the lowercase
         * letters. That is why every ac_ entry comes ahead of account_sub, even though "account"
         * is the longer word.
         */
        const val account_sub = 2131755030
        const val account_title = 2131755031
        const val app_name = 2131755032
        const val avail_addon_menu_off = 2131755033
        const val avail_addons_title = 2131755034
        const val avail_hint = 2131755035
        const val avail_none_off = 2131755036
        const val avail_off_now = 2131755037
        const val avail_search_hint = 2131755038
        const val avail_title = 2131755039
        /**
         * This shows the offset rule. back sits 32 places after ac_after_count, and 2131755008 +
         * 32 gives 2131755040.
         */
        const val back = 2131755040
        const val branch_none = 2131755041
        const val branch_none_hint = 2131755042
        const val branch_role_owner = 2131755043
        const val branch_role_staff = 2131755044
        const val branch_roles_error = 2131755045
        const val branch_sub = 2131755046
        const val branch_title = 2131755047
        const val bundle_add_from_menu = 2131755048
        const val bundle_catalog_missing = 2131755049
        const val bundle_catalogue_empty = 2131755050
        const val bundle_catalogue_loading = 2131755051
        const val bundle_custom_hint = 2131755052
        const val bundle_final_price_server = 2131755053
        const val bundle_from = 2131755054
        const val bundle_gift_confirm_body = 2131755055
        const val bundle_gift_confirm_sell = 2131755056
        const val bundle_gift_confirm_title = 2131755057
        const val bundle_gift_hand = 2131755058
        const val bundle_gift_held = 2131755059
        const val bundle_gift_held_note = 2131755060
        const val bundle_issue_note = 2131755061
        const val bundle_less = 2131755062
        const val bundle_menu_total = 2131755063
        const val bundle_more = 2131755064
        const val bundle_not_available_here = 2131755065
        const val bundle_out_today = 2131755066
        const val bundle_package = 2131755067
        const val bundle_panel_catalogue = 2131755068
        const val bundle_panel_custom = 2131755069
        const val bundle_prepayment_invoice = 2131755070
        const val bundle_price_server = 2131755071
        const val bundle_receipt = 2131755072
        const val bundle_sell_action = 2131755073
        const val bundle_sell_button = 2131755074
        const val bundle_sheet_title = 2131755075
        const val bundle_sold_line = 2131755076
        const val bundle_sold_title = 2131755077
        const val bundle_unit = 2131755078
        const val bundle_units_of = 2131755079
        const val bundle_units_on_card = 2131755080
        const val bundle_unpriced = 2131755081
        const val bundle_valid_days = 2131755082
        const val camera_grant = 2131755083
        const val camera_needed = 2131755084
        /**
         * cancel and cashp_cancel are two separate entries with their own ids, 2131755085 and
         * 2131755204. Code using one never resolves the other, even where the wording matches.
         */
        const val cancel = 2131755085
        const val car_on_chip = 2131755086
        const val car_open_orders = 2131755087
        /**
         * The numbers in these names are compared as text, not as amounts. "120" sorts before "15"
         * because '2' comes before '5', so car_pause_120 takes 2131755088 and car_pause_15 the
         * next id. Lookups by name are unaffected, but code that leans on the numeric order of
         * these ids would see 120 first.
         */
        const val car_pause_120 = 2131755088
        const val car_pause_15 = 2131755089
        const val car_pause_30 = 2131755090
        const val car_pause_60 = 2131755091
        const val car_pause_hint = 2131755092
        const val car_pause_hold = 2131755093
        const val car_paused_body = 2131755094
        const val car_paused_chip = 2131755095
        const val car_plate_a11y = 2131755096
        const val car_resume = 2131755097
        const val car_settings_title = 2131755098
        const val car_to_the_car = 2131755099
        const val card_basis_gross = 2131755100
        const val card_basis_net = 2131755101
        const val card_count_credit = 2131755102
        const val card_count_mada = 2131755103
        const val card_count_note = 2131755104
        const val card_credit = 2131755105
        const val card_mada = 2131755106
        const val card_z_actual_total = 2131755107
        const val card_z_before_fee = 2131755108
        const val card_z_combined = 2131755109
        const val card_z_difference = 2131755110
        const val card_z_expected_total = 2131755111
        const val card_z_fee = 2131755112
        const val card_z_fee_rounding = 2131755113
        const val card_z_includes = 2131755114
        const val card_z_note_partly = 2131755115
        const val card_z_note_swapped = 2131755116
        const val card_z_recorded = 2131755117
        const val card_z_terminal = 2131755118
        const val card_z_title = 2131755119
        const val card_z_to_bank = 2131755120
        const val card_z_typed_net = 2131755121
        const val cash_ask_code_label = 2131755122
        const val cash_ask_code_limit = 2131755123
        const val cash_ask_code_note = 2131755124
        const val cash_ask_code_title = 2131755125
        const val cash_ask_continue = 2131755126
        const val cash_ask_difference = 2131755127
        const val cash_ask_reason_note = 2131755128
        const val cash_ask_reason_title = 2131755129
        const val cash_ask_why = 2131755130
        const val cash_bag = 2131755131
        const val cash_bag_close = 2131755132
        const val cash_close_all_to_safe = 2131755133
        const val cash_close_keep_float = 2131755134
        const val cash_coins = 2131755135
        const val cash_count_drawer = 2131755136
        const val cash_count_float = 2131755137
        const val cash_count_pieces = 2131755138
        const val cash_file_title = 2131755139
        const val cash_from_safe = 2131755140
        const val cash_keep_float_label = 2131755141
        const val cash_loose = 2131755142
        const val cash_notes = 2131755143
        const val cash_open_carried = 2131755144
        const val cash_open_from_safe = 2131755145
        const val cash_page_sub = 2131755146
        const val cash_page_title = 2131755147
        const val cash_total = 2131755148
        const val cash_use_count = 2131755149
        const val cashback_invoice_total = 2131755150
        const val cashback_paid_with = 2131755151
        const val cashback_paid_with_amount = 2131755152
        /**
         * The cashp_a_ entries form one contiguous run, from 2131755153 to 2131755178. This is
         * only because of their shared prefix. Any entry whose name sorts between them would also
         * land inside that range, so the range alone does not mark the group.
         */
        const val cashp_a_count = 2131755153
        const val cashp_a_deposit_cancel = 2131755154
        const val cashp_a_deposit_confirm = 2131755155
        const val cashp_a_deposit_create = 2131755156
        const val cashp_a_drop = 2131755157
        const val cashp_a_no_sale = 2131755158
        const val cashp_a_paid_in = 2131755159
        const val cashp_a_paid_out = 2131755160
        const val cashp_a_petty_close = 2131755161
        const val cashp_a_petty_create = 2131755162
        const val cashp_a_petty_expense = 2131755163
        const val cashp_a_petty_over = 2131755164
        const val cashp_a_petty_return = 2131755165
        const val cashp_a_petty_short = 2131755166
        const val cashp_a_petty_topup = 2131755167
        const val cashp_a_petty_update = 2131755168
        const val cashp_a_petty_void = 2131755169
        const val cashp_a_quick_purchase = 2131755170
        const val cashp_a_safe_off = 2131755171
        const val cashp_a_safe_on = 2131755172
        const val cashp_a_safe_x = 2131755173
        const val cashp_a_settings = 2131755174
        const val cashp_a_shift_close = 2131755175
        const val cashp_a_shift_open = 2131755176
        const val cashp_a_supplier_pay = 2131755177
        const val cashp_a_supplier_void = 2131755178
        const val cashp_above_limit = 2131755179
        const val cashp_add_take = 2131755180
        const val cashp_all_cash = 2131755181
        const val cashp_amount = 2131755182
        const val cashp_amount_vat = 2131755183
        const val cashp_and_transit = 2131755184
        const val cashp_approved_by = 2131755185
        const val cashp_attach = 2131755186
        const val cashp_awaiting = 2131755187
        /**
         * cashp_back is distinct from back at 2131755040. The two are separate keys and never
         * share an id.
         */
        const val cashp_back = 2131755188
        const val cashp_bag = 2131755189
        const val cashp_bag_label = 2131755190
        const val cashp_bank = 2131755191
        const val cashp_bank_account = 2131755192
        const val cashp_bank_ph = 2131755193
        const val cashp_bank_received = 2131755194
        const val cashp_bank_withdrawn = 2131755195
        const val cashp_blind = 2131755196
        const val cashp_books_books = 2131755197
        const val cashp_books_diff = 2131755198
        const val cashp_books_drawers = 2131755199
        const val cashp_books_title = 2131755200
        const val cashp_branch_petty = 2131755201
        const val cashp_branch_safe = 2131755202
        const val cashp_by_pieces = 2131755203
        const val cashp_cancel = 2131755204
        const val cashp_cancel_note = 2131755205
        const val cashp_cancel_title = 2131755206
        const val cashp_cancelled_done = 2131755207
        const val cashp_carried = 2131755208
        const val cashp_category = 2131755209
        const val cashp_cd_auto = 2131755210
        const val cashp_cd_closed = 2131755211
        const val cashp_cd_kept = 2131755212
        const val cashp_cd_last = 2131755213
        const val cashp_cd_safe_off = 2131755214
        const val cashp_cd_title = 2131755215
        const val cashp_ceiling = 2131755216
        const val cashp_ceiling_zero = 2131755217
        const val cashp_close = 2131755218
        const val cashp_close_fund = 2131755219
        const val cashp_close_fund_q = 2131755220
        const val cashp_coin_bad = 2131755221
        const val cashp_coins_n = 2131755222
        const val cashp_coins_riyals = 2131755223
        const val cashp_coins_worth = 2131755224
        const val cashp_confirm = 2131755225
        const val cashp_confirm_title = 2131755226
        const val cashp_confirmed_done = 2131755227
        const val cashp_confirmed_x = 2131755228
        const val cashp_continue = 2131755229
        const val cashp_count = 2131755230
        const val cashp_count_first = 2131755231
        const val cashp_count_fund = 2131755232
        const val cashp_count_matches = 2131755233
        const val cashp_count_note = 2131755234
        const val cashp_count_now = 2131755235
        const val cashp_count_safe = 2131755236
        const val cashp_counted = 2131755237
        const val cashp_counted_diff = 2131755238
        const val cashp_custodian = 2131755239
        const val cashp_custodian_label = 2131755240
        const val cashp_date = 2131755241
        const val cashp_denoms_required = 2131755242
        const val cashp_deposit_bank = 2131755243
        const val cashp_deposit_date = 2131755244
        const val cashp_deposit_title = 2131755245
        const val cashp_deposited = 2131755246
        const val cashp_difference_x = 2131755247
        const val cashp_drawer_limit = 2131755248
        const val cashp_edit = 2131755249
        const val cashp_edit_fund = 2131755250
        const val cashp_enter_amount = 2131755251
        const val cashp_enter_counted = 2131755252
        const val cashp_every_act = 2131755253
        const val cashp_expenses = 2131755254
        const val cashp_expenses_title = 2131755255
        const val cashp_float = 2131755256
        const val cashp_from = 2131755257
        const val cashp_from_safe = 2131755258
        const val cashp_from_safe_note = 2131755259
        const val cashp_from_where = 2131755260
        const val cashp_fund_closed = 2131755261
        const val cashp_fund_name = 2131755262
        const val cashp_how_count = 2131755263
        const val cashp_how_many = 2131755264
        const val cashp_in_closed = 2131755265
        const val cashp_in_drawers = 2131755266
        const val cashp_in_safe = 2131755267
        const val cashp_in_safe_x = 2131755268
        const val cashp_in_transit = 2131755269
        const val cashp_invoice_no = 2131755270
        const val cashp_is_off = 2131755271
        const val cashp_is_on = 2131755272
        /**
         * The cashp_k_ run likewise holds together only through sort order. It spans 2131755273 to
         * 2131755287, fifteen entries.
         */
        const val cashp_k_bank_in = 2131755273
        const val cashp_k_close_in = 2131755274
        const val cashp_k_count_over = 2131755275
        const val cashp_k_count_short = 2131755276
        const val cashp_k_deposit_back = 2131755277
        const val cashp_k_deposit_out = 2131755278
        const val cashp_k_drop_in = 2131755279
        const val cashp_k_float_out = 2131755280
        const val cashp_k_opening = 2131755281
        const val cashp_k_owner_in = 2131755282
        const val cashp_k_owner_out = 2131755283
        const val cashp_k_petty_in = 2131755284
        const val cashp_k_petty_out = 2131755285
        const val cashp_k_supplier_back = 2131755286
        const val cashp_k_supplier_out = 2131755287
        const val cashp_late = 2131755288
        const val cashp_late_word = 2131755289
        const val cashp_left_safe = 2131755290
        const val cashp_limit_label = 2131755291
        const val cashp_loose = 2131755292
        const val cashp_mode = 2131755293
        const val cashp_move = 2131755294
        const val cashp_move_title = 2131755295
        const val cashp_moves = 2131755296
        const val cashp_name_fund = 2131755297
        const val cashp_new_deposit = 2131755298
        const val cashp_new_fund = 2131755299
        const val cashp_no_access = 2131755300
        const val cashp_no_access_note = 2131755301
        const val cashp_no_deposits = 2131755302
        const val cashp_no_expenses = 2131755303
        const val cashp_no_fund_mine = 2131755304
        const val cashp_no_funds = 2131755305
        const val cashp_no_limit = 2131755306
        const val cashp_no_moves = 2131755307
        const val cashp_nobody_custodian = 2131755308
        const val cashp_not_number = 2131755309
        const val cashp_not_saved = 2131755310
        const val cashp_not_set = 2131755311
        const val cashp_not_set_yet = 2131755312
        const val cashp_not_whole = 2131755313
        const val cashp_note = 2131755314
        const val cashp_notes_how_many = 2131755315
        const val cashp_nothing = 2131755316
        const val cashp_of_ceiling = 2131755317
        const val cashp_off_q = 2131755318
        const val cashp_on_way_done = 2131755319
        const val cashp_on_way_x = 2131755320
        const val cashp_one_step = 2131755321
        const val cashp_one_step_note = 2131755322
        const val cashp_opened = 2131755323
        const val cashp_optional = 2131755324
        const val cashp_os_auto = 2131755325
        const val cashp_os_by_source = 2131755326
        const val cashp_os_over_x = 2131755327
        const val cashp_os_people = 2131755328
        const val cashp_os_short_x = 2131755329
        const val cashp_owner_adds = 2131755330
        const val cashp_owner_takes = 2131755331
        const val cashp_paid_out = 2131755332
        const val cashp_payee = 2131755333
        const val cashp_per_limit = 2131755334
        const val cashp_petty_funds = 2131755335
        const val cashp_petty_note = 2131755336
        const val cashp_petty_title = 2131755337
        const val cashp_pick_category = 2131755338
        const val cashp_r_closing = 2131755339
        const val cashp_r_confirmed = 2131755340
        const val cashp_r_differences = 2131755341
        const val cashp_r_drawers = 2131755342
        const val cashp_r_no_shifts = 2131755343
        const val cashp_r_opening = 2131755344
        const val cashp_r_petty = 2131755345
        const val cashp_r_safe = 2131755346
        const val cashp_r_total = 2131755347
        const val cashp_r_transit = 2131755348
        const val cashp_r_vat = 2131755349
        const val cashp_reason = 2131755350
        const val cashp_reason_if = 2131755351
        const val cashp_receipt_label = 2131755352
        const val cashp_receipt_over = 2131755353
        const val cashp_receipt_photo = 2131755354
        const val cashp_receipt_photos = 2131755355
        const val cashp_record = 2131755356
        const val cashp_record_count = 2131755357
        const val cashp_record_deposit = 2131755358
        const val cashp_record_expense = 2131755359
        const val cashp_record_the_expense = 2131755360
        const val cashp_recorded = 2131755361
        const val cashp_recorded_word = 2131755362
        const val cashp_refresh = 2131755363
        const val cashp_reimbursed = 2131755364
        const val cashp_reimbursed_note = 2131755365
        const val cashp_rep_deposits = 2131755366
        const val cashp_rep_over_short = 2131755367
        const val cashp_rep_petty = 2131755368
        const val cashp_rep_position = 2131755369
        const val cashp_rep_safe = 2131755370
        const val cashp_reports = 2131755371
        const val cashp_return = 2131755372
        const val cashp_return_safe = 2131755373
        const val cashp_return_title = 2131755374
        const val cashp_returned = 2131755375
        const val cashp_rules = 2131755376
        const val cashp_rules_note = 2131755377
        const val cashp_safe_off = 2131755378
        const val cashp_safe_off_cta = 2131755379
        const val cashp_safe_on = 2131755380
        const val cashp_safe_on_cta = 2131755381
        const val cashp_safe_on_short = 2131755382
        const val cashp_safe_on_who = 2131755383
        const val cashp_safe_out = 2131755384
        const val cashp_safe_pitch = 2131755385
        const val cashp_save = 2131755386
        const val cashp_saved = 2131755387
        const val cashp_say_what = 2131755388
        const val cashp_show = 2131755389
        const val cashp_slip_no = 2131755390
        const val cashp_slip_or_photo = 2131755391
        const val cashp_slip_photo = 2131755392
        const val cashp_slip_photo_label = 2131755393
        const val cashp_slip_x = 2131755394
        const val cashp_source_q = 2131755395
        const val cashp_src_bank = 2131755396
        const val cashp_src_owner = 2131755397
        /**
         * cashp_src_owner2 follows cashp_src_owner and is a separate id. The trailing digit makes
         * it sort directly after the name it extends.
         */
        const val cashp_src_owner2 = 2131755398
        const val cashp_src_till = 2131755399
        const val cashp_stays = 2131755400
        const val cashp_stays_note = 2131755401
        const val cashp_switch_off = 2131755402
        const val cashp_switch_on = 2131755403
        const val cashp_tab_audit = 2131755404
        const val cashp_tab_deposits = 2131755405
        /**
         * This is the last and highest id. It is 398 past the first, so the object holds 399
         * entries. At 2131755406 it stays well under Int.MAX_VALUE, which is 2147483647, so every
         * value here fits in a signed 32-bit Int without overflow. No two names share a value, so
         * reading a name back from an id gives exactly one answer.
         */
        const val cashp_tab_overview = 2131755406
        /**
         * The values rise by exactly one in the alphabetical order of the names. For example,
         * cashp_tab_petty is 2131755407 and cashp_tab_reports is 2131755408. Adding, removing or
         * renaming a string can therefore shift every id that sorts after it.
         */
        const val cashp_tab_petty: Int = 2131755407
        const val cashp_tab_reports: Int = 2131755408
        const val cashp_tab_safe: Int = 2131755409
        const val cashp_tab_settings: Int = 2131755410
        const val cashp_tax_invoice: Int = 2131755411
        const val cashp_the_total: Int = 2131755412
        const val cashp_to: Int = 2131755413
        const val cashp_tolerance: Int = 2131755414
        const val cashp_topped_up: Int = 2131755415
        const val cashp_topup: Int = 2131755416
        const val cashp_topup_amount: Int = 2131755417
        const val cashp_topup_amount_label: Int = 2131755418
        const val cashp_topup_title: Int = 2131755419
        const val cashp_two_step_note: Int = 2131755420
        const val cashp_two_steps: Int = 2131755421
        const val cashp_uploading: Int = 2131755422
        const val cashp_usual_float: Int = 2131755423
        const val cashp_variance_reason: Int = 2131755424
        const val cashp_vat_amount: Int = 2131755425
        const val cashp_vat_bad: Int = 2131755426
        const val cashp_vat_number: Int = 2131755427
        const val cashp_vat_x: Int = 2131755428
        const val cashp_void: Int = 2131755429
        const val cashp_void_note: Int = 2131755430
        const val cashp_void_title: Int = 2131755431
        const val cashp_voided: Int = 2131755432
        const val cashp_voided_done: Int = 2131755433
        const val cashp_voucher_title: Int = 2131755434
        const val cashp_what: Int = 2131755435
        const val cashp_what_ph: Int = 2131755436
        const val cashp_where: Int = 2131755437
        const val cashp_write_reason: Int = 2131755438
        /**
         * Unprefixed names sort in with the prefixed ones by plain character order. That is why
         * change_number comes straight after the last cashp_ entry, at 2131755439.
         */
        const val change_number: Int = 2131755439
        const val close: Int = 2131755440
        /**
         * Some names end mid-phrase at 47 characters. Such a name shows only the start of its
         * text, so the text itself has to be checked before relying on what it says.
         */
        const val co_a_cancelled_order_cannot_be_reopened_and_not: Int = 2131755441
        const val co_a_line: Int = 2131755442
        const val co_a_note_for_the_supplier: Int = 2131755443
        const val co_a_quantity_cannot_be_negative_a_return_to_th: Int = 2131755444
        const val co_add_an_item: Int = 2131755445
        const val co_add_at_least_one_line: Int = 2131755446
        const val co_add_something_else_that_arrived: Int = 2131755447
        const val co_add_the_supplier: Int = 2131755448
        const val co_address: Int = 2131755449
        const val co_adjustment: Int = 2131755450
        const val co_against_order: Int = 2131755451
        const val co_an_expiry_date_must_look_like_2026_12_31: Int = 2131755452
        const val co_any_correction_after_posting_is_a_signed_adj: Int = 2131755453
        const val co_arrived: Int = 2131755454
        const val co_back: Int = 2131755455
        const val co_bought_the_rest_elsewhere: Int = 2131755456
        const val co_cancel_the_order: Int = 2131755457
        const val co_cancel_this_purchase_order: Int = 2131755458
        const val co_cancelled: Int = 2131755459
        const val co_case: Int = 2131755460
        const val co_check_it_against_the_paper: Int = 2131755461
        /**
         * co_close, ed_close (2131755694) and the unprefixed close (2131755440) are three separate
         * entries. Picking one of them for a screen does not link it to the others.
         */
        const val co_close: Int = 2131755462
        const val co_close_it_out_short: Int = 2131755463
        const val co_close_the_order_out_short: Int = 2131755464
        const val co_closed_short: Int = 2131755465
        const val co_closing_an_order_short_means_you_have_stoppe: Int = 2131755466
        const val co_contact_number: Int = 2131755467
        const val co_count: Int = 2131755468
        const val co_cr_number: Int = 2131755469
        const val co_delivered_before_vat: Int = 2131755470
        const val co_delivery_and_note: Int = 2131755471
        const val co_done: Int = 2131755472
        const val co_draft: Int = 2131755473
        const val co_due: Int = 2131755474
        const val co_e_g_call_before_you_arrive: Int = 2131755475
        const val co_e_g_the_factory_stopped_making_it: Int = 2131755476
        const val co_edit_this_supplier: Int = 2131755477
        const val co_email: Int = 2131755478
        const val co_expiry: Int = 2131755479
        const val co_for_a_different_supplier_make_a_new_order_th: Int = 2131755480
        const val co_fully_received: Int = 2131755481
        const val co_fully_received_it_cannot_be_changed: Int = 2131755482
        const val co_if_something_is_wrong_do_not_post_it_enter_a: Int = 2131755483
        const val co_in_3_days: Int = 2131755484
        const val co_in_a_week: Int = 2131755485
        const val co_invoice: Int = 2131755486
        const val co_invoice_number: Int = 2131755487
        const val co_invoice_vat_in_riyals: Int = 2131755488
        const val co_invoice_vat_is_the_riyal_amount_off_their_pa: Int = 2131755489
        const val co_is_back_in_the_pickers: Int = 2131755490
        const val co_it_is_on_the_shelf: Int = 2131755491
        const val co_it_went_through_but_this_screen_could_not_re: Int = 2131755492
        const val co_later: Int = 2131755493
        const val co_lines: Int = 2131755494
        const val co_lot_number: Int = 2131755495
        const val co_mark_it_sent: Int = 2131755496
        const val co_n_0_paid_on_delivery: Int = 2131755497
        const val co_name: Int = 2131755498
        const val co_new_purchase_order: Int = 2131755499
        const val co_new_supplier: Int = 2131755500
        const val co_no_active_suppliers_yet_add_one_first: Int = 2131755501
        const val co_no_date: Int = 2131755502
        const val co_no_item_by_that_name: Int = 2131755503
        const val co_no_lines_yet: Int = 2131755504
        const val co_no_purchase_order: Int = 2131755505
        const val co_no_supplier_named: Int = 2131755506
        const val co_not_one_item_has_moved_yet_posting_is_what_p: Int = 2131755507
        const val co_notes: Int = 2131755508
        const val co_nothing_has_moved_yet: Int = 2131755509
        const val co_or_write_your_own: Int = 2131755510
        const val co_outstanding: Int = 2131755511
        const val co_partly_received: Int = 2131755512
        const val co_payment_and_tax: Int = 2131755513
        const val co_payment_terms_in_days: Int = 2131755514
        const val co_post_it: Int = 2131755515
        const val co_post_the_delivery_into_stock: Int = 2131755516
        const val co_post_this_delivery_into_stock: Int = 2131755517
        const val co_posted: Int = 2131755518
        const val co_posting: Int = 2131755519
        const val co_posting_adds_the_quantities_to_stock_creates: Int = 2131755520
        const val co_posting_cannot_be_undone_from_the_app_a_mist: Int = 2131755521
        const val co_priced_at_zero_that_drops_their_average_cost: Int = 2131755522
        const val co_production: Int = 2131755523
        const val co_production_use: Int = 2131755524
        const val co_purchase_order: Int = 2131755525
        const val co_quantities_are_pre_filled_from_what_the_orde: Int = 2131755526
        const val co_quantity: Int = 2131755527
        const val co_quantity_and_price_are_in_the_supplier_s_own: Int = 2131755528
        const val co_receive_a_delivery: Int = 2131755529
        const val co_receive_against_this_order: Int = 2131755530
        const val co_received: Int = 2131755531
        const val co_received_still_due: Int = 2131755532
        const val co_remove_the_line: Int = 2131755533
        const val co_return: Int = 2131755534
        const val co_sale: Int = 2131755535
        const val co_save_it_as_a_draft: Int = 2131755536
        const val co_save_the_changes: Int = 2131755537
        const val co_save_the_order: Int = 2131755538
        const val co_saved: Int = 2131755539
        const val co_saving_moves_no_stock_and_changes_no_cost_yo: Int = 2131755540
        const val co_say_why_the_order_is_being_closed: Int = 2131755541
        const val co_search_items: Int = 2131755542
        const val co_search_suppliers: Int = 2131755543
        const val co_sent: Int = 2131755544
        const val co_stop: Int = 2131755545
        const val co_stop_this_supplier: Int = 2131755546
        const val co_stop_using_this_supplier: Int = 2131755547
        const val co_stopped: Int = 2131755548
        const val co_stopped_using: Int = 2131755549
        const val co_supplier: Int = 2131755550
        const val co_supplier_name: Int = 2131755551
        const val co_that_delivery_had_already_been_posted: Int = 2131755552
        const val co_that_is_on_the_shelf: Int = 2131755553
        const val co_the_date_and_the_note_can_be_changed_but_not: Int = 2131755554
        const val co_the_delivery_date_must_look_like_2026_09_10: Int = 2131755555
        const val co_the_delivery_is_posted_and_the_goods_are_in: Int = 2131755556
        const val co_the_delivery_is_saved_as_a_draft: Int = 2131755557
        const val co_the_order_expects: Int = 2131755558
        const val co_the_order_is_cancelled: Int = 2131755559
        const val co_the_order_is_closed_out_short: Int = 2131755560
        const val co_the_order_is_marked_sent: Int = 2131755561
        const val co_the_ordered_quantity_was_wrong: Int = 2131755562
        const val co_the_purchase_order_is_saved: Int = 2131755563
        const val co_the_quantities_enter_stock_and_the_average_c: Int = 2131755564
        const val co_the_reason: Int = 2131755565
        const val co_the_reason_is_stored_with_the_order_it_is_th: Int = 2131755566
        const val co_the_stock_items_did_not_load_choosing_an_ite: Int = 2131755567
        const val co_the_supplier_cancelled_the_rest: Int = 2131755568
        const val co_the_supplier_cannot_be_changed_after_the_ord: Int = 2131755569
        const val co_the_vat_and_cr_numbers_help_when_you_check_t: Int = 2131755570
        const val co_their_invoice: Int = 2131755571
        const val co_they_disappear_from_the_pickers_every_past_o: Int = 2131755572
        const val co_this_delivery_was_already_posted_the_goods_a: Int = 2131755573
        const val co_this_order_has_no_lines: Int = 2131755574
        const val co_this_receipt_has_no_lines: Int = 2131755575
        const val co_today: Int = 2131755576
        const val co_tomorrow: Int = 2131755577
        const val co_too_late_we_no_longer_need_it: Int = 2131755578
        const val co_total_before_vat: Int = 2131755579
        const val co_transfer_in: Int = 2131755580
        const val co_transfer_out: Int = 2131755581
        const val co_unit: Int = 2131755582
        const val co_unit_price: Int = 2131755583
        const val co_units_inside: Int = 2131755584
        const val co_unknown_supplier: Int = 2131755585
        const val co_unnamed_item: Int = 2131755586
        const val co_use_them_again: Int = 2131755587
        const val co_vat_number: Int = 2131755588
        const val co_vat_on_their_invoice: Int = 2131755589
        const val co_waste: Int = 2131755590
        const val co_what_arrived: Int = 2131755591
        const val co_what_never_arrived: Int = 2131755592
        const val co_you_can_receive_without_one_but_the_supplier: Int = 2131755593
        /**
         * confirm, done and close are unprefixed and not tied to one screen's group. Changing the
         * text of one affects every place that refers to it.
         */
        const val confirm: Int = 2131755594
        const val conn_offline: Int = 2131755595
        const val conn_offline_pending: Int = 2131755596
        const val conn_syncing: Int = 2131755597
        const val delete_account: Int = 2131755598
        const val delete_account_ack: Int = 2131755599
        const val delete_account_body: Int = 2131755600
        const val delete_account_confirm: Int = 2131755601
        const val delete_account_failed: Int = 2131755602
        const val delete_account_title: Int = 2131755603
        const val design_back: Int = 2131755604
        const val design_language_a11y: Int = 2131755605
        const val design_loading_menu: Int = 2131755606
        const val design_login_code_sent: Int = 2131755607
        const val design_one_moment: Int = 2131755608
        const val design_refresh: Int = 2131755609
        const val design_required: Int = 2131755610
        const val design_try_again: Int = 2131755611
        const val dev_code_prefix: Int = 2131755612
        const val dinein_hall_title: Int = 2131755613
        const val dinein_no_hall: Int = 2131755614
        const val dinein_no_hall_hint: Int = 2131755615
        const val dinein_no_table: Int = 2131755616
        const val dinein_state_free: Int = 2131755617
        const val dinein_state_off: Int = 2131755618
        const val dinein_state_open: Int = 2131755619
        const val dinein_state_ordering: Int = 2131755620
        const val dinein_table: Int = 2131755621
        const val dinein_table_n: Int = 2131755622
        const val dinein_tap_hint: Int = 2131755623
        const val display_scan_button: Int = 2131755624
        const val display_scan_hint: Int = 2131755625
        const val display_scan_seconds: Int = 2131755626
        const val display_scan_timeout: Int = 2131755627
        /**
         * done (2131755628), co_done (2131755472), ed_done (2131755710) and ed_done_2 (2131755711)
         * are four distinct ids. Code that wants the same wording everywhere has to use one name
         * consistently.
         */
        const val done: Int = 2131755628
        const val done_change: Int = 2131755629
        /**
         * The done_loyalty_ entries are separate strings, one per name. A caller picks exactly one
         * of them, and adding another case means adding another entry here.
         */
        const val done_loyalty_blocked: Int = 2131755630
        const val done_loyalty_earned: Int = 2131755631
        const val done_loyalty_not_earned: Int = 2131755632
        const val done_loyalty_queued: Int = 2131755633
        const val done_loyalty_skipped: Int = 2131755634
        const val done_loyalty_skipped_cashback: Int = 2131755635
        const val done_new_sale: Int = 2131755636
        const val done_number: Int = 2131755637
        const val done_print: Int = 2131755638
        const val done_print_again: Int = 2131755639
        const val done_replay: Int = 2131755640
        const val done_simplified: Int = 2131755641
        const val done_title: Int = 2131755642
        /**
         * The done_zatca_ entries are separate ids, one for each name. Code that chooses among
         * them has to map each case to its own constant.
         */
        const val done_zatca_done: Int = 2131755643
        const val done_zatca_pending: Int = 2131755644
        const val done_zatca_queued: Int = 2131755645
        const val done_zatca_rejected: Int = 2131755646
        const val done_zatca_warnings: Int = 2131755647
        const val ed_a_cancelled_order_cannot_be_reopened_and_not: Int = 2131755648
        const val ed_a_draft_moves_no_stock_posting_is_what_puts: Int = 2131755649
        const val ed_a_draft_not_in_stock_yet: Int = 2131755650
        const val ed_a_line_s_waste_is_a_number_between_0_and_99: Int = 2131755651
        const val ed_a_name_is_at_most_characters: Int = 2131755652
        const val ed_a_new_recipe_starts_in_use_and_can_be_stoppe: Int = 2131755653
        const val ed_a_note_for_the_supplier: Int = 2131755654
        const val ed_a_note_on_this_version_optional: Int = 2131755655
        const val ed_a_price_cannot_be_negative: Int = 2131755656
        const val ed_a_quantity_cannot_be_negative_a_return_to_th: Int = 2131755657
        const val ed_a_recipe_cannot_contain_itself: Int = 2131755658
        const val ed_a_recipe_says_what_a_product_is_made_of_and: Int = 2131755659
        const val ed_a_sub_recipe: Int = 2131755660
        const val ed_add_a_component: Int = 2131755661
        const val ed_add_a_supplier: Int = 2131755662
        const val ed_add_an_item: Int = 2131755663
        const val ed_add_at_least_one_component: Int = 2131755664
        const val ed_add_at_least_one_line: Int = 2131755665
        const val ed_add_something_else_that_arrived: Int = 2131755666
        const val ed_add_the_recipe: Int = 2131755667
        const val ed_add_the_supplier: Int = 2131755668
        const val ed_add_who_sells_to_you_their_number_is_then_on: Int = 2131755669
        const val ed_added: Int = 2131755670
        const val ed_added_item: Int = 2131755671
        const val ed_added_the_recipe: Int = 2131755672
        const val ed_address: Int = 2131755673
        const val ed_adjustment: Int = 2131755674
        const val ed_against_order: Int = 2131755675
        const val ed_an_edit_writes_a_new_version_of_the_recipe_o: Int = 2131755676
        const val ed_an_expiry_date_must_look_like_2026_12_31: Int = 2131755677
        const val ed_an_order_tells_the_supplier_what_you_want_an: Int = 2131755678
        const val ed_an_unnamed_line: Int = 2131755679
        const val ed_and_older_versions: Int = 2131755680
        const val ed_another_recipe: Int = 2131755681
        const val ed_any_correction_after_posting_is_a_signed_adj: Int = 2131755682
        const val ed_arrived: Int = 2131755683
        const val ed_back: Int = 2131755684
        const val ed_bring_the_recipe_back: Int = 2131755685
        const val ed_call: Int = 2131755686
        const val ed_cancel_the_order: Int = 2131755687
        const val ed_cancel_this_purchase_order: Int = 2131755688
        const val ed_cancelled: Int = 2131755689
        const val ed_case: Int = 2131755690
        const val ed_check_it_against_the_paper: Int = 2131755691
        const val ed_choose_a_supplier: Int = 2131755692
        const val ed_choose_a_unit_for_every_component: Int = 2131755693
        const val ed_close: Int = 2131755694
        const val ed_components: Int = 2131755695
        const val ed_contact_number: Int = 2131755696
        const val ed_cost: Int = 2131755697
        const val ed_cost_per_gram: Int = 2131755698
        const val ed_cost_per_kg: Int = 2131755699
        const val ed_cost_per_litre: Int = 2131755700
        const val ed_cost_per_ml: Int = 2131755701
        const val ed_cost_per_piece: Int = 2131755702
        const val ed_cost_unavailable: Int = 2131755703
        const val ed_count: Int = 2131755704
        const val ed_cr_number: Int = 2131755705
        const val ed_current: Int = 2131755706
        const val ed_delivered_before_vat: Int = 2131755707
        const val ed_deliveries: Int = 2131755708
        const val ed_delivery_and_note: Int = 2131755709
        const val ed_done: Int = 2131755710
        /**
         * The numeric suffix is only part of the name and has no link to the id. ed_done_2 is
         * simply ed_done plus one, at 2131755711, because it sorts straight after it.
         */
        const val ed_done_2: Int = 2131755711
        const val ed_draft: Int = 2131755712
        const val ed_due: Int = 2131755713
        const val ed_e_g_call_before_you_arrive: Int = 2131755714
        const val ed_e_g_latte: Int = 2131755715
        const val ed_e_g_two_more_grams_of_coffee: Int = 2131755716
        const val ed_edit: Int = 2131755717
        /**
         * ed_edit, ed_edit_2 and ed_edit_3 sort one after another, at 2131755717, 2131755718 and
         * 2131755719. Each suffix only makes the name distinct, and each holds its own text.
         */
        const val ed_edit_2: Int = 2131755718
        const val ed_edit_3: Int = 2131755719
        const val ed_edit_the_recipe: Int = 2131755720
        const val ed_edit_this_supplier: Int = 2131755721
        const val ed_email: Int = 2131755722
        const val ed_english_name_optional: Int = 2131755723
        const val ed_enter_a_quantity_on_at_least_one_line: Int = 2131755724
        const val ed_every_component_needs_a_quantity: Int = 2131755725
        const val ed_every_line_is_one_stock_item_or_one_other_re: Int = 2131755726
        const val ed_every_line_names_one_stock_item_or_one_sub_r: Int = 2131755727
        const val ed_every_line_needs_a_quantity: Int = 2131755728
        const val ed_every_line_needs_an_item: Int = 2131755729
        const val ed_every_save_writes_a_new_version_older_invoic: Int = 2131755730
        const val ed_expected: Int = 2131755731
        const val ed_expiry: Int = 2131755732
        const val ed_fetching_suppliers_and_orders: Int = 2131755733
        const val ed_fetching_the_items: Int = 2131755734
        const val ed_for_a_different_supplier_make_a_new_order_th: Int = 2131755735
        const val ed_fully_received: Int = 2131755736
        const val ed_fully_received_it_cannot_be_changed: Int = 2131755737
        /**
         * Short names such as ed_g, ed_kg, ed_l and ed_ml are still separate string entries, each
         * with its own id. Other strings that carry the same unit spelled out elsewhere are not
         * tied to these.
         */
        const val ed_g: Int = 2131755738
        const val ed_give_the_recipe_a_name: Int = 2131755739
        const val ed_give_the_supplier_a_name: Int = 2131755740
        const val ed_if_something_is_wrong_do_not_post_it_enter_a: Int = 2131755741
        const val ed_in_3_days: Int = 2131755742
        const val ed_in_a_week: Int = 2131755743
        const val ed_inactive: Int = 2131755744
        const val ed_inactive_item: Int = 2131755745
        const val ed_invoice: Int = 2131755746
        const val ed_invoice_number: Int = 2131755747
        const val ed_invoice_vat_in_riyals: Int = 2131755748
        const val ed_invoice_vat_is_the_riyal_amount_off_their_pa: Int = 2131755749
        const val ed_is_back_in_the_pickers: Int = 2131755750
        const val ed_is_no_longer_in_use: Int = 2131755751
        const val ed_it_has_no_components_yet_so_there_is_nothing: Int = 2131755752
        const val ed_it_is_on_the_shelf: Int = 2131755753
        const val ed_it_went_through_but_this_screen_could_not_re: Int = 2131755754
        const val ed_kg: Int = 2131755755
        const val ed_l: Int = 2131755756
        const val ed_later: Int = 2131755757
        const val ed_line_waste: Int = 2131755758
        const val ed_lines: Int = 2131755759
        const val ed_loading_recipes: Int = 2131755760
        const val ed_loading_the_recipe: Int = 2131755761
        const val ed_lot_number: Int = 2131755762
        /**
         * ed_makes and ed_mark_it_sent are adjacent because of character order ("makes" sorts
         * before "mark"). That gives 2131755763 and 2131755764, even though the two are unrelated.
         */
        const val ed_makes: Int = 2131755763
        const val ed_mark_it_sent: Int = 2131755764
        const val ed_ml: Int = 2131755765
        const val ed_n_0_paid_on_delivery: Int = 2131755766
        const val ed_name: Int = 2131755767
        const val ed_new_purchase_order: Int = 2131755768
        /**
         * ed_new_recipe is 2131755769, which is 362 above cashp_tab_petty at 2131755407. That
         * matches one step per name with no gaps anywhere in this run of strings.
         */
        const val ed_new_recipe: Int = 2131755769
        /**
         * Values rise by exactly one per entry, in the alphabetical order of the names. They run
         * from 2131755770 here to 2131756145 at ix_count_open_chip, which makes 376 entries.
         * Inserting a name mid-list moves every later value up by one, so a number written out
         * literally elsewhere would then match a different name.
         */
        const val ed_new_supplier = 2131755770
        /**
         * No two entries share a value, so each name maps to exactly one id.
         */
        const val ed_no_active_suppliers_yet_add_one_first = 2131755771
        const val ed_no_components_yet = 2131755772
        const val ed_no_components_yet_add_the_first_one_below = 2131755773
        const val ed_no_date = 2131755774
        const val ed_no_item_by_that_name = 2131755775
        const val ed_no_lines_yet = 2131755776
        const val ed_no_number = 2131755777
        const val ed_no_purchase_order = 2131755778
        const val ed_no_purchase_orders = 2131755779
        const val ed_no_recipes_yet = 2131755780
        const val ed_no_supplier_named = 2131755781
        const val ed_no_suppliers = 2131755782
        const val ed_not_one_item_has_moved_yet_posting_is_what_p = 2131755783
        const val ed_notes = 2131755784
        const val ed_nothing_has_moved_yet = 2131755785
        const val ed_nothing_matched_that_name = 2131755786
        const val ed_nothing_received_yet = 2131755787
        const val ed_only_a_draft_can_be_edited_once_an_order_is = 2131755788
        const val ed_outstanding = 2131755789
        const val ed_paid_on_delivery = 2131755790
        const val ed_partly_received = 2131755791
        const val ed_payment_and_tax = 2131755792
        const val ed_payment_terms_in_days = 2131755793
        const val ed_payment_within = 2131755794
        /**
         * ed_pc (2131755795) and ed_pcs (2131755796) are separate ids, so the two spellings never
         * resolve to each other.
         */
        const val ed_pc = 2131755795
        const val ed_pcs = 2131755796
        /**
         * The six ed_per_* ids cover g, kg, l, ml, pc and unit in that order, at 2131755797 to
         * 2131755802. The ix_cost_of_* ids further down use the same six suffixes in the same
         * order, at 2131756119 to 2131756124. A lookup by unit has to pick from the set it means,
         * since the numbers of the two sets are unrelated.
         */
        const val ed_per_g = 2131755797
        const val ed_per_kg = 2131755798
        const val ed_per_l = 2131755799
        const val ed_per_ml = 2131755800
        const val ed_per_pc = 2131755801
        const val ed_per_unit = 2131755802
        const val ed_post_it = 2131755803
        const val ed_post_the_delivery_into_stock = 2131755804
        const val ed_post_this_delivery_into_stock = 2131755805
        const val ed_posted = 2131755806
        const val ed_posting = 2131755807
        const val ed_posting_adds_the_quantities_to_stock_creates = 2131755808
        const val ed_posting_cannot_be_undone_from_the_app_a_mist = 2131755809
        const val ed_priced_at_this_branch_s_weighted_average_pur = 2131755810
        const val ed_priced_at_zero_that_drops_their_average_cost = 2131755811
        const val ed_production = 2131755812
        const val ed_production_use = 2131755813
        const val ed_purchase_order = 2131755814
        const val ed_purchase_orders = 2131755815
        const val ed_purchasing = 2131755816
        const val ed_put_it_back_in_use = 2131755817
        const val ed_quantities_are_pre_filled_from_what_the_orde = 2131755818
        const val ed_quantity = 2131755819
        const val ed_quantity_and_price_are_in_the_supplier_s_own = 2131755820
        const val ed_receive_a_delivery = 2131755821
        const val ed_receive_against_this_order = 2131755822
        const val ed_received = 2131755823
        const val ed_received_still_due = 2131755824
        const val ed_recipe_waste = 2131755825
        const val ed_recipes = 2131755826
        const val ed_refresh = 2131755827
        const val ed_remove = 2131755828
        const val ed_remove_the_line = 2131755829
        const val ed_return = 2131755830
        const val ed_sale = 2131755831
        const val ed_save_a_new_version = 2131755832
        const val ed_save_it_as_a_draft = 2131755833
        const val ed_save_the_changes = 2131755834
        const val ed_save_the_order = 2131755835
        const val ed_saved = 2131755836
        const val ed_saved_a_new_version_of = 2131755837
        const val ed_saving_moves_no_stock_and_changes_no_cost_yo = 2131755838
        const val ed_saving_writes_a_new_version_and_leaves_the_o = 2131755839
        const val ed_search_by_name = 2131755840
        const val ed_search_items = 2131755841
        const val ed_search_suppliers = 2131755842
        const val ed_sent = 2131755843
        const val ed_showing_the_first_of_narrow_the_search = 2131755844
        const val ed_still_to_arrive = 2131755845
        const val ed_stock_items = 2131755846
        const val ed_stop = 2131755847
        const val ed_stop_the_recipe = 2131755848
        const val ed_stop_this_supplier = 2131755849
        const val ed_stop_using_this_recipe = 2131755850
        const val ed_stop_using_this_supplier = 2131755851
        const val ed_stopped = 2131755852
        const val ed_stopped_using = 2131755853
        const val ed_sub_recipe = 2131755854
        const val ed_supplier = 2131755855
        /**
         * This id is distinct from ed_supplier, 2131755856 against 2131755855. The suffix only
         * separates the names and says nothing about order of use.
         */
        const val ed_supplier_2 = 2131755856
        const val ed_supplier_name = 2131755857
        const val ed_suppliers = 2131755858
        const val ed_tap_a_supplier_to_call_them_or_the_pencil_to = 2131755859
        const val ed_that_delivery_had_already_been_posted = 2131755860
        const val ed_that_is_on_the_shelf = 2131755861
        const val ed_the_date_and_the_note_can_be_changed_but_not = 2131755862
        const val ed_the_delivery_date_must_look_like_2026_09_10 = 2131755863
        const val ed_the_delivery_is_posted_and_the_goods_are_in = 2131755864
        const val ed_the_delivery_is_saved_as_a_draft = 2131755865
        const val ed_the_order_expects = 2131755866
        const val ed_the_order_is_cancelled = 2131755867
        const val ed_the_order_is_marked_sent = 2131755868
        /**
         * Only an id. The zero in the name is not checked by anything in this object.
         */
        const val ed_the_pack_size_must_be_more_than_zero = 2131755869
        const val ed_the_purchase_order_is_saved = 2131755870
        const val ed_the_quantities_enter_stock_and_the_average_c = 2131755871
        const val ed_the_recipe = 2131755872
        const val ed_the_stock_items_did_not_load_choosing_an_ite = 2131755873
        const val ed_the_supplier_cannot_be_changed_after_the_ord = 2131755874
        const val ed_the_vat_and_cr_numbers_help_when_you_check_t = 2131755875
        const val ed_the_version_note_is_at_most_characters = 2131755876
        const val ed_the_whole_batch = 2131755877
        const val ed_the_yield_is_what_one_run_of_the_recipe_prod = 2131755878
        const val ed_the_yield_must_be_more_than_zero = 2131755879
        const val ed_their_invoice = 2131755880
        const val ed_there_is_no_deleting_a_recipe_stopping_write = 2131755881
        const val ed_there_is_no_other_recipe_to_add_here = 2131755882
        const val ed_they_disappear_from_the_pickers_every_past_o = 2131755883
        const val ed_this_branch_has_no_stock_items = 2131755884
        const val ed_this_delivery_was_already_posted_the_goods_a = 2131755885
        const val ed_this_order_has_no_lines = 2131755886
        const val ed_this_receipt_has_no_lines = 2131755887
        const val ed_this_recipe_arrived_without_an_id_so_it_cann = 2131755888
        const val ed_today = 2131755889
        const val ed_tomorrow = 2131755890
        const val ed_total_before_vat = 2131755891
        const val ed_transfer_in = 2131755892
        const val ed_transfer_out = 2131755893
        const val ed_try_again = 2131755894
        const val ed_type_in_what_arrives_with_an_order_or_withou = 2131755895
        /**
         * ed_unit and ed_unit_2 are separate ids, one apart, just like the ed_supplier pair.
         */
        const val ed_unit = 2131755896
        const val ed_unit_2 = 2131755897
        /**
         * ed_unit_cost and ed_unit_price are different entries, one apart, so choosing the wrong
         * name gives the other label rather than a failure.
         */
        const val ed_unit_cost = 2131755898
        const val ed_unit_price = 2131755899
        const val ed_units_inside = 2131755900
        const val ed_unknown_supplier = 2131755901
        const val ed_unnamed_component = 2131755902
        const val ed_unnamed_item = 2131755903
        const val ed_use_them_again = 2131755904
        const val ed_vat_number = 2131755905
        const val ed_vat_on_their_invoice = 2131755906
        const val ed_version = 2131755907
        const val ed_versions = 2131755908
        const val ed_waste = 2131755909
        /**
         * ed_waste_2 is one above ed_waste. Both exist side by side, so neither replaces the
         * other.
         */
        const val ed_waste_2 = 2131755910
        /**
         * Only an id. The bounds spelled in the name are not enforced here.
         */
        const val ed_waste_must_be_between_0_and_99 = 2131755911
        const val ed_we_could_not_price_this_recipe_usually_a_com = 2131755912
        const val ed_what_arrived = 2131755913
        const val ed_working_out_the_cost = 2131755914
        const val ed_yield = 2131755915
        const val ed_yield_unit = 2131755916
        const val ed_you_can_receive_without_one_but_the_supplier = 2131755917
        const val edit_line = 2131755918
        const val edit_line_label = 2131755919
        const val edit_save = 2131755920
        const val edit_title = 2131755921
        const val error_generic = 2131755922
        const val gf_deemed_base = 2131755923
        const val gf_deemed_count = 2131755924
        const val gf_deemed_invoice = 2131755925
        const val gf_deemed_invoice_note = 2131755926
        const val gf_deemed_not_returnable = 2131755927
        const val gf_deemed_vat = 2131755928
        const val gf_tender_nominal = 2131755929
        /**
         * gift_default keeps its alphabetical slot after the gf_* block, at 2131755930.
         */
        const val gift_default = 2131755930
        const val gift_note_paid = 2131755931
        const val gift_note_pick = 2131755932
        const val gift_unavailable_note = 2131755933
        const val hall_confirm = 2131755934
        const val hall_ok = 2131755935
        const val hall_pdf_title = 2131755936
        const val hall_print = 2131755937
        const val hall_share = 2131755938
        const val handoff_app_owners = 2131755939
        const val handoff_app_pos = 2131755940
        const val handoff_app_scan = 2131755941
        const val handoff_app_wallet = 2131755942
        const val handoff_continue_as = 2131755943
        const val handoff_ended = 2131755944
        const val handoff_from = 2131755945
        const val handoff_from_with_number = 2131755946
        const val handoff_or_another = 2131755947
        const val held_empty = 2131755948
        const val held_label_hint = 2131755949
        const val held_other_account = 2131755950
        const val held_resume = 2131755951
        const val held_title = 2131755952
        /**
         * inv_active (2131755953) starts the inv_* block, which runs without gaps to
         * inv_wiz_uses_now_fmt at 2131756079.
         */
        const val inv_active = 2131755953
        const val inv_addon_none_note = 2131755954
        const val inv_addon_uses_note = 2131755955
        const val inv_addons_note = 2131755956
        const val inv_addons_title = 2131755957
        const val inv_advanced_recipe_note = 2131755958
        const val inv_alert_below = 2131755959
        const val inv_alert_me_below = 2131755960
        const val inv_another_ingredient = 2131755961
        const val inv_another_item = 2131755962
        /**
         * inv_avg_cost here and ix_avg_cost at 2131756104 are two unrelated ids despite the shared
         * stem.
         */
        const val inv_avg_cost = 2131755963
        const val inv_barcode_optional = 2131755964
        const val inv_below_zero = 2131755965
        const val inv_blank_cost_note = 2131755966
        /**
         * inv_cancel is a separate id from every other cancel-like name in this object, so
         * replacing one does not affect the rest.
         */
        const val inv_cancel = 2131755967
        const val inv_count_last = 2131755968
        const val inv_count_none = 2131755969
        const val inv_count_open = 2131755970
        const val inv_counted = 2131755971
        const val inv_counted_itself = 2131755972
        const val inv_deactivate_note = 2131755973
        const val inv_deactivate_this = 2131755974
        const val inv_deactivate_title = 2131755975
        const val inv_difference = 2131755976
        const val inv_done_added = 2131755977
        const val inv_done_count_posted = 2131755978
        const val inv_done_count_saved = 2131755979
        /**
         * The names ending in _fmt keep the same one-step spacing as their neighbours. Nothing in
         * this object separates them from plain entries.
         */
        const val inv_done_deactivated_fmt = 2131755980
        const val inv_done_reactivated_fmt = 2131755981
        const val inv_done_received = 2131755982
        const val inv_done_saved = 2131755983
        const val inv_done_wasted = 2131755984
        const val inv_edit_item = 2131755985
        const val inv_empty = 2131755986
        const val inv_expected = 2131755987
        const val inv_items_n = 2131755988
        const val inv_link_ingredients_note = 2131755989
        const val inv_link_none_note = 2131755990
        const val inv_link_self_note = 2131755991
        const val inv_low_n = 2131755992
        const val inv_measured_in = 2131755993
        const val inv_name_ar = 2131755994
        const val inv_name_en = 2131755995
        const val inv_negative_n = 2131755996
        const val inv_new_item = 2131755997
        const val inv_new_item_hint = 2131755998
        /**
         * inv_no_cost_keeps_avg sits among the inv_n* names purely by spelling, at 2131755999, and
         * the next id, 2131756000, goes to inv_no_products.
         */
        const val inv_no_cost_keeps_avg = 2131755999
        const val inv_no_products = 2131756000
        const val inv_not_tracked = 2131756001
        const val inv_note_invoice = 2131756002
        const val inv_off = 2131756003
        const val inv_off_back = 2131756004
        const val inv_off_show_fmt = 2131756005
        const val inv_on_hand = 2131756006
        const val inv_on_shelf_now = 2131756007
        const val inv_option_adds = 2131756008
        const val inv_option_adds_note = 2131756009
        const val inv_option_replaces = 2131756010
        const val inv_option_replaces_note = 2131756011
        const val inv_option_same = 2131756012
        const val inv_option_same_note = 2131756013
        const val inv_past_counts = 2131756014
        const val inv_pick_ingredient = 2131756015
        const val inv_pick_item = 2131756016
        const val inv_post_count = 2131756017
        const val inv_post_count_confirm = 2131756018
        const val inv_products = 2131756019
        const val inv_products_sub = 2131756020
        const val inv_qty_received = 2131756021
        const val inv_qty_unit = 2131756022
        const val inv_qty_wasted = 2131756023
        const val inv_quantity = 2131756024
        const val inv_reactivate = 2131756025
        const val inv_reason = 2131756026
        const val inv_receive = 2131756027
        const val inv_receive_stock = 2131756028
        const val inv_record_delivery = 2131756029
        const val inv_record_the_waste = 2131756030
        const val inv_record_waste = 2131756031
        const val inv_rep_closing = 2131756032
        const val inv_rep_count = 2131756033
        const val inv_rep_no_rows = 2131756034
        const val inv_rep_opening = 2131756035
        const val inv_rep_other = 2131756036
        const val inv_rep_received = 2131756037
        const val inv_rep_sold = 2131756038
        const val inv_rep_stocktakes = 2131756039
        const val inv_rep_wasted = 2131756040
        const val inv_running_low = 2131756041
        const val inv_save = 2131756042
        const val inv_save_count = 2131756043
        const val inv_search = 2131756044
        const val inv_sizes_title = 2131756045
        const val inv_start_count = 2131756046
        const val inv_start_count_note = 2131756047
        const val inv_stock = 2131756048
        const val inv_stock_movement = 2131756049
        const val inv_stock_sub = 2131756050
        const val inv_stock_value = 2131756051
        const val inv_stocktake = 2131756052
        const val inv_stocktake_sub = 2131756053
        const val inv_sub_recipe = 2131756054
        /**
         * inv_unit_cost and inv_unit_cost_optional are adjacent but distinct, 2131756055 and
         * 2131756056.
         */
        const val inv_unit_cost = 2131756055
        const val inv_unit_cost_optional = 2131756056
        const val inv_unit_fixed = 2131756057
        const val inv_uses_ingredients = 2131756058
        const val inv_uses_nothing = 2131756059
        const val inv_value = 2131756060
        const val inv_waste_note = 2131756061
        const val inv_wiz_addon_fmt = 2131756062
        const val inv_wiz_branch_fmt = 2131756063
        const val inv_wiz_confirm = 2131756064
        const val inv_wiz_err_choose = 2131756065
        const val inv_wiz_err_qty = 2131756066
        const val inv_wiz_no_uses = 2131756067
        const val inv_wiz_on_hand_fmt = 2131756068
        const val inv_wiz_output_note = 2131756069
        const val inv_wiz_pick = 2131756070
        const val inv_wiz_qty = 2131756071
        const val inv_wiz_recipe_fmt = 2131756072
        const val inv_wiz_remove_other = 2131756073
        const val inv_wiz_remove_recipe = 2131756074
        const val inv_wiz_replace = 2131756075
        const val inv_wiz_self_fmt = 2131756076
        const val inv_wiz_title_fmt = 2131756077
        const val inv_wiz_uses_head = 2131756078
        const val inv_wiz_uses_now_fmt = 2131756079
        const val invoice_credit_note = 2131756080
        const val invoice_credit_note_soon = 2131756081
        const val invoice_reprint = 2131756082
        const val invoice_superseded = 2131756083
        const val invoice_type_credit = 2131756084
        const val invoice_type_prepaid = 2131756085
        const val invoices_empty = 2131756086
        const val invoices_export = 2131756087
        const val invoices_export_build = 2131756088
        const val invoices_export_range_note = 2131756089
        const val invoices_export_title = 2131756090
        const val invoices_title = 2131756091
        /**
         * item_few, item_many, item_one and item_two are four ids sorted by name, not by count.
         * item_one is 2131756094 and item_two is 2131756095, which comes after item_few at
         * 2131756092. Their numeric order therefore cannot stand in for their meaning.
         */
        const val item_few = 2131756092
        const val item_many = 2131756093
        const val item_one = 2131756094
        const val item_two = 2131756095
        /**
         * The ix_* block starts at 2131756096 with ix_add_item and continues in name order.
         */
        const val ix_add_item = 2131756096
        const val ix_add_stock_item = 2131756097
        const val ix_add_supplier = 2131756098
        const val ix_adjust = 2131756099
        const val ix_adjust_footer = 2131756100
        const val ix_adjust_qty = 2131756101
        const val ix_adjust_reason_hint = 2131756102
        const val ix_all = 2131756103
        const val ix_avg_cost = 2131756104
        const val ix_balance = 2131756105
        const val ix_balance_negative_note = 2131756106
        const val ix_barcodes_hint = 2131756107
        const val ix_barcodes_n = 2131756108
        const val ix_barcodes_optional = 2131756109
        const val ix_brand_elsewhere = 2131756110
        const val ix_brand_home = 2131756111
        const val ix_category = 2131756112
        const val ix_components = 2131756113
        const val ix_components_none = 2131756114
        const val ix_components_note = 2131756115
        const val ix_cost = 2131756116
        const val ix_cost_no_components = 2131756117
        const val ix_cost_note = 2131756118
        const val ix_cost_of_g = 2131756119
        const val ix_cost_of_kg = 2131756120
        const val ix_cost_of_l = 2131756121
        const val ix_cost_of_ml = 2131756122
        const val ix_cost_of_pc = 2131756123
        const val ix_cost_of_unit = 2131756124
        const val ix_cost_unavailable = 2131756125
        const val ix_cost_unpriced = 2131756126
        const val ix_cost_working = 2131756127
        /**
         * The ix_count_* names run from ix_count_blank at 2131756128 to ix_count_open_chip at
         * 2131756145, which is 18 consecutive ids.
         */
        const val ix_count_blank = 2131756128
        const val ix_count_blanks_warning = 2131756129
        const val ix_count_books = 2131756130
        const val ix_count_counted = 2131756131
        const val ix_count_everything = 2131756132
        const val ix_count_history = 2131756133
        const val ix_count_history_none = 2131756134
        const val ix_count_in_progress = 2131756135
        const val ix_count_in_scope = 2131756136
        const val ix_count_items = 2131756137
        const val ix_count_items_note = 2131756138
        const val ix_count_left = 2131756139
        const val ix_count_moves = 2131756140
        const val ix_count_new = 2131756141
        const val ix_count_new_note = 2131756142
        const val ix_count_note_hint = 2131756143
        const val ix_count_open = 2131756144
        /**
         * This is the highest value in the object. A name sorting after it would take 2131756146,
         * and no earlier entry would change.
         */
        const val ix_count_open_chip = 2131756145
        /**
         * This is the first and smallest value. An entry n places further down holds 2131756146 + n,
         * so ix_days_left, eleven places down, holds 2131756157.
         */
        const val ix_count_over: Int = 2131756146
        const val ix_count_post_note: Int = 2131756147
        const val ix_count_post_title: Int = 2131756148
        const val ix_count_posted: Int = 2131756149
        const val ix_count_save_only: Int = 2131756150
        const val ix_count_save_post: Int = 2131756151
        const val ix_count_scope: Int = 2131756152
        const val ix_count_short: Int = 2131756153
        const val ix_count_variances: Int = 2131756154
        const val ix_count_word: Int = 2131756155
        /**
         * ix_days_one, _two, _few and _many are four unrelated constants. Nothing in this object
         * groups them, so any code choosing among them has to name each one itself.
         */
        const val ix_days_few: Int = 2131756156
        const val ix_days_left: Int = 2131756157
        const val ix_days_many: Int = 2131756158
        const val ix_days_one: Int = 2131756159
        const val ix_days_two: Int = 2131756160
        const val ix_decrease: Int = 2131756161
        const val ix_deliveries: Int = 2131756162
        const val ix_direction: Int = 2131756163
        const val ix_edit: Int = 2131756164
        const val ix_edit_item: Int = 2131756165
        const val ix_edit_named: Int = 2131756166
        const val ix_expected: Int = 2131756167
        const val ix_expired: Int = 2131756168
        const val ix_expiring_empty_message: Int = 2131756169
        const val ix_expiring_empty_title: Int = 2131756170
        const val ix_expiring_left: Int = 2131756171
        const val ix_find_item: Int = 2131756172
        const val ix_grn_draft_note: Int = 2131756173
        const val ix_grn_posted: Int = 2131756174
        const val ix_hint_breakage: Int = 2131756175
        const val ix_hint_count: Int = 2131756176
        const val ix_hint_entry_error: Int = 2131756177
        const val ix_hint_transfer: Int = 2131756178
        const val ix_identity_note: Int = 2131756179
        const val ix_inactive: Int = 2131756180
        const val ix_increase: Int = 2131756181
        const val ix_item_added: Int = 2131756182
        const val ix_item_back: Int = 2131756183
        const val ix_item_record: Int = 2131756184
        const val ix_item_record_note: Int = 2131756185
        const val ix_item_saved: Int = 2131756186
        const val ix_item_stopped: Int = 2131756187
        const val ix_kind_adjustment: Int = 2131756188
        const val ix_kind_count: Int = 2131756189
        const val ix_kind_production: Int = 2131756190
        const val ix_kind_production_use: Int = 2131756191
        const val ix_kind_received: Int = 2131756192
        const val ix_kind_return: Int = 2131756193
        const val ix_kind_sale: Int = 2131756194
        const val ix_kind_transfer_in: Int = 2131756195
        const val ix_kind_transfer_out: Int = 2131756196
        const val ix_kind_waste: Int = 2131756197
        const val ix_left_after: Int = 2131756198
        const val ix_levels_empty_message: Int = 2131756199
        const val ix_levels_empty_title: Int = 2131756200
        const val ix_lots: Int = 2131756201
        const val ix_lots_none: Int = 2131756202
        const val ix_lots_note: Int = 2131756203
        const val ix_low_days: Int = 2131756204
        const val ix_low_empty_message: Int = 2131756205
        const val ix_low_empty_title: Int = 2131756206
        const val ix_low_no_usage: Int = 2131756207
        const val ix_low_on_hand: Int = 2131756208
        const val ix_low_order: Int = 2131756209
        const val ix_makes: Int = 2131756210
        const val ix_measure: Int = 2131756211
        const val ix_moves_empty_message: Int = 2131756212
        const val ix_moves_empty_title: Int = 2131756213
        const val ix_moves_window: Int = 2131756214
        const val ix_n_items: Int = 2131756215
        const val ix_n_low: Int = 2131756216
        const val ix_n_negative: Int = 2131756217
        const val ix_negative: Int = 2131756218
        const val ix_new_order: Int = 2131756219
        const val ix_new_recipe: Int = 2131756220
        const val ix_no_lot_number: Int = 2131756221
        const val ix_no_number: Int = 2131756222
        const val ix_no_supplier_named: Int = 2131756223
        const val ix_not_reached: Int = 2131756224
        const val ix_note: Int = 2131756225
        const val ix_note_optional: Int = 2131756226
        const val ix_on_hand: Int = 2131756227
        const val ix_optional: Int = 2131756228
        const val ix_orders_empty_message: Int = 2131756229
        const val ix_orders_empty_title: Int = 2131756230
        const val ix_orders_note: Int = 2131756231
        const val ix_pack_barcode: Int = 2131756232
        const val ix_pack_default: Int = 2131756233
        const val ix_pack_en: Int = 2131756234
        const val ix_pack_how_much: Int = 2131756235
        const val ix_pack_new: Int = 2131756236
        const val ix_pack_one_is: Int = 2131756237
        const val ix_pack_unreadable: Int = 2131756238
        const val ix_pack_usual: Int = 2131756239
        const val ix_paid_on_delivery: Int = 2131756240
        const val ix_payables: Int = 2131756241
        const val ix_payables_as_of: Int = 2131756242
        const val ix_payables_bills: Int = 2131756243
        const val ix_payables_bills_note: Int = 2131756244
        const val ix_payables_by_supplier: Int = 2131756245
        const val ix_payables_due: Int = 2131756246
        const val ix_payables_late: Int = 2131756247
        const val ix_payables_no_bills: Int = 2131756248
        const val ix_payables_nothing_open: Int = 2131756249
        const val ix_payables_of_total: Int = 2131756250
        const val ix_payables_open: Int = 2131756251
        const val ix_payables_over: Int = 2131756252
        const val ix_payables_owed: Int = 2131756253
        const val ix_payables_sub: Int = 2131756254
        const val ix_payables_under: Int = 2131756255
        const val ix_payables_unmatched: Int = 2131756256
        const val ix_payment_within: Int = 2131756257
        /**
         * As with the ix_days_ group, these four are separate ids with no shared lookup.
         */
        const val ix_pc_few: Int = 2131756258
        const val ix_pc_many: Int = 2131756259
        const val ix_pc_one: Int = 2131756260
        const val ix_pc_two: Int = 2131756261
        const val ix_per_g: Int = 2131756262
        const val ix_per_kg: Int = 2131756263
        const val ix_per_l: Int = 2131756264
        const val ix_per_ml: Int = 2131756265
        const val ix_per_pc: Int = 2131756266
        const val ix_per_unit: Int = 2131756267
        const val ix_pn_order_cancelled: Int = 2131756268
        const val ix_pn_order_closed: Int = 2131756269
        const val ix_pn_order_saved: Int = 2131756270
        const val ix_pn_order_sent: Int = 2131756271
        const val ix_pn_receipt_already: Int = 2131756272
        const val ix_pn_receipt_drafted: Int = 2131756273
        const val ix_pn_receipt_posted: Int = 2131756274
        const val ix_pn_supplier_restored: Int = 2131756275
        const val ix_pn_supplier_saved: Int = 2131756276
        const val ix_pn_supplier_stopped: Int = 2131756277
        const val ix_po_cancelled: Int = 2131756278
        const val ix_po_closed: Int = 2131756279
        const val ix_po_draft: Int = 2131756280
        const val ix_po_partial: Int = 2131756281
        const val ix_po_received: Int = 2131756282
        const val ix_po_sent: Int = 2131756283
        const val ix_posted_adjustment: Int = 2131756284
        const val ix_posted_waste: Int = 2131756285
        const val ix_preview_choose: Int = 2131756286
        const val ix_preview_down: Int = 2131756287
        const val ix_preview_up: Int = 2131756288
        const val ix_preview_waste: Int = 2131756289
        const val ix_production: Int = 2131756290
        const val ix_production_how_many: Int = 2131756291
        const val ix_production_none_message: Int = 2131756292
        const val ix_production_none_title: Int = 2131756293
        const val ix_production_one_batch: Int = 2131756294
        const val ix_production_output: Int = 2131756295
        const val ix_production_ran: Int = 2131756296
        const val ix_production_recipe: Int = 2131756297
        const val ix_production_recipe_note: Int = 2131756298
        const val ix_production_run: Int = 2131756299
        const val ix_production_run_note: Int = 2131756300
        const val ix_production_sub: Int = 2131756301
        const val ix_products_empty_title: Int = 2131756302
        const val ix_products_sub: Int = 2131756303
        const val ix_purchase_orders: Int = 2131756304
        const val ix_purchasing: Int = 2131756305
        const val ix_purchasing_loading: Int = 2131756306
        const val ix_qp_empty_message: Int = 2131756307
        const val ix_qp_empty_title: Int = 2131756308
        const val ix_qp_receipt_card: Int = 2131756309
        const val ix_reason: Int = 2131756310
        const val ix_reason_breakage: Int = 2131756311
        const val ix_reason_expired: Int = 2131756312
        const val ix_reason_other: Int = 2131756313
        const val ix_reason_prep: Int = 2131756314
        const val ix_reason_returned: Int = 2131756315
        const val ix_reason_spoiled: Int = 2131756316
        const val ix_receipts_empty_message: Int = 2131756317
        const val ix_receipts_empty_title: Int = 2131756318
        const val ix_receipts_none_message: Int = 2131756319
        const val ix_receipts_none_title: Int = 2131756320
        const val ix_receipts_note: Int = 2131756321
        const val ix_receive_delivery: Int = 2131756322
        const val ix_recent_moves: Int = 2131756323
        const val ix_recent_moves_none: Int = 2131756324
        const val ix_recipe_added: Int = 2131756325
        const val ix_recipe_new_version: Int = 2131756326
        const val ix_recipe_stopped: Int = 2131756327
        const val ix_recipes: Int = 2131756328
        const val ix_recipes_empty_message: Int = 2131756329
        const val ix_recipes_empty_title: Int = 2131756330
        const val ix_recipes_loading: Int = 2131756331
        const val ix_record: Int = 2131756332
        const val ix_record_note: Int = 2131756333
        const val ix_record_the_adjustment: Int = 2131756334
        const val ix_record_the_waste: Int = 2131756335
        const val ix_record_waste: Int = 2131756336
        const val ix_reorder_point: Int = 2131756337
        const val ix_reorder_point_in: Int = 2131756338
        const val ix_restore: Int = 2131756339
        const val ix_running_low: Int = 2131756340
        const val ix_search: Int = 2131756341
        const val ix_shelf_life_hint_eg: Int = 2131756342
        const val ix_shelf_life_note: Int = 2131756343
        const val ix_simple_added: Int = 2131756344
        const val ix_simple_cost_hint: Int = 2131756345
        const val ix_simple_negative_note: Int = 2131756346
        const val ix_simple_received: Int = 2131756347
        const val ix_simple_received_n: Int = 2131756348
        const val ix_simple_record_note: Int = 2131756349
        const val ix_simple_saved: Int = 2131756350
        const val ix_still_to_arrive: Int = 2131756351
        const val ix_stock: Int = 2131756352
        const val ix_stock_failed_message: Int = 2131756353
        const val ix_stock_failed_title: Int = 2131756354
        const val ix_stock_value: Int = 2131756355
        const val ix_stock_value_note: Int = 2131756356
        const val ix_stop_confirm_action: Int = 2131756357
        const val ix_stop_confirm_message: Int = 2131756358
        const val ix_stop_confirm_title: Int = 2131756359
        const val ix_stopped: Int = 2131756360
        const val ix_stopped_items: Int = 2131756361
        const val ix_stopped_items_note: Int = 2131756362
        const val ix_stopped_more: Int = 2131756363
        const val ix_stopped_unit: Int = 2131756364
        const val ix_sub_recipe: Int = 2131756365
        const val ix_sub_recipe_unnamed: Int = 2131756366
        const val ix_supplier: Int = 2131756367
        const val ix_suppliers: Int = 2131756368
        const val ix_suppliers_empty_message: Int = 2131756369
        const val ix_suppliers_empty_title: Int = 2131756370
        const val ix_suppliers_note: Int = 2131756371
        const val ix_tab_all: Int = 2131756372
        const val ix_tab_expiring: Int = 2131756373
        const val ix_tab_low: Int = 2131756374
        const val ix_tab_movements: Int = 2131756375
        const val ix_total: Int = 2131756376
        const val ix_track_lots: Int = 2131756377
        const val ix_transfer_draft: Int = 2131756378
        const val ix_transfer_draft_note: Int = 2131756379
        const val ix_transfer_new: Int = 2131756380
        const val ix_transfer_on_the_way: Int = 2131756381
        const val ix_transfer_one_branch: Int = 2131756382
        const val ix_transfer_receive: Int = 2131756383
        const val ix_transfer_received: Int = 2131756384
        const val ix_transfer_received_word: Int = 2131756385
        const val ix_transfer_save_draft: Int = 2131756386
        const val ix_transfer_send: Int = 2131756387
        const val ix_transfer_send_note: Int = 2131756388
        const val ix_transfer_sent: Int = 2131756389
        const val ix_transfer_to_which: Int = 2131756390
        const val ix_transfer_what_goes: Int = 2131756391
        const val ix_transfer_what_goes_note: Int = 2131756392
        const val ix_transfers: Int = 2131756393
        const val ix_transfers_coming: Int = 2131756394
        const val ix_transfers_leaving: Int = 2131756395
        const val ix_transfers_none_coming: Int = 2131756396
        const val ix_transfers_none_leaving: Int = 2131756397
        const val ix_transfers_sub: Int = 2131756398
        const val ix_try_again: Int = 2131756399
        const val ix_twin_active: Int = 2131756400
        const val ix_twin_restore: Int = 2131756401
        const val ix_twin_stopped: Int = 2131756402
        const val ix_u_g: Int = 2131756403
        const val ix_u_kg: Int = 2131756404
        const val ix_u_l: Int = 2131756405
        const val ix_u_ml: Int = 2131756406
        const val ix_unknown_supplier: Int = 2131756407
        const val ix_unnamed_component: Int = 2131756408
        const val ix_value: Int = 2131756409
        const val ix_waste_footer: Int = 2131756410
        const val ix_waste_pct: Int = 2131756411
        const val ix_wasted_qty: Int = 2131756412
        const val ix_whole_batch: Int = 2131756413
        /**
         * The ix_ block ends just above at 2131756413. The count carries straight on across the change
         * of prefix, with no reset and no skipped values.
         */
        const val kitchen_print_failed: Int = 2131756414
        const val kp_bump_preparing: Int = 2131756415
        const val kp_bump_ready: Int = 2131756416
        const val kp_bump_served: Int = 2131756417
        const val kp_customer_note: Int = 2131756418
        const val kp_empty_body: Int = 2131756419
        const val kp_empty_title: Int = 2131756420
        const val kp_note: Int = 2131756421
        const val kp_prearrival: Int = 2131756422
        const val kp_print: Int = 2131756423
        const val kp_seat: Int = 2131756424
        const val kp_status_preparing: Int = 2131756425
        const val kp_status_queued: Int = 2131756426
        const val kp_status_ready: Int = 2131756427
        const val kp_status_served: Int = 2131756428
        const val ksa_body: Int = 2131756429
        const val ksa_button: Int = 2131756430
        const val ksa_served: Int = 2131756431
        const val ksa_title: Int = 2131756432
        /**
         * Names are listed in character order, with the underscore sorting before letters, which is
         * why lang_toggle comes before language_title. The numbering has no holes, so there is no
         * spare value between two neighbours. A name inserted in the middle cannot keep both the
         * listing order and unique values unless every entry after it is renumbered.
         */
        const val lang_toggle: Int = 2131756433
        const val language_title: Int = 2131756434
        const val legal_agree: Int = 2131756435
        const val legal_privacy: Int = 2131756436
        const val legal_terms: Int = 2131756437
        const val link_add: Int = 2131756438
        const val link_address: Int = 2131756439
        const val link_bad_address: Int = 2131756440
        const val link_body: Int = 2131756441
        const val link_customer: Int = 2131756442
        const val link_direct: Int = 2131756443
        const val link_hint: Int = 2131756444
        const val link_kitchen: Int = 2131756445
        const val link_remove: Int = 2131756446
        const val link_title: Int = 2131756447
        const val link_via_server: Int = 2131756448
        const val loading: Int = 2131756449
        const val login_note: Int = 2131756450
        const val login_subtitle: Int = 2131756451
        const val login_title: Int = 2131756452
        const val manage_tables_sub: Int = 2131756453
        const val manage_tables_title: Int = 2131756454
        const val menu: Int = 2131756455
        /**
         * Some names under mg_ are long phrases. They are identifiers only, and because the constants
         * are inlined, callers receive just the number, never the spelling.
         */
        const val mg_a_credit_note_cannot_itself_be_returned_open: Int = 2131756456
        const val mg_a_credit_note_is_a_signed_tax_document_repor: Int = 2131756457
        const val mg_a_negative_balance_means_more_went_out_than: Int = 2131756458
        const val mg_a_recipe_says_what_a_product_is_made_of_and: Int = 2131756459
        const val mg_a_service_or_an_item_with_no_stock_link_no_q: Int = 2131756460
        const val mg_a_sub_recipe: Int = 2131756461
        const val mg_add_your_suppliers_from_the_web_and_their_nu: Int = 2131756462
        const val mg_adjust: Int = 2131756463
        const val mg_adjustment: Int = 2131756464
        const val mg_adjustment_amount: Int = 2131756465
        const val mg_against_invoice: Int = 2131756466
        const val mg_all: Int = 2131756467
        const val mg_already_returned: Int = 2131756468
        const val mg_audit_files: Int = 2131756469
        const val mg_audit_note: Int = 2131756470
        const val mg_average_cost: Int = 2131756471
        const val mg_back_on_the_shelf: Int = 2131756472
        const val mg_back_to_the_customer: Int = 2131756473
        const val mg_balance: Int = 2131756474
        const val mg_breakage: Int = 2131756475
        const val mg_breakdown: Int = 2131756476
        const val mg_by_document_type: Int = 2131756477
        const val mg_by_reason: Int = 2131756478
        const val mg_by_subtype: Int = 2131756479
        const val mg_call: Int = 2131756480
        const val mg_cancel: Int = 2131756481
        const val mg_cancelled: Int = 2131756482
        const val mg_category: Int = 2131756483
        const val mg_choose_increase_or_decrease: Int = 2131756484
        const val mg_close: Int = 2131756485
        const val mg_components: Int = 2131756486
        const val mg_cost: Int = 2131756487
        const val mg_cost_of_sales: Int = 2131756488
        const val mg_cost_per_gram: Int = 2131756489
        const val mg_cost_per_kg: Int = 2131756490
        const val mg_cost_per_litre: Int = 2131756491
        const val mg_cost_per_ml: Int = 2131756492
        const val mg_cost_per_piece: Int = 2131756493
        const val mg_cost_unavailable: Int = 2131756494
        const val mg_count: Int = 2131756495
        const val mg_count_col: Int = 2131756496
        const val mg_creating_a_purchase_order_needs_a_line_edito: Int = 2131756497
        const val mg_credit_notes: Int = 2131756498
        const val mg_custom_range: Int = 2131756499
        const val mg_customer_did_not_like_it: Int = 2131756500
        const val mg_days: Int = 2131756501
        const val mg_days_left: Int = 2131756502
        const val mg_debit_notes: Int = 2131756503
        const val mg_decrease: Int = 2131756504
        const val mg_difference: Int = 2131756505
        const val mg_direction: Int = 2131756506
        const val mg_direction_in: Int = 2131756507
        const val mg_direction_out: Int = 2131756508
        const val mg_discounts: Int = 2131756509
        const val mg_document_count: Int = 2131756510
        const val mg_documents: Int = 2131756511
        const val mg_draft: Int = 2131756512
        const val mg_e_g_morning_count_two_boxes_short: Int = 2131756513
        const val mg_entry_error: Int = 2131756514
        const val mg_estimate: Int = 2131756515
        const val mg_every_item_is_above_the_reorder_point_you_se: Int = 2131756516
        const val mg_every_line_on_this_invoice_has_already_been: Int = 2131756517
        const val mg_every_line_starts_fully_returned_reduce_the: Int = 2131756518
        const val mg_excludes: Int = 2131756519
        const val mg_expected: Int = 2131756520
        const val mg_expired: Int = 2131756521
        const val mg_expiring: Int = 2131756522
        const val mg_export_count: Int = 2131756523
        const val mg_export_truncated: Int = 2131756524
        const val mg_export_zip: Int = 2131756525
        const val mg_fetching_suppliers_and_orders: Int = 2131756526
        const val mg_file_saved: Int = 2131756527
        const val mg_finance: Int = 2131756528
        const val mg_free: Int = 2131756529
        const val mg_from: Int = 2131756530
        const val mg_g: Int = 2131756531
        const val mg_gross: Int = 2131756532
        const val mg_gross_sales: Int = 2131756533
        const val mg_inactive: Int = 2131756534
        const val mg_increase: Int = 2131756535
        const val mg_input_tax: Int = 2131756536
        const val mg_intact_and_sellable_again_the_quantity_goes: Int = 2131756537
        const val mg_issue_the_credit_note: Int = 2131756538
        const val mg_it_came_back_and_it_is_a_loss_the_books_reco: Int = 2131756539
        const val mg_it_has_no_components_yet_so_there_is_nothing: Int = 2131756540
        const val mg_item_damaged: Int = 2131756541
        /**
         * This is the last and largest value. It is 15,727,105 below Int.MAX_VALUE (2147483647), so
         * every literal here fits an Int without an L suffix.
         */
        const val mg_items: Int = 2131756542
        /**
         * The constants sit in a companion object, so callers write R.string.name without an
         * instance. Because each is a const val, its value is copied into the calling code at
         * compile time. A caller built against one value keeps that value until it is rebuilt.
         */
            /**
             * Values rise by exactly one per entry, in the alphabetical order of the names. They
             * run from 2131756543 here to 2131756925 on the last entry, which gives 2131756925 -
             * 2131756543 + 1 = 383 entries. Adding or removing one name shifts every later value
             * by one. An ID therefore cannot serve as a lasting key, for example in saved settings
             * or persisted records; store the name or the meaning instead.
             */
            const val mg_items_2: Int = 2131756543
            const val mg_kg: Int = 2131756544
            const val mg_l: Int = 2131756545
            const val mg_left: Int = 2131756546
            /**
             * mg_left and mg_left_2 share a stem but have separate IDs, 2131756546 and 2131756547.
             * They are distinct entries and not interchangeable, so each must be referenced by its
             * exact name.
             */
            const val mg_left_2: Int = 2131756547
            const val mg_less: Int = 2131756548
            /**
             * Some names stop partway through a word, as this one does. References must use the
             * name exactly as written here, since a completed spelling names no entry.
             */
            const val mg_levels_what_is_running_out_waste_and_adjustm: Int = 2131756549
            const val mg_line_count: Int = 2131756550
            const val mg_loading_recipes: Int = 2131756551
            const val mg_lots: Int = 2131756552
            const val mg_low: Int = 2131756553
            const val mg_makes: Int = 2131756554
            const val mg_manage: Int = 2131756555
            const val mg_margin: Int = 2131756556
            const val mg_ml: Int = 2131756557
            const val mg_more: Int = 2131756558
            const val mg_movements: Int = 2131756559
            /**
             * mg_negative and mg_negative_2 follow the same pattern: the same stem and separate
             * consecutive IDs, 2131756560 and 2131756561. The second is not an alias of the first.
             */
            const val mg_negative: Int = 2131756560
            const val mg_negative_2: Int = 2131756561
            const val mg_net: Int = 2131756562
            const val mg_net_before_vat: Int = 2131756563
            const val mg_net_sales: Int = 2131756564
            const val mg_no: Int = 2131756565
            const val mg_no_components_yet: Int = 2131756566
            const val mg_no_lot_is_close_to_its_expiry_date: Int = 2131756567
            const val mg_no_lot_number: Int = 2131756568
            const val mg_no_lots_are_recorded_for_this_item: Int = 2131756569
            const val mg_no_movements_yet: Int = 2131756570
            const val mg_no_number: Int = 2131756571
            const val mg_no_numbers_for_this_window: Int = 2131756572
            const val mg_no_purchase_orders: Int = 2131756573
            const val mg_no_recent_movement_for_this_item: Int = 2131756574
            const val mg_no_recipes_yet: Int = 2131756575
            const val mg_no_report_here: Int = 2131756576
            const val mg_no_rows_in_this_window: Int = 2131756577
            const val mg_no_stock_behind_it: Int = 2131756578
            const val mg_no_stock_items: Int = 2131756579
            const val mg_no_suppliers: Int = 2131756580
            const val mg_no_usage_yet: Int = 2131756581
            const val mg_not_lodged: Int = 2131756582
            const val mg_note_optional: Int = 2131756583
            const val mg_nothing_in_this_group: Int = 2131756584
            const val mg_nothing_is_near_expiry: Int = 2131756585
            const val mg_nothing_is_running_low: Int = 2131756586
            const val mg_nothing_left_to_return: Int = 2131756587
            /**
             * Names are ordered character by character, so underscores and word order decide where
             * an entry falls and therefore which number it receives.
             */
            const val mg_oldest_out_first_fifo_dates_are_by_the_day_a: Int = 2131756588
            const val mg_on_hand: Int = 2131756589
            const val mg_on_hand_2: Int = 2131756590
            const val mg_one_moment: Int = 2131756591
            const val mg_order: Int = 2131756592
            const val mg_order_cancelled: Int = 2131756593
            const val mg_other: Int = 2131756594
            const val mg_output_tax: Int = 2131756595
            const val mg_paid_on_delivery: Int = 2131756596
            const val mg_payment_within: Int = 2131756597
            const val mg_pc: Int = 2131756598
            const val mg_pcs: Int = 2131756599
            const val mg_per_g: Int = 2131756600
            const val mg_per_kg: Int = 2131756601
            const val mg_per_l: Int = 2131756602
            const val mg_per_ml: Int = 2131756603
            const val mg_per_pc: Int = 2131756604
            const val mg_per_unit: Int = 2131756605
            const val mg_pick_range: Int = 2131756606
            const val mg_prep: Int = 2131756607
            const val mg_priced_at_this_branch_s_weighted_average_pur: Int = 2131756608
            const val mg_printer_order_types_and_devices: Int = 2131756609
            const val mg_printer_order_types_devices_and_tax_identity: Int = 2131756610
            const val mg_production: Int = 2131756611
            const val mg_production_use: Int = 2131756612
            const val mg_purchase_orders: Int = 2131756613
            const val mg_purchasing: Int = 2131756614
            const val mg_quantity: Int = 2131756615
            const val mg_range_apply: Int = 2131756616
            const val mg_range_typed_hint: Int = 2131756617
            const val mg_read_only_in_this_version_editing_recipes_is: Int = 2131756618
            const val mg_reason: Int = 2131756619
            const val mg_reasons: Int = 2131756620
            const val mg_received: Int = 2131756621
            const val mg_recent_movements: Int = 2131756622
            const val mg_recipes: Int = 2131756623
            const val mg_record: Int = 2131756624
            const val mg_record_the_adjustment: Int = 2131756625
            const val mg_record_the_waste: Int = 2131756626
            const val mg_record_waste: Int = 2131756627
            const val mg_recorded_an_adjustment_of_on: Int = 2131756628
            const val mg_recorded_of_as_waste: Int = 2131756629
            const val mg_refresh: Int = 2131756630
            const val mg_refunds: Int = 2131756631
            const val mg_register_csv: Int = 2131756632
            const val mg_reorder_point: Int = 2131756633
            const val mg_reports: Int = 2131756634
            const val mg_required: Int = 2131756635
            const val mg_return: Int = 2131756636
            const val mg_return_package: Int = 2131756637
            const val mg_returned: Int = 2131756638
            const val mg_revenue: Int = 2131756639
            const val mg_running_low: Int = 2131756640
            const val mg_running_low_2: Int = 2131756641
            const val mg_sale: Int = 2131756642
            const val mg_sales: Int = 2131756643
            const val mg_sales_by_day: Int = 2131756644
            const val mg_sales_cost_and_waste: Int = 2131756645
            const val mg_save_file: Int = 2131756646
            const val mg_sent: Int = 2131756647
            const val mg_service_charge: Int = 2131756648
            const val mg_settings: Int = 2131756649
            const val mg_sold: Int = 2131756650
            const val mg_spoiled: Int = 2131756651
            const val mg_stock: Int = 2131756652
            const val mg_stock_did_not_load: Int = 2131756653
            const val mg_stock_items_are_added_from_the_console_they: Int = 2131756654
            const val mg_stock_value: Int = 2131756655
            const val mg_stopped: Int = 2131756656
            const val mg_sub_recipe: Int = 2131756657
            const val mg_superseded_documents: Int = 2131756658
            const val mg_superseded_flag: Int = 2131756659
            const val mg_suppliers: Int = 2131756660
            const val mg_suppliers_and_purchase_orders: Int = 2131756661
            const val mg_tap_a_supplier_to_call_them_adding_a_supplie: Int = 2131756662
            const val mg_taxable: Int = 2131756663
            const val mg_tenders: Int = 2131756664
            const val mg_the_adjustment_is_recorded_against_the_accou: Int = 2131756665
            const val mg_the_balance_goes_down_by: Int = 2131756666
            const val mg_the_balance_goes_up_by: Int = 2131756667
            const val mg_the_first_sale_receipt_or_count_appears_here: Int = 2131756668
            const val mg_the_last_movements_newest_first: Int = 2131756669
            const val mg_the_note_did_not_reach_the_server: Int = 2131756670
            const val mg_the_note_records_the_return_hand_the_money_b: Int = 2131756671
            const val mg_the_reason_is_above_try_again: Int = 2131756672
            const val mg_the_reason_rides_the_note_and_on_waste_the_w: Int = 2131756673
            const val mg_the_server_recomputes_this_when_it_signs_and: Int = 2131756674
            const val mg_the_sum_of_the_shown_values_at_the_average_c: Int = 2131756675
            const val mg_the_whole_batch: Int = 2131756676
            const val mg_this_decision_writes_the_stock_movement_exac: Int = 2131756677
            const val mg_this_is_a_credit_note: Int = 2131756678
            const val mg_this_month: Int = 2131756679
            const val mg_this_week: Int = 2131756680
            const val mg_tips: Int = 2131756681
            const val mg_to: Int = 2131756682
            const val mg_today: Int = 2131756683
            const val mg_took_too_long: Int = 2131756684
            const val mg_total: Int = 2131756685
            const val mg_total_cost_of_sales: Int = 2131756686
            const val mg_total_margin: Int = 2131756687
            const val mg_total_revenue: Int = 2131756688
            const val mg_total_value: Int = 2131756689
            const val mg_total_waste: Int = 2131756690
            const val mg_totals: Int = 2131756691
            const val mg_transfer: Int = 2131756692
            const val mg_transfer_in: Int = 2131756693
            const val mg_transfer_out: Int = 2131756694
            const val mg_try_a_longer_window_or_another_report: Int = 2131756695
            const val mg_try_again: Int = 2131756696
            const val mg_unit_cost: Int = 2131756697
            const val mg_unknown: Int = 2131756698
            const val mg_unknown_supplier: Int = 2131756699
            const val mg_unnamed: Int = 2131756700
            const val mg_unnamed_component: Int = 2131756701
            const val mg_value: Int = 2131756702
            const val mg_vat: Int = 2131756703
            const val mg_vat_by_rate: Int = 2131756704
            const val mg_waste: Int = 2131756705
            const val mg_waste_2: Int = 2131756706
            const val mg_waste_cannot_be_sold: Int = 2131756707
            const val mg_waste_is_valued_at_average_cost_and_leaves_t: Int = 2131756708
            const val mg_waste_is_valued_at_average_cost_the_shop_los: Int = 2131756709
            const val mg_wasted_quantity: Int = 2131756710
            const val mg_we_could_not_price_this_recipe_usually_a_com: Int = 2131756711
            const val mg_what_each_item_is_made_of_and_its_cost: Int = 2131756712
            const val mg_what_is_coming_back: Int = 2131756713
            const val mg_where_do_the_goods_go: Int = 2131756714
            const val mg_where_these_numbers_came_from: Int = 2131756715
            const val mg_will_leave_the_balance_as_waste: Int = 2131756716
            const val mg_working_out_the_cost: Int = 2131756717
            const val mg_write_the_reason: Int = 2131756718
            const val mg_wrong_order: Int = 2131756719
            const val mg_yes: Int = 2131756720
            const val mg_zatca_queue_state: Int = 2131756721
            /**
             * Ordering runs across prefixes as well as within them. mg_zatca_queue_state takes
             * 2131756721, and mh_quick_purchases_sub follows directly at 2131756722, so a new mg_
             * entry would also move every mh_ and later value.
             */
            const val mh_quick_purchases_sub: Int = 2131756722
            /**
             * The minutes_ago_ entries are five separate IDs in this one group, with no count
             * attached to any of them. Choosing between few, many, now, one and two is left to the
             * code that reads them.
             */
            const val minutes_ago_few: Int = 2131756723
            const val minutes_ago_many: Int = 2131756724
            const val minutes_ago_now: Int = 2131756725
            const val minutes_ago_one: Int = 2131756726
            const val minutes_ago_two: Int = 2131756727
            const val name_label: Int = 2131756728
            const val nav_account_sub: Int = 2131756729
            const val nav_held_sub: Int = 2131756730
            const val nav_invoices_sub: Int = 2131756731
            const val nav_preorders_sub: Int = 2131756732
            const val nav_register_sub: Int = 2131756733
            const val nav_settings_sub: Int = 2131756734
            const val nav_shift_sub: Int = 2131756735
            /**
             * off_t_refund_ and off_t_rules_ entries are independent IDs that happen to share a
             * prefix. Nothing here groups them, so code that walks a set of them must list each
             * name itself.
             */
            const val off_t_invoice_no_copy: Int = 2131756736
            const val off_t_refund_card: Int = 2131756737
            const val off_t_refund_deemed: Int = 2131756738
            const val off_t_refund_discount: Int = 2131756739
            const val off_t_refund_not_kept: Int = 2131756740
            const val off_t_refund_note: Int = 2131756741
            const val off_t_refund_service: Int = 2131756742
            const val off_t_refund_standard: Int = 2131756743
            const val off_t_refund_superseded: Int = 2131756744
            const val off_t_refund_unknown: Int = 2131756745
            const val off_t_rules_cap: Int = 2131756746
            const val off_t_rules_card: Int = 2131756747
            const val off_t_rules_discount: Int = 2131756748
            const val off_t_rules_empty: Int = 2131756749
            const val off_t_rules_not_kept: Int = 2131756750
            const val off_t_rules_offers: Int = 2131756751
            const val off_t_rules_prepaid: Int = 2131756752
            const val off_t_rules_service: Int = 2131756753
            const val off_t_rules_shift_waits: Int = 2131756754
            const val off_t_rules_split: Int = 2131756755
            const val off_t_rules_standard: Int = 2131756756
            const val off_t_rules_table: Int = 2131756757
            const val off_t_rules_unpriced: Int = 2131756758
            const val off_t_sync_refused: Int = 2131756759
            const val off_t_sync_unreadable: Int = 2131756760
            /**
             * offline_banner and offline_banner_pending differ only by suffix and sit one apart,
             * 2131756761 and 2131756762. Reading the wrong one shows different text with no error,
             * because both are valid IDs.
             */
            const val offline_banner: Int = 2131756761
            const val offline_banner_pending: Int = 2131756762
            const val offline_chip_refused: Int = 2131756763
            const val offline_chip_synced: Int = 2131756764
            const val offline_chip_waiting: Int = 2131756765
            const val offline_doc_refund_note: Int = 2131756766
            const val offline_doc_sale_note: Int = 2131756767
            const val offline_kept_copy: Int = 2131756768
            const val offline_list_kept: Int = 2131756769
            const val offline_member_code: Int = 2131756770
            const val offline_member_held: Int = 2131756771
            const val offline_member_remove: Int = 2131756772
            const val offline_new_sale: Int = 2131756773
            const val offline_order_time: Int = 2131756774
            const val offline_refund_done: Int = 2131756775
            const val offline_refund_footnote: Int = 2131756776
            const val offline_refund_give: Int = 2131756777
            const val offline_refund_mode: Int = 2131756778
            const val offline_refund_time: Int = 2131756779
            const val offline_retried: Int = 2131756780
            const val offline_retry: Int = 2131756781
            const val offline_sales_switch: Int = 2131756782
            const val offline_sales_switch_note: Int = 2131756783
            const val offline_shift_waits: Int = 2131756784
            const val offline_signin_locked: Int = 2131756785
            const val offline_signin_unknown: Int = 2131756786
            const val offline_syncing: Int = 2131756787
            const val offline_temp_no: Int = 2131756788
            const val offline_temp_note: Int = 2131756789
            const val offline_temp_number: Int = 2131756790
            const val offline_temp_pending: Int = 2131756791
            const val offline_temp_title: Int = 2131756792
            const val ofr_apply: Int = 2131756793
            const val ofr_auto_h: Int = 2131756794
            const val ofr_bill_discount: Int = 2131756795
            const val ofr_cashier_choice: Int = 2131756796
            const val ofr_foot: Int = 2131756797
            const val ofr_manual_h: Int = 2131756798
            const val ofr_none_msg: Int = 2131756799
            const val ofr_none_title: Int = 2131756800
            const val ofr_open: Int = 2131756801
            const val ofr_st_applied: Int = 2131756802
            const val ofr_st_available: Int = 2131756803
            const val ofr_st_needs_member: Int = 2131756804
            const val ofr_st_no_effect: Int = 2131756805
            const val ofr_st_not_allowed: Int = 2131756806
            const val ofr_st_not_combined: Int = 2131756807
            const val ofr_st_not_for_member: Int = 2131756808
            const val ofr_st_not_in_basket: Int = 2131756809
            const val ofr_st_short: Int = 2131756810
            const val ofr_st_sold_out: Int = 2131756811
            const val ofr_st_unknown: Int = 2131756812
            const val onboarding_cta: Int = 2131756813
            const val onboarding_hint: Int = 2131756814
            const val onboarding_later: Int = 2131756815
            const val onboarding_title: Int = 2131756816
            const val order_code_label: Int = 2131756817
            const val orders_channel_name: Int = 2131756818
            /**
             * This name also stops partway through; use it exactly as written.
             */
            const val ot_a_thermal_printer_on_the_shop_network_port_9: Int = 2131756819
            const val ot_back: Int = 2131756820
            const val ot_carries_the_service_charge: Int = 2131756821
            const val ot_close: Int = 2131756822
            const val ot_devices: Int = 2131756823
            const val ot_devices_onboarded: Int = 2131756824
            const val ot_edit_types: Int = 2131756825
            const val ot_enter_this_code_on_the_new_device_within_ten: Int = 2131756826
            const val ot_environment: Int = 2131756827
            const val ot_every_device_signs_with_its_own_certificate: Int = 2131756828
            const val ot_it_prints_on_the_invoice_and_goes_to_the_kit: Int = 2131756829
            const val ot_keep_at_least_one_named_type: Int = 2131756830
            const val ot_kick_the_drawer_on_every_cash_invoice: Int = 2131756831
            const val ot_kitchen_printer_address: Int = 2131756832
            const val ot_kitchen_tickets_print_on_this_printer: Int = 2131756833
            const val ot_leave_it_empty_and_kitchen_tickets_print_on: Int = 2131756834
            const val ot_mm: Int = 2131756835
            const val ot_name: Int = 2131756836
            const val ot_new_pairing_code: Int = 2131756837
            const val ot_new_type: Int = 2131756838
            const val ot_no_types_the_register_will_not_ask: Int = 2131756839
            const val ot_not_onboarded: Int = 2131756840
            const val ot_order_type: Int = 2131756841
            const val ot_order_types: Int = 2131756842
            const val ot_pair_the_device_first: Int = 2131756843
            const val ot_port: Int = 2131756844
            const val ot_printer: Int = 2131756845
            const val ot_printer_address: Int = 2131756846
            const val ot_printer_settings_saved: Int = 2131756847
            const val ot_revoked: Int = 2131756848
            const val ot_save: Int = 2131756849
            const val ot_seller_identity_complete: Int = 2131756850
            const val ot_seller_identity_incomplete: Int = 2131756851
            const val ot_service_charge: Int = 2131756852
            const val ot_service_charge_line: Int = 2131756853
            const val ot_settings: Int = 2131756854
            const val ot_shown_to_the_cashier: Int = 2131756855
            const val ot_test_page: Int = 2131756856
            const val ot_test_page_sent: Int = 2131756857
            const val ot_the_register_asks_after_payment_it_prints_on: Int = 2131756858
            const val ot_the_register_asks_after_payment_they_print_o: Int = 2131756859
            const val ot_the_seller_identity_and_device_onboarding_th: Int = 2131756860
            const val ot_zatca: Int = 2131756861
            const val ot_zatca_onboarded: Int = 2131756862
            const val otp_hint: Int = 2131756863
            const val otp_label: Int = 2131756864
            const val pa_part_car: Int = 2131756865
            const val pa_part_pre: Int = 2131756866
            const val pa_part_tables: Int = 2131756867
            const val pair_code_hint: Int = 2131756868
            const val pair_code_label: Int = 2131756869
            const val pair_cta: Int = 2131756870
            const val pair_done: Int = 2131756871
            const val pair_how: Int = 2131756872
            const val pair_mint: Int = 2131756873
            const val pair_mint_hint: Int = 2131756874
            const val pair_minted: Int = 2131756875
            const val pair_name_hint: Int = 2131756876
            const val pair_name_label: Int = 2131756877
            const val pair_revoked: Int = 2131756878
            const val pair_sub: Int = 2131756879
            const val pair_title: Int = 2131756880
            const val pair_unpair: Int = 2131756881
            const val paper_attach_invoice: Int = 2131756882
            const val paper_camera: Int = 2131756883
            const val paper_cannot_show: Int = 2131756884
            const val paper_delivery: Int = 2131756885
            const val paper_no_invoice: Int = 2131756886
            const val paper_no_receipts: Int = 2131756887
            const val paper_none_on_it: Int = 2131756888
            const val paper_optional: Int = 2131756889
            const val paper_photo: Int = 2131756890
            const val paper_photo_unreadable: Int = 2131756891
            const val paper_receipts: Int = 2131756892
            const val paper_remove: Int = 2131756893
            const val paper_required: Int = 2131756894
            const val paper_seller_invoice: Int = 2131756895
            const val paper_supplier: Int = 2131756896
            const val paper_too_big: Int = 2131756897
            const val pay_add_split: Int = 2131756898
            const val pay_amount_label: Int = 2131756899
            const val pay_balance_add: Int = 2131756900
            const val pay_balance_add_item_first: Int = 2131756901
            const val pay_balance_confirming: Int = 2131756902
            const val pay_balance_costs: Int = 2131756903
            const val pay_balance_from_gift: Int = 2131756904
            const val pay_balance_from_package: Int = 2131756905
            const val pay_balance_left: Int = 2131756906
            const val pay_balance_package: Int = 2131756907
            const val pay_balance_pay: Int = 2131756908
            const val pay_balance_prize: Int = 2131756909
            const val pay_balance_title: Int = 2131756910
            const val pay_balance_undo: Int = 2131756911
            const val pay_balance_which: Int = 2131756912
            const val pay_balance_with_prize: Int = 2131756913
            const val pay_change: Int = 2131756914
            const val pay_choose_method: Int = 2131756915
            const val pay_covered_in_full: Int = 2131756916
            const val pay_due: Int = 2131756917
            const val pay_due_changed: Int = 2131756918
            const val pay_hide_join: Int = 2131756919
            const val pay_issue: Int = 2131756920
            const val pay_issue_note: Int = 2131756921
            const val pay_method_card: Int = 2131756922
            /**
             * pay_method_card, pay_method_cash, pay_method_cashback and pay_method_mada are plain
             * sibling IDs. Their values, 2131756922 to 2131756925, come only from alphabetical
             * position, so code should never compare them or branch on their numeric order.
             */
            const val pay_method_cash: Int = 2131756923
            const val pay_method_cashback: Int = 2131756924
            /**
             * This is the largest value in the group, 2131756925. It stays below Int.MAX_VALUE,
             * 2147483647, by 15726722, so every ID here fits in Int and is positive.
             */
            const val pay_method_mada: Int = 2131756925
        /**
         * The values are plain Int with no type marker. Passing one of these where a different
         * kind of Int is expected still compiles, so only the name shows it refers to text.
         */
        const val pay_method_online: Int = 2131756926
        const val pay_method_other: Int = 2131756927
        const val pay_method_transfer: Int = 2131756928
        const val pay_method_voucher: Int = 2131756929
        const val pay_offers_apply: Int = 2131756930
        const val pay_offers_cashback_amount: Int = 2131756931
        const val pay_offers_cashback_line: Int = 2131756932
        const val pay_offers_code: Int = 2131756933
        const val pay_offers_from_cashback: Int = 2131756934
        const val pay_offers_near: Int = 2131756935
        const val pay_offers_none: Int = 2131756936
        const val pay_offers_refresh: Int = 2131756937
        const val pay_offers_stale: Int = 2131756938
        const val pay_offers_title: Int = 2131756939
        const val pay_offers_use_cashback: Int = 2131756940
        const val pay_reference_label: Int = 2131756941
        const val pay_remaining: Int = 2131756942
        const val pay_rest_after_cashback: Int = 2131756943
        const val pay_rest_after_voucher: Int = 2131756944
        const val pay_row_cashback: Int = 2131756945
        /**
         * This is a separate ID from pay_row_cashback, so the caller chooses which of the two to
         * show. Neither constant selects the other.
         */
        const val pay_row_cashback_locked: Int = 2131756946
        const val pay_row_voucher: Int = 2131756947
        const val pay_short: Int = 2131756948
        const val pay_show_join: Int = 2131756949
        const val pay_step_customer: Int = 2131756950
        const val pay_step_need_type: Int = 2131756951
        const val pay_step_next: Int = 2131756952
        const val pay_step_order: Int = 2131756953
        const val pay_step_pay: Int = 2131756954
        const val pay_step_skip: Int = 2131756955
        const val pay_tendered_label: Int = 2131756956
        const val pay_tip_label: Int = 2131756957
        const val pay_title: Int = 2131756958
        const val pay_total_moved: Int = 2131756959
        const val phone_hint: Int = 2131756960
        const val phone_label: Int = 2131756961
        /**
         * The pk_ block is a run of short labels. Its first value, 2131756962, is 36 above
         * pay_method_online because 36 names sort before it.
         */
        const val pk_course: Int = 2131756962
        const val pk_covers: Int = 2131756963
        const val pk_customer_note: Int = 2131756964
        const val pk_items: Int = 2131756965
        const val pk_order_code: Int = 2131756966
        const val pk_order_note: Int = 2131756967
        const val pk_order_type: Int = 2131756968
        const val pk_sent: Int = 2131756969
        const val pk_station: Int = 2131756970
        const val pk_table: Int = 2131756971
        const val pk_ticket: Int = 2131756972
        const val pp_address: Int = 2131756973
        const val pp_cashier: Int = 2131756974
        const val pp_cr: Int = 2131756975
        const val pp_device: Int = 2131756976
        const val pp_hijri: Int = 2131756977
        const val pp_offline: Int = 2131756978
        const val pp_order_code: Int = 2131756979
        const val pp_order_type: Int = 2131756980
        const val pp_other_id: Int = 2131756981
        const val pq_car_busy: Int = 2131756982
        const val pq_car_hold: Int = 2131756983
        const val pq_car_on: Int = 2131756984
        const val pq_car_paused: Int = 2131756985
        const val pq_car_resume: Int = 2131756986
        const val pq_car_until: Int = 2131756987
        const val pq_car_until_resume: Int = 2131756988
        const val pq_empty_body: Int = 2131756989
        const val pq_empty_title: Int = 2131756990
        const val prearrival_already_issued: Int = 2131756991
        const val prearrival_already_issued_no: Int = 2131756992
        const val prearrival_back_to_register: Int = 2131756993
        const val prearrival_customer: Int = 2131756994
        const val prearrival_due_now: Int = 2131756995
        const val prearrival_handed_over: Int = 2131756996
        const val prearrival_handover: Int = 2131756997
        const val prearrival_issue_note: Int = 2131756998
        const val prearrival_items: Int = 2131756999
        const val prearrival_online_locked: Int = 2131757000
        const val prearrival_paid_online: Int = 2131757001
        const val prearrival_prepaid_note: Int = 2131757002
        const val prearrival_reading: Int = 2131757003
        const val prearrival_remainder_how: Int = 2131757004
        const val prearrival_reprint: Int = 2131757005
        const val prearrival_settled_note: Int = 2131757006
        const val prearrival_settled_sar: Int = 2131757007
        const val prearrival_settled_tag: Int = 2131757008
        const val prearrival_sheet_title: Int = 2131757009
        const val prearrival_total: Int = 2131757010
        /**
         * The alert keys come in fixed count forms: preorder_alert_one, preorder_alert_many and
         * preorder_alert_car_one. Nothing here picks a form by count, so each caller has to branch
         * on the count and pass the matching ID.
         */
        const val preorder_alert_car_one: Int = 2131757011
        const val preorder_alert_cashback: Int = 2131757012
        const val preorder_alert_dismiss: Int = 2131757013
        const val preorder_alert_many: Int = 2131757014
        const val preorder_alert_on_bill: Int = 2131757015
        const val preorder_alert_one: Int = 2131757016
        const val preorder_alert_table: Int = 2131757017
        const val preorder_alert_view: Int = 2131757018
        const val preorder_alert_volume_low: Int = 2131757019
        const val preorder_invoice_number: Int = 2131757020
        const val preorders_collect_due: Int = 2131757021
        const val preorders_deliver_btn: Int = 2131757022
        const val preorders_delivered_earned: Int = 2131757023
        const val preorders_empty: Int = 2131757024
        const val preorders_fee_line: Int = 2131757025
        const val preorders_hint: Int = 2131757026
        const val preorders_noshow_body: Int = 2131757027
        const val preorders_noshow_btn: Int = 2131757028
        const val preorders_noshow_confirm: Int = 2131757029
        const val preorders_noshow_title: Int = 2131757030
        const val preorders_on_the_bill: Int = 2131757031
        const val preorders_paid: Int = 2131757032
        const val preorders_paid_in_full: Int = 2131757033
        const val preorders_part_paid: Int = 2131757034
        const val preorders_ready_btn: Int = 2131757035
        const val preorders_ready_chip: Int = 2131757036
        const val preorders_remind_btn: Int = 2131757037
        const val preorders_remind_no_device: Int = 2131757038
        const val preorders_remind_not_through: Int = 2131757039
        const val preorders_remind_sent: Int = 2131757040
        const val preorders_remind_wait: Int = 2131757041
        const val preorders_served_btn: Int = 2131757042
        const val preorders_title: Int = 2131757043
        const val preorders_total_paid_app: Int = 2131757044
        const val preorders_total_pickup: Int = 2131757045
        const val preorders_total_settled: Int = 2131757046
        const val printer_failed: Int = 2131757047
        const val printer_host_hint: Int = 2131757048
        const val printer_host_label: Int = 2131757049
        const val printer_kick: Int = 2131757050
        const val printer_none: Int = 2131757051
        const val printer_sent: Int = 2131757052
        const val printer_skip: Int = 2131757053
        const val printer_sub: Int = 2131757054
        const val printer_test: Int = 2131757055
        const val printer_title: Int = 2131757056
        const val printer_width: Int = 2131757057
        /**
         * Exactly two width choices exist as IDs, printer_width_58 and printer_width_80. Offering
         * a third width needs a new entry, which shifts every value after it as noted above.
         */
        const val printer_width_58: Int = 2131757058
        const val printer_width_80: Int = 2131757059
        const val qp_add_item: Int = 2131757060
        const val qp_all: Int = 2131757061
        const val qp_amount: Int = 2131757062
        const val qp_amount_total: Int = 2131757063
        const val qp_attach: Int = 2131757064
        const val qp_attach_receipt: Int = 2131757065
        const val qp_became_stock: Int = 2131757066
        const val qp_blurb: Int = 2131757067
        const val qp_count: Int = 2131757068
        const val qp_empty: Int = 2131757069
        const val qp_from: Int = 2131757070
        const val qp_from_hint: Int = 2131757071
        const val qp_limit_note: Int = 2131757072
        const val qp_line_cost: Int = 2131757073
        const val qp_list_title: Int = 2131757074
        const val qp_mine_only: Int = 2131757075
        const val qp_new: Int = 2131757076
        const val qp_no_receipt: Int = 2131757077
        const val qp_record: Int = 2131757078
        const val qp_recorded: Int = 2131757079
        const val qp_rules_limit: Int = 2131757080
        const val qp_rules_note: Int = 2131757081
        const val qp_rules_required: Int = 2131757082
        const val qp_rules_saved: Int = 2131757083
        const val qp_rules_title: Int = 2131757084
        const val qp_seller_receipt: Int = 2131757085
        const val qp_shift: Int = 2131757086
        const val qp_stock_note: Int = 2131757087
        const val qp_stock_title: Int = 2131757088
        const val qp_this_shift: Int = 2131757089
        const val qp_title: Int = 2131757090
        const val qp_was_required: Int = 2131757091
        const val qp_what: Int = 2131757092
        const val qp_what_hint: Int = 2131757093
        const val qp_with_receipt: Int = 2131757094
        const val refresh: Int = 2131757095
        const val refund_back_to_cashback: Int = 2131757096
        const val refund_back_to_voucher: Int = 2131757097
        const val refund_from_till: Int = 2131757098
        const val refused_title: Int = 2131757099
        const val reg_amount: Int = 2131757100
        const val reg_appr_body: Int = 2131757101
        const val reg_appr_code: Int = 2131757102
        const val reg_appr_drop: Int = 2131757103
        const val reg_appr_go: Int = 2131757104
        const val reg_appr_limit: Int = 2131757105
        const val reg_appr_title: Int = 2131757106
        const val reg_before_vat: Int = 2131757107
        const val reg_cash_tendered: Int = 2131757108
        const val reg_change_short: Int = 2131757109
        const val reg_customer_attach: Int = 2131757110
        const val reg_customer_card: Int = 2131757111
        /**
         * Count wording is split into separate IDs: reg_point_one, reg_point_two and
         * reg_point_few, plus reg_points_n. The same pattern repeats for prizes, visits, units
         * left and reminds left. The caller chooses among them by count, so a count outside the
         * forms that code handles needs a fallback there.
         */
        const val reg_customer_look_up: Int = 2131757112
        const val reg_customer_lookup_note: Int = 2131757113
        const val reg_customer_mobile_optional: Int = 2131757114
        const val reg_customer_not_found: Int = 2131757115
        const val reg_customer_phone: Int = 2131757116
        const val reg_customer_word: Int = 2131757117
        const val reg_debit_collect_now: Int = 2131757118
        const val reg_debit_description: Int = 2131757119
        const val reg_debit_description_hint: Int = 2131757120
        const val reg_debit_issued: Int = 2131757121
        const val reg_debit_money: Int = 2131757122
        const val reg_debit_money_note: Int = 2131757123
        const val reg_debit_notice: Int = 2131757124
        const val reg_debit_price: Int = 2131757125
        const val reg_debit_print: Int = 2131757126
        const val reg_debit_qty: Int = 2131757127
        const val reg_debit_reason_hint: Int = 2131757128
        const val reg_debit_reason_note: Int = 2131757129
        const val reg_debit_submit: Int = 2131757130
        const val reg_debit_title: Int = 2131757131
        const val reg_debit_what: Int = 2131757132
        const val reg_debit_what_note: Int = 2131757133
        const val reg_delete: Int = 2131757134
        const val reg_disc_amount: Int = 2131757135
        const val reg_disc_amount_excl_label: Int = 2131757136
        const val reg_disc_amount_label: Int = 2131757137
        const val reg_disc_apply: Int = 2131757138
        const val reg_disc_button: Int = 2131757139
        const val reg_disc_limit: Int = 2131757140
        const val reg_disc_limit_approver: Int = 2131757141
        const val reg_disc_line_amt: Int = 2131757142
        const val reg_disc_line_pct: Int = 2131757143
        const val reg_disc_need_note: Int = 2131757144
        const val reg_disc_need_reason: Int = 2131757145
        const val reg_disc_need_value: Int = 2131757146
        const val reg_disc_note: Int = 2131757147
        const val reg_disc_or: Int = 2131757148
        const val reg_disc_other: Int = 2131757149
        const val reg_disc_pct_fmt: Int = 2131757150
        const val reg_disc_pct_label: Int = 2131757151
        const val reg_disc_pct_range: Int = 2131757152
        const val reg_disc_percent: Int = 2131757153
        const val reg_disc_reason: Int = 2131757154
        const val reg_disc_remove: Int = 2131757155
        const val reg_disc_result: Int = 2131757156
        const val reg_disc_this_item: Int = 2131757157
        const val reg_disc_title: Int = 2131757158
        const val reg_disc_vat_line: Int = 2131757159
        const val reg_disc_whole_bill: Int = 2131757160
        const val reg_due_word: Int = 2131757161
        const val reg_held_chip: Int = 2131757162
        const val reg_held_empty: Int = 2131757163
        const val reg_held_from_register: Int = 2131757164
        const val reg_held_kiosk: Int = 2131757165
        const val reg_held_kiosk_code: Int = 2131757166
        const val reg_held_kiosk_sub: Int = 2131757167
        const val reg_held_open_sub: Int = 2131757168
        const val reg_held_plain: Int = 2131757169
        const val reg_held_title: Int = 2131757170
        const val reg_includes_vat: Int = 2131757171
        const val reg_invoice_no: Int = 2131757172
        const val reg_issue_caption: Int = 2131757173
        const val reg_issue_caption_receipt: Int = 2131757174
        const val reg_kiosk_notice: Int = 2131757175
        const val reg_kiosk_pay: Int = 2131757176
        const val reg_looking_up: Int = 2131757177
        const val reg_menu_addon_out: Int = 2131757178
        const val reg_menu_addons_changed: Int = 2131757179
        const val reg_menu_dish_gone: Int = 2131757180
        const val reg_menu_dish_out: Int = 2131757181
        const val reg_menu_fix_hint: Int = 2131757182
        const val reg_menu_option_gone: Int = 2131757183
        const val reg_mycode_button: Int = 2131757184
        const val reg_mycode_hint: Int = 2131757185
        const val reg_mycode_left: Int = 2131757186
        const val reg_mycode_title: Int = 2131757187
        const val reg_no_card_on_code: Int = 2131757188
        const val reg_no_items: Int = 2131757189
        const val reg_no_items_hint: Int = 2131757190
        const val reg_no_shift_chip: Int = 2131757191
        /**
         * With four IDs per counted noun, the point forms sit on 2131757192 to 2131757195. They
         * are adjacent only because of the alphabetical order, and nothing here guarantees that
         * adjacency. Code should not reach a form by adding an offset to reg_point_few.
         */
        const val reg_point_few: Int = 2131757192
        const val reg_point_one: Int = 2131757193
        const val reg_point_two: Int = 2131757194
        const val reg_points_n: Int = 2131757195
        const val reg_prize_few: Int = 2131757196
        const val reg_prize_one: Int = 2131757197
        const val reg_prize_two: Int = 2131757198
        const val reg_prizes_n: Int = 2131757199
        const val reg_reason: Int = 2131757200
        const val reg_reason_cashback: Int = 2131757201
        const val reg_reason_daily: Int = 2131757202
        const val reg_reason_min: Int = 2131757203
        const val reg_reason_min_bare: Int = 2131757204
        const val reg_reason_off: Int = 2131757205
        const val reg_reason_policy: Int = 2131757206
        const val reg_reason_separator: Int = 2131757207
        const val reg_reason_window: Int = 2131757208
        const val reg_record_method: Int = 2131757209
        const val reg_recorded: Int = 2131757210
        const val reg_reference_optional: Int = 2131757211
        const val reg_refund_card: Int = 2131757212
        const val reg_refund_cash: Int = 2131757213
        const val reg_remove_payment: Int = 2131757214
        const val reg_resume_ask: Int = 2131757215
        const val reg_resume_continue: Int = 2131757216
        const val reg_resume_new: Int = 2131757217
        const val reg_return_how: Int = 2131757218
        const val reg_return_includes_discount: Int = 2131757219
        const val reg_return_issued: Int = 2131757220
        const val reg_return_needs_quote: Int = 2131757221
        const val reg_return_needs_quote_detail: Int = 2131757222
        const val reg_return_no_stock: Int = 2131757223
        const val reg_return_outside: Int = 2131757224
        const val reg_return_outside_note: Int = 2131757225
        const val reg_return_outside_sub: Int = 2131757226
        const val reg_return_paid_by: Int = 2131757227
        const val reg_return_refund: Int = 2131757228
        const val reg_return_refund_footnote: Int = 2131757229
        const val reg_return_server_sets: Int = 2131757230
        const val reg_return_title: Int = 2131757231
        const val reg_return_working: Int = 2131757232
        const val reg_reverse_actual: Int = 2131757233
        const val reg_reverse_actual_note: Int = 2131757234
        const val reg_reverse_none_message: Int = 2131757235
        const val reg_reverse_none_title: Int = 2131757236
        const val reg_reverse_reason_hint: Int = 2131757237
        const val reg_reverse_submit: Int = 2131757238
        const val reg_reverse_title: Int = 2131757239
        const val reg_reverse_which: Int = 2131757240
        const val reg_reverse_which_note: Int = 2131757241
        const val reg_scan_asking: Int = 2131757242
        const val reg_scan_denied_body: Int = 2131757243
        const val reg_scan_denied_title: Int = 2131757244
        const val reg_scan_open_settings: Int = 2131757245
        const val reg_scan_prompt: Int = 2131757246
        const val reg_search_hint: Int = 2131757247
        const val reg_seconds_left: Int = 2131757248
        const val reg_shift_chip: Int = 2131757249
        const val reg_table_off: Int = 2131757250
        const val reg_table_off_hint: Int = 2131757251
        const val reg_tendered_note: Int = 2131757252
        const val reg_ticket_new: Int = 2131757253
        const val reg_ticket_new_hint: Int = 2131757254
        const val reg_units_left: Int = 2131757255
        const val reg_units_left_one: Int = 2131757256
        const val reg_units_left_two: Int = 2131757257
        /**
         * The name reg_unpriced_line sits apart from register_unpriced because the reg_ and
         * register_ prefixes sort separately. Both IDs exist with distinct values, 2131757258 and
         * 2131757311.
         */
        const val reg_unpriced_line: Int = 2131757258
        /**
         * There are two VAT number entries: reg_vat_number_missing_chip here and
         * register_vat_number_missing further down. They have different values, so swapping one
         * for the other changes which text appears.
         */
        const val reg_vat_number_missing_chip: Int = 2131757259
        const val reg_vat_rate: Int = 2131757260
        const val reg_visit_few: Int = 2131757261
        const val reg_visit_one: Int = 2131757262
        const val reg_visit_recorded: Int = 2131757263
        const val reg_visit_two: Int = 2131757264
        const val reg_visits_n: Int = 2131757265
        const val reg_void_ask: Int = 2131757266
        const val reg_void_note: Int = 2131757267
        const val reg_void_short: Int = 2131757268
        const val register_addons_add: Int = 2131757269
        const val register_addons_free: Int = 2131757270
        const val register_addons_max: Int = 2131757271
        const val register_addons_pick_one: Int = 2131757272
        const val register_addons_pick_option: Int = 2131757273
        const val register_addons_pick_required: Int = 2131757274
        const val register_addons_required: Int = 2131757275
        const val register_addons_sold_out: Int = 2131757276
        const val register_addons_total: Int = 2131757277
        const val register_addons_up_to: Int = 2131757278
        const val register_all: Int = 2131757279
        const val register_availability: Int = 2131757280
        const val register_catalog_empty: Int = 2131757281
        const val register_catalog_stale: Int = 2131757282
        const val register_customer: Int = 2131757283
        const val register_customer_add: Int = 2131757284
        const val register_customer_lookup: Int = 2131757285
        const val register_customer_new: Int = 2131757286
        const val register_customer_none: Int = 2131757287
        const val register_customer_remove: Int = 2131757288
        const val register_customer_stamps: Int = 2131757289
        const val register_device: Int = 2131757290
        const val register_discount: Int = 2131757291
        const val register_from_price: Int = 2131757292
        const val register_hold: Int = 2131757293
        const val register_line_remove: Int = 2131757294
        const val register_net: Int = 2131757295
        const val register_no_permission: Int = 2131757296
        const val register_options: Int = 2131757297
        const val register_pay: Int = 2131757298
        const val register_scan: Int = 2131757299
        const val register_scan_unknown: Int = 2131757300
        const val register_search_hint: Int = 2131757301
        const val register_sold_out: Int = 2131757302
        const val register_subscription_expired: Int = 2131757303
        const val register_subtotal: Int = 2131757304
        const val register_syncing: Int = 2131757305
        const val register_ticket: Int = 2131757306
        const val register_ticket_empty: Int = 2131757307
        const val register_title: Int = 2131757308
        const val register_total: Int = 2131757309
        const val register_unlinked: Int = 2131757310
        const val register_unpriced: Int = 2131757311
        const val register_unsynced: Int = 2131757312
        const val register_vat: Int = 2131757313
        const val register_vat_number_missing: Int = 2131757314
        const val register_void: Int = 2131757315
        const val register_void_confirm: Int = 2131757316
        const val register_void_reason: Int = 2131757317
        const val register_zatca_red: Int = 2131757318
        /**
         * Five forms exist for the reminds-left count: none, one, two, few and many. This is the
         * only counted noun here with both a none form and a many form. A caller that handles only
         * the reg_ pattern of one, two, few and n would not reach all five.
         */
        const val reminds_left_few: Int = 2131757319
        const val reminds_left_many: Int = 2131757320
        const val reminds_left_none: Int = 2131757321
        const val reminds_left_one: Int = 2131757322
        const val reminds_left_two: Int = 2131757323
        const val resend_code: Int = 2131757324
        const val resend_code_in: Int = 2131757325
        const val retry: Int = 2131757326
        /**
         * This is a single ID for the currency word, separate from the amount keys such as
         * pay_offers_cashback_amount. Callers that join amount and word pick each ID on their own.
         */
        const val riyal_word: Int = 2131757327
        const val ro_arrives: Int = 2131757328
        const val ro_delivery: Int = 2131757329
        const val ro_delivery_actual: Int = 2131757330
        const val ro_editor_note: Int = 2131757331
        const val ro_empty_message: Int = 2131757332
        const val ro_empty_title: Int = 2131757333
        const val ro_i_ordered: Int = 2131757334
        const val ro_in_days: Int = 2131757335
        /**
         * This is the highest value in the object, 2131757336. Any later name in alphabetical
         * order would take 2131757337 onward.
         */
        const val ro_intro: Int = 2131757336
        // From ro_lasts to si_more: ids by the same rule, 2131755008 + index in stringNames.
        const val ro_lasts: Int = 2131757337
        const val ro_not_ordered: Int = 2131757340
        const val ro_on_hand: Int = 2131757341
        const val ro_order_when: Int = 2131757342
        const val ro_order_x: Int = 2131757343
        const val ro_per_day: Int = 2131757344
        const val ro_problem_lead: Int = 2131757345
        const val ro_problem_safety: Int = 2131757346
        const val ro_qty_bad: Int = 2131757347
        const val ro_record: Int = 2131757348
        const val ro_recorded: Int = 2131757349
        const val ro_sheet_note: Int = 2131757352
        const val ro_sheet_qty: Int = 2131757353
        const val ro_sheet_title: Int = 2131757354
        const val ro_st_due: Int = 2131757357
        const val ro_st_late: Int = 2131757358
        const val ro_st_no_lead: Int = 2131757359
        const val ro_st_no_usage: Int = 2131757360
        const val ro_st_not_enough: Int = 2131757361
        const val ro_st_ok: Int = 2131757362
        const val ro_st_ordered: Int = 2131757363
        const val ro_st_soon: Int = 2131757364
        const val ro_title: Int = 2131757366
        const val ro_today: Int = 2131757367
        const val ro_tomorrow: Int = 2131757368
        const val ro_unit_gram: Int = 2131757369
        const val ro_unit_kg: Int = 2131757370
        const val ro_unit_litre: Int = 2131757371
        const val ro_unit_ml: Int = 2131757372
        const val ro_unit_piece: Int = 2131757373
        const val ro_unordered: Int = 2131757374
        const val rw_add_first: Int = 2131757375
        const val rw_add_use: Int = 2131757376
        const val rw_any_item: Int = 2131757377
        const val rw_balance: Int = 2131757378
        const val rw_cost_gift: Int = 2131757379
        const val rw_cost_prize: Int = 2131757380
        const val rw_cost_unit: Int = 2131757381
        const val rw_costs: Int = 2131757382
        const val rw_done: Int = 2131757385
        const val rw_empty_body: Int = 2131757386
        const val rw_empty_title: Int = 2131757387
        const val rw_kind_bundle: Int = 2131757389
        const val rw_kind_gift: Int = 2131757390
        const val rw_kind_prize: Int = 2131757391
        const val rw_ladder_points: Int = 2131757392
        const val rw_ladder_stamps: Int = 2131757393
        const val rw_left: Int = 2131757394
        const val rw_nearest: Int = 2131757397
        const val rw_no_item: Int = 2131757398
        const val rw_none_fits: Int = 2131757399
        const val rw_not_enough: Int = 2131757400
        const val rw_on_order: Int = 2131757401
        const val rw_only_fits: Int = 2131757403
        const val rw_pick_from_menu: Int = 2131757404
        const val rw_pick_gift: Int = 2131757405
        const val rw_pick_prize: Int = 2131757407
        const val rw_sheet_title: Int = 2131757412
        const val rw_show_all: Int = 2131757413
        const val rw_swap: Int = 2131757414
        const val rw_swap_title: Int = 2131757415
        const val rw_undo: Int = 2131757418
        const val rw_use: Int = 2131757419
        const val rw_use_on_replacement: Int = 2131757421
        const val rw_with_prize: Int = 2131757422
        const val save: Int = 2131757423
        const val screen_few: Int = 2131757424
        const val screen_many: Int = 2131757425
        const val screen_one: Int = 2131757426
        const val screen_two: Int = 2131757427
        const val send_code: Int = 2131757440
        const val settings_switch_branch: Int = 2131757448
        const val sh_cash_counted: Int = 2131757455
        const val sh_cash_expected: Int = 2131757456
        const val sh_cash_in: Int = 2131757457
        const val sh_cash_out: Int = 2131757458
        const val sh_cash_tips: Int = 2131757460
        const val sh_change_given: Int = 2131757462
        const val sh_close_the_shift: Int = 2131757463
        const val sh_count_the_cash_in_the_drawer_and_enter_it_th: Int = 2131757464
        const val sh_debit_notes: Int = 2131757468
        const val sh_discounts: Int = 2131757469
        const val sh_drawer_opens: Int = 2131757470
        const val sh_dropped_to_the_safe: Int = 2131757471
        const val sh_gross_sales: Int = 2131757473
        const val sh_hide_where_these_came_from: Int = 2131757474
        const val sh_net_before_vat: Int = 2131757477
        const val sh_net_sales: Int = 2131757478
        const val sh_no_open_shift: Int = 2131757480
        const val sh_open_a_shift_from_the_register_before_the_fi: Int = 2131757481
        const val sh_opening_float: Int = 2131757482
        const val sh_paid_into_the_drawer: Int = 2131757484
        const val sh_paid_out_of_the_drawer: Int = 2131757485
        const val sh_pick_the_type_before_issuing: Int = 2131757488
        const val sh_refunds: Int = 2131757491
        const val sh_service_charge: Int = 2131757494
        const val sh_the_shift_is_closed: Int = 2131757497
        const val sh_variance: Int = 2131757499
        const val sh_vat: Int = 2131757500
        const val sh_where_these_numbers_came_from: Int = 2131757501
        const val sh_x_report_live: Int = 2131757502
        const val sh_z_report: Int = 2131757503
        const val shell_account_footer: Int = 2131757504
        const val shell_act_expires: Int = 2131757505
        const val shell_act_failed: Int = 2131757506
        const val shell_act_status: Int = 2131757508
        const val shell_badge_waiting: Int = 2131757510
        const val shell_branch_none_msg: Int = 2131757512
        const val shell_branch_title: Int = 2131757514
        const val shell_check_again: Int = 2131757515
        const val shell_documents: Int = 2131757517
        const val shell_login_dev_code: Int = 2131757525
        const val shell_login_note: Int = 2131757526
        const val shell_login_phone_sub: Int = 2131757527
        const val shell_login_sign_in: Int = 2131757528
        const val shell_login_title: Int = 2131757529
        const val shell_no_name: Int = 2131757532
        const val shell_no_shift: Int = 2131757533
        const val shell_pair_code_foot: Int = 2131757535
        const val shell_pair_default_name: Int = 2131757536
        const val shell_pair_owner_foot: Int = 2131757537
        const val shell_pair_owner_title: Int = 2131757538
        const val shell_pair_sub: Int = 2131757539
        const val shell_privacy: Int = 2131757546
        const val shell_refusal_banner: Int = 2131757547
        const val shell_refusal_clearance: Int = 2131757548
        const val shell_refusal_not_on_till: Int = 2131757552
        const val shell_refusal_open_shift: Int = 2131757553
        const val shell_refusal_pair_first: Int = 2131757554
        const val shell_refusal_permission: Int = 2131757555
        const val shell_refusal_repair: Int = 2131757556
        const val shell_refusal_resync: Int = 2131757557
        const val shell_refusal_settings_needed: Int = 2131757558
        const val shell_refusal_signed_out: Int = 2131757559
        const val shell_refusal_subscription: Int = 2131757560
        const val shell_retry_body: Int = 2131757561
        const val shell_retry_title: Int = 2131757562
        const val shell_shift_open: Int = 2131757564
        const val shell_sign_out_confirm: Int = 2131757565
        const val shell_sign_out_msg: Int = 2131757566
        const val shell_sign_out_q: Int = 2131757567
        const val shell_signed_in_as: Int = 2131757568
        const val shell_splash_tagline: Int = 2131757569
        const val shell_stage_checks: Int = 2131757570
        const val shell_stage_compliance: Int = 2131757571
        const val shell_stage_revoked: Int = 2131757572
        const val shell_tab_account: Int = 2131757573
        const val shell_tab_invoices: Int = 2131757575
        const val shell_tab_kitchen: Int = 2131757576
        const val shell_tab_manage: Int = 2131757577
        const val shell_tab_preorders: Int = 2131757578
        const val shell_tab_register: Int = 2131757579
        const val shell_tab_shift: Int = 2131757580
        const val shell_terms: Int = 2131757581
        const val shf_act_drawer_open: Int = 2131757582
        const val shf_act_drop: Int = 2131757583
        const val shf_act_paid_in: Int = 2131757584
        const val shf_act_paid_out: Int = 2131757585
        const val shf_amount: Int = 2131757586
        const val shf_audit_note_plain: Int = 2131757587
        const val shf_before_vat: Int = 2131757588
        const val shf_blurb_drawer_open: Int = 2131757589
        const val shf_blurb_drop: Int = 2131757590
        const val shf_blurb_paid_in: Int = 2131757591
        const val shf_blurb_paid_out: Int = 2131757592
        const val shf_correct_tender: Int = 2131757593
        const val shf_credit_issued: Int = 2131757594
        const val shf_debit_issued: Int = 2131757595
        const val shf_debit_note: Int = 2131757596
        const val shf_drawer_note: Int = 2131757597
        const val shf_drawer_title: Int = 2131757598
        const val shf_export_accountant: Int = 2131757599
        const val shf_export_accountant_zatca: Int = 2131757600
        const val shf_fig_auth_failed: Int = 2131757601
        const val shf_fig_documents: Int = 2131757602
        const val shf_fig_earned: Int = 2131757603
        const val shf_fig_exceptions: Int = 2131757604
        const val shf_fig_lodged: Int = 2131757605
        const val shf_fig_overdue: Int = 2131757606
        const val shf_fig_pending: Int = 2131757607
        const val shf_fig_rejected: Int = 2131757608
        const val shf_fig_superseded: Int = 2131757609
        const val shf_fig_untendered_count: Int = 2131757610
        const val shf_fig_untendered_total: Int = 2131757611
        const val shf_fig_voided_orders: Int = 2131757612
        const val shf_invoices_empty_msg: Int = 2131757613
        const val shf_invoices_empty_title: Int = 2131757614
        const val shf_kitchen_no_printer: Int = 2131757615
        const val shf_kitchen_nothing: Int = 2131757616
        const val shf_kitchen_reprinted: Int = 2131757617
        const val shf_lines: Int = 2131757618
        const val shf_new_figures: Int = 2131757619
        const val shf_no_closed_shifts: Int = 2131757620
        const val shf_no_closed_shifts_msg: Int = 2131757621
        const val shf_open_chip: Int = 2131757622
        const val shf_open_drawer: Int = 2131757623
        const val shf_open_sub: Int = 2131757624
        const val shf_order_code_a11y: Int = 2131757625
        const val shf_past_shifts: Int = 2131757626
        const val shf_print_again: Int = 2131757627
        const val shf_print_note: Int = 2131757628
        const val shf_print_record: Int = 2131757629
        const val shf_pulse_again: Int = 2131757630
        const val shf_pulse_done: Int = 2131757631
        const val shf_pulse_failed: Int = 2131757632
        const val shf_pulse_no_id: Int = 2131757633
        const val shf_range: Int = 2131757634
        const val shf_record: Int = 2131757638
        const val shf_record_note: Int = 2131757639
        const val shf_reprint_kitchen: Int = 2131757640
        const val shf_rl_issued_at: Int = 2131757641
        const val shf_rl_sales: Int = 2131757642
        const val shf_rl_tax: Int = 2131757643
        const val shf_rl_vat_category: Int = 2131757644
        const val shf_rl_vat_rate: Int = 2131757645
        const val shf_rl_waste: Int = 2131757646
        const val shf_shift_n: Int = 2131757647
        const val shf_try_again: Int = 2131757648
        const val shf_xml: Int = 2131757649
        const val shf_xml_save: Int = 2131757650
        const val shf_zl_auth_failed: Int = 2131757651
        const val shf_zl_done: Int = 2131757652
        const val shf_zl_overdue: Int = 2131757653
        const val shf_zl_pending: Int = 2131757654
        const val shf_zl_rejected: Int = 2131757655
        const val shf_zl_warnings: Int = 2131757656
        const val shift_close_cta: Int = 2131757657
        const val shift_figures_with_closer: Int = 2131757660
        const val shift_float_label: Int = 2131757661
        const val shift_open_cta: Int = 2131757664
        const val shift_open_title: Int = 2131757667
        const val shift_print_short: Int = 2131757669
        const val shift_print_z: Int = 2131757670
        const val shift_title: Int = 2131757673
        const val show_chip: Int = 2131757678
        const val show_chip_join: Int = 2131757679
        const val show_chip_menu: Int = 2131757680
        const val show_hide: Int = 2131757681
        const val show_join: Int = 2131757682
        const val show_menu: Int = 2131757683
        const val si_a_delivery_is_typed_in_the_supplier_s_own_un: Int = 2131757684
        const val si_a_pack_unit_name_is_at_most_characters: Int = 2131757685
        const val si_add_a_pack_unit: Int = 2131757687
        const val si_add_supplier: Int = 2131757688
        const val si_add_the_item: Int = 2131757689
        const val si_at_or_below_the_reorder_point_the_item_shows: Int = 2131757697
        const val si_box_title: Int = 2131757699
        const val si_bring_the_item_back: Int = 2131757700
        const val si_edit_the_item: Int = 2131757706
        const val si_every_pack_unit_needs_a_name: Int = 2131757708
        const val si_every_pack_unit_needs_how_many_base_units_it: Int = 2131757709
        const val si_every_quantity_of_this_item_is_kept_in_this: Int = 2131757710
        const val si_give_the_item_a_name: Int = 2131757717
        const val si_keep: Int = 2131757727
        const val si_kept_until: Int = 2131757729
        /**
         * Each value is exactly one more than the entry before it, with no gaps. That gives
         * 2131758103 - 2131757733 + 1 = 371 ids, one per name. Names are sorted in plain character
         * order, where digits come before '_' and '_' comes before lower-case letters. So si_
         * sorts ahead of sign_, st_ ahead of stamp_, and zr2_ ahead of zr_. These are const val,
         * so each number is copied into every use at compile time. A changed value only reaches
         * code that is built again against it. Being constants, they can also appear as when
         * branches.
         */
        const val si_new_invoice: Int = 2131757733
        const val si_new_stock_item: Int = 2131757734
        const val si_new_supplier: Int = 2131757735
        const val si_new_version: Int = 2131757736
        const val si_no_facts: Int = 2131757737
        const val si_no_pack_units_yet_without_one_a_delivery_has: Int = 2131757738
        const val si_no_supplier: Int = 2131757739
        const val si_note: Int = 2131757740
        const val si_notes_optional: Int = 2131757741
        const val si_nothing_is_on_the_shelves_yet_add_the_first: Int = 2131757742
        const val si_only_the_boxes_you_change_are_written_the_re: Int = 2131757743
        const val si_open_it_instead: Int = 2131757744
        const val si_opening_the_item: Int = 2131757745
        const val si_pack_units: Int = 2131757746
        const val si_pack_units_could_not_be_read_so_they_cannot: Int = 2131757747
        const val si_phone: Int = 2131757748
        const val si_put_it_back_in_use: Int = 2131757749
        const val si_reorder_quantity: Int = 2131757750
        const val si_reordering: Int = 2131757751
        const val si_replace: Int = 2131757752
        const val si_replace_note: Int = 2131757753
        const val si_replaced: Int = 2131757754
        const val si_save_the_changes: Int = 2131757755
        const val si_saved_the_changes_to: Int = 2131757756
        const val si_search_ph: Int = 2131757757
        const val si_shelf_life_in_days_optional: Int = 2131757758
        const val si_shelf_life_is_a_whole_number_of_days_between: Int = 2131757759
        const val si_show_replaced: Int = 2131757760
        const val si_stop_the_item: Int = 2131757761
        const val si_stop_using_this_item: Int = 2131757762
        const val si_supplier_brand_note: Int = 2131757763
        const val si_supplier_name: Int = 2131757764
        const val si_supplier_required: Int = 2131757765
        const val si_the_base_unit: Int = 2131757766
        const val si_the_base_unit_cannot_be_changed_after_the_it: Int = 2131757767
        const val si_the_category_is_at_most_characters: Int = 2131757768
        const val si_the_code_already_belongs_to: Int = 2131757769
        const val si_the_code_is_at_most_characters: Int = 2131757770
        const val si_the_code_must_be_different_from_every_other: Int = 2131757771
        const val si_the_item: Int = 2131757772
        const val si_the_item_is_added_for_every_branch_of_the_br: Int = 2131757773
        const val si_the_item_master_could_not_be_read_so_a_dupli: Int = 2131757774
        const val si_the_item_was_saved_its_pack_units_were_not: Int = 2131757775
        const val si_the_purchase_default: Int = 2131757776
        const val si_the_reorder_point_is_a_number_or_empty: Int = 2131757777
        const val si_the_reorder_quantity_is_a_number_or_empty: Int = 2131757778
        const val si_the_server_refused_the_save_the_code_may_alr: Int = 2131757779
        const val si_the_unit_a_suggested_order_is_written_in: Int = 2131757780
        const val si_there_is_no_deleting_a_stock_item_stopping_k: Int = 2131757781
        const val si_this_item_arrived_without_an_id_so_it_cannot: Int = 2131757782
        const val si_this_item_is_no_longer_in_the_item_master: Int = 2131757783
        const val si_this_month: Int = 2131757784
        const val si_this_year: Int = 2131757785
        const val si_title: Int = 2131757786
        const val si_to: Int = 2131757787
        const val si_total: Int = 2131757788
        const val si_two_pack_units_cannot_share_a_name: Int = 2131757789
        const val si_unit_name: Int = 2131757790
        const val si_uploading: Int = 2131757791
        const val si_vat_amount: Int = 2131757792
        const val si_vat_optional: Int = 2131757793
        const val si_version_n: Int = 2131757794
        const val si_versions_sub: Int = 2131757795
        /**
         * sign_out follows every si_ entry because '_' sorts before 'g'. A new si_ name belongs
         * above this line to keep both the order and the step of one.
         */
        const val sign_out: Int = 2131757796
        const val sign_out_note: Int = 2131757797
        const val splash_tagline: Int = 2131757798
        const val split_amount: Int = 2131757799
        const val split_amount_hint: Int = 2131757800
        const val split_even: Int = 2131757801
        const val split_fewer: Int = 2131757802
        const val split_go: Int = 2131757803
        const val split_items: Int = 2131757804
        const val split_items_intro: Int = 2131757805
        const val split_items_note: Int = 2131757806
        const val split_more: Int = 2131757807
        const val split_needs_item: Int = 2131757808
        const val split_people: Int = 2131757809
        const val split_person: Int = 2131757810
        const val split_person_bill: Int = 2131757811
        const val split_person_method: Int = 2131757812
        const val split_person_of: Int = 2131757813
        const val split_record_person: Int = 2131757814
        const val split_title: Int = 2131757815
        /**
         * The st_ names come before stamp_ because '_' sorts before 'a'. Placing an st_ entry
         * after the stamp_ ones would break the ascending run.
         */
        const val st_allow_negative_stock: Int = 2131757816
        const val st_customer_screen: Int = 2131757817
        const val st_customer_screen_combo: Int = 2131757818
        const val st_customer_screen_elsewhere: Int = 2131757819
        const val st_customer_screen_hint: Int = 2131757820
        const val st_customer_screen_mine: Int = 2131757821
        const val st_customer_screen_mine_plain: Int = 2131757822
        const val st_customer_screen_none: Int = 2131757823
        const val st_customer_screen_tie: Int = 2131757824
        const val st_customer_screen_tying: Int = 2131757825
        const val st_customer_screen_untied: Int = 2131757826
        const val st_default_payment: Int = 2131757827
        const val st_default_payment_hint: Int = 2131757828
        const val st_default_payment_none: Int = 2131757829
        const val st_header_show_hint: Int = 2131757830
        const val st_header_show_title: Int = 2131757831
        const val st_kitchen_compact: Int = 2131757832
        const val st_kitchen_lang: Int = 2131757833
        const val st_kitchen_lang_note: Int = 2131757834
        const val st_kitchen_screen: Int = 2131757835
        const val st_kitchen_screen_checking: Int = 2131757836
        const val st_kitchen_screen_none: Int = 2131757837
        const val st_kitchen_screen_note: Int = 2131757838
        const val st_kitchen_screen_paired: Int = 2131757839
        const val st_kitchen_screen_unknown: Int = 2131757840
        const val st_kitchen_show_hint: Int = 2131757841
        const val st_kitchen_show_title: Int = 2131757842
        const val st_kitchen_single: Int = 2131757843
        const val st_kitchen_single_ar: Int = 2131757844
        const val st_kitchen_single_off: Int = 2131757845
        const val st_kitchen_single_on: Int = 2131757846
        const val st_kitchen_size: Int = 2131757847
        const val st_kitchen_size_large: Int = 2131757848
        const val st_kitchen_size_large_about: Int = 2131757849
        const val st_kitchen_size_normal: Int = 2131757850
        const val st_kitchen_size_normal_about: Int = 2131757851
        const val st_kitchen_size_small: Int = 2131757852
        const val st_kitchen_size_small_about: Int = 2131757853
        const val st_kitchen_size_xlarge: Int = 2131757854
        const val st_kitchen_size_xlarge_about: Int = 2131757855
        const val st_kitchen_tickets: Int = 2131757856
        const val st_kitchen_tickets_note: Int = 2131757857
        const val st_kitchen_tickets_on: Int = 2131757858
        const val st_language_note: Int = 2131757859
        const val st_not_registered_q: Int = 2131757860
        const val st_print_online_kot: Int = 2131757861
        const val st_print_online_receipt: Int = 2131757862
        const val st_receipt_footer: Int = 2131757863
        const val st_receipt_lang: Int = 2131757864
        const val st_receipt_lang_note: Int = 2131757865
        const val st_round_cash_to: Int = 2131757866
        const val st_sell_without_tax: Int = 2131757867
        const val st_sell_without_tax_note: Int = 2131757868
        const val st_service_applies_to_marked_types: Int = 2131757869
        const val st_service_charge_pct: Int = 2131757870
        const val st_settings_saved: Int = 2131757871
        const val st_shop_settings: Int = 2131757872
        const val st_tips_enabled: Int = 2131757873
        const val st_vat_got_a_number: Int = 2131757874
        const val st_vat_near: Int = 2131757875
        const val st_vat_number_missing_body: Int = 2131757876
        const val st_vat_number_missing_title: Int = 2131757877
        const val st_vat_on: Int = 2131757878
        const val st_vat_out: Int = 2131757879
        const val st_vat_outside_body: Int = 2131757880
        const val st_vat_over: Int = 2131757881
        const val st_vat_registered: Int = 2131757882
        const val st_vat_voluntary_pulls: Int = 2131757883
        /**
         * Four separate ids, one per name. Nothing in this object ties them together or picks one
         * by count.
         */
        const val stamp_few: Int = 2131757884
        const val stamp_many: Int = 2131757885
        const val stamp_one: Int = 2131757886
        const val stamp_two: Int = 2131757887
        const val stn_account_blocked: Int = 2131757888
        const val stn_already_station: Int = 2131757889
        const val stn_back: Int = 2131757890
        const val stn_cannot_release: Int = 2131757891
        const val stn_choose_name: Int = 2131757892
        const val stn_could_not_reach: Int = 2131757893
        const val stn_device_settings: Int = 2131757894
        const val stn_enter_pin: Int = 2131757895
        const val stn_enter_pin_release: Int = 2131757896
        const val stn_locked_15: Int = 2131757897
        const val stn_locked_until: Int = 2131757898
        const val stn_locked_until_long: Int = 2131757899
        const val stn_no_pin: Int = 2131757900
        const val stn_no_pin_yet: Int = 2131757901
        const val stn_nobody: Int = 2131757902
        const val stn_not_allowed: Int = 2131757903
        const val stn_not_chosen: Int = 2131757904
        const val stn_not_operator: Int = 2131757905
        const val stn_offline_notice: Int = 2131757906
        const val stn_owner: Int = 2131757907
        const val stn_refresh: Int = 2131757908
        const val stn_release_body: Int = 2131757909
        const val stn_release_title: Int = 2131757910
        const val stn_shared_off: Int = 2131757911
        const val stn_station_gone: Int = 2131757912
        const val stn_switch: Int = 2131757913
        const val stn_wrong_pin: Int = 2131757914
        const val swap_code_body: Int = 2131757915
        const val swap_code_go: Int = 2131757916
        const val swap_code_title: Int = 2131757917
        const val swap_code_wrong: Int = 2131757918
        const val verify: Int = 2131757919
        const val voucher_paid_with: Int = 2131757920
        const val wm_cashier: Int = 2131757921
        const val wm_cashier_how: Int = 2131757922
        const val wm_delete_digit: Int = 2131757923
        const val wm_in_kitchen: Int = 2131757924
        const val wm_mode: Int = 2131757925
        const val wm_mode_now: Int = 2131757926
        const val wm_note: Int = 2131757927
        const val wm_note_hint: Int = 2131757928
        const val wm_note_how: Int = 2131757929
        const val wm_note_title: Int = 2131757930
        const val wm_open_table: Int = 2131757931
        const val wm_partly_paid: Int = 2131757932
        const val wm_partly_paid_table: Int = 2131757933
        const val wm_pick_table: Int = 2131757934
        const val wm_send: Int = 2131757935
        const val wm_send_failed: Int = 2131757936
        const val wm_send_failed_hint: Int = 2131757937
        const val wm_sent: Int = 2131757938
        const val wm_table_number: Int = 2131757939
        const val wm_this_till_waiter: Int = 2131757940
        const val wm_type_table: Int = 2131757941
        const val wm_waiter: Int = 2131757942
        const val wm_waiter_how: Int = 2131757943
        const val zatca_activate_cta: Int = 2131757944
        const val zatca_activate_now: Int = 2131757945
        const val zatca_activate_sub: Int = 2131757946
        const val zatca_activate_title: Int = 2131757947
        const val zatca_activating: Int = 2131757948
        const val zatca_ask_a_manager: Int = 2131757949
        const val zatca_can_issue: Int = 2131757950
        const val zatca_cannot_issue_yet: Int = 2131757951
        const val zatca_later: Int = 2131757952
        const val zatca_later_cost: Int = 2131757953
        const val zatca_otp_label: Int = 2131757954
        const val zatca_otp_where: Int = 2131757955
        const val zatca_reading: Int = 2131757956
        const val zatca_renew: Int = 2131757957
        const val zatca_renewing: Int = 2131757958
        const val zatca_resumes: Int = 2131757959
        const val zatca_stage_active: Int = 2131757960
        const val zatca_stage_none: Int = 2131757961
        const val zatca_status_live: Int = 2131757962
        const val zatca_status_not_live: Int = 2131757963
        const val zf_col_discount: Int = 2131757964
        const val zf_col_net: Int = 2131757965
        const val zf_col_qty: Int = 2131757966
        const val zf_col_value: Int = 2131757967
        const val zf_title: Int = 2131757968
        const val zi_cash_sales: Int = 2131757969
        const val zi_col_amount: Int = 2131757970
        const val zi_col_item: Int = 2131757971
        const val zi_col_qty: Int = 2131757972
        const val zi_free: Int = 2131757973
        const val zi_free_count: Int = 2131757974
        const val zi_title: Int = 2131757975
        const val zi_z_cash_detail: Int = 2131757976
        /**
         * zr2_ sorts before zr_ because '2' comes before '_'. A new name under either prefix needs
         * to go in that order for the values to stay one apart down the list.
         */
        const val zr2_auto_kept: Int = 2131757977
        const val zr2_bag: Int = 2131757978
        const val zr2_cash_after_count: Int = 2131757979
        const val zr2_col_employee: Int = 2131757980
        const val zr2_col_net: Int = 2131757981
        const val zr2_debits_x: Int = 2131757982
        const val zr2_moves_title: Int = 2131757983
        const val zr2_refunds_x: Int = 2131757984
        const val zr2_sales_x: Int = 2131757985
        const val zr2_settled_count: Int = 2131757986
        const val zr2_vouchers_count: Int = 2131757987
        const val zr2_vouchers_total: Int = 2131757988
        const val zr2_vouchers_x: Int = 2131757989
        const val zr_bonus_birthday: Int = 2131757990
        const val zr_bonus_other: Int = 2131757991
        const val zr_bonus_referral: Int = 2131757992
        const val zr_bonus_staff: Int = 2131757993
        const val zr_bonus_welcome: Int = 2131757994
        const val zr_branch_late: Int = 2131757995
        const val zr_branch_note: Int = 2131757996
        const val zr_branch_title: Int = 2131757997
        const val zr_cb_earned: Int = 2131757998
        const val zr_cb_held: Int = 2131757999
        const val zr_cb_returned: Int = 2131758000
        const val zr_cb_spent: Int = 2131758001
        const val zr_col_count: Int = 2131758002
        const val zr_col_method: Int = 2131758003
        const val zr_col_net: Int = 2131758004
        const val zr_col_received: Int = 2131758005
        const val zr_col_refunded: Int = 2131758006
        const val zr_g_drawer: Int = 2131758007
        const val zr_gw_commission: Int = 2131758008
        const val zr_gw_fees: Int = 2131758009
        const val zr_gw_note: Int = 2131758010
        const val zr_gw_received: Int = 2131758011
        const val zr_gw_refunded: Int = 2131758012
        const val zr_gw_title: Int = 2131758013
        const val zr_gw_to_bank: Int = 2131758014
        const val zr_loy_quiet: Int = 2131758015
        const val zr_loy_title: Int = 2131758016
        const val zr_loy_unavailable: Int = 2131758017
        const val zr_members: Int = 2131758018
        const val zr_method_at_till: Int = 2131758019
        const val zr_method_in_app: Int = 2131758020
        const val zr_money_net: Int = 2131758021
        const val zr_orders: Int = 2131758022
        const val zr_paid_at_till: Int = 2131758023
        const val zr_paid_online: Int = 2131758024
        const val zr_paid_stored: Int = 2131758025
        const val zr_pay_title: Int = 2131758026
        const val zr_pkg_sold: Int = 2131758027
        const val zr_pkg_sold_value: Int = 2131758028
        const val zr_pkg_used: Int = 2131758029
        const val zr_pkg_used_value: Int = 2131758030
        const val zr_points_given: Int = 2131758031
        const val zr_prizes: Int = 2131758032
        const val zr_prizes_value: Int = 2131758033
        const val zr_refunded_at_till: Int = 2131758034
        const val zr_refunded_online: Int = 2131758035
        const val zr_refunded_stored: Int = 2131758036
        const val zr_refunds: Int = 2131758037
        const val zr_refunds_value: Int = 2131758038
        const val zr_sales_value: Int = 2131758039
        const val zr_stamps_given: Int = 2131758040
        const val zr_total: Int = 2131758041
        const val zr_where: Int = 2131758042
        const val ztc_attempt_n: Int = 2131758043
        const val ztc_attempts: Int = 2131758044
        const val ztc_audit: Int = 2131758045
        const val ztc_auth_failed_detail: Int = 2131758046
        const val ztc_before: Int = 2131758047
        const val ztc_before_note: Int = 2131758048
        const val ztc_cat_exempt: Int = 2131758049
        const val ztc_cat_out: Int = 2131758050
        const val ztc_cat_standard: Int = 2131758051
        const val ztc_cat_zero: Int = 2131758052
        const val ztc_chain_break: Int = 2131758053
        const val ztc_chain_intact: Int = 2131758054
        const val ztc_chain_note: Int = 2131758055
        const val ztc_chain_ok: Int = 2131758056
        const val ztc_chain_red: Int = 2131758057
        const val ztc_chain_title: Int = 2131758058
        const val ztc_cleared_doc: Int = 2131758059
        const val ztc_coming: Int = 2131758060
        const val ztc_coming_note: Int = 2131758061
        const val ztc_devices: Int = 2131758062
        const val ztc_disagrees: Int = 2131758063
        const val ztc_disagrees_note: Int = 2131758064
        const val ztc_drift_products: Int = 2131758065
        const val ztc_from: Int = 2131758066
        const val ztc_from_to: Int = 2131758067
        const val ztc_from_to_now: Int = 2131758068
        const val ztc_hub_sub: Int = 2131758069
        const val ztc_no_attempts: Int = 2131758070
        const val ztc_no_attempts_msg: Int = 2131758071
        const val ztc_no_invoices: Int = 2131758072
        const val ztc_no_rate: Int = 2131758073
        const val ztc_no_rate_detail: Int = 2131758074
        const val ztc_not_registered: Int = 2131758075
        const val ztc_nothing_rejected: Int = 2131758076
        const val ztc_nothing_waiting: Int = 2131758077
        const val ztc_overdue: Int = 2131758078
        const val ztc_pct_sign: Int = 2131758079
        const val ztc_pending: Int = 2131758080
        const val ztc_prices_excl: Int = 2131758081
        const val ztc_prices_incl: Int = 2131758082
        const val ztc_problems: Int = 2131758083
        const val ztc_problems_note: Int = 2131758084
        const val ztc_queued: Int = 2131758085
        const val ztc_rate_pct: Int = 2131758086
        const val ztc_rate_sub: Int = 2131758087
        const val ztc_rate_title: Int = 2131758088
        const val ztc_reissue: Int = 2131758089
        const val ztc_reissued: Int = 2131758090
        const val ztc_reissued_notice: Int = 2131758091
        const val ztc_rejected: Int = 2131758092
        const val ztc_rejected_note: Int = 2131758093
        const val ztc_rejected_title: Int = 2131758094
        const val ztc_schedule_says: Int = 2131758095
        const val ztc_standard_today: Int = 2131758096
        const val ztc_status: Int = 2131758097
        const val ztc_status_note: Int = 2131758098
        const val ztc_stored_rate: Int = 2131758099
        const val ztc_title: Int = 2131758100
        const val ztc_today_note: Int = 2131758101
        const val ztc_try_now: Int = 2131758102
        /**
         * This is the highest string id. A name that sorts after ztc_unverified would take
         * 2131758104 to keep the run unbroken, which is still well below the raw range at
         * 2131951616.
         */
        const val ztc_unverified: Int = 2131758103
        // Names after the sorted run.
        const val si_barcodes: Int = 2131758104
        const val si_barcodes_hint: Int = 2131758105
        const val si_category: Int = 2131758106
        const val si_category_hint: Int = 2131758107
        const val si_name_arabic: Int = 2131758108
        const val si_name_arabic_hint: Int = 2131758109
        const val si_name_english: Int = 2131758110
        const val si_sku: Int = 2131758111
        const val si_sku_hint: Int = 2131758112
        const val card_count_card: Int = 2131758113
        const val card_count_hint: Int = 2131758114
        const val cash_bag_hint: Int = 2131758115
        const val cash_bag_number: Int = 2131758116
        const val cash_keep_in_drawer: Int = 2131758117
        const val shift_counted: Int = 2131758118
        const val shift_counted_hint: Int = 2131758119
        const val shf_amount_hint: Int = 2131758120
        const val shf_bag_hint: Int = 2131758121
        const val shf_bag_no: Int = 2131758122
        const val shf_note: Int = 2131758123
        const val shf_note_hint: Int = 2131758124
        const val shf_reason_hint: Int = 2131758125
        const val reg_debit_no_money: Int = 2131758126
        const val reg_debit_original: Int = 2131758127
        const val reg_debit_reason: Int = 2131758128
        const val reg_refund_preview: Int = 2131758129
        const val reg_reverse_reason: Int = 2131758130
        const val reg_reverse_same_method: Int = 2131758131
        const val si_supplier_name_label: Int = 2131758132
        const val si_supplier_notes_label: Int = 2131758133
        const val si_supplier_phone_label: Int = 2131758134
        const val si_supplier_vat_label: Int = 2131758135
        const val ix_pack_amount_hint: Int = 2131758136
        const val ix_pack_label_ar: Int = 2131758137
        const val ix_pack_label_en: Int = 2131758138
        const val ix_pack_label_hint: Int = 2131758139
        const val inv_wiz_action_clear: Int = 2131758140
        const val inv_wiz_action_remove: Int = 2131758141
        const val inv_wiz_action_replace: Int = 2131758142
        const val inv_wiz_uses_then: Int = 2131758143
        const val pay_picker_back: Int = 2131758144
        const val pay_picker_confirm: Int = 2131758145
        const val pay_picker_disc_budget: Int = 2131758146
        const val pay_picker_empty: Int = 2131758147
        const val disc_note: Int = 2131758148
        const val reg_appr_code_hint: Int = 2131758149
        const val reg_disc_value_excl: Int = 2131758150
        const val mg_range_from: Int = 2131758151
        const val mg_range_to: Int = 2131758152
        const val ix_transfer_note: Int = 2131758153
        const val ix_transfer_note_hint: Int = 2131758154
        const val dinein_seated: Int = 2131758155
        const val dinein_unseat: Int = 2131758156
        const val qp_cost_each: Int = 2131758157
        const val qp_qty: Int = 2131758158
        const val shell_login_code_hint: Int = 2131758159
        const val shell_login_phone_hint: Int = 2131758160
        const val zp_title: Int = 2131758161
        const val wm_note_placeholder: Int = 2131758162
        const val edit: Int = 2131758163
        const val ix_production_batches: Int = 2131758164
        const val ix_shelf_life_days: Int = 2131758165
        const val mg_why_it_is_coming_back: Int = 2131758166
        const val swap_code_branch: Int = 2131758167
        const val qp_total: Int = 2131758168
        const val ot_name_ph: Int = 2131758169
        // manage: the shared-device card, ids by the index rule
        const val shared_device_title: Int = 2131758170
        const val shared_device_note: Int = 2131758171
        const val shared_device_choose: Int = 2131758172
        const val shared_device_confirm: Int = 2131758173
        // shift: names of stringNames, ids by the index rule
        const val shf_reason_optional: Int = 2131757635
        const val shf_reason_placeholder: Int = 2131757637
        // shift: supplier-invoice box names of stringNames, ids by the index rule
        const val si_amount_unreadable: Int = 2131757694
        const val si_file_required: Int = 2131757712
        const val si_invoice_date: Int = 2131757720
        const val si_invoice_no: Int = 2131757721
        // supplier invoices: the archive's names of stringNames, ids by the index rule
        const val si_in_archive: Int = 2131757719
        const val si_manage_sub: Int = 2131757731
        const val si_all_time: Int = 2131757693
        const val si_last_month: Int = 2131757730
        const val si_all_branches: Int = 2131757691
        const val si_all_suppliers: Int = 2131757692
        const val si_empty: Int = 2131757707
        const val si_more: Int = 2131757732
        const val si_files_n: Int = 2131757714
        // stock: simple-mode sheet names of stringNames, ids by the index rule
        const val ro_simple_lead: Int = 2131757355
        const val ro_simple_safety: Int = 2131757356
        const val si_filed_failed: Int = 2131757713
        const val si_item_box_title: Int = 2131757725
    }

    /**
     * Three entries from 2131230720, rising by one. This is the lowest of the four ranges.
     */
    @StabilityInferred(parameters = 1)
    object drawable {
        const val aloke_mark: Int = 2131230720
        const val hwe_logo: Int = 2131230721
        const val ic_riyal: Int = 2131230722
    }

    /**
     * Four entries from 2131951616, rising by one. This is the highest range, above every string
     * id.
     */
    @StabilityInferred(parameters = 1)
    object raw {
        const val isrg_root_x1: Int = 2131951616
        const val order_car: Int = 2131951617
        const val order_pre: Int = 2131951618
        const val order_table: Int = 2131951619
    }

    /**
     * Four entries from 2131689472, rising by one. The range sits between the drawable and string
     * ranges without touching either.
     */
    @StabilityInferred(parameters = 1)
    object mipmap {
        /**
         * The launcher names sort ic_launcher, then _foreground, _monochrome, _round. The bare
         * name comes first because it is a prefix of the other three.
         */
        const val ic_launcher: Int = 2131689472
        const val ic_launcher_foreground: Int = 2131689473
        const val ic_launcher_monochrome: Int = 2131689474
        const val ic_launcher_round: Int = 2131689475
    }
}
