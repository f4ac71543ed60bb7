package com.tornenex.pos

import androidx.compose.runtime.internal.StabilityInferred

// Resource identifiers for the string, drawable, raw and mipmap groups.
@StabilityInferred(parameters = 0)
@Suppress("ClassName")
object R {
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
