package com.tornenex.pos

/**
 * R holds only compile-time Int constants grouped in nested objects. Because each one is a const
 * val, every use site has the literal number copied in when that caller is compiled. Changing a
 * value here reaches a caller only after the caller is rebuilt, and until then the old number
 * stays in use.
 */
object R {
  /**
   * Each value in this object is the one listed before it plus one. The 397 entries therefore run
   * from 2131756146 to 2131756542 with no gaps and no repeats. Code that compares or stores these
   * numbers can rely on every name mapping to a different value. Two names sharing a value would
   * be indistinguishable to any caller.
   */
  object string {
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
  }
}
