/*
 * Defines nullable extension predicates over the query model types, in two families: completeness
 * checks that run each field through FieldChecks and descend into nested parts, and sameness
 * checks that compare two values field by field. Every completeness check returns true for a null
 * receiver, and every sameness check returns true when both sides are null. For variant types the
 * `when` branches on the exact subtype, so two different variants are never the same. Adding a
 * variant means adding a branch to each `when` that covers that type, since these are expressions
 * that must be exhaustive. The functions hold no state and can be called in any order; each &&
 * chain stops at its first failing field.
 */
package dorralor

import model.Bounds
import model.Clause
import model.Frame
import model.Insert
import model.Join
import model.Labels
import model.Order
import model.Query
import model.Range
import model.Ref
import model.RefPair
import model.Row
import model.Select
import model.Source
import model.Statement
import model.Term
import model.Tuple
import model.Union
import model.Window

import validation.FieldChecks

/**
 * A Valued term is judged by FieldChecks on its content value. An Empty term or a null term needs
 * no check and passes.
 */
fun Term?.isTermComplete(): Boolean = when (this) {
    is Term.Valued -> FieldChecks.isValueComplete(content().value)
    is Term.Empty -> true
    null -> true
}

/**
 * Both ends of a range must pass. A missing range counts as complete, so the Select checks can
 * pass optional ranges straight in.
 */
fun Range?.isRangeComplete(): Boolean =
    this?.run { FieldChecks.isValueComplete(second) && FieldChecks.isValueComplete(first) } ?: true

fun Labels.Label?.isLabelComplete(): Boolean = this?.run { FieldChecks.isValueComplete(value) } ?: true

/**
 * Paired sources use isValueValid on both halves, while Single uses isValueComplete. Keep that
 * split if the variants change, because these are two distinct FieldChecks calls.
 */
fun Source?.isSourceComplete(): Boolean = when (this) {
    is Source.Paired -> FieldChecks.isValueValid(content().second) && FieldChecks.isValueValid(content().first)
    is Source.Single -> FieldChecks.isValueComplete(content().value)
    null -> true
}

/**
 * A pair is complete when both refs pass isRefComplete. A null ref would pass through that
 * function's own null rule.
 */
fun RefPair?.isPairComplete(): Boolean =
    this?.run { first.isRefComplete() && second.isRefComplete() } ?: true

/**
 * Join and Union below follow the same shape: Paired needs both values to pass, and Single needs
 * its one value to pass.
 */
fun Join?.isJoinComplete(): Boolean = when (this) {
    is Join.Paired -> FieldChecks.isValueComplete(content().first) && FieldChecks.isValueComplete(content().second)
    is Join.Single -> FieldChecks.isValueComplete(content().value)
    null -> true
}

fun Union?.isUnionComplete(): Boolean = when (this) {
    is Union.Paired -> FieldChecks.isValueComplete(content().first) && FieldChecks.isValueComplete(content().second)
    is Union.Single -> FieldChecks.isValueComplete(content().value)
    null -> true
}

/**
 * A row is complete only if its three values pass and both refs inside its nested RefPair pass.
 */
fun Row?.isRowComplete(): Boolean =
    this?.run {
        FieldChecks.isValueComplete(first) && FieldChecks.isValueComplete(second) &&
            FieldChecks.isValueComplete(third) && pair.isPairComplete()
    } ?: true

/**
 * Full checks the value, the order and all three ranges, while Basic checks the value, an optional
 * order and one range. In both variants the value goes through isValueValid rather than
 * isValueComplete.
 */
fun Select?.isSelectComplete(): Boolean = when (this) {
    is Select.Full -> FieldChecks.isValueValid(content().value) && content().order.isOrderComplete() &&
        content().thirdRange.isRangeComplete() && content().secondRange.isRangeComplete() &&
        content().firstRange.isRangeComplete()
    is Select.Basic -> FieldChecks.isValueValid(content().value) &&
        (content().order?.isOrderComplete() ?: true) &&
        content().range.isRangeComplete()
    null -> true
}

/**
 * Nested entries are read with safe calls. A missing firstEntry or secondEntry hands null to
 * isValueValid, so that slot's result rests on how FieldChecks treats null.
 */
fun Insert?.isInsertComplete(): Boolean = when (this) {
    is Insert.Paired -> FieldChecks.isValueComplete(content().second) && FieldChecks.isValueComplete(content().first)
    is Insert.Nested -> FieldChecks.isValueValid(content().value) &&
        FieldChecks.isValueValid(content().secondEntry?.second) && FieldChecks.isValueValid(content().secondEntry?.first) &&
        FieldChecks.isValueValid(content().firstEntry?.second) && FieldChecks.isValueValid(content().firstEntry?.first)
    is Insert.Single -> FieldChecks.isValueValid(content().value)
    null -> true
}

