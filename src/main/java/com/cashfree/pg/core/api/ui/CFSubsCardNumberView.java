/*
 * A Material text-input field for entering a subscription card number and paying with it. Each
 * edit is reformatted through CardUtil and the card-brand icon is updated. The sanitised digits
 * then drive a bin lookup keyed on the first eight digits, a Luhn check and a length entry, all
 * kept in one shared JSON object that is handed to the ICardInfo callback. initialize must supply
 * the session and callback first; without a session, no bin lookup is made. doSubscriptionPayment
 * rebuilds the incoming payment around the typed number and passes it to the core gateway service,
 * while clearData releases every reference.
 */
package com.cashfree.pg.core.api.ui;

import logging.CFLogger;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cashfree.pg.core.R;
import com.cashfree.pg.core.api.CFCorePaymentGatewayService;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.CFSubscriptionSession;
import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.exception.CFException;
import com.cashfree.pg.core.api.subscription.card.CFSubsCard;
import com.cashfree.pg.core.api.subscription.card.CFSubsCardPayment;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.api.utils.CFError;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.hidden.analytics.UserEvents;
import com.cashfree.pg.core.hidden.network.ICardDetailNetworkResponseListener;
import com.cashfree.pg.core.hidden.repo.CardDetailRepo;
import com.cashfree.pg.core.hidden.utils.CardDetailMode;
import com.cashfree.pg.core.hidden.utils.CardType;
import com.cashfree.pg.core.hidden.utils.CardUtil;
import com.cashfree.pg.network.NetworkUtil;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.concurrent.Executors;

import org.json.JSONObject;

public class CFSubsCardNumberView extends TextInputLayout {

  private static final String TAG = "CFSubsCardNumberView";
  /**
   * Key names in cardInfoResponse for the bin lookup result, the Luhn outcome and the digit count.
   */
  private static final String CARD_BIN_INFO = "cardBinInfo";
  private static final String LUHN_CHECK_INFO = "luhnCheckInfo";
  private static final String CARD_LEN = "cardLength";

  /**
   * Digit count required on focus loss for most cards; it also serves as the default text size in
   * pixels.
   */
  private static final int MAX_LENGTH = 16;

  private CardDetailRepo binRepo;

  private Context mContext;
  /**
   * Eight-digit prefix last sent for a bin lookup; an empty string means no lookup is active.
   */
  private String firstEightDigits = "";
  private TextInputEditText textInputEditText;
  private TextInputEditText dummyEditText;
  private int inputTextSize = MAX_LENGTH;

  private String cardErrorMessage = "Enter a valid card number.";

  /**
   * Parsed response of the last successful bin lookup; null while a lookup is pending, after a
   * failure or after a reset.
   */
  private JSONObject binInfo = null;

  private CFSubscriptionSession subscriptionSession;

  /**
   * One object mutated in place, so the callback receives the same instance on every call.
   */
  private final JSONObject cardInfoResponse = new JSONObject();

  private ICardInfo cardInfoCallback;

  public CFSubsCardNumberView(Context context) {
    super(context);
    init(context, null);
  }

  public CFSubsCardNumberView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public CFSubsCardNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  private void addCardLenInfo(int cardLen) {

    try {
      cardInfoResponse.put(CARD_LEN, cardLen);
    } catch (Exception e) {
      CFLogger.getInstance().error(TAG, e.getMessage());
    }
  }

  /**
   * Created only once, and the attribute set is passed on so XML attributes also reach the inner
   * field.
   */
  private void addEditText(Context context, AttributeSet attrs) {
    if (textInputEditText == null) {
      textInputEditText = new TextInputEditText(context, attrs);
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      textInputEditText.setLayoutParams(layoutParams);
      this.addView(textInputEditText, layoutParams);
    }
  }

