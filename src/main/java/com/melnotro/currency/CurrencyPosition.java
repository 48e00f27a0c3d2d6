package com.melnotro.currency;

/**
 * A model for a traded position in a currency pair.
 */
public final class CurrencyPosition {

    public enum CurrencySide {
        BASE, QUOTE
    }

    public enum PositionType {
        LONG, SHORT
    }

    /**
     * Created on the first construction and shared by every position built without an explicit
     * base.
     */
    private static Currency defaultBaseCurrency = null;
    PositionType positionType = PositionType.LONG;
    Currency baseCurrency;
    Currency quoteCurrency;
    double shortRate;
    double longRate;

    /**
     * Construct a currency position using USD as the base currency.
     */
    public CurrencyPosition(Currency quoteCurrency,
                            double shortRate,
                            double longRate) {

        if (defaultBaseCurrency == null) {
            defaultBaseCurrency = new Currency("USD", "US Dollar");
        }

        this.baseCurrency = defaultBaseCurrency;
        this.quoteCurrency = quoteCurrency;
        this.shortRate = shortRate;
        this.longRate = longRate;
    }

    /**
     * Construct a currency pair by explicitly assigned the base currency.
     */
    public CurrencyPosition(Currency baseCurrency,
                            Currency quoteCurrency,
                            double shortRate,
                            double longRate) {

        // This constructor also creates the shared default, even though it sets its own base.
        if (defaultBaseCurrency == null) {
            defaultBaseCurrency = new Currency("USD", "US Dollar");
        }

        this.baseCurrency = baseCurrency;
        this.quoteCurrency = quoteCurrency;
        this.shortRate = shortRate;
        this.longRate = longRate;
    }

    /**
     * Convert a quantity of the given currency to the other based on the position rate.
     */
    public double convert(CurrencySide currencySide,
                          double amount) {

        // Base amounts are multiplied by the rate and quote amounts are divided by it. Long
        // positions use longRate and short ones use shortRate. For example, with longRate 1.25,
        // 100 base becomes 125 quote and 125 quote becomes 100 base. A zero rate on the quote side
        // gives infinity.
        if (currencySide.equals(CurrencySide.BASE) &&
                positionType == PositionType.LONG) {
            return amount * longRate;
        } else if (currencySide.equals(CurrencySide.BASE) &&
                positionType == PositionType.SHORT) {
            return amount * shortRate;
        } else if (currencySide.equals(CurrencySide.QUOTE) &&
                positionType == PositionType.SHORT) {
            return amount / shortRate;
        } else if (currencySide.equals(CurrencySide.QUOTE) &&
                positionType == PositionType.LONG) {
            return amount / longRate;
        } else {
            return 0;   // Should never get here
        }
    }

    /**
     * Gets the name of the currency pair as XXX/YYY.
     */
    public String getPairName() {
        return baseCurrency.getIsoCode() + "/" + quoteCurrency.getIsoCode();
    }

    @Override
    public String toString() {
        return getPairName() + ", " +
                (positionType.equals(PositionType.LONG) ? "LONG" : "SHORT") +
                " " + shortRate +
                " " + longRate;
    }
}
