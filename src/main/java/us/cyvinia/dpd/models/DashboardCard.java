package us.cyvinia.dpd.models;

/**
 * Base of the realtime dashboard cards. The card type picks the view holder that shows the card.
 */
public abstract class DashboardCard {

    private String cardId;
    private CardType cardType;

    public DashboardCard(String cardId, CardType cardType) {
        this.cardId = cardId;
        this.cardType = cardType;
    }

    public String getCardId() {
        return cardId;
    }

    public CardType getCardType() {
        return cardType;
    }
}
