package com.tornenex.pos.ui.register

/**
 * Pure rules for which phases the stepped Pay pane flows through, and in what
 * fixed order. An optional CUSTOMER step shows when [steps] is asked for it, an
 * optional ORDER step likewise; PAY is always present as the terminal step.
 */
object PayStepRules {
  /** The steps this ticket walks, in fixed order; PAY always last. */
  fun steps(customer: Boolean, order: Boolean): List<PayStep> =
    buildList {
      // next() returns the first listed step with a higher ordinal, so this add order must match
      // PayStep's ordinal order or steps get skipped.
      if (customer) add(PayStep.CUSTOMER)
      if (order) add(PayStep.ORDER)
      // PAY is always added, so first() and next() always reach a terminal step.
      add(PayStep.PAY)
    }

  /** The entry step — the first gate present, or PAY on a bare ticket. */
  fun first(steps: List<PayStep>): PayStep = steps.firstOrNull() ?: PayStep.PAY

  /** The next step after [step] that is present in [steps]; falls back to
   *  [PayStep.PAY] when none follows. */
  fun next(step: PayStep, steps: List<PayStep>): PayStep =
    steps.firstOrNull { it.ordinal > step.ordinal } ?: PayStep.PAY

}