  private void addListeners() {
    if (textInputEditText != null) {
      textInputEditText.addTextChangedListener(new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
          // On empty text only the icon is cleared; the callback data is left as it was.
          if (s != null && s.toString().length() > 0) {
            CardUtil.CardFormatResult cardFormatResult = CardUtil.getCardNumberFormatted(s.toString(), textInputEditText.getSelectionStart());
            checkAndUpdateCardUI(s.toString(), cardFormatResult);
            // When the formatter changed the text, the setText in checkAndUpdateCardUI re-enters
            // this watcher with the new text and that pass does the callback work, so it runs once
            // per edit.
            if (!cardFormatResult.isUpdated()) {
              checkAndUpdateCallbackInfo();
            }
          } else {
            setEndIconDrawable(0);
          }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
          // Any keystroke hides the error that focus loss may have shown.
          setErrorEnabled(false);
        }
      });

      textInputEditText.setOnFocusChangeListener((v, hasFocus) -> {
        if (!hasFocus) {
          validateOnFocusChange();
        }
      });

    }
  }

  /**
   * Typing "41111111" reaches eight digits and starts a lookup with that prefix; a ninth digit
   * keeps the prefix and reuses binInfo. A paste that changes the first eight digits starts a new
   * lookup with the full number, and dropping below eight digits clears the bin data.
   */
  private void checkAndUpdateCallbackInfo() {
    if (isCardInputInitialized()) {
      String rawCardNumber = CardUtil.getCardNumberSanitised(textInputEditText.getText().toString());
      int cardLen = rawCardNumber.length();
      if (cardLen == 8) {
        this.firstEightDigits = rawCardNumber;
        fetchCardInfo(rawCardNumber);
      } else if (cardLen > 8) {
        // updateBinInfo adds nothing while the lookup for this prefix is still pending; its
        // success handler adds the data later.
        if (this.firstEightDigits.equalsIgnoreCase(rawCardNumber.substring(0, 8))) {
          updateBinInfo();
        } else {
          this.firstEightDigits = rawCardNumber.substring(0, 8);
          fetchCardInfo(rawCardNumber);
        }
      } else {
        resetCardCallbackData();
      }

      // The length and Luhn entries are refreshed on every settled edit and the callback fires at
      // once; a bin response arriving later triggers a second callback.
      addCardLenInfo(cardLen);
      fetchAndUpdateLuhnCheckInfo(rawCardNumber);
      triggerCardInfoCallback();
    }
  }


  private void checkAndUpdateCardUI(String cardNo, CardUtil.CardFormatResult cardFormatResult) {
    // Uses the text as typed, before any reformatting is applied.
    setCardNetworkImage(cardNo);

    if (cardFormatResult.isUpdated()) {
      textInputEditText.setText(cardFormatResult.getFormattedNumber());
      textInputEditText.setSelection(cardFormatResult.getCursorPosition());
    }
  }

  /**
   * Only the number comes from the field; the holder name, expiry, CVV and channel come from the
   * incoming payment's card, and build re-runs the builder's checks on them.
   */
  private CFSubsCard createCFSubsCard(CFPayment cfPayment) throws CFException {
    String cleansedCardNumber = CardUtil.getCardNumberSanitised(textInputEditText.getText().toString());

    if (cleansedCardNumber == null) {
      throw new CFException("Card number can't be null or empty");
    }

    if (cleansedCardNumber.isEmpty()) {
      throw new CFException("Card number can't be null or empty");
    }

    CFSubsCard cfSdkCard = ((CFSubsCardPayment) cfPayment).getCfCard();

    return new CFSubsCard.CFSubsCardBuilder()
      .setCardNumber(cleansedCardNumber)
      .setCardHolderName(cfSdkCard.getCardHolderName())
      .setCardExpiryMonth(cfSdkCard.getCardExpiryMonth())
      .setCardExpiryYear(cfSdkCard.getCardExpiryYear())
      .setCVV(cfSdkCard.getCardCvv())
      .setChannel(cfSdkCard.getChannel())
      .build();
  }

  /**
   * No request is made until initialize has supplied a session; exceptions raised while starting
   * the request are logged, not thrown.
   */
  private void fetchAndUpdateBinInfo(String rawCardNumber) {
    try {
      if (binRepo != null && subscriptionSession != null) {
        binRepo.getCardDetails(rawCardNumber, CardDetailMode.BIN, subscriptionSession, new ICardDetailNetworkResponseListener() {
          @Override
          public void onFailure(CFErrorResponse errorResponse) {
            // A failed lookup drops the bin entry but still notifies, so the callback sees the
            // current length and Luhn data.
            resetBinData();
            triggerCardInfoCallback();
          }

          @Override
          public void onSuccess(String responseBody) {
            try {
              // If the body does not parse, the error is logged, binInfo stays as it was and no
              // callback fires.
              binInfo = new JSONObject(responseBody);
              updateBinInfo();
              triggerCardInfoCallback();
            } catch (Exception e) {
              CFLogger.getInstance().error(TAG, e.getMessage());
            }
          }
        });
      }
    } catch (Exception e) {
      CFLogger.getInstance().error(TAG, e.getMessage());
    }
  }

  private void fetchAndUpdateLuhnCheckInfo(String rawCardNumber) {
    try {
      // Starts as SUCCESS and is overwritten with FAIL only when the check fails.
      cardInfoResponse.put(LUHN_CHECK_INFO, "SUCCESS");
      if (!luhnCheckStatus(rawCardNumber)) {
        cardInfoResponse.put(LUHN_CHECK_INFO, "FAIL");
      }
    } catch (Exception e) {
      CFLogger.getInstance().error(TAG, e.getMessage());
    }
  }

  private void fetchCardInfo(String rawCardNumber) {
    // Cleared so that a later updateBinInfo cannot re-attach the previous prefix's data while this
    // lookup is pending.
    binInfo = null;
    fetchAndUpdateBinInfo(rawCardNumber);
  }

  private void init(Context context, AttributeSet attrs) {
    mContext = context;
    // The repo gets its own single-thread executor and checks network availability through
    // mContext each time it asks.
    binRepo = new CardDetailRepo(Executors.newSingleThreadExecutor(),
      () -> NetworkUtil.isNetworkAvailable(mContext));
    // Attributes are read first so initDefaults can use inputTextSize; the inner field must exist
    // before the defaults and listeners, which both do nothing when it is null.
    loadAttributes(attrs);
    addEditText(context, attrs);
    initDefaults();
    addListeners();
  }

  private void initDefaults() {
    if (textInputEditText != null) {
      textInputEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
      textInputEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
      textInputEditText.setHint(null);
      textInputEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize);
      // Allows 19 characters, three more than MAX_LENGTH, to leave room for the formatted text.
      textInputEditText.setFilters(new InputFilter[]{
        new InputFilter.LengthFilter(MAX_LENGTH + 3)
      });
      setEndIconMode(END_ICON_CUSTOM);
      // A null tint list lets each brand drawable show its own colours.
      setEndIconTintList(null);
      setEndIconTintMode(PorterDuff.Mode.MULTIPLY);
    }
  }

  /**
   * Amex counts as complete at 15 or more sanitised digits and Diners Club at 14 or more, which
   * lets validateOnFocusChange waive its 16-digit rule for them.
   */
  private boolean isAmexOrDinerCardAndValid() {
    boolean isAmex = false;
    boolean isDiners = false;

    if (isCardInputInitialized()) {
      isAmex = CardUtil.getCardType(textInputEditText.getText().toString()) == CardType.AMEX &&
        CardUtil.getCardNumberSanitised(textInputEditText.getText().toString()).length() >= 15;

      isDiners = CardUtil.getCardType(textInputEditText.getText().toString()) == CardType.DINERSCLUB &&
        CardUtil.getCardNumberSanitised(textInputEditText.getText().toString()).length() >= 14;
    }

    return isAmex || isDiners;
  }

  private boolean isCardInputInitialized() {
    return textInputEditText != null && textInputEditText.getText() != null;

  }

  /**
   * A missing error text keeps the default message and a missing size falls back to MAX_LENGTH
   * pixels; the typed array is recycled even if reading throws.
   */
  private void loadAttributes(AttributeSet attrs) {
    TypedArray typedArray = mContext.getTheme().obtainStyledAttributes(attrs, R.styleable.CFCardNumberView, 0, 0);

    try {
      String cardErrorMessage = typedArray.getString(R.styleable.CFCardNumberView_cf_card_error_text);
      this.cardErrorMessage = cardErrorMessage != null ? cardErrorMessage : this.cardErrorMessage;
      this.inputTextSize = typedArray.getDimensionPixelSize(R.styleable.CFCardNumberView_cf_card_text_size, MAX_LENGTH);
    } finally {
      typedArray.recycle();
    }
  }

  /**
   * Walks from the rightmost digit and doubles every second one, reducing a two-digit result with
   * (n % 10) + 1, so 8 becomes 16 and then 7. For example, "18" gives 8 + 2 = 10 and passes, while
   * an empty string fails.
   */
  private boolean luhnCheckStatus(String rawCardNumber) {
    char[] cardDigits = rawCardNumber.toCharArray();

    if (rawCardNumber.isEmpty()) {
      return false;
    }

    int sum = 0;
    boolean alternative = false;
    for (int i = cardDigits.length - 1; i >= 0; --i) {
      int n = Character.digit(cardDigits[i], 10);
      if (alternative) {
        n *= 2;
        if (n > 9) {
          n = (n % 10) + 1;
        }
      }
      sum += n;
      alternative = !alternative;
    }
    return sum % 10 == 0;
  }

  /**
   * Only SANDBOX maps to the subscription SANDBOX environment and every other value becomes
   * PRODUCTION; the payment session ID and order ID become the subscription session ID and
   * subscription ID.
   */
  private CFSubscriptionSession mapCFSessionToCFSubsSession(CFPayment cfPayment) throws CFException {
    CFSession incomingCfSession = cfPayment.getCfSession();

    CFSubscriptionSession.Environment environment = CFSubscriptionSession.Environment.PRODUCTION;
    if (CFSession.Environment.SANDBOX == incomingCfSession.getCFEnvironment()) {
      environment = CFSubscriptionSession.Environment.SANDBOX;
    }

    return new CFSubscriptionSession.CFSubscriptionSessionBuilder()
      .setSubscriptionSessionID(incomingCfSession.getPaymentSessionID())
      .setSubscriptionId(incomingCfSession.getOrderId())
      .setEnvironment(environment)
      .build();
  }

  private CFPayment mapPaymentObjectToCFSubsCardPayment(CFPayment cfPayment) throws CFException {

    // The session is built before the card, so session errors surface first; the theme and SDK
    // flow are then copied from the original payment.
    CFSubscriptionSession cfSubscriptionSession = mapCFSessionToCFSubsSession(cfPayment);
    CFSubsCard cfSubsCard = createCFSubsCard(cfPayment);

    CFPayment cfCardPayment = new CFSubsCardPayment.CFSubsCardPaymentBuilder()
      .setSubsCard(cfSubsCard)
      .setSubscriptionSession(cfSubscriptionSession)
      .build();

    cfCardPayment.setTheme(cfPayment.getTheme());
    cfCardPayment.setCfSDKFlow(cfPayment.getCfSDKFlow());

    return cfCardPayment;
  }

  private void resetBinData() {
    binInfo = null;
    cardInfoResponse.remove(CARD_BIN_INFO);
  }

  /**
   * Clearing the prefix makes the next eighth digit start a fresh lookup.
   */
  private void resetCardCallbackData() {
    firstEightDigits = "";
    resetBinData();
  }

  private void setCardNetworkImage(String cardValue) {
    // Fewer than four characters shows no icon; null text falls through to detectCard.
    if (cardValue != null && cardValue.length() < 4) {
      setEndIconDrawable(0);
      return;
    }

    CardType cardType = CardUtil.detectCard(cardValue);
    switch (cardType) {
      case VISA:
        setEndIconDrawable(R.drawable.ic_visa);
        break;
      case MASTERCARD:
        setEndIconDrawable(R.drawable.ic_mastercard);
        break;
      case RUPAY:
        setEndIconDrawable(R.drawable.ic_rupay);
        break;
      case DISCOVER:
        // Below seven characters a Discover match keeps whatever icon is already shown.
        if (cardValue != null && cardValue.length() >= 7) {
          setEndIconDrawable(R.drawable.cf_card_vendor_discover);
        }
        break;
      case AMEX:
        setEndIconDrawable(R.drawable.ic_amex);
        break;
      case DINERSCLUB:
        setEndIconDrawable(R.drawable.ic_diners);
        break;
      case JCB:
        setEndIconDrawable(R.drawable.ic_jcb);
        break;
      default:
        setEndIconDrawable(0);
        break;
    }
  }

  /**
   * A null message falls back to the configured card error text.
   */
  private void setCardNumberError(String msg) {
    setError(msg == null ? cardErrorMessage : msg);
    setErrorEnabled(true);
  }

  private void triggerCardInfoCallback() {
    if (cardInfoCallback != null) {
      cardInfoCallback.onInfo(cardInfoResponse);
    }
  }

  private void updateBinInfo() {
    if (binInfo != null) {
      try {
        cardInfoResponse.put(CARD_BIN_INFO, binInfo);
      } catch (Exception e) {
        CFLogger.getInstance().error(TAG, e.getMessage());
      }
    }
  }

  /**
   * Shows the error when fewer than 16 digits are entered, unless the Amex or Diners length is
   * met. For example, a 15-digit Amex passes and a 15-digit Visa fails.
   */
  private void validateOnFocusChange() {
    if ((this.textInputEditText.getText() == null
      || CardUtil.getCardNumberSanitised(this.textInputEditText.getText().toString()).length() < 16)
      && !isAmexOrDinerCardAndValid()) {
      setCardNumberError(cardErrorMessage);
    }
  }

  /**
   * The repo is cancelled and dropped and the field is nulled, so later lookups stop and
   * doSubscriptionPayment throws "View is not initialized".
   */
  public void clearData() {
    if (isCardInputInitialized()) {
      textInputEditText.getText().clear();
    }

    resetCardCallbackData();

    if (binRepo != null) {
      binRepo.cancel();
      binRepo = null;
    }

    mContext = null;
    subscriptionSession = null;
    textInputEditText = null;
    dummyEditText = null;
    cardInfoCallback = null;
  }

  /**
   * Checks run in order: context, then the field, then the payment type. The analytics event is
   * added only if the gateway call returns without throwing.
   */
  public void doSubscriptionPayment(Context context, CFPayment cfPayment) throws CFException {
    if (context == null) {
      throw new CFException("Context can't be null");
    }

    if (!isCardInputInitialized()) {
      throw new CFException("View is not initialized");
    }

    if (!(cfPayment instanceof CFSubsCardPayment)) {
      CFLogger.getInstance().error(TAG, "payment object is not type of CFSubsCardPayment");
      throw CFError.INVALID_PAYMENT_OBJECT.getException();
    }

    cfPayment = mapPaymentObjectToCFSubsCardPayment(cfPayment);
    CFCorePaymentGatewayService.getInstance().doSubscriptionPayment(context, cfPayment);
    AnalyticsUtil.addEvent(UserEvents.ELEMENT_CARD_PAYMENT_STARTED);
  }


  /**
   * Returns a separate, lazily created field rather than the one the user types into.
   */
  @Override
  public EditText getEditText() {
    if (dummyEditText == null) {
      dummyEditText = new TextInputEditText(mContext);
    }

    return dummyEditText;
  }

  public void initialize(CFSubscriptionSession cfSession, ICardInfo cardInfoCallback) throws CFException {
    if (cardInfoCallback == null) {
      throw new CFException("Callback can't be null");
    }

    // The callback is stored before the session check, so a null session throws with the callback
    // already set.
    this.cardInfoCallback = cardInfoCallback;

    if (cfSession == null) {
      throw new CFException("CFSubscriptionSession can't be null");
    }

    this.subscriptionSession = cfSession;
  }

}
