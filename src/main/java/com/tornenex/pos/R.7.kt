package com.tornenex.pos

/**
 * Holds integer IDs under nested objects, so call sites read them as R.string.name. Every entry is
 * a const val, so each use copies the number into the calling code. A changed value reaches only
 * the callers that are built again with it.
 */
class R {
    /**
     * Names run in ascending alphabetical order and each value is exactly one more than the one
     * before. From pay_method_online at 2131756926 to ro_intro at 2131757336 the span is 410,
     * which gives 411 entries with no gaps and no repeats. A name slotted into the middle would
     * shift the value of every name after it. A number kept outside the app, for example in
     * storage or on a server, may then point at a different string.
     */
    object string {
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
    }
}
