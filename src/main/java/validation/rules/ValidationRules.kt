/*
 * Declares the fixed table of field validations as one read-only list of 19 FieldRule entries,
 * built when ValidationRules is first accessed. Every entry starts with a NullRule,
 * NullRule.common in all but the singleFlagged one, then adds length, type, count, range, prefs or
 * optional rules, and four entries also carry a RuleFlag.
 */
package validation.rules

object ValidationRules : kotlin.jvm.internal.k_2(0) {
    // Each entry pairs a target with the rules it has to satisfy, plus an optional flag.
    @JvmField
    val rules = listOf(
        FieldRule(RuleFields.countOne, NullRule.common, CountRule(1)),
        FieldRule(RuleFields.countTwoFlagged, NullRule.common, CountRule(2), flag=RuleFlag.countPair),
        FieldRule(RuleFields.typedCountTwo, NullRule.common, TypeRule.primary, CountRule(2), TypeRule.secondary),
        FieldRule(RuleFields.typedCountThree, NullRule.common, TypeRule.primary, CountRule(3), TypeRule.secondary),
        FieldRule(RuleFields.typedCountDefault, NullRule.common, TypeRule.primary, CountRule(), TypeRule.secondary),
        FieldRule(RuleFields.commonOnly, NullRule.common),
        FieldRule(RuleFields.fullRanged, NullRule.common, LengthRule.full, TypeRule.primary, RangeRule.standard),
        FieldRule(RuleFields.basicLeading, NullRule.common, LengthRule.basic),
        FieldRule(RuleFields.basicTrailing, NullRule.common, LengthRule.basic),
        FieldRule(RuleFields.basicRanged, NullRule.common, LengthRule.basic, RangeRule.standard),
        FieldRule(RuleFields.fullTypedLeading, NullRule.common, LengthRule.full, TypeRule.primary),
        FieldRule(RuleFields.fullTypedTrailing, NullRule.common, LengthRule.full, TypeRule.primary),
        FieldRule(RuleFields.singleFlagged, NullRule.single, flag=RuleFlag.singleRule),
        FieldRule(RuleFields.prefsTyped, NullRule.common, PrefsHelper.rule, LengthRule.full, TypeRule.primary),
        FieldRule(RuleFields.fullTypedSet, NullRule.common, LengthRule.full, TypeRule.primary),
        FieldRule(RuleFields.basicSet, NullRule.common, LengthRule.basic),
        FieldRule(listOf(RuleFields.groupLeading, RuleFields.groupTrailing), NullRule.common, flag=RuleFlag.nameGroup),
        FieldRule(RuleFields.optionalTypedSet, NullRule.common, OptionalRule.standard, LengthRule.full, TypeRule.primary),
        FieldRule(RuleFields.namePattern, NullRule.common, LengthRule.basic, flag=RuleFlag.pattern))
}