/**
 * Order fields are checked as first, third, second. The result does not depend on this order; it
 * only decides where && stops early.
 */
fun Order?.isOrderComplete(): Boolean =
    this?.run {
        FieldChecks.isValueComplete(first) && FieldChecks.isValueComplete(third) &&
            FieldChecks.isValueComplete(second)
    } ?: true

/**
 * A frame needs a valid value plus two complete sources. Either source may be null and then passes
 * on its own.
 */
fun Frame?.isFrameComplete(): Boolean =
    this?.run {
        FieldChecks.isValueValid(value) && firstSource.isSourceComplete() && secondSource.isSourceComplete()
    } ?: true

/**
 * Sameness checks start here. Two nulls are equal outright. Otherwise each field goes to
 * FieldChecks.isSameValue, and a null side supplies null for every field through the safe calls.
 * All four Tuple fields are compared.
 */
fun Tuple?.isSameTriple(other: Tuple?): Boolean = (this == null && other == null) ||
    (FieldChecks.isSameValue(this?.second, other?.second) && FieldChecks.isSameValue(this?.fourth, other?.fourth) &&
        FieldChecks.isSameValue(this?.third, other?.third) && FieldChecks.isSameValue(this?.first, other?.first))

/**
 * The two statements must be the same variant. A non-null statement against null or against
 * another variant gives false.
 */
fun Statement?.isSameStatement(other: Statement?): Boolean = when (this) {
    is Statement.Composite -> {
        // A null term list is read as empty, so a Composite with null terms equals one with an
        // empty list.
        val terms = content().terms ?: emptyList()
        val same = when (other) {
            is Statement.Composite -> {
                val otherTerms = other.content().terms ?: emptyList()
                // The size check runs before the indexed walk, so otherTerms[i] never goes out of
                // bounds; for example, [a, b] against [a] fails on size and never reads index 1.
                // Terms are paired by position, so the same terms in another order do not match.
                FieldChecks.isSameValue(content().first, other.content().first) &&
                    FieldChecks.isSameValue(content().second, other.content().second) &&
                    FieldChecks.isSameValue(content().third, other.content().third) &&
                    terms.size == otherTerms.size &&
                    terms.withIndex().all { (i, term) -> term.isSameTerm(otherTerms[i]) } &&
                    FieldChecks.isSameValue(content().fourth, other.content().fourth) &&
                    FieldChecks.isSameValue(content().fifth, other.content().fifth) &&
                    FieldChecks.isSameValue(content().sixth, other.content().sixth)
            }
            else -> false
        }
        same
    }
    is Statement.Grouped -> other is Statement.Grouped &&
        FieldChecks.isSameValue(content().value, other.content().value) &&
        FieldChecks.isSameGroup(content().group, other.content().group)
    is Statement.Single -> other is Statement.Single && FieldChecks.isSameValue(content().value, other.content().value)
    is Statement.Joined -> other is Statement.Joined &&
        content().firstJoin.isSameJoin(other.content().firstJoin) &&
        content().secondJoin.isSameJoin(other.content().secondJoin) &&
        FieldChecks.isSameGroup(content().group, other.content().group) &&
        content().union.isSameUnion(other.content().union)
    is Statement.WithTuple -> other is Statement.WithTuple &&
        FieldChecks.isSameValue(content().value, other.content().value) &&
        content().tuple.isSameTriple(other.content().tuple)
    null -> other == null
}

/**
 * Bounds, row and order are compared by their own sameness functions. The parentheses let each
 * call run on a possibly null part, so when only one query is null, its side contributes null
 * parts.
 */
fun Query?.isSameQuery(other: Query?): Boolean = (this == null && other == null) ||
    (FieldChecks.isSameValue(this?.first, other?.first) && (this?.bounds).isSameBounds(other?.bounds) &&
        FieldChecks.isSameValue(this?.second, other?.second) &&
        (this?.row).isSameRow(other?.row) && (this?.order).isSameOrder(other?.order))

fun Bounds?.isSameBounds(other: Bounds?): Boolean = (this == null && other == null) ||
    (FieldChecks.isSameValue(this?.third, other?.third) && FieldChecks.isSameValue(this?.fourth, other?.fourth) &&
        FieldChecks.isSameValue(this?.second, other?.second) && FieldChecks.isSameValue(this?.first, other?.first))

fun Ref?.isSameRef(other: Ref?): Boolean = (this == null && other == null) ||
    (FieldChecks.isSameValue(this?.first, other?.first) && FieldChecks.isSameValue(this?.second, other?.second))

/**
 * Clause has one variant, Selection, whose nested select and order are compared by isSameSelect
 * and isSameOrder.
 */
