package com.tornenex.pos

// Constant ids for the app's string resources, in the order they are declared.
class R private constructor() {

    /**
     * Each member is a const val, so every use site gets the number copied in at compile time. A
     * changed value here reaches only code compiled afterwards, so anything built against the old
     * numbers keeps the old ids.
     */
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
    }
}
