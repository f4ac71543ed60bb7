package com.tornenex.pos.data

/**
 * The closed vocabulary of pre-order actions a till can fire. An
 * action is offered when the place is the owner or holds the
 * action's permission.
 */
enum class PreOrderAct(val verb: String, val permission: String) {
    READY("ready", "kitchen"),
    DELIVER("deliver", "handover"),
    REMIND("remind", "remind"),
    /**
     * NO_SHOW's permission uses an underscore while its verb uses a hyphen; the two strings are
     * matched separately.
     */
    NO_SHOW("no-show", "no_show");

    /**
     * Being the owner overrides permissions, so an owner is offered every action even when it
     * holds none of these permissions.
     */
    fun allowed(place: TillPlace): Boolean =
        place.isOwner || place.can(permission)
}
