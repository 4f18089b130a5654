/*
 * Holds the card details for a subscription payment as an immutable value that can only be created
 * through the nested builder. The builder's build checks the required fields and only then calls
 * the private constructor. The builder starts with the channel set to the link channel constant,
 * and its cfCard flag lifts the card-number requirement. Every other card field must be non-empty.
 * getDescription renders the stored fields as a multi-line text block to satisfy Describable.
 */
package com.cashfree.pg.core.api.subscription.card;

import util.StringUtil;

import com.cashfree.pg.base.Describable;
import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;
import com.cashfree.pg.core.api.utils.CFError;
import com.cashfree.pg.core.hidden.utils.Constants;

public final class CFSubsCard implements Describable {

  private final String cardNumber;
  private final String cardHolderName;
  private final String cardExpiryMM;
  private final String cardExpiryYY;
  private final String cardCvv;
  private final String channel;

  public String getCardCvv() {
    return cardCvv;
  }

  public String getCardExpiryMonth() {
    return cardExpiryMM;
  }

  public String getCardExpiryYear() {
    return cardExpiryYY;
  }

  public String getCardHolderName() {
    return cardHolderName;
  }

  public String getCardNumber() {
    return cardNumber;
  }

  public String getChannel() {
    return channel;
  }

  @Override
  public String getDescription() {
    // The channel is the one stored field this text leaves out.
    return "Subs CARD DETAILS" + "\n" +
            "------------" + "\n" +
            "Card Number: " + cardNumber + "\n" +
            "Card Holder Name: " + cardHolderName + "\n" +
            "Card Expiry Month: " + cardExpiryMM + "\n" +
            "Card Expiry Year: " + cardExpiryYY + "\n" +
            "Card CVV: " + cardCvv + "\n" +
            "------------";
  }

  /**
   * Private, so instances come only from CFSubsCardBuilder.build after its checks; the channel
   * comes first here, unlike the builder's setter order.
   */
  private CFSubsCard(String channel, String cardNumber, String cardHolderName, String cardExpiryMM, String cardExpiryYY, String cardCvv) {
    this.channel = channel;
    this.cardNumber = cardNumber;
    this.cardHolderName = cardHolderName;
    this.cardExpiryMM = cardExpiryMM;
    this.cardExpiryYY = cardExpiryYY;
    this.cardCvv = cardCvv;
  }


  public static final class CFSubsCardBuilder {
    private String cardNumber;
    private String cardHolderName;
    private String cardExpiryMM;
    private String cardExpiryYY;
    private String cardCvv;
    private String channel;
    /**
     * Defaults to false, so a card number is required unless setCfCard(true) is called before
     * build.
     */
    private boolean cfCard = false;

    public CFSubsCardBuilder() {
      // Default channel is the name of the link constant; setChannel replaces it with any value,
      // and build does not check the channel.
      this.channel = Constants.Channel.link.name();
    }

    public CFSubsCardBuilder setCVV(String cardCvv) {
      this.cardCvv = cardCvv;
      return this;
    }

    public CFSubsCardBuilder setCardExpiryMonth(String cardExpiryMM) {
      this.cardExpiryMM = cardExpiryMM;
      return this;
    }

    public CFSubsCardBuilder setCardExpiryYear(String cardExpiryYY) {
      this.cardExpiryYY = cardExpiryYY;
      return this;
    }

    public CFSubsCardBuilder setCardHolderName(String cardHolderName) {
      this.cardHolderName = cardHolderName;
      return this;
    }

    public CFSubsCardBuilder setCardNumber(String cardNumber) {
      this.cardNumber = cardNumber;
      return this;
    }

    public CFSubsCardBuilder setCfCard(boolean cfCard) {
      this.cfCard = cfCard;
      return this;
    }

    public CFSubsCardBuilder setChannel(String channel) {
      this.channel = channel;
      return this;
    }

    /**
     * The checks run in a fixed order and only the first failure is thrown; for example, with both
     * the number and the CVV empty, the caller sees CARD_NUMBER_MISSING.
     */
    public CFSubsCard build() throws CFInvalidArgumentException {

      // With cfCard true, a null or empty card number passes and is stored as it is.
      if (!cfCard && StringUtil.isEmpty(cardNumber)) {
        throw CFError.CARD_NUMBER_MISSING.getException();
      }
      if (StringUtil.isEmpty(cardHolderName)) {
        throw CFError.CARD_HOLDER_NAME_MISSING.getException();
      }
      if (StringUtil.isEmpty(cardExpiryMM)) {
        throw CFError.CARD_EXPIRY_MONTH_MISSING.getException();
      }
      if (StringUtil.isEmpty(cardExpiryYY)) {
        throw CFError.CARD_EXPIRY_YEAR_MISSING.getException();
      }
      if (StringUtil.isEmpty(cardCvv)) {
        throw CFError.CARD_CVV_MISSING.getException();
      }

      return new CFSubsCard(channel, cardNumber, cardHolderName, cardExpiryMM, cardExpiryYY, cardCvv);
    }
  }
}
