package com.tornenex.pos

import androidx.compose.runtime.internal.StabilityInferred

/**
 * The generated resource class; string resource ids live in R.string.
 */
@StabilityInferred(parameters = 0)
class R {
    /**
     * Each entry is a plain Int constant, so the compiler accepts any resource id, or any Int at
     * all, wherever one is expected. A wrong name still compiles and only shows up as the wrong
     * text on screen.
     */
    @StabilityInferred(parameters = 1)
    object string {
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
    }
}
