package com.cashfree.pg.core.hidden.utils;

/**
 * Card numbers as the card number field shows them: the network from the leading digits, and the
 * digits grouped with spaces as that network prints them.
 */
public final class CardUtil {

    private CardUtil() {
    }

    public static String getCardNumberSanitised(String cardNumber) {
        return cardNumber.replaceAll("\\D", "");
    }

    /**
     * The network whose ranges the leading digits fall in; separators are ignored. RuPay's 60 and
     * 65 ranges come before Discover's, except Discover's 6011.
     */
    public static CardType getCardType(String cardNumber) {
        String digits = getCardNumberSanitised(cardNumber);
        if (digits.startsWith("4")) {
            return CardType.VISA;
        } else if (inRange(digits, 51, 55) || inRange(digits, 2221, 2720)) {
            return CardType.MASTERCARD;
        } else if (digits.startsWith("34") || digits.startsWith("37")) {
            return CardType.AMEX;
        } else if (digits.startsWith("36") || digits.startsWith("38") || digits.startsWith("39")
                || inRange(digits, 300, 305)) {
            return CardType.DINERSCLUB;
        } else if (inRange(digits, 3528, 3589)) {
            return CardType.JCB;
        } else if (digits.startsWith("6011")) {
            return CardType.DISCOVER;
        } else if (digits.startsWith("60") || digits.startsWith("508") || digits.startsWith("81")
                || digits.startsWith("82") || inRange(digits, 6521, 6530)) {
            return CardType.RUPAY;
        } else if (digits.startsWith("65") || inRange(digits, 644, 649)) {
            return CardType.DISCOVER;
        }
        return CardType.UNKNOWN;
    }

    public static CardType detectCard(String cardNumber) {
        return getCardType(cardNumber);
    }

    /**
     * Regroups the digits (4-4-4-4; Amex 4-6-5; Diners 4-6-4), dropping digits past the network's
     * length. The cursor stays after the same number of digits as selectionStart was.
     */
    public static CardFormatResult getCardNumberFormatted(String cardNumber, int selectionStart) {
        CardType cardType = getCardType(cardNumber);
        int[] groups = cardType == CardType.AMEX ? new int[]{4, 6, 5}
                : cardType == CardType.DINERSCLUB ? new int[]{4, 6, 4} : new int[]{4, 4, 4, 4};
        String digits = getCardNumberSanitised(cardNumber);
        int digitsBeforeCursor = getCardNumberSanitised(
                cardNumber.substring(0, Math.max(0, Math.min(selectionStart, cardNumber.length())))).length();

        StringBuilder formatted = new StringBuilder();
        int cursor = 0;
        int next = 0;
        for (int group : groups) {
            if (next >= digits.length()) {
                break;
            }
            if (next > 0) {
                formatted.append(' ');
            }
            for (int end = Math.min(next + group, digits.length()); next < end; next++) {
                formatted.append(digits.charAt(next));
                if (next < digitsBeforeCursor) {
                    cursor = formatted.length();
                }
            }
        }
        String result = formatted.toString();
        return new CardFormatResult(!result.equals(cardNumber), result, cursor);
    }

    /**
     * Whether the first digits, as a number of as many digits as from has, lie in [from, to].
     */
    private static boolean inRange(String digits, int from, int to) {
        int length = String.valueOf(from).length();
        if (digits.length() < length) {
            return false;
        }
        int prefix = Integer.parseInt(digits.substring(0, length));
        return prefix >= from && prefix <= to;
    }

    public static final class CardFormatResult {
        private final boolean updated;
        private final String formattedNumber;
        private final int cursorPosition;

        CardFormatResult(boolean updated, String formattedNumber, int cursorPosition) {
            this.updated = updated;
            this.formattedNumber = formattedNumber;
            this.cursorPosition = cursorPosition;
        }

        /**
         * Whether the formatted number differs from the text given.
         */
        public boolean isUpdated() {
            return updated;
        }

        public String getFormattedNumber() {
            return formattedNumber;
        }

        public int getCursorPosition() {
            return cursorPosition;
        }
    }
}