fun Clause?.isSameClause(other: Clause?): Boolean = when (this) {
    is Clause.Selection -> other is Clause.Selection &&
        FieldChecks.isSameValue(content().value, other.content().value) &&
        content().select.isSameSelect(other.content().select) &&
        content().order.isSameOrder(other.content().order)
    null -> other == null
}

/**
 * All six window fields must match. The order of the checks only affects where && stops early.
 */
fun Window?.isSameWindow(other: Window?): Boolean = (this == null && other == null) ||
    (FieldChecks.isSameValue(this?.third, other?.third) && FieldChecks.isSameValue(this?.sixth, other?.sixth) &&
        FieldChecks.isSameValue(this?.fourth, other?.fourth) && FieldChecks.isSameValue(this?.first, other?.first) &&
        FieldChecks.isSameValue(this?.fifth, other?.fifth) && FieldChecks.isSameValue(this?.second, other?.second))

/**
 * Two Empty terms are always equal, and Valued terms compare their contents. Empty against Valued
 * is false.
 */
fun Term?.isSameTerm(other: Term?): Boolean = when (this) {
    is Term.Empty -> other is Term.Empty
    is Term.Valued -> other is Term.Valued && FieldChecks.isSameValue(content().value, other.content().value)
    null -> other == null
}

fun Range?.isSameRange(other: Range?): Boolean = (this == null && other == null) ||
    (FieldChecks.isSameValue(this?.second, other?.second) && FieldChecks.isSameValue(this?.first, other?.first))

/**
 * A null label against a non-null one passes null as its value to isSameValue.
 */
fun Labels.Label?.isSameLabel(other: Labels.Label?): Boolean =
    (this == null && other == null) || FieldChecks.isSameValue(this?.value, other?.value)

/**
 * A Paired source never equals a Single source, even when the values line up.
 */
fun Source?.isSameSource(other: Source?): Boolean = when (this) {
    is Source.Paired -> other is Source.Paired && FieldChecks.isSameValue(content().second, other.content().second) &&
        FieldChecks.isSameValue(content().first, other.content().first)
    is Source.Single -> other is Source.Single && FieldChecks.isSameValue(content().value, other.content().value)
    null -> other == null
}

/**
 * Each side delegates to isSameRef, which handles null refs itself.
 */
fun RefPair?.isSamePair(other: RefPair?): Boolean = (this == null && other == null) ||
    ((this?.first).isSameRef(other?.first) && (this?.second).isSameRef(other?.second))

fun Join?.isSameJoin(other: Join?): Boolean = when (this) {
    is Join.Paired -> other is Join.Paired && FieldChecks.isSameValue(content().first, other.content().first) &&
        FieldChecks.isSameValue(content().second, other.content().second)
    is Join.Single -> other is Join.Single && FieldChecks.isSameValue(content().value, other.content().value)
    null -> other == null
}

fun Union?.isSameUnion(other: Union?): Boolean = when (this) {
    is Union.Paired -> other is Union.Paired && FieldChecks.isSameValue(content().first, other.content().first) &&
        FieldChecks.isSameValue(content().second, other.content().second)
    is Union.Single -> other is Union.Single && FieldChecks.isSameValue(content().value, other.content().value)
    null -> other == null
}

/**
 * The three row values are compared first, then the nested pair through isSamePair.
 */
fun Row?.isSameRow(other: Row?): Boolean = (this == null && other == null) ||
    (FieldChecks.isSameValue(this?.first, other?.first) && FieldChecks.isSameValue(this?.second, other?.second) &&
        FieldChecks.isSameValue(this?.third, other?.third) && (this?.pair).isSamePair(other?.pair))

/**
 * Basic and Full never compare equal to each other, even when their shared fields match.
 */
fun Select?.isSameSelect(other: Select?): Boolean = when (this) {
    is Select.Basic -> other is Select.Basic && FieldChecks.isSameValue(content().value, other.content().value) &&
        content().order.isSameOrder(other.content().order) && content().range.isSameRange(other.content().range)
    is Select.Full -> other is Select.Full && FieldChecks.isSameValue(content().value, other.content().value) &&
        content().order.isSameOrder(other.content().order) &&
        content().thirdRange.isSameRange(other.content().thirdRange) &&
        content().secondRange.isSameRange(other.content().secondRange) &&
        content().firstRange.isSameRange(other.content().firstRange)
    null -> other == null
}

/**
 * Nested entries are compared through safe calls, so two nested inserts that both lack an entry
 * compare null with null in each of that entry's slots.
 */
