package app.functions

/**
 * The "no value" result that ConstantResultFunction gives for kinds other than 0.
 */
object InternalUnit
