package com.tornenex.pos

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class R {
    @StabilityInferred(parameters = 1)
    class string {
        /**
         * The constants sit in a companion object, so callers write R.string.name without an
         * instance. Because each is a const val, its value is copied into the calling code at
         * compile time. A caller built against one value keeps that value until it is rebuilt.
         */
        companion object {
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
        }
    }
}
