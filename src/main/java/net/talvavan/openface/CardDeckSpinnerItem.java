package net.talvavan.openface;

/**
 * One card deck in the deck spinner (CardDeckAdapter); its label names the deck in the closed
 * spinner.
 */
public class CardDeckSpinnerItem {

    private final String label;

    public CardDeckSpinnerItem(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