fun Insert?.isSameInsert(other: Insert?): Boolean = when (this) {
    is Insert.Paired -> other is Insert.Paired && FieldChecks.isSameValue(content().second, other.content().second) &&
        FieldChecks.isSameValue(content().first, other.content().first)
    is Insert.Nested -> other is Insert.Nested &&
        FieldChecks.isSameValue(content().value, other.content().value) &&
        FieldChecks.isSameValue(content().secondEntry?.second, other.content().secondEntry?.second) &&
        FieldChecks.isSameValue(content().secondEntry?.first, other.content().secondEntry?.first) &&
        FieldChecks.isSameValue(content().firstEntry?.second, other.content().firstEntry?.second) &&
        FieldChecks.isSameValue(content().firstEntry?.first, other.content().firstEntry?.first)
    is Insert.Single -> other is Insert.Single && FieldChecks.isSameValue(content().value, other.content().value)
    null -> other == null
}

fun Order?.isSameOrder(other: Order?): Boolean = (this == null && other == null) ||
    (FieldChecks.isSameValue(this?.first, other?.first) && FieldChecks.isSameValue(this?.third, other?.third) &&
        FieldChecks.isSameValue(this?.second, other?.second))

/**
 * Both sources go through isSameSource, so a Paired source on one frame against a Single source on
 * the other makes the frames differ.
 */
fun Frame?.isSameFrame(other: Frame?): Boolean = (this == null && other == null) ||
    (FieldChecks.isSameValue(this?.value, other?.value) && (this?.firstSource).isSameSource(other?.firstSource) &&
        (this?.secondSource).isSameSource(other?.secondSource))

/**
 * A null tuple passes, so a WithTuple statement without a tuple can still count as complete if its
 * value passes.
 */
fun Tuple?.isTripleComplete(): Boolean = this?.run {
    FieldChecks.isValueComplete(second) && FieldChecks.isValueComplete(fourth) &&
        FieldChecks.isValueComplete(third) && FieldChecks.isValueComplete(first)
} ?: true

/**
 * Branch for branch, this follows isSameStatement. For Composite, a null term list counts as
 * complete, and `all` on an empty list is true. Groups are judged by FieldChecks.isGroupComplete.
 */
fun Statement?.isStatementComplete(): Boolean = when (this) {
    is Statement.Composite -> FieldChecks.isValueComplete(content().first) && FieldChecks.isValueComplete(content().second) &&
        FieldChecks.isValueComplete(content().third) && (content().terms?.all { it.isTermComplete() } ?: true) &&
        FieldChecks.isValueComplete(content().fourth) && FieldChecks.isValueComplete(content().fifth) &&
        FieldChecks.isValueComplete(content().sixth)
    is Statement.Single -> FieldChecks.isValueComplete(content().value)
    is Statement.Grouped -> FieldChecks.isValueComplete(content().value) && FieldChecks.isGroupComplete(content().group)
    is Statement.Joined -> content().firstJoin.isJoinComplete() &&
        content().secondJoin.isJoinComplete() && FieldChecks.isGroupComplete(content().group) &&
        content().union.isUnionComplete()
    is Statement.WithTuple -> FieldChecks.isValueComplete(content().value) && content().tuple.isTripleComplete()
    null -> true
}

/**
 * The field first uses isValueValid, while second uses isValueComplete. Nested bounds, row and
 * order each pass when null.
 */
fun Query?.isQueryComplete(): Boolean = this?.run {
    FieldChecks.isValueValid(first) && bounds.isBoundsComplete() && FieldChecks.isValueComplete(second) &&
        row.isRowComplete() && order.isOrderComplete()
} ?: true

/**
 * Bounds runs isValueValid on all four fields, unlike Ref and Order, which use isValueComplete.
 */
fun Bounds?.isBoundsComplete(): Boolean = this?.run {
    FieldChecks.isValueValid(third) && FieldChecks.isValueValid(fourth) && FieldChecks.isValueValid(second) &&
        FieldChecks.isValueValid(first)
} ?: true

fun Ref?.isRefComplete(): Boolean =
    this?.run { FieldChecks.isValueComplete(first) && FieldChecks.isValueComplete(second) } ?: true

/**
 * Clause completeness needs the value, the nested select and the order to pass. A null select or
 * order passes.
 */
fun Clause?.isClauseComplete(): Boolean = when (this) {
    is Clause.Selection -> FieldChecks.isValueComplete(content().value) && content().select.isSelectComplete() &&
        content().order.isOrderComplete()
    null -> true
}

/**
 * Window mixes the two checks: first, third, fourth and sixth go through isValueComplete, while
 * second and fifth go through isValueValid.
 */
fun Window?.isWindowComplete(): Boolean = this?.run {
    FieldChecks.isValueComplete(third) && FieldChecks.isValueComplete(sixth) && FieldChecks.isValueComplete(fourth) &&
        FieldChecks.isValueComplete(first) && FieldChecks.isValueValid(fifth) &&
        FieldChecks.isValueValid(second)
} ?: true
