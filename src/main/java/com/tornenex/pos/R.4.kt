package com.tornenex.pos

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class R {

    @StabilityInferred(parameters = 1)
    object string {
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
    }
}
