/*
 * Mutable holder for one spread, filled through its setters: its texts, one label per card slot, a
 * layout resource, the card count, a type, its number and a premium flag. getPosition reads the
 * stored array directly, so it throws ArrayIndexOutOfBoundsException for an index outside the
 * array. The array passed to setPositions is kept as it is. The tests expect the number of
 * position labels to equal numberOfCards.
 */
package com.fensalix.augury.Objects;

public class Spread {
    private String name;
    private String description;
    private String interpretation;
    /**
     * One label per card slot, indexed from zero; the result text in the tests shows slot i as i +
     * 1.
     */
    private String[] positions;
    private int layoutRes;
    private int numberOfCards;
    private int type;
    /**
     * The tests use this as the spread's index in MyLab's spread list and in DataClass.POSITIONS,
     * and as the "spread" extra that opens ActivityDivination.
     */
    private int number;
    private boolean premium;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getInterpretation() {
        return interpretation;
    }

    public void setInterpretation(String interpretation) {
        this.interpretation = interpretation;
    }

    public String getPosition(int position) {
        return positions[position];
    }

    public void setPositions(String[] positions) {
        this.positions = positions;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public int getNumberOfCards() {
        return numberOfCards;
    }

    public void setNumberOfCards(int numberOfCards) {
        this.numberOfCards = numberOfCards;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }
}
