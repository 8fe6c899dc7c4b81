/*
 * Immutable value describing a subscription length as a count of day, week, month or year units,
 * with equality based on both fields.
 */
package app.store;

public final class SubscriptionPeriod {
    private final int count;

    private final PeriodUnit unit;

    public SubscriptionPeriod(int count, PeriodUnit unit) {
        this.count = count;
        this.unit = unit;
    }


    public int getCount() {
        return this.count;
    }

    public PeriodUnit getUnit() {
        return this.unit;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Compares exact classes, so only SubscriptionPeriod instances can be equal.
        if (o == null || SubscriptionPeriod.class != o.getClass()) {
            return false;
        }
        SubscriptionPeriod subscriptionPeriod = (SubscriptionPeriod) o;
        return !(this.count != subscriptionPeriod.count || this.unit != subscriptionPeriod.unit);

    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, so two equal periods such as 3 MONTH
        // always produce the same hash.
        return (this.count * 31) + this.unit.hashCode();
    }

    public static enum PeriodUnit {
        DAY,
        MONTH,
        WEEK,
        YEAR;

        /**
         * Maps the code letters D, M, W and Y to units, so fromCode('W') returns WEEK. Any other
         * character, lowercase letters included, throws IllegalArgumentException.
         */
        public static PeriodUnit fromCode(char c) {
            if (c != 'D') {
                if (c != 'M') {
                    if (c != 'W') {
                        if (c != 'Y') {
                            throw new IllegalArgumentException("Character not mapped to PeriodUnit: " + c);
                        }
                        return YEAR;
                    }
                    return WEEK;
                }
                return MONTH;
            }
            return DAY;
        }
    }
}
